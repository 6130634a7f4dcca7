/*
 * Builds the main menu of a pool game. The menu has play and tutorial buttons, and an online
 * button for some player names. It also builds hidden windows for quitting, rating, game options,
 * name editing and tutorial choice. Button handlers write each choice into the shared
 * GameLogicModel singleton and, for most options, into the saved prefs. windowOn and windowOff
 * show and hide the windows, and each PLAY button switches to the game screen. The option window's
 * onShow and showAllTables re-read the unlock prefs so the lock images stay current, and the
 * editedPlayer field links the two name buttons to the name window's OK handler.
 */
package com.cynelia.pool.screens;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.utils.Scaling;
import com.badlogic.gdx.utils.TimeUtils;
import com.pelverix.libgdx.NextpeerPlugin;
import com.cynelia.pool.CyneliaGame;
import com.cynelia.pool.ScreenType;
import com.cynelia.pool.models.Game;
import com.cynelia.pool.models.GameOpponent;
import com.cynelia.pool.models.data.GameLogicModel;
import com.cynelia.pool.models.data.GameLogicModel.ComputerLevel;
import com.cynelia.pool.models.data.Tables;
import com.cynelia.pool.services.Assets;
import com.cynelia.pool.ui.PActor;
import com.cynelia.pool.ui.PAlphaAction;
import com.cynelia.pool.ui.PButton;
import com.cynelia.pool.ui.PClickAction;
import com.cynelia.pool.ui.PGroup;
import com.cynelia.pool.ui.PImage;
import com.cynelia.pool.ui.PImageButton;
import com.cynelia.pool.ui.PSizeAction;
import com.cynelia.pool.ui.PText;
import com.cynelia.pool.ui.PTextButton;
import com.cynelia.pool.ui.PTextOrImageButton;
import com.cynelia.pool.ui.PTextWrapped;
import com.cynelia.pool.ui.PTwoImageButton;
import com.cynelia.pool.ui.PWindow;

import java.util.ArrayList;

/**
 * A UIScreen subclass. atlas, main, menu, pRoot, WIDTH, HEIGHT, windowNotification, openedWindow,
 * ready, windowOn, windowOff and setScreen are not declared here, so they come from the
 * superclass.
 */
public class MainMenuScreen extends UIScreen{

	
	/**
	 * The table-size toggles (7, 8 and 9 feet, then 6 below). The lock image of button8 also
	 * decides whether the nine-foot, expert and pro choices go ahead or open the buy notice.
	 */
	private PTextOrImageButton button7;
	private PTextOrImageButton button8;
	private PTextOrImageButton button9;
	private PTextOrImageButton button6;
	private PText titleComputerLevel;
	private PText titleTableSize;
	/**
	 * Tapping either name opens the name window. In Vs COMPUTER mode namePlayer2 reads "COMPUTER"
	 * and is disabled.
	 */
	private PTextButton namePlayer1;
	private PTextButton namePlayer2;
	private PText titleNBFrames;
	private PTwoImageButton playButton;
	private PImageButton onlineButton;
	private PText nameText;
	private PTwoImageButton tutorialButton;
	
	/**
	 * These windows are created by onCreateLayout and its builders. Each starts hidden at y =
	 * HEIGHT until windowOn shows it.
	 */
	public PWindow windowGameOption;
	public PWindow windowQuit;
	public PWindow windowRate;
	private PTextOrImageButton buttonDirectionOn;
	private PTextOrImageButton buttonDirectionOff;
	private PTextOrImageButton buttonPro;
	private PTextOrImageButton buttonExpert;
	private PTextOrImageButton buttonIntermediate;
	private PTextOrImageButton buttonBeginner;
	/**
	 * The row that holds the COMPUTER LEVEL title and its buttons. The tutorial button sets this
	 * row back to touchable.
	 */
	private PGroup computerLevlRow;
	/**
	 * Holds the four level buttons. The two-player and practice modes hide its PButton children,
	 * and Vs COMPUTER shows them again.
	 */
	private PGroup computerLevelButtons;
	private PGroup tutorialButtons;
	private PTextButton buttonTutShoot;
	public PWindow windowName;
	/**
	 * Set to 1 or 2 by the name buttons before the name window opens. The name window's OK handler
	 * reads it to choose which saved name to overwrite.
	 */
	private int editedPlayer = 1;
	public PWindow windowTutorial;


	/**
	 * Only passes its arguments to UIScreen. All actors are built in onCreateLayout.
	 */
	public MainMenuScreen(CyneliaGame game, ScreenType classe, SpriteBatch batch) {
		super(game, classe, batch);
		
	}

	

	@Override
	protected void onCreateLayout() {
		
		// Applies the saved sound volume to the audio manager as soon as the menu is built.
		CyneliaGame.audioManager.setGameSoundVolume(CyneliaGame.prefs.getGameSoundVolume());
		playButton = new PTwoImageButton(atlas.findRegion("playButton"), atlas.findRegion("playButtonDown"));
		playButton.setAction(new PClickAction(){
			public void released() {
				super.released();
				windowOn(windowGameOption);
			}
		});
		// The tutorial handler resets the model, then forces fixed settings: tutorial opponent, a
		// six-foot table, 8-ball, ball direction shown and time at zero. When the option window
		// opens later, its onShow sees the TUTORIAL opponent and resets the model again.
		tutorialButton = new PTwoImageButton(atlas.findRegion("tutorial"), atlas.findRegion("tutorialDown"));
		tutorialButton.setAction(new PClickAction(){
			public void released() {
				super.released();
				GameLogicModel.get().init();
				// The option window may have left player 2 as a disabled "COMPUTER" label, so both
				// saved names are restored and the second name is enabled again.
				computerLevlRow.setTouchable(true);
				namePlayer1.setText(CyneliaGame.prefs.getPlayerName(1));
				namePlayer2.setText(CyneliaGame.prefs.getPlayerName(2));
				namePlayer2.setDisabled(false);
				GameLogicModel.get().mGameOpponent = GameOpponent.TUTORIAL;
				GameLogicModel.get().showDirection = true;
				GameLogicModel.get().mtable = Tables.SIX;
				GameLogicModel.get().mGame = Game.EIGHTPOOL;
				GameLogicModel.get().time = 0;
				
				// Unchecks every toggle PButton in the tutorial list and then checks SHOOT, so
				// SHOOT is the only selected lesson when the window opens.
				for (PActor button : tutorialButtons.children) {
					if(button instanceof PButton && ((PButton)button).toggle)
						((PButton)button).setChecked(false);
				}
				buttonTutShoot.setChecked(true);
				windowOn(windowTutorial);
			}
		});
		onlineButton = new PImageButton(atlas.findRegion("online"));
		// On desktop the model is reset with the COMPUTER opponent and the option window opens. In
		// onShow that value matches none of the TUTORIAL, ONE_PLAYER or TWO_PLAYERS branches, so
		// only the lock images and scroll positions are refreshed. On other platforms the plugin's
		// launch runs instead.
		onlineButton.setAction(new PClickAction(){
			public void released() {
				super.released();
				if(Gdx.app.getType() == Application.ApplicationType.Desktop){
					GameLogicModel.get().init();
					GameLogicModel.get().mGameOpponent = GameOpponent.COMPUTER;
					windowOn(windowGameOption);
				} else {
					NextpeerPlugin.launch();
				}
			}
		});
		// Both images come from the loaded "packs/graphics.pack" atlas, not from the screen's
		// atlas field.
		PImage logoImage = new PImage(CyneliaGame.assets.get("packs/graphics.pack", TextureAtlas.class).findRegion("logo"));
		PImage bottomLogo = new PImage(CyneliaGame.assets.get("packs/graphics.pack", TextureAtlas.class).findRegion("1595"));
		// With Scaling.none the bottom image keeps its natural size. It is then anchored 20 units
		// in from the bottom and right edges.
		bottomLogo.setScaling(Scaling.none);
		main.addActor(bottomLogo);
		bottomLogo.bottomOn(20);
		bottomLogo.rightOn(WIDTH - 20);
		PGroup buttonsGroup = new PGroup(10, 50, 50, 50);
		buttonsGroup.spaceV = 30;
		buttonsGroup.spaceH = 30;
		main.addActorOnTop(buttonsGroup, true);
		// Each of the two buttons side by side gets half the inner width minus one gap. Example:
		// inner width 1000 and spaceH 30 give (1000 - 30) / 2 = 485.
		float width = (buttonsGroup.getGroupWidthWithPadding() - buttonsGroup.spaceH)/2f;
		// The inner height minus two vertical gaps, halved, sets the cap for a button's height.
		// Example: inner height 650 and spaceV 30 give (650 - 60) / 2 = 295 for each button, and
		// up to 590 for the logo.
		float groupHeightAvailable = (buttonsGroup.getGroupHeightWithPadding() - buttonsGroup.spaceV * 2) ;
		float height = groupHeightAvailable/2f;
		logoImage.setHeight(Math.min(height * 2, logoImage.getHeight()));
		// Both buttons get the larger of their two natural widths, capped at width. The second
		// line reads playButton's new width, and the result is still equal. Example: play 400,
		// tutorial 450, cap 420 gives play 420, then min(420, max(420, 450)) = 420.
		playButton.setWidth(Math.min(width, Math.max(playButton.getWidth(),tutorialButton.getWidth())));
		tutorialButton.setWidth(Math.min(width, Math.max(playButton.getWidth(),tutorialButton.getWidth())));
		
		if(!CyneliaGame.DEV_MODE || true){
			// Heights can only shrink to the cap, never grow. The logo then goes into the group
			// and is centered on the group.
			playButton.setHeight(Math.min(height, playButton.getHeight()));
			tutorialButton.setHeight(Math.min(height, tutorialButton.getHeight()));
			buttonsGroup.addActorUnder(logoImage);
			logoImage.centerHorizontallyOn(buttonsGroup.getCenterX());
		}
		
		// Play goes under the logo, and tutorial goes in the same row to its right.
		buttonsGroup.addActorUnder(playButton);
		buttonsGroup.addActorONRightOfPrevious(tutorialButton, false);
		// The online button is only offered to specific player names
		if(CyneliaGame.prefs.getPlayerName(1).equals("ALEX") ||
				CyneliaGame.prefs.getPlayerName(1).equals("SAM"))buttonsGroup.addActorUnder(onlineButton);
		// Moves the two buttons to opposite sides of their row, and then the whole group is
		// centered on the root.
		playButton.toLeft();
		tutorialButton.toRight();
		buttonsGroup.centerHorizontallyOn(pRoot.getCenterX());
		
		//windowQuit
		windowQuit = new PWindow("QUIT?", WIDTH, HEIGHT, true);
		// The quit window, like the others, is added to pRoot, placed at y = HEIGHT and made
		// invisible at the end of onCreateLayout.
		pRoot.addActor(windowQuit);
		PGroup content = (windowQuit).windowContent;
		content.setSize(WIDTH, HEIGHT);
		// The prompt is added to the content before buildWindow. After the build, the content's
		// children are centered both ways.
		content.addActorUnderAndExpandGroup(new PText("EXIT GAME ?", Assets.fontUI, CyneliaGame.assets.yellowColor));
		windowQuit.okButton.setText("YES");
		windowQuit.cancelButton.setText("NO");
		windowQuit.buildWindow();
		content.centerChildrenVerticallyOn();
		content.centerChildrenHorizontallyOn();
		// YES ends the app through the current screen's game. CyneliaGame.screen must hold a
		// UIScreen when the button is tapped, or the cast fails.
		windowQuit.okButton.setAction(new PClickAction(){
			public void released() {
				super.released();
				((UIScreen)CyneliaGame.screen).game.quit();
			}
		});
		// NO only closes the window, without calling super.released() as the YES handler does.
		windowQuit.cancelButton.setAction(new PClickAction(){
			public void released() {
				windowOff();
			}
		});
		windowQuit.centerOn(pRoot);
		windowQuit.setPosition(windowQuit.getX(), HEIGHT);
		
		//windowRate
		windowRate = new PWindow("PLEASE RATE MY GAME", WIDTH, HEIGHT, true);
		pRoot.addActor(windowRate);
		content = (windowRate).windowContent;
		content.setSize(WIDTH, HEIGHT);
		content.addActorUnderAndExpandGroup(new PText("PLEASE RATE MY GAME IF YOU LIKE IT", Assets.fontUI, CyneliaGame.assets.yellowColor));
		windowRate.okButton.setText("OK");
		windowRate.cancelButton.setText("NOT NOW");
		windowRate.buildWindow();
		content.centerChildrenVerticallyOn();
		content.centerChildrenHorizontallyOn();
		// OK opens the store page and saves the rated flag. onShow requires that flag to be false,
		// so a player who tapped OK is never asked again.
		windowRate.okButton.setAction(new PClickAction(){
			public void released() {
				super.released();
			    Gdx.net.openURI("market://details?id=YOUR_APP_ID");
			    CyneliaGame.prefs.setRated(true);
			    windowOff();
			}
		});
		// NOT NOW saves the current time, which starts the wait checked in onShow before the next
		// prompt.
		windowRate.cancelButton.setAction(new PClickAction(){
			public void released() {
				CyneliaGame.prefs.setLastAskedToRate(TimeUtils.millis());
				windowOff();
			}
		});
		windowRate.centerOn(pRoot);
		windowRate.setPosition(windowRate.getX(), HEIGHT);
		
		
		// Each builder adds its own window to pRoot and hides it. The quit and rate windows are
		// hidden just after.
		createWindowGameOptions();
		createWindowName();
		createWindowTutorial();
		windowQuit.setVisible(false);
		windowRate.setVisible(false);
	}

	

	/**
	 * Reuses the shared notification window. Its content is cleared and set to size zero so it
	 * grows again to fit the new wrapped text, which is 400 units narrower than the root. It is
	 * then built, given two buttons and faded in. While it shows, the option window cannot be
	 * touched, and both buttons make it touchable again.
	 */
	private void showBuyWindowNotification() {
		windowNotification.contentGroup.clearChildren();
		windowNotification.contentGroup.setSize(0, 0);
		windowNotification.contentGroup.addActorUnderAndExpandGroup(new PTextWrapped("Buy the full game and get:\n\n" +
				"- 8ft and 9ft tables available. (10ft table coming soon...)\n" +
				"- Computer level Expert and Pro.\n",
				Assets.fontUI, pRoot.getWidth() - 400f, CyneliaGame.assets.darkColor));
		windowNotification.buildWindow();
		ArrayList<PButton> buttons = new ArrayList<PButton>();
		PTextButton okButton = new PTextButton("UPGRADE", Assets.fontUI, 10, false, true);
		okButton.setAction(new PClickAction() {
			@Override
			public void released() {
				super.released();
				// On desktop, actionResolver.showAllTables(true) is called. Elsewhere,
				// buyDisableAds on the ad manager runs. In both cases the notice closes and the
				// option window takes input again.
				if(Gdx.app.getType() == Application.ApplicationType.Desktop){
					CyneliaGame.actionResolver.showAllTables(true);
					windowNotification.setVisible(false);
					windowGameOption.setTouchable(true);
				} else {
					CyneliaGame.adManager.buyDisableAds();
					windowNotification.setVisible(false);
					windowGameOption.setTouchable(true);
				}
			}
		});
		buttons.add(okButton);
		PTextButton noButton = new PTextButton("NOT YET", Assets.fontUI, 10, false, true);
		noButton.setAction(new PClickAction() {
			@Override
			public void released() {
				super.released();
				windowNotification.setVisible(false);
				windowGameOption.setTouchable(true);
			}
		});
		buttons.add(noButton);
		windowNotification.addButtons(buttons);
		// The notice starts fully transparent and fades to alpha 1 over 0.3 seconds with linear
		// easing.
		windowNotification.alpha = 0f;
		windowNotification.addAction(new PAlphaAction(0.3f, Interpolation.linear, 1));
		windowNotification.setTitle("BUY FULL GANE");
		windowNotification.setVisible(true);
		// Blocks the option window under the notice. back() hides the notice too and restores
		// touch on openedWindow, or on main and menu when no window is open.
		windowGameOption.setTouchable(false);
	}



	/**
	 * Builds the option window as a list of rows. Each row is a title group next to a scrollable
	 * group of toggle buttons. Each toggle's first state comes from prefs or from the model, and
	 * each handler updates the model and, for most choices, prefs. The window's onShow re-syncs
	 * the locks and the mode every time it opens.
	 */
	private void createWindowGameOptions() {
		namePlayer1 = new PTextButton(CyneliaGame.prefs.getPlayerName(1), Assets.fontTitle, 30, false, true);
		namePlayer2 = new PTextButton(CyneliaGame.prefs.getPlayerName(2), Assets.fontTitle, 30, false, true);
		// Each name button takes half the width minus 30, so both fit on one line.
		namePlayer1.setWidth(WIDTH/2 - 30);
		namePlayer2.setWidth(WIDTH/2 - 30);
		// Sets editedPlayer before opening the name window, so OK writes player 1. The window is
		// opened through the current screen, cast to UIScreen.
		namePlayer1.setAction(new PClickAction(){
			public void released() {
				super.released();
				editedPlayer = 1;
				nameText.setText(CyneliaGame.prefs.getPlayerName(editedPlayer));
				nameText.toCenterH();
				((UIScreen)CyneliaGame.screen).windowOn(windowName);
			}
		});
		namePlayer2.setAction(new PClickAction(){
			public void released() {
				super.released();
				editedPlayer = 2;
				nameText.setText(CyneliaGame.prefs.getPlayerName(editedPlayer));
				nameText.toCenterH();
				((UIScreen)CyneliaGame.screen).windowOn(windowName);
			}
		});
		titleTableSize = new PText("TABLE SIZE", Assets.fontUI, CyneliaGame.assets.clearColor);
		titleComputerLevel = new PText("COMPUTER LEVEL", Assets.fontUI, CyneliaGame.assets.clearColor);
		titleNBFrames = new PText("NUMBER OF FRAMES", Assets.fontUI, CyneliaGame.assets.clearColor);
		PText titleGame = new PText("GAME", Assets.fontUI, CyneliaGame.assets.clearColor);
		PText titleDirection = new PText("SHOW BALL DIRECTION", Assets.fontUI, CyneliaGame.assets.clearColor);
		PText titleOpponent = new PText("MODE", Assets.fontUI, CyneliaGame.assets.clearColor);
		PGroup tableSizeRow = new PGroup();
		tableSizeRow.spaceH = 5;
		PGroup opponentRow = new PGroup();
		opponentRow.spaceH = 5;
		computerLevlRow = new PGroup();
		computerLevlRow.spaceH = 5;
		PGroup nbFrameRow = new PGroup();
		nbFrameRow.spaceH = 5;
		PGroup gameRow = new PGroup();
		gameRow.spaceH = 5;
		
		PGroup directionRow = new PGroup();
		directionRow.spaceH = 5;
		PGroup tableSizeButtons = new PGroup();
		tableSizeButtons.spaceH = 0;
		
		PGroup opponentButtons = new PGroup();
		opponentButtons.spaceH = 0;
		computerLevelButtons = new PGroup();
		computerLevelButtons.spaceH = 0;
		PGroup nbFrameButtons = new PGroup();
		nbFrameButtons.spaceH = 0;
		PGroup gameButtons = new PGroup();
		gameButtons.spaceH = 0;
		PGroup tableDirectionButtons = new PGroup();
		tableDirectionButtons.spaceH = 0;
		
		// button6 is created before the title groups because its height sets the size of the help
		// icon below.
		button6 = new PTextOrImageButton("6 FEET", Assets.fontUI, 20, 20, true, true, atlas.findRegion("lock"));
		
		// All six title groups are built with the same arguments, so their padding matches. They
		// are later stretched to one common width.
		PGroup tableSizeTitleGroup = new PGroup(15, 10);
		PGroup titleOpponentGroup = new PGroup(15, 10);
		PGroup titleComputerLevelGroup = new PGroup(15, 10);
		PGroup titleNbFramesGroup = new PGroup(15, 10);
		PGroup titleGameGroup = new PGroup(15, 10);
		PGroup titleDirectionGroup = new PGroup(15, 10);
		tableSizeTitleGroup.addActorUnderAndExpandGroup(titleTableSize);
		float maxWidthTile = tableSizeTitleGroup.getWidth();
		titleOpponentGroup.addActorUnderAndExpandGroup(titleOpponent);
		maxWidthTile = titleOpponentGroup.getWidth();
		titleComputerLevelGroup.addActorUnderAndExpandGroup(titleComputerLevel);
		// From here on, each title group widens maxWidthTile only if it is wider than the largest
		// seen so far.
		maxWidthTile = Math.max(maxWidthTile, titleComputerLevelGroup.getWidth());
		titleNbFramesGroup.addActorUnderAndExpandGroup(titleNBFrames);
		maxWidthTile = Math.max(maxWidthTile, titleNbFramesGroup.getWidth());
		titleGameGroup.addActorUnderAndExpandGroup(titleGame);
		maxWidthTile = Math.max(maxWidthTile, titleGameGroup.getWidth());
		titleDirectionGroup.addActorUnderAndExpandGroup(titleDirection);
		PImageButton helpDirectionButton = new PImageButton(atlas.findRegion("help"));
		// The help icon is square. Its side is button6's height minus the title group's top and
		// bottom padding. Example: height 60 with padding 10 and 10 gives 40.
		helpDirectionButton.setSize(button6.getHeight() - (tableSizeTitleGroup.padBottom +tableSizeTitleGroup.padTop), button6.getHeight() - (tableSizeTitleGroup.padBottom +tableSizeTitleGroup.padTop));
		// Fills the shared notification with help text. It then blocks the window that is open, or
		// main and menu when no window is open, so only the notice takes input.
		helpDirectionButton.setAction(new PClickAction(){
			public void released() {
				super.released();
				windowNotification.contentGroup.clearChildren();
				windowNotification.contentGroup.setSize(0, 0);
				windowNotification.contentGroup.addActorUnderAndExpandGroup(new PTextWrapped("A line will show where the object ball goes.\n\n This option is unavailable if the computer level is EXPERT or PRO.",
						Assets.fontUI, pRoot.getWidth() - 400f, CyneliaGame.assets.darkColor));
				windowNotification.buildWindow();
				ArrayList<PButton> buttons = new ArrayList<PButton>();
				PTextButton okButton = new PTextButton("OK", Assets.fontUI, 10, false, true);
				okButton.setAction(new PClickAction() {
					@Override
					public void released() {
						super.released();
						// OK fades the notice to alpha 0 over 0.3 seconds and hides it only in
						// end(), after the fade. Touch comes back at once, not after the fade.
						windowNotification.addAction(new PAlphaAction(0.3f, Interpolation.linear, 0){
							@Override
							protected void end() {
								super.end();
								windowNotification.setVisible(false);
							}
						});
						// Restores touch on the same target the help handler blocked. The two
						// branches must match.
						if(openedWindow != null){
							openedWindow.setTouchable(true);
						}
						else{
							main.setTouchable(true);
							menu.setTouchable(true);
						}
					}
				});
				buttons.add(okButton);
				windowNotification.addButtons(buttons);
				windowNotification.setTitle("SHOW BALL DIRECTION");
				windowNotification.setVisible(true);
				windowNotification.alpha = 0f;
				windowNotification.addAction(new PAlphaAction(0.3f, Interpolation.linear, 1));
				if(openedWindow != null){
					openedWindow.setTouchable(false);
				}
				else{
					main.setTouchable(false);
					menu.setTouchable(false);
				}
			}
		});
		titleDirectionGroup.addActorONRightAndExpandGroup(helpDirectionButton);
		maxWidthTile = Math.max(maxWidthTile, titleDirectionGroup.getWidth());
		// Every title group gets the widest title width, so the button groups in all rows start at
		// the same x.
		tableSizeTitleGroup.setWidth(maxWidthTile);
		titleComputerLevelGroup.setWidth(maxWidthTile);
		titleNbFramesGroup.setWidth(maxWidthTile);
		titleGameGroup.setWidth(maxWidthTile);
		titleDirectionGroup.setWidth(maxWidthTile);
		titleOpponentGroup.setWidth(maxWidthTile);
		
		// Saved game code 1 means 8-ball and 2 means 9-ball. The matching button starts checked.
		final PTextButton button8Ball = new PTextButton("8 BALL", Assets.fontUI, 20, true, true);
		button8Ball.initChecked(CyneliaGame.prefs.getGame() == 1);
		button8Ball.setAction( new PClickAction(){
			@Override
			public void released() {
				// scrollTo brings the tapped button into view in its scrollable group. The choice
				// is then saved in prefs and in the model.
				gameButtons.scrollTo(button8Ball);
				CyneliaGame.prefs.setGame(1);
				GameLogicModel.get().mGame = Game.EIGHTPOOL;
			}
		});
		final PTextButton button9ball = new PTextButton("9 BALL", Assets.fontUI, 20, true, true);
		button9ball.initChecked(CyneliaGame.prefs.getGame() == 2);
		button9ball.setAction( new PClickAction(){
			@Override
			public void released() {
				gameButtons.scrollTo(button9ball);
				CyneliaGame.prefs.setGame(2);
				GameLogicModel.get().mGame = Game.NINEPOOL;
			}
		});
		// Unlike the game buttons, the table buttons start checked from the model's mtable, not
		// from prefs. setTableSize stores 1 to 4 for six, seven, eight and nine feet.
		button6.initChecked(GameLogicModel.get().mtable == Tables.SIX);
		button6.setAction(new PClickAction(){
			public void released() {
				tableSizeButtons.scrollTo(button6);
				GameLogicModel.get().mtable = Tables.SIX;
				CyneliaGame.prefs.setTableSize(1);
			}
		});
		// Keeps the widest of the table, frame and level buttons. That width is applied to all of
		// them so the columns line up. The ON and OFF buttons are left out.
		float maxWidthButton = button6.getWidth();
		button7 = new PTextOrImageButton("7 FEET", Assets.fontUI, 20, 20, true, true, atlas.findRegion("lock"));
		button7.initChecked(GameLogicModel.get().mtable == Tables.SEVEN_PLUS);
		maxWidthButton = Math.max(maxWidthButton, button7.getWidth());
		// The seven-foot button starts locked and disabled when the saved unlocked table size is
		// below 2.
		button7.initShowImageAndDisable(CyneliaGame.prefs.getUnlockedTableSize() < 2);
		button7.setAction(new PClickAction(){
			public void released() {
				tableSizeButtons.scrollTo(button7);
				GameLogicModel.get().mtable = Tables.SEVEN_PLUS;
				CyneliaGame.prefs.setTableSize(2);
			}
		});
		button8 = new PTextOrImageButton("8 FEET", Assets.fontUI, 20, 20, true, true, atlas.findRegion("lock"));
		button8.initChecked(GameLogicModel.get().mtable == Tables.EIGHT_PLUS);
		maxWidthButton = Math.max(maxWidthButton, button8.getWidth());
		button8.setAction(new PClickAction(){
			public void released() {
				// While the eight-foot lock image shows, a tap opens the buy notice instead of
				// selecting the table.
				if(button8.showImage){
					showBuyWindowNotification();
				} else {
					tableSizeButtons.scrollTo(button8);
					GameLogicModel.get().mtable = Tables.EIGHT_PLUS;
					CyneliaGame.prefs.setTableSize(3);
				}
			}
		});
		button9 = new PTextOrImageButton("9 FEET", Assets.fontUI, 20, 20, true, true, atlas.findRegion("lock"));
		button9.initChecked(GameLogicModel.get().mtable == Tables.NINE);
		maxWidthButton = Math.max(maxWidthButton, button9.getWidth());
		button9.setAction(new PClickAction(){
			public void released() {
				// Selection goes ahead only when button8 shows no lock image. Otherwise the buy
				// notice opens.
				if(button8.showImage){
					showBuyWindowNotification();
				} else {
					tableSizeButtons.scrollTo(button9);
					GameLogicModel.get().mtable = Tables.NINE;
					CyneliaGame.prefs.setTableSize(4);
				}
			}
		});
		
		// The frame-count buttons offer 1, 3, 5, 7 and 9 frames. Each one checks itself when the
		// saved count matches and writes its count to both the model and prefs. If the saved count
		// is none of these values, no frame button starts checked.
		final PTextOrImageButton buttonFrame1 = new PTextOrImageButton("1", Assets.fontUI, 20, 20, true, true, atlas.findRegion("lock"));
		maxWidthButton = Math.max(maxWidthButton, buttonFrame1.getWidth());
		buttonFrame1.initChecked(CyneliaGame.prefs.getNbFrames() == 1);
		buttonFrame1.setAction(new PClickAction(){
			public void released() {
				nbFrameButtons.scrollTo(buttonFrame1);
				GameLogicModel.get().nbFrames = 1;
				CyneliaGame.prefs.setNbFrames(1);
			}
		});
		final PTextOrImageButton buttonFrame3 = new PTextOrImageButton("3", Assets.fontUI, 20, 20, true, true, atlas.findRegion("lock"));
		maxWidthButton = Math.max(maxWidthButton, buttonFrame3.getWidth());
		buttonFrame3.initChecked(CyneliaGame.prefs.getNbFrames() == 3);
		buttonFrame3.setAction(new PClickAction(){
			public void released() {
				nbFrameButtons.scrollTo(buttonFrame3);
				GameLogicModel.get().nbFrames = 3;
				CyneliaGame.prefs.setNbFrames(3);
			}
		});
		final PTextOrImageButton buttonFrame5 = new PTextOrImageButton("5", Assets.fontUI, 20, 20, true, true, atlas.findRegion("lock"));
		maxWidthButton = Math.max(maxWidthButton, buttonFrame5.getWidth());
		buttonFrame5.initChecked(CyneliaGame.prefs.getNbFrames() == 5);
		buttonFrame5.setAction(new PClickAction(){
			public void released() {
				nbFrameButtons.scrollTo(buttonFrame5);
				GameLogicModel.get().nbFrames = 5;
				CyneliaGame.prefs.setNbFrames(5);
			}
		});
		final PTextOrImageButton buttonFrame7 = new PTextOrImageButton("7", Assets.fontUI, 20, 20, true, true, atlas.findRegion("lock"));
		maxWidthButton = Math.max(maxWidthButton, buttonFrame7.getWidth());
		buttonFrame7.initChecked(CyneliaGame.prefs.getNbFrames() == 7);
		buttonFrame7.setAction(new PClickAction(){
			public void released() {
				nbFrameButtons.scrollTo(buttonFrame7);
				GameLogicModel.get().nbFrames = 7;
				CyneliaGame.prefs.setNbFrames(7);
			}
		});
		final PTextOrImageButton buttonFrame9 = new PTextOrImageButton("9", Assets.fontUI, 20, 20, true, true, atlas.findRegion("lock"));
		maxWidthButton = Math.max(maxWidthButton, buttonFrame9.getWidth());
		buttonFrame9.initChecked(CyneliaGame.prefs.getNbFrames() == 9);
		buttonFrame9.setAction(new PClickAction(){
			public void released() {
				nbFrameButtons.scrollTo(buttonFrame9);
				GameLogicModel.get().nbFrames = 9;
				CyneliaGame.prefs.setNbFrames(9);
			}
		});
		
		// The level buttons start checked from the model's mComputerLevel. setCompLevel stores 1
		// to 4 for beginner through pro.
		buttonBeginner = new PTextOrImageButton("BEGINNER", Assets.fontUI, 20, 20, true, true, atlas.findRegion("lock"));
		maxWidthButton = Math.max(maxWidthButton, buttonBeginner.getWidth());
		buttonIntermediate = new PTextOrImageButton("INTERMEDIATE", Assets.fontUI, 20, 20, true, true, atlas.findRegion("lock"));
		maxWidthButton = Math.max(maxWidthButton, buttonIntermediate.getWidth());
		buttonExpert = new PTextOrImageButton("EXPERT", Assets.fontUI, 20, 20, true, true, atlas.findRegion("lock"));
		maxWidthButton = Math.max(maxWidthButton, buttonExpert.getWidth());
		buttonPro = new PTextOrImageButton("PRO", Assets.fontUI, 20, 20, true, true, atlas.findRegion("lock"));
		maxWidthButton = Math.max(maxWidthButton, buttonPro.getWidth());
		buttonBeginner.initChecked(GameLogicModel.get().mComputerLevel == ComputerLevel.BEGINNER);
		buttonIntermediate.initChecked(GameLogicModel.get().mComputerLevel == ComputerLevel.INTERMEDIATE);
		buttonExpert.initChecked(GameLogicModel.get().mComputerLevel == ComputerLevel.EXPERT);
		buttonPro.initChecked(GameLogicModel.get().mComputerLevel == ComputerLevel.PRO);
		
		// ON and OFF are created before the level handlers because those handlers lock and unlock
		// them.
		buttonDirectionOn = new PTextOrImageButton("ON", Assets.fontUI, 20, 20, true, true, atlas.findRegion("lock"));
		buttonDirectionOff = new PTextOrImageButton("OFF", Assets.fontUI, 20, 20, true, true, atlas.findRegion("lock"));
		
		// Beginner and intermediate unlock the direction buttons and bring back the saved help
		// setting as showDirection.
		buttonBeginner.setAction(new PClickAction(){
			public void released() {
				computerLevelButtons.scrollTo(buttonBeginner);
				GameLogicModel.get().mComputerLevel = ComputerLevel.BEGINNER;
				buttonDirectionOn.initShowImageAndDisable(false);
				buttonDirectionOff.initShowImageAndDisable(false);
				GameLogicModel.get().showDirection = CyneliaGame.prefs.getHelp();
				CyneliaGame.prefs.setCompLevel(1);
			}
		});
		buttonIntermediate.setAction(new PClickAction(){
			public void released() {
				computerLevelButtons.scrollTo(buttonIntermediate);
				GameLogicModel.get().mComputerLevel = ComputerLevel.INTERMEDIATE;
				buttonDirectionOn.initShowImageAndDisable(false);
				buttonDirectionOff.initShowImageAndDisable(false);
				GameLogicModel.get().showDirection = CyneliaGame.prefs.getHelp();
				CyneliaGame.prefs.setCompLevel(2);
			}
		});
		buttonExpert.setAction(new PClickAction(){
			public void released() {
				// When expert is allowed, it locks both direction buttons and forces showDirection
				// to false. Pro does the same.
				if(button8.showImage){
					showBuyWindowNotification();
				} else {
					computerLevelButtons.scrollTo(buttonExpert);
					GameLogicModel.get().mComputerLevel = ComputerLevel.EXPERT;
					buttonDirectionOn.initShowImageAndDisable(true);
					buttonDirectionOff.initShowImageAndDisable(true);
					GameLogicModel.get().showDirection = false;
					CyneliaGame.prefs.setCompLevel(3);
				}
			}
		});
		
		buttonPro.setAction(new PClickAction(){
			public void released() {
				if(button8.showImage){
					showBuyWindowNotification();
				} else {
					computerLevelButtons.scrollTo(buttonPro);
					GameLogicModel.get().mComputerLevel = ComputerLevel.PRO;
					buttonDirectionOn.initShowImageAndDisable(true);
					buttonDirectionOff.initShowImageAndDisable(true);
					GameLogicModel.get().showDirection = false;
					CyneliaGame.prefs.setCompLevel(4);
				}
			}
		});
		// ON starts checked when saved help is true, and OFF when it is false. Both start locked
		// when the level is expert or pro.
		buttonDirectionOn.initChecked(CyneliaGame.prefs.getHelp());
		buttonDirectionOn.initShowImageAndDisable(GameLogicModel.get().mComputerLevel == ComputerLevel.EXPERT || GameLogicModel.get().mComputerLevel == ComputerLevel.PRO);
		buttonDirectionOn.setAction(new PClickAction(){
			public void released() {
				tableDirectionButtons.scrollTo(buttonDirectionOn);
				CyneliaGame.prefs.setHelp(true);
				GameLogicModel.get().showDirection = true;
			}
		});
		buttonDirectionOff.initChecked( !CyneliaGame.prefs.getHelp() );
		buttonDirectionOff.initShowImageAndDisable(GameLogicModel.get().mComputerLevel == ComputerLevel.EXPERT || GameLogicModel.get().mComputerLevel == ComputerLevel.PRO);
		buttonDirectionOff.setAction(new PClickAction(){
			public void released() {
				tableDirectionButtons.scrollTo(buttonDirectionOff);
				CyneliaGame.prefs.setHelp(false);
				GameLogicModel.get().showDirection = false;
			}
		});
		
		button6.setWidth(maxWidthButton);
		button7.setWidth(maxWidthButton);
		button8.setWidth(maxWidthButton);
		button9.setWidth(maxWidthButton);
		buttonFrame1.setWidth(maxWidthButton);
		buttonFrame3.setWidth(maxWidthButton);
		buttonFrame5.setWidth(maxWidthButton);
		buttonFrame7.setWidth(maxWidthButton);
		buttonFrame9.setWidth(maxWidthButton);
		
		buttonBeginner.setWidth(maxWidthButton);
		buttonIntermediate.setWidth(maxWidthButton);
		buttonExpert.setWidth(maxWidthButton);
		buttonPro.setWidth(maxWidthButton);
		// The window is built in Vs COMPUTER mode: player 2 shows "COMPUTER" and is disabled, and
		// shots are called. Example: level EXPERT with saved help true gives showDirection false,
		// while BEGINNER with saved help true gives true.
		final PTextButton modeOnePlayerButton = new PTextButton("Vs COMPUTER", Assets.fontUI, 20, true, true);
		modeOnePlayerButton.initChecked(true);
		namePlayer2.setText("COMPUTER");
		namePlayer2.setDisabled(true);
		buttonDirectionOn.initShowImageAndDisable(GameLogicModel.get().mComputerLevel == ComputerLevel.PRO || GameLogicModel.get().mComputerLevel == ComputerLevel.EXPERT);
		buttonDirectionOff.initShowImageAndDisable(GameLogicModel.get().mComputerLevel == ComputerLevel.PRO || GameLogicModel.get().mComputerLevel == ComputerLevel.EXPERT);
		GameLogicModel.get().showDirection = GameLogicModel.get().mComputerLevel != ComputerLevel.PRO &&  GameLogicModel.get().mComputerLevel != ComputerLevel.EXPERT? CyneliaGame.prefs.getHelp() : false;
		GameLogicModel.get().mGameOpponent = GameOpponent.ONE_PLAYER;
		GameLogicModel.get().calledShots = true;
		modeOnePlayerButton.setAction(new PClickAction(){
			public void released() {
				opponentButtons.scrollTo(modeOnePlayerButton);
				
				// Shows the level buttons again after the two-player or practice mode hid them.
				for(PActor pa : computerLevelButtons.getChildren())
					if(pa instanceof PButton)pa.setVisible(true);
				namePlayer2.setText("COMPUTER");
				namePlayer2.setDisabled(true);
				buttonDirectionOn.initShowImageAndDisable(GameLogicModel.get().mComputerLevel == ComputerLevel.PRO || GameLogicModel.get().mComputerLevel == ComputerLevel.EXPERT);
				buttonDirectionOff.initShowImageAndDisable(GameLogicModel.get().mComputerLevel == ComputerLevel.PRO || GameLogicModel.get().mComputerLevel == ComputerLevel.EXPERT);
				GameLogicModel.get().showDirection = GameLogicModel.get().mComputerLevel != ComputerLevel.PRO &&  GameLogicModel.get().mComputerLevel != ComputerLevel.EXPERT? CyneliaGame.prefs.getHelp() : false;
				GameLogicModel.get().mGameOpponent = GameOpponent.ONE_PLAYER;
				GameLogicModel.get().calledShots = true;
			}
		});
		PTextButton modeTwoPlayersButton = new PTextButton("2 PLAYERS", Assets.fontUI, 20, true, true);
		modeTwoPlayersButton.initChecked(false);
		// Two players brings back player 2's saved name, hides the level buttons and unlocks the
		// direction buttons whatever the level is.
		modeTwoPlayersButton.setAction(new PClickAction(){
			public void released() {
				opponentButtons.scrollTo(modeTwoPlayersButton);
				namePlayer2.setText(CyneliaGame.prefs.getPlayerName(2));
				namePlayer2.setDisabled(false);
				for(PActor pa : computerLevelButtons.getChildren())
					if(pa instanceof PButton)pa.setVisible(false);
				buttonDirectionOn.initShowImageAndDisable(false);
				buttonDirectionOff.initShowImageAndDisable(false);
				GameLogicModel.get().showDirection = CyneliaGame.prefs.getHelp();
				GameLogicModel.get().mGameOpponent = GameOpponent.TWO_PLAYERS;
				GameLogicModel.get().calledShots = true;
			}
		});
		final PTextButton modePracticeButton = new PTextButton("PRACTICE", Assets.fontUI, 20, true, true);
		modePracticeButton.initChecked(false);
		// Practice is the only mode that sets calledShots to false. It disables the player 2
		// button but leaves its text as it was.
		modePracticeButton.setAction(new PClickAction(){
			public void released() {
				opponentButtons.scrollTo(modePracticeButton);
				namePlayer2.setDisabled(true);
				for(PActor pa : computerLevelButtons.getChildren())
					if(pa instanceof PButton)pa.setVisible(false);
				buttonDirectionOn.initShowImageAndDisable(false);
				buttonDirectionOff.initShowImageAndDisable(false);
				GameLogicModel.get().showDirection = CyneliaGame.prefs.getHelp();
				GameLogicModel.get().mGameOpponent = GameOpponent.PRACTICE;
				GameLogicModel.get().calledShots = false;
			}
		});
		
		// onShow runs each time the window opens. A saved unlocked table size of 3 shows locks
		// only on nine feet. An unlocked level of 2 shows locks on expert and pro. This call
		// changes only the image, not the disabled state.
		windowGameOption = new PWindow("GAME", WIDTH, HEIGHT, true){
			@Override
			public void onShow() {
				button7.initShowImage(CyneliaGame.prefs.getUnlockedTableSize() < 2);
				button8.initShowImage(CyneliaGame.prefs.getUnlockedTableSize() < 3);
				button9.initShowImage(CyneliaGame.prefs.getUnlockedTableSize() < 4);
				buttonIntermediate.initShowImage(CyneliaGame.prefs.getUnlockedCompLevel() < 2);
				buttonExpert.initShowImage(CyneliaGame.prefs.getUnlockedCompLevel() < 3);
				buttonPro.initShowImage(CyneliaGame.prefs.getUnlockedCompLevel() < 4);
				
				// The tutorial button leaves the shared model in TUTORIAL mode with its fixed
				// settings. Here the saved choices are loaded again and it is turned back into Vs
				// COMPUTER, with the toggles matched to it, so PLAY from this window starts a normal
				// match with the choices shown.
				if(GameLogicModel.get().mGameOpponent == GameOpponent.TUTORIAL){
					GameLogicModel.get().init();
					GameLogicModel.get().mGameOpponent = GameOpponent.ONE_PLAYER;
					modeOnePlayerButton.initChecked(true);
					modeTwoPlayersButton.initChecked(false);
					modePracticeButton.initChecked(false);
				}
				// Runs right after a tutorial reset too. There is no branch for PRACTICE or
				// COMPUTER, so those modes keep their current toggles and model values.
				if(GameLogicModel.get().mGameOpponent == GameOpponent.ONE_PLAYER){
					opponentButtons.scrollTo(modeOnePlayerButton);
					
					for(PActor pa : computerLevelButtons.getChildren())
						if(pa instanceof PButton)pa.setVisible(true);
					namePlayer2.setText("COMPUTER");
					namePlayer2.setDisabled(true);
					buttonDirectionOn.initShowImageAndDisable(GameLogicModel.get().mComputerLevel == ComputerLevel.PRO || GameLogicModel.get().mComputerLevel == ComputerLevel.EXPERT);
					buttonDirectionOff.initShowImageAndDisable(GameLogicModel.get().mComputerLevel == ComputerLevel.PRO || GameLogicModel.get().mComputerLevel == ComputerLevel.EXPERT);
					GameLogicModel.get().showDirection = GameLogicModel.get().mComputerLevel != ComputerLevel.PRO &&  GameLogicModel.get().mComputerLevel != ComputerLevel.EXPERT? CyneliaGame.prefs.getHelp() : false;
					GameLogicModel.get().mGameOpponent = GameOpponent.ONE_PLAYER;
					GameLogicModel.get().calledShots = true;
				}
				if(GameLogicModel.get().mGameOpponent == GameOpponent.TWO_PLAYERS){
					opponentButtons.scrollTo(modeTwoPlayersButton);
					namePlayer2.setText(CyneliaGame.prefs.getPlayerName(2));
					namePlayer2.setDisabled(false);
					for(PActor pa : computerLevelButtons.getChildren())
						if(pa instanceof PButton)pa.setVisible(false);
					buttonDirectionOn.initShowImageAndDisable(false);
					buttonDirectionOff.initShowImageAndDisable(false);
					GameLogicModel.get().showDirection = CyneliaGame.prefs.getHelp();
					GameLogicModel.get().mGameOpponent = GameOpponent.TWO_PLAYERS;
					GameLogicModel.get().calledShots = true;
				}
				// Scrolls each row so its checked button is in view.
				tableSizeButtons.scrollToChecked();
				nbFrameButtons.scrollToChecked();
				computerLevelButtons.scrollToChecked();
				gameButtons.scrollToChecked();
				tableDirectionButtons.scrollToChecked();
				opponentButtons.scrollToChecked();
			}
		};
		PGroup content = windowGameOption.windowContent;
		content.setSize(WIDTH, HEIGHT);
		// The name row comes first. The game row then goes under it with a gap of 50, and every
		// row after that is added directly under the previous one.
		content.addActorUnderAndExpandGroup(namePlayer1, 10);
		content.addActorONRightOfPrevious(namePlayer2, false);
		namePlayer2.toRight();
		
		// Each row follows the same pattern: it takes the content's inner width, the title goes on
		// the left, and the button group is added to its right. The title group's height is then
		// matched to the row and its text centered.
		gameRow.setWidth(content.getGroupWidthWithPadding());
		gameRow.addActorONLeftOfPrevious(titleGameGroup, false);
		gameButtons.addActorONRightOfPrevious(button8Ball, false);
		gameButtons.addActorONRightOfPrevious(button9ball, false);
		gameRow.addActorONRightOfPrevious(gameButtons, true);
		titleGameGroup.setHeight(gameRow.getHeight());
		titleGameGroup.centerChildrenVerticallyOn();
		titleGameGroup.centerChildrenHorizontallyOn();
		content.addActorUnder(gameRow, 50);
		
		opponentRow.setWidth(content.getGroupWidthWithPadding());
		opponentRow.addActorONLeftOfPrevious(titleOpponentGroup, false);
		opponentButtons.addActorONRightOfPrevious(modeOnePlayerButton, false);
		opponentButtons.addActorONRightOfPrevious(modeTwoPlayersButton, false);
		opponentButtons.addActorONRightOfPrevious(modePracticeButton, false);
		opponentRow.addActorONRightOfPrevious(opponentButtons, true);
		titleOpponentGroup.setHeight(opponentRow.getHeight());
		titleOpponentGroup.toTop();
		titleOpponentGroup.spaceChildrenHorizontaly();
		titleOpponentGroup.centerChildrenVerticallyOn();
		content.addActorUnderAndExpandGroup(opponentRow);
		
		computerLevlRow.setWidth(content.getGroupWidthWithPadding());
		computerLevlRow.addActorONLeftOfPrevious(titleComputerLevelGroup, false);
		computerLevelButtons.addActorONRightOfPrevious(buttonBeginner, false);
		computerLevelButtons.addActorONRightOfPrevious(buttonIntermediate, false);
		computerLevelButtons.addActorONRightOfPrevious(buttonExpert, false);
		computerLevelButtons.addActorONRightOfPrevious(buttonPro, false);
		computerLevlRow.addActorONRightOfPrevious(computerLevelButtons, true);
		titleComputerLevelGroup.setHeight(computerLevlRow.getHeight());
		titleComputerLevelGroup.toTop();
		titleComputerLevelGroup.spaceChildrenHorizontaly();
		titleComputerLevelGroup.centerChildrenVerticallyOn();
		content.addActorUnderAndExpandGroup(computerLevlRow);
		
		tableSizeRow.setWidth(content.getGroupWidthWithPadding());
		tableSizeRow.addActorONLeftOfPrevious(tableSizeTitleGroup, false);
		tableSizeButtons.addActorONRightOfPrevious(button6, false);
		tableSizeButtons.addActorONRightOfPrevious(button7, false);
		tableSizeButtons.addActorONRightOfPrevious(button8, false);
		tableSizeButtons.addActorONRightOfPrevious(button9, false);
		tableSizeRow.addActorONRightOfPrevious(tableSizeButtons, true);
		tableSizeTitleGroup.setHeight(tableSizeRow.getHeight());
		tableSizeTitleGroup.toTop();
		tableSizeTitleGroup.centerChildrenHorizontallyOn();
		tableSizeTitleGroup.centerChildrenVerticallyOn();
		content.addActorUnderAndExpandGroup(tableSizeRow);
		
		nbFrameRow.setWidth(content.getGroupWidthWithPadding());
		nbFrameRow.addActorONLeftOfPrevious(titleNbFramesGroup, false);
		nbFrameButtons.addActorONRightOfPrevious(buttonFrame1, false);
		nbFrameButtons.addActorONRightOfPrevious(buttonFrame3, false);
		nbFrameButtons.addActorONRightOfPrevious(buttonFrame5, false);
		nbFrameButtons.addActorONRightOfPrevious(buttonFrame7, false);
		nbFrameButtons.addActorONRightOfPrevious(buttonFrame9, false);
		nbFrameRow.addActorONRightOfPrevious(nbFrameButtons, true);
		titleNbFramesGroup.setHeight(nbFrameRow.getHeight());
		titleNbFramesGroup.toTop();
		titleNbFramesGroup.centerChildrenHorizontallyOn();
		titleNbFramesGroup.centerChildrenVerticallyOn();
		content.addActorUnderAndExpandGroup(nbFrameRow);
		
		directionRow.setWidth(content.getGroupWidthWithPadding());
		directionRow.addActorONLeftOfPrevious(titleDirectionGroup, false);
		tableDirectionButtons.addActorONRightOfPrevious(buttonDirectionOn, false);
		tableDirectionButtons.addActorONRightOfPrevious(buttonDirectionOff, false);
		directionRow.addActorONRightOfPrevious(tableDirectionButtons, true);
		titleDirectionGroup.setHeight(directionRow.getHeight());
		titleDirectionGroup.centerChildrenVerticallyOn();
		titleDirectionGroup.spaceChildrenHorizontaly();
		content.addActorUnderAndExpandGroup(directionRow);
		
		
		// Every button group gets the stretched modal background, and every title group gets the
		// black color.
		tableSizeButtons.setBackground(CyneliaGame.assets.get("packs/graphics.pack", TextureAtlas.class).findRegion("modalBg"), Scaling.stretch);
		nbFrameButtons.setBackground(CyneliaGame.assets.get("packs/graphics.pack", TextureAtlas.class).findRegion("modalBg"), Scaling.stretch);
		computerLevelButtons.setBackground(CyneliaGame.assets.get("packs/graphics.pack", TextureAtlas.class).findRegion("modalBg"), Scaling.stretch);
		gameButtons.setBackground(CyneliaGame.assets.get("packs/graphics.pack", TextureAtlas.class).findRegion("modalBg"), Scaling.stretch);
		tableDirectionButtons.setBackground(CyneliaGame.assets.get("packs/graphics.pack", TextureAtlas.class).findRegion("modalBg"), Scaling.stretch);
		opponentButtons.setBackground(CyneliaGame.assets.get("packs/graphics.pack", TextureAtlas.class).findRegion("modalBg"), Scaling.stretch);
		titleComputerLevelGroup.setBackground(CyneliaGame.assets.blackColor);
		titleNbFramesGroup.setBackground(CyneliaGame.assets.blackColor);
		tableSizeTitleGroup.setBackground(CyneliaGame.assets.blackColor);
		titleGameGroup.setBackground(CyneliaGame.assets.blackColor);
		titleDirectionGroup.setBackground(CyneliaGame.assets.blackColor);
		titleOpponentGroup.setBackground(CyneliaGame.assets.blackColor);
		windowGameOption.buildWindow();
		// The button groups are made scrollable only after buildWindow has laid out the window.
		tableSizeButtons.needScrollable(true, false);
		nbFrameButtons.needScrollable(true, false);
		computerLevelButtons.needScrollable(true, false);
		gameButtons.needScrollable(true, false);
		tableDirectionButtons.needScrollable(true, false);
		opponentButtons.needScrollable(true, false);
		windowGameOption.cancelButton.setAction(new PClickAction(){
			public void released() {
				windowOff();
			}
		});
		windowGameOption.okButton.setText("PLAY");
		// PLAY closes the window, clears framesResults so the match starts with no frame results,
		// and reloads nbFrames from prefs. The other settings are already in the model from the
		// handlers and onShow.
		windowGameOption.okButton.setAction(new PClickAction(){
			public void released() {
				super.released();
				windowOff();
				GameLogicModel.get().framesResults.clear();
				GameLogicModel.get().nbFrames = CyneliaGame.prefs.getNbFrames();
				setScreen(ScreenType.SCREEN_GAME);
			}
		});
		pRoot.addActor(windowGameOption);
		windowGameOption.centerOn(pRoot);
		windowGameOption.setPosition(windowGameOption.getX(), HEIGHT);
		windowGameOption.setVisible(false);
	}
	
	/**
	 * Builds one scrollable row of lesson toggles. Each one sets nbTutorial: SHOOT to 1, MOVE THE
	 * BALL to 7, CUE BALL CONTROL to 8, POT A BALL to 9 and CALL SHOT to 10. PLAY here does not
	 * reset the model, which the tutorial button has already prepared.
	 */
	private void createWindowTutorial() {
		windowTutorial = new PWindow("Tutorial", WIDTH, HEIGHT, true);
		PGroup content = windowTutorial.windowContent;
		content.setSize(WIDTH, HEIGHT);
		
		tutorialButtons = new PGroup();
		tutorialButtons.spaceH = 0;
		
		buttonTutShoot = new PTextButton("SHOOT", Assets.fontUI, 20, true, true);
		// SHOOT is the only lesson checked when the window is built. The tutorial button checks it
		// again each time.
		buttonTutShoot.initChecked(true);
		buttonTutShoot.setAction( new PClickAction(){
			@Override
			public void released() {
				tutorialButtons.scrollTo(buttonTutShoot);
				GameLogicModel.get().nbTutorial = 1;
			}
		});
		final PTextButton buttonTutMoveBall = new PTextButton("MOVE THE BALL", Assets.fontUI, 20, true, true);
		buttonTutMoveBall.initChecked(false);
		buttonTutMoveBall.setAction( new PClickAction(){
			@Override
			public void released() {
				tutorialButtons.scrollTo(buttonTutMoveBall);
				GameLogicModel.get().nbTutorial = 7;
			}
		});
		final PTextButton buttonTutCueBallControl = new PTextButton("CUE BALL CONTROL", Assets.fontUI, 20, true, true);
		buttonTutCueBallControl.initChecked(false);
		buttonTutCueBallControl.setAction( new PClickAction(){
			@Override
			public void released() {
				tutorialButtons.scrollTo(buttonTutCueBallControl);
				GameLogicModel.get().nbTutorial = 8;
			}
		});
		final PTextButton buttonTutPotBall = new PTextButton("POT A BALL", Assets.fontUI, 20, true, true);
		buttonTutPotBall.initChecked(false);
		buttonTutPotBall.setAction( new PClickAction(){
			@Override
			public void released() {
				tutorialButtons.scrollTo(buttonTutPotBall);
				GameLogicModel.get().nbTutorial = 9;
			}
		});
		final PTextButton buttonTutCallShot = new PTextButton("CALL SHOT", Assets.fontUI, 20, true, true);
		buttonTutCallShot.initChecked(false);
		buttonTutCallShot.setAction( new PClickAction(){
			@Override
			public void released() {
				tutorialButtons.scrollTo(buttonTutCallShot);
				GameLogicModel.get().nbTutorial = 10;
			}
		});
		
		tutorialButtons.addActorONRightOfPrevious(buttonTutShoot, false);
		tutorialButtons.addActorONRightOfPrevious(buttonTutMoveBall, false);
		tutorialButtons.addActorONRightOfPrevious(buttonTutCueBallControl, false);
		tutorialButtons.addActorONRightOfPrevious(buttonTutPotBall, false);
		tutorialButtons.addActorONRightOfPrevious(buttonTutCallShot, false);
		content.addActorONRightOfPrevious(tutorialButtons, true);
		tutorialButtons.needScrollable(true, false);
		tutorialButtons.toCenterV();
		
		tutorialButtons.setBackground(CyneliaGame.assets.get("packs/graphics.pack", TextureAtlas.class).findRegion("modalBg"), Scaling.stretch);
		windowTutorial.buildWindow();
		windowTutorial.cancelButton.setAction(new PClickAction(){
			public void released() {
				windowOff();
			}
		});
		windowTutorial.okButton.setText("PLAY");
		windowTutorial.okButton.setAction(new PClickAction(){
			public void released() {
				super.released();
				windowOff();
				setScreen(ScreenType.SCREEN_GAME);
			}
		});
		pRoot.addActor(windowTutorial);
		windowTutorial.centerOn(pRoot);
		windowTutorial.setPosition(windowTutorial.getX(), HEIGHT);
		windowTutorial.setVisible(false);
	}
	
	/**
	 * Builds an on-screen keyboard of 27 keys: two rows of ten letters and a row of six letters
	 * plus DEL. The typed name shows in nameText, and OK saves it for editedPlayer.
	 */
	private void createWindowName() {
		windowName = new PWindow("EDIT NAME", WIDTH, HEIGHT, true);
		PGroup content = windowName.windowContent;
		content.setSize(WIDTH, HEIGHT);
		PGroup nameGroup = new PGroup(10,30);
		nameText = new PText(CyneliaGame.prefs.getPlayerName(1), Assets.fontTitle, CyneliaGame.assets.yellowColor);
		nameGroup.addActorUnderAndExpandGroup(nameText);
		nameText.centerOn(nameGroup);
		content.addActorONRightOfPrevious(nameGroup, true);
		nameGroup.setBackground(CyneliaGame.assets.darkColor);
		// The cancel button is hidden, so the window closes through OK, or through back() which
		// closes the open window.
		windowName.cancelButton.setVisible(false);
		windowName.buildWindow();
		PGroup keysGroup = new PGroup(10,10);
		keysGroup.spaceV = 10;
		keysGroup.spaceH = 10;
		content.addActorUnder(keysGroup, true);
		// The key side is the smallest of three values: the inner width minus nine gaps, divided
		// by ten; the inner height minus two gaps, divided by three; and 120. Example: width 1200
		// gives (1200 - 90) / 10 = 111, height 400 gives (400 - 20) / 3 ≈ 126.7, so w = 111.
		float w = Math.min(Math.min((keysGroup.getGroupWidthWithPadding() - keysGroup.spaceH * 9)/10.f, (keysGroup.getGroupHeightWithPadding() - keysGroup.spaceV * 2)/3.f), 120);
		// The left padding centers the ten-key rows, truncated to an int. Example: group width
		// 1220 and w 111 give (1220 - (1110 + 90)) / 2 = 10.
		keysGroup.padLeft = (int)((keysGroup.getWidth() - (w * 10 + keysGroup.spaceH * 9))/2f);
		//Row1
		keysGroup.addActorUnder(addKey("A", w, w));
		keysGroup.addActorONRightOfPrevious(addKey("Z", w, w), false);
		keysGroup.addActorONRightOfPrevious(addKey("E", w, w), false);
		keysGroup.addActorONRightOfPrevious(addKey("R", w, w), false);
		keysGroup.addActorONRightOfPrevious(addKey("T", w, w), false);
		keysGroup.addActorONRightOfPrevious(addKey("Y", w, w), false);
		keysGroup.addActorONRightOfPrevious(addKey("U", w, w), false);
		keysGroup.addActorONRightOfPrevious(addKey("I", w, w), false);
		keysGroup.addActorONRightOfPrevious(addKey("O", w, w), false);
		keysGroup.addActorONRightOfPrevious(addKey("P", w, w), false);
		//Row2
		keysGroup.addActorUnder(addKey("Q", w, w));
		keysGroup.addActorONRightOfPrevious(addKey("S", w, w), false);
		keysGroup.addActorONRightOfPrevious(addKey("D", w, w), false);
		keysGroup.addActorONRightOfPrevious(addKey("F", w, w), false);
		keysGroup.addActorONRightOfPrevious(addKey("G", w, w), false);
		keysGroup.addActorONRightOfPrevious(addKey("H", w, w), false);
		keysGroup.addActorONRightOfPrevious(addKey("J", w, w), false);
		keysGroup.addActorONRightOfPrevious(addKey("K", w, w), false);
		keysGroup.addActorONRightOfPrevious(addKey("L", w, w), false);
		keysGroup.addActorONRightOfPrevious(addKey("M", w, w), false);
		//Row3
		keysGroup.addActorUnder(addKey("W", w, w));
		keysGroup.addActorONRightOfPrevious(addKey("X", w, w), false);
		keysGroup.addActorONRightOfPrevious(addKey("C", w, w), false);
		keysGroup.addActorONRightOfPrevious(addKey("V", w, w), false);
		keysGroup.addActorONRightOfPrevious(addKey("B", w, w), false);
		keysGroup.addActorONRightOfPrevious(addKey("N", w, w), false);
		keysGroup.addActorONRightOfPrevious(addKey("DEL", w, w), false);
		keysGroup.setBackground(CyneliaGame.assets.get("packs/graphics.pack", TextureAtlas.class).findRegion("modalBg"), Scaling.stretch);
		nameText.toCenterH();
		
		windowName.okButton.setAction(new PClickAction() {
			@Override
			public void released() {
				super.released();
				// Saves the typed text for editedPlayer. Player 1's label always refreshes, but
				// player 2's only refreshes when player 2 was edited. That way a "COMPUTER" label
				// is not overwritten when player 1 is renamed.
				CyneliaGame.prefs.setPlayerName(nameText.sb.toString(),  editedPlayer);
				namePlayer1.setText(CyneliaGame.prefs.getPlayerName(1));
				if(editedPlayer == 2)
					namePlayer2.setText(CyneliaGame.prefs.getPlayerName(2));
				((UIScreen)CyneliaGame.screen).windowOff();
			}
		});
		pRoot.addActor(windowName);
		windowName.centerOn(pRoot);
		windowName.setPosition(windowName.getX(), HEIGHT);
		windowName.setVisible(false);
	}

	/**
	 * Runs when the menu shows. It animates the size of the play and tutorial buttons, and the
	 * tutorial animation's begin() may open the rating window.
	 */
	@Override
	protected void onShow() {
		// The play animation lasts 0.5 seconds with pow5Out easing. It is tied to playButton
		// through init before the action is added.
		PSizeAction action = new PSizeAction(0.5f, Interpolation.pow5Out);
		action.init(playButton);
		playButton.addAction(action);
		PSizeAction tutorialAction = new PSizeAction(1f, 0.4f, Interpolation.exp10Out){
			@Override
			protected void begin() {
				// Ask for a rating after a game, at most once every ten days
				if (!CyneliaGame.SHOW_ALL_TABLES
						&& !CyneliaGame.prefs.getPlayerName(1).equals("ALEX")
						&& !CyneliaGame.prefs.getPlayerName(1).equals("SAM")
						&& CyneliaGame.lastScreenWasGameScreen 
						&& !CyneliaGame.prefs.getRated()
						&& TimeUtils.millis() - CyneliaGame.prefs.getLastAskedToRate() > 10 * 24 * 60 * 60 * 1000){
					// The wait is 10 × 24 × 60 × 60 × 1000 = 864,000,000 ms, which still fits in
					// an int. The prompt is also skipped when SHOW_ALL_TABLES is on, or when the
					// first player's name is one of the two names that get the online button.
					windowOn(windowRate);
				}
			};
		};
		tutorialAction.init(tutorialButton);
		tutorialButton.addAction(tutorialAction);
	}

	/**
	 * Applies the same six lock-image updates as the option window's onShow, so an unlock shows up
	 * without reopening the window.
	 */
	@Override
	public void showAllTables() {
		button7.initShowImage(CyneliaGame.prefs.getUnlockedTableSize() < 2);
		button8.initShowImage(CyneliaGame.prefs.getUnlockedTableSize() < 3);
		button9.initShowImage(CyneliaGame.prefs.getUnlockedTableSize() < 4);
		buttonIntermediate.initShowImage(CyneliaGame.prefs.getUnlockedCompLevel() < 2);
		buttonExpert.initShowImage(CyneliaGame.prefs.getUnlockedCompLevel() < 3);
		buttonPro.initShowImage(CyneliaGame.prefs.getUnlockedCompLevel() < 4);
	}


	/**
	 * Handles the back action only once ready is true. A visible notice is hidden first and touch
	 * is restored as in the help handler. Otherwise the open window closes. With nothing open, the
	 * quit window appears.
	 */
	@Override
	public void back() {
		if(ready){
			if(windowNotification.isVisible()){
				windowNotification.setVisible(false);
				if(openedWindow != null)
					openedWindow.setTouchable(true);
				else{
					main.setTouchable(true);
					menu.setTouchable(true);
				}
			}else if(openedWindow != null){
				openedWindow.close();
			}
			else windowOn(windowQuit);
		}
	}
	
	/**
	 * Makes one key. DEL removes the last character when there is one. A letter is added only
	 * while the name is under 10 characters, so with "ABCDEFGHIJ" a further tap does nothing.
	 * After each tap the text is re-centered and OK is disabled while the name is empty.
	 */
	private PTextButton addKey(final String key, float width, float height){
		PTextButton keyButton = new PTextButton(key, Assets.fontTitle, 20, false, true);
		keyButton.setAction(new PClickAction(){
			public void released() {
				if(key.equals("DEL")){
					if(nameText.sb.length > 0)
						nameText.setText(nameText.sb.deleteCharAt(nameText.sb.length - 1).toString());
				} else {
					if(nameText.sb.length < 10)
						nameText.setText(nameText.sb.toString() + key);
				}
				nameText.toCenterH();
				windowName.okButton.setDisabled(nameText.sb.length == 0);
			}
		});
		keyButton.setSize(width, height);
		return keyButton;
		
	}
	
}
