/*
 * Runs an exposure-time or signal-to-noise calculation from the command line. Arguments are parsed
 * into a Parser, and a Source is built either from a catalogue entry or from user coordinates,
 * flux and energies. The chosen detector's Instrument objects then step through off-axis losses,
 * sensitivity, continuum or line corrections and a dead-time check before calcSignal or calcTime
 * gives the results. Helpers report failure through their return value: an int that is nonzero, or
 * a float that is nonzero or negative depending on the call. For IBIS a failing instrument is
 * marked invalid and the run goes on while any stays valid, whereas for SPI the first failure ends
 * the run; when the parser sets cgi, the same text is interleaved with HTML break and heading
 * tags.
 */
package esa.isoc.ote;

import java.text.DecimalFormat;

import javax.swing.JOptionPane;

/**
 * <P>The main class of the OTE project: making it work.
 *<P> Traps errors from the other classes, then stops on error.
 */

public class ote {
/**
*<P>Format a time in seconds as kiloseconds in scientific notation, like this;
* x.xxe3 kiloseconds.
*/
    private static String formattedSeconds(float exposureTime) {
      // The pattern keeps one integer digit and two or three fraction digits in exponent form; for
      // 100000 seconds the division gives 100, which formats as 1.00E2.
      DecimalFormat f = new DecimalFormat("0.00#E0");

      String result = f.format(exposureTime/1000.0F) + " kiloseconds";
      // Lower-casing turns the exponent letter E into e, so the example above returns 1.00e2
      // kiloseconds.
      return result.toLowerCase();
    }

    /**
     * Control runs once from top to bottom: parse, build the source, print a parameter summary,
     * then run the detector branch whose name matches cmd.detectorName exactly (ibis, spi or
     * jemx). Any other name gets only the summary.
     */
    public static void main(String[] args) {
        Source source;
        boolean gui; 	// Is this a gui?
        boolean cgi; 	// Is this a cgi?
        int istatus;		// general return status
        float fstatus;	// general return float
        // Slots for per-instrument results. Which slot holds which instrument differs between the
        // IBIS signal and exposure branches, and SPI uses only slot 0.
        float[] result = new float[3];	// array of calculated results
        // Assigned from getTotalDeadtime inside each detector branch before any result is
        // calculated, so this start value does not reach a calculation.
        float  totalDeadFrac = 0.0f;	//total deadtime fraction
	    istatus = 0 ;
        fstatus = 0.0f;
        System.out.println("Starting with fstatus: "+fstatus);
	    gui = false;	// i.e. normal output with no status dialogs
        cgi = false;	// i.e. normal output and no HTML page
        result[0] = 0.0F;
        result[1] = 0.0F;
        result[2] = 0.0F;
        //
	    if(args.length == 0){
		    gui = true;
		    // GUI mode is not available yet
		    JOptionPane.showMessageDialog(null, "GUI mode not implemented yet", "OTE", JOptionPane.INFORMATION_MESSAGE);
		    System.exit(0);
	    }

	    //
	    // Parse the command line inputs.
	    Parser cmd = new Parser();
	    // parseCommandLine returns 0 on success; any other value ends the run here, before a
	    // source or instrument exists.
	    if((istatus = cmd.parseCommandLine(gui, args.length, args)) != 0){
	       if(!gui){System.out.println("OTE has spotted an " +
	        "input parameter problem which it cannot ignore or correct. OTE has therefore stopped.");
	       }
		   if(cgi){System.out.println("<BR>");}
		   if(!gui){System.out.println("Check your inputs and try again.");}
		   if(cgi){System.out.println("<BR>");}
		   return;
	    }
        // Parser worked fine, now accept remaining parsed inputs:
		cgi = cmd.cgi;

	    //
	    // Create source, then initialise it to obtain its parameters.
	    // Start with catalogue source set...
	    source = new Source();
	    // A catalogue source is looked up by cmd.catalogueNumber in cmd.band. When
	    // cmd.catalogueSourceFlux is set, the user flux in cmd.srcFlux is passed as well;
	    // otherwise initSource takes only the number and band.
	    if(cmd.catalogueSource){
	    	if (!gui){System.out.println("Making catalogue source");}
	    	if(cgi){System.out.println("<BR>");}
		    if(cmd.catalogueSourceFlux){
		    	// initSource returns 0 on success. The codes -2, -5 and -4 each get a specific
		    	// message below, and any other nonzero code prints only the general line.
		    	istatus = source.initSource(cmd.catalogueNumber,cmd.band,
		    		cmd.srcFlux);
			    if(istatus != 0){
			    	if(!gui){System.out.println("Can't make catalogue source:");}
			    	if(cgi){System.out.println("<BR>");}
				    // The specific messages print only outside GUI mode, but the return at the end
				    // of this block is reached for every nonzero status.
				    if(istatus == -2 && !gui){
				    	System.out.println("Bad/silly energy band set.");
				    	if(cgi){System.out.println("<BR>");}
				    }
				    if(istatus == -5 && !gui){
				    	System.out.println("No such catalogue object");
					    if(cgi){System.out.println("<BR>");}
				    }
                    if(istatus == -4 && !gui){
				    	System.out.println("Source has only an upper flux limit");
					    if(cgi){System.out.println("<BR>");}
				    }
				    return;
			    }
		    }
		    else{
		    	//create a catalogue source without setting a flux
		    	istatus = source.initSource(cmd.catalogueNumber,cmd.band);
		        // Same status handling as the flux-setting branch above: -2 for the band, -5 for
		        // an unknown object, -4 for a source with only an upper flux limit, and a return
		        // for any nonzero code.
		        if(istatus != 0){
		        	if(!gui){System.out.println("Can't make catalogue source: ");}
		        	if(cgi){System.out.println("<BR>");}
		            if(istatus == -2 && !gui){
		            	System.out.println("Bad/silly energy band set.");
		            	if(cgi){System.out.println("<BR>");}
		            }
		            if(istatus == -5 && !gui){
		            	System.out.println("No such catalogue object");
		            	if(cgi){System.out.println("<BR>");}
		            }
                    if(istatus == -4 && !gui){
	                    System.out.println("Source has only an upper flux limit");
		                if(cgi){System.out.println("<BR>");}
		            }
		        return;
        	}
		}

	}//end of establishing a catalogue source
	else {	// a free source define or a line defined...
		//Link commandline parser inputs to the source.
		//
		//Lets setup the coordinates:
		if((istatus = source.setSourceRA(cmd.RA)) != 0 && !gui){
                   System.out.println("Bad RA value: " + cmd.RA);
                   return;
        }
        // As with the RA check above, the run stops only when the setter returns nonzero and gui
        // is false; in GUI mode a rejected coordinate does not end the run here.
        if((istatus = source.setSourceDec(cmd.dec)) != 0 && !gui){
                   System.out.println("Bad Dec value: " + cmd.dec);
                   return;
        }
        //Now the free source and/or line detail:
        if(cmd.lineEmission){
                // A line source takes a single flux from cmd.srcFlux and a single energy from
                // cmd.lineEnergy, whereas the continuum branch below passes the band limits
                // together with the flux.
                if((istatus = source.setSourceFlux(cmd.srcFlux)) != 0 && !gui){
                        System.out.println("Bad source flux: " + cmd.srcFlux);
                        return;
                }

                if((istatus = source.setSourceEnergy(cmd.lineEnergy)) != 0 && !gui){
                        System.out.println("Bad source line energy: " + cmd.lineEnergy + " keV. ");
                        return;
                }
		// The line width is optional. When it is given and setLineWidth returns nonzero, the run
		// ends without printing a message.
		if(cmd.lineWidthSet){
			if((istatus = source.setLineWidth(cmd.lineWidth)) != 0){
				return;
			}
		}
        }
        else{

            // For a continuum source the flux call receives cmd.eMin and cmd.eMax with
            // cmd.srcFlux, and only afterwards is the band itself stored by setSourceEnergy.
            if((istatus = source.setSourceFlux(cmd.eMin, cmd.eMax, cmd.srcFlux)) != 0 && !gui){
                System.out.println("Bad source flux: " + cmd.srcFlux);
                return;
            }

            if((istatus = source.setSourceEnergy(cmd.eMin, cmd.eMax)) != 0 && !gui){
                       System.out.println("Bad source energies" +
                       cmd.eMin + " - " + cmd.eMax + "keV");
                       return;
            }
        }

        } // end of OK create user source

	// The summary prints only outside GUI mode. It reads back the fields held by source rather
	// than the parser's values, so a catalogue source shows what initSource stored.
	if(!gui){
		if(cgi){System.out.println("<H3>");}
		System.out.println("Source parameters:");
		if(cgi){System.out.println("</H3>");}
		System.out.println(source.checkBright(cgi, source.RA, source.Dec));
		if(cgi){System.out.println("<BR>");}
		// A continuum source reports its band, coordinates and band-integrated flux; a line source
		// reports its line energy, its width if one was given, and its flux.
		if(!cmd.lineEmission){
			System.out.println("Minimum source energy set to " + source.eMin + " keV");
			if(cgi){System.out.println("<BR>");}
			System.out.println("Maximum source energy set to " + source.eMax + " keV");
			if(cgi){System.out.println("<BR>");}
			System.out.println("Source coordinates set at RA=" + source.RA + " Dec=" + source.Dec);
			if(cgi){System.out.println("<BR>");}
		        // sourceFlux is multiplied by the source band width for display, which a catalogue
		        // source takes from its band; for example 1.25e-5 over 20 to 100 keV prints 0.001.
		        System.out.println("Source flux set to " + source.sourceFlux *(source.eMax-source.eMin) + " photons/s/cm^2");
		}
		else{
			System.out.println("Line energy set at " + source.lineEnergy + " keV");
			if(cgi){System.out.println("<BR>");}
			if(cmd.lineWidthSet){
				System.out.println("Line width set at " + source.lineWidth + " keV");
				if(cgi){System.out.println("<BR>");}
			}
                System.out.println("Line flux set to " + source.sourceFlux + " photons/s/cm^2");
                if(cgi){System.out.println("<BR>");}
		}
		if(cgi){System.out.println("<H3>");}
		System.out.println("Instrument parameters:");
		if(cgi){System.out.println("</H3>");}
                if(cgi){System.out.println("<BR>");}
		// The two newlines leave a blank gap before the instrument name in both plain and HTML
		// output.
		System.out.println("\n\nInstrument set : " + cmd.detectorName);
		if(cgi){System.out.println("<BR>");}
		// Only the exact upper-case codes PNT, HEX and FVE get a description. Any other dither
		// name prints nothing here but is still passed on to offAxis.
		if(cmd.ditheringName.equals("PNT")){System.out.println("This is a pointed i.e. non-dithered observation.");}
		if(cmd.ditheringName.equals("HEX")){System.out.println("This is a hexagonally dithered observation.");}
		if(cmd.ditheringName.equals("FVE")){System.out.println("This is a 5X5 dithered observation.");}
		if(cgi){System.out.println("<BR>");}
		// calcSignal and calcExposure are separate flags, so when both are set both calculations
		// run and both print.
		if(cmd.calcSignal){System.out.println("Calculating signal in time " + formattedSeconds(cmd.exposure));}
		if(cmd.calcExposure){System.out.println("Calculating exposure for S/N=" + cmd.signal);}
		if(cgi){System.out.println("<BR>");}
	}
        //
        //	We are ready
	//
	// Declare instruments and instantiate them:
	//
	// The most flexible of the calculations is IBIS
	if(cmd.detectorName.equals("ibis")){
	    // IBIS is handled as three Instrument objects, named compton, isgri and picsit, each
	    // initialised with cmd.modeName. Each object's valid flag decides whether later steps
	    // touch it.
	    Instrument inst1 = new Instrument();
		Instrument inst2 = new Instrument();
		Instrument inst3 = new Instrument();
		//
		if((fstatus = inst1.Init("compton", cmd.modeName)) != 0.0F){
			if(!gui){System.out.println("Can't initialise compton instrument");}
	
			inst1.notValid();
		}
		// compton is not used in the calculation
		inst1.notValid();

		// Init signals failure with any nonzero float. A failed instrument is marked invalid
		// rather than ending the run.
		if((fstatus = inst2.Init("isgri", cmd.modeName)) != 0.0F){
			if(!gui){
				System.out.println("Can't initialise isgri instrument");if(cgi){System.out.println("<BR>");}
				}
			inst2.notValid();
		}//
		if((fstatus = inst3.Init("picsit", cmd.modeName)) != 0.0F){
			if(!gui){
			System.out.println("Can't initialise picsit instrument");if(cgi){System.out.println("<BR>");}
				}
			inst3.notValid();
				}//
		//
		// Each instrument is correctly setup, and each now needs its homework done:

		if(!(inst1.valid) && !(inst2.valid) && !(inst3.valid)){
			return;	// all instruments have been invalidated, so exit.
		}
		// warn about a dither pattern not recommended for IBIS
		else if((cmd.ditheringName.equals("HEX") || cmd.ditheringName.equals("hex"))
		&& !gui){
			// Only HEX in upper or lower case triggers this warning, and it comes after the
			// all-invalid return, so it appears only when some instrument is still valid.
			System.out.println("WARNING: This is not a recommended dithering pattern for IBIS. Please consult the IBIS user manual.");
			if(cgi){System.out.println("<BR>");}
		}
		// Each remaining instrument computes its off-axis losses for the dither pattern; a
		// negative return drops only that instrument.
		if(inst1.valid){
			if((fstatus = inst1.offAxis(gui, cmd.ditheringName)) < 0.0F){
				if(!gui){System.out.println("Can't find " + inst1.instrument + "  axis losses.");if(cgi){System.out.println("<BR>");}}
				inst1.notValid();
			}
		}
		if(inst2.valid){
			if((fstatus = inst2.offAxis(gui, cmd.ditheringName)) < 0.0F){
				if(!gui){System.out.println("Can't find " + inst2.instrument + " axis losses.");if(cgi){System.out.println("<BR>");}}
				inst2.notValid();
			}
		}
		if(inst3.valid){
			if((fstatus = inst3.offAxis(gui, cmd.ditheringName)) < 0.0F){
				if(!gui){System.out.println("Can't find " + inst3.instrument + " axis losses.");if(cgi){System.out.println("<BR>");}}
				inst3.notValid();
			}
		}

		// The all-invalid check is repeated after each stage, so a later stage is reached only
		// while at least one instrument is usable.
		if(!(inst1.valid) && !(inst2.valid) && !(inst3.valid)){
			return;	// all instruments have been invalidated, so exit.
		}
		// Determine sensitivities
        if(cmd.lineEmission){
                // A line source is evaluated at its single line energy and a continuum source over
                // eMin to eMax. In the continuum case the continuum correction sits in the else
                // branch, so it runs only after sensitivity succeeds.
                if(inst1.valid){
                        if((fstatus = inst1.sensitivity(gui, source.lineEnergy, cgi)) < 0.0F){
                                inst1.notValid();
            }
                }
                if(inst2.valid){
                        if((fstatus = inst2.sensitivity(gui, source.lineEnergy, cgi)) < 0.0F){
                                inst2.notValid();
            }
                }
                if(inst3.valid){
                        if((fstatus = inst3.sensitivity(gui, source.lineEnergy, cgi)) < 0.0F){
                                inst3.notValid();
            }
                }
        }
        else {
                if(inst1.valid){
                        if((fstatus = inst1.sensitivity(gui, source.eMin, source.eMax, cgi)) < 0.0F) {
                                inst1.notValid();
            } else {
                                if((fstatus = inst1.continuumCorrection(source.eMin, source.eMax)) < 0.0F){
                                        if(!gui){System.out.println("Can't find " + inst1.instrument + " continuum sensitivity correction.");
                                        if(cgi){System.out.println("<BR>");}}
                                        inst1.notValid();
            }
                        }
                }
                if(inst2.valid){
                     if((fstatus = inst2.sensitivity(gui, source.eMin, source.eMax, cgi)) < 0.0F) {
                        inst2.notValid();
            } else {
                        if((fstatus = inst2.continuumCorrection(source.eMin, source.eMax)) < 0.0F){
                                if(!gui){System.out.println("Can't find " + inst2.instrument + " continuum sensitivity correction.");
                                if(cgi){System.out.println("<BR>");}}
                                inst2.notValid();
            }
                      }
                }
                if(inst3.valid){
                          if((fstatus = inst3.sensitivity(gui, source.eMin, source.eMax, cgi)) < 0.0F) {
                                inst3.notValid();
                  } else {
                                   if((fstatus = inst3.continuumCorrection(source.eMin, source.eMax)) < 0.0F){
                                       if(!gui){System.out.println("Can't find " + inst3.instrument + " continuum sensitivity.");
                                       if(cgi){System.out.println("<BR>");}}
                                       inst3.notValid();
                  }
                }
        }
        }
        if(!(inst1.valid) && !(inst2.valid) && !(inst3.valid)){
            return; // all instruments have been invalidated, so exit.
        }
        // Determine line energy resolution
        if(cmd.lineEmission && cmd.lineWidthSet){
                // Width handling runs only for a line source with a user width. findWidth fills
                // inst1.resolution, which the comparison below reads, so findWidth must be called
                // first.
                if(inst1.valid){
                        if((fstatus = inst1.findWidth(source.lineEnergy)) < 0.0F){
                                if(!gui){System.out.println("Can't obtain " + inst1.instrument + " energy resolution " +
                                "at this energy. " + "Check your energy value and the range of " +
                                "this instrument.");
                                if(cgi){System.out.println("<BR>");}}
                                inst1.notValid();
                        }
                        // resolution is now set for the instrument.
                        // A line narrower than the resolution gets no line correction.
                        if(inst1.valid){
                                // For example, a 2 keV wide line against a 3 keV resolution takes
                                // the fixed correction 1.0, while a 5 keV wide line calls
                                // lineCorrection with its width.
                                if(source.lineWidth < inst1.resolution){
                                      if((istatus = inst1.setLineCorrection(1.0F)) != 0){
                                              if(!gui){System.out.println("Can't set " + inst1.instrument + " line correction.");
                                              if(cgi){System.out.println("<BR>");}}
                                              inst1.notValid();
                        }
                        }else if((fstatus = inst1.lineCorrection(source.lineWidth)) < 0.0F){
                                if(!gui){System.out.println("Can't find " + inst1.instrument + " line correction.");
                                if(cgi){System.out.println("<BR>");}}
                                inst1.notValid();
                }
            }
                }
                // isgri and picsit repeat the compton steps unchanged, and each failure
                // invalidates only its own instrument.
                if(inst2.valid){
                        if((fstatus = inst2.findWidth(source.lineEnergy)) < 0.0F){
                if(!gui){System.out.println("Can't find " + inst2.instrument + " energy resolution " +
                                "at this energy. " + "Check your energy value and the range of " +
                                "this instrument."); if(cgi){System.out.println("<BR>");}}
                                inst2.notValid();
            }
                        // resolution is now set for the instrument.
                        // A line narrower than the resolution gets no line correction.
                        if(inst2.valid){
                                if(source.lineWidth < inst2.resolution){
                                        if((istatus = inst2.setLineCorrection(1.0F)) != 0){
                                                if(!gui){System.out.println("Can't set " + inst2.instrument + " line correction.");
                                                if(cgi){System.out.println("<BR>");}}
                                                inst2.notValid();
                            }
                          }else if((fstatus = inst2.lineCorrection(source.lineWidth)) < 0.0F){
					if(!gui){System.out.println("Can't find " + inst2.instrument + " line correction.");
					if(cgi){System.out.println("<BR>");}}
					inst2.notValid();
					}
			}
		}
		if(inst3.valid){
			if((fstatus = inst3.findWidth(source.lineEnergy)) < 0.0F){
				if(!gui){System.out.println("Can't find " + inst3.instrument + " energy resolution " +
				"at this energy. " + "Check your energy value and the range of " +
				"this instrument."); if(cgi){System.out.println("<BR>");}}
				inst3.notValid();
			}
			// resolution is now set for the instrument.
			// A line narrower than the resolution gets no line correction.
			if(inst3.valid){
				if(source.lineWidth < inst3.resolution){
					if((istatus = inst3.setLineCorrection(1.0F)) != 0){
						if(!gui){System.out.println("Can't set " + inst3.instrument + " line correction.");
						if(cgi){System.out.println("<BR>");}}
						inst3.notValid();
					}
				}else if((fstatus = inst3.lineCorrection(source.lineWidth)) < 0.0F){
					if(!gui){System.out.println("Can't find " + inst3.instrument + " line correction.");
					if(cgi){System.out.println("<BR>");}}
					inst3.notValid();
				}
			}
		    }
		}
		if(!(inst1.valid) && !(inst2.valid) && !(inst3.valid)){
		    return; // all instruments have been invalidated, so exit.
		}
		// Line corrections check out OK but there is no line width:
		if(cmd.lineEmission && !(cmd.lineWidthSet)){
		    // A line with no width gets the neutral correction 1.0 on each still-valid instrument,
		    // so every instrument that reaches the results carries a line correction.
		    if(inst1.valid){
				if((istatus = inst1.setLineCorrection(1.0F)) != 0){
					if(!gui){System.out.println("Can't set " + inst1.instrument + " line correction.");
					if(cgi){System.out.println("<BR>");}}
					inst1.notValid();
				}
			}
			if(inst2.valid){
				if((istatus = inst2.setLineCorrection(1.0F)) != 0){
					if(!gui){System.out.println("Can't set " + inst2.instrument + " line correction.");
					if(cgi){System.out.println("<BR>");}}
					inst2.notValid();
				}
			}
			if(inst3.valid){
				if((istatus = inst3.setLineCorrection(1.0F)) != 0){
					if(!gui){System.out.println("Can't set " + inst3.instrument + " line correction.");
					if(cgi){System.out.println("<BR>");}}
					inst3.notValid();
				}
			}
		}
		if(!(inst1.valid) && !(inst2.valid) && !(inst3.valid)){
			return;	// all instruments have been invalidated, so exit.
		}
		// total deadtime fraction
		if((totalDeadFrac = inst1.getTotalDeadtime()) < 0.0 ){
			// The dead fraction must lie between 0 and 1 inclusive; 0 and 1 themselves pass both
			// tests, and any value outside that range ends the run.
			if(!gui){System.out.println("FATAL: Zero/-ve dead-fraction (" + totalDeadFrac + ")");}
			return;
		}
		else if(totalDeadFrac > 1.0){
			if(!gui){System.out.println("FATAL: Silly dead-fraction (" + totalDeadFrac + ")");}
			return;
		}
		// We now deal with the user selection of S/N or exposure.
		if(cgi){System.out.println("<H3>");}
		else{System.out.println(""); System.out.println("");}
		// The heading is printed in every mode; in plain text it is preceded by two blank lines
		// instead of an HTML heading tag.
		System.out.println("Results:");
		if(cgi){System.out.println("</H3>");}
		if(cmd.calcSignal){
			if(cgi){System.out.println("<BR>");}
			// Here the exposure is printed as a plain float rather than through formattedSeconds,
			// so 100000 seconds prints as 100.0 kiloseconds.
			System.out.println("Calculating signal in time " + (cmd.exposure/1000.0F) + " kiloseconds.");
                 if(inst2.valid){
                       // calcSignal takes the exposure, the shared dead fraction, the source flux
                       // and this instrument's own correction field. A result of zero or below
                       // prints an error line, but that value is still reported as the S/N on the
                       // following line.
                       if((result[0] = inst2.calcSignal(cmd.exposure, totalDeadFrac, source.sourceFlux, inst2.correction)) <= 0.0F){
							 System.out.println("Error in final " + inst2.instrument + " calculation. Status = " + result[0]);
					 }
					 if(!gui && cgi){System.out.println("<BR>");}
					 if(!gui){System.out.println("S/N for " + inst2.instrument + " = " + result[0]);}
				 }
				 else{
					 if(!gui && cgi){System.out.println("<BR>");}
                     if(!gui){System.out.println("S/N for " + inst2.instrument + " = " + "NA");}
                 }
                 if(inst3.valid){
                       // picsit stores its S/N in slot 1, which the quadrature sum below reads
                       // alongside isgri's slot 0.
                       if((result[1] = inst3.calcSignal(cmd.exposure, totalDeadFrac, source.sourceFlux, inst3.correction)) <= 0.0F){
                                System.out.println("Error in final " + inst3.instrument + " calculation. Status = " + result[1]);
                         }
                         if(!gui && cgi){System.out.println("<BR>");}
                         if(!gui){System.out.println("S/N for " + inst3.instrument + " = " + result[1]);}
                     }
                     else{
                         if(!gui && cgi){System.out.println("<BR>");}
                         if(!gui){System.out.println("S/N for " + inst3.instrument + " = " + "NA");}
                 }
			     // we can now calculate the combined signal:
			    float combined = 0.0F;
	                 if(inst2.valid && inst3.valid){
                        // Independent S/N values add in quadrature, sqrt(a*a + b*b); for example
                        // 3.0 and 4.0 give 5.0. A value of zero or below from calcSignal is
                        // still included.
                        combined = result[0]*result[0]; combined += result[1]*result[1];
                    	combined = (float) Math.sqrt(combined);
			if(!gui && cgi){System.out.println("<BR>");}
        		System.out.println("Combined S/N from " + inst2.instrument + " and " + inst3.instrument +
 				           " is " + combined + ".");

		     }
		     if(inst1.valid && inst2.valid && inst3.valid){
			     combined = result[0]*result[0]; combined += result[1]*result[1];
				 combined += result[2]*result[2]; combined = (float) Math.sqrt(combined);
				 if(!gui && cgi){System.out.println("<BR>");}
				 System.out.println("Combined S/N from " + inst2.instrument + " and "
						 + inst3.instrument + " and " + inst1.instrument + " is " + combined + ".");

		     }
		     if(!gui && cgi){System.out.println("<BR>");}
	    }
	    // In the exposure branch isgri writes result[1] and picsit writes result[2], and no
	    // combined exposure is formed.
	    if(cmd.calcExposure){
	    	if(cgi){System.out.println("<BR>");}
	    	System.out.println("Calculating exposure for S/N=" + cmd.signal);
	    	if(!gui && cgi){System.out.println("<BR>");}
			if(inst2.valid){
			    // calcTime takes the target S/N in place of an exposure. A negative value prints
			    // its status, yet it is still formatted as an exposure on the next line.
			    if((result[1] = inst2.calcTime(cmd.signal, totalDeadFrac, source.sourceFlux, inst2.correction)) < 0.0F){
			        System.out.println("status = " + result[1]);
			    }

			    if(!gui){System.out.println("Exposure for " + inst2.instrument + " " + formattedSeconds(result[1]) + ".");
			}
		    }
	        else{
		        if(!gui){System.out.println("Exposure for " + inst2.instrument + " = " + "NA");}
		    }
	        if(inst3.valid){
                // The picsit time is printed without a status check.
                result[2] = inst3.calcTime(cmd.signal, totalDeadFrac, source.sourceFlux, inst3.correction);
                if(!gui){System.out.println("Exposure for " + inst3.instrument + " " + formattedSeconds(result[2]) + ".");}
            }
            else{
				if(!gui){System.out.println("Exposure for " + inst3.instrument + " = " + "NA");}
			}
	    	if(!gui && cgi){System.out.println("<BR>");}
	    	if(!gui && cgi){System.out.println("<BR>");}
		}
		
	}// end of IBIS
	//==================================================================================
	// set up SPI if detector is SPI
	//================================================================================
    if(cmd.detectorName.equals("spi")){
	    // SPI uses one Instrument initialised with a null mode name. Unlike IBIS, each failed step
	    // returns at once instead of marking the instrument invalid.
	    Instrument inst1 = new Instrument();	
		if((fstatus = inst1.Init("spi", null)) != 0.0F){
			if(!gui){System.out.println("Can't initialise SPI");if(cgi){System.out.println("<BR>");}}
			return;
		}
		// Now can check SPI off axis losses:
		if((fstatus = inst1.offAxis(gui, cmd.ditheringName)) < 0.0F){
			if(!gui){System.out.println("Can't find SPI off axis losses.");if(cgi){System.out.println("<BR>");}}
			return;
		}
		// The dither name is upper-cased before comparing, so pnt, Pnt and PNT all match. Only the
		// pointed and hexagonal patterns get this warning, and the run continues after it.
		if(("PNT".equals(cmd.ditheringName.toUpperCase()) || "HEX".equals(cmd.ditheringName.toUpperCase()))
   		 && !gui){
   		    System.out.println("WARNING: This is not a recommended dithering pattern for SPI. Please consult the SPI user manual.");
   		    if(cgi){System.out.println("<BR>");}
  		}
		// check line sensitivity: 
		if(cmd.lineEmission){
			// A negative sensitivity ends the SPI run without printing a message, in both the line
			// and the continuum branch.
			if((fstatus = inst1.sensitivity(gui, source.lineEnergy, cgi)) < 0.0F){
				return;
			}
		}

		else {
			// continuum sensitivity
			if((fstatus = inst1.sensitivity(gui, source.eMin, source.eMax, cgi)) < 0.0F) {
		        return;
		    }			    
		}
		// now check energy line
		if(cmd.lineEmission && cmd.lineWidthSet){
			if((fstatus = inst1.findWidth(source.lineEnergy)) < 0.0F){
				return;
			}	
            // resolution is now set for the instrument.
            // A line narrower than the resolution gets no line correction.
			    if(source.lineWidth < inst1.resolution){
			    	// A failed setLineCorrection ends the run only when gui is false, because the
			    	// message and the return share this condition.
			    	if((istatus = inst1.setLineCorrection(1.0F)) != 0 && !gui){
			    		System.out.println("Line width smaller than " + inst1.instrument + " resolution. Tried to improvise but cannot.");
			    		if(cgi){System.out.println("<BR>");}
				        return;
		            }            
			    }
			    else if((fstatus = inst1.lineCorrection(source.lineWidth)) < 0.0F){
				
					if(!gui){System.out.println("Can't find " + inst1.instrument + " line correction.");
					if(cgi){System.out.println("<BR>");}}
					return;
				}	
		}
	
		// Without a user width the line correction is fixed at 1.0, as in the IBIS branch.
		if(cmd.lineEmission && !(cmd.lineWidthSet)){
        	if((istatus = inst1.setLineCorrection(1.0F)) != 0){
				    if(!gui){System.out.println("Can't set " + inst1.instrument + " line correction.");if(cgi){System.out.println("<BR>");}}
				    	return;
			}
		}
		// check continuum correction
		if(!(cmd.lineEmission)){
			// For a continuum source the continuum correction runs here, after the line-only steps
			// have been skipped, whereas IBIS runs it straight after each sensitivity call.
			if((fstatus = inst1.continuumCorrection(source.eMin, source.eMax)) < 0.0F){
				if(!gui){System.out.println("Can't find " + inst1.instrument + " continuum correction.");if(cgi){System.out.println("<BR>");}}
				return;
			}
		}
		
		//check dead-fraction
		if((totalDeadFrac = inst1.getTotalDeadtime()) < 0.0 ){
			if(!gui){System.out.println("FATAL: Zero/-ve dead-fraction (" + totalDeadFrac + ")");}
			return;
		}
		else if(totalDeadFrac > 1.0){
			if(!gui){System.out.println("FATAL: Silly dead-fraction (" + totalDeadFrac + ")");}
			return;
		}
		// proceed to the output
		if(cgi){System.out.println("<H3>");}
		else{System.out.println(""); System.out.println("");}
		System.out.println("Results:");
		if(cgi){System.out.println("</H3>");}
		// %%% Calculate signal.
		if(cmd.calcSignal){
		    if(cgi){System.out.println("<BR>");}
			if(cgi){System.out.println("<BR>");}
			// SPI formats the exposure through formattedSeconds, so 100000 seconds prints as
			// 1.00e2 kiloseconds.
			System.out.println("Calculating signal in time " + formattedSeconds(cmd.exposure));
			//%% Calculate with the corrected internal sensitivity
			result[0] = inst1.calcSignal(cmd.exposure, totalDeadFrac, source.sourceFlux, inst1.correction);
			if(!gui){
				if(cgi){System.out.println("<BR>");}
				// The SPI signal and exposure values are printed without a status check on the
				// calculation's return.
				System.out.println("S/N for SPI = " + result[0]);
				if(cgi){System.out.println("<BR>");}
			}
    		
		}
		// %%% Calculate exposure for target S/N.
		if(cmd.calcExposure){
		    if(cgi){System.out.println("<BR>");}
			if(cgi){System.out.println("<BR>");}
			System.out.println("Calculating exposure for S/N=" + cmd.signal);
			result[0] = inst1.calcTime(cmd.signal, totalDeadFrac, source.sourceFlux, inst1.correction);
			if(!gui){
				if(cgi){System.out.println("<BR>");}
				System.out.println("Exposure for SPI = " + formattedSeconds(result[0]));
				if(cgi){System.out.println("<BR></B>");}
			}
	    }
	
	} // end processing SPI request
	//
	//===========================================================================
	// JEM-X
	//===========================================================================
	if(cmd.detectorName.equals("jemx")){
		// jemx only prints a notice; no instrument is created and no result is computed.
		if(!gui){System.out.println("Sorry, JEM-X not supported in this release.");
		if(cgi){System.out.println("<BR><BR>");}}
	}// end of JEM-X
    }// end of main
} //end of class ote
