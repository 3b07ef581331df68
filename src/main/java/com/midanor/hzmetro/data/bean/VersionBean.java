/*
 * Carries an offered app version as a Parcelable: the version text, a forced-update flag, the
 * description and the download URL. The Parcel constructor reads the fields back in exactly the
 * order writeToParcel writes them.
 */
package com.midanor.hzmetro.data.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A newer app version offered by checkNewVersion. It travels to UpdateActivity as the Parcelable
 * extra "version".
 */
public class VersionBean implements Parcelable {
    private String version;
    private boolean mustUpdate;
    private String description;
    private String downloadUrl;

    protected VersionBean(Parcel in) {
        version = in.readString();
        // The flag travels as one byte. writeToParcel writes 1 for true and 0 for false, and any
        // non-zero byte reads back as true.
        mustUpdate = in.readByte() != 0;
        description = in.readString();
        downloadUrl = in.readString();
    }

    public static final Creator<VersionBean> CREATOR = new Creator<VersionBean>() {
        @Override
        public VersionBean createFromParcel(Parcel in) {
            return new VersionBean(in);
        }

        @Override
        public VersionBean[] newArray(int size) {
            return new VersionBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Keep this order in step with the constructor. A field added or moved on one side only shifts
     * every later read, and the object then rebuilds with the wrong values.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(version);
        dest.writeByte((byte) (mustUpdate ? 1 : 0));
        dest.writeString(description);
        dest.writeString(downloadUrl);
    }

    public String getVersion() {
        return version;
    }

    public boolean isMustUpdate() {
        return mustUpdate;
    }

    public String getDescription() {
        return description;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }
}
