/*
 * Steers one campaign fleet each frame from its current assignment. advance reads the assignment,
 * plans and takes jumps toward the target's location, then turns the assignment type into a travel
 * destination or a priority target on the tactical module. Patrol and raid choices are made by
 * weighted random picks and kept in fleet memory under expiring keys, so a choice holds across
 * frames until its key lapses. isAllowedToEngage decides whether to keep chasing an entity, using
 * two timeout trackers that only advance ticks. The static helpers rank jump points by nearby
 * hostile fleets and markets, then by distance.
 */
package com.fs.starfarer.campaign.ai;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.CampaignFleetAPI;
import com.fs.starfarer.api.campaign.CampaignTerrainAPI;
import com.fs.starfarer.api.campaign.FleetAssignment;
import com.fs.starfarer.api.campaign.JumpPointAPI;
import com.fs.starfarer.api.campaign.LocationAPI;
import com.fs.starfarer.api.campaign.PlanetAPI;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.campaign.StarSystemAPI;
import com.fs.starfarer.api.campaign.ai.ModularFleetAIAPI;
import com.fs.starfarer.api.campaign.ai.NavigationModulePlugin;
import com.fs.starfarer.api.campaign.ai.StrategicModulePlugin;
import com.fs.starfarer.api.campaign.ai.TacticalModulePlugin;
import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.api.campaign.rules.MemoryAPI;
import com.fs.starfarer.api.characters.AbilityPlugin;
import com.fs.starfarer.api.impl.campaign.shared.WormholeManager;
import com.fs.starfarer.api.impl.campaign.terrain.StarCoronaTerrainPlugin;
import com.fs.starfarer.api.util.IntervalUtil;
import com.fs.starfarer.api.util.Misc;
import com.fs.starfarer.api.util.TimeoutTracker;
import com.fs.starfarer.api.util.WeightedRandomPicker;
import com.fs.starfarer.campaign.CampaignEngine;
import com.fs.starfarer.campaign.CircularFleetOrbit;
import com.fs.starfarer.campaign.Hyperspace;
import com.fs.starfarer.campaign.JumpPoint;
import com.fs.starfarer.campaign.fleet.CampaignFleet;
import com.fs.starfarer.campaign.fleet.CargoData;
import com.fs.starfarer.campaign.ui.trade.CargoItemStack;
import com.fs.starfarer.prototype.Utils;
import com.fs.starfarer.settings.StarfarerSettings;
import com.fs.util.DoNotObfuscate;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.lwjgl.util.vector.Vector2f;

public class StrategicModule implements DoNotObfuscate, StrategicModulePlugin {
	
	/**
	 * Radius handed to Misc.getNumHostileMarkets both when a raid weighs jump points and when jump
	 * candidates are scored for safety.
	 */
	public static final float HOSTILE_MARKET_AVOID_RANGE = 4000f;
	
	private CampaignFleet fleet;
	private final ModularFleetAIAPI ai;
	/**
	 * Jump the fleet is heading for. It stays null while the target shares the fleet's location,
	 * and is cleared after the transition or once its timeLeft runs out in updateJumpPlanTo.
	 */
	private CampaignFleetAI.JumpPlan currJumpPlan;
	/**
	 * Fires at random intervals of 0.5 to 1.5 in the same units as amount, gating the periodic
	 * avoid and cargo work.
	 */
	private IntervalUtil avoidTracker = new IntervalUtil(0.5f, 1.5f);
	/**
	 * Entities this fleet must not engage until their timeout expires; isAllowedToEngage checks it
	 * before anything else, and the getter lets callers add entries.
	 */
	private TimeoutTracker<SectorEntityToken> doNotAttack = new TimeoutTracker<SectorEntityToken>();
	/**
	 * Entities the fleet gave up chasing, each held for 2 to 4. Their count shortens every later
	 * chase and raises the speed the fleet assumes for targets.
	 */
	private TimeoutTracker<SectorEntityToken> recentlyStoppedPursuing = new TimeoutTracker<SectorEntityToken>();
	
	public StrategicModule(CampaignFleet fleet, ModularFleetAIAPI ai) {
		this.fleet = fleet;
		this.ai = ai;
	}
	
	public TimeoutTracker<SectorEntityToken> getDoNotAttack() {
		return doNotAttack;
	}

	/**
	 * Runs on deserialization; if a saved module has no trackers, empty ones are created so
	 * advance and isAllowedToEngage never dereference null.
	 */
	protected Object readResolve() {
		if (doNotAttack == null) doNotAttack = new TimeoutTracker<SectorEntityToken>();
		if (recentlyStoppedPursuing == null) recentlyStoppedPursuing = new TimeoutTracker<SectorEntityToken>();
		return this;
	}
	
	public void advance(float amount) {
		// Ticking both trackers here is what lets their entries expire.
		doNotAttack.advance(amount);
		recentlyStoppedPursuing.advance(amount);
		
		CampaignFleetAI.FleetAssignmentData currentAssignment = (CampaignFleetAI.FleetAssignmentData) ai.getAssignmentModule().getCurrentAssignment();
		// The fallback has a null target, so the jump block is skipped and control reaches the
		// final else branch, which clears both the priority target and the travel destination.
		if (currentAssignment == null) {
			// default to a system patrol
			currentAssignment = new CampaignFleetAI.FleetAssignmentData(FleetAssignment.PATROL_SYSTEM, null, 1f, null, null);
		}
		
		avoidTracker.advance(amount);
		if (avoidTracker.intervalElapsed()) {
			updateAvoidLocations();
			dumpExcessCargoIfNeeded();
		}
		

		TacticalModulePlugin tacticalModule = ai.getTacticalModule();
		
		// These defaults reach the switch whenever the jump block does not run, for example while
		// the tactical module is engaged. Travel orders then point at the fleet's own position,
		// and with dist 0 an orbit assignment counts as arrived.
		Vector2f targetLocation = new Vector2f(fleet.getLocation());
		float dist = 0;
		
		if (currentAssignment.target != null) {
			// While engaged and not fleeing, the jump plan is neither updated nor taken.
			if (tacticalModule.isBusy() && !tacticalModule.isFleeing()) {
				// engaged and not fleeing: the jump plan is left alone
			} else {
				// Targets are only planned toward when they are in the fleet's location or the
				// fleet can tell that they jumped; otherwise targetLocation stays at the fleet's
				// own position.
				if (TacticalModule.knowsIfTargetJumped(fleet, currentAssignment.target) ||
						fleet.getContainingLocation() == currentAssignment.target.getContainingLocation()) {
					targetLocation = currentAssignment.target.getLocation();
					// Records whether a jump was being pursued, so the interaction target is
					// cleared only in that case and other interaction targets are left alone.
					boolean hadInteractionTarget = currJumpPlan != null || fleet.getInteractionTarget() instanceof JumpPointAPI;
					updateJumpPlanTo(currentAssignment.target.getContainingLocation(), amount);
					float r = currentAssignment.target.getRadius();
					if (currJumpPlan != null) {
						fleet.setInteractionTarget(currJumpPlan.point);
						targetLocation = currJumpPlan.point.getLocation();
						r = currJumpPlan.point.getRadius();
					} else if (hadInteractionTarget) {
						fleet.setInteractionTarget(null);
					}
					// dist is the gap to the edge of the point or target plus 45 of slack.
					// Example: a jump point 1000 away with radius 200 gives 1000 - 200 + 45 = 845.
					dist = Utils.getDistance(targetLocation, fleet.getLocation());
					dist -= r;
					dist += 45;
					
					// The jump fires within 100 normally, within 500 when
					// fleet.isInCurrentLocation() is false, and within 1000 during fast advance.
					// With dist 845, only fast advance triggers it.
					if (currJumpPlan != null && (
								dist < 100 ||
								(dist < 500 && !fleet.isInCurrentLocation()) ||				
								(dist < 1000 && CampaignEngine.getInstance().isInFastAdvance()))) {
						CampaignEngine.getInstance().doHyperspaceTransition(fleet, currJumpPlan.point, currJumpPlan.dest);
						currJumpPlan = null;
					} else if (currJumpPlan != null) {
						// Still en route to the jump point: head there and return early, so the
						// assignment switch below cannot replace this destination.
						ai.getTacticalModule().setTravelDestination(targetLocation, 0.5f);
						return;
					}
				}
			}
		}
		
		// Assignment behaviour runs only when the target is in the fleet's own location; otherwise
		// the else branch clears the orders.
		if (currentAssignment.target != null &&
				(currentAssignment.target == null || fleet.getContainingLocation() == currentAssignment.target.getContainingLocation())) {
			
			// Extra arrival slack, used only by the orbit cases when deciding whether the fleet is
			// close enough to start orbiting.
			float compliantArrivalDist = 50;
			if (Global.getSector().isInFastAdvance()) {
				compliantArrivalDist = 500;
			}
			
			switch (currentAssignment.assignment) {
				case DELIVER_RESOURCES:
				case DELIVER_SUPPLIES:
				case DELIVER_FUEL:
				case DELIVER_PERSONNEL:
				case DELIVER_CREW:
				case DELIVER_MARINES:
				case RESUPPLY:
				case GO_TO_LOCATION:
				case GO_TO_LOCATION_AND_DESPAWN:
				case HOLD:
				case STANDING_DOWN:
					// Travel-type assignments just move toward targetLocation, which here is the
					// target's position.
					tacticalModule.setPriorityTarget(null, 0, false);
					tacticalModule.setTravelDestination(targetLocation, 0.5f);
					break;
				case PATROL_SYSTEM:
					tacticalModule.setPriorityTarget(null, 0, false);
					patrolSystem(currentAssignment.target);
					break;
				case DEFEND_LOCATION:
					tacticalModule.setPriorityTarget(null, 0, false);
					defendLocation(currentAssignment.target);
					break;
				case ORBIT_PASSIVE:
				case ORBIT_AGGRESSIVE:
					// An orbit is set up only once; while the fleet already orbits this target,
					// nothing is changed.
					if (fleet.getOrbit() == null || fleet.getOrbitFocus() != currentAssignment.target) {
						// orbitDistance = fleet radius + 100 to 200 + target radius. Example:
						// radii 50 and 150 with random 0.5 give 350, so the orbit starts once dist
						// is at most 400, or 850 in fast advance.
						float orbitDistance = fleet.getRadius() + 100f + (float) Math.random() * 100f;
						orbitDistance += currentAssignment.target.getRadius();

						if (dist <= orbitDistance + compliantArrivalDist) {
							// The period scales with orbit size and is randomised by a factor of 1
							// to 2; 350 gives 7 to 14.
							float period = orbitDistance / 50f * (1f + (float) Math.random());
							// The orbit starts within 60 degrees of the fleet's current bearing
							// from the target, so the fleet does not jump across it. Within 100
							// the bearing is unreliable, so any angle is used.
							float facing = Utils.getAngle(currentAssignment.target.getLocation(), fleet.getLocation()) +
										   (float) Math.random() * 120f - 60f;
							if (dist < 100) {
								facing = (float) Math.random() * 360f;
							}
							
							fleet.setOrbit(new CircularFleetOrbit(fleet, currentAssignment.target, orbitDistance, facing).setPeriod(period));
							tacticalModule.setTravelDestination(null, 0f);
							tacticalModule.setPriorityTarget(null, 0, false);
						} else {
							tacticalModule.setPriorityTarget(null, 0, false);
							tacticalModule.setTravelDestination(targetLocation, 0.5f);
						}
					}
					break;
				case ATTACK_LOCATION:
					tacticalModule.setPriorityTarget(null, 0, false);
					attackLocation(currentAssignment.target);
					break;
				case RAID_SYSTEM:
					tacticalModule.setPriorityTarget(null, 0, false);
					raidSystem(currentAssignment.target);
					break;
				case INTERCEPT:
					tacticalModule.setPriorityTarget(currentAssignment.target, 0.5f, false);
					tacticalModule.setTravelDestination(null, 0f);
					break;
				case FOLLOW:
					// FOLLOW differs from INTERCEPT only in the true flag passed with the priority
					// target.
					tacticalModule.setPriorityTarget(currentAssignment.target, 0.5f, true);
					tacticalModule.setTravelDestination(null, 0f);
					break;
				default:
					break;
			}
		} else {
			tacticalModule.setPriorityTarget(null, 0, false);
			// HOLD keeps station at the current position; any other assignment gets no
			// destination.
			if (currentAssignment.assignment == FleetAssignment.HOLD) {
				tacticalModule.setTravelDestination(fleet.getLocation(), 0.1f);
			} else {
				tacticalModule.setTravelDestination(null, 0f);
			}
		}
		
		
	}
	
	/**
	 * The raid target is picked once and stored in memory for 30. Until it expires, each call just
	 * drives the stored circle or route patrol.
	 */
	private void raidSystem(SectorEntityToken token) {
		
		String entityRaid = "raid_entity";
		String routeRaid = "raid_route";
		String typeKey = "$ai_raidType";
		String fromKey = "$ai_raidFrom";
		String toKey = "$ai_raidTo";
		
		MemoryAPI memory = fleet.getMemoryWithoutUpdate();
		if (!memory.contains(typeKey)) {
			WeightedRandomPicker<RaidTarget> picker = new WeightedRandomPicker<RaidTarget>();
			
			// In hyperspace the only candidates are jump points within 1500 of the token, each
			// with weight 1.
			if (token.isInHyperspace()) {
				List jumps = token.getContainingLocation().getEntitiesWithTag("jump_point");
				for (Object o : jumps) {
					SectorEntityToken jump = (SectorEntityToken) o;
					float dist = Misc.getDistance(token.getLocation(), jump.getLocation());
					if (dist < 1500) {
						picker.add(new RaidTarget(jump), 1f);
					}
				}
			} else {
				List jumps = token.getContainingLocation().getEntitiesWithTag("jump_point");
				for (Object o : jumps) {
					SectorEntityToken jump = (SectorEntityToken) o;
					// In a system, jump points with no hostile markets within
					// HOSTILE_MARKET_AVOID_RANGE get weight 5.
					int num = Misc.getNumHostileMarkets(fleet.getFaction(), jump, HOSTILE_MARKET_AVOID_RANGE);
					if (num <= 0) {
						picker.add(new RaidTarget(jump), 5f);
					}
				}
				
				List markets = Misc.getMarketsInLocation(token.getContainingLocation());
				for (Object o : markets) {
					MarketAPI market = (MarketAPI) o;
					// Own-faction markets weigh 2 times their size as a single point to circle.
					if (market.getFaction() == fleet.getFaction() && market.getPrimaryEntity() != null) {
						picker.add(new RaidTarget(market.getPrimaryEntity()), 2f * market.getSize());
					}
					// Market pairs qualify as routes only when they are at least 5000 apart, at
					// least one is hostile to the fleet, and the two are not hostile to each
					// other. The weight is their mean size, so sizes 4 and 6 give 5.
					for (Object o1 : markets) {
						MarketAPI market1 = (MarketAPI) o1;
						if (market1 == market) continue;
						
						float dist = Utils.getDistance(market.getPrimaryEntity().getLocation(), market1.getPrimaryEntity().getLocation());
						if (dist < 5000) continue;
						
						if ((market1.getFaction() == null || !market1.getFaction().isHostileTo(fleet.getFaction())) &&
								(market.getFaction() == null || !market.getFaction().isHostileTo(fleet.getFaction()))) {
							continue;
						}
						
						if (market.getFaction().isHostileTo(market1.getFaction())) continue;
						
						picker.add(new RaidTarget(market.getPrimaryEntity(), market1.getPrimaryEntity()),
								1f * (market.getSize() + market1.getSize()) / 2f);
					}
					
					// Markets hostile to the fleet are also paired with every jump point as a
					// route, at 0.25 times the market's size.
					if (market.getFaction() != null && market.getFaction().isHostileTo(fleet.getFaction())) {
						for (Object o1 : jumps) {
							SectorEntityToken jump = (SectorEntityToken) o1;
							picker.add(new RaidTarget(market.getPrimaryEntity(), jump),
									0.25f * market.getSize());
						}						
					}
				}
			}
			
			// With no candidates the pick is null and the type key stays unset, so nothing is
			// ordered and the pick is retried on the next call.
			RaidTarget attackTarget = picker.pick();
			if (attackTarget != null) {
				if (attackTarget.destination == null) {
					memory.set(typeKey, entityRaid, 30);
					memory.set(fromKey, attackTarget.origin, 30);
				} else {
					memory.set(typeKey, routeRaid, 30);
					memory.set(fromKey, attackTarget.origin, 30);
					memory.set(toKey, attackTarget.destination, 30);
				}
			}
		}
		
		if (memory.contains(typeKey)) {
			String patrolType = memory.getString(typeKey);
			if (patrolType.equals(entityRaid) && memory.contains(fromKey)) {
				doCircularPatrol((SectorEntityToken) memory.get(fromKey),
								 "$ai_raidEntityCircleDir", "$ai_raidEntityDist",
								 3, 3, 200, 500);
			} else if (patrolType.equals(routeRaid) && memory.contains(fromKey) && memory.contains(toKey)) {
				SectorEntityToken fromEntity = (SectorEntityToken) memory.get(fromKey);
				SectorEntityToken toEntity = (SectorEntityToken) memory.get(toKey);
				// circle around the midpoint of the route
				Vector2f pos = Vector2f.add(fromEntity.getLocation(), toEntity.getLocation(), new Vector2f());
				pos.scale(0.5f); 
				doCircularPatrol(fleet, ai, pos,
						 "$ai_raidEntityCircleDir", "$ai_raidEntityDist",
						 3, 3, 200, 500);
			}
		}
	}

	/**
	 * Hyperspace tokens get a wide 500 to 750 circle and ordinary entities a 200 to 500 circle.
	 * Only a star or system center leads to a picked patrol target.
	 */
	private void patrolSystem(SectorEntityToken token) {
		boolean isPlanet = token instanceof PlanetAPI;
		boolean isStar = isPlanet && ((PlanetAPI) token).isStar();
		boolean isCenter = token != null && token.isSystemCenter();
		boolean treatAsCenter = isStar | isCenter;
		
		if (token.isInHyperspace()) {			
			doCircularPatrol(token,
					 "$ai_hyperPatrolCircleDir", "$ai_hyperPatrolDist",
					 3, 3, 500, 750);
		} else if (!treatAsCenter) {
			doCircularPatrol(token,
					 "$ai_hyperPatrolCircleDir", "$ai_hyperPatrolDist",
					 3, 3, 200, 500);
		} else {
			String entityPatrol = "patrol_entity";
			String routePatrol = "patrol_route";
			String typeKey = "$ai_patrolType";
			String fromKey = "$ai_patrolFrom";
			String toKey = "$ai_patrolTo";
			
			MemoryAPI memory = fleet.getMemoryWithoutUpdate();
			if (!memory.contains(typeKey)) {
				WeightedRandomPicker<PatrolTarget> picker = new WeightedRandomPicker<PatrolTarget>();
				
				List markets = Misc.getMarketsInLocation(token.getContainingLocation());
				for (Object o : markets) {
					MarketAPI market = (MarketAPI) o;
					// Own-faction markets weigh their size. Each also forms a route to every other
					// market that has a faction not hostile to it, weighted by the mean size.
					if (market.getFaction() == fleet.getFaction()) {
						picker.add(new PatrolTarget(market.getPrimaryEntity()), 1f * market.getSize());
						
						for (Object o1 : markets) {
							MarketAPI market1 = (MarketAPI) o1;
							if (market1 == market) continue;
							if (market1.getFaction() == null) continue;
							if (market1.getFaction().isHostileTo(market.getFaction())) continue;
							
							picker.add(new PatrolTarget(market.getPrimaryEntity(), market1.getPrimaryEntity()),
									1f * (market.getSize() + market1.getSize()) / 2f);
						}
					}
				}
				
				List jumps = token.getContainingLocation().getEntitiesWithTag("jump_point");
				for (Object o : jumps) {
					if (o instanceof JumpPointAPI) {
						JumpPointAPI jump = (JumpPointAPI) o;
						picker.add(new PatrolTarget(jump), 2f);
					}
				}
				
				List relays = token.getContainingLocation().getEntitiesWithTag("comm_relay");
				for (Object o : relays) {
					SectorEntityToken relay = (SectorEntityToken) o;
					// Example: burn level 10 gives weight 2 x max(1, 2) = 4; any burn level of 9
					// or less gives 2.
					float weight = 2f * Math.max(1, fleet.getFleetData().getBurnLevel() - 8);
					if (weight > 0) {
						picker.add(new PatrolTarget(relay), weight);
					}
				}
				
				List planets = token.getContainingLocation().getEntitiesWithTag("planet");
				for (Object o : planets) {
					SectorEntityToken planet = (SectorEntityToken) o;
					// Planets with a faction not hostile to the fleet are low-weight fill-ins at
					// 0.25.
					if (planet.getFaction() != null && !planet.getFaction().isHostileTo(fleet.getFaction())) {
						picker.add(new PatrolTarget(planet), 0.25f);
					}
				}
				
				PatrolTarget target = picker.pick();
				if (target != null) {
					if (target.destination == null) {
						memory.set(typeKey, entityPatrol, 30);
						memory.set(fromKey, target.origin, 30);
					} else {
						memory.set(typeKey, routePatrol, 30);
						memory.set(fromKey, target.origin, 30);
						memory.set(toKey, target.destination, 30);									
					}
				}
			}
			
			if (memory.contains(typeKey)) {
				String patrolType = memory.getString(typeKey);
				if (patrolType.equals(entityPatrol) && memory.contains(fromKey)) {
					doCircularPatrol((SectorEntityToken) memory.get(fromKey),
									 "$ai_patrolEntityCircleDir", "$ai_patrolEntityDist",
									 3, 3, 200, 500);
				} else if (patrolType.equals(routePatrol) && memory.contains(fromKey) && memory.contains(toKey)) {
					// typeKey is passed so that reaching the route's end clears the pick and the
					// next call chooses again.
					doPatrolRoute((SectorEntityToken) memory.get(fromKey),
									(SectorEntityToken) memory.get(toKey), "$ai_patrolRouteStage",
									"$ai_patrolCustom1", "$ai_patrolCustom2", typeKey);
				}
			}
		}
	}

	
	private void defendLocation(SectorEntityToken token) {
		doCircularPatrol(token,
						 "$ai_defLocCircleDir", "$ai_defLocDist",
						 3, 3, 200, 500);
	}
	
	private void attackLocation(SectorEntityToken token) {
		doCircularPatrol(token,
						 "$ai_attackLocCircleDir", "$ai_attackLocDist",
						 3, 3, 200, 500);
	}
	
	/**
	 * A small state machine stored in memory: approach the origin, then switch to weave (75%) or
	 * straight (25%). The route ends within 300 of the destination, when the keys are unset.
	 */
	private void doPatrolRoute(SectorEntityToken fromEntity, SectorEntityToken toEntity, String stageKey, String custom1Key, String custom2Key, String typeKey) {
		MemoryAPI memory = fleet.getMemoryWithoutUpdate();
		String stage = memory.getString(stageKey);
		if (stage == null) stage = "approach";
		// Refreshing the stage with expiry 5 on each call keeps it alive while the patrol runs; if
		// calls stop for that long, the route restarts at approach.
		memory.set(stageKey, stage, 5);
		
		TacticalModulePlugin tacticalModule = ai.getTacticalModule();
		
		if (stage.equals("approach")) {
			float dist = Utils.getDistance(fleet.getLocation(), fromEntity.getLocation());
			dist -= fleet.getRadius();
			dist -= fromEntity.getRadius();
			// Edge-to-edge distance, so large entities count as reached earlier.
			if (dist > 300) {
				tacticalModule.setTravelDestination(fromEntity.getLocation(), 0.5f);
			} else {
				float r = (float) Math.random();
				String newStage = "weave";
				if (r <= 0.25f) {
					newStage = "straight";
				}
				memory.set(stageKey, newStage, 5);
				// The weave accumulators are cleared so progress along the route starts from the
				// origin.
				memory.unset(custom1Key);
				memory.unset(custom2Key);
			}
		} else {
			memory.set(stageKey, stage, 5);
			
			float dist = Utils.getDistance(fleet.getLocation(), toEntity.getLocation());
			dist -= fleet.getRadius();
			dist -= toEntity.getRadius();
			if (dist < 300) {
				memory.unset(typeKey);
				memory.unset(stageKey);
				memory.unset(custom1Key);
				memory.unset(custom2Key);
			} else if (stage.equals("straight")) {
				tacticalModule.setTravelDestination(toEntity.getLocation(), 0.5f);
			} else if (stage.equals("weave")) {
				// custom1 accumulates days of progress and custom2 holds the previous timestamp;
				// the first call measures from now, so zero days are added.
				float totalDays = 0f;
				if (memory.contains(custom1Key)) {
					totalDays = memory.getFloat(custom1Key);
				}
				long lastTimestamp = CampaignEngine.getInstance().getClock().getTimestamp();
				if (memory.contains(custom2Key)) {
					lastTimestamp = memory.getLong(custom2Key);
				}
				float days = CampaignEngine.getInstance().getClock().getElapsedDaysSince(lastTimestamp);
				totalDays += days;
				
				long now = CampaignEngine.getInstance().getClock().getTimestamp();
				
				// Time spent while the tactical module is busy is not counted, so weave progress
				// pauses during engagements.
				if (!ai.getTacticalModule().isBusy()) {
					memory.set(custom1Key, totalDays, 5);
				} else {
					memory.set(custom1Key, totalDays - days, 5);
				}
				
				memory.set(custom2Key, now, 5);
				
				// days01 is distance per day (speed x seconds per day). Progress runs at half
				// that, starts past both radii, and is clamped to between 0 and the route length
				// minus the fleet radius.
				float days01 = fleet.getTravelSpeed() * CampaignEngine.getInstance().getClock().getSecondsPerDay();
				float relDist = fleet.getRadius() + fromEntity.getRadius() + (days01 * 0.5f) * totalDays;
				float maxDist = Utils.getDistance(fromEntity.getLocation(), toEntity.getLocation()) - fleet.getRadius();
				if (relDist > maxDist) relDist = maxDist;
				if (relDist < 0) relDist = 0;
				
				float r = relDist;
				// The sideways offset is a sine with a 1000-unit wavelength and amplitude 3000,
				// capped at half the remaining distance on the positive side. Example: r = 250
				// gives about 3000, capped to 1000 when dist is 2000.
				float w = (float) Math.sin(r * 6.28f / 1000f) * 3000f;
				if (w > dist * 0.5f) {
					w = dist * 0.5f;
				}
				
				// dest = origin + r along the route direction + w along its perpendicular.
				Vector2f base = Utils.getUnitVector(
						Utils.getAngle(fromEntity.getLocation(), toEntity.getLocation()));
				Vector2f tmp = Utils.perpendicular(base);
				Vector2f dest = new Vector2f();
				
				base.scale(r);
				tmp.scale(w);
				
				Vector2f.add(dest, base, dest);
				Vector2f.add(dest, tmp, dest);
				
				Vector2f.add(dest, fromEntity.getLocation(), dest);
				tacticalModule.setTravelDestination(dest, 0.5f);
			}
		}
	}
	
	/**
	 * Adds the origin's radius to the minimum distance, so the circle clears the entity; maxDist
	 * becomes the random extra.
	 */
	private void doCircularPatrol(SectorEntityToken origin, String dirKey, String distKey, float minTime, float random, float minDist, float maxDist) {
		doCircularPatrol(fleet, ai, origin.getLocation(), dirKey, distKey, minTime, random, minDist + origin.getRadius(), maxDist);
	}
	
	/**
	 * A direction and radius are chosen together and stored with a random expiry of minTime to
	 * minTime + timeRand. When either key lapses, both are rerolled, which changes the circling
	 * pattern.
	 */
	public static void doCircularPatrol(CampaignFleetAPI fleet, ModularFleetAIAPI ai, Vector2f origin, String dirKey, String distKey, float minTime, float timeRand, float minDist, float distRndm) {
		// A fleet-level override replaces the minimum, with a random extra of min(half, 200): 600
		// gives up to 200, and 300 gives up to 150.
		if (fleet.getMemoryWithoutUpdate().contains("$cfai_patrolDist")) {
			minDist = fleet.getMemoryWithoutUpdate().getFloat("$cfai_patrolDist");
			distRndm = Math.min(minDist * 0.5f, 200f);
		}
		
		MemoryAPI memory = fleet.getMemoryWithoutUpdate();
		if (!memory.contains(dirKey) || !memory.contains(distKey)) {
			float r = (float) Math.random();
			// Gives -1 or +1; an exact 0.5 would give 0, which is mapped to 1.
			float dir = Math.signum(r - 0.5f);
			if (dir == 0) dir = 1f;
			// Example: fleet radius 50, minDist 300 (200 plus origin radius 100) and random 0.5 x
			// 500 give 600.
			float dist = fleet.getRadius() + minDist + (float) Math.random() * distRndm;
			float time = minTime + (float) Math.random() * timeRand;
			
			memory.set(dirKey, dir, time);
			memory.set(distKey, dist, time);
		}

		TacticalModulePlugin tacticalModule = ai.getTacticalModule();
		
		float dir = memory.getFloat(dirKey);
		float dist = memory.getFloat(distKey);
		
		// Outside the circle plus 50, the fleet first heads straight for the centre.
		if (Utils.getDistance(fleet.getLocation(), origin) > dist + 50) {
			tacticalModule.setTravelDestination(origin, 0.5f);
			return;
		}
		
		// step a few degrees along the circle in the chosen direction
		Vector2f tmp = Utils.getUnitVector(
    			Utils.getAngle(origin, fleet.getLocation()) + 5f * dir);
		tmp.scale(dist);
		Vector2f dest = new Vector2f();
		Vector2f.add(tmp, origin, dest);
		
		tacticalModule.setTravelDestination(dest, 0.5f);
	}
	
	private void updateAvoidLocations() {
	}

	/**
	 * The checks run in order: doNotAttack, the ignore flags, the give-up-the-chase test, then
	 * per-assignment rules, ending with a patrol-versus-player check.
	 */
	public boolean isAllowedToEngage(SectorEntityToken token) {
		if (doNotAttack.contains(token)) return false;
		
		CampaignFleetAI.FleetAssignmentData currentAssignment = (CampaignFleetAI.FleetAssignmentData) ai.getAssignmentModule().getCurrentAssignment();
		// Unless $cfai_doNotIgnorePlayer is set, a fleet that ignores other fleets ignores the
		// player too.
		boolean allowSituational = !fleet.getMemoryWithoutUpdate().getBoolean("$cfai_doNotIgnorePlayer");
		boolean ignored = (token.getMemoryWithoutUpdate() != null
				&& token.getMemoryWithoutUpdate().getBoolean("$cfai_ignoredByOtherFleets"))
				| (fleet.getMemoryWithoutUpdate() != null
				   && fleet.getMemoryWithoutUpdate().getBoolean("$cfai_ignoreOtherFleets")
				   && (!token.isPlayerFleet() || allowSituational));
		if (token.getMemoryWithoutUpdate() != null && token.getMemoryWithoutUpdate().getString("$cfai_ignoredByFaction") != null
				&& token.getMemoryWithoutUpdate().getString("$cfai_ignoredByFaction").equals(fleet.getFaction().getId())) {
			ignored = true;
		}
		// The assignment's own target overrides the ignore flags, though not doNotAttack.
		if (currentAssignment != null && currentAssignment.getTarget() == token) ignored = false;
		if (ignored) return false;
		
		if (currentAssignment == null) {
			return true;
		}
		
		FleetAssignment assignment = currentAssignment.assignment;
		// dist stays at MAX_VALUE when the token is in another location; playerVelDist is the
		// contact distance, the sum of both radii.
		float dist = Float.MAX_VALUE;
		float playerVelDist = fleet.getRadius() + token.getRadius();
		if (token.getContainingLocation() == fleet.getContainingLocation()) {
			dist = Misc.getDistance(fleet.getLocation(), token.getLocation());
		}
		
		float maxSpeed = fleet.getTravelSpeed();
		float chaseSpeed = 0;
		boolean inBattle = false;
		if (token instanceof CampaignFleet) {
			chaseSpeed = ((CampaignFleet) token).getTravelSpeed();
			inBattle = ((CampaignFleet) token).getBattle() != null;
		}  
		// pursue = true skips the give-up test. Emergency burn sets it unless the assignment is
		// stationary, and being in contact always sets it.
		boolean pursue = false;
		AbilityPlugin emergencyBurn = fleet.getAbility("emergency_burn");
		if (emergencyBurn != null && emergencyBurn.isActiveOrInProgress()) {
			pursue = true;
		}
		if (assignment == FleetAssignment.ORBIT_PASSIVE || assignment == FleetAssignment.HOLD ||
				assignment == FleetAssignment.ORBIT_AGGRESSIVE || assignment == FleetAssignment.STANDING_DOWN) {
			pursue = false;
		}
		pursue = pursue | (dist <= playerVelDist);
		
		if (assignment == FleetAssignment.DEFEND_LOCATION || assignment == FleetAssignment.PATROL_SYSTEM) {
			SectorEntityToken target = currentAssignment.getTarget();
			// A patrol of a whole system (target is its center) does not force pursuit. Otherwise
			// tokens near the target do: with speed 100 and target radius 200, within 600 + 500 +
			// 200 = 1300.
			boolean useWholeSystem = target != null && (target.getContainingLocation() instanceof StarSystemAPI) &&
					((StarSystemAPI) target.getContainingLocation()).getCenter() == target;
			if (!useWholeSystem && target != null &&
					Misc.getDistance(target.getLocation(), token.getLocation()) < 600f + maxSpeed * 5f + target.getRadius()) {
				pursue = true;
			}
		}
		
		if (fleet.getMemoryWithoutUpdate().getBoolean("$cfai_longPursuit")) pursue = true;
		if (inBattle) pursue = true;
		
		if ((assignment == FleetAssignment.INTERCEPT || assignment == FleetAssignment.FOLLOW) && 
				currentAssignment != null && token == currentAssignment.target) {
			pursue = true;
		}
		
		if (!pursue) {	
			// The dot product is the token's speed toward this fleet. At 100 or more it is
			// approaching, so it is dropped from the recently-stopped list and may be chased
			// again.
			if (token.getVisibilityLevelTo(fleet) != SectorEntityToken.VisibilityLevel.NONE) {
				Vector2f dir = Utils.getUnitVector(Utils.getAngle(token.getLocation(), fleet.getLocation()));
				float direction = Vector2f.dot(dir, token.getVelocity());
				if (direction >= 100f) {
					recentlyStoppedPursuing.remove(token);
				}				
			}
			 
			// Time already spent chasing this token; it is forced to 1000, always over the limit,
			// when the token or more than one token was recently dropped.
			float currDays = ai.getTacticalModule().getTarget() == token ? ai.getTacticalModule().getPursuitDays() : 0;
			if (recentlyStoppedPursuing.contains(token) || recentlyStoppedPursuing.getItems().size() > 1) {
				currDays = 1000f;
			}
			boolean patrol = fleet.getMemoryWithoutUpdate().getBoolean("$isPatrol");
			// Example: a patrol with burn 10 and one recently dropped token gets 3 + 1 - 1.5 = 2.5
			// days.
			float maxDays = patrol ? 3f : 1.5f;
			maxDays += fleet.getFleetData().getBurnLevel() * 0.1f;
			maxDays -= 1.5f * recentlyStoppedPursuing.getItems().size();
			
			// canCatch is the time to close the gap, (dist - contact) / speed difference; it is
			// 1000 when the fleet is not faster, and 0 when the target was seen jumping.
			float canCatch = 1000f;
			if (maxSpeed > chaseSpeed) {
				canCatch = (dist - playerVelDist) / (maxSpeed - chaseSpeed);
			}
			if (fleet.getContainingLocation() != token.getContainingLocation() &&
					TacticalModule.knowsIfTargetJumped(fleet, token)) canCatch = 0;
			chaseSpeed += StarfarerSettings.getRecentlyStoppedPursuitSpeedBonus() * recentlyStoppedPursuing.getItems().size();
			// The chase is dropped only when all four hold; the token is then remembered for 2 to
			// 4, which makes later chases shorter.
			if (canCatch > 3f && chaseSpeed >= maxSpeed && dist > playerVelDist + 50f && currDays > maxDays) {
				if (!recentlyStoppedPursuing.contains(token)) {
					recentlyStoppedPursuing.add(token, 2f + (float) Math.random() * 2f);
				}
				return false;
			}
		}
				
		
		MemoryAPI memory = fleet.getMemoryWithoutUpdate();
		switch (assignment) {
			case DELIVER_RESOURCES:
			case DELIVER_SUPPLIES:
			case DELIVER_FUEL:
			case DELIVER_PERSONNEL:
			case DELIVER_CREW:
			case DELIVER_MARINES:
				// Delivery fleets engage only what is already in contact.
				if (dist < playerVelDist) return true;
				return false;
			case RESUPPLY:
			case GO_TO_LOCATION:
			case GO_TO_LOCATION_AND_DESPAWN:
				// Travel assignments engage except for trade fleets, fleets told not to get
				// sidetracked, and non-pirate scavengers in hyperspace.
				if (memory.getBoolean("$isTradeFleet")) return false;
				if (memory.getBoolean("$doNotGetSidetracked")) return false;
				if (memory.getBoolean("$isScavenger") && fleet.isInHyperspace()) {
					if (!"pirates".equals(fleet.getFaction().getId())) {
						return false;
					}
				}
				if (fleet.isInHyperspace() && !"pirates".equals(fleet.getFaction().getId())) {
					String type = memory.getString("$fleetType");
					if ("scavengerSmall".equals(type) || "scavengerMedium".equals(type) || "scavengerLarge".equals(type)) {
						return false;
					}
				}
				return true;
			case HOLD:
			case STANDING_DOWN:
				return false;
			case ATTACK_LOCATION:
			case RAID_SYSTEM:
			case PATROL_SYSTEM:
			case DEFEND_LOCATION:
			case ORBIT_AGGRESSIVE:
				// Aggressive assignments engage, except that a fleet told not to get sidetracked
				// leaves fleets that are fleeing.
				if (memory.getBoolean("$doNotGetSidetracked") && token instanceof CampaignFleetAPI) {
					CampaignFleetAPI other = (CampaignFleetAPI) token;
					if (other.getAI() != null && other.getAI().isFleeing()) {
						return false;
					}
				}
				return true;
			case ORBIT_PASSIVE:
				// ORBIT_PASSIVE and a FOLLOW of anything other than its player target fall through
				// to the checks after the switch.
				break;
			case INTERCEPT:
				if (token == currentAssignment.target) return true;
				return false;
			case FOLLOW:
				// A support fleet following the player keeps its distance: within 200 of contact
				// it steers away and refuses to engage.
				if (token.isPlayerFleet() && Misc.isPlayerSupportFleet(fleet) && token == currentAssignment.target) {
					NavigationModulePlugin nav = ai.getNavModule();
					if (dist < playerVelDist + 200) {
						nav.avoidEntity(token, playerVelDist + 50, playerVelDist + 200, 0.2f);
						return false;
					}
					return true;
				}
				break;
			default:
				return true;
		}
			
		if (memory.getBoolean("$doNotGetSidetracked")) return false;
		
		// The fallback engages only the player, and only as a patrol when the transponder is off
		// or memory says the player was seen dark or should be pursued.
		boolean patrol = memory.getBoolean("$isPatrol");
		if (token.isPlayerFleet() && ((!token.isTransponderOn()) || 
				memory.contains("$sawPlayerTransponderOff") || 
				memory.contains("$pursuePlayer")) && patrol)
			return true;
		
		return false;
	}
	
	/**
	 * Evasion is refused only for the assignment's own target; with no assignment, anything may be
	 * evaded.
	 */
	public boolean isAllowedToEvade(SectorEntityToken token) {
		CampaignFleetAI.FleetAssignmentData currentAssignment = (CampaignFleetAI.FleetAssignmentData) ai.getAssignmentModule().getCurrentAssignment();
		if (currentAssignment == null) {
			return true;
		} else {
			FleetAssignment assignment = currentAssignment.assignment;
			
			if (currentAssignment.target != token) {
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * The plan is cleared in the same location, without fuel outside AI mode, when $cfai_noJump is
	 * set, or mid-transition. An existing plan counts down by amount and is kept until it expires.
	 */
	public void updateJumpPlanTo(LocationAPI loc, float amount) {
		if (loc == fleet.getContainingLocation()) {
			currJumpPlan = null;
			return;
		}
		
		if (fleet.getCargo().getFuel() <= 0 && !fleet.isAIMode()) {
			currJumpPlan = null;
			return;
		}
		
		if (fleet.getMemoryWithoutUpdate().getBoolean("$cfai_noJump")) {
			currJumpPlan = null;
			return;
		}
		
		if (fleet.isInHyperspaceTransition()) {
			currJumpPlan = null;
			return;
		}
		
		if (currJumpPlan != null) {
			currJumpPlan.timeLeft -= amount;
			if (currJumpPlan.timeLeft <= 0) {
				currJumpPlan = null;
			}
		}
		
		if (currJumpPlan != null) return;
		
		JumpCandidate jc = findNearestSafeJumpPoint(fleet, loc);
		if (jc != null) {
			currJumpPlan = new CampaignFleetAI.JumpPlan(jc.jumpPoint, jc.jumpDestination);
			
			// Corona terrain is collected only inside a star system.
			List<StarCoronaTerrainPlugin> coronas = new ArrayList<StarCoronaTerrainPlugin>();
			if (fleet.getContainingLocation() instanceof StarSystemAPI) {
				for (CampaignTerrainAPI curr : ((StarSystemAPI) fleet.getContainingLocation()).getTerrainCopy()) {
					if ((curr.getPlugin() instanceof StarCoronaTerrainPlugin)) {
						coronas.add((StarCoronaTerrainPlugin) curr.getPlugin());
					}
				}
			}
			
			
			float dist = Misc.getDistance(fleet, jc.jumpPoint);
			// For a jump point 500 to 2000 away that lies within 100 of a corona, the fleet is
			// told to use emergency burn and not to avoid that corona, for the plan's remaining
			// time.
			if (dist < 2000 && dist > 500) {
				float timeLeft = currJumpPlan.timeLeft;
				for (StarCoronaTerrainPlugin plugin : coronas) {
					if (plugin.containsPoint(jc.jumpPoint.getLocation(), 100)) {
						fleet.getMemoryWithoutUpdate().set("$ai_useEBForTravel", true, timeLeft);
						ai.getNavModule().doNotAvoid(plugin.getEntity(), timeLeft);
						break;
					}
				}
			}			
		}
	}

	/**
	 * Returns the best jump point in the fleet's location that reaches loc, with a route through
	 * hyperspace accepted when needed, or null.
	 */
	public static JumpCandidate findNearestSafeJumpPoint(final CampaignFleetAPI fleet, LocationAPI loc) {
		List points = fleet.getContainingLocation().getEntities(JumpPoint.class);

		Hyperspace hyper = CampaignEngine.getInstance().getHyperspace();
		// inHyper becomes true when loc is null, or when neither loc nor the fleet's location is
		// hyperspace, so a system-to-system trip accepts any exit into hyperspace.
		boolean inHyper = loc == null;
		if (hyper != loc && hyper != fleet.getContainingLocation()) {
			inHyper = true;
		}

		List<JumpCandidate> options = new ArrayList<JumpCandidate>();
		for (Object o : points) {
			final JumpPoint jp = (JumpPoint) o;
			// Star anchors and jump points flagged unstable or as wormholes are never used.
			if (jp.isStarAnchor() ||
					jp.getMemoryWithoutUpdate().getBoolean("$unstable") ||
					jp.getMemoryWithoutUpdate().getBoolean(WormholeManager.WORMHOLE)) {
				continue;
			}

			int hostileBuildings = Misc.getNumHostileMarkets(fleet.getFaction(), jp, HOSTILE_MARKET_AVOID_RANGE);
			// Each nearby hostile market counts as two unsafe fleets.
			hostileBuildings *= 2;

			for (JumpPointAPI.JumpDestination dest : jp.getDestinations()) {
				if (dest.getDestination() == null) continue;
				if (dest.getDestination().getContainingLocation() == loc ||
						(inHyper && hyper ==  dest.getDestination().getContainingLocation())) {
					float dist = Utils.getDistance(jp.getLocation(), fleet.getLocation());
					JumpCandidate jc = new JumpCandidate();
					jc.jumpPoint = jp;
					jc.jumpDestination = dest;
					jc.distance = dist;

					jc.unsafeFleets = getNumUnsafeFleetsAround(fleet, jp, 750);
					jc.unsafeFleets += hostileBuildings;

					options.add(jc);

					float JUMP_GO_LINE = 2000;
					// Outside hyperspace, the first matching point within 2000 is returned at
					// once, before any safety ranking.
					if (dist < JUMP_GO_LINE && !fleet.isInHyperspace()) {
						return jc;
					}
				}
			}
		}

		// Fewest unsafe contacts first; ties go to the nearer point, compared by truncated
		// distance.
		Collections.sort(options, new Comparator<JumpCandidate>() {
			@Override
			public int compare(JumpCandidate o1, JumpCandidate o2) {
				if (o1.unsafeFleets == o2.unsafeFleets) {
					return (int) o1.distance - (int) o2.distance;
				}
				return o1.unsafeFleets - o2.unsafeFleets;
			}
		});

		if (options.isEmpty()) return null;
		return options.get(0);
	}

	/**
	 * Counts non-player hostile fleets within maxRange whose fleet points are at least two thirds
	 * of this fleet's. Example: against 90, a fleet of 60 counts (60 x 1.5 = 90) and one of 59
	 * does not.
	 */
	public static int getNumUnsafeFleetsAround(final CampaignFleetAPI fleet, SectorEntityToken token, float maxRange) {
		List<CampaignFleetAPI> fleets = Misc.findNearbyFleets(token, maxRange, new Misc.FleetFilter() {
			public boolean accept(CampaignFleetAPI curr) {
				if (curr.isPlayerFleet()) return false;
				if (!curr.isHostileTo(fleet)) return false;

				float powerHere = fleet.getFleetPoints();
				float powerThere = curr.getFleetPoints();
				if (powerThere * 1.5f < powerHere) {
					return false;
				}
				return true;
			}
		});
		return fleets.size();
	}

	/**
	 * Trims fuel to its maximum, then personnel stacks until under the personnel cap, then other
	 * non-fuel stacks until under capacity. Stacks are cut in list order, and the cargo is
	 * re-sorted only if something was removed.
	 */
	public void dumpExcessCargoIfNeeded() {
		CargoData cargo = fleet.getCargo();

		if (cargo.getFuel() > cargo.getMaxFuel()) {
			cargo.removeFuel(cargo.getFuel() - cargo.getMaxFuel());
		}
		
		float persOver = cargo.getTotalCrew() + cargo.getMarines() - cargo.getMaxPersonnel();
		boolean changed = false;
		for (CargoItemStack stack : cargo.getStacks()) {
			if (persOver <= 0) {
				break;
			}
			if (stack.isPersonnelStack()) {
				float removeStack = Math.min(persOver, stack.getSize());
				stack.add(-removeStack);
				persOver -= removeStack;
				changed = true;
			}
		}
		
		float spaceOver = cargo.getSpaceUsed() - cargo.getMaxCapacity();
		for (CargoItemStack stack : cargo.getStacks()) {
			if (spaceOver <= 0) break;
			if (stack.isPersonnelStack() || stack.isFuelStack()) continue;
			float removeStack = Math.min(spaceOver, stack.getSize());
			stack.add(-removeStack);
			spaceOver -= removeStack;
			changed = true;
		}
		
		if (changed) {
			cargo.sort();
		}
	}
	
	/**
	 * With only an origin, the raid circles that entity; with a destination, it circles the
	 * midpoint of the pair.
	 */
	public static final class RaidTarget {
		public SectorEntityToken origin = null;
		public SectorEntityToken destination = null;
		
		public RaidTarget(SectorEntityToken origin, SectorEntityToken destination) { 
			this.origin = origin;
			this.destination = destination;
		}
		public RaidTarget(SectorEntityToken origin) { 
			this.origin = origin;
		}
	}
	
	/**
	 * With only an origin, the patrol circles that entity; with a destination, it runs
	 * doPatrolRoute from origin to destination.
	 */
	public static final class PatrolTarget {
		public SectorEntityToken origin = null;
		public SectorEntityToken destination = null;
		
		public PatrolTarget(SectorEntityToken origin, SectorEntityToken destination) { 
			this.origin = origin;
			this.destination = destination;
		}
		public PatrolTarget(SectorEntityToken origin) { 
			this.origin = origin;
		}
	}
	
	/**
	 * A jump option: which point and exit, its distance from the fleet, and unsafeFleets, which is
	 * nearby threatening fleets plus twice the hostile markets.
	 */
	public static class JumpCandidate {
		public JumpPoint jumpPoint;
		public JumpPointAPI.JumpDestination jumpDestination;
		public int unsafeFleets;
		public float distance;
	}
}
