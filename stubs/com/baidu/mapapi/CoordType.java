// Stand-in for Baidu Map SDK's com.baidu.mapapi.CoordType (see SDKInitializer).
package com.baidu.mapapi;

public enum CoordType {
    BD09LL
}
