/*
 * Builds an ISOCFrame subclass on the event thread and checks what its constructor assembles from
 * the four overridden hooks. This covers the help menu placed after the defined menus, the body
 * inside a scroll pane, a centre panel of two parts, a read-only message field at the south edge,
 * and a default icon. It then checks that a closing event hides the frame.
 */
package esa.isoc.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.BorderLayout;
import java.awt.event.WindowEvent;

import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class ISOCFrameTest {

    static class SampleFrame extends ISOCFrame {
        protected JPanel drawBody() {
            JPanel body = new JPanel();
            body.add(new JLabel("body"));
            return body;
        }

        protected JMenuBar defineMenuBar() {
            JMenuBar bar = new JMenuBar();
            bar.add(new JMenu("File"));
            return bar;
        }

        protected JMenu defineHelpMenu() {
            return new JMenu("Help");
        }

        protected JPanel defineToolBar() {
            return new JPanel();
        }
    }

    @Test
    void blueprintBuildsMenuBodyAndMessageBar() throws Exception {
        // A one-element array lets the lambda hand the frame built on the event thread back to the
        // test thread.
        final SampleFrame[] frame = new SampleFrame[1];
        SwingUtilities.invokeAndWait(() -> frame[0] = new SampleFrame());
        SampleFrame f = frame[0];
        JMenuBar bar = f.getJMenuBar();
        // Two menus means the one from defineHelpMenu is appended after the single File menu of
        // defineMenuBar.
        assertEquals(2, bar.getMenuCount());
        assertEquals("File", bar.getMenu(0).getText());
        assertEquals("Help", bar.getMenu(1).getText());
        assertEquals("body", Components.find(f.mainPanel, JLabel.class).get(0).getText());
        assertSame(f.mainPanel, f.scrollPane.getViewport().getView());
        assertEquals(2, f.centrePanel.getComponentCount());
        assertNotNull(f.getIconImage());

        f.setMessage("Ready");
        // The south component of the content pane's BorderLayout is a panel whose first child is
        // the message field.
        JTextField message = (JTextField) ((JPanel) ((BorderLayout) f.getContentPane().getLayout())
                .getLayoutComponent(BorderLayout.SOUTH)).getComponent(0);
        assertEquals("Ready", message.getText());
        assertFalse(message.isEditable());

        // Showing the window and dispatching WINDOW_CLOSING happen in one event-thread task, and
        // dispatchEvent handles the event at once, so the frame is hidden before the visibility
        // check.
        SwingUtilities.invokeAndWait(() -> {
            f.setVisible(true);
            f.dispatchEvent(new WindowEvent(f, WindowEvent.WINDOW_CLOSING));
        });
        assertFalse(f.isVisible());
        f.dispose();
        // A default border titled "T" must reserve some space at its top.
        assertTrue(ISOCFrame.getDefaultBorder("T").getBorderInsets(new JPanel()).top > 0);
    }
}
