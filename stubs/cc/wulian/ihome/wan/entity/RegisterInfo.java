// Stand-in for the Wulian gateway SDK's client registration record
// (cc.wulian.ihome.wan.entity.RegisterInfo): who the phone is when it logs in to a gateway.
package cc.wulian.ihome.wan.entity;

public class RegisterInfo {

    private String deviceId;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
}
