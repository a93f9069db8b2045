package esa.isoc.ote.calculation;

import esa.isoc.ote.Source;
import esa.isoc.ote.instruments.BaseInstrument;

/**Classe que implementa o cálculo de exposição do instrumento à uma linha de raio espectral de energia X/Gama. */
public class LineCalculation extends AbstractCalculation {

    public void setup() {
        BaseInstrument instrument = getInstrument();
        float resolution = instrument.findWidth(getSource().lineEnergy);
        float width = getSource().lineWidth;

        // The correction is never below 1. Example: width 6 with resolution 3 gives 2, while any
        // width under 3 gives 1.
        if (width < resolution) {
            setCorrection(1.0f);
        } else {
            setCorrection(width / resolution);
        }
    }

    protected float getOneSigmaFlux() {
        Source source = getSource();
        return getInstrument().sensitivity(source.lineEnergy);
    }
}
