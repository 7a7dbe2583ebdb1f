/*
 * Draws the colored outline icon that marks a weapon mount, picking shapes by weapon type and
 * size. The constructor fixes the color from the type, or gray, and render stacks square, diamond
 * and ring outlines sized from radius and faded by intensity. Each shape call wraps its vertices
 * in beginRender and endRender, which push and pop the GL matrix, apply translation, scale and
 * color, and for that span divide the thickness field y by the scale. Radius, y, scale and
 * intensity are read afresh on every render, so setters take effect on the next frame.
 */
package com.fs.starfarer.renderers;

import com.fs.graphics.util.GLListManager;
import com.fs.profiler.Profiler;
import com.fs.starfarer.UIColors;
import com.fs.starfarer.api.combat.WeaponAPI.WeaponSize;
import com.fs.starfarer.api.combat.WeaponAPI.WeaponType;

import java.awt.Color;

import org.lwjgl.opengl.GL11;

public class WeaponMountRenderer {
   private Color color;
   private WeaponType weaponType;
   private WeaponSize weaponSize;
   private float radius;
   /**
    * Used by the draw helpers as outline thickness, not as a screen position; the render parameter
    * of the same name is the position.
    */
   private float y;
   /**
    * When true the color is MOUNT_GRAY whatever the type; being final, the color only needs
    * computing once in the constructor.
    */
   private final boolean gray;
   private float intensity;
   private float scale;
   /**
    * Holds the unscaled thickness while beginRender has y divided by scale.
    */
   private float savedY;

   public WeaponMountRenderer(WeaponType weaponType, WeaponSize weaponSize, float radius, float y) {
      this(weaponType, weaponSize, radius, y, false);
   }

   public WeaponMountRenderer(WeaponType weaponType, WeaponSize weaponSize, float radius, float y, boolean gray) {
      this.color = Color.white;
      // Starts at 0.5, so by default every mount is drawn at half the alpha passed to render.
      this.intensity = 0.5F;
      this.scale = 1.0F;
      this.weaponType = weaponType;
      this.weaponSize = weaponSize;
      this.radius = radius;
      this.y = y;
      this.gray = gray;
      // Runs last, after weaponType and gray are assigned, because it reads both.
      this.updateColor();
   }

   private void updateColor() {
      if (this.gray) {
         this.color = UIColors.MOUNT_GRAY;
      } else {
         this.color = colorForType(this.weaponType);
      }

   }

   /**
    * UNIVERSAL and BUILT_IN share gray, and STATION_MODULE or any other type falls through to
    * white.
    */
   public static Color colorForType(WeaponType weaponType) {
      switch(weaponType) {
      case BALLISTIC:
         return UIColors.MOUNT_YELLOW;
      case ENERGY:
         return UIColors.MOUNT_BLUE;
      case MISSILE:
         return UIColors.MOUNT_GREEN;
      case UNIVERSAL:
         return UIColors.MOUNT_GRAY;
      case HYBRID:
         return UIColors.MOUNT_ORANGE;
      case SYNERGY:
         return UIColors.MOUNT_CYAN;
      case COMPOSITE:
         return UIColors.MOUNT_COMPOSITE;
      case BUILT_IN:
         return UIColors.MOUNT_GRAY;
      default:
         return Color.white;
      }
   }

   public void setRadius(float radius) {
      if (this.radius == radius) {
         return;
      }

      this.radius = radius;
   }

   public void setY(float y) {
      if (this.y == y) {
         return;
      }

      this.y = y;
   }

   public Color getColor() {
      return this.color;
   }

   public void advance(float amount, int slowLook) {
   }

   public void setIntensity(float intensity) {
      this.intensity = intensity;
   }

   public void render(float x, float y, float alpha) {
      // With intensity 0.5 and alpha 1, a LARGE ballistic mount draws its three squares at 0.5,
      // 0.25 and 0.125.
      alpha *= this.intensity;
      // Paired with Profiler.end after the switch, so every path must reach that line.
      Profiler.begin("Rendering weapon mount indicators");
      switch(this.weaponType) {
      case BALLISTIC:
         switch(this.weaponSize) {
         case SMALL:
            this.drawBoxMount(x, y, this.radius * 0.5F, 1.0F * alpha);
            break;
         case MEDIUM:
            this.drawBoxMount(x, y, this.radius * 0.75F, 1.0F * alpha);
            this.drawBoxMount(x, y, this.radius * 0.5F, 0.5F * alpha);
            break;
         // Larger mounts stack nested outlines at full, three-quarter and half radius, each
         // fainter than the one outside it.
         case LARGE:
            this.drawBoxMount(x, y, this.radius * 1.0F, 1.0F * alpha);
            this.drawBoxMount(x, y, this.radius * 0.75F, 0.5F * alpha);
            this.drawBoxMount(x, y, this.radius * 0.5F, 0.25F * alpha);
         }
         break;
      case ENERGY:
         switch(this.weaponSize) {
         case SMALL:
            this.drawCircleMount(x, y, this.radius * 0.5F, 1.0F * alpha);
            break;
         case MEDIUM:
            this.drawCircleMount(x, y, this.radius * 0.75F, 1.0F * alpha);
            this.drawCircleMount(x, y, this.radius * 0.5F, 0.5F * alpha);
            break;
         case LARGE:
            this.drawCircleMount(x, y, this.radius * 1.0F, 1.0F * alpha);
            this.drawCircleMount(x, y, this.radius * 0.75F, 0.5F * alpha);
            this.drawCircleMount(x, y, this.radius * 0.5F, 0.25F * alpha);
         }
         break;
      case MISSILE:
         switch(this.weaponSize) {
         case SMALL:
            this.drawCrossMount(x, y, this.radius * 0.5F, 1.0F * alpha);
            break;
         case MEDIUM:
            this.drawCrossMount(x, y, this.radius * 0.75F, 1.0F * alpha);
            this.drawCrossMount(x, y, this.radius * 0.5F, 0.5F * alpha);
            break;
         case LARGE:
            this.drawCrossMount(x, y, this.radius * 1.0F, alpha);
            this.drawCrossMount(x, y, this.radius * 0.75F, 0.5F * alpha);
            this.drawCrossMount(x, y, this.radius * 0.5F, 0.25F * alpha);
         }
         break;
      case UNIVERSAL:
         switch(this.weaponSize) {
         case SMALL:
            this.drawCircleMount(x, y, this.radius * 0.5F, 0.7F * alpha);
            // The 0.71 factor is about one over root two, so the square's corners reach the ring:
            // at radius 20 the half-side is 14.2 and the corners sit about 20.08 from the center.
            this.drawBoxMount(x, y, this.radius * 0.5F * 0.71F, 0.7F * alpha);
            this.drawCrossMount(x, y, this.radius * 0.5F * 0.71F, 0.7F * alpha);
            break;
         case MEDIUM:
            this.drawCircleMount(x, y, this.radius * 0.75F, 0.7F * alpha);
            this.drawBoxMount(x, y, this.radius * 0.75F * 0.71F, 0.7F * alpha);
            this.drawCrossMount(x, y, this.radius * 0.75F * 0.71F, 0.7F * alpha);
            break;
         case LARGE:
            this.drawCircleMount(x, y, this.radius * 1.0F, 0.7F * alpha);
            this.drawBoxMount(x, y, this.radius * 1.0F * 0.71F, 0.7F * alpha);
            this.drawCrossMount(x, y, this.radius * 1.0F * 0.71F, 0.7F * alpha);
         }
         break;
      case HYBRID:
         switch(this.weaponSize) {
         case SMALL:
            this.drawCircleMount(x, y, this.radius * 0.5F, 0.7F * alpha);
            // The square is shrunk by a different factor per size while the ring stays at the size
            // radius; at LARGE radius 20 the half-side is 12.8.
            this.drawBoxMount(x, y, this.radius * 0.5F * 0.58F, 0.7F * alpha);
            break;
         case MEDIUM:
            this.drawCircleMount(x, y, this.radius * 0.75F, 0.7F * alpha);
            this.drawBoxMount(x, y, this.radius * 0.65F * 0.71F, 0.7F * alpha);
            break;
         case LARGE:
            this.drawCircleMount(x, y, this.radius * 1.0F, 0.7F * alpha);
            this.drawBoxMount(x, y, this.radius * 1.0F * 0.64F, 0.7F * alpha);
         }
         break;
      case SYNERGY:
         switch(this.weaponSize) {
         case SMALL:
            this.drawCircleMount(x, y, this.radius * 0.5F, 0.7F * alpha);
            this.drawCrossMount(x, y, this.radius * 0.5F * 0.71F, 0.7F * alpha);
            break;
         case MEDIUM:
            this.drawCircleMount(x, y, this.radius * 0.75F, 0.7F * alpha);
            this.drawCrossMount(x, y, this.radius * 0.75F * 0.71F, 0.7F * alpha);
            break;
         case LARGE:
            this.drawCircleMount(x, y, this.radius * 1.0F, 0.7F * alpha);
            this.drawCrossMount(x, y, this.radius * 1.0F * 0.71F, 0.7F * alpha);
         }
         break;
      case COMPOSITE:
         switch(this.weaponSize) {
         case SMALL:
            // The square and diamond share one size, so the diamond's points land on the midpoints
            // of the square's sides.
            this.drawBoxMount(x, y, this.radius * 0.5F, 0.7F * alpha);
            this.drawCrossMount(x, y, this.radius * 0.5F, 0.7F * alpha);
            break;
         case MEDIUM:
            this.drawBoxMount(x, y, this.radius * 1.0F * 0.71F, 0.7F * alpha);
            this.drawCrossMount(x, y, this.radius * 1.0F * 0.71F, 0.7F * alpha);
            break;
         case LARGE:
            this.drawBoxMount(x, y, this.radius * 1.0F, 0.7F * alpha);
            this.drawCrossMount(x, y, this.radius * 1.0F, 0.7F * alpha);
         }
         break;
      // Both types get a single ring at 0.7 alpha.
      case BUILT_IN:
      case STATION_MODULE:
         switch(this.weaponSize) {
         case SMALL:
            this.drawCircleMount(x, y, this.radius * 0.5F, 0.7F * alpha);
            break;
         case MEDIUM:
            this.drawCircleMount(x, y, this.radius * 0.75F, 0.7F * alpha);
            break;
         case LARGE:
            this.drawCircleMount(x, y, this.radius * 1.0F, 0.7F * alpha);
         }
      }

      Profiler.end();
   }

   private void drawCrossMount(float x, float y, float radius, float alpha) {
      // As written beginRender returns false, so the strip below is always drawn and endRender
      // always reaches GLListManager.endList.
      boolean matrix = this.beginRender(x, y, alpha, 0.0F, false);
      if (!matrix) {
         GL11.glBegin(8);
         // Three nested outlines, each 0.25 smaller and 0.5 thinner, are centered inside one
         // another, so with blending the middle of the line is more opaque than its edges; for
         // radius 10 and thickness 2 they span 10 to 8, 9.75 to 8.25 and 9.5 to 8.5.
         this.drawCross(radius, this.y);
         this.drawCross(radius - 0.25F, this.y - 0.5F);
         this.drawCross(radius - 0.5F, this.y - 1.0F);
         GL11.glEnd();
      }

      this.endRender(matrix);
   }

   private void drawBoxMount(float x, float y, float radius, float alpha) {
      boolean matrix = this.beginRender(x, y, alpha, 0.0F, false);
      if (!matrix) {
         GL11.glBegin(8);
         this.drawBox(radius, this.y);
         this.drawBox(radius - 0.25F, this.y - 0.5F);
         this.drawBox(radius - 0.5F, this.y - 1.0F);
         GL11.glEnd();
      }

      this.endRender(matrix);
   }

   private void drawCircleMount(float x, float y, float radius, float alpha) {
      boolean matrix = this.beginRender(x, y, alpha, 0.0F, false);
      if (!matrix) {
         GL11.glBegin(8);
         this.drawCircle(radius, this.y);
         this.drawCircle(radius - 0.25F, this.y - 0.5F);
         this.drawCircle(radius - 0.5F, this.y - 1.0F);
         GL11.glEnd();
      }

      this.endRender(matrix);
   }

   // Ring as a quad strip between the outer radius and radius minus the thickness.
   private void drawCircle(float radius, float y) {
      // One segment per 15 units of circumference, never fewer than 36: radius 100 gives 41
      // spokes, while radius 50 gives 20, which is raised to 36.
      int spokes = (int)Math.max((int)(3.1415927F * radius * 2.0F / 15.0F), 36.0F);
      float spokesFloat = (float)spokes;
      float step = 6.2831855F / spokesFloat;

      // The loop runs spokes plus one times, so the last pair repeats angle zero at two pi and
      // closes the ring.
      for(float i = 0.0F; i < spokesFloat + 1.0F; ++i) {
         float theta = step * i;
         float cosTheta = (float)Math.cos((double)theta);
         float sinTheta = (float)Math.sin((double)theta);
         float x1 = cosTheta * radius;
         float y1 = sinTheta * radius;
         float x2 = cosTheta * (radius - y);
         float y2 = sinTheta * (radius - y);
         float alpha = 0.0F;
         GL11.glTexCoord2f(0.0F, alpha);
         GL11.glVertex2f(x1, y1);
         alpha = 1.0F;
         GL11.glTexCoord2f(0.0F, alpha);
         GL11.glVertex2f(x2, y2);
      }

   }

   private void drawCross(float radius, float y) {
      float size = radius * 1.0F;
      float size2 = size;
      // The band runs diagonally, so moving the inner vertices inward by thickness times root two
      // along the axes gives a perpendicular width equal to the thickness.
      float arm = y * 1.414F;
      // Outer and inner vertices alternate around the left, top, right and bottom points of a
      // diamond, and the fifth pair repeats the first to close the outline.
      GL11.glVertex2f(-size, 0.0F);
      GL11.glVertex2f(-size + arm, 0.0F);
      GL11.glVertex2f(0.0F, size2);
      GL11.glVertex2f(0.0F, size2 - arm);
      GL11.glVertex2f(size, 0.0F);
      GL11.glVertex2f(size - arm, 0.0F);
      GL11.glVertex2f(0.0F, -size2);
      GL11.glVertex2f(0.0F, -size2 + arm);
      GL11.glVertex2f(-size, 0.0F);
      GL11.glVertex2f(-size + arm, 0.0F);
   }

   /**
    * Draws a square outline of half-side size centered on the origin, with inner corners inset by
    * thick on both axes, and closes it by repeating the first pair.
    */
   private void drawBox(float size, float thick) {
      float s1 = -size;
      float s2 = -size;
      float size2 = size * 2.0F;
      GL11.glVertex2f(s1, s2);
      GL11.glVertex2f(s1 + thick, s2 + thick);
      GL11.glVertex2f(s1, s2 + size2);
      GL11.glVertex2f(s1 + thick, s2 + size2 - thick);
      GL11.glVertex2f(s1 + size2, s2 + size2);
      GL11.glVertex2f(s1 + size2 - thick, s2 + size2 - thick);
      GL11.glVertex2f(s1 + size2, s2);
      GL11.glVertex2f(s1 + size2 - thick, s2 + thick);
      GL11.glVertex2f(s1, s2);
      GL11.glVertex2f(s1 + thick, s2 + thick);
   }

   private void endRender(boolean matrix) {
      if (!matrix) {
         GLListManager.endList();
      }

      // Restoring y here matters because each shape calls beginRender again; without it the
      // thickness would be divided by the scale once more per shape.
      this.y = this.savedY;
      GL11.glPopMatrix();
   }

   public void setScale(float scale) {
      this.scale = scale;
   }

   // Line thickness is divided by the scale so it stays constant on screen; endRender restores it.
   private boolean beginRender(float x, float y, float alpha, float rotation, boolean innerHighlight) {
      // The push is matched by the pop in endRender, which keeps each shape's translate and scale
      // from leaking into the next.
      GL11.glPushMatrix();
      GL11.glTranslatef(x, y, 0.0F);
      this.savedY = this.y;
      this.y /= this.scale;
      GL11.glScalef(this.scale, this.scale, 1.0F);
      GL11.glDisable(3553);
      GL11.glEnable(3042);
      GL11.glBlendFunc(770, 771);
      // The color's own alpha is multiplied by the faded alpha; for example 255 times 0.35 gives
      // 89.
      GL11.glColor4ub((byte)this.color.getRed(), (byte)this.color.getGreen(), (byte)this.color.getBlue(), (byte)((int)((float)this.color.getAlpha() * alpha)));
      return false;
   }
}
