package esa.isoc.util;

import java.io.File;
import java.io.FileFilter;

/**
 * File filter that only accepts files younger than a given amount of time.
 * 
 * 
 */
public class MaxAgeFileFilter implements FileFilter {

	/**
	 * Allowed age in ms, relative to the current timestamp.
	 */
	protected long offset = Long.MAX_VALUE;

	/**
	 * Whether non-existing files shall be accepted.
	 */
	protected boolean acceptNonExistingPathnames = false;

	/**
	 * Another filter that can be used in addition.
	 */
	protected FileFilter delegate;

	/**
	 * The defaults accept every existing file and reject missing ones.
	 */
	public MaxAgeFileFilter() {
	}

	/**
	 * Create an Age filter with time diff limit.
	 * 
	 * @param offset
	 *            Allowed difference to current timestamp.
	 * @param acceptNonExistingPathnames
	 *            Whether non-existing files shall be accepted.
	 * @param delegate
	 *            Another filter that is delegated to.
	 */
	public MaxAgeFileFilter(long offset, boolean acceptNonExistingPathnames, FileFilter delegate) {
		this.acceptNonExistingPathnames = acceptNonExistingPathnames;
		// The offset is taken as given. A negative offset puts the limit in the future and rejects
		// files with ordinary timestamps.
		this.offset = offset;
		this.delegate = delegate;
	}

	/**
	 * Create an Age filter relative to current system time. A negative number
	 * of days uses a maximum offset of Long.MAX_VALUE. Files that do not exist
	 * are not accepted.
	 * 
	 * @param maxDaysOfAge
	 *            Number of days to look in the past.
	 */
	public MaxAgeFileFilter(int maxDaysOfAge) {
		this(maxDaysOfAge, null);
	}

	/**
	 * Create an Age filter relative to current system time. A negative number
	 * of days uses a maximum offset of Long.MAX_VALUE. Files that do not exist
	 * are not accepted.
	 * 
	 * @param maxDaysOfAge
	 *            Number of days to look in the past.
	 * @param delegate
	 *            Another filter that is delegated to.
	 */
	public MaxAgeFileFilter(int maxDaysOfAge, FileFilter delegate) {
		this(maxDaysOfAge, false, delegate);
	}

	/**
	 * Create an Age filter relative to current system time. A negative number
	 * of days uses a maximum offset of Long.MAX_VALUE. Whether non-existing
	 * files will be accepted will be defined by the parameter.
	 * 
	 * @param maxDaysOfAge
	 *            Number of days to look in the past.
	 * @param acceptNonExistingPathnames
	 *            Whether to accept non-existing file names.
	 */
	public MaxAgeFileFilter(int maxDaysOfAge, boolean acceptNonExistingPathnames) {
		this(maxDaysOfAge, acceptNonExistingPathnames, null);
	}

	/**
	 * Create an Age filter relative to current system time. A negative number
	 * of days uses a maximum offset of Long.MAX_VALUE. Whether non-existing
	 * files will be accepted will be defined by the parameter.
	 * 
	 * @param maxDaysOfAge
	 *            Number of days to look in the past.
	 * @param acceptNonExistingPathnames
	 *            Whether to accept non-existing file names.
	 * @param delegate
	 *            Another filter that is delegated to.
	 */
	public MaxAgeFileFilter(int maxDaysOfAge, boolean acceptNonExistingPathnames, FileFilter delegate) {
		this.acceptNonExistingPathnames = acceptNonExistingPathnames;
		if (maxDaysOfAge >= 0) {
			// The long literal 24l makes the multiplication long, so large day counts do not
			// overflow int. Example: 7 days gives 7 * 86,400,000 = 604,800,000 ms.
			offset = maxDaysOfAge * (1000 * 60 * 60 * 24l);
		} else {
			// With this offset the limit in getLimit() is far negative, so every existing file
			// passes the age check.
			offset = Long.MAX_VALUE;
		}

		this.delegate = delegate;
	}

	/**
	 * See {@link FileFilter#accept(java.io.File)}.
	 */
	public boolean accept(File f) {
		// The delegate is checked first, and its rejection is final whatever the age.
		if (delegateAccepts(f)) {
			// Missing files are decided by the flag alone, and their timestamp is never consulted.
			if (f.exists())
				return timestampWithLimit(f.lastModified());
			else
				return acceptNonExistingPathnames;
		}
		return false;
	}

	/**
	 * Does the Pathname filter delegated to accept this File object?
	 * 
	 * @param f
	 *            File object
	 * @return True, if the Pathname allows acceptance of a File object.
	 */
	protected boolean delegateAccepts(File f) {
		if (null == delegate)
			return true;
		return delegate.accept(f);
	}

	/**
	 * Is the timestamp in the accepted range?
	 * 
	 * @param lastModified
	 *            File-Timestamp in ms since beginning of epoch
	 * @return True, if timestamp meets limit criteria.
	 */
	protected boolean timestampWithLimit(long lastModified) {
		// The limit is inclusive: a file modified exactly at the limit is accepted.
		return lastModified >= getLimit();
	}

	/**
	 * @return Start of the time range in ms since beginning of epoch
	 */
	public long getLimit() {
		// The limit is recomputed on every call, so a file accepted now can be rejected later.
		return System.currentTimeMillis() - offset;
	}

}
