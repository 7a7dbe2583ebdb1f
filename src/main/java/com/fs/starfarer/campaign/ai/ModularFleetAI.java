/*
 * Runs a campaign fleet's AI through four pluggable modules (assignment, strategic, tactical and
 * navigation). The constructor asks the plugin data for each module and falls back to a built-in
 * one when none is returned. Each advance converts elapsed time to days and steps the modules in a
 * fixed order, then steps one AI per fleet ability. Most public methods forward to a single
 * module: assignment calls go to the assignment module, encounter, boarding and hostility
 * decisions to the tactical module, and cargo dumping and do-not-attack timers to the strategic
 * module.
 */
package com.fs.starfarer.campaign.ai;

import com.fs.profiler.Profiler;
import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.Script;
import com.fs.starfarer.api.campaign.BattleAPI;
import com.fs.starfarer.api.campaign.CampaignFleetAPI;
import com.fs.starfarer.api.campaign.FleetActionTextProvider;
import com.fs.starfarer.api.campaign.FleetAssignment;
import com.fs.starfarer.api.campaign.FleetEncounterContextPlugin;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.campaign.ai.AbilityAIPlugin;
import com.fs.starfarer.api.campaign.ai.AssignmentModulePlugin;
import com.fs.starfarer.api.campaign.ai.CampaignFleetAIAPI;
import com.fs.starfarer.api.campaign.ai.FleetAssignmentDataAPI;
import com.fs.starfarer.api.campaign.ai.ModularFleetAIAPI;
import com.fs.starfarer.api.campaign.ai.NavigationModulePlugin;
import com.fs.starfarer.api.campaign.ai.StrategicModulePlugin;
import com.fs.starfarer.api.campaign.ai.TacticalModulePlugin;
import com.fs.starfarer.api.characters.AbilityPlugin;
import com.fs.starfarer.api.fleet.CrewCompositionAPI;
import com.fs.starfarer.api.fleet.FleetMemberAPI;
import com.fs.starfarer.api.util.TimeoutTracker;
import com.fs.starfarer.campaign.CampaignEngine;
import com.fs.starfarer.campaign.fleet.CampaignFleet;
import com.fs.starfarer.combat.ai.AI;
import com.fs.starfarer.loading.FleetCreationSpec;
import com.fs.util.DoNotObfuscate;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ModularFleetAI implements AI, DoNotObfuscate, ModularFleetAIAPI, CampaignFleetAIAPI {

	private NavigationModulePlugin navModule;
	private AssignmentModulePlugin assignmentModule;
	private StrategicModulePlugin strategicModule;
	private TacticalModulePlugin tacticalModule;
	
	private final CampaignFleet fleet;
	/**
	 * Cache of ability AI keyed by ability id, filled lazily in advance from pickAbilityAI; unlike
	 * noAIAbilities it is not transient, so cached AIs are serialized with this object.
	 */
	private Map<String, AbilityAIPlugin> abilityAI = new LinkedHashMap<String, AbilityAIPlugin>();
	
	/**
	 * Ability ids for which pickAbilityAI returned null, so advance skips them instead of asking
	 * the plugin data again every tick; being transient it must be rebuilt by readResolve.
	 */
	private transient Set<String> noAIAbilities = new HashSet<String>();

	/**
	 * Every module is built with both the fleet and this AI; a plugin-supplied module replaces the
	 * default only when the pick returns non-null.
	 */
	public ModularFleetAI(CampaignFleet fleet) {
		this.fleet = fleet;
		
		//pick module impls from plugins, falling back to default impls
		navModule = CampaignEngine.getInstance().getModAndPluginData().pickNavigationAIModule(fleet, this);
		if (navModule == null) {
			navModule = new NavigationModule(fleet, this);
		}

		assignmentModule = CampaignEngine.getInstance().getModAndPluginData().pickAssignmentAIModule(fleet, this);
		if (assignmentModule == null) {
			assignmentModule = new AssignmentModule(fleet, this);
		}

		strategicModule = CampaignEngine.getInstance().getModAndPluginData().pickStrategicAIModule(fleet, this);
		if (strategicModule == null) {
			strategicModule = new StrategicModule(fleet, this);
		}

		tacticalModule = CampaignEngine.getInstance().getModAndPluginData().pickTacticalAIModule(fleet, this);
		if (tacticalModule == null) {
			tacticalModule = new TacticalModule(fleet, this);
		}
	}	

	/**
	 * Called by Java serialization after reading; without it the transient set would be null and
	 * advance would fail on its first contains call. Starting empty means abilities without AI are
	 * looked up once more after loading.
	 */
	Object readResolve() {
		noAIAbilities = new HashSet<String>();
		return this;
	}


	public void advance(float amount) {
		// While the fleet is in a battle nothing advances, not even module timers or ability AI.
		if (fleet.getBattle() != null) return;
		
		float days = Global.getSector().getClock().convertToDays(amount);
		
		Profiler.begin("Modular fleet AI");
		
		// Module order is fixed: assignment, strategic, tactical, then navigation, all given the
		// same day amount.
		Profiler.begin("Assignment module");
		assignmentModule.advance(days);
		Profiler.end();
		
		Profiler.begin("Strategic module");
		strategicModule.advance(days);
		Profiler.end();
		
		Profiler.begin("Tactical module");
		tacticalModule.advance(days);
		Profiler.end();
		
		Profiler.begin("Navigation module");
		navModule.advance(days);
		Profiler.end();
		
		Profiler.begin("Abilities");
		
		Set<String> processed = new LinkedHashSet<String>();
		// Looping over a copy lets an ability AI add or remove fleet abilities during its advance
		// without disturbing this iteration.
		List<AbilityPlugin> abilities = new ArrayList<AbilityPlugin>(fleet.getAbilities().values());
		for (AbilityPlugin ability : abilities) {
			// Ids already known to lack AI are skipped before being marked processed.
			if (noAIAbilities.contains(ability.getId())) continue;
			processed.add(ability.getId());
			AbilityAIPlugin ai = abilityAI.get(ability.getId());
			
			if (ai == null) {
				ai = CampaignEngine.getInstance().getModAndPluginData().pickAbilityAI(ability, this);
				if (ai != null) {
					abilityAI.put(ability.getId(), ai);
				} else {
					noAIAbilities.add(ability.getId());
				}
			}
			
			// Rechecked because the list is a snapshot and an earlier ability AI in this loop may
			// have removed the ability from the fleet.
			if (ai != null && fleet.hasAbility(ability.getId())) {
				Profiler.begin("Ability [" + ability.getId() + "]");
				ai.advance(days);
				Profiler.end();
			}
		}
		// Drops cached AI for listed abilities that the first loop skipped, which are exactly
		// those whose ids are in noAIAbilities.
		for (AbilityPlugin ability : abilities) {
			if (processed.contains(ability.getId())) continue;
			abilityAI.remove(ability.getId());
		}
		Profiler.end();
		
		Profiler.end();
	}

	public void render() {
		
	}


	public NavigationModulePlugin getNavModule() {
		return navModule;
	}

	public void setNavModule(NavigationModulePlugin navModule) {
		this.navModule = navModule;
	}


	public AssignmentModulePlugin getAssignmentModule() {
		return assignmentModule;
	}

	public void setAssignmentModule(AssignmentModulePlugin assignmentModule) {
		this.assignmentModule = assignmentModule;
	}


	public StrategicModulePlugin getStrategicModule() {
		return strategicModule;
	}

	public void setStrategicModule(StrategicModulePlugin strategicModule) {
		this.strategicModule = strategicModule;
	}


	public TacticalModulePlugin getTacticalModule() {
		return tacticalModule;
	}

	public void setTacticalModule(TacticalModulePlugin tacticalModule) {
		this.tacticalModule = tacticalModule;
	}


	public CampaignFleet getFleet() {
		return fleet;
	}

	/**
	 * Only stored and returned here; no code in this class reads it.
	 */
	private FleetActionTextProvider actionTextProvider = null;
	public FleetActionTextProvider getActionTextProvider() {
		return actionTextProvider;
	}

	public void setActionTextProvider(FleetActionTextProvider actionText) {
		this.actionTextProvider = actionText;
	}

	private String actionTextOverride = null;
	public String getActionTextOverride() {
		if (actionTextOverride != null) return actionTextOverride;
		return null;
	}

	public void setActionTextOverride(String actionTextOverride) {
		this.actionTextOverride = actionTextOverride;
	}

	public void addAssignment(FleetAssignment action, SectorEntityToken target, float maxDays, Script onCompletion) {
		assignmentModule.addAssignment(action, target, maxDays, onCompletion);
	}

	public void addAssignment(FleetAssignment action, SectorEntityToken target, float maxDays, String actionText, Script onCompletion) {
		assignmentModule.addAssignment(action, target, maxDays, actionText, onCompletion);
	}

	// Mended: the parameters were named movingText, onCompletion, onBattleJoin, but the module
	// takes them as addTimeToNext, onStart, onCompletion.
	public void addAssignment(FleetAssignment action, SectorEntityToken target, float maxDays, String actionText, boolean addTimeToNext, Script onStart, Script onCompletion) {
		assignmentModule.addAssignment(action, target, maxDays, actionText, addTimeToNext, onStart, onCompletion);
	}

	public void addAssignmentAtStart(FleetAssignment action, SectorEntityToken target, float maxDays, Script onCompletion) {
		assignmentModule.addAssignmentAtStart(action, target, maxDays, onCompletion);
	}

	public void addAssignmentAtStart(FleetAssignment action, SectorEntityToken target, float maxDays, String actionText, Script onCompletion) {
		assignmentModule.addAssignmentAtStart(action, target, maxDays, actionText, onCompletion);
	}
	public FleetAssignmentDataAPI getCurrentAssignment() {
		return assignmentModule.getCurrentAssignment();
	}

	public List<FleetAssignmentDataAPI> getAssignmentsCopy() {
		return assignmentModule.getAssignmentsCopy();
	}
	
	public void removeAssignment(FleetAssignmentDataAPI data) {
		assignmentModule.removeAssignment(data);
	}
	
	/**
	 * Returns null when the assignment module has no current assignment.
	 */
	public FleetAssignment getCurrentAssignmentType() {
		FleetAssignmentDataAPI curr = assignmentModule.getCurrentAssignment();
		if (curr == null) return null;
		return curr.getAssignment();
	}

	public boolean isCurrentAssignment(FleetAssignment action) {
		return assignmentModule.isCurrentAssignment(action);
	}


	public boolean isFleeing() {
		return tacticalModule.isFleeing();
	}

	public boolean isMaintainingContact() {
		return tacticalModule.isMaintainingContact();
	}

	public boolean isHostileTo(CampaignFleetAPI other) {
		return tacticalModule.isHostileTo(other);
	}

	public BoardingActionDecision makeBoardingDecision(FleetEncounterContextPlugin context, FleetMemberAPI boarding, CrewCompositionAPI captured) {
		return tacticalModule.makeBoardingDecision(context, boarding, captured);
	}

	public void performCrashMothballingPriorToEscape(FleetEncounterContextPlugin context, CampaignFleetAPI winner) {
		tacticalModule.performCrashMothballingPriorToEscape(context, winner);
	}

	public InitialBoardingResponse pickBoardingResponse(FleetEncounterContextPlugin context,
														FleetMemberAPI toBeBoarded,
														CampaignFleetAPI boarding) {
		return tacticalModule.pickBoardingResponse(context, toBeBoarded, boarding);
	}

	public List<FleetMemberAPI> pickBoardingTaskForce(FleetEncounterContextPlugin context,
													  FleetMemberAPI toBeBoarded,
													  CampaignFleetAPI boarding) {
		return tacticalModule.pickBoardingTaskForce(context, toBeBoarded, boarding);
	}

	public EncounterOption pickEncounterOption(FleetEncounterContextPlugin fec, CampaignFleetAPI other) {
		return tacticalModule.pickEncounterOption(fec, other);
	}

	
	/**
	 * The extra flag is passed through to the tactical module unchanged.
	 */
	public EncounterOption pickEncounterOption(FleetEncounterContextPlugin fec, CampaignFleetAPI other, boolean other2) {
		return tacticalModule.pickEncounterOption(fec, other, other2);
	}

	public PursuitOption pickPursuitOption(FleetEncounterContextPlugin fec, CampaignFleetAPI other) {
		return tacticalModule.pickPursuitOption(fec, other);
	}

	public void removeFirstAssignment() {
		assignmentModule.removeFirstAssignment();
	}

	public void removeFirstAssignmentIfItIs(FleetAssignment action) {
		assignmentModule.removeFirstAssignmentIfItIs(action);
	}

	public void reportNearbyAction(ActionType action, SectorEntityToken loc, SectorEntityToken withWhat, String severity) {
		tacticalModule.reportNearbyAction(action, loc, withWhat, severity);
	}

	public void clearAssignments() {
		assignmentModule.clearAssignments();
	}

	/**
	 * Maps this API name onto the strategic module's dumpExcessCargoIfNeeded.
	 */
	public void dumpResourcesIfNeeded() {
		strategicModule.dumpExcessCargoIfNeeded();
	}

	public void notifyInteractedWith(CampaignFleetAPI other) {
		tacticalModule.notifyInteractedWith(other);
	}

	public void setCreationSpec(FleetCreationSpec spec) {
		
	}

	public boolean wantsToJoin(BattleAPI battle, boolean b) {
		return tacticalModule.wantsToJoin(battle, b);
	}

	/**
	 * A null entity is ignored. The remaining time is only extended, never shortened: with 5 left,
	 * a request for 3 keeps 5, and a request for 8 sets 8.
	 */
	public void doNotAttack(SectorEntityToken entity, float seconds) {
		if (entity == null) return;
		TimeoutTracker<SectorEntityToken> dna = strategicModule.getDoNotAttack();
		float curr = dna.getRemaining(entity);
		dna.set(entity, Math.max(curr, seconds));
	}

}
