/*
 * Keeps a fixed grid of nebula clouds, each cell 125 world units square, laid over the combat
 * arena with 100 units of padding, and answers queries by world point or by cell index. World
 * coordinates become cell indices by dividing by 125 and adding the left or below tile count, and
 * cell centres go back the other way; every method shares this conversion and the one clouds
 * array, where a null slot means no nebula. New clouds go through createCloud, which never
 * replaces an existing cloud. advance steps each cloud, drops expired ones and moves charge
 * between them, then marks which ships are inside nebula and caps their speed. The render methods
 * draw the cells near the viewport, and renderAbove adds a second pass for charged clouds.
 */
package com.fs.starfarer.combat.entities.terrain;

import com.fs.graphics.TextureFactory;
import com.fs.graphics.Texture;
import com.fs.starfarer.api.combat.CombatNebulaAPI;
import com.fs.starfarer.api.combat.DamageType;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.combat.debug.ArenaBounds;
import com.fs.starfarer.combat.CombatEngine;
import com.fs.starfarer.combat.CombatViewport;
import com.fs.starfarer.combat.DamageInfo;
import com.fs.starfarer.combat.entities.BeamWeaponRay;
import com.fs.starfarer.combat.entities.Missile;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.prototype.Utils;
import com.fs.starfarer.settings.StarfarerSettings;

import java.awt.Color;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.lwjgl.opengl.GL11;
import org.lwjgl.util.vector.Vector2f;

public class NebulaGrid implements CombatNebulaAPI {
   /**
    * Side of one grid cell in world units; the methods below write the literal 125 rather than
    * reading this field, so changing it alone changes nothing.
    */
   public static final float CLOUD_SIZE = 125.0F;
   private static final float REDUCTION_FACTOR = 0.005F;
   private static final float NEBULA_FLUX_RATE = 200.0F;
   private ArenaBounds bounds;
   private Texture cloudRenderer;
   private Texture warroomRenderer;
   /**
    * Indexed [column][row], with leftTiles + rightTiles columns and belowTiles + aboveTiles rows;
    * a null entry is an empty cell.
    */
   private Cloud[][] clouds;
   /**
    * Number of cells left of x = 0; adding it to x / 125 gives the column index, so x = 0 is the
    * left edge of column leftTiles. belowTiles plays the same part for rows.
    */
   private int leftTiles;
   private int belowTiles;
   private int rightTiles;
   private int aboveTiles;
   /**
    * Scales the thickness-based alpha of renderAbove's first pass; it starts at 0 here.
    */
   private float renderAlpha;
   private Color cloudColor;
   private Color chargeColor;

   public NebulaGrid(ArenaBounds bounds) {
      this.cloudColor = StarfarerSettings.getColor("cloudColor");
      this.chargeColor = new Color(155, 155, 255, 255);
      this.renderAlpha = 0.0F;
      this.bounds = bounds;
      float padding = 100.0F;
      // Bounds are padded by 100 and rounded up to whole cells, e.g. minX -1000 gives ceil(1100 /
      // 125) = ceil(8.8) = 9 columns on the left.
      this.leftTiles = (int)Math.ceil((-bounds.getMinX() + padding) / 125.0F);
      this.belowTiles = (int)Math.ceil((-bounds.getMinY() + padding) / 125.0F);
      this.rightTiles = (int)Math.ceil((bounds.getMaxX() + padding) / 125.0F);
      this.aboveTiles = (int)Math.ceil((bounds.getMaxY() + padding) / 125.0F);
      this.clouds = new Cloud[this.leftTiles + this.rightTiles][this.belowTiles + this.aboveTiles];
      this.cloudRenderer = TextureFactory.getTexture(bounds.getCloudTexture());
      this.warroomRenderer = TextureFactory.getTexture(bounds.getWarroomCloudTexture());
      int tiles = this.clouds.length * this.clouds[0].length;
   }

   public int getTilesWide() {
      return this.clouds.length;
   }

   public int getTilesHigh() {
      return this.clouds[0].length;
   }

   public float getTileSizeInPixels() {
      return 125.0F;
   }

   /**
    * Takes grid indices; because of overloading, int arguments reach getCloud(int, int), while
    * locationHasNebula's float arguments reach the world-coordinate getCloud.
    */
   public boolean tileHasNebula(int x, int y) {
      if (this.getCloud(x, y) != null) {
         return true;
      } else {
         return false;
      }
   }

   public boolean locationHasNebula(float x, float y) {
      if (this.getCloud(x, y) != null) {
         return true;
      } else {
         return false;
      }
   }

   /**
    * Indices outside the grid do nothing. The cell is cleared first because createCloud refuses
    * occupied cells, so a positive intensity always places a fresh permanent cloud, while zero or
    * less just empties the cell.
    */
   public void setHasNebula(int x, int y, float intensity) {
      if (x >= 0 && x < this.clouds.length) {
         if (y >= 0 && y < this.clouds[0].length) {
            this.clouds[x][y] = null;
            if (intensity > 0.0F) {
               this.createCloud(x, y, intensity, Cloud.CloudType.PERMANENT);
            }

         }
      }
   }

   public int getLeftOf() {
      return this.leftTiles;
   }

   public int getBelow() {
      return this.belowTiles;
   }

   public int getRightOf() {
      return this.rightTiles;
   }

   public int getAbove() {
      return this.aboveTiles;
   }

   /**
    * Turns the viewport's lower-left and upper-right world corners into grid indices by flooring
    * the scaled coordinate and adding the left and below counts. The range may run past the grid,
    * because renderCloudRect skips those indices. Clouds are drawn at full strength here.
    */
   public void renderBelow(CombatViewport viewport) {
      // visible tile range plus a margin of a few tiles
      float minX = (float)Math.floor(viewport.getLLX() / 125.0F) + (float)this.leftTiles - 3.0F;
      float minY = (float)Math.floor(viewport.getLLY() / 125.0F) + (float)this.belowTiles - 4.0F;
      float maxX = (float)Math.floor((viewport.getLLX() + viewport.getVisibleWidth()) / 125.0F) + (float)this.leftTiles + 3.0F;
      float maxY = (float)Math.floor((viewport.getLLY() + viewport.getVisibleHeight()) / 125.0F) + (float)this.belowTiles + 3.0F;
      GL11.glEnable(3042);
      this.cloudRenderer.bind();
      GL11.glBlendFunc(770, 771);
      GL11.glEnable(3553);
      this.renderCloudRect(minX, maxX, minY, maxY, 1.0F);
   }

   /**
    * A null viewport draws the whole grid. Otherwise each start is raised and each end lowered
    * toward the view, so ix and iy stay inside the array. The alpha byte is 100 × thickness ×
    * alpha, e.g. thickness 0.5 and alpha 1 give 50.
    */
   public void renderForWarroom(CombatViewport viewport, float width, float alpha) {
      int minX = 0;
      int minY = 0;
      int maxX = this.clouds.length;
      int maxY = this.clouds[0].length;
      if (viewport != null) {
         int minXView = (int)Math.floor(viewport.getLLX() / 125.0F) + this.leftTiles - 4;
         if (minX < minXView) {
            minX = minXView;
         }

         int minYView = (int)Math.floor(viewport.getLLY() / 125.0F) + this.belowTiles - 4;
         if (minY < minYView) {
            minY = minYView;
         }

         int maxXView = (int)Math.floor((viewport.getLLX() + viewport.getVisibleWidth()) / 125.0F) + this.leftTiles + 3;
         if (maxX > maxXView) {
            maxX = maxXView;
         }

         int maxYView = (int)Math.floor((viewport.getLLY() + viewport.getVisibleHeight()) / 125.0F) + this.belowTiles + 3;
         if (maxY > maxYView) {
            maxY = maxYView;
         }
      }

      GL11.glEnable(3042);
      GL11.glBlendFunc(770, 771);
      GL11.glEnable(3553);
      this.warroomRenderer.bind();
      GL11.glBegin(7);

      for(int ix = minX; ix < maxX; ++ix) {
         for(int iy = minY; iy < maxY; ++iy) {
            Cloud cloud = this.clouds[ix][iy];
            if (cloud != null) {
               GL11.glColor4ub((byte)-1, (byte)-1, (byte)-1, (byte)((int)(100.0F * cloud.getThickness() * alpha)));
               cloud.renderForWarroom(width);
            }
         }
      }

      GL11.glEnd();
   }

   /**
    * Adds the four corners of an axis-aligned rectangle, from (x, y) up, across and down. It only
    * emits vertices, so it must run between a caller's glBegin and glEnd.
    */
   private void drawQuad(float x, float y, float width, float height) {
      GL11.glVertex2f(x, y);
      GL11.glVertex2f(x, y + height);
      GL11.glVertex2f(x + width, y + height);
      GL11.glVertex2f(x + width, y);
   }

   /**
    * The first pass matches renderBelow but is scaled by renderAlpha. The second pass redraws only
    * clouds with charge above 0, with alpha byte 250 × charge (charge 0.4 gives 100), under a
    * different blend function.
    */
   public void renderAbove(CombatViewport viewport) {
      float minX = (float)Math.floor(viewport.getLLX() / 125.0F) + (float)this.leftTiles - 4.0F;
      float minY = (float)Math.floor(viewport.getLLY() / 125.0F) + (float)this.belowTiles - 4.0F;
      float maxX = (float)Math.floor((viewport.getLLX() + viewport.getVisibleWidth()) / 125.0F) + (float)this.leftTiles + 3.0F;
      float maxY = (float)Math.floor((viewport.getLLY() + viewport.getVisibleHeight()) / 125.0F) + (float)this.belowTiles + 3.0F;
      GL11.glEnable(3042);
      GL11.glBlendFunc(770, 771);
      GL11.glEnable(3553);
      this.cloudRenderer.bind();
      this.renderCloudRect(minX, maxX, minY, maxY, this.renderAlpha);
      // additive pass for charged clouds
      GL11.glBlendFunc(770, 1);
      GL11.glBegin(7);

      float maxChargeX;
      float maxChargeY;
      // The counters are floats stepping by 1 to match the float range; each is checked against
      // the grid before it is cast to an index.
      for(maxChargeX = minX; maxChargeX <= maxX; ++maxChargeX) {
         if (!(maxChargeX < 0.0F) && !(maxChargeX >= (float)this.clouds.length)) {
            for(maxChargeY = minY; maxChargeY <= maxY; ++maxChargeY) {
               if (!(maxChargeY < 0.0F) && !(maxChargeY >= (float)this.clouds[0].length)) {
                  Cloud cloud = this.clouds[(int)maxChargeX][(int)maxChargeY];
                  if (cloud != null && cloud.getChargeLevel() > 0.0F) {
                     Color color = this.cloudColor;
                     color = Color.white;
                     GL11.glColor4ub((byte)color.getRed(), (byte)color.getGreen(), (byte)color.getBlue(), (byte)((int)(250.0F * cloud.getChargeLevel())));
                     cloud.render();
                  }
               }
            }
         }
      }

      GL11.glEnd();
      GL11.glDisable(3042);
      GL11.glDisable(3553);
   }

   /**
    * The range is inclusive at both ends and may extend past the grid; cells outside it are
    * skipped. The alpha byte is the colour's alpha × thickness × alpha, so white (alpha 255) at
    * thickness 0.6 and alpha 1 gives 153.
    */
   private void renderCloudRect(float minX, float maxX, float minY, float maxY, float alpha) {
      GL11.glBegin(7);

      for(float x = minX; x <= maxX; ++x) {
         if (x >= 0.0F && x < (float)this.clouds.length) {
            for(float y = minY; y <= maxY; ++y) {
               if (y >= 0.0F && y < (float)this.clouds[0].length) {
                  Cloud cloud = this.clouds[(int)x][(int)y];
                  if (cloud != null) {
                     Color color = this.cloudColor;
                     color = Color.white;
                     GL11.glColor4ub((byte)color.getRed(), (byte)color.getGreen(), (byte)color.getBlue(), (byte)((int)((float)color.getAlpha() * cloud.getThickness() * alpha)));
                     cloud.render();
                  }
               }
            }
         }
      }

      GL11.glEnd();
   }

   /**
    * With the smallClouds setting on, clouds are neither advanced, expired nor given charge flow,
    * but ship nebula state is still updated every call.
    */
   public void advance(float amount) {
      int i;
      int j;
      if (!StarfarerSettings.getBoolean("smallClouds")) {
         for(i = 0; i < this.clouds.length; ++i) {
            for(j = 0; j < this.clouds[0].length; ++j) {
               Cloud cloud = this.clouds[i][j];
               if (cloud != null) {
                  cloud.advance(amount);
                  // An expired cloud is removed before any charge transfer, so it never passes
                  // charge on.
                  if (cloud.isExpired()) {
                     this.clouds[i][j] = null;
                  } else {
                     // Only clouds above a charge of 0.25 push charge to their flow destination,
                     // and only when they have one.
                     if (cloud.getChargeLevel() > 0.25F) {
                        Cloud dest = cloud.getFlowDest();
                        if (dest != null) {
                           cloud.transferCharge(dest, amount);
                        }
                     }
                  }
               }
            }
         }
      }

      this.updateShipNebulaState(amount);
   }

   /**
    * Ships in a cloud with charge above 0 gain flux at charge × thickness × 200 per unit of
    * amount, e.g. charge 0.5, thickness 0.8 and amount 0.1 give 8. Only the cloud under the ship's
    * centre counts.
    */
   private void applyCloudEffects(float amount) {
      CombatEngine engine = CombatEngine.getInstance();

      Cloud cloud;
      Vector2f loc;
      for(Ship ship : (List<Ship>)(List)engine.getObjects().getList(Ship.class)) {
         loc = ship.getLocation();
         cloud = this.getCloud(loc.x, loc.y);
         if (cloud != null && cloud.getChargeLevel() > 0.0F) {
            ship.increaseFlux(cloud.getChargeLevel() * cloud.getThickness() * 200.0F * amount, false, true, false);
         }
      }

      Iterator missiles = engine.getObjects().getList(Missile.class).iterator();

      while(missiles.hasNext()) {
         Missile missile = (Missile)missiles.next();
         loc = missile.getLocation();
         cloud = this.getCloud(loc.x, loc.y);
         // Missiles need charge above 0.2. They are overloaded and take energy damage of charge ×
         // thickness × 100, e.g. 0.5 × 0.8 × 100 = 40, which is not scaled by amount.
         if (cloud != null && (double)cloud.getChargeLevel() > 0.2D) {
            missile.causeOverload();
            float damage = cloud.getChargeLevel() * cloud.getThickness() * 100.0F;
            DamageInfo dmg = new DamageInfo(damage, true, DamageType.ENERGY);
            missile.applyDamage(missile.getLocation(), dmg, false, amount, null);
         }
      }

   }

   /**
    * The early return checks only the four warship sizes, so fighters' multipliers play no part in
    * that test.
    */
   private void updateShipNebulaState(float amount) {
      // nothing to do when no hull size is slowed by nebulae
      if (StarfarerSettings.getNebulaSpeedMult(ShipAPI.HullSize.FRIGATE) == 1.0F && StarfarerSettings.getNebulaSpeedMult(ShipAPI.HullSize.DESTROYER) == 1.0F && StarfarerSettings.getNebulaSpeedMult(ShipAPI.HullSize.CRUISER) == 1.0F && StarfarerSettings.getNebulaSpeedMult(ShipAPI.HullSize.CAPITAL_SHIP) == 1.0F) {
         return;
      }

      CombatEngine engine = CombatEngine.getInstance();
      Iterator ships = engine.getObjects().getList(Ship.class).iterator();

      while(true) {
         while(ships.hasNext()) {
            Ship ship = (Ship)ships.next();
            // A ship counts as inside when getCloudNear finds a cloud and the ship is affected by
            // nebula. The speed multiplier is applied only when it is below 1. In every other case
            // the flag is cleared and the named modifier removed.
            if (this.getCloudNear(ship) != null && ship.isAffectedByNebula()) {
               ship.setInsideNebula(true);
               float mult = StarfarerSettings.getNebulaSpeedMult(ship.getHullSize());
               if (mult < 1.0F) {
                  ship.getStats().getMaxSpeed().modifyMult("nebula_speed_mult", mult);
               }
            } else {
               ship.setInsideNebula(false);
               ship.getStats().getMaxSpeed().unmodifyMult("nebula_speed_mult");
            }
         }

         return;
      }
   }

   // checks the ship's own location first, then eight points around it
   private Cloud getCloudNear(Ship ship) {
      Vector2f loc = ship.getLocation();
      Cloud cloud = null;
      if ((cloud = this.getCloud(loc.x, loc.y)) != null) {
         return cloud;
      }

      // A ship with collision radius 100 probes 50 + 125 = 175 units out, or 87.5 with smallClouds
      // on.
      float offset = ship.getCollisionRadius() * 0.5F + 125.0F;
      if (StarfarerSettings.getBoolean("smallClouds")) {
         offset *= 0.5F;
      }

      // Probes run diagonals first, then up, down, right and left, and the first cloud found is
      // returned, so the order decides which cloud a ship reports when several touch it.
      if ((cloud = this.getCloud(loc.x + offset, loc.y + offset)) != null) {
         return cloud;
      } else if ((cloud = this.getCloud(loc.x - offset, loc.y + offset)) != null) {
         return cloud;
      } else if ((cloud = this.getCloud(loc.x + offset, loc.y - offset)) != null) {
         return cloud;
      } else if ((cloud = this.getCloud(loc.x - offset, loc.y - offset)) != null) {
         return cloud;
      } else if ((cloud = this.getCloud(loc.x, loc.y + offset)) != null) {
         return cloud;
      } else if ((cloud = this.getCloud(loc.x, loc.y - offset)) != null) {
         return cloud;
      } else if ((cloud = this.getCloud(loc.x + offset, loc.y)) != null) {
         return cloud;
      } else {
         return (cloud = this.getCloud(loc.x - offset, loc.y)) != null ? cloud : cloud;
      }
   }

   /**
    * The int cast truncates toward zero, so a scaled index between -1 and 0 (a point less than one
    * cell past the left or bottom edge) maps to cell 0 instead of being rejected. With leftTiles
    * 9, x = 0 lands in column 9 and x = -1000 in column 1.
    */
   @Override
   public Cloud getCloud(float x, float y) {
      int cellX = (int)((float)this.leftTiles + x / 125.0F);
      int cellY = (int)((float)this.belowTiles + y / 125.0F);
      if (cellX >= 0 && cellX < this.clouds.length) {
         if (cellY >= 0 && cellY < this.clouds[0].length) {
            return this.clouds[cellX][cellY];
         } else {
            return null;
         }
      } else {
         return null;
      }
   }

   /**
    * Bounds-checked read by grid index: any index outside the array gives null, as for an empty
    * cell.
    */
   @Override
   public Cloud getCloud(int x, int y) {
      if (x >= 0 && x < this.clouds.length) {
         return y >= 0 && y < this.clouds[0].length ? this.clouds[x][y] : null;
      } else {
         return null;
      }
   }

   /**
    * Charges the 3x3 block of cells around the point. Cells outside the grid or without a cloud
    * are skipped, because getCloud returns null for both.
    */
   public void chargeCloudsAround(Vector2f point, float amount) {
      int centerCellX = (int)((float)this.leftTiles + point.x / 125.0F);
      int centerCellY = (int)((float)this.belowTiles + point.y / 125.0F);
      List cells = new LinkedList();

      // 3x3 block of cells around the point
      int i;
      for(i = centerCellX - 1; i <= centerCellX + 1; ++i) {
         for(int j = centerCellY - 1; j <= centerCellY + 1; ++j) {
            cells.add(new Cloud.GridCell(i, j));
         }
      }

      // Distances are measured to each cell's centre. From the centre of the middle cell, a side
      // neighbour is 125 away and a diagonal about 176.8, so all nine cells fall within this
      // range.
      float range = 178.75F;

      for(Cloud.GridCell cell : (List<Cloud.GridCell>)cells) {
         Cloud cloud = this.getCloud(cell.cellX, cell.cellY);
         if (cloud == null) {
            continue;
         }

         float x = (float)cell.cellX * 125.0F + 62.5F - (float)this.leftTiles * 125.0F;
         float y = (float)cell.cellY * 125.0F + 62.5F - (float)this.belowTiles * 125.0F;
         float distance = Utils.getDistance(point, new Vector2f(x, y));
         if (distance > range) {
            continue;
         }

         // Charge falls off linearly with distance: 0 gives the full amount, 125 gives about 0.30
         // of it and 176.8 about 0.01.
         cloud.increaseCharge((1.0F - distance / range) * amount);
      }

   }

   /**
    * Uses the same 3x3 block and linear falloff as chargeCloudsAround, but adds thickness rather
    * than charge, and fills empty cells.
    */
   public void dumpFlux(Vector2f point, float amount) {
      int centerCellX = (int)((float)this.leftTiles + point.x / 125.0F);
      int centerCellY = (int)((float)this.belowTiles + point.y / 125.0F);
      List cells = new LinkedList();

      int cellX;
      for(cellX = centerCellX - 1; cellX <= centerCellX + 1; ++cellX) {
         for(int j = centerCellY - 1; j <= centerCellY + 1; ++j) {
            cells.add(new Cloud.GridCell(cellX, j));
         }
      }

      float range = 178.75F;

      for(Cloud.GridCell cell : (List<Cloud.GridCell>)cells) {
         float x = (float)cell.cellX * 125.0F + 62.5F - (float)this.leftTiles * 125.0F;
         float y = (float)cell.cellY * 125.0F + 62.5F - (float)this.belowTiles * 125.0F;
         float distance = Utils.getDistance(point, new Vector2f(x, y));
         if (distance > range) {
            continue;
         }

         // The falloff is divided by 500, so amount 1000 at distance 0 gives thickness 2, and at
         // distance 125 about 0.6.
         float thickness = (1.0F - distance / range) * amount / 500.0F;
         Cloud cloud = this.getCloud(cell.cellX, cell.cellY);
         if (cloud == null) {
            // createCloud returns null for cells outside the grid, so flux dumped near the edge is
            // lost for those cells.
            this.createCloud(cell.cellX, cell.cellY, thickness, Cloud.CloudType.FLUX_CAUSED);
            continue;
         }

         cloud.thicken(thickness);
      }

   }

   /**
    * Samples each beam at points along its length, collects the distinct clouds it crosses, then
    * adds the beam's damage for this frame as charge to each of them.
    */
   private void chargeFromBeams(float amount) {
      CombatEngine engine = CombatEngine.getInstance();
      Iterator beams = engine.getObjects().getList(BeamWeaponRay.class).iterator();

      while(beams.hasNext()) {
         BeamWeaponRay ray = (BeamWeaponRay)beams.next();
         Set hit = new HashSet();
         Vector2f from = ray.getFrom();
         Vector2f to = ray.getTo();
         float distance = Utils.getDistance(from, to);
         Vector2f normalized = Utils.normalize(Vector2f.sub(to, from, new Vector2f()));
         Vector2f inc = new Vector2f(from);
         float stepSize = 100.0F;
         if (distance < stepSize) {
            stepSize = distance;
         }

         // The first sample sits at distance % stepSize, so the last one lands on the beam's end
         // point: a 250-unit beam is sampled at 50, 150 and 250. A zero-length beam gives 0 % 0,
         // which is NaN, so the loop takes no samples.
         float stepCount = distance % stepSize;

         // sample points along the beam and collect the clouds it passes through
         Cloud cloud;
         for(float i = stepCount; i <= distance; i += stepSize) {
            inc.x = from.x + normalized.x * i;
            inc.y = from.y + normalized.y * i;
            cloud = this.getCloud(inc.x, inc.y);
            if (cloud != null) {
               hit.add(cloud);
            }
         }

         // Because hit is a set, a cloud crossed by several samples is charged once per beam per
         // call.
         float power = ray.getDamage().computeDamageDealt(amount);
         Iterator it = hit.iterator();

         while(it.hasNext()) {
            cloud = (Cloud)it.next();
            cloud.increaseCharge(power);
         }
      }

   }

   /**
    * factor is 1 minus thickness, so thicker clouds pull speed toward the hull size's floor: a
    * cruiser at thickness 0.5 gets 0.4 + 0.6 × 0.5 = 0.7 of its max speed, while fighters are
    * never slowed.
    */
   private float getNebulaSpeed(Ship ship, Cloud cloud) {
      float speed = ship.getMaxSpeed();
      float factor = 1.0F - cloud.getThickness();
      switch (ship.getHullSize()) {
         case FIGHTER:
            return speed * 1.0F;
         case FRIGATE:
            return speed * 0.8F + speed * 0.2F * factor;
         case DESTROYER:
            return speed * 0.6F + speed * 0.4F * factor;
         case CRUISER:
            return speed * 0.4F + speed * 0.6F * factor;
         case CAPITAL_SHIP:
            return speed * 0.3F + speed * 0.8F * factor;
         default:
            return speed * 0.5F + speed * 0.5F * factor;
      }
   }

   /**
    * Returns null and changes nothing when the cell is outside the grid or already holds a cloud,
    * so existing clouds are never overwritten here.
    */
   private Cloud createCloud(int cellX, int cellY, float thickness, Cloud.CloudType type) {
      if (cellX >= 0 && cellX < this.clouds.length) {
         if (cellY < 0 || cellY >= this.clouds[0].length) {
            return null;
         } else if (this.clouds[cellX][cellY] != null) {
            return null;
         } else {
            // Cell centre in world units, the inverse of the index conversion: column 9 with
            // leftTiles 9 is centred at x = 62.5.
            float x = (float)cellX * 125.0F + 62.5F - (float)this.leftTiles * 125.0F;
            float y = (float)cellY * 125.0F + 62.5F - (float)this.belowTiles * 125.0F;
            Cloud cloud = new Cloud(cellX, cellY, x, y, thickness, type, this);
            this.clouds[cellX][cellY] = cloud;
            return cloud;
         }
      } else {
         return null;
      }
   }

   /**
    * Radius is converted to whole cells, at least 1. A square height map of odd size is centred on
    * the location's cell, and only cells within r cells of the centre may get a cloud.
    */
   public void spawnCloud(Vector2f loc, float radius) {
      int centerCellX = (int)((float)this.leftTiles + loc.x / 125.0F);
      int centerCellY = (int)((float)this.belowTiles + loc.y / 125.0F);
      int r = (int)(radius / 125.0F);
      if (r <= 0) {
         r = 1;
      }

      // For radius 300, r = 2, cp2(4) = 4 and size = 5, so size / 2 = 2 is the centre index and
      // the square spans two cells each side.
      int size = this.cp2(r * 2) + 1;
      float[][] map = TerrainGenerator.generateHeightMap(size, 1.0F, 0.7F, null);

      for(int x = 0; x < size; ++x) {
         for(int y = 0; y < size; ++y) {
            float dist = (float)Math.sqrt((double)((x - size / 2) * (x - size / 2) + (y - size / 2) * (y - size / 2)));
            // cells further from the center are less likely to get a cloud
            if (dist <= (float)r && (float)Math.random() > dist / ((float)r * 1.5F)) {
               // A cell at distance dist is kept with probability 1 - dist / (1.5 r): near certain
               // at the centre and one third at the rim. Thickness comes from the height map, with
               // 0.25 as the lowest value, and cells that already hold a cloud are left as they
               // are.
               this.createCloud(centerCellX - size / 2 + x, centerCellY - size / 2 + y, Math.max(0.25F, map[x][y]), Cloud.CloudType.PERMANENT);
            }
         }
      }

   }

   // smallest power of two, at least 2, that is not below v
   public int cp2(int v) {
      // v of 5 walks p through 2, 4 and 8 and stops at 8; v of 4 stops at 4, and any v of 2 or
      // less returns 2.
      int p;
      for(p = 2; v > p; p *= 2) {
         ;
      }

      return p;
   }

   /**
    * Prints speed squared × 0.005 for speeds 0 to 180 in steps of 20, e.g. speed 100 gives 50.
    */
   public static void main(String[] arg) {
      for(float speed = 0.0F; speed < 200.0F; speed += 20.0F) {
         System.out.println(String.format("Speed: % 5f, Reduction: % 5f", speed, speed * speed * 0.005F));
      }

   }
}
