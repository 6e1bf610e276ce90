package com.brirolor.areasdk.command.base;

import android.util.Log;

import com.brirolor.areasdk.connection.Connection;
import com.brirolor.areasdk.event.EventBus2;
import com.brirolor.areasdk.event.ResponseListener;
import com.brirolor.areasdk.packet.PacketFactory;
import com.brirolor.areasdk.sdk.callback.CommandCallBack;

/**
 * One request to an Android+ host and the wait for its reply. execute() checks the parameters,
 * sends buildRequest() and listens on EventBus2 until the subclass calls finish or the timeout
 * passes (onTimeout, which ends with -1). Results reach the callback on the main thread.
 */
public abstract class Command implements ResponseListener {
    protected static final String TAG = "AreaCommand";

    protected final Connection connection;
    /** 主机编号，只用于日志 */
    protected final String tag;
    /** message type of the request and of its reply */
    protected final int type;
    protected final long timeout;
    protected final PacketFactory packetFactory;
    protected CommandCallBack commandCallBack;
    private boolean finished;

    private final Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            onTimeout();
        }
    };

    public Command(Connection connection, String tag, int type, long timeout, CommandCallBack callBack) {
        this.connection = connection;
        this.tag = tag;
        this.type = type;
        this.timeout = timeout;
        this.commandCallBack = callBack;
        this.packetFactory = new PacketFactory(type);
    }

    public void execute() {
        if (!validateParams()) {
            return;
        }
        byte[] request = buildRequest();
        EventBus2.register(this);
        if (timeout > 0) {
            EventBus2.getHandler().postDelayed(timeoutTask, timeout);
        }
        connection.send(request);
    }

    /**
     * Reports a bad parameter to the callback and returns false; the default accepts everything.
     */
    protected boolean validateParams() {
        return true;
    }

    public abstract byte[] buildRequest();

    /**
     * Called by finish(0): hands the parsed result to the callback.
     */
    public abstract void notifySuccess();

    public void onTimeout() {
        Log.w(TAG, "host " + tag + ": no reply to type " + type);
        finish(-1);
    }

    protected void finish(int code) {
        finish(code, true);
    }

    /**
     * Reports code (0 success) to the callback. With done the command stops listening and later
     * replies are ignored; a listener that stays (done false) reports again on its next message.
     */
    protected void finish(int code, boolean done) {
        if (finished) {
            return;
        }
        if (done) {
            finished = true;
            EventBus2.unregister(this);
            EventBus2.getHandler().removeCallbacks(timeoutTask);
        }
        if (commandCallBack == null) {
            return;
        }
        if (code == 0) {
            notifySuccess();
        } else {
            commandCallBack.onFail(code, errorMessage(code));
        }
    }

    private static String errorMessage(int code) {
        switch (code) {
            case -1:
                return "主机无响应";
            case -2:
                return "主机拒绝请求";
            case -4:
                return "主机执行失败";
            case -5:
                return "已存在";
            case -6:
                return "设备无响应";
            case -7:
                return "设备不存在";
            case -17:
                return "数量超出范围";
            default:
                return "错误 " + code;
        }
    }
}
