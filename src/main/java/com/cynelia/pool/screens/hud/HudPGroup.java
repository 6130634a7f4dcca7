/*
 * Builds and draws the in-game heads-up display. The constructor loads ball regions from the
 * graphics atlas. buildHud then creates the spin, angle and force controls, the cue-ball, shoot
 * and rotation buttons, the remaining-ball counters and a top bar with both player names and frame
 * wins, and it finishes by calling reset. reset and showTextAndHide rewrite these texts from the
 * shared GameModel and GameLogicModel. draw reads the same state every frame to color the active
 * player and paint the countdown bar, the spin cross, sunk balls and each player's group icon.
 * Button handlers set flags on the GameModel, and in multiplayer with player 2 to move they also
 * send the change.
 */
package com.cynelia.pool.screens.hud;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Scaling;
import com.cynelia.pool.CyneliaGame;
import com.cynelia.pool.models.Game;
import com.cynelia.pool.models.GameModel;
import com.cynelia.pool.models.GameOpponent;
import com.cynelia.pool.models.data.GameLogicModel;
import com.cynelia.pool.services.Assets;
import com.cynelia.pool.ui.PAlphaAction;
import com.cynelia.pool.ui.PClickAction;
import com.cynelia.pool.ui.PGroup;
import com.cynelia.pool.ui.PImage;
import com.cynelia.pool.ui.PImageButton;
import com.cynelia.pool.ui.PText;
import com.cynelia.pool.ui.PTextWrapped;
import com.cynelia.pool.ui.PTwoImageButton;
import com.cynelia.pool.utils.ActionResolverDesktop;

public class HudPGroup extends PGroup {
	public GameModel mGameModel;
	/**
	 * Width reserved for each player name in the top bar; it places the separators and sets the
	 * full length of the countdown bar.
	 */
	float maxNameWidth;
	public PTwoImageButton shootButton;
	public PTwoImageButton rotationButton;
	public CueBallActor mCueBallPositionActor;
	public AngleCueBallActor mAngleCueBallActor;
	public ForceCueBallActor mForceCueBallActor;
	public PText player1;
	public PText player2;
	int playerNumber = 0;
	float resultAlpha = 0f;

	public PImageButton ballButton;
	private Sprite crossSprite;
	private Sprite timeLeft;
	public PText nbSolid;
	public PText nbStripe;
	public PTextWrapped infoText;
	private PImage sep;
	private PImage sep2;
	private PImage sep3;
	/**
	 * Regions for balls 1 to 16 in order, so index n-1 holds ball n; draw relies on this when
	 * painting sunk balls.
	 */
	private Array<TextureRegion> balls = new Array<TextureRegion>();
	float ballsX;
	TextureRegion solid;
	TextureRegion stripe;
	TextureRegion blackBall;
	com.badlogic.gdx.utils.StringBuilder builder = new com.badlogic.gdx.utils.StringBuilder();
	String seperator = ":";
	/**
	 * Horizontal margin kept free on both sides of the top bar, taken from the constructor's
	 * gameButtonsSize.
	 */
	float menuButtonsSize;
	public PGroup mTopGroup;

	public HudPGroup(CyneliaGame game, SpriteBatch mUiSpriteBatch, PGroup pRoot, float WIDTH, float HEIGHT, GameModel gameModel, float gameButtonsSize) {
		Gdx.app.log(CyneliaGame.LOG, "new hud");

		mGameModel = gameModel;
		setSize(WIDTH, HEIGHT);
		playerNumber = 1;
		menuButtonsSize = gameButtonsSize;
		TextureAtlas ballsPack = CyneliaGame.assets.get("packs/graphics.pack", TextureAtlas.class);
		// Looks up regions named 1 through 16.
		for (int i = 1; i < 17; i++) {
			balls.add(ballsPack.findRegion(i + ""));
		}
		// Sized for ten wide characters plus a frame count such as (5), plus one menu size, so a
		// long name and its win counter fit before the separator.
		maxNameWidth = Assets.font14.getBounds("MMMMMMMMMM (5) ").width + Assets.menuSize;
		solid = ballsPack.findRegion("solid");
		stripe = ballsPack.findRegion("stripe");
		blackBall = ballsPack.findRegion("blackBall");
		// buildHud reads mGameModel, maxNameWidth and the atlas regions, so it must run after they
		// are set.
		buildHud(game);

	}

	public void reset() {
		Gdx.app.log(CyneliaGame.LOG, "reset hud");
		int win1 = 0;
		int win2 = 0;

		// Each framesResults entry equal to 1 counts as a win for player 1, and any other value
		// counts for player 2; for example, results 1, 2, 1 give win1 = 2 and win2 = 1.
		for (int i : GameLogicModel.get().framesResults) {
			if (i == 1)
				win1++;
			else
				win2++;
		}
		player1.setText(" (" + win1 + ") " + mGameModel.mPlayerModel1.mName);
		player2.setText(mGameModel.mPlayerModel2.mName + " (" + win2 + ") ");
		// Player 2's text length changes with the name and the count, so it is anchored to the
		// right edge again after each update.
		player2.toRight();
		// rack() turns fast rotation back on, so the toggle follows the model again.
		rotationButton.initChecked(mGameModel.fastRotate);
		nbSolid.setText(mGameModel.getNbBallLeft(GameModel.Balls.LOW) + "");
		nbStripe.setText(mGameModel.getNbBallLeft(GameModel.Balls.HIGH) + "");
		// Counters and their separator show only in eight-ball against an opponent; draw checks
		// nbSolid's visibility to decide whether to paint the solid and stripe icons.
		nbSolid.setVisible(GameLogicModel.get().mGame == Game.EIGHTPOOL && GameLogicModel.get().mGameOpponent != GameOpponent.TUTORIAL && GameLogicModel.get().mGameOpponent != GameOpponent.PRACTICE);
		nbStripe.setVisible(GameLogicModel.get().mGame == Game.EIGHTPOOL && GameLogicModel.get().mGameOpponent != GameOpponent.TUTORIAL && GameLogicModel.get().mGameOpponent != GameOpponent.PRACTICE);
		sep3.setVisible(GameLogicModel.get().mGame == Game.EIGHTPOOL && GameLogicModel.get().mGameOpponent != GameOpponent.TUTORIAL && GameLogicModel.get().mGameOpponent != GameOpponent.PRACTICE);
		// Names and separators are hidden in tutorial and practice.
		mTopGroup.setVisible(GameLogicModel.get().mGameOpponent == GameOpponent.TUTORIAL || GameLogicModel.get().mGameOpponent == GameOpponent.PRACTICE ? false : true);

	}

	private void buildHud(CyneliaGame game) {

		mCueBallPositionActor = new CueBallActor(mGameModel);
		mCueBallPositionActor.bottomOn(20);
		mCueBallPositionActor.leftOn(20);
		addActor(mCueBallPositionActor);
		mAngleCueBallActor = new AngleCueBallActor(mGameModel);
		mAngleCueBallActor.bottomOn(20);
		mAngleCueBallActor.leftOn(20);
		addActor(mAngleCueBallActor);
		mForceCueBallActor = new ForceCueBallActor(mGameModel);
		addActor(mForceCueBallActor);

		TextureAtlas atlasButton = CyneliaGame.assets.get("packs/graphics.pack", TextureAtlas.class);
		crossSprite = atlasButton.createSprite("cross");
		crossSprite.setSize(10, 10);
		timeLeft = atlasButton.createSprite("white");
		timeLeft.setSize(10, 10);
		ballButton = new PImageButton(atlasButton.findRegion("cueBall"), false);
		ballButton.setAction(new PClickAction() {

			@Override
			public void released() {
				// Ignored while the spin selector is already open or the camera is moving; opening
				// it is sent to the peer only in multiplayer when player 2 is current.
				if (!mGameModel.mCueBallShow && !mGameModel.moveCamera) {
					mGameModel.mCueBallShow = true;

					if (mGameModel.mMultiplayer && mGameModel.mCurrentPlayer == 2) {
						mGameModel.sendModel(false);
					}
				}
			}
		});
		addActor(ballButton);

		shootButton = new PTwoImageButton(atlasButton.findRegion("shootButton"), atlasButton.findRegion("shootButtonDown"));
		shootButton.setAction(new PClickAction() {

			@Override
			public void released() {
				// A shot fires only after aiming, and only when neither the spin selector nor a
				// camera move is active.
				if (!mGameModel.mCueBallShow && !mGameModel.moveCamera && mGameModel.mAimed) {

					mGameModel.mShoot = true;
					if (mGameModel.mMultiplayer && mGameModel.mCurrentPlayer == 2) {
						mGameModel.sendShoot();
					}
				}
			}
		});
		addActor(shootButton);
		rotationButton = new PTwoImageButton(atlasButton.findRegion("rotationButton"), atlasButton.findRegion("rotationButtonDown"), true);
		rotationButton.updateAllToggle = false;
		rotationButton.initChecked(mGameModel.fastRotate);
		rotationButton.setAction(new PClickAction() {

			@Override
			public void released() {
				if (!mGameModel.mCueBallShow && !mGameModel.moveCamera) {
					mGameModel.fastRotate = !mGameModel.fastRotate;
					// The button is set from the model after the flip, so the toggle and
					// fastRotate stay in step.
					rotationButton.setChecked(mGameModel.fastRotate);
				}

			}
		});
		addActor(rotationButton);
		// Square side is the smallest of 500, the height left after 50 pixels and two menu rows,
		// and half the width less 100; for example, 1280x720 with menuSize 60 gives min(500, 550,
		// 590) = 500.
		float cueBallSize = Math.min(500f, Math.min(getHeight() - 50 - Assets.menuSize * 2, (getWidth() - 100) / 2));
		mCueBallPositionActor.setSize(cueBallSize, cueBallSize);
		// Centered first to fix the vertical position, then moved to the right edge; the angle
		// actor does the same on the left.
		mCueBallPositionActor.centerOn(this);
		mCueBallPositionActor.rightOn(getWidth() - 10);
		mCueBallPositionActor.setSize(cueBallSize, cueBallSize);

		mAngleCueBallActor.setSize(cueBallSize, cueBallSize);
		mAngleCueBallActor.centerOn(this);
		mAngleCueBallActor.leftOn(10);
		mAngleCueBallActor.setSize(cueBallSize, cueBallSize);

		shootButton.setSize(Assets.menuSize * 2, Assets.menuSize);
		shootButton.centerVerticallyOn(Assets.menuSize / 2);
		shootButton.rightOn(getWidth() - Assets.menuSize / 2);

		ballButton.setSize(Assets.menuSize, Assets.menuSize);
		ballButton.bottomOn(0);
		// Laid out after shootButton because its x comes from the shoot button's position.
		ballButton.rightOn(shootButton.getX() - Assets.menuSize / 2);

		nbSolid = new PText("7", Assets.font14);
		addActor(nbSolid);

		nbStripe = new PText("7", Assets.font14);
		addActor(nbStripe);

		sep3 = new PImage(atlasButton.findRegion("separator"));
		sep3.setScaling(Scaling.stretch);
		sep3.setSize(3, Assets.menuSize);
		addActor(sep3);

		nbSolid.leftOn(Assets.menuSize / 2);
		nbSolid.centerVerticallyOn(Assets.menuSize / 2);

		nbStripe.leftOn(Assets.menuSize / 2 + 70);
		nbStripe.centerVerticallyOn(Assets.menuSize / 2);
		// sep3 and then rotationButton chain off nbStripe's right edge, so these layout steps must
		// keep this order.
		sep3.leftOn(nbStripe.getRight() + 10);
		sep3.centerVerticallyOn(Assets.menuSize / 2);
		rotationButton.setSize(Assets.menuSize * 5, Assets.menuSize);
		rotationButton.centerVerticallyOn(Assets.menuSize / 2);
		rotationButton.leftOn(sep3.getRight() + Assets.menuSize / 2);

		// 38 is the force bar's height, so this centers it vertically in the bottom row.
		mForceCueBallActor.bottomOn((Assets.menuSize - 38) / 2);
		// Width fills the gap between the rotation button and the cue-ball button, less one menu
		// size, and is capped at 700.
		mForceCueBallActor.setSize(Math.min(700f, ballButton.getX() - Assets.menuSize - rotationButton.getRight()), 38);
		mForceCueBallActor.rightOn(ballButton.getX() - Assets.menuSize / 2);

		mCueBallPositionActor.setVisible(false);
		mAngleCueBallActor.setVisible(false);

		// Top bar spans the width between the menu buttons in both corners and sits on the top
		// row.
		mTopGroup = new PGroup(0);
		addActor(mTopGroup);
		mTopGroup.setSize(getWidth() - menuButtonsSize * 2, Assets.menuSize);
		mTopGroup.setPosition(menuButtonsSize, getHeight() - Assets.menuSize);

		int win1 = 0;
		int win2 = 0;
		// Same frame tally as in reset; it is needed here because the name texts are created
		// before reset runs.
		for (Integer i : GameLogicModel.get().framesResults) {
			if (i == 1)
				win1++;
			else
				win2++;
		}
		player1 = new PText(" (" + win1 + ") " + mGameModel.mPlayerModel1.mName, Assets.font14, CyneliaGame.assets.clearColor);
		mTopGroup.addActorONRight(player1, false);

		player2 = new PText(mGameModel.mPlayerModel2.mName + " (" + win2 + ") ", Assets.font14, CyneliaGame.assets.clearColor);

		mTopGroup.addActor(player2);
		player2.toRight();

		sep = new PImage(atlasButton.findRegion("separator"));
		sep.setScaling(Scaling.stretch);
		sep.setSize(3, Assets.menuSize);
		mTopGroup.addActor(sep);
		// sep sits just after player 1's reserved name width and sep2 the same distance from the
		// right edge, which leaves the middle free for sunk balls.
		sep.leftOn(maxNameWidth);

		sep2 = new PImage(atlasButton.findRegion("separator"));
		sep2.setScaling(Scaling.stretch);
		sep2.setSize(3, Assets.menuSize);
		mTopGroup.addActor(sep2);
		sep2.rightOn(mTopGroup.getWidth() - maxNameWidth);

		mTopGroup.centerChildrenVerticallyOn();

		infoText = new PTextWrapped("", Assets.fontTitle, Color.WHITE);
		addActor(infoText);
		timeLeft.setSize(maxNameWidth, Assets.menuSize);

		infoText.centerOn(this);
		// reset uses player1, player2, the counters, sep3, rotationButton and mTopGroup, so it
		// must stay at the end.
		reset();
	}

	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		// Children are drawn first, so the sprites below paint over them.
		super.draw(batch, parentAlpha);
		if (isVisible()) {
			if (mGameModel.mCurrentPlayer == 1) {
				player1.setColor(CyneliaGame.assets.clearColor);
				player2.setColor(CyneliaGame.assets.darkColor);
			} else {
				player2.setColor(CyneliaGame.assets.clearColor);
				player1.setColor(CyneliaGame.assets.darkColor);
			}

			if (GameLogicModel.get().useTime) {

				// The bar starts in the current player's name slot, on the left for player 1 and
				// on the right for player 2; its width scales with the fraction of time left, so
				// at half of MAXTIME it covers half of maxNameWidth.
				timeLeft.setBounds(mGameModel.mCurrentPlayer == 1 ? menuButtonsSize : getWidth() - (menuButtonsSize + maxNameWidth), getHeight() - Assets.menuSize,
						maxNameWidth * (mGameModel.mTimeLeft / GameModel.MAXTIME), Assets.menuSize);
				// Red rises and green falls as time runs out: full time gives pure green and no
				// time gives pure red.
				timeLeft.setColor(1 - (mGameModel.mTimeLeft / GameModel.MAXTIME), (mGameModel.mTimeLeft / GameModel.MAXTIME), 0, 1f);
				timeLeft.draw(batch);
			}
			if (ballButton.isVisible()) {
				// The cross moves from the button's center by a quarter of the button width per
				// unit of cuePosition, so x = 1 shifts it a quarter width to the right.
				crossSprite.setPosition(ballButton.getCenterX() - crossSprite.getHeight() / 2 + mGameModel.cuePosition.x * ballButton.getWidth() / 4, ballButton.getCenterY()
						- crossSprite.getHeight() / 2 + mGameModel.cuePosition.y * ballButton.getWidth() / 4);
				crossSprite.draw(batch);
			}
			if (GameLogicModel.get().mGameOpponent != GameOpponent.TUTORIAL && GameLogicModel.get().mGameOpponent != GameOpponent.PRACTICE) {

				// Sunk balls are 20 pixels wide on a 22 pixel step and centered on the HUD; with 3
				// balls the row starts 33 pixels left of center.
				ballsX = getCenterX() - mGameModel.mBallsSunk.size * 22 / 2f;
				for (int i = 0; i < mGameModel.mBallsSunk.size; i++) {
					// Ball numbers in mBallsSunk start at 1, hence the minus one when indexing
					// balls.
					batch.draw(balls.get(mGameModel.mBallsSunk.get(i) - 1), i * 22 + ballsX, mTopGroup.getCenterY() - 10, 20, 20);
				}

				if (GameLogicModel.get().mGame == Game.EIGHTPOOL) {
					// Each player's icon shows the black ball once lastShot is set, and otherwise
					// their group; nothing is drawn while mBalls is neither LOW nor HIGH.
					if (mGameModel.mPlayerModel1.lastShot) {
						batch.draw(blackBall, sep.getX() + mTopGroup.getX() - 30, mTopGroup.getCenterY() - 10, 20, 20);
					} else if (mGameModel.mPlayerModel1.mBalls == GameModel.Balls.LOW) {
						batch.draw(solid, sep.getX() + mTopGroup.getX() - 30, mTopGroup.getCenterY() - 10, 20, 20);
					} else if (mGameModel.mPlayerModel1.mBalls == GameModel.Balls.HIGH) {
						batch.draw(stripe, sep.getX() + mTopGroup.getX() - 30, mTopGroup.getCenterY() - 10, 20, 20);
					}

					if (mGameModel.mPlayerModel2.lastShot) {
						batch.draw(blackBall, sep2.getRight() + mTopGroup.getX() + 10, mTopGroup.getCenterY() - 10, 20, 20);
					} else if (mGameModel.mPlayerModel2.mBalls == GameModel.Balls.LOW) {
						batch.draw(solid, sep2.getRight() + mTopGroup.getX() + 10, mTopGroup.getCenterY() - 10, 20, 20);
					} else if (mGameModel.mPlayerModel2.mBalls == GameModel.Balls.HIGH) {
						batch.draw(stripe, sep2.getRight() + mTopGroup.getX() + 10, mTopGroup.getCenterY() - 10, 20, 20);
					}
				}
			}
			if (nbSolid.isVisible()) {
				// Icons flank the counters: the solid icon sits right of nbSolid and the stripe
				// icon left of nbStripe.
				batch.draw(solid, 5 + nbSolid.getRight(), nbSolid.getCenterY() - 10, 20, 20);
				batch.draw(stripe, nbStripe.getX() - 25, nbSolid.getCenterY() - 10, 20, 20);
			}
		}
	}

	/**
	 * Refreshes the remaining-ball counters on every call, even with empty text, then shows any
	 * non-empty text centered and fades it out.
	 */
	public void showTextAndHide(String text) {

		nbSolid.setText(mGameModel.getNbBallLeft(GameModel.Balls.LOW) + "");
		nbStripe.setText(mGameModel.getNbBallLeft(GameModel.Balls.HIGH) + "");
		if (!text.isEmpty()) {
			infoText.setText(text, getWidth() - 100);
			if (mGameModel.mMultiplayer && mGameModel.mServer) {
				Gdx.app.log(CyneliaGame.LOG, "send " + text);

				// the server forwards the info text to the other player
				ActionResolverDesktop.output.clear();
				// The message is a type byte followed by the string, and the buffer is cleared
				// first so earlier bytes are not sent again.
				ActionResolverDesktop.output.writeByte(ActionResolverDesktop.text);
				ActionResolverDesktop.output.writeString(text);
				CyneliaGame.actionResolver.sendMessage(ActionResolverDesktop.output.toBytes());
			}

			infoText.centerOn(this);
			// Alpha is set back to 1 so each message starts opaque even if an earlier fade left it
			// transparent.
			infoText.alpha = 1;
			PAlphaAction action = new PAlphaAction(0.3f, 1.5f, Interpolation.exp5, 0f);
			infoText.addAction(action);

		}
	}

}
