/*
 * Every table size's JSON is loaded into Box2D with the same scaling that play uses. Walls and
 * their outline go into one world, and the pocket circles go into a second world so they never
 * block balls. The outline's cushion faces, the order and place of the six pockets, and each
 * pocket's mouth are then checked. Balls are simulated running into each pocket and bouncing off
 * the bottom cushion, and both worlds are disposed before the next table.
 */
package com.cynelia.pool.controllers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.math.Polygon;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.GdxNativesLoader;
import com.cynelia.pool.models.data.Tables;
import com.cynelia.pool.utils.BodyEditorLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;

/** Builds each table file's walls and pockets as TableController and HolesController.reset() do. */
@RunWith(RobolectricTestRunner.class) // libGDX's natives load once, in the class loader every test shares
public class TableGeometryTest {

	/**
	 * This ball radius is used in every fit and simulation check.
	 */
	private static final float BALL_R = 0.29f;

	@Test
	public void everyTableHoldsBallsAndSinksThemInSixPockets() {
		// The Box2D natives have to be loaded before any World is created.
		GdxNativesLoader.load();
		for (Tables t : Tables.values()) {
			// The map size is the table size times 10 plus a border of 0.8 on each side; a width
			// of 2 gives 21.6.
			float w = t.width * 10 + 0.08f * 10 * 2f, h = t.height * 10 + 0.08f * 10 * 2f;
			FileHandle file = new FileHandle(new File("src/main/assets/" + t.extension + ".json"));
			World world = new World(Vector2.Zero, false);
			BodyEditorLoader tableLoader = new BodyEditorLoader(file, true);
			Body walls = world.createBody(new BodyDef());
			FixtureDef fd = new FixtureDef();
			fd.restitution = 0.7f;
			List<Vector2> outline = tableLoader.attachFixtureAndGetVertices(walls, "walls", fd, w, false);
			// Two mouth points come per pocket, in the same order as the hole fixtures.
			List<Vector2> mouths = tableLoader.getPosition("holesPositions", w);
			// In a world of their own: in play HolesController.preSolve lets rolling balls pass over them.
			World holesWorld = new World(Vector2.Zero, false);
			Body holes = holesWorld.createBody(new BodyDef());
			new BodyEditorLoader(file).attachFixture(holes, "holes", new FixtureDef(), w, false);
			// Cushion faces at 0.8 from each map edge in the aim-line outline.
			float[] v = new float[outline.size() * 2];
			for (int i = 0; i < outline.size(); i++) {
				assertTrue(inMap(outline.get(i), w, h));
				v[i * 2] = outline.get(i).x;
				v[i * 2 + 1] = outline.get(i).y;
			}
			Polygon shape = new Polygon(v);
			// Each row is a point on a cushion face 0.8 in from the map edge, followed by the
			// face's inward normal.
			float[][] faces = { { w / 4, 0.8f, 0, 1 }, { w / 4, h - 0.8f, 0, -1 }, { 0.8f, h / 2, 1, 0 },
					{ w - 0.8f, h / 2, -1, 0 } };
			for (float[] f : faces) {
				// A point 0.02 inside the face must lie in the outline and a point 0.02 outside
				// must not, which pins the face to within 0.02 of 0.8; the bottom face checks
				// (w/4, 0.82) and (w/4, 0.78).
				assertTrue(shape.contains(f[0] + f[2] * 0.02f, f[1] + f[3] * 0.02f));
				assertFalse(shape.contains(f[0] - f[2] * 0.02f, f[1] - f[3] * 0.02f));
			}
			// Pockets: top-left, bottom-left, bottom-middle, bottom-right, top-right, top-middle.
			int[] sideX = { -1, -1, 0, 1, 1, 0 }, sideY = { 1, -1, -1, -1, 1, 1 };
			// The fixture order matters, because index i is matched with sideX, sideY and mouth
			// pair i.
			assertEquals(6, holes.getFixtureList().size);
			assertEquals(12, mouths.size());
			for (int i = 0; i < 6; i++) {
				Fixture hole = holes.getFixtureList().get(i);
				Vector2 centre = ((CircleShape) hole.getShape()).getPosition();
				float radius = hole.getShape().getRadius();
				assertEquals(centre, hole.getUserData());
				// Rounding the offset from the centre before taking the sign turns anything within
				// 0.5 into 0 (a middle pocket); x = 1 on a width of 21.6 gives round(-9.8) = -10,
				// so the sign is -1.
				assertEquals(sideX[i], Math.signum(Math.round(centre.x - w / 2)), 0);
				assertEquals(sideY[i], Math.signum(Math.round(centre.y - h / 2)), 0);
				// The pocket must be wider than a ball's diameter.
				assertTrue(radius > BALL_R * 2 && inMap(centre, w, h));
				// A ball fits at the pocket centre.
				for (int a = 0; a < 360; a += 45) {
					Vector2 r = new Vector2(BALL_R, 0).rotate(a);
					for (Fixture f : walls.getFixtureList()) {
						assertFalse(f.testPoint(centre.x + r.x, centre.y + r.y));
					}
				}
				Vector2 left = mouths.get(i * 2), right = mouths.get(i * 2 + 1);
				// The gap between the two mouth points must let a ball through.
				assertTrue(left.dst(right) > BALL_R * 2 && inMap(left, w, h) && inMap(right, w, h));
				Vector2 mouth = left.cpy().add(right).scl(0.5f);
				assertTrue(mouth.dst(centre) < radius * 1.5f);
				// A ball sent from the table through the mouth reaches the pocket (fully in) and a
				// fast one never leaves the map.
				for (float speed : new float[] { 10, 60 }) {
					// The start point is 4 units behind the mouth on the table side. It is
					// computed before in.scl(speed) changes in, because arguments are evaluated
					// left to right.
					Vector2 in = centre.cpy().sub(mouth).nor();
					Body ball = ball(world, mouth.cpy().sub(in.x * 4, in.y * 4), in.scl(speed));
					float closest = Float.MAX_VALUE;
					// 120 steps of 1/60 s simulate two seconds.
					for (int s = 0; s < 120; s++) {
						world.step(1 / 60f, 8, 3);
						closest = Math.min(closest, ball.getPosition().dst(centre));
						assertTrue(inMap(ball.getPosition(), w, h));
					}
					// Getting closer than radius minus BALL_R means that the whole ball was inside
					// the pocket circle.
					assertTrue(t.extension + " pocket " + i, closest < radius - BALL_R);
					// Removing the ball keeps it from getting in the way of the next run.
					world.destroyBody(ball);
				}
			}
			// A ball shot at the bottom cushion bounces back off its face at 0.8.
			Body ball = ball(world, new Vector2(w / 4, h / 2), new Vector2(0, -20));
			float lowest = h;
			// 500 steps of 1/1000 s simulate half a second, finely enough to catch the lowest
			// point.
			for (int s = 0; s < 500; s++) {
				world.step(1 / 1000f, 8, 3);
				lowest = Math.min(lowest, ball.getPosition().y);
			}
			// At the bounce the ball's centre stops one radius above the face, at 0.8 + 0.29 =
			// 1.09.
			assertEquals(0.8f + BALL_R, lowest, 0.03f);
			// An upward speed above 5 shows that the ball came back off the cushion rather than
			// sticking to it.
			assertTrue(ball.getLinearVelocity().y > 5);
			world.dispose();
			holesWorld.dispose();
		}
	}

	private static Body ball(World world, Vector2 from, Vector2 velocity) {
		BodyDef def = new BodyDef();
		def.type = BodyDef.BodyType.DynamicBody;
		def.position.set(from);
		Body ball = world.createBody(def);
		CircleShape circle = new CircleShape();
		circle.setRadius(BALL_R);
		ball.createFixture(circle, 1);
		// The shape is disposed once it is attached to the fixture.
		circle.dispose();
		ball.setLinearVelocity(velocity);
		return ball;
	}

	private static boolean inMap(Vector2 p, float w, float h) {
		// The bounds are inclusive, so points exactly on the map edge pass.
		return p.x >= 0 && p.x <= w && p.y >= 0 && p.y <= h;
	}
}
