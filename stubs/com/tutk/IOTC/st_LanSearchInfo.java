// Stand-in for the TUTK IOTC camera SDK's LAN search result (com.tutk.IOTC.st_LanSearchInfo): one
// camera found by Camera.SearchLAN, its UID and IP address as bytes.
package com.tutk.IOTC;

public class st_LanSearchInfo {

    public byte[] UID;
    public byte[] IP;
}
