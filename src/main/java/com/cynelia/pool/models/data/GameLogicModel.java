/*
 * A lazily created singleton holding the match settings shared across the game: game type,
 * computer level, table size, frame count, called shots, direction help, timing and the tutorial
 * step. init copies these from CyneliaGame.prefs and clamps the chosen computer level and table
 * size to what is unlocked. A one-player match then overrides help and called shots. The user's
 * statistics are loaded through ProfileService when the instance is built.
 */
package com.cynelia.pool.models.data;

import com.badlogic.gdx.utils.Array;
import com.cynelia.pool.CyneliaGame;
import com.cynelia.pool.models.Game;
import com.cynelia.pool.models.GameOpponent;
import com.cynelia.pool.services.ProfileService;

public final class GameLogicModel {
	private static GameLogicModel sInstance;


	/**
	 * Declaration order is not rank order, since EXPERT comes before INTERMEDIATE, so ordinal()
	 * does not follow difficulty.
	 */
	public enum ComputerLevel{
		BEGINNER(1f),
		EXPERT(0.1f),
		INTERMEDIATE(0.5f),
		PRO(0.01f);
		
		public float mFactor;
		
		ComputerLevel(float factor){
			mFactor = factor;
		}
	}
	
	public boolean calledShots = true;
	
	public Array<Integer> framesResults = new Array<Integer>();
	public ComputerLevel mComputerLevel = ComputerLevel.BEGINNER;
	public GameOpponent mGameOpponent = GameOpponent.ONE_PLAYER;
	public Game mGame = Game.EIGHTPOOL;
	public Tables mtable = Tables.SIX;
	public float time;
	public int nbTutorial;
	public boolean showDirection = true;
	
	private Array<String> tutorialTexts = new Array<String>();
	
	public boolean useTime = false;

	public ProfileService profileService = new ProfileService();
	/**
	 * Field initialisers run in order, so profileService exists before retrieveProfile is called
	 * on it.
	 */
	public UserData userData = profileService.retrieveProfile();
	
	public int nbFrames = 5;

	private GameLogicModel(){
		tutorialTexts.add("Touch the table anywhere to aim in a direction. Then drag the target.");
		tutorialTexts.add("Press on the target and drag it to quickly change the direction.");
		tutorialTexts.add("Touch the table anywhere and drag your finger on the left or on the right to rotate the direction of the shoot.");
		tutorialTexts.add("Touch the butoon ROTATE SLOW to adjsut the shoot direction precisely.");
		tutorialTexts.add("Touch the Strengh bar on the right to adjust the force.");
		tutorialTexts.add("To shoot press the button SHOOT.");
		tutorialTexts.add("When the arrow are around the cue ball it means the player has Ball In Hand.\nTo move the cue ball touch the cue ball and drag it around.");
		tutorialTexts.add("To put effects on the cue ball tap the cue ball and select where to hit the cue ball.\nThen tap the screen outside of the cue ball to go back to the game.");
		tutorialTexts.add("Sink the ball");
		tutorialTexts.add("Call a shot.\n\nTap a ball to select the ball to pocket. Once selected tap the same ball to cancel the call.\n\nTap a hole to select the hole to pocket the ball to. Ocne selected tap the same hole to cancel the call.");
	
	}
	
	/**
	 * The first call builds the instance, which fills the tutorial texts and loads the profile;
	 * later calls return that same instance.
	 */
	public static GameLogicModel get() {
		if (sInstance == null) {
			sInstance = new GameLogicModel();
		}
		return sInstance;
	}

	/**
	 * nbTutorial counts from 1: step 1 returns the first text, while 0 or anything above ten falls
	 * outside the list.
	 */
	public String getTutorialText(){
		return tutorialTexts.get(nbTutorial - 1);
	}
	
	public void init(){
		nbFrames = CyneliaGame.prefs.getNbFrames();
		time = 0;
		calledShots = CyneliaGame.prefs.getCalledShots();
		showDirection = CyneliaGame.prefs.getHelp();
		switch (CyneliaGame.prefs.getGame()) {
		case 1:
			mGame = Game.EIGHTPOOL;
			break;
		case 2:
			mGame = Game.NINEPOOL;
			break;
		default:
			mGame = Game.EIGHTPOOL;
			break;
		}
		// these player names unlock every computer level and table size
		if (!CyneliaGame.prefs.getPlayerName(1).equals("ALICE") && !CyneliaGame.prefs.getPlayerName(1).equals("BOB") && !CyneliaGame.SHOW_ALL_TABLES){
			CyneliaGame.prefs.setUnlockedCompLevel(2);
			CyneliaGame.prefs.setUnlockedTableSize(2);
		}else{
			CyneliaGame.prefs.setUnlockedCompLevel(4);
			CyneliaGame.prefs.setUnlockedTableSize(4);
		}
		// Clamping happens before the switches, so a stored level of 4 with only 2 unlocked is
		// saved back as 2 and maps to INTERMEDIATE.
		CyneliaGame.prefs.setCompLevel(Math.min(CyneliaGame.prefs.getCompLevel(), CyneliaGame.prefs.getUnlockedCompLevel()));
		CyneliaGame.prefs.setTableSize(Math.min(CyneliaGame.prefs.getTableSize(), CyneliaGame.prefs.getUnlockedTableSize()));
		// Stored values 1 to 4 map to rising levels, and any other value falls back to BEGINNER;
		// the table switch below works the same way.
		switch (CyneliaGame.prefs.getCompLevel()) {
		case 1:
			mComputerLevel = ComputerLevel.BEGINNER;
			break;
		case 2:
			mComputerLevel = ComputerLevel.INTERMEDIATE;
			break;
		case 3:
			mComputerLevel = ComputerLevel.EXPERT;
			break;
		case 4:
			mComputerLevel = ComputerLevel.PRO;
			break;
		default:
			mComputerLevel = ComputerLevel.BEGINNER;
			break;
		}
		switch (CyneliaGame.prefs.getTableSize()) {
		case 1:
			mtable = Tables.SIX;
			break;
		case 2:
			mtable = Tables.SEVEN_PLUS;
			break;
		case 3:
			mtable = Tables.EIGHT_PLUS;
			break;
		case 4:
			mtable = Tables.NINE;
			break;
		default:
			mtable = Tables.SIX;
			break;
		}
		// Against the computer, called shots are forced on, and EXPERT or PRO hides the direction
		// help, overriding the preference read above. This needs the level resolved first.
		if (mGameOpponent == GameOpponent.ONE_PLAYER){
			if (mComputerLevel == ComputerLevel.EXPERT || mComputerLevel == ComputerLevel.PRO){
				showDirection = false;
			}
			calledShots = true;
		}
		// Each init restarts the tutorial at its first text.
		nbTutorial = 1;
	}
}
