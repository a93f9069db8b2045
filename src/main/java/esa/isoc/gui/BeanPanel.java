package esa.isoc.gui;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JPanel;

public abstract class BeanPanel extends JPanel {

  public BeanPanel() {
    super();
  }

  /** 
   * Update the the bean from the GUI components.  This method is used
   * to impose the use of the Bean pattern on implementations of this
   * abstraction.  Every panel should implement a way of updating one or 
   * several JavaBeans from the components on the screen.
   * @throws InvalidBeanDataException in case of invalid bean data, with embedded exceptions.
   */
  public abstract void updateBean() throws InvalidBeanDataException;

  
  /**
   * Sets all the children of this <code>Panel</code>, if any,
   * to the given enabled state, except for <code>JLabel</code>
   * children unless label handling was switched on by the
   * disableLabels method.
   * @param enabled The state to set the children to.
   */
  public void setEnabled(boolean enabled) {
    super.setEnabled(enabled);
    // Only direct children are changed; nested containers pass the state on only if their own
    // setEnabled does.
    Component[] comps = this.getComponents();
    if(comps == null || comps.length == 0) return;
    for(int c = 0; c < comps.length; c++) {
      boolean isLabel = (comps[c] instanceof JLabel);
      // Labels are skipped unless disableLabels(true) was called, so by default they keep their
      // own enabled state.
      if(!isLabel || disableLabels) comps[c].setEnabled(enabled);
    }
  }

  /**
   * Controls whether labels in the Panel follow the enabled state
   * given to setEnabled.
   * @param d If true, labels are enabled and disabled along with the
   *          other children; if false, labels are left untouched.
   */
   public void disableLabels(boolean d) {
     disableLabels = d;
   }

  /**
   * Starts false, so labels are left untouched.
   */
  private boolean disableLabels = false;
    
}
