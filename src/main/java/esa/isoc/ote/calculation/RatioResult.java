package esa.isoc.ote.calculation;

/** Classe que define o resultado de uma razão (sinal / ruído) */
public class RatioResult extends CalculationResult {
    public RatioResult(float v) { super(v); }
    public RatioResult(String errorMessage) { super(errorMessage); }

    /** construtor padrão */
    public RatioResult() {
        super();
    }

    /**
     * Used by combine so that combining two ratios still yields a RatioResult.
     */
    protected CalculationResult createNew() {
        return new RatioResult();
    }

    public String toString() {
        return super.toString();
    }
}
