/*
 * Steers a campaign fleet toward a destination while pushing it away from timed avoid entries, and
 * turns the result into a click-to-move point each tick. Avoid entries hold either an entity or a
 * fixed point with a min and max range. They sit in a TimeoutTracker and expire as advance counts
 * down days, and a second tracker suspends avoidance of chosen entities. advance sums a push away
 * from each entry in range, adds the unit direction to the destination and sets clickLocation
 * along that sum. getCalculatedHeading reads that point, so it reflects the latest advance;
 * setDestination and setPreferredHeading change only the destination.
 */
package com.fs.starfarer.campaign.ai;

import com.fs.starfarer.api.campaign.CampaignFleetAPI;
import com.fs.starfarer.api.campaign.LocationAPI;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.campaign.ai.ModularFleetAIAPI;
import com.fs.starfarer.api.campaign.ai.NavigationModulePlugin;
import com.fs.starfarer.api.campaign.rules.MemoryAPI;
import com.fs.starfarer.api.characters.AbilityPlugin;
import com.fs.starfarer.api.util.Misc;
import com.fs.starfarer.api.util.TimeoutTracker;
import com.fs.starfarer.campaign.fleet.CampaignFleet;
import com.fs.starfarer.prototype.Utils;
import com.fs.util.DoNotObfuscate;

import org.lwjgl.util.vector.Vector2f;

public class NavigationModule implements DoNotObfuscate, NavigationModulePlugin {
	private CampaignFleet fleet;
	/**
	 * AvoidData does not override equals, so entries are matched by identity; getDataForEntity
	 * returns the existing object for an entity so it can be updated in place.
	 */
	private TimeoutTracker<AvoidData> avoiding = new TimeoutTracker<AvoidData>();
	/**
	 * May be null, so the getter recreates it on demand; access it through getDoNotAvoid.
	 */
	private TimeoutTracker<SectorEntityToken> doNotAvoid = new TimeoutTracker<SectorEntityToken>();
	
	private Vector2f destination = new Vector2f();
	private Vector2f clickLocation = new Vector2f();
	/**
	 * Set only by setDestination; it decides the click distance used when nothing is being
	 * avoided.
	 */
	private boolean hasDest = false;
	
	public NavigationModule(CampaignFleet fleet, ModularFleetAIAPI ai) {
		this.fleet = fleet;
	}

	protected Object writeReplace() {
		return this;
	}
	
	/**
	 * Replaces any remaining time for the entity rather than keeping the longer one.
	 */
	public void doNotAvoid(SectorEntityToken entity, float seconds) {
		getDoNotAvoid().set(entity, seconds);
	}
	
	public TimeoutTracker<SectorEntityToken> getDoNotAvoid() {
		if (doNotAvoid == null) {
			doNotAvoid = new TimeoutTracker<SectorEntityToken>();
		}
		return doNotAvoid;
	}
	
	public TimeoutTracker<AvoidData> getAvoiding() {
		return avoiding;
	}

	public void advance(float days) {
		
		// Timers are advanced first, so entries expiring in this tick no longer push the fleet.
		avoiding.advance(days);
		getDoNotAvoid().advance(days);
		
		Vector2f avoid = new Vector2f();
		boolean foundPlayerFleet = false;
		boolean foundFleet = false;
		int avoidCount = 0;
		
		CampaignFleetAPI remaining = null;
		
		// The 1,000,000 sentinel means no entry was in range; it is checked again before the push
		// is cleared below.
		float closest = 1000000f;
		float nearestDistance = closest;
		float minRangeOfNearest = closest;
		for (AvoidData data : avoiding.getItems()) {
			// Point entries tied to another location are skipped, and entity entries are skipped
			// further down when the entity is elsewhere.
			if (data.containingLocation != null && data.containingLocation != fleet.getContainingLocation()) continue;
			if (getDoNotAvoid().contains(data.entity)) continue;
			
			float distToLoc = Utils.getDistance(fleet.getLocation(), data.getLocation());
			if (distToLoc > data.maxRange) continue;
			if (data.entity == fleet) continue;
			if (data.entity != null && fleet.getContainingLocation() != data.entity.getContainingLocation()) continue;
			if (distToLoc < nearestDistance) {
				nearestDistance = distToLoc;
				// Takes the minimum over every entry that was nearest at the time it was seen. An
				// entry at 500 with minRange 100 followed by one at 300 with minRange 400 leaves
				// 100, not 400.
				minRangeOfNearest = Math.min(minRangeOfNearest, data.minRange);
			}
			
			float f;
			
			// Push weight: 1 inside minRange, otherwise falling from 2 at minRange to 1 at
			// maxRange. For minRange 200, maxRange 1200 and distance 700, j is 0.5 and f is 1.5. A
			// range gap of at most 1 gives 2 in both branches.
			if (distToLoc <= data.minRange) {
				f = 1f;
				if (data.maxRange - data.minRange <= 1f) {
					f = 2f;
				}
			} else {
				float gap = data.maxRange - data.minRange;
				if (gap <= 1f) {
					f = 2f;
				} else {
					float j = (distToLoc - data.minRange) / gap;
					f = 2f - j;
				}
			}

			// The direction runs from the entry to the fleet, so the push points away from it.
			Vector2f vs = Utils.normalize(Utils.getDirection(data.getLocation(), fleet.getLocation()));
			
			vs.scale(f);

			// remaining keeps the last fleet entity that pushed; it is used only when at most one
			// entry pushed.
			if (data.entity instanceof CampaignFleetAPI) {
				foundFleet = true;
				remaining = (CampaignFleetAPI) data.entity;
				
				if (data.entity.isPlayerFleet()) {
					foundPlayerFleet = true;
				}
			}
			avoidCount++;
			
			Vector2f.add(avoid, vs, avoid);
		}
		
		float distToDest = Utils.getDistance(fleet.getLocation(), destination);
		// A destination equal to the fleet's position is nudged so the direction toward it is not
		// taken from a zero-length vector.
		if (distToDest <= 0) {
			Misc.wiggle(destination, 1f);
		}
		
		Vector2f toDest = Utils.normalize(Utils.getDirection(fleet.getLocation(), destination));
		// When the nearest entry is more than 1000 past minRangeOfNearest, the whole push is
		// dropped. With a minRange of 200, an entry at 1200 pushes and one at 1200.5 does not.
		if (nearestDistance < closest) {
			if (nearestDistance > minRangeOfNearest + 1000f) {
				avoid.set(0, 0);
			}
		}
		
		// toDest has length 1, so a combined push weighing more than 1 outweighs the pull toward
		// the destination.
		Vector2f.add(avoid, toDest, avoid);
		
		float maxDist = 10000f;
		if (distToDest > maxDist) distToDest = maxDist;
		
		// With no destination, the click lies 2000 out if any avoid entries exist (even
		// out-of-range ones), and at the fleet itself otherwise. With a destination, avoiding a
		// fleet also sets 2000.
		if (!hasDest) {
			distToDest = 2000f;
			
			if (avoiding.getItems().isEmpty()) {
				distToDest = 0f;
			}
		} else if (hasDest) {
			if (foundFleet) {
				distToDest = 2000f;
			}
		}
		
		// a single fleet to avoid: veer off at an angle that is kept in memory for a short while
		if (avoidCount <= 1 && remaining != null) {
			boolean emergencyBurn = false;
			AbilityPlugin burn = fleet.getAbility("emergency_burn");
			if (burn != null && burn.isActiveOrInProgress()) {
				emergencyBurn = true;
			}
			
			MemoryAPI mem = fleet.getMemoryWithoutUpdate();
			String memKey = "$cfai_avoidDir";
			String memKey2 = "$cfai_prevAvoidDir";
			String senhK = "$cfai_tempAvoidSlowly";
			
			// A stored angle of 0 counts as unset. A new offset of 60 degrees to either side is
			// then drawn and kept for a random 0.25 to 0.75, and it is also saved as the previous
			// angle for 1.
			float angle = mem.getFloat(memKey);
			if (angle == 0) {
				float prev = mem.getFloat(memKey2);
				
				float dir = (float) Math.random() < 0.5f ? 1f : -1f;
				angle = dir * 60f;
				mem.set(memKey, angle, 0.25f + (float) Math.random() * 0.5f);
				mem.set(memKey2, angle, 1f);
				
				// When the side differs from the previous one, including when there was no
				// previous angle (signum 0), the slow-avoid flag is set for 0.25 to 0.5.
				if (Math.signum(prev) != Math.signum(angle)) {
					mem.set(senhK, true, 0.25f + (float) Math.random() * 0.25f);
				}
			}
			
			// speedhax shortens the click distance to 50. It is forced off while emergency burn is
			// active or in progress.
			boolean speedhax = (foundPlayerFleet && Misc.isAvoidingPlayerHalfheartedly(fleet)) | mem.getBoolean(senhK);
			if (emergencyBurn) {
				speedhax = false;
			}
			
			// Rotates the combined push-and-destination direction by the remembered offset and
			// returns a unit vector.
			avoid = Misc.getUnitVectorAtDegreeAngle(Misc.getAngleInDegrees(avoid) + angle);
			
			if (speedhax) {
				distToDest = 50f;
			}
			
		}
		
		// The click point is the fleet location plus Utils.normalize of avoid scaled by distToDest,
		// so a distance of 0 gives the fleet's own location.
		clickLocation = Utils.normalize(avoid);
		clickLocation.scale(distToDest);
		Vector2f.add(clickLocation, fleet.getLocation(), clickLocation);
	}
	
	/**
	 * Returns the tracked entry for the entity or a new one that is not yet registered, so
	 * avoidEntity updates ranges and time in place instead of adding a duplicate.
	 */
	private AvoidData getDataForEntity(SectorEntityToken entity) {
		for (AvoidData data : avoiding.getItems()) {
			if (data.entity == entity) return data;
		}
		AvoidData data = new AvoidData();
		data.entity = entity;
		return data;
	}

	public void avoidEntity(SectorEntityToken entity, float minRange, float maxRange, float seconds) {
		AvoidData data = getDataForEntity(entity);
		data.minRange = minRange;
		data.maxRange = maxRange;
		avoiding.set(data, seconds);
	}

	public void unavoidEntity(SectorEntityToken entity) {
		AvoidData data = getDataForEntity(entity);
		avoiding.remove(data);
	}

	/**
	 * Each call makes a new entry, so repeated calls for the same point add separate pushes.
	 */
	public void avoidLocation(LocationAPI location, Vector2f loc, float minRange, float maxRange, float seconds) {
		AvoidData data = new AvoidData();
		data.minRange = minRange;
		data.maxRange = maxRange;
		data.loc = loc;
		data.containingLocation = location;
		avoiding.set(data, seconds);
	}

	public void clearAvoidList() {
		avoiding.clear();
	}

	
	/**
	 * Heading toward the point computed by the latest advance.
	 */
	public float getCalculatedHeading() {
		return Utils.getAngle(fleet.getLocation(), clickLocation);
	}

	
	public float getPreferredHeading(float days) {
		return Utils.getAngle(fleet.getLocation(), destination);
	}

	public void setDestination(Vector2f loc) {
		// A null loc clears the destination and pins it to the fleet's current position.
		if (loc == null) {
			hasDest = false;
			destination.set(fleet.getLocation());
		} else {
			hasDest = true;
			destination.set(loc);
		}
	}

	public void setPreferredHeading(float heading) {
		
		// Puts the destination 10000 along the heading from the current position; hasDest is left
		// as it was.
		Vector2f loc = Utils.getUnitVector(heading);
		loc.scale(10000f);
		
		Vector2f.add(loc, fleet.getLocation(), loc);
		
		destination.set(loc);
	}

	public Vector2f getClickToMoveLocation() {
		return clickLocation;
	}
	
	public static class AvoidData implements DoNotObfuscate {
		Vector2f loc;
		SectorEntityToken entity;
		float minRange;
		float maxRange;
		LocationAPI containingLocation; // only relevant if loc is != null
		
		public Vector2f getLocation() {
			// Entity entries read the entity's position on every call, so a moving entity is
			// followed.
			if (loc != null) return loc;
			return entity.getLocation();
		}
	}
}
