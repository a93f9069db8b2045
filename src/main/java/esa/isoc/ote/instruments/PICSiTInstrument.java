package esa.isoc.ote.instruments;

/** Implementation of PICSiT instrument

*/
public class PICSiTInstrument extends BaseInstrument  {

    PICSiTInstrument() {
        
        // This exact name turns off the energy-range warnings in BaseInstrument. InstrumentFactory
        // replaces the dead time loaded below.
        setName( "PICsIT" );
        setLineSensitivityTableFileName( "PicsitHSTLineSensitivity.bin" );
        setSensitivityTableFileName( "PicsitHSTSensitivity.bin" );
        setTotalDeadTimeFromFile( "IbisFractionDeadTime.bin" ); 
    }
   


    /** Gets the name of the file used to hold the resolution vs energy data.
        @return the file name
    */
    @Override
    protected String getResolutionTableFileName() {
        return "PicsitEnergyResolution.bin";
    }

    /** Gets the name of the file used to hold the loss based on theta relationship.
        @return the file name
    */
    @Override
    protected String getAxisTableFileName() {
        return "PicsitAxis.bin";
    }


}
