package esa.isoc.ote.instruments;

/** Implementation of ISGRI instrument

*/
public class ISGRIInstrument extends BaseInstrument {

    /**
     * Package-private, so instances come from InstrumentFactory, which replaces the dead time read
     * here with a fixed fraction.
     */
    ISGRIInstrument() {
        setName( "ISGRI" );
        setLineSensitivityTableFileName( "IsgriLineSensitivity.bin" );
        setSensitivityTableFileName( "IsgriSensitivity.bin" );
        setTotalDeadTimeFromFile( "IbisFractionDeadTime.bin" );
    }

    /** Gets the name of the file used to hold the resolution vs energy data.
        @return the file name
    */
    @Override
    protected String getResolutionTableFileName() {
        return "IsgriEnergyResolution.bin";
    }

    /** Gets the name of the file used to hold the loss based on theta relationship.
        @return the file name
    */
    @Override
    protected String getAxisTableFileName() {
        return "IsgriAxis.bin";
    }
 }
