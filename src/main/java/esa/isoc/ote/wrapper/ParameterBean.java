package esa.isoc.ote.wrapper;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * Parameter bean class holding all possible parameters used in calculations. The
 * instance is expected to be flexible in use for different countinuum and line
 * processing.
 * 
 * Diagnostic messages collected while parsing the parameters are kept here.
 */

public class ParameterBean {
    
    private String instrumentName;
    
    /**
     * Each Float stays null until its keyword is parsed, so null means the value was not given.
     */
    private Float Emin;
    
    private Float Emax;
    
    private Float photonIndex;
    
    /* energy for the line */
    private Float lineEnergy;
    
    /* width of the line */
    private Float lineWidth;
    
    /* source flux */
    private Float flux;
    
    /* source position */
    private Float ra;
    private Float dec;
    
    private String patternName;
    
    /**
     * Exposure in seconds.
     */
    private Float exposure;
    
    /**
     * Target S/N ratio.
     */
    private Float signal;
    
    /**
     * List of strings or some kind of objects collected when parsing the
     * input parameters. 
     */
    private List diagnostics = new LinkedList();
    
    public Float getDec() {
        return dec;
    }
    /**
     * The double is narrowed to float, like the other numeric setters.
     */
    public void setDec(double dec) {
        this.dec = new Float(dec);
    }
    public Float getEmax() {
        return Emax;
    }
    public void setEmax(double emax) {
        Emax = new Float(emax);
    }
    public Float getEmin() {
        return Emin;
    }
    public void setEmin(double emin) {
        Emin = new Float(emin);
    }
    public Float getFlux() {
        return flux;
    }
    public void setFlux(double flux) {
        this.flux = new Float(flux);
    }
   
    public String getInstrumentName() {
        return instrumentName;
    }
    public void setInstrumentName(String instrumentName) {
        this.instrumentName = instrumentName;
    }
    public Float getLineEnergy() {
        return lineEnergy;
    }
    public void setLineEnergy(double lineEnergy) {
        this.lineEnergy = new Float(lineEnergy);
    }
    public Float getLineWidth() {
        return lineWidth;
    }
    public void setLineWidth(double lineWidth) {
        this.lineWidth = new Float(lineWidth);
    }
    public String getPatternName() {
        return patternName;
    }
    public void setPatternName(String patternName) {
        this.patternName = patternName;
    }
    public Float getRa() {
        return ra;
    }
    public void setRa(double ra) {
        this.ra = new Float(ra);
    }
    
    /**
     * Accepts any object. The parser adds both Strings and Exceptions.
     */
    public void addDiagnostic(final Object o) {
        diagnostics.add(o);
    }
    
    public List getDiagnostics() {
        // Read-only view of the live list.
        return Collections.unmodifiableList(diagnostics);
    }
    public Float getExposure() {
        return exposure;
    }
    public void setExposure(double exposure) {
        this.exposure = new Float(exposure);
    }
    public Float getSignal() {
        return signal;
    }
    public void setSignal(double signal) {
        this.signal = new Float(signal);
    }
    public void setPhotonIndex(double photonIndex) {
        this.photonIndex = new Float(photonIndex);
    }
    
    public Float getPhotonIndex() {
        return photonIndex;
    }
}
