package esa.isoc.util.sky;

import java.util.Locale;

/**
 * A position on the sky: right ascension and declination in degrees.
 */
public class Position {

    private double ra;
    private double dec;

    public Position(double ra, double dec) {
        this.ra = ra;
        this.dec = dec;
    }

    public double getRa() {
        return ra;
    }

    public void setRa(double ra) {
        this.ra = ra;
    }

    public double getDec() {
        return dec;
    }

    public void setDec(double dec) {
        this.dec = dec;
    }

    /** The right ascension in decimal degrees, as text that Double reads. */
    public String getRaStr() {
        return Double.toString(ra);
    }

    /** The declination in decimal degrees, as text that Double reads. */
    public String getDecStr() {
        return Double.toString(dec);
    }

    /** The right ascension as HH:MM:SS.s. */
    public String getRaHMS() {
        return sexagesimal(ra / 15, "");
    }

    /** The declination as a signed Deg:MM:SS.s. */
    public String getDecDMS() {
        return sexagesimal(dec, "+");
    }

    /**
     * Rounds to tenths of seconds first, so that a second that rounds to 60.0 carries into the
     * minutes and a minute into the first field. The sign stands before the whole value.
     */
    private static String sexagesimal(double value, String plus) {
        long tenths = Math.round(Math.abs(value) * 36000);
        String sign = (value < 0 && tenths > 0) ? "-" : plus;
        return String.format(Locale.ROOT, "%s%02d:%02d:%04.1f", sign, tenths / 36000, tenths / 600 % 60,
                tenths % 600 / 10.0);
    }
}
