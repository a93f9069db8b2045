package esa.isoc.ote;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Detector
 * Basic class for Detectors, which store parameters of different detectors.  
 * Data are coming from the input files.
 */

public class Detector
{
	public String instrument; /* instrument */
	public float area; /* effective detector area [cm^2] */

	
	protected String areaTableName; /* file for EPIC effective area */
	protected String deadTableName; /* file for EPIC dead time */
	protected String calibTableName; /* file for EPIC CAL rate */
	protected String bkgrnTableName; /* file for EPIC background rate */

	protected float deadtime; /* detector dead time - per event [sec] */
	protected float deadtimeVeto; /* source veto dead time - per veto [microsec] 	*/
	protected float deadtimeCal; /* CAL source veto dead time - per veto [microsec] */
	public float deadFrac; /* dead time fraction (internal) [0,1] */
	public float deadFracCal; /* CAL module dead time fraction (internal) [0,1] */
	protected float backgroundRate; /* background count rate [cts/sec] */
	protected float calibrationRate; /* CAL source count rate [ct/sec] */
	protected float moduleOff; /* for detectors with several active modules */

	protected String totalDeadName; /* file for RGS total dead time */
	protected String resolutionName; /* file for RGS resolution */

	public float resolution; /* spectral resolution FWHM (internal)
		[lamda] for RGS */

	/**
	 * Get effective area
	 * @param E1
	 * @param E2
	 * @return average area [cm^2] over the table points with E in [E1,E2],
		or -5001/-5002/-5003/-5004 on error
	 */
	public float findArea(float E1, float E2) 
	{
		// Tables start with an int record count, negative for a development copy whose absolute
		// value is used, then (energy, value) float pairs. Result is the plain mean of areas with
		// E1 <= e <= E2: points (1,100), (2,200), (3,300) over [1.5,3] give 250. The result is
		// also left in area.
		int numArea = 0; /* effective area table length */
		int numRecs = 0; /* number of records in area file */
		int numRecRead = 0; /* number of records read so far */
		float EminSource = 0; /* source model low E limit */
		float EmaxSource = 0; /* source model high E limit */
		
		area = 0; /* default */
		/* sanity tests on arguments */
		if (E1 >= E2) return -5001;
		if (E1 <= 0 || E2 <= 0) return -5001;
		
		EminSource = E1;
		EmaxSource = E2;
		// Each call reopens and rescans the whole table.
		try (DataInputStream areaData = new DataInputStream(getFileAsResourceStream(areaTableName))) {
			numRecs = areaData.readInt();
			if (numRecs == 0) return -5002;
			if (numRecs < 0) {
				numRecs = numRecs * (-1);
				System.out.println("WARNING - " + areaTableName +
						" IS A DEVELOPMENT COPY. " + "DO NOT TRUST YOUR RESULTS.");
			}
			for (int ii = 0; ii < numRecs; ii++) {
				float e = areaData.readFloat();
				float a = areaData.readFloat();
				numRecRead = numRecRead + 2;
				if (e >= EminSource && e <= EmaxSource) {
					area = area + a;
					numArea = numArea + 1;
				}
			}
		} catch (EOFException exception) {
			// An EOF is reported only when numRecRead differs from numRecs; when they match, the
			// values read so far are averaged.
			if (numRecRead != numRecs) {
				System.out.println("AREA table: " + numRecRead +
						" points read, expecting " + numRecs);
				return -5003;
			}
		} catch (IOException exception) { 
		System.err.println(exception);
		return -5004;
		}
		if (numArea == 0) {
			/* no table point inside the requested range */
			area = 0;
		}
		else {
			area = area / numArea;
		}
		return area;
	}

	/**
	 * single point version
	 * returns area [cm^2] at E as the average of the two surrounding table
		points, or -5001/-5002/-5003/-5004/-5005 on error
	 * @param E1
	 */
	public float findArea(float E1) 
	{
		// Picks the last adjacent pair with e1 <= E1 <= e2 and averages their areas without
		// interpolation: (1,100), (2,200) at E1 1.5 gives 150. No bracketing pair leaves area at
		// 0, reported as -5005.
		int numRecs = 0; /* number of records in file */
		int numRecRead = 0; /* number of records read so far */
		float e1; /* "current" input data point energy [keV] */
		float a1; /* "current" input effective area [cm^2] */
		float e2; /* "next" input data point energy [keV] */
		float a2; /* "next" input effective area [cm^2] */
		float EminSource = 0; /* source model low E limit */

		
		area = 0; /* default */
		/* sanity test on arguments */
		if (E1 <= 0) return -5001;
		EminSource = E1;
		try (DataInputStream areaData = new DataInputStream(getFileAsResourceStream(areaTableName))) {
		
		numRecs = areaData.readInt();
		if (numRecs == 0) return -5002;
		if (numRecs < 0) {
			numRecs = numRecs * (-1);
			System.out.println("WARNING - " + areaTableName +
					" IS A DEVELOPMENT COPY. " + "DO NOT TRUST YOUR RESULTS.");
		} /* endIf dev table */
		e1 = areaData.readFloat();
		a1 = areaData.readFloat();
		numRecRead = 2;
		for (int ii = 2; ii < numRecs; ii++) {
			e2 = areaData.readFloat();
			a2 = areaData.readFloat();
			numRecRead = numRecRead + 2;
			if (e1 <= EminSource && e2 >= EminSource) {
				area = (a1 + a2) / 2; //taking average of surrounding, rather than
			}						//computing for exact value
			e1 = e2;
			a1 = a2;
		}
		} catch (EOFException exception) {
		if (numRecRead != numRecs) {
			System.out.println("AREA table: " + numRecRead +
					" points read, expecting " + numRecs);
			return -5003;
		}
		} catch (IOException exception) { 
		System.err.println(exception);
		return -5004;
		}
		if (area <= 0) return -5005;
		return area;
	}

	/**
	 * Get dead time
	 * 
	 * reads the nominal dead time into deadtime (not for development tables),
	 * returns 0, or -5010/-5011 on error
	 */
	public float loadDeadTime() 
	{
		// An EOF is swallowed and still returns 0, with deadtime unchanged.
		int numRecs = 0; /* number of records in file */
		
		try (DataInputStream deadData = new DataInputStream(getFileAsResourceStream(deadTableName))) {
		
		numRecs = deadData.readInt();
		if (numRecs == 0) return -5010;
		// Development tables skip the read, leaving deadtime at its earlier value.
		if (numRecs < 0) {
			numRecs = numRecs * (-1);
			System.out.println("WARNING - " + deadTableName +
					" IS A DEVELOPMENT COPY. " + "DO NOT TRUST YOUR RESULTS.");
		} else {
			deadtime = deadData.readFloat(); /* deadtime is in microseconds */
			deadtime = (float) (deadtime * .000001); /* must be converted to sec */
		} /* endIf dev table */
		} catch (EOFException exception) {
		} catch (IOException exception) { 
		System.err.println(exception);
		return -5011;
		}
		return 0;
	}

	/**
	 * read background and CAL nominal count rates,
	 * returns 0 or -5020/-5021/-5022 on error */
	public float loadRates() 
	{
		// Both the background and CAL files must exist; an empty count in either gives -5020, and
		// an EOF leaves that rate unchanged. Only the first float of each file is used.
		int numRecs = 0; /* number of records in file */
		
		try (DataInputStream backgroundData = new DataInputStream(getFileAsResourceStream(bkgrnTableName))) {
		
		numRecs = backgroundData.readInt();
		if (numRecs == 0)
			return -5020;
		if (numRecs < 0) {
			numRecs = numRecs * (-1);
			System.out.println("WARNING - " + bkgrnTableName + " IS A DEVELOPMENT COPY. "
					+ "DO NOT TRUST YOUR RESULTS.");
		}
		backgroundRate = backgroundData.readFloat();
		} catch (EOFException exception) {
		} catch (IOException exception) { 
		System.err.println(exception); 
		return -5021;
		}
		try (DataInputStream calibrationData = new DataInputStream(getFileAsResourceStream(calibTableName))) {
		
		numRecs = calibrationData.readInt();
		if (numRecs == 0)
			return -5020;
		if (numRecs < 0) {
			numRecs = numRecs * (-1);
			System.out.println("WARNING - " + calibTableName + " IS A DEVELOPMENT COPY. "
					+ "DO NOT TRUST YOUR RESULTS.");
		}
		calibrationRate = calibrationData.readFloat();
		} catch (EOFException exception) {
		} catch (IOException exception) { 
		System.err.println(exception); 
		return -5022;
		}
		return 0;
	}

	/**
	 * compute detector dead time for the given source rate,
	 * returns dead time or -5023 on error
	 */
	public float detDeadtime(float srcFlux)
	{
		// Needs area from findArea, deadtime from loadDeadTime and rates from loadRates first.
		// Fraction = (srcFlux*area + backgroundRate + calibrationRate) * deadtime * moduleOff:
		// 0.01*100 + 1 + 0 = 2 cts/s, times 1e-6 s, times 1 gives 2e-6.
		if (srcFlux <= 0) return -5023;
		deadFrac = 0;
		deadFrac = srcFlux * area * deadtime; /* source frac */
		deadFrac = deadFrac + backgroundRate * deadtime; /* bkg */
		deadFrac = deadFrac + calibrationRate * deadtime; /* nominal CAL */
		deadFrac = deadFrac * moduleOff;
		
		return deadFrac;
	}

	/**
	 * read RGS total dead time
	 * returns dead time [0,1] or -5023/-5024/-5025 on error
	 */
	public float getTotalDeadtime() 
	{
		// Reads one float, the total dead fraction, even from a development table, and also stores
		// it in deadFrac; a negative value gives -5023.
		float totalDeadFrac = 0; /* total dead time */
		int numRecs = 0; /* number of records in file */
		
		try (DataInputStream totalDeadData = new DataInputStream(getFileAsResourceStream(totalDeadName))) {
		
		numRecs = totalDeadData.readInt();
		if (numRecs == 0) return -5024;
		if (numRecs < 0) {
			numRecs = numRecs * (-1);
			System.out.println("WARNING - " + totalDeadName +
					" IS A DEVELOPMENT VERSION. " + "DO NOT TRUST YOUR RESULTS.");
		} /* endIf dev table */
		totalDeadFrac = totalDeadData.readFloat();
		} catch (EOFException exception) {
		} catch (IOException exception) { 
		System.err.println(exception);
		return -5025;
		}
		
		if (totalDeadFrac < 0) return -5023;
		deadFrac = totalDeadFrac;
		
		return deadFrac;
	}

	/**
	 * Gets spectral resolution (FWHM in Angstrom or keV) at the given
	 * energy
	 *
	 * Spectral Resolution is available as a sub-function
	 * returns FWMH [lamda] for requested energy or -5031/-5032/-5033/-5034/-5035 on error
	 */
	public float findWidth(float E1)
	{
		// Same bracket-and-average search as the single-point findArea, over (energy, FWHM) pairs,
		// result left in resolution: (1,0.1), (2,0.3) at 1.5 gives 0.2.
		int numRecRead = 0; /* number of records read so far */
		int numRecs = 0; /* number of records in file */
		float eLine; /* line energy [keV] */
		float e1; /* "current" resolution table energy [keV] */
		float r1; /* "current" resolution data [lamda] */
		float e2; /* "next" resolution table energy [keV] */
		float r2; /* "next" resolution data  [lamda] */
		
		resolution = 0; /* default */
		//resolution given as input keV, not output lamda
		if (E1 <= 0) return -5031;
		eLine = E1;
		try (DataInputStream resData = new DataInputStream(getFileAsResourceStream(resolutionName))) {
		
		numRecs = resData.readInt();
		if (numRecs == 0) return -5032;
		if (numRecs < 0) {
			numRecs = numRecs * (-1);
			System.out.println("WARNING - " + resolutionName +
					" IS A DEVELOPMENT COPY. " + "DO NOT TRUST YOUR RESULTS.");
		}
		//"search" the surrounding two points and average
		e1 = resData.readFloat();
		r1 = resData.readFloat();
		numRecRead = 2;
		for (int ii = 2; ii < numRecs; ii++) {
			e2 = resData.readFloat();
			r2 = resData.readFloat();
			numRecRead = numRecRead + 2;
			if (e1 <= eLine && e2 >= eLine) {
				resolution = (r1 + r2) / 2;
			}
			e1 = e2;
			r1 = r2;
		} /* endWhile over input file, searching for spec resolution */
		} catch (EOFException exception) {
		if (numRecRead != numRecs) {
			System.out.println("RESOLUTION table: " + numRecRead +
					" points read, expecting " + numRecs);
			return -5033;
		}
		} catch (IOException exception) {
		System.err.println(exception); 
		return -5034;
		}
		if (resolution <= 0) return -5035;
		return resolution;
	}
	/**
	 * Returns a stream for the specified relative path as a resource within
	 * this package
	 */
	private InputStream getFileAsResourceStream(String name) {
		// A name without a leading slash resolves against this class's package, esa/isoc/ote; a
		// missing resource gives null.
		return Detector.class.getResourceAsStream(name);
	}
}
