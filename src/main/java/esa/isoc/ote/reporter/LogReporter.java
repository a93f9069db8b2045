/*
 * Routes plain-text report output lines to the log at info level and error lines at error level.
 */
package esa.isoc.ote.reporter;

import org.apache.commons.logging.Log;

public class LogReporter extends StringReporter {
    private Log log;

    public LogReporter(Log log) {
        this.log = log;
    }

    void outPrintln(String s) {
        log.info(s);
    }

    void errPrintln(String s) {
        log.error(s);
    }
}
