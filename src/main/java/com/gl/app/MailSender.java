/*
 * Sends one multipart mail through JavaMail. The constructor builds an authenticated SMTP session,
 * this object acts as that session's Authenticator and supplies its own credentials, and sendMail
 * attaches a file plus a text body and delivers it. Loading the class registers
 * HarmonyJsseProvider with java.security.Security. ByteArrayDataSource is an in-memory DataSource
 * for attachments.
 */
package com.gl.app;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.Security;
import java.util.Properties;

import javax.activation.DataHandler;
import javax.activation.DataSource;
import javax.activation.FileDataSource;
import javax.mail.Authenticator;
import javax.mail.BodyPart;
import javax.mail.Message;
import javax.mail.Multipart;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

public class MailSender extends Authenticator {
	private Session mailSession;
	private String atSign = "@";
	/**
	 * Account name returned, together with password, by getPasswordAuthentication when the server
	 * asks for a login.
	 */
	private String senderAddress = "feedback" + atSign + "mail.example";
	private String password = "YOUR_MAIL_PASSWORD";
	static {
		// Runs once when the class loads, before any session or SSL socket is created.
		Security.addProvider(new HarmonyJsseProvider());
	}

	/**
	 * With sslFlag the session connects over SSL on port AppConfig.mailPort (465) with no plain fallback. Otherwise it
	 * uses plain SMTP on port 25.
	 */
	public MailSender(String mailHost, boolean sslFlag) {
		Properties prop = new Properties();
		prop.setProperty("mail.transport.protocol", "smtp");
		prop.setProperty("mail.host", mailHost);
		// With auth on, the session calls getPasswordAuthentication on this object to log in.
		prop.put("mail.smtp.auth", "true");
		if (sslFlag) {
			prop.put("mail.smtp.port", String.valueOf(AppConfig.mailPort));
			prop.put("mail.smtp.socketFactory.port", String.valueOf(AppConfig.mailPort));
			// The socket factory wraps the connection in SSL from the first byte.
			prop.put("mail.smtp.socketFactory.class", "javax.net.ssl.SSLSocketFactory");
			prop.put("mail.smtp.socketFactory.fallback", "false");
		} else {
			prop.put("mail.smtp.port", "25");
		}
		// quitwait false lets the transport close without waiting for the server's reply to QUIT.
		prop.setProperty("mail.smtp.quitwait", "false");
		// getDefaultInstance returns the process-wide default session; once it exists, later calls
		// get that same session, so the first MailSender's properties are the ones used.
		mailSession = Session.getDefaultInstance(prop,this);
	}

	@Override
	protected PasswordAuthentication  getPasswordAuthentication(){
		return new PasswordAuthentication(senderAddress, password);
	}

	public synchronized void sendMail(String subject, String attachPath, String attachName, String bodyText, String from,
            String to) throws Exception {
		// Blocks until delivery ends; any JavaMail failure, such as an unreadable attachment or a
		// rejected login, is thrown to the caller.
		MimeMessage message = new MimeMessage(mailSession);

		// 存储附件
		Multipart multipart = new MimeMultipart();
		BodyPart filePart = new MimeBodyPart();
		MimeBodyPart textPart = new MimeBodyPart();
		textPart.setText(bodyText);
		// The attachment is read from attachPath when the message is sent, and attachName is the
		// file name the recipient sees.
		filePart.setDataHandler(new DataHandler(new FileDataSource(attachPath)));
		filePart.setFileName(attachName); 
		// The file part goes first and the body text second.
		multipart.addBodyPart(filePart);
		multipart.addBodyPart(textPart);
		// 设置发件人
		message.setSender(new InternetAddress(from));
		// 设置发送主题
		message.setSubject(subject);
		// 设置邮件内容
		message.setContent(multipart);
		message.saveChanges();
		// 设置发件人
		message.setFrom(new InternetAddress(from));
		// 设置收件人地址
		if(to.indexOf(',') > 0){
			// A comma after the first character marks a list of addresses, which
			// InternetAddress.parse splits; otherwise to is treated as a single address.
			message.setRecipients(Message.RecipientType.TO, InternetAddress.parse(to));
		}else{
			message.setRecipient(Message.RecipientType.TO, new InternetAddress(to));
		}
		// 发送邮件
		Transport.send(message);
	}

	/**
	 * Serves a byte array as a DataSource. The content type falls back to application/octet-stream
	 * when none is set, the name is always "ByteArrayDataSource", and writing is refused. As an
	 * inner class it can only be created through a MailSender instance.
	 */
	public class ByteArrayDataSource implements DataSource {
		private String contentType;
		private byte[] data;

		public ByteArrayDataSource(byte[] data, String contentType) {
			this.data = data;
			this.contentType = contentType;
		}

		public ByteArrayDataSource(byte[] data) {
			this.data = data;
		}

		public void setContentType(String contentType) {
			this.contentType = contentType;
		}

		@Override
		public String getContentType() {
			if (this.contentType == null) {
				return "application/octet-stream";
			} else {
				return this.contentType;
			}
		}

		@Override
		public InputStream getInputStream() throws IOException {
			return new ByteArrayInputStream(data);
		}

		@Override
		public String getName() {

			return "ByteArrayDataSource";
		}

		@Override
		public OutputStream getOutputStream() throws IOException {
			throw new IOException("Not Supported");
		}
	}
}
