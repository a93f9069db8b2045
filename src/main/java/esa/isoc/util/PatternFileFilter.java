/*
 * Accepts paths whose name matches a regular expression, but rejects existing paths that are not
 * regular files, such as directories.
 */
package esa.isoc.util;

import java.io.File;
import java.io.FileFilter;

public class PatternFileFilter implements FileFilter {

	protected PatternFilter patternFilter;

	public PatternFileFilter(String pattern) {
		patternFilter = new PatternFilter(pattern);
	}

	public boolean accept(File pathname) {
		return (!pathname.exists() || pathname.isFile()) && patternFilter.accept(pathname);
	}

}
