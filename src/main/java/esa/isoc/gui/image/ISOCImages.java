package esa.isoc.gui.image;

import java.awt.Container;
import java.awt.Image;
import java.net.URL;
import java.util.ArrayList;
import java.util.Hashtable;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JLabel;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Static holder for the application logos. Each unscaled logo is loaded on the first call to its
 * getter, and the same ImageIcon is returned on every later call.
 */
public class ISOCImages {

    // Stores the icon and reference it using the filename of the icon
    protected static ImageIcon  integralLogo = null;
    protected static ImageIcon  esaLogo = null;
    protected static ImageIcon  esaFlags = null;
    protected static ImageIcon  estecLogo = null;
    protected static ImageIcon  isocLogo = null;
    protected static ImageIcon  isocText = null;
    protected static ImageIcon	splashScreen = null;

    /**
     * Names are resolved by Class.getResource relative to this class's package, so the "pgt/"
     * names point into a pgt folder beside the class.
     */
    protected final static String  ESA_FLAGS_FILENAME        = "esa_flags.gif";
    protected final static String  ESA_LOGO_FILENAME  	     = "esa_logo.gif";
    protected final static String  ESTEC_LOGO_FILENAME       = "pgt/estec_logo.gif";
    protected final static String  INTEGRAL_LOGO_FILENAME    = "pgt/integral_logo.gif";
    protected final static String  ISOC_LOGO_FILENAME 	     = "pgt/isoc_logo.gif";
    protected final static String  ISOC_TEXT_FILENAME 	     = "pgt/isoc_text.gif";
    protected final static String  SPLASH_SCREEN_FILENAME 	 = "pgt/splash_screen.gif";
    protected final static String  PGT_TITLEBAR_ICON_FILENAME = "pgt/pgt_titlebar_icon.png";

    protected static ImageIcon  pgt_titlebar_icon = null;

    // For ISOC internal image store
    private static Hashtable imageStore = new Hashtable();
    /**
     * imageList decides whether imageStore already holds a key. Both must be updated together, or
     * a listed key would map to nothing.
     */
    private static ArrayList imageList = new ArrayList();

	private static final Log log = 
    	LogFactory.getLog(ISOCImages.class.getName());

    protected ISOCImages() {}

    /**
     * Instanciates a scaled ImageIcon object from a file.
     * @param fileName      Filename (with optional relative path)
     *                      for the image
     * @param width         width of the scaled icon
     * @param height        height of the scaled icon
     * @return              Instanciated ImageIcon object
     **/
    protected static ImageIcon createScaledImageIcon( String fileName, int width, int height) {
        // The key is the file name plus the requested size, so each width/height pair is scaled
        // once and the same icon is shared by all later callers.
        ImageIcon imageIcon = null;
	    URL url = null;	        
	    ImageStoreItem key = new ImageStoreItem( fileName, width, height);
        
        // contains is a linear equals scan over every key cached so far.
        if( imageList.contains( key)) {
            // Image has already been scalled and stored
            imageIcon = (ImageIcon)imageStore.get( key);
        } else {     
	        url = ISOCImages.class.getResource(fileName);
			// A missing file is logged and an empty icon is cached under this key, so later calls
			// for the same name and size return the empty icon without logging again.
			if( url == null) {
				log.error("Can't find icon file " + fileName);
				imageIcon = new ImageIcon();
			} else {
			    ImageIcon icon = new ImageIcon( url);
                // A negative width or height tells getScaledInstance to keep the aspect ratio, so
                // a 200x100 image asked for at (-1, 40) comes out 80x40.
                Image image = icon.getImage().getScaledInstance( width, height, Image.SCALE_SMOOTH);
                imageIcon = new ImageIcon( image);
			}	
			
			// Cache the scaled icon
            imageStore.put( key, imageIcon);
            imageList.add( key);
    	}
        return imageIcon;
    }

    /********************
     * Non-scaled logos *
     *******************/

    public static ImageIcon getIntegralLogo() {
		// Loaded on the first call only; every caller receives this one shared instance.
		if (integralLogo == null) {
			integralLogo = new ImageIcon(ISOCImages.class.getResource(INTEGRAL_LOGO_FILENAME));
		}
		return integralLogo;
  	}

  	public static ImageIcon getEsaLogo() {
		if (esaLogo == null) {
	  		esaLogo = new ImageIcon(ISOCImages.class.getResource(ESA_LOGO_FILENAME));
		}
		return esaLogo;
  	}

  	public static ImageIcon getEsaFlags() {
		if (esaFlags == null) {
	  		esaFlags = new ImageIcon(ISOCImages.class.getResource(ESA_FLAGS_FILENAME));
		}
		return esaFlags;
  	}

  	public static ImageIcon getIsocText() {
		if (isocText == null) {
	  		isocText = new ImageIcon(ISOCImages.class.getResource(ISOC_TEXT_FILENAME));
		}
		return isocText;
  	}
  	
  	public static ImageIcon getIsocLogo() {
		if (isocLogo == null) {
	  		isocLogo = new ImageIcon(ISOCImages.class.getResource(ISOC_LOGO_FILENAME));
		}
		return isocLogo;
  	}
  	
  	public static ImageIcon getPGTTitlebarIcon(){
  		// A missing file is logged and an empty icon is stored, so later calls neither repeat the
  		// lookup nor log again.
  		if (pgt_titlebar_icon == null){
  			URL url = ISOCImages.class.getResource(PGT_TITLEBAR_ICON_FILENAME);
			if(url == null) {
				log.error("Can't find PGT icon file: " + PGT_TITLEBAR_ICON_FILENAME);
				pgt_titlebar_icon = new ImageIcon();
			}else {
				pgt_titlebar_icon = new ImageIcon(url);
			}
  		}
  		return pgt_titlebar_icon;
  	}

  	/**
       * Returns a scaled ISOC image icon.
       * @param width The pixel width.
       * @param height The pixel height.
       */
    public static ImageIcon getScaledIntegralLogo(int width, int height) {
          return createScaledImageIcon( INTEGRAL_LOGO_FILENAME, width, height);
    }

    /**
       * Returns a scaled ISOC image icon.
       * @param width The pixel width.
       * @param height The pixel height.
       */
    public static ImageIcon getScaledEsaLogo(int width, int height) {
          return createScaledImageIcon( ESA_LOGO_FILENAME, width, height);
    }

    /**
       * Returns a scaled ISOC image icon.
       * @param width The pixel width.
       * @param height The pixel height.
       */
    public static ImageIcon getScaledEsaFlags(int width, int height) {
          return createScaledImageIcon( ESA_FLAGS_FILENAME, width, height);
    }

  	/**
     * Returns a scaled ISOC image icon.
     * @param width The pixel width.
     * @param height The pixel height.
     */
    public static ImageIcon getScaledIsocText(int width, int height) {
		return createScaledImageIcon( ISOC_TEXT_FILENAME, width, height);
  	}

  	/**
     * Returns a scaled ISOC image icon.
     * @param width The pixel width.
     * @param height The pixel height.
     */
    public static ImageIcon getScaledIsocLogo(int width, int height) {
		return createScaledImageIcon( ISOC_LOGO_FILENAME, width, height);
  	}

  	////////////////////////////////////////////////////////////////////////

    public static ImageIcon getEstecLogo() {
      if (estecLogo == null) {
        estecLogo = new ImageIcon (ISOCImages.class.getResource(ESTEC_LOGO_FILENAME));
      }
      return estecLogo;
    }

	/**
     * Returns a scaled ISOC image icon.
     * @param width The pixel width.
     * @param height The pixel height.
     */
    public static ImageIcon getScaledEstecLogo(int width, int height) {
		return createScaledImageIcon( ESTEC_LOGO_FILENAME, width, height);
  	}

  	////////////////////////////////////////////////////////////////////////

    public static ImageIcon getSplashScreen() {
      if (splashScreen == null) {
        splashScreen = new ImageIcon (ISOCImages.class.getResource(SPLASH_SCREEN_FILENAME));
      }
      return splashScreen;
    }

	   /**
     * Returns a scaled Splash Screen image icon.
     * @param width The pixel width.
     * @param height The pixel height.
     */
    public static ImageIcon getScaledSplashScreen(int width, int height) {
		return createScaledImageIcon( SPLASH_SCREEN_FILENAME, width, height);
  	}

	/**
     * @return A container with the ESA and Integral logo left and right justified
     */
    public static Container getEsaIntLogos()
    {
	    // The glue takes all the spare width, pushing the ESA logo to the left edge and the
	    // Integral logo to the right edge.
	    Box iconBox = Box.createHorizontalBox();
	    // Width -1 keeps each logo's aspect ratio; the Integral logo is drawn 10 pixels taller
	    // than the ESA logo.
	    JLabel eL = new JLabel(ISOCImages.getScaledEsaLogo(-1,40));
	    JLabel iL = new JLabel(ISOCImages.getScaledIntegralLogo(-1,50));
	    iconBox.add(eL);
	    iconBox.add(Box.createHorizontalGlue());
	    iconBox.add(iL);
	    return(iconBox);
    }

	/**
     * @return A container with the ESA, Integral and Isoc logo left, centered and right justified
     */
    public static Container getEsaIsocIntLogos()
    {
	    // Each call builds a new box and new labels, but the scaled icons come from the shared
	    // cache.
	    JLabel eL = new JLabel(ISOCImages.getScaledEsaLogo(-1, 40));
	    JLabel iT = new JLabel(ISOCImages.getScaledIsocText(-1, 40));
	    JLabel iL = new JLabel(ISOCImages.getScaledIntegralLogo(-1,50));
	    // The two glues share the spare width equally, so the text sits midway between the two
	    // logos.
	    Box iconBox = Box.createHorizontalBox();
	    iconBox.add(eL);
	    iconBox.add(Box.createHorizontalGlue());
	    iconBox.add(iT);
	    iconBox.add(Box.createHorizontalGlue());
	    iconBox.add(iL);
	    return(iconBox);
    }

}
