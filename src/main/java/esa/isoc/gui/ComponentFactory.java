package esa.isoc.gui;

import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;

public class ComponentFactory {

	/**
	 * Returns a <code>JToolBar</code> that is not focusable
	 * and has rollover enabled.
	 */
	public static JToolBar createToolBar() {
		JToolBar t = new JToolBar();
		// The toolbar is not focusable, so clicking it leaves keyboard focus on whichever
		// component had it.
		t.setFocusable(false);
		t.setRollover(true);
		return t;
	}

	/**
	 * Returns a <code>JButton</code> for adding to a <code>JToolBar</code>
	 * with the label text, unfocused and will display a rollover border.
	 * @param text the text of the button
	 */
	public static JButton createToolBarButton (String text) {
		JButton b = new JButton(text);
		// For the same reason as the toolbar, a click must not pull focus from the field being
		// edited, and no focus ring is painted.
		b.setFocusable(false);
		b.setFocusPainted(false);
		b.setRolloverEnabled(true);
		return b;
	}	

	/**
	 * Returns a <code>JButton</code> for adding to a <code>JToolBar</code>
	 * with the label text, a default icon, unfocused and will display a rollover border.
	 * @param text the text of the button
	 * @param icon the default icon
	 */
	public static JButton createToolBarButton (String text, Icon icon) {
		// Each overload builds on the next simpler one, so every toolbar button shares the same
		// focus and rollover settings.
		JButton b = createToolBarButton(text);
		b.setIcon(icon);
		return b;
	}	

	/**
	 * Returns a <code>JButton</code> for adding to a <code>JToolBar</code>
	 * with the label text, a default icon, an <code>ActionListener</code>, 
	 * is unfocused and will display a rollover border.
	 * @param text the text of the button
	 * @param icon the default icon
	 * @param l the <code>ActionListener</code> to handle user events
	 */
	public static JButton createToolBarButton (String text, Icon icon,
			ActionListener l) {
		JButton b = createToolBarButton(text, icon);
		b.addActionListener(l);
		return b;
	}	

	/**
	 * Returns a <code>JButton</code> for adding to a <code>JToolBar</code>
	 * with the label text, a default icon, an <code>ActionListener</code>,
	 * set to the enabled state passed in, is unfocused and will display a
	 * rollover border.
	 * @param text the text of the button
	 * @param icon the default icon
	 * @param l the <code>ActionListener</code> to handle user events
	 * @param enabled whether the button should be enabled
	 */
	public static JButton createToolBarButton (String text, Icon icon, 
			ActionListener l, boolean enabled) {
		JButton b = createToolBarButton(text, icon, l);
		b.setEnabled(enabled);
		return b;
	}

  /**
   * Returns a <code>JToggleButton</code> with the label text, tool tip,
   * <code>ActionListener</code> and initial selection state.
   */
  public static JToggleButton createToggleButton (String text,
      String toolTip, ActionListener l,boolean selected) {
    // Unlike the toolbar buttons, toggle buttons keep Swing's default focus behaviour; the
    // listener is added after the initial selection is set.
    JToggleButton tb = new JToggleButton(text,selected);
    tb.setToolTipText(toolTip);
    tb.addActionListener(l);
    return tb;
  }	
}
