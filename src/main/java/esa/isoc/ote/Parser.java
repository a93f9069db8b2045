/*
 * Reads an observation request given as keyword=value strings into public fields, then checks that
 * the values fit together and fills in defaults, returning 0 when the request is usable.
 * parseCommandLine makes one pass over the arguments and tests each one against every keyword.
 * Numeric values pass a character scan and then a Float parse through parseNumber, while ra and
 * dec text goes to a Formatter. A second phase cross-checks per-call set-flags, rejects
 * conflicting energy or calculation choices and fills in mode, dithering and position defaults.
 * The cgi field, switched on during the pass, adds HTML line breaks and toOutput escaping to later
 * output, while gui suppresses most messages.
 */
package esa.isoc.ote;

import esa.isoc.util.Formatter;

import java.text.ParseException;

/**
 * Callers read the public fields after parseCommandLine returns 0. Nothing resets these fields
 * between calls, so a second call on the same instance starts from whatever the first call left.
 * For example, catalogueSource and cgi are only ever set to true.
 */
public class Parser
{

    // Command variables
    public int band;
    /**
     * Stays at -1 unless a catalogue argument is parsed. The value is the float parse of the text
     * cast to int, so a value of .5 gives 0.
     */
    public int catalogueNumber;
    /**
     * Starts at -100, outside the accepted range of -90 to 90. It stays there when a catalogue is
     * given without a dec argument, because the position checks run only when no catalogue is
     * given.
     */
    public float dec;
    /**
     * Holds the last instrument value given, whatever its text. The checks after the loop read it
     * only when some instrument argument named ibis or spi.
     */
    public String detectorName;
    /**
     * FVE is filled in after the loop when no dither argument named PNT, HEX or FVE.
     */
    public String ditheringName;
    /**
     * Energies are in keV, as the messages report them. eMin and eMax stay 0 when a catalogue band
     * or a line gives the energy, and are not range-checked in that case.
     */
    public float eMax;
    public float eMin;
    /**
     * Set only by line=, which also raises lineEmission. The checks after the loop look at
     * lineEmission, not at this value.
     */
    public float lineEnergy;
    /**
     * Holds the mode text as given. spi forces it to null, and ibis with no mode argument gets
     * HST. An unaccepted mode name never reaches the checks, because it ends the parse as an
     * invalid argument.
     */
    public String modeName;
    /**
     * Holds -100 until an ra argument is seen. ra= with no value sets it to 0, and the checks also
     * set it to 0 when no catalogue and no ra value are given.
     */
    public float RA;
    /**
     * Must be above 0 when given, and stays 0 when only a catalogue is given.
     */
    public float srcFlux;
    /**
     * Stored as given, without scaling, and must be above 0 when signal is the quantity given.
     */
    public float signal;
    /**
     * Holds the exposure= value multiplied by 1000, so exposure=2.5 stores 2500.
     */
    public float exposure;
    /**
     * Reset to 0 after parsing if it was given as 0 or less.
     */
    public float lineWidth;
    /**
     * exposure and signal set this pair in opposite ways, so the later of the two arguments
     * decides them. Giving both is rejected in the checks after the loop.
     */
    public boolean calcSignal;
    public boolean calcExposure;
    /**
     * Raised by a valid catalogue argument. Unlike the local catalogueSet, it is never cleared.
     */
    public boolean catalogueSource;
    /**
     * True only when both flux and catalogue are given, which means the given flux takes the place
     * of the catalogue flux.
     */
    public boolean catalogueSourceFlux;
    /**
     * Once an argument starting with cg is read, this stays true. From then on it adds <BR> lines
     * and HTML escaping to printed output.
     */
    public boolean cgi;
    /**
     * Raised by any argument whose first two letters are pg, in either case.
     */
    public boolean pgt;
    public boolean lineEmission;
    /**
     * Cleared again in the checks when the width is zero or negative.
     */
    public boolean lineWidthSet;

    /**
     * Turns ra and dec text into angles. The parser catches ParseException and
     * NumberFormatException from it and returns -1.
     */
    private Formatter formatRaDec;

    /**
     * The -1 and -100 starting values lie outside every range the checks accept. The booleans
     * start false and the string fields start null.
     */
    public Parser()
    {
        band = -1;
        catalogueNumber = -1;
        dec = -100.f;
        detectorName = null;
        ditheringName = null;
        eMax = 0;
        eMin = 0;
        lineEnergy = 0;
        modeName = null;
        RA = -100.f;
        srcFlux = 0;
        signal = 0;
        exposure = 0;
        lineWidth = 0;
        calcSignal = false;
        calcExposure = false;
        catalogueSource = false;
        catalogueSourceFlux = false;
        cgi = false;
        pgt = false;
        lineEmission = false;
        lineWidthSet = false;
        formatRaDec = new Formatter();
    }

    /**
     * Parses a value that passed the character scan. What Float still refuses, such as a lone
     * sign or 1e, prints message (unless gui) and gives null, so the caller can return -1.
     */
    private Float parseNumber(boolean gui, String text, String message)
    {
        try {
            // new Float rejects text the scan lets through, such as a sign with no digits, an
            // exponent with no digits, or a point after the exponent as in 1e2.5.
            return new Float(text);
        } catch (NumberFormatException e) {
            if (!gui) {
                System.out.println(message);
            }
            // The break is printed even in gui mode, where the message itself is not.
            if (cgi) {
                System.out.println("<BR>");
            }
            return null;
        }
    }

    /**
     * Escapes the five HTML-special characters only when cgi is on. Null and non-cgi text come
     * back unchanged. Example: a<b&c becomes a&lt;b&amp;c. cgi is switched on while arguments are
     * read, so messages about arguments that come before the cgi argument are not escaped.
     */
    private String toOutput(String text)
    {
        // Escaping follows the cgi field at the moment of the call.
        if (!cgi || text == null) {
            return text;
        }
        // The capacity is the unescaped length. The builder grows as needed, since each entity
        // adds up to five extra characters.
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char ch = text.charAt(i);
            switch (ch) {
                // & goes through its own case like any other character, so text that already holds
                // &lt; becomes &amp;lt;.
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                default: sb.append(ch);
            }
        }
        return sb.toString();
    }

    /**
     * Parses the first NCmnd entries of Cmnd, so NCmnd must not exceed Cmnd.length and those
     * entries must not be null. Returns 0 when every argument is known and the combination passes
     * the checks. It returns -1001 for an empty emin value, -1002 for an emin whose first
     * character cannot start a number, and -1 for every other failure. Fields written before a
     * failure keep their new values.
     */
    public int parseCommandLine( boolean gui, int NCmnd, String Cmnd[] )
    {

        // Flags for checks on input params.
        boolean detectorSet = false;
        boolean modeSet = false;
        boolean eMinSet = false;
        boolean eMaxSet = false;
        boolean RASet = false;
        boolean decSet = false;
        boolean ditherSet = false;
        boolean srcFluxSet = false;
        boolean exposureSet = false;
        boolean signalSet = false;
        boolean catalogueSet = false;
        boolean bandSet = false;

        // Misc variables for number parsing.
        boolean decimalPlace = false;
        boolean character = false;

        // Miscellaneous variables
        boolean matchFound = false;
        String badString = null;
        String tempString = null;
        String Break = "<BR>";

    /* ---------------------------------------------------------------------------
    ---------    Parse the command line and ensure correct syntax exists  --------
    ---------------------------------------------------------------------------*/

        for (int ii = 0; ii < NCmnd; ii++) {

            matchFound = false;

            // Check on CGI output
            if (Cmnd[ii].regionMatches(true, 0, "cgi", 0, 2)) {
                cgi = true;
                matchFound = true;
            }

            // Check on pgt flag
            if (Cmnd[ii].regionMatches(true, 0, "pgt", 0, 2)) {
                pgt = true;
                matchFound = true;
            }

            // The prefix test covers the ten letters of instrument and ignores the eleventh
            // character, which substring(11) skips. The value itself must be lower-case ibis or
            // spi.
            if (Cmnd[ii].regionMatches(true, 0, "instrument=", 0, 10)) {
                matchFound = true;
                detectorName = Cmnd[ii].substring(11);

                // An unknown instrument still counts as a recognised argument and leaves
                // detectorSet as it was. With no valid instrument at all, the check after the loop
                // reports instrument not set.
                if (detectorName.equals("ibis") || detectorName.equals("spi")) {
                    detectorSet = true;
                }

            }

            // Check on mode: STD, POL, PPM or HST
            if (Cmnd[ii].regionMatches(true, 0, "mode=", 0, 4)) {
                modeName = Cmnd[ii].substring(5);
                // Unlike instrument, matchFound is raised only for one of the four upper-case
                // names. So mode=std, or any other value, ends the parse as an invalid argument.
                if (modeName.equals("STD")
                        || modeName.equals("POL")
                        || modeName.equals("PPM")
                        || modeName.equals("HST")) {

                    modeSet = true;
                    matchFound = true;
                }

            }

            // Emin errors have their own codes: -1001 for an empty value and -1002 for a bad first
            // character. Its later failures, and every other keyword, return -1.
            if (Cmnd[ii].regionMatches(true, 0, "emin=", 0, 4)) {

                // The scan state would otherwise carry over from the previous numeric keyword in
                // the same call.
                decimalPlace = false;
                character = false;

                tempString = Cmnd[ii].substring(5);
                // Returning here for an empty value also keeps charAt(0) below from running on an
                // empty string.
                if (tempString.length() == 0) {
                    if (!gui) {
                        System.out.println("No emin set!");
                    }
                    if (cgi) {
                        System.out.println(Break);
                    }
                    return (-1001);
                }

                // A value may start only with a digit, a point or a sign. A sign is allowed here
                // because the loop below accepts a sign only after an exponent letter.
                char c = tempString.charAt(0);
                String s = "" + c;
                if (!(Character.isDigit(c))
                        && !(s.equals("."))
                        && !(s.equals("-"))
                        && !(s.equals("+"))) {

                    if (!gui) {
                        System.out.println("FATAL: Bad Emin: " + toOutput(tempString));
                        if (cgi) {
                            System.out.println(Break);
                        }
                    }
                    return (-1002);
                }

                // A leading point counts toward the one-point limit, so .5.5 fails at its second
                // point.
                if (s.equals(".")) {
                    decimalPlace = true;
                }

                // The loop checks characters from index 1 on, and digits pass without touching the
                // state. Example: 1.5e-3 passes as 1, then a point (decimalPlace), then 5, then e
                // (character), then a minus allowed after e, then 3. Float then gives 0.0015.
                for (int jj = 1; jj < tempString.length(); jj++) {

                    c = tempString.charAt(jj);

                    if (!Character.isDigit(c)) {
                        s = "" + c;
                        // Letters other than e and E, spaces and commas fail here, so values such
                        // as 20keV or 1,5 are rejected before Float sees them.
                        if (!(s.equals(".")) && !(s.equals("E")) && !(s.equals("-")) && !(s.equals("+")) && !(s.equals("e"))) {
                            if (!gui) {
                                System.out.println("FATAL: character in Emin:(" + toOutput(tempString) + ")");
                                if (cgi) {
                                    System.out.println(Break);
                                }
                            }
                            return (-1);
                        } else {
                            // Case 2.  There's more than one thing: xxx.xEY
                            //          xxx.xeY
                            //          xxx.x-Y
                            //          xxx.x+Y
                            if ((s.equals("+") || s.equals("-")) && !character) {
                                if (!gui) {
                                    System.out.println("FATAL: Bad Emin: " + toOutput(tempString));
                                    if (cgi) {
                                        System.out.println(Break);
                                    }
                                }
                                return (-1);
                            }
                            // A second point anywhere fails. A single point after the exponent, as
                            // in 1e2.5, passes this check and is caught by Float in parseNumber.
                            if (s.equals(".") && decimalPlace) {
                                if (!gui) {
                                    System.out.println("FATAL: Bad Emin: " + toOutput(tempString));
                                    if (cgi) {
                                        System.out.println(Break);
                                    }
                                }
                                return (-1);
                            } else if (s.equals(".")) {
                                decimalPlace = true;
                            }
                            // Only one exponent letter is allowed, so 1e2e3 fails here.
                            if ((s.equals("e") || s.equals("E")) && character) {
                                if (!gui) {
                                    System.out.println("FATAL: Bad Emin: " + toOutput(tempString));
                                }
                                if (cgi) {
                                    System.out.println(Break);
                                }
                                return (-1);
                            } else if (s.equals("e") || s.equals("E")) {
                                character = true;
                            }
                        }
                    }
                }
                // Reached only after the character scan above has passed; what the scan lets
                // through but Float refuses, such as a lone sign or 1e, is a bad Emin as well.
                Float number = parseNumber(gui, tempString, "FATAL: Bad Emin: " + toOutput(tempString));
                if (number == null) {
                    return (-1);
                }
                // eMin is written only after the whole value is accepted. The range checks against
                // 0 and 200000 keV come after the loop.
                eMin = number.floatValue();
                eMinSet = true;
                matchFound = true;
            }

            // The flux value goes through the same character scan and Float parse as emin, but
            // every failure returns -1.
            if (Cmnd[ii].regionMatches(true, 0, "flux=", 0, 4)) {

                decimalPlace = false;
                character = false;

                tempString = Cmnd[ii].substring(5);
                if (tempString.length() == 0) {
                    if (!gui) {
                        System.out.println("No flux set!");
                    }
                    if (cgi) {
                        System.out.println(Break);
                    }
                    return (-1);
                }

                char c = tempString.charAt(0);

                if (tempString.length() == 0) {
                    if (!gui) {
                        System.out.println("No flux set!");
                    }
                    if (cgi) {
                        System.out.println(Break);
                    }
                    return (-1);
                }

                String s = "" + c;
                if (!Character.isDigit(c)
                        && !(s.equals("."))
                        && !(s.equals("-"))
                        && !(s.equals("+"))) {

                    if (!gui) {
                        System.out.println("FATAL: Bad flux: " + toOutput(tempString) + " ");
                        if (cgi) {
                            System.out.println(Break);
                        }
                    }
                    return (-1);
                }

                if (s.equals(".")) {
                    decimalPlace = true;
                }

                // Example: 2.5e-11 passes, with its minus accepted because the e came first.
                for (int jj = 1; jj < tempString.length(); jj++) {

                    c = tempString.charAt(jj);

                    if (!Character.isDigit(c)) {
                        s = "" + c;
                        if (!(s.equals(".")) && !(s.equals("-")) && !(s.equals("+")) && !(s.equals("E")) && !(s.equals("e"))) {
                            if (!gui) {
                                System.out.println("FATAL: Bad character in flux:(" + toOutput(tempString) + ")");
                            }
                            if (cgi) {
                                System.out.println(Break);
                            }
                            return (-1);
                        } else {
                            // Case 2.  There's more than one thing: xxxE-Y
                            //                                       xxxE+Y
                            if ((s.equals("+") || s.equals("-")) && !character) {
                                if (!gui) {
                                    System.out.println("FATAL: Bad emin: " + toOutput(tempString));
                                    if (cgi) {
                                        System.out.println(Break);
                                    }
                                }
                                return (-1);
                            }
                            // If there are two decimal points, then exit NOW
                            if (s.equals(".") && decimalPlace) {
                                if (!gui) {
                                    System.out.println("FATAL: Bad flux: " + toOutput(tempString));
                                }
                                if (cgi) {
                                    System.out.println(Break);
                                }
                                return (-1);
                            } else if (s.equals(".")) {
                                decimalPlace = true;
                            }
                            if ((s.equals("e") || s.equals("E")) && character) {
                                if (!gui) {
                                    System.out.println("FATAL: Bad exposure: " + toOutput(tempString));
                                }
                                if (cgi) {
                                    System.out.println(Break);
                                }
                                return (-1);
                            } else if (s.equals("e") || s.equals("E")) {
                                character = true;
                            }
                        }
                    }
                }
                Float number = parseNumber(gui, tempString, "FATAL: Bad flux: " + toOutput(tempString));
                if (number == null) {
                    return (-1);
                }
                // A zero or negative flux is accepted here. The checks after the loop reject it,
                // since a flux that was given must be above 0.
                srcFlux = number.floatValue();
                srcFluxSet = true;
                matchFound = true;
            }

            // Parsed the same way as emin. Unless a catalogue or line is used, the value must
            // later lie above 0, be at most 200000 and be above eMin.
            if (Cmnd[ii].regionMatches(true, 0, "emax=", 0, 4)) {

                decimalPlace = false;
                character = false;

                tempString = Cmnd[ii].substring(5);
                if (tempString.length() == 0) {
                    if (!gui) {
                        System.out.println("No emax set!");
                    }
                    if (cgi) {
                        System.out.println(Break);
                    }
                    return (-1);
                }

                char c = tempString.charAt(0);
                String s = "" + c;
                if (!Character.isDigit(c)
                        && !(s.equals("."))
                        && !(s.equals("-"))
                        && !(s.equals("+"))) {

                    if (!gui) {
                        System.out.println("FATAL: Bad emax: " + toOutput(tempString) + " ");
                    }
                    if (cgi) {
                        System.out.println(Break);
                    }
                    return (-1);
                }

                if (s.equals(".")) {
                    decimalPlace = true;
                }

                // Example: -5 passes both the scan and Float, and then fails the emax range check
                // after the loop.
                for (int jj = 1; jj < tempString.length(); jj++) {

                    c = tempString.charAt(jj);

                    if (!Character.isDigit(c)) {
                        s = "" + c;
                        if (!(s.equals(".")) && !(s.equals("-")) && !(s.equals("+")) && !(s.equals("E")) && !(s.equals("e"))) {
                            if (!gui) {
                                System.out.println("FATAL: Bad character in emax:(" + toOutput(tempString) + ")");
                            }
                            if (cgi) {
                                System.out.println(Break);
                            }
                            return (-1);
                        } else {
                            // Case 2.  There's more than one thing: xxxE-Y
                            //                                       xxxE+Y
                            if ((s.equals("+") || s.equals("-")) && !character) {
                                if (!gui) {
                                    System.out.println("FATAL: Bad emin: " + toOutput(tempString));
                                    if (cgi) {
                                        System.out.println(Break);
                                    }
                                }
                                return (-1);
                            }

                            // If there are two decimal points, then exit NOW
                            if (s.equals(".") && decimalPlace) {
                                if (!gui) {
                                    System.out.println("FATAL: Bad emax: " + toOutput(tempString));
                                }
                                if (cgi) {
                                    System.out.println(Break);
                                }
                                return (-1);
                            } else if (s.equals(".")) {
                                decimalPlace = true;
                            }
                            if ((s.equals("e") || s.equals("E")) && character) {
                                if (!gui) {
                                    System.out.println("FATAL: Bad exposure: " + toOutput(tempString));
                                }
                                if (cgi) {
                                    System.out.println(Break);
                                }
                                return (-1);
                            } else if (s.equals("e") || s.equals("E")) {
                                character = true;
                            }
                        }
                    }
                }
                Float number = parseNumber(gui, tempString, "FATAL: Bad emax: " + toOutput(tempString));
                if (number == null) {
                    return (-1);
                }
                eMax = number.floatValue();
                eMaxSet = true;
                matchFound = true;
            }

            // Only the letters ra are compared, so any argument starting with ra in either case
            // reaches this branch. The value starts at the fourth character, so RA=12 gives 12.
            if (Cmnd[ii].regionMatches(true, 0, "ra=", 0, 2)) {

                decimalPlace = false;
                character = false;


                tempString = Cmnd[ii].substring(3);

                matchFound = true;

                // RA and RASet are reset before parsing, so a later ra argument replaces an
                // earlier one. An empty ra= undoes a previous value, leaving RA at 0 and RASet
                // false.
                RASet = false;
                RA = 0;

                // An empty value is accepted without parsing, and the position checks after the
                // loop then treat RA as not given.
                if (tempString.length() > 0) {
                    try {
                        // The Formatter result is narrowed to float.
                        RA = (float) formatRaDec.parseRaString(tempString);
                        RASet = true;

                    } catch (ParseException e) {
                        // The ra and dec error messages print even when gui is set, and under cgi
                        // the exception text is escaped along with the value.
                        RASet = false;
                        System.out.println("FATAL: malformed RA '" + toOutput(tempString) + "': " + toOutput(String.valueOf(e)));
                        return (-1);
                    } catch (NumberFormatException e) {
                        RASet = false;
                        System.out.println("FATAL: malformed RA '" + toOutput(tempString) + "': " + toOutput(String.valueOf(e)));
                        return (-1);
                    }
                }

            }

            // dec is handled the same way as ra: reset, then parsed through the Formatter when a
            // value is present. Its range of -90 to 90 is checked after the loop.
            if (Cmnd[ii].regionMatches(true, 0, "dec=", 0, 3)) {

                decimalPlace = false;
                character = false;


                tempString = Cmnd[ii].substring(4);

                decSet = false;
                dec = 0;

                matchFound = true;

                if (tempString.length() > 0) {
                    try {
                        dec = (float) formatRaDec.parseDecString(tempString);
                        decSet = true;

                    } catch (ParseException e) {
                        RASet = false;
                        System.out.println("FATAL: malformed Dec '" + toOutput(tempString) + "': " + toOutput(String.valueOf(e)));
                        return (-1);
                    } catch (NumberFormatException e) {
                        RASet = false;
                        System.out.println("FATAL: malformed Dec '" + toOutput(tempString) + "': " + toOutput(String.valueOf(e)));
                        return (-1);
                    }
                }

            }

            if (Cmnd[ii].regionMatches(true, 0, "dither=", 0, 6)) {
                ditheringName = Cmnd[ii].substring(7);
                matchFound = true;

                // An empty dither value is fatal.
                if (ditheringName.length() == 0) {
                    if (!gui) {
                        System.out.println("Dithering not set!");
                    }
                    if (cgi) {
                        System.out.println(Break);
                    }
                    return (-1);
                }
                // An unknown name such as XYZ still counts as a recognised argument. After the
                // loop it is replaced by FVE with a warning, because ditherSet stays false.
                if (ditheringName.equals("PNT")
                        || ditheringName.equals("HEX")
                        || ditheringName.equals("FVE")) {

                    ditherSet = true;
                }

            }

            // Compares the eight letters of exposure and takes the value from the tenth character
            // onward.
            if (Cmnd[ii].regionMatches(true, 0, "exposure=", 0, 8)) {

                decimalPlace = false;
                character = false;

                tempString = Cmnd[ii].substring(9);
                if (tempString.length() == 0) {
                    if (!gui) {
                        System.out.println("No exposure set!");
                    }
                    if (cgi) {
                        System.out.println(Break);
                    }
                    return (-1);
                }

                char c = tempString.charAt(0);
                String s = "" + c;
                if (!Character.isDigit(c)
                        && !(s.equals("."))
                        && !(s.equals("-"))
                        && !(s.equals("+"))) {

                    if (!gui) {
                        System.out.println("FATAL: Bad exposure: " + toOutput(tempString) + " ");
                    }
                    if (cgi) {
                        System.out.println(Break);
                    }
                    return (-1);
                }

                if (s.equals(".")) {
                    decimalPlace = true;
                }

                // Uses the same scan as emin. For example, 1.2e3 passes and stores 1200000 after
                // scaling.
                for (int jj = 1; jj < tempString.length(); jj++) {

                    c = tempString.charAt(jj);

                    if (!Character.isDigit(c)) {
                        s = "" + c;
                        if (!(s.equals(".")) && !(s.equals("-")) && !(s.equals("+")) && !(s.equals("E")) && !(s.equals("e"))) {
                            if (!gui) {
                                System.out.println("FATAL: Bad character in exposure: (" + toOutput(tempString) + ")");
                            }
                            if (cgi) {
                                System.out.println(Break);
                            }
                            return (-1);
                        } else {
                            // Case 2.  There's more than one thing: xxx.xEY
                            //          xxx.xeY
                            //          xxx.x-Y
                            //          xxx.x+Y
                            if ((s.equals("+") || s.equals("-")) && !character) {
                                if (!gui) {
                                    System.out.println("FATAL: Bad exposure: " + toOutput(tempString));
                                    if (cgi) {
                                        System.out.println(Break);
                                    }
                                }
                                return (-1);
                            }
                            if (s.equals(".") && decimalPlace) {
                                if (!gui) {
                                    System.out.println("FATAL: Bad exposure: " + toOutput(tempString));
                                }
                                if (cgi) {
                                    System.out.println(Break);
                                }
                                return (-1);
                            } else if (s.equals(".")) {
                                decimalPlace = true;
                            }
                            if ((s.equals("e") || s.equals("E")) && character) {
                                if (!gui) {
                                    System.out.println("FATAL: Bad exposure: " + toOutput(tempString));
                                }
                                if (cgi) {
                                    System.out.println(Break);
                                }
                                return (-1);
                            } else if (s.equals("e") || s.equals("E")) {
                                character = true;
                            }
                        }
                    }
                }
                // set exposure in seconds
                Float number = parseNumber(gui, tempString, "FATAL: Bad exposure: " + toOutput(tempString));
                if (number == null) {
                    return (-1);
                }
                exposure = number.floatValue();
                // Because the value is scaled here, the check after the loop sees the scaled
                // number. exposure=-1 is reported there as -1000.0.
                exposure = exposure * 1000.f;
                exposureSet = true;
                // An exposure means the signal is to be computed, so the pair of calc flags flips.
                // A later signal argument flips them back.
                calcExposure = false;
                calcSignal = true;
                matchFound = true;
            }

            // Parsed with the same scan as exposure, but the value is stored without scaling.
            if (Cmnd[ii].regionMatches(true, 0, "signal=", 0, 6)) {

                decimalPlace = false;
                character = false;
                tempString = Cmnd[ii].substring(7);
                if (tempString.length() == 0) {
                    if (!gui) {
                        System.out.println("No signal set!");
                    }
                    if (cgi) {
                        System.out.println(Break);
                    }
                    return (-1);
                }

                char c = tempString.charAt(0);
                String s = "" + c;
                if (!Character.isDigit(c)
                        && !(s.equals("."))
                        && !(s.equals("-"))
                        && !(s.equals("+"))) {

                    if (!gui) {
                        System.out.println("FATAL: Bad signal: " + toOutput(tempString) + " ");
                    }
                    if (cgi) {
                        System.out.println(Break);
                    }
                    return (-1);
                }

                if (s.equals(".")) {
                    decimalPlace = true;
                }

                for (int jj = 1; jj < tempString.length(); jj++) {

                    c = tempString.charAt(jj);

                    if (!Character.isDigit(c)) {
                        s = "" + c;
                        if (!(s.equals(".")) && !(s.equals("-")) && !(s.equals("+")) && !(s.equals("E")) && !(s.equals("e"))) {
                            if (!gui) {
                                System.out.println("FATAL: Bad character in signal: (" + toOutput(tempString) + ")");
                            }
                            if (cgi) {
                                System.out.println(Break);
                            }
                            return (-1);
                        } else {
                            // Case 2.  There's more than one thing: xxx.xEY
                            //          xxx.xeY
                            //          xxx.x-Y
                            //          xxx.x+Y
                            if ((s.equals("+") || s.equals("-")) && !character) {
                                if (!gui) {
                                    System.out.println("FATAL: Bad emin: " + toOutput(tempString));
                                    if (cgi) {
                                        System.out.println(Break);
                                    }
                                }
                                return (-1);
                            }
                            if (s.equals(".") && decimalPlace) {
                                if (!gui) {
                                    System.out.println("FATAL: Bad signal: " + toOutput(tempString));
                                }
                                if (cgi) {
                                    System.out.println(Break);
                                }
                                return (-1);
                            } else if (s.equals(".")) {
                                decimalPlace = true;
                            }
                            if ((s.equals("e") || s.equals("E")) && character) {
                                if (!gui) {
                                    System.out.println("FATAL: Bad exposure: " + toOutput(tempString));
                                }
                                if (cgi) {
                                    System.out.println(Break);
                                }
                                return (-1);
                            } else if (s.equals("e") || s.equals("E")) {
                                character = true;
                            }
                        }
                    }
                }
                Float number = parseNumber(gui, tempString, "FATAL: Bad signal: " + toOutput(tempString));
                if (number == null) {
                    return (-1);
                }
                signal = number.floatValue();
                signalSet = true;
                // A signal means the exposure is to be computed. Giving both signal and exposure
                // is fatal after the loop, whatever these flags say.
                calcSignal = false;
                calcExposure = true;
                matchFound = true;
            }

            // The catalogue value must be written in digits, but the scan starts at index 1, so
            // the first character is left to Float. Thus -12 and +12 pass, x12 fails in
            // parseNumber, and an empty value fails there too because Float rejects the empty
            // string.
            if (Cmnd[ii].regionMatches(true, 0, "catalogue=", 0, 9)) {

                tempString = Cmnd[ii].substring(10);
                for (int jj = 1; jj < tempString.length(); jj++) {
                    // just test.  Will do test after to make sure all is ok.
                    char c = tempString.charAt(jj);

                    if (!Character.isDigit(c)) {
                        if (!gui) {
                            System.out.println("FATAL: Bad  catalogue number ");
                        }
                        if (cgi) {
                            System.out.println(Break);
                        }
                        return (-1);
                    }
                }
                Float number = parseNumber(gui, tempString, "FATAL: Bad  catalogue number ");
                if (number == null) {
                    return (-1);
                }
                // The float is cast to int, so .5 gives 0. The cast clamps values beyond the int
                // range, and float precision means numbers above 16777216 may not be kept exactly.
                catalogueNumber = (int) (number.floatValue());
                catalogueSet = true;
                matchFound = true;
                catalogueSource = true;
            }

            // Scanned and converted like catalogue, so eband=3 gives band 3, while eband=x fails
            // in parseNumber.
            if (Cmnd[ii].regionMatches(true, 0, "eband=", 0, 5)) {

                tempString = Cmnd[ii].substring(6);
                for (int jj = 1; jj < tempString.length(); jj++) {
                    // just test.  Will do test after to make sure all is ok.
                    char c = tempString.charAt(jj);

                    if (!Character.isDigit(c)) {
                        if (!gui) {
                            System.out.println("FATAL: Bad  energy band ");
                        }
                        if (cgi) {
                            System.out.println(Break);
                        }
                        return (-1);
                    }
                }
                Float number = parseNumber(gui, tempString, "FATAL: Bad  energy band ");
                if (number == null) {
                    return (-1);
                }
                // A band needs a catalogue as well. With eband but no catalogue, eMin stays 0 and
                // the emin range check after the loop fails.
                band = (int) (number.floatValue());
                bandSet = true;
                matchFound = true;
            }

            // line= gives a single line energy in place of the emin and emax pair. It is scanned
            // like emin and raises lineEmission.
            if (Cmnd[ii].regionMatches(true, 0, "line=", 0, 4)) {

                decimalPlace = false;
                character = false;

                tempString = Cmnd[ii].substring(5);
                if (tempString.length() == 0) {
                    if (!gui) {
                        System.out.println("No line energy set!");
                    }
                    if (cgi) {
                        System.out.println(Break);
                    }
                    return (-1);
                }

                char c = tempString.charAt(0);
                String s = "" + c;
                if (!Character.isDigit(c)
                        && !(s.equals("."))
                        && !(s.equals("-"))
                        && !(s.equals("+"))) {

                    if (!gui) {
                        System.out.println("FATAL: Bad line energy: " + toOutput(tempString) + " ");
                    }
                    if (cgi) {
                        System.out.println(Break);
                    }
                    return (-1);
                }

                if (s.equals(".")) {
                    decimalPlace = true;
                }

                // Example: line=511 and line=5.11e2 store the same value.
                for (int jj = 1; jj < tempString.length(); jj++) {

                    c = tempString.charAt(jj);

                    if (!Character.isDigit(c)) {
                        s = "" + c;
                        if (!(s.equals(".")) && !(s.equals("-")) && !(s.equals("+")) && !(s.equals("E")) && !(s.equals("e"))) {
                            if (!gui) {
                                System.out.println("FATAL: char in line energy: (" + toOutput(tempString) + ")");
                            }
                            if (cgi) {
                                System.out.println(Break);
                            }
                            return (-1);
                        } else {
                            // Case 2.  There's more than one thing: xxx.xEY
                            //          xxx.xeY
                            //          xxx.x-Y
                            //          xxx.x+Y
                            if ((s.equals("+") || s.equals("-")) && !character) {
                                if (!gui) {
                                    System.out.println("FATAL: Bad energy: " + toOutput(tempString));
                                    if (cgi) {
                                        System.out.println(Break);
                                    }
                                }
                                return (-1);
                            }

                            if (s.equals(".") && decimalPlace) {
                                if (!gui) {
                                    System.out.println("FATAL: Bad energy: " + toOutput(tempString));
                                }
                                if (cgi) {
                                    System.out.println(Break);
                                }
                                return (-1);
                            } else if (s.equals(".")) {
                                decimalPlace = true;
                            }
                            if ((s.equals("e") || s.equals("E")) && character) {
                                if (!gui) {
                                    System.out.println("FATAL: Bad energy: " + toOutput(tempString));
                                }
                                if (cgi) {
                                    System.out.println(Break);
                                }
                                return (-1);
                            } else if (s.equals("e") || s.equals("E")) {
                                character = true;
                            }
                        }
                    }
                }
                Float number = parseNumber(gui, tempString, "FATAL: Bad line energy: " + toOutput(tempString));
                if (number == null) {
                    return (-1);
                }
                // lineEnergy takes no part in the range checks after the loop.
                lineEnergy = number.floatValue();
                lineEmission = true;
                matchFound = true;
            }

            // Parsed like line. After the loop, a width given without line only draws a warning,
            // and a width of 0 or less is dropped.
            if (Cmnd[ii].regionMatches(true, 0, "width=", 0, 5)) {

                decimalPlace = false;
                character = false;

                tempString = Cmnd[ii].substring(6);
                if (tempString.length() == 0) {
                    if (!gui) {
                        System.out.println("No line width set!");
                    }
                    if (cgi) {
                        System.out.println(Break);
                    }
                    return (-1);
                }

                char c = tempString.charAt(0);
                String s = "" + c;
                if (!Character.isDigit(c)
                        && !(s.equals("."))
                        && !(s.equals("-"))
                        && !(s.equals("+"))) {

                    if (!gui) {
                        System.out.println("FATAL: Bad first charcter line width: " + toOutput(s));
                    }
                    if (cgi) {
                        System.out.println(Break);
                    }
                    return (-1);
                }
                if (s.equals(".")) {
                    decimalPlace = true;
                }
                // Example: width=0.5 passes, while width=1.2.3 fails at its second point.
                for (int jj = 1; jj < tempString.length(); jj++) {

                    c = tempString.charAt(jj);

                    if (!Character.isDigit(c)) {
                        s = "" + c;
                        if (!(s.equals(".")) && !(s.equals("-")) && !(s.equals("+")) && !(s.equals("E")) && !(s.equals("e"))) {
                            if (!gui) {
                                System.out.println("FATAL: char in line width: (" + toOutput(tempString) + ")");
                            }
                            if (cgi) {
                                System.out.println(Break);
                            }
                            return (-1);
                        } else {
                            // Case 2.  There's more than one thing: xxx.xEY
                            //          xxx.xeY
                            //          xxx.x-Y
                            //          xxx.x+Y
                            if ((s.equals("+") || s.equals("-")) && !character) {
                                if (!gui) {
                                    System.out.println("FATAL: Bad line width: " + toOutput(tempString));
                                    if (cgi) {
                                        System.out.println(Break);
                                    }
                                }
                                return (-1);
                            }

                            if (s.equals(".") && decimalPlace) {
                                if (!gui) {
                                    System.out.println("FATAL: Bad width: " + toOutput(tempString));
                                }
                                if (cgi) {
                                    System.out.println(Break);
                                }
                                return (-1);
                            } else if (s.equals(".")) {
                                decimalPlace = true;
                            }
                            if ((s.equals("e") || s.equals("E")) && character) {
                                if (!gui) {
                                    System.out.println("FATAL: Bad width: " + toOutput(tempString));
                                }
                                if (cgi) {
                                    System.out.println(Break);
                                }
                                return (-1);
                            } else if (s.equals("e") || s.equals("E")) {
                                character = true;
                            }
                        }
                    }
                }
                Float number = parseNumber(gui, tempString, "FATAL: Bad line width: " + toOutput(tempString));
                if (number == null) {
                    return (-1);
                }
                lineWidth = number.floatValue();
                lineWidthSet = true;
                matchFound = true;
            }

            // Reached only when no keyword branch accepted the argument, for example an unknown
            // keyword or a mode outside the four names.
            if (matchFound == false) {
                badString = Cmnd[ii];
                if (!gui) {
                    System.out.println("FATAL: Invalid argument: " + toOutput(badString));
                }
                return (-1);
            }
        }

    /* --------------------------------------------------------------------------
    -----------    Now ensure the command line is sensible and complete   -------
    --------------------------------------------------------------------------*/

        if (detectorSet == false) {
            if (!gui) {
                System.out.println("FATAL: instrument not set");
            }
            if (cgi) {
                System.out.println(Break);
            }
            return (-1);
        } else if (detectorName.length() == 0) {
            // Prints even in gui mode.
            System.out.println("No instrument Set!");
            return (-1);
        } else if (detectorName.equals("spi")) {
            // Any mode argument given together with spi is discarded.
            modeName = null;
        }

        // Set mode to HST if no mode given.

        if (modeSet == false && detectorName.equals("ibis")) {
            // An unaccepted mode has already ended the parse, so reaching here without modeSet
            // means no mode argument was given.
            modeName = "HST";
        }

        // Ensure valid source energy range or source energy.
        if ( ( (eMinSet == true || eMaxSet == true)
                && (catalogueSet == true || bandSet == true) )
                || ( (eMinSet == true || eMaxSet == true)
                && lineEmission == true )
                || ( (catalogueSet == true || bandSet == true)
                && lineEmission == true ) ) {

            // There are three ways to give the energy: emin and emax, catalogue or eband, and
            // line. Any two together end the parse, so emin=20 with line=511 fails here.
            if (!gui) {
                System.out.println("FATAL: Multiple energy definitions");
            }
            return (-1);
        }

        // These width warnings print even under gui.
        if (lineEmission == true && lineWidthSet == false) {
            System.out.println("WARNING: Assuming zero line width.");
            if (cgi) {
                System.out.println(Break);
            }
        }
        if (lineEmission == false && lineWidthSet == true) {
            System.out.println("WARNING: Line width set for continuum observation. Will ignore.");
            if (cgi) {
                System.out.println(Break);
            }
        }
        // A width of 0 or less is dropped rather than fatal. width=0 with line=511 leaves
        // lineWidthSet false and lineWidth 0, the same as giving no width. The message shows the
        // rejected value, so width=-2 prints -2.0keV.
        if (lineWidthSet == true && lineWidth <= 0.) {
            System.out.println("WARNING: Line width set to a bad value: (" + lineWidth + "keV). Will ignore.");
            lineWidthSet = false;
            lineWidth = 0.f;
            if (cgi) {
                System.out.println(Break);
            }
        }

        // Emin is required unless a band or a line gives the energy. A catalogue alone does not
        // count, so a catalogue without eband fails here.
        if (eMinSet == false && bandSet == false && lineEmission == false) {
            if (!gui) {
                System.out.println("FATAL: source energies not set.");
            }
            return (-1);
        } else if (((eMin <= 0.) || (eMin > 200000.)) && catalogueSet == false && lineEmission == false) {
            if (!gui) {
                System.out.println("FATAL: Bad value of emin: " + eMin + "keV. ");
            }
            if (cgi) {
                System.out.println(Break);
            }
            return (-1);
        }
        // Unless a catalogue or line is used, both limits must lie above 0 and at most 200000 keV,
        // with eMin below eMax. emin=20 emax=20 fails the last test, and emin=0 fails the emin
        // range test above.
        if (eMaxSet == false && bandSet == false && lineEmission == false) {
            if (!gui) {
                System.out.println("FATAL: source energies not set.");
            }
            if (cgi) {
                System.out.println(Break);
            }
            return (-1);
        } else if (((eMax <= 0.) || (eMax > 200000.)) && catalogueSet == false && lineEmission == false) {
            if (!gui) {
                System.out.println("FATAL: bad value of emax:" + eMax + "keV. ");
            }
            if (cgi) {
                System.out.println(Break);
            }
            return (-1);
        } else if (eMin >= eMax && catalogueSet == false && lineEmission == false) {
            if (!gui) {
                System.out.println("FATAL: Bad energy band: " + eMin + "keV - " + eMax + "keV.");
            }
            if (cgi) {
                System.out.println(Break);
            }
            return (-1);
        }

        // position  of the source
        if (catalogueSet == false) {
            // Position is checked only when no catalogue is given. With a catalogue, RA and dec
            // keep whatever the arguments or the constructor gave them.
            if (RASet == false) {
                if (!gui) {
                    System.out.println("WARNING: RA not given. Will set to 0.0");
                }
                if (cgi) {
                    System.out.println(Break);
                }
                // Needed when no ra argument was given: RA still holds the constructor's -100,
                // which would fail the range check below.
                RA = 0.f;
            }
            // Both ends of 0 to 360 are accepted, so a defaulted RA of 0 passes.
            if (RA < 0.f || RA > 360.f) {
                if (!gui) {
                    System.out.println("FATAL: bad value of RA. Use degrees?");
                }
                if (cgi) {
                    System.out.println(Break);
                }
                return (-1);
            }

            // Dec defaults to 0 in the same way, so the constructor's -100 does not reach the
            // range check below.
            if (decSet == false && catalogueSet == false) {
                if (!gui) {
                    System.out.println("WARNING: Dec not given. Will set to 0.0");
                }
                if (cgi) {
                    System.out.println(Break);
                }
                dec = 0.f;
            }
            if (dec < -90. || dec > 90.) {
                if (!gui) {
                    System.out.println("FATAL: bad value of Dec. Use degrees?");
                }
                if (cgi) {
                    System.out.println(Break);
                }
                return (-1);
            }
        }

        // Check on dithering
        if (ditherSet == false) {
            // FVE is used both when dither was absent and when it named an unknown pattern.
            if (!gui) {
                System.out.println("WARNING: dithering not set. Assuming 5x5 pointing.");
            }
            if (cgi) {
                System.out.println(Break);
            }
            ditheringName = "FVE";
        }

        // Check on flux values
        if (srcFluxSet == false && catalogueSet == false) {
            // Flux is required unless a catalogue is given.
            if (!gui) {
                System.out.println("FATAL: flux not given.");
            }
            if (cgi) {
                System.out.println(Break);
            }
            return (-1);
        }
        // A given flux must be positive even alongside a catalogue. In that case it also raises
        // catalogueSourceFlux below.
        if (srcFlux <= 0.f && srcFluxSet == true) {
            if (!gui) {
                System.out.println("FATAL: bad value of flux. (" + srcFlux + ")");
            }
            if (cgi) {
                System.out.println(Break);
            }
            return (-1);
        }
        if (srcFluxSet == true && catalogueSet == true) {
            catalogueSourceFlux = true;
            if (!gui) {
                System.out.println("WARNING: overiding catalogue flux");
            }
            if (cgi) {
                System.out.println(Break);
            }
        }

        // Exactly one of signal and exposure must be given: both fail here, and neither fails in
        // the next test.
        if (signalSet == true && exposureSet == true) {
            if (!gui) {
                System.out.println("FATAL: two calculations set");
            }
            if (cgi) {
                System.out.println(Break);
            }
            return (-1);
        }

        if (signalSet == false && exposureSet == false) {
            if (!gui) {
                System.out.println("FATAL: no calculation set");
            }
            if (cgi) {
                System.out.println(Break);
            }
            return (-1);
        }

        // With only one of the two given, calcSignal is true exactly when exposure was given, so
        // this tests the scaled exposure. exposure=0.0001 passes as 0.1.
        if (calcSignal == true) {
            if (exposure <= 0.f) {
                if (!gui) {
                    System.out.println("FATAL: Bad exposure value:" + exposure + "ksec");
                }
                if (cgi) {
                    System.out.println(Break);
                }
                return (-1);
            }
        }
        // Signal must be above 0, so signal=0 fails here.
        if (calcExposure == true) {
            if (signal <= 0.f) {
                if (!gui) {
                    System.out.println("FATAL: Bad S:N value:" + signal);
                }
                if (cgi) {
                    System.out.println(Break);
                }
                return (-1);
            }
        }
        // Under cgi, a successful parse ends with three HTML line breaks.
        if (cgi) {
            System.out.println(Break);
        }
        if (cgi) {
            System.out.println(Break);
        }
        if (cgi) {
            System.out.println(Break);
        }

        // Zero is the only success code, and the public fields now hold the checked request.
        return (0);
    }
}
