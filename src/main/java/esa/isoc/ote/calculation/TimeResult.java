package esa.isoc.ote.calculation;

/** Classe que define o resultado de uma métrica de tempo (segundos) */
public class TimeResult extends CalculationResult {

    public TimeResult() {    }
    public TimeResult(float v) { super(v); }
    public TimeResult(String m) { super(m); }

    protected CalculationResult createNew() {
        return new TimeResult();
    }

    public String toString() {
        // Only valid values get the seconds suffix; invalid ones print N/A.
        return super.toString()+(valid?" sec":"");
    }
}
