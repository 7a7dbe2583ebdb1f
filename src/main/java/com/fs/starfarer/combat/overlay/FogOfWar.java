/*
 * Tracks which parts of the battlefield one side can see, and draws the fog for the war room view.
 * updateVisibility rebuilds a grid of 500-unit tiles from that side's ships. Through
 * revealAroundPoint it also records one fading reveal circle per key. isVisible answers queries
 * from the grid, advance steps the circle faders and drops finished ones, and renderForWarroom
 * draws the circles. The grid is only as fresh as the last updateVisibility call, which reads the
 * fogOfWar setting again each time.
 */
package com.fs.starfarer.combat.overlay;

import com.fs.graphics.Texture;
import com.fs.graphics.TextureFactory;
import com.fs.graphics.util.Fader;
import com.fs.profiler.Profiler;
import com.fs.starfarer.api.combat.CombatEntityAPI;
import com.fs.starfarer.api.combat.FogOfWarAPI;
import com.fs.starfarer.combat.CombatEngine;
import com.fs.starfarer.combat.CombatViewport;
import com.fs.starfarer.combat.debug.ArenaBounds;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.prototype.Utils;
import com.fs.starfarer.settings.StarfarerSettings;

import java.awt.Color;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.lwjgl.opengl.GL11;
import org.lwjgl.util.vector.Vector2f;

public class FogOfWar implements FogOfWarAPI {

	public static final float TILE_SIZE = 500;

	private ArenaBounds combatMap;
	private Texture fogTexture;

	private boolean[][] visibility;
	private int minTileX;
	private int minTileY;
	private int maxTileX;
	private int maxTileY;
	
	private int playerId;
	
	/**
	 * Reveal circles are keyed by whatever object asked for them (a ship, or this instance for the
	 * whole-map reveal), and insertion order sets the draw order.
	 */
	private Map<Object, RevealEntry> reveals = new LinkedHashMap<Object, RevealEntry>();

	public FogOfWar(ArenaBounds map, int playerId) {
		combatMap = map;
		this.playerId = playerId;

		// Counts the tiles left of the origin; e.g. a map minimum X of -2000 gives ceil(2000 /
		// 500) = 4, so X from 0 to 500 maps to index 4 and X from -500 to 0 maps to index 3.
		minTileX = (int) Math.ceil(-map.getMinX() / TILE_SIZE);
		minTileY = (int) Math.ceil(-map.getMinY() / TILE_SIZE);

		maxTileX = (int) Math.ceil(map.getMaxX() / TILE_SIZE);
		maxTileY = (int) Math.ceil(map.getMaxY() / TILE_SIZE);

		// One cell per 500-unit tile; when fog is disabled every cell starts visible.
		visibility = new boolean[minTileX + maxTileX][minTileY + maxTileY];

		fogTexture = TextureFactory.getTexture("graphics/fx/fog_circle2.png");
		
		if (StarfarerSettings.getBoolean("fogOfWar")) {
			for (int x = 0; x < minTileX + maxTileX; x++) {
				for (int y = 0; y < minTileY + maxTileY; y++) {
					visibility[x][y] = false;
				}
			}
		} else {
			for (int x = 0; x < minTileX + maxTileX; x++) {
				for (int y = 0; y < minTileY + maxTileY; y++) {
					visibility[x][y] = true;
				}
			}
		}
	}

	public void renderForWarroom(CombatViewport viewport, float scale, float alphaMult) {
		Profiler.begin("Rendering fog of war");

		// write the fog alpha over the area where combat is, without changing the rgb values
		// of the screen
		GL11.glDisable(GL11.GL_TEXTURE_2D);
		GL11.glEnable(GL11.GL_BLEND);
		// The source factor of one with a zero destination factor replaces the destination
		// outright, and the colour mask limits the write to alpha, so this quad stamps a uniform
		// fog alpha of 100 × alphaMult over the map area.
		GL11.glBlendFunc(GL11.GL_ONE, 0);
		GL11.glColorMask(false, false, false, true);

		GL11.glColor4ub((byte)0, (byte)0, (byte)0, (byte)(100 * alphaMult));

		ArenaBounds map = CombatEngine.getInstance().getCombatMap();
		float mapMinX = map.getMinX();
		float mapMinY = map.getMinY();
		float mapMaxX = map.getMaxX();
		float mapMaxY = map.getMaxY();

		// Bounds are cut to whole thousands by truncation toward zero, so each edge moves inward;
		// e.g. a minimum of -2500 becomes -2000 and a maximum of 2700 becomes 2000.
		mapMinX = ((int) (mapMinX / 1000)) * 1000;
		mapMinY = ((int) (mapMinY / 1000)) * 1000;
		mapMaxX = ((int) (mapMaxX / 1000)) * 1000;
		mapMaxY = ((int) (mapMaxY / 1000)) * 1000;

		float width = mapMaxX - mapMinX;
		float height = mapMaxY - mapMinY;
		float x = mapMinX * scale;
		float y = mapMinY * scale;

		width *= scale;
		height *= scale;

		GL11.glBegin(GL11.GL_QUADS);
			GL11.glVertex2f(x, y);
			GL11.glVertex2f(x, y + height + 1);
			GL11.glVertex2f(x + width + 1, y + height + 1);
			GL11.glVertex2f(x + width + 1, y);
		GL11.glEnd();


		// reduce the alpha component of the screen in the visible range of anything that has visibility;
		// this still doesn't affect rgb values
		GL11.glEnable(GL11.GL_TEXTURE_2D);
		fogTexture.bind();


		// Each circle multiplies the stored alpha by one minus its texture alpha times its
		// brightness, so bright reveals cut holes in the fog alpha and overlapping circles
		// compound.
		GL11.glBlendFunc(GL11.GL_ZERO, GL11.GL_ONE_MINUS_SRC_ALPHA);

		GL11.glBegin(GL11.GL_QUADS);
		for (RevealEntry entry : reveals.values()) {
			GL11.glColor4ub((byte)0, (byte)0, (byte)0, (byte)(255 * entry.getBrightness()));
			
			float entryX = entry.x * scale;
			float entryY = entry.y * scale;

			// The quad side is the radius plus 250 on each side, enlarged by 5%; e.g. a radius of
			// 3000 at scale 0.1 gives 3250 × 2 × 0.1 × 1.05 = 682.5.
			float entryWidth = (entry.radius + 250) * 2 * scale * 1.05f;
			float entryHeight = (entry.radius + 250) * 2 * scale * 1.05f;
			
			entryX = entryX - (entryWidth / 2);
			entryY = entryY - (entryHeight / 2);
			
			GL11.glTexCoord2f(0, 0);
			GL11.glVertex2f(entryX, entryY);
			GL11.glTexCoord2f(0, 1);
			GL11.glVertex2f(entryX, entryY + entryHeight);
			GL11.glTexCoord2f(1, 1);
			GL11.glVertex2f(entryX + entryWidth, entryY + entryHeight);
			GL11.glTexCoord2f(1, 0);
			GL11.glVertex2f(entryX + entryWidth, entryY);
		}
		GL11.glEnd();

		GL11.glDisable(GL11.GL_TEXTURE_2D);

		// modify the rgb values without affecting the alpha component
		GL11.glBlendFunc(GL11.GL_DST_ALPHA, GL11.GL_ONE_MINUS_DST_ALPHA);
		GL11.glColorMask(true, true, true, false);
		Color c = StarfarerSettings.getColor("fogOfWarColor");
		GL11.glColor4ub((byte)c.getRed(), (byte)c.getGreen(), (byte)c.getBlue(), (byte)0);
		GL11.glBegin(GL11.GL_QUADS);
			GL11.glVertex2f(x, y);
			GL11.glVertex2f(x, y + height + 1);
			GL11.glVertex2f(x + width + 1, y + height + 1);
			GL11.glVertex2f(x + width + 1, y);
		GL11.glEnd();

		Profiler.end();
	}

	public void advance(float amount) {
		List<Object> toRemove = new ArrayList<Object>();

		for (RevealEntry entry : reveals.values()) {
			// While the engine is paused, circles that are fading in still advance but every other
			// circle is frozen at its current brightness.
			if (CombatEngine.getInstance().isPaused() && !entry.fader.isFadingIn()) {
				entry.advance3(0);
			} else {
				entry.advance3(amount);
			}
			if (entry.isFadedOut()) {
				toRemove.add(entry.key);
			}
		}

		// Removal waits until after the loop, because removing from the map while iterating its
		// values would throw ConcurrentModificationException.
		for (Object key : toRemove) {
			reveals.remove(key);
		}
	}

	public void updateVisibility() {
		if (StarfarerSettings.getBoolean("fogOfWar")) {
			// Every tile is cleared first, so a tile stays visible only if some qualifying ship
			// covers it during this call.
			for (int x = 0; x < visibility.length; x++) {
				for (int y = 0; y < visibility[0].length; y++) {
					visibility[x][y] = false;
				}
			}

			List<Ship> ships = (List<Ship>) (List) CombatEngine.getInstance().getObjects().getList(Ship.class);
			for (Ship ship : ships)
			{
				// Drones, hulks, station modules, ships of other sides and fighters that are not
				// wing leaders give no vision.
				if (ship.isDrone() || ship.isHulk() || ship.isStationModule()) {
					continue;
				}
				if (ship.getOwner() != playerId) continue;

				if (ship.isFighter() && !ship.isWingLeader()) continue;

				Vector2f centre = ship.getLocation();
				// The base sight radius of 3000 is passed through the ship's sight radius stat
				// modifier.
				float visionRadius = ship.getStats().getSightRadiusMod().computeEffective(3000);

				revealAroundPoint(ship, centre.x, centre.y, visionRadius);
			}
		} else {
			ArenaBounds bounds = CombatEngine.getInstance().getCombatMap();

			// Reveal an area that covers the whole map
			revealAroundPoint(this, 0, 0, (Math.max(bounds.getWidth() / 2, bounds.getHeight() / 2)) * 1.41f);
		}
	}

	public void revealAroundPoint(Object key, float x, float y, float radius)
	{
		RevealEntry revealEntry = reveals.get(key);
		
		// A jump of more than 100 units on either axis replaces the entry with a new one whose
		// fader starts over; smaller moves update the existing circle in place.
		if (revealEntry == null || Math.abs(revealEntry.x - x) > 100 || Math.abs(revealEntry.y - y) > 100)
		{
			reveals.put(key, new RevealEntry(key, x, y, radius));
		}
		else
		{
			revealEntry.moveTo(x, y);
			revealEntry.radius = radius;
		}

		Vector2f pos = new Vector2f(x, y);
		// Samples a square of points one tile apart, with a half-width of the radius rounded up to
		// whole tiles; e.g. a radius of 1200 gives a cover of 1500 and 7 × 7 samples starting 1500
		// units left of and below the point. Each sample within the radius marks the tile it falls
		// in.
		float cover = (float) Math.ceil(radius / TILE_SIZE) * TILE_SIZE;
		float minX = pos.x - cover;
		float minY = pos.y - cover;
		float maxX = pos.x + cover;
		float maxY = pos.y + cover;

		for (float x2 = minX; x2 <= maxX; x2 += TILE_SIZE)
		{
			for (float y2 = minY; y2 <= maxY; y2 += TILE_SIZE)
			{
				int tileX = (int) (minTileX + x2 / TILE_SIZE);
				int tileY = (int) (minTileY + y2 / TILE_SIZE);

				// Samples that fall off the grid are skipped, not clamped.
				if (tileX < 0 || tileX >= visibility.length || tileY < 0 || tileY >= visibility[0].length)
				{
					continue;
				}
				
				// Tiles already marked visible skip the distance check.
				if (!visibility[tileX][tileY])
				{
					Vector2f p2 = new Vector2f(x2, y2);
					float dist = Utils.getDistance(p2, pos);
					if (dist > radius) continue;
					visibility[tileX][tileY] = true;
				}
			}
		}
	}

	public boolean isVisible(Vector2f p1)
	{
		return isVisible(p1.x, p1.y);
	}
	
	public boolean isVisible(CombatEntityAPI entity) {
		// Ships in the engine's getRecentCornerCheeseTargets collection count as visible whatever
		// the grid says.
		if (entity instanceof Ship && CombatEngine.getInstance().getRecentCornerCheeseTargets().contains((Ship)entity)) {
			return true;
		}
		return isVisible(entity.getLocation().x, entity.getLocation().y);
	}

	public boolean isVisible(float x, float y)
	{
		// Uses the same tile mapping as revealAroundPoint, but points off the grid are clamped to
		// the nearest edge tile, so queries never index out of range.
		int tileX = (int) (minTileX + x / TILE_SIZE);
		int tileY = (int) (minTileY + y / TILE_SIZE);

		
		if (tileX < 0) tileX = 0;
		if (tileX >= visibility.length) tileX = visibility.length - 1;
		if (tileY < 0) tileY = 0;
		if (tileY >= visibility[0].length) tileY = visibility[0].length - 1;

		return visibility[tileX][tileY];
	}

	@Override
	public int getPlayerId() {
		return playerId;
	}
	
	/**
	 * One reveal circle: its centre and radius size the rendered quad, and its fader brightness
	 * sets the quad alpha. advance removes the circle once the fader reports faded out.
	 */
	private static class RevealEntry {
		final Object key;
		float x;
		float y;
		float radius;
		
		private Fader fader = new Fader(0f, 0.25f, 0.5f);

		private RevealEntry(Object key, float x, float y, float radius) {
			this.key = key;
			this.x = x;
			this.y = y;
			this.radius = radius;

			fader.setBounceDown(true);
			fader.fadeIn();
		}

		public boolean isFadedOut() {
			return fader.isFadedOut();
		}

		/**
		 * Calls fadeIn again on every small move, so a refreshed circle keeps being asked to fade
		 * in.
		 */
		public void moveTo(float x, float y) {
			this.x = x;
			this.y = y;
			fader.fadeIn();
		}

		public void advance3(float amount) {
			fader.advance(amount);
		}

		public float getBrightness() {
			return fader.getBrightness();
		}
	}

}
