/*
 * Routes game-service and multiplayer calls for the desktop build. Achievement and leaderboard
 * calls only print to the console or do nothing, and login and sign-out just flip a signed-in
 * flag. Multiplayer traffic is sent through static NextpeerPlugin push methods as byte arrays
 * whose first byte is a type tag. Incoming arrays are either consumed as the ready handshake or
 * handed to the current UIScreen through a shared static ByteBufferInput. startGame picks this
 * peer's server or client role and screen, and leave sends a forfeit tag.
 */
package com.cynelia.pool.utils;

import com.esotericsoftware.kryo.io.ByteBufferInput;
import com.esotericsoftware.kryo.io.ByteBufferOutput;
import com.pelverix.android.NextpeerTournamentStartData;
import com.pelverix.libgdx.NextpeerPlugin;
import com.cynelia.pool.CyneliaGame;
import com.cynelia.pool.ScreenType;
import com.cynelia.pool.models.data.GameLogicModel;
import com.cynelia.pool.models.data.Tables;
import com.cynelia.pool.screens.UIScreen;

public class ActionResolverDesktop {

	/**
	 * Returns true only after loginGPGS has run and before signOut clears it.
	 */
	public boolean getSignedInGPGS(){
		return signedInStateGPGS;
	}
	
	public  void unlockAchievementGPGS(String achievementId) {
		System.out.println("unlockAchievement " + achievementId);
    }

    public  void getAchievementsGPGS() {
            System.out.println("getAchievementsGPGS");
    }

    public  void loginGPGS() {
    		System.out.println("");
    		signedInStateGPGS = true;
    }

    public  void signOut() {
            signedInStateGPGS = false;
    }

	/**
	 * Clears mReady so a fresh ready message from the peer is needed, and fixes the table to SIX.
	 */
	public void startGame(NextpeerTournamentStartData data) {
		mReady = false;
		startData = data;
		GameLogicModel.get().mtable = Tables.SIX;
		// Use lexicographical order of player ids to determine server.
		if (startData.currentPlayer.playerId.compareTo(startData.opponents.get(0).playerId) < 0) {
			mServer = true;
			// Server
			((UIScreen) CyneliaGame.screen).setScreen(ScreenType.SCREEN_GAME);
		} else {
			mServer = false;
			((UIScreen) CyneliaGame.screen).setScreen(ScreenType.SCREEN_CLIENT);
		}
	}

    public void submitScoreGPGS(String leaderboard, long score){
		System.out.println("submitScoreGPGS " + score);

    }

    /**
     * These calls have no effect in this class.
     */
    public void getLeaderboardGPGS(String leaderboard, UIScreen screen) { }
    public void switchOrientationPortrait() { }
    public void switchOrientationLandscape() { }
	public void quit() { }
	public void getLeaderboardMoreScores(int timeSpan, UIScreen screen) { }
	public void startQuickGame() { }
	public void getInvitablePlayers(UIScreen screen) { }

	/**
	 * Uses the reliable channel, e.g. for the one-byte forfeit tag sent by leave.
	 */
	public void sendReliableMessage(byte[] message) {
		NextpeerPlugin.reliablePushDataToOtherPlayers(message);
	}
	
	public void sendMessage(byte[] message) {
		NextpeerPlugin.unreliablePushDataToOtherPlayers(message);
	}

	/**
	 * The flag is always stored, but levels are unlocked and the screen refreshed only when
	 * showing and a screen exists; passing false re-locks nothing.
	 */
	public void showAllTables(boolean show) {
		CyneliaGame.SHOW_ALL_TABLES = show;
		if (show && CyneliaGame.screen != null) {
			CyneliaGame.prefs.setUnlockedCompLevel(4);
			CyneliaGame.prefs.setUnlockedTableSize(4);
			((UIScreen) CyneliaGame.screen).showAllTables();
		}
	}

	/**
	 * Tag values for byte 0 of a message; only ready is handled here, and the other tags are read
	 * by UIScreen.receiveMessage.
	 */
	public final static byte ready = 1;
	public final static byte forfeit = 2;
	public final static byte leave = 3;
	public final static byte end = 4;
	public final static byte 
	text = 7,
	time = 9,
	model = 10,
	balls = 11,
	ballsLeft = 12,
	shoot = 13,
	removeBall = 14,
	touchdown = 20,
	touchdragged = 21,
	touchup = 22;
	public boolean mServer = false;
	public boolean mReady = false;
	boolean signedInStateGPGS = false;
	public boolean mForfeit = false;
	/**
	 * One-byte scratch array reused for each tag sent by leave.
	 */
	byte[] bytes = new byte[1];
	/**
	 * Messages arriving with no screen are dropped; an empty array fails on index 0, and the cast
	 * assumes the screen is a UIScreen.
	 */
	public void receiveMessage(byte[] customMessage) {
		if (CyneliaGame.screen != null) {
			if (customMessage[0] == ready) {
				mReady = true;
				System.out.println("ready");
			} else {
				// The static input is rewrapped on every message, so the screen must finish
				// reading before the next one arrives.
				input.setBuffer(customMessage);
				((UIScreen) CyneliaGame.screen).receiveMessage(input);
			}
		}
	}

    /**
     * XORs each char with the low 16 bits of mask; applying it twice with the same mask returns
     * the input.
     */
    static String stringTransform(String arg, int mask) {
        char[] ch = arg.toCharArray();
        for (int i=0; i<ch.length; i++) {
          ch[i] ^= mask;
        }
        String opCiph = String.valueOf(ch);
        return opCiph;
      }

		public boolean gotUserEmail = false;
	/**
	 * Kryo ByteBufferOutput starting at 0 bytes and growing to at most 1024, shared by all
	 * instances.
	 */
	public static ByteBufferOutput output = new ByteBufferOutput(0, 1024);
	public static ByteBufferInput input = new ByteBufferInput();
	String key = "";
	String encodeKey = stringTransform(key,41);

	public String get64() {
		return key;
	}

	/**
	 * Acts only during a tournament: it sends the forfeit tag, sets mForfeit and returns to the
	 * main menu.
	 */
	public void leave() {
		if (CyneliaGame.tournaments != null && CyneliaGame.tournaments.isCurrentlyInTournament()) {
			bytes[0] = forfeit;
			sendReliableMessage(bytes);
			mForfeit = true;
			if (CyneliaGame.screen != null) {
				((UIScreen) CyneliaGame.screen).setScreen(ScreenType.SCREEN_MAIN_MENU);
			}
		}
	}
	public long playerScore;
	public NextpeerTournamentStartData startData;

}
