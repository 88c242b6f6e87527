/*
 * Holds one app's identity (name, package, version, uid), three permission flags, a selection
 * flag, a system-app flag and an int of flags, and carries them across Android boundaries as a
 * Parcelable. writeToParcel writes the fields in a fixed order. CREATOR builds a new instance
 * through the Parcel constructor, which reads them back in that same order.
 */
package dorlato.appguard;

import android.os.Parcel;
import android.os.Parcelable;

public class AppGuardApp implements Parcelable {
	public String appName 		= "";
	public String packageName 	= "";
	public String versionName 	= "";
	public int uid = 0;
	
	/**
	 * Defaults for an instance built with the no-arg constructor: run and notify are allowed and
	 * popup is not.
	 */
	public boolean runAllowed 		= true;
	public boolean notifyAllowed 	= true;
	public boolean popupAllowed 	= false;
	
	public boolean selected = false;
	
	public boolean systemApp = false;
	public int flags = 0;
	
	public AppGuardApp() {
    }
	
	// Field order must match writeToParcel.
	private void readFromParcel(Parcel in) {
		appName = in.readString();
		packageName = in.readString();
		versionName = in.readString();
		uid = in.readInt();
		// Each boolean travels as one byte, and any nonzero byte reads back as true.
		runAllowed = in.readByte() != 0;
		notifyAllowed = in.readByte() != 0;
		popupAllowed = in.readByte() != 0;
		systemApp = in.readByte() != 0;
		flags = in.readInt();
		selected = in.readByte() != 0;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flag) {
		parcel.writeString(appName);
		parcel.writeString(packageName);
		parcel.writeString(versionName);
		parcel.writeInt(uid);
		parcel.writeByte((byte) ((runAllowed) ? 1 : 0));
		parcel.writeByte((byte) ((notifyAllowed) ? 1 : 0));
		parcel.writeByte((byte) ((popupAllowed) ? 1 : 0));
		parcel.writeByte((byte) ((systemApp) ? 1 : 0));
		parcel.writeInt(flags);
		// selected is written last although it is declared earlier, so readFromParcel must also
		// read it last.
		parcel.writeByte((byte) ((selected) ? 1 : 0));
	}

	/**
	 * Android finds this public static field by the name CREATOR when it unparcels an AppGuardApp.
	 */
	public static final Parcelable.Creator<AppGuardApp> CREATOR = new Parcelable.Creator<AppGuardApp>() {
		public AppGuardApp createFromParcel(Parcel in) {
			return new AppGuardApp(in);
		}

		public AppGuardApp[] newArray(int size) {
			return new AppGuardApp[size];
		}
	};

	public AppGuardApp(Parcel in) {
		readFromParcel(in);
	}
}
