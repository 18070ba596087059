/*
 * Holds one application identifier and makes it Parcelable, so it can cross a Binder call, as the
 * configure transaction in ICapptainService does. The parcel form is just that one string:
 * writeToParcel writes it and the private parcel constructor reads it back in the same order.
 */
package com.evriza.capptain;

import android.os.Parcel;
import android.os.Parcelable;

public class CapptainConfiguration implements Parcelable {
	//***************************************************************************
	// Data members
	//***************************************************************************
	private String appId;
	
	//***************************************************************************
	// Construction
	//***************************************************************************
	public CapptainConfiguration() {
	}
	
	//***************************************************************************
	// Accessors
	//***************************************************************************
	
	/**
	 * @return Application identifier.
	 */
	public String getAppId() {
		return appId;
	}
	
	/**
	 * Sets Application identifier.
	 * Default value is null.
	 */
	public void setAppId(String val) {
		appId = val;
	}
	
	//***************************************************************************
	// Parcelable implementation
	//***************************************************************************
	/**
	 * Restores the configuration from a parcel.
	 */
	private CapptainConfiguration(Parcel in) {
		// Must read exactly what writeToParcel writes; adding a field means adding a matching read
		// here and a write there, in the same position on both sides.
		appId = in.readString();
	}

	/**
	 * Writes the configuration to a parcel.
	 */
	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(appId);
	}

	@Override
	public int describeContents() {
		// Zero means the parcel holds no file descriptors.
		return 0;
	}

	/**
	 * Declared with the raw Creator type, so createFromParcel's result has static type Object to
	 * callers, which is why the configure case in onTransact casts it back to
	 * CapptainConfiguration.
	 */
	public static final Parcelable.Creator CREATOR = new Parcelable.Creator()
	{
		public CapptainConfiguration createFromParcel(Parcel in) {
			return new CapptainConfiguration(in);
		}

		public CapptainConfiguration[] newArray(int size) {
			return new CapptainConfiguration[size];
		}
	};

}
