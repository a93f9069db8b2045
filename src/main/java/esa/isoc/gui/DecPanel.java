package esa.isoc.gui;

import esa.isoc.util.Formatter;
import esa.isoc.util.sky.Position;

import java.text.ParseException;

/** This is a specialized version of the LinkedFieldsPanel class which permits
    the linking and validation of a double value with its decimal degree string
    representation and a Dec:MM:ss.s string representation together. */
public class DecPanel extends LinkedFieldsPanel {
  final static long serialVersionUID=1L;
  protected static Formatter formatter = new Formatter();

  /** Initialize with default Dec and sexagesimal labels */
  public DecPanel() {
    this("Dec: ", "Deg:MM:SS.s ");
  }

  /** Initialize with a manual override of formatting and labels.
    @param decimalLabel Specifies label for decimal text field.
    @param sexagesimalLabel Specifies label for sexagesimal text field.
    */
  public DecPanel(String decimalLabel, String sexagesimalLabel) {
    super();
    // Listeners see this panel as the event source; RaDecPanel relies on that identity to tell
    // declination events from RA events.
    super.eventSource = this;

    // Adjust specific labels and text fields, init from superclass
    this.dLabel.setText(decimalLabel);
    this.sLabel.setText(sexagesimalLabel);
    this.dField.setToolTipText("Dec in degrees");
    this.sField.setToolTipText("Dec in Deg:M:S format");

    this.dField.setAlignmentX(RIGHT_ALIGNMENT);
    this.sField.setAlignmentX(RIGHT_ALIGNMENT);

    // The superclass constructor does not lay out the labels and fields, so init must be called
    // once here.
    super.init();
  }

  public void setDecimalLabel(String decimalLabel) {
    this.dLabel.setText(decimalLabel);
  }

  public void setSexagesimalLabel(String sexagesimalLabel) {
    this.sLabel.setText(sexagesimalLabel);
  }


  protected String getDfromS()
    throws ParseException {
    double dec = formatter.parseDecString(sField.getText());
    // RA is set to 0 because only the declination part of the Position is read.
    Position p = new Position(0,dec);
    return p.getDecStr();
  }

  protected String getSfromD()
    throws ParseException {
    // The decimal field is also read with parseDecString, so that parser must accept plain decimal
    // text.
    double dec = formatter.parseDecString(dField.getText());
    Position p = new Position(0,dec);
    return p.getDecDMS();
  }
}
