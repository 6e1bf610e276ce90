// Stand-in for the Wulian gateway SDK's device endpoint record
// (cc.wulian.ihome.wan.entity.DeviceEPInfo): one endpoint ("14", "15", ...) of a device and the
// data it last reported. Plain fields, so the app can pass it through JSON.
package cc.wulian.ihome.wan.entity;

public class DeviceEPInfo {

    private String ep;
    private String epType;
    private String epName;
    private String epData;
    private String epStatus;
    private String epMsg;
    private String time;
    private String interval;

    public DeviceEPInfo() {
    }

    private DeviceEPInfo(DeviceEPInfo o) {
        ep = o.ep;
        epType = o.epType;
        epName = o.epName;
        epData = o.epData;
        epStatus = o.epStatus;
        epMsg = o.epMsg;
        time = o.time;
        interval = o.interval;
    }

    public DeviceEPInfo copy() {
        return new DeviceEPInfo(this);
    }

    public String getEp() {
        return ep;
    }

    public void setEp(String ep) {
        this.ep = ep;
    }

    public String getEpType() {
        return epType;
    }

    public void setEpType(String epType) {
        this.epType = epType;
    }

    public String getEpName() {
        return epName;
    }

    public String getEpData() {
        return epData;
    }

    public void setEpData(String epData) {
        this.epData = epData;
    }

    public String getEpStatus() {
        return epStatus;
    }

    public String getEpMsg() {
        return epMsg;
    }

    public void setEpMsg(String epMsg) {
        this.epMsg = epMsg;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getInterval() {
        return interval;
    }
}
