/*
 * Contract for a combat overlay icon: three render passes taking zoom and alpha, per-frame
 * advance, owner and location for placement, and main and hover faders with show, hide, hover,
 * selection and disabled state.
 */
package com.fs.starfarer.combat.overlay;

import com.fs.graphics.util.Fader;

import org.lwjgl.util.vector.Vector2f;

public interface CombatIcon {
   void renderMarker(boolean selected, float zoom, float alphaMult);

   void renderSprite(boolean selected, float zoom, float alphaMult);

   void renderLabels(boolean selected, float zoom, float alphaMult);

   boolean isDisabled();

   void setDisabled(boolean disabled);

   float getSize(float zoom);

   boolean isActive();

   Vector2f getLocation();

   int getOwner();

   void advance(float amount);

   Object getEntity();

   void setHovered(boolean hovered);

   Fader getMainFader();

   Fader getHoverFader();

   void show();

   void hide();

   boolean isShown();

   void startHover();

   void setSelected(boolean selected);

   /** Shown through the fog of war. */
   boolean isAlwaysVisible();
}
