/*
 * Limits and ages looping sound effects placed in the world. Callers must call playLoop on every
 * frame for each loop they want kept. update then marks as stopping any loop not requested since
 * the last update or beyond SoundPlayer.maxDistance, advances the rest, drops overlapping and dead
 * loops, and stops loops whose stopping has finished. It also stops any playing pooled source
 * whose index is not a tracked loop's sound id. Because update clears touchedLoops at its end,
 * requests must come before it in each frame.
 */
package com.fs.starfarer.music;

import com.fs.profiler.Profiler;
import com.fs.starfarer.loading.specs.SoundSpec;
import com.fs.starfarer.prototype.Utils;
import com.fs.starfarer.settings.StarfarerSettings;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.lwjgl.util.vector.Vector2f;

import sound.Sound;
import sound.SoundSourcePool;

public class SoundLoopManager {
	/**
	 * Cap on playingLoops only; loops in stoppingLoops do not count toward it.
	 */
	private int maxLoops;
	private List<LoopInstance> playingLoops = new ArrayList<LoopInstance>();
	private List<LoopInstance> stoppingLoops = new ArrayList<LoopInstance>();
	/**
	 * Loops requested since the last update. A playing loop missing from this set is marked
	 * stopping on the next update.
	 */
	private Set<LoopInstance> touchedLoops = new HashSet<LoopInstance>();
	public SoundLoopManager(int maxLoopsTotal) {
		this.maxLoops = maxLoopsTotal;
	}
	
	public void update(Vector2f listenerPos, float elapsed) {
		// Collects the sound ids of playing and stopping loops; the pass at the end stops sources
		// with any other id.
		Set<Integer> activeSounds = new LinkedHashSet<Integer>();
		
		for (LoopInstance loop : playingLoops) {
			if (loop.getHandle() != null && loop.getHandle().getSound() != null) {
				activeSounds.add(new Integer(loop.getHandle().getSound().getId()));
			}
			
			if (!touchedLoops.contains(loop)) {
				stoppingLoops.add(loop);
				loop.markStopping();
			} else if (Utils.getDistance(listenerPos, new Vector2f(loop.getX(), loop.getY())) > SoundPlayer.maxDistance) {
				touchedLoops.remove(loop);
				stoppingLoops.add(loop);
				loop.markStopping();
			} else {
				loop.advance(elapsed);
			}
		}
		// Removes every loop just marked stopping, since both stopping branches leave it out of
		// touchedLoops.
		playingLoops.retainAll(touchedLoops);
		
		// Dedupe loops
		dedupeLoops();

		Iterator<LoopInstance> iter = stoppingLoops.iterator();
		while (iter.hasNext()) {
			LoopInstance loop = iter.next();
			if (loop.getHandle() != null && loop.getHandle().getSound() != null) {
				activeSounds.add(new Integer(loop.getHandle().getSound().getId()));
			}
			
			// A stopping loop's handle is stopped and the loop forgotten only once isFinished is
			// true. Until then it advances and refreshes with its own current values.
			if (loop.isFinished()) {
				loop.getHandle().stop();
				iter.remove();
			} else {
				loop.advance(elapsed);
				loop.refresh(loop.getPitch(), loop.getVolume(),
							 loop.getX(), loop.getY(),
							 loop.getVelocityX(), loop.getVelocityY());
			}
		}
		
		// Find orphaned sounds and stop them--those sounds that were never stopped
		// properly
		for (int i = 0; i < SoundSourcePool.getInstance().getSources().size(); i++) {
			if (!activeSounds.contains(new Integer(i))) {
				if (SoundSourcePool.getInstance().isPlaying(i)) {
					SoundSourcePool.getInstance().stop(i);
				}
			}
		}
		
		// Each loop must be requested again before the next update, or it starts stopping.
		touchedLoops.clear();
	}
	
	/**
	 * For each overlapping pair, the quieter loop is marked stopping, and loopI when the volumes
	 * tie. Loops whose handle no longer plays are removed without being put on stoppingLoops.
	 */
	private void dedupeLoops() {
		Profiler.begin("Deduping playing loops");
		List<LoopInstance> toRemove = new LinkedList<LoopInstance>();
		for (int i = 0, len = playingLoops.size(); i < len; i++) {
			LoopInstance loopI = playingLoops.get(i);
			for (int j = i + 1; j < len; j++) {
				LoopInstance loopJ = playingLoops.get(j);
				if (loopI.overlaps(loopJ)) {
					// Stopping the quieter sound
					LoopInstance stopping = loopI;
					if (loopI.getVolume() > loopJ.getVolume()) {
						stopping = loopJ;
					}
					toRemove.add(stopping);
					stoppingLoops.add(stopping);
					stopping.markStopping();
				}
			}
		}
		for (LoopInstance loop : playingLoops) {
			if (!loop.getHandle().isPlaying()) {
				toRemove.add(loop);
			}
		}
		
		playingLoops.removeAll(toRemove);
		Profiler.end();
	}
	
	/**
	 * The playing loop farthest from the listener, the one a new loop may replace at the cap; null
	 * when none plays.
	 */
	public LoopInstance findNearestLoop(Vector2f listenerPos) {
		float nearDist = 0f;
		LoopInstance nearInstance = null;
		for (LoopInstance loop : playingLoops) {
			float dist = Utils.getDistance(listenerPos, new Vector2f(loop.getX(), loop.getY()));
			// The search starts at 0 with a strict comparison, so when every loop sits at distance
			// 0 this returns null. playLoop then adds the new loop without replacing one.
			if (dist > nearDist) {
				nearDist = dist;
				nearInstance = loop;
			}
		}
		return nearInstance;
	}
	

	public void playLoop(SoundSpec spec, Object source, float pitchOffset, float volume, float x, float y, float vx, float vy) {
		// Uses 0.5 for both fade-in and fade-out.
		playLoop(spec, source, pitchOffset, volume, x, y, vx, vy, 0.5f, 0.5f);
	}

	public void playLoop(SoundSpec spec, Object source, float pitchOffset, float volume, float x, float y, float vx, float vy, float fadeIn, float fadeOut) {
		Profiler.begin("Playing sound loop");
		try {
			Vector2f listenerPos = SoundPlayer.getListenerPosition();
			float listenerDist = Utils.getDistance(listenerPos, new Vector2f(x, y));
			if (listenerDist > SoundPlayer.maxDistance) {
				return;
			}
			// The spec volume scales the request. For example, 0.8 times a spec volume of 0.5
			// gives 0.4; a zero or negative result plays nothing.
			volume *= spec.getVolume();
			if (volume <= 0f) {
				return;
			}
		
			Sound sound = spec.createSound();
			LoopInstance newLoop = new LoopInstance(sound, source, pitchOffset * spec.getPitch(), volume, x, y, vx, vy, fadeIn, fadeOut);
	
			boolean overCap = false;
			// Limiting number of playing loops
			LoopInstance replaceLoop = null;
			// At the cap, the farthest loop is the candidate to give way. overCap keeps it when
			// the new loop is farther: a candidate at 900 and a new loop at 1000 leaves the old
			// loop playing.
			if (playingLoops.size() >= maxLoops) {
				replaceLoop = findNearestLoop(listenerPos);
				if (replaceLoop != null && Utils.getDistance(listenerPos, new Vector2f(replaceLoop.getX(), replaceLoop.getY())) < listenerDist) {
					overCap = true;
				}
			}
			
			// First check if any of these overlap with existing loops
			List<LoopInstance> overlappingLoops = findOverlappingLoops(newLoop);
			// Any overlap ends the call. The first loop that can absorb the request is refreshed
			// and kept alive; if none can, the request is dropped and no replacement happens.
			if (!overlappingLoops.isEmpty()) {
				for (LoopInstance loop : overlappingLoops) {
					if (loop.canAbsorb(newLoop)) {
						// The new loop's parameters are used to sustain the existing loop
						loop.refresh(pitchOffset * spec.getPitch(), volume, x, y, vx, vy);
						touchedLoops.add(loop);
						return;
					}
				}
				return;
			} else {
				if (!overCap) {
					if (replaceLoop != null) {
						playingLoops.remove(replaceLoop);
						stoppingLoops.add(replaceLoop);
						replaceLoop.markStopping();
					}
					
					// Adding with the volume set to 0
					playingLoops.add(newLoop);
					touchedLoops.add(newLoop);
					newLoop.getHandle().setVolume(0f);
					newLoop.getHandle().play(pitchOffset * spec.getPitch(), volume, x, y, 200f, vx, vy, 0f);
					newLoop.refresh(pitchOffset * spec.getPitch(), volume, x, y, vx, vy);
				}
			}
		} finally {
			Profiler.end();
		}
	}
	
	private List<LoopInstance> findOverlappingLoops(LoopInstance newLoop) {
		List<LoopInstance> loops = new LinkedList<LoopInstance>();
		for (LoopInstance loop : playingLoops) {
			if (newLoop.overlaps(loop)) {
				loops.add(loop);
			}
		}
		return loops;
	}

	
	/**
	 * Returns a bare Sound, not one built from an id, when sound is off or the id is null or
	 * empty.
	 */
	private Sound createSound(String soundId) {
		if (!StarfarerSettings.isSoundEnabled() || (soundId == null) || soundId.equals("")) 
			return new Sound();
		
		return new Sound(soundId);
	}
}
