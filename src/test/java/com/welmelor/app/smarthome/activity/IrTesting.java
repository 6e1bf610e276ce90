package com.welmelor.app.smarthome.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import com.welmelor.app.smarthome.entity.Infrared;
import com.welmelor.app.smarthome.gateway.GatewaySimulator;
import com.welmelor.app.smarthome.udp.UDPProtocol;
import com.welmelor.app.smarthome.udp.UHomeServiceImpl;
import com.welmelor.app.smarthome.until.SmartConfigs;
import com.welmelor.testing.Screens;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Arrays;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test support for the IR gateway screens: the gateway stand-in on this machine at a port other than
 * the 7800 that screens bind (settings smarthome.lan.host/port, also put into SmartConfigs in case an
 * earlier test loaded it), a fresh endpoint for the replies, and the shared caches emptied.
 */
final class IrTesting {
    static final String HOST = "127.0.0.1";
    static final int PORT = 17800;
    static final String ID = "IR0001";

    private static UHomeServiceImpl endpoint;

    private IrTesting() {
    }

    static GatewaySimulator start() throws IOException {
        System.setProperty(SmartConfigs.LAN_HOST, HOST);
        System.setProperty(SmartConfigs.LAN_PORT, String.valueOf(PORT));
        SmartConfigs.port = PORT;
        SmartConfigs.ddnsIp = HOST;
        SmartConfigs.keyState.clear();
        SmartConfigs.scenes.clear();
        SmartConfigs.mDevInfos.clear();
        GatewaySimulator gateway = new GatewaySimulator(HOST, PORT, GatewaySimulator.RELAY_PORT, ID, "Hall IR",
                SmartConfigs.password);
        gateway.start();
        endpoint = new UHomeServiceImpl(0);
        SmartConfigs.mUHomeServiceImpl = endpoint;
        return gateway;
    }

    /** Starts a screen; stop() closes it, so it no longer takes the gateway's replies */
    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Screens.open(screen, intent).get();
    }

    static void stop(GatewaySimulator gateway) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            dialog.dismiss();
        }
        Screens.closeAll();
        if (SmartConfigs.mIRHostManager != null) {
            EventBus.getDefault().unregister(SmartConfigs.mIRHostManager);
            SmartConfigs.mIRHostManager = null;
        }
        endpoint.release();
        SmartConfigs.mUHomeServiceImpl.release();
        gateway.stop();
        // EventBus hands main-thread events on through one message at a time; one left queued when the
        // test's main looper is reset would hold back every later event, so the queue is run empty
        try {
            Thread.sleep(50);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The phone on the Wi-Fi network "HomeWiFi", as provisioning needs */
    static void onWifi() {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(
                ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setSSID("HomeWiFi");
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
    }

    /** The stand-in as found on the LAN (lan true) or reached through the relay */
    static Intent intent(Class<?> screen, boolean lan) {
        Infrared infrared = new Infrared();
        infrared.setGatewayID(ID);
        infrared.setGatewayIP(HOST);
        infrared.setGatewayName("Hall IR");
        infrared.setLan(lan);
        Bundle bundle = new Bundle();
        bundle.putSerializable("infrared", infrared);
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtras(bundle);
    }

    /** Sends a request to the stand-in from a socket of the test's own and returns the reply */
    static byte[] ask(byte[] request) throws IOException {
        try (DatagramSocket socket = new DatagramSocket()) {
            socket.setSoTimeout(5000);
            socket.send(new DatagramPacket(request, request.length, InetAddress.getByName(HOST), PORT));
            DatagramPacket reply = new DatagramPacket(new byte[4096], 4096);
            socket.receive(reply);
            return Arrays.copyOf(reply.getData(), reply.getLength());
        }
    }

    /** A peripheral paired with the stand-in; returns its device ID */
    static int pair(GatewaySimulator gateway, int code, String name) throws IOException {
        ask(new UDPProtocol().deviceSettings(SmartConfigs.password, 0, "", 0, ID, 0, 0, 0));
        return gateway.pair(1, code, name);
    }

    /** Types into the latest dialog's field and presses its confirm button */
    static void confirm(int field, String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (field != 0) {
            ((TextView) dialog.findViewById(field)).setText(text);
        }
        dialog.findViewById(com.welmelor.app.R.id.btnConfirm).performClick();
    }
}
