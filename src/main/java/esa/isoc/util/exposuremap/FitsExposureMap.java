/*
 * Loads a two-dimensional exposure map from the primary image of a FITS file and answers exposure
 * queries for sky coordinates. The constructor reads the pixel array and builds a WCS transform
 * from the same header, which the inner ExposureMapHeader adapter exposes to the transform as
 * keywords. getTime converts a coordinate pair to a pixel through that transform and reads the
 * stored value, scaled down by 1000. The array and the transform are set once at construction and
 * only read afterwards.
 */
package esa.isoc.util.exposuremap;

import java.awt.geom.Point2D;
import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

import jsky.coords.WCSKeywordProvider;
import jsky.coords.WCSTransform;

import nom.tam.fits.Fits;
import nom.tam.fits.Header;
import nom.tam.fits.ImageHDU;

public class FitsExposureMap extends ExposureMap {
    Map<String, String> info = new LinkedHashMap<>();

    File dataFile;
    private WCSTransform wcsTransform;
    double[][] dataMap;


    public FitsExposureMap(File fits) {
        this(fits, null);
    }

    /**
     * Reads everything eagerly. Any failure is logged and rethrown as a RuntimeException, so a
     * constructed instance always holds both dataMap and wcsTransform. Failures include a first
     * HDU that is not an image and a kernel that is not double[][], which throws
     * ClassCastException. The try-with-resources closes the Fits stream once the data is read.
     */
    public FitsExposureMap(File fits, Double resolution) {
        dataFile = fits;
        try (Fits fitsMap = new Fits(fits.getAbsoluteFile())) {
            ImageHDU mapHDU = (ImageHDU) fitsMap.getHDU(0);
            dataMap = (double[][]) mapHDU.getKernel();

            Header header = mapHDU.getHeader();
            wcsTransform=new WCSTransform(new ExposureMapHeader(header));
        } catch (Exception e) {
            log.error(e);
            throw new RuntimeException(e);
        }
    }

    @Override
    public int getFirstIndex(float x) {
        return 0;
    }

    @Override
    public int getSecondIndex(float y) {
        return 0;
    }

    @Override
    public float getTime(float l, float b) {
        // The WCS pixel position is rounded to the nearest pixel and shifted by one, because FITS
        // pixel numbers start at 1 while Java arrays start at 0. Rows are indexed by y and columns
        // by x. For example, pixel (10.4, 20.6) rounds to x=10, y=21 and reads dataMap[20][9]; a
        // stored 5000 then gives 5.0.
        Point2D.Double pixelCoords = wcsTransform.wcs2pix(l, b);
        int x = (int) Math.round(pixelCoords.getX());
        int y = (int) Math.round(pixelCoords.getY());
        float result = 0;
        try {
            result = (float) dataMap[y-1][x-1]/1000f;
        }
        catch (ArrayIndexOutOfBoundsException e){
            log.debug("The coordinate was not found. Returning 0"+e.getMessage());
        }
        return result;
    }

    public File getDataFile(){
        return dataFile;
    }

    /**
     * Adapts a nom.tam FITS Header to the WCSKeywordProvider interface through which WCSTransform
     * reads its keywords; every lookup delegates straight to the header.
     */
    public class ExposureMapHeader implements WCSKeywordProvider {

        private Header hdr = null;

        /**
         * Leaves hdr null, so fill must be called before any lookup or the methods throw
         * NullPointerException.
         */
        public ExposureMapHeader(){};

        public ExposureMapHeader(Header _hdr) {
            hdr = _hdr;
        }

        public void fill(Header _hdr) {
            hdr = _hdr;
        }

        /**
         * True when the header holds a card for the key, whatever its value.
         */
        public boolean findKey(String key) {
            String keyValue = hdr.findKey(key);
            if (keyValue==null){
                return false;
            }
            else{
                return true;
            }
        }

        public String getStringValue(String key) {
            return hdr.getStringValue(key);
        }

        /**
         * Falls back to defaultValue when the header has no string value for the key.
         */
        public String getStringValue(String key, String defaultValue) {
            String keyValue = hdr.getStringValue(key);
            if (keyValue==null){
                return defaultValue;
            }
            else{
                return keyValue;
            }
        }

        public double getDoubleValue(String key) {
            return hdr.getDoubleValue(key);
        }

        public double getDoubleValue(String key, double defaultValue) {
            return hdr.getDoubleValue(key,defaultValue);
        }

        public float getFloatValue(String key) {
            return hdr.getFloatValue(key);
        }

        public float getFloatValue(String key, float defaultValue) {
            return hdr.getFloatValue(key, defaultValue);
        }

        public int getIntValue(String key) {
            return hdr.getIntValue(key);
        }

        public int getIntValue(String key, int defaultValue) {
            return hdr.getIntValue(key, defaultValue);
        }

    }

}
