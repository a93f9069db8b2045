package esa.isoc.ote.reporter;

import esa.isoc.ote.BrightSource;
import esa.isoc.ote.Source;
import esa.isoc.ote.calculation.CalculationResult;
import esa.isoc.ote.calculation.TimeResult;
import esa.isoc.ote.instruments.BaseInstrument;
import esa.isoc.ote.wrapper.BandResultMap;
import esa.isoc.ote.wrapper.BaseContinuumWrapper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Builds an HTML report in the inherited buffer. Calls are expected in order: a source method
 * (which opens the table), then instrument, then resultTable if needed, then summary (which closes
 * it).
 */
public class HTMLReporter extends StringBufferReporter {
    /**
     * getSIMBADLink replaces the {sourceName} placeholder with the URL-encoded bright source name.
     */
    public static final String SIMBAD_URL =
        "http://simbad.u-strasbg.fr/simbad/sim-id?protocol=html&Ident={sourceName}&NbIdent=1&Radius=10&Radius.unit=arcmin&submit=submit+id";

    /**
     * Scientific notation with two or three fraction digits. Callers lower-case the result, so
     * 1500 prints as "1.50e3".
     */
    private static DecimalFormat formatter = new DecimalFormat("0.00#E0");

    /**
     * Counts band rows written by resultTable so summary can choose its heading. It is never
     * reset, so it carries over between reports on the same instance.
     */
    private int tablerows = 0;
    private final int leadingColspan = 3;           // number of cells in leading columns of body of result
    /**
     * Prefixes added to the header and to every band row in resultTable. Both are empty here, so
     * no extra cells appear.
     */
    private final String leadingColumns = "";           // columns in leading columns of body of result table
    private final String leadingHeaders = "";           // headers for leading columns of result table
    /**
     * Attributes for the value cell of each summary row.
     */
    private final String trailingColumnAttributes = " colspan=0 "; // columns attributes in trailing columns of result table

    private final String whiteSpaceRow = "<tr><td colspan=0 class=\"hidden\" height=20px >&nbsp;</td></tr>"; // adds some white space between table sections

    /**
     * Stays 0 until lineSource or continuumSource runs. Until then, every result cell prints N/A.
     */
    private float flux;

    /**
     * Writes one ore more diagnostics messages
     * @param diagnostics
     */
    public void diagnostics(List diagnostics) {
        // A null list writes nothing. An empty list still writes the heading and an empty bullet
        // list.
        if (diagnostics != null) {
            errPrintln("<p>Insufficient or incorrect parameters: <ul>");
            for (Iterator i = diagnostics.iterator(); i.hasNext();) {
                Object o = i.next();
                errPrintln("<li>");
                errPrintln(diagnosticToString(o));
                errPrintln("</li>");
            }
            errPrintln("</ul>");
            errPrintln("Please correct and try again</p>");
        }
    }

    /**
     * Writes intro for a line source
     * @param s line Source to be used in the calculation
     */
    public void lineSource(Source s, List diagnostics) {
        // remembered so the result tables can show N/A for a zero flux
        flux = s.sourceFlux;

        // This table is left open through instrument and resultTable. summary writes the closing
        // tag.
        outPrintln("<table>");
        outPrintln("<tr><th colspan=0>Source parameters:</th></tr>");

        generalSource(s);
        outPrintln("   <tr><td colspan=3>lineEnergy:</td><td colspan=0 >" + s.lineEnergy + " keV</td></tr>");
        outPrintln("   <tr><td colspan=3>lineWidth:</td><td colspan=0 > " + s.lineWidth + " keV</td></tr>");
        // Diagnostics go through errPrintln, which this buffer-backed reporter appends in place,
        // so they land inside this cell. The bright-source warning prints for any non-empty list,
        // whatever its entries are.
        if (diagnostics != null && diagnostics.size()>0) {
            outPrintln("<tr><td colspan=0>");
            outDiagnostics(diagnostics);
            outBrightPayOff(diagnostics);
            outPrintln("</td></tr>");
        }
    }

    /**
     * Writes intro for a continuum source
     * @param s continuum source to be used in the calculation
     * @param photonIndex the photonindex
     */
    public void continuumSource(Source s, Float photonIndex, List diagnostics) {
        // remembered so the result tables can show N/A for a zero flux
        flux = s.sourceFlux;

        outPrintln("<table>");
        outPrintln("<tr><th colspan=0>Source parameters:</th></tr>");

        generalSource(s);

        outPrintln("   <tr><td colspan=3>Emin:</td><td colspan=0 >" + s.eMin + " keV</td></tr>");
        outPrintln("   <tr><td colspan=3>Emax:</td><td colspan=0 >" + s.eMax + " keV</td></tr>");
        // The photon index is optional; its row is left out when null.
        if (photonIndex != null) {
            outPrintln("   <tr><td colspan=3>photon index:</td><td colspan=0 > " + photonIndex + "</td></tr>");
        }
        if (diagnostics != null && diagnostics.size()>0) {
            outPrintln("<tr><td colspan=0>");
            outDiagnostics(diagnostics);
            outBrightPayOff(diagnostics);
            outPrintln("</td></tr>");
        }
    }

    /**
     * Writes the introduction for the instrument paramters
     * @param param the instrument set
     * @param instruments the list of instruments
     * @param patternName dither pattern name
     * @param objective SIGNALTONOISE or EXPOSURE
     * @param value Signal-to-noise ratio or duration depending on the objective
     * @param instrumentDiagnostics diagnostics thrown by instrument verification
     */
    public void instrument(String param, List instruments, String patternName, String objective, Float value, List instrumentDiagnostics) {
        outPrintln("<tr><th colspan=0>Instrument parameters:</th></tr>");

        outPrintln("   <tr><td colspan=3>Instrument set: </td><td colspan=0 >" + escapeHtml(param) + "</td></tr>");

        outPrintln("<tr><td colspan=3>Dithering</td><td colspan=0 >");
        // An unrecognised or null pattern name leaves the Dithering cell empty.
        if ("FVE".equals(patternName))
            outPrintln("5x5 dithered observation");
        if ("HEX".equals(patternName))
            outPrintln("hexagonal dithered observation");
        if ("PNT".equals(patternName))
            outPrintln("none, staring observation");
        outPrintln("</td></tr>");

        // Only the exact text "exposure time" selects the S/N branch. Any other non-null objective
        // treats value as seconds and shows it in ksec.
        if (objective != null && value != null) {
            if ("exposure time".equals(objective))
                outPrintln("  <tr><td colspan=3>Calculating  exposure time for </td><td colspan=0 >S/N = "+value+"</td></tr>");
            else {
                outPrintln("  <tr><td colspan=3>Calculating S/N for </td><td colspan=0 >exposure time = "+formattedKiloSeconds(value.doubleValue())+"</td></tr>");
            }
        }
        if (instrumentDiagnostics != null && instrumentDiagnostics.size()>0) {
            outPrintln("<tr><td colspan=0>");
            outDiagnostics(instrumentDiagnostics);
            outPrintln("</td></tr>");
        }
    }

    /**
     * Writes the result table for the results that are split across energy bands and instruments.
     * @param objective SIGNALTONOISE or EXPOSURE
     * @param bands ordered list of energy bands of narrowed down source
     * @param results Map from band and instrument to result
     */
    public void resultTable(String objective, List bands, BandResultMap results) {
        // With fewer than two bands the range was not split, so only summary reports results.
        if (bands.size() < 2)
            return;

        // some spacing
        outPrintln(whiteSpaceRow);
        
        outPrintln("<tr><td colspan=0 class=\"hidden\"><big><b>Results</b></big></td></tr>");
        outPrintln("<tr><td colspan=0 class=\"hidden\">OTE cannot directly calculate the required exposure time over such a wide energy range. Therefore the range has<br> been split up to smaller intervals. The results are given both for the overall range and the sub-ranges</td></tr>");

        // Build table header
        StringBuffer header =
            new StringBuffer(
                leadingHeaders + "<th width=\"20px\">subband</th><th>Emin<br>(keV)" + "</th><th>Emax<br>(keV)" + "</th><th>flux<br>(phot/s/cm&sup2;)" + "</th>");
        // Sorting a fresh copy gives a fixed column order without reordering the collection held
        // by results. The instruments must be mutually comparable. The same sorted list drives
        // both the header and the row cells, so they line up.
        List instruments = new ArrayList();
        instruments.addAll(results.getInstruments());
        Collections.sort(instruments);
        for (Iterator ii = instruments.iterator(); ii.hasNext();) {
            header.append("<th>");
            header.append(((BaseInstrument) ii.next()).getName());
            header.append(' ');
            header.append(escapeHtml(objective));
            header.append("</th>");
        }

        // Write table

        outPrintln("<tr>");
        outPrintln(header.toString());
        outPrintln("</tr>");

        for (Iterator bi = bands.iterator(); bi.hasNext();) {
            // summary reads this count to know a band table came before it.
            tablerows++;
            StringBuffer row = new StringBuffer();
            BaseContinuumWrapper.EnergyBand band = (BaseContinuumWrapper.EnergyBand) bi.next();
            row.append(leadingColumns);
            row.append("<td align=center>");
            row.append(band.getIndex());
            row.append("</td><td align=center>");
            row.append(band.getLoEnergy());
            row.append("</td><td align=center>");
            row.append(band.getHiEnergy());
            row.append("</td><td align=center>");
            // Uses the same format as the source flux row.
            row.append(formatter.format(band.getFlux()).toLowerCase());
            row.append("</td>");
            
            for (Iterator ii = instruments.iterator(); ii.hasNext();) {
                CalculationResult r = results.getResult(band,(BaseInstrument)ii.next());
                // flux = 0 gives no meaningful result
                if (flux == 0) {
                    row.append("<td align=center>");
                    row.append("N/A");
                    row.append("</td>");
                } else {
                    row.append("<td align=center>");
                    row.append(resultToString(r));
                    row.append("</td>");
                }
            }
            outPrintln("<tr>");
            outPrintln(row.toString());
            outPrintln("</tr>");
        }
    }

    /**
     * Writes a summary table, containing for each instrument the resulting
     * overall S/N ratio or exposure time.
     * @param objective signal-to-noise ratio or exposure time
     * @param results maps from instruments to results
     */
    public void summary(String objective, Map results) {
        // Every summary row shows N/A when the source flux is zero.
        outPrintln(whiteSpaceRow);

        outPrintln("<tr><td colspan=0 class=\"hidden\"><big><b>");
        if (tablerows > 0)
            outPrintln("Overall results");
        else
            outPrintln("Results");
        outPrintln("</b></big></td></tr>");
        outPrintln("<tr><th colspan=3>Instrument</th><th colspan=0 >" + escapeHtml(objective) + "</th></tr>");
        // Rows follow the map's own iteration order. Unlike resultTable, they are not sorted.
        for (Iterator ii = results.keySet().iterator(); ii.hasNext();) {
            BaseInstrument instr = (BaseInstrument) ii.next();
            CalculationResult r = (CalculationResult) results.get(instr);
            // flux can be zero, then there is no meaningful result
            if (flux == 0) {
            outPrintln(
                "  <tr><td colspan=3> "
                    + instr.getName()
                    + ":</td><td"
                    + trailingColumnAttributes
                    + ">"
                    + "N/A"
                    + "</td></tr>");
            } else {
            outPrintln(
                "  <tr><td colspan=3> "
                    + instr.getName()
                    + ":</td><td"
                    + trailingColumnAttributes
                    + ">"
                    + resultToString(r)
                    + "</td></tr>");
            }
        }
        // Closes the table opened in lineSource or continuumSource.
        outPrintln("</table>");
    }

    /////////////////////////////////////////
    // no outgoing functions below this point

    /**
     * called from lineSource en continuumSource to write general source information
     */
    private void generalSource(Source s) {
        outPrintln(
            "   <tr><td colspan=3>coordinates:</td><td colspan=0 >RA=" + escapeHtml(s.RA) + ", Dec=" + escapeHtml(s.Dec) + "</td></tr>");
        outPrintln(
            "   <tr><td colspan=3>flux: </td><td colspan=0 >" + formatter.format(s.sourceFlux).toLowerCase() + " phot/s/cm&sup2;</td></tr>");
    }
    
    /**
     * Called by continuumSource and lineSource to print diagnostics that stopped the calculation
     * @param diagnostics
     */
    private void outDiagnostics(List diagnostics) {
        // A null list writes nothing.
        if (diagnostics != null) {
            Iterator i = diagnostics.iterator();
            while (i.hasNext()) {
                Object o = i.next();
                errPrintln(diagnosticToString(o)+"<br>");
            }
        }
    }

    /**
     * Translates bright ISGRI sources into human readable Strings
     * @param o diagnostics Object
     */
    private String diagnosticToString(Object o) {
        // Every branch escapes its text, so markup inside a message shows as literal characters.
        if (o instanceof String) {
            return escapeHtml(o); // They're already readable
        } else if (o instanceof BrightSource) {
            BrightSource brightSource = (BrightSource)o;
            // The link is URL-encoded first and then HTML-escaped for the href attribute. Browsers
            // decode the &amp; back to & before following the link.
            return Source.CLOSE_BRIGHT_SOURCE
                   .replaceAll("\\{0\\}","<a href=\""+escapeHtml(getSIMBADLink(brightSource))+"\">"+ escapeHtml(brightSource.getName()) + "</a>")
                   .replaceAll("\\{1\\}","" + escapeHtml(brightSource.getRA()))
                   .replaceAll("\\{2\\}","" + escapeHtml(brightSource.getDec()));
        } else if (o instanceof Exception){
            Exception e = (Exception) o;
            // A null exception message appears as "Error: null".
            return "Error: "+escapeHtml(e.getMessage());
        } else {
            return "Error: "+escapeHtml(o.toString());
        }
    }

    /**
     * Encodes text for inclusion in HTML content or attribute values.
     */
    private static String escapeHtml(Object o) {
        // String.valueOf turns null into the text "null" instead of throwing. Each input character
        // is visited once, so an already escaped '&' is never escaped twice.
        String s = String.valueOf(o);
        StringBuffer sb = new StringBuffer(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '&': sb.append("&amp;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Ensures time results to be printed as ksecs.
     */
    private String resultToString(CalculationResult r) {
        // Only valid TimeResults are converted from seconds to ksec. Invalid and other results use
        // their own toString.
        if (r instanceof TimeResult && r.isValid()) {
            double time = ((TimeResult)r).getValue();
            return formattedKiloSeconds(time);
        } else {
            return r.toString();
        }
    }

    /**
     * Example: 12340 seconds gives 12.34, which formats as "1.234E1 ksec" and is returned as
     * "1.234e1 ksec".
     */
    private String formattedKiloSeconds(double seconds) {
        String result = formatter.format(seconds/1000)+" ksec";
        return result.toLowerCase();
    }

    /**
     * Ensures bright source warning to be printed in a uniform way.
     * @param brightSources
     */
    private void outBrightPayOff(List brightSources) {
        // Pluralised when the list has more than one entry. The callers here only pass non-empty
        // lists.
        outPrintln("WARNING: " + "Strong source" + (brightSources.size()>1?"s":"") + " in/near your "
                + "field-of-view may (or may not!) "
                + "degrade your observation. ");
    }
    
    /**
     * The name is URL-encoded so spaces and symbols survive as a query parameter.
     */
    private String getSIMBADLink(BrightSource source) {
        String encodedName ;
        try {
            // UTF-8 is a charset every Java platform supports. The catch only satisfies the
            // checked exception, and the raw name is the fallback.
            encodedName = URLEncoder.encode(source.getName(), "UTF-8");
        }
        catch (UnsupportedEncodingException ignored) {
            encodedName = source.getName();
        }
        // URLEncoder output never contains '$' or '\', so replaceAll inserts it literally.
        return SIMBAD_URL.replaceAll("\\{sourceName\\}",encodedName);
    }
}
