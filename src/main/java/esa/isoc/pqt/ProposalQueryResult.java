/*
 * Collects exposure times per source and per proposal, then answers threshold questions and
 * renders text reports. The constructor keeps the queried sources sorted by label. addDataPoint
 * fills a map from proposal id to per-source times, and the query and report methods read that
 * map. Missing entries count as zero time, and reports walk proposals in sorted id order.
 */
package esa.isoc.pqt;

import esa.isoc.util.Formatter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class ProposalQueryResult {

    /**
     * Becomes false at the first addDataPoint and is never set back.
     */
    private boolean empty = true;
    /**
     * Outer key is the proposal id; each inner LinkedHashMap keeps sources in the order they were
     * added, which is the order the per-proposal report lists them.
     */
    private Map<String, Map<SourcePosition,Float>> timePerSourcePerProposal =
                    new HashMap<String, Map<SourcePosition,Float>>();

    private List<SourcePosition> inputSources = new ArrayList<SourcePosition>();

    public ProposalQueryResult(Collection<? extends SourcePosition> l) {
        inputSources.addAll(l);

        // Sorting by label makes getDataPerSourceAsString list sources alphabetically; the
        // caller's collection is copied first and left unsorted.
        Collections.sort(inputSources, new Comparator<SourcePosition>() {
            public int compare(SourcePosition s1, SourcePosition s2) {
                return s1.getLabel().compareTo(s2.getLabel());
            }
        });
    }

    void addDataPoint(SourcePosition source, String proposalId, float time){
        // A second point for the same source and proposal replaces the earlier time instead of
        // adding to it.
        getSourceData(proposalId).put(source,  time);
        empty = false;
    }

    /**
     * Get-or-create: asking for an unknown proposal registers an empty map, so that proposal then
     * appears in every report.
     */
    Map<SourcePosition,Float> getSourceData(String proposalId){
        Map<SourcePosition,Float> sm =
            timePerSourcePerProposal.get(proposalId);

        if (sm == null){
            sm = new LinkedHashMap<SourcePosition,Float>();
            timePerSourcePerProposal.put(proposalId, sm);
        }
        return sm;
    }

    public String getSourceDataAsString(SourcePosition s){

        StringBuilder out = new StringBuilder();

        List <String> proposals = new ArrayList<String>();
        proposals.addAll(timePerSourcePerProposal.keySet());
        Collections.sort(proposals);

        int props =0;
        for (String proposalId : proposals) {

            float time = getTimeForSource(s, proposalId);
            // Only positive times are listed, with ", " before all but the first, e.g. "proposal
            // P1 - <kilo-second text> ks, proposal P2 - ...".
            if (time > 0){
                out.append((props>0?", ":"") +"proposal "+proposalId +" - "+ getExposureTimeAsKiloSecString(time) + " ks");
                props++;
            }
        }

        if ( props == 0){
            // With no positive time, all proposal ids are appended in List form, e.g. "[P1, P2]".
            out.append("None of the associated proposals "+ proposals);
        }
        return out.toString();
    }

    public Map<String,String> getSourceDataAsMap(SourcePosition s){

        // The TreeMap keeps proposal ids in sorted key order.
        Map<String,String> out = new TreeMap<String, String>();

        List <String> proposals = new ArrayList<String>();
        proposals.addAll(timePerSourcePerProposal.keySet());
        Collections.sort(proposals);

        for (String proposalId : proposals) {

            float time = getTimeForSource(s, proposalId);
            if (time > 0){
                out.put(proposalId, getExposureTimeAsKiloSecString(time));
            }
        }
        return out;
    }

    public String getDataPerSourceAsString(float minExposureTime) {

        StringBuilder out = new StringBuilder();

        List <String> proposals = new ArrayList<String>();

        proposals.addAll(timePerSourcePerProposal.keySet());
        Collections.sort(proposals);

        for ( SourcePosition s: inputSources){

            out.append ("Source: "+ s.getLabel() + "\n");

            int props =0;
            for (String proposalId : proposals) {

                float time = getTimeForSource(s, proposalId);

                // Inclusive threshold: a time exactly equal to minExposureTime is listed.
                if (time >= minExposureTime){

                    out.append ( "\t\tProposal: "+ proposalId +" - "+ getExposureTimeAsKiloSecString(time) + " ks\n");
                    props++;
                }
            }

            if ( props == 0){
                out.append("\t\tNone of the associated proposals\n");
            }
            out.append ("\n\n");
        }
        return out.toString();
    }

    public String getDataPerProposalAsString(float minTotalTimeForApproval) {

        StringBuilder out = new StringBuilder();

        List <String> proposals = new ArrayList<String>();

        proposals.addAll(timePerSourcePerProposal.keySet());
        Collections.sort(proposals);

        for (String proposalId : proposals) {
            out.append("Proposal "+ proposalId +":\n");

            float totalAllSources = 0;
            boolean found = false;

            for (Map.Entry<SourcePosition, Float> e: timePerSourcePerProposal.get(proposalId).entrySet()){

                float timeOnSource = e.getValue();
                out.append("\t Source: "+ e.getKey().getLabel() + "\t\t Expsoure Time = "+ getExposureTimeAsKiloSecString(timeOnSource)+" ks\n");
                totalAllSources += timeOnSource;
                // Strict comparison against the parameter: a source whose time equals it does not
                // count.
                found = found || ( timeOnSource > minTotalTimeForApproval);
            }
            out.append("\t Total exposure time= " + getExposureTimeAsKiloSecString(totalAllSources) + " ks \n");
            if (found){
                out.append("\t There is at least one source which exposure time > 100.0 => Can be approved \n");
            }else {
                out.append("\t There is no source which exposure time > 100.0 => Should be rejected \n");
            }
        }
        return out.toString();
    }

    public String getExposureTimeAsKiloSecString(float time) {
        Formatter f = new Formatter();
        // The cast drops the fraction before formatting, e.g. 1500.9 becomes 1500.
        return f.kiloSecString((int)time);
    }

    public boolean sourceBelowThreshold(SourcePosition s, float min){
        float time = getTotalTimeForSource(s);
        // Sums over all proposals; a source with no data totals 0, which is below any positive
        // min.
        return time < min;
    }

    public float getTotalTimeForSource(SourcePosition s) {

        float time =0;

        for ( Map.Entry< String, Map<SourcePosition, Float>> e: timePerSourcePerProposal.entrySet()){
            if ( e.getValue().containsKey(s)){
                time += e.getValue().get(s);
            }
        }
        return time;
    }

    public float getTotalTimeForProposal(String proposalId) {
        float time =0;
        if ( timePerSourcePerProposal.containsKey(proposalId)){

            for (Float f: timePerSourcePerProposal.get(proposalId).values()){
                time+=f;
            }
        }
        return time;
    }

    public float getMaxTimeForProposal(String proposalId) {

        // Starting from 0 makes a proposal with no data report 0.
        float time =0;

        if ( timePerSourcePerProposal.containsKey(proposalId)){

            for (Float f: timePerSourcePerProposal.get(proposalId).values()){
                if (time < f){
                    time=f;
                }
            }
        }

        return time;
    }

    public boolean proposalBelowThreshold(String proposalId, float min) {
        // True when even the largest single-source time for the proposal is under min.
        return getMaxTimeForProposal(proposalId) < min;
    }

    public boolean sourceBelowThreshold(SourcePosition s, String proposalId, float min) {

        float time = getTimeForSource(s, proposalId);
        return
            time < min;
    }


    public float getTimeForSource(SourcePosition s, String proposalId){

        float time = 0;

        if ( timePerSourcePerProposal.containsKey(proposalId) &&
                timePerSourcePerProposal.get(proposalId).containsKey(s)){

            // Both lookups must hit; otherwise the time stays 0.
            time = timePerSourcePerProposal.get(proposalId).get(s);
        }
        return time;
    }

    public boolean isEmpty() {
        return empty;
    }

    @Override
    public String toString() {

        // Appends the per-proposal report, using 100000 as its threshold.
        return super.toString() + ":" + getDataPerProposalAsString( 100000 );
    }

}
