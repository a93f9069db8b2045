package esa.isoc.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.ParseException;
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
 * ComponentFactory, BeanPanel and LinkedFieldsPanel.
 */
class ComponentsTest {

    @Test
    void factoryButtonsDoNotTakeFocus() {
        final List<ActionEvent> clicks = new ArrayList<ActionEvent>();
        ActionListener listener = e -> clicks.add(e);
        ImageIcon icon = new ImageIcon();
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
        panel.setEnabled(false);
        assertFalse(panel.field.isEnabled());
        assertTrue(panel.label.isEnabled());
        panel.disableLabels(true);
        panel.setEnabled(false);
        assertFalse(panel.label.isEnabled());
        panel.setEnabled(true);
        assertTrue(panel.label.isEnabled() && panel.field.isEnabled());
        assertThrows(InvalidBeanDataException.class, panel::updateBean);
    }

    /** Decimal hours linked to hours:minutes. */
    static class HoursPanel extends LinkedFieldsPanel {
        HoursPanel() {
            init();
        }

        protected String getDfromS() throws ParseException {
            String[] hm = sField.getText().split(":");
            if (hm.length != 2) {
                throw new ParseException("not h:m: " + sField.getText(), 0);
            }
            return String.valueOf(Integer.parseInt(hm[0]) + Integer.parseInt(hm[1]) / 60.0);
        }

        protected String getSfromD() {
            double hours = ((Number) dField.getValue()).doubleValue();
            return (int) hours + ":" + Math.round((hours - (int) hours) * 60);
        }
    }

    @Test
    void linkedFieldsFollowEachOther() {
        HoursPanel panel = new HoursPanel();
        final List<Object> sources = new ArrayList<Object>();
        panel.addActionListener(e -> sources.add(e.getSource()));

        panel.setValue(1.5);
        assertEquals("1:30", panel.sField.getText());
        assertEquals(1.5, panel.getValue(), 1e-9);

        panel.sField.setText("2:15");
        panel.sField.postActionEvent();
        assertEquals(2.25, ((Number) panel.dField.getValue()).doubleValue(), 1e-9);
        assertEquals(2.25, panel.getValue(), 1e-9);
        assertEquals(1, sources.size());
        assertSame(panel, sources.get(0));

        panel.sField.setText("later");
        panel.sField.postActionEvent();
        assertEquals(Color.RED, panel.sField.getForeground());
        assertThrows(NumberFormatException.class, panel::getValue);

        panel.setEnabled(false);
        assertFalse(panel.dField.isEnabled() || panel.sField.isEnabled());
    }
}
