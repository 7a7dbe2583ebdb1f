/*
 * Chooses which members of a fleet get on-screen ship views, limits that set to twenty for large
 * fleets, and keeps the views in a CollectionView that calls back into this class to build them.
 * advance reselects the members, syncs the views, then advances each view and the contrail
 * particles. render orients every view to the fleet's facing and lights it from an optional light
 * source. Contrails are created lazily, released by clear, and dropped before serialization when
 * empty or when the fleet is not in the current location.
 */
package com.fs.starfarer.campaign.fleet;

import com.fs.profiler.Profiler;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.campaign.util.CollectionView;
import com.fs.starfarer.prototype.Utils;
import com.fs.util.DoNotObfuscate;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

// a view of a fleet: decides which of the fleet's members get a ship view
// in large fleets, and syncs that set with the member views
public class CampaignFleetView implements CollectionView.CollectionViewDelegate<CampaignFleetMemberView>, DoNotObfuscate, Cloneable {

	/**
	 * Shallow copy: the clone shares fleet, views and contrails with the original; returns null if
	 * cloning fails.
	 */
	@Override
		protected CampaignFleetView clone() {
			try {
				return (CampaignFleetView) super.clone();
			} catch (CloneNotSupportedException e) {
				return null;
			}
		}

	
	private CampaignFleet fleet;
	public CampaignFleetView(CampaignFleet fleet) {
		this.fleet = fleet;
		shipViews = new CollectionView<CampaignFleetMemberView>(this);
	}

	// lights that shine on the fleet
	private SectorEntityToken lightSource;

	private Color lightColor;
	private CollectionView<CampaignFleetMemberView> shipViews;

	Object readResolve() {
		return this;
	}
	
	/**
	 * Serialization hook; once it runs, contrails is null unless the fleet is in the current
	 * location and has at least one contrail.
	 */
	Object writeReplace() {
		// this gets rid of a potentially large number of rarely used particles
		if (contrails != null && contrails.getContrails().isEmpty()) contrails = null;
		
		if (!fleet.isInCurrentLocation()) {
			contrails = null;
		}
		
		if (contrails != null) {
			float max = 0f;
			float maxBrightness = 0f;
			int numParticles = 0;
			for (ContrailEngineV2.Contrail contrail : contrails.getContrails().values()) {
				float curr = 0f;
				for (ContrailEngineV2.ContrailPoint point : contrail.points) {
					if (point.distToPrev < 100) {
						curr += point.distToPrev;
					}
					float b = point.maxBrightness;
					if (b > maxBrightness) {
						maxBrightness = b;
					}
				}
				
				if (curr > max) {
					max = curr;
				}
				
				numParticles += contrail.points.size();
			}
		}
		
		return this;
	}
	
	public void setLightSource(SectorEntityToken lightSource, Color lightColor) {
		this.lightSource = lightSource;
		this.lightColor = lightColor;
	}
	
	public SectorEntityToken getLightSource() {
		return lightSource;
	}

	private ContrailEngineV2 contrails = new ContrailEngineV2();
	
	/**
	 * Recreates the engine on demand, since clear and writeReplace can set it to null.
	 */
	public ContrailEngineV2 getContrails() {
		if (contrails == null) {
			contrails = new ContrailEngineV2();
		}
		return contrails;
	}
	
	public CampaignFleet getFleet() {
		return fleet;
	}
	
	public CampaignFleetMemberView getViewForMember(FleetMember member) {
		return shipViews.getViewForItem(member);
	}
	
	public Collection<CampaignFleetMemberView> getViews() {
		return shipViews.getViews();
	}
	
	public int getNumVisibleShips() {
		return shipViews.getViews().size();
	}
	
	public void advance(float amount) {
		Profiler.begin("Deciding what to show");
		
		List<FleetMember> viewable = new ArrayList<FleetMember>();
		
		List<FleetMember> sorted = fleet.getSortedMembers();
		
		int totalNumToSkip = Math.max(0, fleet.getSortedMembers().size() - 20);
		int skipFirst = 7;
		
		// keep the first members, then skip ahead so that at most 20 are shown
		for (int i = 0; i < sorted.size(); i++) {
			viewable.add(sorted.get(i));
			
			if (i == skipFirst) {
				// With 30 members totalNumToSkip is 10: indices 0 to 7 are added, the jump at 7
				// lands on 17, and the loop increment resumes at 18, giving 8 + 12 = 20 views. A
				// fleet of 20 or fewer skips nothing.
				i += totalNumToSkip;
			}
		}
		
		Profiler.end();
		Profiler.begin("Syncing");
		shipViews.sync(viewable);
		
		shipViews.finishSync();
		Profiler.end();
		
		float viewAmount = amount;
		for (CampaignFleetMemberView shipView : shipViews.getViews()) {
			shipView.advance(viewAmount, this);
		}
		
		if (contrails != null) {
			Profiler.begin("Contrails");
			contrails.advance(amount);
			Profiler.end();
		}
	}
	
	public void render(float alphaMult) {
		float facing = fleet.getFacing();
		
		float alpha = 0f;
		float brightness = 1f;
		boolean hasLight = lightSource != null;
		if (hasLight) {
			// Here alpha is the angle from the fleet to the light source, passed as the first
			// argument of each view's render.
			alpha = Utils.getAngle(fleet.getLocation(), lightSource.getLocation());
			float dist = Utils.getDistance(fleet.getLocation(), lightSource.getLocation());
			// Closer than 500 units the brightness scales linearly with distance, so 250 units
			// gives 0.5; at 500 or more it stays 1.
			if (dist < 500) {
				brightness = dist / 500f;
			}
		}
		
		for (CampaignFleetMemberView shipView : shipViews.getViews()) {
			// Every view is anchored at the fleet origin with the fleet's facing, and lighting is
			// switched off for all views when there is no light source.
			shipView.setOrigin(0f, 0f, facing);
			if (hasLight) {
				shipView.setUseLight(true);
			} else {
				shipView.setUseLight(false);
			}
			shipView.render(alpha, lightColor, alphaMult, brightness);
		}
	}

	public void renderContrails(float alphaMult) {
		if (contrails != null) {
			contrails.render(alphaMult);
		}
	}

	/**
	 * CollectionView callback; an item that is not a FleetMember gets null instead of a view.
	 */
	public CampaignFleetMemberView createItemView(Object member) {
		if (member instanceof FleetMember) {
			return new CampaignFleetMemberView(fleet, (FleetMember) member);
		}
		return null;
	}

	public boolean shouldCreateViewFor(Object member) {
		return true;
	}
	
	/**
	 * Drops all views and releases the contrail engine; advance and renderContrails skip contrails
	 * until getContrails rebuilds the engine.
	 */
	public void clear() {
		shipViews.clear();
		
		if (contrails != null) {
			contrails.clear();
			contrails = null;
		}
	}
}
