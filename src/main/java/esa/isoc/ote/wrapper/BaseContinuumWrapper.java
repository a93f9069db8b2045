package esa.isoc.ote.wrapper;

import esa.isoc.ote.Source;
import esa.isoc.ote.calculation.ContinuumCalculation;
import esa.isoc.ote.instruments.BaseInstrument;
import esa.isoc.ote.reporter.Reporter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Abstract wrapper class for wrapping calculations for the "smooth" (not-line)
 * sources. Base is given by common energy band calculations. Instruments are
 * handled in calculate() method. Supports subclass implementations for 
 * calculateOverall which should at least touch all energy bands and intrument
 * configurations.
 *  
 */
public abstract class BaseContinuumWrapper extends BaseWrapper {
    /** 
     * Energy band for the source is defined by upper and lower boundary energy
     * values.
     */
    public static class EnergyBand {
        /**
         * Index in the list of bands.
         */
        int index;
        
        /**
         * Lower energy boundary of the band.
         */
        float loEnergy;
        
        /**
         * Upper energy boundary of the band.
         */
        float hiEnergy;
            
        /**
         * Band specific flux.
         */
        float flux;

        /**
         * Constructor with all parameters.
         * @param index The enumerating index for a band. When collecting
         *   bands to a list the index has to match to list index.
         * @param lo Lower energy boundary of the band.
         * @param hi Upper energy boundary of the band.
         */
        public EnergyBand(int index, float lo, float hi) {
            // The index must match the band's position in the wrapper's band list, because
            // addBand(EnergyBand) inserts at it.
            this.index = index;
            loEnergy = lo;
            hiEnergy = hi;
        }
        
        /**
         * Constructor with lower and upper boundary energy values given.
         * @param lo Lower energy boundary of the band.
         * @param hi Upper energy boundary of the band.
         */
        public EnergyBand(float lo, float hi) {
            // The index stays 0, so addBand(EnergyBand) would insert such a band at the front of
            // the list.
            loEnergy = lo;
            hiEnergy = hi;
        }
        
        /**
         * All fields stay 0, including the flux.
         */
        public EnergyBand() {
        }
        
        /**
         * Getter of the band flux.
         * @return Source flux in the band.
         */
        public float getFlux() {
            return flux;
        }
        
        /**
         * Getter of the band upper energy boundary value.
         * @return Upper energy boundary of the band. 
         */
        public float getHiEnergy() {
            return hiEnergy;
        }
        
        /**
         * Getter of the band index.
         * @return The index of the band in the list of bands.
         */
        public int getIndex() {
            return index;
        }
        
        /**
         * Getter of the band lower energy boundary value.
         * @return Lower energy boundary of the band. 
         */
        public float getLoEnergy() {
            return loEnergy;
        }

    }
    
    /**
     * State of message handling modes implemented by this instance.
     */
    private boolean ignoreInstrumentMessages = true;
    
    
    /**
     * Defaults to 0, which gives gE = 1 in calculateBands, a flux proportional to band width.
     */
    private float photonIndex;
    
    /**
     * List collecting bands calculated by this instance.
     */
    private List bands = new ArrayList();
    
    /**
     * The calculation results collected by the bands the results for which 
     * they are calculated.
     */
    protected BandResultMap results = new BandResultMap();
    
    /**
     * Result to be collected for summary report for the whole energy range.
     */
    protected Map overall = new HashMap();
    
    /**
     * Divides the energy range into bands. Band 0 covers the whole range
     * <code>E(min)..E(max)</code>. The following bands step up from
     * <code>E(min)</code>, each upper boundary being the rounded lower boundary
     * times 4/3 * 1.25, capped at <code>E(max)</code>. If only one such band
     * results, it is dropped again. The source flux is then distributed over
     * the bands for a power law with the photon index.
     */
    protected void calculateBands() {
        // Worked example with Emin = 20 and Emax = 100 (the step factor 4/3 * 1.25 is 5/3). Band 0
        // is 20..100. The step bands are 20..33, 33..55, 55..92 and 92..100.
        float Emin = getSource().eMin;
        float Emax = getSource().eMax;
                
        EnergyBand band = new EnergyBand(0, Emin, Emax);
        addBand(band);
        
        // This first upper boundary is not capped at Emax. Emin = 90 and Emax = 100 give 90..150.
        band =  new EnergyBand(1, Emin,
                (float)Math.rint(Emin * (4.0/3.0) * 1.25));
        addBand(band);
        
        // Stops at Emax, or when rounding no longer raises the boundary. Emin = 0 gives band 1 as
        // 0..0 and no further bands.
        while (band.hiEnergy < Emax && band.hiEnergy > band.loEnergy) {
            
            band = new EnergyBand(band.index + 1, band.hiEnergy,
                    (float)Math.min(Math.rint(band.hiEnergy * (4.0/3.0) * 1.25), Emax));
            addBand(band);
        }
        
        // A lone step band adds nothing beyond band 0 and may overrun Emax, so only the
        // whole-range band remains.
        if (bandCount() == 2) {
            removeBand(getBand(1));
        }
        
        /* Guard against 0 gamma */
        final float gE = 1 + photonIndex;
        // gE is 0 when the photon index is -1. E^-1 integrates to a logarithm, so each band gets a
        // share of the flux proportional to ln(hi/lo).
        if (gE == 0) {
            final double norm = getSource().sourceFlux/
                (Math.log(Emax) - Math.log(Emin));
            
            for (int i = 0; i < bandCount(); ++i) { 
                final EnergyBand b = getBand(i);
                b.flux = 
                    (float)(norm * (Math.log(b.hiEnergy) - Math.log(b.loEnergy)));
            }
        }
        else {
            /* power law normalised to the source flux over the whole range */
            final double norm = gE * getSource().sourceFlux/
                (Math.pow(Emin, gE) - Math.pow(Emax, gE));
            
            for (int i = 0; i < bandCount(); ++i) { 
                final EnergyBand b = getBand(i);
                // This gives each band sourceFlux * (lo^gE - hi^gE) / (Emin^gE - Emax^gE). Band 0
                // receives exactly sourceFlux. With photon index 0, band 20..33 of 20..100 gets
                // 13/80 of it.
                b.flux = 
                    (float)(norm * (Math.pow(b.loEnergy, gE) - 
                                    Math.pow(b.hiEnergy, gE))/gE);
            }
        }
    }

    /**
     * Getter of a single band.
     * @param i Index of the band.
     * @return The energy band at the index.
     */
    public EnergyBand getBand(int i) {
        // An index outside 0..bandCount()-1 throws IndexOutOfBoundsException.
        return (EnergyBand)bands.get(i);
    }
    
    /**
     * Adds a band at the given list index. The index is not checked against
     * the band's own index.
     * @param i Index to the list holding the energy bands.
     * @param o Band to be added.
     */
    protected void addBand(int i, EnergyBand o) {
        bands.add(i, o);
    }
    
    /**
     * Adds a band at the list position given by its own index.
     * @param o Band to be added.
     */
    protected void addBand(EnergyBand o) {
        // o.index must not exceed bandCount(), otherwise ArrayList.add throws
        // IndexOutOfBoundsException.
        bands.add(o.index, o);
    }
    
    protected void removeBand(EnergyBand b) {
        // EnergyBand does not override equals, so only this very instance is removed. Later bands
        // move down one place and get their index rewritten to match. Example: removing band 1 of
        // bands 0, 1 and 2 turns old band 2 into index 1.
        if (bands.remove(b)) {
            // reindex remaining bands
            for (int i = b.index; i < bands.size(); ++i) {
                final EnergyBand o = getBand(i);
                if (o.index != i) {
                    o.index = i;
                }
            }
        }
    }
    
    /**
     * Getter of energy bands count.
     * @return The number of bands.
     */
    protected int bandCount() {
        return bands.size();
    }
    
    public float getPhotonIndex() {
        return photonIndex;
    }
    
    public void setPhotonIndex(float photonIndex) {
        this.photonIndex = photonIndex;
    }

    /**
     * Divides the energy range into bands, runs a calculation for each band
     * and instrument and then the overall calculation. Instrument messages
     * are only kept for the first band.
     */
    public void calculate() {
        // Bands and their fluxes must exist before the per-band loop. Bright-source warnings go to
        // the SOURCE diagnostics.
        calculateBands();
        handleBrightSourceWarnings(getSource().checkBright());
        
        for (int index = 0; index < bandCount(); ++index) {
            EnergyBand band = getBand(index);
            
            // Band 0 is the whole range, so keeping instrument messages only there reports each
            // message once rather than once per band.
            ignoreInstrumentMessages = (index != 0);
            
            for (Iterator ii = getInstruments().iterator(); ii.hasNext();) {
                /* each instrument in different band */
                
                BaseInstrument instr = (BaseInstrument)ii.next();
                // A fresh Source per band and instrument carries the band's limits and flux, not
                // the whole range.
                ContinuumCalculation calc = new ContinuumCalculation();
                Source s = new Source();
                s.eMax = band.hiEnergy;
                s.eMin = band.loEnergy;
                s.setSourceFlux(band.loEnergy, band.hiEnergy, band.flux);
                calc.setSource(s);
                calc.setInstrument(instr);
                
                /* signal, exposure */
                argSetter.setArgument(calc);
                
                /* pattern */
                calc.setPatternName(getPatternName());
                
                calc.setup();
                
                // Replaces any earlier result for the same band and instrument.
                results.putResult(band, instr, calc.execute());
            }
        }
        
        // Messages raised during the overall calculation are dropped.
        ignoreInstrumentMessages = true;
        calculateOverall();
    }
    
    /**
     * Implementation of collecting and calculating the results for the overall
     * energy range. The results are to be added to {@link #overall overall}.
     * The calculations have been executed and results got and can be accessed
     * using {@link #results results} and instruments and bands can be 
     * collected from results.
     */
    abstract void calculateOverall();
    
    /**
     * Reports the source parameters with the photon index and the source
     * diagnostics.
     * @param r The reporter.
     */
    public void reportSourceParameters(Reporter r) {
        r.continuumSource(getSource(), new Float(getPhotonIndex()),
                diagnostics.get(DiagnosticsCollection.SOURCE));
    }
    
    /**
     * Reports the result table with the objective, the energy bands except
     * the whole-range band 0, and the calculation results.
    *  @param r The reporter implemenation.
     */
    public void reportResultTable(Reporter r) {
        // The list is copied so that removing band 0 for the report leaves this.bands intact.
        final List bands = new ArrayList();
        bands.addAll(this.bands);
        bands.remove(getBand(0));
        r.resultTable(argSetter.getObjective(), bands, results);
    }
    
    /**
     * Reports the overall results ("summary").
     * @param r The reporter instance.
     */
    public void reportResultSummary(Reporter r) {
        r.summary(argSetter.getObjective(), overall);
    }
    
    /**
     * Forwards to the diagnostics only while instrument messages are not ignored. The flag starts
     * true, so messages outside band 0 of calculate() are dropped.
     */
    public void handleMessage(String message) {
        if (!ignoreInstrumentMessages) {
            super.handleMessage(message);
        }
    }

}
