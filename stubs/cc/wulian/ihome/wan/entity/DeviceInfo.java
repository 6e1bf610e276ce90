// Stand-in for the Wulian gateway SDK's device record (cc.wulian.ihome.wan.entity.DeviceInfo):
// one device of a gateway as reported to the app. devEPInfo is the endpoint the report is about;
// deviceEPInfoMap holds every endpoint of the device by its ep. Plain fields, so the app can pass
// it through JSON.
package cc.wulian.ihome.wan.entity;

import java.util.LinkedHashMap;
import java.util.Map;

public class DeviceInfo {

    private String gwID;
    private String devID;
    private String type;
    private String category;
    private String name;
    private String roomID;
    private String isOnline;
    private String epData;
    private String interval;
    private DeviceEPInfo devEPInfo;
    private Map<String, DeviceEPInfo> deviceEPInfoMap = new LinkedHashMap<>();

    public String getGwID() {
        return gwID;
    }

    public void setGwID(String gwID) {
        this.gwID = gwID;
    }

    public String getDevID() {
        return devID;
    }

    public void setDevID(String devID) {
        this.devID = devID;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCategory() {
        return category;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRoomID() {
        return roomID;
    }

    public void setRoomID(String roomID) {
        this.roomID = roomID;
    }

    public String getIsOnline() {
        return isOnline;
    }

    public void setIsOnline(String isOnline) {
        this.isOnline = isOnline;
    }

    public String getEpData() {
        return epData;
    }

    public String getInterval() {
        return interval;
    }

    public DeviceEPInfo getDevEPInfo() {
        return devEPInfo;
    }

    /** Also sets the device-level epData to the endpoint's data. */
    public void setDevEPInfo(DeviceEPInfo devEPInfo) {
        this.devEPInfo = devEPInfo;
        this.epData = devEPInfo == null ? null : devEPInfo.getEpData();
    }

    public Map<String, DeviceEPInfo> getDeviceEPInfoMap() {
        return deviceEPInfoMap;
    }
}
