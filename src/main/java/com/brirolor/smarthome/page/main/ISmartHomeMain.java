package com.brirolor.smarthome.page.main;

public interface ISmartHomeMain {
    /**
     * Makes the host at the position of the host list the selected one.
     */
    void selectedMachine(int index);
}
