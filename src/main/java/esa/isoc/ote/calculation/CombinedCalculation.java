/*
 * Combines several calculations into one result: setup is passed to each added calculation in
 * insertion order, then execute runs each and folds their results with CalculationResult.combine,
 * giving the root of the sum of squares only when every result is valid and of the same class.
 */
package esa.isoc.ote.calculation;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/** classe que implementa a combinação de resultados de cálculos */
public class CombinedCalculation extends AbstractCalculation {
    private List calculations=new LinkedList();

    public void setup() {
        for (Iterator i=calculations.iterator();i.hasNext();){
            AbstractCalculation c=(AbstractCalculation) i.next();
            c.setup();
        }
    }

    public CalculationResult execute() {
        CalculationResult combined=null;
        for (Iterator i=calculations.iterator();i.hasNext();){
            AbstractCalculation c=(AbstractCalculation) i.next();
            CalculationResult r=c.execute();
            // The first result seeds the fold; with no calculations added, execute returns null.
            if(combined==null){
                combined=r;
            } else {
                combined=combined.combine(r);
            }
        }
        return combined;
    }

    protected float getOneSigmaFlux() {
        return 0.0f;
    }

    public void add(AbstractCalculation c){
        calculations.add(c);
    }
}
