/*
 * Sets up the Bluetooth link for the stream service. prepare checks the permissions on Android 12
 * and later, then the adapter and whether it is on. When something is missing it asks the user and
 * returns, and the answer comes back through onRequestResult, which runs prepare again. Once
 * everything passes, the role dialog leads either to host, which may ask for discoverability and
 * then listens, or to join, which picks a paired device and connects. open runs on the connection
 * thread and fills in socket, input and output.
 */
package com.game.good.spiteandmalice;

import android.Manifest;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import java.io.IOException;
import java.util.ArrayList;
import java.util.UUID;

/**
 * Two-player connection over Bluetooth (RFCOMM): the host listens and is made discoverable for the
 * set time, the guest picks a paired device. Bluetooth is turned on first when the setting allows.
 */
public class NetBluetoothService extends NetStreamService {

	/**
	 * Both players must use this same UUID: the host publishes it and the guest connects to it.
	 */
	static final UUID SERVICE_UUID = UUID.fromString("6f1d0c2e-5b7a-4e43-9a51-3c2f8d1e7b40");
	static final String[] PERMISSIONS = {Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_ADVERTISE};

	BluetoothAdapter adapter;
	volatile BluetoothServerSocket serverSocket;
	BluetoothDevice device;

	public NetBluetoothService(Main main) {
		super(main);
	}

	/**
	 * 権限とBluetoothの状態を確認してから、ホストになるか参加するかを選ぶ。
	 */
	@Override
	public void prepare() {
		// Stops at the first missing permission and requests both at once; the flow continues only
		// when onRequestResult receives the answer.
		for (String permission : PERMISSIONS) {
			// Android 12より前はこの権限がなく、インストール時の権限で足りる
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && main.context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
				main.context.requestPermissions(PERMISSIONS, GeneralActivity.REQUEST_BLUETOOTH_PERMISSION);
				return;
			}
		}
		adapter = BluetoothAdapter.getDefaultAdapter();
		if (adapter == null) {
			showMessage(R.string.bt_msg_unavailable);
			cancel();
			return;
		}
		if (! adapter.isEnabled()) {
			if (main.settings.getTurningOn()) {
				// The result of this request arrives later through onRequestResult, so prepare
				// returns here without showing the role dialog.
				main.context.startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), GeneralActivity.REQUEST_BLUETOOTH_ENABLE);
			} else {
				showMessage(R.string.bt_msg_off);
				cancel();
			}
			return;
		}
		showRoleDialog(R.string.bt_title);
	}

	/**
	 * 権限の要求、またはBluetoothをオンにする要求の結果を受け取る。
	 */
	void onRequestResult(boolean granted, int message) {
		if (granted) {
			prepare();
		} else {
			showMessage(message);
			cancel();
		}
	}

	@Override
	void host() {
		int duration = main.settings.getDiscoverableDuration();
		// A duration of zero or less skips the discoverability request, but listening still
		// starts.
		if (duration > 0) {
			Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);
			intent.putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, duration);
			main.context.startActivity(intent);
		}
		startServer();
	}

	/**
	 * ペアリングしている端末から接続先を選ぶ。
	 */
	@Override
	void join() {
		// Copies the bonded set into a list so that the tapped index maps to a device. With no
		// paired devices the dialog has no items and only the cancel button.
		final ArrayList<BluetoothDevice> devices = new ArrayList<BluetoothDevice>(adapter.getBondedDevices());
		String[] names = new String[devices.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = devices.get(i).getName();
		}
		showCancelable(new AlertDialog.Builder(main.context)
			.setTitle(R.string.bt_devices)
			.setItems(names, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					device = devices.get(which);
					startClient();
				}
			}));
	}

	@Override
	void open() throws IOException {
		BluetoothSocket s;
		// The server accepts one connection and then closes the listener. serverSocket is volatile
		// so releaseConnection, called from another thread, can close it and end a blocking
		// accept.
		if (type == TYPE_SERVER) {
			serverSocket = adapter.listenUsingRfcommWithServiceRecord(GameSettings.APPLICATIN_NAME, SERVICE_UUID);
			s = serverSocket.accept();
			serverSocket.close();
		} else {
			s = device.createRfcommSocketToServiceRecord(SERVICE_UUID);
			// socket is set before the blocking connect so that a release from another thread can
			// close it while it waits.
			socket = s;
			s.connect();
		}
		socket = s;
		input = s.getInputStream();
		output = s.getOutputStream();
	}

	@Override
	String getWaitingMessage() {
		// String.valueOf turns a null adapter name into the text "null" rather than throwing in
		// replace.
		return main.context.getString(R.string.bt_msg_waiting).replace("#name#", String.valueOf(adapter.getName()));
	}

	@Override
	public void releaseConnection() {
		super.releaseConnection();
		// Also closes the listening socket, which ends an accept that is still waiting.
		close(serverSocket);
	}
}
