package esa.isoc.ote.reporter;

import esa.isoc.ote.Source;
import esa.isoc.ote.wrapper.BandResultMap;

import java.util.List;
import java.util.Map;

/**
 * Controller view interface
 */
public interface Reporter {
    /**
     * Writes one ore more diagnostics messages
     * @param diagnostics
     */
    public void diagnostics(List diagnostics);

    /**
     * Writes intro for a line source
     * @param s line Source to be used in the calculation
     */
    public void lineSource(Source s, List diagnostics);

    /**
     * Writes the intro for a continuum source
     * @param s continuum source to be used in the calculation
     * @param photonIndex the photonindex
     * @param diagnostics diagnostics thrown by source verification
     */
    public void continuumSource(Source s, Float photonIndex, List diagnostics);
    
    /**
     * Writes the introduction for the instrument paramters
     * @param param the instrument set
     * @param instruments the list of instruments
     * @param patternName dither pattern name
     * @param objective SIGNALTONOISE or EXPOSURE
     * @param value Signal-to-noise ratio or duration depending on the objective
     * @param diagnostics diagnostics thrown by instrument verification
     */
    public void instrument(
        String param,
        List instruments,
        String patternName,
        String objective,
        Float value,
        List diagnostics);
    
    /**
     * Writes the result table for the results that are split across energy bands and instruments.
     * @param objective SIGNALTONOISE or EXPOSURE
     * @param bands ordered list of energy bands of narrowed down source
     * @param results Map from band and instrument to result
     */    
    public void resultTable(String objective, List bands, BandResultMap results);

    /**
     * Writes a summary table, containing for each instrument the resulting
     * overall S/N ratio or exposure time.
     * @param objective signal-to-noise ratio or exposure time
     * @param results maps from instruments to results
     */
    public void summary(String objective, Map results);
}
