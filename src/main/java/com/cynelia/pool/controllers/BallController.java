/*
 * Simulates one pool ball as a Box2D dynamic body plus a separately tracked spin vector w, and
 * copies the result into a BallModel for drawing. The physics step hooks call update to apply
 * cloth friction from the contact-point velocity, and updateModel to copy the position and snap
 * the ball to rest once every velocity is zero. shoot sets the starting velocity and spin from the
 * cue settings in GameModel. The contact callbacks turn off collisions with sunk or non-alive
 * balls, record the first ball hit and play hit sounds. spinForce is a scratch vector shared by
 * these methods, and shoot reads whatever direction it holds when called.
 */
package com.cynelia.pool.controllers;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.MassData;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Array;
import com.cynelia.pool.CyneliaGame;
import com.cynelia.pool.models.BallModel;
import com.cynelia.pool.models.BallState;
import com.cynelia.pool.models.GameModel;
import com.cynelia.pool.models.GameState;
import com.cynelia.pool.services.AudioManager;

public class BallController extends IContactItem {
	public final BallModel mBallModel;
	private final GameModel mGameModel;
	public GameController mGameController;
	public float ballAcc;
	public float ballSpeed;
	private float slideTime;

	/**
	 * Holds ball numbers; the check for 16 in onBeginContact means the first hit is recorded only
	 * if 16 is not already listed.
	 */
	public Array<Integer> mBallContacts = new Array<Integer>();
	public Vector2 holePositionSunk = new Vector2();

	// angular velocity of the ball
	public Vector2 w = new Vector2();
	public Vector2 ballVel = new Vector2();
	public float speedX;
	/**
	 * Scratch vector, reset at the start of update and at the end of updateModel. shoot takes its
	 * direction, so the caller must set it to the aim direction first; a zero vector stays zero
	 * under nor, which gives zero velocity.
	 */
	public Vector2 spinForce = new Vector2();
	public Vector2 cpVel = new Vector2();
	public float rotationZ;
	public Body mBallBody;
	private final World mPhysicsWorld;

	public BallController(BallModel _ball, GameModel gameModel, World physicsWorld, GameController gameController) {
		mBallModel = _ball;
		mGameModel = gameModel;

		mPhysicsWorld = physicsWorld;
		mGameController = gameController;

		BodyDef ballBodyDef = createBallBodyDef();
		ballBodyDef.linearDamping = 0.0f;
		ballBodyDef.angularDamping = 0f;
		mBallBody = mPhysicsWorld.createBody(ballBodyDef);

		// The fixture comes first, since creating it recomputes the mass data from its density.
		FixtureDef ballFixtureDef = createBallFixtureDef();
		mBallBody.createFixture(ballFixtureDef);

		// The density already gives a mass of 160 (160 / (πr²) times the area πr²), so this mainly
		// sets the rotational inertia to 64r².
		MassData md = mBallBody.getMassData();
		md.mass = 160.0f;
		md.I = 64.0f * (GameModel.ballRadius * GameModel.ballRadius);
		mBallBody.setMassData(md);
		md = mBallBody.getMassData();

		// Box2D copies the shape into the fixture, so the native CircleShape can be freed here.
		ballFixtureDef.shape.dispose();
		mBallBody.setUserData(this);

		// sync model position with the body
		mBallModel.setPosition(mBallBody.getPosition().x, mBallBody.getPosition().y);
	}

	private FixtureDef createBallFixtureDef() {
		CircleShape circleShape = new CircleShape();
		circleShape.setRadius(GameModel.ballRadius);
		float density = 160.0f / ((float) Math.PI * (GameModel.ballRadius * GameModel.ballRadius));

		FixtureDef ballFixtureDef = new FixtureDef();
		ballFixtureDef.shape = circleShape;
		ballFixtureDef.density = density;
		ballFixtureDef.friction = 0;
		ballFixtureDef.restitution = GameModel.ballBallRestitution;
		return ballFixtureDef;
	}

	private BodyDef createBallBodyDef() {
		BodyDef ballBodyDef = new BodyDef();
		ballBodyDef.type = BodyDef.BodyType.DynamicBody;
		ballBodyDef.fixedRotation = false;
		ballBodyDef.position.set(mBallModel.getPositionX(), mBallModel.getPositionY());
		// Continuous collision detection keeps fast balls from passing through other bodies in one
		// step.
		ballBodyDef.bullet = true;
		return ballBodyDef;
	}

	@Override
	public void update(float deltaTime) {
		spinForce.set(0, 0);
		ballVel.set(mBallBody.getLinearVelocity());
		ballSpeed = ballVel.len();

		// contact point velocity----------------
		cpVel.set(ballVel.x - w.x * GameModel.ballRadius,
				ballVel.y - w.y * GameModel.ballRadius);

		if (mBallModel.sunk == false) {// !sunk--------

			if (ballSpeed != 0 || cpVel.len() != 0) {
				if (cpVel.len() < 0.005f) {// rolling------------------------

					mBallModel.mBallState = BallState.ROLL;

					// Slows the ball by ACC_ROLLING·dt but never by more than its speed. For
					// example, a speed of 0.3 with a step loss of 0.5 scales by −0.3, which gives
					// exactly zero instead of reversing. Setting w = v/r afterwards keeps cpVel at
					// zero.
					spinForce.set(ballVel).nor().scl(-Math.min(GameModel.ACC_ROLLING * deltaTime, ballSpeed)).add(ballVel);
					mBallBody.setLinearVelocity(spinForce);
					w.set(mBallBody.getLinearVelocity()).div(GameModel.ballRadius);

				} else {// skidding----------------------

					mBallModel.mBallState = BallState.SLIDE;

					// Time for sliding friction, acting on both the linear and angular motion, to
					// bring the contact-point velocity to zero.
					slideTime = cpVel.len() / (GameModel.ACC_SLIDING + GameModel.ACC_ANG_SLIDING * GameModel.ballRadius);

					// The slide ends inside this step, so sliding friction is applied for
					// slideTime and rolling friction for the rest of deltaTime.
					if (slideTime < deltaTime) {
						spinForce.set(cpVel).nor().scl(-GameModel.ACC_SLIDING * slideTime).add(ballVel);
						mBallBody.setLinearVelocity(spinForce);

						ballVel.set(mBallBody.getLinearVelocity());
						ballSpeed = ballVel.len();
						spinForce.set(ballVel).nor()
								.scl(-Math.min(GameModel.ACC_ROLLING * (deltaTime - slideTime), ballSpeed)).add(ballVel);
						mBallBody.setLinearVelocity(spinForce);
						w.set(mBallBody.getLinearVelocity()).div(GameModel.ballRadius);

					} else {
						// Friction pushes against cpVel on the linear velocity and, below, along
						// cpVel on w; both shrink the slip, and the linear change is capped at
						// |cpVel|.
						spinForce.set(cpVel).nor().scl(-Math.min(GameModel.ACC_SLIDING * deltaTime, cpVel.len())).add(ballVel);
						mBallBody.setLinearVelocity(spinForce);

						spinForce.set(cpVel).nor().scl(GameModel.ACC_ANG_SLIDING * deltaTime);
						w.add(spinForce);

					}
				}
			}

		} else {// sunk-------------------------

			// A sunk ball is pulled toward holePositionSunk with a force of mass·30, then, once
			// fully in, toward the table centre with a force of mass·5.
			if (mBallModel.alive) {
				if (mBallModel.sunkAndFullyIn == false) {
					spinForce.set(holePositionSunk).sub(mBallBody.getWorldCenter()).nor().scl(mBallBody.getMass() * 30);
					mBallBody.applyForceToCenter(spinForce, true);

				} else {
					spinForce.set(GameModel.mapWidth / 2, GameModel.mapHeight / 2).sub(mBallBody.getWorldCenter()).nor()
							.scl(mBallBody.getMass() * 5);
					mBallBody.applyForceToCenter(spinForce, true);
				}
			}

			mBallModel.mBallState = BallState.ROLL;

			w.set(ballVel).div(GameModel.ballRadius);

		}
		// damp the body's angular velocity------------------------------------------------------------------
		if (mBallBody.getAngularVelocity() != 0) {
			// Sidespin set by shoot decays by 10·dt rad/s each step, capped so it stops at zero
			// rather than changing sign.
			mBallBody.setAngularVelocity(mBallBody.getAngularVelocity() - Math.signum(mBallBody.getAngularVelocity())
					* Math.min(10.0f * deltaTime, Math.abs(mBallBody.getAngularVelocity())));
		}

		// Visual roll this step: |w|·dt converted to degrees, about an axis in the table plane
		// perpendicular to w.
		speedX = w.len() * deltaTime * MathUtils.radDeg;
		spinForce.set(w).nor().rotate(90);
		mBallModel.rotate(speedX, spinForce.x, spinForce.y, 0);

		// Applies only the change in body angle since the last frame; rotationZ stores the
		// previous angle in degrees.
		mBallModel.rotate((mBallBody.getAngle() * MathUtils.radDeg - rotationZ), 0, 0, 1);

		mBallModel.q.setFromAxes(mBallModel.mRotationX.x, mBallModel.mRotationX.y, mBallModel.mRotationX.z, mBallModel.mRotationY.x,
				mBallModel.mRotationY.y, mBallModel.mRotationY.z, mBallModel.mRotationZ.x, mBallModel.mRotationZ.y, mBallModel.mRotationZ.z);

		mBallModel.angle = mBallModel.q.getAxisAngle(mBallModel.mRotation);
		rotationZ = (mBallBody.getAngle() * MathUtils.radDeg);
	}

	public void shoot() {
		CyneliaGame.audioManager.playGameSoundVolume(AudioManager.cueSound, mGameModel.hitForce / GameModel.maxSpeedHit);

		float forceDist = mGameModel.hitForce;

		// Cue offsets are scaled by half the ball radius; a vertical offset gives top or back spin
		// and a horizontal offset gives side spin.
		float cueHitFactor = mGameModel.cuePosition.y * (GameModel.ballRadius / 2);
		float cueHitCenterDist = -mGameModel.cuePosition.x * (GameModel.ballRadius / 2);
		// The cue elevation cuts the speed. At cueAngle 0, cos gives the full hitForce and sin
		// makes angularVelZ zero.
		ballSpeed = forceDist * MathUtils.cosDeg(mGameModel.cueAngle);
		spinForce.nor().scl(ballSpeed);
		mBallBody.setLinearVelocity(spinForce);
		float angularVelX = forceDist * 5 / (GameModel.ballRadius * GameModel.ballRadius * 2) * cueHitFactor;
		float angularVelZ = forceDist * 5 / (GameModel.ballRadius * GameModel.ballRadius * 2) * cueHitCenterDist
				* MathUtils.sinDeg(mGameModel.cueAngle);
		// Spin is computed in the shot's frame, then rotated to the direction of travel.
		w.set(angularVelX, angularVelZ).rotate(spinForce.angle());
		mBallBody.setAngularVelocity(2.5f * ballSpeed * (-cueHitCenterDist / (GameModel.ballRadius * GameModel.ballRadius)));

	}

	@Override
	public void updateModel() {
		mBallModel.mPosition.set(mBallBody.getWorldCenter());
		// Exact-zero checks rely on update's capped decelerations reaching zero exactly.
		if (mBallBody.getLinearVelocity().len() == 0 && w.len() == 0 && Math.abs(mBallBody.getAngularVelocity()) == 0) {
			mBallModel.moving = false;
		} else {
			mBallModel.moving = true;
		}

		if (!mBallModel.moving) {
			mBallModel.mBallState = BallState.STOPPED;
			mBallBody.setLinearVelocity(0, 0);
			mBallBody.setAngularVelocity(0);
			cpVel.set(0, 0);
			ballVel.set(0, 0);
			speedX = 0;
			w.set(0, 0);
		}
		// Copies the alive flag held by this contact item into the model.
		mBallModel.alive = alive;
		spinForce.set(0, 0);

	}

	public void stop() {
		mBallModel.mBallState = BallState.STOPPED;
		mBallBody.setLinearVelocity(0, 0);
		mBallBody.setAngularVelocity(0);
		cpVel.set(0, 0);
		ballVel.set(0, 0);
		speedX = 0;
		w.set(0, 0);
	}

	@Override
	public void onBeginContact(IContactItem other, Contact contact) {
		if (other instanceof BallController) {
			if (((BallController) other).mBallModel.sunk) {
				contact.setEnabled(false);
			} else if (mGameModel.mMovigBall) {
				contact.setRestitution(0.0f);
				contact.setFriction(0.0f);
			} else {

				// Records firstBallHit only while it is still 0. The contact is seen from both
				// balls, and only the side that is not ball 16 stores its own number.
				if (mGameModel.firstBallHit == 0 && mBallModel.number != 16 && ((BallController) other).mBallModel.number == 16 && (mBallContacts
						.contains(16, true) == false)) {
					mGameModel.firstBallHit = mBallModel.number;
				}

				contact.setRestitution(GameModel.ballBallRestitution);
				contact.setFriction(0);
			}
		}
	}

	@Override
	public void onEndContact(IContactItem other, Contact contact) {
		if (other instanceof BallController) {
			if (((BallController) other).mBallModel.sunk) {
				contact.setEnabled(false);
			} else if (mGameModel.mMovigBall) {
				contact.setRestitution(0.0f);
				contact.setFriction(0.0f);
			} else {
				contact.setRestitution(GameModel.ballBallRestitution);
				contact.setFriction(0);
			}
		}
	}

	@Override
	public void preSolve(IContactItem other, Contact contact) {
		// Any contact involving a ball that is not alive is skipped for this step.
		if (alive == false || other.alive == false) {
			contact.setEnabled(false);
		} else if (other instanceof BallController) {
			if (((BallController) other).mBallModel.sunk) {
				contact.setEnabled(false);
			} else if (mGameModel.mMovigBall) {
				contact.setRestitution(0.0f);
				contact.setFriction(0.0f);
			} else {
				contact.setRestitution(GameModel.ballBallRestitution);
				contact.setFriction(0);
			}
		}
	}

	@Override
	protected void postSolve(IContactItem other, ContactImpulse impulse) {
		if (alive && other.alive && other instanceof BallController) {

			if (mGameModel.mGameState == GameState.STARTED && sideA) {
				if (mBallContacts.contains(((BallController) other).mBallModel.number, true) == false) {
					// The volume grows with the first normal impulse: 2500 / 5000 gives 0.5, and
					// values above 5000 are clamped to 1.
					if (impulse.getNormalImpulses().length > 0 && impulse.getNormalImpulses()[0] > 0.01f) {
						CyneliaGame.audioManager.playGameSoundVolume(AudioManager.hitSound,
								MathUtils.clamp(impulse.getNormalImpulses()[0] / 5000, 0, 1));
					}
				}

			}

		}
	}

	@Override
	public String toString() {
		return mBallModel.number + " " + mBallModel.mBallState + " " + mBallBody.getWorldCenter() + " " + ballVel + " " + mBallBody.getLinearVelocity() + " "
				+ w + " " + cpVel + " " + cpVel.len();
	}
}
