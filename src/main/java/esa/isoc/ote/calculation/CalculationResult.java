package esa.isoc.ote.calculation;

/** Abstrai o resultado de uma operação de computação do tempo de exposição de uma fonte X/Gama com o instrumento.
 * Estes resultados podem ser combinados através de combine. */
public abstract class CalculationResult {

    /**
     * value is meaningful only when valid is true. The no-argument constructor leaves valid false
     * and message null.
     */
    protected float value;
    protected boolean valid;
    protected String message;

    /** construtor padrão */
    public CalculationResult(){    }

    /** @param v valor do resultado */
    public CalculationResult(float v) {

        this.value = v;
        message = null;
        valid = true;
    }


    public CalculationResult(String errorMessage) {
        message = errorMessage;
        valid = false;
    }

    /** cria uma nova instância do mesmo tipo que a que foi solicitada */
    protected abstract CalculationResult createNew();


    /**Combina dois resultados válidos. O resultado final será o valor
     * raiz quadrada da soma dos quadrados dos valores dos resultados. Se
     * o resultado de um ou ambos for inválido então o resultado combinado
     * será também inválido.
     */
    public CalculationResult combine(CalculationResult r2) {
        // createNew returns the same subclass, so combining two TimeResults yields a TimeResult.
        CalculationResult r=createNew();
        // Exact classes must match. A TimeResult combined with a RatioResult gives an invalid
        // result.
        if (getClass()== r2.getClass()) {
            r.valid = valid && r2.valid;
            if (r.valid) {
                // Quadrature sum: values 3 and 4 combine to 5.
                r.value = (float)Math.sqrt(value * value + r2.value * r2.value);
            } else {
                r.message="combine failed:"+(valid?"":" lefthand side invalid")+(r2.valid?"":" righthand side invalid");
            }
        } else {
            r.valid=false;
            r.message = "Cannot combine '" + getClass().getName() + "' with '" + r2.getClass().getName() + "'";
        }
        return r;
    }

    public String toString() {
        return valid ? ("" + value) : "N/A";

    }
    /** mensagem descrevendo o resultado, se a validade for falsa então reportar o erro */
    public String getMessage() {
        if (!valid){
            return message;
        } else {
            return null;
        }
    }

    /** se o resultado for válido ou não. */
    public boolean isValid() {
        return valid;
    }

    /**
     * Invalid results report NaN, never a stale value.
     */
    public float getValue() {
        if (valid){
            return value;
        } else {
            return Float.NaN;
        }
    }
}
