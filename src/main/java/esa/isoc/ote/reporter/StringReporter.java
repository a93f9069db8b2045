package esa.isoc.ote.reporter;

import esa.isoc.ote.BrightSource;
import esa.isoc.ote.Source;
import esa.isoc.ote.calculation.CalculationResult;
import esa.isoc.ote.instruments.BaseInstrument;
import esa.isoc.ote.wrapper.BandResultMap;
import esa.isoc.ote.wrapper.BaseContinuumWrapper;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Plain-text reporter; subclasses decide where the output and error lines go.
 */

public abstract class StringReporter implements Reporter {

    /**
     * Counts band rows written by resultTable so summary can choose its heading. It is never reset
     * between reports.
     */
    private int tablerows = 0;

    /**
     * Writes one ore more diagnostics messages
     * @param diagnostics
     */
    public void diagnostics(List diagnostics) {
        // A null list writes nothing. Entries must be non-null, because each non-BrightSource
        // entry is written with toString.
        if (diagnostics == null)
            return;
        Object o;
        for (Iterator i = diagnostics.iterator(); i.hasNext();) {
            if((o = i.next()) instanceof BrightSource) {
                BrightSource brightSource = (BrightSource)o;
                errPrintln(
                    Source.CLOSE_BRIGHT_SOURCE
                    .replaceAll("\\{0\\}","'"+brightSource.getName()+"'")
                    .replaceAll("\\{1\\}","" + brightSource.getRA())
                    .replaceAll("\\{2\\}","" + brightSource.getDec())
                );
            } else {
                errPrintln(o.toString());
            }
        }
    }

    /**
     * Writes intro for a line source
     * @param s line Source to be used in the calculation
     */
    public void lineSource(Source s, List sourceDiagnostics) {
        outPrintln("Source parameters:");

        generalSource(s);
        outPrintln("   lineEnergy: " + s.lineEnergy + " keV");
        outPrintln("   lineWidth:  " + s.lineWidth + " keV");
        // Diagnostics come before the combined warning. outBrightPayOff writes nothing for a null
        // or empty list.
        diagnostics(sourceDiagnostics);
        outBrightPayOff(sourceDiagnostics);
    }

    /**
     * Writes the intro for a continuum source
     * @param s continuum source to be used in the calculation
     * @param photonIndex the photonindex
     */
    public void continuumSource(Source s, Float photonIndex, List sourceDiagnostics) {
        outPrintln("Source parameters:");

        generalSource(s);
        outPrintln("   Emin: " + s.eMin + " keV");
        outPrintln("   Emax: " + s.eMax + " keV");
        if (photonIndex != null)
            outPrintln("   photon index: " + photonIndex + "");
        diagnostics(sourceDiagnostics);
        outBrightPayOff(sourceDiagnostics);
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
    public void instrument(
        String param,
        List instruments,
        String patternName,
        String objective,
        Float value,
        List instrumentDiagnostics) {
        outPrintln("Instrument parameters:");
        outPrintln("   Instrument set: " + param);

        if ("FVE".equals(patternName))
            outPrintln("   This is a 5x5 dithered observation");
        if ("HEX".equals(patternName))
            outPrintln("   This is a hexagonal dithered observation");
        if ("PNT".equals(patternName))
            outPrintln("   This is a staring observation");
        // Only the exact text "exposure time" selects the S/N branch. Unlike the HTML output,
        // value prints raw in seconds and prints even when null.
        if ("exposure time".equals(objective))
            outPrintln("   Calculating  exposure time for S/N = " + value);
        else
            outPrintln("   Calculating S/N for exposure time = " + value);
        diagnostics(instrumentDiagnostics);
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

        outPrintln("Results:");

        StringBuffer header = new StringBuffer("subband\tEmin\tEmax\tflux");
        // Columns follow the order returned by results, unsorted. The same list drives the header
        // and the rows, so they stay aligned.
        List instruments = results.getInstruments();

        for (Iterator ii = instruments.iterator(); ii.hasNext();) {
            header.append('\t');
            header.append(((BaseInstrument) ii.next()).getName());
            header.append(' ');
            header.append(objective);
        }
        outPrintln(header.toString());

        for (Iterator bi = bands.iterator(); bi.hasNext();) {
            tablerows++;
            StringBuffer row = new StringBuffer();
            BaseContinuumWrapper.EnergyBand band = (BaseContinuumWrapper.EnergyBand) bi.next();
            row.append(band.getIndex());
            row.append('\t');
            row.append(band.getLoEnergy());
            row.append('\t');
            row.append(band.getHiEnergy());
            row.append('\t');
            // Flux prints unformatted here, unlike the HTML table.
            row.append(band.getFlux());
            for (Iterator ii = instruments.iterator(); ii.hasNext();) {
                CalculationResult r = results.getResult(band, (BaseInstrument) ii.next());
                row.append('\t');
                // There is no zero-flux N/A substitution here; every result is written with
                // toString.
                row.append(r.toString());
            }
            outPrintln(row.toString());
        }
    }

    /**
     * Writes a summary table, containing for each instrument the resulting
     * overall S/N ratio or exposure time.
     * @param objective signal-to-noise ratio or exposure time
     * @param results maps from instruments to results
     */
    public void summary(String objective, Map results) {
        // The heading depends on whether a band table was written before.
        if (tablerows > 0)
            outPrintln("Overall results ");
        else
            outPrintln("Results:");

        for (Iterator ii = results.keySet().iterator(); ii.hasNext();) {
            BaseInstrument instr = (BaseInstrument) ii.next();
            CalculationResult r = (CalculationResult) results.get(instr);
            // Rows follow the map's iteration order. A null result prints as "null".
            outPrintln("   " + instr.getName() + ":\t" + r);
        }
    }

    /////////////////////////////////////////
    // no outgoing functions below this point

    /**
     * called from lineSource en continuumSource to write general source information
     * @param s source whose coordinates and flux are written
     */
    private void generalSource(Source s) {
        outPrintln("   coordinates: RA=" + s.RA + ", Dec=" + s.Dec);
        outPrintln("   flux: " + s.sourceFlux);
    }

    /**
     * Checks for null and empty itself, so callers can pass the diagnostics list unchecked.
     */
    private void outBrightPayOff(List brightSources) {
        if (brightSources != null && brightSources.size()>0)
            errPrintln("WARNING: " + "ISGRI source" + (brightSources.size()>1?"s":"") + " in/near your "
                + "field-of-view may (or may not!) "
                + "degrade your observation. ");
    }

    /**
     * Subclasses decide where result and error lines go.
     */
    abstract void outPrintln(String s);
    abstract void errPrintln(String s);
}
