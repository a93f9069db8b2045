/*
 * Checks that DatePropertyEditor converts between dd-MM-yyyy text and Date values in both
 * directions. It reads out an empty string before any value is set, and keeps its value when
 * setAsText rejects text in another layout.
 */
package esa.isoc.beans;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Date;

import org.junit.jupiter.api.Test;

class DatePropertyEditorTest {

    @Test
    void textRoundTrip() {
        DatePropertyEditor editor = new DatePropertyEditor();
        assertEquals("", editor.getAsText());
        editor.setAsText("17-12-2026");
        assertTrue(editor.getValue() instanceof Date);
        assertEquals("17-12-2026", editor.getAsText());
        // The format is lenient, so a day past the month's end rolls over.
        editor.setAsText("32-01-2010");
        // Day 32 of January is one day past its 31, which gives the 1st of February.
        assertEquals("01-02-2010", editor.getAsText());
    }

    @Test
    void badTextKeepsThePreviousValue() {
        DatePropertyEditor editor = new DatePropertyEditor();
        editor.setAsText("01-02-2003");
        assertThrows(IllegalArgumentException.class, () -> editor.setAsText("2003/02/01"));
        assertEquals("01-02-2003", editor.getAsText());
    }
}
