/*
 * Helper for the command-line tests: run points System.out and System.err at one shared buffer,
 * runs the code, puts the original streams back and returns everything that was printed. number
 * then reads the first number after a given text, so tests can check values in that output.
 */
package esa.isoc.ote;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

/**
 * Runs code with standard output and error captured together.
 */
public final class Console {

    /**
     * Only static helpers; no instances.
     */
    private Console() {
    }

    public static String run(Runnable code) {
        PrintStream out = System.out;
        PrintStream err = System.err;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        // Both streams share one auto-flushing stream, so lines from out and err stay in the order
        // they were written.
        PrintStream capture = new PrintStream(buffer, true);
        System.setOut(capture);
        System.setErr(capture);
        try {
            code.run();
        } finally {
            System.setOut(out);
            System.setErr(err);
        }
        return buffer.toString();
    }

    /**
     * The number that follows the first occurrence of prefix in text.
     */
    public static float number(String text, String prefix) {
        int at = text.indexOf(prefix);
        if (at < 0) {
            // The whole text goes into the error so a failing test shows what was printed.
            throw new AssertionError("'" + prefix + "' not in:\n" + text);
        }
        // Accepts an optional sign, digits, an optional fraction and an optional exponent, so
        // "1.00e2 kiloseconds" gives 100.0.
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[-+]?[0-9]*\\.?[0-9]+([eE][-+]?[0-9]+)?")
                .matcher(text.substring(at + prefix.length()));
        // lookingAt anchors the match at the start of the remainder; if no number is there, as in
        // "NA", group() throws IllegalStateException.
        m.lookingAt();
        return Float.parseFloat(m.group());
    }
}
