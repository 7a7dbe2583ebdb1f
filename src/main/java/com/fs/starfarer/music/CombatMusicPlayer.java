/*
 * Plays combat music from a set that the music player plugin picks for the current combat engine.
 * Every reset and every play asks the plugin for the set id again, calls stopAll when that id
 * differs from the loaded set, and then hands off to the base player.
 */
package com.fs.starfarer.music;

import com.fs.starfarer.api.util.Misc;
import com.fs.starfarer.combat.CombatEngine;
import com.fs.starfarer.loading.SpecStore;
import com.fs.starfarer.loading.specs.MusicSet;

public class CombatMusicPlayer extends MusicSetPlayer {

	private Object combatToken;

	
	@Override
	public void dispose() {
		super.dispose();
		combatToken = null;
	}

	public CombatMusicPlayer(Object stateToken, String specId) {
		super(stateToken, specId, false);
	}
	
	@Override
	public void play() {
		refreshCombatMusicSet();
		super.play();
	}
	
	@Override
	public void reset(Object combatToken) {
		this.combatToken = combatToken;
		refreshCombatMusicSet();
		super.reset(combatToken);
	}
	
	private void refreshCombatMusicSet() {
		String current = Misc.getMusicPlayerPlugin().getMusicSetIdForCombat(CombatEngine.getInstance());
		
		// Only a switch from one loaded set to a different id stops playback. The first load, when
		// musicSpec is still null, or a null id leaves the current output alone.
		if (current != null && musicSpec != null && !musicSpec.getId().equals(current)) {
			stopAll();
		}
		
		musicSpec = null;
		
		if (current != null) {
			musicSpec = SpecStore.getSpec(MusicSet.class, current);
			// play() loops the stream when singleTrack is true, so a set with exactly one track
			// repeats it.
			singleTrack = musicSpec.getPicker().getItems().size() == 1;
		}
	}
}
