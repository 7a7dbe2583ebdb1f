/*
 * Stand-in for the game's modding API (outside code, not served by any registry): access to the game's settings.
 * Only the members this code calls.
 */
package com.fs.starfarer.api;

import com.fs.starfarer.api.campaign.SectorAPI;
import com.fs.starfarer.api.combat.CombatEngineAPI;

import org.apache.log4j.Logger;

public class Global {
	private static SettingsAPI settings;
	private static SectorAPI sector;
	private static CombatEngineAPI combatEngine;

	public static Logger getLogger(Class<?> forClass) {
		return Logger.getLogger(forClass);
	}

	public static SectorAPI getSector() {
		return sector;
	}

	public static void setSector(SectorAPI sector) {
		Global.sector = sector;
	}

	public static SettingsAPI getSettings() {
		return settings;
	}

	public static void setSettings(SettingsAPI settings) {
		Global.settings = settings;
	}

	/** The battle in progress. */
	public static CombatEngineAPI getCombatEngine() {
		return combatEngine;
	}

	public static void setCombatEngine(CombatEngineAPI combatEngine) {
		Global.combatEngine = combatEngine;
	}

	private static FactoryAPI factory;

	/** What makes the campaign's objects: the current campaign engine. */
	public static FactoryAPI getFactory() {
		return factory;
	}

	public static void setFactory(FactoryAPI factory) {
		Global.factory = factory;
	}

	/** Plays nothing: no sound device here. */
	private static SoundPlayerAPI soundPlayer = new SoundPlayerAPI() {
		public void playUISound(String id, float pitch, float volume) {
		}

		public void setSuspendDefaultMusicPlayback(boolean suspend) {
		}

		public void playCustomMusic(int fadeOutIfAny, int fadeIn, String musicId, boolean looping) {
		}

		public void stopCurrentMusicInstantly() {
		}
	};

	public static SoundPlayerAPI getSoundPlayer() {
		return soundPlayer;
	}
}
