/*
 * Holds a scenario's name, set once at construction and only read back afterwards.
 */
package com.fs.starfarer.scenarios;

/**
 * A named battle setup offered in the scenario list.
 */
public class BattleScenario {
	private String name;

	public BattleScenario(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
