/*
 * Runs the ote program through its main with key=value arguments, captures what it prints and
 * reads numbers from it with Console.number. Several tests run the program twice: first to get a
 * signal-to-noise ratio for a given exposure, then passing that ratio as signal= to check that the
 * exposure comes back. Other tests cover line sources, catalogue sources, the bright-source check,
 * cgi HTML output and the fatal messages for bad input.
 */
package esa.isoc.ote;

import static esa.isoc.ote.Console.number;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/**
 * The ote program, run through its main as the README starts it.
 */
class OteProgramTest {

    /**
     * The arguments go to main unchanged, and everything printed on out and err is returned as one
     * string.
     */
    private static String ote(String... args) {
        return Console.run(() -> ote.main(args));
    }

    @Test
    void ibisSignalInExposure() {
        String out = ote("instrument=ibis", "emin=20", "emax=100", "flux=1e-3", "ra=83.63", "dec=22.01",
                "dither=HEX", "exposure=100");
        // In 20–100 keV isgri gives a ratio between 10 and 100, while picsit prints NA and no
        // combined line appears.
        float sn = number(out, "S/N for isgri = ");
        assertTrue(sn > 10 && sn < 100, out);
        assertTrue(out.contains("S/N for picsit = NA"), out);
        assertFalse(out.contains("Combined"), out);
        assertTrue(out.contains("Source coordinates set at RA=83.63 Dec=22.01"), out);
        assertTrue(out.contains("Source flux set to 0.001 photons/s/cm^2"), out);
    }

    @Test
    void ibisExposureForSignalInvertsTheSignal() {
        String out = ote("instrument=ibis", "emin=200", "emax=1000", "flux=1e-2", "ra=10", "dec=10",
                "dither=FVE", "exposure=100");
        float isgri = number(out, "S/N for isgri = ");
        float picsit = number(out, "S/N for picsit = ");
        // The combined figure is the square root of the sum of the squares; for example, isgri 3
        // and picsit 4 give 5.
        assertEquals(Math.sqrt(isgri * isgri + picsit * picsit),
                number(out, "Combined S/N from isgri and picsit is "), 1e-3);

        // The isgri ratio from the 100 ks run is passed back as signal=, and the isgri exposure
        // must be printed as 1.00e2 kiloseconds.
        out = ote("instrument=ibis", "emin=200", "emax=1000", "flux=1e-2", "ra=10", "dec=10",
                "dither=FVE", "signal=" + isgri);
        assertTrue(out.contains("Exposure for isgri 1.00e2 kiloseconds."), out);
        assertTrue(out.contains("Exposure for picsit "), out);
    }

    @Test
    void spiSignalAndExposure() {
        String out = ote("instrument=spi", "emin=20", "emax=100", "flux=1e-3", "ra=10", "dec=10",
                "dither=FVE", "exposure=100");
        float sn = number(out, "S/N for SPI = ");
        assertTrue(sn > 1 && sn < 100, out);
        // Passing the SPI ratio back as signal= must give the 100 ks exposure again.
        out = ote("instrument=spi", "emin=20", "emax=100", "flux=1e-3", "ra=10", "dec=10",
                "dither=FVE", "signal=" + sn);
        assertTrue(out.contains("Exposure for SPI = 1.00e2 kiloseconds"), out);
    }

    @Test
    void lineWiderThanResolutionLowersTheSignal() {
        String narrow = ote("instrument=spi", "line=511", "flux=1e-4", "ra=10", "dec=10", "dither=FVE",
                "exposure=100");
        // Without width= the program warns and treats the line as having no width.
        assertTrue(narrow.contains("WARNING: Assuming zero line width."), narrow);
        String wide = ote("instrument=spi", "line=511", "width=5", "flux=1e-4", "ra=10", "dec=10",
                "dither=FVE", "exposure=100");
        assertTrue(wide.contains("Line width set at 5.0 keV"), wide);
        float ratio = number(narrow, "S/N for SPI = ") / number(wide, "S/N for SPI = ");
        // At 511 keV the SPI resolution is the mean of the table points 511 and 1000 keV, 2.3 keV,
        // so a 5 keV line costs sqrt(5 / 2.3).
        assertEquals(Math.sqrt(5 / 2.3), ratio, 1e-3);

        // A 511 keV line seen by ibis gives values for both isgri and picsit, so a combined figure
        // is printed.
        String ibis = ote("instrument=ibis", "line=511", "flux=1e-4", "ra=10", "dec=10", "dither=PNT",
                "exposure=100");
        assertTrue(ibis.contains("Combined S/N from isgri and picsit is "), ibis);
    }

    @Test
    void catalogueSourceTakesPositionAndFluxFromTheCatalogue() {
        String out = ote("instrument=spi", "catalogue=1", "eband=2", "dither=FVE", "exposure=1000");
        // The catalogue supplies the position, and band 2 sets the minimum energy to 1000 keV.
        assertTrue(out.contains("Source coordinates set at RA=83.633 Dec=22.0145"), out);
        assertTrue(out.contains("Minimum source energy set to 1000.0 keV"), out);
        // The printed flux is the catalogue's 1.6e-6 times 2000, that is 3.2e-3.
        assertEquals(1.6e-6f * 2000, number(out, "Source flux set to "), 1e-6);
        assertTrue(number(out, "S/N for SPI = ") > 0, out);

        // A given flux= replaces the catalogue flux with a warning and is scaled the same way:
        // 1e-6 × 2000 = 2e-3.
        out = ote("instrument=spi", "catalogue=1", "eband=2", "flux=1e-6", "dither=FVE", "exposure=1000");
        assertTrue(out.contains("WARNING: overiding catalogue flux"), out);
        assertEquals(1e-6f * 2000, number(out, "Source flux set to "), 1e-6);
    }

    @Test
    void catalogueErrors() {
        // Catalogue number 9 does not exist, and object 4 has only an upper limit in band 1.
        String out = ote("instrument=spi", "catalogue=9", "eband=2", "dither=FVE", "exposure=1000");
        assertTrue(out.contains("No such catalogue object"), out);
        out = ote("instrument=spi", "catalogue=4", "eband=1", "dither=FVE", "exposure=1000");
        assertTrue(out.contains("Source has only an upper flux limit"), out);
        // Cyg X-1 has an upper limit of 5e-7 in band 3.
        out = ote("instrument=spi", "catalogue=2", "eband=3", "flux=1e-6", "dither=FVE", "exposure=1000");
        assertTrue(out.contains("Can't make catalogue source:"), out);
        assertFalse(out.contains("Results:"), out);
        out = ote("instrument=spi", "catalogue=2", "eband=3", "flux=1e-7", "dither=FVE", "exposure=1000");
        assertTrue(out.contains("S/N for SPI = "), out);
        // Band 4 is refused as a bad energy band.
        out = ote("instrument=spi", "catalogue=1", "eband=4", "dither=FVE", "exposure=1000");
        assertTrue(out.contains("Bad/silly energy band set."), out);
        Source source = new Source();
        // initSource returns 0 for a known object and -5 for the unknown number 9.
        assertEquals(0, source.initSource(1, 2, 1e-6f));
        assertEquals(-5, source.initSource(9, 2, 1e-6f));
    }

    @Test
    void brightSourceNearThePositionIsWarned() {
        // A position about 1.4 degrees from the Crab brings the catalogue warning, while RA 10,
        // Dec 10 finds no conflict.
        String out = ote("instrument=ibis", "emin=20", "emax=100", "flux=1e-3", "ra=85", "dec=22",
                "dither=FVE", "exposure=100");
        assertTrue(out.contains("WARNING: ISGRI Catalogue source 'Crab' at coordinates RA=83.633 Dec=22.0145"), out);
        out = ote("instrument=ibis", "emin=20", "emax=100", "flux=1e-3", "ra=10", "dec=10",
                "dither=FVE", "exposure=100");
        assertTrue(out.contains("No conflicting bright sources found"), out);
        BrightSource source = new BrightSource();
        source.setRA(14);
        source.setDec(20);
        // The angle from a source to its own position is 0.
        assertEquals(0f, source.getTheta(14, 20));
    }

    @Test
    void cgiGivesHtmlLineBreaks() {
        // A leading "cgi" argument turns the output into HTML, with headings, <BR> line ends and a
        // link.
        String out = ote("cgi", "instrument=spi", "emin=20", "emax=100", "flux=1e-3", "ra=85", "dec=22",
                "dither=FVE", "exposure=100");
        assertTrue(out.contains("<H3>\nResults:\n</H3>"), out);
        assertTrue(out.contains("<BR>"), out);
        assertTrue(out.contains("See <A HREF="), out);
    }

    @Test
    void badInputStopsWithItsMessage() {
        // Each bad input ends in one FATAL line naming the problem, followed by the general
        // parameter-problem message.
        String out = ote("instrument=ibis", "emin=abc", "emax=100", "flux=1e-3", "exposure=100");
        assertTrue(out.contains("FATAL: Bad Emin: abc"), out);
        assertTrue(out.contains("OTE has spotted an input parameter problem"), out);
        out = ote("instrument=ibis", "emin=100", "emax=20", "flux=1e-3", "exposure=100");
        assertTrue(out.contains("FATAL: Bad energy band: 100.0keV - 20.0keV."), out);
        out = ote("instrument=ibis", "emin=20", "emax=100", "flux=1e-3", "exposure=100", "signal=5");
        assertTrue(out.contains("FATAL: two calculations set"), out);
        out = ote("instrument=ibis", "emin=20", "line=511", "flux=1e-3", "exposure=100");
        assertTrue(out.contains("FATAL: Multiple energy definitions"), out);
        // Values that pass the character scan but are no number
        out = ote("instrument=ibis", "emin=+", "emax=100", "flux=1e-3", "exposure=100");
        assertTrue(out.contains("FATAL: Bad Emin: +"), out);
        out = ote("instrument=ibis", "emin=20", "emax=100", "flux=1e-3", "exposure=1e");
        assertTrue(out.contains("FATAL: Bad exposure: 1e"), out);
        // The expected text contains two spaces before "catalogue" and before "energy band", just
        // as the program prints it.
        out = ote("instrument=spi", "catalogue=", "eband=2", "exposure=100");
        assertTrue(out.contains("FATAL: Bad  catalogue number"), out);
        out = ote("instrument=spi", "catalogue=1", "eband=x", "exposure=100");
        assertTrue(out.contains("FATAL: Bad  energy band"), out);
        assertTrue(out.contains("OTE has spotted an input parameter problem"), out);
        // jemx is not an instrument this program knows, so it stops with "instrument not set" and
        // prints no results.
        out = ote("instrument=jemx", "emin=20", "emax=100", "flux=1e-3", "exposure=100");
        assertTrue(out.contains("FATAL: instrument not set"), out);
        assertFalse(out.contains("Results:"), out);
    }
}
