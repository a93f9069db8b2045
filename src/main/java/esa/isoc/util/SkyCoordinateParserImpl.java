/*
 * Turns a text sky coordinate into a ParseResult for right ascension or declination. parse reads
 * the text as a plain decimal number first and, when that fails, as sexagesimal text, whose
 * separator is detected and replaced by colons and whose leading plus sign is dropped before a
 * Formatter reads it.
 */
package esa.isoc.util;

import java.text.ParseException;

/**
 * Parsing implementation for sky coordinates.
 */
public class SkyCoordinateParserImpl implements SkyCoordinateParser {

	/* (non-Javadoc)
	 * @see esa.isoc.util.SkyCoordinateParser#parseB(java.lang.String)
	 */
	public ParseResult parseB(String bCoordinate)
			throws SkyCoordinateParseException {
		throw new IllegalStateException("Still to be implemented");
	}

	/* (non-Javadoc)
	 * @see esa.isoc.util.SkyCoordinateParser#parseL(java.lang.String)
	 */
	public ParseResult parseL(String lCoordinate)
			throws SkyCoordinateParseException {
		throw new IllegalStateException("Still to be implemented");
	}

	/* (non-Javadoc)
	 * @see esa.isoc.util.SkyCoordinateParser#parseRa(java.lang.String)
	 */
	public ParseResult parseRa(String raCoordinate)
			throws SkyCoordinateParseException {
		return parse(raCoordinate, CoordinateType.RA);
	}

	/* (non-Javadoc)
	 * @see esa.isoc.util.SkyCoordinateParser#parseDec(java.lang.String)
	 */
	public ParseResult parseDec(String decCoordinate)
			throws SkyCoordinateParseException {
		return parse(decCoordinate, CoordinateType.DEC);
	}

	/* (non-Javadoc)
	 * @see esa.isoc.util.SkyCoordinateParser#parse(java.lang.String, esa.isoc.util.SkyCoordinateParser.CoordinateType)
	 */
	public ParseResult parse(String coordString, CoordinateType type)
			throws SkyCoordinateParseException {
		// Null or blank input yields null rather than an exception.
		if (null == coordString || coordString.trim().length() == 0) {
			return null;
		}

		RuntimeException rte = null;
		try {
			// Double.parseDouble rejects text such as "12 30 45" with a NumberFormatException,
			// which is kept in rte before the sexagesimal reading is tried.
			return parseDecimal(coordString, type);
		} catch (ParseException e) {
			// Do nothing
		} catch (RuntimeException e1) {
			rte = e1;
		}

		try {
			return parseSexagesimal(coordString, type);
		} catch (RuntimeException e1) {
			// A runtime failure of the sexagesimal reading is reported as the earlier decimal
			// error.
			throw rte;
		}
	}

	/* (non-Javadoc)
	 * @see esa.isoc.util.SkyCoordinateParser#parseSexagesimal(java.lang.String, esa.isoc.util.SkyCoordinateParser.CoordinateType)
	 */
	public ParseResult parseSexagesimal(String saString, CoordinateType type)
			throws SkyCoordinateParseException {
		if (null == saString || saString.trim().length() < 3) {
			throw new SkyCoordinateParseException("Need text to parse, have none", 0);
		}

		String sep = findSexagesimalSeparator(saString);
		// A string the pattern does not match comes back whole from findSexagesimalSeparator, so
		// its length is usually not one and it is rejected here.
		if (null == sep || sep.length() != 1) {
			throw new SkyCoordinateParseException("Can't use '" + sep + "' as separator", 0);
		}

		String parse = null;
		if (":".equals(sep)) {
			parse = saString;
		} else {
			// For example "12 30 45" becomes "12:30:45".
			parse = saString.replace(sep, ":");
		}

		// Drops a plus sign after optional leading blanks, so "+05:10:00" becomes "05:10:00".
		parse = parse.replaceAll("^(\\s*)\\+", "$1");

		Double v = null;
		Formatter formatter = new Formatter();
		try {
			// For a type that is neither DEC nor RA, v stays null.
			if (CoordinateType.DEC.equals(type))
				v = formatter.parseDecString(parse);
			else if (CoordinateType.RA.equals(type))
				v = formatter.parseRaString(parse);
			return new ParseResult(v, CoordinateFormat.SEXAGESIMAL, type, saString);
		} catch (ParseException pe) {
			// The ParseException is rewrapped with its message, error offset and cause.
			SkyCoordinateParseException s = new SkyCoordinateParseException(pe.getMessage(), pe
					.getErrorOffset());
			s.initCause(pe);
			throw s;
		}
	}

	/* (non-Javadoc)
	 * @see esa.isoc.util.SkyCoordinateParser#parseDecimal(java.lang.String, esa.isoc.util.SkyCoordinateParser.CoordinateType)
	 */
	public ParseResult parseDecimal(String decString, CoordinateType type)
			throws ParseException {
		Double value = Double.parseDouble(decString);
		return new ParseResult(value, CoordinateFormat.DECIMAL, type, decString);
	}

	/* (non-Javadoc)
	 * @see esa.isoc.util.SkyCoordinateParser#findSexagesimalSeparator(java.lang.String)
	 */
	public String findSexagesimalSeparator(String saString) {
		// Captures the first non-digit after an optional sign and the first digit run, so "-05 10
		// 00" gives " ".
		return saString.replaceAll("\\s*[+-]?\\s*\\d+([^\\d]).*", "$1");
	}

}
