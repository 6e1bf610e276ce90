/*
 * Checks that the custom remote screen, opened for a gateway marked as off the LAN, gets a learned
 * key's name from the gateway simulator through the relay port and shows it on the matching key.
 * The test first stores key 126 named Mute on the simulator over UDP, then opens the screen and
 * waits for the label. The simulator is stopped in finally even if the wait fails.
 */
package com.welmelor.app.smarthome.activity;

import android.app.Application;
import android.content.Intent;

import com.welmelor.app.R;
import com.welmelor.app.smarthome.entity.Infrared;
import com.welmelor.app.smarthome.gateway.GatewaySimulator;
import com.welmelor.app.smarthome.udp.UDPProtocol;
import com.welmelor.app.smarthome.udp.UHomeServiceImpl;
import com.welmelor.app.smarthome.until.InfraredKeyEdit;
import com.welmelor.app.smarthome.until.SmartConfigs;
import com.welmelor.testing.TestBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * The custom remote screen reads its key names from the gateway stand-in through the relay, whose
 * 20-byte prefix the screen strips.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class InfraredCustom1ActivityTest {

	static {
		// A static block sets the LAN host property before any test in the class runs.
		System.setProperty(SmartConfigs.LAN_HOST, "127.0.0.1");
	}

	@Test
	public void keyNamesArriveThroughTheRelay() throws Exception {
		String id = "GW0002";
		GatewaySimulator gateway = new GatewaySimulator("127.0.0.1", SmartConfigs.port, GatewaySimulator.RELAY_PORT, id,
				"Hall", SmartConfigs.password);
		gateway.start();
		try {
			// learned keys already known, so the screen asks only for the names
			SmartConfigs.keyState.clear();
			SmartConfigs.keyState.add(126);
			// A service instance is installed before the send and released after the screen is
			// destroyed.
			SmartConfigs.mUHomeServiceImpl = new UHomeServiceImpl(0);
			UHomeServiceImpl.sendUDPData("127.0.0.1", SmartConfigs.port,
					new UDPProtocol().setInfrared(SmartConfigs.password, 2, 126, "Mute", 5, id, 0));
			// A fixed pause gives the simulator time to store the key before the screen asks for
			// it.
			Thread.sleep(300);

			Infrared infrared = new Infrared();
			infrared.setGatewayID(id);
			infrared.setGatewayIP("127.0.0.1");
			// With isLan false the screen reaches the gateway through the relay.
			infrared.setLan(false);
			ActivityController<InfraredCustom1Activity> controller =
					Robolectric.buildActivity(InfraredCustom1Activity.class, new Intent().putExtra("infrared", infrared)).setup();
			// Key view tnfraredKeyEdit13 is the one expected to show the name stored for key 126.
			final InfraredKeyEdit key = controller.get().findViewById(R.id.tnfraredKeyEdit13);
			TestBackend.await(() -> "Mute".equals(key.button.getText().toString()));
			controller.pause().stop().destroy();
			SmartConfigs.mUHomeServiceImpl.release();
		} finally {
			gateway.stop();
		}
	}
}
