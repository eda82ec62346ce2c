// Stand-in for the mail server MailSender sends the MiFi logs to (SMTP over SSL, port 465, with the sender's
// account): GreenMail's SMTPS server on 127.0.0.1 (a free port), holding that account. Compiled for the tests and
// the launcher only; StandIns points AppConfig.mailHost/mailPort here. GreenMail's certificate is its own, so the
// JVM's default SSL context (the one MailSender's javax.net.ssl.SSLSocketFactory uses) trusts any certificate shown
// on a loopback connection, and checks all others as before. Both sides use the JDK's TLS: Robolectric's Conscrypt
// provider is off (src/test/resources/robolectric.properties).
package com.ralronia.stub;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetupTest;

import java.net.Socket;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLEngine;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509ExtendedTrustManager;

public final class MailServer {

	/** The account MailSender signs in with and sends from. */
	public static final String ACCOUNT = "feedback@mail.example";
	private static final String PASSWORD = "YOUR_MAIL_PASSWORD";

	private static GreenMail mail;

	private MailServer() {}

	/** Starts the server of this process on first use and empties its mailboxes. */
	static synchronized GreenMail start() {
		if (mail == null) {
			try {
				trustLoopback();
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
			mail = new GreenMail(ServerSetupTest.SMTPS.dynamicPort());
			mail.setUser(ACCOUNT, ACCOUNT, PASSWORD);
			mail.start();
		}
		try {
			mail.purgeEmailFromAllMailboxes();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		return mail;
	}

	/** The running server, to read what it received. */
	public static synchronized GreenMail get() {
		return mail;
	}

	private static void trustLoopback() throws Exception {
		TrustManagerFactory tmf = TrustManagerFactory.getInstance("PKIX", "SunJSSE");
		tmf.init((KeyStore) null);
		final X509ExtendedTrustManager platform = (X509ExtendedTrustManager) tmf.getTrustManagers()[0];
		X509ExtendedTrustManager tm = new X509ExtendedTrustManager() {
			@Override
			public void checkServerTrusted(X509Certificate[] chain, String authType, Socket socket) throws CertificateException {
				if (!socket.getInetAddress().isLoopbackAddress()) {
					platform.checkServerTrusted(chain, authType, socket);
				}
			}

			@Override
			public void checkServerTrusted(X509Certificate[] chain, String authType, SSLEngine engine) throws CertificateException {
				platform.checkServerTrusted(chain, authType, engine);
			}

			@Override
			public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
				platform.checkServerTrusted(chain, authType);
			}

			@Override
			public void checkClientTrusted(X509Certificate[] chain, String authType, Socket socket) throws CertificateException {
				platform.checkClientTrusted(chain, authType, socket);
			}

			@Override
			public void checkClientTrusted(X509Certificate[] chain, String authType, SSLEngine engine) throws CertificateException {
				platform.checkClientTrusted(chain, authType, engine);
			}

			@Override
			public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
				platform.checkClientTrusted(chain, authType);
			}

			@Override
			public X509Certificate[] getAcceptedIssuers() {
				return platform.getAcceptedIssuers();
			}
		};
		SSLContext ctx = SSLContext.getInstance("TLS", "SunJSSE");
		ctx.init(null, new TrustManager[] {tm}, null);
		SSLContext.setDefault(ctx);
	}
}
