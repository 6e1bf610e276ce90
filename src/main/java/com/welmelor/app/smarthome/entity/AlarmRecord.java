/*
 * Holds one alarm log entry read from a ksoap2 SoapObject, with public fields that the getters and
 * setters mirror. The SOAP constructor reads each named property and passes it through
 * validateValue to turn empty markers into null. It then trims the date-time text and copies the
 * nested picture-path list into an array. A decoded Bitmap can be attached separately; the SOAP
 * constructor does not fill it.
 */
package com.welmelor.app.smarthome.entity;

import android.graphics.Bitmap;

import java.io.Serializable;

import org.ksoap2.serialization.SoapObject;

public class AlarmRecord implements Serializable {
    private static final long serialVersionUID = -3583984688036618720L;
    /**
     * These fields are public and also have accessors, so both paths read and write the same
     * values.
     */
    public String logID;
    public String logHouseID;
    public String logDevID;
    public String logDevName;
    public String logRoomAddress;
    public String logDateTime;
    public String[] logPicturePath;

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap bitmap;

    public String logVideoPath;
    public String logMessage;
    public String logPhoneNo;

    public AlarmRecord() {

    }

    /**
     * A null response fails at once with a RuntimeException, before any property is read.
     */
    public AlarmRecord(SoapObject soapObj) throws Exception {
        if (null == soapObj) {
            throw new RuntimeException("SoapObj is null");
        }
        this.logID = validateValue(soapObj.getPropertyAsString("LogID"));
        this.logHouseID = validateValue(soapObj.getPropertyAsString("LogHouseID"));
        this.logDevID = validateValue(soapObj.getPropertyAsString("LogDevID"));
        this.logDevName = validateValue(soapObj.getPropertyAsString("LogDevName"));
        this.logRoomAddress = validateValue(soapObj.getPropertyAsString("LogRoomAddress"));
        this.logDateTime = validateValue(soapObj.getPropertyAsString("LogDateTime"));
        // The literal "Toaster" is replaced by a space, and then everything from the first dot
        // onward is dropped, so "ab.cd.ef" becomes "ab". Text without a dot keeps only the
        // replacement.
        if (logDateTime != null) {
            String dateTime = logDateTime.replace("Toaster", " ");
            if (dateTime.lastIndexOf(".") != -1) {
                logDateTime = dateTime.substring(0, dateTime.indexOf("."));
            }
        }
        // The picture list is a nested SoapObject read by index. With zero children,
        // logPicturePath stays null rather than becoming an empty array, so readers must check for
        // null.
        SoapObject sobj = (SoapObject) soapObj.getProperty("LogPicturePath");
        int count = sobj.getPropertyCount();
        if (count > 0) {
            this.logPicturePath = new String[count];
            for (int i = 0; i < count; i++) {
                this.logPicturePath[i] = sobj.getPropertyAsString(i);
            }
        }

        this.logVideoPath = validateValue(soapObj.getPropertyAsString("LogVideoPath"));
        this.logMessage = validateValue(soapObj.getPropertyAsString("LogMessage"));
        this.logPhoneNo = validateValue(soapObj.getPropertyAsString("LogPhoneNo"));
    }

    public String getLogID() {
        return logID;
    }

    public void setLogID(String logID) {
        this.logID = logID;
    }

    public String getLogHouseID() {
        return logHouseID;
    }

    public void setLogHouseID(String logHouseID) {
        this.logHouseID = logHouseID;
    }

    public String getLogDevID() {
        return logDevID;
    }

    public void setLogDevID(String logDevID) {
        this.logDevID = logDevID;
    }

    public String getLogDevName() {
        return logDevName;
    }

    public void setLogDevName(String logDevName) {
        this.logDevName = logDevName;
    }

    public String getLogRoomAddress() {
        return logRoomAddress;
    }

    public void setLogRoomAddress(String logRoomAddress) {
        this.logRoomAddress = logRoomAddress;
    }

    public String getLogDateTime() {
        return logDateTime;
    }

    public void setLogDateTime(String logDateTime) {
        this.logDateTime = logDateTime;
    }

    public String[] getLogPicturePath() {
        return logPicturePath;
    }

    public void setLogPicturePath(String[] logPicturePath) {
        this.logPicturePath = logPicturePath;
    }

    public String getLogVideoPath() {
        return logVideoPath;
    }

    public void setLogVideoPath(String logVideoPath) {
        this.logVideoPath = logVideoPath;
    }

    public String getLogMessage() {
        return logMessage;
    }

    public void setLogMessage(String logMessage) {
        this.logMessage = logMessage;
    }

    public String getLogPhoneNo() {
        return logPhoneNo;
    }

    public void setLogPhoneNo(String logPhoneNo) {
        this.logPhoneNo = logPhoneNo;
    }

    /**
     * Collapses null, the empty string and the literal "anyType{}" into null, so every absent text
     * field has a single form.
     */
    private String validateValue(String str) {
        if (str == null || "".equals(str) || "anyType{}".equals(str)) {
            return null;
        }
        return str;
    }
}
