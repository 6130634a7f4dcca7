/*
 * Runs the pool game screen on the client side. It draws the table through a GameRenderer fed by a
 * GameModel, and shows a top menu bar of image buttons plus sound, stats and quit windows. Touches
 * become world-space messages sent through the shared action resolver, and received messages are
 * applied back to the model. show() builds the layout only once, guarded by mLayoutCreated, and
 * then calls reset() on every show. reset() relies on the model, renderer and notification window
 * created in that first pass. Each render() frame updates the model, then the table, then draws
 * the UI actors on top.
 */
package com.cynelia.pool.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.loaders.TextureLoader;
import com.badlogic.gdx.graphics.GL10;
import com.badlogic.gdx.graphics.GL11;
import com.badlogic.gdx.graphics.GLCommon;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Scaling;
import com.esotericsoftware.kryo.io.ByteBufferInput;
import com.cynelia.pool.CyneliaGame;
import com.cynelia.pool.ScreenType;
import com.cynelia.pool.models.GameModel;
import com.cynelia.pool.models.GameState;
import com.cynelia.pool.renderers.GameRenderer;
import com.cynelia.pool.screens.hud.HudPGroup;
import com.cynelia.pool.services.Assets;
import com.cynelia.pool.ui.PClickAction;
import com.cynelia.pool.ui.PGroup;
import com.cynelia.pool.ui.PImage;
import com.cynelia.pool.ui.PImageButton;
import com.cynelia.pool.ui.PMoveToAction;
import com.cynelia.pool.ui.PText;
import com.cynelia.pool.ui.PWindow;
import com.cynelia.pool.ui.PWindowNotification;
import com.cynelia.pool.utils.ActionResolverDesktop;

public class GameScreenClient extends UIScreen {
	/**
	 * Captured when the screen is constructed; show() uses it to turn off lighting and face
	 * culling.
	 */
	private final GLCommon gl = Gdx.graphics.getGLCommon();
	/**
	 * Scratch vector shared by the three touch handlers, so screen-to-world unprojection allocates
	 * nothing per event.
	 */
	Vector3 tempVector3 = new Vector3();
	private GameRenderer mGameRenderer;
	public HudPGroup mHudPGroups;
	private GameModel mGameModel;
	private OrthographicCamera mGameCameras;
	private SpriteBatch mSpriteBatch;
	private Sprite spriteBg;
	private Sprite spriteTop;
	private Sprite spriteBottom;
	private TextureAtlas atlas;
	private PImageButton exitButtonMenu;
	private PImageButton soundButton;
	private PImageButton replayButton;
	private PImageButton statsButton;
	public PWindow windowQuit;
	com.badlogic.gdx.utils.StringBuilder builder = new com.badlogic.gdx.utils.StringBuilder();
	String seperator = ":";
	private final Array<Integer> pointerTouched = new Array<>();

	public GameScreenClient(final CyneliaGame game, final ScreenType classe, final SpriteBatch batch) {
		super(game, classe, batch);
		super.setmPreviousType(ScreenType.SCREEN_MAIN_MENU);
	}

	@Override
	public void back() {
		// Ignored until the screen is ready. The first open window is closed, a finished frame or
		// game goes back to the menu, and any other state pauses and asks for confirmation.
		if (ready) {
			if (openedWindow != null) {
				openedWindow.close();
			} else if (mGameModel.getGameState() == GameState.ENDGAME || mGameModel.getGameState() == GameState.ENDFRAME) {
				setScreen(ScreenType.SCREEN_MAIN_MENU);
			} else {
				pause();
				windowOn(windowQuit);
			}
		}
	}

	@Override
	public void create() {
		super.create();
		final TextureLoader.TextureParameter param = new TextureLoader.TextureParameter();
		param.minFilter = Texture.TextureFilter.Linear;
		param.magFilter = Texture.TextureFilter.Linear;
		param.genMipMaps = false;
		param.format = Pixmap.Format.RGB565;
	}

	@Override
	public void dispose() {
		Gdx.app.log(CyneliaGame.LOG, "Disposing screen" + this.getName());
		mSpriteBatch.dispose();
	}

	@Override
	public void hide() {
		Gdx.app.log(CyneliaGame.LOG, "Hide screen" + this.getName());
		// Detached so the hidden screen gets no input; resume() and show() set this screen as the
		// processor again.
		Gdx.input.setInputProcessor(null);
	}

	@Override
	public void pause() {
		pauseGame();
	}

	public void pauseGame() {
		Gdx.app.log(CyneliaGame.LOG, "PauseGame screen" + this.getName());
	}

	@Override
	public void resize(final int width, final int height) {
		super.resize(width, height);
		// Size is read back from Gdx.graphics after the base resize, so later layout uses the real
		// backbuffer dimensions.
		HEIGHT = Gdx.graphics.getHeight();
		WIDTH = Gdx.graphics.getWidth();
	}

	@Override
	public void resume() {
		Gdx.app.log(CyneliaGame.LOG, "resume screen" + this.getName());
		Gdx.input.setInputProcessor(this);
	}

	@Override
	public void show() {
		Gdx.app.log(CyneliaGame.LOG, "Showing screen" + this.getName() + " " + WIDTH + ":" + HEIGHT);
		gl.glDisable(GL10.GL_LIGHTING);
		gl.glDisable(GL10.GL_CULL_FACE);
		// Widgets, windows, model and renderer are built on the first show only; later shows go
		// straight to reset().
		if (!mLayoutCreated) {
			atlas = CyneliaGame.assets.get("packs/graphics.pack", TextureAtlas.class);
			spriteBg = new Sprite(atlas.findRegion("mainBg"));
			// The background fills the band between the two bars, e.g. a height of 720 with
			// menuSize 80 gives y = 80 and height 560.
			spriteBg.setBounds(0, Assets.menuSize, Gdx.graphics.getWidth(), Gdx.graphics.getHeight() - Assets.menuSize * 2);
			spriteTop = new Sprite(atlas.findRegion("mainBg"));
			// Top and bottom bars reuse the background region, tinted black.
			spriteTop.setColor(CyneliaGame.assets.blackColor);
			spriteTop.setBounds(0, Gdx.graphics.getHeight() - Assets.menuSize, Gdx.graphics.getWidth(), Assets.menuSize);
			spriteBottom = new Sprite(atlas.findRegion("mainBg"));
			spriteBottom.setColor(CyneliaGame.assets.blackColor);
			spriteBottom.setBounds(0, 0, Gdx.graphics.getWidth(), Assets.menuSize);
			mLayoutCreated = true;
			exitButtonMenu = new PImageButton(atlas.findRegion("exit"), false);
			exitButtonMenu.setAction(new PClickAction() {
				@Override
				public void released() {
					super.released();
					// Routed through back(), so the button follows the same close, leave or
					// confirm rules as the device back key.
					back();
				}
			});

			exitButtonMenu.setSize(Assets.menuSize, Assets.menuSize);
			soundButton = new PImageButton(atlas.findRegion("options"), false);
			soundButton.setAction(new PClickAction() {
				@Override
				public void released() {
					super.released();
					windowOn(windowSound);
					// The window opens before pause(), which here only logs through pauseGame().
					pause();

				}
			});
			soundButton.setSize(Assets.menuSize, Assets.menuSize);
			replayButton = new PImageButton(atlas.findRegion("replay"), false);
			replayButton.setAction(new PClickAction() {
				@Override
				public void released() {
					super.released();

				}
			});
			replayButton.setSize(Assets.menuSize, Assets.menuSize);
			statsButton = new PImageButton(atlas.findRegion("level"), false);
			statsButton.setAction(new PClickAction() {
				@Override
				public void released() {
					super.released();
					windowOn(windowStats);
					pause();
				}
			});
			statsButton.setSize(Assets.menuSize, Assets.menuSize);
			menu = new PGroup(5, 0);
			menu.spaceV = 10;
			menu.spaceH = 10;
			menu.setSize(WIDTH, Assets.menuSize);
			main = new PGroup(10, 0);
			main.spaceV = 5;
			main.spaceH = 5;
			// The menu bar is full width and menuSize tall; main takes the rest of the height.
			main.setSize(WIDTH, HEIGHT - menu.getHeight());
			pRoot.addActor(main);
			pRoot.addActor(menu);

			windowSound = CyneliaGame.assets.windowSound;
			pRoot.addActor(windowSound);
			windowSound.cancelButton.setVisible(false);
			windowSound.centerOn(pRoot);
			// Centred horizontally, then parked at y = HEIGHT so it sits just above the visible
			// area until opened.
			windowSound.setPosition(windowSound.getX(), HEIGHT);

			windowStats = CyneliaGame.assets.windowStats;
			pRoot.addActor(windowStats);
			windowStats.cancelButton.setVisible(false);
			windowStats.centerOn(pRoot);
			windowStats.setPosition(windowStats.getX(), HEIGHT);

			windowQuit = new PWindow("QUIT", WIDTH, HEIGHT);
			pRoot.addActor(windowQuit);
			PGroup content = windowQuit.windowContent;
			// The default content is replaced with a single prompt, and the buttons are relabelled
			// QUIT and RESUME before buildWindow().
			content.clearChildren();
			content.setSize(WIDTH, HEIGHT);
			content.addActorUnderAndExpandGroup(new PText("PAUSED GAME. DO YOU WANT TO QUIT OR RESUME?", Assets.fontUI, CyneliaGame.assets.yellowColor));
			windowQuit.okButton.setText("QUIT");
			windowQuit.cancelButton.setText("RESUME");
			windowQuit.buildWindow();
			content.centerChildrenVerticallyOn();
			content.centerChildrenHorizontallyOn();
			windowQuit.okButton.setAction(new PClickAction() {
				@Override
				public void released() {

					// Slides the window up to y = HEIGHT over 0.5 s with exp5 easing. Only when
					// the move ends is it closed, and then a multiplayer game leaves through the
					// resolver while a local game returns to the main menu.
					PMoveToAction action = new PMoveToAction(0.5f, 0, Interpolation.exp5) {
						@Override
						protected void end() {
							super.end();
							windowOff();
							if (mGameModel.mMultiplayer) {
								CyneliaGame.actionResolver.leave();
							}else{
								setScreen(ScreenType.SCREEN_MAIN_MENU);
							}
						}
					};
					action.setPosition(windowQuit.getX(), HEIGHT);
					windowQuit.addAction(action);

				}
			});
			windowQuit.cancelButton.setAction(new PClickAction() {
				@Override
				public void released() {
					super.released();
					// Resume uses the same slide-out but only closes the window, leaving the match
					// as it was.
					PMoveToAction action = new PMoveToAction(0.5f, 0, Interpolation.exp5) {
						@Override
						protected void end() {
							windowOff();

						}
					};
					action.setPosition(windowQuit.getX(), HEIGHT);
					windowQuit.addAction(action);

				}
			});
			windowQuit.centerOn(pRoot);
			windowQuit.setPosition(windowQuit.getX(), HEIGHT);

			// This batch is for the game renderer and is kept separate from the UI batch
			// mUiSpriteBatch.
			mSpriteBatch = new SpriteBatch();

			// The camera must exist before the model and renderer are built, because both are
			// handed it.
			createCameras();
			mGameModel = new GameModel(game, mGameCameras);
			mGameRenderer = new GameRenderer(mGameModel, mSpriteBatch, mGameCameras);
			onCreateLayout();
			// Created here because reset() sets its alpha on every show.
			windowNotification = new PWindowNotification(this, "hghg");
			pRoot.addActor(windowNotification);
		}
		reset();
		Gdx.input.setInputProcessor(this);
	}

	@Override
	public void setReady() {
		Gdx.app.log(CyneliaGame.LOG, "GSC send ready");
		// The output buffer is shared by every sender, so it is cleared first and the message
		// carries only the ready type byte.
		ActionResolverDesktop.output.clear();
		// message type: client ready
		ActionResolverDesktop.output.writeByte(ActionResolverDesktop.ready);
		CyneliaGame.actionResolver.sendMessage(ActionResolverDesktop.output.toBytes());
	}

	@Override
	public void windowOn(PWindow window) {
		super.windowOn(window);
	}

	private void createCameras() {
		mGameCameras = new OrthographicCamera();
	}

	private void createReadyTables(final float menuPosition) {
		// The HUD receives the x where the left menu items end and is placed at the origin of
		// main.
		mHudPGroups = new HudPGroup(game, mUiSpriteBatch, pRoot, WIDTH, HEIGHT, mGameModel, menuPosition);
		mHudPGroups.setPosition(0, 0);
		main.addActor(mHudPGroups);
	}

	@Override
	protected void onRender(final float delta) {

	}

	@Override
	public void render(final float delta) {
		// Blending and depth testing are off, so the background sprite is drawn opaque over the
		// cleared buffer.
		Gdx.graphics.getGL11().glClearColor(0.133f, 0.094f, 0.0f, 1.0f);
		Gdx.graphics.getGL11().glClear(GL11.GL_COLOR_BUFFER_BIT | GL11.GL_DEPTH_BUFFER_BIT);
		Gdx.gl11.glDisable(GL11.GL_BLEND);
		Gdx.gl11.glDisable(GL11.GL_DEPTH_TEST);
		mUiSpriteBatch.begin();
		spriteBg.draw(mUiSpriteBatch);
		mUiSpriteBatch.end();
		// The HUD only takes touches while the model's current player is 2.
		mHudPGroups.setTouchable(mGameModel.mCurrentPlayer == 2);
		mHudPGroups.mCueBallPositionActor.setVisible(mGameModel.mCueBallShow);
		mHudPGroups.mAngleCueBallActor.setVisible(mGameModel.mCueBallShow);
		// Starts at index 1, so the ball at index 0 gets no selection update here.
		for (int i = 1; i < mGameModel.mBallModels.size; i++) {
			mGameModel.mBallModels.get(i).updateSelection(delta);
		}
		for (int i = 0; i < mGameModel.mHolesModels.size; i++) {
			mGameModel.mHolesModels.get(i).updateSelection(delta);
		}
		// The path is recalculated every frame until the model sets mCalculated.
		if (!mGameModel.mCalculated) {
			mGameModel.pathCalculator.calculate();
		}
		mGameRenderer.updatePosition(delta);
		mGameRenderer.render();
		pRoot.act(delta);
		mUiSpriteBatch.begin();
		pRoot.draw(mUiSpriteBatch, 1);
		// Draws the model's text form at (20, 600), wrapped to WIDTH - 100 pixels.
		Assets.font14.drawWrapped(mUiSpriteBatch, mGameModel.toString(), 20, 600, WIDTH - 100);
		mUiSpriteBatch.end();
	}

	public void reset() {
		Gdx.app.log(CyneliaGame.LOG, "Reset screen" + this.getName() + " " + WIDTH + ":" + HEIGHT);
		// Model and renderer are reset before the menu and HUD are rebuilt from empty groups.
		mGameModel.reset();
		mGameRenderer.reset();
		windowNotification.alpha = 0;
		main.clearChildren();
		menu.clearChildren();
		// Exit sits at the right edge with sound to its left. Stats sits at the left pad, followed
		// by the hidden replay button and sep2.
		menu.addActorONRight(exitButtonMenu, false);
		// Puts the exit button's right edge on the menu's inner right padding.
		exitButtonMenu.rightOn(menu.getWidth() - menu.padRight);
		menu.addActorONLeftOfPrevious(soundButton, false);
		final PImage sep = new PImage(atlas.findRegion("separator"));
		sep.setScaling(Scaling.stretch);
		sep.setSize(3, menu.getHeight());
		menu.addActorONLeftOfPrevious(sep, false);
		final PImage sep2 = new PImage(atlas.findRegion("separator"));
		sep2.setScaling(Scaling.stretch);
		sep2.setSize(3, menu.getHeight());
		menu.addActor(statsButton);
		statsButton.leftOn(menu.padLeft);
		// The hidden, disabled replay button still takes a slot, so sep2 is placed to its right.
		replayButton.setDisabled(true);
		replayButton.setVisible(false);
		menu.addActorONRightOfPrevious(replayButton, false);
		menu.addActorONRightOfPrevious(sep2, false);
		menu.topOn(HEIGHT);
		menu.leftOn(0);
		// Must run after sep2 is positioned, because its right edge sets where the HUD's area
		// starts.
		createReadyTables(sep2.getRight());


		menu.centerChildrenVerticallyOn();
		// Closes windows one by one until openedWindows is empty.
		while (openedWindows.size > 0) {
			windowOff();
		}

	}

	@Override
	public boolean touchDown(final int screenX, final int screenY, final int pointer, final int button) {
		// While aiming, the touch reaches the game even if the UI consumed it; otherwise only
		// touches the UI rejected go on.
		if (mGameModel.mAiming || !super.touchDown(screenX, screenY, pointer, button)) {
			// Player 1's touches are dropped in multiplayer.
			if (!(mGameModel.mMultiplayer && mGameModel.mCurrentPlayer == 1)) {
				// Only during PLAYERSHOT, and only below the top 100 screen pixels, since screen y
				// counts from the top.
				if (mGameModel.mGameState == GameState.PLAYERSHOT && screenY > 100) {
					tempVector3.set(screenX, screenY, 0);
					mGameCameras.unproject(tempVector3);
					ActionResolverDesktop.output.clear();
					// message type: touch down
					ActionResolverDesktop.output.writeByte(ActionResolverDesktop.touchdown);
					ActionResolverDesktop.output.writeFloat(tempVector3.x);
					ActionResolverDesktop.output.writeFloat(tempVector3.y);
					CyneliaGame.actionResolver.sendMessage(ActionResolverDesktop.output.toBytes());
				}
			}
		}
		// Returns true in every case, so the touch is always reported as handled.
		return true;
	}

	@Override
	public boolean touchUp(final int screenX, final int screenY, final int pointer, final int button) {
		if (mGameModel.mAiming || !super.touchUp(screenX, screenY, pointer, button)) {
			if (!(mGameModel.mMultiplayer && mGameModel.mCurrentPlayer == 1)) {
				if (mGameModel.mGameState == GameState.PLAYERSHOT && screenY > 100) {
					tempVector3.set(screenX, screenY, 0);
					mGameCameras.unproject(tempVector3);
					ActionResolverDesktop.output.clear();
					// message type: touch up
					ActionResolverDesktop.output.writeByte(ActionResolverDesktop.touchup);
					ActionResolverDesktop.output.writeFloat(tempVector3.x);
					ActionResolverDesktop.output.writeFloat(tempVector3.y);
					CyneliaGame.actionResolver.sendMessage(ActionResolverDesktop.output.toBytes());
				}
			}
		}
		return true;
	}

	@Override
	public boolean touchDragged(final int screenX, final int screenY, final int pointer) {
		if (mGameModel.mAiming || !super.touchDragged(screenX, screenY, pointer)) {
			if (!(mGameModel.mMultiplayer && mGameModel.mCurrentPlayer == 1)) {
				// Unlike down and up, drags have no 100-pixel limit at the top.
				if (mGameModel.mGameState == GameState.PLAYERSHOT) {
					tempVector3.set(screenX, screenY, 0);
					mGameCameras.unproject(tempVector3);
					ActionResolverDesktop.output.clear();
					// message type: touch dragged
					ActionResolverDesktop.output.writeByte(ActionResolverDesktop.touchdragged);
					ActionResolverDesktop.output.writeFloat(tempVector3.x);
					ActionResolverDesktop.output.writeFloat(tempVector3.y);
					CyneliaGame.actionResolver.sendMessage(ActionResolverDesktop.output.toBytes());
				}
			}
		}
		return true;
	}

	@Override
	public void receiveMessage(ByteBufferInput input) {
		// The first byte picks the message type, and each case reads its own payload from the rest
		// of the input.
		switch (input.readByte()) {
			case ActionResolverDesktop.forfeit:{
				// The forfeit flag is cleared before returning to the menu.
				CyneliaGame.actionResolver.mForfeit = false;
				setScreen(ScreenType.SCREEN_MAIN_MENU);
				break;
			}
			case ActionResolverDesktop.end:{
				// Reuses back(), so the result depends on state: an open window closes, an ended
				// frame or game exits, and otherwise the quit window opens.
				back();
				break;
			}
			case ActionResolverDesktop.text:{
				String t = input.readString();
				System.out.println("rec"+t);
				mHudPGroups.showTextAndHide(t);
				break;
			}
			case ActionResolverDesktop.time:{
				mGameModel.setTime(input);
				break;
			}
			case ActionResolverDesktop.model:{
				mGameModel.setGameModel(input);
				break;
			}
			case ActionResolverDesktop.balls:{
				Gdx.app.log(CyneliaGame.LOG, "GSC receive balls");
				// The model's ball input is pointed at the incoming ByteBuffer and parsed by
				// setBalls(), not read here.
				mGameModel.newBallsInput.setBuffer(input.getByteBuffer());
				mGameModel.mNewBallModel = true;
				mGameModel.setBalls();
				break;
			}
			case ActionResolverDesktop.ballsLeft:{
				mGameModel.setBallsLeft(input);
				break;
			}
			case ActionResolverDesktop.removeBall:{
				Gdx.app.log(CyneliaGame.LOG, "Remove ball");
				// Looks up the ball by the id it reads and removes it by identity.
				mGameModel.mBallModels.removeValue(mGameModel.getBallModel(input.readInt()), true);
				break;
			}
			default:
				break;
		}
	}

}
