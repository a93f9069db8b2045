/*
 * For each instrument, combines the valid per-band results into one overall value, the square root
 * of their sum of squares, and stores it in overall keyed by instrument.
 */
package esa.isoc.ote.wrapper;

import esa.isoc.ote.calculation.CalculationResult;
import esa.isoc.ote.calculation.RatioResult;
import esa.isoc.ote.instruments.BaseInstrument;

import java.util.Iterator;

public class SignalContinuumWrapper extends BaseContinuumWrapper {



	@Override
	void calculateOverall() {
		for(Iterator ii=getInstruments().iterator(); ii.hasNext();) {
			BaseInstrument instr= (BaseInstrument)ii.next();
			double sumSquares=0.0;
			// the first band is skipped unless it is the only one
			for(int index= bandCount()==1? 0: 1; index<bandCount(); index++) {
				EnergyBand band= getBand(index);
				CalculationResult r=results.getResult(band,instr);
				if (r.isValid()){
					sumSquares += r.getValue()*r.getValue();
				}
				
			}
			CalculationResult r;
			// A zero sum, from no valid bands or all-zero values, yields N/A; band values 3 and 4
			// give 5.
			if (sumSquares>0.0) {
				double sn=Math.sqrt(sumSquares);
				r= new RatioResult((float)sn);		
				
			}else {
				r= new RatioResult("N/A");
			}
			
			overall.put(instr, r);
		}

	}



}
