package com.welmelor.app.smarthome.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.welmelor.backend.BackendServer;
import com.welmelor.common.entity.SessionCache;
import com.welmelor.common.entity.User;
import com.welmelor.common.okhttp.convert.JsonConvert;
import com.welmelor.testing.LatestToast;
import com.welmelor.testing.TestBackend;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;

import static com.welmelor.testing.TestBackend.await;

/** Test support for the uHome screens: the seed user signed in, the seed gateway's state. */
final class UHomeTesting {
    static {
        // The smart-home screens' LAN broadcast and relay go to this machine.
        System.setProperty(com.welmelor.app.smarthome.until.SmartConfigs.LAN_HOST, "127.0.0.1");
    }

    static final String HOST = "UH0001";
    /** The seed gateway's door lock (device 8). */
    static final String LOCK = "8";

    private UHomeTesting() {
    }

    /** A back-end stand-in with the seed user (13800000001) signed in. */
    static BackendServer signIn() throws IOException {
        BackendServer server = TestBackend.start();
        server.find("users", "account", "13800000001").addProperty("token", "t-uhome");
        // No infrared gateway saved on the phone (the stored list outlives a test).
        com.welmelor.common.util.DataManager.putEquipmentInfrared("");
        SessionCache.get().setUser(JsonConvert.fromJson(
                "{\"id\":1,\"account\":\"13800000001\",\"token\":\"t-uhome\"}", User.class));
        return server;
    }

    static JsonObject gateway(BackendServer server) {
        return server.find("uhomeGateways", "num", HOST);
    }

    static JsonObject device(BackendServer server, String id) {
        for (com.google.gson.JsonElement e : gateway(server).getAsJsonArray("devices")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) return e.getAsJsonObject();
        }
        throw new AssertionError("no device " + id);
    }

    static JsonObject lock(BackendServer server) {
        return gateway(server).getAsJsonObject("locks").getAsJsonObject(LOCK);
    }

    static JsonArray tempKeys(BackendServer server) {
        synchronized (server.state) {
            return lock(server).getAsJsonArray("tempKeys");
        }
    }

    static Intent intent(Class<?> screen, Bundle extras) {
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtras(extras);
    }

    static Bundle lockExtras() {
        Bundle bundle = new Bundle();
        bundle.putString("devId", HOST);
        bundle.putString("opId", LOCK);
        return bundle;
    }

    /** Picks a row of the PopListDialog on screen. */
    static void pick(int position) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView lv = dialog.findViewById(com.welmelor.app.R.id.lv_pop_list);
        lv.performItemClick(lv.getChildAt(position), position, position);
    }

    /** Text of the latest toast (the app's toasts carry their own view). */
    static String toast() {
        android.widget.Toast toast = org.robolectric.shadows.ShadowToast.getLatestToast();
        return toast == null ? null : LatestToast.text(toast.getView());
    }

    static void awaitRows(android.widget.AdapterView<?> lv, int count) {
        await(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == count);
    }
}
