package esa.isoc.gui;

import esa.isoc.util.sky.Position;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/** Provides a GUI into both the decimal degree and native sexagesimal
     representation of an RA/Dec position (which biases toward the degree
     representation.)  Clients of this class will need to do very little
     except add and rely on a listener for notification of events, and use
     some structures to manipulate this class.
     */
public class RaDecPanel extends javax.swing.JPanel {

  private static final Log log=LogFactory.getLog(RaDecPanel.class);

  private RaPanel raPanel;
  private DecPanel decPanel;
  /**
   * Edits go through setRa and setDec on this same object, the one getPosition returns and
   * setPosition stores, rather than on a new Position.
   */
  private Position pos;
  protected List actionListeners;

  /** Default constructor, starts at position (0, 0). */
  public RaDecPanel() {
    super();
    actionListeners = new ArrayList();
    raPanel = new RaPanel();
    decPanel = new DecPanel();

    pos = new Position(0,0);

    BoxLayout boxLayout = new BoxLayout(this,BoxLayout.Y_AXIS);
    Border panelBorder = new TitledBorder("Ra/Dec");
    this.setBorder(panelBorder);

    Border empty = BorderFactory.createEmptyBorder();
    Border raBorder = new TitledBorder(empty,
        "Right Ascension (J2000)");
    Border decBorder = new TitledBorder(empty,
        "Declination (J2000)");

    this.setLayout(boxLayout);

    raPanel.setBorder(raBorder);
    // This replaces the FlowLayout set by LinkedFieldsPanel, so the decimal and sexagesimal rows
    // sit side by side.
    raPanel.setLayout(new BoxLayout(raPanel, BoxLayout.X_AXIS));
    // RaPanel forwards events with itself as the source; windowEventHandler tells RA from Dec by
    // that identity.
    raPanel.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        windowEventHandler(e);
      }
    });

    decPanel.setBorder(decBorder);
    decPanel.setLayout(new BoxLayout(decPanel, BoxLayout.X_AXIS));
    decPanel.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        windowEventHandler(e);
      }
    });

    this.add(raPanel);
    this.add(decPanel);

    setRaDecText();
  }

  /** Handle events from the GUI. */
  private void windowEventHandler(Object event) {
    Object src = null;
    // Only ActionEvents arrive from the listeners added here; the FocusEvent branch would update
    // pos but forward nothing.
    if (event instanceof FocusEvent) {
      src = ((FocusEvent)event).getSource();
    } else if (event instanceof ActionEvent){
      src = ((ActionEvent)event).getSource();
    } else {
      log.error("Unexpected event " + event + " received");
      return;
    }

    log.debug("Source = "+src);
    log.debug("rapanel = "+raPanel);
    log.debug("decpanel = "+decPanel);

    // Default fail message
    String msg = "One of the position values is invalid";

    try {
      // Handle updates
      if (src == raPanel) {
        msg="One of the values for the right ascension is invalid: ";
        updateRaHMS();
      }

      if (src == decPanel) {
        msg="One of the values for the declination is invalid: ";
        updateDecDMS();
      }

      // Both panels are rewritten from pos, so accepted text is shown in Position's own format.
      // This is skipped when getValue throws, leaving the user's text in place.
      setRaDecText();

      // Raise event, if we were called from an action event
      if (event instanceof ActionEvent) {
        // The forwarded event still has the RA or Dec panel as its source, not this panel.
        notifyActionListeners((ActionEvent)event);
      }

    } catch (NumberFormatException nfe) {

      log.warn("Problem encountered updating Position : " +
          nfe.getMessage());

      MsgBox.showError(this, msg+nfe.getMessage(),
          "Number format error");
    }
  }

  // Fire off a new actionPerformed event to all actionListeners
  private void notifyActionListeners(ActionEvent event) {
    Iterator iter = actionListeners.iterator();
    while (iter.hasNext()) {
      ((ActionListener)iter.next()).actionPerformed(event);
    }
  }

  private void updateRaHMS() {
    pos.setRa(raPanel.getValue());
  }

  private void updateDecDMS() {
    pos.setDec(decPanel.getValue());
  }

  private void setRaDecText() {
    raPanel.setValue(pos.getRa());
    decPanel.setValue(pos.getDec());
  }

  public Position getPosition() {
    return pos;
  }

  public void setPosition( Position position ) {
    // A null position throws when setRaDecText reads it.
    pos = position;
    this.setRaDecText();
  }

  public void setEnabled(boolean enable) {
    super.setEnabled(enable);
    decPanel.setEnabled(enable);
    raPanel.setEnabled(enable);

    this.repaint();
  }

  /** Add listener. */
  public void addActionListener(ActionListener l) {
    actionListeners.add(l);
  }
}
