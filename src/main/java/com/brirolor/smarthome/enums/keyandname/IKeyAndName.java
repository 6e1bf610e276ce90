package com.brirolor.smarthome.enums.keyandname;

/**
 * A key of a remote or function device: the code sent to the device and its name.
 */
public interface IKeyAndName {
    String getName();

    int getKey();

    int ordinal();
}
