package esa.isoc.ote.wrapper;

import esa.isoc.ote.reporter.Reporter;

/**
 * Wrapper that performs no calculation and only reports the parameter diagnostics.
 */
public class ParameterProblemWrapper
    extends BaseWrapper {

    /**
     * Creates wrapper containing diagnotics values for non-calculatable
     * paraneters given. 
     * @param bean Input parameter holder.
     */
    ParameterProblemWrapper(ParameterBean bean) {
        // The parse diagnostics are filed under PARAMETER.
        diagnostics.addAll(DiagnosticsCollection.PARAMETER, bean.getDiagnostics());
    }
    
    public void calculate() {
        // nothing to calculate.
    }
    
    /**
     * Result summary is provided by the diagnostics list.
     */
    public void reportResultSummary(Reporter r) {
            // All topics are reported together in place of a summary.
            r.diagnostics(diagnostics.getAll());
    }
}
