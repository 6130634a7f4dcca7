/*
 * Acts as the libGDX application listener for the game. create builds the shared services, the
 * size-dependent fonts, the UI sprite batch and the screens, then shows the splash screen, and the
 * lifecycle calls are forwarded to whichever screen is current. Shared services and the current
 * screen live in static fields, so other code reaches them without a reference to the game.
 * changeScreen routes each switch through the loading screen, and setScreenFromLoading hands
 * control to the target without calling show. When a supported tournaments service is given, its
 * callback resets the game model for a one-frame multiplayer match and passes incoming messages to
 * the action resolver.
 */
package com.cynelia.pool;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Matrix4;
import com.pelverix.android.NextpeerTournamentEndData;
import com.pelverix.android.NextpeerTournamentStartData;
import com.pelverix.libgdx.NextpeerPlugin;
import com.pelverix.libgdx.Tournaments;
import com.pelverix.libgdx.TournamentsCallback;
import com.cynelia.pool.models.GameOpponent;
import com.cynelia.pool.models.data.GameLogicModel;
import com.cynelia.pool.screens.GameScreen;
import com.cynelia.pool.screens.GameScreenClient;
import com.cynelia.pool.screens.LoadingScreen;
import com.cynelia.pool.screens.MainMenuScreen;
import com.cynelia.pool.screens.SplashScreen;
import com.cynelia.pool.screens.UIScreen;
import com.cynelia.pool.services.Assets;
import com.cynelia.pool.services.AudioManager;
import com.cynelia.pool.services.PreferencesManager;
import com.cynelia.pool.utils.ActionResolverDesktop;
import com.cynelia.pool.utils.IAdManager;

public class CyneliaGame implements ApplicationListener {

	/**
	 * The constructor overwrites this with the trial flag, so the initial true holds only until a
	 * game is constructed.
	 */
	public static boolean DEV_MODE = true;
	public static boolean lastScreenWasGameScreen = false;
	public static final String LOG = CyneliaGame.class.getSimpleName();
	public static SpriteBatch uiBatch;
	public static Assets assets;
	public static AudioManager audioManager;
	public static PreferencesManager prefs;
	public static ActionResolverDesktop actionResolver;
	public static IAdManager adManager;
	public static boolean SHOW_ALL_TABLES = false;
	public static boolean TRIAL = false;
	public static Tournaments tournaments;

	/**
	 * Static, so the this.screen assignments in setScreen and setScreenFromLoading write this
	 * shared field, and the lifecycle methods forward to it.
	 */
	public static Screen screen;

	private float deltaTime;

	MainMenuScreen mainMenuScreen;
	GameScreen gameScreen;
	GameScreenClient gameScreenClient;
	LoadingScreen loadingScreen;

	public Matrix4 projection;

	/**
	 * Passes null tournaments, so no callback is registered and create skips loading the plugin.
	 */
	public CyneliaGame(ActionResolverDesktop resolver, IAdManager adManager, boolean trial) 
	{
		this(resolver, adManager, null, trial);
	}
	
	public CyneliaGame(ActionResolverDesktop resolver, IAdManager adManager, Tournaments tournaments, boolean trial) 
	{
		actionResolver = resolver;
		TRIAL = trial;
		DEV_MODE = trial;
		this.adManager = adManager;
		SHOW_ALL_TABLES = false;

		// A service is stored and given the callback only when it is non-null and reports support;
		// otherwise the static field keeps its previous value.
		if(tournaments != null && tournaments.isSupported()){
			this.tournaments = tournaments;
			this.tournaments.setTournamentsCallback(mNextpeerTournamentsCallback);
		}
	}
	
	private TournamentsCallback mNextpeerTournamentsCallback = new TournamentsCallback() {

		@Override
		public void onTournamentStart(NextpeerTournamentStartData startData) {
			
			Gdx.app.log(LOG, "tourn start"); 
			// The seed stays stored until onTournamentEnd resets it to 0.
			NextpeerPlugin.instance().lastKnownTournamentRandomSeed = startData.tournamentRandomSeed;
			GameLogicModel.get().init();
			GameLogicModel.get().framesResults.clear();
			GameLogicModel.get().mGameOpponent = GameOpponent.MULTIPLAYER;
			// Set after init so these are the values in place when startGame is called with the
			// start data.
			GameLogicModel.get().nbFrames = 1;
			actionResolver.startGame(startData);
		}

		@Override
		public void onTournamentEnd(NextpeerTournamentEndData endData) {
			Gdx.app.log(LOG, "tourn end"); 
			NextpeerPlugin.instance().lastKnownTournamentRandomSeed = 0;
		}
			
		@Override
		public void onReceiveTournamentCustomMessage(byte[] message) {
			Gdx.app.log(LOG, "receive reliable");
			actionResolver.receiveMessage(message);			
		}

		@Override
		public void onReceiveUnreliableTournamentCustomMessage(
				byte[] customMessage) {
			Gdx.app.log(LOG, "receive unreliable");
			actionResolver.receiveMessage(customMessage);
			
		}
	} ;
	
	/**
	 * Creates the target screen and records whether the game screen is being left. It then shows
	 * the loading screen, passing the target and the screen being left.
	 */
	public void changeScreen(ScreenType type,Boolean back)
	{
		UIScreen nextScreen = findScreenByType(type);
		nextScreen.create();
		Gdx.app.log(LOG, "Set nex screen " + nextScreen.title);
		Gdx.app.log(LOG, "Current screen " + ((UIScreen)screen).title);
		if(screen != null) 
		{
			// Updated only when a current screen exists, so the flag keeps its old value
			// otherwise.
			lastScreenWasGameScreen = ((UIScreen)screen).mType == ScreenType.SCREEN_GAME; 
		}			
		loadingScreen.create();
		loadingScreen.setNextScreen(nextScreen);
		loadingScreen.setParent((UIScreen)(screen));
		setScreen(loadingScreen);
	}

	@Override
	public void create() 
	{
		// With LOG_NONE, every later Gdx.app.log call in this class prints nothing.
		Gdx.app.setLogLevel(Application.LOG_NONE);
		Gdx.app.log(LOG, "Creating game on " + Gdx.app.getType());

		Texture.setEnforcePotImages(false);

		// load assets
		assets = new Assets();

		FreeTypeFontGenerator myriadGenerator = new FreeTypeFontGenerator(Gdx.files.internal("skin/MYRIADPRO-SEMIBOLD.OTF"));

		prefs = new PreferencesManager();

		
		// Floors the display density and clamps it to 1..3. For example, a density of 2.6 floors
		// to 2 and takes case 2 (fonts 35/60/24, menu 60), while 0.75 floors to 0 and is raised to
		// 1.
		int size = MathUtils.clamp(MathUtils.floor(Gdx.graphics.getDensity()), 1, 3);
		
		switch (size) {
		
		case 1: 
			//fonts
			Assets.fontUI 	 = myriadGenerator.generateFont(25);
			Assets.fontTitle = myriadGenerator.generateFont(50);
			Assets.font14 	 = myriadGenerator.generateFont(18);
			Assets.menuSize = 40;
		break;
		
		case 2: 
			//fonts
			Assets.fontUI 	 = myriadGenerator.generateFont(35);
			Assets.fontTitle = myriadGenerator.generateFont(60);
			Assets.font14  	 = myriadGenerator.generateFont(24);
			Assets.menuSize = 60;
		break;
		
		case 3: 
			//fonts
			Assets.fontUI 	 = myriadGenerator.generateFont(45);
			Assets.fontTitle = myriadGenerator.generateFont(70);
			Assets.font14 	 = myriadGenerator.generateFont(28);
			Assets.menuSize = 80;
		break;

		default: 
			//fonts
			Assets.fontUI 	 = myriadGenerator.generateFont(25);
			Assets.fontTitle = myriadGenerator.generateFont(50);
			Assets.font14 	 = myriadGenerator.generateFont(18);
			Assets.menuSize = 40;
		break;		

		}

		
		Assets.fontUI.setUseIntegerPositions(true);
		// Giving digits and space a fixed width keeps changing numbers from shifting sideways.
		Assets.fontUI.setFixedWidthGlyphs("1234567890 ");
		Assets.fontTitle.setFixedWidthGlyphs("1234567890 ");
		Assets.font14.setFixedWidthGlyphs("1234567890 ");

		// Disposed only after all three fonts are generated, so nothing can use the generator
		// after this point.
		myriadGenerator.dispose();

		audioManager = new AudioManager();

		projection = new Matrix4();
		// Maps pixel coordinates, with the origin at the bottom-left, to the window size at
		// creation time; resize does not rebuild this matrix.
		projection.setToOrtho(0, Gdx.graphics.getWidth(), 0, Gdx.graphics.getHeight(), -1.0f, 1.0f);
		uiBatch = new SpriteBatch();
		uiBatch.setProjectionMatrix(projection);

		// Every screen shares the one uiBatch and therefore this projection.
		loadingScreen = new LoadingScreen(this, ScreenType.SCREEN_LOADING, uiBatch);
		mainMenuScreen = new MainMenuScreen(this, ScreenType.SCREEN_MAIN_MENU, uiBatch);
		gameScreen = new GameScreen(this, ScreenType.SCREEN_GAME, uiBatch);
		gameScreenClient = new GameScreenClient(this, ScreenType.SCREEN_CLIENT, uiBatch);
		
		GameLogicModel.get().init();

		SplashScreen splashScreen = new SplashScreen(this, ScreenType.SCREEN_SPLASH, uiBatch);
		splashScreen.create();
		setScreen(splashScreen);
		
		// The plugin is loaded only after the splash screen is current and only when a supported
		// service was stored.
		if(tournaments != null)
			NextpeerPlugin.load(tournaments);
	}

	@Override
	public void dispose() {
		Gdx.app.log(LOG, "Disposing game");
		// The profile is saved before the assets and references are released.
		GameLogicModel.get().profileService.persist(); //save profile
		assets.dispose();
		assets = null;
		screen = null;
		prefs = null;
		Assets.fontUI.dispose();
		actionResolver.quit();
	}
	
	public void quit() {
		Gdx.app.exit();
	}

	@Override
	public void pause() {
		Gdx.app.log(LOG, "Pausing game");
		if(screen != null) screen.pause();

	}

	@Override
	public void render() 
	{
		if(screen != null) 
		{
			// Uses the raw, unsmoothed frame delta in seconds.
			screen.render(Gdx.graphics.getRawDeltaTime());
		}
	}

	@Override
	public void resize(int width, int height) 
	{
		Gdx.app.log(LOG, "resize game");
		if(screen != null) screen.resize(width, height);
	}

	@Override
	public void resume() 
	{
		Gdx.app.log(LOG, "resume game");
		if(screen != null) screen.resume();
	}

	/**
	 * Hides the old screen, then shows the new one and resizes it to the current window so it lays
	 * out at once. Passing null clears the current screen and leaves nothing to render.
	 */
	public void setScreen(Screen screen) 
	{
		if(this.screen != null) 
		{
			this.screen.hide();
		}
		this.screen = screen;

		if(this.screen != null) 
		{
			this.screen.show();
			this.screen.resize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
		}
	}

	/**
	 * Unlike setScreen, this neither shows nor resizes the new screen and marks it ready instead;
	 * the cast requires a UIScreen.
	 */
	public void setScreenFromLoading(Screen screen) 
	{
		if(this.screen != null) 
		{
			this.screen.hide();
		}
		this.screen = screen;
		((UIScreen)this.screen).setReady();
	}

	/**
	 * Any type other than game or client maps to the main menu, e.g. SCREEN_LOADING or
	 * SCREEN_SPLASH.
	 */
	public UIScreen findScreenByType(ScreenType type) 
	{
		return type == ScreenType.SCREEN_GAME ? gameScreen : 
			type == ScreenType.SCREEN_CLIENT ?  gameScreenClient : mainMenuScreen;
	}
	
}
