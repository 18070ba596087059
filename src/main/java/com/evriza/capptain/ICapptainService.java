/*
 * Defines the Binder interface for calling the analytics service across processes, built in the
 * AIDL stub-and-proxy style. Stub.asInterface returns the local Stub when caller and service share
 * a process. Otherwise it returns a Proxy that writes each call into a Parcel under a transaction
 * code, and Stub.onTransact on the service side reads the arguments back and calls the matching
 * abstract method. Every call except getDeviceId and getInfo is one-way, so the caller neither
 * waits nor sees exceptions thrown by the service. Nullable Bundle and configuration arguments
 * travel as a 1 or 0 presence flag followed by the object. For each code the Proxy writes and the
 * Stub reads must follow the same order.
 */
package com.evriza.capptain;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

/**
 * Interface used by clients to interact with Capptain service.
 */
public interface ICapptainService extends IInterface
{
	/**
	 * Service-side base class: a subclass implements the abstract methods, and onTransact turns
	 * each incoming transaction into a call on them.
	 */
	public static abstract class Stub extends Binder implements ICapptainService
	{
		// Constants for transactions
		static final int TRANSACTION_startActivity = (IBinder.FIRST_CALL_TRANSACTION + 0);
		static final int TRANSACTION_endActivity = (IBinder.FIRST_CALL_TRANSACTION + 1);
		static final int TRANSACTION_startJob = (IBinder.FIRST_CALL_TRANSACTION + 2);
		static final int TRANSACTION_endJob = (IBinder.FIRST_CALL_TRANSACTION + 3);
		static final int TRANSACTION_sendEvent = (IBinder.FIRST_CALL_TRANSACTION + 4);
		static final int TRANSACTION_sendSessionEvent = (IBinder.FIRST_CALL_TRANSACTION + 5);
		static final int TRANSACTION_sendJobEvent = (IBinder.FIRST_CALL_TRANSACTION + 6);
		static final int TRANSACTION_sendError = (IBinder.FIRST_CALL_TRANSACTION + 7);
		static final int TRANSACTION_sendSessionError = (IBinder.FIRST_CALL_TRANSACTION + 8);
		static final int TRANSACTION_sendJobError = (IBinder.FIRST_CALL_TRANSACTION + 9);
		static final int TRANSACTION_sendXMPPMessage = (IBinder.FIRST_CALL_TRANSACTION + 10);
		static final int TRANSACTION_sendMessageToDevice = (IBinder.FIRST_CALL_TRANSACTION + 11);
		static final int TRANSACTION_getDeviceId = (IBinder.FIRST_CALL_TRANSACTION + 12);
		static final int TRANSACTION_sendAppInfo = (IBinder.FIRST_CALL_TRANSACTION + 13);
		static final int TRANSACTION_getInfo = (IBinder.FIRST_CALL_TRANSACTION + 14);
		static final int TRANSACTION_sendC2DMRegistrationId = (IBinder.FIRST_CALL_TRANSACTION + 15);
		static final int TRANSACTION_sendReachFeedback = (IBinder.FIRST_CALL_TRANSACTION + 16);
		static final int TRANSACTION_configure = (IBinder.FIRST_CALL_TRANSACTION + 17);

		/**
		 * Registers this object under the descriptor string, so queryLocalInterface on this binder
		 * returns it and asInterface can skip the proxy.
		 */
		public Stub() { attachInterface(this, "com.evriza.capptain.ICapptainService"); }
		
		/**
		 * Convert binder returned by the service into a
		 * com.evriza.capptain.ICapptainService interface.
		 */
		public static ICapptainService asInterface(android.os.IBinder obj)
		{
			// A null binder gives null rather than a proxy, so callers must check the result.
			if (obj == null) { return null; }
			// Returns non-null only when the binder is a local object registered under this same
			// descriptor, meaning caller and service share a process.
			android.os.IInterface iin = (android.os.IInterface)obj.queryLocalInterface("com.evriza.capptain.ICapptainService");
			if (((iin!=null)&&(iin instanceof ICapptainService)))
			{ return ((ICapptainService)iin); }
			// For a remote binder, each call is written to a Parcel by Proxy and sent with
			// transact.
			return new Proxy(obj);
		}
		
		public IBinder asBinder() { return this; }
		
		/**
		 * Handle interface transactions.
		 */
		@Override public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
			throws RemoteException
		{
			// Each case reads the arguments in exactly the order the matching Proxy method wrote
			// them. A mismatch in order or count reads wrong values without any error.
			switch (code)
			{
				case TRANSACTION_startActivity:
				{
					// enforceInterface throws SecurityException if the parcel's token is not this
					// descriptor, which the Proxy writes first in every call.
					data.enforceInterface("com.evriza.capptain.ICapptainService");
					String name = data.readString();
					// The proxy writes 0 when the bundle is null and 1 before a written Bundle.
					// For example, startActivity("Main", null) arrives as token, "Main", 0, and
					// extras here becomes null.
					Bundle extras = (0!=data.readInt()) ? Bundle.CREATOR.createFromParcel(data) : null;
					this.startActivity(name, extras);
					break;
				}
				case TRANSACTION_endActivity:
				{
					data.enforceInterface("com.evriza.capptain.ICapptainService");
					this.endActivity();
					break;
				}
				case TRANSACTION_startJob:
				{
					data.enforceInterface("com.evriza.capptain.ICapptainService");
					String name = data.readString();
					Bundle extras = (0!=data.readInt()) ? Bundle.CREATOR.createFromParcel(data) : null;
					this.startJob(name, extras);
					break;
				}
				case TRANSACTION_endJob:
				{
					data.enforceInterface("com.evriza.capptain.ICapptainService");
					// endJob carries only a name, with no presence flag or bundle after it.
					String name = data.readString();
					this.endJob(name);
					break;
				}
				case TRANSACTION_sendEvent:
				{
					data.enforceInterface("com.evriza.capptain.ICapptainService");
					String name = data.readString();
					Bundle extras = (0!=data.readInt()) ? Bundle.CREATOR.createFromParcel(data) : null;
					this.sendEvent(name, extras);
					break;
				}
				case TRANSACTION_sendSessionEvent:
				{
					data.enforceInterface("com.evriza.capptain.ICapptainService");
					String name = data.readString();
					Bundle extras = (0!=data.readInt()) ? Bundle.CREATOR.createFromParcel(data) : null;
					this.sendSessionEvent(name, extras);
					break;
				}
				case TRANSACTION_sendJobEvent:
				{
					data.enforceInterface("com.evriza.capptain.ICapptainService");
					// Job is read before name, matching the write order in Proxy.sendJobEvent;
					// swapping them would silently swap the two values.
					String job = data.readString();
					String name = data.readString();
					Bundle extras = (0!=data.readInt()) ? Bundle.CREATOR.createFromParcel(data) : null;
					this.sendJobEvent(job, name, extras);
					break;
				}
				case TRANSACTION_sendError:
				{
					data.enforceInterface("com.evriza.capptain.ICapptainService");
					String name = data.readString();
					Bundle extras = (0!=data.readInt()) ? Bundle.CREATOR.createFromParcel(data) : null;
					this.sendError(name, extras);
					break;
				}
				case TRANSACTION_sendSessionError:
				{
					data.enforceInterface("com.evriza.capptain.ICapptainService");
					String name = data.readString();
					Bundle extras = (0!=data.readInt()) ? Bundle.CREATOR.createFromParcel(data) : null;
					this.sendSessionError(name, extras);
					break;
				}
				case TRANSACTION_sendJobError:
				{
					data.enforceInterface("com.evriza.capptain.ICapptainService");
					String job = data.readString();
					String name = data.readString();
					Bundle extras = (0!=data.readInt()) ? Bundle.CREATOR.createFromParcel(data) : null;
					this.sendJobError(job, name, extras);
					break;
				}
				case TRANSACTION_sendXMPPMessage:
				{
					data.enforceInterface("com.evriza.capptain.ICapptainService");
					// This call has no name string, so the presence flag comes straight after the
					// token.
					Bundle bundle = (0!=data.readInt()) ? Bundle.CREATOR.createFromParcel(data) : null;
					this.sendXMPPMessage(bundle);
					break;
				}
				case TRANSACTION_sendMessageToDevice:
				{
					data.enforceInterface("com.evriza.capptain.ICapptainService");
					// Three plain strings with no presence flag. Nulls are carried by writeString
					// itself.
					String jid = data.readString();
					String domain = data.readString();
					String message = data.readString();
					this.sendMessageToDevice(jid, domain, message);
					break;
				}
				case TRANSACTION_getDeviceId:
				{
					data.enforceInterface("com.evriza.capptain.ICapptainService");
					String _result = this.getDeviceId();
					// Two-way call: the no-exception marker must come before the result, because
					// Proxy.getDeviceId calls readException before readString.
					reply.writeNoException();
					reply.writeString(_result);
					break;
				}
				case TRANSACTION_sendAppInfo:
				{
					data.enforceInterface("com.evriza.capptain.ICapptainService");
					Bundle extras = (0!=data.readInt()) ? Bundle.CREATOR.createFromParcel(data) : null;
					this.sendAppInfo(extras);
					break;
				}
				case TRANSACTION_getInfo:
				{
					data.enforceInterface("com.evriza.capptain.ICapptainService");
					Bundle _result = this.getInfo();
					reply.writeNoException();
					// The result uses the same presence flag as the arguments: 1 then the bundle,
					// or 0 for null, which Proxy.getInfo decodes.
					if ((_result!=null))
					{
						reply.writeInt(1);
						// PARCELABLE_WRITE_RETURN_VALUE marks the object as a return value rather
						// than an argument.
						_result.writeToParcel(reply,Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
					}
					else
					{
						reply.writeInt(0);
					}
					break;
				}
				case TRANSACTION_sendC2DMRegistrationId:
				{
					data.enforceInterface("com.evriza.capptain.ICapptainService");
					String id = data.readString();
					// The boolean travels as an int, and any non-zero value reads as true; the
					// proxy writes 1 or 0.
					boolean enabled = (0!=data.readInt());
					this.sendC2DMRegistrationId(id, enabled);
					break;
				}
				case TRANSACTION_sendReachFeedback:
				{
					data.enforceInterface("com.evriza.capptain.ICapptainService");
					String kind = data.readString();
					String contentId = data.readString();
					String eventName = data.readString();
					// Named data2 because data already names the incoming parcel.
					Bundle data2 = (0!=data.readInt()) ? Bundle.CREATOR.createFromParcel(data) : null;
					this.sendReachFeedback(kind, contentId, eventName, data2);
					break;
				}
				case TRANSACTION_configure:
				{
					data.enforceInterface("com.evriza.capptain.ICapptainService");
					// Rebuilt through CapptainConfiguration.CREATOR, whose raw type makes this
					// cast necessary. The parcel then holds only the app id string.
					CapptainConfiguration configuration = (0 != data.readInt()) ? 
							(CapptainConfiguration) CapptainConfiguration.CREATOR.createFromParcel(data) : null;
					this.configure(configuration);
					break;
				}
				// Answers the framework's descriptor query with the same string used for the
				// token, without checking any token first.
				case INTERFACE_TRANSACTION:
				{
					reply.writeString("com.evriza.capptain.ICapptainService");
					break;
				}
				default:
				{
					// Codes not listed here go to Binder's own handling, which returns false for
					// codes it does not know.
					return super.onTransact(code, data, reply, flags);
				}
			}
			// Returning true tells the framework this code was handled.
			return true;
		}
		
		/**
		 * Client-side implementation used for remote binders. Each method takes a parcel from the
		 * platform pool, writes the token and arguments, and transacts on the remote binder.
		 */
		private static final class Proxy implements ICapptainService
		{
			private IBinder remote; Proxy(IBinder remote) { this.remote = remote; }
			
			public IBinder asBinder() { return remote; }
			
			public final void startActivity(String name, Bundle bundle)
				throws RemoteException
			{
				// The finally block recycles the pooled parcel even if transact throws, so the
				// parcel must not be used after this method returns.
				Parcel data=Parcel.obtain();
				try
				{
					// The token is checked by enforceInterface at the start of the matching
					// onTransact case.
					data.writeInterfaceToken("com.evriza.capptain.ICapptainService");
					data.writeString(name);
					// A null bundle is sent as a 0 flag and nothing more, so the receiver knows
					// not to read a Bundle.
					if ((bundle!=null))
					{
						data.writeInt(1);
						bundle.writeToParcel(data, 0);
					}
					else
					{
						data.writeInt(0);
					}
					// FLAG_ONEWAY makes transact return without waiting for the service, with no
					// reply parcel, so failures inside the service never reach this caller.
					this.remote.transact(TRANSACTION_startActivity, data, null, IBinder.FLAG_ONEWAY);
				}
				finally { data.recycle(); }
			}
			
			public final void endActivity()
				throws RemoteException
			{
				Parcel data=Parcel.obtain();
				try
				{
					data.writeInterfaceToken("com.evriza.capptain.ICapptainService");
					// No arguments follow the token; onTransact's endActivity case reads nothing
					// further.
					this.remote.transact(TRANSACTION_endActivity, data, null, IBinder.FLAG_ONEWAY);
				}
				finally { data.recycle(); }
			}
			
			public final void startJob(String name, Bundle bundle)
				throws RemoteException
			{
				Parcel data=Parcel.obtain();
				try
				{
					data.writeInterfaceToken("com.evriza.capptain.ICapptainService");
					data.writeString(name);
					if ((bundle!=null))
					{
						data.writeInt(1);
						bundle.writeToParcel(data, 0);
					}
					else
					{
						data.writeInt(0);
					}
					this.remote.transact(TRANSACTION_startJob, data, null, IBinder.FLAG_ONEWAY);
				}
				finally { data.recycle(); }
			}
			
			public final void endJob(String name)
				throws RemoteException
			{
				Parcel data=Parcel.obtain();
				try
				{
					data.writeInterfaceToken("com.evriza.capptain.ICapptainService");
					data.writeString(name);
					// Only the name follows the token, matching the single readString in
					// onTransact's endJob case.
					this.remote.transact(TRANSACTION_endJob, data, null, IBinder.FLAG_ONEWAY);
				}
				finally { data.recycle(); }
			}
			
			public final void sendEvent(String name, Bundle bundle)
				throws RemoteException
			{
				Parcel data=Parcel.obtain();
				try
				{
					data.writeInterfaceToken("com.evriza.capptain.ICapptainService");
					data.writeString(name);
					if ((bundle!=null))
					{
						data.writeInt(1);
						bundle.writeToParcel(data, 0);
					}
					else
					{
						data.writeInt(0);
					}
					this.remote.transact(TRANSACTION_sendEvent, data, null, IBinder.FLAG_ONEWAY);
				}
				finally { data.recycle(); }
			}
			
			public final void sendSessionEvent(String name, Bundle bundle)
				throws RemoteException
			{
				Parcel data=Parcel.obtain();
				try
				{
					data.writeInterfaceToken("com.evriza.capptain.ICapptainService");
					data.writeString(name);
					if ((bundle!=null))
					{
						data.writeInt(1);
						bundle.writeToParcel(data, 0);
					}
					else
					{
						data.writeInt(0);
					}
					this.remote.transact(TRANSACTION_sendSessionEvent, data, null, IBinder.FLAG_ONEWAY);
				}
				finally { data.recycle(); }
			}
			
			public final void sendJobEvent(String job, String name, Bundle bundle)
				throws RemoteException
			{
				Parcel data=Parcel.obtain();
				try
				{
					data.writeInterfaceToken("com.evriza.capptain.ICapptainService");
					// Job first, then name, the same order onTransact reads them.
					data.writeString(job);
					data.writeString(name);
					if ((bundle!=null))
					{
						data.writeInt(1);
						bundle.writeToParcel(data, 0);
					}
					else
					{
						data.writeInt(0);
					}
					this.remote.transact(TRANSACTION_sendJobEvent, data, null, IBinder.FLAG_ONEWAY);
				}
				finally { data.recycle(); }
			}
			
			public final void sendError(String name, Bundle bundle)
				throws RemoteException
			{
				Parcel data=Parcel.obtain();
				try
				{
					data.writeInterfaceToken("com.evriza.capptain.ICapptainService");
					data.writeString(name);
					if ((bundle!=null))
					{
						data.writeInt(1);
						bundle.writeToParcel(data, 0);
					}
					else
					{
						data.writeInt(0);
					}
					this.remote.transact(TRANSACTION_sendError, data, null, IBinder.FLAG_ONEWAY);
				}
				finally { data.recycle(); }
			}
			
			public final void sendSessionError(String name, Bundle bundle)
				throws RemoteException
			{
				Parcel data=Parcel.obtain();
				try
				{
					data.writeInterfaceToken("com.evriza.capptain.ICapptainService");
					data.writeString(name);
					if ((bundle!=null))
					{
						data.writeInt(1);
						bundle.writeToParcel(data, 0);
					}
					else
					{
						data.writeInt(0);
					}
					this.remote.transact(TRANSACTION_sendSessionError, data, null, IBinder.FLAG_ONEWAY);
				}
				finally { data.recycle(); }
			}
			
			public final void sendJobError(String job, String name, Bundle bundle)
				throws RemoteException
			{
				Parcel data=Parcel.obtain();
				try
				{
					data.writeInterfaceToken("com.evriza.capptain.ICapptainService");
					// Same layout as sendJobEvent: job, name, then the flagged bundle.
					data.writeString(job);
					data.writeString(name);
					if ((bundle!=null))
					{
						data.writeInt(1);
						bundle.writeToParcel(data, 0);
					}
					else
					{
						data.writeInt(0);
					}
					this.remote.transact(TRANSACTION_sendJobError, data, null, IBinder.FLAG_ONEWAY);
				}
				finally { data.recycle(); }
			}
			
			public final void sendXMPPMessage(Bundle bundle)
				throws RemoteException
			{
				Parcel data=Parcel.obtain();
				try
				{
					data.writeInterfaceToken("com.evriza.capptain.ICapptainService");
					// With no name argument, the presence flag follows the token directly.
					if ((bundle!=null))
					{
						data.writeInt(1);
						bundle.writeToParcel(data, 0);
					}
					else
					{
						data.writeInt(0);
					}
					this.remote.transact(TRANSACTION_sendXMPPMessage, data, null, IBinder.FLAG_ONEWAY);
				}
				finally { data.recycle(); }
			}
			
			public final void sendMessageToDevice(String jid, String domain, String message)
				throws RemoteException
			{
				Parcel data=Parcel.obtain();
				try
				{
					data.writeInterfaceToken("com.evriza.capptain.ICapptainService");
					// Written in the order jid, domain, message, which onTransact reads back into
					// the same three variables.
					data.writeString(jid);
					data.writeString(domain);
					data.writeString(message);
					this.remote.transact(TRANSACTION_sendMessageToDevice, data, null, IBinder.FLAG_ONEWAY);
				}
				finally { data.recycle(); }
			}
			
			public final java.lang.String getDeviceId()
				throws android.os.RemoteException
			{
				// A two-way call needs a reply parcel as well; both parcels are recycled in
				// finally.
				android.os.Parcel _data = android.os.Parcel.obtain();
				android.os.Parcel _reply = android.os.Parcel.obtain();
				java.lang.String _result;
				try {
					_data.writeInterfaceToken("com.evriza.capptain.ICapptainService");
					// Flags of 0 make this call block until the service has written the reply.
					this.remote.transact(TRANSACTION_getDeviceId, _data, _reply, 0);
					// Rethrows any exception the service wrote into the reply. It must come before
					// readString, because onTransact writes the exception marker ahead of the
					// result.
					_reply.readException();
					_result = _reply.readString();
				}
				finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}
			
			public final void sendAppInfo(Bundle bundle)
				throws RemoteException
			{
				Parcel data=Parcel.obtain();
				try
				{
					data.writeInterfaceToken("com.evriza.capptain.ICapptainService");
					if ((bundle!=null))
					{
						data.writeInt(1);
						bundle.writeToParcel(data, 0);
					}
					else
					{
						data.writeInt(0);
					}
					this.remote.transact(TRANSACTION_sendAppInfo, data, null, IBinder.FLAG_ONEWAY);
				}
				finally { data.recycle(); }
			}
			
			public final Bundle getInfo()
				throws RemoteException
			{
				Parcel data=Parcel.obtain();
				Parcel reply=Parcel.obtain();
				try
				{
					Bundle result;
					data.writeInterfaceToken("com.evriza.capptain.ICapptainService");
					this.remote.transact(TRANSACTION_getInfo, data, reply, 0);
					reply.readException();
					// Reads the presence flag written by onTransact: 0 means the service returned
					// null, so no Bundle follows.
					if (0 != reply.readInt())
					{
						result = Bundle.CREATOR.createFromParcel(reply);
					}
					else
					{
						result = null;
					}
					// Returning inside try is fine because the Bundle is already rebuilt before
					// finally recycles the reply.
					return result;
				}
				finally { reply.recycle(); data.recycle(); }
			}
			
			public final void sendC2DMRegistrationId(String id, boolean enabled)
				throws RemoteException
			{
				Parcel data=Parcel.obtain();
				try
				{
					data.writeInterfaceToken("com.evriza.capptain.ICapptainService");
					data.writeString(id);
					// Encoded as 1 or 0; onTransact treats any non-zero value as true.
					data.writeInt(enabled ? 1 : 0);
					this.remote.transact(TRANSACTION_sendC2DMRegistrationId, data, null, IBinder.FLAG_ONEWAY);
				}
				finally { data.recycle(); }
			}
			
			public final void sendReachFeedback(String kind, String contentId, String eventName, Bundle data2)
				throws RemoteException
			{
				Parcel data=Parcel.obtain();
				try
				{
					data.writeInterfaceToken("com.evriza.capptain.ICapptainService");
					data.writeString(kind);
					data.writeString(contentId);
					data.writeString(eventName);
					// Same 1 or 0 presence flag as the other bundle arguments, here for the last
					// argument, after the three strings.
					if ((data2 != null))
					{
						data.writeInt(1);
						data2.writeToParcel(data, 0);
					}
					else { data.writeInt(0); }
					this.remote.transact(TRANSACTION_sendReachFeedback, data, null, IBinder.FLAG_ONEWAY);
				}
				finally { data.recycle(); }
			}
			
			public final void configure(CapptainConfiguration configuration)
				throws RemoteException
			{
				final Parcel data = Parcel.obtain();
				try
				{
					data.writeInterfaceToken("com.evriza.capptain.ICapptainService");
					// The configuration gets the same 1 or 0 flag, then its own parcel layout,
					// which is the single app id string.
					if (configuration != null) {
						data.writeInt(1);
						configuration.writeToParcel(data, 0);
					} else {
						data.writeInt(0);
					}
					this.remote.transact(Stub.TRANSACTION_configure, data, null, IBinder.FLAG_ONEWAY);
				} finally {
					data.recycle();
				}
			}
		}
	}
		
	/**
	 * Send activity start.
	 */
	public abstract void startActivity(String name, Bundle info)
		throws RemoteException;
	
	/**
	 * Send activity end.
	 */
	public abstract void endActivity()
		throws RemoteException;
	
	/**
	 * Send job start.
	 */
	public abstract void startJob(String name, Bundle info)
		throws RemoteException;
	
	/**
	 * Send job end.
	 */
	public abstract void endJob(String job)
		throws RemoteException;
	
	/**
	 * Send analytics event.
	 */
	public abstract void sendEvent(String name, Bundle info)
		throws RemoteException;
	
	/**
	 * Send session analytics event.
	 */
	public abstract void sendSessionEvent(String name, Bundle info)
		throws RemoteException;
	
	/**
	 * Send job analytics event.
	 */
	public abstract void sendJobEvent(String job, String name, Bundle info)
		throws RemoteException;
	
	/**
	 * Send error.
	 */
	public abstract void sendError(String name, Bundle info)
		throws RemoteException;
	
	/**
	 * Send session error.
	 */
	public abstract void sendSessionError(String name, Bundle info)
		throws RemoteException;
	
	/**
	 * Send job error.
	 */
	public abstract void sendJobError(String job, String name, Bundle info)
		throws RemoteException;
	
	/**
	 * Send XMPP message.
	 */
	public abstract void sendXMPPMessage(Bundle info)
		throws RemoteException;
	
	/**
	 * Send message to device.
	 */
	public abstract void sendMessageToDevice(String jid, String domain, String msg)
		throws RemoteException;
	
	/**
	 * Get device identifier.
	 */
	public abstract String getDeviceId()
		throws RemoteException;
	
	/**
	 * Send application information.
	 */
	public abstract void sendAppInfo(Bundle extras)
		throws RemoteException;
	
	/**
	 * Get info bundle, may be null.
	 */
	public abstract Bundle getInfo()
		throws RemoteException;
	
	/**
	 * Send C2DM registrationId.
	 */
	public abstract void sendC2DMRegistrationId(String registrationId, boolean enabled)
		throws RemoteException;
	
	/**
	 * Send feedback for reach campaign.
	 */
	public abstract void sendReachFeedback(String kind, String contentId, String eventName, Bundle data)
		throws RemoteException;
	
	/**
	 * Send configuration to the service.
	 */
	public abstract void configure(CapptainConfiguration configuration)
		throws RemoteException;
}
