/*
 * Tests how EmailMessage turns its text body into a MimeMessage and which tag names it refuses.
 * The body is parsed as a whole message: lines before the blank line become headers and the rest
 * becomes content. An attached file turns the content into a two-part multipart with the text
 * first, while the headers stay in place.
 */
package esa.isoc.gui.email;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class EmailMessageTest {

    /**
     * Header lines, a blank line, then the text that should become the content.
     */
    static final String TEXT = "From: isoc@example.org\nTo: observer@example.org\nSubject: Your proposal\n\nDear observer,\n";

    @TempDir
    File dir;

    @Test
    void bodyIsParsedAsAWholeMessage() throws Exception {
        EmailMessage message = new EmailMessage();
        // A StringBuilder body is accepted here and a String body in the next test.
        message.setBody(new StringBuilder(TEXT));
        MimeMessage mime = message.createMimeMessage();
        assertEquals("Your proposal", mime.getSubject());
        assertEquals("observer@example.org", mime.getAllRecipients()[0].toString());
        assertEquals("Dear observer,\n", mime.getContent());
        // A message with no body gives null instead of throwing.
        assertNull(new EmailMessage().createMimeMessage());
    }

    @Test
    void attachmentsMakeAMultipartKeepingTheHeaders() throws Exception {
        File file = new File(dir, "report.txt");
        Files.write(file.toPath(), "exposure 100 ks".getBytes());
        EmailMessage message = new EmailMessage();
        message.setBody(TEXT);
        message.attachFile(file);
        MimeMessage mime = message.createMimeMessage();
        assertEquals("Your proposal", mime.getSubject());
        MimeMultipart parts = (MimeMultipart) mime.getContent();
        // Two parts: the text body and the one attached file, which keeps its file name.
        assertEquals(2, parts.getCount());
        assertEquals("Dear observer,\n", parts.getBodyPart(0).getContent());
        assertEquals("report.txt", parts.getBodyPart(1).getFileName());

        // A body that is neither text type is refused with IllegalStateException when the
        // MimeMessage is built.
        message.setBody(Integer.valueOf(1));
        assertThrows(IllegalStateException.class, message::createMimeMessage);
    }

    @Test
    void reservedTagsAreRefused() {
        EmailMessage message = new EmailMessage();
        // All five names that EmailMessage keeps for its own state are refused as user tags.
        for (String tag : new String[] {"key", "displayKey", "edited", "approvedToSend", "sent"}) {
            assertThrows(IllegalArgumentException.class, () -> message.setUserTag(tag, "x"));
        }
        message.setUserTag("valid", Boolean.FALSE);
        message.setDisplayKey("A1");
        message.setSent(true);
        // Marking the message sent puts "! " in front of its display key.
        assertEquals("! A1", message.getDisplayKey());
        // setSent added a sentDate tag, which is listed together with the user's own tag, in this
        // order.
        assertEquals(Arrays.asList("sentDate", "valid"), Arrays.asList(message.getUserTags().toArray()));
        assertTrue(message.isSent());
    }
}
