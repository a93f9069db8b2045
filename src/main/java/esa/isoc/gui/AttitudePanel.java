package esa.isoc.gui;

import esa.isoc.util.sky.Attitude;
import esa.isoc.util.sky.Position;

import java.awt.Dimension;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * This class provides a simple GUI for the user to enter the attitude
 * for commanding an observation in the astronomical sciences.
 */
public class AttitudePanel extends javax.swing.JPanel {
    private JTextField dateField;
    private JComboBox angleCombo;
    private JTextField angleField;
    private RaDecPanel raDecPanel;

    /**
     * The same pattern drives the tooltip, the shared formatter, setReferenceTime and the parse
     * error text, so changing it changes both what users must type and what is shown.
     */
    private static String dateFormatString = "dd/MM/yyyy HH:mm:ss";
    static private SimpleDateFormat dateFormat =
        new SimpleDateFormat(dateFormatString);

    static private Log log = LogFactory.getLog(AttitudePanel.class.getName());

    /** Turn this on for unit testing when system date is irrelevant */
    public static boolean unitTestMode = false;


    /** Constructor */
    public AttitudePanel() {
        dateField = new JTextField();
        angleCombo = new JComboBox();
        angleField = new JTextField(5);
        raDecPanel = new RaDecPanel();

        javax.swing.border.Border panelBorder =
            new javax.swing.border.TitledBorder("Attitude");
        setBorder(panelBorder);
        dateField.setToolTipText(dateFormatString);
        angleField.setText("0.0");
        angleField.setHorizontalAlignment(SwingConstants.TRAILING);

        // Create a label for the date and default its value to today
        JLabel dateLabel = new JLabel("Date");
        Calendar cal = Calendar.getInstance();
        // The flag is read only here, so it must be set before the panel is built; changing it
        // later has no effect on panels already constructed.
        if(unitTestMode) {
            // Set date to an arbitrary fixed date so unit test results
            // aren't dependent on system date.
            cal.set(2006, 6, 25, 0, 0, 0);
        }
        dateField.setText(dateFormat.format(cal.getTime()));

        // Create a listing for the types of angle
        angleCombo.addItem(Attitude.ROLL_ANGLE);
        // getAttitude casts the selected item to Attitude.AngleType, so every item added here must
        // be of that type.
        angleCombo.addItem(Attitude.POSITION_ANGLE);

        // Create panel for bottom GUI elements
        JPanel bottomPanel = new JPanel();
        bottomPanel.setLayout(new BoxLayout(bottomPanel,
                                            BoxLayout.X_AXIS));

        // Create panel for date elements
        JPanel bottomLeft = new JPanel();
        BoxLayout boxLayout= new BoxLayout(bottomLeft, BoxLayout.X_AXIS);
        bottomLeft.setLayout(boxLayout);
        // Capping the height at 20 stops the horizontal BoxLayouts from stretching the labels,
        // fields and combo vertically; one Dimension is shared by all four.
        Dimension maxSize = new Dimension(200, 20);
        dateLabel.setAlignmentY(0.5f);
        dateField.setAlignmentY(0.5f);
        dateLabel.setMaximumSize(maxSize);
        dateField.setMaximumSize(maxSize);
        bottomLeft.add(dateLabel);
        bottomLeft.add(Box.createRigidArea(new Dimension(5, 0)));
        bottomLeft.add(dateField);

        // Create panel for angle
        JPanel bottomRight = new JPanel();
        bottomRight.setLayout(new BoxLayout(bottomRight, BoxLayout.X_AXIS));
        angleCombo.setMaximumSize(maxSize);
        angleField.setMaximumSize(maxSize);
        bottomRight.add(angleCombo);
        bottomRight.add(angleField);

        bottomPanel.add(bottomLeft);
        bottomPanel.add(Box.createHorizontalGlue());
        bottomPanel.add(bottomRight);


        // Assemble panel
        this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

        this.add(raDecPanel);
        // The glue takes the spare height so the date and angle row stays at the bottom.
        this.add(Box.createVerticalGlue());
        this.add(bottomPanel);
    }

    /** Sets the Position */
    public void setPosition(Position position) {
        this.raDecPanel.setPosition(position);
    }

    /**
     * Set the position and date portions of the panel to the values
     * contained in the given object.
     */
    public void setPosition(Attitude attitude) {
        // The cast picks the Position overload; without it the call resolves to this method again
        // and recurses without end.
        this.setPosition((Position)attitude);
        this.setReferenceTime(attitude.getRefTime());
    }


    /** Sets the date. */
    public void setReferenceTime(Date refTime) {
        dateField.setText(new SimpleDateFormat(dateFormatString).format(refTime));
    }

    /** Return a new Attitude object, based on GUI values. */
    public Attitude getAttitude () throws ParseException {
        Position pos = raDecPanel.getPosition();
        if (pos == null) {
            log.error("RaDecPanel return null position");
            throw new NullPointerException(
              "Got null Position in Attitude panel");
        }
        Date theDate = null;
        try {
            // SimpleDateFormat is lenient by default, so out-of-range parts roll over; for
            // example, a day of 32 moves into the next month. Text after a parsed date is ignored.
            theDate = dateFormat.parse(dateField.getText());
        } catch (ParseException p) {
            // The rethrown exception adds the bad text and the expected pattern, but keeps the
            // original offset and stack trace so the trace still points at the parse.
            ParseException e =
                new ParseException("Couldn't parse date ["+
                                   dateField.getText() + "]\n" +
                                   "The format is: " + dateFormatString +
                                   "\n" + p.getMessage(),
                                    p.getErrorOffset());
            e.setStackTrace(p.getStackTrace());
            log.error(e);
            throw e;
        }
        // Non-numeric or empty angle text throws an unchecked NumberFormatException, not the
        // declared ParseException.
        double angle = Double.parseDouble(angleField.getText());
        Attitude att = new Attitude(pos, theDate, angle,
                                    (Attitude.AngleType)angleCombo.getSelectedItem());
        return att;
    }
}
