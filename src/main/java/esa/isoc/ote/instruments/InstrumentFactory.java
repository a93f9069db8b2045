package esa.isoc.ote.instruments;

/** A factory for getting instrument.
 * InstrumentFactory
 */

public class InstrumentFactory {
    /**
     * Fixed IBIS fraction set on ISGRI and PICsIT after construction, replacing the value their
     * constructors load from file. SPI keeps its file value.
     */
    private static final float IBIS_DEADTIME_FRACTION = 0.06f;
    /**
     * Create a SPI instrument.
     * <p>
     * @return a SPI instrument handle
     */
    public static SPIInstrument createSPI() {

        SPIInstrument spi = new SPIInstrument();
        return spi;
        
    }
    
    /**
     * Create a ISGRI instrument.
     * <p>
     * @return a ISGRI instrument handle
     */
    public static ISGRIInstrument createISGRI() {
        ISGRIInstrument isgri = new ISGRIInstrument();
        isgri.setTotalDeadTime( IBIS_DEADTIME_FRACTION );
        return isgri;

    }
    
    /**
     * Create a Picsit instrument.
     * <p>
     * @return Picsit instrument handle
     */
    public static PICSiTInstrument createPICsIT() {

        PICSiTInstrument picsit = new PICSiTInstrument();
        picsit.setTotalDeadTime( IBIS_DEADTIME_FRACTION );
        return picsit;
        
    }
}
