package esa.isoc.gui;

import esa.isoc.util.Formatter;
import esa.isoc.util.sky.Position;

import java.text.ParseException;

/** This is a specialized version of the LinkedFieldsPanel class which permits
    the linking and validation of a double value with it's decimal degree
    string representation and a HH:MM:ss.s string representation
    together. */
public class RaPanel extends LinkedFieldsPanel {

  final static long serialVersionUID=1L;
  protected static Formatter formatter = new Formatter();

  /** Initialize with default Ra and sexagesimal labels 
    *
    */
  public RaPanel() {
    this("RA: ", "HH:MM:SS.s ");
  }

  /** Initialize with a manual override of formatting and labels.
    @param decimalLabel Specifies label for decimal text field.
    @param sexagesimalLabel Specifies label for sexagesimal text field.
    */
  public RaPanel(String decimalLabel, String sexagesimalLabel) {
    super();
    // Listeners see this panel as the event source; RaDecPanel compares events against it.
    super.eventSource = this;

    // Adjust specific labels and text fields, init from superclass
    this.dLabel.setText(decimalLabel);
    this.sLabel.setText(sexagesimalLabel);
    this.dField.setToolTipText("Ra in degrees");
    this.sField.setToolTipText("Ra in H:M:S format");

    // This lays out the label and field rows, which the superclass constructor does not do.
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
    double ra = formatter.parseRaString(sField.getText());
    // Dec is set to 0 because only the RA part of the Position is read.
    Position p = new Position(ra,0);
    return p.getRaStr();
  }

  protected String getSfromD()
    throws ParseException {
    // The decimal field is also read with parseRaString, so that parser must accept plain decimal
    // text.
    double ra = formatter.parseRaString(dField.getText());
    Position p = new Position(ra,0);
    return p.getRaHMS();
  }
}
