/*
 * Builds the fixed set of named battle scenarios as a list in a set display order.
 */
package com.fs.starfarer.scenarios;

import java.util.ArrayList;
import java.util.List;

public class BattleScenarios {

	
	public static void doNothing() {
	}
	
	/**
	 * Each call builds a new list of eleven new BattleScenario objects, so changes a caller makes
	 * do not carry over to later calls.
	 */
	public static List<BattleScenario> getScenarios() {
		BattleScenario sunder = new BattleScenario("Sunder Test");
		
		BattleScenario frigatesVsCruiser = new BattleScenario("Frigate vs Cruiser Test");
		
		BattleScenario nebula = new BattleScenario("Nebula Ambush");
	
		BattleScenario alphaCore = new BattleScenario("Defense at Alpha Perseus");
		BattleScenario trap = new BattleScenario("It's a Trap!");
		BattleScenario run = new BattleScenario("Blockade Run");
		
		
		
		// List order comes from these add calls: five unnamed-variable scenarios are inserted
		// between frigatesVsCruiser and nebula.
		List<BattleScenario> list = new ArrayList();
		list.add(sunder);
		list.add(frigatesVsCruiser);
		list.add(new BattleScenario("Destroyer vs Frigate Test"));
		list.add(new BattleScenario("Destroyer vs Cruiser Test"));
		list.add(new BattleScenario("Destroyer vs Capital Ship Test"));
		list.add(new BattleScenario("Planetarium"));
		list.add(new BattleScenario("Bloodbath"));
		list.add(nebula);
		list.add(alphaCore);
		list.add(trap);
		list.add(run);
		
		return list;
	}
}
