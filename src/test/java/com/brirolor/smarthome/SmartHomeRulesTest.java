/*
 * Checks the rules the smart-home screens depend on: parsing of the JSON reply envelopes, failure
 * codes reaching the callbacks, dropping a request tied to a destroyed page, and the metered
 * socket's month figures. Every test starts with a fresh TestBackend and the app lifecycle set up
 * for one account. The request tests share the results list, filled through record() and by an
 * inline callback. The socket test works out its expected values from the backend's own day rows
 * and the current date, then compares them with what the fragments display.
 */
package com.brirolor.smarthome;

import android.app.Application;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.brirolor.code.http.RestClient;
import com.brirolor.global.bean.result.MQTTResultData;
import com.brirolor.global.bean.result.ResultData;
import com.brirolor.global.bean.result.ResultList;
import com.brirolor.global.resultcallback.MQTTResultDataCallBack;
import com.brirolor.global.resultcallback.ResultDataCallBack;
import com.brirolor.global.util.JsonUtil;
import com.brirolor.smarthome.base.SmartAppLifecyclesImpl;
import com.brirolor.smarthome.bean.ControlDevice;
import com.brirolor.smarthome.bean.ControlDeviceBean;
import com.brirolor.smarthome.bean.SmartKey;
import com.brirolor.smarthome.page.devicecontrol.controldetail.calculatedsocket.SocketControlDetailFragment;
import com.brirolor.smarthome.page.devicecontrol.controldetail.calculatedsocket.SocketElectricDetailFragment;
import com.brirolor.util.ControllingMachineHolder;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.DataSet;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.welmelor.backend.BackendServer;
import com.welmelor.common.entity.Equipment;
import com.welmelor.common.entity.SessionCache;
import com.welmelor.testing.Screens;
import com.welmelor.testing.TestBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Rules the smart-home jobs rest on: the reply envelopes and how the callbacks read them, the
 * request's end with its page, and the metered socket's day and month figures.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SmartHomeRulesTest {
    private BackendServer server;
    /**
     * One entry for each callback: "ok" plus the data on success, or the failure code alone.
     */
    private final List<String> results = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = TestBackend.start();
        new SmartAppLifecyclesImpl().onCreate(RuntimeEnvironment.getApplication());
        SessionCache.get().setAccount("13800000001");
    }

    @After
    public void tearDown() {
        Screens.closeAll();
    }

    @Test
    public void jsonUtil_readsTheEnvelopes() {
        // A full envelope with token and idnName; its data object is mapped to ControlDeviceBean,
        // rooms included.
        ResultData<ControlDeviceBean> full = JsonUtil.toResultData("{\"resultCode\":\"0\",\"msg\":\"ok\",\"token\":\"t\","
                + "\"idnName\":\"n\",\"data\":{\"rooms\":[{\"id\":\"1\",\"name\":\"R\"}],\"devices\":[]}}", ControlDeviceBean.class);
        assertEquals("0", full.getResultCode());
        assertEquals("t", full.getToken());
        assertEquals("R", full.getData().getRooms().get(0).getName());
        // without token or idnName the data is read all the same
        assertEquals("x", JsonUtil.toResultData("{\"resultCode\":\"0\",\"msg\":\"ok\",\"data\":\"x\"}", String.class).getData());
        // A failed reply keeps its code and message, and data stays null because the envelope has
        // none.
        ResultData<String> failed = JsonUtil.toResultData("{\"resultCode\":\"1\",\"msg\":\"no\"}", String.class);
        assertEquals("1", failed.getResultCode());
        assertEquals("no", failed.getMsg());
        assertNull(failed.getData());
        // Text that is not JSON gives null rather than an exception.
        assertNull(JsonUtil.toResultData("<html>", String.class));
        // List envelopes map each element of the data array to the requested type.
        ResultList<SmartKey> keys = JsonUtil.toResultList("{\"resultCode\":\"0\",\"msg\":\"\","
                + "\"data\":[{\"key\":34,\"learned\":true},{\"key\":35,\"learned\":false}]}", SmartKey.class);
        assertEquals(2, keys.getData().size());
        assertTrue(keys.getData().get(0).isLearned());
        // The IoT envelope carries a numeric code field instead of resultCode.
        MQTTResultData<Boolean> iot = JsonUtil.toMQTTResultData("{\"code\":0,\"msg\":\"success\",\"data\":true}", Boolean.class);
        assertEquals(0, iot.getCode());
        assertTrue(iot.getData());
    }

    private ResultDataCallBack<String> record() {
        // String.class is passed in so that the callback can parse the data to that type.
        return new ResultDataCallBack<String>(String.class) {
            @Override
            public void onSuccess(String data) {
                results.add("ok " + data);
            }

            @Override
            public void onFail(String code, String msg) {
                results.add(code);
            }
        };
    }

    @Test
    public void callbacks_codesOfFailures() {
        // a reply with another resultCode, an unknown path (HTTP 404), an IoT call without its header
        RestClient.builder().url("/api/app/ctrl/StartScene").param("account", "13800000001").param("devId", "H001")
                .param("sceneId", "9").callback(record()).build().post();
        // Each wait lets the previous reply land first, so the entries come out in request order.
        TestBackend.await(() -> results.size() == 1);
        RestClient.builder().url("/api/app/ctrl/NoSuchCall").callback(record()).build().post();
        TestBackend.await(() -> results.size() == 2);
        RestClient.builder().url("https://iot.example/v1/CtrlMachine/SetZTEAir?num=H001").param("zteAir", 20).param("id", "7")
                .callback(new MQTTResultDataCallBack<Boolean>(Boolean.class) {
                    @Override
                    public void onSuccess(Boolean data) {
                        results.add("ok");
                    }

                    @Override
                    public void onFail(String code, String msg) {
                        results.add(code);
                    }
                }).build().post();
        TestBackend.await(() -> results.size() == 3);
        // 1 is the backend's resultCode, 404 is the HTTP status for the unknown path, and 401 is
        // the IoT call's status without its header.
        assertEquals("[1, 404, 401]", results.toString());
    }

    @Test
    public void request_endsWithItsPage() {
        ActivityController<AppCompatActivity> c = Robolectric.buildActivity(AppCompatActivity.class).setup();
        Fragment page = new Fragment();
        c.get().getSupportFragmentManager().beginTransaction().add(page, "page").commitNow();
        // This request is bound to the page, so destroying the activity (and the page with it)
        // must cancel it before any reply is handled.
        RestClient.builder().exitPageAutoCancel(page).url("/api/app/ctrl/GetSceneList")
                .param("account", "13800000001").param("devId", "H001").callback(record()).build().post();
        c.destroy();
        // An unbound second request proves replies do arrive; only its entry should appear.
        RestClient.builder().url("/api/app/ctrl/GetSceneList").param("account", "13800000001").param("devId", "H001")
                .callback(record()).build().post();
        TestBackend.await(() -> !results.isEmpty());
        // A further 300 ms of wall-clock time gives a late reply to the cancelled request time to
        // show up if it was not dropped.
        long until = System.currentTimeMillis() + 300;
        TestBackend.await(() -> System.currentTimeMillis() > until);
        assertEquals(1, results.size());
    }

    @Test
    public void socket_dayAndMonthFigures() {
        Equipment h001 = BackendServer.GSON.fromJson(server.find("uhomeHosts", "device_num", "H001"), Equipment.class);
        // H001 is made the controlling machine before the socket fragments are created.
        ControllingMachineHolder.getInstance().setEquipment(h001);
        JsonObject socketRow = null;
        for (com.google.gson.JsonElement e : server.table("smartDevices")) {
            // The last smartDevices row that has a days array supplies the daily figures.
            if (e.getAsJsonObject().has("days")) socketRow = e.getAsJsonObject();
        }
        JsonArray days = socketRow.getAsJsonArray("days");
        ControlDevice socket = new ControlDevice();
        socket.setId("10");
        socket.setType(47);
        socket.setName("Metered socket");

        Calendar now = Calendar.getInstance();
        int today = now.get(Calendar.DAY_OF_MONTH);
        float month = 0;
        // The last entry counts as today, so the month's total is the last DAY_OF_MONTH entries;
        // with 40 entries on the 5th that is indices 35 to 39.
        for (int i = days.size() - today; i < days.size(); i++) month += days.get(i).getAsFloat();
        Set<Integer> monthsThisYear = new HashSet<>();
        // Steps back one day for each entry and collects the distinct months that fall in the
        // current year. For example, 40 days counted back from the 5th of February cover January
        // and February, giving 2. From the 10th of January they stay in January, giving 1.
        for (int back = 0; back < days.size(); back++) {
            Calendar d = (Calendar) now.clone();
            d.add(Calendar.DAY_OF_MONTH, -back);
            if (d.get(Calendar.YEAR) == now.get(Calendar.YEAR)) monthsThisYear.add(d.get(Calendar.MONTH));
        }

        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        SocketControlDetailFragment detail = SocketControlDetailFragment.newInstance(socket);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, detail).commitNow();
        TextView monthText = detail.findView(R.id.tv_monthElectric);
        // Rounds to two decimals as shown: 12.345 becomes 1234.5, rounds to 1235, and is shown as
        // 12.35; a whole total such as 12 shows as "12.0".
        final float expected = Math.round(month * 100) / 100f;
        TestBackend.await(() -> String.valueOf(expected).equals(monthText.getText().toString()));

        // Opened in month mode, the page must show the month chart and hide the day chart.
        SocketElectricDetailFragment charts = SocketElectricDetailFragment.newInstance(socket, SocketElectricDetailFragment.TIME_TYPE_MONTH);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, charts).commitNow();
        BarChart byMonth = charts.findView(R.id.barChartMonth);
        BarChart byDay = charts.findView(R.id.barChartDay);
        TestBackend.await(() -> byMonth.getData() != null);
        assertEquals(View.VISIBLE, byMonth.getVisibility());
        assertEquals(View.GONE, byDay.getVisibility());
        // The month chart has one bar per month counted above, and the day chart has one bar per
        // day so far this month.
        assertEquals(monthsThisYear.size(), ((DataSet<?>) byMonth.getData().getDataSets().get(0)).getValues().size());
        assertEquals(today, ((DataSet<?>) byDay.getData().getDataSets().get(0)).getValues().size());
    }
}
