/*
 * Holds three order counts, waitBuy, running and waitOstar, as ints that read 0 until set. No
 * total is derived and no value is checked, so negatives are kept as given.
 */
package com.welmelor.app.entity;

public class OrderCount {
    private int waitBuy;

    private int running;

    private int waitOstar;

    public int getWaitBuy() {
        return waitBuy;
    }

    public void setWaitBuy(int waitBuy) {
        this.waitBuy = waitBuy;
    }

    public int getRunning() {
        return running;
    }

    public void setRunning(int running) {
        this.running = running;
    }

    public int getWaitOstar() {
        return waitOstar;
    }

    public void setWaitOstar(int waitOstar) {
        this.waitOstar = waitOstar;
    }
}
