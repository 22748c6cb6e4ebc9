/*
 * Builds and sends plain-text or multipart emails over SMTP through JavaMail. Each sendMail and
 * sendMailGoogleSMTP overload ends in the eight-argument sendMail. Single-recipient variants wrap
 * the address in a one-element array, and variants without attachments pass null. The Gmail
 * variants first build an authenticated STARTTLS session. The core method writes the host into the
 * properties, makes a session if none is given, assembles the message and passes it to
 * Transport.send.
 */
package ro.ixsanix.utils;

import java.util.Properties;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.mail.Authenticator;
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
 * Facilitati trimitere mail.
 * 
 */
public class MailUtils
{

	/**
	 * Trimite un mail.
	 * @param host smtp host
	 * @param from sender
	 * @param to lista destinatari
	 * @param subject
	 * @param body mesaj
	 * @param attachments atasamente
	 * @throws MessagingException
	 */
	public static void sendMail(String host, String from,
								String[] to, String subject, String body, String[] attachments)
			throws MessagingException
	{
		sendMail(null, null, host, from, to, subject, body, attachments);
	}


	/**
	 * Core sender. A null properties object is created fresh, and a null session is a new session
	 * built from those properties.
	 */
	public static void sendMail(Properties properties, Session session, String host, String from,
								String[] to, String subject, String body, String[] attachments)
			throws MessagingException
	{
		if(properties == null)
		{
			properties = new Properties();
		}
		// A properties object passed in by the caller is changed in place: its mail.smtp.host
		// entry is overwritten with this call's host.
		properties.put("mail.smtp.host", host);

		if(session == null)
		{
			// A new session each call, so the host given on this call is the one used.
			session = Session.getInstance(properties, null);
		}

		// Debug tracing is switched on for every send, including a session the caller supplies.
		session.setDebug(true);
		Message mail = new MimeMessage(session);
		mail.setSubject(subject);

		mail.setFrom(new InternetAddress(from));

		// Each address string is parsed by InternetAddress, which throws AddressException, a
		// MessagingException, on a malformed entry before anything is sent.
		InternetAddress[] toAddr = new InternetAddress[to.length];
		for(int i = 0 ; i < to.length ; i++)
		{
			toAddr[i] = new InternetAddress(to[i]);
		}
		mail.setRecipients(Message.RecipientType.TO, toAddr);

		// A null attachments array gives a single text/plain body; any non-null array, even an
		// empty one, gives a multipart whose first part is the body text, so two file names give
		// three parts.
		if(attachments != null)
		{
			MimeBodyPart messageBodyPart = new MimeBodyPart();

			//fill message
			messageBodyPart.setText(body);

			Multipart multipart = new MimeMultipart();
			multipart.addBodyPart(messageBodyPart);

			//add attachments
			for(int index = 0 ; index < attachments.length ; index++)
			{
				String fileName = attachments[index];
				messageBodyPart = new MimeBodyPart();
				messageBodyPart.setDataHandler(new DataHandler(new FileDataSource(fileName)));
				// The attachment name is the path string exactly as passed, directory part
				// included.
				messageBodyPart.setFileName(fileName);
				multipart.addBodyPart(messageBodyPart);
			}
			mail.setContent(multipart);
		}
		else
		{
			mail.setContent(body, "text/plain");
		}

		Transport.send(mail);
	}

	/**
	 * STARTTLS and SMTP auth are enabled, and the anonymous Authenticator answers the session's
	 * credential request with user and password; the core method then adds smtp.gmail.com as host
	 * to these same properties.
	 */
	public static void sendMailGoogleSMTP(final String user, final String password, String from,
										  String[] to, String subject, String body, String[] attachments)
			throws MessagingException
	{
		Properties props = new Properties();
		props.put("mail.transport.protocol", "smtp");
		props.put("mail.smtp.starttls.enable", "true");
		props.put("mail.smtp.auth", "true");

		Session session = Session.getInstance(props, new Authenticator()
		{
			protected final PasswordAuthentication getPasswordAuthentication()
			{
				return new PasswordAuthentication(user, password);
			}
		});

		sendMail(props, session, "smtp.gmail.com", from, to, subject, body, attachments);
	}

	public static void sendMailGoogleSMTP(String user, String password, String from,
										  String to, String subject, String body, String[] attachments)
			throws MessagingException
	{
		String[] recipients = new String[1];
		recipients[0] = to;
		sendMailGoogleSMTP(user, password, from, recipients, subject, body, attachments);
	}

	public static void sendMail(String host, String from, String to,
								String subject, String body, String[] attachments)
			throws MessagingException
	{
		String[] recipients = new String[1];
		recipients[0] = to;
		sendMail(host, from, recipients, subject, body, attachments);
	}


	/**
	 * Wraps the single attachment path in a one-element array and passes it, with the single
	 * recipient, to the overload above, which wraps the recipient in turn.
	 */
	public static void sendMail(String host, String from, String to,
								String subject, String body, String attachment)
			throws MessagingException
	{
		String[] recipients = new String[1];
		recipients[0] = attachment;
		sendMail(host, from, to, subject, body, recipients);
	}

	public static void sendMail(String host, String from,
								String[] to, String subject, String body)
			throws MessagingException
	{
		sendMail(host, from, to, subject, body, null);
	}

	public static void sendMail(String host, String from, String to,
								String subject, String body)
			throws MessagingException
	{
		String[] recipients = new String[1];
		recipients[0] = to;
		sendMail(host, from, recipients, subject, body);
	}

	/**
	 * Sends two test messages through the Gmail path; any Throwable is only printed.
	 */
	public static void main(String args[])
	{
		try
		{
			// Each call builds its own session, so the second send does not reuse the first one.
			sendMailGoogleSMTP("SMTP_USER", "SMTP_PASSWORD", "support@mail.example", new String[]{"support.account@mail.example"}, "support ecr_online", "Hello!", null);
            sendMailGoogleSMTP("SMTP_USER", "SMTP_PASSWORD", "support@mail.example", new String[]{"support.account@mail.example"}, "support ecr_online", "Hello2!", null);
        }
		catch(Throwable e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Returns at once: each call starts a new thread that sends subject and body through the Gmail
	 * path to a fixed address, so the caller never sees the outcome.
	 */
	public static void sendSms(final String subject, final String body)
	{
		new Thread()
		{
			public final void run()
			{
				try
				{
					sendMailGoogleSMTP("SMTP_USER", "SMTP_PASSWORD", "sms@mail.example", "sms@mail.example", subject, body, null);
				}
				catch(MessagingException ex)
				{
					// A MessagingException is only logged; runtime exceptions are not caught here
					// and end the thread.
					Logger.logException("MailUtils.sendSms", ex);
				}
			}
		}.start();
	}
}
