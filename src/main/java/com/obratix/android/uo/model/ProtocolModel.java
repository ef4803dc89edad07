/*
 * A bean of privacy settings that can cross Intent and process boundaries. writeToParcel flattens
 * the fields, and CREATOR rebuilds them through the Parcel constructor. The getters and setters
 * are plain and add no checks.
 */
package com.obratix.android.uo.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The privacy settings from the SDK server. Parcelable, as it travels to the protocol page.
 */
public class ProtocolModel implements Parcelable {
    private String privacyUrl;
    private int protocolVersion;
    /**
     * The switch fields are ints; this class defines and checks no values for them.
     */
    private int privacySwitch;
    private int userAgreementSwitch;
    private int privacyPopSwitch;
    private int userPopSwitch;
    private int reminderPopSwitch;
    private int uoPushSetting;
    private int code;

    /**
     * For building the model field by field with the setters; the ints start at 0 and privacyUrl
     * at null.
     */
    public ProtocolModel() {
    }

    /**
     * Reads must follow writeToParcel's order exactly: one string, then eight ints. A field added
     * on one side only would shift every later value, so code would read the wrong int.
     */
    protected ProtocolModel(Parcel in) {
        privacyUrl = in.readString();
        protocolVersion = in.readInt();
        privacySwitch = in.readInt();
        userAgreementSwitch = in.readInt();
        privacyPopSwitch = in.readInt();
        userPopSwitch = in.readInt();
        reminderPopSwitch = in.readInt();
        uoPushSetting = in.readInt();
        code = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // privacyUrl may be null; Parcel.writeString accepts null, and readString gives it back as
        // null.
        dest.writeString(privacyUrl);
        dest.writeInt(protocolVersion);
        dest.writeInt(privacySwitch);
        dest.writeInt(userAgreementSwitch);
        dest.writeInt(privacyPopSwitch);
        dest.writeInt(userPopSwitch);
        dest.writeInt(reminderPopSwitch);
        dest.writeInt(uoPushSetting);
        dest.writeInt(code);
    }

    @Override
    public int describeContents() {
        // 0 because none of the fields is a file descriptor.
        return 0;
    }

    /**
     * Must be a public static field named CREATOR, or Parcelable unmarshalling can't find it and
     * throws.
     */
    public static final Creator<ProtocolModel> CREATOR = new Creator<ProtocolModel>() {
        @Override
        public ProtocolModel createFromParcel(Parcel in) {
            return new ProtocolModel(in);
        }

        @Override
        public ProtocolModel[] newArray(int size) {
            // Only the array is made; its entries start null.
            return new ProtocolModel[size];
        }
    };

    public String getPrivacyUrl() {
        return privacyUrl;
    }

    public void setPrivacyUrl(String privacyUrl) {
        this.privacyUrl = privacyUrl;
    }

    public int getProtocolVersion() {
        return protocolVersion;
    }

    public void setProtocolVersion(int protocolVersion) {
        this.protocolVersion = protocolVersion;
    }

    public int getPrivacySwitch() {
        return privacySwitch;
    }

    public void setPrivacySwitch(int privacySwitch) {
        this.privacySwitch = privacySwitch;
    }

    public int getUserAgreementSwitch() {
        return userAgreementSwitch;
    }

    public void setUserAgreementSwitch(int userAgreementSwitch) {
        this.userAgreementSwitch = userAgreementSwitch;
    }

    public int getPrivacyPopSwitch() {
        return privacyPopSwitch;
    }

    public void setPrivacyPopSwitch(int privacyPopSwitch) {
        this.privacyPopSwitch = privacyPopSwitch;
    }

    public int getUserPopSwitch() {
        return userPopSwitch;
    }

    public void setUserPopSwitch(int userPopSwitch) {
        this.userPopSwitch = userPopSwitch;
    }

    public int getReminderPopSwitch() {
        return reminderPopSwitch;
    }

    public void setReminderPopSwitch(int reminderPopSwitch) {
        this.reminderPopSwitch = reminderPopSwitch;
    }

    public int getUoPushSetting() {
        return uoPushSetting;
    }

    public void setUoPushSetting(int uoPushSetting) {
        this.uoPushSetting = uoPushSetting;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }
}
