/*
 * Queries exposure maps for a set of proposals at given source positions. For each proposal it
 * fetches a map tab through the inherited map source, by default the classpath source. It reads
 * each source's time from that map and records times at or above the minimum into a result built
 * by the factory. setProposals must be called before queryProposals, since the proposal collection
 * starts null.
 */
package esa.isoc.pqt;

import esa.isoc.util.exposuremap.ExposureMap;
import esa.isoc.util.exposuremap.ExposureMapInfoTab;
import esa.isoc.util.exposuremap.FitsExposureMap;
import esa.isoc.util.exposuremap.GalacticExposureMap;
import esa.isoc.util.sky.Position;

import java.util.Collection;

/**
 * Interrogates Proposal Exposure Maps
 */
public class ProposalQueryTool extends ExposureMapTool {

    /**
     * Lets callers substitute their own ProposalQueryResult, e.g. a subclass.
     */
    public interface ResultFactory {
        ProposalQueryResult createResult(Collection<? extends SourcePosition> sources);
    }

    private Collection<String> proposals;
    /**
     * Threshold in seconds, compared inclusively against each queried time.
     */
    private float minExposureTime = 100.0f;
    private ResultFactory resultFactory;

    public ProposalQueryTool() {
        setMapSource(new ClasspathProposalMapTabSource());
        this.resultFactory = new ResultFactory() {
            public ProposalQueryResult createResult(Collection<? extends SourcePosition> sources) {
                return new ProposalQueryResult(sources);
            }
        };
    }

    public ProposalQueryResult queryProposals(Collection<? extends SourcePosition> l) {

        ProposalQueryResult r = resultFactory.createResult(l);

        for (String proposalId: proposals) {

            // Tabs that are null or marked invalid are skipped, as the classpath source marks its
            // generic fallback map, so such a proposal adds no data points.
            ExposureMapInfoTab tab = getMap(createMapTag(proposalId), proposalId);
            if (tab != null && tab.isValid()) {

                for (SourcePosition s : l) {
                    ExposureMap map = tab.getMap();
                    // query the map
                    float time = queryMap(map, s);
                    // Times below the minimum are not recorded, so the result later reads them as
                    // 0.
                    if (time >= minExposureTime) {
                        r.addDataPoint(s, proposalId, time);
                    }
                }
            }
        }
        return r;
    }

    private float queryMap(ExposureMap map,
                           SourcePosition s) {

        float time = 0.0f;
        // Galactic maps return seconds directly; FITS maps return kiloseconds, so 2.5 becomes
        // 2500. Any other map type throws and aborts the whole query.
        if (map instanceof GalacticExposureMap) {
            Position pos = s.getPositionToQuery();
            time = map.getTime((float)pos.getL(), (float)pos.getB());
        } else if (map instanceof FitsExposureMap) {
            // convert the time from ks to s
            Position pos = s.getPositionToQuery();
            time = 1000.0f * map.getTime((float)pos.getL(), (float)pos.getB());
        } else
            throw new RuntimeException(ProposalQueryTool.class.getSimpleName() +
                    " does not handle maps of type " + map.getClass());
        return time;
    }

    private String createMapTag(String proposalId) {
        // The tag keys the map cache, e.g. proposal "P1" gives "map_P1".
        return "map_" + proposalId;
    }

    public void setMinExposureTime(float minExposureTime) {
        this.minExposureTime = minExposureTime;
    }

    public void setProposals(Collection<String> proposals) {
        this.proposals = proposals;
    }

    public void setResultFactory(ResultFactory resultFactory) {
        this.resultFactory = resultFactory;
    }
}
