/*
 * Drives two app instances through Bluetooth play on Robolectric's shadowed adapter, and checks
 * the message shown when Bluetooth is off. Each test enables or disables the adapter first. In the
 * game test the host listens and the guest picks the bonded host device. Once both sockets exist,
 * the test links them with two copying threads, one per direction, before play starts.
 */
package com.game.good.spiteandmalice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.preference.PreferenceManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBluetoothDevice;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;

/**
 * Bluetooth play on Robolectric's shadowed adapter and sockets; the test carries the bytes
 * between the two sockets as the radio would.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-port-xxhdpi")
public class BluetoothGameTest {

	BluetoothAdapter adapter;

	@After
	public void closeApps() {
		GameDriver.closeAll();
	}

	@Before
	public void setUp() {
		// Each test starts with fixed opponent, deal and animation settings, and with the connect
		// and advertise permissions granted so no permission prompt appears.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("opponent", "2").putString("card_deal", "3").putString("animation", "60").commit();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_ADVERTISE);
		adapter = BluetoothAdapter.getDefaultAdapter();
	}

	/**
	 * Copies bytes on its own thread until read returns 0 or less or throws. Each chunk is flushed
	 * at once so the peer sees it without waiting for more.
	 */
	static void carry(InputStream from, OutputStream to) {
		new Thread(() -> {
			byte[] buffer = new byte[1024];
			try {
				int count;
				while ((count = from.read(buffer)) > 0) {
					to.write(buffer, 0, count);
					to.flush();
				}
			} catch (Exception e) {
				// the link is gone
			}
		}).start();
	}

	@Test
	public void hostAndGuestGetThroughTheHandshakeAndAPlay() {
		shadowOf(adapter).setEnabled(true);
		BluetoothDevice hostDevice = ShadowBluetoothDevice.newInstance("00:11:22:33:44:01");
		shadowOf(hostDevice).setName("Host phone");
		shadowOf(adapter).setBondedDevices(Collections.singleton(hostDevice));

		GameDriver host = TcpGameTest.startNetGame(0);
		// The host's first started activity must be the discoverable request, with a duration of
		// 120 seconds.
		Intent discoverable = shadowOf(host.activity).getNextStartedActivity();
		assertEquals(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE, discoverable.getAction());
		assertEquals(120, discoverable.getIntExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, 0));
		GameDriver guest = TcpGameTest.startNetGame(1);
		// Item 0 of the guest's device list is the only bonded device, which is the host.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		guest.idle();

		NetBluetoothService hostNet = (NetBluetoothService)host.main.net;
		// The link is wired only after both sockets exist: the host's server socket receives the
		// incoming connection, and the guest's socket is the one to feed.
		host.waitUntil("the host listening and the guest's socket", () -> hostNet.serverSocket != null && ((NetStreamService)guest.main.net).socket != null);
		BluetoothSocket hostSide = shadowOf(hostNet.serverSocket).deviceConnected(ShadowBluetoothDevice.newInstance("00:11:22:33:44:02"));
		BluetoothSocket guestSide = (BluetoothSocket)((NetStreamService)guest.main.net).socket;
		// Each side's output sink feeds the other side's input, so whatever one writes the other
		// reads.
		carry(shadowOf(hostSide).getOutputStreamSink(), shadowOf(guestSide).getInputStreamFeeder());
		carry(shadowOf(guestSide).getOutputStreamSink(), shadowOf(hostSide).getInputStreamFeeder());

		TcpGameTest.playUntil(host, guest, () -> host.main.engine.getMoves() > 0);
	}

	@Test
	public void withBluetoothOffAndTurningOnUnsetTheGameSaysWhy() {
		shadowOf(adapter).setEnabled(false);
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("turning_on", false).commit();
		GameDriver game = new GameDriver();
		// With the adapter off and turning_on false, the app only shows the Bluetooth-off message:
		// the panel stays in state 0 and no activity is started.
		assertEquals(game.activity.getString(R.string.bt_msg_off), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertEquals(0, game.main.vPanel.state);
		assertNull(shadowOf(game.activity).getNextStartedActivity());
	}
}
