/*
 * Extends the libGDX AssetManager so one object both holds loaded assets and builds the shared
 * modal UI: the options, statistics and rules windows, plus a full-screen backdrop image.
 * buildGroups must run after the "packs/graphics.pack" atlas is loaded and fontUI is assigned; it
 * caches atlas regions and the screen size, then creates each window and hides it. The options
 * sliders write straight to CyneliaGame.prefs, and the colour slider also recolours the palette
 * Color objects in place. The statistics window rebuilds its figures from GameLogicModel's user
 * data each time it is shown, reusing one shared StringBuilder. Every window's OK button calls
 * windowOff on the current UIScreen.
 */
package com.cynelia.pool.services;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Scaling;
import com.cynelia.pool.CyneliaGame;
import com.cynelia.pool.models.data.GameLogicModel;
import com.cynelia.pool.screens.UIScreen;
import com.cynelia.pool.ui.PClickAction;
import com.cynelia.pool.ui.PGroup;
import com.cynelia.pool.ui.PImage;
import com.cynelia.pool.ui.PSlider;
import com.cynelia.pool.ui.PText;
import com.cynelia.pool.ui.PTextWrapped;
import com.cynelia.pool.ui.PWindow;

/**
 * Contains some constants uses by the application and load assets.
 */
public class Assets extends AssetManager {

    /**
     * Screen size in pixels, copied from Gdx.graphics by buildGroups. Both stay 0 until that call,
     * and every window built afterwards takes its size from them.
     */
    public int WIDTH, HEIGHT;
    /**
     * Border and corner regions, down to close, are looked up from the graphics atlas in
     * buildGroups. Each stays null until that call, and stays null if the atlas has no region of
     * that name.
     */
    public TextureRegion cTL;
    public TextureRegion cTR;
    public TextureRegion cBL;
    public TextureRegion cBR;
    public TextureRegion bLeft;
    public TextureRegion bRight;
    public TextureRegion bTop;
    public TextureRegion bBottom;
    public TextureRegion close;

    /**
     * Palette entries, each a fresh Color built from a hex string. darkColor, yellowColor and
     * middleColor are later overwritten in place with set(), so the field objects keep their
     * identity while their values change.
     */
    public Color clearColor = new Color(Color.valueOf("FFFFFF"));
    public Color darkColor = new Color(Color.valueOf("5A4012"));
    public Color yellowColor = new Color(Color.valueOf("DBC6A0"));
    public Color middleColor = new Color(Color.valueOf("A08453"));
    public Color blackColor = new Color(Color.valueOf("000000"));
    public Color colorDisable = new Color(Color.valueOf("111111"));
    /**
     * All four components are zero, so this colour is fully transparent.
     */
    public Color colorNotChecked = new Color(0, 0, 0, 0);

    /**
     * Shared static fonts. fontUI is dereferenced directly in buildGroups and in every window
     * builder, so it must be assigned before those run.
     */
    public static BitmapFont fontUI;
    public static BitmapFont fontTitle;
    public static BitmapFont font14;

    public static int menuSize;

    /**
     * Modal windows created by buildGroups and left hidden until a screen shows them.
     */
    public PWindow windowSound;
    public PWindow windowHelp;
    public PWindow windowStats;


    /**
     * The field initializers set one palette. The body then replaces three of its entries with the
     * same values as case 3 of the colour slider, so a fresh instance starts with that palette.
     */
    public Assets() {
        super();
        this.darkColor.set(Color.valueOf("a34e24"));
        this.yellowColor.set(Color.valueOf("f9df8d"));
        this.middleColor.set(Color.valueOf("ee9c21"));
    }

    /**
     * Builds the shared UI in a fixed order. Atlas regions and screen size come first, because the
     * window builders read WIDTH and HEIGHT, and then the sound, statistics and help windows are
     * built. The atlas must already be loaded, because AssetManager.get throws for an asset that
     * is not.
     */
    public void buildGroups() {
        // When player 1's stored name equals this exact string, the game sound volume preference
        // is set to zero before anything is built. The comparison is case-sensitive, and
        // getPlayerName(1) must not return null here, because equals is called on its result.
        if (CyneliaGame.prefs.getPlayerName(1).equals("MARLO"))
            CyneliaGame.prefs.setGameSoundVolume(0);
        fontUI.setColor(this.clearColor);
        Gdx.app.log(CyneliaGame.LOG, "Building groups");

        // findRegion returns null for a name that is not in the atlas. A misspelt region name
        // therefore shows up later as a null field, not as an error here.
        TextureAtlas gp = CyneliaGame.assets.get("packs/graphics.pack", TextureAtlas.class);
        cTL = gp.findRegion("cTL");
        cTR = gp.findRegion("cTR");
        cBL = gp.findRegion("cBL");
        cBR = gp.findRegion("cBR");
        bTop = gp.findRegion("bTop");
        bBottom = gp.findRegion("bBottom");
        bLeft = gp.findRegion("bLeft");
        bRight = gp.findRegion("bRight");
        close = gp.findRegion("close");

        // Read once at build time. The windows and the backdrop are sized from these values.
        WIDTH = Gdx.graphics.getWidth();
        HEIGHT = Gdx.graphics.getHeight();

        // Full-screen backdrop taken from the same atlas, stretched to the current screen size and
        // hidden. Callers reach it through getpImageModalBG.
        this.pImageModalBG = new PImage(CyneliaGame.assets.get("packs/graphics.pack", TextureAtlas.class).findRegion("modalBg"));
        this.pImageModalBG.setSize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        this.pImageModalBG.setScaling(Scaling.stretch);
        this.pImageModalBG.setVisible(false);

        createWindowSound();
        createWindowStats();
        createWindowHelp();
    }

    /**
     * Builds the options window as five rows. Each row has a title group on the left and a slider
     * on the right. Each slider takes its starting position from the stored preference and writes
     * back to that preference from its click action.
     */
    private void createWindowSound() {
        this.windowSound = new PWindow("OPTIONS", this.WIDTH, this.HEIGHT, true);
        PGroup content = this.windowSound.windowContent;
        content.setSize(this.WIDTH, this.HEIGHT);
        //titles
        final PText titleSoundVolume = new PText("MENU VOLUME", this.fontUI);
        final PText titleGameVolume = new PText("VOLUME", this.fontUI, CyneliaGame.assets.clearColor);
        final PText titleColors = new PText("COLORS", this.fontUI, CyneliaGame.assets.clearColor);
        final PText titlePlayer2Sensitivity = new PText("PLAYER 2 ROTATION", this.fontUI);
        final PText titlePlayer1Sensitivity = new PText("PLAYER 1 ROTATION", this.fontUI);
        //title gruops
        PGroup titleSoundGroup = new PGroup(15, 10);
        PGroup titleGameSoundGroup = new PGroup(15, 10);
        PGroup titleColorsGroup = new PGroup(15, 10);
        PGroup titlePlayer1SensitivityGroup = new PGroup(15, 10);
        PGroup titlePlayer2SensitivityGroup = new PGroup(15, 10);

        titleSoundGroup.addActorUnderAndExpandGroup(titleSoundVolume);
        titleGameSoundGroup.addActorUnderAndExpandGroup(titleGameVolume);
        float maxWidthTile = titleGameSoundGroup.getWidth();
        titleColorsGroup.addActorUnderAndExpandGroup(titleColors);
        maxWidthTile = Math.max(maxWidthTile, titleColorsGroup.getWidth());
        titlePlayer1SensitivityGroup.addActorUnderAndExpandGroup(titlePlayer1Sensitivity);
        maxWidthTile = Math.max(maxWidthTile, titlePlayer1SensitivityGroup.getWidth());
        titlePlayer2SensitivityGroup.addActorUnderAndExpandGroup(titlePlayer2Sensitivity);
        maxWidthTile = Math.max(maxWidthTile, titlePlayer2SensitivityGroup.getWidth());
        titleColorsGroup.setWidth(maxWidthTile);
        titleGameSoundGroup.setWidth(maxWidthTile);
        titleSoundGroup.setWidth(maxWidthTile);
        titlePlayer1SensitivityGroup.setWidth(maxWidthTile);
        titlePlayer2SensitivityGroup.setWidth(maxWidthTile);

        final PGroup soundRow = new PGroup(10, 30, 10, 0);
        soundRow.spaceH = 30;
        final PGroup gameSoundRow = new PGroup(10, 30, 10, 0);
        gameSoundRow.spaceH = 30;
        final PGroup colorsRow = new PGroup(10, 30, 10, 0);
        colorsRow.spaceH = 30;
        final PGroup player1SensitivityRow = new PGroup(10, 30, 10, 0);
        player1SensitivityRow.spaceH = 30;
        final PGroup player2SensitivityRow = new PGroup(10, 30, 10, 0);
        player2SensitivityRow.spaceH = 30;

        // The row takes the content's padded width before any actor is placed in it.
        soundRow.setWidth(content.getGroupWidthWithPadding());
        soundRow.addActorONLeftOfPrevious(titleSoundGroup, false);

        final PSlider sliderSoundVolume = new PSlider(10f);
        sliderSoundVolume.setAction(new PClickAction() {
            @Override
            public void clicked() {
                // Only the preference is written here. The game volume slider below also pushes
                // its value to the audio manager.
                CyneliaGame.prefs.setSoundVolume(sliderSoundVolume.percent);
            }
        });
        // The starting position comes from the stored menu volume.
        sliderSoundVolume.percent = CyneliaGame.prefs.getSoundVolume();
        soundRow.addActorONRightOfPrevious(sliderSoundVolume, true);

        gameSoundRow.setWidth(content.getGroupWidthWithPadding());
        gameSoundRow.addActorONLeftOfPrevious(titleGameSoundGroup, false);
        final PSlider sliderGameSoundVolume = new PSlider(10f);
        sliderGameSoundVolume.setAction(new PClickAction() {
            @Override
            public void clicked() {
                // The preference is written first and then read back for the audio manager, so the
                // manager gets the value exactly as prefs returns it.
                CyneliaGame.prefs.setGameSoundVolume(sliderGameSoundVolume.percent);
                CyneliaGame.audioManager.setGameSoundVolume(CyneliaGame.prefs.getGameSoundVolume());
            }
        });
        sliderGameSoundVolume.percent = CyneliaGame.prefs.getGameSoundVolume();
        gameSoundRow.addActorONRightOfPrevious(sliderGameSoundVolume, true);

        colorsRow.setWidth(content.getGroupWidthWithPadding());
        colorsRow.addActorONLeftOfPrevious(titleColorsGroup, false);
        final PSlider sliderColors = new PSlider(3f);
        sliderColors.setAction(new PClickAction() {
            @Override
            public void clicked() {
                // Maps the slider position to a palette index by truncation. A percent of 0.5
                // gives 1.5, which casts to 1, and 0.7 gives 2.1, which casts to 2. Only exactly
                // 1.0 reaches 3, and any position below one third gives 0, which falls to the
                // default case.
                CyneliaGame.prefs.setUiSize((int) (sliderColors.percent * 3f));
                FreeTypeFontGenerator ttfGenerator = new FreeTypeFontGenerator(Gdx.files.internal("skin/MYRIADPRO-SEMIBOLD.OTF"));
                // The index is read back from prefs rather than taken from the computed value, so
                // the palette follows whatever the preference returns.
                switch (CyneliaGame.prefs.getUiSize()) {
                    case 1:
                        // Case 1 and the default branch set identical values, so index 0 and index
                        // 1 produce the same palette.
                        darkColor.set(Color.valueOf("5A4012"));
                        yellowColor.set(Color.valueOf("DBC6A0"));
                        middleColor.set(Color.valueOf("A08453"));
                        break;
                    case 2:
                        darkColor.set(Color.valueOf("282727"));
                        yellowColor.set(Color.valueOf("7E5C3F"));
                        middleColor.set(Color.valueOf("433C36"));
                        break;
                    // Same palette that the constructor applies.
                    case 3:
                        darkColor.set(Color.valueOf("a34e24"));
                        yellowColor.set(Color.valueOf("f9df8d"));
                        middleColor.set(Color.valueOf("ee9c21"));
                        break;
                    default:
                        darkColor.set(Color.valueOf("5A4012"));
                        yellowColor.set(Color.valueOf("DBC6A0"));
                        middleColor.set(Color.valueOf("A08453"));
                        break;
                }
                ttfGenerator.dispose();
            }
        });
        // Inverse of the action's mapping. A stored size of 2 gives 2/3, about 0.667, and 0.667 ×
        // 3 rounds to 2.0 in float, which truncates back to 2.
        sliderColors.percent = CyneliaGame.prefs.getUiSize() / 3f;
        colorsRow.addActorONRightOfPrevious(sliderColors, true);


        player1SensitivityRow.setWidth(content.getGroupWidthWithPadding());
        player1SensitivityRow.addActorONLeftOfPrevious(titlePlayer1SensitivityGroup, false);

        // The sensitivity sliders are built with two end labels instead of a numeric argument.
        // Each one stores its position under player index 1 or 2.
        final PSlider sliderplayer1Sensitivity = new PSlider("slow", "fast");
        sliderplayer1Sensitivity.setAction(new PClickAction() {
            @Override
            public void clicked() {
                CyneliaGame.prefs.setPlayerSensitivity(sliderplayer1Sensitivity.percent, 1);
            }
        });
        // The starting position is the stored sensitivity for player 1. The row below does the
        // same for player 2.
        sliderplayer1Sensitivity.percent = CyneliaGame.prefs.getPlayerSensitivity(1);
        player1SensitivityRow.addActorONRightOfPrevious(sliderplayer1Sensitivity, true);

        player2SensitivityRow.setWidth(content.getGroupWidthWithPadding());
        player2SensitivityRow.addActorONLeftOfPrevious(titlePlayer2SensitivityGroup, false);

        final PSlider sliderplayer2Sensitivity = new PSlider("slow", "fast");
        sliderplayer2Sensitivity.setAction(new PClickAction() {
            @Override
            public void clicked() {
                CyneliaGame.prefs.setPlayerSensitivity(sliderplayer2Sensitivity.percent, 2);
            }
        });
        sliderplayer2Sensitivity.percent = CyneliaGame.prefs.getPlayerSensitivity(2);
        player2SensitivityRow.addActorONRightOfPrevious(sliderplayer2Sensitivity, true);

        // Rows are stacked top to bottom with a gap of 10. Row heights are read only after this
        // point, once each row holds both its title and its slider.
        content.addActorUnder(soundRow, 10);
        content.addActorUnder(gameSoundRow, 10);
        content.addActorUnder(colorsRow, 10);
        content.addActorUnder(player1SensitivityRow, 10);
        content.addActorUnder(player2SensitivityRow, 10);

        // Each title group takes its row's final height before centring its text, so the coloured
        // block fills the full height of the row.
        titleSoundGroup.setHeight(soundRow.getHeight());
        titleSoundGroup.setBackground(CyneliaGame.assets.middleColor);
        titleSoundGroup.centerChildrenHorizontallyOn();
        titleSoundGroup.centerChildrenVerticallyOn();

        titleGameSoundGroup.setHeight(gameSoundRow.getHeight());
        titleGameSoundGroup.setBackground(CyneliaGame.assets.blackColor);
        titleGameSoundGroup.centerChildrenHorizontallyOn();
        titleGameSoundGroup.centerChildrenVerticallyOn();

        titleColorsGroup.setHeight(colorsRow.getHeight());
        titleColorsGroup.setBackground(CyneliaGame.assets.blackColor);
        titleColorsGroup.centerChildrenVerticallyOn();
        titleColorsGroup.centerChildrenHorizontallyOn();

        titlePlayer1SensitivityGroup.setHeight(player1SensitivityRow.getHeight());
        titlePlayer1SensitivityGroup.setBackground(CyneliaGame.assets.middleColor);
        titlePlayer1SensitivityGroup.centerChildrenVerticallyOn();
        titlePlayer1SensitivityGroup.centerChildrenHorizontallyOn();

        titlePlayer2SensitivityGroup.setHeight(player2SensitivityRow.getHeight());
        titlePlayer2SensitivityGroup.setBackground(CyneliaGame.assets.middleColor);
        titlePlayer2SensitivityGroup.centerChildrenVerticallyOn();
        titlePlayer2SensitivityGroup.centerChildrenHorizontallyOn();


        // Children are centred vertically only after the title groups have their final heights.
        soundRow.centerChildrenVerticallyOn();
        gameSoundRow.centerChildrenVerticallyOn();
        colorsRow.centerChildrenVerticallyOn();
        player1SensitivityRow.centerChildrenVerticallyOn();
        player2SensitivityRow.centerChildrenVerticallyOn();

        soundRow.setBackground(CyneliaGame.assets.get("packs/graphics.pack", TextureAtlas.class).findRegion("modalBg"), Scaling.stretch);
        gameSoundRow.setBackground(CyneliaGame.assets.get("packs/graphics.pack", TextureAtlas.class).findRegion("modalBg"), Scaling.stretch);
        colorsRow.setBackground(CyneliaGame.assets.get("packs/graphics.pack", TextureAtlas.class).findRegion("modalBg"), Scaling.stretch);

        // Hide the cancel button and build the window
        this.windowSound.cancelButton.setVisible(false);
        // buildWindow runs after the content is filled and the cancel button is hidden. The OK
        // action is attached afterwards.
        this.windowSound.buildWindow();
        // Releasing OK casts the current screen to UIScreen. Any other screen type makes this
        // throw ClassCastException.
        this.windowSound.okButton.setAction(new PClickAction() {
            @Override
            public void released() {
                super.released();
                ((UIScreen) CyneliaGame.screen).windowOff();
            }
        });

        // The window starts hidden, and a screen makes it visible when needed.
        this.windowSound.setVisible(false);
    }

    /**
     * Builds the rules window: one padded row that holds left-aligned wrapped text of the
     * eight-ball rules, assembled in the shared sb.
     */
    private void createWindowHelp() {
        final PGroup helpContentRow;

        this.windowHelp = new PWindow("RULES", this.WIDTH, this.HEIGHT);
        PGroup content = this.windowHelp.windowContent;
        // Existing children are removed before the content is resized and refilled.
        content.clearChildren();
        content.setSize(this.WIDTH, this.HEIGHT);
        helpContentRow = new PGroup(10, 10);
        content.addActorUnder(helpContentRow, 20);

        // Setting length to 0 empties the shared builder. createWindowStats and onShow also write
        // into this builder, so each user must reset it before appending.
        sb.length = 0;
        sb.append("Eight Ball:\n");
        sb.append("Eight ball is played with fifteen numbered object balls and the cue ball. The shooter’s group of seven balls (one through seven or nine through fifteen) must all be off the table before he attempts to pocket the eight ball to win. Shots are called.\n\n\n");

        sb.append("Eight Ball Rack:\n");
        sb.append("The fifteen object balls are racked as tightly as possible in a triangle, with the apex ball on the foot spot and the eight ball as the first ball that is directly below the apex ball. One from each group of seven will be on the two lower corners of the triangle. The other balls are placed in the triangle without purposeful or intentional pattern.\n\n\n");

        sb.append("Break Shot:\n");
        sb.append("The cue ball begins in hand behind the head string. No ball is called, and the cue ball is not required to hit any particular object ball first.\n");
        sb.append("\n");
        sb.append("If the breaker pockets a ball and does not foul, he continues at the table, and the table remains open.\n");
        sb.append("\n");
        sb.append("If no object ball is pocketed, at least four object balls must be driven to one or more rails, or the shot results in an illegal break, and the incoming player has the option of accepting the table in position, or re-racking and breaking\n\n\n");

        sb.append("Open Table / Choosing Groups:\n");
        sb.append("Before groups are determined, the table is said to be open and before each shot, the shooter must call his intended ball. If the shooter legally pockets his called ball, the corresponding group becomes his, and his opponent is assigned the other group. If he fails to legally pocket his called ball, the table remains open and play passes to the other player. When the table is open, any object ball may be struck first except the eight ball.\n\n\n");

        sb.append("Continuing Play:\n");
        sb.append("The shooter remains at the table as long as he continues to legally pocket called balls, or he wins the rack by pocketing the eight ball.\n\n\n");

        sb.append("Shots Required to Be Called:\n");
        sb.append("On each shot except the break, shots must be called. The eight ball may be called only after the shot on which the shooter’s group has been cleared from the table.\n\n\n");

        sb.append("Standard Fouls:\n");
        sb.append("If the shooter commits a foul, play passes to his opponent. The cue ball is in hand, and the incoming player may place it anywhere on the playing surface.\n\n\n");

        sb.append("Cue Ball Scratch:\n");
        sb.append("If the cue ball is pocketed or driven off the table, the shot is a foul.\n\n\n");

        sb.append("Wrong Ball First:\n");
        sb.append("In those games which require the first object ball struck to be a particular ball or one of a group of balls, it is a foul for the cue ball to first contact any other ball.\n\n\n");

        sb.append("No Rail after Contact:\n");
        sb.append("If no ball is pocketed on a shot, the cue ball must contact an object ball, and after that contact at least one ball (cue ball or any object ball) must be driven to a rail, or the shot is a foul.\n\n\n");

        // The wrap width is the row's padded width, read before the text is added, so lines break
        // to fit inside the row.
        final PTextWrapped rulesText = new PTextWrapped(sb.toString(), this.fontUI, helpContentRow.getGroupWidthWithPadding(), CyneliaGame.assets.yellowColor);
        rulesText.alignment = BitmapFont.HAlignment.LEFT;
        helpContentRow.addActorUnderAndExpandGroup(rulesText);
        helpContentRow.toTop();

        // Hide the cancel button and build the window
        this.windowHelp.cancelButton.setVisible(false);
        this.windowHelp.buildWindow();

        // The row backdrop is set only after buildWindow has run.
        helpContentRow.setBackground(CyneliaGame.assets.get("packs/graphics.pack", TextureAtlas.class).findRegion("modalBg"), Scaling.stretch);

        this.windowHelp.okButton.setAction(new PClickAction() {
            @Override
            public void released() {
                ((UIScreen) CyneliaGame.screen).windowOff();
            }
        });

        // Hidden until a screen opens it. Its OK action also goes through windowOff.
        this.windowHelp.setVisible(false);
    }

    /**
     * Backdrop built in buildGroups. It is null before that call.
     */
    PImage pImageModalBG;

    public PImage getpImageModalBG() {
        return this.pImageModalBG;
    }

    /**
     * One builder shared by the help text, the initial statistics text and every onShow refresh.
     * Each user resets length to 0 first, so its contents hold only until the next reset.
     */
    com.badlogic.gdx.utils.StringBuilder sb = new com.badlogic.gdx.utils.StringBuilder();

    /**
     * Builds the statistics window as two rows, shots and games. Each row holds a title block, a
     * right-aligned label column and a left-aligned value column. The value texts are filled once
     * here and rebuilt from GameLogicModel each time the window is shown.
     */
    private void createWindowStats() {
        sb.length = 0;
        // Each ratio line shows a count followed by its percentage of the total. A zero total
        // prints 0 instead of dividing. Example: 3 successful shots out of 8 gives 0.375 × 100 =
        // 37.5, which Math.round turns into 38, so the line reads "3 - 38%".
        sb.append(GameLogicModel.get().userData.totalShots + "\n"
                + GameLogicModel.get().userData.succesfulShots + " - " + (GameLogicModel.get().userData.totalShots == 0 ? 0 : Math.round(((float) GameLogicModel.get().userData.succesfulShots / GameLogicModel.get().userData.totalShots) * 100)) + "%\n"
                + GameLogicModel.get().userData.nbFouls + " - " + (GameLogicModel.get().userData.totalShots == 0 ? 0 : Math.round(((float) GameLogicModel.get().userData.nbFouls / GameLogicModel.get().userData.totalShots) * 100)) + "%");
        // Value column for the shots row. Its three lines match the three labels in shotsTitle.
        final PTextWrapped shots = new PTextWrapped(sb.toString(), this.fontUI, CyneliaGame.assets.yellowColor);
        shots.alignment = BitmapFont.HAlignment.LEFT;


        sb.length = 0;
        // Labels for the three value lines in shots, in the same order. Right alignment puts each
        // label flush against its value.
        sb.append("number of shots :\n" +
                "successful shots :\n" +
                "foul shots :");
        final PTextWrapped shotsTitle = new PTextWrapped(sb.toString(), this.fontUI, CyneliaGame.assets.yellowColor);
        shotsTitle.alignment = BitmapFont.HAlignment.RIGHT;

        sb.length = 0;
        // Five blocks of four labels with a blank line between blocks. The value text rebuilt in
        // onShow follows the same line layout.
        sb.append("BEGINNER - number of games :\n" +
                "games won :\n" +
                "number of frames :\n" +
                "frames won :\n" +
                "\n" +
                "INTERMEDIATE - number of games :\n" +
                "games won :\n" +
                "number of frames :\n" +
                "frames won :\n" +
                "\n" +
                "EXPERT - number of games :\n" +
                "games won :\n" +
                "number of frames :\n" +
                "frames won :\n" +
                "\n" +
                "PRO - number of games :\n" +
                "games won :\n" +
                "number of frames :\n" +
                "frames won :\n" +
                "\n" +
                "TOTAL - number of games :\n" +
                "games won :\n" +
                "number of frames :\n" +
                "frames won :");
        final PTextWrapped gamesTitle = new PTextWrapped(sb.toString(), this.fontUI, CyneliaGame.assets.yellowColor);
        gamesTitle.alignment = BitmapFont.HAlignment.RIGHT;


        sb.length = 0;
        // The float cast on the denominator makes the win ratio a floating-point division. With
        // integer division, any record below 100% would print 0.
        sb.append(GameLogicModel.get().userData.nbGameBeginner + "\n"
                + GameLogicModel.get().userData.nbGameBeginnerWon + " - " + (GameLogicModel.get().userData.nbGameBeginner == 0 ? 0 : Math.round((GameLogicModel.get().userData.nbGameBeginnerWon / (float) GameLogicModel.get().userData.nbGameBeginner) * 100)) + "%\n"
                + GameLogicModel.get().userData.nbFrameBeginner + "\n"
                + GameLogicModel.get().userData.nbFrameBeginnerWon + " - " + (GameLogicModel.get().userData.nbFrameBeginner == 0 ? 0 : Math.round(((float) GameLogicModel.get().userData.nbFrameBeginnerWon / GameLogicModel.get().userData.nbFrameBeginner) * 100)) + "%");
        sb.append("\n");
        sb.append(GameLogicModel.get().userData.nbGameIntermediate + "\n"
                + GameLogicModel.get().userData.nbGameIntermediateWon + " - " + (GameLogicModel.get().userData.nbGameIntermediateWon == 0 ? 0 : Math.round((GameLogicModel.get().userData.nbGameIntermediateWon / (float) GameLogicModel.get().userData.nbGameIntermediate) * 100)) + "%\n"
                + GameLogicModel.get().userData.nbFrameIntermediate + "\n"
                + GameLogicModel.get().userData.nbFrameIntermediateWon + " - " + (GameLogicModel.get().userData.nbFrameIntermediate == 0 ? 0 : Math.round(((float) GameLogicModel.get().userData.nbFrameIntermediateWon / GameLogicModel.get().userData.nbFrameIntermediate) * 100)) + "%");
        // Initial value text for the games row. onShow replaces it each time the window opens.
        final PTextWrapped games = new PTextWrapped(sb.toString(), this.fontUI, CyneliaGame.assets.yellowColor);
        games.alignment = BitmapFont.HAlignment.LEFT;


        // Anonymous subclass, so that onShow can rebuild both value texts from the latest user
        // data on every opening. It reads the local shots and games texts, which is why they are
        // declared final.
        this.windowStats = new PWindow("STATISTICS", this.WIDTH, this.HEIGHT) {
            @Override
            public void onShow() {
                // player shots
                sb.length = 0;
                sb.append(GameLogicModel.get().userData.totalShots + "\n"
                        + GameLogicModel.get().userData.succesfulShots + " - " + (GameLogicModel.get().userData.totalShots == 0 ? 0 : Math.round(((float) GameLogicModel.get().userData.succesfulShots / GameLogicModel.get().userData.totalShots) * 100)) + "%\n"
                        + GameLogicModel.get().userData.nbFouls + " - " + (GameLogicModel.get().userData.totalShots == 0 ? 0 : Math.round(((float) GameLogicModel.get().userData.nbFouls / GameLogicModel.get().userData.totalShots) * 100)) + "%");
                shots.setText(sb);
                shots.toTop();
                // player games
                int nbGamesTotal = GameLogicModel.get().userData.nbGameBeginner + GameLogicModel.get().userData.nbGameIntermediate + GameLogicModel.get().userData.nbGameExpert + GameLogicModel.get().userData.nbGamePro;
                int nbGamesTotalWon = GameLogicModel.get().userData.nbGameBeginnerWon + GameLogicModel.get().userData.nbGameIntermediateWon + GameLogicModel.get().userData.nbGameExpertWon + GameLogicModel.get().userData.nbGameProWon;
                int nbFramesTotal = GameLogicModel.get().userData.nbFrameBeginner + GameLogicModel.get().userData.nbFrameIntermediate + GameLogicModel.get().userData.nbFrameExpert + GameLogicModel.get().userData.nbFramePro;
                int nbFramesTotalWon = GameLogicModel.get().userData.nbFrameBeginnerWon + GameLogicModel.get().userData.nbFrameIntermediateWon + GameLogicModel.get().userData.nbFrameExpertWon + GameLogicModel.get().userData.nbFrameProWon;

                // Math.round returns an int that is stored here as a float, so concatenation
                // prints one decimal place. For example, 3 won out of 8 gives 38, and the text
                // shows "38.0%".
                float percentGamesWon = nbGamesTotal == 0 ? 0 : Math.round(((float) nbGamesTotalWon / nbGamesTotal) * 100);
                float percentFramesWon = nbFramesTotal == 0 ? 0 : Math.round(((float) nbFramesTotalWon / nbFramesTotal) * 100);

                sb.length = 0;
                // Each difficulty block is four value lines and then a blank line, matching the
                // four-label blocks in gamesTitle. The label and value columns sit side by
                // side, so adding or dropping a line here shifts every number below it away from
                // its label.
                sb.append(GameLogicModel.get().userData.nbGameBeginner + "\n"
                        + GameLogicModel.get().userData.nbGameBeginnerWon + " - " + (GameLogicModel.get().userData.nbGameBeginner == 0 ? 0 : Math.round((GameLogicModel.get().userData.nbGameBeginnerWon / (float) GameLogicModel.get().userData.nbGameBeginner) * 100)) + "%\n"
                        + GameLogicModel.get().userData.nbFrameBeginner + "\n"
                        + GameLogicModel.get().userData.nbFrameBeginnerWon + " - " + (GameLogicModel.get().userData.nbFrameBeginner == 0 ? 0 : Math.round(((float) GameLogicModel.get().userData.nbFrameBeginnerWon / GameLogicModel.get().userData.nbFrameBeginner) * 100)) + "%");
                sb.append("\n");
                sb.append("\n");
                sb.append(GameLogicModel.get().userData.nbGameIntermediate + "\n"
                        + GameLogicModel.get().userData.nbGameIntermediateWon + " - " + (GameLogicModel.get().userData.nbGameIntermediateWon == 0 ? 0 : Math.round((GameLogicModel.get().userData.nbGameIntermediateWon / (float) GameLogicModel.get().userData.nbGameIntermediate) * 100)) + "%\n"
                        + GameLogicModel.get().userData.nbFrameIntermediate + "\n"
                        + GameLogicModel.get().userData.nbFrameIntermediateWon + " - " + (GameLogicModel.get().userData.nbFrameIntermediate == 0 ? 0 : Math.round(((float) GameLogicModel.get().userData.nbFrameIntermediateWon / GameLogicModel.get().userData.nbFrameIntermediate) * 100)) + "%");
                sb.append("\n");
                sb.append("\n");
                sb.append(GameLogicModel.get().userData.nbGameExpert + "\n"
                        + GameLogicModel.get().userData.nbGameExpertWon + " - " + (GameLogicModel.get().userData.nbGameExpertWon == 0 ? 0 : Math.round((GameLogicModel.get().userData.nbGameExpertWon / (float) GameLogicModel.get().userData.nbGameExpert) * 100)) + "%\n"
                        + GameLogicModel.get().userData.nbFrameExpert + "\n"
                        + GameLogicModel.get().userData.nbFrameExpertWon + " - " + (GameLogicModel.get().userData.nbFrameExpert == 0 ? 0 : Math.round(((float) GameLogicModel.get().userData.nbFrameExpertWon / GameLogicModel.get().userData.nbFrameExpert) * 100)) + "%");
                sb.append("\n");
                sb.append("\n");
                sb.append(GameLogicModel.get().userData.nbGamePro + "\n"
                        + GameLogicModel.get().userData.nbGameProWon + " - " + (GameLogicModel.get().userData.nbGameProWon == 0 ? 0 : Math.round((GameLogicModel.get().userData.nbGameProWon / (float) GameLogicModel.get().userData.nbGamePro) * 100)) + "%\n"
                        + GameLogicModel.get().userData.nbFramePro + "\n"
                        + GameLogicModel.get().userData.nbFrameProWon + " - " + (GameLogicModel.get().userData.nbFramePro == 0 ? 0 : Math.round(((float) GameLogicModel.get().userData.nbFrameProWon / GameLogicModel.get().userData.nbFramePro) * 100)) + "%");
                sb.append("\n");
                sb.append("\n");
                // The TOTAL block uses the sums and percentages computed above.
                sb.append(nbGamesTotal + "\n"
                        + nbGamesTotalWon + " - " + percentGamesWon + "%\n"
                        + nbFramesTotal + "\n"
                        + nbFramesTotalWon + " - " + percentFramesWon + "%");
                games.setText(sb);
                games.toTop();

            }
        };
        // The default content is cleared before the two rows are added.
        PGroup content = this.windowStats.windowContent;
        content.clearChildren();
        content.setSize(this.WIDTH, this.HEIGHT);

        final PTextWrapped titleShots = new PTextWrapped("SHOTS", this.fontUI, CyneliaGame.assets.clearColor);
        final PTextWrapped titleGames = new PTextWrapped("GAMES", this.fontUI, CyneliaGame.assets.clearColor);


        PGroup titleShotsGroup = new PGroup(15, 10);
        PGroup titleGamesGroup = new PGroup(15, 10);


        // The same width equalisation as in the options window, so both title blocks share one
        // width.
        titleShotsGroup.addActorUnderAndExpandGroup(titleShots);
        float maxWidthTile = titleShotsGroup.getWidth();
        titleGamesGroup.addActorUnderAndExpandGroup(titleGames);
        maxWidthTile = Math.max(maxWidthTile, titleGamesGroup.getWidth());
        titleShotsGroup.setWidth(maxWidthTile);
        titleGamesGroup.setWidth(maxWidthTile);


        final PGroup shotsRow = new PGroup(10, 30, 10, 0);
        shotsRow.spaceH = 30;
        shotsRow.setWidth(content.getGroupWidthWithPadding());
        final PGroup gamesRow = new PGroup(10, 30, 10, 0);
        gamesRow.spaceH = 30;
        gamesRow.setWidth(content.getGroupWidthWithPadding());
        // Each row is filled left to right: title block, then labels, then values.
        shotsRow.addActorONLeftOfPrevious(titleShotsGroup, false);
        shotsRow.addActorONRightOfPrevious(shotsTitle, false);
        shotsRow.addActorONRightOfPrevious(shots, false);

        gamesRow.addActorONLeftOfPrevious(titleGamesGroup, false);
        gamesRow.addActorONRightOfPrevious(gamesTitle, false);
        gamesRow.addActorONRightOfPrevious(games, false);

        // Rows are added before their heights are read below.
        content.addActorUnder(shotsRow);
        content.addActorUnder(gamesRow);

        // Each title block takes the height of its row, which depends on the label and value
        // texts, before centring its caption.
        titleShotsGroup.setHeight(shotsRow.getHeight());
        titleShotsGroup.setBackground(CyneliaGame.assets.blackColor);
        titleShotsGroup.centerChildrenHorizontallyOn();
        titleShotsGroup.centerChildrenVerticallyOn();

        titleGamesGroup.setHeight(gamesRow.getHeight());
        titleGamesGroup.setBackground(CyneliaGame.assets.blackColor);
        titleGamesGroup.centerChildrenHorizontallyOn();
        titleGamesGroup.centerChildrenVerticallyOn();


        shotsRow.centerChildrenVerticallyOn();
        shotsRow.setBackground(CyneliaGame.assets.get("packs/graphics.pack", TextureAtlas.class).findRegion("modalBg"), Scaling.stretch);
        gamesRow.centerChildrenVerticallyOn();
        gamesRow.setBackground(CyneliaGame.assets.get("packs/graphics.pack", TextureAtlas.class).findRegion("modalBg"), Scaling.stretch);

        // Hide the cancel button and build the window
        this.windowStats.cancelButton.setVisible(false);
        this.windowStats.buildWindow();
        // Same OK behaviour as the other windows. The current screen must be a UIScreen.
        this.windowStats.okButton.setAction(new PClickAction() {
            @Override
            public void released() {
                ((UIScreen) CyneliaGame.screen).windowOff();
            }
        });

        // Hidden until opened, and onShow then refreshes the figures.
        this.windowStats.setVisible(false);
    }


    /**
     * The generic AssetManager.get infers Sound from the return type. A loaded asset of another
     * type fails with ClassCastException at this point, and a name that is not loaded throws from
     * get.
     */
    public Sound getSound(String name) {
        return this.get(name);
    }

    /**
     * Wraps the whole loaded texture in a new region and a new drawable on every call. The texture
     * must already be loaded under that name.
     */
    public TextureRegionDrawable getTextureRegionDrawable(String texture) {
        return new TextureRegionDrawable(new TextureRegion(get(texture, Texture.class)));
    }

    /**
     * Package-private counterpart of getSound for Music, relying on the same return-type inference
     * and failing the same way.
     */
    Music getMusic(String name) {
        return this.get(name);
    }
}
