/*
 * Keeps a static registry of music players keyed by state objects and tracks which one is current.
 * A daemon thread polls the music settings every half second. switchPlayer stops the old player
 * and resets the new one. The thread then starts it through resumeCurrent whenever music is
 * enabled but MusicManager reports nothing playing, unless the controller is paused or the player
 * fleet is in a hyperspace transition. The thread also stops output when music is disabled. All
 * public methods are static and synchronized on the class, so the thread's resumeCurrent waits for
 * any switch in progress.
 */
package com.fs.starfarer.music;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.impl.MusicPlayerPluginImpl;
import com.fs.starfarer.settings.StarfarerSettings;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

import sound.MusicManager;
import sound.MusicStream;

public class MusicController {
	private static Logger log = Logger.getLogger(MusicController.class);
	/**
	 * Set by the first initialize that runs with sound enabled; while it is non-null, initialize
	 * returns early so no second polling thread starts.
	 */
	private static volatile Thread musicThread = null;
	
	private static volatile MusicPlayer currentPlayer = null;
	private static volatile Map<Object, MusicPlayer> players = Collections.synchronizedMap(new HashMap<Object, MusicPlayer>());
	/**
	 * While true, resumeCurrent starts nothing, but a stream that is already playing keeps going.
	 */
	private static boolean paused;
	
	public synchronized static void disposeAll() {
		for (MusicPlayer p: players.values()) {
			p.dispose();
		}
	}
	
	public synchronized static boolean hasPlayer(Object type) {
		return players.containsKey(type);
	}
	
	/**
	 * Replaces any player already stored under the key. If that key belongs to the current player,
	 * currentPlayer still refers to the old object.
	 */
	public synchronized static void register(Object type, String specId) {
		players.put(type, new SpecMusicPlayer(type, specId));
	}
	
	public synchronized static void initialize() {
		// With sound off, no built-in players are registered and no polling thread starts.
		if (!StarfarerSettings.isSoundEnabled()) {
			return;
		}
		if (musicThread != null) return;

		// default music sets
		players.put(MusicPlayerPluginImpl.TITLE, new TitleMusicPlayer(MusicPlayerPluginImpl.TITLE, "music_title")); 
		players.put(MusicPlayerPluginImpl.COMBAT, new CombatMusicPlayer(MusicPlayerPluginImpl.COMBAT, "music_combat"));
		players.put(MusicPlayerPluginImpl.PLANET_SURVEY, new SurveyMusicPlayer( 
				MusicPlayerPluginImpl.PLANET_SURVEY, "music_survey_and_scavenge"));
		players.put(MusicPlayerPluginImpl.MARKET, new MarketMusicPlayer(MusicPlayerPluginImpl.MARKET));
		players.put(MusicPlayerPluginImpl.ENCOUNTER, new EncounterMusicPlayer(MusicPlayerPluginImpl.ENCOUNTER));
		
		// custom set, for explicit starts and stops
		players.put(MusicPlayerPluginImpl.CUSTOM, new MusicSetPlayer(MusicPlayerPluginImpl.CUSTOM, null, true));
		
		currentPlayer = null;
	
		musicThread = new Thread(new Runnable() {
			@Override
			public void run() {
				while (true) {
					try {
						// Turning music off in settings stops output within about one polling
						// pass. Turning it back on lets a later pass resume the current player.
						if (!StarfarerSettings.isMusicEnabled() && (MusicManager.getInstance().isPlaying())) {
							MusicManager.getInstance().stop(0);
						}
						else if (StarfarerSettings.isMusicEnabled() && (!MusicManager.getInstance().isPlaying())) {
							if (Global.getSettings().isInCampaignState() && 
								Global.getSector().getPlayerFleet().isInHyperspaceTransition()) {
								// don't resume campaign music during a hyperspace transition
							} else {		
								try {
									resumeCurrent();
								} catch (Throwable t) {
									log.error(t.getMessage(), t);
								}
							}
						}
					} catch (Throwable t) {
					}
					
					try {
						// The 500 ms sleep sets the polling rate. An interrupt is ignored, so the
						// loop runs until the process ends; as a daemon thread it does not keep
						// the JVM alive.
						Thread.sleep(500);
					} catch (InterruptedException e) {
					}
				}
			}
		});
		musicThread.setDaemon(true);
		musicThread.start();
	}
	
	public synchronized static void switchPlayer(Object playerId, Object stateToken) {
		if (!StarfarerSettings.isSoundEnabled()) {
			return;
		}
		MusicPlayer newPlayer = players.get(playerId);
		// Switching to the player that is already current does nothing, so a new token for it is
		// ignored. An id with no registered player stops the current one and leaves none current.
		if (currentPlayer != null && newPlayer != currentPlayer) {
			currentPlayer.stop();
			currentPlayer = newPlayer;
			if (currentPlayer != null) currentPlayer.reset(stateToken);
		} else if (currentPlayer == null && newPlayer != null) {
			currentPlayer = newPlayer;
			currentPlayer.reset(stateToken);
		}	
	}
	
	
	
	public synchronized static void playTitle() {
		switchPlayer(MusicPlayerPluginImpl.TITLE, null);
	}
	
	public synchronized static void playCampaignSystem() {
		switchPlayer(MusicPlayerPluginImpl.CAMPAIGN_SYSTEM, null);
	}
	
	public synchronized static void playCampaignHyperspace() {
		switchPlayer(MusicPlayerPluginImpl.CAMPAIGN_HYPERSPACE, null);
	}
	
	public synchronized static MusicPlayer getCurrentPlayer() {
		return currentPlayer;
	}
	
	public synchronized static Object getCurrentToken() {
		if (currentPlayer == null) return null;
		return currentPlayer.getToken();
	}
	
	public synchronized static void playCombat() {
		switchPlayer(MusicPlayerPluginImpl.COMBAT, null);
	}
	
	public synchronized static void playMarket(Object encounterToken) {
		switchPlayer(MusicPlayerPluginImpl.MARKET, encounterToken);
	}
	
	public synchronized static void playSurvey(Object encounterToken) {
		switchPlayer(MusicPlayerPluginImpl.PLANET_SURVEY, encounterToken);
	}

	public synchronized static void playEncounter(Object encounterToken) {
		switchPlayer(MusicPlayerPluginImpl.ENCOUNTER, encounterToken);
	}
	/**
	 * The NO_MUSIC switch stops the current player even when it is the encounter player, as long
	 * as NO_MUSIC maps to a different player or to none. The encounter switch then resets the
	 * encounter player with the new token instead of ignoring it.
	 */
	public synchronized static void playNoMusic(Object encounterToken) {
		switchPlayer(MusicPlayerPluginImpl.NO_MUSIC, encounterToken);
		switchPlayer(MusicPlayerPluginImpl.ENCOUNTER, encounterToken);
	}
	
	public synchronized static void stopSpecPlayers() {
		for (MusicPlayer p : players.values()) {
			// Only SpecMusicPlayer instances, such as those added through register, are stopped;
			// the built-in players are left alone.
			if (p instanceof SpecMusicPlayer) {
				p.stopAll();
			}
		}
	}
	
	/**
	 * The polling thread calls this each time music is enabled but nothing plays, so play() runs
	 * again after output ends.
	 */
	public synchronized static void resumeCurrent() {
		if (currentPlayer != null) {
			if (!paused) {
				currentPlayer.play();
			}
		}
	}
	
	public synchronized static void enableMusic() {
		MusicManager.getInstance().stop(1);
	}
	
	public synchronized static void disableMusic() {
		MusicManager.getInstance().stop(0);
	}
	
	public synchronized static void setPaused(boolean paused) {
		MusicController.paused = paused;
	}
	
	public synchronized static void releaseAll() {
		for (Object token : players.keySet()) {
			// For a MusicSetPlayer, release disposes any pending stream and clears the active slot
			// without stopping what MusicManager is playing.
			players.get(token).release();
		}
	}
	public synchronized static String getCurrentSoundName() {
		MusicStream sound = MusicManager.getInstance().getCurrentStream();
		if (sound != null) return sound.getName();
		// Returns the literal "nothing" rather than null when no stream is current.
		return "nothing";
	}
	
	//Play the custom BGM currently set
	public synchronized static void playCustom() {
		// The cast holds because initialize stores a MusicSetPlayer under CUSTOM. When initialize
		// registered nothing, the lookup gives null and the call returns without playing.
		MusicSetPlayer custom = (MusicSetPlayer) players.get(MusicPlayerPluginImpl.CUSTOM);
		if (custom != null) {
			custom.play();
		}
	}
	
	//Stop the custom BGM currently playing
	public synchronized static void stopCustom() {
		if (!StarfarerSettings.isSoundEnabled()) {
			return;
		}
		MusicSetPlayer custom = (MusicSetPlayer) players.get(MusicPlayerPluginImpl.CUSTOM);
		if (custom == null) {
			return;//custom music doesn't exist, so don't attempt to stop
		}
		custom.stop();
		// Clearing playing makes the custom player's next stop() do nothing to output, and makes
		// its next play() use group 1.
		custom.playing = false;	
	}
	
	//play a custom sound instance
	public synchronized static void playCustomSound(int group, int prio, String id) {
		playCustomSound(group, prio, id, false);
	}
	
	//play a custom sound instance, with looping if needed
	public synchronized static void playCustomSound(int group, int prio, String id, boolean looping) {
		if (!StarfarerSettings.isSoundEnabled()) {
			return;
		}
		MusicSetPlayer custom = (MusicSetPlayer) players.get(MusicPlayerPluginImpl.CUSTOM);
		custom.playCustom(group, prio, id, looping);
		// With playing true, the custom player's play() uses group 0, and its looping stop()
		// detaches the live stream and keeps it as pending.
		custom.playing = true;
	}
}
