package com.brirolor.smarthome.bean;

import java.util.List;

/**
 * Energy of a metered socket per day (of this month) or per month (of this year).
 */
public class SocketTotalElectric {
    private List<SocketTotalElectricSub> list;

    public List<SocketTotalElectricSub> getList() {
        return list;
    }

    public void setList(List<SocketTotalElectricSub> list) {
        this.list = list;
    }
}
