package com.brirolor.smarthome.page.devicecontrol;

/**
 * What a row of the device list asks its page to do.
 */
public interface IDeviceControl {
    /**
     * Sets the device at the position to the status (on/off or a percentage).
     */
    void controlDevice(int position, int status);

    /**
     * Opens the detail page (remote, air unit, socket...) of the device at the position.
     */
    void toDetailControl(int position);
}
