/*
 * Breaks a destroyed ship into several hull pieces over a short span of time. The constructor
 * decides whether a break happens at all, checking the station slot, the break probability, the
 * rolled piece count and the breakableShips setting, and reports the ship to the engine when
 * asked. When the break goes ahead it zeroes the armor and precomputes a first cut. advance must
 * then be called each frame until isFinished is true. Each time the timer elapses it splits
 * whichever piece has the largest bounding box and appends the new piece to the pieces list.
 */
package com.fs.starfarer.combat.entities;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.impl.campaign.procgen.StarSystemGenerator;
import com.fs.starfarer.combat.CombatEngine;
import com.fs.starfarer.combat.entities.ship.ArmorGrid;
import com.fs.starfarer.prototype.Utils;
import com.fs.starfarer.settings.StarfarerSettings;
import com.fs.starfarer.util.IntervalTracker;
import com.fs.starfarer.util.Tesselator;
import com.fs.starfarer.util.Tesselator.BoundingBox;
import com.fs.starfarer.util.Tesselator.PolygonParts;
import com.fs.starfarer.util.Tesselator.TesselationParams;
import com.fs.util.GeometryUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.lwjgl.util.vector.Vector2f;

public class ShipBreaker {
	private Ship ship;
	private boolean done = false;

	/**
	 * Placeholder timing, replaced in the constructor whenever a break goes ahead.
	 */
	private IntervalTracker splitTimer = new IntervalTracker(0.2f, 0.4f);
	/**
	 * Number of splits to perform, one less than the rolled piece count.
	 */
	private int maxSplits;
	private int splitCount;
	
	/**
	 * Current pieces, starting with the original ship, with each split appending the ship returned
	 * by splitShip.
	 */
	private List<Ship> pieces = new ArrayList<Ship>();
	
	/**
	 * Each early return sets done, so advance does nothing afterwards.
	 * reportShipDestroyedAndDisabledAPI only decides whether the engine is told about the ship.
	 */
	public ShipBreaker(Ship ship, boolean reportShipDestroyedAndDisabledAPI, boolean forceBreak) {
		this.ship = ship;
		if (ship.getStationSlot() != null) {
			if (reportShipDestroyedAndDisabledAPI) {
				CombatEngine.getInstance().reportShipDisabled(ship);
			}
			done = true;
			return;
		}
		
		// seeded per fleet member when in the campaign
		Random random = new Random();
		if (CombatEngine.getInstance().isInCampaign() && ship.getFleetMember() != null) {
			// A replay of the same battle gives the same break-or-not roll for that member, but
			// the piece count below uses a fresh Random and is not reproduced.
			random = new Random(1000000 * ship.getFleetMember().getId().hashCode() + Global.getSector().getPlayerBattleSeed());				
		}
		if (!forceBreak) {
			float prob = ship.getStats().getBreakProb().getModifiedValue();
			// A roll above the modified break probability keeps the ship whole, so with prob 0.3
			// the ship breaks only on rolls of 0.3 or less.
			if (random.nextFloat() > prob) {
				if (reportShipDestroyedAndDisabledAPI) {
					CombatEngine.getInstance().reportShipDisabled(ship);
				}
				done = true;
				return;
			}
		}
		
		maxSplits = Math.round(StarSystemGenerator.getNormalRandom(new Random(), ship.getHullSpec().getMinPieces(), ship.getHullSpec().getMaxPieces()));
		if (forceBreak) {
			// forceBreak ignores the hull's piece range and draws with bounds 2 and 3 instead.
			maxSplits = Math.round(StarSystemGenerator.getNormalRandom(new Random(), 2, 3));
		}
		// Pieces minus one equals splits. A rolled 3 gives 2 splits, while a rolled 1 leaves 0 and
		// the ship is reported disabled instead of broken.
		maxSplits--;
		if (maxSplits <= 0) {
			if (reportShipDestroyedAndDisabledAPI) {
				CombatEngine.getInstance().reportShipDisabled(ship);
			}
			done = true;
			return;
		}
		
		if (!StarfarerSettings.getBoolean("breakableShips")) {
			if (reportShipDestroyedAndDisabledAPI) {
				CombatEngine.getInstance().reportShipDestroyed(ship);				
			}
			done = true;
			return;
		}
		
		// Spreads the splits over about 0.33 seconds. With 2 splits the delay is 0.165, and the
		// tracker is built with 0.0825 and 0.165.
		float delay = 0.33f / (float) maxSplits;
		splitTimer = new IntervalTracker(delay * 0.5f, delay);
		
		breakArmor(ship);
		
		// drop the player's target if it is the ship being broken
		if (CombatEngine.getInstance().getPlayerShip().getShipTarget() == ship) {
			CombatEngine.getInstance().getCombatUI().setTargetShip(null);
		}
		
		// The original ship must be the first piece, because computeCuts tessellates
		// pieces.get(0).
		pieces.add(ship);
		
		computeCuts();
		
		if (reportShipDestroyedAndDisabledAPI) {
			CombatEngine.getInstance().reportShipDestroyed(ship);
		}
	}
	
	/**
	 * Tessellation of the first piece, consumed by the first split only. It is null when none was
	 * computed or when the tessellation gave fewer than two parts.
	 */
	private List<PolygonParts> cachedCuts = null;
	private void computeCuts() {
		Ship ship = pieces.get(0);
		TesselationParams params = new TesselationParams();
		if (ship.getVisualBounds() != null) {
			params.edgePoints = Tesselator.toVertexList(ship.getExactBounds());
			params.targetPoints = Tesselator.toVertexList(ship.getVisualBounds());
		}
		params.hullSize = this.ship.getHullSize();
		cachedCuts = Tesselator.tessellate(ship.getExactBounds(), params);
		// Fewer than two parts cannot be split, so the cache is cleared and canSplit reports false
		// until more than one piece exists.
		if (cachedCuts.size() < 2) {
			cachedCuts = null;
		}
	}
	
	/**
	 * True when a cached cut exists or there is already more than one piece.
	 */
	public boolean canSplit() {
		if (pieces.size() < 2 && cachedCuts == null) return false;
		return true;
	}
	
	public void advance(float amount) {
		if (done) return;
		
		splitTimer.advance(amount);
		if (splitTimer.intervalElapsed()) {
			splitLargest();
		}
	}
	
	/**
	 * Picks the piece with the largest exact-bounds box area, so pieces with zero area are never
	 * chosen. splitCount grows even when nothing was split, so failed cuts still end the break
	 * after maxSplits timer ticks.
	 */
	private void splitLargest() {
		Ship toSplit = null;
		float maxSize = 0;
		for (Ship piece : pieces) {
			BoundingBox box = Tesselator.getBounds(piece.getExactBounds());
			float area = box.width * box.height;
			if (area > maxSize) {
				maxSize = area;
				toSplit = piece;
			}
		}
		if (toSplit != null) {
			splitPiece(toSplit);
		}
		splitCount++;
		
		if (splitCount >= maxSplits || pieces.isEmpty()) {
			done = true;
		}
	}
	
	private void splitPiece(Ship ship) {
		if (ship.getStationSlot() != null) return;
		
		// The cached cut serves only the first split and is cleared here, so later splits
		// tessellate their own piece.
		List<PolygonParts> cuts = cachedCuts;
		if (cuts == null) {
			TesselationParams params = new TesselationParams();
			if (ship.getVisualBounds() != null) {
				params.edgePoints = Tesselator.toVertexList(ship.getExactBounds());
				params.targetPoints = Tesselator.toVertexList(ship.getVisualBounds());
			}
			params.hullSize = this.ship.getHullSize();
			cuts = Tesselator.tessellate(ship.getExactBounds(), params);
		}
		cachedCuts = null;
		
		if (cuts.size() >= 2) {
			PolygonParts cutA = cuts.get(0);
			PolygonParts cutB = cuts.get(1);
			// The part with more original outline segments is passed first to splitShip.
			if (cutA.getOutlineSegments().origSegments.size() < cutB.getOutlineSegments().origSegments.size()) {
				PolygonParts temp = cutA;
				cutA = cutB;
				cutB = temp;
			}
			Ship newShip = ship.splitShip(cutA, cutB);
			pieces.add(newShip);
		}
	}

	public boolean isFinished() {
		return done;
	}
	
	/**
	 * Zeroes every armor cell whose padded neighborhood overlaps the ship's exact bounds.
	 */
	public static void breakArmor(Ship ship) {
		// Without exact bounds the armor is left as it is.
		if (ship.getExactBounds() == null) return;
		ArmorGrid armor = ship.getArmorGrid();
		float cellSize = armor.getGridSize();
		// Scan half-extent: the collision radius rounded up to whole cells plus two cells. With
		// radius 45 and cell size 10 this is 50 + 20 = 70.
		float size = (float)(Math.ceil(ship.getCollisionRadius() / cellSize) * cellSize + cellSize  * 2);
		float density = 1f;
		List<Vector2f> points = Tesselator.toVertexList(ship.getExactBounds());
		BoundingBox shipBox = Tesselator.computeBounds(points);
		
		// x and y are tested against the bounds polygon unrotated, while the cell lookup rotates
		// them by the ship's facing and moves them to the ship's location.
		for (float x = -size - cellSize / 2f; x < size + size / 2f; x += cellSize) {
			for (float y = -size - cellSize / 2f; y < size + size / 2f; y += cellSize) {
				Vector2f gridLoc = Utils.rotate(new Vector2f(x, y), ship.getFacing());
				Vector2f.add(gridLoc, ship.getLocation(), gridLoc);
				int [] cell = armor.getCellAtLocation(gridLoc, ship.getLocation());
				if (cell == null) continue;
				
				float padCellFractionX = 0.6f;
				float padCellFractionY = 0.6f;
				// Cheap bounding-box rejection, padded by 0.6 of a cell, done before the
				// point-in-polygon tests.
				if (shipBox.minX > x + cellSize * padCellFractionX * density) continue;
				if (shipBox.minY > y + cellSize * padCellFractionY * density) continue;
				if (shipBox.maxX < x - cellSize * padCellFractionX * density) continue;
				if (shipBox.maxY < y - cellSize * padCellFractionY * density) continue;				
				
				boolean within = false;
				float pad = cellSize * 0.6f;
				// Samples up to a 3x3 grid at -pad, 0 and +pad around the cell centre and stops at
				// the first point inside the polygon.
				for (float xOffset = -pad * density; xOffset <= pad * density; xOffset += pad) {
					for (float yOffset = -pad * density; yOffset <= pad * density; yOffset += pad) {
						Vector2f testPoint = new Vector2f(x + xOffset, y + yOffset);
						within |= GeometryUtils.pointInPolygon(testPoint, points);
						if (within) break;
					}
					if (within) break;
				}
				
				if (within) {
					armor.setArmorValue(cell[0], cell[1], 0f);
				}
			}
		}
		// Pushes the zeroed cells into the ship's state once all cells have been edited.
		ship.syncWithArmorGridState();
	}	
	
	/**
	 * Prints ten rounded getNormalRandom draws with bounds 2 and 4 to standard output.
	 */
	public static void main(String[] args) {
		Random random = new Random();
		for (int i = 0; i < 10; i++) {
			System.out.print(Math.round(StarSystemGenerator.getNormalRandom(random, 2, 4)) + " ");
		}
		System.out.println("");
	}

}
