/*
 * Runs both ends of the exchange in one process. The tournament plugin is replaced by one that
 * records each pushed byte array, and a second GameModel is put behind the game screen client. The
 * sender is set mid-aim and sent in full, then as deltas. The recorded messages are replayed in
 * order through receiveMessage, and the copy is compared with the sender field by field.
 */
package com.cynelia.pool.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.cynelia.pool.device.Device;
import com.cynelia.pool.models.GameModel.Balls;
import com.cynelia.pool.screens.UIScreen;
import com.cynelia.pool.utils.ActionResolverDesktop;
import com.pelverix.libgdx.NextpeerPlugin;
import com.pelverix.libgdx.Tournaments;
import com.pelverix.libgdx.TournamentsCallback;

/**
 * What GameModel sends for the other copy (sendModel, sendBalls, sendBallsLeft) and the other copy reads
 * back through GameScreenClient.receiveMessage (setGameModel, setBalls, setBallsLeft).
 */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {
	@Test
	public void theOtherCopyReadsBackTheSameState () throws Exception {
		Device d = Device.launch();
		d.toMainMenu();
		GameModel a = Shots.start(d, "8 BALL", "2 PLAYERS");
		List<byte[]> sent = new ArrayList<>();
		// Both push methods append to the same list, so the messages keep the order in which they
		// were sent, whatever their reliability flag.
		NextpeerPlugin.load(new Tournaments() {
			public boolean isSupported () { return true; }
			public void setTournamentsCallback (TournamentsCallback callback) { }
			public boolean isCurrentlyInTournament () { return true; }
			public void launch () { }
			public void reliablePushDataToOtherPlayers (byte[] data) { sent.add(data); }
			public void unreliablePushDataToOtherPlayers (byte[] data) { sent.add(data); }
		});
		// The client screen's model is private, so it is swapped through reflection, and the copy
		// built below receives every message.
		UIScreen client = d.field(a.mGame, "gameScreenClient");
		java.lang.reflect.Field model = client.getClass().getDeclaredField("mGameModel");
		model.setAccessible(true);
		// Everything from here runs between two frames, so no frame changes either model while the
		// state is set, sent and read back.
		d.onRenderThread(() -> {
			GameModel b = new GameModel(a.mGame, new OrthographicCamera());
			model.set(client, b);
			// a shot being aimed on a table with groups, one ball moved
			a.mCurrentPlayer = 3 - b.mCurrentPlayer;
			a.mBallInHand = false;
			a.mAiming = a.mAimed = a.mOnBall = a.mRotate = true;
			a.cueAngle = 37.5f;
			a.hitForce = 12.25f;
			a.selectBall(a.getBallModel(11));
			a.selectHole(3);
			a.cuePosition.set(1.5f, 2.5f);
			a.hitFromBall.set(0.1f, -0.2f);
			a.hitEndBall.set(3, 4);
			a.mTargetPosition.set(5, 6);
			a.getBallModel(5).setPosition(3.25f, 1.75f);
			a.mPlayerModel1.setBalls(Balls.LOW);
			a.mPlayerModel2.setBalls(Balls.HIGH);
			a.mPlayerModel1.init();
			a.mPlayerModel2.init();
			a.sendModel(true, true);
			a.sendBalls(false, false);
			a.sendBallsLeft();
			// later sends carry only what changed, and nothing when nothing did
			a.cueAngle = 40;
			a.hitForce = 10;
			a.sendModel(false);
			a.sendModel(false);
			// The full model, the balls and the balls left make three messages; the first delta
			// makes the fourth, and the repeated call adds none.
			assertEquals(4, sent.size());
			assertEquals(12, sent.get(3).length);
			for (byte[] message : sent) {
				// Each message is loaded into the shared input buffer before the client reads it.
				ActionResolverDesktop.input.setBuffer(message);
				client.receiveMessage(ActionResolverDesktop.input);
			}
			// the copy places no pockets (no HolesController): the called pocket goes by its number
			assertEquals(a.toString().replaceAll(" HS:\\S+", ""), b.toString().replaceAll(" HS:\\S+", ""));
			assertEquals(a.cueAngle, b.cueAngle, 0);
			assertEquals(a.cuePosition, b.cuePosition);
			assertEquals(a.hitFromBall, b.hitFromBall);
			assertEquals(a.hitEndBall, b.hitEndBall);
			assertEquals(a.mTargetPosition, b.mTargetPosition);
			assertEquals(3, b.selectedHole);
			assertTrue(b.mHolesModels.get(3).selected && b.getBallModel(11).selected);
			for (BallModel ball : a.mBallModels) {
				BallModel other = b.getBallModel(ball.number);
				assertEquals(ball.number, other.number);
				assertEquals(ball.mPosition, other.mPosition);
				assertEquals(ball.mRotation, other.mRotation);
				assertEquals(ball.angle, other.angle, 0);
			}
			assertEquals(a.mPlayerModel1.mBallsLeft, b.mPlayerModel1.mBallsLeft);
			assertEquals(a.mPlayerModel2.mBallsLeft, b.mPlayerModel2.mBallsLeft);
			return null;
		});
		d.close();
	}
}
