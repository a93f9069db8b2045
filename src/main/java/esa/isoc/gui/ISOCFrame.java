package esa.isoc.gui;

import esa.isoc.gui.image.ISOCImages;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.border.AbstractBorder;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

/**
 * This is an abstract class which is used as a blueprint
 * for new frames in the ISOC GUI tools to ensure
 * a common look-and-feel.
 */
public abstract class ISOCFrame extends JFrame {

  /**
   * Unit increment of both scroll bars, in pixels.
   */
  static final int HORIZ_SCROLL_SPEED = 20;
  static final int VERT_SCROLL_SPEED = 20;

  /**
   * init replaces this bar with the result of defineMenuBar, which must not be null: the help
   * menu, the border and setJMenuBar are all applied to it.
   */
  protected JMenuBar menuBar = new JMenuBar();

  /**
   * Panel holding the optional toolbar and the JScrollPane
   * which contains the mainPanel for this application.
   **/
  protected javax.swing.JPanel centrePanel;

  /**
   * This is the main panel for the application.
   * Everything which appears on the window goes on this panel
   * The JPanel is added to the JScrollPane scrollPane.
   */
  protected javax.swing.JPanel mainPanel;

  /**
   * mainPanel is added to this JScrollPane to accommodate small or large
   * screens/windows.
   */
  protected JScrollPane scrollPane = new JScrollPane();

  protected JTextField messageBar;
  protected Border etched;
  protected Border raisedBevel;
  protected Border loweredBevel;
  protected Border compound;


  /** Create a new ISOCFrame */
  protected ISOCFrame() {
    // init runs from this constructor, so drawBody, defineMenuBar and the other hooks execute
    // before any subclass field initializer or constructor body. Subclass fields they read are
    // still null or zero at that point.
    super();
    centrePanel = new JPanel();
    messageBar = new JTextField();
    etched = BorderFactory.createEtchedBorder();
    raisedBevel = BorderFactory.createRaisedBevelBorder();
    loweredBevel = BorderFactory.createLoweredBevelBorder();
    compound = BorderFactory.createCompoundBorder(raisedBevel, loweredBevel);

    // Set the default icon
    ImageIcon icon = ISOCImages.getPGTTitlebarIcon();

    // The returned icon is dereferenced here, so ISOCImages must supply one.
    setIconImage(icon.getImage());


    // init() must be called last, once all fields are set up
    init();
  }

  ////////////////////////  Methods for Implementation  ////////////////////////

  /**
   * Create the body of the GUI (centrePanel).
   * This method should return a Panel which contains
   * all the widgets which will appear on the GUI
   */
  protected abstract javax.swing.JPanel drawBody();

  /**
   * Create the Menu Bar, which is used at the top of the GUI.
   * Inside this function the tools used by the GUI should also
   * be defined.
   * @see defineToolBar
   */
  protected abstract javax.swing.JMenuBar defineMenuBar();


  ////////////////////////  Encapsulates common design ////////////////////////
  /**
   * Built the Frame's help menu, a hotspot that is driven from the child's
   * implementation. This method may return null if no help menu is desired,
   * in which case, it is not added to the menubar.
   */
  protected javax.swing.JMenu defineHelpMenu() {
    return null;
  }

  /**
   * Built the Frame's tool bar, a hotspot that is driven from the child's
   * implementation. This method may return null if no toolbar is desired,
   * in which case, it is not added to the centre panel.
   */
  protected javax.swing.JPanel defineToolBar() { 
    return null; 
  }

  /**
   * ComponentActions are handled here, after the ISOCFrame's GUI models have
   * been laid out
   */
  protected void defineComponentActions() {}

  /**
   * If there are any logos (with the Swing assumptions, that being placed
   * north of the content pane), return a Container which nicely lays them
   * out and we'll pack them here.  Otherwise, simply return null.
   */
  protected Container getLogos() { 
    return null; 
  }


  ////////////////////  Define ISOC Frame Template (Blueprint) ////////////////////
  protected void init() {

    this.getContentPane().setLayout(new BorderLayout());

    menuBar = defineMenuBar();

    javax.swing.JMenu menuHelp = defineHelpMenu();
    if (menuHelp != null)
      menuBar.add(menuHelp);

    // Set menubar on top
    menuBar.setBorder(raisedBevel);
    this.setJMenuBar( menuBar );

    // Logos (if any)
    Container cont = getLogos();
    // Logos go NORTH, the toolbar and scrolling body go CENTER, and the message bar goes SOUTH.
    if (cont != null)
      this.getContentPane().add(cont, BorderLayout.NORTH);

    // Main panel which contains the toolbar
    // and the main panel for the application
    centrePanel.setLayout( new BoxLayout(centrePanel, BoxLayout.Y_AXIS));

    // Add toolbar if you have defined one,
    // otherwise we ignore it.
    javax.swing.JPanel toolBar = defineToolBar();
    if (toolBar != null) {
        toolBar.setBorder( raisedBevel );
        centrePanel.add( toolBar );
    }

    // Centre (Content)
    scrollPane.getHorizontalScrollBar().setUnitIncrement (
        HORIZ_SCROLL_SPEED);
    scrollPane.getVerticalScrollBar().setUnitIncrement (
        VERT_SCROLL_SPEED);
    // mainPanel is assigned only here, from drawBody, and stays null until init reaches this line.
    mainPanel = drawBody();
    scrollPane.setViewportView( mainPanel );

    centrePanel.add( scrollPane );
    this.getContentPane().add( centrePanel, BorderLayout.CENTER );

    // Bottom (Status bar)
    javax.swing.JPanel messagePanel = new JPanel( new BorderLayout() );
    // The message bar is read-only for the user; setMessage is the way to change it.
    messageBar.setEditable( false );
    messagePanel.add( messageBar, BorderLayout.CENTER );
    this.getContentPane().add(messagePanel, BorderLayout.SOUTH);

    // Call a WindowListener to perform user specified
    // actions when the window is closed.
    this.addWindowListener(new WindowAdapter() {
      // This only calls closeWindow. JFrame's default close operation, hide on close, still runs
      // after the listeners, so an override cannot keep the frame visible unless that operation is
      // changed.
      public void windowClosing(WindowEvent event) {
        closeWindow();
      }
    });

    // Hook for subclass component actions
    defineComponentActions();

    // Let the size of the window be controlled by the subclass contents;
    // hardcoded dimensions here could block deeper child containers from
    // fitting within this container
    pack();
  }


  /**
   * What happens when the user closes an ISOCFrame?
   * By default the frame is only hidden.
   * This should be redefined as appropriate in the extended classes
   * of the ISOCFrame class.
   **/
  protected void closeWindow() {
    setVisible( false );
  }

  public void setMessage( String s ) {
    messageBar.setText( s );
  }


  //////////////////////////////  ISOC  STATIC METHODS //////////////////////////////
  // Static methods which service the generation of certain GUI components

  public static Color getIsocGray() {
    // Returns a new Color on each call.
    return new Color( 142, 142, 142 );
  }

  public static AbstractBorder getDefaultBorder( String title ) {
    return new TitledBorder( title );
  }

}
