package esa.isoc.util;

import java.text.ParseException;

/**
 * Parses sky coordinates given in decimal degrees or in sexagesimal form. Decimal text comes back
 * as it is, so range checks are left to the caller.
 */
public class Formatter {

	/**
	 * Parses a right ascension, either decimal degrees or hours:minutes[:seconds].
	 * 
	 * @param ra
	 *            The text to parse, for example 83.633 or 05:34:31.94
	 * @return The right ascension in degrees
	 * @throws ParseException
	 *             If the text has neither form, or minutes or seconds are outside [0, 60)
	 */
	public double parseRaString(String ra) throws ParseException {
		return parse(ra, 15.0);
	}

	/**
	 * Parses a declination, either decimal degrees or [sign]degrees:minutes[:seconds]. The sign
	 * applies to the whole value, so -00:30:00 gives -0.5.
	 * 
	 * @param dec
	 *            The text to parse, for example -5.5 or -05:30:00
	 * @return The declination in degrees
	 * @throws ParseException
	 *             If the text has neither form, or minutes or seconds are outside [0, 60)
	 */
	public double parseDecString(String dec) throws ParseException {
		return parse(dec, 1.0);
	}

	/**
	 * Parses decimal text, or sexagesimal text whose first field is multiplied by unit degrees.
	 */
	private double parse(String text, double unit) throws ParseException {
		String value = text.trim();
		if (value.indexOf(':') < 0) {
			return toNumber(value, text);
		}
		boolean negative = value.startsWith("-");
		if (negative || value.startsWith("+")) {
			value = value.substring(1);
		}
		String[] fields = value.split(":", -1);
		if (fields.length > 3) {
			throw new ParseException("Too many fields in '" + text + "'", 0);
		}
		double result = 0;
		double divisor = 1;
		for (int i = 0; i < fields.length; i++) {
			double field = toNumber(fields[i], text);
			if (field < 0 || (i > 0 && field >= 60)) {
				throw new ParseException("Field '" + fields[i] + "' out of range in '" + text + "'", 0);
			}
			result += field / divisor;
			divisor *= 60;
		}
		result *= unit;
		return negative ? -result : result;
	}

	private double toNumber(String field, String text) throws ParseException {
		try {
			return Double.parseDouble(field);
		} catch (NumberFormatException e) {
			throw new ParseException("Not a coordinate: '" + text + "'", 0);
		}
	}
}
