/*
 * Constant mode name strings shared as plain interface fields.
 */
package esa.isoc.util.etc;

public interface ModeNames {
    String OMC_NORMAL       = "NORMAL";
    String OMC_FAST         = "FAST";
    String JEMX_DATA_TAKING = "DATA_TAKING";
    String FF_CAL_EO        = "FF_CAL_EARTH_PRE";
}
