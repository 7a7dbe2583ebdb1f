/*
 * Groups plain data holders for maneuver choice: weights for spreading, distance and each maneuver
 * with a maximum, the set of maneuver modes, and a step pairing one mode with a strength.
 */
package com.fs.starfarer.combat.ai;

public class ManeuverTypes {

	public static class SpreadWeights {
		private float distanceWeight;
		private float spreadWeight;
		private float strafeWeight;
		private float hoverWeight;
		private float backAwayWeight;
		private float pursueWeight;
		private float fleeWeight;
		
		private float maxWeight;
	}
	
	public static enum Maneuver {
		FLEE,
		STRAFE,
		HOVER,
		BACK_AWAY,
		PURSUE,
	}
	
	public static class ManeuverStep {
		private Maneuver mode;
		private float strength;
	}
}
