/*
 * Keeps shared HUD textures in static fields and draws a flat, alpha-blended rectangle with
 * chamfered corners using immediate-mode OpenGL.
 */
package com.fs.starfarer.renderers;

import com.fs.graphics.Texture;
import com.fs.graphics.TextureFactory;
import com.fs.graphics.util.ColorAlphaUtil;
import com.fs.starfarer.settings.StarfarerSettings;

import java.awt.Color;

import org.lwjgl.opengl.GL11;

public class HudRenderer {
   public static Texture lineTexture;
   public static Texture roughTexture;
   public static Texture atmosphereTexture;
   public static Texture atmosphere2Texture;

   /**
    * Must run before any of the four texture fields is read, since they stay null until it assigns
    * them.
    */
   public static void loadTextures() {
      lineTexture = TextureFactory.getTexture("graphics/hud/line4x4.png");
      roughTexture = TextureFactory.getTexture(ParticleRenderer.ParticleStyle.ROUGH.getTexturePath());
      atmosphereTexture = StarfarerSettings.getTexture("planets", "atmosphere");
      atmosphere2Texture = StarfarerSettings.getTexture("planets", "atmosphere2");
   }

   // Fills the rectangle with its two left corners cut off.
   public static void drawCutCornerRect(float x1, float y1, float x2, float y2,
                                 float cutSizeX, float cutSizeY, Color color, float alpha) {
      // Texturing is turned off so the shape takes only the current color, and blending uses the
      // usual source-alpha mix so the alpha argument fades it.
      GL11.glDisable(3553);
      GL11.glEnable(3042);
      GL11.glBlendFunc(770, 771);
      ColorAlphaUtil.setColorMultAlpha(color, alpha);
      // The first triangle strip covers the left band of width cutSizeX, with its top and bottom
      // ends sloped.
      GL11.glBegin(5);
      GL11.glVertex2f(x1+cutSizeX, y1);
      GL11.glVertex2f(x1, y1+cutSizeY);
      GL11.glVertex2f(x1+cutSizeX, y1+cutSizeY);

      GL11.glVertex2f(x1, y2-cutSizeY);
      GL11.glVertex2f(x1+cutSizeX, y2-cutSizeY);
      GL11.glVertex2f(x1+cutSizeX, y2);
      GL11.glEnd();

      // The second strip fills the plain rectangle from x1+cutSizeX to x2 over the full height.
      GL11.glBegin(5);
      GL11.glVertex2f(x1+cutSizeX, y1);
      GL11.glVertex2f(x2, y1);
      GL11.glVertex2f(x1+cutSizeX, y2);
      GL11.glVertex2f(x2, y2);
      GL11.glEnd();
   }

   public static enum Orientation {
      VERTICAL,
      HORIZONTAL;
   }
}
