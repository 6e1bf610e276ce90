/*
 * Runs the LocalShowVideo screen in Robolectric with a local DatagramSocket playing the terminal,
 * and checks that the screen asks for UDPService, which the test then creates by hand because
 * Robolectric only records started services. It reads the call packet the screen sends, checks its
 * type, command and password fields, and answers with a busy reply to see the screen show a toast
 * and finish.
 */
package com.welmelor.app.smarthome.activity;

import android.app.Application;
import android.content.Intent;

import com.welmelor.app.R;
import com.welmelor.app.smarthome.entity.EquipmentInfo;
import com.welmelor.app.smarthome.udp.UDPProtocol;
import com.welmelor.app.smarthome.udp.UDPService;
import com.welmelor.app.smarthome.udp.enums.PackType;
import com.welmelor.app.smarthome.udp.until.ByteConvert;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.nio.ByteBuffer;

import static com.welmelor.testing.TestBackend.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The LAN intercom service: the video screen starts it, and its UDP endpoint carries the video
 * request to the terminal and the terminal's answer back to the screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UDPServiceTest {

    @Test
    public void videoScreenStartsTheServiceWhoseEndpointCarriesTheRequest() throws Exception {
        // Port 0 lets the system pick a free port; that address and port go into the EquipmentInfo
        // the screen gets as its equipInfo extra.
        try (DatagramSocket terminal = new DatagramSocket(0, InetAddress.getByName("127.0.0.1"))) {
            EquipmentInfo equ = new EquipmentInfo();
            equ.setIp("127.0.0.1");
            equ.setPort(terminal.getLocalPort());
            equ.setPwd("4321");
            Application app = RuntimeEnvironment.getApplication();
            LocalShowVideo a = Robolectric.buildActivity(LocalShowVideo.class,
                    new Intent(app, LocalShowVideo.class).putExtra("equipInfo", equ)).setup().get();
            Intent started = shadowOf(app).getNextStartedService();
            assertEquals(UDPService.class.getName(), started.getComponent().getClassName());
            // Runs the service's create and start path (flags 0, startId 1) so its UDP endpoint
            // opens.
            Robolectric.buildService(UDPService.class, started).create().startCommand(0, 1);

            // the endpoint opens on the service's pool: the request goes out once it runs
            DatagramPacket request = new DatagramPacket(new byte[256], 256);
            terminal.setSoTimeout(300);
            // Calls surfaceCreated again on each 300 ms timeout, since calls made before the
            // endpoint opens on the pool may send nothing; i runs 0 to 10, so the eleventh timeout
            // is rethrown and fails the test.
            for (int i = 0; ; i++) {
                a.surfaceCreated(null);
                try {
                    terminal.receive(request);
                    break;
                } catch (SocketTimeoutException e) {
                    if (i == 10) throw e;
                }
            }
            byte[] data = request.getData();
            // The packet is read as 4-byte ints at offsets 8 and 12, with the password as 4 GBK
            // bytes from offset 16.
            assertEquals(PackType.TP_CALL.getValue(), ByteConvert.getInt(data, 8));
            assertEquals(UDPProtocol.CALL_VIDEO, ByteConvert.getInt(data, 12));
            assertEquals("4321", new String(data, 16, 4, "GBK"));

            // the terminal is busy (259): the screen says so and closes
            byte[] busy = ByteBuffer.allocate(16).order(java.nio.ByteOrder.LITTLE_ENDIAN)
                    .putInt(16).putInt(0).putInt(PackType.TP_CALL.getValue()).putInt(259).array();
            // Sent back to the request's source address, the endpoint the service opened.
            terminal.send(new DatagramPacket(busy, busy.length, request.getSocketAddress()));
            // The reply is handled away from the test thread, so both the toast and the finish are
            // polled.
            await(() -> a.isFinishing() && a.getString(R.string.zhong_kong_ji_zheng_mang).equals(UHomeTesting.toast()));
        }
    }
}
