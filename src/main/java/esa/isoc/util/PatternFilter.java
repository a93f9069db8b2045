package esa.isoc.util;

import java.io.File;
import java.io.FileFilter;
import java.io.FilenameFilter;

/**
 * This class is a FileFilter and FilenameFilter for providing accept methods
 * which are based on a given regular expression pattern
 * 
 * 
 */
public class PatternFilter implements FileFilter, FilenameFilter {

	/**
	 * The regular expression pattern to be used
	 */
	private final String regex;

	/**
	 * Construct with the given regular expression pattern
	 * 
	 * @param pattern
	 *            The regular expression pattern
	 */
	public PatternFilter(String pattern) {
		this.regex = pattern;
	}

	/**
	 * Indicates if pathname matches this filter
	 * 
	 * @param pathname
	 *            The specified pathname
	 */
	public boolean accept(File pathname) {
		// matches() needs the whole name to match, not a substring, and only the last path element
		// is tested. Example: ".*\\.log" accepts "a.log".
		return pathname.getName().matches(this.regex);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.io.FilenameFilter#accept(java.io.File, java.lang.String)
	 */
	public boolean accept(File dir, String name) {
		// The directory is ignored; only the name is matched.
		return name.matches(this.regex);
	}

}
