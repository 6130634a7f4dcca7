package com.cynelia.pool.utils;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads a table physics file. Each named shape may hold "polygons" (convex, at most 8 vertices,
 * flat x,y lists), "circles" ([x, y, radius]), a closed "outline" and a list of "points". Every
 * coordinate is stored relative to the file's "origin" as a fraction of the scale, so a point p
 * becomes (p - origin) * scale.
 */
public class BodyEditorLoader {

	private final JsonValue root;
	private final Vector2 origin = new Vector2();
	private final boolean withPoints;

	public BodyEditorLoader(FileHandle file) {
		this(file, false);
	}

	/**
	 * @param withPoints whether the outlines and point lists are read as well; without them
	 *            attachFixtureAndGetVertices and getPosition give empty lists.
	 */
	public BodyEditorLoader(FileHandle file, boolean withPoints) {
		root = new JsonReader().parse(file);
		origin.set(root.get("origin").getFloat(0), root.get("origin").getFloat(1));
		this.withPoints = withPoints;
	}

	/**
	 * Adds the shape's polygons, then its circles, to the body in file order. A circle fixture's
	 * user data is its centre in world units.
	 */
	public void attachFixture(Body body, String name, FixtureDef fd, float scale, boolean sensor) {
		JsonValue shape = root.get(name);
		fd.isSensor = sensor;
		if (shape.get("polygons") != null) {
			for (JsonValue polygon : shape.get("polygons")) {
				List<Vector2> points = points(polygon, scale);
				PolygonShape ps = new PolygonShape();
				ps.set(points.toArray(new Vector2[points.size()]));
				fd.shape = ps;
				body.createFixture(fd);
				ps.dispose();
			}
		}
		if (shape.get("circles") != null) {
			for (JsonValue circle : shape.get("circles")) {
				Vector2 centre = points(circle, scale).get(0);
				CircleShape cs = new CircleShape();
				cs.setPosition(centre);
				cs.setRadius(circle.getFloat(2) * scale);
				fd.shape = cs;
				body.createFixture(fd).setUserData(new Vector2(centre));
				cs.dispose();
			}
		}
		fd.shape = null;
	}

	/** Same as attachFixture, and returns the shape's outline in order, not closed by a repeat. */
	public List<Vector2> attachFixtureAndGetVertices(Body body, String name, FixtureDef fd,
			float scale, boolean sensor) {
		attachFixture(body, name, fd, scale, sensor);
		return withPoints ? points(root.get(name).get("outline"), scale) : new ArrayList<Vector2>();
	}

	/** The shape's listed points in world units. */
	public ArrayList<Vector2> getPosition(String name, float scale) {
		return withPoints ? points(root.get(name).get("points"), scale) : new ArrayList<Vector2>();
	}

	// Reads x,y pairs; an odd last number (a circle's radius) is left out.
	private ArrayList<Vector2> points(JsonValue values, float scale) {
		ArrayList<Vector2> points = new ArrayList<Vector2>();
		for (int i = 0; i + 1 < values.size; i += 2) {
			points.add(new Vector2(values.getFloat(i) - origin.x, values.getFloat(i + 1) - origin.y)
					.scl(scale));
		}
		return points;
	}
}
