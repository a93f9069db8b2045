package esa.isoc.gui.image;

import java.awt.Image;
import java.net.URL;
import java.util.Hashtable;

import javax.swing.ImageIcon;

import org.apache.log4j.Logger;

/**
 * Contains all image/icon resources for ISOC applications.
 *
 */
public class IsocImage {

  //////////////////////
  // STATIC VARIABLES //
  //////////////////////

  /** Image store for the scaled icons. */
  private static Hashtable<ImageStoreItem, ImageIcon> s_imageStore = new Hashtable<ImageStoreItem, ImageIcon>();

  /** Simple icon names. */
  public static final String WAIT          = "isoc-software_tiny.png";
  /**
   * All these names are looked up by Class.getResource relative to this class's package. Inside a
   * jar the match is case-sensitive, so the capitalisation, as in "Info.gif", must match the file
   * exactly.
   */
  public static final String CANCEL        = "cancel.gif";
  public static final String DELETE        = "delete.gif";
  public static final String DITTO         = "ditto.gif";
  public static final String DOWN          = "down.gif";
  public static final String FIRST         = "first.gif";
  public static final String INFO          = "Info.gif";
  public static final String INSERT        = "insert.gif";
  public static final String LAST          = "last.gif";
  public static final String NEXT          = "next.gif";
  public static final String POST          = "post.gif";
  public static final String PRIOR         = "prior.gif";
  public static final String QUESTION      = "Question.gif";
  public static final String REFRESH       = "refresh.gif";
  public static final String SAVE          = "save.gif";
  public static final String UP            = "up.gif";
  public static final String WARNING       = "Warning.gif";
  public static final String ERROR         = "Error.gif";
  public static final String OPENFILE      = "openfile.gif";
  public static final String HELP          = "help.gif";
  public static final String LOGINIMAGE    = "loginImage.gif";
  public static final String SPLASHSCREEN  = "integralSplash.jpg";
  public static final String ISOCICON      = "isoc-software_icon.gif";
  public static final String INTEGRAL      = "integralLogo.gif";
  public static final String CLOSEFILE     = "closefile.gif";
  public static final String PRINTER       = "printer.gif";
  public static final String CLOSE         = "close.gif";
  public static final String NEWDOC        = "newDoc.gif";
  public static final String TEXT          = "text.gif";
  public static final String COPY          = "copy.gif";
  public static final String OK            = "ok.gif";
  public static final String DETAILS       = "details.gif";
  public static final String RED_BALL      = "redball.gif";
  public static final String GREEN_BALL    = "grnball.gif";
  public static final String MR_YUK        = "mr_yuk.gif"; 
  public static final String SMILEY        = "smile_n.gif";
  public static final String LAUGH         = "laughing_n.gif";
  public static final String FROWN         = "frown_n.gif";
  public static final String IMPORT        = "import_j.gif";
  public static final String EXPORT        = "export_j.gif";
  public static final String ZOOM_IN       = "zoom+.gif";
  public static final String ZOOM_OUT      = "zoom-.gif";
  public static final String EMPTY         = "empty.gif";
  public static final String CROSSHAIR     = "crosshair.gif";
  public static final String FDSERVER_UP   = "fdserver_up.gif";
  public static final String FDSERVER_DOWN = "fdserver_down.gif";
  public static final String FDSERVER_INIT = "fdserver_init.gif";
  public static final String FORWARD_NAV   = "forward_nav.gif";
  public static final String BACKWARD_NAV  = "backward_nav.gif";
  public static final String FORWARD_NAV_DIS  = "forward_nav_dis.gif";
  public static final String BACKWARD_NAV_DIS = "backward_nav_dis.gif";
  public static final String SDT_CONFLICT   = "star_empty_64x64.png";
  public static final String SDT_CONFLICT_WITH_APROVED   = "star_full_64x64.png";
  public static final String CIRCLE_YELLOW = "Circle_Yellow.png";
  public static final String CIRCLE_BLUE   = "Circle_Blue.png";
  public static final String CIRCLE_GREEN  = "Circle_Green.png";
  public static final String CIRCLE_GREY   = "Circle_Grey.png";
  public static final String CIRCLE_ORANGE = "Circle_Orange.png";
  public static final String CIRCLE_RED    = "Circle_Red.png";

  /** Simple static image icon. */
  public static final String RUSSIAN_FLAG  = "Russian Federation.png";

  /** Scaled icon names. */
  protected final static String ESA_FLAGS_FILENAME  = "esa_flags.gif";
  /**
   * These logo names carry no folder prefix, so they resolve directly in this class's package.
   */
  protected final static String ESA_LOGO_FILENAME   = "esa_logo.gif";
  protected final static String INTEGRAL_LOGO_FILENAME = "integral_logo.gif";
  protected final static String ISOC_LOGO_FILENAME   = "isoc_logo.gif";
  protected final static String ISOC_TEXT_FILENAME   = "isoc_text.gif";

  public static final String EMM_CLOSE   = "emm_close.gif";
  public static final String EMM_EMAIL   = "emm_email.gif";
  public static final String EMM_TABLE   = "emm_table.gif";
  public static final String EMM_SAVE    = "emm_save.gif";
  public static final String EMM_EDIT    = "emm_edit.gif";
  public static final String EMM_DISCARD = "emm_discard.gif";
  public static final String EMM_SYNC    = "emm_sync.gif";
  public static final String ECL_IMPORT  = "ecl_import.gif";  
  public static final String ECL_ADD     = "ecl_add.gif";
  public static final String ECL_FILE    = "ecl_file.gif";
  public static final String ECL_DELETE  = "ecl_delete.gif";  
  public static final String ECL_HELP    = "ecl_help.gif";  
  /** Debugging facility. */
  private static Logger log = Logger.getLogger(IsocImage.class.getName());

  //////////////////////
  // STATIC FUNCTIONS //
  //////////////////////

  /**
   * Returns an image icon.
   *
   * @param iconName           The name of the image icon.
   */
  public static ImageIcon getImageIcon(String iconName) {

    // Find the resource.
    URL location = IsocImage.class.getResource(iconName);

    // Check for a missing resource.
    if (location == null) {
      // A missing resource is only logged as a warning, and null is returned, so callers must
      // check for null. A found resource yields a new, uncached ImageIcon on every call.
      log.warn("Image or icon " + iconName + " not found.");
      return null;
    }

    // Return a new icon.
    return new ImageIcon(location);
  }

  /**
   * Returns an image.
   *
   * @param imageName           The name of the image.
   */
  public static Image getImage(String imageName) {

    // Get the image icon.
    ImageIcon icon = getImageIcon(imageName);
    // A missing image therefore gives null here too, rather than an empty Image.
    if (icon == null) {
      return null;
    }

    // Return the image from the icon.
    return icon.getImage();
  }

  /**
   * Instanciates a scaled ImageIcon object from a file.
   * @param fileName      Filename (with optional relative path)
   *                      for the image
   * @param width         width of the scaled icon
   * @param height        height of the scaled icon
   * @return              Instanciated ImageIcon object
   **/
  protected static ImageIcon createScaledImageIcon( String fileName, int width, int height) {
    // Entries are never removed, so every distinct name and size requested stays cached for the
    // life of the class.
    ImageIcon imageIcon = null;
    
    ImageStoreItem key = new ImageStoreItem( fileName, width, height);
    // Lookup relies on ImageStoreItem.equals and hashCode, so the same name at a different size is
    // scaled and stored as a separate entry.
    if( s_imageStore.containsKey( key)) {
      // Image has already been scaled and stored
      imageIcon = s_imageStore.get( key);
    } else {
      ImageIcon icon = getImageIcon(fileName);
      if (icon == null) {
        return null;
      }
      // A negative width or height keeps the aspect ratio, so a 300x150 image scaled to (-1, 50)
      // becomes 100x50. The pixels are produced lazily, and wrapping the result in an ImageIcon
      // waits for them to load.
      Image image = icon.getImage().getScaledInstance( width, height, Image.SCALE_SMOOTH);
      // Only the scaled image is kept in the cache; the unscaled source icon is not stored.
      imageIcon = new ImageIcon( image);
      
      // Cache the scaled icon
      s_imageStore.put( key, imageIcon);
    }
    return imageIcon;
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

  /**
   * Returns a scaled icon.
   * @param width The pixel width.
   * @param height The pixel height.
   */
  public static ImageIcon getScaledIcon(String icon_filename, int width, int height) {
    // Any resource name is accepted and shares the one cache with the logo getters. A name
    // starting with "/" is resolved from the classpath root; any other name is resolved from this
    // class's package.
    return createScaledImageIcon( icon_filename, width, height);
  }
}
