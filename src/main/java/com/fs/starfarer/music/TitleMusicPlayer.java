package com.fs.starfarer.music;

import com.fs.starfarer.api.util.Misc;
import com.fs.starfarer.loading.SpecStore;
import com.fs.starfarer.loading.specs.MusicSet;

/**
 * Re-reads the title set id from the plugin on every play and reset.
 */
public class TitleMusicPlayer extends MusicSetPlayer {

	private Object titleToken;

	
	@Override
	public void dispose() {
		super.dispose();
		titleToken = null;
	}

	public TitleMusicPlayer(Object stateToken, String specId) {
		super(stateToken, specId, false);
	}
	
	@Override
	public void play() {
		refreshTitleMusicSet();
		super.play();
	}
	
	@Override
	public void reset(Object titleToken) {
		this.titleToken = titleToken;
		refreshTitleMusicSet();
		super.reset(titleToken);
	}
	
	/**
	 * A changed set id stops pending and group 1 playback first. A null id leaves no set.
	 * singleTrack is set afresh from the set's track count.
	 */
	private void refreshTitleMusicSet() {
		String current = Misc.getMusicPlayerPlugin().getMusicSetIdForTitle(); 
		
		if (current != null && musicSpec != null && !musicSpec.getId().equals(current)) {
			stopAll();
		}
		
		musicSpec = null;
		
		if (current != null) {
			musicSpec = SpecStore.getSpec(MusicSet.class, current);
			singleTrack = musicSpec.getPicker().getItems().size() == 1;
		}

	}
}
