package com.fs.starfarer.renderers.damage;

import java.util.Random;

/**
 * The random source of the damage visuals, apart from the one the battle's rules draw from.
 */
public class DamageRandom {
	/**
	 * A single shared, unseeded Random used for the damage visuals' random picks.
	 */
	public static Random random = new Random();
}
