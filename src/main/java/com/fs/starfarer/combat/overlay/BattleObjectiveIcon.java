/*
 * Draws a battle objective on the combat overlay as a tinted icon sprite, a task marker and a
 * pulsing indicator, each placed at the objective's world location multiplied by zoom. The owner
 * comes from the objective each time, so a change of ownership shows on the next frame. advance
 * passes that owner and the frame time to the pulse indicator. The sprite's tint is friend, enemy
 * or neutral depending on how the owner compares with the engine's player id. The main fader's
 * brightness scales the alpha of every render pass.
 */
package com.fs.starfarer.combat.overlay;

import com.fs.graphics.Sprite;
import com.fs.graphics.text.TextLabel;
import com.fs.starfarer.UIColors;
import com.fs.starfarer.combat.CombatEngine;
import com.fs.starfarer.combat.entities.BattleObjective;
import com.fs.starfarer.prototype.Utils;
import com.fs.starfarer.renderers.FFIndicator;

import java.awt.Color;

import org.lwjgl.util.vector.Vector2f;

public class BattleObjectiveIcon extends FadingOverlay {
   private BattleObjective objective;
   private Sprite sprite;
   private TextLabel label;
   /**
    * Base size in world units; getSize and the pulse indicator's construction both start from it.
    */
   private float size = 72.0F;
   private FFIndicator pulseRenderer;
   private Color friendColor;
   private Color enemyColor;
   private Color neutralColor;

   public BattleObjectiveIcon(BattleObjective objective) {
      this.friendColor = UIColors.MESSAGE_TEXT_FRIEND;
      this.enemyColor = UIColors.MESSAGE_TEXT_ENEMY;
      this.neutralColor = UIColors.MESSAGE_TEXT_NEUTRAL;
      this.objective = objective;
      this.sprite = new Sprite(objective.getIconName());
      this.label = new TextLabel(objective.getDisplayName(), "graphics/fonts/victor14.fnt");
      this.label.setVisible(true);
      // Forced fully in rather than faded in, so the icon is at full brightness from its first
      // frame.
      this.getMainFader().forceIn();
      this.setActive(true);
      this.setMarker(new TaskMarkerWidget(objective));
      this.pulseRenderer = new FFIndicator(this.size, 5.5F);
   }

   @Override
   public void advance(float amount) {
      super.advance(amount);
      this.pulseRenderer.updateAllegiance(amount, this.objective.getOwner(), false);
   }

   @Override
   public int getOwner() {
      return this.objective.getOwner();
   }

   @Override
   public float getSize(float zoom) {
      // The factor zoom*1000/75 is 1 at zoom 0.075, so there the base 72 gives 72/2*1.41*0.75 ≈
      // 38.07; the result grows linearly with zoom.
      return this.size * (zoom * 1000.0F / 75.0F) / 2.0F * 1.41F * 0.75F;
   }

   @Override
   public Object getEntity() {
      return this.objective;
   }

   @Override
   public Vector2f getLocation() {
      return this.objective.getLocation();
   }

   @Override
   public void renderMarker(boolean selected, float zoom, float alphaMult) {
      float alpha = alphaMult * this.getMainFader().getBrightness();
      int playerId = CombatEngine.getInstance().getPlayerId();
      Color color = this.friendColor;
      // owner 100 is neutral
      if (this.objective.getOwner() == 100) {
         color = this.neutralColor;
      } else if (this.objective.getOwner() != playerId) {
         color = this.enemyColor;
      }

      // Same zoom factor as getSize: at zoom 0.15 the scale is 2, so the marker is drawn at twice
      // size and the pulse Y offset becomes 11.
      float scale = zoom * 1000.0F / 75.0F;
      float x = this.objective.getLocation().x * zoom;
      float y = this.objective.getLocation().y * zoom;
      float iconSize = this.getSize(zoom);
      this.getMarker().render(x, y, scale, alpha);
      this.pulseRenderer.setPosY(5.5F * scale);
      this.pulseRenderer.setPosX(iconSize);
      this.pulseRenderer.render(x, y, alpha);
   }

   @Override
   public void renderSprite(boolean selected, float zoom, float alphaMult) {
      float alpha = alphaMult * this.getMainFader().getBrightness();
      int playerId = CombatEngine.getInstance().getPlayerId();
      Color color = this.friendColor;
      // owner 100 is neutral
      if (this.objective.getOwner() == 100) {
         color = this.neutralColor;
      } else if (this.objective.getOwner() != playerId) {
         color = this.enemyColor;
      }

      this.sprite.setColor(color);
      float scale = zoom * 1000.0F / 75.0F;
      float width = this.sprite.getWidth();
      float height = this.sprite.getHeight();
      // The sprite is stretched only for this draw; its original width and height are put back at
      // the end so the next frame scales from unscaled values again.
      this.sprite.setSize(width * scale, height * scale);
      this.sprite.setAlphaMult(alpha);
      this.sprite.setAngle(0.0F);
      float x = this.objective.getLocation().x * zoom;
      float y = this.objective.getLocation().y * zoom;
      this.sprite.renderAtCenter(x, y);
      float glow = this.getHoverFader().getBrightness();
      // A disabled icon always glows at full strength, whatever the hover state.
      if (this.isDisabled()) {
         glow = 1.0F;
      }

      // The glow pass redraws the sprite and the pulse indicator additively at half of glow times
      // alpha, then restores normal blending so later draws are not additive.
      if (glow > 0.0F) {
         this.sprite.setAdditiveBlend();
         this.sprite.setAlphaMult(glow * alpha * 0.5F);
         this.sprite.renderAtCenter(x, y);
         this.sprite.setNormalBlend();
         this.pulseRenderer.setAdditiveBlend();
         this.pulseRenderer.render(x, y, glow * alpha * 0.5F);
         this.pulseRenderer.resetBlendFunc();
      }

      this.sprite.setSize(width, height);
   }

   @Override
   public void renderLabels(boolean selected, float zoom, float alphaMult) {
      float alpha = alphaMult * this.getMainFader().getBrightness();
      float iconSize = this.getSize(zoom);
      // Label colour comes from the shared owner-colour helper, not from the friend, enemy and
      // neutral fields.
      Color color = Utils.getOwnerColor(this.objective.getOwner(), false);
      this.label.setAlphaMult(alpha);
      this.label.setColor(color);
      float x = this.objective.getLocation().x * zoom;
      float y = this.objective.getLocation().y * zoom;
      this.getMarker().renderLabels(x, y, iconSize, alpha);
   }

   /** Objectives are known to both sides, fog or not. */
   @Override
   public boolean isAlwaysVisible() {
      return true;
   }
}
