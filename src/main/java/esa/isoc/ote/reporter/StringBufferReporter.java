/*
 * Gathers every report line, errors included, in one buffer, each ending in a newline, so toString
 * returns the whole report so far.
 */
package esa.isoc.ote.reporter;

/**
 * generates StringBuffer when running.
 */
public abstract class StringBufferReporter implements Reporter {

    StringBuffer buffer = new StringBuffer();

    StringBufferReporter() {}

    void outPrintln(String s) {
        this.buffer.append(s);
        this.buffer.append('\n');
    }

    void errPrintln(String s) {
        outPrintln(s);
    }

    public String toString() {
        return buffer.toString();
    }
}
