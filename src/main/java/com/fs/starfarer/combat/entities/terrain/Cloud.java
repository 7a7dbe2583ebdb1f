/*
 * Represents one nebula cell at integer grid coordinates, holding a charge from 0 to 1 and a
 * thickness. Damage raises the charge through increaseCharge, and transferCharge moves part of it
 * to another cloud. The flow destination is picked once at construction as the lowest-charge cloud
 * in the surrounding 3×3 block of the shared NebulaGrid. Rendering emits one textured quad from a
 * 4×4 texture atlas with a slowly pulsing size.
 */
package com.fs.starfarer.combat.entities.terrain;

import com.fs.starfarer.api.combat.CombatNebulaAPI;
import com.fs.starfarer.renderers.damage.DamageSpark;
import com.fs.starfarer.settings.StarfarerSettings;

import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

import org.lwjgl.opengl.GL11;
import org.lwjgl.util.vector.Vector2f;

public class Cloud implements CombatNebulaAPI.CloudAPI {
	private static final int NEIGHBOR_RANGE = 2;
	public static float DAMAGE_FOR_MAX_CHARGE = 500f;
	private static final float DRIFT_RATE = 0.02f;

	public static enum CloudType {
		PERMANENT,
		FLUX_CAUSED,
	}
	
	/**
	 * Fraction of the requested amount that transferCharge actually moves.
	 */
	public static final float TRANSFER_THRESHOLD = 0.25f;

	private static final float TEXTURE_SCALE = 0.25f; 
	
	/**
	 * Compared and hashed by coordinates only, so two cells with equal coordinates are
	 * interchangeable as map or set keys.
	 */
	public static class GridCell {
		int cellX;
		int cellY;
		public GridCell(int x, int y) {
			this.cellX = x;
			this.cellY = y;
		}
		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			result = prime * result + cellX;
			result = prime * result + cellY;
			return result;
		}
		@Override
		public boolean equals(Object obj) {
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			if (getClass() != obj.getClass())
				return false;
			GridCell other = (GridCell) obj;
			if (cellX != other.cellX)
				return false;
			if (cellY != other.cellY)
				return false;
			return true;
		}
		
	}
	
	/**
	 * Each picks one of the 16 tiles of the 4×4 atlas; render and renderForWarroom sample
	 * texCellA.
	 */
	private GridCell texCellA;
	private GridCell texCellB;
	
	private Vector2f location = new Vector2f();
	/**
	 * Kept at or below 1 by increaseCharge and transferCharge, though setChargeLevel bypasses that
	 * cap.
	 */
	private float charge = 0f;
	private float thickness = 1f;
	
	private CloudType type;
	
	private DamageSpark flicker;
	
	private NebulaGrid grid;
	private int gridX, gridY;
	
	private Cloud flowDest = null;

	private float phase = 0;
	
	public Cloud(int gridX, int gridY, float x, float y, float thickness, CloudType type, NebulaGrid grid) {
		this(x, y);
		this.type = type;
		this.thickness = thickness;
		this.grid = grid;
		this.gridX = gridX;
		this.gridY = gridY;
		
		// A random start in [0, 4π) keeps neighbouring clouds from pulsing in step.
		phase = (float) Math.random() * 3.1415927f * 4f;
		
		updateFlowDest();
	}
	
	/**
	 * Only the upper bound is clamped, so negative amounts can thin a cloud to zero or below,
	 * which expires flux-caused clouds.
	 */
	public void thicken(float amount) {
		thickness += amount;
		if (thickness > 1f) thickness = 1f;
	}
	
	public Cloud(float x, float y) {
		int cellX = (int) (Math.random() * 4);
		int cellY = (int) (Math.random() * 4);
		texCellA = new GridCell(cellX, cellY);
		
		cellX = (int) (Math.random() * 4);
		cellY = (int) (Math.random() * 4);
		texCellB = new GridCell(cellX, cellY);
		
		location.set(x, y);
		
		flicker = new DamageSpark();
	}
	
	/**
	 * Requires grid, gridX and gridY to be set, so it must run after those assignments in the
	 * constructor. It is not recomputed later, so the choice reflects charges at creation time.
	 */
	private void updateFlowDest() {
		List<Cloud> neighbors = new LinkedList<Cloud>();
		for (int x = gridX - 1; x <= gridX + 1; x++) {
			for (int y = gridY - 1; y <= gridY + 1; y++) {
				Cloud cloud = grid.getCloud(x, y);
				if (cloud != null) {
					neighbors.add(cloud);
				}
			}
		}
		// Sorting is ascending by charge, so element 0 is the least charged cloud found.
		Collections.sort(neighbors, new Comparator<Cloud>() {
			@Override
			public int compare(Cloud first, Cloud second) {
				return first.charge > second.charge ? 1 : -1;
			}
		});
		
		if (neighbors.size() > 0) {
			flowDest = neighbors.get(0);
		} else {
			flowDest = null;
		}
	}
	
	public Cloud getFlowDest() {
		return flowDest;
	}
	
	public Vector2f getLocation() {
		return location;
	}
	
	public void advance(float amount) {
		phase += amount;
	}
	
	public void transferCharge(Cloud to, float amount) {
		// For example, an amount of 0.8 requests 0.2. If this cloud holds only 0.1, just 0.1
		// moves.
		float toTransfer = amount * TRANSFER_THRESHOLD;
		if (toTransfer > charge) {
			toTransfer = charge;
		}
		charge -= toTransfer;
		to.charge += toTransfer;
		
		// Charge that would push the receiver past 1 is discarded rather than returned. For
		// example, 0.95 plus 0.2 leaves the receiver at 1 and 0.15 is lost.
		if (to.charge > 1f) to.charge = 1f;
	}
	
	public boolean isExpired() {
		// Permanent clouds never expire here, whatever their thickness.
		if (type == CloudType.FLUX_CAUSED && thickness <= 0) return true;
		return false;
	}
	
	public float getFlickerAngle() {
		return flicker.getAngle();
	}
	
	public void render() {
		float cSize = 3500f/4f;
		
		float size = 0;
		if (StarfarerSettings.getBoolean("smallClouds")) {
			size = 312.5f;
		} else {
			// The size oscillates between 700 and 875 (0.8 to 1.0 of 875) as phase advances.
			size = cSize * (0.90f + (float) Math.sin(phase * 0.25f) * 0.10f);
		}
		
		
		drawQuad(location.x - size/2f, location.y - size/2f, size, size, texCellA.cellX * TEXTURE_SCALE, texCellA.cellY * TEXTURE_SCALE, TEXTURE_SCALE, TEXTURE_SCALE);
	}
	
	public void renderForWarroom(float scale) {
		
		float size = 3500f/4f;
		size *= scale;
		
		// Both position and size are multiplied by scale, with no pulsing, so the map view shows a
		// fixed-size footprint.
		drawQuad(location.x * scale - size/2f, location.y * scale - size/2f, size, size, texCellA.cellX * TEXTURE_SCALE, texCellA.cellY * TEXTURE_SCALE, TEXTURE_SCALE, TEXTURE_SCALE);
	}
	
	
	/**
	 * Emits four vertices with no glBegin or glEnd, so callers must already have begun a quad
	 * batch and bound the atlas texture. A tile at (2, 3) samples u 0.5 to 0.75 and v 0.75 to 1.0.
	 */
	private void drawQuad(float x, float y, float width, float height, float u, float v, float su, float sv) {
		GL11.glTexCoord2f(u, v);
		GL11.glVertex2f(x, y);
		
		GL11.glTexCoord2f(u, v + sv);
		GL11.glVertex2f(x, y + height);
		
		GL11.glTexCoord2f(u + su, v + sv);
		GL11.glVertex2f(x + width, y + height);
		
		GL11.glTexCoord2f(u + su, v);
		GL11.glVertex2f(x + width, y);
	}

	public CloudType getType() {
		return type;
	}

	public void setType(CloudType type) {
		this.type = type;
	}

	public float getChargeLevel() {
		return charge;
	}

	public void setChargeLevel(float charge) {
		this.charge = charge;
	}

	public float getThickness() {
		return thickness;
	}

	public void setThickness(float thickness) {
		this.thickness = thickness;
	}

	public void increaseCharge(float damage) {
		// For example, 250 damage adds 0.5, and the charge saturates after 500 total.
		float increaseAmount = damage / DAMAGE_FOR_MAX_CHARGE;
		charge += increaseAmount;
		if (charge > 1f) charge = 1f;
	}
}
