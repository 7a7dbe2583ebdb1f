/*
 * Draws the player's battle-group orders as textured arrows. renderOrders fetches the player's
 * fleet manager from the combat engine and hands each battle group to renderFleetOrders. That
 * method starts at the group's centre of mass scaled by zoom and chains one arrow per order, each
 * starting where the last one ended. The shared textColor field carries each order's colour from
 * renderFleetOrders into the quad helper. Arrow sizes come from the group's size value clamped to
 * 7..25.
 */
package com.fs.starfarer.combat.overlay;

import com.fs.graphics.Texture;
import com.fs.graphics.TextureFactory;
import com.fs.starfarer.UIColors;
import com.fs.starfarer.api.fleet.FleetGoal;
import com.fs.starfarer.combat.BattleGroup;
import com.fs.starfarer.combat.CombatEngine;
import com.fs.starfarer.combat.CombatFleetManager;
import com.fs.starfarer.combat.FleetOrder;
import com.fs.starfarer.combat.FleetOrder.OrderType;
import com.fs.starfarer.combat.ai.FighterWing;
import com.fs.starfarer.combat.ai.AITargetUtils;
import com.fs.starfarer.combat.ai.movement.maneuvers.RetreatManeuver;
import com.fs.starfarer.prototype.Utils;
import com.fs.starfarer.renderers.ShapeDrawer;
import com.fs.util.container.Pair;

import java.awt.Color;
import java.util.Iterator;

import org.lwjgl.util.vector.ReadableVector2f;
import org.lwjgl.util.vector.Vector2f;

public class FleetOrderRenderer {
   private final CombatContext context;
   private Texture lineTexture;
   /**
    * Colour for the next quad; written per order and read by the drawing helpers, so it must be
    * set before each drawArrow call.
    */
   private Color textColor;

   public FleetOrderRenderer(CombatContext context) {
      this.textColor = UIColors.TEXT_FRIEND;
      this.context = context;
      this.lineTexture = TextureFactory.getTexture("graphics/hud/line4x4.png");
   }

   public void renderOrders(float zoom, float alphaMult) {
      int playerId = CombatEngine.getInstance().getPlayerId();
      CombatFleetManager manager = CombatEngine.getInstance().getFleetManager(playerId);
      // No fleet manager for the player id means there is nothing to draw.
      if (manager == null) {
         return;
      }

      BattleGroup group;
      // The update clause of the for loop renders the group fetched in the body, so each group is
      // rendered right after it is read.
      for(Iterator groupIter = manager.getGroupManager().getBattleGroups().iterator(); groupIter.hasNext(); this.renderFleetOrders(manager, zoom, group, alphaMult)) {
         group = (BattleGroup)groupIter.next();
      }

   }

   private void renderFleetOrders(CombatFleetManager manager, float zoom, BattleGroup group, float alphaMult) {
      Pair center = group.getCenterOfMass();
      if (center == null) {
         return;
      }

      // Copied in world units for the retreat direction lookup, because location is the same
      // vector and Vector2f.scale below changes it in place.
      Vector2f unscaledLocation = new Vector2f((ReadableVector2f)center.two);
      Vector2f location = (Vector2f)center.two;
      float groupSize = (Float)center.one;
      // Clamp: a size of 3 becomes 7 and 40 becomes 25, bounding arrow width and retreat length.
      if (groupSize > 25.0F) {
         groupSize = 25.0F;
      }

      if (groupSize < 7.0F) {
         groupSize = 7.0F;
      }

      this.refreshFighterWings(group, zoom, alphaMult);
      location.scale(zoom);
      // Example: group size 10 at zoom 0.1 gives arrowWidth 10*4*10*0.1 = 40, retreatLength
      // 10*29*10*0.1 = 290 and engageWidth 20.
      float arrowWidth = groupSize * 4.0F * 10.0F * zoom;
      float retreatLength = groupSize * 29.0F * 10.0F * zoom;
      float engageWidth = arrowWidth * 0.5F;
      boolean first = true;
      Vector2f current = location;
      Vector2f previousLocation = unscaledLocation;

      for(Iterator orderIter = group.getOrders().iterator(); orderIter.hasNext(); ) {
         FleetOrder order = (FleetOrder)orderIter.next();
         OrderType type = order.getType();
         // DEFEND orders draw nothing and leave the chain's current point unchanged.
         if (type != OrderType.DEFEND) {
            if (type == OrderType.ENGAGE) {
               // four short arrows pointing diagonally outwards from the group
               this.textColor = UIColors.TEXT_FRIEND;
               Vector2f corner = new Vector2f();
               float engageAlpha = 0.33F;
               corner.set(current);
               // Each diagonal arrow reaches five engage widths along x and y; engage arrows never
               // move current, so a following order still starts from the same point.
               corner.x += engageWidth * 5.0F;
               corner.y += engageWidth * 5.0F;
               this.drawArrow(current, corner, engageWidth, engageAlpha * alphaMult);
               corner.set(current);
               corner.x -= engageWidth * 5.0F;
               corner.y += engageWidth * 5.0F;
               this.drawArrow(current, corner, engageWidth, engageAlpha * alphaMult);
               corner.set(current);
               corner.x += engageWidth * 5.0F;
               corner.y -= engageWidth * 5.0F;
               this.drawArrow(current, corner, engageWidth, engageAlpha * alphaMult);
               corner.set(current);
               corner.x -= engageWidth * 5.0F;
               corner.y -= engageWidth * 5.0F;
               this.drawArrow(current, corner, engageWidth, engageAlpha * alphaMult);
            } else {
               Vector2f targetLocation = order.getTargetLocation();
               Vector2f target;
               if (type == OrderType.RETREAT) {
                  FleetGoal goal = manager.getGoal();
                  // Direction comes from the unscaled previous location, the group's owner and the
                  // fleet goal; it is scaled by retreatLength, which already includes zoom, and
                  // added to the scaled current point.
                  Vector2f retreatOffset = RetreatManeuver.getRetreatVector(previousLocation, group.getOwnerId(), goal);
                  retreatOffset.scale(retreatLength);
                  target = Vector2f.add(current, retreatOffset, new Vector2f());
                  this.textColor = UIColors.TEXT_YELLOW;
               } else {
                  // A non-retreat order without a target location is skipped and does not advance
                  // the chain.
                  if (targetLocation == null) {
                     continue;
                  }

                  if (type == OrderType.ATTACK) {
                     this.textColor = UIColors.TEXT_ENEMY;
                  } else {
                     this.textColor = UIColors.TEXT_FRIEND;
                  }

                  // Copied before scaling so the order's own target vector stays in world units.
                  target = new Vector2f(targetLocation);
                  target.scale(zoom);
               }

               this.drawArrow(current, target, arrowWidth, 0.5F * alphaMult);
               current = target;
               // Dividing the scaled target back by zoom keeps previousLocation in world units for
               // a later retreat lookup.
               previousLocation = new Vector2f(target);
               previousLocation.scale(1.0F / zoom);
               boolean stillFirst = false;
            }
         }
      }

   }

   /**
    * For each member that is a fighter wing with a wing object, refreshes the wing leader's
    * target; called once per group on every render, before that group's arrows are drawn.
    */
   private void refreshFighterWings(BattleGroup group, float zoom, float alphaMult) {
      FleetOrder firstOrder = null;
      if (!group.getOrders().isEmpty()) {
         firstOrder = group.getOrders().get(0);
      }

      boolean refitting = firstOrder != null && firstOrder.getType() == OrderType.REPAIR_AND_REFIT;
      Iterator memberIter = group.getMembers().iterator();

      while(memberIter.hasNext()) {
         CombatFleetManager.DeployedFleetMember member = (CombatFleetManager.DeployedFleetMember)memberIter.next();
         if (member.getMember().isFighterWing()) {
            FighterWing wing = member.getWingIfFighter();
            if (wing != null) {
               AITargetUtils.refreshTarget(wing.getLeader());
            }
         }
      }

   }

   private void drawArrow(Vector2f from, Vector2f to, float width, float alphaMult) {
      float distance = Utils.getDistance(from, to);
      Vector2f direction = Vector2f.sub(from, to, new Vector2f());
      // A zero-length arrow is skipped, since a zero vector has no direction to normalise.
      if (direction.x != 0.0F || direction.y != 0.0F) {
         direction.normalise();
         // Head length is 2.5 widths but at most half the arrow: width 40 over distance 60 gives
         // min(100, 30) = 30.
         float headLength = Math.min(width * 2.5F, distance * 0.5F);
         direction.scale(headLength);
         // direction points from the tip back toward the start, so headStart lies headLength
         // behind the tip.
         Vector2f headStart = Vector2f.add(to, direction, new Vector2f());
         this.drawTexturedQuad(from.x, from.y, to.x, to.y, width, 5.0F, 0.0F, alphaMult, 0.0F);
         // The head is a second quad over the shaft's last stretch, with width equal to its own
         // length.
         this.drawTexturedQuad(headStart.x, headStart.y, to.x, to.y, headLength, 5.0F, 0.0F, alphaMult, 0.0F);
      }
   }

   private void drawTexturedLine(float fromX, float fromY, float toX, float toY, float texOffset, float alphaMult, float texScroll) {
      ShapeDrawer.drawTexturedLine(this.lineTexture, fromX, fromY, toX, toY, 2.0F, this.textColor, texOffset, alphaMult, texScroll, true);
   }

   private void drawTexturedQuad(float fromX, float fromY, float toX, float toY, float width, float texLength, float texOffset, float alphaMult, float texScroll) {
      ShapeDrawer.drawTexturedQuad(this.lineTexture, fromX, fromY, toX, toY, width, texLength, this.textColor, texOffset, alphaMult, texScroll, true);
   }
}
