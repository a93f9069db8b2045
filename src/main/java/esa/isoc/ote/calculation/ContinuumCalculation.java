package esa.isoc.ote.calculation;

import esa.isoc.ote.Source;

/** faz o cálculo de um feixe contínuo de X/Gama. */
public class ContinuumCalculation extends AbstractCalculation {

    public void setup() {
        Source source = getSource();
        // Throws IllegalArgumentException while the source band is still unset (-1) or has zero
        // width.
        setCorrection(continuumCorrection(source.eMin, source.eMax));
    }

    protected float getOneSigmaFlux() {
        Source source = getSource();

        return getInstrument().sensitivity(source.eMin, source.eMax);
    }


    /** calcula a Correção: metade do centro da faixa de energia
     * dividida pela largura desta faixa.
     *
     * @param e1 mínimo energia a ser calculada
     * @param e2 energia máxima
     * @return um fator calculado para correção dos cálculos do feixe contínuo
     */

    protected float continuumCorrection(float e1, float e2) {
        float width = 0;
        float centre = 0;
        float deltaE = 0;

        if (e2 <= e1) {
            throw new IllegalArgumentException("hi energy must be larger than low energy");
        }
        if (e1 <= 0) {
            throw new IllegalArgumentException("low energy must be > 0.0");
        }
        if (e2 <= 0) {
            throw new IllegalArgumentException("hi energy must be > 0.0");
        }

        // Example: 1000..3000 gives centre 2000, deltaE 1000 and width 2000, so the result is 0.5.
        centre = (e2 + e1) / 2;
        width = (e2 - e1);
        deltaE = centre / 2;

        return deltaE / width;
    }

}
