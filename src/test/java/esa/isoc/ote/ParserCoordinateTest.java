/*
 * Calls Parser.parseCommandLine directly with fixed arguments plus a given ra= and dec=, capturing
 * the printed output and keeping the parser so the tests can read its RA and dec fields. A status
 * of 0 means the arguments were accepted and -1 means a FATAL message was printed. RA in h:m:s
 * form is read as hours and multiplied by 15; Dec in d:m:s form is read as degrees.
 */
package esa.isoc.ote;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/**
 * The ra= and dec= arguments of the ote program, read through esa.isoc.util.Formatter.
 */
class ParserCoordinateTest {

    private Parser parser;
    private String output;

    /**
     * Only ra= and dec= change between calls, and each call makes a new parser, so the fields
     * always belong to the latest parse.
     */
    private int parse(String ra, String dec) {
        String[] args = {"instrument=ibis", "emin=20", "emax=100", "flux=1e-3", "exposure=100",
                         "ra=" + ra, "dec=" + dec};
        parser = new Parser();
        // A lambda cannot assign a local variable, so the status goes through a one-element array.
        final int[] status = new int[1];
        output = Console.run(() -> status[0] = parser.parseCommandLine(false, args.length, args));
        return status[0];
    }

    @Test
    void decimalDegreesAreKept() {
        assertEquals(0, parse("83.63", "22.01"));
        assertEquals(83.63f, parser.RA, 1e-4);
        assertEquals(22.01f, parser.dec, 1e-4);
    }

    @Test
    void sexagesimalIsHoursForRaAndDegreesForDec() {
        // 05:34:31.94 is 5 + 34/60 + 31.94/3600 = 5.5755 hours, times 15 = 83.633 degrees;
        // +22:00:52.2 is 22 + 52.2/3600 = 22.0145.
        assertEquals(0, parse("05:34:31.94", "+22:00:52.2"));
        assertEquals(83.633f, parser.RA, 1e-3);
        assertEquals(22.0145f, parser.dec, 1e-3);
        // RA "12:30" has no seconds: 12.5 hours × 15 = 187.5; -05:30:00 gives -5.5.
        assertEquals(0, parse("12:30", "-05:30:00"));
        assertEquals(187.5f, parser.RA, 1e-4);
        assertEquals(-5.5f, parser.dec, 1e-5);
    }

    @Test
    void signAppliesToTheWholeDeclination() {
        // The degree field is zero, so the minus sign must apply to the whole value; the result is
        // -0.5, not +0.5.
        assertEquals(0, parse("0", "-00:30:00"));
        assertEquals(-0.5f, parser.dec, 1e-5);
    }

    @Test
    void malformedValuesAreRefused() {
        // Refused: 60 minutes, four fields, text that is not a number, and a minus sign inside a
        // later field.
        assertEquals(-1, parse("05:60:00", "0"));
        assertTrue(output.contains("FATAL: malformed RA '05:60:00'"), output);
        assertEquals(-1, parse("0", "10:20:30:40"));
        assertTrue(output.contains("FATAL: malformed Dec"), output);
        assertEquals(-1, parse("abc", "0"));
        assertTrue(output.contains("FATAL: malformed RA 'abc'"), output);
        assertEquals(-1, parse("0", "-10:-5"));
        assertTrue(output.contains("FATAL: malformed Dec"), output);
    }

    @Test
    void decimalOutOfRangeIsLeftToTheRangeCheck() {
        // 400 and -91 are valid decimal numbers, so parsing accepts them and the range check
        // rejects them with its own message.
        assertEquals(-1, parse("400", "0"));
        assertTrue(output.contains("FATAL: bad value of RA. Use degrees?"), output);
        assertEquals(-1, parse("0", "-91"));
        assertTrue(output.contains("FATAL: bad value of Dec. Use degrees?"), output);
    }
}
