/*
 * Fires a campaign ping on an entity a set number of times, spaced by the spec's delay. The spec
 * comes either from a custom CampaignPingSpec or from the spec store by ping type. readResolve
 * chooses between them, and it runs again after loading because the spec field is transient. The
 * first ping fires in the constructor and later ones fire from advance. The script reports done
 * once no pings remain.
 */
package com.fs.starfarer.campaign;

import com.fs.starfarer.music.SoundPlayer;
import com.fs.starfarer.api.EveryFrameScript;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.loading.CampaignPingSpec;
import com.fs.starfarer.loading.SpecStore;
import com.fs.util.DoNotObfuscate;

import java.awt.Color;

public class PingScript implements EveryFrameScript, DoNotObfuscate {

	private transient CampaignPingSpec spec;
	
	private CampaignPingSpec custom;
	private SectorEntityToken entity;
	private String pingType;
	private int numLeft;
	
	private float timeLeft;
	private Color colorOverride;
	
	public PingScript(SectorEntityToken entity, CampaignPingSpec spec) {
		this.entity = entity;
		this.custom = spec;
		readResolve();
		// readResolve must run before this line, because spec is still unset until it does.
		numLeft = this.spec.getNum();
		firePing();
	}
	
	public PingScript(SectorEntityToken entity, String pingType) {
		this(entity, pingType, null);
	}
	
	public PingScript(SectorEntityToken entity, String pingType, Color colorOverride) {
		this.entity = entity;
		this.pingType = pingType;
		this.colorOverride = colorOverride;
		readResolve();
		numLeft = this.spec.getNum();
		firePing();
	}
	
	private void firePing() {
		if (entity.isInCurrentLocation()) {
			// Position of this ping in the sequence: 0 for the first, then counting up. It picks
			// the matching sound; a missing, null or empty entry plays no sound, but the ping is
			// still added.
			int num = spec.getNum() - numLeft;
			if (spec.getSounds().size() > num) {
				String sound = spec.getSounds().get(num);
				if (sound != null && !sound.isEmpty()) {
					SoundPlayer.playSound(sound, 1f, 1f, entity.getLocation(), entity.getVelocity());
				}
			}
		}
		
		if (custom != null) {
			CampaignEngine.getInstance().addPingInternal(entity, custom);
		} else {
			CampaignEngine.getInstance().addPingInternal(entity, pingType, colorOverride);
		}
		numLeft--;
		// Each ping uses one count and restarts the delay; once numLeft reaches 0, isDone stops
		// advance.
		timeLeft = spec.getDelay();
	}
	
	protected Object readResolve() {
		if (pingType != null) {
			spec = SpecStore.getSpec(CampaignPingSpec.class, pingType);
		} else {
			spec = custom;
		}
		return this;
	}

	public void advance(float amount) {
		if (isDone()) return;
		
		timeLeft -= amount;
		if (timeLeft <= 0) {
			// Carries the overshoot into the next delay. For example, with a delay of 1 and
			// timeLeft at -0.2, the next ping comes after 0.8.
			float overshoot = -timeLeft;
			firePing();
			timeLeft -= overshoot;
		}
	}
	
	public boolean isDone() {
		return numLeft <= 0;
	}
	
	public boolean runWhilePaused() {
		return false;
	}
	

}
