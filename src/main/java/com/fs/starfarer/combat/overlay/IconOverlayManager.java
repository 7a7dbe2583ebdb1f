/*
 * Tracks which combat icons are highlighted and draws a spinning three-arc ring around each, plus
 * an opposite-spinning four-arc ring for the selected one. Each icon is wrapped in an IconEntry
 * that holds its own fader and spin angle. Entries sit in icons while shown. When removed they
 * move to fadingIcons, where they keep advancing and rendering until their brightness reaches
 * zero. Entries are matched to icons by reference. The selected icon is spared by updateGroup and
 * clearExceptSelected, and setSelectedIcon ensures it has an entry.
 */
package com.fs.starfarer.combat.overlay;

import com.fs.graphics.Texture;
import com.fs.graphics.TextureFactory;
import com.fs.graphics.util.Fader;
import com.fs.starfarer.combat.BattleGroup;
import com.fs.starfarer.combat.CombatEngine;
import com.fs.starfarer.combat.CombatFleetManager;
import com.fs.starfarer.combat.ai.FighterWing;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.prototype.Utils;
import com.fs.starfarer.renderers.ShapeDrawer;

import java.awt.Color;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class IconOverlayManager {
   /**
    * Shown entries; getOrCreateEntry searches before adding, so an icon gets at most one entry
    * here.
    */
   private List<IconOverlayManager.IconEntry> icons = new LinkedList();
   /**
    * Entries fading out; advance drops each one once its brightness is exactly zero.
    */
   private List<IconOverlayManager.IconEntry> fadingIcons = new LinkedList();
   private CombatIcon selectedIcon;
   private Texture lineTexture;
   private CombatContext context;

   public IconOverlayManager(CombatContext context) {
      this.context = context;
      this.lineTexture = TextureFactory.getTexture("graphics/hud/line4x4.png");
   }

   public boolean containsIcon(CombatIcon icon) {
      Iterator iter = this.icons.iterator();

      IconEntry entry;
      do {
         if (!iter.hasNext()) {
            return false;
         }

         entry = (IconEntry)iter.next();
      } while(entry.icon != icon);

      return true;
   }

   /**
    * Returns the battle group of the ship behind the first non-selected FleetTaskScorer entry,
    * whose entity is cast to Ship; null if there is none.
    */
   public BattleGroup findBattleGroup() {
      Iterator iter = this.icons.iterator();

      while(true) {
         IconEntry entry;
         do {
            if (!iter.hasNext()) {
               return null;
            }

            entry = (IconEntry)iter.next();
         } while(entry.icon == this.selectedIcon);

         if (entry.icon instanceof FleetTaskScorer) {
            Ship ship = (Ship)((FleetTaskScorer)entry.icon).getEntity();
            return CombatEngine.getInstance().getBattleGroup(ship);
         }
      }
   }

   /**
    * The first non-selected FleetTaskScorer whose entity is a Ship is kept; meeting any further
    * FleetTaskScorer after that returns null, and none at all gives null.
    */
   public Ship findShip() {
      Ship ship = null;
      Iterator iter = this.icons.iterator();

      while(true) {
         IconEntry entry;
         do {
            if (!iter.hasNext()) {
               return ship;
            }

            entry = (IconEntry)iter.next();
         } while(entry.icon == this.selectedIcon);

         if (entry.icon instanceof FleetTaskScorer) {
            // more than one candidate: no single ship
            if (ship != null) {
               return null;
            }

            FleetTaskScorer shipIcon = (FleetTaskScorer)entry.icon;
            if (shipIcon.getEntity() instanceof Ship) {
               ship = (Ship)shipIcon.getEntity();
            }
         }
      }
   }

   public Ship getSelectedShip() {
      // Only a FleetTaskScorer selection yields a ship, its entity cast to Ship.
      return this.selectedIcon != null && this.selectedIcon instanceof FleetTaskScorer ? (Ship)this.selectedIcon.getEntity() : null;
   }

   public void render(float zoom, float alphaMult) {
      Iterator iter = this.icons.iterator();

      boolean selected;
      while(iter.hasNext()) {
         IconOverlayManager.IconEntry entry = (IconOverlayManager.IconEntry)iter.next();
         selected = false;
         if (entry.icon == this.selectedIcon) {
            selected = true;
         }

         entry.render(zoom, alphaMult, selected);
      }

      // Fading entries are rendered after the shown ones and keep their selection ring if still
      // selected.
      iter = this.fadingIcons.iterator();

      while(iter.hasNext()) {
         IconOverlayManager.IconEntry fading = (IconOverlayManager.IconEntry)iter.next();
         selected = false;
         if (fading.icon == this.selectedIcon) {
            selected = true;
         }

         fading.render(zoom, alphaMult, selected);
      }

   }

   public void advance(float amount) {
      Iterator iter = this.icons.iterator();

      while(iter.hasNext()) {
         IconOverlayManager.IconEntry entry = (IconOverlayManager.IconEntry)iter.next();
         entry.advance(amount);
      }

      LinkedList finished = new LinkedList();
      Iterator fadingIter = this.fadingIcons.iterator();

      while(fadingIter.hasNext()) {
         IconOverlayManager.IconEntry fading = (IconOverlayManager.IconEntry)fadingIter.next();
         fading.advance(amount);
         // Finished entries are collected and removed after the loop, so fadingIcons is not
         // changed while it is being iterated.
         if (fading.fader.getBrightness() == 0.0F) {
            finished.add(fading);
         }
      }

      this.fadingIcons.removeAll(finished);
   }

   /**
    * Makes the shown set follow the group. Every member with an icon starts hovering and gets an
    * entry, and new entries fade in. Any shown entry not in the group is moved to fadingIcons and
    * faded out, unless it belongs to the selected icon.
    */
   public void updateGroup(BattleGroup group) {
      LinkedList groupEntries = new LinkedList();
      Iterator memberIter = group.getMembers().iterator();

      while(memberIter.hasNext()) {
         CombatFleetManager.DeployedFleetMember member = (CombatFleetManager.DeployedFleetMember)memberIter.next();
         CombatIcon icon = this.context.getIconForFleetMember(member);
         if (icon != null) {
            icon.startHover();
            IconOverlayManager.IconEntry entry = this.findEntry(icon);
            if (entry == null) {
               entry = this.getOrCreateEntry(icon);
            }

            groupEntries.add(entry);
         }
      }

      // Removed after the loop so icons is not changed during its own iteration.
      LinkedList removed = new LinkedList();
      Iterator entryIter = this.icons.iterator();

      while(entryIter.hasNext()) {
         IconOverlayManager.IconEntry entry = (IconOverlayManager.IconEntry)entryIter.next();
         if (!groupEntries.contains(entry) && entry.icon != this.selectedIcon) {
            removed.add(entry);
            entry.fader.fadeOut();
            this.fadingIcons.add(entry);
         }
      }

      this.icons.removeAll(removed);
   }

   public void removeMember(CombatFleetManager.DeployedFleetMember member) {
      this.removeIcon(this.context.getIconForFleetMember(member));
   }

   public void removeShip(Ship ship) {
      this.removeIcon(this.context.getIconFor(ship));
   }

   public void removeFighterWing(FighterWing wing) {
      this.removeIcon(this.context.getIconFor(wing));
   }

   /**
    * Moves the first entry matching by reference; a null or unknown icon leaves both lists
    * unchanged, since every entry holds a non-null icon.
    */
   public void removeIcon(CombatIcon icon) {
      Iterator iter = this.icons.iterator();

      IconOverlayManager.IconEntry entry;
      do {
         if (!iter.hasNext()) {
            return;
         }

         entry = (IconOverlayManager.IconEntry)iter.next();
      } while(entry.icon != icon);

      this.icons.remove(entry);
      entry.fader.fadeOut();
      this.fadingIcons.add(entry);
   }

   public IconOverlayManager.IconEntry getOrCreateEntry(CombatIcon icon) {
      // Null icons get no entry, which keeps every entry's icon non-null.
      if (icon == null) {
         return null;
      } else {
         Iterator iter = this.icons.iterator();

         IconOverlayManager.IconEntry entry;
         do {
            if (!iter.hasNext()) {
               IconOverlayManager.IconEntry created = new IconOverlayManager.IconEntry(icon);
               created.fader.fadeIn();
               this.icons.add(created);
               return created;
            }

            entry = (IconOverlayManager.IconEntry)iter.next();
         } while(entry.icon != icon);

         return entry;
      }
   }

   private IconOverlayManager.IconEntry findEntry(CombatIcon icon) {
      Iterator iter = this.icons.iterator();

      IconOverlayManager.IconEntry entry;
      do {
         if (!iter.hasNext()) {
            return null;
         }

         entry = (IconOverlayManager.IconEntry)iter.next();
      } while(entry.icon != icon);

      return entry;
   }

   /**
    * Runs in two passes: the first queues each non-selected entry to fade, and the second removes
    * those entries through the iterator's own remove.
    */
   public void clearExceptSelected() {
      Iterator iter = this.icons.iterator();

      while(iter.hasNext()) {
         IconOverlayManager.IconEntry entry = (IconOverlayManager.IconEntry)iter.next();
         if (entry.icon != this.selectedIcon) {
            entry.fader.fadeOut();
            this.fadingIcons.add(entry);
         }
      }

      iter = this.icons.iterator();

      while(iter.hasNext()) {
         IconOverlayManager.IconEntry entry = (IconOverlayManager.IconEntry)iter.next();
         if (entry.icon != this.selectedIcon) {
            iter.remove();
         }
      }

   }

   public void fadeOutSelected() {
      Iterator iter = this.icons.iterator();

      while(iter.hasNext()) {
         IconOverlayManager.IconEntry entry = (IconOverlayManager.IconEntry)iter.next();
         if (entry.icon == this.selectedIcon) {
            entry.fader.fadeOut();
            this.fadingIcons.add(entry);
         }
      }

   }

   /**
    * Fades out every shown entry, the selected one included, and empties icons.
    */
   public void clear() {
      Iterator iter = this.icons.iterator();

      while(iter.hasNext()) {
         IconOverlayManager.IconEntry entry = (IconOverlayManager.IconEntry)iter.next();
         entry.fader.fadeOut();
         this.fadingIcons.add(entry);
      }

      this.icons.clear();
   }

   public CombatIcon getSelectedIcon() {
      return this.selectedIcon;
   }

   /**
    * Passing null only deselects; the old selection's entry stays in icons until something else
    * removes it.
    */
   public void setSelectedIcon(CombatIcon icon) {
      this.selectedIcon = icon;
      if (icon != null) {
         icon.startHover();
         if (this.findEntry(icon) == null) {
            this.getOrCreateEntry(icon);
         }
      }

   }

   private class IconEntry {
      private CombatIcon icon;
      private Fader fader = new Fader(0.0F, 0.1F, 0.2F);
      private float angle = 0.0F;

      public IconEntry(CombatIcon icon) {
         this.icon = icon;
      }

      public void advance(float amount) {
         this.fader.advance(amount);
         // Spin advances 100 degrees per unit of amount: after 0.5 the rings have turned 50
         // degrees.
         this.angle += amount * 100.0F;
      }

      public void render(float zoom, float alphaMult, boolean selected) {
         if (this.icon != null) {
            // Drawn only for active icons or icons whose location the player's fog of war
            // currently shows.
            if (this.icon.isActive() || CombatEngine.getInstance().getPlayerPOVFog().isVisible(this.icon.getLocation())) {
               float brightness = this.fader.getBrightness();
               // ring grows while fading in, then settles back
               float pulse;
               // Ring scale: brightness 0 gives 0.75, 0.5 gives 1.25 and 1 gives 1.0, so the ring
               // swells while fading in, then settles.
               if (brightness <= 0.5F) {
                  pulse = 0.75F + brightness;
               } else {
                  pulse = 1.25F - (brightness - 0.5F) / 2.0F;
               }

               float radius = this.icon.getSize(zoom) * pulse;
               float x = this.icon.getLocation().x * zoom;
               float y = this.icon.getLocation().y * zoom;
               Color color = Utils.getOwnerColor(this.icon.getOwner(), false);

               for(float segment = 0.0F; segment < 3.0F; ++segment) {
                  // Three 90-degree arcs spaced 120 degrees apart leave 30-degree gaps and turn
                  // with the spin angle.
                  float startAngle = segment * 120.0F + this.angle;
                  ShapeDrawer.drawArc(IconOverlayManager.this.lineTexture, x, y, startAngle, startAngle + 90.0F, 5.0F, radius, 2.0F, color, 255, 55, alphaMult * brightness, false);
               }

               float outerSegment;
               if (selected) {
                  for(outerSegment = 0.0F; outerSegment < 4.0F; ++outerSegment) {
                     // Selection ring: four 60-degree arcs 90 degrees apart, 5 units further out,
                     // turning the other way because the angle is subtracted.
                     float startAngle = outerSegment * 90.0F - this.angle;
                     ShapeDrawer.drawArc(IconOverlayManager.this.lineTexture, x, y, startAngle, startAngle + 60.0F, 5.0F, radius + 5.0F, 2.0F, color, 255, 55, alphaMult * brightness, false);
                  }
               }

            }
         }
      }
   }
}
