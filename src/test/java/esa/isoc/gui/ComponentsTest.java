/*
 * Tests the toolbar helpers of ComponentFactory and the enabling rules of BeanPanel on components
 * that sit in no window. The factory test shares one listener across a button and a toggle, so its
 * expected click counts build on each other. The panel test uses a subclass whose updateBean
 * always throws.
 */
package esa.isoc.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;

import org.junit.jupiter.api.Test;

/**
 * ComponentFactory and BeanPanel.
 */
class ComponentsTest {

    @Test
    void factoryButtonsDoNotTakeFocus() {
        final List<ActionEvent> clicks = new ArrayList<ActionEvent>();
        ActionListener listener = e -> clicks.add(e);
        ImageIcon icon = new ImageIcon();
        // The last argument false leaves the button disabled; it is enabled before doClick, since
        // a disabled button fires no action.
        JButton button = ComponentFactory.createToolBarButton("Run", icon, listener, false);
        assertEquals("Run", button.getText());
        assertSame(icon, button.getIcon());
        assertFalse(button.isFocusable());
        assertTrue(button.isRolloverEnabled());
        assertFalse(button.isEnabled());
        button.setEnabled(true);
        button.doClick();
        assertEquals(1, clicks.size());

        JToolBar bar = ComponentFactory.createToolBar();
        assertFalse(bar.isFocusable());
        assertTrue(bar.isRollover());

        // Here the last argument true starts the toggle selected, so one click deselects it and
        // brings the shared count to two.
        JToggleButton toggle = ComponentFactory.createToggleButton("Grid", "Show grid", listener, true);
        assertTrue(toggle.isSelected());
        assertEquals("Show grid", toggle.getToolTipText());
        toggle.doClick();
        assertFalse(toggle.isSelected());
        assertEquals(2, clicks.size());
    }

    static class SamplePanel extends BeanPanel {
        final JLabel label = new JLabel("Name");
        final JTextField field = new JTextField();

        SamplePanel() {
            // Label and field are added as direct children, which are what setEnabled on the panel
            // acts on.
            add(label);
            add(field);
        }

        public void updateBean() throws InvalidBeanDataException {
            throw new InvalidBeanDataException();
        }
    }

    @Test
    void beanPanelEnablesChildrenAndLabelsOnlyWhenAsked() {
        SamplePanel panel = new SamplePanel();
        // Before disableLabels(true), disabling the panel disables the field but leaves the JLabel
        // enabled.
        panel.setEnabled(false);
        assertFalse(panel.field.isEnabled());
        assertTrue(panel.label.isEnabled());
        panel.disableLabels(true);
        panel.setEnabled(false);
        assertFalse(panel.label.isEnabled());
        panel.setEnabled(true);
        assertTrue(panel.label.isEnabled() && panel.field.isEnabled());
        // A method reference lets assertThrows call the checked updateBean.
        assertThrows(InvalidBeanDataException.class, panel::updateBean);
    }
}
