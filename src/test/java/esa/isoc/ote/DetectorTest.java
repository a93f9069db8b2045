/*
 * Checks that Instrument loads each instrument's tables through Init and answers area, dead time,
 * sensitivity, width and off-axis queries. The methods return floats, with zero or a positive
 * value for success and negative codes for refused input. The tests check that the values are in
 * range and that the codes match the ones asserted here.
 */
package esa.isoc.ote;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/**
 * Detector and Instrument reading the shipped tables.
 */
class DetectorTest {

    /**
     * Init must return 0 so that the asserts after it run on an instrument whose tables are
     * loaded.
     */
    private static Instrument init(String name, String mode) {
        Instrument instrument = new Instrument();
        assertEquals(0f, instrument.Init(name, mode));
        return instrument;
    }

    @Test
    void detectorValuesFromEachInstrumentsTables() {
        // picsit is loaded in each of its three modes; isgri and spi take no mode.
        String[][] instruments = {{"isgri", null}, {"picsit", "HST"}, {"picsit", "PPM"}, {"picsit", "POL"},
                                  {"spi", null}};
        for (String[] i : instruments) {
            Instrument d = init(i[0], i[1]);
            // The test bands are low to 5×low and the test energy is 2×low, so 200–1000 and 400
            // keV for picsit, 30–150 and 60 keV for the others.
            float low = "picsit".equals(i[0]) ? 200 : 30;
            assertTrue(d.findArea(low, 5 * low) > 0, i[0]);
            assertTrue(d.findArea(2 * low) > 0, i[0]);
            // The two load calls return 0 on success, like Init.
            assertEquals(0f, d.loadDeadTime(), i[0]);
            assertEquals(0f, d.loadRates(), i[0]);
            // A dead-time fraction for 1e-3 must lie strictly between 0 and 1.
            float fraction = d.detDeadtime(1e-3f);
            assertTrue(fraction > 0 && fraction < 1, i[0]);
            assertTrue(d.sensitivity(true, low, 5 * low, false) > 0, i[0]);
            assertTrue(d.sensitivity(true, 2 * low, false) > 0, i[0]);
            assertTrue(d.findWidth(2 * low) > 0, i[0]);
            float dead = d.getTotalDeadtime();
            assertTrue(dead > 0 && dead < 1, i[0]);
        }
    }

    @Test
    void detectorErrorCodes() {
        Instrument isgri = init("isgri", null);
        // A single energy above the table gives -5005 and a reversed band gives -5001, while a
        // band from 2000 to 3000 keV gives an area of 0 rather than a code.
        assertEquals(-5005f, isgri.findArea(5000f));
        assertEquals(-5001f, isgri.findArea(100f, 50f));
        assertEquals(0f, isgri.findArea(2000f, 3000f));
        assertEquals(-5023f, isgri.detDeadtime(0f));
        assertTrue(isgri.findWidth(100f) > 0);
        assertEquals(-5035f, isgri.findWidth(5000f));
        // An unknown instrument gives -5030, and an unknown picsit mode gives -1.
        assertEquals(-5030f, new Instrument().Init("xmm", null));
        assertEquals(-1f, new Instrument().Init("picsit", "XYZ"));
    }

    @Test
    void offAxisLossFollowsThePattern() {
        Instrument isgri = init("isgri", null);
        // For isgri the pattern name is matched regardless of case, and PNT and HEX keep the full
        // value of 1.
        assertEquals(1f, isgri.offAxis(true, "PNT"), 1e-6);
        assertEquals(1f, isgri.offAxis(true, "hex"), 1e-5);
        // 21 of the 25 points lie within 4.5 degrees (loss 1), the 4 corners at 5.7 degrees (0.9).
        assertEquals(0.84f + 4 * 0.04f * 0.9f, isgri.offAxis(true, "FVE"), 1e-5);
        assertEquals(-5043f, isgri.offAxis(true, "XYZ"));
        // For spi "fve" gives 0.8374, and "Hex" gives -5090.
        Instrument spi = init("spi", null);
        assertEquals(0.8374f, spi.offAxis(true, "fve"));
        assertEquals(-5090f, spi.offAxis(true, "Hex"));
    }

    @Test
    void sensitivityRules() {
        Instrument isgri = init("isgri", null);
        // A reversed band gives -5051, and a band above the table gives -5056.
        assertEquals(-5051f, isgri.sensitivity(true, 100, 50, false));
        assertEquals(-5056f, isgri.sensitivity(true, 2000, 3000, false));
        // A band inside one table bin takes the mean of its two ends, 30 and 40 keV.
        assertEquals((7.0e-7f + 5.5e-7f) / 2 * 1000 / 3, isgri.sensitivity(true, 32, 38, false), 1e-9);
        // A repeated call gives the same mean, here of the 30, 40 and 60 keV points.
        float mean = (7.0e-7f + 5.5e-7f + 5.0e-7f) / 3 * 1000 / 3;
        // The expected value works out to about 1.94e-4 (17.5e-7 / 3 × 1000 / 3).
        assertEquals(mean, isgri.sensitivity(true, 25, 70, false), 1e-9);
        assertEquals(mean, isgri.sensitivity(true, 25, 70, false), 1e-9);
        // A single energy of 9000 keV is past the spi table and gives the same -5056.
        assertEquals(-5056f, init("spi", null).sensitivity(true, 9000, false));
        // The continuum correction for 20–100 keV is 0.375; the reversed band gives -5080.
        assertEquals(0.375f, isgri.continuumCorrection(20, 100), 1e-6);
        assertEquals(-5080f, isgri.continuumCorrection(100, 20));
    }

    @Test
    void bandReachingTheTopOfTheTableTakesEachPointOnce() {
        Instrument isgri = init("isgri", null);
        // The table's last two points: 700 keV 1.2e-5 and 1000 keV 2.0e-5.
        assertEquals((1.2e-5f + 2.0e-5f) / 2 * 1000 / 3, isgri.sensitivity(true, 700, 1000, false), 1e-7);
        // A band inside that last bin takes the mean of its two ends.
        assertEquals((1.2e-5f + 2.0e-5f) / 2 * 1000 / 3, isgri.sensitivity(true, 800, 900, false), 1e-7);
    }
}
