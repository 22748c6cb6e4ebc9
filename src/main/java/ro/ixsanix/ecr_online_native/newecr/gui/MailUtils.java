/*
 * Builds a MIME message with a text body and optional file attachments, then sends it with
 * Transport.send. Every overload funnels into the eight-argument sendMail, which fills in missing
 * Properties and Session objects and sets the SMTP host. The Google variant prepares STARTTLS and
 * authentication settings plus an authenticating Session, and passes them along with a fixed host.
 * main sends two sample messages through that path.
 */
package ro.ixsanix.ecr_online_native.newecr.gui;

import java.util.Properties;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.mail.Authenticator;
import javax.mail.BodyPart;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

/**
 * Utilitare pentru trimitere de e-mail.
 */
public class MailUtils {

    /**
     * Trimite un mail catre o adresa anume.
     *
     * @param server          server SMTP
     * @param from            adresa pentru fromaddr
     * @param to              adresa pentru toaddr
     * @param subject         subiectul mail-ului
     * @param message         mesajul
     * @param attachFiles     fisiere pentru atasament (pun null pentru niciunul)
     * @throws javax.mail.MessagingException dacă nu poate trimite mail-ul
     */
    public static void sendMail(String server, String from, String[] to, String subject, String message, String[] attachFiles) throws MessagingException {
    	// Passing null for both makes the core method create a plain Properties object and an
    	// unauthenticated Session.
    	sendMail(null, null, server, from, to, subject, message, attachFiles);
    }
    
    /**
     * A Properties object passed in is modified here: its SMTP host entry is overwritten. When a
     * session is also supplied, it should have been built from that same Properties object so it
     * sees the host set below, which is how sendMailGoogleSMTP calls it.
     */
    public static void sendMail(Properties props, Session session, 
    							String server, String from, String[] to, String subject, String message, String[] attachFiles) throws MessagingException {
        boolean debug = false;

        if (props == null) {
        	props = new Properties();
        }
        	
        props.put("mail.smtp.host", server);

        if (session == null) {
        	// A null authenticator means the session sends without logging in.
        	session = Session.getInstance(props, null);
        }
        session.setDebug(debug);

        // create a message
        Message msg = new MimeMessage(session);

        // set the Subject: header
        msg.setSubject(subject);
        // set the From: header
        msg.setFrom(new InternetAddress(from));

        // set the To: header
        InternetAddress[] addressTo = new InternetAddress[to.length];
        // Each address is parsed on its own; a malformed one throws AddressException, a
        // MessagingException subclass, before anything is sent.
        for (int i = 0; i < to.length; i++) {
            addressTo[i] = new InternetAddress(to[i]);
        }
        msg.setRecipients(Message.RecipientType.TO, addressTo);

        // Create the message part 
        BodyPart bodyMessage = new MimeBodyPart();
        // Fill the message
        bodyMessage.setText(message);

        // The text part always comes first; attachments follow in array order.
        Multipart multipart = new MimeMultipart();
        multipart.addBodyPart(bodyMessage);

        if (attachFiles != null) {
            for (int i = 0; i < attachFiles.length; i++) {
                String file = attachFiles[i];

                // Create Part of the attachment
                BodyPart bodyAttachment = new MimeBodyPart();
                // Set the Data Handler
                DataHandler source = new DataHandler(new FileDataSource(file));
                bodyAttachment.setDataHandler(source);
                // Set the filename
                bodyAttachment.setFileName(file);
                // attach
                multipart.addBodyPart(bodyAttachment);
            }
        }

        msg.setContent(multipart);

        // send the message
        Transport.send(msg);
    }
    
    public static void sendMailGoogleSMTP(final String username, final String password,
    									  String from, String[] to, String subject, String message, String[] attachFiles) throws MessagingException {    	
    	//Setup properties for Google SMTP
    	final Properties props = new Properties(); 
    	
    	// The host is not set here; the core sendMail adds it to these same props after the
    	// Session exists.
    	props.put("mail.transport.protocol", "smtp"); 
    	props.put("mail.smtp.starttls.enable", "true");
    	props.put("mail.smtp.auth", "true");  	
    	
		//Authentication for Google SMTP
		Session session = Session.getInstance(props, new Authenticator() {
		    // JavaMail calls this when the server asks for authentication; it returns the
		    // credentials captured from the enclosing call.
		    protected PasswordAuthentication getPasswordAuthentication() {
		        return new PasswordAuthentication(username, password);
		    }
		});
    	
		String server = "smtp.gmail.com";
		sendMail(props, session, server, from, to, subject, message, attachFiles);
    }
    
    public static void sendMailGoogleSMTP(final String username, final String password,
									      String from, String to, String subject, String message, String[] attachFiles) throws MessagingException {    	
    	sendMailGoogleSMTP(username, password, from, new String[]{to}, subject, message, attachFiles);    	
    }

    public static void sendMail(String server, String from, String to, String subject, String message, String[] attachFiles) throws MessagingException {
    	sendMail(server, from, new String[]{to}, subject, message, attachFiles);
    }

    /**
     * A null attachFile becomes a one-element array holding null, unlike the five-argument
     * overload, which passes no array and therefore no attachments.
     */
    public static void sendMail(String server, String from, String to, String subject, String message, String attachFile) throws MessagingException {
    	sendMail(server, from, to, subject, message, new String[]{attachFile});
    }
    
    public static void sendMail(String server, String from, String[] to, String subject, String message) throws MessagingException {
    	sendMail(server, from, to, subject, message, null);
    }
    
    public static void sendMail(String server, String from, String to, String subject, String message) throws MessagingException {
    	sendMail(server, from, new String[]{to}, subject, message);
    }
    
    /**
     * The two sends run one after the other; if the first throws, the second is skipped and the
     * stack trace is printed.
     */
    public static void main(String[] args) {    	
    	try {
    		sendMailGoogleSMTP("support.account", "PASSWORD_PLACEHOLDER", 
    						   "support_ecr_online@mailhost.example", new String[]{"support.account@mail.example"}, "support ecr_online", "Hello!", null);
    		sendMailGoogleSMTP("support.account", "PASSWORD_PLACEHOLDER", 
					   		   "support_ecr_online@mailhost.example", new String[]{"support.account@mail.example"}, "support ecr_online", "Hello2!", null);
    	} catch (Throwable e) {
    		e.printStackTrace();
    	}
    }
}
