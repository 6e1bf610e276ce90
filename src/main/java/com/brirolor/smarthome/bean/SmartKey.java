package com.brirolor.smarthome.bean;

/**
 * A key of an infrared remote and whether it has been learned.
 */
public class SmartKey {
    private int key;
    private boolean learned;

    public int getKey() {
        return key;
    }

    public boolean isLearned() {
        return learned;
    }
}
