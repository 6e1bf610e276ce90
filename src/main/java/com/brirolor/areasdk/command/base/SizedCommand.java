package com.brirolor.areasdk.command.base;

import com.brirolor.areasdk.connection.Connection;
import com.brirolor.areasdk.sdk.callback.CommandCallBack;
import com.brirolor.areasdk.util.Charsets;

import java.nio.charset.Charset;

/**
 * A command that sends a fixed-length name field: names must be 1 to maxNameLength bytes in the
 * packet's encoding. The field is 16 bytes unless getPayloadLength says otherwise.
 */
public abstract class SizedCommand extends Command {
    protected final int maxNameLength;

    public SizedCommand(Connection connection, String tag, int type, long timeout, CommandCallBack callBack) {
        super(connection, tag, type, timeout, callBack);
        maxNameLength = getPayloadLength();
    }

    protected int getPayloadLength() {
        return 16;
    }

    protected boolean isValidName(String encoding, String name) {
        if (name == null) {
            return false;
        }
        int length = name.getBytes(Charset.forName(Charsets.charsetFor(encoding))).length;
        return length > 0 && length <= maxNameLength;
    }
}
