/*
 * Stand-in for the tournament SDK and its game server: two running copies of the game on this
 * machine meet over one TCP socket instead of a tournament server.
 *
 * Settings (system properties): "tournament.host" (default 127.0.0.1) and "tournament.port"
 * (default 41595), read at each launch.
 *
 * launch() connects to host:port; when nobody listens there it listens on host:port itself and
 * waits for the other copy. On the connection, all numbers big-endian (java.io.DataOutputStream):
 *   hello, sent first by both sides: writeUTF(playerId), writeUTF(playerName), writeInt(seed)
 *     playerId is a fresh random UUID per launch (lower-case hex with dashes), so an id starting
 *     with a letter after 'f' is larger than any of them. Both sides then start the tournament
 *     with the other as opponent and tournamentRandomSeed = own seed ^ other's seed.
 *   then any number of frames both ways: writeBoolean(reliable), writeInt(length), write(data)
 *     data is what was pushed, handed on unchanged.
 *   closing the connection ends the tournament.
 */
package com.pelverix.android;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Random;
import java.util.UUID;

/**
 * Entry points of the tournament SDK. Events reach the listener on the SDK's own thread.
 */
public class Tournament implements Runnable {

	public static final String HOST_SETTING = "tournament.host";
	public static final String PORT_SETTING = "tournament.port";

	private static TournamentListener sListener;
	private static Tournament sCurrent;

	private final String mPlayerName;
	private ServerSocket mServer;
	private Socket mSocket;
	private DataOutputStream mOut;
	private volatile boolean mStarted = false;

	private Tournament(String playerName) {
		mPlayerName = playerName;
	}

	public static void initialize(TournamentListener listener) {
		sListener = listener;
	}

	/**
	 * Leaves any earlier tournament and looks for an opponent under the given name.
	 */
	public static synchronized void launch(String playerName) {
		if (sCurrent != null)
			sCurrent.close();
		sCurrent = new Tournament(playerName);
		Thread thread = new Thread(sCurrent, "tournament");
		thread.setDaemon(true);
		thread.start();
	}

	public static boolean isInTournament() {
		return sCurrent != null && sCurrent.mStarted;
	}

	public static void push(byte[] data, boolean reliable) {
		sCurrent.send(data, reliable);
	}

	@Override
	public void run() {
		String host = System.getProperty(HOST_SETTING, "127.0.0.1");
		int port = Integer.getInteger(PORT_SETTING, 41595);
		try {
			try {
				mSocket = new Socket(host, port);
			} catch (ConnectException nobodyListens) {
				mServer = new ServerSocket(port, 1, InetAddress.getByName(host));
				mSocket = mServer.accept();
				mServer.close();
			}
			mSocket.setTcpNoDelay(true);
			mOut = new DataOutputStream(new BufferedOutputStream(mSocket.getOutputStream()));
			DataInputStream in = new DataInputStream(new BufferedInputStream(mSocket.getInputStream()));
			TournamentPlayer me = new TournamentPlayer(UUID.randomUUID().toString(), mPlayerName);
			int seed = new Random().nextInt();
			mOut.writeUTF(me.playerId);
			mOut.writeUTF(me.playerName);
			mOut.writeInt(seed);
			mOut.flush();
			TournamentPlayer other = new TournamentPlayer(in.readUTF(), in.readUTF());
			NextpeerTournamentStartData startData = new NextpeerTournamentStartData(seed ^ in.readInt(), me, other);
			mStarted = true;
			sListener.onTournamentStart(startData);
			while (true) {
				boolean reliable = in.readBoolean();
				byte[] data = new byte[in.readInt()];
				in.readFully(data);
				sListener.onReceive(data, reliable);
			}
		} catch (IOException e) {
			// the connection closed, or none could be made
		}
		close();
		if (mStarted) {
			mStarted = false;
			sListener.onTournamentEnd(new NextpeerTournamentEndData());
		}
	}

	private void send(byte[] data, boolean reliable) {
		try {
			mOut.writeBoolean(reliable);
			mOut.writeInt(data.length);
			mOut.write(data);
			mOut.flush();
		} catch (IOException e) {
			// the reading thread sees the closed connection and ends the tournament
		}
	}

	private void close() {
		try {
			if (mServer != null)
				mServer.close();
			if (mSocket != null)
				mSocket.close();
		} catch (IOException e) {
			// already closed
		}
	}
}
