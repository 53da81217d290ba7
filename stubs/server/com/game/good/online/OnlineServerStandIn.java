package com.game.good.online;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the online game server (the real one is not rebuilt). It takes logins, pairs two
 * clients by room name (private) or the first one waiting with the same condition (public),
 * relays their game lines and states, tells a player when the other leaves or drops, and counts
 * the rooms in play. One line per message, fields separated by tabs:
 * LOGIN id password name, COUNT, CREATE room condition info, JOIN room, ENTER room,
 * PUBLIC condition info, GAME line, STATE n, LEAVE. Replies: LOGIN OK name / LOGIN NG,
 * COUNT n, ROOM condition info / NOROOM, MATCH role (0 deals, 1 joins), GAME, STATE, LEFT, DROP.
 * Start it with: java stubs/server/com/game/good/online/OnlineServerStandIn.java PORT
 */
public class OnlineServerStandIn {

	final ServerSocket serverSocket;
	final Map<String, String> passwords = new HashMap<String, String>();
	final Map<String, Client> rooms = new HashMap<String, Client>();
	final List<Client> waiting = new ArrayList<Client>();
	int roomsInPlay;

	public OnlineServerStandIn(int port) throws IOException {
		serverSocket = new ServerSocket(port);
	}

	public static void main(String[] args) throws IOException {
		OnlineServerStandIn server = new OnlineServerStandIn(Integer.parseInt(args[0]));
		System.out.println("online server stand-in on port " + server.getPort());
		server.run();
	}

	public int getPort() {
		return serverSocket.getLocalPort();
	}

	public void start() {
		new Thread(this::run).start();
	}

	public void run() {
		try {
			while (true) {
				Socket socket = serverSocket.accept();
				new Thread(new Client(socket)::run).start();
			}
		} catch (IOException e) {
			// stopped
		}
	}

	public void stop() throws IOException {
		serverSocket.close();
	}

	public synchronized int getRoomsInPlay() {
		return roomsInPlay;
	}

	synchronized void pair(Client dealer, Client guest) {
		dealer.peer = guest;
		guest.peer = dealer;
		roomsInPlay++;
		dealer.send("MATCH", "0");
		guest.send("MATCH", "1");
	}

	synchronized void unpair(Client client, String reason) {
		rooms.values().remove(client);
		waiting.remove(client);
		Client peer = client.peer;
		if (peer != null) {
			roomsInPlay--;
			peer.peer = null;
			client.peer = null;
			peer.send(reason);
		}
	}

	class Client {
		final Socket socket;
		final PrintWriter out;
		Client peer;
		String condition;
		String info;
		boolean loggedIn;

		Client(Socket socket) throws IOException {
			this.socket = socket;
			out = new PrintWriter(socket.getOutputStream(), true, StandardCharsets.UTF_8);
		}

		void send(String... fields) {
			synchronized (out) {
				out.println(String.join("\t", fields));
			}
		}

		void run() {
			try (BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8))) {
				String line;
				while ((line = in.readLine()) != null) {
					String[] f = line.split("\t", -1);
					if (! handle(f[0], f)) {
						break;
					}
				}
			} catch (IOException e) {
				// the client dropped
			}
			unpair(this, "DROP");
			try {
				socket.close();
			} catch (IOException e) {
				// closed already
			}
		}

		boolean handle(String command, String[] f) {
			if (command.equals("COUNT")) {
				send("COUNT", String.valueOf(getRoomsInPlay()));
			} else if (command.equals("LOGIN")) {
				synchronized (OnlineServerStandIn.this) {
					String known = passwords.putIfAbsent(f[1], f[2]);
					loggedIn = known == null || known.equals(f[2]);
				}
				send("LOGIN", loggedIn ? "OK" : "NG", f[3]);
			} else if (! loggedIn) {
				return false;
			} else if (command.equals("GAME") || command.equals("STATE")) {
				Client p = peer;
				if (p != null) {
					p.send(command, f[1]);
				}
			} else if (command.equals("LEAVE")) {
				unpair(this, "LEFT");
			} else {
				synchronized (OnlineServerStandIn.this) {
					handleRoom(command, f);
				}
			}
			return true;
		}

		void handleRoom(String command, String[] f) {
			if (command.equals("CREATE")) {
				condition = f[2];
				info = f[3];
				rooms.put(f[1], this);
			} else if (command.equals("JOIN")) {
				Client host = rooms.get(f[1]);
				if (host == null) {
					send("NOROOM");
				} else {
					send("ROOM", host.condition, host.info);
				}
			} else if (command.equals("ENTER")) {
				Client host = rooms.remove(f[1]);
				if (host == null) {
					send("NOROOM");
				} else {
					pair(host, this);
				}
			} else if (command.equals("PUBLIC")) {
				condition = f[1];
				info = f[2];
				for (Client other : waiting) {
					if (other.condition.equals(condition)) {
						waiting.remove(other);
						pair(other, this);
						return;
					}
				}
				waiting.add(this);
			}
		}
	}
}
