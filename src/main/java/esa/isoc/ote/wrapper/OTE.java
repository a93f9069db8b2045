package esa.isoc.ote.wrapper;

import esa.isoc.ote.reporter.LogReporter;
import esa.isoc.ote.reporter.Reporter;
import esa.isoc.ote.reporter.StreamReporter;
import esa.isoc.util.Formatter;

import java.text.ParseException;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.logging.LogFactory;

/**
 * Application interface class handling the input parameters, calling the
 * corresponding calculations and reporting the results. Parameters given as
 * key=value definitions are parsed into a parameter bean. The wrapper instance
 * is created using the wrapper factory from the bean.<br>
 * <br>
 * Stages:<ol>
 * <li> parsing of the input parameters.</li>
 * <li> wrapper creation.</li>
 * <li> calculation.</li>
 * <li> reporting of the results through the given reporter.</li>
 * </ol>
 * 
 */
public class OTE {
    
    /**
     * Estimates calculation results for required instruments using source 
     * parameters to specify the source.
     * @param params List of input parameter definitions. 
     * @param r The reporter receiving the results.
     */
    public void estimate(List params, Reporter r) {
        // Invalid input still yields a wrapper from the factory, so the stages below run in every
        // case.
        ParameterBean parameters = parseParameters(params);
        BaseWrapper w = WrapperFactory.getWrapper(parameters);
        
        // process all stages from calculation to reporting.
        w.calculate();
        // The calls run in this order and determine the order of the report sections.
        w.reportSourceParameters(r);
        w.reportInstrumentParameters(r);
        w.reportResultTable(r);
        w.reportResultSummary(r);
        
    }
    
    /**
     * Parses parameter definitions given as Strings.
     *
     */
    private ParameterBean parseParameters(final List input) {
        ParameterBean bean = new ParameterBean();
        
        // Only a null list gets this diagnostic. An empty list yields a bean with no values and no
        // diagnostic.
        if (input == null) {
            bean.addDiagnostic("Cannot calculate based on empty parameter list");
            return bean;
        }

        for (Iterator i = input.iterator(); i.hasNext();) {
            String param = (String)i.next();
            param = param.trim();
            // Keeps the text before the first '=', minus the spaces before it. "emin = 20" gives
            // "emin". A parameter without '=' is kept whole.
            String keyWord = param.replaceFirst("\\s*=.*", "");
            
            try {
                // The tests are independent ifs with case-insensitive prefix matching, and unknown
                // keywords are silently ignored.
                if (keyWordEquals("RA", keyWord)) {
                    bean.setRa(parseRa(keyWord, param));
                }
                if (keyWordEquals("DEC", keyWord)) {
                    bean.setDec(parseDec(keyWord, param));
                }
                
                if (keyWordEquals("EMIN", keyWord)) {
                    bean.setEmin(parseFloat(keyWord, param));
                }
                if (keyWordEquals("EMAX", keyWord)) {
                    bean.setEmax(parseFloat(keyWord, param));
                }
                
                if (keyWordEquals("ENERGY", keyWord)) {
                    bean.setLineEnergy(parseFloat(keyWord, param));
                }
    
                if (keyWordEquals("LINEWIDTH", keyWord)) {
                    bean.setLineWidth(parseFloat(keyWord, param));
                }
                
                if (keyWordEquals("FLUX", keyWord)) {
                    bean.setFlux(parseFloat(keyWord, param));
                }
               
                if (keyWordEquals("INSTRUMENT", keyWord)) {
                    bean.setInstrumentName(parseValue(keyWord, param));
                }
                
                if (keyWordEquals("PATTERN", keyWord)) {
                    bean.setPatternName(parseValue(keyWord, param));
                }
                
                if (keyWordEquals("PHOTONINDEX", keyWord)) {
                    bean.setPhotonIndex(parseFloat(keyWord, param));
                }
                                
                if (keyWordEquals("SIGNAL", keyWord)) {
                    bean.setSignal(parseFloat(keyWord, param));
                }
                
                if (keyWordEquals("EXPOSURE", keyWord)) {
                    // Converts ks to s: 2.5 becomes 2500.
                    bean.setExposure(parseFloat(keyWord, param) * 1000.0); // param in ks, bean expects s
                }
            }
            catch (ParseException pe) {
                // A bad value only adds a diagnostic, and parsing continues with the next
                // parameter.
                bean.addDiagnostic(
                        new Exception("Parsing error on '" + param + "'", pe)
                        );
            }
            catch (NumberFormatException nfe) {
                bean.addDiagnostic(
                        new Exception("Parsing error on '" + param + "'", nfe)
                        );
            }
        }
        return bean;
    }
    
    private String parseValue(String keyWord, String param)
        throws ParseException {
            
        String value = param.trim();

        if (value.startsWith(keyWord)) {
            // "EMIN = 20" yields "20". A parameter without '=', such as "EMIN", comes back whole
            // and then fails as a number.
            return value.replaceFirst(keyWord + "\\s*=\\s*", "");
        }

        // In parseParameters the keyword is cut from the parameter itself, so it is a prefix
        // there.
        throw new ParseException("Keyword '" + keyWord + "' not found", 0);
    }
    
    private double parseFloat(String keyWord, String param)
        throws ParseException, NumberFormatException  {
            
        String value = parseValue(keyWord, param);
        // Non-numeric text throws NumberFormatException, and the bean narrows the double to float.
        return Double.parseDouble(value);
    }
    
    /**
     * Parsing of the RA value using the formatter.
     * 
     * @param keyWord The keyword of the parameter.
     * @param param The whole parameter definition.
     * @return The parsed RA.
     * @throws ParseException If the keyword is not found.
     */
    private double parseRa(String keyWord, String param)
        throws ParseException {

        String value = parseValue(keyWord, param);
        Formatter f = new Formatter();
        return f.parseRaString(value);
    }
    
    /**
     * Parsing of the DEC value using the formatter.
     * 
     * @param keyWord The keyword of the parameter.
     * @param param The whole parameter definition.
     * @return The parsed DEC.
     * @throws ParseException If the keyword is not found.
     */
    private double parseDec(String keyWord, String param)
        throws ParseException {

        String value = parseValue(keyWord, param);
        Formatter f = new Formatter();
        return f.parseDecString(value);
    }
    
    private boolean keyWordEquals(String defined, String parsed) {
        // Case-insensitive, and the parsed keyword may be longer. Both "emin" and "EMINIMUM" match
        // EMIN, but "EMI" does not.
        return defined.regionMatches(true, 0, parsed, 0, defined.length());
    }
    
    /**
     * Command line entry reporting to standard output and error.
     * @param args Calculation parameter strings.
     */
    public static void main(String[] args) {
        
        OTE ote = new OTE();
        Reporter r = new StreamReporter(System.out, System.err);
        // Each command-line argument is one key=value definition.
        ote.estimate(Arrays.asList(args), r);
        
    }
    
    /**
     * Runs an estimation; without a reporter the results are logged.
     * @param args Calculation parameter strings.
     * @param r The reporter, may be null.
     */
    public static void ote(List args, Reporter r) {
        OTE ote = new OTE();
        if (r == null) {
            // With no reporter given, results go to the "OTE.output" log.
            r = new LogReporter(LogFactory.getLog("OTE.output"));
        }
        ote.estimate(args, r);
        
    }
}
