/*
 * Shows one e-mail editing panel in a 600 by 800 dialog titled "E-mail". setPanel swaps panels and
 * opens the dialog, and main starts it standalone on the Swing event thread.
 */
package esa.isoc.gui.email;

import java.awt.HeadlessException;
import java.util.HashMap;

import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class EmailDialog extends JDialog {

  private static Log log = LogFactory.getLog(EmailDialog.class.getName());

  private static final long serialVersionUID = 1L;

  private EmailEditPanel panel;

  public EmailDialog() throws HeadlessException {
    super();
    setTitle("E-mail");
    setSize(600, 800);
  }

  public EmailEditPanel getPanel() {
    return panel;
  }

  public void setPanel(EmailEditPanel panel) {
    // The previous panel is taken out first so the content pane never holds two at once.
    if (this.panel != null) {
      getContentPane().remove(this.panel);
    }
    this.panel = panel;
    getContentPane().add(panel);
    // The dialog opens only for a visible panel; Swing panels are visible by default, so main's
    // panel opens it.
    if (panel.isVisible()) {
      setVisible(true);
    }
  }

  
  
  /**
   * Shows the dialog holding an e-mail panel with no user info and no messages. Closing the
   * window disposes it, which ends the program.
   */
  public static void main(String[] args) {
    log.info("Starting E-mail dialog.");

    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        EmailDialog dialog = new EmailDialog();
        dialog.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        EmailEditPanel panel = new EmailEditPanel(dialog, new JPanel(), null);
        panel.setMessages(new HashMap<Object, EmailMessage>());
        panel.refresh();
        dialog.setPanel(panel);
      }
    });
  }

}
