package esa.isoc.ote.calculation;

import esa.isoc.ote.Source;
import esa.isoc.ote.instruments.BaseInstrument;

/** Classe abstrata que define o esqueleto de um cálculo para a exposição do instrumento a uma fonte
 * geradora de raio X ou Gama */
public abstract class AbstractCalculation {
    private BaseInstrument instrument;
    private Source source;
    private boolean calculateSignalToNoise;
    private float flux;
    private float time;
    private float snRatio;
    private float correction;
    private String patternName;

    /** prepara a chamada de execute */
    public abstract void setup();

    /** calcula e retorna o valor do exposição do instrumento à fonte
     *  atual considerando as variáveis de estado do instrumento. */
    public CalculationResult execute()
    {
        // The mode is whichever of setTime or setSnRatio was called last. If neither was called,
        // this is false and an exposure time is computed with snRatio 0.
        if(calculateSignalToNoise){
            try{
                float sn=instrument.signalToNoise(time,instrument.getTotalDeadTime(),
                        flux, correction,
                        getOneSigmaFlux(),
                        instrument.offAxis(patternName));
                return new RatioResult(sn);
            }
            catch(RuntimeException e){
                // A runtime failure becomes an invalid result carrying the exception message
                // instead of propagating.
                return new RatioResult(e.getMessage());
            }
        } else {
            try{
                float t=instrument.exposureTime(snRatio,
                        instrument.getTotalDeadTime(),
                        flux,correction,getOneSigmaFlux(),
                        instrument.offAxis(patternName));
                return new TimeResult(t);
            }
            catch(RuntimeException e){
                return new TimeResult(e.getMessage());
            }


        }
    }

    /** calcula e retorna o valor do fluxo captado pelo instrumento para a fonte. */
    protected abstract float getOneSigmaFlux();

    public void setInstrument(BaseInstrument instrument) {
        this.instrument = instrument;
    }

    public BaseInstrument getInstrument() {
        return instrument;
    }

    public Source getSource() {
        return source;
    }

    /**
     * The flux is copied now, so later changes to source.sourceFlux are not seen. Set the source's
     * flux before calling this.
     */
    public void setSource(Source source) {
        this.source = source;
        this.flux=source.sourceFlux;
    }

    public void setCorrection(float correction) {
        this.correction = correction;
    }

    public void setPatternName(String patternName) {
        this.patternName = patternName;
    }

    public void setSnRatio(float snRatio) {

        this.snRatio = snRatio;
        this.calculateSignalToNoise=false;
    }

    public void setTime(float time) {

        this.time = time;
        this.calculateSignalToNoise=true;
    }
}
