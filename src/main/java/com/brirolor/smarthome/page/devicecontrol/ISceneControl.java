package com.brirolor.smarthome.page.devicecontrol;

public interface ISceneControl {
    /**
     * Runs the scene at the position of the scene list.
     */
    void controlScene(int position);
}
