/*
 * Gives the pages one enum of infrared codes by copying values from InfraredAirKey and
 * InfraredDvdKey, so a code changed there changes here too. It covers the air conditioner's off,
 * wind, A and B keys and every DVD key, but none of the temperature keys.
 */
package com.brirolor.smarthome.enums;

/**
 * Key codes the infrared air-conditioner and music pages send, the same as in InfraredAirKey and
 * InfraredDvdKey.
 */
public enum InfraredKey {
    /**
     * Each getKey call here runs while this enum initialises, which makes the source enum
     * initialise first. Neither source refers back to InfraredKey, so there is no cycle.
     */
    AIR_CLOSE(InfraredAirKey.CLOSE.getKey()),
    AIR_WIND_SPEED(InfraredAirKey.WIND_SPEED.getKey()),
    AIR_WIND_SWEPT(InfraredAirKey.WIND_SWEPT.getKey()),
    AIR_A(InfraredAirKey.A.getKey()),
    AIR_B(InfraredAirKey.B.getKey()),
    DVD_ON_OFF(InfraredDvdKey.ON_OFF.getKey()),
    DVD_MUTE(InfraredDvdKey.MUTE.getKey()),
    DVD_PLAY(InfraredDvdKey.PLAY.getKey()),
    DVD_PAUSE(InfraredDvdKey.PAUSE.getKey()),
    DVD_STOP(InfraredDvdKey.STOP.getKey()),
    DVD_PREVIOUS_SONG(InfraredDvdKey.PREVIOUS_SONG.getKey()),
    DVD_NEXT_SONG(InfraredDvdKey.NEXT_SONG.getKey()),
    DVD_REWIND(InfraredDvdKey.REWIND.getKey()),
    DVD_FAST_FORWARD(InfraredDvdKey.FAST_FORWARD.getKey()),
    DVD_VOL_ADD(InfraredDvdKey.VOL_ADD.getKey()),
    DVD_VOL_SUBTRACT(InfraredDvdKey.VOL_SUBTRACT.getKey()),
    DVD_UP(InfraredDvdKey.UP.getKey()),
    DVD_DOWM(InfraredDvdKey.DOWM.getKey()),
    DVD_LEFT(InfraredDvdKey.LEFT.getKey()),
    DVD_RIGHT(InfraredDvdKey.RIGHT.getKey()),
    DVD_CONFIRM(InfraredDvdKey.CONFIRM.getKey()),
    DVD_BACK(InfraredDvdKey.BACK.getKey()),
    DVD_CHANNEL(InfraredDvdKey.CHANNEL.getKey()),
    DVD_WAREHOUSE(InfraredDvdKey.WAREHOUSE.getKey()),
    DVD_A(InfraredDvdKey.A.getKey()),
    DVD_B(InfraredDvdKey.B.getKey()),
    DVD_C(InfraredDvdKey.C.getKey()),
    DVD_D(InfraredDvdKey.D.getKey());

    /**
     * Holds the same number as the source constant; for example DVD_PLAY is 93 and AIR_CLOSE is 1.
     */
    private final int key;

    InfraredKey(int key) {
        this.key = key;
    }

    public int getKey() {
        return key;
    }
}
