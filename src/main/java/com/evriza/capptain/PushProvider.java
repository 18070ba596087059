package com.evriza.capptain;

/**
 * Push services a token can be registered with.
 */
public enum PushProvider {
	APNS,	/* Apple		*/
	C2DM,	/* Google (old)	*/
	GCM,	/* Google (new)	*/
	MPNS  	/* Microsoft	*/
}
