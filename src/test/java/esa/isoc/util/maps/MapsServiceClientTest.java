package esa.isoc.util.maps;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.Locale;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import esa.isoc.util.maps.MapsServiceClient.ExposureInstruments;

/**
 * MapsServiceClient with the core.properties templates, against the stand-in of stubs/.
 */
class MapsServiceClientTest {

    private static Process stub;
    private static Locale locale = Locale.getDefault();

    @BeforeAll
    static void startStub() throws Exception {
        // A locale with a decimal comma, set before the client's formats are made
        Locale.setDefault(Locale.GERMANY);
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        stub = new ProcessBuilder(java, "stubs/MapsServiceStub.java").redirectErrorStream(true).start();
        String line = new BufferedReader(new InputStreamReader(stub.getInputStream())).readLine();
        assertEquals("Maps service stand-in listening on port 8099", line);
    }

    @AfterAll
    static void stopStub() {
        stub.destroy();
        Locale.setDefault(locale);
    }

    private final MapsServiceClient client = MapsServiceClient.getInstance();

    @Test
    void visibilityWithAndWithoutDates() throws Exception {
        double year = client.getVisibility(83.63, 22.01);
        assertTrue(year > 0 && year < 365 * 86.4, "" + year);
        // In March the Sun stands about 80 degrees from the Crab, within the allowed range.
        assertEquals(31 * 86.4, client.getVisibility(83.63, 22.01, "2027-03-01", "2027-04-01"), 1e-6);
        // In June the Sun is next to it.
        assertEquals(0.0, client.getVisibility(83.63, 22.01, "2027-06-10", "2027-06-20"), 1e-6);
        assertNotEquals(year, client.getVisibility(266.4, -29.0));
    }

    @Test
    void exposureSumsThePointingsInTheFieldOfView() throws Exception {
        ExposureInstruments crab = client.getExposure(83.63, 22.01);
        assertEquals(200000.0, crab.ibis, 1e-6);
        assertEquals(190000.0, crab.spi, 1e-6);
        ExposureInstruments centre = client.getExposure(266.4, -29.0);
        assertEquals(260000.0, centre.ibis, 1e-6);
        assertEquals(0.0, client.getExposure(180.0, 60.0).ibis, 1e-6);
    }

    @Test
    void expectedExposureLeavesOutTheSameProposal() throws Exception {
        // 1020001 itself and 1050001, the same proposal under another third character, are left
        // out; 1020002 counts.
        ExposureInstruments own = client.getExpectedExposure(83.63, 22.01, "1020001");
        assertEquals(30.0, own.ibis, 1e-6);
        assertEquals(30.0, own.spi, 1e-6);
        assertEquals(200.0, client.getExpectedExposure(83.63, 22.01, "1029999").ibis, 1e-6);
        ExposureInstruments cycle4 = client.getExpectedExposure(83.63, 22.01, "1040001");
        assertEquals(-1.0, cycle4.ibis, 1e-6);
        assertEquals(-1.0, cycle4.spi, 1e-6);
    }
}
