/*
 * Holds the state shared by e-mail panels: the user, a map of messages, a control panel and a
 * listener for status-line updates, while each subclass supplies refresh.
 */
package esa.isoc.gui.email;

import esa.isoc.persist.UserInfo;

import java.util.Map;

import javax.swing.JPanel;

public abstract class BaseEmailPanel extends JPanel {

  private UserInfo userInfo;
  
  protected Map<?, ? extends EmailMessage> messages;
  
  private JPanel controlPanel;
  
  protected UpdateStatusLineListener updateStatusLineListener = null;
  
  public BaseEmailPanel(UserInfo userInfo) {
    this.userInfo = userInfo;
  }

  /**
   * The map starts null, so setMessages must be called before this lookup.
   */
  public EmailMessage getMessage(Object key) {
    return messages.get(key);
  }
  
  public abstract void refresh();

  public Map<?, ? extends EmailMessage> getMessages() {
    return messages;
  }

  public void setMessages(Map<?, ? extends EmailMessage> messages) {
    this.messages = messages;
  }

  public JPanel getControlPanel() {
    return controlPanel;
  }

  public void setControlPanel(JPanel controlPanel) {
    this.controlPanel = controlPanel;
  }

  public void setUpdateStatusLineListener(UpdateStatusLineListener updateStatusLineListener) {
    this.updateStatusLineListener = updateStatusLineListener;    
  }


  public String getPHSUserName() {

    // Without user info, both the name and e-mail lookups return null instead of reading the
    // address.
    if( userInfo == null) {
      return null;
    }
        
    return userInfo.getAddress().getFirstname() + " " + userInfo.getAddress().getSurname();
  }
  
  public String getPHSUserEMail() {

    if (userInfo == null)
      return null;
        
    return userInfo.getAddress().getEmail();
  }

  /**
   * Listener to update the status line from an event 
   *
   */
  public interface UpdateStatusLineListener {
    /**
     * Given a message and a status line, returns a new status line string.
     */
    public abstract String newStatusLine(EmailMessage emailMessage, String statusLine);
  }

}
