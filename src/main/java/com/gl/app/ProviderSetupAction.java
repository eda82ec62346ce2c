/*
 * A PrivilegedAction whose run maps the TLS SSLContext, its TLSv1 alias, and the X509 key and
 * trust manager factories to Harmony JSSE implementation classes on the given provider.
 */
package com.gl.app;

import java.security.PrivilegedAction;
import java.security.Provider;

/**
 * Registers the JSSE service names on HarmonyJsseProvider (used for the SSL mail connection).
 */
class ProviderSetupAction implements PrivilegedAction<Void> {
	private final Provider provider;

	ProviderSetupAction(Provider provider) {
		this.provider = provider;
	}

	@Override
	public Void run() {
		provider.put("SSLContext.TLS", "org.apache.harmony.xnet.provider.jsse.SSLContextImpl");
		// The alias entry makes a lookup of TLSv1 resolve to the TLS entry above.
		provider.put("Alg.Alias.SSLContext.TLSv1", "TLS");
		provider.put("KeyManagerFactory.X509", "org.apache.harmony.xnet.provider.jsse.KeyManagerFactoryImpl");
		provider.put("TrustManagerFactory.X509", "org.apache.harmony.xnet.provider.jsse.TrustManagerFactoryImpl");
		return null;
	}
}
