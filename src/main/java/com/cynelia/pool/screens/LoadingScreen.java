/*
 * Draws a fading "LOADING..." overlay on top of its parent screen while polling the asset manager
 * every frame. Once the fade-in and a short hold have passed and the assets are loaded, it builds
 * the shared windows and sound once. It then shows the next screen, makes it the parent, fades out
 * and hands over through game.setScreenFromLoading. show() resets the timers, and hide() drops the
 * screen references and passes readiness from the last screen to the parent.
 */
package com.cynelia.pool.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.Scaling;
import com.cynelia.pool.CyneliaGame;
import com.cynelia.pool.ScreenType;
import com.cynelia.pool.services.Assets;
import com.cynelia.pool.ui.PImage;
import com.cynelia.pool.ui.PText;

public class LoadingScreen extends UIScreen {

	protected UIScreen				mLastScreen;
	protected UIScreen				mParent;
	float							alpha	= 0;
	/**
	 * time counts up to transTime during the fade-in, then delay adds a short hold before the
	 * intro ends.
	 */
	float							time	= 0;
	float							delay	= 0.1f;
	float							transTime	= 0.5f;

	protected UIScreen				mNextScreen;
	private float					percent;
	private boolean					introOver		= false;
	private boolean					assetsLoaded	= false;
	private boolean					nextScreenLoaded= false;

	public LoadingScreen(final CyneliaGame game, final ScreenType classe, final SpriteBatch batch) {
		super(game, classe, batch, false);
		intro = false;
	}

	public void setNextScreen(final UIScreen nextScreen) {
		mNextScreen = nextScreen;
	}

	public void setParent(final UIScreen parent) {
		// A loading parent is swapped for the main menu, so this screen never renders another
		// loading screen beneath it.
		if (parent.mType == ScreenType.SCREEN_LOADING) {
			mParent = game.findScreenByType(ScreenType.SCREEN_MAIN_MENU);
		} else {
			mParent = parent;
		}
	}

	public UIScreen getParent() {
		return mParent;
	}

	@Override
	public void resize(final int width, final int height) {

	}

	@Override
	public void create() {


	}

	@Override
	public void dispose() {

	}

	@Override
	protected void onRender(final float delta) {

		assetsLoaded = CyneliaGame.assets.update();
		if (!this.equals(mParent)) {
			mParent.render(delta);
		}
		if (!introOver) {
			time = time + delta;
			// At 0.016 s frames, time clamps at 0.5 after about 32 frames. Delay then drops to
			// -0.012 after 7 more, and introOver is set on the following frame.
			if (time >= transTime) {
				time = transTime;
				if (delay >= 0) {
					delay = delay - delta;
				} else {
					introOver = true;
				}
			}
		}
		// Runs from 0 to 1 as the overlay's alpha, and back down while fading out.
		percent = time / transTime;
		mUiSpriteBatch.setColor(1.0f, 1.0f, 1.0f, percent);
		mUiSpriteBatch.begin();
		pRoot.draw(mUiSpriteBatch, 1);
		mUiSpriteBatch.end();
		
		mUiSpriteBatch.setColor(1.0f, 1.0f, 1.0f, 1.0f);

		if (mLastScreen == null) {
			mParent = null;
		}
		if (introOver) {
			if (assetsLoaded) {
				if (!nextScreenLoaded) {
					// A null windowSound marks that the shared groups and sound are not built yet,
					// so they are built once.
					if (CyneliaGame.assets.windowSound == null) {
						CyneliaGame.assets.buildGroups();
						CyneliaGame.audioManager.buildSound();
					}
					// The next screen becomes the parent drawn beneath, and time restarts at
					// transTime for the fade-out.
					setParent(mNextScreen);
					mNextScreen.show();
					nextScreenLoaded = true;
					time = transTime;
				}else{
					time = time - delta;
					if (time <= 0) {
						time = 0;
						game.setScreenFromLoading(mNextScreen);
					}
				}
			}
		}

	}

	@Override
	public void show() {
		Gdx.app.log(CyneliaGame.LOG, "Sowing loading ");
		mLastScreen = getParent();
		assetsLoaded = false;
		nextScreenLoaded = false;
		introOver = false;
		time = 0f;
		delay = 0.1f;
		transTime = 0.5f;
		if (!mLayoutCreated) {
			mLayoutCreated = true;
			onCreateLayout();
		}
	}

	@Override
	public void hide() {
		Gdx.app.log(CyneliaGame.LOG, "hiding loading ");
		// Only a splash screen is disposed when left; other screens are kept for reuse.
		if (mLastScreen.mType == ScreenType.SCREEN_SPLASH) {
			mLastScreen.dispose();
		}
		mLastScreen.ready = false;
		mLastScreen = null;
		mNextScreen = null;
		mParent.ready = true;
	}

	@Override
	public void back() {

	}

	@Override
	protected void onCreateLayout() {

		Gdx.app.log(CyneliaGame.LOG, "Creating loading layout");
		pRoot.clearChildren();
		pRoot.setPosition(0, 0);
		pRoot.setSize(WIDTH, HEIGHT);
		pRoot.setBackground(CyneliaGame.assets.get("packs/graphics.pack", TextureAtlas.class).findRegion("mainBg"), Scaling.stretch);
		pRoot.addActor(new PText("LOADING...", Assets.fontTitle, CyneliaGame.assets.clearColor));
		pRoot.centerChildrenHorizontallyOn();
		pRoot.centerChildrenVerticallyOn();
		final PImage logo1595 = new PImage(CyneliaGame.assets.get("packs/graphics.pack", TextureAtlas.class).findRegion("1595"));
		logo1595.bottomOn(20);
		logo1595.rightOn(WIDTH-20);
		pRoot.addActor(logo1595);
	}

	@Override
	public String toString() {
		return "parent " + (mParent == null ? "null" : mParent.title) + " next " + (mNextScreen == null ? "null" : mNextScreen.title) + " last "
				+ (mLastScreen == null ? "null" : mLastScreen.title);
	}

}
