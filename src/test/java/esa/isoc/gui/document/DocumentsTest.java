/*
 * Tests the input documents by inserting characters one at a time at the end, as typing does, and
 * comparing the resulting text. Some cases also insert a whole string at once, as a paste does, to
 * show that a string breaking a rule is refused as a whole.
 */
package esa.isoc.gui.document;

import static org.junit.jupiter.api.Assertions.assertEquals;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

import org.junit.jupiter.api.Test;

import esa.isoc.gui.Components;

/**
 * The input documents, typed into one character at a time as a text field does.
 */
class DocumentsTest {

    private static String type(Document doc, String text) throws BadLocationException {
        for (char c : text.toCharArray()) {
            doc.insertString(doc.getLength(), String.valueOf(c), null);
        }
        return doc.getText(0, doc.getLength());
    }

    @Test
    void limitedDocumentsCapTheLengthAndRefuseNewlines() throws BadLocationException {
        LimitedDocument limited = new LimitedDocument(4);
        // A limit of 4 keeps the first four characters and drops the rest.
        assertEquals("abcd", type(limited, "abcdef"));
        NoEnterLimitedDocument noEnter = new NoEnterLimitedDocument(10);
        // A string inserted at once that holds a newline is refused entirely, leaving the document
        // empty.
        noEnter.insertString(0, "one\ntwo", null);
        assertEquals("", noEnter.getText(0, noEnter.getLength()));
        // Typed one by one, each newline is dropped while the other characters, the space
        // included, are kept.
        assertEquals("ab b", type(noEnter, "a\nb\n \nb"));
    }

    @Test
    void decimalDocumentKeepsItsPlaces() throws BadLocationException {
        // With three integer and two decimal places, the third decimal and the letter are dropped.
        assertEquals("-12.34", type(new DecimalDocument(3, 2), "-12.345x"));
        assertEquals("123", type(new DecimalDocument(3, 2), "1234"));
        // After 1.5, a second point, a sign and a letter are all refused.
        assertEquals("1.5", type(new DecimalDocument(8), "1.5.-+a"));
        DecimalDocument pasted = new DecimalDocument(3, 2);
        // Four integer digits inserted at once exceed the three places and are refused entirely
        // rather than cut.
        pasted.insertString(0, "1234", null);
        assertEquals(0, pasted.getLength());
    }

    @Test
    void exponentDocumentTakesOneMantissaAndExponent() throws BadLocationException {
        // A lower-case e is kept as an upper-case E, and a sign is accepted again right after it.
        assertEquals("-1.5E-3", type(new ExponentDocument(10), "-1.5e-3"));
        // A second exponent marker is refused.
        assertEquals("2E5", type(new ExponentDocument(10), "2E5E"));
        // A second point is refused, so 1.2.5x gives 1.25.
        assertEquals("1.25", type(new ExponentDocument(10), "1.2.5x"));
    }

    @Test
    void naturalNumberDocumentTakesIntegersOnly() throws BadLocationException {
        JPanel hidden = new JPanel();
        hidden.setVisible(false);
        NaturalNumberDocument doc = new NaturalNumberDocument(hidden);
        // A comma inside text inserted at once is accepted, and a digit typed after it is
        // appended.
        doc.insertString(0, "1,024", null);
        assertEquals("1,0242", type(doc, "2"));
    }

    @Test
    void naturalNumberDocumentRefusesALetterWithAMessage() throws Exception {
        NaturalNumberDocument doc = new NaturalNumberDocument(new JPanel());
        doc.insertString(0, "5", null);
        // The letter is inserted on the event thread, so the error box it raises can be found and
        // closed from the test thread.
        SwingUtilities.invokeLater(() -> {
            try {
                doc.insertString(1, "x", null);
            } catch (BadLocationException e) {
                throw new IllegalStateException(e);
            }
        });
        final JOptionPane box = Components.showing(JOptionPane.class);
        assertEquals("You must enter a valid natural number", box.getMessage());
        SwingUtilities.invokeAndWait(() -> Components.button(box, "OK").doClick());
        // An empty event-thread task runs only after the insertion has finished, so the text is
        // checked after it.
        SwingUtilities.invokeAndWait(() -> { });
        // The letter is refused, so the text stays 5.
        assertEquals("5", doc.getText(0, doc.getLength()));
    }
}
