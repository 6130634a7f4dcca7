package com.cynelia.pool;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.badlogic.gdx.math.Vector2;
import com.cynelia.pool.device.Device;
import com.cynelia.pool.models.BallModel;
import com.cynelia.pool.models.GameModel;
import com.cynelia.pool.models.HoleModel;

/**
 * Job 8: TUTORIAL opens the lesson picker; each lesson shows its text, moves on with the gesture it
 * teaches, and ends in the lesson-complete window whose NEXT starts the next lesson.
 */
@RunWith(RobolectricTestRunner.class)
public class TutorialTest {
	@Test
	public void shootLessonTeachesEachGestureUpToTheShot () {
		Device d = lesson(null, "Touch the table anywhere to aim");
		d.tap(900, 400);
		assertTrue(shows(d, "Press on the target and drag it"));
		swipe(d, 900, 400, 1000, 440);
		assertTrue(shows(d, "Touch the table anywhere and drag your finger"));
		swipe(d, 700, 550, 760, 550);
		assertTrue(shows(d, "Touch the butoon ROTATE SLOW"));
		d.tap("rotationButton");
		swipe(d, 700, 550, 760, 550);
		assertTrue(shows(d, "Touch the Strengh bar"));
		halfForce(d);
		assertTrue(shows(d, "To shoot press the button SHOOT."));
		d.tap("shootButton");
		next(d, "When the arrow are around the cue ball");
		d.close();
	}

	@Test
	public void potABallEndsInTheCompleteWindowWhoseNextStartsCallShot () {
		Device d = lesson("POT A BALL", "Sink the ball");
		potShot(d, 1);
		next(d, "Call a shot.");
		d.close();
	}

	private static Device lesson (String lesson, String text) {
		Device d = Device.launch();
		d.toMainMenu();
		d.tap("tutorial");
		d.waitSeconds(1);
		if (lesson != null) d.tap(lesson);
		d.tap("PLAY");
		d.waitUntil(() -> shows(d, text), 20);
		return d;
	}

	/** Waits for the lesson-complete window, taps NEXT and waits for the next lesson's text. */
	private static void next (Device d, String text) {
		d.waitUntil(() -> d.find("NEXT") != null, 30);
		d.tap("NEXT");
		d.waitUntil(() -> shows(d, text), 10);
	}

	private static void swipe (Device d, int x, int y, int toX, int toY) {
		d.touch(x, y);
		d.drag((x + toX) / 2, (y + toY) / 2);
		d.drag(toX, toY);
		d.release(toX, toY);
	}

	static boolean shows (Device d, String start) {
		return d.elements().stream().anyMatch(e -> e.label.startsWith(start));
	}

	/** Taps the middle of the force gauge. */
	private static void halfForce (Device d) {
		Device.Element force = d.elements().stream().filter(e -> e.label.endsWith("%")).findFirst().get();
		d.tap(force.x, force.y);
	}

	/** Aims the cue ball at the point that sends the given ball to its nearest pocket, and shoots. */
	static void potShot (Device d, int number) {
		Vector2 ghost = d.onRenderThread(() -> {
			GameModel m = d.gameModel();
			Vector2 ball = null;
			for (BallModel b : m.mBallModels)
				if (b.number == number) ball = b.mPosition;
			HoleModel near = m.mHolesModels.first();
			for (HoleModel h : m.mHolesModels)
				if (ball.dst(h.hole.x, h.hole.y) < ball.dst(near.hole.x, near.hole.y)) near = h;
			return new Vector2(ball).sub(near.hole.x, near.hole.y).nor().scl(GameModel.ballSize).add(ball);
		});
		int[] p = d.toScreen(ghost.x, ghost.y);
		d.tap(p[0], p[1]);
		halfForce(d);
		d.tap("shootButton");
	}
}
