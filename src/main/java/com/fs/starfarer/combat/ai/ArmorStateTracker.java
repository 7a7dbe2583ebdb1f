/*
 * Keeps a coarse summary of a ship's remaining armor for each direction and uses it to pick which
 * facing to present. When the interval tracker fires during update, the tracker rebuilds 18 sector
 * averages of 20 degrees each, binning each armor grid cell by its angle from the grid's reference
 * cell. findBestArmorAngle scores candidate angles with getArmorOnArc, which turns a world angle
 * into a ship-relative sector using the ship's current facing. Sectors start at the full armor
 * rating, so before the first rebuild every direction looks fully armored.
 */
package com.fs.starfarer.combat.ai;

import com.fs.profiler.Profiler;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.combat.entities.ship.ArmorGrid;
import com.fs.starfarer.prototype.Utils;
import com.fs.starfarer.util.IntervalTracker;
import com.fs.util.container.Pair;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.lwjgl.util.vector.Vector2f;

public class ArmorStateTracker {
	private Ship ship;
	private IntervalTracker interval = new IntervalTracker(0.2f, 0.4f);
	/**
	 * Indexed by ship-relative angle divided by 360/length, so each of the 18 entries covers 20
	 * degrees.
	 */
	private float [] sectorValues = new float[18];
	/**
	 * Fixed for the tracker's lifetime, so a given ship always tries the same side first, and that
	 * side wins when scores are close.
	 */
	private float angleBias = (float) Math.random();
	
	private Map<Pair<Integer, Integer>, Float> armorCache = new HashMap<Pair<Integer,Integer>, Float>();
	/**
	 * Mutable key reused for lookups so a lookup allocates nothing; a fresh Pair is stored on a
	 * miss so this key can be changed safely afterwards.
	 */
	private Pair<Integer, Integer> cacheKey = new Pair<Integer, Integer>();
	
	public ArmorStateTracker(Ship ship) {
		this.ship = ship;
		
		ArmorGrid armorGrid = ship.getArmorGrid();
		for (int i = 0; i < sectorValues.length; i++) {
			sectorValues[i] = armorGrid.getArmorRating();
		}
	}
	
	public void update(float elapsed) {
		interval.advance(elapsed);
		if (interval.intervalElapsed()) {
			updateArmorState();
		}
	}
	
	/**
	 * With arc 60 the candidates are the desired angle, then ±10, ±20 and ±30 in biased order,
	 * seven in all; an arc under 20 yields only the desired angle.
	 */
	public float findBestArmorAngle(float desiredAngle, float arc) {
		Profiler.begin("Finding good armor angle to use");
		
		// candidate angles fan out from the desired angle, side order chosen by angleBias
		List<Float> order = new LinkedList<Float>();
		order.add(desiredAngle);
		if (angleBias > 0.5f) {
			for (float i = 10f; i <= arc/2f; i += 10f) {
				order.add(desiredAngle + i);
			}
			for (float i = 10f; i <= arc/2f; i += 10f) {
				order.add(desiredAngle - i);
			}
		} else {
			for (float i = 10f; i <= arc/2f; i += 10f) {
				order.add(desiredAngle - i);
			}
			for (float i = 10f; i <= arc/2f; i += 10f) {
				order.add(desiredAngle + i);
			}
		}
		
		// maxValue holds the raw value, so a later candidate must beat the best by more than 10%
		// of the rating. With rating 1000, the desired angle at 900 beats a neighbour at 950. If
		// no candidate exceeds the base, the result is the desired angle.
		float maxValue = 0f;
		float angle = desiredAngle;
		float base = ship.getArmorGrid().getArmorRating() * 0.1f;
		for (float curr : order) {
			// Every candidate is scored over a 30 degree window, which getArmorOnArc samples at
			// two sector positions.
			float value = getArmorOnArc(curr, 30);
			if (value - base > maxValue) {
				maxValue = value;
				angle = curr;
			}
		}
		Profiler.end();
		return angle;
	}

	
	/**
	 * Angles depend only on the integer cell offset, so they are computed once per offset and
	 * reused across rebuilds.
	 */
	private float getCachedSectorValue(int x, int y) {
		cacheKey.one = x;
		cacheKey.two = y;
		
		Float result = armorCache.get(cacheKey);
		if (result == null) {
			result = Utils.normalizeAngle(Utils.getAngle(new Vector2f(x, y)));
			armorCache.put(new Pair<Integer, Integer>(x, y), result);
		}
		return result;
	}
	
	
	
	private void updateArmorState() {
		Profiler.begin("Updating armor state");
		float sliceSize = 360f / (float) sectorValues.length;
		float [] counts = new float[sectorValues.length];
		
		for (int i = 0; i < sectorValues.length; i++) {
			sectorValues[i] = 0f;
			counts[i] = 0f;
		}
		
		ArmorGrid armorGrid = ship.getArmorGrid();
		int gridWidth = armorGrid.getGridWidth();
		int gridHeight = armorGrid.getGridHeight();
		for (int i = 0; i < gridWidth; i++) {
			// Offsets are measured from the grid's reference cell, so cells left of or below it
			// get negative coordinates.
			float x = (i - armorGrid.getLeftOf());
			for (int j = 0; j < gridHeight; j++) {
				float y = (j - armorGrid.getBelow());
				float angle = getCachedSectorValue((int)x, (int)y);
				
				
				// An angle of 95 gives slice 4 (95 / 20 = 4.75); the clamps keep any angle at or
				// beyond the range ends inside the array.
				int slice = (int) (angle/sliceSize);
				if (slice > sectorValues.length - 1) slice = sectorValues.length - 1;
				if (slice < 0) slice = 0;
				
				// Sums the fraction of armor left per cell; the loop below divides by the cell
				// count to get an average.
				sectorValues[slice] += armorGrid.getArmorFraction(i, j);
				counts[slice]++;
			}
		}
		
		// average per sector, scaled to the armor rating; empty sectors count as full armor
		for (int i = 0; i < sectorValues.length; i++) {
			if (counts[i] <= 0) {
				sectorValues[i] = armorGrid.getArmorRating();
			} else {
				sectorValues[i] = sectorValues[i] / counts[i];
				sectorValues[i] *= armorGrid.getArmorRating();
			}
		}
		Profiler.end();
	}
	
	
	
	/**
	 * Averages sector values sampled every 20 degrees across the arc. With arc 30, slices is 1, so
	 * it samples at the arc's start and 20 degrees later and divides by 2; an arc under 20 samples
	 * once. Subtracting the ship's facing and adding 90 moves the world angle into the frame the
	 * sectors were built in.
	 */
	public float getArmorOnArc(float facing, float arc) {
		float sliceSize = 360f / (float) sectorValues.length;
		int slices = (int) (arc/sliceSize);
		float total = 0f;
		float shipFacing = ship.getFacing();

		for (int i = 0; i <= slices; i++) {
			float angle = Utils.normalizeAngle(facing - (arc/2f) - shipFacing + 90f + (i * sliceSize));
			int slice = (int) (angle/sliceSize);
			
			if (slice > sectorValues.length - 1) slice = sectorValues.length - 1;
			if (slice < 0) slice = 0;
			
			total += sectorValues[slice];
		}
		
		return total / (slices + 1f);
	}
	
	
	public static void main(String[] args) {
		float angleStep = 20f;
	}
 }
