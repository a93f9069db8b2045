package esa.isoc.gui.email;

import esa.isoc.gui.MsgBox;
import esa.isoc.persist.UserInfo;
import esa.isoc.util.FileMgr;
import esa.isoc.util.IconUtils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.mail.MessagingException;
import javax.mail.Transport;
import javax.mail.internet.MimeMessage;
import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.ListModel;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.text.JTextComponent;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * The Class EmailEditPanel provides a simple editing panel in which we can modify the text in a message
 * and send the message (optionally with attached files).  
 */
public class EmailEditPanel extends BaseEmailPanel {
	private static final Log log = LogFactory.getLog( EmailEditPanel.class );
	private static final long serialVersionUID = 1L;
	/** Ensures that cancel during initialisation closes the panel. */
	private boolean isInitializing = true;
	
	/**
	 * Field initialisers run in declaration order before the constructor body, so list and files
	 * must exist before getKeysPanel and getSouthPanel below use them. getSouthPanel already
	 * creates the shared send button and attachments pane, and the later initialisers only fetch
	 * them again.
	 */
	protected JList list = new JList();
	protected JList files = new JList();
	private JTextArea textArea;
	/** Current key into the messages map */
	private Object currentKey = null;
	/** The currently selected/displayed message. */
	private EmailMessage currentMessage = null;

	private EmailDialog parent;
	
	private Comparator<Object> keyListComparator = null;
	/** Panel containing the list of message keys. */
	private JScrollPane keysPanel = getKeysPanel();
	/** Main text area. */
	private JScrollPane textPanel = getTextPanel();
	/** Attachments and buttons for close / save / send */
	private JPanel southPanel = getSouthPanel();
	private JLabel statusLine = new JLabel();
	private JButton sendButton = getSendButton();
	/** Pane which notifies the user of file attachments. */
	private JPanel attachmentsPanel = getAttachmentsPanel();

	/**
	 * BTN_WIDTH and BTN_HEIGHT are constant variables, so the button getters see 100 and 30 even
	 * though earlier field initialisers call them. A non-constant initialiser here would leave
	 * those buttons at zero size.
	 */
	private final int BTN_WIDTH = 100;
	private final int BTN_HEIGHT = 30;

	/**
	 * Instantiates a new email edit panel.
	 *
	 * @param parent the parent of this panel
	 * @param controlPanel the a modified control panel with e.g. zoom buttons
	 */
	public EmailEditPanel( final EmailDialog parent, final JPanel controlPanel, UserInfo userInfo ) {
		super( userInfo );
		this.parent = parent;
		
		// Set the control panel in the super class
		setControlPanel( controlPanel );
		
		this.setLayout( new BorderLayout() );
		
        // Vertical wrap with one visible row lays the attachment names out in a single horizontal
        // row.
        files.setLayoutOrientation( JList.VERTICAL_WRAP );
        files.setVisibleRowCount( 1 );
        files.setCellRenderer( new DefaultListCellRenderer() {
        	@Override
			public Component getListCellRendererComponent(
        			JList list,
        			Object value, int index, boolean isSelected,
        			boolean cellHasFocus) {
        		
        		// Files are shown by name only, without their directory.
        		return super.getListCellRendererComponent(
        				list,
    					value instanceof File ? ((File) value).getName() : value,
    					index, isSelected, cellHasFocus);
        	}
        });

		// Specify a narrow width panel for the stacked key names
		keysPanel.setPreferredSize( new Dimension( 250, 120 ));
		// Match the height of the controlPanel
		keysPanel.setMinimumSize( new Dimension( 100, 50 ) );
		// The keys list takes the control panel's preferred height when there is one; otherwise it
		// keeps 120.
		if ( controlPanel != null && controlPanel.getPreferredSize() != null ) {
			keysPanel.setPreferredSize( new Dimension(
				keysPanel.getPreferredSize().width,
				controlPanel.getPreferredSize().height
			));
		}

		textPanel.setPreferredSize( new Dimension( 450, 470 ));
		
		// The control panel is nested inside a container that positions it alongside the keysPanel
		JPanel keysAndControlPanel = new JPanel();
		keysAndControlPanel.setLayout( new BorderLayout() );
		keysAndControlPanel.add( keysPanel, BorderLayout.CENTER );
		this.add( keysAndControlPanel, BorderLayout.NORTH );
		keysAndControlPanel.add( getControlPanel(), BorderLayout.EAST );
		this.add( textPanel, BorderLayout.CENTER );

		// Place the buttons above the status line
		JPanel buttonAndStatusPanel = new JPanel();
		buttonAndStatusPanel.setLayout( new BorderLayout() );
		buttonAndStatusPanel.add( southPanel, BorderLayout.CENTER );
		buttonAndStatusPanel.add( statusLine, BorderLayout.SOUTH );
		this.add( buttonAndStatusPanel, BorderLayout.SOUTH );
		
		// Sort the selection panel into message order.
		keyListComparator = new MessageKeyComparator();

		// If the list model is still null, the panel is made invisible.
		this.setVisible( list.getModel() != null ); 
		
		isInitializing = false;
	}
	
	@Override
	public void setMessages( final Map<?, ? extends EmailMessage> messages ) {
		super.setMessages( messages );
	}

	/* (non-Javadoc)
	 * @see esa.isoc.gui.email.BaseEmailPanel#refresh()
	 */
	@Override
	public void refresh() {
		
		// Clearing the key first stops saveEdits, run by the selection that follows, from writing
		// the old editor text into a message of the new map.
		currentKey = null;
		this.currentMessage = null;

		List<Object> keys = new ArrayList<Object>();
		keys.addAll( messages.keySet() );
		
		// Give the comparator a visability of the data it is sorting,
		// so we can sort the keys by an attribute value.
		if ( keyListComparator != null && keyListComparator instanceof MessageMapAwareComparator ) {
			((MessageMapAwareComparator) keyListComparator).setMessageMap( messages );
		}
		
		// peek in or sort key list if applicable
		if ( keyListComparator != null ) {
			// The comparator holds the map only while sorting and gets null afterwards, so
			// MessageKeyComparator cannot compare outside refresh.
			if ( keyListComparator instanceof MessageMapAwareComparator ) {
				((MessageMapAwareComparator) keyListComparator).setMessageMap( messages );
			}
			Collections.sort( keys, keyListComparator );
			if ( keyListComparator instanceof MessageMapAwareComparator ) {
				((MessageMapAwareComparator) keyListComparator).setMessageMap( null );
			}
		}
		
		// Compile message data
		Vector<Object> v = new Vector<Object>();
		Iterator<Object> i = keys.iterator();
		while ( i.hasNext() ) {
			EmailMessage msg = messages.get( i.next() );
			// Messages without a body are left out of the list. The list holds each message's own
			// key, which the renderer and selectKey look up in the map, so getKey must equal the
			// message's map key.
			if ( msg.getBody() != null ) {
				// Skip messages without a body.
				v.add( msg.getKey() );
			}
		}
		list.setListData( v );
		// Selecting the first entry fires the selection listener, which displays that message.
		if ( v.size( ) > 0 ) {
			// Select the first message by default.
			list.setSelectedIndex( 0 );
		} else {
			keysPanel.setEnabled( false );
			textPanel.setEnabled( false );
		}
		
		// The model may be null when first created.
		ListModel model = list.getModel();
		this.setVisible( model != null );		
	} // end refresh()

	/**
	 * @return a pane which may contain an attached file list; can be made invisible.
	 */
	private JPanel getAttachmentsPanel() {
		// Created lazily for the same reason as the send button, so getSouthPanel, the field
		// initialiser and selectKey all see the one pane.
		if ( null == attachmentsPanel ) {
			JPanel panel = new JPanel();
			panel.setLayout( new BorderLayout() );
			
			// Normally we scroll only vertically, using a width equivalent to the panel
			// Here we allow horizontal scrolling.
			JScrollPane attPanel = new JScrollPane( files );
			attPanel.setBorder(  BorderFactory.createTitledBorder( "Attachments" ) );

			// A fixed-height strut on the left keeps the attachments pane tall enough
			panel.add( Box.createVerticalStrut( 70 ), BorderLayout.WEST );
			panel.add( attPanel, BorderLayout.CENTER );
			
			attachmentsPanel = panel;
			
		}
		return attachmentsPanel;
	}

	/**
	 * Generate the message selection panel.
	 * 
	 * @return the panel, which will contain a stack of message keys
	 */
	private JScrollPane getKeysPanel() {
		JScrollPane keysPanel = new JScrollPane( list );
		keysPanel.setBorder( BorderFactory.createTitledBorder( "Messages" ));

		ListSelectionListener listener = new ListSelectionListener() {
			public void valueChanged( final ListSelectionEvent e ) {
				// Only the final event of a selection gesture is handled, so selectKey and its
				// saveEdits run once per change.
				if ( !e.getValueIsAdjusting() ) {  // ignore intermediate events
					Object key = list.getSelectedValue();
					log.debug( "Changing selection to " + (key==null?"[null]":key.toString()) );
					selectKey( key );
				}
			}
		};
		
		// Show the display key of each message, falling back to its key
		list.setCellRenderer( new DefaultListCellRenderer() {
			private static final long serialVersionUID = 1L;

			public Component getListCellRendererComponent(
                    JList list,
                    Object value,
                    int index,
                    boolean isSelected,
                    boolean cellHasFocus) {
				Object display = null;
				// A null value renders as empty. Otherwise the display key is shown, and the key
				// itself only when there is no display key.
				if ( value != null  ) {
					EmailMessage em = messages.get( value );
					display = em.getDisplayKey();
					if ( display == null ) {
						display = value;
					}
				}
				return super.getListCellRendererComponent(
						list,
						display,
						index,
						isSelected,
						cellHasFocus );
			}
		});
		list.addListSelectionListener( listener );
		
		String tooltip = "Select a message to see its body text";
		list.setToolTipText( tooltip );
		keysPanel.setToolTipText( tooltip );
		
		return keysPanel;
	}
	

	/**
	 * Generate the panel showing the editable text of the selected message.
	 * 
	 * @return the panel
	 */
	private JScrollPane getTextPanel() {
		textArea = new JTextArea();
		textArea.setAutoscrolls( true );
		Font fixedWidth = new Font( "Courier", Font.BOLD, 11 );
		textArea.setFont( fixedWidth );
		textArea.setEditable( true );
		
		//
		// Set up controls to increase/decrease the font size
		//
		final UpdateFontAction increaseFont = new UpdateFontAction( textArea, "increaseFontSize" ) {
			public Font updateFont( Font font ) {
				// arbitrary number could be in class field
				return font.deriveFont( font.getSize() + 2f );
			}
		};
		final UpdateFontAction decreaseFont = new UpdateFontAction( textArea, "decreaseFontSize" ) {
			public Font updateFont( Font font ) {
				// The size shrinks by 2 only while it is above 2, so from 11 the steps are 9, 7,
				// 5, 3, 1 and then stop. Returning null leaves the font unchanged.
				if ( font.getSize() > 2 ) {
					return font.deriveFont( font.getSize() - 2f );
				} else {
					return null;
				}
			}
		};

		// Update keymaps
		textArea.getActionMap().put( increaseFont.getName(), increaseFont );
		textArea.getActionMap().put( decreaseFont.getName(), decreaseFont );
		
		// Ctrl + and Ctrl - on the keypad change the font size
		textArea.getInputMap().put( KeyStroke.getKeyStroke( KeyEvent.VK_ADD, KeyEvent.CTRL_DOWN_MASK ), increaseFont.getName() );
		// Only the keypad plus and minus are bound, and through the default input map they act
		// only while the text area has focus.
		textArea.getInputMap().put( KeyStroke.getKeyStroke( KeyEvent.VK_SUBTRACT, KeyEvent.CTRL_DOWN_MASK ), decreaseFont.getName() );
			
		//
		// Create the text area panel
		//
		JScrollPane textPanel = new JScrollPane( textArea );
		textPanel.setBorder( new TitledBorder( "Message text" ) );
		
		return textPanel;
	}

	/**
	 * Construct the panel for attachments and send / save / close
	 * 
	 * @return the panel
	 */
	private JPanel getSouthPanel() {
		
		//
		// South panel border and button button panel
		//
		JPanel southPanel = new JPanel();
		southPanel.setLayout( new BoxLayout( southPanel, BoxLayout.Y_AXIS ));
		
		JButton closeButton = getCloseButton();	
		JButton saveButton = getSaveButton();
		JButton sendButton = getSendButton();

		JPanel buttonBar = new JPanel();
		buttonBar.setLayout( new FlowLayout( FlowLayout.RIGHT ) );
		buttonBar.add( sendButton );
		buttonBar.add( saveButton );
		buttonBar.add( closeButton );

		// BoxLayout ignores the BorderLayout.NORTH constraint; the attachments pane sits above the
		// buttons only because it is added first.
		southPanel.add( getAttachmentsPanel(), BorderLayout.NORTH );
		southPanel.add( buttonBar );

		return southPanel;
	}

	/**
	 * @return The button which closes the panel.
	 */
	private JButton getCloseButton() {
		JButton closeButton = new JButton( "Close" );
		closeButton.addActionListener( new ActionListener() {
			public void actionPerformed( ActionEvent arg0 ) {
				close();
			}
		} );
		closeButton.setPreferredSize( new Dimension( BTN_WIDTH, BTN_HEIGHT ) );
		return closeButton;
	}

	/**
	 * @return The button which saves the current text.
	 */
	private JButton getSaveButton() {
		JButton saveButton = new JButton( "Save" );
		saveButton.addActionListener( new ActionListener() {
			public void actionPerformed( ActionEvent arg0 ) {
				save();
			}
		} );
		saveButton.setToolTipText( "Save text to file" );
		saveButton.setIcon( IconUtils.getGeneralIcon( "Save" , 16 ) );
		saveButton.setPreferredSize( new Dimension( BTN_WIDTH, BTN_HEIGHT ) );
		return saveButton;
	}

	/**
	 * @return The button which sends the current message.
	 */
	protected JButton getSendButton() {
		// Created lazily because getSouthPanel needs the button before this field's own
		// initialiser runs. Every caller then gets the one instance in the button bar, which
		// selectKey and send enable or disable.
		if ( null == sendButton ) {
			JButton sendButton = new JButton( "Send" );
			sendButton.addActionListener( new ActionListener() {
				public void actionPerformed( ActionEvent arg0 ) {
					send( currentMessage );
				}
			} );
			sendButton.setToolTipText( "Send the current message" );
			sendButton.setPreferredSize( new Dimension( BTN_WIDTH, BTN_HEIGHT ) );
			sendButton.setEnabled( false );		
			this.sendButton = sendButton;
		}
		return this.sendButton;
	}

	/**
	 * Save any edits made to the displayed message, but leave its approved status unchanged (ie just save
	 * rather than send it). 
	 */
	protected void saveEdits() {
		// Nothing is written back unless the text differs. The body then becomes a String whatever
		// its earlier type, and only the edited flag changes, never the approval.
		if ( null != this.currentKey && textArea.isEditable() ) {
			String orignalText = currentMessage.getBody().toString();
			String currentText = textArea.getText();
			if ( ! orignalText.equals( currentText )) {
				// Update the currentMessage and mark it as edited
				currentMessage.setBody( currentText );
				currentMessage.setEdited( true );
			}
		}
	}

	/**
	 * Save the current key and display its contents in the body of the panel.
	 * 
	 * @param key the key of the message to display
	 */
	protected void selectKey( final Object key ) {
		// Edits must be written back before currentKey changes; otherwise the old text would be
		// stored into the newly selected message.
		saveEdits();
		
		this.currentKey = key;
		this.currentMessage = messages.get( key );
		if ( key == null || this.currentMessage == null ) {
			textArea.setText( "" );
			getSendButton().setEnabled( false );
			return;
		}
	
		// Enable or disable the send button
		getSendButton().setEnabled( currentMessage.isApprovedToSend() );

		// Set the text in the panel
		textArea.setText( this.currentMessage.getBody().toString() );
		// Moves the view back to the start of the new text.
		textArea.setCaretPosition( 0 );
		files.setListData( this.currentMessage.getAttachedFiles().toArray() );
		// The pane is hidden for messages without attachments; the validate call below redoes the
		// layout.
		getAttachmentsPanel().setVisible( this.currentMessage.getAttachedFiles().size() > 0 );
		
		// Update the status line
		notifyStatusLineListener();

        if ( log.isDebugEnabled() ) {
        	// Add tag key/value pairs to the logger, provided they have a toString method
			Iterator<?> i = currentMessage.getUserTags().iterator();
			while ( i.hasNext() ) {
	        	Object tag = i.next();
	        	log.debug( tag.toString() + ":" + currentMessage.getTagValue( tag ) );
			}
		}
        
		// Lay out again, the attachments panel visibility may have changed.
		validate();
	}


	/**
	 * Update the status line through the status line listener, if any.
	 */
	protected void notifyStatusLineListener() {
		if ( null != updateStatusLineListener ) {
			// The listener gets the current message and the previous status text, and returns the
			// new text.
			statusLine.setText( updateStatusLineListener.newStatusLine( this.currentMessage, statusLine.getText() ) );
		}
	}

	/**
	 * Does nothing once the constructor has finished, since isInitializing is cleared at its end.
	 */
	public void cancelRevolutionRange() {
		// Close the panel if cancelled during initialisation
		if ( isInitializing ) {
			close();
		}
	}
	
	/**
	 * Close.
	 */
	protected void close() {
		this.setVisible( false );
		// The panel and the parent dialog are only hidden, not disposed.
		parent.setVisible( false );
	}
	
	/**
	 * Send the message to whatever the system property mail.transport.protocol tells us 
	 */
	protected void send( final EmailMessage message ) {		
		// Edits are stored first so the editor's current text is what gets parsed and sent.
		saveEdits();
		MimeMessage msg = message.createMimeMessage();
		try {
			addMessageHeaders( msg );
			Transport.send( msg );
			// Approval is withdrawn and the message marked sent only when Transport.send returned
			// normally. A MessagingException is shown to the user and leaves the message approved,
			// so it can be sent again.
			message.setApprovedToSend( false );
			message.setSent( true );
		} catch ( MessagingException me ) {
			log.error( "Exception while sending message " + message.getKey() + "/" + message.getDisplayKey(), me );
			MsgBox.showError( this, "The message was not sent: " + me.getMessage(), "Send Error" );
		} catch ( RuntimeException rte ) {
			log.error( "Runtime exception while sending message " + message.getKey() + "/" + message.getDisplayKey(), rte );
		    // Runtime exceptions, including the IllegalStateException for a body of another type,
		    // are logged and rethrown, so the status line and send button are not updated.
		    throw rte;
		}
		
		notifyStatusLineListener();
		// Only approved messages can be sent; a successful send cleared the approval, so the
		// button is disabled afterwards.
		getSendButton().setEnabled( currentMessage.isApprovedToSend() );
	}

	/**
	 * A hook method to allow inheriting classes to override the message e.g. by adding headers like
	 * X-Mailer. Called by the base class method which sends this message to the MTA.
	 * 
	 * @param msg expected to be non-null, properly set up and ready to send (typically)
	 * @throws MessagingException when the header cannot be added
	 */
	void addMessageHeaders( final MimeMessage msg ) throws MessagingException {
		if ( msg != null ) {
			// addHeader appends, but createMimeMessage builds a new message for every send, so
			// each send carries this header once.
			msg.addHeader( "Mailer", "ISOC Software built-in E-mail Composer" );
		}
	}

	/**
	 * Save the current text in the panel to a file.
	 */
	protected void save() {
		JFileChooser fc = new JFileChooser();

		//
		// Generate the suggested file name
		//
		StringBuilder suggestedFilename = new StringBuilder();
		
		// Prefix for the file name
		suggestedFilename.append( "message_" );

		// Add the selected key
		String selectedKey = getCurrentKey();
		if ( selectedKey != null ) {
			// The prefix already ends in an underscore, so key "A1" suggests "message__A1.txt".
			// The key is the list value's toString, not the display key.
			suggestedFilename.append( "_" + selectedKey );
		}
		
		// Add the suffix
		suggestedFilename.append( ".txt" );
		fc.setSelectedFile( new File( suggestedFilename.toString() ) );
		
		// Prompt the user for the filename
		int returnVal = fc.showSaveDialog( this );

		// Write the output file
		if ( returnVal == JFileChooser.APPROVE_OPTION ) {
			try {
				File file = fc.getSelectedFile();
				// An existing file is deleted and recreated. The editor text is written in the
				// platform default charset and is not stored into the message.
				if ( file.exists() ) {
					log.info( "Overwriting existing file: " + file.getName() );
					FileMgr.delete(file);
				}
				file.createNewFile();
				log.info( "Saving: " + file.getName() );
				try ( BufferedWriter outfile = new BufferedWriter( new FileWriter( file ) ) ) {
					outfile.write( textArea.getText() );
				}
			} catch ( IOException e ) {
				// Failures are only logged; the user sees no error.
				log.error( "Error saving file: " + e.getMessage(), e );
			}
		} else {
			log.debug( "Save cancelled by user." );
		}
	}

	/**
	 * Return the currently selected message key from the message list.
	 * 
	 * @return the selected key as a string, or null if nothing is selected
	 */
	private String getCurrentKey() {
		Object selected = list.getSelectedValue();
		return selected == null ? null : selected.toString();
	}
	
	/**
	 * Return the (editable) contents of the editor
	 * 
	 * @return the text currently in the editor
	 */
	public String getEditorText() {
		return textArea.getText();
	}
	/**
	 * Sets the comparator used to order the message list.
	 * 
	 * @param keyListComparator null to not sort, or e.g. an instance of {@link MessageMapAwareComparator}
	 */
	public void setKeyListComparator( final Comparator<Object> keyListComparator ) {
		this.keyListComparator = keyListComparator;
	}

	/**
	 * Comparator of message keys which is given the message map while sorting.
	 */
	public static abstract class MessageMapAwareComparator implements Comparator<Object> {
		/**
		 * refresh sets this only for the duration of a sort; it is null otherwise.
		 */
		protected Map<? extends Object, ? extends EmailMessage> messageMap;

		@Override
		public abstract int compare( final Object o1, final Object o2 );
		
		/**
		 * @param map the messages whose keys are sorted
		 */
		public void setMessageMap( final Map<? extends Object, ? extends EmailMessage> map ) {
			this.messageMap = map;
		}
	}
	
	/**
	 * This comparator compares {@link EmailMessage} objects by "display key" or falls back to the message keys if both are strings.
	 *
	 */
	public static class MessageKeyComparator extends MessageMapAwareComparator {

		@Override
		public int compare( final Object o1, final Object o2 ) {
			EmailMessage msg1 = messageMap.get(o1);
			EmailMessage msg2 = messageMap.get(o2);
			// If there are display keys, use them; a message with one sorts before one without.
			if ( ( msg1.getDisplayKey() != null ) != ( msg2.getDisplayKey() != null ) ) {
				return ( msg1.getDisplayKey() != null ) ? -1 : 1;
			}
			if ( msg1.getDisplayKey() != null && msg2.getDisplayKey() != null ) {
				// With "valid" tags, valid messages (prefixed by two spaces) sort before invalid
				// ones (prefixed by "! "), since a space sorts before '!'.
				return msg1.getDisplayKey().compareTo( msg2.getDisplayKey() );
			}
			
			// Else try to fall back to the key itself as a last resort; string keys sort before others.
			if ( ( msg1.getKey() instanceof String ) != ( msg2.getKey() instanceof String ) ) {
				return ( msg1.getKey() instanceof String ) ? -1 : 1;
			}
			if ( msg1.getKey() instanceof String && msg2.getKey() instanceof String ) {
				return ((String) msg1.getKey()).compareTo( (String) msg2.getKey() );
			}
			// Neither key is a string, so they cannot be sorted
			return 0;
		}
		
	}
	
	/**
	 * Action to update the font size of a text component.
	 */
	private static abstract class UpdateFontAction extends AbstractAction {
		protected JTextComponent component;
		public UpdateFontAction( JTextComponent component, String name ) {
			this.component = component;
			// The name is also the ActionMap and InputMap key used in getTextPanel.
			putValue( Action.NAME, name );
		}
		
		public void actionPerformed( ActionEvent e ) {
			Font f = updateFont( component.getFont() );
			// A null result, or the same Font instance, leaves the component untouched.
			if ( null != f && f != component.getFont() ) {
				component.setFont( f );
			}
		}
		
		public String getName() {
			return (String) getValue( Action.NAME );
		}
		
		/**
		 * Update the property for this action.
		 * @param font
		 * @return updated font or null
		 */
		protected abstract Font updateFont( Font font );
	}
	
}
