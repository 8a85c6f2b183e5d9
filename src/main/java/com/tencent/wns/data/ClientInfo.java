/*
 * Carries the app's client details across a Parcel. writeToParcel writes appId, build, the three
 * strings and versionCode in a fixed order, and the Parcel constructor, reached through CREATOR,
 * reads them back in that same order. Both sides must change together, since a field added to one
 * side only shifts every later read.
 */
package com.tencent.wns.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What the client tells the WNS service about the app: its WNS appId, build, version strings and
 * QUA. It travels to the service in the setClientInfo bundle.
 */
public class ClientInfo implements Parcelable {

    public int appId;
    public int build;
    public String version;
    public String releaseVersion;
    public String qua;
    public int versionCode;

    public ClientInfo() {
    }

    /**
     * Reads must follow writeToParcel's order exactly: int, int, three strings, int.
     */
    protected ClientInfo(Parcel in) {
        appId = in.readInt();
        build = in.readInt();
        version = in.readString();
        releaseVersion = in.readString();
        qua = in.readString();
        versionCode = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(appId);
        dest.writeInt(build);
        dest.writeString(version);
        dest.writeString(releaseVersion);
        dest.writeString(qua);
        dest.writeInt(versionCode);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android's Parcelable machinery looks up this static field to rebuild instances. newArray
     * only allocates an array of nulls.
     */
    public static final Creator<ClientInfo> CREATOR = new Creator<ClientInfo>() {
        @Override
        public ClientInfo createFromParcel(Parcel in) {
            return new ClientInfo(in);
        }

        @Override
        public ClientInfo[] newArray(int size) {
            return new ClientInfo[size];
        }
    };

    @Override
    public String toString() {
        // releaseVersion and versionCode are left out of this text.
        return "ClientInfo[appId=" + appId + ", build=" + build + ", version=" + version + ", qua=" + qua + "]";
    }
}
