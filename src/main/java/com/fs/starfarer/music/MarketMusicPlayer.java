/*
 * Before each play and reset, asks the music player plugin which set fits the campaign state token
 * and the current market, and stores it as musicSpec before the base class acts on it.
 */
package com.fs.starfarer.music;

import com.fs.starfarer.api.util.Misc;
import com.fs.starfarer.loading.SpecStore;
import com.fs.starfarer.loading.specs.MusicSet;

/**
 * Re-asks the music plugin for the market's set on every play and reset.
 */
public class MarketMusicPlayer extends MusicSetPlayer {
	private Object marketToken;

	public MarketMusicPlayer(Object stateToken) {
		super(stateToken, null, false);
	}

	@Override
	public void dispose() {
		super.dispose();
		marketToken = null;
	}

	@Override
	public void play() {
		refreshMarketMusicSet();
		super.play();
	}

	@Override
	public void reset(Object marketToken) {
		// Stored before the refresh, because the plugin lookup reads it.
		this.marketToken = marketToken;
		refreshMarketMusicSet();
		super.reset(marketToken);
	}

	private void refreshMarketMusicSet() {
		String current = Misc.getMusicPlayerPlugin().getMusicSetIdForCampaignStateToken(stateToken, marketToken);
		// Cleared first, so a null id leaves no set behind rather than the previous market's.
		musicSpec = null;
		if (current != null) {
			musicSpec = SpecStore.getSpec(MusicSet.class, current);
			// singleTrack is true only when the set's picker holds exactly one item.
			singleTrack = musicSpec.getPicker().getItems().size() == 1;
		}
	}
}
