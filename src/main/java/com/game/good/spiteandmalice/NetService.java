/*
 * Declares what a network connection offers the game: lifecycle calls, text read and write that
 * may throw IOException, whether this end is server or client, and resume checks.
 */
package com.game.good.spiteandmalice;

import java.io.IOException;

public interface NetService {

	static final int TYPE_SERVER = 0;
	static final int TYPE_CLIENT = 1;

	static final int RESUME_YES = 1;
	static final int RESUME_NO = 0;

	void prepare();
	void init();
	void next();
	void end();
	void showLostConnectionMessage();
	void showConnected();
	void changeState(int state);
	void write(String text)
			throws IOException;
	String read()
			throws IOException;
	String read(boolean ignore)
			throws IOException;
	int getConnectionType();
	void resume();
	void pause();
	void stop();
	void clean();
	void closeDialog();
	boolean isConnected();
	void releaseConnection();
	boolean checkResume();

}
