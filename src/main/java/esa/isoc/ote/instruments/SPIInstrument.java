package esa.isoc.ote.instruments;

/** Implementation of SPI instrument

*/
public class SPIInstrument extends BaseInstrument {

    SPIInstrument() {
        setName( "SPI" );
        setLineSensitivityTableFileName( "SpiLineSensitivity.bin" );
        setSensitivityTableFileName( "SpiSensitivity.bin" );
        setTotalDeadTimeFromFile( "SpiFractionDeadTime.bin" );
    }



    /** Gets the name of the file used to hold the resolution vs energy data.

        @return the file name
    */
    @Override
    protected String getResolutionTableFileName() {
        return "SpiEnergyResolution.bin";
    }

    /** Gets the name of the file used to hold the loss based on theta relationship.

        @return the file name
    */
    @Override
    protected String getAxisTableFileName() {
        return "SpiAxis.bin";
    }

    /** Returns the fixed off axis loss for the given dithering pattern.
        @param pattern dithering pattern to use (PNT, HEX, FVE).
        @exception RuntimeException if unknown pattern is given.
        @return computed loss
    */
    @Override
    public float offAxis(String pattern)
    {

        // Fixed values replace the time-weighted table loss, so SPI never reads its axis or dither
        // tables. Only all-lower or all-upper names match, so "Hex" throws here although
        // BaseInstrument accepts it.
        float result = 0.0f;

        // Each known pattern has a fixed loss value.

        if ( pattern.equals("pnt") || pattern.equals("PNT") ) {
            result = 1.0f;
        }  else
            if ( pattern.equals("hex") || pattern.equals("HEX") ) {
                result = 1.0f;
            } else
                if ( pattern.equals("fve") || pattern.equals("FVE") ) {
                    result = 0.8374f;
                }  else {
                    throw new RuntimeException("Unknown pattern '" + pattern + "'");
                }
        return result;
    }

}
