/*
 * Base screen that owns a root UI group, draws it with a sprite batch each frame and routes touch
 * input to it as button and scroll events. show builds the layout once. With childGroups set, it
 * adds a top menu bar of four buttons, a main content group and three shared windows parked above
 * the screen, and it calls onCreateLayout for subclass content. Then onShow runs and the screen
 * becomes the input processor, which hide removes again. windowOn and windowOff keep a stack of
 * open windows: they slide windows in from the top edge and out again, and they disable main and
 * menu while any window is open. Subclasses customise it through onRender, onCreateLayout, onShow
 * and back.
 */
package com.cynelia.pool.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Scaling;
import com.badlogic.gdx.utils.TimeUtils;
import com.esotericsoftware.kryo.io.ByteBufferInput;
import com.cynelia.pool.CyneliaGame;
import com.cynelia.pool.ScreenType;
import com.cynelia.pool.services.Assets;
import com.cynelia.pool.ui.PClickAction;
import com.cynelia.pool.ui.PGroup;
import com.cynelia.pool.ui.PImage;
import com.cynelia.pool.ui.PImageButton;
import com.cynelia.pool.ui.PMoveToAction;
import com.cynelia.pool.ui.PTextValue;
import com.cynelia.pool.ui.PWindow;
import com.cynelia.pool.ui.PWindowNotification;

public class UIScreen implements Screen, InputProcessor
{
	protected PTextValue mHelpTitle;
	public boolean intro = true;

	public TextureAtlas atlas;
	protected boolean mLayoutCreated = false;
	/**
	 * The size is read once, at construction; resize only logs, so these values keep the size the
	 * screen had when it was built.
	 */
	protected int HEIGHT = Gdx.graphics.getHeight();
	protected int WIDTH = Gdx.graphics.getWidth();
	public com.badlogic.gdx.utils.StringBuilder sb = new com.badlogic.gdx.utils.StringBuilder();
	public boolean ready = false;
	public final CyneliaGame game;
	
	public SpriteBatch mUiSpriteBatch;
	public String[] vectorStrings;

	/**
	 * When false, show skips the menu, main and windows and only calls onCreateLayout.
	 */
	boolean childGroups = true;
	public PGroup pRoot, main, menu;
	public PWindow windowSound, windowStats, windowHelp, openedWindow;
	public Array<PWindow> openedWindows = new Array<PWindow>();
	public String title;
	public PWindowNotification windowNotification;
	public final ScreenType mType;
	public ScreenType mPreviousType = ScreenType.SCREEN_MAIN_MENU;
	public boolean wasDragged = false;
	/**
	 * Indexed by pointer number, so only pointers 0 to 19 fit. Stored y values are already flipped
	 * so that 0 is the bottom.
	 */
	public final int[] pointerScreenX = new int[20], pointerScreenY = new int[20];
	private final long[] pointerTime = new long[20];

	
	public UIScreen(CyneliaGame game, ScreenType classe, SpriteBatch batch) {
		this(game, classe, batch, true);
	}
	
	public UIScreen(CyneliaGame game, ScreenType classe, SpriteBatch batch, Boolean childGroups) {
		mType = classe;
		this.game = game;
		mUiSpriteBatch = batch;
		
		
		pRoot = new PGroup();
		pRoot.setPosition(0,0);
		pRoot.setSize(WIDTH, HEIGHT);

		
		this.childGroups = childGroups;
		
		// getName uses the runtime class, so a subclass gets its own simple name here.
		title = getName();
	}
	
	public void back() {}
	
	@Override
	public void dispose()
	{
		Gdx.app.log(CyneliaGame.LOG, "Disposing screen" + getName());
	}

	@Override
	public void hide()
	{
		Gdx.app.log(CyneliaGame.LOG, "Hiding screen"+ getName());
		Gdx.input.setInputProcessor(null);
		ready = false;
	}

	@Override
	public void pause() {}
	
	@Override
	public void render (float delta)
	{
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		// The colour set after clearing applies from the next glClear onward.
		Gdx.gl.glClearColor( 0f, 0f, 0f, 1f );


		// Animations advance before onRender draws, so each frame shows the updated positions and
		// alphas.
		pRoot.act(delta);
		

		
		onRender(delta);
	}

	@Override
	public void resize (int width, int height)
	{
		Gdx.app.log(CyneliaGame.LOG, "Resize screen" + getName());
	}
	
	@Override
	public void resume() {}

	
	@Override
	public void show()
	{
		Gdx.app.log(CyneliaGame.LOG, "Showing screen" + getName() + " " + WIDTH + ":" + HEIGHT);

		// Layout is built once per instance; later shows only run onShow and reinstall input.
		if (!mLayoutCreated)
		{
			pRoot.clearChildren();
			mLayoutCreated = true;
			// Requires the atlas to be loaded already.
			atlas = CyneliaGame.assets.get("packs/graphics.pack", TextureAtlas.class);
			
			final PImageButton backButtonMenu = new PImageButton(atlas.findRegion("exit"), false);
			backButtonMenu.setAction(new PClickAction() {
				@Override
				public void released() {
					super.released();
					back();
				}
			});
			backButtonMenu.setSize(Assets.menuSize, Assets.menuSize);
			
			final PImageButton soundButton = new PImageButton(atlas.findRegion("options"), false);
			soundButton.setAction(new PClickAction() {
				@Override
				public void released() {
					super.released();
					windowOn(windowSound);
				}
			});
			soundButton.setSize(Assets.menuSize, Assets.menuSize);
			
			final PImageButton statsButton = new PImageButton(atlas.findRegion("level"), false);
			statsButton.setAction(new PClickAction() {
				@Override
				public void released() {
					super.released();
					windowOn(windowStats);
				}
			});
			statsButton.setSize(Assets.menuSize, Assets.menuSize);
			
			final PImageButton helpButton = new PImageButton(atlas.findRegion("help"), false);
			helpButton.setAction(new PClickAction() {
				@Override
				public void released() {
					super.released();
					windowOn(windowHelp);
				}
			});
			helpButton.setSize(Assets.menuSize, Assets.menuSize);
			
			mLayoutCreated = true;

			if (childGroups) {
				menu = new PGroup(5,0);
				menu.spaceV = 10;
				menu.spaceH = 10;
				menu.setSize(WIDTH, Assets.menuSize);
				PImage balls = new PImage(atlas.findRegion("mainScreenBalls"));
				balls.setScaling(Scaling.fill);
				
				pRoot.addActor(balls);
				balls.toLeft().toBottom();
				pRoot.setBackground(CyneliaGame.assets.get("packs/graphics.pack", TextureAtlas.class).findRegion("mainBg"), Scaling.stretch);
				// Order: stats at the left padding, help to its right, back at the right edge, and
				// sound to the left of back.
				menu.addActor(statsButton);
				statsButton.leftOn(menu.padLeft);
				
				menu.addActorONRightOfPrevious(helpButton, false);

				
				menu.addActorONRight(backButtonMenu, false);
				backButtonMenu.rightOn(menu.getWidth()-menu.padRight);
				
				menu.addActorONLeftOfPrevious(soundButton, false);

				menu.setBackground(CyneliaGame.assets.blackColor);
				menu.centerChildrenVerticallyOn();
				// Because y grows upward, placing the top at HEIGHT puts the bar along the top
				// edge.
				menu.topOn(HEIGHT);
				menu.leftOn(0);

				main = new PGroup(10,10);
				main.spaceV = 10;
				main.spaceH = 10;
				// main fills the height left below the menu bar.
				main.setSize(WIDTH, HEIGHT-menu.getHeight());
				
				pRoot.addActor(main);
				pRoot.addActor(menu);
				
				// The windows are objects held by assets. Each is centred horizontally and then
				// moved to y = HEIGHT, just above the visible area, until windowOn slides it down.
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
				
				
				// Runs once main, menu and the windows exist, so subclasses can fill main.
				onCreateLayout();
				
				windowNotification = new PWindowNotification(this, "hghg");
				pRoot.addActor(windowNotification);
			} else {
				onCreateLayout();
			}
		}
		
		onShow();
		
		// Input is enabled only after the layout and onShow are done.
		Gdx.input.setInputProcessor(this);
	}
	
	protected void onCreateLayout() {}
		
	public void showAllTables() {
	}
	
	protected void setBackground(Texture backgroundImage)
	{
		pRoot.setBackground(backgroundImage, Scaling.fill);
	}
	
	boolean isLayoutCreated() {
		return mLayoutCreated;
	}

	void onRender(float delta)
	{
		mUiSpriteBatch.begin();
		pRoot.draw(mUiSpriteBatch, pRoot.alpha);
		mUiSpriteBatch.end();
	}

	protected void onShow() {}
	
	
	/**
	 * Does nothing when no window is open. Otherwise it slides the top window back to y = HEIGHT
	 * over 0.5 s, hides it when the move ends, and pops it. The window below then becomes visible
	 * again; if none is left, main and menu become usable once more.
	 */
	public void windowOff() {
		Gdx.app.log(CyneliaGame.LOG, "window off");
		if (openedWindow != null) {
			openedWindow.clearActions();
			PMoveToAction action = new PMoveToAction(.5f, Interpolation.exp5) {
				protected void end() {
					actor.setVisible(false);
				}
			};
			
			action.setPosition(openedWindow.getX(), HEIGHT);
			openedWindow.addAction(action);
			// openedWindow always mirrors the top of openedWindows, so this pop removes the window
			// being slid away.
			openedWindows.pop();
			if (openedWindows.size > 0) {
				openedWindow = openedWindows.peek();
				openedWindow.setVisible(true);
			} else {
				openedWindow = null;
				main.setTouchable(true);
				menu.setTouchable(true);
				main.setVisible(true);
			}
		}
	}
	
	public void create ()
	{
		Gdx.app.log(CyneliaGame.LOG, "Creating screen" + getName());
	}
	
	/**
	 * The first window disables and hides main and disables menu; any later window hides the one
	 * beneath it instead. Opening a window that is already on the stack pushes it again.
	 */
	public void windowOn(PWindow window) {
		Gdx.app.log(CyneliaGame.LOG, "window on");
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
		// Aligns the window's top edge with the root's top: with a root 800 high and a window 500
		// high, finalY is 300.
		float finalY = pRoot.getHeight()-openedWindow.getHeight();
		PMoveToAction action = new PMoveToAction(.5f, Interpolation.exp5);
		action.setPosition((int)pRoot.getCenterX()-openedWindow.getWidth()/2,(int) finalY);
		// Clears any running slide-out, so the new move is the only action on the window.
		openedWindow.clearActions();
		openedWindow.addAction(action);
	}
	
	@Override
	public boolean keyDown (int keycode) { return false; }

	@Override
	public boolean keyTyped (char character) { return false; }

	@Override
	public boolean keyUp (int keycode) {
		// Escape and the Android back key both call back(). Returning false leaves the event
		// unconsumed.
		if (keycode == Keys.ESCAPE || keycode == Keys.BACK) {
			back();
		}
		return false;
	}

	@Override
	public boolean mouseMoved (int screenX, int screenY) { return false; }
	
	@Override
	public boolean scrolled (int amount) { return false; }
	
	public void setmPreviousType(ScreenType classe) {
		this.mPreviousType = classe;
	}

	public void setScreen(ScreenType screenType) {
		game.changeScreen(screenType, false);
	}
	
	protected String getName() {
		return this.getClass().getSimpleName();
	}
	
	@Override
	public boolean touchDown (int screenX, int y, int pointer, int button) {
		// Input y counts from the top; flipping it makes 0 the bottom. With HEIGHT 480, a touch at
		// y 100 becomes 380.
		int screenY = HEIGHT - y;
		pointerScreenX[pointer] = screenX;
		pointerScreenY[pointer] = screenY;
		// The press time feeds the 100 ms drag threshold in touchDragged.
		pointerTime[pointer] = TimeUtils.millis();
		
		return pRoot.updateButtons(PClickAction.Type.touchDown, screenX, screenY, pointer);
	}
	
	@Override
	public boolean touchDragged (int screenX, int y, int pointer) {
		int screenY = HEIGHT - y;
		// Buttons get the drag first; if one takes it, no scrolling happens.
		if (pRoot.updateButtons(PClickAction.Type.touchDragged, screenX, screenY, pointer)) {
			//if this is pressed, then don't drag
			wasDragged = false;
			return true;
		}
		
		// Within 100 ms of the press, no scroll happens and the stored position is not moved, so
		// the first scroll delta is measured from the press point.
		if (TimeUtils.millis() - pointerTime[pointer] < 100) { 
			return pRoot.updateButtons(PClickAction.Type.touchDragged, screenX, screenY, pointer);
		}
		
		//if it was dragged to some point, then scroll
		wasDragged = pRoot.scroll(PClickAction.Type.touchDragged, screenX, screenY, pointerScreenX[pointer]-screenX, -(pointerScreenY[pointer] - screenY), pointer);
		pointerScreenX[pointer] = screenX;
		pointerScreenY[pointer] = screenY;
		
		// A drag the scroll did not consume is offered to the buttons.
		if (!wasDragged) {
			return pRoot.updateButtons(PClickAction.Type.touchDragged, screenX, screenY, pointer);
		}

		return false;
	}
	
	@Override
	public boolean touchUp (int screenX, int screenY, int pointer, int button) {

		screenY = HEIGHT - screenY;
		// Positions are stored before the scroll call below, so the deltas passed there are both
		// zero.
		pointerScreenX[pointer] = screenX;
		pointerScreenY[pointer] = screenY;
		pointerTime[pointer] = 0;
		if (!wasDragged) {
			return pRoot.updateButtons(PClickAction.Type.touchUp, screenX, screenY, pointer);
		} else {
			pRoot.scroll(PClickAction.Type.touchUp, screenX, screenY, pointerScreenX[pointer]-screenX, -(pointerScreenY[pointer] - screenY), pointer);
			// Resets the flag so the next gesture starts as a possible tap.
			wasDragged = false;
			return true;
		}
	}

	public void setReady() {}
	
	public void receiveMessage(ByteBufferInput input) {}
}
