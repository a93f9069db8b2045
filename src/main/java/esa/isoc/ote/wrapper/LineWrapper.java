/*
 * Runs a line-source estimate for each instrument: calculate builds a LineCalculation per
 * instrument from the source's line energy, width and flux, runs it, and stores the result under
 * that instrument. Instruments whose calculation fails are noted in the instrument diagnostics
 * instead. reportResultSummary passes the collected results to the reporter, so it must follow
 * calculate.
 */
package esa.isoc.ote.wrapper;

import esa.isoc.ote.Source;
import esa.isoc.ote.calculation.CalculationResult;
import esa.isoc.ote.calculation.LineCalculation;
import esa.isoc.ote.instruments.BaseInstrument;
import esa.isoc.ote.reporter.Reporter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class LineWrapper extends BaseWrapper {
    /**
     * Results keyed by instrument; empty until calculate has run.
     */
    Map results = new HashMap();
    
    /**
     * Each call builds a new Source holding only the line energy, width and flux, so no
     * calculation shares its source object with another.
     */
    protected LineCalculation createCalculation() {
        LineCalculation calc = new LineCalculation();
        Source s = new Source();
        s.lineEnergy = getSource().lineEnergy;
        s.lineWidth = getSource().lineWidth;
        s.setSourceFlux(getSource().sourceFlux);
        calc.setSource(s);
        
        argSetter.setArgument(calc);

        return calc;
    }
    
    public void calculate() {
        
        handleBrightSourceWarnings(getSource().checkBright());
            
        Iterator ii = getInstruments().iterator();
        while (ii.hasNext()) {
            BaseInstrument instr = (BaseInstrument)ii.next();
            LineCalculation calc = createCalculation();
            calc.setInstrument(instr);
            calc.setPatternName(getPatternName());
            
            // A RuntimeException from setup or execute skips only this instrument: the message
            // goes to the instrument diagnostics, and the instrument gets no entry in results.
            try {
                calc.setup();
                CalculationResult result = calc.execute();
                results.put(instr, result);
                
            }
            catch (RuntimeException re) {
                List l = new ArrayList();
                l.add("Skipping " + instr.getName() + ", reason: " +
                        re.getMessage());
                diagnostics.addAll(DiagnosticsCollection.INSTRUMENT, l);
            }
        }
    }

    public void reportSourceParameters(Reporter r) {
        r.lineSource(getSource(), diagnostics.get(DiagnosticsCollection.SOURCE));
    }
    
    public void reportResultSummary(Reporter r) {
        r.summary(argSetter.getObjective(), results);    }
}
