package esa.isoc.ote.instruments;

import esa.isoc.ote.Instrument;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The base class of the ones instruments which provides common command functions

This class represents an Integral instrument aperture.  Clients may use this class
to compute simple instrument related values. Methods which compute,
signalToNoise, exposureTime, sensitivity, findWidth and offAxis
provide the functionality necessary by the time estimation.
*/
public abstract class BaseInstrument implements Comparable<BaseInstrument> {
    private DiagnosticsHandler handler;
    private String name;
    private float totalDeadTime;
    private String sensitivityTableFileName;
    private String lineSensitivityTableFileName;

    private float[] tableDistance;
    private float[] tableLoss;
    private final Map senseTables = new HashMap();
    private final Map ditherTables = new HashMap();


    /** Computes the signal to noise ratio given an exposure time and detector data.

        Description

        This method implements the formula:

        <pre>
        <code><big>
        S = Sqrt( Exp * ( 1 - deadTime ) ) / ignd * laxis * trc / Sqrt( od )
        </big></code>
        </pre>

        @param exposure_time exposure time in seconds.
        @param deadTime total dead time.
        @param trc source flux.
        @param od correction factor.
        @param ignd one sigma flux.
        @param laxis computed loss for off axis effects.
        @return computed signal to noise ratio 
        @exception IllegalArgumentException exposure_time should be bigger than 0.0.
        @exception IllegalArgumentException total dead time should be at least 0.0 and below 1.0.
    */
    public float signalToNoise(float exposure_time,
                                float deadTime,
                                float trc,
                                float od,
                                float ignd,
                                float laxis) {
        // Dead time is a fraction in [0, 1); at 1 the live time would be zero.
        if (exposure_time <= 0.0f) throw new IllegalArgumentException("exposure time should be > 0.0");
        if (deadTime < 0.0f) throw new IllegalArgumentException("fractional dead time should be > 0.0");
        if (deadTime >= 1.0f) throw new IllegalArgumentException("fractional dead time should be < 1.0");

        // Example: exposure 10000 s and dead time 0.06, with ignd, laxis, trc and od all 1, gives
        // sqrt(9400), about 96.95.
        float result = exposure_time * ( 1.0f - deadTime );
        result = (float)Math.sqrt( result );
        result /= ignd;
        result *= laxis * trc;
        result /= (float)Math.sqrt( od );
        return result;
    }

    /** Computes the exposure_time given a signal to noise ratio and detector data.

        Description

        This method implements the formula:

        <pre>
        <code><big>
                [ sgnl * ignd ]^2
        Exp =   [ ----------- ]   * od / ( 1 - deadTime )
                [ laxis * F   ]
        </big></code>
        </pre>

        @param sgnl signal to noise ratio desired.
        @param deadTime total dead time.
        @param transmission_ratio source flux (F).
        @param od correction factor.
        @param ignd one sigma flux.
        @param laxis computed loss for off axis effects.
        @exception IllegalArgumentException signal_to_noise should be bigger than 0.0.
        @exception IllegalArgumentException total dead time should be at least 0.0 and below 1.0.
        @exception IllegalArgumentException transmission_ratio should be bigger than 0.0.
        @exception IllegalArgumentException od should be bigger than 0.0.
        @return calculated exposure time 
    */
    public float exposureTime(float sgnl,
                               float deadTime,
                               float transmission_ratio,
                               float od,
                               float ignd,
                               float laxis) {

        if (sgnl <= 0.0f) throw new IllegalArgumentException("signal to noise ratio should be > 0.0");
        if (deadTime >= 1.0f) throw new IllegalArgumentException("fractional dead time should be < 1.0");
        if (deadTime < 0.0f) throw new IllegalArgumentException("fractional dead time should be > 0.0");
        if (transmission_ratio <= 0.0f) throw new IllegalArgumentException("flux should be > 0.0");
        if (od <= 0.0f) throw new IllegalArgumentException("correction should be > 0.0");

        if (ignd < 0.0f)  new RuntimeException("Negative one sigma flux");
        if (laxis < 0.0f)  new RuntimeException("Negative loss axis not calculated");

        // This is the inverse of signalToNoise for the same detector values. Example: sgnl 10,
        // dead time 0.06, the rest all 1, gives 100 / 0.94, about 106.4 s.
        float result = sgnl * ignd;
        result /= (transmission_ratio*laxis);
        result *= result;
        result *= od;

        result /= 1.0f - deadTime;

        return result;
    }


    /** Computes the off axis loss, weighted by the time spent at each point of the dithering pattern.

    @param pattern dithering pattern to use (PNT, HEX, FVE).
    @return computed loss
    */
    public float offAxis(String pattern) {

        // The loss table is read once per instance on first use and kept in radians.
        if (tableDistance==null) {
            loadLossTable();
        }

        // Arrays from initalizeArraysFromFile carry one extra trailing slot, so length - 1 is the
        // record count.
        int loss_table_size = tableDistance.length - 1,
                n;

        List table = loadDitherTable(pattern);
        float[] dist_ra = (float[]) table.get(0);
        float[] dist_dec = (float[]) table.get(1);
        float[] time = (float[])table.get(2);

        // The same extra slot applies here, so pattern_size is the number of pointings.
        int pattern_size = dist_ra.length - 1;

        // We loop over the pointing pattern.
        float result = 0.0f;
        for (int i = 0; i <= pattern_size - 1; i++) {
            double alpha = dist_ra[ i ],
                    beta = dist_dec[ i ];
            // Angular distance from the axis for RA and Dec offsets in radians: cos(theta) =
            // cos(alpha) * cos(beta).
            double temp = Math.cos( alpha ) * Math.cos( beta );
            float theta = (float)Math.acos( temp );

            // Bins lie between consecutive tabulated distances, and the lower edge's loss is used
            // without interpolation. A theta at or past the last tabulated distance adds nothing.
            for (n = 0; n < loss_table_size - 1; n++) {
                if ( theta >= tableDistance[ n ] && theta < tableDistance[ n + 1 ] ) {
                    // The source is in this offset range
                    result += tableLoss[ n ] * time[ i ];
                }
            }
        }
        // The sum is weighted by the tabulated times and is not divided by their total.
        return result;
    }

    /** Reads in the data required for the dithering pattern (RA offset, Dec offset and time)
    and converts the angles to radians. Loaded patterns are cached.
    @param pattern the dithering pattern name

    @exception RuntimeException bad file
    @return list of data for the dither pattern
    */
    private List loadDitherTable(String pattern) {
        List result;
        // The cache key is the pattern string as passed, so "hex" and "HEX" load the same file
        // into separate entries.
        if ( ditherTables.containsKey( pattern ) ) {
            result = (List)ditherTables.get( pattern );
        } else {
            result = new ArrayList();

            // Three placeholders tell initalizeArraysFromFile to read three columns: RA offset,
            // Dec offset and time.
            result.add(0,null);
            result.add(1,null);
            result.add(2,null);

            int ditherRecords = initalizeArraysFromFile( getPatternDataFileName(pattern), result );
            // Now convert the angles into radian units.
            float[] ra = (float[]) result.get(0);
            float[] dec = (float[]) result.get(1);

            for (int i = 0; i < ditherRecords; i++) {
                // Degrees to radians, done in place on the arrays that go into the cache.
                ra[ i ] *= (float) (Math.PI / 180.0f);
                dec[ i ] *= (float) (Math.PI / 180.0f);
            }
            ditherTables.put( pattern, result );
        }
        return result;
    }

    /** Reads in the data required for the off axis effect
    @exception RuntimeException bad file
    */
    private void loadLossTable() {
        // read the contents of the axis table file into arrays
        List result = new ArrayList();
        // Two placeholders give two columns: distance and loss.
        result.add( 0, null );
        result.add( 1, null );
        int records = initalizeArraysFromFile( getAxisTableFileName(), result );

        tableDistance = (float[])result.get( 0 );
        tableLoss = (float[])result.get( 1 );

        // Now convert the angles into radian units.
        for (int i = 0; i < records; i++) {
            // Only distances are converted; loss values stay as read.
            tableDistance[ i ] *= (float) (Math.PI / 180.0f);
        }
    }


    /** Computes the one sigma line sensitivity at the given energy.

        @param low_energy line energy.
        @return computed sensitivity

        @exception IllegalArgumentException source energy must be > 0.0 keV.
    */
    public float sensitivity(float low_energy) {
        // The range collapses to one energy, so only an exact table entry or the pair bracketing
        // it contributes.
        return sensitivity( low_energy, low_energy, lineSensitivityTableFileName );
    }

    /** Computes the one sigma continuum sensitivity for the given energy range.

        @param low_energy lower energy.
        @param hi_energy higher energy.
        @return computed sensitivity

        @exception IllegalArgumentException source energy must be > 0.0 keV.
    */
    public float sensitivity(float low_energy, float hi_energy) {
        return sensitivity( low_energy, hi_energy, sensitivityTableFileName );
    }

    /** Computes the one sigma sensitivity for the given energy range by averaging the
        tabulated sensitivities within the range, or the neighbouring values if the range
        falls between two table entries. The average is multiplied by 1000 and divided by 3.

        @param low_energy lower energy.
        @param hi_energy higher energy.
        @param sens_filepath sensitivity table resource.
        @return computed sensitivity

        @exception IllegalArgumentException source energy must be > 0.0 keV.
    */
    private float sensitivity(float low_energy, float hi_energy, String sens_filepath) {
        float result = 0.0f,
                tempEnergy_High = 0.0f,
                tempEnergy_Low = 0.0f;
        int counter = 0;

        float e1 = 0.0f;
        float s1 = 0.0f;


        if ( low_energy > hi_energy )
            throw new IllegalArgumentException( "hi energy must be larger than low energy" );
        if ( ( low_energy <= 0.0f ) || ( hi_energy <= 0.0f ) )
            throw new IllegalArgumentException( "energy must be > 0.0" );

        tempEnergy_Low = low_energy;
        tempEnergy_High = hi_energy;

        // Cached per resource path; a loaded table always has at least two records.
        FloatTableAccessor senseTable = loadSensitivityTable( sens_filepath );
        // use first sense strip from array to ensure max energy range
        // is recorded if no sense values are found in range between i=1
        // to size - 1
        e1 = senseTable.getX( 0 );
        s1 = senseTable.getY( 0 );

        if ( e1 < 0 || s1 < 0 ) throw new RuntimeException( "Invalid sensitivity data" );

        appendEnergyBelowSensitivityWarning(tempEnergy_Low,tempEnergy_High,e1);
        // The first entry is handled apart so the below-range warning uses the lowest tabulated
        // energy.
        if ( ( e1 >= tempEnergy_Low ) && ( e1 <= tempEnergy_High ) ) {
            result = s1;
            counter = 1;
        }
        // Inner entries that fall inside the range are summed. A range lying wholly between two
        // neighbours takes their mean and replaces anything summed so far. Example, energies 20,
        // 30, 40, 50 with values 1, 2, 3, 4: range 25 to 45 averages 2 and 3, and range 32 to 38
        // takes (3 + 2) / 2; both give 2.5.
        for (int i = 1; i < senseTable.size()-1; i++) {
            float
                    e0 = e1,
                    s0 = s1;

            e1 = senseTable.getX( i );
            s1 = senseTable.getY( i );

            if ( e1 < 0 || s1 < 0 )
                throw new RuntimeException( "Invalid sensitivity data" );

            if ( ( e1 >= tempEnergy_Low ) && ( e1 <= tempEnergy_High ) ) {
                result += s1;
                counter++;
            } else if ((tempEnergy_Low > e0) && tempEnergy_High <= e1) {
                result = (s1 + s0) / 2.0f;
                counter = 1;
            }
        }

        // The last entry is handled apart so the above-range warning uses the highest tabulated
        // energy.
        e1 = senseTable.getX( senseTable.size() - 1 );
        s1 = senseTable.getY( senseTable.size() - 1 );

        if ( e1 < 0 || s1 < 0 ) throw new RuntimeException( "Invalid sensitivity data" );

        appendSourceEnergyAboveSensitivity(tempEnergy_Low,tempEnergy_High,e1);
        if ( ( e1 >= tempEnergy_Low ) && ( e1 <= tempEnergy_High ) ) {
            result += s1;
            counter++;
        }
        else {
            // The bracket between the last two entries is checked only when the last energy is
            // outside the range.
            float
                    e0 = senseTable.getX( senseTable.size() - 2 ),
                    s0 = senseTable.getY( senseTable.size() - 2 );
            if ((tempEnergy_Low > e0) && tempEnergy_High <= e1)
            {
                result = (s1 + s0) / 2.0f;
                counter = 1;
            }
        }
        // If no entry lies in or around the range the result stays 0, which the positivity check
        // below turns into an exception.
        if ( counter == 0 || result == 0.0f ) {
            result = 0.0f;
        } else {
            result /= counter;
        }

        // Example: a mean of 2.5 becomes 2500 / 3, about 833.3.
        result *= 1000.0f;

        result /= 3.0f;

        if ( result <= 0.0f ) {
            throw new RuntimeException( "Could not compute a positive 1 sigma flux" );
        }

        return result;
    }

    private FloatTableAccessor loadSensitivityTable(String sens_filepath) {
        FloatTableAccessor senseTable;
        if ( !senseTables.containsKey( sens_filepath ) ) {
            List l = readBinFile( sens_filepath, 2 );
            // The record count is taken from the first column; the second column is used as read.
            int numRecs = ((List)l.get( 0 )).size();
            if ( numRecs == 0 ) throw new RuntimeException( "No sensitivity data" );
            if ( numRecs < 2 ) throw new RuntimeException( "Too few records, need more than 1" );
            senseTable = new FloatTableAccessor( (List)l.get( 0 ), ((List)l.get( 1 ) ));
            senseTables.put( sens_filepath, senseTable );
        } else {
            senseTable = (FloatTableAccessor)senseTables.get( sens_filepath );
        }
        return senseTable;
    }

    /**
     * Read-only view over two parallel lists of Float. Size follows the x list.
     */
    private static class FloatTableAccessor {
        List
                xAxis,
                yAxis;
        public FloatTableAccessor(List x, List y) {
            xAxis = x;
            yAxis = y;
        }
        public float getX(int i) {
            return ((Float)xAxis.get( i )).floatValue();
        }
        public float getY(int i) {
            return ((Float)yAxis.get( i )).floatValue();
        }
        public int size() {
            return xAxis != null ? xAxis.size() : 0;
        }
    }

    /** Computes the width of spectral line.

        FindWidth computes the width of the gaussian function
        describing the spectral line energy at which the
        resolution is computed.

        The value is derived from internal data: the resolutions of the
        two table entries enclosing the line energy are averaged.

        @param line_energy the line energy to search for.
        @return computed resolution

        @exception IllegalArgumentException line_energy must be > 0.0.
        @exception RuntimeException no positive resolution could be computed.
    */
    public float findWidth(float line_energy) {
        int numRecs = 0;
        float e, e_old,
                fwhm, fwhm_old,
                eLine, result;

        eLine = 0.0f;
        result = 0.0f;

        if ( line_energy <= 0.0f ) throw new IllegalArgumentException( "Cannot find width for negative energy" );

        eLine = line_energy;

        int COL_ENER = 0, COL_FWHM = 1;

        // The resolution table is read afresh on every call and is not cached.
        List l = readBinFile( getResolutionTableFileName(), 2 );
        final FloatTableAccessor resolutionTable = new FloatTableAccessor((List)l.get( COL_ENER ), (List)l.get( COL_FWHM ));
        numRecs = ((List)l.get( 0 )).size();
        if (numRecs == 0 ) throw new RuntimeException( "No resolution data" );

        e_old = resolutionTable.getX( 0 );
        fwhm_old = resolutionTable.getY( 0 );

        // Every bracketing pair overwrites result, so an energy equal to an inner entry takes the
        // pair above it. Example: energies 10, 20, 30 with widths 1, 2, 3 and line energy 20 give
        // 2.5, not 1.5. An energy outside the table, or a single-record table, leaves 0 and
        // throws.
        for (int i = 1; i < numRecs; i++) {
            e = resolutionTable.getX( i );
            fwhm = resolutionTable.getY( i );

            if ( e_old <= eLine && e >= eLine ) {
                result = (fwhm + fwhm_old) / 2.0f;
            }

            e_old = e;
            fwhm_old = fwhm;
        }

        if ( result <= 0.0f ) throw new RuntimeException( "Cannot compute positive resolution" );

        return result;
    }


    /** The public interface of the getTotalDeadTime() command.
        @return total dead time
        
    */
    public float getTotalDeadTime() {
      return totalDeadTime;
    }

    /** Sets the total dead time.
        @param totalDeadTime
    */
    protected void setTotalDeadTime(float totalDeadTime) {
        this.totalDeadTime = totalDeadTime;
    }

    public void setTotalDeadTimeFromFile(String filename) {
        // The resource must hold exactly one float. Otherwise dead time is set to NaN before
        // throwing.
        List l = (List)readBinFile( filename, 1 ).get( 0 );
        if (l.size() == 1) {
            setTotalDeadTime(((Float)l.get( 0 )).floatValue());
        } else {
            setTotalDeadTime(Float.NaN);
            throw new RuntimeException( "Error loading Dead Time from '" + filename + "'" );
        }
    }

    /** Warns when the source energy range lies above the highest tabulated energy.
        @param tempEnergy_Low  the lowest intended energy
        @param tempEnergy_High  the highest intended energy
        @param e1  the highest tabulated energy  */
    private void appendSourceEnergyAboveSensitivity(float tempEnergy_Low, float tempEnergy_High, float e1) {
        // The high-bound check is skipped for a single energy so a line yields one warning. No
        // warnings are given for an instrument named exactly "PICsIT".
        if (tempEnergy_High != tempEnergy_Low) {
            if (tempEnergy_High > e1 && getName() != null && false == getName().equals("PICsIT")) {
                appendToOutput("WARNING: Maximum source energy (" + tempEnergy_High + "keV) > " + getName() + " maximum sensitive energy (" + e1 + "keV).");
            }
        }
        if (tempEnergy_Low > e1 && getName() != null && false == getName().equals("PICsIT")) {
            appendToOutput("WARNING: Minimum source energy (" + tempEnergy_Low + "keV) > " + getName() + " maximum sensitive energy (" + e1 + "keV).");
        }
    }

    /** Warns when the source energy range lies below the lowest tabulated energy.
        @param tempEnergy_Low  the lowest intended energy
        @param tempEnergy_High  the highest intended energy
        @param e1  the lowest tabulated energy  */
    private void appendEnergyBelowSensitivityWarning(float tempEnergy_Low, float tempEnergy_High, float e1) {
        // The same name test as above silences these warnings for "PICsIT".
        if (tempEnergy_Low < e1 && getName() != null && false == getName().equals("PICsIT")) {
            appendToOutput("WARNING: Minimum source energy (" + tempEnergy_Low + "keV) < " + getName() + " minimum sensitive energy (" + e1 + "keV).");
        }
        if (tempEnergy_High != tempEnergy_Low) {
            if (tempEnergy_High < e1 && getName() != null && false == getName().equals("PICsIT")) {
                appendToOutput("WARNING: Maximum source energy (" + tempEnergy_High + "keV) < " + getName() + " minimum sensitive energy (" + e1 + "keV).");
            }
        }
    }

    /**
     * Reads as many columns as arrays holds entries, so callers pass a list of null placeholders.
     * Each column is inserted at its own index, so indices 0 to columns - 1 end up holding float
     * arrays one slot longer than the records, with the extra slot left 0. Returns the record
     * count of the last column read.
     */
    protected int initalizeArraysFromFile(String fileName, List arrays) {
        int
                i,
                columns = arrays.size(),
                columnIndex = 0,
                records = -1;
        float[] column;
        List allData, data;
        allData = readBinFile( fileName, columns );
        for (columnIndex = 0; columnIndex < columns; columnIndex ++) {
            column = (float[])arrays.get( columnIndex );
            data = (List)allData.get( columnIndex );
            if (records != -1 && data.size() != records) {
                // columns of differing length are tolerated
            }
            records = data.size();
            column = new float[ records + 1];
            arrays.add( columnIndex, column );
            for (i = 0; i < records; i++) {
                column[ i ] = ((Float)data.get( i )).floatValue();
            }
        }
      return records;
    }

    /**
     * Resource layout: an int giving the total count of floats, which must be a multiple of
     * columns, then the floats row by row, value k going to column k % columns. Example: count 6
     * with 2 columns reads x0 y0 x1 y1 x2 y2 into two lists of 3.
     */
    protected List readBinFile(String fileName, int columns) {
        List columnLists = new ArrayList();
        int rows = 0;
        DataInputStream
                stream = null;

        for (int i = 0; i < columns; i++) {
            columnLists.add( i, new ArrayList() );
        }
        try {
            // The resource is resolved through the Instrument class, relative to its package, and
            // read big-endian as DataInputStream does.
            stream = new DataInputStream(Instrument.class.getResourceAsStream(fileName));
            rows = stream.readInt();
            if (rows % columns != 0) throw new RuntimeException( "Record count in '" + fileName + "' should to be a multiple of " + columns );
            int col = 0;
            for (int row = 0; row < rows; row++, col = ( col + 1 ) % columns ) {
                float f = stream.readFloat();
                ((List)columnLists.get( col )).add(new Float( f ));
            }
        } catch (IOException e) {
            // The IOException is not kept as the cause; only the file name reaches the caller.
            throw new RuntimeException( "Error reading '" + fileName + "'" );
        } finally {
            if (stream!=null) {
                try {
                    stream.close();
                } catch (IOException ex) {
                }
            }
        }
        return columnLists;
    }

    /** Gets the name of the file used to hold the loss based on theta relationship.
        @return the file name
    */
    protected abstract String getAxisTableFileName();

    /** Gets the name of the file used to hold the resolution vs energy data.
        @return the file name
    */
    protected abstract String getResolutionTableFileName();

    /** Gets the name of the file used to hold the pattern data for the dithering pattern.
        The allowable values are : pnt, hex and fve.
    @param pattern the dithering pattern name
    @return the file name
*/
   protected String getPatternDataFileName(String pattern) {
       // The match ignores case, and the file name uses the upper-case form, e.g. "hex" maps to
       // "Point_HEX.bin".
       if ( "PNT".equals( pattern.toUpperCase() ) ||
               "HEX".equals( pattern.toUpperCase() ) ||
               "FVE".equals( pattern.toUpperCase() ) ) {
           return "Point_" + pattern.toUpperCase() + ".bin";
       }
       throw new RuntimeException( "Unknown pattern '" + pattern + "'" );
   }


    /** Interface describing a class to handle output from an instrument class.
    */
    public static interface DiagnosticsHandler {
        /** This method is used to pass diagnostic information to calling programs.
        It is to be used to capture the warning messages normally sent to the console.
        */
        public void handleMessage(String text);
    }


    public void appendToOutput(String data) {
        // With no handler, messages go to standard error; setting the handler to null restores
        // this on the next message.
        if (handler==null) {
            handler = new DiagnosticsHandler() {
                public void handleMessage(String message) {
                        System.err.println( message );
                }
            };
        }
        handler.handleMessage(data);

    }

  public String
    getName() {
        return name;
    }
  public void
    setName(String instrument_name) {
        name = instrument_name;
    }

  public void
    setLineSensitivityTableFileName(String fileSensitivityTable) {
        lineSensitivityTableFileName = fileSensitivityTable;
    }

  public void
    setSensitivityTableFileName(String fileSensitivityTable) {
        sensitivityTableFileName = fileSensitivityTable;
    }

  public void
    setHandler(DiagnosticsHandler diagnosticsHanlder) {
        handler = diagnosticsHanlder;
    }


    /** Compares this object with the specified object for order.
     * @param o the Object to be compared.
     * @return     a negative integer, zero, or a positive integer as this object
     *    is less than, equal to, or greater than the specified object.

     * @throws ClassCastException if the specified object's type prevents it
     *       from being compared to this Object.
     */
    public int compareTo(BaseInstrument o) {
        // Orders by name; both instruments need a name set.
        return getName().compareTo(o.getName());
    }


}
