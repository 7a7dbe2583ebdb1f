/*
 * Plays encounter music from a set that the music player plugin picks for this player's state
 * token and the encounter token stored by reset. Both reset and play reload the set before
 * deferring to the base player.
 */
package com.fs.starfarer.music;

import com.fs.starfarer.api.util.Misc;
import com.fs.starfarer.loading.SpecStore;
import com.fs.starfarer.loading.specs.MusicSet;

public class EncounterMusicPlayer extends MusicSetPlayer {

	private Object encounterToken;

	public EncounterMusicPlayer(Object stateToken) {
		super(stateToken, null, false);
	}

	@Override
	public void dispose() {
		encounterToken = null;
	}

	@Override
	public void play() {
		refreshEncounterMusicSet();
		super.play();
	}

	@Override
	public void reset(Object encounterToken) {
		this.encounterToken = encounterToken;
		refreshEncounterMusicSet();
		super.reset(encounterToken);
	}

	private void refreshEncounterMusicSet() {
		String current = Misc.getMusicPlayerPlugin().getMusicSetIdForCampaignStateToken(stateToken, encounterToken);

		// Unlike the combat and survey players, a change of set stops nothing here; the old set is
		// simply replaced, or cleared when the id is null.
		musicSpec = null;
		if (current != null) {
			musicSpec = SpecStore.getSpec(MusicSet.class, current);
			singleTrack = musicSpec.getPicker().getItems().size() == 1;
		}
	}
}
