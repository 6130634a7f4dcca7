package com.cynelia.pool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import com.cynelia.pool.device.Device;
import com.cynelia.pool.models.GameState;
import com.cynelia.pool.screens.GameScreen;
import com.cynelia.pool.screens.MainMenuScreen;

/**
 * Job 17: ONLINE pairs this copy with another (played here over the tournament stand-in's socket).
 * The device's id is smaller, so it hosts: it waits for ready, then sends the model and the balls;
 * a forfeit sends it back to the main menu.
 */
@RunWith(RobolectricTestRunner.class)
public class OnlineTest {
	@Test
	public void hostWaitsForReadyThenPlaysUntilTheOtherForfeits () throws Exception {
		ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
		server.setSoTimeout(20000);
		System.setProperty("tournament.port", "" + server.getLocalPort());
		// ONLINE shows for the listed names; the menu is laid out once, so from the next launch
		Device first = Device.launch();
		first.toMainMenu();
		assertNull(first.find("online"));
		first.tap("playButton");
		first.waitSeconds(1);
		first.tap("PLAYER1");
		first.waitSeconds(1);
		for (String key : "DEL DEL DEL DEL DEL DEL DEL A L E X OK".split(" "))
			first.tap(key);
		first.waitSeconds(1);
		first.back();
		first.close();
		Device device = Device.launch();
		device.toMainMenu();
		device.waitUntil(() -> device.find("online") != null, 20);
		device.tap("online");
		Socket other = server.accept();
		other.setSoTimeout(20000);
		DataInputStream in = new DataInputStream(other.getInputStream());
		DataOutputStream out = new DataOutputStream(other.getOutputStream());
		in.readUTF();
		assertEquals("ALEX", in.readUTF());
		in.readInt();
		out.writeUTF("z");
		out.writeUTF("KIM");
		out.writeInt(7);
		device.waitUntil(() -> device.screen() instanceof GameScreen && device.gameModel().mGameState == GameState.WAITING, 20);
		assertEquals("KIM", device.gameModel().mPlayerModel2.mName);
		send(out, 1);
		assertEquals(10, receive(in));
		assertEquals(11, receive(in));
		device.waitUntil(() -> device.gameModel().mGameState != GameState.WAITING, 10);
		send(out, 2);
		device.waitUntil(() -> device.screen() instanceof MainMenuScreen, 20);
		other.close();
		server.close();
		device.waitUntil(() -> !CyneliaGame.tournaments.isCurrentlyInTournament(), 10);
		System.clearProperty("tournament.port");
		device.close();
	}

	private static void send (DataOutputStream out, int type) throws Exception {
		out.writeBoolean(false);
		out.writeInt(1);
		out.writeByte(type);
		out.flush();
	}

	private static int receive (DataInputStream in) throws Exception {
		in.readBoolean();
		byte[] data = new byte[in.readInt()];
		in.readFully(data);
		return data[0];
	}
}
