/*
 * A libGDX screen that runs a pool match and its overlay UI. The first show builds the menu bar,
 * HUD, dialog windows, camera, model, controller and renderer; every show then resets them. Each
 * frame draws the background, runs the controller update and renderer, then draws the black bars
 * and the UI tree over the table. Touches go to the UI first unless a human player is aiming, and
 * otherwise are unprojected through the shared camera to the controller during a shot. Network
 * messages replay the same controller touches or replace the model state. Pausing opens the quit
 * window, and closing windows resumes a paused model.
 */
package com.cynelia.pool.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.loaders.TextureLoader;
import com.badlogic.gdx.graphics.GL10;
import com.badlogic.gdx.graphics.GLCommon;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Scaling;
import com.badlogic.gdx.utils.TimeUtils;
import com.esotericsoftware.kryo.io.ByteBufferInput;
import com.cynelia.pool.CyneliaGame;
import com.cynelia.pool.ScreenType;
import com.cynelia.pool.controllers.GameController;
import com.cynelia.pool.models.GameModel;
import com.cynelia.pool.models.GameOpponent;
import com.cynelia.pool.models.GameState;
import com.cynelia.pool.models.data.GameLogicModel;
import com.cynelia.pool.renderers.GameRenderer;
import com.cynelia.pool.screens.hud.HudPGroup;
import com.cynelia.pool.services.Assets;
import com.cynelia.pool.ui.PClickAction;
import com.cynelia.pool.ui.PGroup;
import com.cynelia.pool.ui.PImage;
import com.cynelia.pool.ui.PImageButton;
import com.cynelia.pool.ui.PMoveToAction;
import com.cynelia.pool.ui.PText;
import com.cynelia.pool.ui.PTextWrapped;
import com.cynelia.pool.ui.PWindow;
import com.cynelia.pool.ui.PWindowNotification;
import com.cynelia.pool.utils.ActionResolverDesktop;
import com.cynelia.pool.utils.PerfLoger;

public class GameScreen extends UIScreen {
    /**
     * GL handle taken at construction; show() sets blend and lighting state with it and render()
     * clears the frame with it.
     */
    private final GLCommon gl = Gdx.graphics.getGLCommon();
    private GameModel mGameModel;
    private GameRenderer mGameRenderer;
    private GameController mGameController;
    /**
     * The one camera shared by the model, controller and renderer; the touch handlers also use it
     * to turn screen pixels into game coordinates.
     */
    private OrthographicCamera mGameCameras;
    Vector3 tempVector3 = new Vector3();
    /**
     * Timestamps taken around each phase of render(); nothing in this class reads them.
     */
    long firstSB, beforeController, afterControler, afterUpdatePose, afterRender, end;
    private SpriteBatch mSpriteBatch;

    private TextureAtlas atlas;
    com.badlogic.gdx.utils.StringBuilder builder = new com.badlogic.gdx.utils.StringBuilder();
    String seperator = ":";
    public HudPGroup mHudPGroups;
    public PWindow windowQuit;
    public PTextWrapped textTutorial;
    /**
     * When true, render() asks the controller to draw its debug world after the normal game
     * render.
     */
    public boolean showWorld = false;
    /**
     * Pointers currently held, in press order; touchDragged forwards only the first entry, so a
     * second finger's drag never reaches the game.
     */
    private final Array<Integer> pointerTouched = new Array<Integer>();
    private final Array<PerfLoger> perfs = new Array<PerfLoger>();
    long start;


    private PImageButton exitButtonMenu;
    private PImageButton soundButton;
    private PImageButton helpButton;
    private PImageButton statsButton;

    private Sprite spriteBg;
    private Sprite spriteTop;
    private Sprite spriteBottom;

    private PImage sep;
    private PImage sep2;


    /**
     * Leaving this screen returns to the main menu.
     */
    public GameScreen(CyneliaGame game, ScreenType type, SpriteBatch spriteBatch) {
        super(game, type, spriteBatch);
        setmPreviousType(ScreenType.SCREEN_MAIN_MENU);
    }

    /**
     * Checks run in order: ignore until ready, swallow while a notification shows, close any open
     * window, leave in end or notification states, and otherwise try to pause.
     */
    @Override
    public void back() {
        Gdx.app.log(CyneliaGame.LOG, "back screen" + getName());
        if (!ready)
            return;
        if (windowNotification.isVisible()) {
            return;
        }
        if (openedWindow != null) {
            openedWindow.close();
            return;
        }
        if (mGameModel.getGameState() == GameState.ENDGAME || mGameModel.getGameState() == GameState.ENDFRAME || mGameModel.getGameState() == GameState.NOTIFICATION) {
            setScreen(ScreenType.SCREEN_MAIN_MENU);
        } else {
            pauseGame();
            return;
        }
    }

    @Override
    public void create() {
        super.create();
        TextureLoader.TextureParameter pa = new TextureLoader.TextureParameter();
        pa.minFilter = Texture.TextureFilter.Linear;
        pa.magFilter = Texture.TextureFilter.Linear;
        pa.genMipMaps = false;
        pa.format = Pixmap.Format.RGB565;
    }

    @Override
    public void dispose() {
        Gdx.app.log(CyneliaGame.LOG, "Disposing screen" + getName());

        mSpriteBatch.dispose();
    }

    @Override
    public void hide() {
        Gdx.app.log(CyneliaGame.LOG, "Hide screen" + getName());
        Gdx.input.setInputProcessor(null);
    }

    /**
     * Lifecycle pause, same playing states as pauseGame, but it opens the quit window through
     * windowOnFromPause, which places it at once instead of relying on later frames.
     */
    @Override
    public void pause() {
        Gdx.app.log(CyneliaGame.LOG, "Pause screen" + getName());
        if (mGameModel.getGameState() == GameState.STARTED || mGameModel.getGameState() == GameState.COUNTDOWN || mGameModel.getGameState() == GameState.PLAYERSHOT || mGameModel.getGameState() == GameState.TRANSITION) {
            mGameModel.pause();
            if (openedWindow == null) {
                windowOnFromPause(windowQuit);
            }
        }
    }

    /**
     * Acts only in STARTED, COUNTDOWN, PLAYERSHOT or TRANSITION; the quit window opens only if no
     * other window is already open.
     */
    public void pauseGame() {
        Gdx.app.log(CyneliaGame.LOG, "PauseGame screen" + getName() + " " + openedWindow);
        if (mGameModel.getGameState() == GameState.STARTED || mGameModel.getGameState() == GameState.COUNTDOWN || mGameModel.getGameState() == GameState.PLAYERSHOT || mGameModel.getGameState() == GameState.TRANSITION) {
            mGameModel.pause();
            if (openedWindow == null) {
                windowOn(windowQuit);
            }
        }
    }

    /**
     * WIDTH and HEIGHT are refreshed from the real screen size after the superclass handles the
     * resize; show() and reset() lay out with them.
     */
    @Override
    public void resize(int width, int height) {
        super.resize(width, height);
        HEIGHT = Gdx.graphics.getHeight();
        WIDTH = Gdx.graphics.getWidth();
    }

    @Override
    public void resume() {
        Gdx.app.log(CyneliaGame.LOG, "resume screen" + getName());
        Gdx.input.setInputProcessor(this);
    }

    @Override
    public void show() {
        Gdx.app.log(CyneliaGame.LOG, "Showing screen" + getName() + " " + WIDTH + ":" + HEIGHT);
        gl.glDisable(GL10.GL_LIGHTING);
        gl.glEnable(GL10.GL_BLEND);
        gl.glDisable(GL10.GL_CULL_FACE);

        // Layout and game objects are built only on the first show; reset() below runs on every
        // show.
        if (!mLayoutCreated) {
            atlas = CyneliaGame.assets.get("packs/graphics.pack", TextureAtlas.class);
            spriteBg = new Sprite(atlas.findRegion("mainBg"));
            // The background fills the space between the two bars, e.g. height 800 and menuSize 80
            // give y 80 and height 640.
            spriteBg.setBounds(0f, Assets.menuSize, Gdx.graphics.getWidth(), Gdx.graphics.getHeight() - (Assets.menuSize * 2));

            spriteTop = new Sprite(atlas.findRegion("mainBg"));
            // The bars reuse the background region tinted black; render() draws them after the
            // game so they cover its edges.
            spriteTop.setColor(CyneliaGame.assets.blackColor);
            spriteTop.setBounds(0f, Gdx.graphics.getHeight() - Assets.menuSize, Gdx.graphics.getWidth(), Assets.menuSize);

            spriteBottom = new Sprite(atlas.findRegion("mainBg"));
            spriteBottom.setColor(CyneliaGame.assets.blackColor);
            spriteBottom.setBounds(0f, 0, Gdx.graphics.getWidth(), Assets.menuSize);

            mLayoutCreated = true;

            exitButtonMenu = new PImageButton(atlas.findRegion("exit"), false);
            exitButtonMenu.setAction(new PClickAction() {
                @Override
                public void released() {
                    super.released();
                    back();
                }
            });
            exitButtonMenu.setSize(Assets.menuSize, Assets.menuSize);

            soundButton = new PImageButton(atlas.findRegion("options"), false);
            soundButton.setAction(new PClickAction() {
                @Override
                public void released() {
                    super.released();
                    // The window opens before pauseGame runs, so openedWindow is already set and
                    // pauseGame pauses the model without also opening the quit window.
                    windowOn(windowSound);
                    pauseGame();
                }
            });
            soundButton.setSize(Assets.menuSize, Assets.menuSize);

            helpButton = new PImageButton(atlas.findRegion("help"), false);
            helpButton.setAction(new PClickAction() {
                @Override
                public void released() {
                    super.released();
                    windowOn(windowHelp);
                    pauseGame();
                }
            });
            helpButton.setSize(Assets.menuSize, Assets.menuSize);

            statsButton = new PImageButton(atlas.findRegion("level"), false);
            statsButton.setAction(new PClickAction() {
                @Override
                public void released() {
                    super.released();
                    windowOn(windowStats);
                    pauseGame();
                }
            });
            statsButton.setSize(Assets.menuSize, Assets.menuSize);

            // Top menu bar, one menuSize high across the whole width; reset() fills and positions
            // it.
            menu = new PGroup(5, 0);
            menu.spaceV = 10;
            menu.spaceH = 10;
            menu.setSize(WIDTH, Assets.menuSize);

            sep2 = new PImage(atlas.findRegion("separator"));
            sep2.setScaling(Scaling.stretch);
            sep2.setSize(3, menu.getHeight());

            sep = new PImage(atlas.findRegion("separator"));
            sep.setScaling(Scaling.stretch);
            sep.setSize(3, menu.getHeight());

            // Main area below the menu; it holds the tutorial text and the HUD and is disabled
            // while a window is open from pause.
            main = new PGroup(10, 0);
            main.spaceV = 5;
            main.spaceH = 5;
            main.setSize(WIDTH, HEIGHT - menu.getHeight());
            pRoot.addActor(main);

            textTutorial = new PTextWrapped("aaaaaaaaaaa aaaaaaaaaaa aaaaaaaaaaa aaaaaaaaaaa aaaaaaaaaaa aaaaaaaaaaa " +
                    "aaaaaaaaaaa aaaaaaaaaaa aaaaaaaaaaa aaaaaaaaaaa "
                    + "aaaaaaaaaaa aaaaaaaaaaa aaaaaaaaaaa aaaaaaaaaaa aaaaaaaaaaa ", Assets.fontUI, WIDTH - 200);
            textTutorial.alignment = BitmapFont.HAlignment.CENTER;
            textTutorial.color = CyneliaGame.assets.blackColor;
            main.addActor(textTutorial);

            pRoot.addActor(menu);

            // Shared windows come from the asset service and start with y at HEIGHT, just above
            // the visible area.
            windowSound = CyneliaGame.assets.windowSound;
            pRoot.addActor(windowSound);
            windowSound.cancelButton.setVisible(false);
            windowSound.centerOn(pRoot);
            windowSound.setPosition(windowSound.getX(), HEIGHT);

            windowStats = CyneliaGame.assets.windowStats;
            pRoot.addActor(windowStats);
            windowStats.cancelButton.setVisible(false);
            windowStats.centerOn(pRoot);
            windowStats.setPosition(windowStats.getX(), HEIGHT);

            windowHelp = CyneliaGame.assets.windowHelp;
            pRoot.addActor(windowHelp);
            windowHelp.cancelButton.setVisible(false);
            windowHelp.centerOn(pRoot);
            windowHelp.setPosition(windowHelp.getX(), HEIGHT);


            windowQuit = new PWindow("QUIT", WIDTH, HEIGHT);
            pRoot.addActor(windowQuit);
            PGroup content = windowQuit.windowContent;
            content.clearChildren();
            content.setSize(WIDTH, HEIGHT);
            // The quit window's content is replaced with one message, and its ok and cancel
            // buttons are relabelled before the window is built.
            content.addActorUnderAndExpandGroup(new PText("PAUSED GAME. DO YOU WANT TO QUIT OR RESUME?", Assets.fontUI, CyneliaGame.assets.yellowColor));
            windowQuit.okButton.setText("QUIT");
            windowQuit.cancelButton.setText("RESUME");
            windowQuit.buildWindow();
            content.centerChildrenVerticallyOn();
            content.centerChildrenHorizontallyOn();
            windowQuit.okButton.setAction(new PClickAction() {
                @Override
                public void released() {
                    // Slides the window up to y HEIGHT over 0.5 seconds; only when the move ends
                    // is the window closed and the match left.
                    PMoveToAction moveAction = new PMoveToAction(0.5f, 0, Interpolation.exp5) {
                        @Override
                        protected void end() {
                            super.end();
                            windowOff();
                            // In multiplayer the action resolver leaves the session instead of
                            // this screen switching to the menu.
                            if (mGameModel.mMultiplayer) {
                                CyneliaGame.actionResolver.leave();
                            } else
                                setScreen(ScreenType.SCREEN_MAIN_MENU);
                        }
                    };
                    moveAction.setPosition(windowQuit.getX(), HEIGHT);
                    windowQuit.addAction(moveAction);
                }
            });

            windowQuit.cancelButton.setAction(new PClickAction() {
                @Override
                public void released() {
                    // Closing resumes the match through windowOff, because the model is in PAUSED.
                    windowOff();
                }
            });
            windowQuit.centerOn(pRoot);
            windowQuit.setPosition(windowQuit.getX(), HEIGHT);
            windowQuit.setVisible(false);

            // The camera must exist before the model, and the model before the controller and
            // renderer, since each constructor receives them.
            mSpriteBatch = new SpriteBatch();
            createCameras();
            mGameModel = new GameModel(game, mGameCameras);
            mGameController = new GameController(this, mGameModel, mGameCameras);
            mGameRenderer = new GameRenderer(mGameModel, mSpriteBatch, mGameCameras);
            onCreateLayout();
            // The notification window is created last so back() and reset() can read it.
            windowNotification = new PWindowNotification(this, "hghg");
            pRoot.addActor(windowNotification);
        }

        reset();
        Gdx.input.setInputProcessor(this);
    }

    /**
     * After the superclass closes the window, a paused model gets both players' sensitivities
     * reloaded from preferences before it resumes, so changes made in an options window take
     * effect.
     */
    @Override
    public void windowOff() {
        super.windowOff();
        if (mGameModel.getGameState() == GameState.PAUSED) {
            mGameModel.mPlayerModel1.sensitivity = CyneliaGame.prefs.getPlayerSensitivity(1);
            mGameModel.mPlayerModel2.sensitivity = CyneliaGame.prefs.getPlayerSensitivity(2);
            mGameModel.resume();
        }
    }

    /**
     * If a window is already open it is hidden, not closed; otherwise the main area and menu stop
     * taking touches. The new window is pinned to the top edge, e.g. root height 800 and window
     * height 500 give y 300.
     */
    public void windowOnFromPause(PWindow window) {
        Gdx.app.log(CyneliaGame.LOG, "window on from pause");
        if (openedWindow != null) {
            openedWindow.setVisible(false);
        } else {
            main.setTouchable(false);
            main.setVisible(false);
            menu.setTouchable(false);
        }
        openedWindows.add(window);
        openedWindow = window;
        openedWindow.onShow();
        openedWindow.setVisible(true);
        float finalY;
        finalY = pRoot.getHeight() - openedWindow.getHeight();
        openedWindow.setPosition((int) pRoot.getCenterX() - openedWindow.getWidth() / 2, (int) finalY);
        // Drops any pending slide so the window stays at the position just set.
        openedWindow.clearActions();
        Gdx.app.log(CyneliaGame.LOG, "end window on from pause");
    }

    private void createCameras() {
        mGameCameras = new OrthographicCamera();
    }

    @Override
    protected void onRender(float deltaTime) {

    }

    @Override
    public void render(float deltaTime) {
        this.start = TimeUtils.millis();
        gl.glClearColor(0.133f, 0.094f, 0.000f, 1f);
        gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
        mUiSpriteBatch.begin();
        spriteBg.draw(mUiSpriteBatch);
        mUiSpriteBatch.end();


        firstSB = TimeUtils.millis();
        // Against one player or in multiplayer the HUD takes touches only on player 1's shot; in
        // other modes it takes them on any shot.
        if (GameLogicModel.get().mGameOpponent == GameOpponent.ONE_PLAYER || GameLogicModel.get().mGameOpponent == GameOpponent.MULTIPLAYER)
            mHudPGroups.setTouchable(mGameModel.mGameState == GameState.PLAYERSHOT && mGameModel.mCurrentPlayer == 1);
        else
            mHudPGroups.setTouchable(mGameModel.mGameState == GameState.PLAYERSHOT);


        mHudPGroups.mCueBallPositionActor.setVisible(mGameModel.mCueBallShow);
        mHudPGroups.mAngleCueBallActor.setVisible(mGameModel.mCueBallShow);


        beforeController = TimeUtils.millis();
        // The controller updates before the renderer reads positions, so the drawn frame shows
        // this frame's state.
        mGameController.update(deltaTime);
        afterControler = TimeUtils.millis();
        mGameRenderer.updatePosition(deltaTime);
        afterUpdatePose = TimeUtils.millis();
        mGameRenderer.render();
        afterRender = TimeUtils.millis();
        if (showWorld) {
            mGameController.debugWorld();
        }
        // UI actions advance before drawing so window slides and HUD changes show this frame.
        pRoot.act(deltaTime);
        mUiSpriteBatch.begin();
        spriteBottom.draw(mUiSpriteBatch);
        spriteTop.draw(mUiSpriteBatch);
        pRoot.draw(mUiSpriteBatch, 1);
        mUiSpriteBatch.end();
        this.end = TimeUtils.millis();
    }


    /**
     * Resets model, controller and renderer, then rebuilds the menu bar and HUD from scratch, so
     * it can run on each show.
     */
    public void reset() {
        Gdx.app.log(CyneliaGame.LOG, "Reset screen" + getName() + " " + WIDTH + ":" + HEIGHT);

        perfs.clear();
        mGameModel.reset();
        mGameController.reset();
        mGameRenderer.reset();
        windowNotification.alpha = 0f;

        menu.clearChildren();

        // Right side: exit at the right padding, then sound and a separator to its left; left
        // side: stats at the left padding, then help and sep2 to its right.
        menu.addActorONRight(exitButtonMenu, false);
        exitButtonMenu.rightOn(menu.getWidth() - menu.padRight);

        menu.addActorONLeftOfPrevious(soundButton, false);
        menu.addActorONLeftOfPrevious(sep, false);
        menu.addActor(statsButton);
        statsButton.leftOn(menu.padLeft);

        menu.addActorONRightOfPrevious(helpButton, false);
        menu.addActorONRightOfPrevious(sep2, false);

        menu.topOn(HEIGHT);
        menu.leftOn(0);
        menu.centerChildrenVerticallyOn();


        textTutorial.centerOn(main);
        textTutorial.setVisible(GameLogicModel.get().mGameOpponent == GameOpponent.TUTORIAL);

        // The right edge of sep2 marks where the left menu group ends, and the HUD is given it
        // only when first created.
        createReadyTables(sep2.getRight());

        // The first tutorial hides the HUD.
        if (GameLogicModel.get().mGameOpponent == GameOpponent.TUTORIAL && GameLogicModel.get().nbTutorial == 1)
            mHudPGroups.setVisible(false);

        // The loop ends only once windowOff has emptied openedWindows, so no window carries over
        // into the new match.
        while (openedWindows.size > 0) {
            windowOff();
        }
    }

    /**
     * Builds the HUD once and adds it to the main area; later calls only reset it, so menuPosition
     * matters only the first time.
     */
    public void createReadyTables(float menuPosition) {
        if (mHudPGroups == null) {
            mHudPGroups = new HudPGroup(game, mUiSpriteBatch, pRoot, WIDTH, HEIGHT, mGameModel, menuPosition);
            mHudPGroups.setPosition(0, 0);
            main.addActor(mHudPGroups);
        } else {
            mHudPGroups.reset();
        }
    }

    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        // Only pointers 0 and 1 are tracked; others are consumed and ignored.
        if (pointer > 1) return true;//MULTI TOUCH 2 TONCHES
        // Recorded before the UI check so touchUp removes the same pointer whichever path handles
        // the press.
        pointerTouched.add(pointer);
        // while a human player is aiming the UI is skipped and the touch goes to the game
        if (!(mGameModel.mAiming && !mGameModel.getCurrentPlayer().computer) && super.touchDown(screenX, screenY, pointer, button))
            return true;

        // In multiplayer, player 2's input arrives through receiveMessage, so local touches are
        // dropped on their turn.
        if (mGameModel.mMultiplayer && mGameModel.mCurrentPlayer == 2)
            return true;

        // scale position to cameras units
        // and convert to a 3D position (vector have 2 coordinates) for camera unproject
        if (mGameModel.mGameState == GameState.PLAYERSHOT && !mGameModel.getCurrentPlayer().computer && !mGameModel.moveCamera) {
            // Unprojecting turns screen pixels with y down into camera world coordinates, which
            // the controller expects.
            tempVector3.set(screenX, screenY, 0);
            mGameCameras.unproject(tempVector3);
            mGameController.touchDown(tempVector3.x, tempVector3.y);

        }
        return true;
    }

    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button) {
        if (pointer > 1) return true;//MULTI TOUCH 2 TONCHES
        // Matches the value with equals, not identity, so the Integer from touchDown is found.
        pointerTouched.removeValue(pointer, false);
        if (!(mGameModel.mAiming && !mGameModel.getCurrentPlayer().computer) && super.touchUp(screenX, screenY, pointer, button))
            return true;

        if (mGameModel.mMultiplayer && mGameModel.mCurrentPlayer == 2)
            return true;


        if (mGameModel.mGameState == GameState.PLAYERSHOT && !mGameModel.getCurrentPlayer().computer && !mGameModel.moveCamera) {
            tempVector3.set(screenX, screenY, 0);
            mGameCameras.unproject(tempVector3);
            mGameController.touchUp(tempVector3.x, tempVector3.y);

        }
        return true;
    }

    @Override
    public boolean touchDragged(int screenX, int screenY, int pointer) {
        // Only the earliest finger still held can drag, so two-finger input cannot aim.
        if (pointer != pointerTouched.first()) return true;//MULTI TOUCH 2 TONCHES
        // While a human aims, the UI is skipped and the drag goes straight to the controller.
        if (!(mGameModel.mAiming && !mGameModel.getCurrentPlayer().computer) && super.touchDragged(screenX, screenY, pointer))
            return true;

        if (mGameModel.mMultiplayer && mGameModel.mCurrentPlayer == 2)
            return true;
        if (mGameModel.mGameState == GameState.PLAYERSHOT && !mGameModel.getCurrentPlayer().computer && !mGameModel.moveCamera) {
            tempVector3.set(screenX, screenY, 0);
            mGameCameras.unproject(tempVector3);
            mGameController.touchDragged(tempVector3.x, tempVector3.y);

        }
        return true;
    }

    @Override
    public void receiveMessage(ByteBufferInput input) {
        // The first byte picks the message type; touch messages then carry x and y already in game
        // coordinates, so no unproject is done here.
        switch (input.readByte()) {
            case ActionResolverDesktop.forfeit:
                // The forfeit flag is cleared before returning to the main menu.
                CyneliaGame.actionResolver.mForfeit = false;
                setScreen(ScreenType.SCREEN_MAIN_MENU);
                break;
            case ActionResolverDesktop.touchdown:
                if (!mGameController.locked)
                    mGameController.touchDown(input.readFloat(), input.readFloat());
                break;
            case ActionResolverDesktop.model:
                // The rest of the input is read by the model to replace its state.
                mGameModel.setGameModel(input);
                break;
            case ActionResolverDesktop.shoot:
                // Only raises the shoot flag; the model and controller act on it during their
                // update.
                mGameModel.mShoot = true;
                break;
            case ActionResolverDesktop.touchdragged:
                if (!mGameController.locked)
                    mGameController.touchDragged(input.readFloat(), input.readFloat());
                break;
            case ActionResolverDesktop.touchup:
                if (!mGameController.locked)
                    mGameController.touchUp(input.readFloat(), input.readFloat());
                break;
        }
    }


}
