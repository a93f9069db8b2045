/*
 * Restricts a text field to a signed decimal number, optionally limiting its integer and
 * fractional digits. insertString checks each inserted character against the current text. It
 * either keeps the whole insertion or, at the first bad character, beeps and inserts nothing. The
 * result then passes through the newline and total-length checks of the superclasses. remove
 * applies the same digit limits to the text that would remain, and refuses any deletion that
 * breaks them.
 */
package esa.isoc.gui.document;

import java.awt.Toolkit;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class DecimalDocument extends NoEnterLimitedDocument {

  private int ints = -1;

  /**
   * A negative value, as left by the one-argument constructor, turns off every digit-count check
   * in insertString and remove.
   */
  private int dps = -1;
  
  private static Log log = LogFactory.getLog(DecimalDocument.class.getName());

  public DecimalDocument(int maxChars) {
    super(maxChars);
  }

  public void insertString(int offs, String str, AttributeSet a)
      throws BadLocationException {

    if (str.length() > maxCharacters)
      str = str.substring(0, maxCharacters);

    char[] source = str.toCharArray();
    char[] result = new char[source.length];

    boolean decimalPoint = false;
    boolean plusMinus = false;
    int j = 0;
    int len = str.length();

    // Discount plus and minus when calculating length
    int pm = 0;
    
    // Decimal point and sign of the inserted text, when the document is empty
    int dpIndexIn = 0;
    boolean decimalPointIn = false;
    int pmIn = 0;
    
    int dpIndex = getText(0, getLength()).indexOf('.');
    if (dpIndex != -1)
      decimalPoint = true;
    if (getText(0,1).equals("-") || getText(0,1).equals("+")) {
      plusMinus = true;
      pm = 1;
    }
    
    // On an empty document the inserted text's own point and sign are recorded. A paste such as
    // "12.34" with three integer places is then judged by its 2 integer digits rather than its
    // total length of 5.
    if (result.length != 0 && getLength() == 0) {
      dpIndexIn = str.indexOf('.');
      if (dpIndexIn > 0)
	decimalPointIn = true;
      if (source[0] == '-' || source[0] == '+')
	pmIn = 1;
    }
    
    for (int i = 0; i < result.length; i++) {
      if (Character.isDigit(source[i])) {	
	if (dps >= 0 ) {
	  if (!decimalPoint && len+getLength()-pm > ints) {
	    if (!decimalPointIn || dpIndexIn-pmIn > ints) {
	      Toolkit.getDefaultToolkit().beep();
	      j = 0;
	      break;
	    }
	    result[j++] = source[i];
	  } else if (decimalPoint && offs <= dpIndex && len+dpIndex-pm > ints) {
	    Toolkit.getDefaultToolkit().beep();
	    j = 0;
	    break;
	  } else if (decimalPoint && offs > dpIndex
		  && (getLength() - dpIndex - 1) + len > dps) {
	    Toolkit.getDefaultToolkit().beep();
	    j = 0;
	    break;
	  } else
	    result[j++] = source[i];
	} else
	  result[j++] = source[i];
      } else if (source[i] == '.' && !decimalPoint && str.indexOf('.') == i
	      && !(plusMinus && offs == 0)) {
	if (dps >= 0 && (getLength() - offs) > dps) {
	  Toolkit.getDefaultToolkit().beep();
	  j = 0;
	  break;
	}
	result[j++] = source[i];
      } else if ((source[i] == '-' || source[i] == '+') && offs ==
	      0 && !plusMinus) {
	result[j++] = source[i];
      } else {
	log.debug("DecimalDocument error parsing '" + str + "'");
	Toolkit.getDefaultToolkit().beep();
	j = 0;
	break;
      }
    }
    super.insertString(offs, new String(result, 0, j), a);
  }

  public DecimalDocument(int integerPlaces, int decimalPlaces) {
    // The total limit leaves room for a sign and a decimal point as well as the digits.
    super(integerPlaces + decimalPlaces + 2);
    ints = integerPlaces;
    dps = decimalPlaces;
    if (ints < 1)
      ints = 1;
  }
  
  public void remove(int offs, int len) throws BadLocationException {
    
	    int pm = 0;
    
    if (dps >= 0) {
      
      String oldStr = getText(0,getLength());
      String newStr1 = oldStr.substring(0,offs);
      String newStr2 = oldStr.substring(offs+len, getLength());
      String newStr = newStr1+newStr2;
      
      if (newStr.length() > 0) {
	char first = newStr.charAt(0);
	if (first == '+' || first == '-')
	  pm = 1;
      }
		
      int dpIndex = newStr.indexOf('.');
      
      if (dpIndex-pm > ints) {
	Toolkit.getDefaultToolkit().beep();
      } else if (dpIndex >= 0 && (newStr.length()-dpIndex-1) > dps) {
	Toolkit.getDefaultToolkit().beep();
      } else if ((dpIndex < 0) && ((newStr.length()-pm) > ints)) {
	Toolkit.getDefaultToolkit().beep();
      } else {
	super.remove(offs, len);
      }
    } else {
      super.remove(offs,len);
    }
  }
}
