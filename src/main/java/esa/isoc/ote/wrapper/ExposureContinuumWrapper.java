package esa.isoc.ote.wrapper;

import esa.isoc.ote.Source;
import esa.isoc.ote.calculation.CalculationResult;
import esa.isoc.ote.calculation.ContinuumCalculation;
import esa.isoc.ote.calculation.TimeResult;
import esa.isoc.ote.instruments.BaseInstrument;

import java.util.Iterator;

/**
 * An implementation of the overall calculations for the source with the
 * S/N ratio given as the input parameter; the exposure time for the whole
 * energy range is estimated.
 *  
 */
public class ExposureContinuumWrapper extends BaseContinuumWrapper {
    /**
     * For each instrument, the S/N at 100 s is computed per band and the results are combined in
     * quadrature.
     */
    void calculateOverall() {
        for (Iterator ii = getInstruments().iterator(); ii.hasNext();) {
            BaseInstrument instr = (BaseInstrument)ii.next();
            
            double sumSquares = 0;
            
            /* band 0 is the whole range; used only when it is the only band */
            for (int index = (bandCount() == 1) ? 0 : 1; 
                 index < bandCount(); ++index) {
                
                EnergyBand band = getBand(index);
                ContinuumCalculation calc = new ContinuumCalculation();
                Source s = new Source();
                s.eMax = band.hiEnergy;
                s.eMin = band.loEnergy;
                s.setSourceFlux(band.loEnergy, band.hiEnergy, band.flux);
                calc.setSource(s);
                
                calc.setInstrument(instr);
                
                /* S/N at a reference exposure of 100 s */
                calc.setTime(100);
                
                /* pattern */
                calc.setPatternName(getPatternName());
                
                calc.setup();
                
                CalculationResult r = calc.execute();
                
                // Invalid band results contribute nothing to the sum.
                if (r.isValid()) {
                    sumSquares += r.getValue() * r.getValue();
                }
            }
            
            // Here argSetter holds the target S/N from setSignal, and without it this line throws
            // NullPointerException.
            final double sn = argSetter.getValue().doubleValue();
            
            /* S/N squared scales with exposure time */
            CalculationResult r; 
            if (sumSquares > 0) {
                // S/N squared grows linearly with time. Bands at S/N 3 and 4 combine to 25, so a
                // target of 10 needs 100 * 100 / 25 = 400 s.
                r = new TimeResult((float)(100 * sn * sn / sumSquares));
            }
            else {
                // No band gave a positive S/N, so no time can be derived.
                r = new TimeResult("N/A");
            }

          overall.put(instr, r);
        }
    }
}
