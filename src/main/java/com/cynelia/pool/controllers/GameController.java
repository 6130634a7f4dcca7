/*
 * Runs one frame of a pool game. update() polls debug keys and camera zoom, then branches on the
 * game model's state. In PLAYERSHOT, playerShot() places the cue ball, aims for the computer and
 * predicts the cue-ball path; hitBall() then switches to STARTED. started() steps the Box2D world
 * until no live ball moves and calls turnover() to prepare the next shot. The touch handlers write
 * aim, rotation, drag and selection flags on the shared GameModel, which playerShot() reads on
 * later frames. Ball controllers and the contact listener exist only after reset().
 */
package com.cynelia.pool.controllers;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Box2DDebugRenderer;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.TimeUtils;
import com.cynelia.pool.CyneliaGame;
import com.cynelia.pool.models.BallModel;
import com.cynelia.pool.models.BallState;
import com.cynelia.pool.models.ComputerPlayerModel;
import com.cynelia.pool.models.Game;
import com.cynelia.pool.models.GameModel;
import com.cynelia.pool.models.GameOpponent;
import com.cynelia.pool.models.GameState;
import com.cynelia.pool.models.HoleModel;
import com.cynelia.pool.models.PossibleAiming;
import com.cynelia.pool.models.data.Fouls;
import com.cynelia.pool.models.data.GameLogicModel;
import com.cynelia.pool.screens.GameScreen;
import com.cynelia.pool.services.Assets;
import com.cynelia.pool.ui.PAlphaAction;
import com.cynelia.pool.ui.PButton;
import com.cynelia.pool.ui.PClickAction;
import com.cynelia.pool.ui.PTextButton;
import com.cynelia.pool.ui.PTextWrapped;
import com.cynelia.pool.utils.ActionResolverDesktop;

import java.util.ArrayList;

/**
 * Holds the physics world, the table, hole and ball controllers, and input state between frames;
 * dispose() releases the world and, in dev mode, the debug renderers.
 */
public class GameController {
	/**
	 * Shared with every sub-controller. Its game state picks the branch that update() runs each
	 * frame.
	 */
	public final GameModel mGameModel;
	/**
	 * Replaced by reset(). started() and turnover() build and destroy bodies in whatever world is
	 * current.
	 */
	public World mWorld;
	private final OrthographicCamera mCameras;
	/**
	 * Multiplies the frame delta in update(), so it scales both physics and the shot timer. T sets
	 * it to 1 and Y to 0.1. PLUS adds 0.05 for each frame the key is held. NUMPAD_5 subtracts 0.1,
	 * then clamps to 0.05..1.
	 */
	public float speed = 1;
	GameScreen mGScreen;

	public TableController mTableController;
	public HolesController mHolesController;
	/**
	 * Index 0 is handled as the cue ball everywhere: it is moved in hand, revived in turnover()
	 * and given the shot, while loops over object balls start at 1. Its order matches
	 * mGameModel.mBallModels as built in reset().
	 */
	public Array<BallController> mBallControllers;

	/*
	 * Box2D vars
	 */
	static final int BOX2D_MAX_STEP = 30;
	/**
	 * Iteration counts passed to every mWorld.step call in this class.
	 */
	static final int BOX2D_POSITION_ITERATIONS = 6;
	static final int BOX2D_VELOCITY_ITERATIONS = 6;
	/**
	 * Set to zero when a shot is hit and in TRANSITION.
	 */
	public float accumulator;
	static final float BOX2D_STEP = 1f / 300;

	/**
	 * Created only when CyneliaGame.DEV_MODE is set at construction; debugWorld() draws with them
	 * and the matrix.
	 */
	ShapeRenderer shapeRenderer;
	private Box2DDebugRenderer renderer;
	Matrix4 debugMatrix;

	/**
	 * lastX is the previous touch x, and touchDragged() turns the change into aim rotation.
	 * mClosestObectTouchdownDist is -1 while touchDown() has picked nothing, else the distance to
	 * the closest picked object.
	 */
	public float lastX = 0, mClosestObectTouchdownDist;
	public int nbSteps = 0;
	/**
	 * turnover is recomputed by started() each frame. locked is true only while the path is being
	 * calculated. mShowLine asks playerShot() to show the table line through mTableController.
	 */
	public boolean turnover = false, locked = false, mShowLine = false;
	/**
	 * Triggers one-time setup on the next PLAYERSHOT frame. reset(), rerack() and turnover() set
	 * it, and TRANSITION sets it too.
	 */
	public boolean firstPlayerShot = true;

	
	/**
	 * ballInHandPoint is where the dragged cue ball should go. ballInHandPointOffset is the gap
	 * between the finger and what it grabbed, so the object does not jump to the finger. temp is
	 * scratch and is overwritten by most methods here.
	 */
	public Vector2 ballInHandPoint = new Vector2(), ballInHandPointOffset = new Vector2(), temp = new Vector2();
	/**
	 * The first object ball on the predicted path, set in playerShot(). turnover() reuses it when
	 * searching for ball 9.
	 */
	public BallController collidedBall;
	/**
	 * Time of the last touchDown. playerShot() waits more than 100 ms before a held cue ball
	 * starts moving, and touchUp() treats a release within 500 ms as a tap.
	 */
	public long touchdownTime;

	/**
	 * Disposes the debug renderers only when DEV_MODE is set at the moment of disposal.
	 */
	public void dispose() {
		mWorld.dispose();
		if (CyneliaGame.DEV_MODE) {
			shapeRenderer.dispose();
			renderer.dispose();
		}
	}

	/**
	 * True only when the sunk list is non-empty, holds neither 8 nor 16, and every number lies on
	 * the same side of 8 as the first one. Example: [3, 5] gives true, [3, 10] gives false, [12,
	 * 9] gives true, and an empty list gives false.
	 */
	public boolean ballSunkContainsOneColorAndNoFouls() {
		boolean color = true;
		if (!mGameModel.mBallsSunk.contains(8, false) && !mGameModel.mBallsSunk.contains(16, false) && mGameModel.mBallsSunk.size != 0) {

			// true means the first sunk ball is below 8; every other entry is compared against
			// this side.
			color = mGameModel.mBallsSunk.first().intValue() < 8;

			for (Integer i : mGameModel.mBallsSunk) {
				// With color true this reduces to i > 8; with color false it reduces to i < 8.
				// Either way, a ball on the other side of 8 ends the check with false.
				if ((!color || i.intValue() > 8) && (color || i.intValue() < 8)) {
					return false;
				}
			}
			return true;
		}
		return false;
	}

	/**
	 * Reused for the rerack message; rerack() clears it with setLength(0) before writing.
	 */
	StringBuilder builder = new StringBuilder();

	public GameController(GameScreen gScreen, GameModel gmodel, OrthographicCamera cameras) {
		mGScreen = gScreen;
		mGameModel = gmodel;
		// Zero gravity, since balls move only under impulses and contacts. reset() disposes this
		// world and replaces it with a new one.
		mWorld = new World(Vector2.Zero, true);
		mWorld.setAutoClearForces(true);
		mCameras = cameras;
		// The debug renderer draws contacts, velocities, bodies and inactive bodies, but no joints
		// or bounding boxes.
		if (CyneliaGame.DEV_MODE) {
			shapeRenderer = new ShapeRenderer();
			renderer = new Box2DDebugRenderer();
			renderer.setDrawJoints(false);
			renderer.setDrawContacts(true);
			renderer.setDrawInactiveBodies(true);
			renderer.setDrawVelocities(true);
			renderer.setDrawAABBs(false);
			renderer.setDrawBodies(true);
			debugMatrix = new Matrix4();
		}
		// The table and hole controllers are built against this first world. reset() later calls
		// their own reset() after swapping in a new world.
		mTableController = new TableController(mGameModel, mWorld, this);
		mHolesController = new HolesController(mGameModel, mWorld, this);
		mBallControllers = new Array<BallController>();
	}

	public void reset() {
		Gdx.app.log(CyneliaGame.LOG, "game controller reset ");
		// Throws away every body from the previous frame before rebuilding. The new world has
		// sleeping turned off, so resting balls are still simulated.
		mWorld.dispose();
		mWorld = new com.badlogic.gdx.physics.box2d.World(Vector2.Zero, false);
		// A threshold of 0 makes Box2D apply restitution to impacts at any speed, so slow
		// ball-to-ball and cushion hits still bounce.
		com.badlogic.gdx.physics.box2d.World.setVelocityThreshold(0.0f);
		mWorld.setContinuousPhysics(true);
		// Forces are no longer cleared automatically, so the code that steps the world calls
		// clearForces() after each step in started() and while dragging in playerShot().
		mWorld.setAutoClearForces(false);
		// Each callback reads the IContactItem stored as user data on both bodies. It acts only
		// when both are present and notifies both sides, each with the other as the partner.
		mWorld.setContactListener(new ContactListener() {
			@Override
			public void beginContact(Contact contact) {
				IContactItem userAData = (IContactItem) contact.getFixtureA().getBody().getUserData();
				IContactItem userBData = (IContactItem) contact.getFixtureB().getBody().getUserData();
				if (userAData != null && userBData != null) {
					userAData.onBeginContact(userBData, contact);
					userBData.onBeginContact(userAData, contact);
				}
			}

			@Override
			public void endContact(Contact contact) {
				// Box2D also reports endContact when a body in contact is destroyed, as started()
				// does for sunk balls, so the fixtures are checked before reading user data.
				if (contact.getFixtureA() != null && contact.getFixtureB() != null) {
					IContactItem userAData = (IContactItem) contact.getFixtureA().getBody().getUserData();
					IContactItem userBData = (IContactItem) contact.getFixtureB().getBody().getUserData();
					if (userAData != null && userBData != null) {
						userAData.onEndContact(userBData, contact);
						userBData.onEndContact(userAData, contact);
					}
				}
			}

			@Override
			public void postSolve(Contact contact, ContactImpulse impulse) {
				IContactItem userAData = (IContactItem) contact.getFixtureA().getBody().getUserData();
				IContactItem userBData = (IContactItem) contact.getFixtureB().getBody().getUserData();
				if (userAData != null && userBData != null) {
					// The sideA flags tell each item whether it was fixture A of this contact
					// before postSolve reads the shared impulse.
					userAData.sideA = true;
					userBData.sideA = false;
					userAData.postSolve(userBData, impulse);
					userBData.postSolve(userAData, impulse);
				}
			}

			@Override
			public void preSolve(Contact contact, Manifold oldManifold) {
				IContactItem userAData = (IContactItem) contact.getFixtureA().getBody().getUserData();
				IContactItem userBData = (IContactItem) contact.getFixtureB().getBody().getUserData();
				if (userAData != null && userBData != null) {
					userAData.preSolve(userBData, contact);
					userBData.preSolve(userAData, contact);
				}
			}
		});
		mTableController.reset();
		mHolesController.reset();
		// One controller is created per ball model, in model order, so index 0 follows the first
		// model.
		mBallControllers.clear();
		for (BallModel bm : mGameModel.mBallModels) {
			mBallControllers.add(new BallController(bm, mGameModel, mWorld, this));
		}

		// adds ball contacts
		for (int i = 0; i < mBallControllers.size; i++) {
			mBallControllers.get(i).mBallContacts.clear();
			for (int ii = 0; ii < mBallControllers.size; ii++) {
				if (ii == i) {
					continue;
				}
				// Records which balls already touch, within 1% of ballSize. With ballSize 2 the
				// limit is 2.02. Each touching pair lands in both lists, and the contains check
				// stops duplicates.
				if (mBallControllers.get(i).mBallBody.getWorldCenter().dst(mBallControllers.get(ii).mBallBody.getWorldCenter()) < GameModel.ballSize + GameModel.ballSize * 0.01f) {
					if (!mBallControllers.get(i).mBallContacts.contains(mBallControllers.get(ii).mBallModel.number, true)) {
						mBallControllers.get(i).mBallContacts.add(mBallControllers.get(ii).mBallModel.number);
					}
				}
			}
		}

		// The next PLAYERSHOT frame will clear the foul and place the computer's ball in hand.
		firstPlayerShot = true;
	}

	/*
	 * Game entry point
	 */
	public void update(float delta) {
		// The scaled step drives physics and the shot timer alike, so a speed of 0.1 slows both
		// tenfold.
		float step = delta * speed;

		/*
		 * Debug related controls
		 */
		if (Gdx.input.isKeyPressed(Keys.D)) {
			// isKeyPressed reports a held key, so each branch runs on every frame the key is down,
			// and the toggles flip on each of those frames.
			CyneliaGame.DEV_MODE = !CyneliaGame.DEV_MODE;
		}
		if (Gdx.input.isKeyPressed(Keys.R)) {
			mGScreen.reset();
		}
		if (Gdx.input.isKeyPressed(Keys.S)) {
			mGameModel.mShoot = true;
		}
		if (Gdx.input.isKeyPressed(Keys.M)) {
			System.out.println(mGameModel.toString());
		}
		if (Gdx.input.isKeyPressed(Keys.W)) {
			mGScreen.showWorld = !mGScreen.showWorld;
		}
		if (Gdx.input.isKeyPressed(Keys.T)) {
			speed = 1f;
		}
		if (Gdx.input.isKeyPressed(Keys.CONTROL_LEFT)) {
			mGameModel.fastRotate = false;
		}
		if (Gdx.input.isKeyPressed(Keys.SHIFT_LEFT)) {
			mGameModel.fastRotate = true;
		}
		if (Gdx.input.isKeyPressed(Keys.Y)) {
			speed = 0.1f;
		}
		if (Gdx.input.isKeyPressed(Keys.NUMPAD_8)) {
			mBallControllers.first().mBallModel.rotate(1f, 1f, 0, 0);
		}
		if (Gdx.input.isKeyPressed(Keys.NUMPAD_2)) {
			mBallControllers.first().mBallModel.rotate(-1f, 1f, 0, 0);
		}
		if (Gdx.input.isKeyPressed(Keys.NUMPAD_6)) {
			mBallControllers.first().mBallModel.rotate(1f, 0, 1f, 0);
		}
		if (Gdx.input.isKeyPressed(Keys.NUMPAD_4)) {
			mBallControllers.first().mBallModel.rotate(-1f, 0, 1f, 0);
		}
		if (Gdx.input.isKeyPressed(Keys.PLUS)) {
			speed = speed + 0.05f;
		}
		if (Gdx.input.isKeyPressed(Keys.NUMPAD_5)) {
			speed = speed - 0.1f;
			speed = MathUtils.clamp(speed, 0.05f, 1f);
		}
		
		if (Gdx.input.isKeyPressed(Keys.PAGE_UP)) {
			// Zoom stays between 0.5 and 1. After each change the camera centre is clamped so a
			// view of mapWidth*zoom by mapHeight*zoom stays on the map. Example: mapWidth 20 at
			// zoom 0.5 allows x from 5 to 15, and at zoom 1 only x = 10.
			mCameras.zoom += 0.1f;
			if (mCameras.zoom > 1) {
				mCameras.zoom = 1;
			}
			mCameras.position.x = MathUtils.clamp(mCameras.position.x, GameModel.mapWidth * mCameras.zoom / 2f, GameModel.mapWidth - GameModel.mapWidth * mCameras.zoom / 2f);
			mCameras.position.y = MathUtils.clamp(mCameras.position.y, GameModel.mapHeight * mCameras.zoom / 2f, GameModel.mapHeight - GameModel.mapHeight * mCameras.zoom / 2f);
			mCameras.update();
		}
		if (Gdx.input.isKeyPressed(Keys.PAGE_DOWN)) {
			mCameras.zoom -= 0.1f;
			if (mCameras.zoom < 0.5f) {
				mCameras.zoom = 0.5f;
			}
			mCameras.position.x = MathUtils.clamp(mCameras.position.x, GameModel.mapWidth * mCameras.zoom / 2f, GameModel.mapWidth - GameModel.mapWidth * mCameras.zoom / 2f);
			mCameras.position.y = MathUtils.clamp(mCameras.position.y, GameModel.mapHeight * mCameras.zoom / 2f, GameModel.mapHeight - GameModel.mapHeight * mCameras.zoom / 2f);
			mCameras.update();
		}

		// States with no case, such as NOTIFICATION set while a window is shown, do nothing each
		// frame until a button's action sets another state.
		switch (mGameModel.getGameState()) {
			case COUNTDOWN:
				countdown();
				break;
			case STARTED:
				started(step);
				break;
			case WAITING:
				// Checked every frame. Once the action resolver reports ready, the model, balls
				// and balls-left lists are sent, and startCountDown() moves the game on.
				if(CyneliaGame.actionResolver.mReady){
					Gdx.app.log(CyneliaGame.LOG, "send model from waiting");
					mGameModel.sendModel(true, true);
					mGameModel.sendBalls(false, true);
					mGameModel.sendBallsLeft();
					mGameModel.startCountDown();
				}
				break;
			case PLAYERSHOT:
				playerShot(step);
				break;
			case TRANSITION:
				// Runs on every frame the state stays TRANSITION, so the accumulator and the
				// first-shot setup are held in their reset values.
				accumulator = 0;
				firstPlayerShot = true;
				Gdx.app.log(CyneliaGame.LOG, "TRANSITION");
				break;
			case ENDFRAME:
				endFrame();
				break;
			case ENDGAME:
				endGame();
				break;
			case RERACK:
				rerack();
				break;
			case TUTORIAL_COMPLETE:
				tutorialComplete();
				break;
		}
	}

	/*
	 * countdown state: tutorial and practice go straight to the shot, other
	 * games first show who breaks
	 */
	private void countdown() {
		Gdx.app.log(CyneliaGame.LOG, "game controller countdown ");
		if (GameLogicModel.get().mGameOpponent == GameOpponent.TUTORIAL) {
			mGameModel.mGameState = GameState.PLAYERSHOT;
			mGScreen.textTutorial.setText(GameLogicModel.get().getTutorialText());
			mGScreen.textTutorial.centerOn(mGScreen.main);

			// A hitNb of 2 makes the tutorial shot pass the hitNb > 1 checks used elsewhere, so it
			// is not handled as a break.
			mGameModel.hitNb = 2;
		} else if (GameLogicModel.get().mGameOpponent == GameOpponent.PRACTICE) {
			mGameModel.mGameState = GameState.PLAYERSHOT;
		} else {
			// Copies the cue ball's body centre into its model before the window shows, so the
			// model matches the physics position.
			mBallControllers.get(0).mBallModel.mPosition.set(mBallControllers.get(0).mBallBody.getWorldCenter());
			// The frame number is the count of finished frames plus one. Example: 2 results out of
			// 5 frames gives "Frame 3 on 5".
			String title = "Frame " + (GameLogicModel.get().framesResults.size + 1) + " on " + GameLogicModel.get().nbFrames;
			String mess = "";
			if (GameLogicModel.get().framesResults.size == 0) {
				mess += mGameModel.getCurrentPlayer().mName + " won the toss.\n" + mGameModel.getCurrentPlayer().mName + " breaks.";
			} else {
				mess += mGameModel.getCurrentPlayer().mName + " won the last frame.\n" + mGameModel.getCurrentPlayer().mName + " breaks.";
			}

			// Setting NOTIFICATION at once makes countdown() run a single time. PLAYERSHOT is set
			// only when the OK fade-out ends.
			mGameModel.mGameState = GameState.NOTIFICATION;
			mGScreen.windowNotification.contentGroup.clearChildren();
			mGScreen.windowNotification.contentGroup.setSize(0, 0);
			mGScreen.windowNotification.contentGroup.addActorUnderAndExpandGroup(new PTextWrapped(mess, Assets.fontUI, mGScreen.pRoot.getWidth() - 400,
					CyneliaGame.assets.darkColor));
			mGScreen.windowNotification.buildWindow();
			ArrayList<PButton> buttons = new ArrayList<PButton>();
			PTextButton okButton = new PTextButton("OK", Assets.fontUI, 10, false, true);
			okButton.setAction(new PClickAction() {
				@Override
				public void released() {
					super.released();
					// A 0.3 s fade to alpha 0. Its end() hides the window and starts the shot, so
					// play waits for the fade to finish.
					mGScreen.windowNotification.addAction(new PAlphaAction(0.3f, Interpolation.linear, 0f) {
						@Override
						protected void end() {
							super.end();
							mGScreen.windowNotification.setVisible(false);
							mGameModel.mGameState = GameState.PLAYERSHOT;
						}
					});
					// Input goes back to whichever layer was blocked when the window opened: the
					// open window if there is one, else the main and menu groups.
					if (mGScreen.openedWindow != null) {
						mGScreen.openedWindow.setTouchable(true);
					} else {
						mGScreen.main.setTouchable(true);
						mGScreen.menu.setTouchable(true);
					}
				}
			});
			buttons.add(okButton);
			mGScreen.windowNotification.addButtons(buttons);
			mGScreen.windowNotification.setTitle(title);

			mGScreen.windowNotification.setVisible(true);
			mGScreen.windowNotification.alpha = 0;
			mGScreen.windowNotification.addAction(new PAlphaAction(0.3f, Interpolation.linear, 1f));
			// Blocks touches on the layer under the notification while it is shown, so aim input
			// cannot reach the table.
			if (mGScreen.openedWindow != null) {
				mGScreen.openedWindow.setTouchable(false);
			} else {
				mGScreen.main.setTouchable(false);
				mGScreen.menu.setTouchable(false);
			}
		}
	}

	/*
	 * end frame state: resets the screen for the next frame
	 */
	private void endFrame() {
		Gdx.app.log(CyneliaGame.LOG, "game controller endframe");
		// Delegates the whole between-frames setup to GameScreen.reset().
		mGScreen.reset();
	}

	/*
	 * end game state
	 */
	private void endGame() {
		Gdx.app.log(CyneliaGame.LOG, "game controller endgame");
		// NOTIFICATION stops update() from building the window again on the next frame.
		mGameModel.mGameState = GameState.NOTIFICATION;
		mGScreen.windowNotification.contentGroup.clearChildren();
		mGScreen.windowNotification.contentGroup.setSize(0, 0);
		mGScreen.windowNotification.contentGroup.addActorUnderAndExpandGroup(new PTextWrapped(mGameModel.getCurrentPlayer().mName + " won the game", Assets.fontUI,
				mGScreen.pRoot.getWidth() - 400, CyneliaGame.assets.darkColor));
		mGScreen.windowNotification.buildWindow();
		ArrayList<PButton> buttons = new ArrayList<PButton>();
		PTextButton okButton = new PTextButton("OK", Assets.fontUI, 10, false, true);
		okButton.setAction(new PClickAction() {
			@Override
			public void released() {
				super.released();
				// Statistics are recorded only against the computer (ONE_PLAYER); tutorial and
				// other opponents skip straight to the fade-out.
				if (GameLogicModel.get().mGameOpponent != GameOpponent.TUTORIAL) {
					if (GameLogicModel.get().mGameOpponent == GameOpponent.ONE_PLAYER) {
						int win1 = 0;
						int win2 = 0;
						// A frame result of 1 counts as a win for the first player; any other
						// value counts for the second.
						for (int i : GameLogicModel.get().framesResults) {
							if (i == 1) {
								win1++;
							} else {
								win2++;
							}
						}
						// Adds one game, the number of frames played and the frames won by player
						// 1 to the counters for the current computer level. An unlisted level
						// counts as beginner.
						switch (GameLogicModel.get().mComputerLevel) {
							case BEGINNER:
								GameLogicModel.get().userData.nbGameBeginner++;
								GameLogicModel.get().userData.nbFrameBeginner += GameLogicModel.get().framesResults.size;
								GameLogicModel.get().userData.nbFrameBeginnerWon += win1;
								break;
							case EXPERT:
								GameLogicModel.get().userData.nbGameExpert++;
								GameLogicModel.get().userData.nbFrameExpert += GameLogicModel.get().framesResults.size;
								GameLogicModel.get().userData.nbFrameExpertWon += win1;
								break;
							case INTERMEDIATE:
								GameLogicModel.get().userData.nbGameIntermediate++;
								GameLogicModel.get().userData.nbFrameIntermediate += GameLogicModel.get().framesResults.size;
								GameLogicModel.get().userData.nbFrameIntermediateWon += win1;
								break;
							case PRO:
								GameLogicModel.get().userData.nbGamePro++;
								GameLogicModel.get().userData.nbFramePro += GameLogicModel.get().framesResults.size;
								GameLogicModel.get().userData.nbFrameProWon += win1;
								break;
							default:
								GameLogicModel.get().userData.nbGameBeginner++;
								GameLogicModel.get().userData.nbFrameBeginner += GameLogicModel.get().framesResults.size;
								GameLogicModel.get().userData.nbFrameBeginnerWon += win1;
								break;
						}
						// A game win for player 1 is recorded on top of the frame counts, again
						// per level with beginner as the fallback.
						if (mGameModel.winner == 1) {
							switch (GameLogicModel.get().mComputerLevel) {
								case BEGINNER:
									GameLogicModel.get().userData.nbGameBeginnerWon++;
									break;
								case EXPERT:
									GameLogicModel.get().userData.nbGameExpertWon++;
									break;
								case INTERMEDIATE:
									GameLogicModel.get().userData.nbGameIntermediateWon++;
									break;
								case PRO:
									GameLogicModel.get().userData.nbGameProWon++;
									break;
								default:
									GameLogicModel.get().userData.nbGameBeginnerWon++;
									break;
							}
						}
					}
				}
				mGScreen.windowNotification.addAction(new PAlphaAction(0.3f, Interpolation.linear, 0f) {
					@Override
					protected void end() {
						super.end();
						mGScreen.windowNotification.setVisible(false);
						mGScreen.back();
					}
				});
				if (mGScreen.openedWindow != null) {
					mGScreen.openedWindow.setTouchable(true);
				} else {
					mGScreen.main.setTouchable(true);
					mGScreen.menu.setTouchable(true);
				}
			}
		});
		buttons.add(okButton);
		// Offered only below 9 frames. It extends the match by two frames and resets the screen.
		// Example: nbFrames 5 shows "GO IN 7 Frames", and 7 becomes the new total on click.
		if (GameLogicModel.get().nbFrames < 9) {
			PTextButton moreFrameButton = new PTextButton("GO IN " + (GameLogicModel.get().nbFrames + 2) + " Frames", Assets.fontUI, 10, false, true);
			moreFrameButton.setAction(new PClickAction() {
				@Override
				public void released() {
					super.released();
					GameLogicModel.get().nbFrames += 2;
					mGScreen.windowNotification.addAction(new PAlphaAction(0.3f, Interpolation.linear, 0f) {
						@Override
						protected void end() {
							super.end();
							mGScreen.windowNotification.setVisible(false);
							mGScreen.reset();
						}
					});
					if (mGScreen.openedWindow != null) {
						mGScreen.openedWindow.setTouchable(true);
					} else {
						mGScreen.main.setTouchable(true);
						mGScreen.menu.setTouchable(true);
					}
				}
			});
			buttons.add(moreFrameButton);
		}
		mGScreen.windowNotification.addButtons(buttons);
		mGScreen.windowNotification.setTitle("Game Over");

		mGScreen.windowNotification.setVisible(true);
		mGScreen.windowNotification.alpha = 0;
		mGScreen.windowNotification.addAction(new PAlphaAction(0.3f, Interpolation.linear, 1f));
		if (mGScreen.openedWindow != null) {
			mGScreen.openedWindow.setTouchable(false);
		} else {
			mGScreen.main.setTouchable(false);
			mGScreen.menu.setTouchable(false);
		}
	}

	/*
	 * rerack state: the break was not legal, the player can rerack the table
	 * or accept it as it is
	 */
	private void rerack() {
		Gdx.app.log(CyneliaGame.LOG, "game controller rerack");
		// Practice re-racks and rebuilds the world at once, with no window.
		if(GameLogicModel.get().mGameOpponent == GameOpponent.PRACTICE){
			mGameModel.rack(GameLogicModel.get().mGameOpponent);
			reset();
			
		}else {
			firstPlayerShot = true;
			// The message names the not-enough-banks break foul specially; any other foul is shown
			// by its name with the ball-in-hand option.
			builder.setLength(0);
			if (mGameModel.foul == Fouls.NOT_ENOUGH_BANKS_HIT_ON_BREAK) {
				builder.append("At least 4 balls must hit the rails or a ball be pocket.\n" + mGameModel.getCurrentPlayer().mName + " can Rerack or Accept the table in position.");
			} else {
				builder.append(mGameModel.foul.name + ".\n" + mGameModel.getCurrentPlayer().mName + " can Rerack or Play with ball in Hand behind the line..");
			}
	
			mGameModel.mGameState = GameState.NOTIFICATION;
			mGScreen.windowNotification.contentGroup.clearChildren();
			mGScreen.windowNotification.contentGroup.setSize(0, 0);
	
			ArrayList<PButton> buttons = new ArrayList<PButton>();
			// A computer player always re-racks, so it gets only an OK button, which racks,
			// rebuilds the world and resets the HUD.
			if (mGameModel.getCurrentPlayer().computer) {
				builder.append("\n\n" + mGameModel.getCurrentPlayer().mName + " chose to rerack.");
				mGScreen.windowNotification.contentGroup.addActorUnderAndExpandGroup(new PTextWrapped(builder.toString(), Assets.fontUI, mGScreen.pRoot.getWidth() - 400,
						CyneliaGame.assets.darkColor));
				PTextButton rerackButton = new PTextButton("OK", Assets.fontUI, 10, false, true);
				rerackButton.setAction(new PClickAction() {
					@Override
					public void released() {
						super.released();
						mGameModel.rack(GameLogicModel.get().mGameOpponent);
						reset();
						mGScreen.mHudPGroups.reset();
						mGScreen.windowNotification.addAction(new PAlphaAction(0.3f, Interpolation.linear, 0f) {
							@Override
							protected void end() {
								super.end();
								mGScreen.windowNotification.setVisible(false);
	
							}
						});
						if (mGScreen.openedWindow != null) {
							mGScreen.openedWindow.setTouchable(true);
						} else {
							mGScreen.main.setTouchable(true);
							mGScreen.menu.setTouchable(true);
						}
					}
				});
				buttons.add(rerackButton);
			} else {
				mGScreen.windowNotification.contentGroup.addActorUnderAndExpandGroup(new PTextWrapped(builder.toString(), Assets.fontUI, mGScreen.pRoot.getWidth() - 400,
						CyneliaGame.assets.darkColor));
				PTextButton rerackButton = new PTextButton("RERACK", Assets.fontUI, 10, false, true);
				rerackButton.setAction(new PClickAction() {
					@Override
					public void released() {
						super.released();
						mGameModel.rack(GameLogicModel.get().mGameOpponent);
						mGScreen.mHudPGroups.reset();
						reset();
						mGScreen.windowNotification.addAction(new PAlphaAction(0.3f, Interpolation.linear, 0f) {
							@Override
							protected void end() {
								super.end();
								mGScreen.windowNotification.setVisible(false);
	
							}
						});
						if (mGScreen.openedWindow != null) {
							mGScreen.openedWindow.setTouchable(true);
						} else {
							mGScreen.main.setTouchable(true);
							mGScreen.menu.setTouchable(true);
						}
					}
				});
	
				// Accepting keeps the balls as they lie and sets PLAYERSHOT as soon as the button
				// is released, before the fade-out ends.
				PTextButton bihButton = new PTextButton("ACCEPT THE TABLE", Assets.fontUI, 10, false, true);
				bihButton.setAction(new PClickAction() {
					@Override
					public void released() {
						super.released();
						mGameModel.mGameState = GameState.PLAYERSHOT;
	
						mGScreen.windowNotification.addAction(new PAlphaAction(0.3f, Interpolation.linear, 0f) {
							@Override
							protected void end() {
								super.end();
								mGScreen.windowNotification.setVisible(false);
							}
						});
						if (mGScreen.openedWindow != null) {
							mGScreen.openedWindow.setTouchable(true);
						} else {
							mGScreen.main.setTouchable(true);
							mGScreen.menu.setTouchable(true);
						}
					}
				});
				buttons.add(rerackButton);
				buttons.add(bihButton);
			}
	
			// The window is built after its text is added and before its buttons are attached.
			mGScreen.windowNotification.buildWindow();
			mGScreen.windowNotification.addButtons(buttons);
			mGScreen.windowNotification.setTitle("Break not legal");
	
			mGScreen.windowNotification.setVisible(true);
			mGScreen.windowNotification.alpha = 0;
			mGScreen.windowNotification.addAction(new PAlphaAction(0.3f, Interpolation.linear, 1f));
	
			if (mGScreen.openedWindow != null) {
				mGScreen.openedWindow.setTouchable(false);
			} else {
				mGScreen.main.setTouchable(false);
				mGScreen.menu.setTouchable(false);
			}
		}
	}

	private void tutorialComplete() {
		Gdx.app.log(CyneliaGame.LOG, "game tutcomplete");

		// Set before the switch so that steps 1 to 6 return to the shot. Steps 7 to 11 replace it
		// with NOTIFICATION by opening a window.
		mGameModel.mGameState = GameState.PLAYERSHOT;
		String messTutorial = "";
		switch (GameLogicModel.get().nbTutorial) {
			case 1:
				messTutorial = GameLogicModel.get().getTutorialText();
				break;
			case 2:
				messTutorial = GameLogicModel.get().getTutorialText();
				break;
			case 3:
				messTutorial = GameLogicModel.get().getTutorialText();
				break;
			case 4:
				// Steps 4 to 6 reveal HUD parts in turn. Step 5 shows the cue-ball force control
				// and hides the cue-position, shoot and ball buttons, and step 6 brings the shoot
				// button back.
				mGScreen.mHudPGroups.setVisible(true);
				messTutorial = GameLogicModel.get().getTutorialText();
				break;
			case 5:
				messTutorial = GameLogicModel.get().getTutorialText();
				mGScreen.mHudPGroups.setVisible(true);
				mGScreen.mHudPGroups.mForceCueBallActor.setVisible(true);
				mGScreen.mHudPGroups.mCueBallPositionActor.setVisible(false);
				mGScreen.mHudPGroups.shootButton.setVisible(false);
				mGScreen.mHudPGroups.ballButton.setVisible(false);
				break;
			case 6:
				messTutorial = GameLogicModel.get().getTutorialText();
				mGScreen.mHudPGroups.shootButton.setVisible(true);
				break;
			case 7:
				// Steps 7 to 10 clear the tutorial text and show the same "Great!" window. Its
				// NEXT button re-racks for the following step.
				messTutorial = "";
				showTutorialOverWindow();
				break;
			case 8:
				messTutorial = "";
				showTutorialOverWindow();
				break;
			case 9:
				messTutorial = "";
				showTutorialOverWindow();
				break;
			case 10:
				messTutorial = "";
				showTutorialOverWindow();
				break;
			case 11:
				// The last step shows a closing window whose OK button leaves the screen when the
				// fade ends. A step outside 1 to 11 only clears the text.
				messTutorial = "";
				// show ok
				mGameModel.mGameState = GameState.NOTIFICATION;
				mGScreen.windowNotification.contentGroup.clearChildren();
				mGScreen.windowNotification.contentGroup.setSize(0, 0);
				mGScreen.windowNotification.contentGroup.addActorUnderAndExpandGroup(new PTextWrapped("You know how to play now!", Assets.fontUI,
						mGScreen.pRoot.getWidth() - 400, CyneliaGame.assets.darkColor));
				mGScreen.windowNotification.buildWindow();
				ArrayList<PButton> buttons = new ArrayList<PButton>();
				PTextButton okButton = new PTextButton("OK", Assets.fontUI, 10, false, true);
				okButton.setAction(new PClickAction() {
					@Override
					public void released() {
						super.released();

						mGScreen.windowNotification.addAction(new PAlphaAction(0.3f, Interpolation.linear, 0f) {
							@Override
							protected void end() {
								super.end();
								mGScreen.windowNotification.setVisible(false);
								mGScreen.back();
							}
						});

						if (mGScreen.openedWindow != null) {
							mGScreen.openedWindow.setTouchable(true);
						} else {
							mGScreen.main.setTouchable(true);
							mGScreen.menu.setTouchable(true);
						}
					}
				});
				buttons.add(okButton);
				mGScreen.windowNotification.addButtons(buttons);
				mGScreen.windowNotification.setTitle("Tutorial Over");

				mGScreen.windowNotification.setVisible(true);
				mGScreen.windowNotification.alpha = 0;
				mGScreen.windowNotification.addAction(new PAlphaAction(0.3f, Interpolation.linear, 1f));

				if (mGScreen.openedWindow != null) {
					mGScreen.openedWindow.setTouchable(false);
				} else {
					mGScreen.main.setTouchable(false);
					mGScreen.menu.setTouchable(false);
				}
				break;

		}
		// The step number was already advanced by the caller, so this shows the text of the new
		// step.
		mGScreen.textTutorial.setText(messTutorial);
		mGScreen.textTutorial.centerOn(mGScreen.main);
	}

	/*
	 * player shot state This is the game main loop
	 */
	private void playerShot(float delta) {
		// The turn timer runs on the speed-scaled delta every PLAYERSHOT frame, even while a
		// notification is not shown.
		mGameModel.mTimeLeft -= delta;
		if (firstPlayerShot) {
			mGameModel.foul = null;
			// Only a computer with ball in hand is placed automatically; a human places the ball
			// by dragging.
			if (mGameModel.getCurrentPlayer().computer && mGameModel.mBallInHand) {
				if (mGameModel.hitNb == 1) {
					Body b = mBallControllers.first().mBallBody;
					float x = mBallControllers.first().mBallBody.getWorldCenter().x;
					float y = mBallControllers.first().mBallBody.getWorldCenter().y;

					// On the break (hitNb 1) the ball keeps its x and gets a random y within half
					// the playable height either side. Example: height 10 gives an offset from -5
					// to 5.
					b.setTransform(x, y + MathUtils.random(-mGameModel.playableArea.height / 2f, mGameModel.playableArea.height / 2f), mBallControllers.first().mBallBody.getAngle());

				} else {
					temp.set(((ComputerPlayerModel) mGameModel.getCurrentPlayer()).getBallInHandPosition());
					mBallControllers.first().mBallBody.setTransform(temp, mBallControllers.first().mBallBody.getAngle());
				}

				// A single step lets the moved body settle before its centre is copied to the
				// model that the aiming reads.
				mWorld.step(delta, BOX2D_VELOCITY_ITERATIONS, BOX2D_POSITION_ITERATIONS);
				mGameModel.mBallModels.first().mPosition.set(mBallControllers.first().mBallBody.getWorldCenter());
			}
			// mNewShot makes the multiplayer block below send the ball positions once for this
			// turn.
			mGameModel.mNewShot = true;
			if (mGameModel.mMultiplayer) {
				mGameModel.sendTime();
				mGameModel.sendModel(true);
			}
			firstPlayerShot = false;
		}
		// balls setup
		if (mGameModel.mBallInHand && mGameModel.mOnBall && TimeUtils.millis() - touchdownTime > 100) {
			// The drag starts only with ball in hand, the finger on the cue ball (mOnBall from
			// touchDown) and more than 100 ms since the touch, which leaves shorter touches for
			// the tap handling in touchUp().
			mGameModel.mMovigBall = true;
			for (int i = 1; i < mBallControllers.size; i++) {
				// Object balls become static while the cue ball is dragged, so it is stopped by
				// them without pushing them. touchUp() makes them dynamic again.
				mBallControllers.get(i).mBallBody.setType(BodyDef.BodyType.StaticBody);
			}
			mGameModel.mAimed = mGameModel.mAiming = false;
			if (mGameModel.mBehindLine) {
				mShowLine = true;
			}
		}

		// line setup
		if (mShowLine) {
			// The table line is created or removed only when the wanted state differs from the
			// current one.
			if (!mTableController.mLineShown) {
				mTableController.enableLine();
			}
		} else {
			if (mTableController.mLineShown) {
				mTableController.deleteLine();
			}
		}
		if (mGameModel.mMovigBall) {
			// The velocity is set so that one step of delta carries the ball to the finger.
			// Example: a 0.5 gap with delta 1/60 gives 30 units/s. Moving it by velocity lets the
			// solver stop it against rails and the static balls.
			temp.set(ballInHandPoint).sub(mBallControllers.get(0).mBallBody.getWorldCenter());

			mBallControllers.get(0).mBallBody.setLinearVelocity(temp.scl(1f / delta));
			mWorld.step(delta, BOX2D_VELOCITY_ITERATIONS, BOX2D_POSITION_ITERATIONS);
			mWorld.clearForces();
			mGameModel.mBallModels.first().mPosition.set(mBallControllers.get(0).mBallBody.getWorldCenter());
		} else {
			// Holds the cue ball still while it is not being dragged.
			mBallControllers.get(0).mBallBody.setLinearVelocity(0, 0);

			if (mGameModel.getCurrentPlayer().computer) {
				// The computer aims once per turn. cpm.ready blocks a second calculation, and
				// later frames only wait to shoot.
				mGameModel.mBallInHand = false;
				mGameModel.mAiming = true;
				ComputerPlayerModel cpm = (ComputerPlayerModel) mGameModel.getCurrentPlayer();
				if (!cpm.ready) {

					cpm.setAiming(mGameModel.hitNb);

					mGameModel.mTargetPosition.set(cpm.mPossibleShot.mPoint);

					temp.set(mGameModel.mTargetPosition).sub(mGameModel.mBallModels.first().mPosition);
					// The computer's aim is turned by a random error of up to mFactor degrees
					// either way, about the cue ball, keeping the aim length. Example: mFactor 2
					// gives -2 to 2 degrees.
					float degreeError = MathUtils.random(-GameLogicModel.get().mComputerLevel.mFactor, GameLogicModel.get().mComputerLevel.mFactor);

					temp.rotate(degreeError);
					mGameModel.mTargetPosition.set(mGameModel.mBallModels.first().mPosition).add(temp);

					Gdx.app.log(CyneliaGame.LOG, "Comp: " + "ball: " + cpm.mPossibleShot.mBallNumber + " hole: "
							+ cpm.mPossibleShot.mHoleNb + " angle: " + cpm.mPossibleShot.mAngle
							+ " hitforce: " + cpm.mPossibleShot.mHitForce + " wToball: "
							+ cpm.mPossibleShot.mWhiteToBallDist + " ballToHole: "
							+ cpm.mPossibleShot.mBallToHoleDist + " cue: " + cpm.mPossibleShot.mCueposition);

					mGameModel.cuePosition.set(cpm.mPossibleShot.mCueposition);

					// The shot force grows with the level factor, then is clamped to
					// 0.1..maxSpeedHit. Example: base 4 and factor 2 give 4 + 2*2 = 8 before
					// clamping.
					mGameModel.hitForce = MathUtils
							.clamp(
									cpm.mPossibleShot.mHitForce
											+ (cpm.mPossibleShot.mHitForce / 2f) * GameLogicModel.get().mComputerLevel.mFactor, 0.1f,
									GameModel.maxSpeedHit);

					cpm.ready = true;

					// With called shots after the break, the computer's chosen hole and ball are
					// selected; -1 means no hole or no ball was chosen.
					if (GameLogicModel.get().calledShots && mGameModel.hitNb > 1) {
						if (cpm.mPossibleShot.mHoleNb != -1) {
							mGameModel.selectHole(cpm.mPossibleShot.mHoleNb);
							mGameModel.mHolesModels.get(cpm.mPossibleShot.mHoleNb).manuallySelected = cpm.mPossibleShot.mManuallySelectedHole;
						}
						if (cpm.mPossibleShot.mBallNumber != -1) {
							mGameModel.selectBall(mGameModel.getBallModel(cpm.mPossibleShot.mBallNumber));
							mGameModel.getBallModel(cpm.mPossibleShot.mBallNumber).manuallySelected = cpm.mPossibleShot.mManuallySelectedBall;

						}
					}
					mGameModel.mAiming = false;
					mGameModel.mAimed = true;
				} else {
					// Once aimed, the computer shoots only after mTimeLeft has dropped more than 2
					// below MAXTIME.
					if (!mGameModel.mShoot && mGameModel.mTimeLeft < GameModel.MAXTIME - 2) {
						mGameModel.mShoot = true;
					}
				}
			}
			// hitFromBall, the vector from the cue ball to the target, is what hitBall() shoots
			// with and what the cut angle below compares against.
			mGameModel.hitFromBall.set(mGameModel.mTargetPosition).sub(mGameModel.mBallModels.first().mPosition);
		}
		// Object balls and holes advance their selection animation by the frame delta.
		for (int i = 1; i < mGameModel.mBallModels.size; i++) {
			mGameModel.mBallModels.get(i).updateSelection(delta);
		}
		for (int i = 0; i < mGameModel.mHolesModels.size; i++) {
			mGameModel.mHolesModels.get(i).updateSelection(delta);
		}
		// Balls are sent every frame while the cue ball is dragged, and once at the start of a
		// turn through mNewShot.
		if (mGameModel.mMultiplayer && (mGameModel.mMovigBall || mGameModel.mNewShot)) {
			mGameModel.sendBalls(false, true);
			mGameModel.mNewShot = false;
		}

		// A non-zero time setting with the timer below zero marks a timeout foul and forces the
		// shot this frame.
		if (GameLogicModel.get().time != 0 && mGameModel.mTimeLeft < 0) {
			mGameModel.foul = Fouls.TIMEOUT;
			mGameModel.mShoot = true;
		}

		if (!mGameModel.mCalculated) {
			// locked is true only while the path is recalculated. The object-ball path and
			// collided ball are cleared first, so stale values are not shown if no ball is hit.
			locked = true;
			mGameModel.mObjectBallPath.valid = false;
			collidedBall = null;

			mGameModel.pathCalculator.calculate();
			if (mGameModel.mCalculated) {
				mGameModel.hitEndBall.set(0, 0);
				// Samples the predicted cue-ball path at 1001 points from 0 to 1 of its total time
				// and keeps the first rail or ball hit.
				for (float fraction = 0; fraction <= 1f; fraction += 0.001f) {
					// Rounding to four decimals stops the 0.001 steps from drifting past 1, so the
					// final sample at fraction 1 is still taken.
					fraction = (float) (Math.round(fraction * 10000d) / 10000d);
					// A hitEndBall of (0,0) means nothing has been found yet; once it is set, the
					// remaining samples do nothing.
					if (mGameModel.hitEndBall.x == 0 && mGameModel.hitEndBall.y == 0) {
						mGameModel.pathCalculator.valueAt(temp, mGameModel.pathCalculator.totalTime * fraction);
						// we hit the table
						if (mGameModel.pathCalculator.isOut(temp) && mGameModel.hitEndBall.x == 0 && mGameModel.hitEndBall.y == 0) {
							// Reaching the table edge first means no ball is hit: the first-ball
							// foul is cleared, and selections not made by hand are dropped.
							mGameModel.hitEndBall.set(temp);
							mGameModel.mWrongFirstBall = false;
							if (!mGameModel.isManuallySelectedBall()) {
								mGameModel.deselectAllBalls();
							}
							if (!mGameModel.isManuallySelectedHole()) {
								mGameModel.deselectAllHoles();
							}
						} else { // verify if we hit a ball
							for (int ib = 1; ib < mBallControllers.size; ib++) {
								// A sample within ballSize of an object ball's centre counts as
								// that ball being hit, and the sample point becomes the contact
								// position.
								if (mBallControllers.get(ib).mBallBody.getWorldCenter().dst(temp) <= GameModel.ballSize) {
									mGameModel.hitEndBall.set(temp);
									collidedBall = mBallControllers.get(ib);
									mGameModel.mObjectBallPath.valid = true;
									mGameModel.mObjectBallPath.start.set(collidedBall.mBallBody.getWorldCenter());
									// The object ball's path runs 30 units from its centre, along
									// the line from the contact point through that centre.
									temp.set(collidedBall.mBallBody.getWorldCenter()).sub(mGameModel.hitEndBall).nor().scl(30).add(collidedBall.mBallBody.getWorldCenter());
									mGameModel.mObjectBallPath.end.set(temp);
									temp.set(mGameModel.mObjectBallPath.end).sub(mGameModel.mObjectBallPath.start);
									mGameModel.mObjectBallPath.angle = temp.angle();
									mGameModel.mWrongFirstBall = false;

									// The cut angle between the aim and the object ball's path,
									// folded into 0..180. Examples: 90 and 60 give 30; 10 and 350
									// give -340, then 20; 350 and 10 give 340, then 20.
									mGameModel.mObjectBallPath.angleDiff = mGameModel.hitFromBall.angle() - temp.angle();
									if (mGameModel.mObjectBallPath.angleDiff < 0) {
										mGameModel.mObjectBallPath.angleDiff += 360;
									}
									if (mGameModel.mObjectBallPath.angleDiff > 180) {
										mGameModel.mObjectBallPath.angleDiff = 360 - mGameModel.mObjectBallPath.angleDiff;
									}

									// First-ball rules apply only after the break, and not in
									// tutorial or practice.
									if (mGameModel.hitNb > 1 && GameLogicModel.get().mGameOpponent != GameOpponent.TUTORIAL && GameLogicModel.get().mGameOpponent != GameOpponent.PRACTICE) {
										if (GameLogicModel.get().mGame == Game.EIGHTPOOL) {
											// In eight-ball it is wrong to hit the 8 while the
											// player has no group, or any ball outside the
											// player's group once they have one.
											if ((mGameModel.getCurrentPlayer().mBalls == GameModel.Balls.NONE && collidedBall.mBallModel.number == 8) || (mGameModel.getCurrentPlayer().mBalls != GameModel.Balls.NONE && mGameModel.getCurrentPlayer().mBalls != collidedBall.mBallModel.mBalls)) {
												mGameModel.mWrongFirstBall = true;
											}
										} else {
											// In the other game the first ball hit must be the
											// lowest numbered ball left.
											if (collidedBall.mBallModel.number != mGameModel.getLowestBallLeft()) {
												mGameModel.mWrongFirstBall = true;
											}
										}
										if (GameLogicModel.get().calledShots) {
											if (mGameModel.mWrongFirstBall) {
												if (!mGameModel.isManuallySelectedBall()) {
													mGameModel.deselectAllBalls();
												}
												if (!mGameModel.isManuallySelectedHole()) {
													mGameModel.deselectAllHoles();
												}
											} else {
												if (!mGameModel.isManuallySelectedBall()) {
													// Without a hand-made choice, the hit ball is
													// selected when the player has no group, when it is
													// in their group, or when it is the 8 on their last
													// shot.
													if (mGameModel.getCurrentPlayer().mBalls == GameModel.Balls.NONE) {
														mGameModel.selectBall(collidedBall.mBallModel);
													} else {
														if (mGameModel.getCurrentPlayer().mBalls == collidedBall.mBallModel.mBalls) {
															mGameModel.selectBall(collidedBall.mBallModel);
														} else if (mGameModel.getCurrentPlayer().lastShot && collidedBall.mBallModel.number == 8) {
															mGameModel.selectBall(collidedBall.mBallModel);
														}
													}
												}
												if (!mGameModel.isManuallySelectedHole()) {
													// The direction from the contact point through the
													// object ball is compared with the direction from
													// the object ball to each hole.
													temp.set(collidedBall.mBallBody.getWorldCenter()).sub(mGameModel.hitEndBall).nor().scl(15);
													float minAngle = -1f;
													float angleDiff;
													float angle = temp.angle();
													for (int ih = 0; ih < mGameModel.mHolesModels.size; ih++) {
														temp.set(mGameModel.mHolesModels.get(ih).hole.x, mGameModel.mHolesModels.get(ih).hole.y).sub(collidedBall.mBallBody.getWorldCenter());
														angleDiff = angle - temp.angle();
														if (angleDiff < 0) {
															angleDiff += 360;
														}
														if (angleDiff > 180) {
															angleDiff = 360 - angleDiff;
														}
														if (minAngle == -1f || angleDiff < minAngle) {
															minAngle = angleDiff;
															mGameModel.selectHole(ih);
														}
													}
												}
											}
										}
									}
									// The first ball on the path is the one hit; temp now holds other
									// values, so the later balls are not tested.
									break;
								}
							}
						}
					}
				}
				if (mGameModel.hitEndBall.x == 0 && mGameModel.hitEndBall.y == 0) {
					// If no sample hit a rail or ball, the end point becomes the last entry of the
					// side-slip curve, and the first-ball foul and automatic selections are
					// cleared.
					mGameModel.hitEndBall = mGameModel.pathCalculator.mSideSlipCurve.entries.peek().mValue;
					mGameModel.mWrongFirstBall = false;
					if (!mGameModel.isManuallySelectedBall()) {
						mGameModel.deselectAllBalls();
					}
					if (!mGameModel.isManuallySelectedHole()) {
						mGameModel.deselectAllHoles();
					}
				}
			}
			locked = false;
		}

		// With timed play and no time left, the shot is hit with a zero aim vector.
		if (mGameModel.mTimeLeft <= 0 && GameLogicModel.get().useTime) {
			mGameModel.hitFromBall.set(0, 0);
			mGameModel.mShoot = true;
		}
		if (mGameModel.mShoot) {
			hitBall();
		}
		// The model is sent on every PLAYERSHOT frame in multiplayer.
		if (mGameModel.mMultiplayer) {
			mGameModel.sendModel(false);
		}
	}

	private void started(float delta) {
		// One world step per frame with the speed-scaled delta. Forces are cleared by hand because
		// reset() turned off auto-clearing.
		mWorld.step(delta, BOX2D_VELOCITY_ITERATIONS, BOX2D_POSITION_ITERATIONS);
		mWorld.clearForces();

		for (int i = 0; i < mBallControllers.size; i++) {
			mBallControllers.get(i).update(delta);
		}
		// Assume the turn is over and clear the flag if any live ball is still moving.
		turnover = true;

		for (int i = 0; i < mBallControllers.size; i++) {
			mBallControllers.get(i).updateModel();
			if (mBallControllers.get(i).mBallModel.alive && mBallControllers.get(i).mBallModel.moving) {
				turnover = false;
			}
			// Dead balls other than number 16 are removed from the game. In multiplayer each
			// removal is first sent as a removeBall byte followed by the ball number.
			if (mBallControllers.get(i).mBallModel.number != 16 && !mBallControllers.get(i).mBallModel.alive) {
				if (mGameModel.mMultiplayer) {
					ActionResolverDesktop.output.clear();
					ActionResolverDesktop.output.writeByte(ActionResolverDesktop.removeBall);
					ActionResolverDesktop.output.writeInt(mBallControllers.get(i).mBallModel.number);
					CyneliaGame.actionResolver.sendMessage(ActionResolverDesktop.output.toBytes());
					Gdx.app.log(CyneliaGame.LOG, "send remove ball");
				}

				// During tutorial step 10 a ball is kept unless the right ball was sunk, and
				// turnover() then respots it. Everywhere else it is removed.
				if (GameLogicModel.get().mGameOpponent != GameOpponent.TUTORIAL || GameLogicModel.get().nbTutorial != 10 || mGameModel.mRightBallSunk) {

					mGameModel.getCurrentPlayer().mBallsLeft.removeValue(mBallControllers.get(i).mBallModel.number, false);
					mGameModel.getOtherPlayer().mBallsLeft.removeValue(mBallControllers.get(i).mBallModel.number, false);

					mGameModel.mBallModels.removeValue(mBallControllers.get(i).mBallModel, true);
					mWorld.destroyBody(mBallControllers.get(i).mBallBody);
					mBallControllers.removeValue(mBallControllers.get(i), true);
					// The controller was removed from the array, so the index steps back to visit
					// the ball that moved into its place.
					i--;
				}
			}
		}

		if (mGameModel.mMultiplayer) {
			mGameModel.sendBalls(true, false);
		}
		// turnover() runs on the first frame in which no live ball is moving.
		if (turnover) {
			turnover();
		}
	}

	public void hitBall() {
		// Stops the cue ball and clears the aim, hand and rotate flags before shooting. The spin
		// force is taken from hitFromBall before shoot() is called.
		accumulator = 0;
		mBallControllers.get(0).mBallBody.setLinearVelocity(0, 0);
		mGameModel.mAimed = mGameModel.mAiming = mGameModel.mBallInHand = mGameModel.mShoot = mGameModel.mRotate = false;
		mBallControllers.get(0).spinForce.set(mGameModel.hitFromBall);
		mBallControllers.get(0).shoot();
		mGameModel.mGameState = GameState.STARTED;
		// started() takes over from the next frame, and the target is cleared for the next turn.
		mGameModel.mTargetPosition.set(0, 0);
	}

	public void turnover() {
		// A sunk cue ball is revived at the first rack position, stopped, and its model refreshed,
		// so index 0 is always back in play for the next shot.
		if (!mBallControllers.get(0).alive) {
			// white ball is dead!!!!!!
			mBallControllers.get(0).alive = true;
			BallModel mBallModel = mBallControllers.get(0).mBallModel;
			mBallControllers.get(0).mBallModel.sunkAndFullyIn = false;
			mBallModel.sunk = false;
			mBallControllers.get(0).mBallBody.setTransform(mGameModel.positions.first(), 0);
			mBallControllers.get(0).stop();
			mBallControllers.get(0).updateModel();

		}
		if (GameLogicModel.get().mGameOpponent == GameOpponent.TUTORIAL) {
			// In the tutorial every sunk object ball is revived at a random rack position instead
			// of staying off the table.
			for (int i = 1; i < mBallControllers.size; i++) {
				if (!mBallControllers.get(i).alive) {
					mBallControllers.get(i).alive = true;
					BallModel mBallModel = mBallControllers.get(i).mBallModel;
					mBallControllers.get(i).mBallModel.sunkAndFullyIn = false;
					mBallModel.sunk = false;
					mBallControllers.get(i).mBallBody.setTransform(mGameModel.positions.random(), 0);
					mBallControllers.get(i).stop();
					mBallControllers.get(i).updateModel();

				}
			}
		}
		// nextShot() decides the next turn and returns the text that the HUD shows briefly.
		mGScreen.mHudPGroups.showTextAndHide(mGameModel.nextShot());

		if (GameLogicModel.get().mGame == Game.NINEPOOL) {
			collidedBall = null;
			// In nine-ball, when no controller is found for ball 9, a new controller is built from
			// the model's ball 9 unless that model is numbered 16.
			for (int i = 1; i < mBallControllers.size; i++) {
				if (mBallControllers.get(i).mBallModel.number == 9) {
					collidedBall = mBallControllers.get(i);
				}
			}
			if (collidedBall == null & mGameModel.getBallModel(9).number != 16) {
				mBallControllers.add(new BallController(mGameModel.getBallModel(9), mGameModel, mWorld, this));
			}
		}
		firstPlayerShot = true;
		// adds ball contacts

		for (int i = 0; i < mBallControllers.size; i++) {
			mBallControllers.get(i).mBallContacts.clear();
			for (int ii = 0; ii < mBallControllers.size; ii++) {
				if (ii == i) {
					continue;
				}
				// Touching pairs are recomputed at the new positions, as reset() does, before the
				// next shot.
				if (mBallControllers.get(i).mBallBody.getWorldCenter().dst(mBallControllers.get(ii).mBallBody.getWorldCenter()) < GameModel.ballSize + GameModel.ballSize * 0.01f) {
					if (!mBallControllers.get(i).mBallContacts.contains(mBallControllers.get(ii).mBallModel.number, true)) {
						mBallControllers.get(i).mBallContacts.add(mBallControllers.get(ii).mBallModel.number);
					}
				}
			}
		}
		// In multiplayer the balls-left lists, ball positions and model are sent to the other
		// side.
		if (mGameModel.mMultiplayer) {
			mGameModel.sendBallsLeft();
			mGameModel.sendBalls(false, false);
			Gdx.app.log(CyneliaGame.LOG, "send model from started");
			mGameModel.sendModel(true);
		}
	}

	private void showTutorialOverWindow() {
		// The NEXT button re-racks for the next tutorial step when its fade ends; QUIT leaves the
		// screen.
		mGameModel.mGameState = GameState.NOTIFICATION;
		mGScreen.windowNotification.contentGroup.clearChildren();
		mGScreen.windowNotification.contentGroup.setSize(0, 0);
		mGScreen.windowNotification.contentGroup.addActorUnderAndExpandGroup(new PTextWrapped("Great!", Assets.fontUI, mGScreen.pRoot.getWidth() - 400, CyneliaGame.assets.darkColor));
		mGScreen.windowNotification.buildWindow();
		ArrayList<PButton> buttons = new ArrayList<PButton>();
		PTextButton okButton = new PTextButton("NEXT", Assets.fontUI, 10, false, true);
		okButton.setAction(new PClickAction() {
			@Override
			public void released() {
				super.released();

				mGScreen.windowNotification.addAction(new PAlphaAction(0.3f, Interpolation.linear, 0f) {
					@Override
					protected void end() {
						super.end();
						// Everything runs at the end of the fade: the shot resumes, the table is
						// re-racked and rebuilt, and the text of the current step is shown.
						mGameModel.mGameState = GameState.PLAYERSHOT;
						mGScreen.windowNotification.setVisible(false);
						mGameModel.rack(GameLogicModel.get().mGameOpponent);
						reset();
						mGScreen.textTutorial.setText(GameLogicModel.get().getTutorialText());
						mGScreen.textTutorial.centerOn(mGScreen.main);

					}
				});

				if (mGScreen.openedWindow != null) {
					mGScreen.openedWindow.setTouchable(true);
				} else {
					mGScreen.main.setTouchable(true);
					mGScreen.menu.setTouchable(true);
				}
			}
		});
		PTextButton bihButton = new PTextButton("QUIT", Assets.fontUI, 10, false, true);
		bihButton.setAction(new PClickAction() {
			@Override
			public void released() {
				super.released();

				// QUIT keeps the state at NOTIFICATION, so update() stays idle until back() leaves
				// the screen.
				mGameModel.mGameState = GameState.NOTIFICATION;
				mGameModel.mBallInHand = true;

				mGScreen.windowNotification.addAction(new PAlphaAction(0.3f, Interpolation.linear, 0f) {
					@Override
					protected void end() {
						super.end();
						mGScreen.windowNotification.setVisible(false);
						mGScreen.back();
					}
				});

				if (mGScreen.openedWindow != null) {
					mGScreen.openedWindow.setTouchable(true);
				} else {
					mGScreen.main.setTouchable(true);
					mGScreen.menu.setTouchable(true);
				}
			}
		});
		buttons.add(okButton);
		buttons.add(bihButton);
		
		mGScreen.windowNotification.addButtons(buttons);
		mGScreen.windowNotification.setTitle("Tutorial Over");

		mGScreen.windowNotification.setVisible(true);
		mGScreen.windowNotification.alpha = 0;
		mGScreen.windowNotification.addAction(new PAlphaAction(0.3f, Interpolation.linear, 1f));
		if (mGScreen.openedWindow != null) {
			mGScreen.openedWindow.setTouchable(false);
		} else {
			mGScreen.main.setTouchable(false);
			mGScreen.menu.setTouchable(false);
		}
	}

	
	/*
	 * Input related functions
	 */

	private BallController touchedBall;

	public void touchDown(float x, float y) {
		// Each touch restarts the tap timer and forgets the earlier pick. While the cue-ball view
		// is open, only the finger position is recorded.
		touchdownTime = TimeUtils.millis();
		mClosestObectTouchdownDist = -1f;
		touchedBall = null;
		mGameModel.fingerPosition.set(x, y);
		if (!mGameModel.mCueBallShow) {
			lastX = x;
			mGameModel.mSelecting = false;

			if (GameLogicModel.get().calledShots && mGameModel.mAimed && mGameModel.hitNb > 1) {
				Fixture f;
				// Fixture i of the holes body matches hole model i. With called shots, after the
				// break and once aimed, a touched hole starts a pending selection or deselection
				// that touchUp() commits, and the method returns.
				for (int i = 0; i < mHolesController.bodyHoles.getFixtureList().size; i++) {
					f = mHolesController.bodyHoles.getFixtureList().get(i);
					if (f.testPoint(x, y)) {
						mGameModel.mSelecting = true;
						HoleModel hm = mGameModel.mHolesModels.get(i);
						if (hm.selected && mGameModel.isManuallySelectedHole()) {
							hm.beingSelected = false;
							hm.beingDeselected = true;
						} else {
							hm.beingSelected = true;
							hm.beingDeselected = false;
						}
						hm.manuallySelected = true;
						return;
					}
				}

			}
			for (int i = 0; i < mBallControllers.size; i++) {
				BallController bc = mBallControllers.get(i);
				// The closest ball within reach wins. The ball numbered 16 has a reach of 1.0
				// while in hand; every other ball has ballSize.
				if (bc.mBallBody.getWorldCenter().dst(x, y) < (bc.mBallModel.number == 16 && mGameModel.mBallInHand ? 1.0f : GameModel.ballSize)
						&& (mClosestObectTouchdownDist == -1f || bc.mBallBody.getWorldCenter().dst(x, y) < mClosestObectTouchdownDist)) {
					if (bc.mBallModel.number == 16) {
						mClosestObectTouchdownDist = bc.mBallBody.getWorldCenter().dst(x, y);
						touchedBall = bc;
					} else if (GameLogicModel.get().calledShots && mGameModel.mAimed && mGameModel.hitNb > 1) {
						if (!mGameModel.getCurrentPlayer().mBalls.equals(GameModel.Balls.NONE)) {
							if (mGameModel.getCurrentPlayer().mBallsLeft.contains(bc.mBallModel.number, true) || (mGameModel.getCurrentPlayer().lastShot && bc.mBallModel.number == 8)) {
								mClosestObectTouchdownDist = bc.mBallBody.getWorldCenter().dst(x, y);
								touchedBall = bc;
							}
						} else {
							if (bc.mBallModel.number != 8) {
								mClosestObectTouchdownDist = bc.mBallBody.getWorldCenter().dst(x, y);
								touchedBall = bc;
							}
						}
					}
				}
			}
			// The aim target is grabbed when within 1.0 and closer than any picked ball. Example:
			// ball at 0.4 and target at 0.3 picks the target. The stored offset keeps the target
			// from jumping to the finger.
			if (mGameModel.mAimed && mGameModel.mTargetPosition.dst(x, y) < 1.0f && (mClosestObectTouchdownDist == -1f || mGameModel.mTargetPosition.dst(x, y) < mClosestObectTouchdownDist)) {

				mShowLine = false;
				ballInHandPointOffset.set(x, y).sub(mGameModel.mTargetPosition);

				mGameModel.mAimed = true;
				mGameModel.mRotate = false;

				mGameModel.mTargetPosition.set(x, y).sub(ballInHandPointOffset);
				temp.set(mGameModel.mTargetPosition).sub(mGameModel.mBallModels.first().mPosition);

				mGameModel.mAiming = true;
				mGameModel.mCalculated = false;
			} else if (touchedBall != null) {
				// Touching the cue ball arms the in-hand drag that playerShot() starts after 100
				// ms; the offset keeps the grab point under the finger.
				if (touchedBall.mBallModel.number == 16) {
					mGameModel.mOnBall = true;
					ballInHandPointOffset.set(x, y).sub(mBallControllers.get(0).mBallBody.getWorldCenter());
					ballInHandPoint.set(x, y).sub(ballInHandPointOffset);

				} else {
					mGameModel.mSelecting = true;
					if (touchedBall.mBallModel.selected && mGameModel.isManuallySelectedBall()) {
						touchedBall.mBallModel.beingSelected = false;
						touchedBall.mBallModel.beingDeselected = true;
					} else {
						touchedBall.mBallModel.beingSelected = true;
						touchedBall.mBallModel.beingDeselected = false;
					}
					touchedBall.mBallModel.manuallySelected = true;
				}
			} else {
				// A touch on empty table rotates an existing aim; with no aim yet, it sets a new
				// target at the touch.
				if (mGameModel.mAimed) {
					mGameModel.mRotate = true;
					mGameModel.mAiming = false;
					return;
				} else {
					mShowLine = false;

					mGameModel.mAiming = true;
					mGameModel.mAimed = true;
					mGameModel.mRotate = false;
					ballInHandPointOffset.set(0, 0);

					mGameModel.mTargetPosition.set(x, y);

					// A target outside the playable area is pulled back along the line from the
					// cue ball to the left, right, bottom and top edges. Example: cue ball (5,5),
					// area x 0..10, touch (15,5) gives (10,5).
					if (!mGameModel.playableArea.contains(mGameModel.mTargetPosition)) {
						if (intersectSegments(mGameModel.mBallModels.first().mPosition.x, mGameModel.mBallModels.first().mPosition.y, mGameModel.mTargetPosition.x, mGameModel.mTargetPosition.y,
								mGameModel.playableArea.x, mGameModel.playableArea.y, mGameModel.playableArea.x, mGameModel.playableArea.y + mGameModel.playableArea.getHeight(), temp)) {
							mGameModel.mTargetPosition.set(temp);
						}
						if (intersectSegments(mGameModel.mBallModels.first().mPosition.x, mGameModel.mBallModels.first().mPosition.y, mGameModel.mTargetPosition.x, mGameModel.mTargetPosition.y,
								mGameModel.playableArea.x + mGameModel.playableArea.getWidth(), mGameModel.playableArea.y, mGameModel.playableArea.x + mGameModel.playableArea.getWidth(),
								mGameModel.playableArea.y + mGameModel.playableArea.getHeight(), temp)) {
							mGameModel.mTargetPosition.set(temp);
						}
						if (intersectSegments(mGameModel.mBallModels.first().mPosition.x, mGameModel.mBallModels.first().mPosition.y, mGameModel.mTargetPosition.x, mGameModel.mTargetPosition.y,
								mGameModel.playableArea.x, mGameModel.playableArea.y, mGameModel.playableArea.x + mGameModel.playableArea.getWidth(), mGameModel.playableArea.y, temp)) {
							mGameModel.mTargetPosition.set(temp);
						}
						if (intersectSegments(mGameModel.mBallModels.first().mPosition.x, mGameModel.mBallModels.first().mPosition.y, mGameModel.mTargetPosition.x, mGameModel.mTargetPosition.y,
								mGameModel.playableArea.x, mGameModel.playableArea.y + mGameModel.playableArea.getHeight(), mGameModel.playableArea.x + mGameModel.playableArea.getWidth(),
								mGameModel.playableArea.y + mGameModel.playableArea.getHeight(), temp)) {
							mGameModel.mTargetPosition.set(temp);
						}
					}

					mGameModel.mCalculated = false;
				}
			}
		}
	}

	public void touchDragged(float x, float y) {
		if (!mGameModel.mCueBallShow) {
			mGameModel.fingerPosition.set(x, y);
			// While dragging the cue ball, only its goal point follows the finger, and all
			// selections are dropped.
			if (mGameModel.mMovigBall) {
				ballInHandPoint.set(x, y).sub(ballInHandPointOffset);
				mGameModel.deselectAllBalls();
				mGameModel.deselectAllHoles();
			} else {
				// A pending hole or ball selection is cancelled when the finger leaves that hole's
				// fixture or moves more than 1 unit from the ball.
				if (mGameModel.mSelecting) {
					Fixture f;
					HoleModel hm;
					for (int i = 0; i < mHolesController.bodyHoles.getFixtureList().size; i++) {
						f = mHolesController.bodyHoles.getFixtureList().get(i);
						hm = mGameModel.mHolesModels.get(i);
						if (hm.beingDeselected || hm.beingSelected) {
							if (!f.testPoint(x, y)) {
								hm.beingDeselected = false;
								hm.beingSelected = false;
							}
						}
					}
					BallController bc;
					for (int i = 0; i < mBallControllers.size; i++) {
						bc = mBallControllers.get(i);
						if (bc.mBallModel.beingDeselected || bc.mBallModel.beingSelected) {
							if (bc.mBallBody.getWorldCenter().dst(x, y) > 1f) {
								bc.mBallModel.beingDeselected = bc.mBallModel.beingSelected = false;
							}
						}
					}
					return;
				} else if (mGameModel.mOnBall && mBallControllers.first().mBallBody.getWorldCenter().dst(x, y) > 1f) {
					mGameModel.mOnBall = false;
					if (mGameModel.mAimed) {
						mGameModel.mRotate = true;
						mGameModel.mAiming = false;
					} else {
						mShowLine = false;

						ballInHandPointOffset.set(0, 0);
						mGameModel.mAimed = true;
						mGameModel.mRotate = false;

						mGameModel.mBallModels.first().mPosition.set(mBallControllers.get(0).mBallBody.getWorldCenter());
						mGameModel.mTargetPosition.set(x, y);
						temp.set(mGameModel.mTargetPosition).sub(mGameModel.mBallModels.first().mPosition);
						mGameModel.mAiming = true;
						mGameModel.mCalculated = false;
					}
				} else if (mGameModel.mAiming) {

					// The target follows the finger minus the grab offset and is clamped to the
					// area as in touchDown().
					mGameModel.mTargetPosition.set(x, y).sub(ballInHandPointOffset);
					if (!mGameModel.playableArea.contains(mGameModel.mTargetPosition)) {
						if (intersectSegments(mGameModel.mBallModels.first().mPosition.x, mGameModel.mBallModels.first().mPosition.y, mGameModel.mTargetPosition.x, mGameModel.mTargetPosition.y,
								mGameModel.playableArea.x, mGameModel.playableArea.y, mGameModel.playableArea.x, mGameModel.playableArea.y + mGameModel.playableArea.getHeight(), temp)) {
							mGameModel.mTargetPosition.set(temp);
						}
						if (intersectSegments(mGameModel.mBallModels.first().mPosition.x, mGameModel.mBallModels.first().mPosition.y, mGameModel.mTargetPosition.x, mGameModel.mTargetPosition.y,
								mGameModel.playableArea.x + mGameModel.playableArea.getWidth(), mGameModel.playableArea.y, mGameModel.playableArea.x + mGameModel.playableArea.getWidth(),
								mGameModel.playableArea.y + mGameModel.playableArea.getHeight(), temp)) {
							mGameModel.mTargetPosition.set(temp);
						}
						if (intersectSegments(mGameModel.mBallModels.first().mPosition.x, mGameModel.mBallModels.first().mPosition.y, mGameModel.mTargetPosition.x, mGameModel.mTargetPosition.y,
								mGameModel.playableArea.x, mGameModel.playableArea.y, mGameModel.playableArea.x + mGameModel.playableArea.getWidth(), mGameModel.playableArea.y, temp)) {
							mGameModel.mTargetPosition.set(temp);
						}
						if (intersectSegments(mGameModel.mBallModels.first().mPosition.x, mGameModel.mBallModels.first().mPosition.y, mGameModel.mTargetPosition.x, mGameModel.mTargetPosition.y,
								mGameModel.playableArea.x, mGameModel.playableArea.y + mGameModel.playableArea.getHeight(), mGameModel.playableArea.x + mGameModel.playableArea.getWidth(),
								mGameModel.playableArea.y + mGameModel.playableArea.getHeight(), temp)) {
							mGameModel.mTargetPosition.set(temp);
						}
					}
					mGameModel.mCalculated = false;
				} else if (mGameModel.mRotate) {
					temp.set(mGameModel.mTargetPosition).sub(mGameModel.mBallModels.first().mPosition);
					// A horizontal drag turns the aim in degrees: 10 units of drag per degree
					// normally, 1 per degree in fast mode, times 0.5 + the current player's
					// ROTATION setting (0 slow .. 1 fast). At the default 0.5 a drag of 5 turns 0.5
					// or 5 degrees; at the slow end half that, at the fast end one and a half times.
					temp.rotate((x - lastX) / (mGameModel.fastRotate ? 1f : 10f) * (0.5f + mGameModel.getCurrentPlayer().getSensitivity()));
					lastX = x;
					// The target is rebuilt from the cue ball plus the rotated vector, so the
					// angle changes while the aim length stays fixed until clamping.
					mGameModel.mTargetPosition.set(mGameModel.mBallModels.first().mPosition).add(temp);
					if (!mGameModel.playableArea.contains(mGameModel.mTargetPosition)) {
						if (intersectSegments(mGameModel.mBallModels.first().mPosition.x, mGameModel.mBallModels.first().mPosition.y, mGameModel.mTargetPosition.x, mGameModel.mTargetPosition.y,
								mGameModel.playableArea.x, mGameModel.playableArea.y, mGameModel.playableArea.x, mGameModel.playableArea.y + mGameModel.playableArea.getHeight(), temp)) {
							mGameModel.mTargetPosition.set(temp);
						}
						if (intersectSegments(mGameModel.mBallModels.first().mPosition.x, mGameModel.mBallModels.first().mPosition.y, mGameModel.mTargetPosition.x, mGameModel.mTargetPosition.y,
								mGameModel.playableArea.x + mGameModel.playableArea.getWidth(), mGameModel.playableArea.y, mGameModel.playableArea.x + mGameModel.playableArea.getWidth(),
								mGameModel.playableArea.y + mGameModel.playableArea.getHeight(), temp)) {
							mGameModel.mTargetPosition.set(temp);
						}
						if (intersectSegments(mGameModel.mBallModels.first().mPosition.x, mGameModel.mBallModels.first().mPosition.y, mGameModel.mTargetPosition.x, mGameModel.mTargetPosition.y,
								mGameModel.playableArea.x, mGameModel.playableArea.y, mGameModel.playableArea.x + mGameModel.playableArea.getWidth(), mGameModel.playableArea.y, temp)) {
							mGameModel.mTargetPosition.set(temp);
						}
						if (intersectSegments(mGameModel.mBallModels.first().mPosition.x, mGameModel.mBallModels.first().mPosition.y, mGameModel.mTargetPosition.x, mGameModel.mTargetPosition.y,
								mGameModel.playableArea.x, mGameModel.playableArea.y + mGameModel.playableArea.getHeight(), mGameModel.playableArea.x + mGameModel.playableArea.getWidth(),
								mGameModel.playableArea.y + mGameModel.playableArea.getHeight(), temp)) {
							mGameModel.mTargetPosition.set(temp);
						}
						temp.set(mGameModel.mTargetPosition).sub(mGameModel.mBallModels.first().mPosition);
					}
					// hitFromBall is refreshed after clamping, so the shot direction matches the
					// target as drawn.
					mGameModel.hitFromBall.set(mGameModel.mTargetPosition).sub(mGameModel.mBallModels.first().mPosition);
					mGameModel.mCalculated = false;
				}
			}
		}
	}

	public void touchUp(float x, float y) {
		// Any release while the cue-ball view is open closes it. At tutorial step 8 this completes
		// the step.
		if (mGameModel.mCueBallShow) {
			mGameModel.mOnBall = false;
			mGameModel.mCueBallShow = false;
			if (GameLogicModel.get().mGameOpponent == GameOpponent.TUTORIAL && GameLogicModel.get().nbTutorial == 8) {
				GameLogicModel.get().nbTutorial++;
				mGameModel.mGameState = GameState.TUTORIAL_COMPLETE;
			}
		} else {
			// A pending selection is committed only when the finger is released over the same hole
			// or ball. Everything is deselected first, so one hole and one ball stay selected.
			if (mGameModel.mSelecting) {
				Fixture f;
				HoleModel hm;
				for (int i = 0; i < mHolesController.bodyHoles.getFixtureList().size; i++) {
					f = mHolesController.bodyHoles.getFixtureList().get(i);
					hm = mGameModel.mHolesModels.get(i);
					if (hm.beingDeselected || hm.beingSelected) {
						if (f.testPoint(x, y)) {
							mGameModel.deselectAllHoles();
							if (hm.beingSelected) {
								mGameModel.selectHole(i);
								hm.manuallySelected = true;
							}
							hm.beingDeselected = hm.beingSelected = false;
						}
					}
				}
				BallController bc;
				for (int i = 0; i < mBallControllers.size; i++) {
					bc = mBallControllers.get(i);
					if (bc.mBallModel.beingDeselected || bc.mBallModel.beingSelected) {
						if (bc.mBallBody.getWorldCenter().dst(x, y) < 1f) {
							mGameModel.deselectAllBalls();

							if (bc.mBallModel.beingSelected) {
								mGameModel.selectBall(bc.mBallModel);
								bc.mBallModel.manuallySelected = true;
							}
							bc.mBallModel.beingDeselected = bc.mBallModel.beingSelected = false;
						}
					}
				}
				mGameModel.mSelecting = false;
				return;
			} else if (mGameModel.mOnBall) {
				// Ending a cue-ball drag completes tutorial step 7 and restores every body to a
				// dynamic bullet body. Touching pairs are rebuilt at the new position.
				if (mGameModel.mMovigBall) {
					if (GameLogicModel.get().mGameOpponent == GameOpponent.TUTORIAL && GameLogicModel.get().nbTutorial == 7) {
						GameLogicModel.get().nbTutorial++;
						mGameModel.mGameState = GameState.TUTORIAL_COMPLETE;
					}
					mGameModel.mAiming = false;
					mGameModel.mMovigBall = false;
					for (int i = 0; i < mBallControllers.size; i++) {
						mBallControllers.get(i).mBallBody.setType(BodyDef.BodyType.DynamicBody);
						mBallControllers.get(i).mBallBody.setBullet(true);
						mBallControllers.get(i).mBallContacts.clear();
						for (int ii = 0; ii < mBallControllers.size; ii++) {
							if (ii == i) {
								continue;
							}
							if (mBallControllers.get(i).mBallBody.getWorldCenter().dst(mBallControllers.get(ii).mBallBody.getWorldCenter()) < GameModel.ballSize + GameModel.ballSize * 0.01f) {
								if (!mBallControllers.get(i).mBallContacts.contains(mBallControllers.get(ii).mBallModel.number, true)) {
									mBallControllers.get(i).mBallContacts.add(mBallControllers.get(ii).mBallModel.number);
								}
							}
						}
					}
				} else if (TimeUtils.millis() - touchdownTime < 500) {
					// A short tap on the cue ball, under 500 ms and without dragging, opens the
					// cue-ball view instead.
					mGameModel.mCueBallShow = true;
				}
				mGameModel.mOnBall = false;
			} else {
				// Tutorial steps 1 to 3 complete on release when the player has aimed, dragged the
				// aim, or rotated.
				if (GameLogicModel.get().mGameOpponent == GameOpponent.TUTORIAL) {
					// only steps 3 and 4 go on to the slow rotation check
					boolean checkSlowRotate = false;
					switch (GameLogicModel.get().nbTutorial) {
						case 1:
							if (mGameModel.mAimed) {
								GameLogicModel.get().nbTutorial++;
								mGameModel.mGameState = GameState.TUTORIAL_COMPLETE;
							}
							break;
						case 2:
							if (mGameModel.mAiming) {
								GameLogicModel.get().nbTutorial++;
								mGameModel.mGameState = GameState.TUTORIAL_COMPLETE;
							}
							break;
						case 3:
							if (mGameModel.mRotate) {
								GameLogicModel.get().nbTutorial++;
								mGameModel.mGameState = GameState.TUTORIAL_COMPLETE;
							}
							checkSlowRotate = true;
							break;
						case 4:
							checkSlowRotate = true;
							break;
					}
					if (checkSlowRotate && mGameModel.mRotate) {
						if (!mGameModel.fastRotate) {
							GameLogicModel.get().nbTutorial++;
							mGameModel.mGameState = GameState.TUTORIAL_COMPLETE;
						}
					}
				}
				// Aiming and rotation stop on release, but mAimed stays, so the target remains set
				// for the shot.
				mGameModel.mAiming = false;
				mGameModel.mRotate = false;
			}
		}
	}

	/*
	 * Development mode
	 */

	public void debugWorld() {
		// Uses the debug renderer and shape renderer created in dev mode, drawn with the camera's
		// combined matrix.
		debugMatrix.set(mCameras.combined);
		renderer.setDrawVelocities(false);
		renderer.setDrawJoints(false);
		renderer.render(mWorld, debugMatrix);
		shapeRenderer.setProjectionMatrix(debugMatrix);

		shapeRenderer.setColor(Color.RED);

		shapeRenderer.begin(ShapeRenderer.ShapeType.Line);
		for (HoleModel h : mGameModel.mHolesModels) {

			// Each hole is drawn as three ball-sized circles, at its left, right and centre
			// points.
			shapeRenderer.circle(h.left.x, h.left.y, GameModel.ballRadius, 12);
			shapeRenderer.circle(h.right.x, h.right.y, GameModel.ballRadius, 12);
			shapeRenderer.circle(h.center.x, h.center.y, GameModel.ballRadius, 12);
				
		}
		// Draws the predicted cue-ball curve when it has more than two entries: a red circle at
		// the start and cyan circles joined by lines, with entries flagged delta drawn red.
		if (mGameModel.pathCalculator.mSideSlipCurve.entries.size > 2) {
			shapeRenderer.setColor(Color.RED);
			shapeRenderer.circle(mGameModel.pathCalculator.mSideSlipCurve.entries.get(0).mValue.x, mGameModel.pathCalculator.mSideSlipCurve.entries.get(0).mValue.y, GameModel.ballRadius, 12);
			shapeRenderer.setColor(Color.CYAN);

			for (int i = 0; i < mGameModel.pathCalculator.mSideSlipCurve.entries.size - 1; i++) {
				if (mGameModel.pathCalculator.mSideSlipCurve.entries.get(i + 1).delta) {
					shapeRenderer.setColor(Color.RED);
				}
				shapeRenderer.circle(mGameModel.pathCalculator.mSideSlipCurve.entries.get(i + 1).mValue.x, mGameModel.pathCalculator.mSideSlipCurve.entries.get(i + 1).mValue.y, GameModel.ballRadius,
						12);
				shapeRenderer.setColor(Color.CYAN);
				shapeRenderer.line(mGameModel.pathCalculator.mSideSlipCurve.entries.get(i).mValue, mGameModel.pathCalculator.mSideSlipCurve.entries.get(i + 1).mValue);
			}
		}
		// While aiming, a computer player's candidate points are drawn orange and its combination
		// candidates blue with lines, and the predicted end point yellow.
		if (mGameModel.mGameState == GameState.PLAYERSHOT) {
			if (mGameModel.mAimed) {
				if (mGameModel.getCurrentPlayer().computer) {
					ComputerPlayerModel cpm = ((ComputerPlayerModel) mGameModel.getCurrentPlayer());
					shapeRenderer.setColor(Color.ORANGE);
					for (PossibleAiming pa : cpm.mPossibleAimings) {
						shapeRenderer.circle(pa.mPoint.x, pa.mPoint.y, GameModel.ballRadius, 12);
					}
					shapeRenderer.setColor(Color.BLUE);
					for (PossibleAiming pa : cpm.mPossibleAimingsComobos) {
						shapeRenderer.circle(pa.mPoint.x, pa.mPoint.y, GameModel.ballRadius, 12);
						shapeRenderer.line(pa.mPoint, pa.mPoint2);
					}
				}
				shapeRenderer.setColor(Color.YELLOW);

				shapeRenderer.circle(mGameModel.hitEndBall.x, mGameModel.hitEndBall.y, GameModel.ballRadius, 12);
			}
		}
		shapeRenderer.end();

		// Each ball gets a dot colored by its state (red slide, green roll, white stopped). Lines
		// from its centre show ballVel (white), w (yellow, scaled by radius squared) and cpVel
		// (blue), some offset by 0.1 so they do not overlap.
		for (BallController bm : mBallControllers) {
			if (bm.mBallModel.mBallState == BallState.SLIDE) {
				shapeRenderer.setColor(Color.RED);
			}
			if (bm.mBallModel.mBallState == BallState.ROLL) {
				shapeRenderer.setColor(Color.GREEN);
			}
			if (bm.mBallModel.mBallState == BallState.STOPPED) {
				shapeRenderer.setColor(Color.WHITE);
			}
			shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
			shapeRenderer.circle(bm.mBallBody.getWorldCenter().x, bm.mBallBody.getWorldCenter().y, 0.1f, 10);
			shapeRenderer.end();

			shapeRenderer.begin(ShapeRenderer.ShapeType.Line);
			shapeRenderer.setColor(Color.WHITE);
			temp.set(bm.ballVel).scl(GameModel.ballRadius).add(bm.mBallBody.getWorldCenter());
			shapeRenderer.line(bm.mBallBody.getWorldCenter().x + 0.1f, bm.mBallBody.getWorldCenter().y + 0.1f, temp.x + 0.1f, temp.y + 0.1f);

			shapeRenderer.setColor(Color.YELLOW);
			temp.set(bm.w).scl(GameModel.ballRadius * GameModel.ballRadius).add(bm.mBallBody.getWorldCenter());
			shapeRenderer.line(bm.mBallBody.getWorldCenter(), temp);

			shapeRenderer.setColor(Color.BLUE);
			temp.set(bm.cpVel).scl(GameModel.ballRadius).add(bm.mBallBody.getWorldCenter());
			shapeRenderer.line(bm.mBallBody.getWorldCenter().x + 0.1f, bm.mBallBody.getWorldCenter().y + 0.1f, temp.x + 0.1f, temp.y + 0.1f);
			shapeRenderer.end();

		}
	}

	/**
	 * Scratch endpoints overwritten by every call to intersectSegments below.
	 */
	private static final Vector2 segStart = new Vector2(), segEnd = new Vector2(), edgeStart = new Vector2(), edgeEnd = new Vector2();

	/** Float form of libGDX's intersectSegments, which 0.9.9 only has for Vector2 points. */
	private static boolean intersectSegments(float x1, float y1, float x2, float y2, float x3, float y3, float x4, float y4, Vector2 intersection) {
		// Returns true and writes the crossing point into intersection when the two segments
		// cross; intersection is passed in as temp by the callers above.
		return Intersector.intersectSegments(segStart.set(x1, y1), segEnd.set(x2, y2), edgeStart.set(x3, y3), edgeEnd.set(x4, y4), intersection);
	}
}
