package esa.isoc.beans;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.junit.jupiter.api.Test;

class DatePropertyEditorTest {

    @Test
    void textRoundTrip() {
        DatePropertyEditor editor = new DatePropertyEditor();
        assertEquals("", editor.getAsText());
        editor.setAsText("17-12-2026");
        Calendar c = new GregorianCalendar();
        c.setTime((Date) editor.getValue());
        assertEquals(2026, c.get(Calendar.YEAR));
        assertEquals(Calendar.DECEMBER, c.get(Calendar.MONTH));
        assertEquals(17, c.get(Calendar.DAY_OF_MONTH));
        assertEquals("17-12-2026", editor.getAsText());
    }

    @Test
    void badTextKeepsThePreviousValue() {
        DatePropertyEditor editor = new DatePropertyEditor();
        editor.setAsText("01-02-2003");
        assertThrows(IllegalArgumentException.class, () -> editor.setAsText("2003/02/01"));
        assertEquals("01-02-2003", editor.getAsText());
    }
}
