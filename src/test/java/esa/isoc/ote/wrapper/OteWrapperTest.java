/*
 * Drives the wrapper OTE program in two ways: through main, with the printed text captured, and
 * through OTE.ote with an HTML reporter or with none, in which case results go to the "OTE.output"
 * log. The continuum helper adds an instrument and an objective to the shared CONTINUUM arguments,
 * and line() picks out whole output lines for column checks. Two tests check DiagnosticsCollection
 * merging and BandResultMap band order on their own.
 */
package esa.isoc.ote.wrapper;

import static esa.isoc.ote.Console.number;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.StringWriter;
import java.util.Arrays;
import java.util.List;

import org.apache.log4j.Logger;
import org.apache.log4j.SimpleLayout;
import org.apache.log4j.WriterAppender;
import org.junit.jupiter.api.Test;

import esa.isoc.ote.Console;
import esa.isoc.ote.reporter.HTMLReporter;

/**
 * The wrapper OTE program, through its main and through OTE.ote with each reporter.
 */
class OteWrapperTest {

    /**
     * A fixed pattern, a 20–200 keV band, flux and photon index, and a position at RA 85, Dec 22,
     * near the Crab, which brings its warning.
     */
    private static final String[] CONTINUUM = {"PATTERN=HEX", "EMIN=20", "EMAX=200", "FLUX=1e-3",
                                               "PHOTONINDEX=-2", "RA=85", "DEC=22"};

    private static String ote(String... args) {
        return Console.run(() -> OTE.main(args));
    }

    private static String continuum(String instrument, String objective) {
        // copyOf adds two empty slots at the end, which are then filled with the instrument and
        // the objective.
        String[] args = Arrays.copyOf(CONTINUUM, CONTINUUM.length + 2);
        args[CONTINUUM.length] = "INSTRUMENT=" + instrument;
        args[CONTINUUM.length + 1] = objective;
        return ote(args);
    }

    /** The whole line of text that starts with start. */
    private static String line(String text, String start) {
        // Searching for a newline plus start means the line cannot be the first one of the output,
        // and the matching line must be followed by a newline.
        int at = text.indexOf("\n" + start);
        assertTrue(at >= 0, "no line starting with '" + start + "' in:\n" + text);
        return text.substring(at + 1, text.indexOf('\n', at + 1));
    }

    @Test
    void ibisContinuumGivesSubBandsOverallAndBrightSource() {
        String out = continuum("IBIS", "EXPOSURE=100");
        assertTrue(out.contains("Instrument set: IBIS"), out);
        // The instrument columns follow the result map's order, which changes from run to run.
        String header = line(out, "subband\tEmin\tEmax\tflux\t");
        // Six columns: subband, Emin, Emax, flux and one per instrument.
        assertEquals(6, header.split("\t").length, header);
        assertTrue(header.contains("\tPICsIT S/N ratio"), header);
        assertTrue(header.contains("\tISGRI S/N ratio"), header);
        // Five sub-bands: the first must be 20–33 keV and the last 153–200 keV, while the middle
        // three are matched by index only.
        String[] bands = {"1\t20.0\t33.0\t", "2\t", "3\t", "4\t", "5\t153.0\t200.0\t"};
        for (String band : bands) {
            String row = line(out, band);
            // index, Emin, Emax, flux, then one value per instrument, under the header's columns
            String[] columns = row.split("\t");
            assertEquals(6, columns.length, row);
            assertFalse(columns[4].isEmpty() || columns[5].isEmpty(), row);
        }
        assertTrue(out.contains("WARNING: ISGRI Catalogue source 'Crab'"), out);
        // The overall figures come on lines like "ISGRI:" followed by a tab and the value.
        float isgri = number(out, "ISGRI:\t");
        assertTrue(isgri > 10 && isgri < 100, out);
        assertTrue(number(out, "PICsIT:\t") > 0, out);
    }

    @Test
    void signalGivesTheExposureThatReachesIt() {
        float isgri = number(continuum("ISGRI", "EXPOSURE=100"), "ISGRI:\t");
        String out = continuum("ISGRI", "SIGNAL=" + isgri);
        assertTrue(out.contains("ISGRI exposure time"), out);
        // The exposure is printed in seconds here, so the 100 ks run must come back as about
        // 100000 s, give or take 50.
        assertEquals(100000, number(out, "ISGRI:\t"), 50);
    }

    @Test
    void eachInstrumentChoice() {
        assertTrue(continuum("SPI", "SIGNAL=10").contains("Instrument set: SPI"));
        assertTrue(continuum("PICSIT", "SIGNAL=10").contains("Instrument set: PICsIT"));
        // "!ALL!" selects ISGRI, PICsIT and SPI together.
        String all = continuum("!ALL!", "SIGNAL=10");
        assertTrue(all.contains("Instrument set: ISGRI + PICsIT + SPI"), all);
        assertTrue(number(all, "SPI:\t") > 0, all);
    }

    @Test
    void lineSource() {
        // ENERGY with LINEWIDTH makes a line source, so no sub-band table is printed.
        String out = ote("INSTRUMENT=IBIS", "PATTERN=FVE", "ENERGY=511", "LINEWIDTH=5", "FLUX=1e-4",
                "EXPOSURE=100", "RA=10", "DEC=10");
        assertTrue(out.contains("lineEnergy: 511.0 keV"), out);
        assertTrue(number(out, "ISGRI:\t") > 0, out);
        assertTrue(number(out, "PICsIT:\t") > 0, out);
        assertFalse(out.contains("subband"), out);
    }

    @Test
    void missingAndConflictingParametersGiveDiagnostics() {
        // With no arguments all seven diagnostics are reported together, rather than stopping at
        // the first one.
        String out = ote();
        for (String message : new String[] {"Flux not set", "Instrument not set", "Pattern not set",
                "Emax not set", "Emin not set", "PhotonIndex not set", "Need one of signal= and exposure="}) {
            assertTrue(out.contains(message), out);
        }
        out = ote("INSTRUMENT=XMM", "PATTERN=ABC", "EMIN=200", "EMAX=20", "FLUX=1e-3", "PHOTONINDEX=1",
                "SIGNAL=5", "EXPOSURE=10", "RA=10");
        for (String message : new String[] {"Instrument should be SPI or IBIS, don't know XMM",
                "Pattern should be HEX, FVE or PNT", "Violating Emax >= Emin", "Photon index too high",
                "cannot calculate both s/n and exposure time", "Got RA without Dec"}) {
            assertTrue(out.contains(message), out);
        }
        // A line source without LINEWIDTH, an EMIN that a line source does not use, and an RA that
        // is not a number are all reported, and no results follow.
        out = ote("INSTRUMENT=SPI", "PATTERN=FVE", "ENERGY=511", "EMIN=20", "FLUX=1e-3", "SIGNAL=5",
                "RA=abc", "DEC=10");
        assertTrue(out.contains("lineWidth not set"), out);
        assertTrue(out.contains("Emin not used in line calculation"), out);
        assertTrue(out.contains("Parsing error on 'RA=abc'"), out);
        assertFalse(out.contains("Results:"), out);
    }

    @Test
    void mergedDiagnosticsKeepEveryTopic() {
        DiagnosticsCollection from = new DiagnosticsCollection();
        from.put(DiagnosticsCollection.PARAMETER, "parameter");
        from.put(DiagnosticsCollection.INSTRUMENT, "instrument");
        DiagnosticsCollection into = new DiagnosticsCollection();
        // addAll returns true, and the messages come back in the order parameter, instrument.
        assertTrue(into.addAll(from));
        assertEquals(Arrays.asList("parameter", "instrument"), into.getAll());
    }

    @Test
    void bandsComeBackInIndexOrder() {
        BandResultMap results = new BandResultMap();
        // Twenty bands include two-digit indices, where the order of the numbers and the order of
        // their text differ (10 comes before 2 as text).
        for (int i = 0; i < 20; i++) {
            results.putResult(new BaseContinuumWrapper.EnergyBand(i, 20 + i, 21 + i), null, null);
        }
        List bands = results.getBands();
        assertEquals(20, bands.size());
        for (int i = 0; i < 20; i++) {
            assertEquals(i, ((BaseContinuumWrapper.EnergyBand) bands.get(i)).getIndex());
        }
    }

    @Test
    void htmlReporterBuildsTheTable() {
        HTMLReporter html = new HTMLReporter();
        // The reporter collects the output, and its toString gives the HTML table.
        OTE.ote(Arrays.asList("INSTRUMENT=ISGRI", "PATTERN=HEX", "EMIN=20", "EMAX=200", "FLUX=1e-3",
                "PHOTONINDEX=-2", "EXPOSURE=100", "RA=85", "DEC=22"), html);
        String page = html.toString();
        assertTrue(page.startsWith("<table>"), page);
        assertTrue(page.contains("<th>ISGRI S/N ratio</th>"), page);
        assertTrue(page.contains("Ident=Crab"), page);
        // The ISGRI ratio is read after the exact cell markup the reporter writes.
        assertTrue(number(page, "<td colspan=3> ISGRI:</td><td colspan=0 >") > 10, page);
        assertTrue(page.trim().endsWith("</table>"), page);
    }

    @Test
    void withoutReporterResultsGoToTheOutputLog() {
        StringWriter log = new StringWriter();
        // SimpleLayout writes each entry as the level, " - " and the message, which gives "INFO -
        // ".
        WriterAppender appender = new WriterAppender(new SimpleLayout(), log);
        Logger.getLogger("OTE.output").addAppender(appender);
        try {
            // With a null reporter the results go to the log; Console.run keeps the printed text
            // out of the test output.
            Console.run(() -> OTE.ote(Arrays.asList("INSTRUMENT=SPI", "PATTERN=FVE", "ENERGY=511",
                    "LINEWIDTH=5", "FLUX=1e-4", "EXPOSURE=100"), null));
        } finally {
            // The appender is removed even if the run fails, so later tests do not write into this
            // log.
            Logger.getLogger("OTE.output").removeAppender(appender);
        }
        assertTrue(log.toString().contains("INFO - Instrument parameters:"), log.toString());
        assertTrue(number(log.toString(), "SPI:\t") > 0, log.toString());
    }
}
