package esa.isoc.pqt;

import esa.isoc.util.exposuremap.ExposureMap;
import esa.isoc.util.exposuremap.ExposureMapInfoTab;
import esa.isoc.util.exposuremap.FitsExposureMap;
import esa.isoc.util.exposuremap.GalacticExposureMap;

import java.io.File;
import java.net.URI;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Provides a proposal id to exposure map lookup - allows to find an exposure map,
 * by proposal id. This implementation assumes that the exposure maps
 * are located on classpath.
 * <br/>
 * <br/>
 * The proposal map is looked up on class path in this order:
 * <br/>
 * (1) exp_PROPID.fits
 * (2) exp_PROPID.list
 * (3) exp_gal_pc_PROPID.list
 * (4) exp_gal_pc_ROPID.list (the proposal id without its first character)
 * <br/>
 *
 * As last resort it uses a 'generic map', marked as not valid.
 * <br/>
 * Note: The maps will be automatically cached by the above lookup operation.
 *
 * @see MapTabSource - interface.
 */
public class ClasspathProposalMapTabSource implements MapTabSource {

    private static final Log log = LogFactory.getLog(ClasspathProposalMapTabSource.class);

    /**
     * Static cache keyed by tag, shared by all instances and never cleared. The map itself is used
     * as the lock.
     */
    private static Map<String, ExposureMapInfoTab> exposureMaps = new HashMap<String, ExposureMapInfoTab>();

    /**
     * Loads the exposure map for the a given proposal id.
     * @param tag - unique identifier for the map.
     * @param args - expects a single String argument, containing the proposal id.
     * @return an exposure map.
     *
     * @throws IllegalArgumentException in the case the proposal id is missing.
     */
    public ExposureMapInfoTab getMap( String tag, Object... args){
        // Exactly one argument is required. Null, empty or longer args throw, and a non-String
        // element throws ClassCastException.
        if ( args != null && args.length == 1){
            String proposalId = (String) args[0];
            return findMapForProposal(tag, proposalId);
        }
        throw new IllegalArgumentException("Missing required proposalId argument!");
    }

    /**
     * Finds the map for a given proposal id, loading and caching it if needed.
     * @param tag - unique identifier for the map.
     * @param proposalId - the proposal id.
     * @return the cached ExposureMapInfoTab for the tag.
     */
    ExposureMapInfoTab findMapForProposal(String tag, String proposalId) {

        // The check and the load run under one lock, so concurrent callers load a tag only once.
        // Other tags wait while a load runs.
        synchronized (exposureMaps) {
            // The cache is keyed by tag, not proposal id. A later call with the same tag but a
            // different id gets the first cached tab.
            if (!exposureMaps.containsKey(tag)){
                loadMapForProposal(tag, proposalId);
            }
            return exposureMaps.get(tag);
        }
    }

    /**
     * Loads map for a given proposal id
     * @param proposalId
     */
    private void loadMapForProposal(String tag, String proposalId) {

        URL mapUrl = discoverProposalMap(proposalId);

        ExposureMapInfoTab tab = new ExposureMapInfoTab();
        tab.setValid(mapUrl != null);

        // The generic fallback stays marked invalid so callers can tell it apart from a
        // proposal-specific map.
        if (mapUrl == null) { // -- no proposal map was found, will use a 'generic' map

            tab.setValid(false);
            String fileName = "/exposureMaps/exp_gal_pc_generic.list";
            mapUrl = getClass().getResource(fileName);
        }
        // The map is read through the URL's decoded file path, so it must resolve to a plain file
        // on disk.
        File mapFile = new File(URI.create(mapUrl.toString()));

        ExposureMap map = null;

        // The file extension alone selects the reader. Anything not ending in ".fits" is read as a
        // galactic list.
        if (mapFile.getName().endsWith(".fits")){
            map = new FitsExposureMap(mapFile);
        }else{
            map = new GalacticExposureMap(mapFile);
        }

        tab.setMap(map);
        tab.getMapComments().add( map.comment1 );
        tab.getMapComments().add( map.comment2);
        tab.setDisplayName(proposalId);
        tab.setFileName(mapFile.getName());
        tab.setTag(tag);

        exposureMaps.put(tab.getTag(), tab);
        log.debug("added exposure map = "+ tab.getTag());
    }

    /**
     * Discovers (on the class path) a proposal map. Tries to discover:
     * <li> exp_xxxyyy.fits (fits file)
     * <li> exp_xxxyyy.list
     * <li> exp_gal_pc_xxxyyy.list
     * <li> exp_gal_pc_ followed by the id without its first character, .list
     * @param id
     * @return the URL of the map, or null if none was found.
     */
    protected URL discoverProposalMap(String id){

        String fileName = null;
        URL mapUrl = null;

        fileName = "/exposureMaps/exp_" + id + ".fits";
        mapUrl = getClass().getResource(fileName);

        if (mapUrl == null) { // -- no .fits file found!
            fileName = "/exposureMaps/exp_" + id + ".list";
            mapUrl = getClass().getResource(fileName);

            if (mapUrl == null) { // -- no .list proposal map was found, looks for an exp_gal_pc_ map
                fileName = "/exposureMaps/exp_gal_pc_"+ id+ ".list";
                mapUrl = getClass().getResource(fileName);

                if (mapUrl == null) {
                    // The last try drops the first character of the id, e.g. "A1234" becomes
                    // exp_gal_pc_1234.list. The id must be non-empty here.
                    fileName = "/exposureMaps/exp_gal_pc_"+ id.substring(1) + ".list";
                    mapUrl = getClass().getResource(fileName);
                }
            }
        }
        // This logs the last name tried, even when nothing was found.
        log.debug("the exposure file is "+ fileName);
        return mapUrl;
    }
}
