package esa.isoc.ote;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Definição da classe Source que é a representação em Java de uma fonte de raios-X ou
 * de gama que está dentro do Campo de Visão do INTEGRAL.
 *
 * The source class defines an xray/gamma-ray source in the INTEGRAL FOV
 */

public class Source {

    /** constante indicando ponteiro para um conjunto de recursos Astrofísicos */
    public static final String ASTRO_LINK = "http://integral.esac.esa.int/isoc/html/AO_astro_resources.html";

    /** Messagem que indica a proximidade de uma fonte brilhante do catálogo
     * que pode interferir na captura dos dados. */
    public static final String CLOSE_BRIGHT_SOURCE =
            "WARNING: ISGRI Catalogue source {0} at coordinates RA={1} Dec={2} is in or close to field of view.";

    /** logger da classe */
    private static final Log log = LogFactory.getLog(Source.class.getName());

    /**
     * Right Ascension
     */

    public float RA = -1.0F;

    /**
     * Declination
     */

    public float Dec = -100.0F;

    /**
     * Flux
     */

    public float sourceFlux = -1.0F;

    /**
     * Low energy limit
     */

    public float eMin = -1.0F;

    /**
     * High energy limit
     */

    public float eMax = -1.0F;

    /**
     * Line energy
     */

    public float lineEnergy = -1.0F;

    /**
     * Line width
     */
    public float lineWidth = -1.0F;

    /**
     * Name
     */

    public String sourceName;

    /**
     * Source ID number (only if from catalogue)
     */
    public int sourceID;

    /**
     * Global status flag
     */

    public int status;

    /**
     * Flag indicating whether a source was found in the catalogue
     */

    public boolean catFound = false;

    /**
     * Indexed by energy band minus one. Bands 1, 2 and 3 get the limits 750–1000, 1000–3000 and
     * 3000–10000, which initSource sets on every call.
     */
    private float catFlux[] = new float[3];
    private float catEMin[] = new float[3];
    private float catEMax[] = new float[3];

    /** define Right Ascension da fonte causa do evento */
    public int setSourceRA(float R)
    {

        // Accepts 0 <= R < 360, so 360 itself is rejected. A rejected value leaves RA unchanged.
        // status is shared by all setters, so it reflects only the most recent call.
        if( R >= 0.0 && R < 360)
        {
            RA = R;
            status = 0;
        }
        else
        {
            status = -1;
        }

        return status;
    }

    /** define a declinação da fonte causa do evento. */
    public int setSourceDec(float D)
    {

        // Both poles are accepted. An out-of-range value leaves Dec unchanged and returns -1.
        if( D >= -90.0 && D <= 90.0)
        {
            Dec = D;
            status = 0;
        }
        else
        {
            status = -1;
        }

        return status;
    }

    /** define o fluxo da fonte (da fonte que gerou o evento) */
    public int setSourceFlux(float S)
    {
        // Zero is rejected as well as negative values.
        if (S > 0.0)
        {
            sourceFlux = S;
            status = 0;
        }
        else
        {
            status = -1;
        }
        return status;
    }


    /**
     * define a faixa de energia em que a fonte está; devendo ambas serem maiores que zero;
     * energia mínima inferior à máxima e esta inferior à 15MeV.
     * */
    public int setSourceEnergy(float E1, float E2)
    {

        // Checks run in this order, so a negative value returns -1 even when it also exceeds
        // 15000. Equal limits pass, giving a band of zero width.
        if (E1 < 0.0 || E2 < 0.0) { status = -1; }
        else if (E1 > 15000.0 || E2 > 15000.0) { status = -2; }
        else if (E1 > E2) { status = -3; }
        else
        {
            eMin = E1;
            eMax = E2;
            status = 0;
        }

        return status;
    }

    /** define a energia da linha da fonte. maior que zero. */
    public int setSourceEnergy(float E1)
    {

        if (E1 <= 0) { status = -1; }
        else
        {
            lineEnergy = E1;
            status = 0;
        }

        return status;
    }

    /** define o tamanho da largura da linha da fonte */
    public int setLineWidth(float W1)
    {

        // Depends on lineEnergy already being set by setSourceEnergy(float). While it is still -1,
        // every width fails with -2. Example: lineEnergy 511 and W1 100 span 461..561 and are
        // accepted. The upper limit here is 10000, not 15000.
        if (W1 < 0.0) { status = -1; }
        else if (lineEnergy - W1/2 < 0.0)
        {
            System.out.println("Bad source line width: Line centre - halfwidth is negative!");
            status = -2;
        }
        else if (lineEnergy + W1/2 > 10000.0)
        {
            System.out.println("Bad source line width: line centre + halfwidth > 10MeV!");
            status = -3;
        }
        else
        {
            lineWidth = W1;
            status = 0;
        }
        return status;
    }


    /** define o fluxo da fonte(fonte que gerou o evento.) */

    public int setSourceFlux(float E1, float E2, float F)
    {
        // Uses the same checks and codes as setSourceEnergy(E1, E2), except that equal limits
        // also give -3, plus -4 for non-positive flux.
        if (E1 < 0.0 || E2 < 0.0) { status = -1; }
        else if (E1 > 15000.0 || E2 > 15000.0) { status = -2; }
        else if (E1 >= E2) { status = -3; }
        else if (F <= 0.0) { status = -4; }
        else
        {
            // Turns an integrated flux into flux per unit energy. Example: F=2 over 100..300 gives
            // 0.01.
            sourceFlux = F / (E2 - E1);
            status = 0;
        }
        return status;
    }

    /** Inicializa as informações básicas sobre a fonte através do catálogo interno. */

    public int initSource(int Ident, int eBand)
    {

        int numRecs = 0, catNumber;

        catEMin[0] = 750.0F;
        catEMax[0] = 1000.0F;
        catEMin[1] = 1000.0F;
        catEMax[1] = 3000.0F;
        catEMin[2] = 3000.0F;
        catEMax[2] = 10000.0F;

        catFound = false;


        // This overload reads the catalogue from the classpath, next to this class.
        try (DataInputStream catData = new DataInputStream( Source.class.getResourceAsStream("catalogue.bin") ))
        {
            // cada registro tem 6 valores: número, RA, Dec e três fluxos
            numRecs = catData.readInt()/6;

            System.out.println("Reading "+numRecs+" records.");

            for ( int ii = 0; ii < numRecs; ii++ )
            {
                // The record number is stored as a float and truncated to int for the comparison.
                catNumber = (int)catData.readFloat();

                if (catNumber == Ident)
                {
                    catFound = true;
                    RA = catData.readFloat();
                    Dec = catData.readFloat();
                    catFlux[0] = catData.readFloat();
                    catFlux[1] = catData.readFloat();
                    catFlux[2] = catData.readFloat();

                    // The band is checked only after a match, so RA and Dec are already
                    // overwritten when -2 is returned.
                    if( eBand <= 0 || eBand > 3) return -2;

                    // A non-positive catalogue flux leaves sourceFlux, eMin and eMax untouched,
                    // and the call returns -4.
                    if( catFlux[(eBand - 1)] > 0.0)
                    {
                        sourceFlux = catFlux[(eBand - 1)];
                        eMin = catEMin[(eBand - 1)];
                        eMax = catEMax[(eBand - 1)];
                    }

                    if( catFlux[(eBand - 1)] <= 0.0) return -4;
                }
                else
                {
                    // Skips the five remaining floats of a non-matching record to keep the reads
                    // aligned.
                    catData.readFloat();
                    catData.readFloat();
                    catData.readFloat();
                    catData.readFloat();
                    catData.readFloat();
                }
            }

            System.out.println("Read catalogue...");
        }  catch (EOFException eofe)  {
            // Running out of data before numRecs records counts as success if the source was
            // already found; otherwise it returns -5.
            if( catFound ) return 0;
            if( ! catFound )
            {
                System.out.println("Can't find chosen catalogue source");
                return -5;
            }
        } catch ( IOException ioe ) {
            System.err.println(ioe);
            return -1;
        }

        // A match does not stop the scan. If Ident appears more than once, the last matching
        // record wins.
        if( catFound )
        {
            status = 0;
        }
        else
        {
            System.out.println("Can't find chosen catalogue source");
            return -5;
        }

        return status;
    }

    /** Similar ao initSource, porém usa o fluxo informado, verificando-o contra
     * o limite superior do catálogo quando este existir. */

    public int initSource(int Ident, int eBand, float flux)
    {

        int numRecs = 0, catNumber;

        catEMin[0] = 750.0F;
        catEMax[0] = 1000.0F;
        catEMin[1] = 1000.0F;
        catEMax[1] = 3000.0F;
        catEMin[2] = 3000.0F;
        catEMax[2] = 10000.0F;

        catFound = false;

        // Like the overload above, this reads the catalogue from the classpath, next to this
        // class.
        try (DataInputStream catData = new DataInputStream( Source.class.getResourceAsStream("catalogue.bin") ))
        {
            numRecs = catData.readInt()/6;

            System.out.println("Reading "+numRecs+" records.");

            for ( int ii = 0; ii < numRecs; ii++ )
            {
                catNumber = (int)catData.readFloat();

                if (catNumber == Ident)
                {
                    catFound = true;
                    RA = catData.readFloat();
                    Dec = catData.readFloat();
                    catFlux[0] = catData.readFloat();
                    catFlux[1] = catData.readFloat();
                    catFlux[2] = catData.readFloat();

                    if( eBand <= 0 || eBand > 3) return -2;

                    // Band limits are set even when the flux check below rejects the call.
                    eMin = catEMin[eBand - 1];
                    eMax = catEMax[eBand - 1];

                    // fluxo negativo no catálogo indica um limite superior
                    if( catFlux[eBand - 1] < 0.0 && flux > (-1.0 * catFlux[eBand - 1]) ) return -3;
                    else
                    {
                        // A zero or positive catalogue flux imposes no limit. Example: catalogue
                        // -5 means an upper limit of 5, so flux 6 returns -3 and flux 4 is
                        // accepted.
                        sourceFlux = flux;
                    }
                }
                else
                {
                    catData.readFloat();
                    catData.readFloat();
                    catData.readFloat();
                    catData.readFloat();
                    catData.readFloat();
                }
            }
        }  catch (EOFException eofe)  {
            // End of data after a match falls through to the final check and returns 0.
            if( ! catFound )
            {
                return -5;
            }
        } catch ( IOException ioe ) {
            System.err.println(ioe);
            return -1;
        }

        if( catFound )
        {
            status = 0;
        }
        else
        {
            System.out.println("Can't find chosen catalogue source");
            return -5;
        }

        return status;
    }

    /** Verifica se próximo da região em questão existem fontes brilhantes que possam ofuscar a
     * captura de dados pelo integral.
     * @param cgi se é chamada dentro de uma script para web ou não (console)
     * @return uma mensagem em formato texto da verificação.
     * */
    public String checkBright(boolean cgi, float R, float D)
    {

        // The report lists each close source, then adds one summary warning, worded in the plural
        // when there is more than one source.
        List r = checkBright(R, D);
        if (r.size() == 0) {
            return "No conflicting bright sources found";
        }

        StringBuffer report=new StringBuffer();
        Iterator i=r.iterator();
        while (i.hasNext()) {
            BrightSource brightSource = (BrightSource) i.next();
            // replaceAll takes a regular expression, so the braces are escaped.
            String message =  CLOSE_BRIGHT_SOURCE.
                    replaceAll("\\{0\\}","'" + brightSource.getName() + "'").
                    replaceAll("\\{1\\}", "" + brightSource.getRA()).
                    replaceAll("\\{2\\}", "" + brightSource.getDec());
            // cgi selects HTML line breaks; otherwise newlines are used.
            report.append(message).append(cgi?"<BR>":"\n");
        }
        report.append("WARNING: Strong source"+(r.size()>1?"s":"")+" in/near your ").
                append("field-of-view may (or may not!) ").
                append("degrade your observation. ").
                append(cgi?"<BR>":"\n");
        if (cgi){
            report.append("<BR>");
            report.append("See <A HREF=\"" + ASTRO_LINK + "\"> here</A> for details.");
            report.append("<BR>");
        }
        return report.toString();

    }

    /**
     * Uses the current RA and Dec, which stay at -1 and -100 unless they were set.
     */
    public List checkBright()
    {
        return checkBright(RA,Dec);
    }

    /**
     * Procura no catálogo interno de fontes brilhantes as que estão próximas da posição (R, D).
     * @return a lista das fontes brilhantes próximas.
     */

    private List checkBright(float R, float D)
    {

        List report=new ArrayList();
        BrightSourceCatalogue catalogue = new BrightSourceCatalogue();
        // The bright source catalogue is reloaded from the resource on every call.
        catalogue.loadFromFITS( Source.class.getResourceAsStream("isgri_cat_v2.0_bright.fits") );
        for (Iterator i= catalogue.iterator();i.hasNext();)
        {
            BrightSource brightSource = (BrightSource) i.next();
            float theta = brightSource.getTheta( R, D);
            log.debug("Theta="+theta+" for ("+R+","+D+") and source "+brightSource.toString());
            // Keeps sources whose theta is strictly between 0.002 and 0.26. A theta at or below
            // 0.002 is left out.
            if ( theta < 0.26f && theta > 0.002f )
            {
                report.add(brightSource);
            }
        }
        return report;
    }


}
