package esa.isoc.gui.email;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeSet;

import javax.mail.Header;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * The class EmailMessage is a POJO which just holds email message details.
 */
public class EmailMessage {

	private static Log log = LogFactory.getLog( EmailMessage.class );

	static final String keyTag                 = "key";
	static final String displayKeyTag          = "displayKey";
	static final String approvedToSendTag      = "approvedToSend";
	static final String editedTag              = "edited";
	static final String sentTag                = "sent";
	/** Tag holding the date the message was sent */
	public static final String sentDateTag            = "sentDate";
	
	/**
	 * sentDateTag is not reserved, so setUserTag can set it and getUserTags returns it.
	 */
	static final String[] reservedTags = { displayKeyTag, keyTag, editedTag, approvedToSendTag, sentTag };
	
	/** Tags holding the message attributes and any user values */
	private Map<Object,Object> tags = new HashMap<Object,Object>();
	/** The body of the message as passed from the parent controller. */
	private Object body;	
	/** Files sent as attachments */
	private List<File> attachedFiles = new ArrayList<File>();
	
	/**
	 * Instantiates a new e-mail message.
	 */
	public EmailMessage() {
		// The boolean getters unbox these entries, so they must always be present. Without one,
		// its getter throws NullPointerException.
		tags.put( approvedToSendTag, Boolean.valueOf( true ) );
		tags.put( editedTag, Boolean.valueOf( false ) );
		tags.put( sentTag, Boolean.valueOf( false ) );
		// The display key is present but null until it is set.
		tags.put( displayKeyTag, null );
	}
	
	/**
	 * Returns whether a message has been approved by the e-mail producer to be output.
	 * Defaults to true.
	 * 
	 * @return true, if is approved to send
	 */
	public boolean isApprovedToSend() {
		return ( Boolean ) tags.get( approvedToSendTag );
	}

	/**
	 * Sets an e-mail message's approval status to be sent.  
	 *
	 * @param approvedToSend the new approved to send
	 */
	public void setApprovedToSend( final boolean approvedToSend ) {
		tags.put( approvedToSendTag, Boolean.valueOf( approvedToSend ) );
	}

	/**
	 * Gets the text of the body.
	 * 
	 * @return the body
	 */
	public Object getBody() {
		return body;
	}

	/**
	 * Sets the body.
	 * 
	 * @param body the new body
	 */
	public void setBody( final Object body ) {
		this.body = body;
	}

	/**
	 * Gets the display key, used for displaying messages in a sorted
	 * list and UI. If a "valid" tag is set, the key is prefixed with
	 * "! " when invalid and with two spaces otherwise.
	 * 
	 * @return the display key
	 */
	public String getDisplayKey() {
		String display = (String) tags.get( displayKeyTag );
		// The optional "valid" tag must hold a Boolean. A display key "X" becomes "! X" or "  X",
		// and a null display key is joined as text, giving for example "! null".
		if ( tags.get( "valid" ) != null ) {
			if ( ! (Boolean) tags.get( "valid" ) ) {
				display = "! " + display;
			} else {
				display = "  " + display;
			}
		}
		return display;
	}
	
	/**
	 * Sets the display key. Used for displaying messages in a sorted
	 * list and UI.
	 * 
	 * @param displayKey the new display key
	 */
	public void setDisplayKey( final String displayKey) {
		tags.put( displayKeyTag, displayKey );
	}
	
	/**
	 * Returns whether the e-mail message has been edited by the user.
	 * 
	 * @return true, if is edited
	 */
	public boolean isEdited() {
		return (Boolean) tags.get( editedTag );
	}

	/**
	 * Sets the edited status of the e-mail.
	 *
	 * @param edited the new edited
	 */
	public void setEdited( final boolean edited ) {
		tags.put( editedTag, Boolean.valueOf( edited ) );
	}
	
	/**
	 * Mark a message as sent, including its date sent
	 * 
	 * @param sent
	 */
	public void setSent( final boolean sent ) {
		tags.put( sentTag, Boolean.valueOf( sent ) );
		// The send date is recorded only the first time. Later calls, including setSent(false),
		// keep it.
		if ( sent && ! tags.containsKey( sentDateTag ) ) {
			tags.put( sentDateTag, new Date() );
		}
	}
	
	/**
	 * Has a message been sent?
	 * 
	 * @return true, if sent
	 */
	public boolean isSent() {
		return ( Boolean ) tags.get( sentTag );
	}
	
	/**
	 * Returns a unique identifier for this data object.
	 * 
	 * @return the key
	 */
	public Object getKey() {
		return tags.get( keyTag );
	}
	
	/**
	 * Unique identifier key for this data object.
	 * 
	 * @param timelineKey the new key
	 */
	public void setKey( final Object timelineKey ) {
		tags.put( keyTag, timelineKey );
	}
	
	/**
	 * Sets a user tag; reserved tags cannot be set this way.
	 *
	 * @param tag the tag's key
	 * @param value the tag's value to be stored
	 * @exception IllegalArgumentException when the tag has a reserved name
	 */
	public void setUserTag( final Object tag, final Object value ) {
		if ( ! isReservedTag( tag ) ) {
			tags.put( tag, value );
		} else {
			// The cast holds because only String tags can be reserved.
			throw new IllegalArgumentException( "Cannot set reserved tag '" + tag +  "'" );
		}
	}

	/**
	 * Gets an arbitrary tag value.
	 * 
	 * @param tag the tag
	 * 
	 * @return the tag stored
	 */
	public Object getTagValue( final Object tag ) {
		return tags.get( tag );
	}
	
	/**
	 * @return a set of the tags attributed to a message, without the reserved tags.
	 * 
	 */
	public Set<?> getUserTags() {
		// Reserved tags are stored in the main map too
		Set<Object> allTags = new TreeSet<Object>();
		// A TreeSet sorts the tags, so all tags must be mutually comparable; mixing String and
		// Integer tags throws ClassCastException.
		allTags.addAll( tags.keySet() );

		for ( int i = 0; i < reservedTags.length; i++ ) {
			allTags.remove( reservedTags[ i ] );
		}

		return allTags;
	}
	
	/**
	 * Add a file to send as an email attachment
	 * 
	 * @param file expected to non-null
	 */
	public void attachFile( final File file ) {
		attachedFiles.add( file );
	}
	
	/**
	 * Remove an attached file from the message
	 * 
	 * @param file expected to non-null
	 * @return true if is removed, ie was in list
	 */
	public boolean removeFile( final File file ) {
		return attachedFiles.remove( file );
	}
		
	/**
	 * Remove all attached files from the message
	 */
	public void clearAttachedFiles() {
		attachedFiles.clear();
	}
	
	/**
	 * @return an unmodifiable access to the list of attached files so they cannot be cleared
	 */
	public List<File> getAttachedFiles() {
		// Read-only view; later attachFile and removeFile calls show through it.
		return Collections.unmodifiableList( attachedFiles );
	}
	
	/**
	 * Determine whether the specified tag is one of the reserved tags, used for storing
	 * the primary attributes of a message.
	 * 
	 * @param tag the tag to check
	 * @return true if reserved
	 * 
	 */
	private boolean isReservedTag( Object tag ) {
		// Non-String tags are never reserved.
		if ( tag instanceof String ) {
			String userTag = (String) tag;
			boolean match = false;
			int n = 0;
			while (
					n != reservedTags.length
					&& ! match
			) {
				match = reservedTags[ n++ ].equals( userTag );
			}	
			return match;
		} else {
			return false;
		}
	}
	
	/**
	 * Constructs a mime message optionally from subparts, if we have any attachments.
	 * 
	 * @return the message, or null if the body could not be parsed
	 */
	public MimeMessage createMimeMessage() {
		
		Properties prop = new Properties();
		// The session is built from a copy of the system properties, so mail settings such as
		// mail.transport.protocol come from there.
		prop.putAll( System.getProperties() );
		
		Session session = Session.getInstance( prop );
		MimeMessage m = null;
		// A message whose body was never set has nothing to parse.
		if ( body == null ) {
			return null;
		}
		// With attachments the body is still parsed as a whole message. Its headers go onto the
		// outer message and its text becomes the first part.
		if ( attachedFiles.size() > 0 ) {
			m = new MimeMessage( session );
			MimeMultipart mp = new MimeMultipart();
			
			// Construct the first part as the displayed text, retaining the headers
			try {
				MimeMessage mm = stringToMessage( session, getBodyAsString() );
				if ( mm == null ) {
					return null;
				}
				Enumeration<?> e = mm.getAllHeaders();
				while (e.hasMoreElements()) {
					Header h = (Header) e.nextElement();
					log.info( h.getName() + ":" + h.getValue() );
					m.setHeader( h.getName(), h.getValue() );
				}
				
				// Only plain-text content becomes the text part; any other content is dropped with
				// a warning.
				if ( mm.getContent() instanceof String ) {
					MimeBodyPart textPart = new MimeBodyPart();
					textPart.setText( (String) mm.getContent() );
					mp.addBodyPart( textPart );
				} else {
					log.warn( "Content not a String instance: " + ( mm.getContent() == null ? "null" : mm.getContent().getClass().getSimpleName() ) );
				}
				
			} catch ( MessagingException me ) {
				log.error( "Creating body, exception '" + me.getMessage() + "'", me );
				return null;
			} catch ( IOException ioe ) {
				log.error( "Creating body, exception '" + ioe.getMessage() + "'", ioe );
				return null;
			}
			
			// An attachment that fails is logged and skipped; the message is built without it.
			for ( File file : attachedFiles ) {
				MimeBodyPart part = new MimeBodyPart();
				try {
					part.attachFile( file );
					mp.addBodyPart( part );
				} catch ( MessagingException me ) {
					log.debug( "", me );
				} catch ( IOException ioe ) {
					log.debug( "", ioe );
				}
			}
			try {
				m.setContent( mp );
			} catch ( MessagingException me ) {
				log.debug( "", me );
			}
			
		} else {
			// Parse the body as a complete message including headers
			m = stringToMessage( session, this.getBodyAsString() );

		}
		return m;
	}
	
	/**
	 * @return The body adapted to a string, or null
	 */
	protected String getBodyAsString() {
		// A null body passes through as null. Only String, StringBuffer and StringBuilder are
		// converted, and any other type throws IllegalStateException.
		if ( body == null ) {
			return null;
		} else  if ( body instanceof String || body instanceof StringBuffer || body instanceof StringBuilder ) {
			return body.toString();
		} else {
			String error = "Body not a String(|Buffer|Builder) instance: " + ( body == null ? "null" : body.getClass().getSimpleName() );
			log.warn( error );
			throw new IllegalStateException( error );
		}
	}

	/**
	 * Reconstitute an RFC message, but ignore errors.
	 * 
	 * @param session the session holding the message
	 * @param input the message text including its headers
	 * 
	 * @return a MimeMessage object, or null on error
	 */
	protected MimeMessage stringToMessage( final Session session, final String input ) {
		try {
			// The input must be a complete message text: headers, a blank line, then the text. It
			// is converted with the platform default charset before parsing.
			return new MimeMessage( session, new ByteArrayInputStream( input.getBytes() ) );
		} catch ( MessagingException me ) {
			// Errors are logged and null is returned.
			log.debug( "", me );
			// Parse errors give null instead of an exception.
			return null;
		}
	}
	
}
