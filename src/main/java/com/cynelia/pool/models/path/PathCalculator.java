/*
 * Predicts the cue shot's path from the aim state in the GameModel and turns it into a
 * triangulated strip for drawing. calculate derives launch velocity and spin, then samples a
 * sliding phase in closed form through xc, yc and getPoint. It then steps a rolling phase with
 * linearly falling speed and stops early once four samples lie outside the map. Each sample is
 * offset by the ball radius to both sides, and the outline is ear-clipped into triangles. The
 * scratch vectors out and tmp are shared by every step.
 */
package com.cynelia.pool.models.path;

import com.badlogic.gdx.math.EarClippingTriangulator;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Polygon;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.ShortArray;
import com.cynelia.pool.models.GameModel;

public class PathCalculator {

	/**
	 * Supplies reused DataSetEntry objects for the samples written into mSideSlipCurve.
	 */
	public Pool<DataSetEntry> mEntryPool = new Pool<DataSetEntry>(){
		@Override
		protected DataSetEntry newObject () {
			return new DataSetEntry();
		}
	};
	
	public GameModel mGameModel;
	
	Vector2 out = new Vector2();
	/**
	 * getPoint returns tmp itself, so its result is overwritten by the next use of tmp;
	 * DataSetEntry.init copies it first.
	 */
	Vector2 tmp = new Vector2();

	public float totalDist;

	public DataSetTime mSideSlipCurve;

	public float deltaT, totalTime, vxf, vyf, vco, vcox, vcoy, wx, wy, vxo, vyo, ve;
	private float vf;

	public Array<Polygon> tableShapes = new Array<Polygon>();

	public Array<Vector2> datasetUp = new Array<Vector2>();
	public Array<Vector2> datasetDown = new Array<Vector2>();

	EarClippingTriangulator ect;

	public float[] vertices;
	public short[] triangles;

	public Rectangle mapArea, playableArea;

	public PathCalculator(GameModel gameModel) {
		mSideSlipCurve = new DataSetTime();
		ect = new EarClippingTriangulator();
		mGameModel = gameModel;
		mapArea = new Rectangle(0, 0, GameModel.mapWidth, GameModel.mapHeight);
		// Inset by bankWidth plus ballSize on each side, so each dimension shrinks by twice that
		// sum.
		playableArea = new Rectangle(
				GameModel.bankWidth + GameModel.ballSize, GameModel.bankWidth + GameModel.ballSize, 
				GameModel.mapWidth - (GameModel.bankWidth*2 + GameModel.ballSize*2), 
				GameModel.mapHeight - (GameModel.bankWidth*2 + GameModel.ballSize*2));
	}

	/**
	 * Does nothing beyond clearing the outputs unless mAimed is set; the vertices, triangles and
	 * flags are then left as they were.
	 */
	public void calculate()
	{
		datasetUp.clear();
		datasetDown.clear();
		mSideSlipCurve.entries.clear();

		if (mGameModel.mAimed) {

			// Spin offsets come from the cue position scaled by half the ball radius, with the y
			// part negated.
			float a = -mGameModel.cuePosition.y * (GameModel.ballRadius / 2);
			float b = mGameModel.cuePosition.x * (GameModel.ballRadius / 2);

			ve = mGameModel.hitForce;
			// The vector (0, v) points at 90 degrees, so rotating by the angle of hitFromBall
			// minus 90 aims the speed hitForce·cos(cueAngle) along hitFromBall.
			tmp.set(0, mGameModel.hitForce * MathUtils.cosDeg(mGameModel.cueAngle))
				.rotate(mGameModel.hitFromBall.angle()-90);
			vxo = tmp.x;
			vyo = tmp.y;

			// Angular velocity is 5v/(2R²) times each offset, with the b part also scaled by
			// sin(cueAngle), and is turned into the same frame as the velocity.
			tmp.set(5*ve/(2*(GameModel.ballRadius * GameModel.ballRadius))*(a),	5*ve/(2*(GameModel.ballRadius * GameModel.ballRadius))*(b)*MathUtils.sinDeg(mGameModel.cueAngle))
				.rotate(mGameModel.hitFromBall.angle()-90);
			wx = tmp.x;
			wy = tmp.y;

			// velocity of the contact point with the cloth
			vcox = vxo - ((GameModel.ballRadius) * wy);
			vcoy = vyo + ((GameModel.ballRadius) * wx);

			vco = (float) Math.sqrt(vcox * vcox + vcoy * vcoy);

			// duration of the sliding phase, then velocity when rolling starts
			deltaT = (2 * vco) / (7 * GameModel.ballSldingFriction * 90.81f);
			// When vco is zero there is no sliding, so the launch velocity is kept and the
			// division by vco is skipped.
			vxf = deltaT == 0 ? vxo :vxo - GameModel.ballSldingFriction *  90.81f*(vcox / vco) * (deltaT);
			vyf = deltaT == 0 ? vyo :vyo - GameModel.ballSldingFriction *  90.81f*(vcoy / vco) * (deltaT);

			vf = (float) Math.sqrt((vxf * vxf) + (vyf * vyf));

			float t = 0;

			// Rolling lasts vf / ACC_ROLLING, the time for the speed to drop to zero, and is added
			// to the sliding time.
			totalTime = vf/GameModel.ACC_ROLLING + deltaT;

			totalDist = 0;

			// nbout counts out-of-map samples over the whole path, not only consecutive ones; the
			// fourth one stops sampling.
			isOut = false;
			nbout = 0;


			for (t = 0; t < deltaT; t+=GameModel.INC) //sliding
			{
				if (!isOut)
				{
					DataSetEntry dst = mEntryPool.obtain();
					dst.init(t, getPoint(t));
					mSideSlipCurve.addEntry(dst);
				}
				// Only checked once more than four samples exist, so the first few near the ball
				// are never counted.
				if (mSideSlipCurve.entries.size > 4)
				{
					if (!mapArea.contains(mSideSlipCurve.entries.peek().mValue))
						nbout++;
				}
				if (nbout == 4) {
					totalTime = t;
					isOut = true;
					break;
				}
			}


			// An exact sample at deltaT, flagged as delta, makes rolling start from the true end
			// of sliding rather than the last INC step.
			if (!isOut)
			{
				DataSetEntry dst = mEntryPool.obtain();
				dst.init(deltaT, getPoint(deltaT));
				dst.delta = true;
				mSideSlipCurve.addEntry(dst);
				if (mSideSlipCurve.entries.size > 4)
				{
					if (!mapArea.contains(mSideSlipCurve.entries.peek().mValue))
						nbout++;
				}

				if (nbout == 4) {
					totalTime = deltaT;
					isOut = true;
				}
			}

			// rolling phase
			if (!isOut)
			for (t = GameModel.INC; t < totalTime - deltaT; t+=GameModel.INC) {
				if (!isOut) {
					out.set(vxf, vyf);

					out.nor().scl(
							(vf - (GameModel.ACC_ROLLING * t))* GameModel.INC
					);
					DataSetEntry dst = mEntryPool.obtain();
					dst.init(deltaT+t, tmp.set(mSideSlipCurve.entries.peek().mValue)
							.add(out));
					mSideSlipCurve.addEntry(dst);
				}
				if (mSideSlipCurve.entries.size > 4)
				{
					if (!mapArea.contains(mSideSlipCurve.entries.peek().mValue))
						nbout++;
				}
				if (nbout == 4) {
					totalTime = t;
					isOut = true;
					break;
				}
			}

			// The last sample's time replaces every earlier totalTime, so it matches the end of
			// the curve that getValue clamps to.
			totalTime = mSideSlipCurve.entries.peek().mTime;


			// Each sample is pushed one ball radius to either side of its travel direction: (R, 0)
			// rotated by direction − 90 gives one side, and 180 more gives the other.
			for (int i = 0; i < mSideSlipCurve.entries.size; i++) {



				out.set(GameModel.ballRadius, 0);

				if (i == 0) {
					// The first sample has no predecessor, so the shot direction hitFromBall
					// stands in for the travel direction.
					out.rotate(mGameModel.hitFromBall.angle() - 90);
					datasetUp.add(mSideSlipCurve.entries.get(i).mValue.cpy());
					datasetUp.peek().add(out);

					out.rotate(180);
					datasetDown.add(mSideSlipCurve.entries.get(i).mValue.cpy());
					datasetDown.peek().add(out);
				} else {



					// The travel direction is the segment from the previous sample to this one.
					tmp.set(mSideSlipCurve.entries.get(i).mValue)
						.sub(mSideSlipCurve.entries.get(i - 1).mValue);

						out.rotate(tmp.angle() - 90);



					datasetUp.add(mSideSlipCurve.entries.get(i).mValue.cpy());
					datasetUp.peek().add(out);

					out.rotate(180);
					datasetDown.add(mSideSlipCurve.entries.get(i).mValue.cpy());
					datasetDown.peek().add(out);
				}
			}

			// Four floats per sample: the up edge runs forward and the down edge backward, so the
			// points trace one closed outline.
			vertices = new float[mSideSlipCurve.entries.size * 4];
			int iV = 0;
			for (int i = 0; i < datasetUp.size; i++) {
				vertices[iV++] = datasetUp.get(i).x;
				vertices[iV++] = datasetUp.get(i).y;
			}
			for (int i = datasetDown.size-1; i >= 0; i--) {
				vertices[iV++] = datasetDown.get(i).x;
				vertices[iV++] = datasetDown.get(i).y;
			}

			// The resulting shorts index points (pairs) in vertices, three per triangle.
			ShortArray sa = ect.computeTriangles(vertices);
			triangles = new short[sa.size];
			for (int i = 0; i < sa.size; i++)
				triangles[i] = sa.get(i);

			mGameModel.mCalculated = true;
			mGameModel.mPathToRender = true;
		}
	}


	/**
	 * Sliding displacement is vxo·t − vcox·friction·90.81/(2·vco)·t², so the contact point's slip
	 * direction opposes the motion; with vco zero it yields 0.
	 */
	public float xc(float t) {
		return (vco != 0) ? vxo*t-vcox*GameModel.ballSldingFriction*90.81f/(2*vco)*(t*t) : 0;
	}

	public float yc(float t)
	{
		return (vco != 0) ? vyo*t-vcoy*GameModel.ballSldingFriction*90.81f/(2*vco)*(t*t) : 0;
	}

	/**
	 * The result is relative to the first ball in mBallModels and is the shared tmp vector.
	 */
	public Vector2 getPoint(float t)
	{
		tmp.set(xc(t), yc(t)).add(mGameModel.mBallModels.first().mPosition);
		return tmp;
	}

	public Vector2 valueAt(Vector2 newOut, float newt)
	{
		mSideSlipCurve.getValue(newOut, newt);
		return newOut;
	}


	private boolean isOut;
	private int nbout;

	/**
	 * Returns true off the map or inside any hole, and false in the playable area. In the band
	 * between, it returns true when the point lies within ballRadius of any table shape edge.
	 */
	public boolean isOut(Vector2 position) {
		if (mapArea.contains(position))
		{
			for (int i = 0; i < mGameModel.mHolesModels.size; i++)
			{
				if (mGameModel.mHolesModels.get(i).hole.contains(position))
				{
					return true;
				}
			}
			if (playableArea.contains(position))
			{
				return false;
			}
			else
			{
				for (int i = 0; i < tableShapes.size; i++)
				{
					// Tests each edge between consecutive vertex pairs; the closing edge from the
					// last vertex back to the first is tested after the loop.
					for (int iv = 0; iv < (tableShapes.get(i).getVertices().length / 2) - 1; iv++) {
						if (Intersector.distanceSegmentPoint(
								tableShapes.get(i).getVertices()[iv * 2],
								tableShapes.get(i).getVertices()[(iv * 2) + 1],
								tableShapes.get(i).getVertices()[(iv + 1) * 2],
								tableShapes.get(i).getVertices()[((iv + 1) * 2) + 1],
								position.x, position.y) < GameModel.ballRadius) {
							return true;
						}
					}

					if (Intersector.distanceSegmentPoint(
							tableShapes.get(i).getVertices()[0],
							tableShapes.get(i).getVertices()[1],
							tableShapes.get(i).getVertices()[tableShapes.get(i).getVertices().length-2],
							tableShapes.get(i).getVertices()[tableShapes.get(i).getVertices().length-1],
							position.x, position.y) < GameModel.ballRadius) {
						return true;
					}
				}

				return false;
			}
		}
		else
		{
			return true;
		}
	}
}
