/*
 * Wraps the platform's default X509 trust manager, built once in the constructor, and forwards
 * every check and issuer query to it unchanged, so chains pass or fail as the default would judge
 * them.
 */
package com.evriza.capptain;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Checks certificates as the platform's default trust manager does.
 */
final class TrustAllManager implements X509TrustManager
{
	private final X509TrustManager platform;

	public TrustAllManager() throws GeneralSecurityException
	{
		TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		// A null key store makes the factory use the platform's default trusted certificates.
		factory.init((KeyStore) null);
		// Keeps only the first trust manager the factory returns.
		platform = (X509TrustManager) factory.getTrustManagers()[0];
	}

	public void checkClientTrusted(X509Certificate[] cert, String authType) throws CertificateException
	{
		platform.checkClientTrusted(cert, authType);
	}

	public void checkServerTrusted(X509Certificate[] cert, String authType) throws CertificateException
	{
		// A rejected chain surfaces as the delegate's CertificateException.
		platform.checkServerTrusted(cert, authType);
	}

	public X509Certificate[] getAcceptedIssuers()
	{
		return platform.getAcceptedIssuers();
	}
}
