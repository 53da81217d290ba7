/*
 * Runs the online game over one TCP connection to the server. prepare shows the login dialog on
 * the handler. Logging in saves the system data, shows the waiting dialog and calls init, whose
 * thread opens the socket. start sends LOGIN instead of the resume exchange, and receive then
 * routes each tab-separated reply. A successful login leads to enterRoom, a ROOM reply to
 * confirmRoom and ENTER, and MATCH sets the role and marks the link connected. Outgoing game lines
 * are wrapped as GAME, and incoming GAME payloads go to the queue that read() polls.
 */
package com.game.good.spiteandmalice;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.io.BufferedReader;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Client of the online game server. It logs in with an ID and password (kept across launches by
 * GameSave when saveId is on), then enters a private room, created or joined by name, or is
 * matched with any player (public). The game's lines go through the server to the other player,
 * with the players' states (changeState), the rematch and its cancel.
 * Server messages: LOGIN, ROOM, NOROOM, MATCH, GAME, STATE, LEFT, DROP (see the stand-in).
 */
public class NetOnlineServicePrivate extends NetStreamService {

	/**
	 * Connect timeout in milliseconds.
	 */
	static final int CONNECT_TIMEOUT = 10000;

	boolean saveId;
	String userID = "";
	String userPassword = "";
	String room;
	NetOnlineSettings onlineSettings;

	public NetOnlineServicePrivate(Main main) {
		super(main);
		onlineSettings = new NetOnlineSettings(main);
	}

	/**
	 * オンラインのサーバー（ホスト:ポート）を設定から取得する。
	 */
	static String getServer(Context context) {
		// Used when the "online_server" preference is not set.
		String server = GameSettings.ONLINE_START_HOST + ":" + GameSettings.ONLINE_START_PORT;
		return PreferenceManager.getDefaultSharedPreferences(context).getString("online_server", server);
	}

	static Socket connectServer(Context context) throws IOException {
		String server = getServer(context);
		// Splits at the last colon. Without a colon, substring(0, -1) throws, and a bad or
		// out-of-range port also throws; each of these RuntimeExceptions is turned into an
		// IOException after the socket is closed.
		int colon = server.lastIndexOf(':');
		Socket socket = new Socket();
		try {
			socket.connect(new InetSocketAddress(server.substring(0, colon), Integer.parseInt(server.substring(colon + 1))), CONNECT_TIMEOUT);
		} catch (RuntimeException e) {
			socket.close();
			throw new IOException(e);
		}
		return socket;
	}

	/**
	 * 前の接続のログイン情報を引き継いで、新しい接続を作る。
	 */
	NetOnlineServicePrivate(Main main, NetOnlineServicePrivate last) {
		// Copies the login details so the next login dialog is pre-filled; the room name is not
		// copied.
		this(main);
		saveId = last.saveId;
		userID = last.userID;
		userPassword = last.userPassword;
	}

	/**
	 * ログインする。
	 */
	@Override
	public void prepare() {
		main.context.handler.post(new Runnable() {
			@Override
			public void run() {
				showLoginDialog();
			}
		});
	}

	void showLoginDialog() {
		final EditText id = new EditText(main.context);
		id.setSingleLine();
		id.setText(userID);
		final EditText password = new EditText(main.context);
		password.setSingleLine();
		password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		password.setText(userPassword);
		final CheckBox save = new CheckBox(main.context);
		save.setText(R.string.online_save_id);
		save.setChecked(saveId);
		id.setHint(R.string.online_id);
		password.setHint(R.string.online_password);
		LinearLayout layout = new LinearLayout(main.context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(id);
		layout.addView(password);
		layout.addView(save);
		showCancelable(new AlertDialog.Builder(main.context)
			.setTitle(getTitle())
			.setView(layout)
			.setPositiveButton(R.string.online_login, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The ID is trimmed, but the password is kept exactly as typed.
					userID = id.getText().toString().trim();
					userPassword = password.getText().toString();
					saveId = save.isChecked();
					// Saves straight after the fields are set, so the stored data holds the new ID
					// and choice.
					main.save.saveSystemData();
					showWaitingDialog(main.context.getString(R.string.net_msg_init));
					init();
				}
			}));
	}

	int getTitle() {
		return (main.settings.getOpponent() == GameSettings.OPPONENT_ONLINE_PUBLIC) ? R.string.online_title_public : R.string.online_title_private;
	}

	@Override
	void open() throws IOException {
		Socket s = connectServer(main.context);
		socket = s;
		input = s.getInputStream();
		output = s.getOutputStream();
	}

	@Override
	void start(BufferedReader reader) throws IOException {
		// Replaces the resume exchange, so connected stays false until the server sends MATCH.
		writeLine("LOGIN\t" + userID + "\t" + userPassword + "\t" + main.settings.getOnlineName());
	}

	/**
	 * サーバーからの1行を処理する。
	 */
	@Override
	void receive(String line) {
		// The limit of -1 keeps trailing empty fields, e.g. "ROOM\tabc\t" gives f[2] = "".
		String[] f = line.split("\t", -1);
		String command = f[0];
		if (command.equals("GAME")) {
			// Only the payload is queued, so read() returns the other player's line without the
			// GAME prefix.
			lines.add(f[1]);
		} else if (command.equals("STATE")) {
			changed(Integer.parseInt(f[1]));
		} else if (command.equals("LOGIN")) {
			if (f[1].equals("OK")) {
				main.settings.setOnlineName(f[2]);
				enterRoom();
			} else {
				fail(R.string.online_msg_login_failed);
			}
		} else if (command.equals("ROOM")) {
			confirmRoom(f[1], f[2]);
		} else if (command.equals("NOROOM")) {
			fail(R.string.online_msg_no_room);
		} else if (command.equals("MATCH")) {
			// The player the server numbers 0 acts as host and the other as client.
			type = Integer.parseInt(f[1]) == 0 ? TYPE_SERVER : TYPE_CLIENT;
			closeDialog();
			// From here on, write and changeState send to the server.
			connected = true;
		} else if (command.equals("LEFT")) {
			left();
		} else if (command.equals("DROP")) {
			// Sets the partner state to 3 and passes the engine's current state with 0, while LEFT
			// passes STATE_NONE with 1.
			synchronized (main) {
				connected = false;
				main.vPanel.doNetOnlineChangeState(3);
				main.vPanel.doNetOnlineDisconnect(main.engine.getState(), 0);
			}
		}
	}

	/**
	 * Closes the waiting dialog, shows the reason, then cancel stops the connection and returns
	 * the panel to its earlier state.
	 */
	void fail(int message) {
		closeDialog();
		showMessage(message);
		cancel();
	}

	/**
	 * パブリックは誰かと組み合わせてもらう。プライベートは部屋を作るか、名前で部屋に入る。
	 */
	void enterRoom() {
		if (main.settings.getOpponent() == GameSettings.OPPONENT_ONLINE_PUBLIC) {
			// Public matching sends the conditions and info with no room name.
			sendRequest("PUBLIC\t" + onlineSettings.getConditionString() + "\t" + onlineSettings.getInfoString());
			return;
		}
		main.context.handler.post(new Runnable() {
			@Override
			public void run() {
				final EditText name = new EditText(main.context);
				name.setSingleLine();
				showCancelable(new AlertDialog.Builder(main.context)
					.setTitle(R.string.online_room)
					.setView(name)
					.setPositiveButton(R.string.online_create, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							room = name.getText().toString().trim();
							// CREATE sends the name with the conditions and info; JOIN sends only
							// the name, and the server answers with ROOM (handled by confirmRoom)
							// or NOROOM.
							sendRequest("CREATE\t" + room + "\t" + onlineSettings.getConditionString() + "\t" + onlineSettings.getInfoString());
						}
					})
					.setNeutralButton(R.string.online_join, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							room = name.getText().toString().trim();
							sendRequest("JOIN\t" + room);
						}
					}));
			}
		});
	}

	/**
	 * 部屋の条件とルールを表示して、入るかを確認する。
	 */
	void confirmRoom(final String condition, final String info) {
		main.context.handler.post(new Runnable() {
			@Override
			public void run() {
				// Titled with the name typed when joining.
				showCancelable(new AlertDialog.Builder(main.context)
					.setTitle(room)
					.setMessage(onlineSettings.getConditionValue(condition) + "\n\n" + onlineSettings.getInfoValue(info))
					.setPositiveButton(R.string.online_join, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// ENTER confirms entry after the player has seen the room's
							// conditions.
							sendRequest("ENTER\t" + room);
						}
					}));
			}
		});
	}

	/**
	 * If the sender has already been shut down, the whole connection is cancelled.
	 */
	void sendRequest(String text) {
		try {
			send(text);
		} catch (IOException e) {
			cancel();
		}
	}

	@Override
	public void write(String text) throws IOException {
		// Game lines are refused before MATCH and after LEFT or DROP.
		if (! connected) {
			throw new IOException();
		}
		send("GAME\t" + text);
	}

	/**
	 * 相手の状態を受け取る。4: 再戦なし、5: 再戦する、6: 再戦の取り消し、それ以外は表示の状態。
	 */
	void changed(int state) {
		synchronized (main) {
			main.vPanel.doNetOnlineChangeState(state);
			// A partner's 5 starts the rematch only if this side has already asked; otherwise
			// next() starts it later.
			if (state == 5 && main.vPanel.netOnlineRematch) {
				// 両方が再戦する場合
				main.vPanel.setOnlineRematch();
			}
		}
	}

	@Override
	public void changeState(int state) {
		// States are sent only while matched and are dropped otherwise.
		if (connected) {
			sendRequest("STATE\t" + state);
		}
	}

	/**
	 * ゲームが終わった後、再戦を申し込む。相手がいない場合は取り消す。
	 */
	@Override
	public void next() {
		synchronized (main) {
			if (! connected) {
				main.vPanel.setOnlineRematchCancel();
				main.vPanel.doNetOnlineChangeState(6);
				return;
			}
			// Sends 5. If the partner's last state is already 5 the rematch starts now; otherwise
			// changed() starts it when the partner's 5 arrives, so either order works.
			changeState(5);
			if (main.vPanel.netOnlineStateRematch == 5) {
				main.vPanel.setOnlineRematch();
			}
		}
	}

	/**
	 * 相手が部屋を出た場合。ゲームが終わっていれば再戦の取り消し、ゲーム中であればゲームを破棄する。
	 */
	void left() {
		synchronized (main) {
			// connected is cleared first, so later writes fail at once.
			connected = false;
			PanelView panel = main.vPanel;
			if (panel.netOnlineRematch) {
				panel.setOnlineRematchCancel();
				panel.doNetOnlineChangeState(6);
			} else if (panel.state == 0) {
				// スコアを表示している場合、閉じた後に取り消す
				panel.doNetOnlineChangeState(6);
			} else {
				panel.doNetOnlineDisconnect(GameEngine.STATE_NONE, 1);
			}
		}
	}

	/**
	 * 部屋を出てから接続を閉じる。
	 */
	@Override
	public void releaseConnection() {
		if (connected) {
			// LEAVE is queued on the single sender thread before super queues the close, so it
			// goes out first.
			sendRequest("LEAVE");
		}
		super.releaseConnection();
	}

	@Override
	public void pause() {
		// Tells the partner 2 on pause and 1 on resume.
		changeState(2);
	}

	@Override
	public void resume() {
		changeState(1);
	}

	// オンラインではホストと参加はサーバーが決める
	@Override
	String getWaitingMessage() {
		return main.context.getString(R.string.net_msg_init);
	}

	/**
	 * prepare never shows the role dialog, so this class does not reach join.
	 */
	@Override
	void join() {
	}
}
