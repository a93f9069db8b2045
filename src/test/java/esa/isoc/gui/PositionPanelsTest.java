/*
 * Tests RaDecPanel by typing into the two linked text fields of each coordinate and reading the
 * results back through getPosition and the partner field. Typing posts the action event that Enter
 * would, which makes the panel convert, fill the partner field and notify its listeners. A
 * malformed value is followed through its error box on the event thread. AttitudePanel is checked
 * for the position, date and angle it returns in an Attitude.
 */
package esa.isoc.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import esa.isoc.util.sky.Attitude;
import esa.isoc.util.sky.Position;

/**
 * RaDecPanel with its RaPanel and DecPanel, and the AttitudePanel around it.
 */
class PositionPanelsTest {

    /** The decimal and sexagesimal fields of the RA or Dec panel. */
    private static JTextField[] fields(RaDecPanel panel, Class<? extends LinkedFieldsPanel> type) {
        // Returns the fields of the first RaPanel or DecPanel found; the tests use index 0 as the
        // decimal field and 1 as the sexagesimal one.
        return Components.find(panel, type).get(0).getFields();
    }

    /** Sets the text and posts the action that Enter posts in the focused field. */
    private static void type(JTextField field, String text) {
        field.setText(text);
        field.postActionEvent();
    }

    @Test
    void typedValuesFillThePartnerFieldAndThePosition() {
        RaDecPanel panel = new RaDecPanel();
        final List<Object> sources = new ArrayList<Object>();
        panel.addActionListener(e -> sources.add(e.getSource()));
        JTextField[] ra = fields(panel, RaPanel.class);
        JTextField[] dec = fields(panel, DecPanel.class);

        // 05:34:31.94 hours is (5 + 34/60 + 31.94/3600) × 15 ≈ 83.633 degrees; written back, the
        // seconds are rounded to tenths.
        type(ra[1], "05:34:31.94");
        assertEquals(83.633, panel.getPosition().getRa(), 1e-4);
        assertEquals(83.633, ((Number) ((JFormattedTextField) ra[0]).getValue()).doubleValue(), 1e-4);
        assertEquals("05:34:31.9", ra[1].getText());
        // The listener sees the RaPanel as the event source, not the text field.
        assertSame(Components.find(panel, RaPanel.class).get(0), sources.get(0));

        // Typing in the decimal field fills the sexagesimal one, the reverse of the RA case, and
        // raises a second event.
        type(dec[0], "-0.5");
        assertEquals("-00:30:00.0", dec[1].getText());
        assertEquals(-0.5, panel.getPosition().getDec(), 1e-9);
        assertEquals(2, sources.size());

        // Seconds that round to 60.0 carry into the minutes and on.
        panel.setPosition(new Position(14.99999, 10.99999));
        // RA 14.99999 degrees is 0.999999 hours, whose 3599.9964 seconds round to 3600.0 and carry
        // up to one hour; Dec 10.99999 carries to 11 degrees and gets a plus sign.
        assertEquals("01:00:00.0", ra[1].getText());
        assertEquals("+11:00:00.0", dec[1].getText());

        panel.setEnabled(false);
        assertFalse(ra[0].isEnabled() || dec[1].isEnabled());
    }

    @Test
    void malformedValueIsRefusedWithAnErrorBox() throws Exception {
        final RaDecPanel panel = new RaDecPanel();
        panel.setPosition(new Position(83.633, 22.0145));
        final JTextField[] ra = fields(panel, RaPanel.class);
        // The text is typed on the event thread, so the test thread stays free to find and close
        // the error box; 75 minutes is out of range.
        SwingUtilities.invokeLater(() -> type(ra[1], "05:75:00"));
        final JOptionPane box = Components.showing(JOptionPane.class);
        assertTrue(box.getMessage().toString().startsWith("One of the values for the right ascension is invalid"));
        SwingUtilities.invokeAndWait(() -> Components.button(box, "OK").doClick());
        // An empty task queued after the OK click runs only once the events before it are handled,
        // so the checks below see the panel's reaction.
        SwingUtilities.invokeAndWait(() -> { });
        assertEquals(Color.RED, ra[1].getForeground());
        // After the refusal the position keeps its earlier RA.
        assertEquals(83.633, panel.getPosition().getRa(), 1e-9);
    }

    @Test
    void attitudeComesBackWithPositionDateAndAngle() throws Exception {
        AttitudePanel panel = new AttitudePanel();
        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        Date date = format.parse("25/07/2006 12:30:00");
        panel.setPosition(new Attitude(new Position(83.633, -5.5), date, 0, Attitude.ROLL_ANGLE));
        List<JTextField> fields = Components.find(panel, JTextField.class);
        // The date field and the angle field are taken as the last two text fields found in the
        // panel.
        JTextField dateField = fields.get(fields.size() - 2);
        fields.get(fields.size() - 1).setText("12.5");
        Components.find(panel, JComboBox.class).get(0).setSelectedItem(Attitude.POSITION_ANGLE);

        Attitude attitude = panel.getAttitude();
        assertEquals(83.633, attitude.getRa(), 1e-9);
        assertEquals(-5.5, attitude.getDec(), 1e-9);
        assertEquals(date, attitude.getRefTime());
        assertEquals(12.5, attitude.getAngle(), 1e-9);
        assertSame(Attitude.POSITION_ANGLE, attitude.getAngleType());

        // A date in another layout makes getAttitude throw, with the expected format in its
        // message.
        dateField.setText("2006-07-25 12:30:00");
        ParseException e = assertThrows(ParseException.class, panel::getAttitude);
        assertTrue(e.getMessage().contains("The format is: dd/MM/yyyy HH:mm:ss"), e.getMessage());
    }
}
