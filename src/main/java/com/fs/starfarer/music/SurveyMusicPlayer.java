/*
 * Plays survey music from a set that the music player plugin picks for this player's state token
 * and the survey token stored by reset. reset and play both reload the set. A switch to a
 * different set id calls stopAll before the base player picks a track.
 */
package com.fs.starfarer.music;

import com.fs.starfarer.api.util.Misc;
import com.fs.starfarer.loading.SpecStore;
import com.fs.starfarer.loading.specs.MusicSet;

public class SurveyMusicPlayer extends MusicSetPlayer {

	private Object surveyToken;

	
	@Override
	public void dispose() {
		super.dispose();
		surveyToken = null;
	}

	public SurveyMusicPlayer(Object stateToken, String specId) {
		super(stateToken, specId, false);
	}
	
	@Override
	public void play() {
		refreshSurveyMusicSet();
		super.play();
	}
	
	@Override
	public void reset(Object surveyToken) {
		this.surveyToken = surveyToken;
		refreshSurveyMusicSet();
		super.reset(surveyToken);
	}
	
	private void refreshSurveyMusicSet() {
		String current = Misc.getMusicPlayerPlugin().getMusicSetIdForCampaignStateToken(stateToken, surveyToken); 
		
		if (current != null && musicSpec != null && !musicSpec.getId().equals(current)) {
			stopAll();
		}
		
		// A null id leaves musicSpec null, so the base play() starts no new track.
		musicSpec = null;
		
		if (current != null) {
			musicSpec = SpecStore.getSpec(MusicSet.class, current);
			singleTrack = musicSpec.getPicker().getItems().size() == 1;
		}

	}
}
