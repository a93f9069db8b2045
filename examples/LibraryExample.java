/*
 * Runs three independent uses of the library in turn. First, an estimate whose results an
 * HTMLReporter collects and main prints by printing the reporter itself. Second, two maps-service
 * lookups for one sky position. Third, an e-mail editing dialog built on the Swing event thread.
 * The message map is filled on the main thread before invokeLater queues the dialog code, so it is
 * complete when that code runs.
 */
import esa.isoc.gui.email.EmailDialog;
import esa.isoc.gui.email.EmailEditPanel;
import esa.isoc.gui.email.EmailMessage;
import esa.isoc.ote.reporter.HTMLReporter;
import esa.isoc.ote.wrapper.OTE;
import esa.isoc.util.maps.MapsServiceClient;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Uses the library from a caller's own code: an estimate reported as HTML, the maps services
 * (the stand-in of stubs/ must be running) and the e-mail dialog (set mail.smtp.host and
 * mail.smtp.port to a local SMTP server to send).
 */
public class LibraryExample {

    public static void main(String[] args) throws Exception {
        HTMLReporter html = new HTMLReporter();
        // The estimate takes its parameters as KEY=VALUE strings; RA=85 and DEC=22 are the same
        // position, in degrees, that the maps lookups below ask about.
        OTE.ote(Arrays.asList("INSTRUMENT=IBIS", "PATTERN=HEX", "EMIN=20", "EMAX=200", "FLUX=1e-3",
                "PHOTONINDEX=-2", "EXPOSURE=100", "RA=85", "DEC=22"), html);
        System.out.println(html);

        MapsServiceClient maps = MapsServiceClient.getInstance();
        System.out.println("Visibility in 2027: " + maps.getVisibility(85, 22) + " ks");
        System.out.println("IBIS exposure so far: " + maps.getExposure(85, 22).getIbisFormatted() + " s");

        // One message is built with a key, a shown name and a body that carries its own header
        // lines before the blank line.
        final EmailMessage message = new EmailMessage();
        message.setKey("crab");
        message.setDisplayKey("Crab observation");
        message.setBody("From: isoc@example.org\nTo: observer@example.org\nSubject: Crab observation\n\n"
                + "Your observation of the Crab has been scheduled.\n");
        final Map<String, EmailMessage> messages = new HashMap<String, EmailMessage>();
        // The map is keyed by the message key as text, here "crab".
        messages.put(message.getKey().toString(), message);
        // Swing components are created and wired on the event dispatch thread; main returns right
        // after queuing this task.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                EmailDialog dialog = new EmailDialog();
                dialog.setDefaultCloseOperation(EmailDialog.DISPOSE_ON_CLOSE);
                // The panel gets its messages and is refreshed before the dialog receives it
                // through setPanel.
                EmailEditPanel panel = new EmailEditPanel(dialog, new JPanel(), null);
                panel.setMessages(messages);
                panel.refresh();
                dialog.setPanel(panel);
            }
        });
    }
}
