/*
 * Turns a ParameterBean into a wrapper. getWrapper first runs validate, which appends a diagnostic
 * to the bean for each missing, forbidden or out-of-range parameter. If validate adds none,
 * getWrapper builds a Source, picks a line or continuum wrapper, and attaches instruments, pattern
 * and exposure or signal. Otherwise it returns a ParameterProblemWrapper. The helper checks report
 * through bean.addDiagnostic rather than throwing.
 */
package esa.isoc.ote.wrapper;

import esa.isoc.ote.Source;
import esa.isoc.ote.instruments.InstrumentFactory;

import java.util.Arrays;
import java.util.Collection;

/*
 * Takes the input, validates it, and returns a suitable wrapper.
 */
public abstract class WrapperFactory {
	/**
	 * Accepted instrument names, compared against the upper-cased input, so "isgri" passes; each
	 * name has a matching branch in getWrapper.
	 */
	static Collection knownInstruments= Arrays.asList(new String[] {
			"SPI", "IBIS", "PICSIT", "ISGRI", "!ALL!"});

	/**
	 * Creates wrapper from bean... if possible!
	 * 
	 *
	 * @param bean Holds input parameters
	 * @return allways a valid wrapper, but if something in the parameters is
	 *         wrong, you get a problem wrapper.
	 */
	public static BaseWrapper getWrapper(ParameterBean bean) {
		int diagCount=bean.getDiagnostics().size();
		validate(bean);
		// Only diagnostics added by validate count, so diagnostics already on the bean beforehand
		// do not block the wrapper.
		if (diagCount==bean.getDiagnostics().size()) {
			BaseWrapper w;
			Source s= new Source();
			s.sourceFlux=bean.getFlux();
			// A line energy selects LineWrapper; otherwise a given exposure selects
			// SignalContinuumWrapper and a missing one selects ExposureContinuumWrapper.
			if (bean.getLineEnergy()!=null) {
				LineWrapper lw= new LineWrapper();
				w= lw;
				s.lineEnergy=bean.getLineEnergy();
				s.lineWidth=bean.getLineWidth();
			}else {
				BaseContinuumWrapper cw;
				if(bean.getExposure()!=null) {
					cw= new SignalContinuumWrapper();
				}else {
					cw= new ExposureContinuumWrapper();
				}
				s.eMax=bean.getEmax();
				s.eMin=bean.getEmin();
				cw.setPhotonIndex(bean.getPhotonIndex());
				w= cw;
			}
			if (bean.getDec()!=null) {
				s.Dec=bean.getDec();
				s.RA=bean.getRa();
			}
			w.setSource(s);
			// Validation already flagged unknown names, so one branch matches here; IBIS yields
			// ISGRI and PICsIT, !ALL! yields SPI, ISGRI and PICsIT.
			if("SPI".equals(bean.getInstrumentName().toUpperCase())) {
				w.setInstruments(Arrays.asList(new Object[] {InstrumentFactory.createSPI()}));
			}else
				if("PICSIT".equals(bean.getInstrumentName().toUpperCase())) {
					w.setInstruments(Arrays.asList(new Object[] {InstrumentFactory.createPICsIT()}));
				}else
					if("ISGRI".equals(bean.getInstrumentName().toUpperCase())) {
						w.setInstruments(Arrays.asList(new Object[] {InstrumentFactory.createISGRI()}));
					}else
						if("IBIS".equals(bean.getInstrumentName().toUpperCase())) {
							w.setInstruments(Arrays.asList(new Object[] {InstrumentFactory.createISGRI() ,InstrumentFactory.createPICsIT()}));
						}else
							if("!ALL!".equals(bean.getInstrumentName().toUpperCase())) {
								w.setInstruments(Arrays.asList(new Object[] {
										InstrumentFactory.createSPI() ,InstrumentFactory.createISGRI() ,InstrumentFactory.createPICsIT()
								}));
							}

			w.setPatternName(bean.getPatternName().toUpperCase());
			// validate leaves exactly one of exposure and signal set, so exactly one setter runs.
			if (bean.getExposure()!=null) {
				w.setExposure(bean.getExposure());
			}else {
				w.setSignal(bean.getSignal());
			}
			return w;
		}else {
			return new ParameterProblemWrapper(bean);
		}


	}

	private static void validate(ParameterBean bean) {
		// Flux
		required(bean.getFlux(), bean, "Flux not set");
		// A null flux skips the range check, so only "Flux not set" is reported; zero passes
		// because bounds are inclusive.
		inRange(bean.getFlux(),new Float(0), new Float(Float.MAX_VALUE), bean, "Flux");


		// Instrument
		if(required(bean.getInstrumentName(), bean, "Instrument not set")) {
			String s= bean.getInstrumentName().toUpperCase();
			if (!knownInstruments.contains(s)) {
				bean.addDiagnostic("Instrument should be SPI or IBIS, don't know "+s);
			}
		}
		
		
		if(required(bean.getPatternName(), bean, "Pattern not set")) {
			String s= bean.getPatternName().toUpperCase();
			// Pattern
			if ("PNT".equals(s)) {
				
			}else if ("FVE".equals(s)) {
				
			}else if ("HEX".equals(s)) {
				
			}else {
				bean.addDiagnostic("Pattern should be HEX, FVE or PNT");
			}
			
		}
		// Line energy
		if (bean.getLineEnergy()!=null) {
			required(bean.getLineWidth(), bean, "lineWidth not set");
			notAllowed(bean.getEmax(), bean, "Emax not used in line calculation");
			notAllowed(bean.getEmin(), bean, "Emin not used in line calculation");
			notAllowed(bean.getPhotonIndex(), bean, "Photon index not used");
			inRange(bean.getLineEnergy(),new Float(0), new Float(Float.MAX_VALUE), bean, "lineEnergy");
			inRange(bean.getLineWidth(),new Float(0), new Float(Float.MAX_VALUE), bean, "lineWidth");
		}else {
			notAllowed(bean.getLineWidth(), bean, "lineWidth not used in calculation");
			// Emin Emax in case of continuum
			required(bean.getEmax(), bean, "Emax not set");
			if(required(bean.getEmin(), bean, "Emin not set")) {
				// violating assumption min< max
				Float x=bean.getEmax();
				// Emax may be null here, already reported above; Emin 20 with Emax 10 adds a
				// diagnostic, while equal values pass.
				if (x!=null && x< bean.getEmin()) {
					bean.addDiagnostic("Violating Emax >= Emin");
				}
			}
			// PI
			required(bean.getPhotonIndex(), bean, "PhotonIndex not set");
			inRange(bean.getEmax(),new Float(0), new Float(Float.POSITIVE_INFINITY), bean, "Emax");
			inRange(bean.getEmin(),new Float(0), new Float(Float.POSITIVE_INFINITY), bean, "Emin");
			// Photon index must be zero or negative: -2 passes, 0.5 gives "Photon index too high
			// (max. 0.0)".
			inRange(bean.getPhotonIndex(),new Float(Float.NEGATIVE_INFINITY), new Float(0), bean, "Photon index");
		}
		// Signal / Exposure

		if (bean.getSignal()==null) {
			required(bean.getExposure(), bean, "Need one of signal= and exposure=");
		}else {
			notAllowed(bean.getExposure(), bean, "cannot calculate both s/n and exposure time");
		}

		// RA / Dec
		if (bean.getDec()!=null) {
			// we have Dec so we need RA
			required(bean.getRa(), bean, "Got Dec without RA");
		}
		// RA and Dec must come together; with both missing no diagnostic is added and getWrapper
		// leaves the Source coordinates unset.
		if (bean.getRa()!=null) {
			// we have RA so we need Dec
			required(bean.getDec(), bean, "Got RA without Dec");
		}
		
	}

	private static boolean required(Object o, ParameterBean bean, String message) {
		if(o==null) {
			bean.addDiagnostic(message);
			return false;
		}
		return true;
	}
	private static void notAllowed(Object o, ParameterBean bean, String message) {
		if(o!=null) {
			bean.addDiagnostic(message);
		}
	}

	/**
	 * Bounds are inclusive and a null value is skipped, leaving its absence to required.
	 */
	private static void inRange(Float n, Float minValue, Float maxValue, ParameterBean bean, String message) {
		if (n!=null) {
			if (n.compareTo(minValue) == -1) {
				bean.addDiagnostic(message+" too low (min. "+minValue+")");
			}

			if (n.compareTo(maxValue) == 1) {
				bean.addDiagnostic(message+" too high (max. "+maxValue+")");
			}
		}
	}



}
