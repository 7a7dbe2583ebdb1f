/*
 * Tactical decision-making for one AI fleet on the campaign map. Each frame it ages timed travel
 * orders and priority-target orders. At short intervals it rescans the visible fleets in its
 * location to decide whom to chase, shadow, flee from or step around, then turns that choice into
 * a navigation destination, an interaction target and, if needed, a hyperspace jump plan. The
 * hostility, encounter, pursuit and battle-joining checks are shared between that rescan and
 * outside encounter callers. Much of the state lives in fleet memory under $ai_ and $cfai_ keys
 * with short expiries, so values lapse unless they are refreshed every frame or rescan.
 */
package com.fs.starfarer.campaign.ai;

import com.fs.profiler.Profiler;
import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.BattleAPI;
import com.fs.starfarer.api.campaign.BattleAPI.BattleSide;
import com.fs.starfarer.api.campaign.CampaignFleetAPI;
import com.fs.starfarer.api.campaign.CampaignTerrainAPI;
import com.fs.starfarer.api.campaign.CampaignTerrainPlugin;
import com.fs.starfarer.api.campaign.FleetAssignment;
import com.fs.starfarer.api.campaign.FleetEncounterContextPlugin;
import com.fs.starfarer.api.campaign.FleetEncounterContextPlugin.DisengageHarryAvailability;
import com.fs.starfarer.api.campaign.FleetEncounterContextPlugin.PursueAvailability;
import com.fs.starfarer.api.campaign.JumpPointAPI;
import com.fs.starfarer.api.campaign.JumpPointAPI.JumpDestination;
import com.fs.starfarer.api.campaign.LocationAPI;
import com.fs.starfarer.api.campaign.RepLevel;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.campaign.SectorEntityToken.VisibilityLevel;
import com.fs.starfarer.api.campaign.StarSystemAPI;
import com.fs.starfarer.api.campaign.TerrainAIFlags;
import com.fs.starfarer.api.campaign.ai.CampaignFleetAIAPI.ActionType;
import com.fs.starfarer.api.campaign.ai.CampaignFleetAIAPI.BoardingActionDecision;
import com.fs.starfarer.api.campaign.ai.CampaignFleetAIAPI.EncounterOption;
import com.fs.starfarer.api.campaign.ai.CampaignFleetAIAPI.InitialBoardingResponse;
import com.fs.starfarer.api.campaign.ai.CampaignFleetAIAPI.PursuitOption;
import com.fs.starfarer.api.campaign.ai.FleetAssignmentDataAPI;
import com.fs.starfarer.api.campaign.ai.ModularFleetAIAPI;
import com.fs.starfarer.api.campaign.ai.NavigationModulePlugin;
import com.fs.starfarer.api.campaign.ai.StrategicModulePlugin;
import com.fs.starfarer.api.campaign.ai.TacticalModulePlugin;
import com.fs.starfarer.api.campaign.rules.MemoryAPI;
import com.fs.starfarer.api.characters.AbilityPlugin;
import com.fs.starfarer.api.combat.CombatReadinessPlugin;
import com.fs.starfarer.api.fleet.CrewCompositionAPI;
import com.fs.starfarer.api.fleet.FleetMemberAPI;
import com.fs.starfarer.api.impl.campaign.shared.WormholeManager;
import com.fs.starfarer.api.impl.campaign.terrain.BaseTerrain;
import com.fs.starfarer.api.impl.campaign.terrain.HyperspaceAbyssPluginImpl;
import com.fs.starfarer.api.impl.campaign.terrain.StarCoronaTerrainPlugin;
import com.fs.starfarer.api.util.Misc;
import com.fs.starfarer.api.util.TimeoutTrackerMap;
import com.fs.starfarer.api.util.WeightedRandomPicker;
import com.fs.starfarer.campaign.BaseLocation;
import com.fs.starfarer.campaign.CampaignEngine;
import com.fs.starfarer.campaign.CampaignEntity;
import com.fs.starfarer.campaign.CampaignTerrain;
import com.fs.starfarer.campaign.Hyperspace;
import com.fs.starfarer.campaign.JumpPoint;
import com.fs.starfarer.campaign.fleet.CampaignFleet;
import com.fs.starfarer.campaign.fleet.FleetMember;
import com.fs.starfarer.combat.ai.AITargetUtils;
import com.fs.starfarer.prototype.Utils;
import com.fs.starfarer.settings.StarfarerSettings;
import com.fs.starfarer.util.IntervalTracker;
import com.fs.util.DoNotObfuscate;

import java.util.ArrayList;
import java.util.List;

import org.lwjgl.util.vector.Vector2f;
import org.lwjgl.util.vector.Vector3f;

/**
 * Implements the tactical plugin of a modular fleet AI. The owning ai supplies the strategic,
 * navigation and assignment modules that this class queries and steers.
 */
public class TacticalModule implements DoNotObfuscate, TacticalModulePlugin {
	private CampaignFleet fleet;
	private final ModularFleetAIAPI ai;
	/**
	 * Gates the expensive rescan in advance to one per interval of 0.05 to 0.1 of the time advance
	 * receives. The constructor forces it elapsed, so the first advance call already rescans.
	 */
	private IntervalTracker tracker = new IntervalTracker(0.05f, 0.1f);

	/**
	 * Set by setTravelDestination and used as the nav destination only while there is no target.
	 * travelDur counts it down and clears it at zero. priorityTarget lives for targetDur in the
	 * same way and replaces the rescan's candidate while it is set.
	 */
	private Vector2f travelDest = null;
	private SectorEntityToken priorityTarget = null;
	private float travelDur, targetDur;
	
	private SectorEntityToken target = null;
	/**
	 * Fleet chosen among those being fled from in the latest rescan. It is reset at the start of
	 * each rescan and read by isBusy and by terrain avoidance.
	 */
	private SectorEntityToken largestEnemy = null;
	
	/**
	 * pursueDuration counts down every frame. While it is positive, a preferred target is kept
	 * without re-evaluation and pursuitDays accumulates. beforeSearchPattern is the unseen-target
	 * time after which the circular search starts.
	 */
	private float pursueDuration = 0f;
	private float pursuitDays = 0f;
	private float beforeSearchPattern = 0f;
	
	/**
	 * Pending jump toward the target's location. timeLeft counts down so the plan is rebuilt
	 * often, and setTarget drops the plan whenever the target changes.
	 */
	private CampaignFleetAI.JumpPlan plan;
	/**
	 * When true, advance does not make the target the fleet's interaction target, so the fleet
	 * follows the target without interacting with it.
	 */
	private boolean followMode;
	private boolean isFleeing = false;
	private boolean isMaintainingContact = false;
	
	/**
	 * slowDown is recomputed only on rescans but applied every frame. didSlowDownBark keeps the
	 * floating text from repeating until a rescan finds no slow-down terrain.
	 */
	private transient boolean slowDown = false;
	private transient boolean didSlowDownBark = false;
	
	/**
	 * Terrains whose area contains the fleet, rebuilt by updateAvoidList. The slow-down check in
	 * advance runs before the rebuild, so it reads the list from the previous rescan.
	 */
	private transient List<CampaignTerrain> currentTerrain = new ArrayList<CampaignTerrain>();
	
	/**
	 * Encounter options keyed by other fleet id. pickEncounterOption adds entries with a 0.3
	 * timeout and advance ages them.
	 */
	private transient TimeoutTrackerMap<String, EncounterOption> optionCache = new TimeoutTrackerMap<String, EncounterOption>();
	
	public TacticalModule(CampaignFleet fleet, ModularFleetAIAPI ai) {
		this.fleet = fleet;
		this.ai = ai;
		tracker.forceIntervalElapsed();
	}
	
	@Override
	public void advance(float amount) {
		Profiler.begin("Every frame stuff");

		// Timed orders are aged before anything else, so an expired travel destination or priority
		// target is already gone when the rescan below runs.
		travelDur -= amount;
		if (travelDur <= 0) {
			travelDur = 0;
			travelDest = null;
		}
		
		if (plan != null) {
			plan.timeLeft -= amount;
			if (plan.timeLeft <= 0) plan = null;
			// The plan's jump point sits in the location the fleet was in when the plan was made.
			// Once the target or priority target is in that same location again, no jump is needed
			// and the plan is dropped.
			if (plan != null && target != null) {
				if (plan.point.getContainingLocation() == target.getContainingLocation()) {
					plan = null;
				}
			}
			if (plan != null && priorityTarget != null) {
				if (plan.point.getContainingLocation() == priorityTarget.getContainingLocation()) {
					plan = null;
				}
			}
		}
		
		targetDur -= amount;
		if (targetDur <= 0) {
			targetDur = 0;
			priorityTarget = null;
		}

		// Ages the cached encounter options so stale verdicts fall out after their timeout.
		getOptionCache().advance(amount);
		
		MemoryAPI mem = fleet.getMemoryWithoutUpdate();
		
		if (target != null && !target.isAlive()) {
			setTarget(null);
		}
		// A target caught in a battle this fleet cannot or will not join is dropped. It also goes
		// on the strategic module's do-not-attack list for 0.5 to 1.5, so the next rescan does not
		// pick it straight back.
		if (target instanceof CampaignFleetAPI && ((CampaignFleetAPI)target).getBattle() != null) {
			// if no longer wants to join, ignore
			if (!((CampaignFleetAPI)target).getBattle().canJoin(fleet) || !wantsToJoin(((CampaignFleetAPI)target).getBattle(), false)) {
				ai.getStrategicModule().getDoNotAttack().set(target, 0.5f + 1f * (float) Math.random());
				setTarget(null);
			}
		}
		if (target != null && !ai.getStrategicModule().isAllowedToEngage(target)) {
			setTarget(null);
		}
		// A preferred target is a fleet this one is not hostile to, for example one being
		// followed. For patrols, the player stops being preferred once its transponder is off, was
		// seen off, or a pursue flag is set, so the chase is re-evaluated on every rescan.
		boolean isPreferredTarget = target instanceof CampaignFleetAPI && !fleet.isHostileTo(target);
		if (target != null && target.isPlayerFleet() && mem.getBoolean("$isPatrol")) {
			if (!target.isTransponderOn() || mem.contains("$sawPlayerTransponderOff")){
				isPreferredTarget = false;
			}
			if (mem.contains("$pursuePlayer")){
				isPreferredTarget = false;
			}
			if (mem.contains("$keepPursuingPlayer")){
				isPreferredTarget = false;
			}
		}
		
		// keep pursuing a preferred target for a while before evaluating targets again
		if (pursueDuration > 0) {
			// Counts how long the current pursuit window has run. It is reset only when a new
			// target is taken.
			pursuitDays += amount;
		}
		// The window keeps shrinking below zero, which simply reads as expired in the checks that
		// follow.
		pursueDuration -= amount;
		// Re-evaluation is skipped only while a preferred target is inside its pursuit window. The
		// rescan can still switch it back on below.
		boolean reevaluateTarget = true;
		if (target != null && pursueDuration > 0 && isPreferredTarget) {
			reevaluateTarget = false;
		}
		
		
		// goSlowOneFrame has to be repeated every frame, so the flag set on the last rescan is
		// applied here rather than inside the interval block.
		if (slowDown) {
			fleet.goSlowOneFrame(false);
		}
		
		NavigationModulePlugin navModule = ai.getNavModule();
		StrategicModulePlugin strategicModule = ai.getStrategicModule();
		
		tracker.advance(amount);
		
		Profiler.end();
		
		// Runs only on rescans: terrain slow-down, the avoid list, the fleet scan and the target
		// choice.
		if (tracker.intervalElapsed()) {
			boolean emergencyBurnActive = false;
			AbilityPlugin b = fleet.getAbility("emergency_burn");
			if (b != null && b.isActiveOrInProgress()) {
				emergencyBurnActive = true;
			}
			
			if (currentTerrain != null) {
				slowDown = false;
				// The labelled block lets the first qualifying terrain end the whole check with
				// slowDown left true. Emergency burn skips the check, so the fleet never slows
				// during a burn.
				terrain:
				if (!emergencyBurnActive) {
					boolean avoidSidetrack = mem.getBoolean("$doNotGetSidetracked");
					// Scanning stops at the first terrain in another location, since the list may
					// predate a jump. Plugins without DANGEROUS_UNLESS_GO_SLOW are skipped. Those
					// also flagged NOT_SUPER_DANGEROUS_UNLESS_GO_SLOW are skipped when the fleet
					// must not get sidetracked.
					for (CampaignTerrain terrain : currentTerrain) {
						if (terrain.getContainingLocation() != fleet.getContainingLocation()) break;
						CampaignTerrainPlugin plugin = terrain.getPlugin();
						if (plugin == null) continue;
						if (!plugin.hasAIFlag(TerrainAIFlags.DANGEROUS_UNLESS_GO_SLOW, fleet)) continue;
						if (plugin.hasAIFlag(TerrainAIFlags.NOT_SUPER_DANGEROUS_UNLESS_GO_SLOW, fleet) && avoidSidetrack) continue;
						
						slowDown = true;
						if (!didSlowDownBark) {
							// The floating text appears once per stretch of slow-down terrain.
							fleet.addFloatingText("缓速航行", fleet.getFaction().getBaseUIColor(), 0.5f);
							didSlowDownBark = true;
						}
						break terrain;
					}
				}
				
				
				if (!slowDown) {
					didSlowDownBark = false;
				}
			}

			
			BaseLocation containingLocation = fleet.getContainingLocation();
			// The scan below rewrites these keys with a 0.5 expiry, so they are cleared first to
			// drop fleets that are no longer seen.
			mem.unset("$ai_nearestEnemy");
			mem.unset("$ai_fleeingFrom");
			
			Profiler.begin("Updating avoid list");
			// Runs before largestEnemy is reset below, so the terrain rules inside it still see
			// the previous rescan's largest enemy.
			updateAvoidList();
			Profiler.end();
			
			List objs = containingLocation.getObjects().getList(CampaignFleet.class);
			SectorEntityToken candidate = null;
			float minDist = Float.MAX_VALUE;
			float nearestEnemyDist = Float.MAX_VALUE;
			isFleeing = false;
			isMaintainingContact = false;
			largestEnemy = null;
			float maxPoints = 0f;
			boolean isSmuggler = mem.getBoolean("$isSmuggler");
			boolean isPirate = mem.getBoolean("$isPirate");
			boolean isPatrol = mem.getBoolean("$isPatrol");
			boolean isTrader = mem.getBoolean("$isTradeFleet");
			
			CombatReadinessPlugin crPlugin = StarfarerSettings.getCombatReadinessPlugin();
			
			// True when no non-civilian ship is above its critical-malfunction CR, which includes
			// a fleet with no combat ships at all. Such a fleet does not shadow or flee through
			// the contact branch below.
			boolean allGenShipsInCRBary = true;
			for (FleetMemberAPI member : fleet.getFleetData().getMembers()) {
				if (member.isCivilian()) continue;
				
				if (member.getRepairTracker().getCR() > crPlugin.getCriticalMalfunctionThreshold(member.getStats())) {
					allGenShipsInCRBary = false;
					break;
				}
			}
			
			Profiler.begin("Looking at other fleets");
			for (Object obj : objs) {
				// Inside this loop, fleet is the other fleet and this.fleet is the scanning one.
				// Fleets with no fleet points, and fleets this one cannot see at all, are skipped.
				CampaignFleet fleet = (CampaignFleet) obj;
				if (this.fleet == fleet || fleet.getFleetPoints() <= 0) continue;
				Profiler.begin("Checking visibility level");
				VisibilityLevel level = fleet.getVisibilityLevelTo(this.fleet);
				Profiler.end();
				
				if (level == VisibilityLevel.NONE) {
					continue;
				}
				
				// Hostility starts as either side's AI calling the other hostile, or a
				// different-faction fleet sitting in a battle this fleet would join.
				// hostileIgnoringTranspNow keeps that value before the player transponder rules
				// change it.
				boolean hostile = false;
				hostile = hostile || (this.fleet.getAI() != null && this.fleet.getAI().isHostileTo(fleet));
				hostile = hostile || (fleet.getAI() != null && fleet.getAI().isHostileTo(this.fleet));
				
				if (fleet.getBattle() != null) {
					if (fleet.getFaction() != this.fleet.getFaction()) {
						if (wantsToJoin(fleet.getBattle(), false)) {
							hostile = true;
						}
					}
				}
				
				boolean hostileIgnoringTranspNow = hostile;
				
				// Hostility computed without excusing an unidentified player whose transponder is
				// off. The pirate rule below uses it.
				boolean hostileMakeEasy = isHostileTo(fleet, true);
				
				boolean recentlyDefeatedByPlayer = fleet.isPlayerFleet() && 
						mem.getBoolean("$cfai_recentlyDefeatedByPlayer");
				
				// Player-only rules that keep the transponder memory in step.
				// $sawPlayerTransponderOff lasts 1 after each sighting with the transponder off,
				// $sawPlayerTransponderOn lasts 7 to 14, and the forced-hostility flags are set or
				// cleared under the reasons tOff and pursue.
				if (fleet.isPlayerFleet()) {
					boolean caresAboutPlayerTransponder = Misc.caresAboutPlayerTransponder(this.fleet);
					
					// Refreshes an existing hostile-while-transponder-off flag for another 1 while
					// the player runs dark or was just seen doing so.
					if ((!fleet.isTransponderOn() || mem.contains("$sawPlayerTransponderOff")) && 
							mem.contains("$cfai_makeHostileWhileTOff")) {
						Misc.setFlagWithReason(mem, "$cfai_makeHostileWhileTOff", "tOff", true, 1f);
					}
					
					// Pirates that can see the player's composition turn hostile when the
					// transponder-blind hostility test already says so. The flag keeps that
					// hostility going afterward.
					if (isPirate  && hostileMakeEasy && 
						(level == VisibilityLevel.COMPOSITION_DETAILS || level == VisibilityLevel.COMPOSITION_AND_FACTION_DETAILS)) {
						hostile = true;
						Misc.setFlagWithReason(mem, "$cfai_makeHostileWhileTOff", "tOff", true, 1f);
					}
					
					// With the transponder on and not recently seen off, the transponder reason
					// for aggression is withdrawn. Otherwise, a patrol that cares about the
					// transponder turns hostile, and if it was not hostile already it also becomes
					// aggressive for 1.
					if (fleet.isTransponderOn() && !mem.contains("$sawPlayerTransponderOff")) {
						Misc.setFlagWithReason(mem, "$cfai_makeAggressive", "tOff", false, 0f);
					} else {
						if (isPatrol && caresAboutPlayerTransponder) {
							hostile = true;
							if (!hostileIgnoringTranspNow) {
								Misc.setFlagWithReason(mem, "$cfai_makeAggressive", "tOff", true, 1f);
							}
						}
						mem.set("$sawPlayerTransponderOff", true, 1f);
					}
					if (fleet.isTransponderOn() && !Misc.isPermaKnowsWhoPlayerIs(this.fleet)) {
						mem.set("$sawPlayerTransponderOn", true, 7f + (float) Math.random() * 7f);
					}
					// A standing order to pursue the player makes the fleet hostile and aggressive
					// for 1 under the pursue reason.
					if (mem.getBoolean("$pursuePlayer") && !hostileIgnoringTranspNow) {
						hostile = true;
						Misc.setFlagWithReason(mem, "$cfai_makeAggressive", "pursue", true, 1f);
					}
					
					// When the fleet is hostile even without the player rules, the
					// forced-aggression reasons are no longer needed and are removed.
					if (hostileIgnoringTranspNow) {
						Misc.setFlagWithReason(mem, "$cfai_makeAggressive", "tOff", false, 0f);
						Misc.setFlagWithReason(mem, "$cfai_makeAggressive", "pursue", false, 0f);
					}
				}

				Profiler.begin("Picking encounter option");
				// This option decides below whether the other fleet is chased, shadowed, fled from
				// or evaded.
				EncounterOption option = pickEncounterOption(null, fleet);
				// pirates don't hold against patrols
				if (isPirate && fleet.getMemoryWithoutUpdate().getBoolean("$isPatrol") && 
						(option == EncounterOption.HOLD || option == EncounterOption.HOLD_VS_STRONGER)) {
					option = EncounterOption.DISENGAGE;
				}
				Profiler.end();
				
				// The overrides run in order. A fleet recently beaten by the player disengages.
				// Halfhearted avoidance of the player makes it hostile and disengaging, so the
				// flee logic runs. A trader that cannot see the player's faction and would
				// disengage also treats the player as hostile, so it keeps clear.
				if (recentlyDefeatedByPlayer) {
					option = EncounterOption.DISENGAGE;
				}
				if (fleet.isPlayerFleet() && 
						(Misc.isAvoidingPlayerHalfheartedly(this.fleet) || this.fleet.getMemoryWithoutUpdate().is("$cfai_makeFleePlayer", true))) {
					hostile = true;
					option = EncounterOption.DISENGAGE;
				}
				if (fleet.isPlayerFleet() && isTrader && level != VisibilityLevel.COMPOSITION_AND_FACTION_DETAILS &&
					option == EncounterOption.DISENGAGE && !this.fleet.knowsWhoPlayerIs()) {
					// can't see the player's faction
					hostile = true;
				}
				// The fleet targeted by the current INTERCEPT assignment counts as hostile even if
				// the factions are not, so the interception can keep it as candidate.
				if (target == fleet && target != null && isAlreadyIntercepting() &&
						ai != null && ai.getAssignmentModule() != null &&
						ai.getAssignmentModule().getCurrentAssignment() != null &&
						ai.getAssignmentModule().getCurrentAssignment().getTarget() == target) {
					hostile = true;
				}
				
				
				if (hostile) {
					boolean halfHeartedPlayingAlong = false;
					if (fleet.isPlayerFleet()) {
						halfHeartedPlayingAlong = Misc.isAvoidingPlayerHalfheartedly(this.fleet) ||
								       this.fleet.getMemoryWithoutUpdate().is("$cfai_makeFleePlayer", true);
					}
					
					boolean reckless = "reckless".equals(this.fleet.getCommander().getPersonality().getId());
					boolean aggressive = "aggressive".equals(this.fleet.getCommander().getPersonality().getId());

					// Base ratio is 0.5, reckless 0.25, aggressive 0.33, and the faction flag
					// resets it to 0.5. It is doubled for the call. A steady commander therefore
					// needs nearby strength above the whole enemy strength (ratio 1.0), including
					// some help beyond its own fleet, before engaging a fleet it would not engage
					// alone.
					float strengthRatioThreshold = 0.50f;
					if (reckless) strengthRatioThreshold = 0.25f;
					if (aggressive) strengthRatioThreshold = 0.33f;
					if (this.fleet.getFaction().getCustomBoolean("engageWhenEvenStrength")) {
						strengthRatioThreshold = 0.5f;
					}
					boolean enoughAroundPlayer = hasEnoughStuffAround(fleet, strengthRatioThreshold * 2f, true, true, fleet.isPlayerFleet(), null);
					if (halfHeartedPlayingAlong || isTrader) {
						enoughAroundPlayer = false;
					}
					
					float dist = Utils.getDistance(this.fleet.getLocation(), fleet.getLocation());
					
					// The nearest-enemy memory entry uses only hostility before the player
					// transponder rules, and lasts 0.5.
					if (dist < nearestEnemyDist && hostileIgnoringTranspNow) {
						nearestEnemyDist = dist;
						mem.set("$ai_nearestEnemy", fleet, 0.5f);
					}
					
					// The first three branches need the other fleet to be nearer than the current
					// candidate. ENGAGE, or enough local strength, makes it the candidate if any
					// battle it is in is joinable. HOLD against a non-player is also chased. HOLD,
					// or DISENGAGE for patrols and for pirates facing the player, leads to
					// shadowing or fleeing. Otherwise, DISENGAGE or HOLD_VS_STRONGER leads to
					// evasion.
					if ((option == EncounterOption.ENGAGE || enoughAroundPlayer)  &&
						dist < minDist && isOkToPursue(fleet) && 
						(fleet.getBattle() == null || fleet.getBattle().canJoin(this.fleet) && wantsToJoin(fleet.getBattle(), false))) {
						candidate = fleet;
						minDist = dist;		
						isMaintainingContact = false;
					} else if (option == EncounterOption.HOLD &&
							dist < minDist && !fleet.isPlayerFleet() && isOkToPursue(fleet)) {
						candidate = fleet;
						minDist = dist;
						isMaintainingContact = false;
					} else if ((option == EncounterOption.HOLD ||
								((isPatrol || (isPirate && fleet.isPlayerFleet())) && option == EncounterOption.DISENGAGE)) &&
							dist < minDist && fleet.getBattle() == null && isOkToPursue(fleet) &&
							!allGenShipsInCRBary && !isTrader) {
						// Time to contact is distance over closing speed, or 1000 when they close
						// at 1 or less. For example, 1200 apart closing at 300 gives 4.
						float closingSpeed = AITargetUtils.getClosingSpeed(this.fleet.getLocation(), fleet.getLocation(),
								this.fleet.getVelocity(), fleet.getVelocity());
						float timeToContact = 1000f;
						if (closingSpeed > 1f) {
							timeToContact = dist / closingSpeed;
						}
						
						// Shadowing needs a non-station target, no halfhearted play, no emergency
						// burn, a centre distance of at least the other's radius plus join range
						// minus 100, and either 5 or more time to contact or a distance beyond
						// radius plus join range. With 4 time to contact, the fleet shadows only
						// if already outside the full band. Smugglers matching this branch neither
						// shadow nor flee.
						if (!fleet.isStationMode() && !halfHeartedPlayingAlong && !emergencyBurnActive &&
								!(dist < fleet.getRadius() + Misc.getBattleJoinRange() - 100f) &&
								(!(timeToContact < 5f) || !(dist < fleet.getRadius() + Misc.getBattleJoinRange()))) {
							// stay at a distance and keep the target in sight
							if (!isTrader && !isSmuggler) {
								candidate = fleet;
								minDist = dist;
								isMaintainingContact = true;
							}
						} else {
							// The largest enemy is chosen by fleet points. A fleet also replaces
							// the current one whenever exactly one of the two is a station.
							isFleeing = true;
							float points = fleet.getFleetPoints();
							if (points > maxPoints || (largestEnemy instanceof CampaignFleetAPI &&
													   ((CampaignFleetAPI)largestEnemy).isStationMode() &&
													   !fleet.isStationMode()) ||
													 (largestEnemy instanceof CampaignFleetAPI &&
													  !((CampaignFleetAPI)largestEnemy).isStationMode() &&
													  fleet.isStationMode())) {
								maxPoints = points;
								largestEnemy = fleet;
							}
							mem.set("$ai_fleeingFrom", fleet, 0.5f);
							isMaintainingContact = false;
						}
						
						// A fleet being avoided cannot stay the target, so both the target and the
						// priority target are cleared.
						if (fleet == target) {
							setTarget(null);
							priorityTarget = null;
						}
						// During emergency burn the avoid range is 100000, so the fleet runs
						// straight away. Otherwise the band runs from the sum of both radii out to
						// the other's radius plus join range minus 100.
						if (emergencyBurnActive) {
							navModule.avoidEntity(fleet, 100000f, 100000f, 0.5f);
						} else {
							navModule.avoidEntity(fleet, this.fleet.getRadius() + fleet.getRadius() + 0f,
									fleet.getRadius() + Misc.getBattleJoinRange() - 100f, 0.5f);
						}
					} else if ((option == EncounterOption.DISENGAGE || option == EncounterOption.HOLD_VS_STRONGER)
							 && strategicModule.isAllowedToEvade(fleet) && fleet.getBattle() == null) {

						// Evading the player adds 500 to the inner avoid range and 2000 to the
						// outer one.
						float extraDistInSystem = 0;
						float extraDistInHyper = 0;
						if (fleet.isPlayerFleet()) {
							extraDistInSystem = 500;
							extraDistInHyper = 2000;
						}
						
						if (fleet == target) {
							setTarget(null);
							priorityTarget = null;
						}
						if (emergencyBurnActive) {
							navModule.avoidEntity(fleet, 100000f, 100000f, 0.5f);
						} else {
							navModule.avoidEntity(fleet, fleet.getRadius() + 100f + extraDistInSystem, fleet.getRadius() + 500f + extraDistInHyper, 0.5f);
						}
						// Evasion counts as fleeing only within the other's radius plus 500 of its
						// centre. Farther out, the fleet just steers clear.
						if (dist < fleet.getRadius() + 500) {
							isFleeing = true;
						}
						float points = fleet.getFleetPoints();
						if (points > maxPoints || (largestEnemy instanceof CampaignFleetAPI &&
												   ((CampaignFleetAPI)largestEnemy).isStationMode() &&
												   !fleet.isStationMode()) ||
												 (largestEnemy instanceof CampaignFleetAPI &&
												  !((CampaignFleetAPI)largestEnemy).isStationMode() &&
												  fleet.isStationMode())) {
							maxPoints = points;
							largestEnemy = fleet;
						}
						mem.set("$ai_fleeingFrom", fleet, 0.5f);
					}
				} else {
					// A neutral fleet closer than both radii plus 100 is stepped around in two
					// cases: there is no target or candidate yet, or the neutral fleet's edge is
					// nearer than this fleet's edge to a target it is hostile to. HOLD,
					// STANDING_DOWN, INTERCEPT and FOLLOW assignments, or
					// $doNotTryToAvoidNearbyFleets, turn this off.
					if (Utils.getDistance(this.fleet.getLocation(), fleet.getLocation()) < 
							   this.fleet.getRadius() + fleet.getRadius() + 100) {
						SectorEntityToken t = target;
						if (t == null) t = candidate;
						
						boolean tgtDistCloser = false;
						if (t != null && t.getContainingLocation() == this.fleet.getContainingLocation() && t.getFaction() != null) {
							if (fleet.isHostileTo(t)) {
								tgtDistCloser = Utils.getDistance(this.fleet.getLocation(), t.getLocation()) - this.fleet.getRadius() >
								            	Utils.getDistance(fleet.getLocation(),   t.getLocation()) - fleet.getRadius();
							}
						}
						
						if (tgtDistCloser || t == null) {
							boolean ignoreVeryCloseFleets = this.fleet.getMemoryWithoutUpdate().getBoolean("$doNotTryToAvoidNearbyFleets");
							if (this.fleet.getCurrentAssignment() != null) {
								FleetAssignment currentAssignment = this.fleet.getCurrentAssignment().getAssignment();
								ignoreVeryCloseFleets |= currentAssignment == FleetAssignment.HOLD | 
														 currentAssignment == FleetAssignment.STANDING_DOWN |
														 currentAssignment == FleetAssignment.INTERCEPT |
														 currentAssignment == FleetAssignment.FOLLOW;
							}
							if (!ignoreVeryCloseFleets) {
								navModule.avoidEntity(fleet, fleet.getRadius() + 125, fleet.getRadius() + 250f, 0.5f);
							}
						}
					}
					
					// A non-hostile target is dropped. The exception is a player support fleet
					// whose target is the player fleet, which can keep following.
					if (fleet == target && 
						(!Misc.isPlayerSupportFleet(this.fleet) || !target.isPlayerFleet())) {
						setTarget(null);
						priorityTarget = null;
					}
				}
			}
			Profiler.end();
			
			
			// A live priority target overrides the rescan's choice, and forces re-evaluation when
			// there is no target yet.
			if (priorityTarget != null) {
				candidate = priorityTarget;
				if (target == null) {
					reevaluateTarget = true;
				}
			}
			// The fleet also re-evaluates when it is fleeing, when its target is neither a fleet
			// nor the priority target, or when the candidate is in a battle and there is no
			// priority target.
			if (isFleeing || (!(target instanceof CampaignFleetAPI) && target != priorityTarget)) {
				reevaluateTarget = true;
			}
			if (candidate instanceof CampaignFleetAPI && ((CampaignFleetAPI) candidate).getBattle() != null) {
				if (priorityTarget == null) {
					reevaluateTarget = true;
				}
			}
			// A current fleet target also forces re-evaluation once it now yields DISENGAGE, or
			// HOLD when it is the player.
			if (target != priorityTarget && target != null && target instanceof CampaignFleetAPI) {
				CampaignFleet curr = (CampaignFleet) target;
				EncounterOption option = pickEncounterOption(null, curr);
				if ((option != EncounterOption.ENGAGE || !isOkToPursue(curr)) &&
					((option == EncounterOption.HOLD && curr.isPlayerFleet()) ||
					 option == EncounterOption.DISENGAGE)) {
					reevaluateTarget = true;
				}
			}
			
			// A new candidate opens a fresh 10 to 20 pursuit window. Re-evaluation without a
			// candidate drops the target. Without re-evaluation, a different candidate still takes
			// over if it is closer than the sum of both radii, but with a 0.1 window so it is
			// reconsidered almost at once.
			if (candidate != null && reevaluateTarget) {
				if (candidate != target) {
					pursueDuration = 10f + 10 * (float) Math.random();
					pursuitDays = 0;
				}
				this.setTarget(candidate);
			} else if (reevaluateTarget) {
				this.setTarget(null);
			} else if (!reevaluateTarget && candidate != null && candidate != target && minDist < (candidate.getRadius() + fleet.getRadius())) {
				pursueDuration = 0.1f;
				pursuitDays = 0;
				this.setTarget(candidate);
			}
		}

		// Pursuit-target memory lasts 0.1 and is refreshed every frame for fleet targets. It is
		// removed only when there is no target.
		if (target != null && target instanceof CampaignFleetAPI) {
			mem.set("$ai_pursuitTarget", target, 0.1f);
		} else if (target == null){
			mem.unset("$ai_pursuitTarget");
		}
		
		// Travel orders steer the fleet only when there is no target, and with neither the
		// destination is cleared. Both paths drop the search memory, so a later pursuit starts
		// fresh.
		if (travelDest != null && target == null) {
			navModule.setDestination(travelDest);
			mem.set("$ai_travelDest", travelDest, 0.1f);
			mem.unset("$ai_daysTargetUnseen");
			mem.unset("$ai_lastSeenTargetLoc");
			mem.unset("$ai_lastSeenTargetHeading");
			mem.unset("$ai_seenTargetJumpingFrom");
		} else if (target == null) {
			navModule.setDestination(null);
			mem.unset("$ai_travelDest");
			mem.unset("$ai_daysTargetUnseen");
			mem.unset("$ai_lastSeenTargetLoc");
			mem.unset("$ai_lastSeenTargetHeading");
			mem.unset("$ai_seenTargetJumpingFrom");
		} else if (target != null) {
			// For an unseen fleet target, hunt from its last known position, or from
			// $ai_placeToLook when none is recorded.
			if (target.getVisibilityLevelTo(fleet) == VisibilityLevel.NONE && target instanceof CampaignFleetAPI) {
				mem.unset("$ai_travelDest");
				
				Vector2f lastSeenLoc = mem.getVector2f("$ai_lastSeenTargetLoc");
				if (lastSeenLoc == null) {
					lastSeenLoc = mem.getVector2f("$ai_placeToLook");
				}
				float days = mem.getFloat("$ai_daysTargetUnseen");
				// On the first unseen frame, the search delay is set to the travel time to that
				// position in days plus 0.3 to 0.8. For example, 3000 units at speed 100 is 30
				// seconds of travel, converted to days before the random part is added.
				if (days <= 0f && lastSeenLoc != null) {
					float dist = Utils.getDistance(fleet.getLocation(), lastSeenLoc);
					beforeSearchPattern = Global.getSector().getClock().convertToDays(dist / Math.max(1, fleet.getTravelSpeed())) + (0.3f + 0.5f * (float) Math.random());
				}
				
				// A vision penalty adds each frame's time to the delay. Elapsed time is added too,
				// so the gap between them stays fixed while the penalty lasts.
				if (mem.getBoolean("$ai_hasVisionPenalty")) {
					beforeSearchPattern += amount;
				}
				// Elapsed unseen time and the last heading are stored again with a 0.1 expiry each
				// frame. They persist while the hunt goes on and vanish 0.1 after it stops.
				days += amount;
				mem.set("$ai_daysTargetUnseen", days, 0.1f);
				
				float lastSeenHeading = mem.getFloat("$ai_lastSeenTargetHeading");
				boolean knowTgtHeading = false;
				if (mem.contains("$ai_lastSeenTargetHeading")) {
					knowTgtHeading = true;
					mem.set("$ai_lastSeenTargetHeading", lastSeenHeading, 0.1f);
				}
				
				// With no known position, the fleet searches around a point 3000 units from
				// itself.
				if (lastSeenLoc == null) {
					lastSeenLoc = Misc.getPointAtRadius(fleet.getLocation(), 3000);
				}
				if (lastSeenLoc != null) {
					mem.set("$ai_lastSeenTargetLoc", lastSeenLoc, 0.1f);
					
					String searchDirKey = "$ai_searchDir";
					String searchDistKey = "$ai_searchDist";
					float sensorProfile = 500f;
					float speed = 0f;
					if (target instanceof CampaignFleetAPI) {
						sensorProfile = fleet.getMaxSensorRangeToDetect((CampaignFleetAPI)target);
						speed = ((CampaignFleetAPI)target).getTravelSpeed();
					}
					
					// With a known heading, the search point is moved along it by target speed
					// times unseen days times seconds per day, since speed is per second. For
					// example, speed 50 over 0.4 days with 10 seconds per day moves it 200 units.
					Vector2f currPointOfInterest = lastSeenLoc;
					if (knowTgtHeading) {
						currPointOfInterest = Utils.getUnitVector(lastSeenHeading);
						currPointOfInterest.scale(speed * days * Global.getSector().getClock().getSecondsPerDay());
						Vector2f.add(currPointOfInterest, lastSeenLoc, currPointOfInterest);
					}
					
					// Switch to a circular search around that point in three cases: within half
					// sensor range of it, a search already running (its direction key exists), or
					// the search delay has passed.
					if (Utils.getDistance(fleet.getLocation(), currPointOfInterest) < sensorProfile * 0.5f ||
							mem.contains(searchDirKey) || days > beforeSearchPattern) {
						// The text floats only when the search starts, the fleet is not fleeing
						// and the player can see the fleet.
						if (!mem.contains(searchDirKey) && !this.isFleeing() && fleet.isVisibleToPlayerFleet()) {
							fleet.addFloatingText("执行搜索行动", 
									fleet.getFaction().getBaseUIColor(), 0.5f);
						}
						// at the last known location without finding the target: search around it
						float travelSpeed = 1f;
						float leashRange = 1f;
						float targetInfluenceRange = 300f;
						float rangeFromTarget = 400f;
						StrategicModule.doCircularPatrol(fleet, ai, currPointOfInterest, 
								searchDirKey, searchDistKey, travelSpeed, leashRange, targetInfluenceRange, rangeFromTarget);
						
						// Any travel destination set by this point overrides the nav destination.
						if (travelDest != null) {
							navModule.setDestination(travelDest);
						}
					} else {
						// Otherwise, head 2000 units toward the point and clear the search keys,
						// so a later circle starts with a fresh direction and distance.
						Vector2f searchDest = Utils.getDirection(fleet.getLocation(), currPointOfInterest);
						searchDest.scale(2000f);
						Vector2f.add(searchDest, fleet.getLocation(), searchDest);
						
						navModule.setDestination(searchDest);
		
						mem.unset(searchDirKey);
						mem.unset(searchDistKey);
					}
				} else {
					pursueDuration = 0f;
					pursuitDays = 0;
				}
			} else {
				// have a visual on target, compute destination
				Vector2f interceptPoint = Misc.getInterceptPointBasic(fleet, target);
				Vector2f dest = null;
				if (target instanceof CampaignFleetAPI) {
					// Shadowing circles the target at the edge of its join range. angle first
					// points from target to fleet. The closest turn direction from the target's
					// heading (its velocity when faster than 10, else this fleet's) picks the
					// side. extra is 90 minus 0.2 times the gap beyond join range plus 100,
					// clamped to 0..90. At the edge the fleet swings 90 degrees aside; from a gap
					// of 450 it heads straight in; a gap of 200 gives 50.
					if (isMaintainingContact()) {
						float targetFacing = target.getFacing();
						float targetFacing2 = Misc.getAngleInDegrees(fleet.getVelocity());
						if (target.getVelocity().length() > 10f) {
							targetFacing2 = Misc.getAngleInDegrees(target.getVelocity());
						}
						float angle = Misc.getAngleInDegrees(target.getLocation(), fleet.getLocation());
						float dir = Misc.getClosestTurnDirection(targetFacing2, angle);
						float extra = 90f - Math.min(90f, Math.max(0f, Utils.getDistance(fleet.getLocation(), target.getLocation())
								- fleet.getRadius() - target.getRadius() - (Misc.getBattleJoinRange() + 100f)) * 0.2f);
						angle = angle - 180f + dir * extra;
						
						dest = Misc.getUnitVectorAtDegreeAngle(angle);
						dest.scale(2000f);
						Vector2f.add(dest, fleet.getLocation(), dest);
					} else {
						dest = Misc.getInterceptPoint(fleet, target);
					}
				} else {
					dest = Utils.getDirection(fleet.getLocation(), interceptPoint);
					dest.scale(Utils.getDistance(fleet.getLocation(), target.getLocation()));
					Vector2f.add(dest, fleet.getLocation(), dest);
				}
				
				// A chased target is taken off the avoid list the rescan may have filled. While
				// the fleet is fleeing, the target stays avoided.
				if (!isFleeing) {
					navModule.unavoidEntity(target);
				}
				navModule.setDestination(dest);
				mem.set("$ai_travelDest", dest, 0.1f);
				mem.set("$ai_lastSeenTargetLoc", new Vector2f(target.getLocation()), 0.1f);
				
				// The player target counts as jumping when it is in hyperspace transition, or when
				// it is in another location while this fleet is within 2000 of its nearest jump
				// point. The pursuit window then grows to at least 5 to 10, and the location id is
				// stored for that long for knowsIfTargetJumped.
				if (target.isPlayerFleet() && 
					target.getContainingLocation() != null &&
					fleet.getContainingLocation() != null) {
					boolean jumping = ((CampaignFleetAPI)target).isInHyperspaceTransition();
					if ((!jumping || pursueDuration < 10f) && target.getContainingLocation() != fleet.getContainingLocation()){
						JumpPointAPI jp = Misc.findNearestJumpPoint(fleet);
						if (Misc.getDistance(fleet, jp) < 2000f) {
							jumping = true;
						}
					}
					if (jumping) {
						pursueDuration = Math.max(5f + 5f * (float) Math.random(), pursueDuration);
						mem.set("$ai_seenTargetJumpingFrom", fleet.getContainingLocation().getId(), pursueDuration);
					}
				}
				
				// Heading is recorded only above the minimum heading speed, so a drifting target
				// keeps its last real heading.
				if (target.getVelocity().length() > StarfarerSettings.getMinHeadingSpeed()) {
					mem.set("$ai_lastSeenTargetHeading", Utils.getAngle(target.getVelocity()), 0.1f);
				}
				mem.unset("$ai_daysTargetUnseen");
			}
		}
		
		Profiler.begin("Every frame stuff, post");
		
		if (target != null) {
			Vector2f location = target.getLocation();
			
			// A plan is made only when the fleet can know the target jumped. Its lifetime is 0.1
			// to 0.2, or ten times that outside the current location, and advance drops and
			// rebuilds it when that runs out.
			if (plan == null && knowsIfTargetJumped(fleet, target)) {
				plan = computeJumpPlanTo(target.getContainingLocation());
				if (plan != null) {
					plan.timeLeft = 0.1f + 0.1f * (float) Math.random();
					if (!fleet.isInCurrentLocation()) {
						plan.timeLeft *= 10f; 
					}
				}
			}
			// $cfai_noJump makes the fleet give up the target instead of jumping. Otherwise, the
			// transition starts within 100 of the jump point (500 outside the current location),
			// unless one is already underway.
			if (plan != null) {
				if (fleet.getMemoryWithoutUpdate().getBoolean("$cfai_noJump")) {
					setTarget(null);
				} else {
					fleet.setInteractionTarget(plan.point);
					float distToPoint = Utils.getDistance(plan.point.getLocation(), fleet.getLocation());
					
					float jumpRange = 100f;
					if (!fleet.isInCurrentLocation()) {
						jumpRange = 500f;
					}
					if (plan != null && distToPoint < jumpRange) {
						if (!fleet.isInHyperspaceTransition()) {
							CampaignEngine.getInstance().doHyperspaceTransition(fleet, plan.point, plan.dest);
							plan = null;
						}
					}
				}
			}
			// Runs after the jump step and replaces any interaction target set there. Follow mode,
			// fleeing, shadowing and non-entity targets leave no interaction target.
			if (!followMode && target instanceof CampaignEntity && !isFleeing && !isMaintainingContact) {
				fleet.setInteractionTarget(target);
			} else {
				fleet.setInteractionTarget(null);
			}
			
			// HOLD and STANDING_DOWN assignments without a target of their own clear the
			// interaction target even while chasing.
			CampaignFleetAI.FleetAssignmentData a = (CampaignFleetAI.FleetAssignmentData) ai.getAssignmentModule().getCurrentAssignment();
			if (a != null && a.target == null &&
				(a.getAssignment() == FleetAssignment.HOLD ||
				 a.getAssignment() == FleetAssignment.STANDING_DOWN)) {
				fleet.setInteractionTarget(null);
			}
		} else {
			// Without a target, only fleet interaction targets are cleared, so other interaction
			// targets survive.
			if (fleet.getInteractionTarget() instanceof CampaignFleetAPI) {
				fleet.setInteractionTarget(null);
			}
			plan = null;
		}
		
		
		// Being busy or travelling breaks any orbit. A fleet out of orbit moves to the nav
		// module's click-to-move location, which is also mirrored in memory for 0.1.
		if (isBusy() || travelDest != null) {
			if (fleet.getOrbit() != null) {
				fleet.setOrbit(null);
			}
		}
		if (fleet.getOrbit() == null) {
			Vector2f ctm = ai.getNavModule().getClickToMoveLocation();
			fleet.setMoveDestination(ctm.x, ctm.y);
			mem.set("$ai_moveDest", ctm, 0.1f);
		} else {
			mem.unset("$ai_moveDest");
		}
		
	
		Profiler.end();
	}
	
	/**
	 * Compares friendly and hostile strength around an anchor entity, which is this fleet when
	 * null. Strength is fleet points, or deployable member strength when player is true. With a
	 * battle given, both of its sides are added, seen from the side this fleet would pick.
	 */
	private boolean hasEnoughStuffAround(SectorEntityToken ignoreNearbyFleetsCloserThan, float strengthRatio, 
										 boolean includeOwnFleetInCalculation, boolean requireLocalMajority,
										 boolean player, BattleAPI forBattle) {
		if (ignoreNearbyFleetsCloserThan == null) ignoreNearbyFleetsCloserThan = fleet;
		
		// Member strength needs the fleet's ship details, so a non-player fleet is inflated first.
		if (player && fleet != null && !fleet.isPlayerFleet()) {
			fleet.inflateIfNeeded();
		}
		
		boolean fleetIsPlayerFaction = false;
		// Used below to skip player-faction fleets when both the anchor and this fleet belong to
		// the player faction.
		if (ignoreNearbyFleetsCloserThan instanceof CampaignFleetAPI) {
			CampaignFleetAPI f = (CampaignFleetAPI) ignoreNearbyFleetsCloserThan;
			fleetIsPlayerFaction = f.getFaction().isPlayerFaction();
		}
		
		float joinRange = Misc.getBattleJoinRange();
		
		// Battles widen the join range by 200.
		if (forBattle != null) {
			joinRange += 200f;
		}
		
		Object[] fleets = fleet.getContainingLocation().getObjects().getList(CampaignFleet.class).toArray();
		float mySideBattlePoints = 0;
		float otherSidePoints = 0;
		
		if (forBattle != null) {
			BattleSide side = forBattle.pickSide(fleet);
			if (side != null) {
				for (CampaignFleetAPI other : forBattle.getSide(side)) {
					// The player's own fleet on the joined side is scored with the player-battle
					// strength flag.
					if (player) {
						mySideBattlePoints += computeFleetStrength(other, other.isPlayerFleet());
					} else {
						mySideBattlePoints += other.getFleetPoints();
					}
				}
				for (CampaignFleetAPI other : forBattle.getOtherSide(side)) {
					if (player) {
						otherSidePoints += computeFleetStrength(other, false);
					} else {
						otherSidePoints += other.getFleetPoints();
					}
				}
			}
		}
		
		// With a battle, the nearby scan is skipped when the ratio exceeds 4, when the own fleet
		// is excluded, or when a local majority is required. Only the battle sides are then
		// compared.
		boolean fastExit = forBattle != null && (strengthRatio > 4 || !includeOwnFleetInCalculation || requireLocalMajority);
		
		float origMine = fleet.getFleetPoints();
		float myPoints = fleet.getFleetPoints();
		if (player) {
			myPoints = computeFleetStrength(fleet, false);
			origMine = myPoints;
		}
		if (!includeOwnFleetInCalculation) {
			myPoints = 0;
		}
		myPoints += mySideBattlePoints;
		
		boolean minePlayerFaction = this.fleet.getFaction().isPlayerFaction();
		if (!fastExit) {
			// ownDist is the edge gap between the anchor and this fleet. A nearby fleet counts if
			// within join range of the anchor or within ownDist plus 500. For example, with
			// ownDist 300, a fleet 700 out still counts.
			float ownDist = Misc.getDistance(ignoreNearbyFleetsCloserThan.getLocation(), fleet.getLocation()) - ignoreNearbyFleetsCloserThan.getRadius() - fleet.getRadius();
			for (Object obj : fleets) {
				CampaignFleet fleet = (CampaignFleet) obj;
				if (this.fleet == fleet) continue;
				if (fleet.getFleetPoints() <= 0) continue;
				if (fleet.isStationMode()) continue;
				if (fleet.getMemoryWithoutUpdate().is("$isTradeFleet", true)) continue;
				
				// Only the player and AI-controlled fleets are weighed. Stations, trade fleets,
				// fleets in battles and unseen fleets of another faction were already left out
				// above.
				if (!(fleet.isPlayerFleet() || (fleet.getAI() != null))) continue;
				
				VisibilityLevel level = fleet.getVisibilityLevelTo(this.fleet);
				if (level == VisibilityLevel.NONE && fleet.getFaction() != this.fleet.getFaction()) {
					continue;
				}
				
				BattleAPI battle = fleet.getBattle();
				if (battle != null) continue;
				
				float dist = Misc.getDistance(ignoreNearbyFleetsCloserThan.getLocation(), fleet.getLocation()) - ignoreNearbyFleetsCloserThan.getRadius() - fleet.getRadius();
				if (dist > joinRange && dist > ownDist + 500) {
					continue;
				}
				
				if (fleetIsPlayerFaction && minePlayerFaction) {
					if (fleet.getFaction().isPlayerFaction()) {
						continue;
					}
				}
				
				
				// Allies need friendliness both ways and no hostility. Hostility in any direction
				// counts against. Neutral fleets count for neither side.
				boolean hostile = isHostileTo(fleet, true);
				boolean allyOrPlayer = (!hostile && fleet.isFriendlyTo(this.fleet) && (this.fleet.isFriendlyTo(fleet)));
				
				if (allyOrPlayer) {
					if (player) {
						myPoints += computeFleetStrength(fleet, false);
					} else {
						myPoints += fleet.getFleetPoints();
					}
				} else if (hostile || fleet.isHostileTo(this.fleet) || this.fleet.isHostileTo(fleet)) {
					if (player) {
						otherSidePoints += computeFleetStrength(fleet, false);
					} else {
						otherSidePoints += fleet.getFleetPoints();
					}
				}
			}
		}
		
		if (requireLocalMajority) {
			// Otherwise the result is myPoints above otherSidePoints times the ratio; for example,
			// 60 against 100 at ratio 0.5 passes. A local majority also needs myPoints above this
			// fleet's own strength, so helpers or battle points must add something.
			return myPoints > otherSidePoints * strengthRatio && myPoints > origMine;
		}
		return myPoints > otherSidePoints * strengthRatio;
	}
	
	/**
	 * Sums strength over deployable members only, passing playerBattle as the last strength flag.
	 */
	protected float computeFleetStrength(CampaignFleetAPI fleet, boolean playerBattle) {
		float points = 0f;
		for (FleetMember member : ((CampaignFleet) fleet).getMembers()) {
			if (member.canBeDeployedForCombat()) {
				points += Misc.getMemberStrength(member, true, true, playerBattle);
			}
		}
		return points;
	}
	
	
	/**
	 * Samples abyssal depth 400 units out at 0, 120 and 240 degrees and lays a plane through the
	 * three (x, y, depth) points. The x, y part of the plane's normal is returned normalised. The
	 * samples run counter-clockwise, so the cross product has positive z and the result points
	 * toward shallower depth. Returns null where depth at loc is 0 or less; when all three samples
	 * are deep, it points toward the map origin.
	 */
	public static Vector2f computeAbyssalGradient(Vector2f loc) {
		
		float depth = Misc.getAbyssalDepth(loc, true);
		if (depth <= 0) return null;
		
		
		Vector2f px0 = Misc.getUnitVectorAtDegreeAngle(0f);
		Vector2f px1 = Misc.getUnitVectorAtDegreeAngle(0f + 120f);
		Vector2f px2 = Misc.getUnitVectorAtDegreeAngle(0f + 240f);
		
		float dist = 400f;
		
		px0.scale(dist);
		px1.scale(dist);
		px2.scale(dist);
		Vector2f.add(px0, loc, px0);
		Vector2f.add(px1, loc, px1);
		Vector2f.add(px2, loc, px2);
		
		float d0 = Misc.getAbyssalDepth(px0, true);
		float d1 = Misc.getAbyssalDepth(px1, true);
		float d2 = Misc.getAbyssalDepth(px2, true);
				
		// deep on all sides: point toward the origin
		if (d0 >= 1f && d1 >= 1f && d2 >= 1f) {
			float angle = Misc.getAngleInDegrees(loc, new Vector2f());
			return Misc.getUnitVectorAtDegreeAngle(angle);
		}
		
		Vector3f v0 = new Vector3f(px0.x, px0.y, d0);
		Vector3f v1 = new Vector3f(px1.x, px1.y, d1);
		Vector3f v2 = new Vector3f(px2.x, px2.y, d2);
		
		Vector3f a = Vector3f.sub(v1, v0, new Vector3f());
		Vector3f b = Vector3f.sub(v2, v0, new Vector3f());
		Vector3f normAbyss = Vector3f.cross(a, b, new Vector3f());
		
		return Misc.normalise(new Vector2f(normAbyss.x, normAbyss.y));
	}
	
	/**
	 * Renews this rescan's avoid requests for deep abyssal hyperspace and for hazardous terrain,
	 * and rebuilds currentTerrain. Each request lasts 0.5, so it lapses unless the next rescan
	 * repeats it.
	 */
	private void updateAvoidList() {
		NavigationModulePlugin navModule = ai.getNavModule();
		MemoryAPI mem = fleet.getMemoryWithoutUpdate();
		
		BaseLocation containingLocation = fleet.getContainingLocation();
		Vector2f loc = fleet.getLocation();
		// Deep abyss is avoided unless it is allowed or being ignored for now. A fleet with a
		// target that is not fleeing and not already avoiding may ignore it for 1 to 2: 40% for
		// reckless, 20% aggressive, 10% steady, otherwise never. While set,
		// $tempNotAvoidingAbyssal skips this whole check.
		if (fleet.isInHyperspace()) {
			if (!mem.getBoolean("$mayGoIntoAbyss") &&
					!mem.getBoolean("$tempNotAvoidingAbyssal") &&
					Misc.getAbyssalDepth(loc) > HyperspaceAbyssPluginImpl.DEPTH_THRESHOLD_FOR_FLEETS_FLEEING) {
				boolean ignore = false;
				
				if (!mem.getBoolean("$avoidingAbyssalHyperspace") && !isFleeing() && getTarget() != null) {
					if (fleet.getCommander() != null && fleet.getCommander().getPersonality() != null) {
						String pers = fleet.getCommander().getPersonality().getId();
						float chance = 0f;
						if ("reckless".equals(pers)) chance = 0.4f;
						else if ("aggressive".equals(pers)) chance = 0.2f;
						else if ("steady".equals(pers)) chance = 0.1f;
						if ((float) Math.random() < chance) {
							float dur = 1f + 1f * (float) Math.random();
							mem.set("$tempNotAvoidingAbyssal", true, dur);
							ignore = true;
						}
					}
				}
				
				if (!ignore) {
					// The negated gradient points deeper, so a point 1000 units that way is
					// avoided with ranges 750 and 1500, pushing the fleet toward shallower space.
					// The flag set with the same duration blocks the ignore roll meanwhile.
					Vector2f avoidance = computeAbyssalGradient(loc);
					if (avoidance != null) {
						avoidance.negate(); // away from the abyss
						float offset = 1000f;
						avoidance.scale(offset);
						Vector2f.add(avoidance, loc, avoidance);
						
						float dur = 0.5f;
						
						navModule.avoidLocation(fleet.getContainingLocation(), avoidance, 
								offset * 0.75f, offset * 1.5f, dur);
						mem.set("$avoidingAbyssalHyperspace", true, dur);
					}
				}
			}
			
			
		}
		
		
		currentTerrain = new ArrayList<CampaignTerrain>();
		
		boolean inSystem = containingLocation instanceof StarSystemAPI;
		boolean tradeFleet = mem.getBoolean("$isTradeFleet");
		boolean isSmuggler = mem.getBoolean("$isSmuggler");
		
		boolean emergencyBurnActive = false;
		AbilityPlugin b = fleet.getAbility("emergency_burn");
		if (b != null && b.isActiveOrInProgress()) emergencyBurnActive = true;
		
		FleetAssignmentDataAPI a = ai.getAssignmentModule().getCurrentAssignment();
		CRLevel crLevel = computeCRLevel();
		for (CampaignTerrain terrain : containingLocation.getTerrain()) {
			CampaignTerrainPlugin curr = terrain.getPlugin();
			
			// Terrain tied to the current assignment's target is neither recorded nor avoided, so
			// the fleet can reach that target.
			if (curr instanceof BaseTerrain) {
				BaseTerrain t = (BaseTerrain) curr;
				if (a != null && a.getTarget() != null && a.getTarget() == t.getRelatedEntity()) {
					continue;
				}
			}
			
			boolean contained = curr.containsEntity(fleet);
			if (contained) {
				currentTerrain.add(terrain);
			}
			
			boolean veryCarefully = curr.hasAIFlag(TerrainAIFlags.AVOID_VERY_CAREFULLY);
			// Only terrain flagged as draining CR for this fleet, or to be avoided very carefully,
			// is avoided.
			if (!curr.hasAIFlag(TerrainAIFlags.CR_DRAIN, fleet) && !veryCarefully) continue;
			
			// Within 2000 of a travel destination and already inside such terrain, the fleet
			// pushes through rather than avoiding. If its velocity toward the destination is under
			// 50, it asks for emergency burn for 0.5.
			if (travelDest != null && contained && Misc.getDistance(fleet.getLocation(), travelDest) < 2000f) {
				float angle = Misc.getAngleInDegrees(fleet.getLocation(), travelDest);
				Vector2f dest = Misc.getUnitVectorAtDegreeAngle(angle);
				
				if (Vector2f.dot(fleet.getVelocity(), dest) < 50f) {
					fleet.getMemoryWithoutUpdate().set("$ai_useEBForTravel", true, 0.5f);
					curr.hasAIFlag(TerrainAIFlags.CR_DRAIN, fleet);
				}
				continue;
			}
			
			float maxRange = curr.getMaxEffectRadius(loc);
			float minRange = curr.getMinEffectRadius(loc);
			float optimalRange = curr.getOptimalEffectRadius(loc);
			
			// The margin is 200, plus 500 for traders and smugglers, split evenly around the
			// maximum range. For example, a max of 1000 gives 900 to 1100, or 650 to 1350 for a
			// trader.
			float extraAvoidDist = 200f;
			
			if (tradeFleet || isSmuggler) {
				extraAvoidDist += 500f;
			}
			
			if (optimalRange > maxRange) optimalRange = maxRange;
			
			
			// Very-careful terrain is avoided out to 200 beyond its max range. Tile-based terrain
			// is avoided only when CR is not GOOD.
			if (veryCarefully) {
				navModule.avoidEntity(terrain, maxRange + 200f, maxRange + 200f, 0.5f);
			} else if (curr.hasAIFlag(TerrainAIFlags.TILE_BASED)) {
				if (crLevel != CRLevel.GOOD) {
					navModule.avoidEntity(terrain, maxRange, maxRange + 200f, 0.5f);
				}
			} else if (curr.hasAIFlag(TerrainAIFlags.EFFECT_DIMINISHED_WITH_RANGE)) {
				if (emergencyBurnActive) {
					minRange *= 0.5f;
					maxRange *= 0.5f;
				}
				if (crLevel != CRLevel.GOOD || getLargestEnemy() == null) {
					navModule.avoidEntity(terrain, maxRange - extraAvoidDist / 2f, maxRange + extraAvoidDist / 2f, 0.5f);
				} else {
					navModule.avoidEntity(terrain, optimalRange, optimalRange + (maxRange - optimalRange) * 0.5f, 0.5f);
				}
			} else {
				// Other terrain uses the margin band unless CR is GOOD and there is a largest
				// enemy.
				if (crLevel != CRLevel.GOOD || getLargestEnemy() == null) {
					navModule.avoidEntity(terrain, maxRange - extraAvoidDist / 2f, maxRange + extraAvoidDist / 2f, 0.5f);
				} else {
					// Mended: the band was maxRange to maxRange - 200, a minimum above the maximum.
					navModule.avoidEntity(terrain, maxRange, maxRange + 200f, 0.5f);
				}
			}
		}

		if (fleet.isInHyperspace()) {
			Profiler.begin("Avoiding hyperstorms");
			mem.getBoolean("$ai_hasSpeedBonus");
			Misc.getHyperspaceTerrain();
			Profiler.end();
		}

	}
	@Override
	public boolean isMaintainingContact() {
		return isMaintainingContact;
	}

	
	/**
	 * Coarse fleet CR state used to decide how much terrain risk to take.
	 */
	private enum CRLevel {
		GOOD, AVERAGE, BAD
	}
	
	/**
	 * Civilian ships count as healthy. GOOD needs no ship at or below the critical threshold, and
	 * at most half as many ships in the malfunction band as healthy ones; 6 healthy with 3 in the
	 * band is GOOD. Otherwise the result is AVERAGE when band ships exceed half the critical ones
	 * (3 against 4), else BAD. An empty fleet is GOOD.
	 */
	private CRLevel computeCRLevel() {
		float total = 0f;
		float ships5to20 = 0f;
		float ships0to5 = 0f;
		float shipsOver20 = 0f;
		float criticalMalfunction = Global.getSettings().getCRPlugin().getCriticalMalfunctionThreshold(null);
		float malfunction = Global.getSettings().getCRPlugin().getMalfunctionThreshold(null) + 0.01f; // small margin above the malfunction threshold
		
		for (FleetMemberAPI member : fleet.getFleetData().getMembersListCopy()) {
			total++;
			if (member.isCivilian()) {
				shipsOver20++;
				continue;
			}
			float cr = member.getRepairTracker().getCR();
			
			if (cr <= criticalMalfunction) {
				ships0to5++;
			} else if (cr <= malfunction) {
				ships5to20++;
			} else {
				shipsOver20++;
			}
		}
		
		if (shipsOver20 + ships5to20 >= total && shipsOver20 * 0.5f >= ships5to20) {
			return CRLevel.GOOD;
		}
		
		if (ships5to20 > ships0to5 * 0.5f) {
			return CRLevel.AVERAGE;
		}
		return CRLevel.BAD;
	}

	@Override
	public boolean isFleeing() {
		return isFleeing;
	}

	/**
	 * Forces a rescan on the next advance and clears the interaction target, target and priority
	 * target, which also turns follow mode off.
	 */
	@Override
	public void forceTargetReEval() {
		tracker.forceIntervalElapsed();
		fleet.setInteractionTarget(null);
		setTarget(null);
		setPriorityTarget(null, 0, false);
	}
	
	/**
	 * Only the player fleet can hide a jump, and only from non-player-faction fleets. Those fleets
	 * must have seen it jump from the very location they are in now. Any other target counts as
	 * known.
	 */
	public static boolean knowsIfTargetJumped(CampaignFleetAPI fleet, SectorEntityToken target) {
		if (target == CampaignEngine.getInstance().getPlayerFleet() && 
				!fleet.getFaction().isPlayerFaction()) {
			String fromId = fleet.getMemoryWithoutUpdate().getString("$ai_seenTargetJumpingFrom");
			if (fromId == null || fromId.isEmpty()) return false;
			
			return fleet.getContainingLocation() != null && fromId.equals(fleet.getContainingLocation().getId());
		}
		return true;
	}

	/**
	 * Picks the nearest usable jump point in the fleet's location that leads to the target
	 * location, or into hyperspace when the trip must go through it.
	 */
	public CampaignFleetAI.JumpPlan computeJumpPlanTo(LocationAPI to) {
		if (to == fleet.getContainingLocation()) return null;
		// An empty fuel tank blocks jumping only for fleets not in AI mode.
		if (fleet.getCargo().getFuel() <= 0 && !fleet.isAIMode()) return null;
		if (fleet.getMemoryWithoutUpdate().getBoolean("$cfai_noJump")) {
			return null;
		}
		
		List<JumpPoint> points = fleet.getContainingLocation().getEntities(JumpPoint.class);
		JumpPoint point = null;
		JumpDestination dest = null;
		float minDist = Float.MAX_VALUE;
		Hyperspace hyper = CampaignEngine.getInstance().getHyperspace();
		// A destination outside to is accepted only if it leads into hyperspace and either no
		// location was given or neither end is hyperspace. Trips between two systems therefore go
		// through hyperspace.
		boolean ignoreLocationInDestination = to == null;
		if (hyper != to && hyper != fleet.getContainingLocation()) {
			ignoreLocationInDestination = true;
		}
		List<StarCoronaTerrainPlugin> coronas = new ArrayList<StarCoronaTerrainPlugin>();
		if (fleet.getContainingLocation() instanceof StarSystemAPI) {
			StarSystemAPI sys = (StarSystemAPI) fleet.getContainingLocation();
			for (CampaignTerrainAPI terrain : sys.getTerrainCopy()) {
				if (terrain.getPlugin() instanceof StarCoronaTerrainPlugin) {
					coronas.add((StarCoronaTerrainPlugin) terrain.getPlugin());
				}
			}
		}
		// Star anchors, unstable points and wormholes are skipped. A point's first accepted
		// destination is kept when the point is closer than the best so far, so the nearest point
		// wins with its first match.
		for (JumpPoint curr : points) {
			if (curr.isStarAnchor()) continue;
			if (curr.getMemoryWithoutUpdate().getBoolean("$unstable")) continue;
			if (curr.getMemoryWithoutUpdate().getBoolean(WormholeManager.WORMHOLE)) continue;
			for (JumpDestination dest1 : curr.getDestinations()) {
				if (dest1.getDestination() == null) continue;
				if (dest1.getDestination().getContainingLocation() != to) {
					if (!ignoreLocationInDestination) continue;
					if (hyper != dest1.getDestination().getContainingLocation()) continue;
				}
				
				float dist = Utils.getDistance(curr.getLocation(), fleet.getLocation());
				if (dist < minDist) {
					minDist = dist;
					point = curr;
					dest = dest1;
					break;
				}
			}
		}
		
		if (point == null) return null;
		
		// When the chosen point is 500 to 2000 away and within 100 of a star corona, the fleet
		// asks for emergency burn for 0.2 and lifts avoidance of that corona for 0.2, so corona
		// avoidance does not hold it off the point.
		float distToPoint = Misc.getDistance(fleet, point);
		if (distToPoint < 2000f && distToPoint > 500f) {
			for (StarCoronaTerrainPlugin corona : coronas) {
				if (corona.containsPoint(point.getLocation(), 100f)) {
					fleet.getMemoryWithoutUpdate().set("$ai_useEBForTravel", true, 0.2f);
					// Mended: the star (getRelatedEntity) was exempted; the corona's own entity is what is avoided.
					ai.getNavModule().doNotAvoid(corona.getEntity(), 0.2f);
					break;
				}
			}
		}
		
		return new CampaignFleetAI.JumpPlan(point, dest);
	}
	
	private boolean isOkToPursue(CampaignFleet fleet) {
		if (!ai.getStrategicModule().isAllowedToEngage(fleet)) {
			return false;
		}
		return true;
	}

	@Override
	public SectorEntityToken getTarget() {
		return target;
	}
	@Override
	public void setTarget(SectorEntityToken target) {
		// Changing the target voids any jump plan made for the old one.
		if (this.target != target) {
			plan = null;
		}
		this.target = target;
	}
	@Override
	public SectorEntityToken getPriorityTarget() {
		return priorityTarget;
	}
	
	
	@Override
	public SectorEntityToken getLargestEnemy() {
		return largestEnemy;
	}

	/**
	 * Busy while it has a target, or while fleeing or shadowing with a largest enemy recorded.
	 * Busy fleets leave orbit in advance.
	 */
	@Override
	public boolean isBusy() {
		return target != null || (largestEnemy != null && (isFleeing() || isMaintainingContact()));
	}

	public IntervalTracker getTracker() {
		return tracker;
	}

	public boolean isFollowMode() {
		return followMode;
	}
	

	@Override
	public void setTravelDestination(Vector2f loc, float duration) {
		this.travelDest = loc;
		this.travelDur = duration;
	}
	/**
	 * duration counts down in advance. followMode stays as set until the next call.
	 */
	@Override
	public void setPriorityTarget(SectorEntityToken priorityTarget, float duration, boolean followMode) {
		this.priorityTarget = priorityTarget;
		this.targetDur = duration;
		this.followMode = followMode;
	}

	@Override
	public boolean isHostileTo(CampaignFleetAPI other) {
		return isHostileTo(other, false);
	}
	/**
	 * Checks run in a fixed order and the first match decides. First come player overrides:
	 * non-hostile with priority, hostile, non-hostile, and hostile while the player's transponder
	 * is off. An unknown player with the transponder off is then not hostile, unless
	 * defaultTransponderToIgnoreForHostility is set. Player-faction overrides, faction flags,
	 * trade rules and finally reputation at HOSTILE or worse follow.
	 */
	public boolean isHostileTo(CampaignFleetAPI other, boolean defaultTransponderToIgnoreForHostility) {
		if (Misc.isPlayerOrCombinedPlayerPrimary(other)) {
			if (fleet.getMemoryWithoutUpdate().getBoolean("$makeNonHostileTakesPriority") &&
				fleet.getMemoryWithoutUpdate().is("$cfai_makeNonHostile", true)) {
				return false;
			}
			if (fleet.getMemoryWithoutUpdate().is("$cfai_makeHostile", true)) {
				return true;
			}
			if (fleet.getMemoryWithoutUpdate().is("$cfai_makeNonHostile", true)) {
				return false;
			}
			
			if (fleet.getMemoryWithoutUpdate().is("$cfai_makeHostileWhileTOff", true) &&
				!Global.getSector().getPlayerFleet().isTransponderOn()) {
				return true;
			}
			
			if (!defaultTransponderToIgnoreForHostility &&
					(!other.isTransponderOn() && !fleet.knowsWhoPlayerIs())) {
				return false;
			}
		}
		
		if (other.getFaction().isPlayerFaction()) {
			if (fleet.getMemoryWithoutUpdate().is("$cfai_makeHostile", true)) {
				return true;
			}
			
			if (fleet.getMemoryWithoutUpdate().is("$cfai_makeHostileToPlayerTradeFleets", true)
					&& Misc.isTrader(other)) {
				return true;
			}
			
			if (fleet.getMemoryWithoutUpdate().is("$cfai_makeNonHostile", true)) {
				return false;
			}
		}
		if (fleet.getFaction().isPlayerFaction()) {
			if (other.getMemoryWithoutUpdate().is("$cfai_makeHostile", true)) {
				return true;
			}
		}
		
		// Faction-specific non-hostility, set on either fleet, is checked before the faction
		// hostile flags, so it wins over them.
		boolean nonHostileToThem = fleet.getMemoryWithoutUpdate().getBoolean("$cfai_makeNonHostile_" + other.getFaction().getId());
		if (nonHostileToThem) return false;
		
		boolean nonHostileToMe = other.getMemoryWithoutUpdate().getBoolean("$cfai_makeNonHostile_" + fleet.getFaction().getId());
		if (nonHostileToMe) return false;
		
		boolean hostileToTradeFleets = fleet.getMemoryWithoutUpdate().is("$cfai_makeHostileToAllTradeFleets", true);
		if (hostileToTradeFleets && Misc.isTrader(other) && other.getFaction() != fleet.getFaction()) {
			return true;
		}
		

		boolean hostileToThem = fleet.getMemoryWithoutUpdate().getBoolean("$cfai_makeHostile_" + other.getFaction().getId());
		if (hostileToThem) return true;
		
		boolean hostileToMe = other.getMemoryWithoutUpdate().getBoolean("$cfai_makeHostile_" + fleet.getFaction().getId());
		if (hostileToMe) return true;
		
		

		return fleet.getFaction().isAtBest(other.getFaction(), RepLevel.HOSTILE);
	}
	
	/**
	 * Crash-mothballs low-CR ships before escaping. An AI fleet considers all its members, but a
	 * fleet containing the player only its ally ships. Civilian candidates below critical CR are
	 * mothballed at once. Combat ones are drawn at random until remaining combat strength is at
	 * most a third of the total, with at most 10 draws; total 100 at 20 per draw stops after four
	 * draws, at 20.
	 */
	@Override
	public void performCrashMothballingPriorToEscape(FleetEncounterContextPlugin ctx, CampaignFleetAPI other) {
		float totalStr = 0f;
		float nonCriticalStr = 0f;
		float stationPointsOther = 0f;
		
		boolean player = Misc.isPlayerOrCombinedContainingPlayer(fleet);
		
		CombatReadinessPlugin crPlugin = StarfarerSettings.getCombatReadinessPlugin();
		
		for (FleetMember member : fleet.getMembers()) {
			if (!member.canBeDeployedForCombat()) continue;
			if (member.isCivilian()) continue;
			float str = Misc.getMemberStrength(member, true, true, true);
			totalStr += str;
			nonCriticalStr += str;
		}

		for (FleetMemberAPI member : other.getFleetData().getMembersListCopy()) {
			if (!member.canBeDeployedForCombat()) continue;
			stationPointsOther += member.getMemberStrength();
		}
		
		WeightedRandomPicker<FleetMember> crPicker = new WeightedRandomPicker<FleetMember>();
		for (FleetMember member : fleet.getMembers()) {
			if (!player || member.isAlly()) {
				if (!member.canBeDeployedForCombat()) continue;
				if (member.isFighterWing()) continue;
				
				float cr = member.getCR();
				if ((cr < crPlugin.getCriticalMalfunctionThreshold(member.getStats()))){
					if (member.isCivilian()) {
						member.getRepairTracker().setCrashMothballed(true);
					} else {
						crPicker.add(member, 1f);
					}
				}
			}
		}
		
		// guard caps the loop at 10 draws even if strength never falls far enough.
		int guard = 0;
		
		while (guard++ < 10 && nonCriticalStr > totalStr * 0.33f && !crPicker.isEmpty()) {
			FleetMember pick = crPicker.pick();
			if (pick != null) {
				pick.getRepairTracker().setCrashMothballed(true);
				nonCriticalStr -= pick.getMemberStrength();
			}
			crPicker.remove(pick);
		}
	}

	/**
	 * Refuses for trade fleets, for NO_JOIN, and for a standing-down state that differs from an
	 * ally's on that side unless its primary is a station. It also refuses to side against the
	 * player while flagged non-hostile, or with no combat ship above critical CR. Otherwise it
	 * joins when enough strength is present but not too much, and the side's primary shares its
	 * faction or is friendly, or this is a patrol or a declining-by-default player support fleet.
	 */
	@Override
	public boolean wantsToJoin(BattleAPI battle, boolean defaultToDecline) {
		if (fleet.getMemoryWithoutUpdate().is("$isTradeFleet", true)) return false;
		
		boolean isPlayerSupport = Misc.isPlayerSupportFleet(fleet);
		
		BattleSide side = battle.pickSide(fleet);
		if (side == BattleSide.NO_JOIN) return false;
		
		boolean standingDownMe = isStandingDown();
		boolean standingDownAlly = false;
		
		for (CampaignFleetAPI other : battle.getSide(side)) {
			if (other != fleet && other.getAI() instanceof ModularFleetAIAPI) {
				if (((ModularFleetAIAPI)other.getAI()).getTacticalModule().isStandingDown()) {
					standingDownAlly = true;
					break;
				}
			}
		}
		
		if (battle.isPlayerInvolved() && !battle.isPlayerSide(battle.getSide(side)) &&
				fleet.getMemoryWithoutUpdate().is("$cfai_makeNonHostile", true)) {
			return false;
		}
		
		CampaignFleetAPI primary = battle.getPrimary(battle.getSide(side));
		
		if (standingDownAlly != standingDownMe) {
			if (primary == null || !primary.isStationMode()) {
				return false;
			}
		}
		
		CombatReadinessPlugin crPlugin = StarfarerSettings.getCombatReadinessPlugin();
		
		boolean allGenShipsInCRBary = true;
		for (FleetMemberAPI member : fleet.getFleetData().getMembers()) {
			if (member.isCivilian()) continue;
			
			if (member.getRepairTracker().getCR() > crPlugin.getCriticalMalfunctionThreshold(member.getStats())) {
				allGenShipsInCRBary = false;
				break;
			}
		}
		if (allGenShipsInCRBary) return false;
		
		// By default, the joined side with nearby allies must exceed 0.67 of the enemy, and
		// without this fleet must not already exceed twice it. With defaultToDecline, the player's
		// side uses 0.2 and 2, others 0.67 and 5. Aggressive, reckless or even-strength factions
		// scale the first ratio by 0.33, so 0.67 becomes about 0.22.
		float ratioNeeded = 0.67f;
		float enemyToOwnRatio = 2f;
		
		if (defaultToDecline) {
			if (side == battle.pickSide(Global.getSector().getPlayerFleet())) {
				ratioNeeded = 0.2f;
				enemyToOwnRatio = 2f;
			} else {
				enemyToOwnRatio = 5f;
			}
		}
		
		boolean reckless = "reckless".equals(fleet.getCommander().getPersonality().getId());
		boolean aggressive = "aggressive".equals(fleet.getCommander().getPersonality().getId());
		if (aggressive || reckless || fleet.getFaction().getCustomBoolean("engageWhenEvenStrength")) {
			ratioNeeded *= 0.33f;
		}
		
		// enough scans nearby fleets plus both battle sides. tooMuch leaves this fleet out, which
		// triggers the fast exit, so it compares battle sides alone; a side of 500 against 200
		// with ratio 2 is too much, and the fleet stays out.
		boolean enough = hasEnoughStuffAround(primary, ratioNeeded, true, false, defaultToDecline, battle);
		boolean tooMuch = hasEnoughStuffAround(primary, enemyToOwnRatio, false, false, defaultToDecline, battle);

		// A station primary on the joined side, or any station in the battle, removes the too-much
		// objection.
		if (primary != null && primary.isStationMode()) {
			enough = true;
			tooMuch = false;
		}
		
		if (battle.isStationInvolved()) {
			tooMuch = false;
		}
		
		if (isPlayerSupport && defaultToDecline) {
			tooMuch = false;
			enough = true;
		}
		
		if (!tooMuch && enough) {
			// primaryOther is read from the joined side, so it is the same fleet as primary.
			CampaignFleetAPI primaryOther = battle.getPrimary(battle.getSide(side));
			battle.getOtherSide(side);
			
			if (primaryOther.getFaction() == fleet.getFaction()) return true;
			if (fleet.isFriendlyTo(primaryOther)) {
				return true;
			}
			
			if (fleet.getMemoryWithoutUpdate().is("$isPatrol", true) ||
				(isPlayerSupport && defaultToDecline)) {
				return true;
			}
		}
		
		return false;
	}

	/**
	 * Encounter options already picked against other fleets, keyed by fleet id.
	 * Transient, so it is recreated after loading.
	 */
	public TimeoutTrackerMap<String, EncounterOption> getOptionCache() {
		if (optionCache == null) optionCache = new TimeoutTrackerMap<String, EncounterOption>();
		return optionCache;
	}

	@Override
	public EncounterOption pickEncounterOption(FleetEncounterContextPlugin ctx, CampaignFleetAPI other) {
		return pickEncounterOption(ctx, other, false);
	}
	/**
	 * Returns ENGAGE, HOLD, HOLD_VS_STRONGER or DISENGAGE from strength ratios and commander
	 * personality. Player rules come first unless ignored, then the trader-pair rule, then a cache
	 * lookup. Every result computed after that point is cached for 0.3.
	 */
	@Override
	public EncounterOption pickEncounterOption(FleetEncounterContextPlugin ctx, CampaignFleetAPI other, boolean ignoreForcedHostilityAndPlayerRules) {
		boolean isPlayerEntity = Misc.isPlayerOrCombinedPlayerPrimary(other);
		boolean holdVsStronger = false;
		// Forced aggression, or preventing disengage inside an encounter, engages the player
		// unless every counted ship is mothballed. holdVsStronger turns later DISENGAGE results
		// into HOLD_VS_STRONGER.
		if (!ignoreForcedHostilityAndPlayerRules && isPlayerEntity) {
			if (fleet.getMemoryWithoutUpdate().is("$cfai_makeAggressive", true) && !allNonPlayerShipsAreMothballed()) {
				return EncounterOption.ENGAGE;
			}
			
			if (fleet.getMemoryWithoutUpdate().is("$cfai_holdVsStronger", true) && !allNonPlayerShipsAreMothballed()) {
				holdVsStronger = true;
			}
			
			if (ctx != null &&
				fleet.getMemoryWithoutUpdate().is("$cfai_makePreventDisengage", true) && !allNonPlayerShipsAreMothballed()) {
				return EncounterOption.ENGAGE;
			}
		}
		if (!ignoreForcedHostilityAndPlayerRules && Misc.isTrader(fleet) && Misc.isTrader(other)) {
			return EncounterOption.HOLD_VS_STRONGER;
		}
		
		TimeoutTrackerMap<String, EncounterOption> cache = getOptionCache();
		String otherId = other.getId();
		
		float days = 0.3f;
		
		// The cache is read only outside encounters, for non-player fleets, when not in a battle,
		// in the same location, and when centre distance plus both radii exceeds 300. Player
		// verdicts are still stored but are not read back here.
		if (ctx == null && 
				cache.contains(otherId) &&
				!isPlayerEntity &&
				fleet.getBattle() == null &&
				Misc.getDistance(fleet.getLocation(), other.getLocation()) + fleet.getRadius() + other.getRadius() > 300f &&
				fleet.getContainingLocation() == other.getContainingLocation()) {
			return cache.getItem(otherId);
		}
		
		
		if (allNonPlayerShipsAreCiv()) {
			EncounterOption result = EncounterOption.DISENGAGE;
			if (holdVsStronger) result = EncounterOption.HOLD_VS_STRONGER;
			cache.add(otherId, result, days, days);
			return result;
		}

		
		// During an encounter, a station on this fleet's own side makes it engage.
		if (ctx != null && ctx.getBattle() != null) {
			boolean otherInvolved = false;
			for (CampaignFleetAPI m : ctx.getBattle().getSideFor(fleet)) {
				otherInvolved |= m.isStationMode();
			}
			if (otherInvolved) {
				EncounterOption result = EncounterOption.ENGAGE;
				cache.add(otherId, result, days, days);
				return result;
			}
		}
		
		float myPoints = 0;
		float theirPoints = 0;
		float remainingMyPoints = 0;
		
		CombatReadinessPlugin crPlugin = StarfarerSettings.getCombatReadinessPlugin();
		
		boolean allCivs = true;
		boolean allFightersOutCold = true;
		float myPointsCombat = 0;
		float theirPointsCombat = 0;
		// remainingMyPoints collects the strength of ships whose CR is under their deploy cost
		// plus the critical threshold, so one more deployment would take them past it.
		// allFightersOutCold stays true only if every deployable member is a fighter wing with CR
		// 0.1 or less.
		for (FleetMember member : fleet.getMembers()) {
			if (!member.canBeDeployedForCombat()) continue;
			if (!member.isCivilian()) {
				allCivs = false;
				myPointsCombat += member.getFleetPointCost();
			}
			
			float str = Misc.getMemberStrength(member, true, true, true);
			myPoints += str;
			
			float cr = member.getRepairTracker().getCR();
			if (cr < member.getDeployCost() + crPlugin.getCriticalMalfunctionThreshold(member.getStats())) {
				remainingMyPoints += str;
			}
			
			if (member.isFighterWing() && !(cr > 0.1f)) {
				continue;
			}
			allFightersOutCold = false;
		}

		for (FleetMemberAPI member : other.getFleetData().getMembersListCopy()) {
			if (!member.canBeDeployedForCombat()) continue;
			if (!member.isCivilian()) {
				theirPointsCombat += member.getFleetPointCost();
			}
			theirPoints += Misc.getMemberStrength(member, true, true, false);
		}
		
		boolean reckless = "reckless".equals(fleet.getCommander().getPersonality().getId());
		boolean aggressive = "aggressive".equals(fleet.getCommander().getPersonality().getId());
		
		// Over 1.25 times their strength engages, unless every member is a spent fighter, all are
		// civilian, or disengage is explicitly allowed.
		if (myPoints > theirPoints * 1.25f) {
			if (!allFightersOutCold && !allCivs && !fleet.getMemoryWithoutUpdate().is("$cfai_makeAllowDisengage", true)) {
				EncounterOption result = EncounterOption.ENGAGE;
				cache.add(otherId, result, days, days);
				return result;
			}
		}
		
		// More than 40% of strength in ships near critical CR, combined with a lower burn level
		// than the other fleet, gives HOLD_VS_STRONGER.
		if (remainingMyPoints > myPoints * 0.4f && !allCivs && !allFightersOutCold && 
				fleet.getFleetData().getBurnLevel() < other.getFleetData().getBurnLevel()) {
			EncounterOption result = EncounterOption.HOLD_VS_STRONGER;
			cache.add(otherId, result, days, days);
			return result;
		}
		
		// At or below str times their strength, the fleet disengages; up to 0.75 times, it holds.
		// For a steady commander, 100 against 150 is above 75 but within 112.5, so HOLD. Against a
		// small player fleet it engages instead: combat points 40 against the player's 45 gives 60
		// > 45 with 45 at most 50.
		float str = 0.5f;
		if (reckless) str = 0.25f;
		if (aggressive) str = 0.33f;
		
		if (myPoints <= theirPoints * str || myPoints <= 0) {
			EncounterOption result = EncounterOption.DISENGAGE;
			if (holdVsStronger) result = EncounterOption.HOLD_VS_STRONGER;
			cache.add(otherId, result, days, days);
			return result;
		} else if (myPoints <= theirPoints * 0.75f || myPoints <= 0) {
			EncounterOption result = EncounterOption.HOLD;
			if (isPlayerEntity &&
					myPointsCombat * 1.5f > theirPointsCombat && theirPointsCombat <= 50) {
				result = EncounterOption.ENGAGE;
			}
			cache.add(otherId, result, days, days);
			return result;
		} 

		// Between 0.75 and 1.25 times their strength, the faction flag engages. Aggressive or
		// reckless commanders engage unless all members are spent fighters. Timid or cautious ones
		// hold inside a battle and otherwise disengage, and the rest hold.
		boolean cautious = "cautious".equals(fleet.getCommander().getPersonality().getId());
		boolean timid = "timid".equals(fleet.getCommander().getPersonality().getId());
		
		if (fleet.getFaction().getCustomBoolean("engageWhenEvenStrength")) {
			EncounterOption result = EncounterOption.ENGAGE;
			cache.add(otherId, result, days, days);
			return result;
		}
		
		if (aggressive || reckless) {
			if (!allFightersOutCold) {
				EncounterOption result = EncounterOption.ENGAGE;
				cache.add(otherId, result, days, days);
				return result;
			}
		}
		
		if (timid || cautious) {
			if (fleet.getBattle() != null) {
				EncounterOption result = EncounterOption.HOLD;
				cache.add(otherId, result, days, days);
				return result;
			}
			
			EncounterOption result = EncounterOption.DISENGAGE;
			if (holdVsStronger) result = EncounterOption.HOLD_VS_STRONGER;
			cache.add(otherId, result, days, days);
			return result;
		}
		
		EncounterOption result = EncounterOption.HOLD;
		cache.add(otherId, result, days, days);
		return result;
	}
	
	/**
	 * If the fleet has ally members, only those are checked; otherwise all members are. Any
	 * deployable non-civilian among them returns false.
	 */
	protected boolean allNonPlayerShipsAreCiv() {
		boolean hasExtraShipsFromAlly = false;
		for (FleetMember member : fleet.getMembers()) {
			if (member.isAlly()) {
				hasExtraShipsFromAlly = true;
				break;
			}
		}

		for (FleetMember member : fleet.getMembers()) {
			if (hasExtraShipsFromAlly == member.isAlly() && 
					member.canBeDeployedForCombat() && !member.isCivilian()) {
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Uses the same member selection as allNonPlayerShipsAreCiv. Returns true only when every
	 * selected member is mothballed, which includes a fleet with none selected.
	 */
	protected boolean allNonPlayerShipsAreMothballed() {
		boolean hasExtraShipsFromAlly = false;
		for (FleetMember member : fleet.getMembers()) {
			if (member.isAlly()) {
				hasExtraShipsFromAlly = true;
				break;
			}
		}
		
		for (FleetMember member : fleet.getMembers()) {
			if (hasExtraShipsFromAlly == member.isAlly() && 
				!member.isMothballed()) {
				return false;
			}
		}
		return true;
	}
	

	/**
	 * Forced pursuit of the player comes first. Outside hostilities, non-hostile fleets are let
	 * go, except that the player is harried when disengage is prevented. Allowed disengage, an
	 * all-civilian fleet, or no pursuit or harry available also lets them go. Past that point the
	 * fleet harries unless it is clearly ahead.
	 */
	@Override
	public PursuitOption pickPursuitOption(FleetEncounterContextPlugin ctx, CampaignFleetAPI other) {
		if (Misc.isPlayerOrCombinedPlayerPrimary(other)) {
			if (fleet.getMemoryWithoutUpdate().is("$cfai_makeAlwaysPursue", true)) {
				return PursuitOption.PURSUE;
			}
		}
		
		if (!isHostileTo(other) && !ctx.isEngagedInHostilities()) {
			if (Misc.isPlayerOrCombinedPlayerPrimary(other)) {
				if (fleet.getMemoryWithoutUpdate().is("$cfai_makePreventDisengage", true)) {
					return PursuitOption.HARRY;
				}
			}
			
			return PursuitOption.LET_THEM_GO;
		}
		
		if (fleet.getMemoryWithoutUpdate().is("$cfai_makeAllowDisengage", true)) {
			return PursuitOption.LET_THEM_GO;
		}
		
		if (allNonPlayerShipsAreCiv()) {
			return PursuitOption.LET_THEM_GO;
		}
		
		PursueAvailability a = ctx.getPursuitAvailability(fleet, other);
		DisengageHarryAvailability b = ctx.getDisengageHarryAvailability(fleet, other);
		
		if (a != PursueAvailability.AVAILABLE && b != DisengageHarryAvailability.AVAILABLE) {
			return PursuitOption.LET_THEM_GO;
		}
		
		// Own strength skips stations, while theirs is raw fleet point cost. Both are raised to at
		// least 1 before the ratio tests and divisions. At or below 0.75 of theirs, the fleet only
		// harries.
		float myPoints = 0;
		float theirPoints = 0;
		for (FleetMemberAPI member : fleet.getMembers()) {
			if (member.isStation()) continue;
			if (!member.canBeDeployedForCombat()) continue;
			myPoints += Misc.getMemberStrength(member, true, true, true);
		}
		for (FleetMemberAPI member : other.getFleetData().getMembersListCopy()) {
			if (!member.canBeDeployedForCombat()) continue;
			theirPoints += member.getFleetPointCost();
		}
		
		if (myPoints < 1f) myPoints = 1f;
		if (theirPoints < 1f) theirPoints = 1f;
		if (myPoints <= theirPoints * 0.75f) {
			return PursuitOption.HARRY;
		}
		
		// Sums of CR times fleet point cost for each side. worstMyShip and worstTheirShip hold the
		// cost of the last deployable member seen. Full pursuit needs pursuit to be available and
		// the test below to pass; otherwise the fleet harries.
		float myAvgCR = 0;
		float worstMyShip = 0;
		for (FleetMemberAPI member : fleet.getMembers()) {
			if (!member.canBeDeployedForCombat()) continue;
			myAvgCR += member.getRepairTracker().getCR() * member.getFleetPointCost();
			worstMyShip = member.getFleetPointCost();
		}

		float theirAvgCR = 0;
		float worstTheirShip = 0;
		for (FleetMemberAPI member : other.getFleetData().getMembersListCopy()) {
			if (!member.canBeDeployedForCombat()) continue;
			theirAvgCR += member.getRepairTracker().getCR() * member.getFleetPointCost();
			worstTheirShip = member.getFleetPointCost();
		}

		if (a != PursueAvailability.AVAILABLE ||
			!(myAvgCR / myPoints > theirAvgCR / worstTheirShip || myAvgCR > worstMyShip * 0.35f)) {
			return PursuitOption.HARRY;
		}

		// Against a non-player fleet, being over ten times stronger also leads only to harrying.
		boolean forPlayer = Misc.isPlayerOrCombinedContainingPlayer(other);
		if (!forPlayer && myPoints > theirPoints * 10f) {
			return PursuitOption.HARRY;
		}
		
		
		// Against the player, the fleet pursues only if its strongest non-civilian, non-carrier
		// ship beats the player's weakest by at least 30. For example, 80 against 60 gives 90 >
		// 80, so HARRY.
		if (forPlayer) {
			float mySingle = 0f;
			for (FleetMemberAPI member : fleet.getMembers()) {
				if (member.isCivilian()) continue;
				if (member.isCarrier()) continue;
				float str = Misc.getMemberStrength((FleetMember) member, true, true, true);
				if (str > mySingle) {
					mySingle = str;
				}
			}
			
			float theirSingle = Float.MAX_VALUE;
			for (FleetMemberAPI member : ((CampaignFleet)other).getMembers()){
				float str = Misc.getMemberStrength((FleetMember) member, true, true, false);
				if (str < theirSingle) {
					theirSingle = str;
				}
			}
			
			if (theirSingle + 30f > mySingle) {
				return PursuitOption.HARRY;
			}
		}
		
		return PursuitOption.PURSUE;
	}

	
	@Override
	public BoardingActionDecision makeBoardingDecision(FleetEncounterContextPlugin ctx, FleetMemberAPI ship, CrewCompositionAPI playerCrew) {
		return null;
	}

	
	/**
	 * The ship is let go about one time in twenty; otherwise the boarding is engaged.
	 */
	@Override
	public InitialBoardingResponse pickBoardingResponse(FleetEncounterContextPlugin ctx, FleetMemberAPI ship, CampaignFleetAPI other) {
		if ((float) Math.random() > 0.95f) {
			return InitialBoardingResponse.LET_IT_GO;
		}
		return InitialBoardingResponse.ENGAGE;
	}
	
	@Override
	public List<FleetMemberAPI> pickBoardingTaskForce(FleetEncounterContextPlugin ctx, FleetMemberAPI ship, CampaignFleetAPI other) {
		return null;
	}

	/**
	 * A HOSTILE report from a visible actor starts an interception under several conditions. The
	 * fleet must not be busy or already intercepting, must not be a trade fleet, and must be at
	 * least cooperative with the victim's faction. It must also engage or hold against the actor.
	 * CANCEL undoes an interception tied to the same memory key.
	 */
	@Override
	public void reportNearbyAction(ActionType action, SectorEntityToken actor, SectorEntityToken target, String memoryKey) {
		if (actor.getVisibilityLevelTo(fleet) == VisibilityLevel.NONE) {
			return;
		}
		
		if (action == ActionType.HOSTILE) {
			if (fleet.getMemoryWithoutUpdate().is("$core_fleetBusy", true)) return;
			if (isAlreadyIntercepting()) {
				return;
			}
			
			if (!fleet.getFaction().isAtWorst(target.getFaction(), RepLevel.COOPERATIVE) || 
					fleet.getMemoryWithoutUpdate().is("$isTradeFleet", true)) {
				return;
			}
			
			EncounterOption option = pickEncounterOption(null, (CampaignFleetAPI) actor);
			if (option == EncounterOption.ENGAGE || option == EncounterOption.HOLD) {
				// The memory key lasts 10. The busy flag is set for 5, with the key minus its
				// first character as reason. The intercept assignment goes first in the queue for
				// 10, and the last seen location is set to the player fleet's position.
				fleet.getMemoryWithoutUpdate().set(memoryKey, true, 10f);
				Misc.setFlagWithReason(fleet.getMemoryWithoutUpdate(), "$core_fleetBusy", memoryKey.substring(1), true, 5f);
				ai.getAssignmentModule().addAssignmentAtStart(
						FleetAssignment.INTERCEPT, actor,
						10f, null);
				
				fleet.getMemoryWithoutUpdate().set("$ai_lastSeenTargetLoc", 
						new Vector2f(Global.getSector().getPlayerFleet().getLocation()), 10f);
				
				
				Global.getSector().addPing(fleet, "danger");
			}
		} else if (action == ActionType.CANCEL) {
			// Only a fleet that holds this key clears the busy reason, intercept assignment,
			// priority target, target and interaction target.
			if (fleet.getMemoryWithoutUpdate().is(memoryKey, true)) {
				fleet.getMemoryWithoutUpdate().unset(memoryKey);
				Misc.setFlagWithReason(fleet.getMemoryWithoutUpdate(), "$core_fleetBusy", memoryKey.substring(1), false, 0f);
				ai.getAssignmentModule().removeFirstAssignmentIfItIs(FleetAssignment.INTERCEPT);
				ai.getTacticalModule().setPriorityTarget(null, 0f, false);
				ai.getTacticalModule().setTarget(null);
				fleet.setInteractionTarget(null);
			}
		}
	}


	private boolean isAlreadyIntercepting() {
		return ai.getAssignmentModule().isCurrentAssignment(FleetAssignment.INTERCEPT);
	}

	/**
	 * After an interaction, a current intercept assignment is removed.
	 */
	@Override
	public void notifyInteractedWith(CampaignFleetAPI fleet) {
		if (isAlreadyIntercepting()) {
			ai.getAssignmentModule().removeFirstAssignment();
		}
	}

	/**
	 * Standing down means the current assignment is STANDING_DOWN. wantsToJoin compares this state
	 * across the fleets on a battle side.
	 */
	@Override
	public boolean isStandingDown() {
		CampaignFleetAI.FleetAssignmentData a = (CampaignFleetAI.FleetAssignmentData) ai.getAssignmentModule().getCurrentAssignment();
		if (a != null && a.getAssignment() == FleetAssignment.STANDING_DOWN) {
			return true;
		}
		return false;
	}

	/**
	 * Time run in the current pursuit window. It resets to 0 whenever a new target is taken.
	 */
	@Override
	public float getPursuitDays() {
		return pursuitDays;
	}
	
}
