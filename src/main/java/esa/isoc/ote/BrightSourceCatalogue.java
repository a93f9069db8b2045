package esa.isoc.ote;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import nom.tam.fits.BinaryTableHDU;
import nom.tam.fits.Fits;
import nom.tam.fits.FitsException;
import nom.tam.util.ColumnTable;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * A catalogue of bright sources
 * Store a list of bright sources with Name, RA and Dec from a FITS file.
 */



public class BrightSourceCatalogue
{
	private static final Log log = LogFactory.getLog(BrightSourceCatalogue.class.getName());

	private List sources;
	public BrightSourceCatalogue() {
		sources = new ArrayList();
	}
	
	public BrightSource get(int index) {
		return (BrightSource) sources.get(index);
	}
	public int size() {
		return sources.size();
	}
	public Iterator iterator() {
		return sources.iterator();
	}
	/**
	 * Load the catalogue from a FITS file
	 * argument url
	 */
	public void loadFromFITS(URL url)
	{
		Fits fits;
		try {
			fits = new Fits(url);
		} catch (FitsException fe) {
			log.error(fe);
			return;
		}
		loadFromFits(fits);
	}
	
	public void loadFromFITS(InputStream stream)
	{
		Fits fits;
		try {
			fits = new Fits(stream);
		} catch (FitsException fe) {
			log.error(fe);
			return;
		}
		loadFromFits(fits);
		// Closed only after a successful parse; if the Fits constructor throws, the stream is left
		// open.
		try {
			stream.close();
		} catch (IOException ioe) {
			log.error(ioe);
		}
	}
	
	
	/**
	 * Load catalogue from FITS file
	 * 
	 * In case of failure, the catalogue may contain the sources that it read 
	 * up to the point where it encountered a problem.  Therefore it may be 
	 * wise to clear the catalogue before attempting another load.
	 */
	public void loadFromFITS(File file)
	{
		Fits fits;
		try {
			fits = new Fits(file);
		} catch (FitsException fe) {
			log.error(fe);
			return;
		}
		loadFromFits(fits);
		try {
			fits.close();
		} catch (IOException ioe) {
			log.error(ioe);
		}
	}
		
	/**
	 * Reads HDU 1, the first extension after the primary HDU, as a binary table. Rows are appended
	 * to the existing list, so a second load adds duplicates. Failures are logged, not thrown.
	 */
	public void loadFromFits(Fits fits) {
		log.debug("Loading bright source catalogue from FITS");
		try {
			BinaryTableHDU tableHDU = (BinaryTableHDU)fits.getHDU(1);
			int nameColumn = tableHDU.findColumn("Name");
			int RAColumn = tableHDU.findColumn("RA");
			int DecColumn = tableHDU.findColumn("DEC");
			
			log.debug("Name: " + nameColumn + " RA: " + RAColumn + " Dec: " + DecColumn);
			
			// findColumn returns a negative index for a missing column; the load then stops with
			// nothing added.
			if ((nameColumn < 0) || (RAColumn < 0) || (DecColumn < 0))
				return;
			
			ColumnTable table = (ColumnTable)tableHDU.getKernel();
			
			
			int n = tableHDU.getNRows();
			for (int i=0; i!=n; i++) {
				BrightSource source = new BrightSource();
				
				Object o = table.getElement(i, nameColumn);
				// Names arrive as fixed-width bytes; trim removes the padding.
				source.setName(new String((byte[]) o).trim());
				
				o = table.getElement(i, RAColumn);
				// Each cell comes back as an array; only element 0 is kept.
				source.setRA(((float[]) o)[0]);
				
				o = table.getElement(i, DecColumn);
				source.setDec(((float[]) o)[0]);
				
				sources.add(source);
				log.debug("Source " + source + " added.");
			}
		} catch (FitsException fe) {
			log.error(fe); 
		} catch (IOException e) {
			 log.error(e);
		}
	}
}
