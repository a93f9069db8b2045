/*
 * Tests EmailEditPanel against a GreenMail SMTP server that each test starts on a free port, with
 * the mail.smtp.host and mail.smtp.port system properties pointing sends at it. The shared
 * messages map is filled by message() and handed to the panel, so a test can check the same
 * EmailMessage objects the panel changes. A test that opens a modal dialog starts the action with
 * invokeLater, fetches the showing dialog through Components.showing, answers it with
 * invokeAndWait, and then runs an empty invokeAndWait so queued work finishes before the asserts.
 */
package esa.isoc.gui.email;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import javax.mail.internet.MimeMessage;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetupTest;

import esa.isoc.gui.Components;
import esa.isoc.persist.UserInfo;

class EmailEditPanelTest {

    /**
     * JUnit makes a fresh directory for each test and removes it afterwards, so the saved file
     * never outlives one test.
     */
    @TempDir
    File dir;

    private GreenMail smtp;
    private EmailEditPanel panel;
    /**
     * JUnit builds a new test instance per test method by default, so this map starts empty in
     * each test and setUp refills it.
     */
    private Map<String, EmailMessage> messages = new HashMap<String, EmailMessage>();

    /**
     * Builds a header block, a blank line and a one-line text; a null subject leaves the body
     * unset, which gives a message the panel is expected to leave out of its list. The message is
     * stored under its key, replacing any earlier one with that key.
     */
    private EmailMessage message(String key, String displayKey, String subject) {
        EmailMessage m = new EmailMessage();
        m.setKey(key);
        m.setDisplayKey(displayKey);
        if (subject != null) {
            m.setBody("From: isoc@example.org\nTo: observer@example.org\nSubject: " + subject + "\n\nText " + key + "\n");
        }
        messages.put(key, m);
        return m;
    }

    @BeforeEach
    void setUp() {
        // A dynamic port keeps parallel or repeated runs from clashing on a fixed SMTP port.
        smtp = new GreenMail(ServerSetupTest.SMTP.dynamicPort());
        smtp.start();
        // The mail properties must be set before any send, because the send tests expect delivery
        // to reach this local server.
        System.setProperty("mail.smtp.host", "127.0.0.1");
        System.setProperty("mail.smtp.port", String.valueOf(smtp.getSmtp().getPort()));
        message("k1", "Second", "two");
        message("k2", "First", "one");
        // k3 has no body, so refresh should list only k1 and k2.
        message("k3", "Empty", null);
        // The UserInfo supplies the sender name and address that getPHSUserName and
        // getPHSUserEMail return.
        panel = new EmailEditPanel(null, new JPanel(),
                new UserInfo(new UserInfo.Address("Ada", "Lovelace", "ada@example.org")));
        // setMessages only hands over the map; refresh is what builds the list and the selection
        // that the tests rely on.
        panel.setMessages(messages);
        panel.refresh();
    }

    @AfterEach
    void tearDown() {
        smtp.stop();
        System.clearProperty("mail.smtp.host");
        System.clearProperty("mail.smtp.port");
    }

    private JList keys() {
        return panel.list;
    }

    @Test
    void refreshListsMessagesWithABodyByDisplayKey() {
        // Sorting by display key puts "First" (k2) before "Second" (k1), and the first entry is
        // selected without any click.
        assertEquals(2, keys().getModel().getSize());
        assertEquals("k2", keys().getModel().getElementAt(0));
        assertEquals("k2", keys().getSelectedValue());
        assertTrue(panel.getEditorText().contains("Subject: one"));
        keys().setSelectedIndex(1);
        assertTrue(panel.getEditorText().contains("Subject: two"));
        // The name is the first and last name joined by one space.
        assertEquals("Ada Lovelace", panel.getPHSUserName());
        assertEquals("ada@example.org", panel.getPHSUserEMail());
    }

    @Test
    void editIsKeptWhenTheSelectionMoves() {
        // The panel's first JTextArea is its editor.
        JTextArea editor = Components.find(panel, JTextArea.class).get(0);
        editor.setText(editor.getText() + "PS: edited\n");
        // Moving the selection is what writes the edited text back into k2.
        keys().setSelectedIndex(1);
        assertTrue(messages.get("k2").isEdited());
        assertTrue(messages.get("k2").getBody().toString().endsWith("PS: edited\n"));
        // Only the message whose text changed is flagged; k1 was merely shown.
        assertFalse(messages.get("k1").isEdited());
    }

    @Test
    void saveReplacesAnExistingFile() throws Exception {
        File file = new File(dir, "message.txt");
        // The old file content is longer than the message, so equal contents afterwards show the
        // file was replaced as a whole.
        Files.write(file.toPath(), "old text that is longer than the message".getBytes());
        // save opens a modal chooser that blocks its thread, so it has to run later on the event
        // thread while this thread answers it.
        SwingUtilities.invokeLater(() -> panel.save());
        final JFileChooser chooser = Components.showing(JFileChooser.class);
        SwingUtilities.invokeAndWait(() -> {
            chooser.setSelectedFile(file);
            chooser.approveSelection();
        });
        // An empty task waits until everything queued before it, including the rest of save, has
        // run.
        SwingUtilities.invokeAndWait(() -> { });
        assertEquals(panel.getEditorText(), new String(Files.readAllBytes(file.toPath()), Charset.defaultCharset()));
    }

    @Test
    void sendDeliversAndMarksTheMessageSent() throws Exception {
        EmailMessage first = messages.get("k2");
        // doClick runs the send at once, so the server already holds the message when the next
        // line reads it.
        Components.button(panel, "Send").doClick();
        MimeMessage[] received = smtp.getReceivedMessages();
        assertEquals(1, received.length);
        assertEquals("one", received[0].getSubject());
        // The composer names itself in a "Mailer" header.
        assertEquals("ISOC Software built-in E-mail Composer", received[0].getHeader("Mailer")[0]);
        assertTrue(first.isSent());
        // A successful send sets sent, clears the approval and disables Send for that message
        // until another one, such as the unsent k1, is selected.
        assertFalse(first.isApprovedToSend());
        assertFalse(panel.getSendButton().isEnabled());
        keys().setSelectedIndex(1);
        assertTrue(panel.getSendButton().isEnabled());
    }

    @Test
    void sendIsOffWithoutAMessage() {
        // With no selection there is nothing to send; the second panel has no user info and an
        // empty map.
        keys().clearSelection();
        assertFalse(panel.getSendButton().isEnabled());
        EmailEditPanel empty = new EmailEditPanel(null, new JPanel(), null);
        empty.setMessages(new HashMap<String, EmailMessage>());
        empty.refresh();
        assertFalse(empty.getSendButton().isEnabled());
    }

    @Test
    void failedSendLeavesTheMessageApproved() throws Exception {
        // Stopping the server first makes the connection fail.
        smtp.stop();
        EmailMessage first = messages.get("k2");
        // The failure is reported in a modal option pane, so the click is queued rather than run
        // on this thread.
        SwingUtilities.invokeLater(() -> Components.button(panel, "Send").doClick());
        final JOptionPane box = Components.showing(JOptionPane.class);
        assertTrue(box.getMessage().toString().startsWith("The message was not sent: "));
        SwingUtilities.invokeAndWait(() -> Components.button(box, "OK").doClick());
        SwingUtilities.invokeAndWait(() -> { });
        assertFalse(first.isSent());
        assertTrue(first.isApprovedToSend());
        // A failed send writes no sent-date tag and keeps Send enabled.
        assertNull(first.getTagValue(EmailMessage.sentDateTag));
        assertTrue(panel.getSendButton().isEnabled());
    }
}
