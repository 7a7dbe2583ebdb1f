/*
 * A fading particle drawn as a quad 1250 world units square, textured from a random cell of a 4x4
 * atlas. advance copies the fader's brightness into a field that getBrightness reports. render
 * only emits texture coordinate and vertex pairs, with no begin, end or colour, so those come from
 * the caller's GL state. isFaded reports when the fader has reached zero.
 */
package com.fs.starfarer.combat.overlay;

import com.fs.graphics.util.Fader;

import org.lwjgl.opengl.GL11;
import org.lwjgl.util.vector.Vector2f;

public class ShimmerParticle {
   private TileCoord tile;
   private Vector2f position = new Vector2f();
   private float brightness = 0.0F;
   private int variant;
   private int frame;
   private Fader fader;

   public ShimmerParticle(int variant, int frame, float x, float y) {
      // The private constructor picks the tile and sets the position first; variant, frame and a
      // new fader follow.
      this(x, y);
      this.variant = variant;
      this.frame = frame;
      this.fader = new Fader(1.0F, 2.0F, 2.0F);
   }

   private ShimmerParticle(float x, float y) {
      // pick a random tile from the 4x4 texture atlas
      int column = (int)(Math.random() * 4.0D);
      int row = (int)(Math.random() * 4.0D);
      this.tile = new TileCoord(column, row);
      this.position.set(x, y);
   }

   public Vector2f getPosition() {
      return this.position;
   }

   public void advance(float amount) {
      this.fader.advance(amount);
      this.brightness = this.fader.getBrightness();
   }

   public boolean isFaded() {
      return this.fader.getBrightness() == 0.0F;
   }

   public void fadeOut() {
      this.fader.fadeOut();
   }

   public void fadeIn() {
      this.fader.fadeIn();
   }

   public void forceIn() {
      this.fader.forceIn();
   }

   public void render(float zoom) {
      float size = 1250.0F;
      size *= zoom;
      // Each cell spans a quarter of the texture: tile (2, 1) maps to u 0.5, v 0.25. At zoom 0.1
      // the quad is 125 wide and centred on the scaled position.
      this.emitQuad(this.position.x * zoom - size / 2.0F, this.position.y * zoom - size / 2.0F, size, size, (float)this.tile.column * 0.25F, (float)this.tile.row * 0.25F, 0.25F, 0.25F);
   }

   private void emitQuad(float x, float y, float width, float height, float u, float v, float texWidth, float texHeight) {
      // Corners go around the quad in one consistent order, each texture coordinate set just
      // before its vertex.
      GL11.glTexCoord2f(u, v);
      GL11.glVertex2f(x, y);
      GL11.glTexCoord2f(u, v + texHeight);
      GL11.glVertex2f(x, y + height);
      GL11.glTexCoord2f(u + texWidth, v + texHeight);
      GL11.glVertex2f(x + width, y + height);
      GL11.glTexCoord2f(u + texWidth, v);
      GL11.glVertex2f(x + width, y);
   }

   public float getBrightness() {
      return this.brightness;
   }

   /**
    * equals and hashCode both use only column and row, so coords for the same cell are equal and
    * hash alike.
    */
   public static class TileCoord {
      int column;
      int row;

      public TileCoord(int column, int row) {
         this.column = column;
         this.row = row;
      }

      public int hashCode() {
         final int prime = 31;
         int result = 1;
         result = prime * result + this.column;
         result = prime * result + this.row;
         return result;
      }

      public boolean equals(Object other) {
         if (this == other) {
            return true;
         } else if (other == null) {
            return false;
         } else if (this.getClass() != other.getClass()) {
            return false;
         } else {
            TileCoord that = (TileCoord)other;
            if (this.column != that.column) {
               return false;
            } else {
               return this.row == that.row;
            }
         }
      }
   }
}
