/*
 * Holds the settings for one connection: host, port and path fixed at construction, socket
 * options, and HTTP values such as user agent, auth token and session key that can be set later.
 * Mode starts as enabled and the socket factory as the platform default. Cancellation, host
 * verification and the socket factory can each change only one way, to cancelled, off and null,
 * because no method sets them back.
 */
package com.evriza.capptain;

import javax.net.SocketFactory;

/**
 * Connection settings.
 */
public final class ConnectionConfig implements Cloneable
{
	//***************************************************************************
	// Definitions
    //***************************************************************************
	/**
	 * Connection usage mode.
	 */
	public enum ConnectionMode
	{
		required,
		enabled,
		disabled
	}

	//***************************************************************************
	// Socket members
	//***************************************************************************
	private String path;
	private String host;
	private int port;
	private ConnectionMode mode;
	/**
	 * Set only by cancel and never cleared, so once isCancelled returns true it stays true for
	 * this instance.
	 */
	private boolean cancelled = false;
	/**
	 * Starts from the ConnectionDefaults value; disableVerifyHost can only turn it off, never on.
	 */
	private boolean verifyHost = ConnectionDefaults.verifyHost;
	/**
	 * Each instance gets its own DefaultRetryPolicy, and no setter replaces it.
	 */
	private RetryPolicy retryPolicy = new DefaultRetryPolicy();
	/**
	 * Becomes null after clearSocketFactory, so any caller of getSocketFactory must handle null.
	 */
	private SocketFactory socketFactory;

	//***************************************************************************
	// HTTP members
	//***************************************************************************
    private String userAgent;
    private String authToken;
	private String sessionKey;
    /**
     * No setter exists, so isRetryEnabled returns true for every instance.
     */
    private boolean retryEnabled = true;

	//***************************************************************************
    // Construction
    //***************************************************************************
	public ConnectionConfig(String host, int port, String path)
	{
		this.host = host;
		this.port = port;
		this.path = path;
		// No setter for mode exists, so getMode returns enabled for every instance even though the
		// enum also has required and disabled.
		this.mode = ConnectionMode.enabled;
		this.socketFactory = SocketFactory.getDefault();
	}

	//***************************************************************************
    // Getters
    //***************************************************************************
	public final String getPath()
	{
		return path;
	}

	public final String getHost()
	{
		return this.host;
	}

	public final int getPort()
	{
		return this.port;
	}

	public final ConnectionMode getMode()
	{
		return this.mode;
	}

	public final boolean isCancelled()
	{
		return this.cancelled;
	}
	
	public final void cancel()
	{
		this.cancelled = true;
	}
	
	public final boolean isVerifyHost()
	{
		return this.verifyHost;
	}
	
	public final void disableVerifyHost()
	{
		this.verifyHost = false;
	}
	
	public final RetryPolicy getRetryPolicy()
	{		
		return this.retryPolicy;
	}

	public final void clearSocketFactory()
	{
		this.socketFactory = null;
	}

	public final SocketFactory getSocketFactory()
	{
		return this.socketFactory;
	}

	//***************************************************************************
    // Accessors
    //***************************************************************************
	public final String getUserAgent()
	{
		return this.userAgent;
	}
	
	public final void setUserAgent(String val)
	{
		this.userAgent = val;
	}

	public final String getAuthToken()
	{
		return this.authToken;
	}
	
	public final void setAuthToken(String val)
	{
		this.authToken = val;
	}

	public final String getSessionKey()
	{
		return this.sessionKey;
	}
	
	public final void setSessionKey(String val)
	{
		this.sessionKey = val;
	}

	public final boolean isRetryEnabled()
	{
		return this.retryEnabled;
	}
}
