package esa.isoc.ote.reporter;

import java.io.PrintStream;

/**
 * Controller view class that streams response to print stream
 */
public class StreamReporter extends StringReporter {
    /**
     * This class never closes either stream; the caller owns them.
     */
    private PrintStream out;
    private PrintStream err;

    /**
     * Controller view class that streams response to printstreams
     * @param out PrintStream for result messages
     * @param err PrintStream for error messages
     */
    public StreamReporter(PrintStream out,PrintStream err) {
        // Results go to out; diagnostics and warnings go to err.
        this.out = out;
        this.err = err;
    }

    void outPrintln(String s) {
        out.println(s);
    }

    void errPrintln(String s) {
        err.println(s);
    }
}
