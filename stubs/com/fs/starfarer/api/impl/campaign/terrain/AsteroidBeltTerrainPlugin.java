/*
 * Stand-in for the game's modding API (outside code, not served by any registry): the terrain of
 * an asteroid belt.
 * Only the members this code calls.
 */
package com.fs.starfarer.api.impl.campaign.terrain;

/**
 * A belt of asteroids: a ring of terrain as wide as the belt, around its orbit radius.
 */
public class AsteroidBeltTerrainPlugin extends BaseRingTerrain {

	/**
	 * The belt: how many asteroids it holds, its orbit radius and width, the range of days its
	 * asteroids take to orbit, their range of sizes, and its name.
	 */
	public static class AsteroidBeltParams extends RingParams {
		public int numAsteroids;
		public float minOrbitDays;
		public float maxOrbitDays;
		public float minSize;
		public float maxSize;

		public AsteroidBeltParams(int numAsteroids, float orbitRadius, float width, float minOrbitDays,
				float maxOrbitDays, float minSize, float maxSize, String name) {
			super(width, orbitRadius, null, name);
			this.numAsteroids = numAsteroids;
			this.minOrbitDays = minOrbitDays;
			this.maxOrbitDays = maxOrbitDays;
			this.minSize = minSize;
			this.maxSize = maxSize;
		}
	}
}
