/*
 * Keeps each cell's armor in a width-by-height array, always held between zero and a per-cell
 * maximum, and maps world points onto cells by undoing the ship's offset and rotation. The facing
 * given to setFacing is the one piece of state that rotation and location lookups share, so it
 * must be current before getCellAtLocation is called. Armor fractions are read per cell or over
 * the whole grid, and notifyCellHit hands the whole-grid fraction to the registered listeners in
 * the order they were added.
 */
package com.fs.starfarer.combat.entities.ship;

import com.fs.starfarer.prototype.Utils;

import java.util.ArrayList;
import java.util.List;

import org.lwjgl.util.vector.Vector2f;

/**
 * A ship's armor as a grid of square cells over its hull, in the ship's own frame, centred on the
 * ship. Each cell holds armor up to the maximum per cell.
 */
public class ArmorGrid {
	/**
	 * Side length of one cell in world units; dividing a ship-frame offset by it gives the offset
	 * in cells.
	 */
	private float gridSize;
	private float maxArmorInCell;
	/**
	 * Indexed [x][y]: x runs across the width in columns and y across the height in rows.
	 */
	private float[][] cells;
	/**
	 * Stays 0 until setFacing is called, so lookups before then treat the ship as unrotated.
	 */
	private float facing;

	/** A grid of width by height cells, each gridSize across, all at full armor. */
	public ArmorGrid(int width, int height, float gridSize, float maxArmorInCell) {
		this.gridSize = gridSize;
		this.maxArmorInCell = maxArmorInCell;
		cells = new float[width][height];
		// Every cell starts at the maximum, so the whole-grid fraction starts at 1.
		for (float[] column : cells) java.util.Arrays.fill(column, maxArmorInCell);
	}

	public float getGridSize() {
		return gridSize;
	}

	public int getGridWidth() {
		return cells.length;
	}

	public int getGridHeight() {
		// Reads the first column, so a grid built with a width of zero throws here.
		return cells[0].length;
	}

	public float getMaxArmorInCell() {
		return maxArmorInCell;
	}

	public float getArmorValue(int x, int y) {
		return cells[x][y];
	}

	public void setArmorValue(int x, int y, float value) {
		// The value is clamped into 0..maxArmorInCell: with a maximum of 50, a value of 70 stores
		// 50 and a value of -5 stores 0.
		cells[x][y] = Math.max(0f, Math.min(maxArmorInCell, value));
	}

	/** The hull's armor rating; each cell holds a fifteenth of it when full. */
	public float getArmorRating() {
		return maxArmorInCell * 15f;
	}

	/** Columns left of the ship's centre. */
	public int getLeftOf() {
		// Integer division: a width of 5 gives 2, which leaves column 2 as the centre column.
		return getGridWidth() / 2;
	}

	/** Rows below the ship's centre. */
	public int getBelow() {
		return getGridHeight() / 2;
	}

	/** The share of the full armor left in the cell. */
	public float getArmorFraction(int x, int y) {
		return cells[x][y] / maxArmorInCell;
	}

	/** The share of the full armor left, over all cells. */
	public float getArmorFraction() {
		float sum = 0f;
		for (float[] column : cells) for (float cell : column) sum += cell;
		// Needs a positive maximum. Example: a 2 by 2 grid with a maximum of 10 and cells 10, 10,
		// 5 and 0 gives 25 / 40 = 0.625.
		return sum / (maxArmorInCell * getGridWidth() * getGridHeight());
	}

	/** The grid turns with the ship; the facing is the ship's. */
	public void setFacing(float facing) {
		this.facing = facing;
	}

	/** The cell under the world location of a ship at shipLocation, or null off the grid. */
	public int[] getCellAtLocation(Vector2f location, Vector2f shipLocation) {
		// Moves the point into the ship's frame by subtracting the ship's location and then
		// rotating by the negative facing.
		Vector2f local = Utils.rotate(Vector2f.sub(location, shipLocation, new Vector2f()), -facing);
		// Adding half the width as a float centres the grid on the ship. With gridSize 10 and
		// width 5, a local x of -12 gives floor(-1.2 + 2.5) = 1, and a local x of 0 gives the
		// centre column 2.
		int x = (int) Math.floor(local.x / gridSize + getGridWidth() / 2f);
		int y = (int) Math.floor(local.y / gridSize + getGridHeight() / 2f);
		// A point past any edge returns null rather than the nearest edge cell, so callers must
		// handle null.
		if (x < 0 || y < 0 || x >= getGridWidth() || y >= getGridHeight()) return null;
		return new int[] {x, y};
	}

	/**
	 * Readies the grid for a newly built ship. Hits in this build wear down armor and hull only,
	 * not the weapons and engines under a cell, so no map from cells to those parts is kept.
	 */
	public void buildComponentMap() {
	}

	/** Hears of hits on the cells, such as the damage decals drawn over them. */
	public static interface CellListener {
		void onCellHit(int cellX, int cellY, Vector2f loc, float damage, boolean stationaryFragment,
				float minArmorFraction, float fault, float fluxLevel);
	}

	private List<CellListener> cellListeners = new ArrayList<CellListener>();

	public void addCellListener(CellListener listener) {
		cellListeners.add(listener);
	}

	/**
	 * Tells the listeners that the cell took the damage at the location, after its armor was
	 * taken; the hull's armor fraction over all cells goes with it.
	 */
	public void notifyCellHit(int cellX, int cellY, Vector2f loc, float damage, float fluxLevel) {
		// Computed once before the loop so that every listener sees the same value.
		float minArmorFraction = getArmorFraction();
		for (CellListener listener : cellListeners) {
			// stationaryFragment is always false and fault is always 0 here. Listeners run in the
			// order they were added, and a listener added twice hears each hit twice.
			listener.onCellHit(cellX, cellY, loc, damage, false, minArmorFraction, 0f, fluxLevel);
		}
	}
}
