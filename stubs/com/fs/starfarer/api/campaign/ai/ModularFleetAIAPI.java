/*
 * Stand-in for the game's modding API (outside code, not served by any registry): a fleet AI made
 * of an assignment, a strategic, a tactical and a navigation module.
 * Only the members this code calls.
 */
package com.fs.starfarer.api.campaign.ai;

public interface ModularFleetAIAPI {
	NavigationModulePlugin getNavModule();

	AssignmentModulePlugin getAssignmentModule();

	StrategicModulePlugin getStrategicModule();

	TacticalModulePlugin getTacticalModule();
}
