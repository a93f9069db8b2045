/*
 * Estimates observation times and reachable signal-to-noise for a chosen instrument from binary
 * response tables on the classpath. Init picks the table names and module factor, offAxis folds an
 * off-axis loss table with a dither pattern into lossAxis, the two sensitivity methods turn a band
 * or a line energy into oneSigFlux, and the correction methods set correction. calcTime and
 * calcSignal combine these shared fields, so they must run after the others. Failures come back as
 * negative codes in place of results, with messages on standard output or error.
 */
package esa.isoc.ote;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Fields assigned here but not declared, such as areaTableName, moduleOff and resolution, come
 * from the superclass chain.
 */
public class Instrument extends Detector {

    /**
     * lossAxis is the exposure-weighted off-axis factor, oneSigFlux the scaled sensitivity and
     * correction the line or continuum factor; calcTime and calcSignal read all three.
     */
    public float lossAxis, oneSigFlux, correction;
    public String  modeName;
    /**
     * Only notValid changes it.
     */
    public boolean valid = true;
    
    /**
     * Decides whether lineCorrection prints "<BR>" lines; the sensitivity methods use their own
     * local flag taken from cgi_f.
     */
    private boolean cgi;
    /**
     * Set by Init; offAxis also replaces axisTableName for spi.
     */
    protected String senseTableName, lineSenseTableName, axisTableName; 

    public float offAxis(boolean gui, String pattern){
        int ii;
        int numrecs = 0;
        int numrecread = 0;
        int shift;

        // Each table holds at most 1000 entries, so a header count must not exceed that.
        float   tableDistance[] = new float[1000],  // Distance from boresight
                tableLoss[]     = new float[1000];  // Optical Loss

        /* DITHERING TABLE, SHORT VERSION (only the pattern contour) */
        float   ditherDistanceRA[]  = new float[1000],  // Dithering Ra offset
                ditherDistanceDec[] = new float[1000],  // Dithering Dec. offset
                ditherTime[]        = new float[1000];  // Time exposure

        // SPI takes a fixed response per pattern instead of a table: PNT and HEX give 1.0, FVE
        // gives 0.8374, anything else gives -5090. Only all-lower or all-upper names match here.
        if( instrument.equals("spi")){
            // check spi modes!
            if (pattern.equals("pnt") ||  pattern.equals("PNT")){
                axisTableName = "Hex_SpiAxis.bin";
                lossAxis = 1.0f;
                return lossAxis;
            } else if (pattern.equals("hex") ||  pattern.equals("HEX")){
                axisTableName = "Hex_SpiAxis.bin";
                lossAxis = 1.0f;
                return lossAxis;
            } else if (pattern.equals("fve") ||  pattern.equals("FVE")){
                axisTableName = "5x5_SpiAxis.bin";
                lossAxis = 0.8374f;
                return lossAxis;
            } else {
                return -5090;
            }
        }

        /* OPEN the AXIS RESPONCE BINARY FILE */
        try (DataInputStream axisData = new DataInputStream(
                    getFileAsResourceStream(axisTableName))) {

            // If end of file comes before the loop ends, reading counts as complete only when
            // numrecread, which rises by two per record, equals this header.
            numrecs = axisData.readInt();   // Read the number of records
            if(numrecs == 0){
                return -5040;
            }
            // A negative count marks a development copy; its absolute value is used after a
            // warning.
            if(numrecs < 0){
                numrecs *= -1;
                System.out.println("WARNING - "+ axisTableName +" IS A DEVELOPMENT COPY. "+
                        "DO NOT TRUST YOUR RESULTS.");
            }
            // Each record is an off-axis angle in degrees, turned into radians as it is read, and
            // the loss at that angle.
            for(ii=0; ii<numrecs; ii++){
                tableDistance[ii] = axisData.readFloat();   // off axis angle
                tableLoss[ii]     = axisData.readFloat();   // Off axis loss
                numrecread+=2;
                // Conversion from angular distance (degrees) to radians
                tableDistance[ii] *= 0.017453292f;
            }

        } catch(EOFException nix) {
            // A match falls through to the dither step; a mismatch returns -5041.
            if(numrecread != numrecs){
                if (!gui)
                System.out.println("AXIS TABLE: " + numrecread + " points read, expecting " + numrecs);
                return -5041;
            }
        } catch(IOException eix) {
            System.err.println(eix);
            return -5042;
        }

        // numrecs is reused for the dither table below, so the axis table's count of floats, two per
        // record, is kept here for the bin search.
        int numDithTable = numrecs;
        
        /* 1. OPEN THE DITHERING TABLE BINARY FILES */
        try {
            // Here the pattern is matched case-insensitively and the file name uses its upper-case
            // form, so "hex" opens Point_HEX.bin.
            if(!"PNT".equals(pattern.toUpperCase()) &&
                    !"HEX".equals(pattern.toUpperCase()) &&
                    !"FVE".equals(pattern.toUpperCase())){
                return -5043;

            }
            try (DataInputStream  ditherData
            = new DataInputStream(getFileAsResourceStream("Point_" + pattern.toUpperCase() + ".bin"))) {
            numrecs     = 0;
            numrecread  = 0;
            numrecs     = ditherData.readInt();
            if (numrecs <= 0){
                return -5044;
            }
            // Each dither record is an RA offset, a Dec offset and an exposure time; numrecread
            // rises by three per record and, as for the axis table, end of file is accepted when
            // it equals the header.
            for(ii=0; ii<numrecs; ii++){
                ditherDistanceRA[ii]  = ditherData.readFloat(); // Ra offset
                ditherDistanceDec[ii] = ditherData.readFloat(); // Dec. offset
                ditherTime[ii]        = ditherData.readFloat(); // Exposure Time
                numrecread+=3;
            }
            }
        } catch(EOFException nix) {
            // On a match numrecs keeps the header value and numPoint below comes from
            // numrecread/3.
            if(numrecread != numrecs){
                if (!gui)
                System.out.println("DITHERING TABLE: " + numrecread + " points read, expecting " + numrecs);
                return -5045;
            }
        } catch(IOException eix) {
            System.err.println(eix);
            return -5046;
        }

        /* Conversion from angular distance (degrees) to radians  */
        for(ii=0; ii<numrecs; ii++){
            ditherDistanceRA[ii]  *= 0.017453292f;     //  Ra offset
            ditherDistanceDec[ii] *= 0.017453292f;     //  Dec. offset
        }

        /* 2. CALCULATE THE VIGNETTING */

        int numPoint = numrecread/3;   // Number of dither positions
        // Rebuilt from zero as a sum over all dither points.
        lossAxis = 0.0f;

        for(ii = 0; ii <= numPoint - 1; ii++){

            // Calculate here the angle between ptg direction
            // and dithering point

            double  alpha = ditherDistanceRA[ii];
            double  beta  = ditherDistanceDec[ii];

            // With RA offset alpha and Dec offset beta, cos(alpha)cos(beta) is the cosine of the
            // angle theta from the pointing direction; alpha = beta = 0 gives product 1 and theta
            // 0.
            double  product = Math.cos (alpha)*Math.cos(beta);             // this is cos(theta)
            float theta   = (float) Math.acos(product);
            // Add the loss of the table bin that contains theta, weighted by exposure
            for(shift=0; shift < numDithTable/2 - 1; shift++){
                // Bins are half-open [d[shift], d[shift+1]) over entries 0 to numDithTable/2 - 1,
                // so a theta beyond them adds nothing. Example: distances 0, 1 and 2 degrees with
                // losses 1.0 and 0.9; a point at 0.5 degrees with time 0.2 adds 0.2.
                if(theta >= tableDistance[shift] && theta < tableDistance[shift+1]){
                    lossAxis += tableLoss[shift] * ditherTime[ii];
                }
            }    
        }

        // The plain sum of loss times exposure; it becomes a weighted mean only when the exposures
        // sum to 1.
        return lossAxis;
    }

	/**
	 * Computes the continuum sensitivity over [E1, E2] from senseTableName into oneSigFlux. Table
	 * fluxes whose energies lie in the band are averaged; if none do but the band lies inside one
	 * table bin, the mean of that bin's two end fluxes is used. With energies 20, 30, 40 and 50
	 * keV, a band 25–45 averages the fluxes at 30 and 40, while a band 22–28 takes the mean of the
	 * fluxes at 20 and 30.
	 */
	public float sensitivity(boolean gui, float E1, float E2, boolean cgi_f){
        // Sensitivity calculation
        
        float EminSource = 0f;
        float EmaxSource = 0f;

        int            ii;
        int            numrecs     =0,
                       numrecread  =0;
        int            numFlux     =0;
        float          e           =0f,
                       eold        =0f,
                       s           =0f,   // "instant" flux
                       sold        =0f;

        // This local copy of cgi_f alone decides whether a "<BR>" line precedes each warning here.
        boolean cgi = cgi_f;

        float v;

        int inout   = 0;

        if(E1 >= E2){
            return -5051;   // bad energy band
        }
        if((E1 <= 0f) || (E2 <= 0f)){
            return -5052;   // bad energy
        }

            EminSource = E1;
            EmaxSource = E2;
            // Reset so a value from an earlier call cannot enter the average.
            oneSigFlux = 0f;
        
            // OPEN THE SENSITIVITY BINARY FILE
            try (DataInputStream senseData = new DataInputStream(getFileAsResourceStream(senseTableName))) {
                // The header counts floats, two per record, so numrecs/2 records are read in all:
                // the first, the middle ones and the last.
                numrecs = senseData.readInt();
                if(numrecs == 0){
                    return -5053;
                }
                if(numrecs<0){
                    numrecs *= -1;
                    if (!gui)
                        System.out.println("WARNING - "+ senseTableName +" IS A DEVELOPMENT COPY. "+
                        "DO NOT TRUST YOUR RESULTS.");
                }
                
                // Check is there overlap

                e = senseData.readFloat();
                s = senseData.readFloat();
                // The first record holds the table's lowest energy; a band starting below it is
                // warned about, and a band ending below it gets a second warning and skips
                // accumulation.
                if(e < 0f || s < 0f){

                    return -5057;   // Bad energy or sensitivity
                } else {
                    numrecread+=2;
                    if (EminSource < e){
                        if (cgi)System.out.println("<BR>");
                        System.out.println("WARNING: Minimum source energy ("+EminSource+
                                "keV) < "+instrument+" minimum sensitive energy ("+e+"keV).");
                        inout++;
                    }
                    if (EmaxSource < e){
                        if (cgi)System.out.println("<BR>");
                        System.out.println("WARNING: Maximum source energy ("+EmaxSource+
                                "keV) < "+instrument+" minimum sensitive energy ("+e+"keV).");
                        inout++;
                    } else
                        if((e >= EminSource) && (e <= EmaxSource)){
                            // Found lowest energy in the table encompassed
                            oneSigFlux += s;    // accumulate flux
                            numFlux++;

                        }
                }


                // numrecs counts floats, two per record. This reads the middle records; the last
                // record is read after the loop so it can be compared with the table's maximum
                // energy.
                for(ii = 1; ii < (numrecs/2-1); ii++){
                    eold = e;
                    sold = s;
                    e    = senseData.readFloat();
                    s    = senseData.readFloat();

                    if(e < 0f || s < 0f){
                        return -5057;   // Bad energy or flux
                    }
                    numrecread+=2;

                    // First and last bin have been processed separately, hence
                    // in the testing we don't need to worry about accesses outside
                    // the table.

                    v = (s+sold)/2f;
                    
                    // v, the mean of this and the previous flux, is the bin average used when the
                    // band fits inside (eold, e]; setting numFlux to 1 makes the final division
                    // leave it unchanged.
                    if((e >= EminSource) && (e <= EmaxSource)){
                        oneSigFlux += s;    // accumulate flux
                        numFlux++;

                    } else if((EminSource > eold) && (EmaxSource <= e)){
                        // aha, source band narrower than energy table bin ...
                        // .. so override the accumulation (separate accumulators
                        // not needed)

                        oneSigFlux = v;    // set flux to average
                        numFlux    = 1;
                    }
                } // for next record

                // Put aside the last flux and last energy
                sold = s;
                // eold and sold keep the second-to-last record for the narrow-band test after the
                // last read.
                eold = e;

                // The last record holds the table's highest energy.
                e = senseData.readFloat();
                s = senseData.readFloat();

            } catch(EOFException nix) {
                // A short table returns -5054.
                if(numrecread != numrecs){
                    if (!gui)
                        System.out.println("SENSITIVITY table: " + numrecread + " points read, expecting " + numrecs);
                    return -5054;
                }
            } catch(IOException eix) {
                System.err.println(eix);
                return -5055;
            }

            if(e < 0f || s < 0f){
                return -5057;   // Bad energy or flux
            }

            numrecread+=2;


            // These mirror the checks on the first record: a band ending above the top energy, or
            // starting above it, which also skips accumulation.
            if (EmaxSource > e){
                if (cgi)System.out.println("<BR>");
                System.out.println("WARNING: Maximum source energy ("+EmaxSource+
                        "keV) > "+instrument+" maximum sensitive energy ("+e+"keV).");
                inout++;
            }
            if (EminSource > e){
                if (cgi)System.out.println("<BR>");
                System.out.println("WARNING: Minimum source energy ("+EminSource+
                        "keV) > "+instrument+" maximum sensitive energy ("+e+"keV).");
                inout++;
            } else
                if(e >= EminSource && (e <= EmaxSource)){
                    oneSigFlux += s;    // accumulate flux
                    numFlux++;
                } else if((EminSource > eold) && (EmaxSource <= e)){
                    // source band narrower than the last table bin
                    oneSigFlux = (s+sold)/2f;
                    numFlux    = 1;
                }
            // Mean of the accumulated fluxes; no hit or a zero sum leaves 0, which returns -5056
            // below.
            if((numFlux == 0) || (oneSigFlux == 0f)){
                oneSigFlux = 0f;
            } else {
                oneSigFlux /= numFlux;
            }

            // flux is given back in mcrab. convert
            oneSigFlux *= 1000f;
            // The mean is scaled by 1000/3, so 0.003 becomes 1.0.
            oneSigFlux /= 3f;

            if(oneSigFlux <= 0f){               
                return -5056;   // Energy band outisde last point
            }

            return  oneSigFlux;
	}

    /**
     * Computes the line sensitivity at E1 from lineSenseTableName by walking consecutive record
     * pairs; a bin with e1 <= E1 <= e2 gives the mean of its two end fluxes. When E1 equals an
     * inner table energy two bins match and the later wins. oneSigFlux is written only after the
     * table is read, so early error returns leave its previous value.
     */
    public float sensitivity(boolean gui, float E1, boolean cgi_f){
        // Line sensitivity calculation
        
        float EminSource = 0f;
        int            numrecs     =0,
                       numrecread  =0;
        boolean        gotflux     =false;
        float          e1          =0f,
                       e2          =0f,
                       s1          =0f, s2=0f;   // fluxes

        boolean cgi = cgi_f;

        if(E1 <= 0f){
            return -5052;   // bad energy
        }
        EminSource = E1;
        // OPEN THE SENSITIVITY BINARY FILE
        try (DataInputStream senseData = new DataInputStream(getFileAsResourceStream(lineSenseTableName))) {
            numrecs = senseData.readInt();
            if(numrecs == 0){
                return -5053;   // table empty
            }
            if(numrecs<0){
                numrecs *= -1;
                System.out.println("WARNING - "+ lineSenseTableName +" IS A DEVELOPMENT COPY. "+
                "DO NOT TRUST YOUR RESULTS.");
            }
            e1 = senseData.readFloat();
            s1 = senseData.readFloat();
            // Range warnings here are printed only when gui is false.
            if(!gui){
                if(e1 > EminSource){
                    if (cgi)System.out.println("<BR>");
                    System.out.println("Source line energy ("+EminSource+
                                "keV) is < "+instrument+" minimum energy ("+e1+"keV).");
                    if (cgi)System.out.println("<BR>");
                }
            }

            numrecread+=2;


            // If the header counts floats, two per record, this loop asks for more records than
            // the table holds and stops at end of file, which is accepted when numrecread equals
            // the header.
            for(int ii = 2; ii < numrecs; ii++){
                e2 = senseData.readFloat();
                s2 = senseData.readFloat();
                numrecread+=2;
                if(e1 <= EminSource && e2 >= EminSource){
                    oneSigFlux = (s1+s2)/2;
                    gotflux = true;
                }
                e1 = e2;
                s1 = s2;
            }
        } catch(EOFException nix) {
            if(numrecread != numrecs){
                if (cgi)System.out.println("<BR>");
                System.out.println("SENSITIVITY table: " + numrecread + " points read, expecting " + numrecs);
                return -5054;
            }
        } catch(IOException eix) {
            System.err.println(eix);
            return -5055;
        }
        // e1 now holds the last energy read, the table's highest.
        if(!gui){
            if(EminSource > e1){
                if (cgi)System.out.println("<BR>");
                System.out.println("Source energy ("+EminSource+
                            "keV) is > "+instrument+" maximum energy ("+e1+"keV).");
                if (cgi)System.out.println("<BR>");

            }
        }
        
        // No bin contained E1, so oneSigFlux is zeroed and -5056 returned.
        if(!gotflux){
            oneSigFlux = 0f;
            return -5056;   // Energy band outisde last point
        }

        // Same 1000/3 scaling as the continuum method, done in the other order.
        oneSigFlux /= 3f;
        
        // flux is given back in mcrab. convert
        oneSigFlux *= 1000f;
        
        if(oneSigFlux <= 0f){
            if(!gui)System.out.println(instrument+" sensitivity is zero");
            return -5056;   // Energy band outisde last point
        }

        return oneSigFlux;
    }

    /**
     * Accepts a ratio in (0, 1]; outside it returns -5150 and correction keeps its old value.
     */
    public int setLineCorrection(float line_rat){
        if((line_rat <= 0.) || (line_rat > 1.)){
            return -5150;
        }
        correction = line_rat;
        return 0;
    }

    /**
     * Sets correction from the line width against the resolution: a wider line gives
     * width/resolution, so 6 over 2 gives 3. A zero width only prints a note and returns whatever
     * correction already holds; a width up to the resolution returns 1 without touching the field.
     */
    public float lineCorrection(float linewidth) {
        if(linewidth < 0f){
            if (cgi)System.out.println("<BR>");
            System.out.println("Bad width: "+linewidth);
            return -5070;
        }
        if(linewidth == 0f){
            if (cgi)System.out.println("<BR>");
            System.out.println("Zero linewidth: ");
        } else if(linewidth <= resolution){
                if (cgi)System.out.println("<BR>");
                System.out.println("Linewidth < resolution: ");
                return 1f;
        } else {
            // Reached only with a positive width above the resolution, so a zero resolution gives
            // -5071 here instead of a division by zero.
            if(resolution <= 0f){
                if (cgi)System.out.println("<BR>");
                System.out.println("Bad resolution: "+resolution);
                return -5071;
            }
            correction = linewidth / resolution;
            if (correction < 1f){
                correction = 1f;
            }
        }
        return correction;
    }

    /**
     * Sets correction to half the band centre over the band width. Example: E1 = 20, E2 = 40 gives
     * centre 30, deltaE 15, width 20 and correction 0.75.
     */
    public float continuumCorrection(float E1, float E2){
        float width   = 0f,
              centre  = 0f,
              deltaE  = 0f;

        if(E2 <= E1){
            return -5080;   // bad energy band
        }
        if(E1 <= 0f){
            return -5081;   // bad energy 
        }
        if(E2 <= 0f){
            return -5081;   // bad energy 
        }

        centre = (E2+E1)/2f;
        width = E2 - E1;
        deltaE = centre/2f;
        correction = deltaE/width;
        return correction;
    }
	
	/**
	 * The signal-to-noise times oneSigFlux, over the off-axis-reduced flux, is squared and divided
	 * by the live fraction. Example: signal 5, oneSigFlux 2, lossAxis 1, flux 10, dead time 0.2
	 * give x = 1 and 1.25 s. No correction factor is applied, unlike the four-argument overload.
	 */
	public float calcTime(float signal, float fDeadTime, float flux){
        float Time = 0f;
        float x = signal * oneSigFlux / (lossAxis * flux );
        if(x <= 0f) {
            return -5070;
        }
        x *= x;
        Time = x / (1f - (fDeadTime));

        return  Time;   //  sec
	}
        
    /**
     * Inverts the four-argument calcTime: the square root of the live time is divided by
     * oneSigFlux, scaled by lossAxis*flux and divided by the square root of the field
     * this.correction. Example: time 1.25, dead time 0.2, oneSigFlux 2, lossAxis 1, flux 10 and
     * correction 1 give 1/2*10 = 5.
     */
    public float calcSignal(float time, float fDeadTime, float flux, float correction){
        float Signal = 0f;

        float x = time * (1f - fDeadTime);
        if(x <=0f){
            return -5060;     /* negative counts */
        }
        x = (float) Math.sqrt(x);

        Signal = x / oneSigFlux;

        Signal *= lossAxis * flux;
        Signal /= (float) Math.sqrt(this.correction);

        return Signal;
    }

    /**
     * The correction check and the multiplier read the field set by the correction methods.
     * Example: the values above with correction 3 give 1*3/0.8 = 3.75 s.
     */
    public float calcTime(float signal, float fDeadTime, float flux, float c){
        float Time = 0f;
        if(signal <= 0f){
            return -5100;   // bad signal to noise
        }
        if(fDeadTime >= 1f){
            return -5101;   // bad dead time fraction
        }
        if(fDeadTime < 0f){
            return -5102;   // bad dead time fraction
        }
        if(flux <= 0f){
            return -5103;   // bad flux
        }
        if(correction <= 0f){
            return -5104;   // bad line width correction
        }
        // A zero oneSigFlux passes here, makes x zero and is returned as is below.
        if(oneSigFlux < 0f){
            return -5106;   // bad sensitivity
        }
        float x = signal * oneSigFlux;
        x /= (lossAxis * flux);
        // A non-positive x is returned directly, not as a coded error.
        if(x <= 0f) {
            return x;
        }
        x *= x;
        x *= this.correction;
        Time = x / (1f - (fDeadTime));
        
        return  Time;   //  sec
    }

    public int notValid(){
        valid = false;
        return 0;
    }

    /**
     * Maps an instrument name, and for picsit a mode, to table names and moduleOff; the other
     * methods read these names, so this runs first. name, and mode for picsit, must be non-null
     * since equals is called on them. Returns 0, -1 for an unknown picsit mode or -5030 for an
     * unknown instrument.
     */
    public float Init(String name, String mode){

        if(name.equals("jemx1")){
            instrument = name;
            modeName      = null;
            axisTableName   = "Jemx1Axis.bin";
            areaTableName   = "Jemx1Area.bin";
            calibTableName  = "Jemx1CalibRate.bin";
            deadTableName   = "Jemx1DeadTime.bin";
            bkgrnTableName  = "Jemx1BackgroundRate.bin";
            senseTableName  = "Jemx1Sensitivity.bin";
            lineSenseTableName  = "Jemx1LineSensitivity.bin";
            // The jemx branches leave resolutionName and totalDeadName as they were.
            moduleOff = 1.0f;
        } else
        if(name.equals("jemx2")){
            instrument = name;
            modeName = null;
            axisTableName   = "Jemx2Axis.bin";
            areaTableName   = "Jemx2Area.bin";
            calibTableName  = "Jemx2CalibRate.bin";
            deadTableName   = "Jemx2DeadTime.bin";
            bkgrnTableName  = "Jemx2BackgroundRate.bin";
            senseTableName  = "Jemx2Sensitivity.bin";
            lineSenseTableName  = "Jemx2LineSensitivity.bin";
            moduleOff = 1.0f;
        } else
        if(name.equals("jemx")){
            instrument = name;
            modeName = null;
            axisTableName   = "Jemx1Axis.bin";
            areaTableName   = "Jemx1Area.bin";
            calibTableName  = "Jemx1CalibRate.bin";
            deadTableName   = "Jemx1DeadTime.bin";
            bkgrnTableName  = "Jemx1BackgroundRate.bin";
            senseTableName  = "Jemx1Sensitivity.bin";
            lineSenseTableName  = "Jemx1LineSensitivity.bin";
            moduleOff = 1.0f;
        } else
        if(name.equals("spi")){
            instrument = name;
            modeName = null;
            // No fixed axis table; offAxis picks one per dither pattern.
            axisTableName   = null;
            areaTableName   = "SpiArea.bin";
            calibTableName  = "SpiCalibRate.bin";
            deadTableName   = "SpiDeadTime.bin";
            bkgrnTableName  = "SpiBackgroundRate.bin";
            lineSenseTableName  = "SpiLineSensitivity.bin";
            senseTableName  = "SpiSensitivity.bin";
            moduleOff = 1.0f;
            totalDeadName   = "SpiFractionDeadTime.bin";
            resolutionName  = "SpiEnergyResolution.bin";
        } else
        if(name.equals("isgri")){
            modeName      = null;
            senseTableName  = "IsgriSensitivity.bin";
            lineSenseTableName  = "IsgriLineSensitivity.bin";
            instrument      = name;
            axisTableName   = "IsgriAxis.bin";
            areaTableName   = "IsgriArea.bin";
            calibTableName  = "IsgriCalibRate.bin";
            deadTableName   = "IsgriDeadTime.bin";
            bkgrnTableName  = "IsgriBackgroundRate.bin";
            resolutionName  = "IsgriEnergyResolution.bin";
            // isgri, compton and picsit share moduleOff 0.125 and the IbisFractionDeadTime.bin
            // table.
            moduleOff = 0.125f;
            totalDeadName = "IbisFractionDeadTime.bin";
        } else
        if(name.equals("compton")){
            modeName      = null;
            senseTableName  = "ComptonSensitivity.bin";
            lineSenseTableName  = "ComptonLineSensitivity.bin";
            instrument      = name;
            axisTableName   = "ComptonAxis.bin";
            areaTableName   = "ComptonArea.bin";
            calibTableName  = "ComptonCalibRate.bin";
            deadTableName   = "ComptonDeadTime.bin";
            bkgrnTableName  = "ComptonBackgroundRate.bin";
            resolutionName  = "ComptonEnergyResolution.bin";
            totalDeadName = "IbisFractionDeadTime.bin";
            moduleOff = 0.125f;
        } else
        if(name.equals("picsit")){

            if(mode.equals("PPM")){
                modeName      = mode;
                senseTableName  = "PicsitPPMSensitivity.bin";
                lineSenseTableName  = "PicsitPPMLineSensitivity.bin";
            } else if(mode.equals("POL")){
                modeName      = mode;
                senseTableName  = "PicsitPOLSensitivity.bin";
                lineSenseTableName  = "PicsitPOLLineSensitivity.bin";
            } else if(mode.equals("HST") || mode.equals("STD")){
                modeName      = mode;
                senseTableName  = "PicsitHSTSensitivity.bin";
                lineSenseTableName  = "PicsitHSTLineSensitivity.bin";
            } else {
                // Returns before instrument and the other names change, so they keep earlier
                // values.
                modeName      = "unknown mode";
                return -1f;
            }
            instrument      = name;
            axisTableName   = "PicsitAxis.bin";
            areaTableName   = "PicsitArea.bin";
            calibTableName  = "PicsitCalibRate.bin";
            deadTableName   = "PicsitDeadTime.bin";
            bkgrnTableName  = "PicsitBackgroundRate.bin";
            resolutionName  = "PicsitEnergyResolution.bin";          
            moduleOff = 0.125f;
            totalDeadName = "IbisFractionDeadTime.bin";
        } else { 
            instrument      = "unknown instrument";
            return -5030f;
        }

        return 0;

    }
	
	/**
	 * A relative name resolves against this class's package on the classpath, so the tables sit
	 * beside Instrument under esa/isoc/ote.
	 */
	private InputStream getFileAsResourceStream(String name) {
		// try classpath
		return Instrument.class.getResourceAsStream(name);
	}
}
