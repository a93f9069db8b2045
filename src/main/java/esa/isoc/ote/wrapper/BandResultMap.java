package esa.isoc.ote.wrapper;

import esa.isoc.ote.calculation.CalculationResult;
import esa.isoc.ote.instruments.BaseInstrument;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Data storage used to store calculation results for a number of bands, for
 * different instruments.
 * 
 * <p>Results can be added to a map instance using 
 * {@link #putResult(esa.isoc.ote.wrapper.BaseContinuumWrapper.EnergyBand, esa.isoc.ote.instruments.BaseInstrument, esa.isoc.ote.calculation.CalculationResult) putResult()
 * } and retrieved using {@link #getResultMapForBand(esa.isoc.ote.wrapper.BaseContinuumWrapper.EnergyBand) getResultMapForBand()}, {@link #getResultMapForInstrument(esa.isoc.ote.instruments.BaseInstrument) getResultMapForInstrument()} and
 * {@link #getResult(esa.isoc.ote.wrapper.BaseContinuumWrapper.EnergyBand,esa.isoc.ote.instruments.BaseInstrument) getResult}().
 * The {@ref java.util.Map} method {@ref Map#get(Object) get()} is explicitly disabled.
 * 
 * Following use pattern is suggested:<ul>
 *   <li> for (bands: loop) {
 *        <br>&nbsp;&nbsp;for (instruments: loop) {
 *        <br>&nbsp;&nbsp;&nbsp;&nbsp;CalculationResult r = new CalculationResult();
 *        <br>&nbsp;&nbsp;&nbsp;&nbsp;bandresults.putResult(band, instrument, r);
 *                 }
 *        <br>}
 *   </li>
 *   <li><code>BandResultMap.getBands()</code> gives a list of all Bands c.f. energy range intervals.</li>
 *   <li><code>BandResultMap.getInstruments()</code> gives a list of all instruments c.f. names of instruments.</li>
 *   <li> for (bands: loop) {
 *        <br>&nbsp;&nbsp;for (instruments: loop) {
 *        <br>&nbsp;&nbsp;&nbsp;&nbsp;CalculationResult r = 
 *                 </br>&nbsp;&nbsp;&nbsp;&nbsp;bandResults.getResult(band, instrument);
 *                 }
 *        <br>}
 *   </li>
 * </ul>
 * 
 */
public class BandResultMap extends HashMap {
    /**
     * Serialization version of this map subclass.
     */
    static final long serialVersionUID = 1;
        
    /**
     * Results are only reachable through the typed accessors below, which call super.get directly,
     * so this override does not block them.
     */
    public Object get(Object key) {
        throw new NoSuchMethodError("BandResultMap does not " +
            "support get(Object key).");
    }
        
    /**
     * Returns null when no result has been put for the band yet.
     */
    public Map getResultMapForBand(BaseContinuumWrapper.EnergyBand band) {
        return (super.containsKey(band)) ? (Map)super.get(band) : null;
    }
        
    /**
     * Builds a new map from every stored band to this instrument's result. A band holding no
     * result for the instrument maps to null.
     */
    public Map getResultMapForInstrument(BaseInstrument instrument) {
        Map instrumentMap = new HashMap();
            
        for (Iterator bi = super.keySet().iterator(); bi.hasNext();) {
                
            Object band = bi.next();
            // super.get is needed here because this class's own get(Object) throws.
            Object result = ((Map)super.get(band)).get(instrument);
            instrumentMap.put(band, result);
                
        }
        
        return instrumentMap;
    }
        
    /**
     * The band's inner map is created on first use. A second result for the same band and
     * instrument replaces the first.
     */
    public void putResult(BaseContinuumWrapper.EnergyBand band, BaseInstrument instrument, 
                                  CalculationResult result) {
        Map bandResults = getResultMapForBand(band);
        if (bandResults == null) {
            bandResults = new HashMap();
            super.put(band, bandResults);
        }
        bandResults.put(instrument, result);
    }
        
    /**
     * Null when either the band or the instrument has no stored result.
     */
    public CalculationResult getResult(BaseContinuumWrapper.EnergyBand band, BaseInstrument instrument) {
        Map m = getResultMapForBand(band);
        return (m != null) ? (CalculationResult)m.get(instrument) : null;
    }
    
    /**
     * Each band goes to the list position given by its own index, whatever the map's key order,
     * so the stored bands must carry the indexes 0 to size() - 1.
     */
    public List getBands() {
        List l = new ArrayList(Collections.nCopies(super.size(), null));
            
        for (Iterator bi = super.keySet().iterator(); bi.hasNext();) {
            Object band = bi.next();
            if (band instanceof BaseContinuumWrapper.EnergyBand) {
                l.set(((BaseContinuumWrapper.EnergyBand)band).index, band);
            }
        }
            
        return Collections.unmodifiableList(l);
    }
        
    /**
     * Instruments are read from one band only, the first in key order, so every band is expected
     * to hold the same instruments.
     */
    public List getInstruments() {
        List l = new ArrayList();
        try {
            Object band = super.keySet().iterator().next();
                
            for (Iterator ii = ((Map)super.get(band)).keySet().iterator();
                 ii.hasNext();) {
                l.add(ii.next());
            }
        }
        catch (NullPointerException e) {
            // band without a result map: leave the list empty
        }
            
        return Collections.unmodifiableList(l);
    }
        
}
