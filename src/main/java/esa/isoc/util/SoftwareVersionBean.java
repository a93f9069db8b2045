package esa.isoc.util;

/**
 * Store and retrieve version numbers for software. Use numbers in following
 * order: major.minor.patch . All numbers will be zero by default.
 * 
 */
public class SoftwareVersionBean implements Comparable<SoftwareVersionBean> {

	private int major;
	private int minor;
	private int patch;
	private String version;

	/**
	 * Initialise a given version.
	 * 
	 * @param major
	 *            Major version
	 */
	public SoftwareVersionBean(int major) {
		this(major, 0);
		// The chained constructors set the full string first, which is overwritten so that
		// toString shows only the given parts: (2) gives "2", and (2, 5) gives "2.5".
		version = String.valueOf(major);
	}

	/**
	 * Initialise a given version.
	 * 
	 * @param major
	 *            Major version
	 * @param minor
	 *            Minor version
	 */
	public SoftwareVersionBean(int major, int minor) {
		this(major, minor, 0);
		version = major + "." + minor;
	}

	/**
	 * Initialise a given version.
	 * 
	 * @param major
	 *            Major version
	 * @param minor
	 *            Minor version
	 * @param patch
	 *            Patch level
	 */
	public SoftwareVersionBean(int major, int minor, int patch) {
		this(new int[] { major, minor, patch });
	}

	/**
	 * Initialise a given version.
	 * 
	 * @param version
	 *            Integer array with version numbers. Need three numbers.
	 * @throws IllegalArgumentException
	 */
	public SoftwareVersionBean(int[] version) {
		// Exactly three components are required.
		if (version.length != 3) {
			throw new IllegalArgumentException("Need three components");
		}
		this.major = version[0];
		this.minor = version[1];
		this.patch = version[2];
		this.version = this.major + "." + this.minor + "." + this.patch;
	}

	/**
	 * Initialise a given version. Scans for numbers in the given string. Takes
	 * at most three numbers, the remaining text is ignored.
	 * 
	 * Separation of numbers uses dots by default, if only numbers are found.
	 * Otherwise the first separator is used.
	 * 
	 * @param version
	 *            Version in String representation. May use dots or other
	 *            separators to separate numbers.
	 */
	public SoftwareVersionBean(String version) {
		String separator = "\\.";
		try {
			// The separator is the first non-digit character after the first digit. "1.2.3" and
			// "v1.2.3" give "." and "1_4" gives "_". An all-digit string throws here and keeps "\\.".
			separator = version.replaceFirst("^\\D*", "").replaceAll("\\d", "").charAt(0) + "";
			// Escapes '.', '*' and '+' so these separators match literally in the regex.
			separator = separator.replaceAll("([\\.\\*\\+])", "\\\\$1");
		} catch (IndexOutOfBoundsException iobe) {
			// No separator found - use plain dots in regexp
		}

		// All characters other than digits and the separator are removed before splitting.
		// Example: "1.2.3-rc" becomes "1.2.3", which gives 1, 2, 3.
		String[] vs = version.replaceAll("[^\\d" + separator + "]", "").split(separator);
		int[] v = { 0, 0, 0 };
		int n = 0;
		for (int i = 0; i < vs.length && i < v.length; i++) {
			try {
				v[i] = Integer.parseInt(vs[i]);
				n++;
			} catch (NumberFormatException nfe) {
				// Only an unparsable first part is fatal. Later ones stay 0 and are not counted in
				// n.
				if (i == 0)
					throw nfe;
			}
		}

		this.major = v[0];
		this.minor = v[1];
		this.patch = v[2];
		// n decides how many parts toString shows: n=1 gives "5", n=2 gives "5.1".
		this.version = this.major + (n > 1 ? "." + this.minor + (n > 2 ? "." + this.patch : "") : "");
	}

	/**
	 * @return the major
	 */
	public int getMajor() {
		return major;
	}

	/**
	 * @return the minor
	 */
	public int getMinor() {
		return minor;
	}

	/**
	 * @return the patch
	 */
	public int getPatch() {
		return patch;
	}

	/*
	 * 
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		return version;
	}

	/* (non-Javadoc)
	 * @see java.lang.Comparable#compareTo(java.lang.Object)
	 */
	public int compareTo(SoftwareVersionBean o) {
		// Only the sign is meaningful. The magnitude is the first non-zero difference, not always
		// 1.
		int c = major - o.major;
		if (c == 0) {
			c = minor - o.minor;
			if (c == 0) {
				c = patch - o.patch;
			}
		}
		return c;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		// The hash uses the numeric parts, not the display string, so "2" and "2.0.0" are equal
		// and hash alike.
		return (major + "." + minor + "." + patch).hashCode();
	}

	/*
	 * 
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj instanceof SoftwareVersionBean) {
			return (compareTo((SoftwareVersionBean) obj) == 0);
		} else {
			// Other types fall back to identity comparison.
			return super.equals(obj);
		}
	}

	/**
	 * @param targetversion
	 *            Version to check against
	 * @return True, if current version is later than, or at least as late as
	 *         target version
	 */
	public boolean atLeast(SoftwareVersionBean targetversion) {
		// Equal versions also count as at least the target.
		return compareTo(targetversion) >= 0;
	}

}
