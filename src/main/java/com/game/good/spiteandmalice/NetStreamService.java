/*
 * Line-based two-player link over a socket that a subclass opens. init starts a connection thread
 * that opens the socket, runs start and queues every received line until the stream ends. Outgoing
 * lines pass through a single sender thread, which keeps them in order and finishes any queued
 * lines before releaseConnection's close. The connected and stopped flags tell a lost link (read
 * then throws) apart from a failed or cancelled attempt. Dialogs are built on the activity's
 * handler; ask blocks the connection thread until the player answers.
 */
package com.game.good.spiteandmalice;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

/**
 * Two-player connection over a stream socket, shared by TCP/IP, Bluetooth and the online client:
 * the subclass opens the socket as server or client, and this class exchanges lines of text. A
 * reader thread queues the lines, so read() gives null while none has come; once the link is lost
 * it throws. Lines are sent in order from a sender thread, since the screen's thread may write.
 * Before the game's handshake the two sides agree whether a saved game is resumed: the server
 * sends RESUME_YES when it has one and its player wants it, and the client answers.
 */
abstract class NetStreamService implements NetService {

	Main main;
	int type;
	/**
	 * Volatile because it is set on the connection thread and closed from the sender or UI thread.
	 */
	volatile Closeable socket;
	InputStream input;
	OutputStream output;
	PrintWriter writer;
	/**
	 * Filled by the connection thread and polled by the game through read().
	 */
	ConcurrentLinkedQueue<String> lines = new ConcurrentLinkedQueue<String>();
	/**
	 * Once releaseConnection shuts it down, send throws IOException.
	 */
	ExecutorService sender = Executors.newSingleThreadExecutor();
	/**
	 * True only between a finished handshake and a release or loss.
	 */
	volatile boolean connected;
	/**
	 * Set by stop so that a socket closing on purpose is not reported as an error.
	 */
	volatile boolean stopped;
	/**
	 * Only the server side sets this, so on the client checkResume stays false.
	 */
	boolean resume;
	/**
	 * Read and written only on the handler's thread.
	 */
	AlertDialog dialog;

	NetStreamService(Main main) {
		this.main = main;
	}

	/**
	 * ソケットを開き、socket、input、outputを設定する。サーバーは相手の接続を待つ。
	 */
	abstract void open() throws IOException;

	/**
	 * 接続を始める。
	 */
	@Override
	public void init() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					open();
					BufferedReader reader = new BufferedReader(new InputStreamReader(input, StandardCharsets.UTF_8));
					// Created before start because the handshake writes through writeLine
					// directly, not through the sender.
					writer = new PrintWriter(new OutputStreamWriter(output, StandardCharsets.UTF_8));
					start(reader);
					String line;
					while ((line = reader.readLine()) != null) {
						receive(line);
					}
				} catch (IOException | IllegalArgumentException e) {
					// 下で切断として扱う（範囲外のポートも接続できなかった場合と同じ）
				}
				// If connected was true, the link was lost and read() will throw once the queue is
				// empty. If it was false, the attempt failed, and the error is shown unless stop
				// caused it.
				boolean lost = connected;
				connected = false;
				if (! lost && ! stopped) {
					// 接続できなかった場合
					closeDialog();
					synchronized (main) {
						main.vPanel.errorNet();
					}
				}
			}
		}).start();
	}

	/**
	 * 開いた接続でゲームを始める。
	 */
	void start(BufferedReader reader) throws IOException {
		// connected is set last, after the handshake, so game lines cannot be written before it
		// ends.
		exchangeResume(reader);
		closeDialog();
		connected = true;
	}

	/**
	 * 受信した1行を処理する。
	 */
	void receive(String line) {
		lines.add(line);
	}

	/**
	 * 保存したゲームを再開するかを両方のプレイヤーに確認する。
	 */
	void exchangeResume(BufferedReader reader) throws IOException {
		// The server writes first and then reads. For example, if the server says RESUME_YES and
		// the client answers RESUME_NO, resume is false; the client is asked only if the server
		// said yes.
		if (type == TYPE_SERVER) {
			// 保存したネットゲームを読み込んでいる場合に確認する
			boolean saved = main.engine.getPlaying() && main.vPanel.netSaveFlg;
			int answer = (saved && ask()) ? RESUME_YES : RESUME_NO;
			writeLine(String.valueOf(answer));
			String line = reader.readLine();
			resume = answer == RESUME_YES && String.valueOf(RESUME_YES).equals(line);
		} else {
			String line = reader.readLine();
			int answer = (String.valueOf(RESUME_YES).equals(line) && ask()) ? RESUME_YES : RESUME_NO;
			writeLine(String.valueOf(answer));
		}
	}

	/**
	 * 保存したゲームを再開するかを確認し、答えを待つ。
	 */
	boolean ask() throws IOException {
		// The array and latch carry the answer from the UI thread to this blocked thread. The
		// dialog cannot be cancelled, so one of its buttons must be tapped.
		final boolean[] answer = new boolean[1];
		final CountDownLatch latch = new CountDownLatch(1);
		main.context.handler.post(new Runnable() {
			@Override
			public void run() {
				new AlertDialog.Builder(main.context)
					.setMessage(R.string.net_msg_resume)
					.setCancelable(false)
					.setPositiveButton(R.string.str_yes, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							answer[0] = true;
							latch.countDown();
						}
					})
					.setNegativeButton(R.string.str_no, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							latch.countDown();
						}
					})
					.show();
			}
		});
		try {
			latch.await();
		} catch (InterruptedException e) {
			throw new IOException(e);
		}
		return answer[0];
	}

	void writeLine(String text) throws IOException {
		// PrintWriter does not throw on failure, so checkError is how a failed write becomes an
		// IOException.
		writer.println(text);
		writer.flush();
		if (writer.checkError()) {
			throw new IOException();
		}
	}

	/**
	 * 送信する。画面のスレッドからも呼ばれるため、送信用のスレッドで順に送る。
	 */
	@Override
	public void write(String text) throws IOException {
		if (! connected) {
			throw new IOException();
		}
		send(text);
	}

	void send(final String text) throws IOException {
		try {
			sender.execute(new Runnable() {
				@Override
				public void run() {
					try {
						writeLine(text);
					} catch (IOException e) {
						// A failed write closes the socket, which ends the reader loop and marks
						// the link as lost.
						close(socket);
					}
				}
			});
		} catch (RejectedExecutionException e) {
			throw new IOException(e);
		}
	}

	@Override
	public String read() throws IOException {
		return read(false);
	}

	/**
	 * 受信した1行を返す。まだ受信していない場合はnull。
	 *
	 * @param ignore 切断されていても例外にしない場合true
	 */
	@Override
	public String read(boolean ignore) throws IOException {
		String line = lines.poll();
		// Queue empty while connected gives null (nothing yet). Queue empty after the link ends
		// throws unless ignore is set. Lines received before the loss are still returned.
		if (line == null && ! connected && ! ignore) {
			throw new IOException();
		}
		return line;
	}

	@Override
	public int getConnectionType() {
		return type;
	}

	@Override
	public boolean isConnected() {
		return connected;
	}

	@Override
	public boolean checkResume() {
		return resume;
	}

	/**
	 * ホストになるか、参加するかを選ぶ。
	 */
	void showRoleDialog(final int title) {
		main.context.handler.post(new Runnable() {
			@Override
			public void run() {
				String[] items = {
					main.context.getString(R.string.net_host),
					main.context.getString(R.string.net_join)
				};
				showCancelable(new AlertDialog.Builder(main.context)
					.setTitle(title)
					.setItems(items, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (which == 0) {
								host();
							} else {
								join();
							}
						}
					}));
			}
		});
	}

	void host() {
		startServer();
	}

	/**
	 * 接続先を選んでstartClientを実行する。
	 */
	abstract void join();

	/**
	 * サーバーとして接続を待つ。
	 */
	void startServer() {
		type = TYPE_SERVER;
		showWaitingDialog(getWaitingMessage());
		init();
	}

	/**
	 * クライアントとして接続する。
	 */
	void startClient() {
		type = TYPE_CLIENT;
		showWaitingDialog(main.context.getString(R.string.net_msg_init));
		init();
	}

	abstract String getWaitingMessage();

	void showWaitingDialog(final String message) {
		main.context.handler.post(new Runnable() {
			@Override
			public void run() {
				// Skips the dialog if the connection already finished or was cancelled before this
				// posted code ran.
				if (connected || stopped) {
					return;
				}
				dialog = showCancelable(new AlertDialog.Builder(main.context).setMessage(message));
			}
		});
	}

	/**
	 * キャンセルで接続をやめるダイアログを表示する。
	 */
	AlertDialog showCancelable(AlertDialog.Builder builder) {
		// Not cancelable, so only the cancel button closes it, and that button stops the
		// connection.
		return builder
			.setCancelable(false)
			.setNegativeButton(R.string.str_cancel, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					cancel();
				}
			})
			.show();
	}

	/**
	 * 接続をやめて、ネットゲームを始める前に戻る。
	 */
	void cancel() {
		stop();
		synchronized (main) {
			// Only state 9 is reset to 0; other states are left alone.
			if (main.vPanel.state == 9) {
				main.vPanel.state = 0;
			}
		}
		main.vPanel.drawView();
	}

	@Override
	public void closeDialog() {
		main.context.handler.post(new Runnable() {
			@Override
			public void run() {
				if (dialog != null) {
					dialog.dismiss();
					dialog = null;
				}
			}
		});
	}

	@Override
	public void showConnected() {
		main.context.handler.post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(main.context, R.string.net_msg_connected, Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	public void showLostConnectionMessage() {
		showMessage(R.string.net_msg_lost);
	}

	void showMessage(final int message) {
		main.context.handler.post(new Runnable() {
			@Override
			public void run() {
				new AlertDialog.Builder(main.context)
					.setMessage(message)
					.setPositiveButton(R.string.str_ok, null)
					.show();
			}
		});
	}

	/**
	 * 送信を待っている行を送ってから接続を閉じる。2回目以降は何もしない。
	 */
	@Override
	public void releaseConnection() {
		// Clears connected so writes fail at once. The close is queued after any pending lines,
		// and shutdown lets queued tasks finish. On a second call, execute is rejected.
		connected = false;
		try {
			sender.execute(new Runnable() {
				@Override
				public void run() {
					close(socket);
				}
			});
		} catch (RejectedExecutionException e) {
			// 既に閉じることになっている
		}
		sender.shutdown();
	}

	static void close(Closeable closeable) {
		if (closeable == null) {
			return;
		}
		try {
			closeable.close();
		} catch (IOException e) {
			// 閉じられない場合は何もしない
		}
	}

	@Override
	public void stop() {
		// Set before the release so that the connection thread, seeing its socket close, does not
		// report an error.
		stopped = true;
		closeDialog();
		releaseConnection();
	}

	@Override
	public void clean() {
		stop();
	}

	@Override
	public void end() {
		releaseConnection();
	}

	// 対戦中の状態と再戦はオンラインだけで使う
	@Override
	public void next() {
	}

	@Override
	public void changeState(int state) {
	}

	@Override
	public void pause() {
	}

	@Override
	public void resume() {
	}
}
