/*
 * Sets up the TCP link for a two-player game. prepare shows the role dialog, and a guest then
 * types the host's address. open then acts on the role in type: the host accepts exactly one
 * incoming connection on the configured port, and the guest connects out to the typed address.
 * Both roles end with socket, input and output set for the stream service to use, and
 * getWaitingMessage tells the host which port and IPv4 addresses to give the guest.
 */
package com.game.good.spiteandmalice;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import java.io.IOException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Collections;

/**
 * Two-player connection over TCP/IP: the host listens on the port setting, the guest connects
 * to the address its player types.
 */
public class NetTcpService extends NetStreamService {

	/**
	 * Connect timeout in milliseconds: if a guest's connect gets no answer within 10 seconds, open
	 * throws a SocketTimeoutException.
	 */
	static final int CONNECT_TIMEOUT = 10000;

	/**
	 * Volatile so that a close from another thread sees the socket that open is blocked on in
	 * accept.
	 */
	volatile ServerSocket serverSocket;
	String address;

	public NetTcpService(Main main) {
		super(main);
	}

	@Override
	public void prepare() {
		showRoleDialog(R.string.tcp_title);
	}

	/**
	 * 接続先のアドレスを入力する。
	 */
	@Override
	void join() {
		final EditText text = new EditText(main.context);
		text.setSingleLine();
		showCancelable(new AlertDialog.Builder(main.context)
			.setTitle(R.string.net_address)
			.setView(text)
			.setPositiveButton(R.string.str_ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Surrounding spaces are trimmed so a pasted address still resolves, and
					// address is set before startClient because open reads it to build the connect
					// target.
					address = text.getText().toString().trim();
					startClient();
				}
			}));
	}

	@Override
	void open() throws IOException {
		Socket s;
		if (type == TYPE_SERVER) {
			// Address reuse is switched on before bind, so a port still held by a just-closed game
			// can be bound again.
			serverSocket = new ServerSocket();
			serverSocket.setReuseAddress(true);
			serverSocket.bind(new InetSocketAddress(main.settings.getPort()));
			s = serverSocket.accept();
			// Only one guest is accepted, because the listening socket is closed right after the
			// first accept.
			serverSocket.close();
		} else {
			s = new Socket();
			// socket is set before connect, so it is already visible while the connect is pending.
			socket = s;
			s.connect(new InetSocketAddress(address, main.settings.getPort()), CONNECT_TIMEOUT);
		}
		socket = s;
		input = s.getInputStream();
		output = s.getOutputStream();
	}

	/**
	 * 待っているポートとこの端末のアドレスを表示する。
	 */
	@Override
	String getWaitingMessage() {
		StringBuilder addresses = new StringBuilder();
		try {
			for (NetworkInterface network : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress inet : Collections.list(network.getInetAddresses())) {
					// Only non-loopback IPv4 addresses are listed, each on its own line after the
					// waiting message.
					if (inet instanceof Inet4Address && ! inet.isLoopbackAddress()) {
						addresses.append('\n').append(inet.getHostAddress());
					}
				}
			}
		} catch (IOException e) {
			// アドレスを表示しない
		}
		return main.context.getString(R.string.net_msg_waiting).replace("#port#", String.valueOf(main.settings.getPort())) + addresses;
	}

	@Override
	public void releaseConnection() {
		super.releaseConnection();
		close(serverSocket);
	}
}
