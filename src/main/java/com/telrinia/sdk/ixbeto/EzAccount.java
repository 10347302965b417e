/*
 * Holds the data for one account: serial number, service name and GID, suite string, creation
 * time, UID and token device bytes. It moves this data through Android Parcels. The Parcel
 * constructor must read values in exactly the order writeToParcel writes them, including the token
 * length that comes before the bytes. Accounts sort by creation time. Event-based mode is worked
 * out each time from the algorithm that ConfigParser reads out of the suite string.
 */
package com.telrinia.sdk.ixbeto;

import android.os.Parcel;
import android.os.Parcelable;

import com.tokenlib.core.engine.otp.config.ConfigParser;
import com.tokenlib.core.engine.otp.errors.OtpParseException;

import java.io.Serializable;

public class EzAccount implements Parcelable, Serializable, Comparable<EzAccount> {
    private static final String infoSdkVersion = "1.5.9.12";

    public static final Creator<EzAccount> CREATOR = new Creator<EzAccount>() {
        public EzAccount createFromParcel(Parcel in) {
            return new EzAccount(in);
        }

        public EzAccount[] newArray(int size) {
            return new EzAccount[size];
        }
    };

    private String sdkVersion;
    private String accountSerialNumber;
    private String serviceName;
    private String serviceGID;
    private String suiteString;
    private long timeCreated;
    private byte[] accountTokenDevice;
    private boolean eventBased = false;
    private int tokenLength;

    private String uid;

    /**
     * The length int read just before the bytes sizes the array that readByteArray then fills, so
     * the two must stay adjacent in both methods.
     */
    EzAccount(Parcel in) {

        sdkVersion = in.readString();
        serviceName = in.readString();
        serviceGID = in.readString();
        accountSerialNumber = in.readString();
        uid = in.readString();
        suiteString = in.readString();
        timeCreated = in.readLong();
        // The flag travels as text; "true" in any letter case gives true, and any other string
        // gives false.
        eventBased = Boolean.valueOf(in.readString());
        tokenLength = in.readInt();
        accountTokenDevice = new byte[tokenLength];
        in.readByteArray(accountTokenDevice);
    }

    protected EzAccount(String accountSn) {

        this.accountSerialNumber = accountSn;
        this.timeCreated = System.currentTimeMillis();
        this.sdkVersion = infoSdkVersion;
        suiteString = null;
        uid = null;
        serviceName = null;
        serviceGID = null;
        // -1 means no token bytes have been set yet; setAccountTokenDevice replaces it with the
        // array length.
        tokenLength = -1;
        accountTokenDevice = null;
        eventBased = false;
    }


    protected void setTimeCreated(long timeCreated) {
        this.timeCreated = timeCreated;
    }

    protected void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    protected void setServiceGID(String gid) {
        this.serviceGID = gid;
    }

    protected void setAccountTokenDevice(byte[] tokenDevice) {
        this.accountTokenDevice = tokenDevice;
        // Keeps tokenLength equal to the array length; a null argument throws a
        // NullPointerException here.
        this.tokenLength = tokenDevice.length;
    }

    protected void setSuiteString(String suiteString) {
        this.suiteString = suiteString;
    }

    protected String getSuiteString() {
        return suiteString;
    }

    public String getServiceName() {
        return this.serviceName;
    }

    public String getServiceGID() {
        return this.serviceGID;
    }

    public String getAccountSerialNumber() {
        return this.accountSerialNumber;
    }

    protected byte[] getAccountTokenDevice() {
        return this.accountTokenDevice;
    }

    public String getUID() {
        return this.uid;
    }

    protected void setUID(String uID) {
        this.uid = uID;
    }

    /**
     * Checks if this account operates on event-based mode
     *
     * @return true if it is event-based, else false
     */
    public boolean isEventBased() {

        // A null or empty suite returns false without updating the eventBased field.
        if (suiteString == null || suiteString.length() == 0)
            return false;

        // Reset first, so a true from an earlier call does not survive a parse failure.
        eventBased = false;

        try {
            String type = ConfigParser.parseAlgorithm(suiteString);
            // Only an algorithm named exactly "HOTP" counts as event-based; any other name, or a
            // parse exception, leaves false.
            if (type.equals("HOTP")) {
                eventBased = true;
            }
        } catch (OtpParseException e) {

            e.printStackTrace();
        }

        return eventBased;
    }

    public int compareTo(EzAccount another) {
        // Sorts ascending by timeCreated and returns only -1, 0 or 1; for example, 100 against 200
        // gives -1.
        return timeCreated == another.timeCreated ?
                0 : timeCreated > another.timeCreated ?
                1 : -1;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {

        // Writes the class constant rather than the sdkVersion field, so the restored account
        // carries this class's version string.
        dest.writeString(infoSdkVersion);
        dest.writeString(serviceName);
        dest.writeString(serviceGID);
        dest.writeString(accountSerialNumber);
        dest.writeString(uid);
        dest.writeString(suiteString);
        dest.writeLong(timeCreated);
        dest.writeString(String.valueOf(eventBased));
        // The length comes from the array itself, not from tokenLength; the Parcel constructor
        // reads it back to size its buffer.
        dest.writeInt(accountTokenDevice.length);
        dest.writeByteArray(accountTokenDevice);
    }
}
