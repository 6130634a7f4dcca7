/*
 * Shows a logo splash over the shared UI root while it queues the game's assets, then moves to the
 * main menu. create loads the graphics atlas and waits for it, because show reads the atlas from
 * the asset manager, so create must run first. show builds a logo with a size animation and a
 * second image that fades in. onRender fades the whole root in over fadeTime and switches screens
 * once, on a touch or after SPLASH_TIME seconds. show does not call the base show, so no input
 * processor is installed and touches are polled with justTouched.
 */
package com.cynelia.pool.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.loaders.TextureLoader;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Scaling;
import com.cynelia.pool.CyneliaGame;
import com.cynelia.pool.ScreenType;
import com.cynelia.pool.ui.PAlphaAction;
import com.cynelia.pool.ui.PImage;
import com.cynelia.pool.ui.PSizeAction;

public class SplashScreen extends UIScreen
{
	
	PImage logo;
	
	/**
	 * Seconds of accumulated frame delta after which onRender leaves the splash.
	 */
	private static float SPLASH_TIME = 5;
	private float mTime;
	float alpha = 0.f, fadeTime = .5f;
	
	/**
	 * Guards setScreen so it is called only once, even if touches or frames keep arriving before
	 * the switch takes effect.
	 */
	private Boolean mNextScreen = false;
	
	
	public SplashScreen(CyneliaGame game, ScreenType classe, SpriteBatch batch) {
		super(game, classe, batch, false);
		
		if (CyneliaGame.DEV_MODE) {
			SPLASH_TIME = 5;
		}
		
	}
	
	@Override public void pause() {}
	@Override public void resume() {}
	
	
	@Override
	public void create ()
	{
		
		// These settings (linear filtering, RGBA8888) apply to the table and cue textures; the
		// numbered images below load with default parameters.
		TextureLoader.TextureParameter param = new TextureLoader.TextureParameter();
		
		param.minFilter = Texture.TextureFilter.Linear;
		param.magFilter = Texture.TextureFilter.Linear;
		param.format = Pixmap.Format.RGBA8888;

		
		CyneliaGame.assets.load("packs/graphics.pack", TextureAtlas.class);
		// Blocks until the atlas, and anything queued before it, is loaded; every load after this
		// line is only queued and is not waited for here.
		CyneliaGame.assets.finishLoading();
		
		CyneliaGame.assets.load("table6Top.png", Texture.class, param);
		CyneliaGame.assets.load("table6Cloth.png", Texture.class, param);
		
		CyneliaGame.assets.load("table7Top.png", Texture.class, param);
		CyneliaGame.assets.load("table7Cloth.png", Texture.class, param);
		
		CyneliaGame.assets.load("table8Top.png", Texture.class, param);
		CyneliaGame.assets.load("table8Cloth.png", Texture.class, param);
		
		CyneliaGame.assets.load("table9Top.png", Texture.class, param);
		CyneliaGame.assets.load("table9Cloth.png", Texture.class, param);

		// Queues "1.png" through "16.png", since i runs from 1 to 16.
		for (int i = 1; i < 17; i++) {
			CyneliaGame.assets.load(i + ".png", Texture.class);
		}
		CyneliaGame.assets.load("cue.png", Texture.class, param);
		
		CyneliaGame.assets.load("music/hole.ogg", Sound.class);
		CyneliaGame.assets.load("music/cue.ogg", Sound.class);
		CyneliaGame.assets.load("music/hit.ogg", Sound.class);
		
	}
	
	@Override
	public void dispose ()
	{
		Gdx.app.log(CyneliaGame.LOG, "Disposing splash");
	}

	@Override
	void onRender(float delta)
	{
		mTime += delta;

		// Fade fraction: with fadeTime 0.5, at mTime 0.25 the batch alpha is 0.5, and from 0.5
		// seconds on it stays at 1.
		float percent = MathUtils.clamp(mTime/fadeTime,0.0f,1.0f);

		
		mUiSpriteBatch.setColor(1.0f, 1.0f, 1.0f, percent);
		mUiSpriteBatch.begin();
		// The root is drawn with parent alpha 1, so the fade comes only from the batch colour set
		// above.
		pRoot.draw(mUiSpriteBatch, 1);
		mUiSpriteBatch.end();
		// Restores full opacity, so later users of the shared batch are not tinted.
		mUiSpriteBatch.setColor(1.0f, 1.0f, 1.0f, 1.0f);

		if ((Gdx.input.justTouched() || mTime > SPLASH_TIME) && !mNextScreen) {
			mNextScreen = true;
			setScreen(ScreenType.SCREEN_MAIN_MENU);
		}
	}


	@Override
	public void show()
	{
		atlas = CyneliaGame.assets.get("packs/graphics.pack", TextureAtlas.class);
		
		logo = new PImage(atlas.findRegion("logo"));
		pRoot.addActor(logo);
		logo.centerOn(pRoot);
		PSizeAction action = new PSizeAction(.5f, 1, Interpolation.exp5);
		action.init(logo);
		logo.addAction(action);
		
		PImage logo1595 = new PImage(atlas.findRegion("1595"));
		logo1595.bottomOn(20);
		logo1595.rightOn(WIDTH - 20);
		// Starts fully transparent so that PAlphaAction can bring it in.
		logo1595.alpha = 0;
		pRoot.addActor(logo1595);
		logo1595.addAction(new PAlphaAction(.5f, 3, Interpolation.exp5, 1));
		
		// Resets the timer so that each show restarts both the fade and the countdown.
		mTime = 0;
		
		pRoot.setBackground(atlas.findRegion("mainBg"), Scaling.stretch);

	}
	

	@Override
	public void hide()
	{
	}

	
	@Override
	protected void onCreateLayout() {}

}
