/*
 * Stand-in for the game's modding API (outside code, not served by any registry): the ground raid
 * objective that carries off a market's ship weapons. Only the members this code calls.
 */
package com.fs.starfarer.api.impl.campaign.graid;

/**
 * Cargo space one weapon of each mount size takes up; cargo stacks of weapons use the same figures.
 */
public class ShipWeaponsGroundRaidObjectivePluginImpl {
	public static final float CARGO_SPACE_PER_SMALL = 1f;
	public static final float CARGO_SPACE_PER_MEDIUM = 2f;
	public static final float CARGO_SPACE_PER_LARGE = 4f;
}
