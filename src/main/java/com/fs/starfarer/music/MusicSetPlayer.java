/*
 * Plays tracks from a music set through the shared MusicManager and keeps three slots. The current
 * slot holds the last track started by play, the active slot holds the track being handled now,
 * and the pending slot holds a stream saved by stop. reset clears the current and active slots on
 * a switch. play resumes the pending stream or else picks a new track. stop ends output or
 * detaches the stream. Subclasses replace musicSpec before play to change the set; with musicSpec
 * null, play starts no new track.
 */
package com.fs.starfarer.music;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.impl.MusicPlayerPluginImpl;
import com.fs.starfarer.loading.MusicSpec;
import com.fs.starfarer.loading.SpecStore;
import com.fs.starfarer.loading.specs.MusicSet;

import org.apache.log4j.Logger;

import sound.MusicManager;
import sound.MusicStream;

/**
 * Plays tracks picked from a MusicSet through MusicManager. A pending stream kept by stop() is
 * resumed by the next play() before any new track is picked.
 */
public class MusicSetPlayer implements MusicPlayer {
	public static Logger log = Global.getLogger(MusicSetPlayer.class);
	/**
	 * True when the set holds exactly one track; play() then loops the stream because there is no
	 * other track to move on to.
	 */
	protected boolean singleTrack;
	/**
	 * When true, stop() keeps the playing stream as pending instead of stopping output.
	 */
	protected boolean looping = false;
	protected  MusicStream pendingSound = null;
	protected  MusicSpec pendingSpec = null;
	protected  MusicSet musicSpec;
	protected  MusicSpec currentSpec = null;
	protected  MusicStream currentSound = null;
	protected  MusicStream activeSound = null;
	protected  MusicSpec activeSpec = null;
	
	protected Object stateToken;
	/**
	 * Set by a successful play() and cleared by reset or a failed start. It selects group 0 in
	 * play() and decides whether stop() touches output at all.
	 */
	protected boolean playing = false;
	
	public MusicSetPlayer(Object stateToken, String specId, boolean looping) {
		this.stateToken = stateToken;
		this.looping = looping;
		
		if (specId != null) {
	
			musicSpec = SpecStore.getSpec(MusicSet.class, specId);
			
			if (musicSpec.getPicker().getItems().size() == 1) {
				singleTrack = true;
			}
		}
	}
	
	
	@Override
	public void dispose() {
	}


	public void playCustom(int channel, int prio, String id) {
		playCustom(channel, prio, id, false);
	}
	public void playCustom(int channel, int prio, String id, boolean loop) {
		// A null id stops the given channel instead of playing anything.
		if (id == null) {
			MusicManager.getInstance().stop(channel);
			return;
		}
		activeSpec = SpecStore.getSpec(MusicSet.class, id).pick();
		activeSound = activeSpec.createStreamUnchecked();
		// A stream with no data is dropped without playing, and both active slots are cleared.
		if (activeSound.getData() == null) {
			activeSound = null;
			activeSpec = null;
			return;
		}
		activeSound.setLooping(loop);
		MusicManager.getInstance().playPriority(channel, prio, activeSound);
	}

	@Override
	public void reset(Object stateToken) {
		playing = false;
		currentSpec = null;
		currentSound = null;
		activeSound = null;
		activeSpec = null;
	}

	@Override
	public void play() {
		// Group 1 is the default. A player that is already playing, or one whose token is TITLE,
		// MARKET or ENCOUNTER, uses group 0. For example, a combat player's first play() after
		// reset uses group 1 and the next one uses group 0.
		int group = 1;
		if ((playing) ||
				(stateToken == MusicPlayerPluginImpl.TITLE) ||
				(stateToken == MusicPlayerPluginImpl.MARKET) ||
				(stateToken == MusicPlayerPluginImpl.ENCOUNTER)) {
			group = 0;
		}
		// A saved stream is resumed before any pick, so a looping player continues from where
		// stop() detached it.
		if (pendingSound != null && pendingSound.getData() != null) {
			pendingSound.setLooping(singleTrack);
			MusicManager.getInstance().play(group, pendingSound);
			playing = true;
			activeSound = pendingSound;
			activeSpec = pendingSpec;
			pendingSound = null;
			pendingSpec = null;
			return;
		} else if (pendingSound != null){
			pendingSound = null;
			pendingSpec = null;
		}
		
		activeSound = null;
		activeSpec = null;
		// Passes the last started track (null after reset or stop) to the set's pickOtherThan; a
		// null result ends play() without sound.
		activeSpec = loadSpec(currentSpec);
		if (activeSpec == null) return;
		try {
			activeSound = activeSpec.createStreamUnchecked();
			// A stream without data returns here with playing and currentSpec unchanged and
			// activeSpec still set.
			if (activeSound.getData() == null) return;
			activeSound.setLooping(singleTrack);
			MusicManager.getInstance().play(group, activeSound);
			playing = true;
			currentSpec = activeSpec;
			currentSound = activeSound;
		} catch (Exception e) {
			log.warn(e.getMessage(), e);
			playing = false;
			currentSpec = null;
			currentSound = null;
			activeSound = null;
			activeSpec = null;
		}
	}

	@Override
	public void stop() {
		// Nothing happens to output unless this player is playing. A looping player detaches the
		// live stream and keeps it as pending only if the manager still reports playback; a
		// non-looping player stops group 1.
		if (looping && playing) {
			if (MusicManager.getInstance().isPlaying()) {
				pendingSound = MusicManager.getInstance().getCurrentStream();
				pendingSpec = currentSpec;
				// currentSpec is null when the stream came from a resume or from playCustom, so
				// activeSpec names it instead.
				if (pendingSpec == null) pendingSpec = activeSpec;
				MusicManager.getInstance().detach(1);
			}
		} else if (playing) {
			MusicManager.getInstance().stop(1);
		}
		currentSpec = null;
		currentSound = null;
		activeSound = null;
		activeSpec = null;
	}
	
	protected MusicSpec loadSpec(MusicSpec current) {
		if (musicSpec == null) return null;
		return musicSpec.pickOtherThan(current);
	}

	@Override
	public void stopAll() {
		// release disposes any pending stream first, so nothing is left for play() to resume.
		release();
		if (MusicManager.getInstance().isPlaying()) { 
			MusicManager.getInstance().stop(1);
		}
	}

	@Override
	public void release() {
		if (pendingSound != null) {
			pendingSound.dispose();
			pendingSound = null;
			pendingSpec = null;
		}
		
		// Only the active slot is cleared. currentSpec and playing stay as they were, so the next
		// pick still receives the current track.
		activeSound = null;
		activeSpec = null;
	}

	public boolean isSingleTrack() {
		return singleTrack;
	}

	public void setSingleTrack(boolean singleTrack) {
		this.singleTrack = singleTrack;
	}

	@Override
	public Object getToken() {
		return stateToken;
	}
}
