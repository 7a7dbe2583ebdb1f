/*
 * Builds OpenGL stencil masks and draws a soft coloured ring. The mask helpers zero the stencil
 * over a region, then stamp a reference value where a sprite is opaque or where the caller draws,
 * so later draws can be limited to that shape. They leave the stencil test enabled, so callers
 * draw their masked content and then call disableStencilTest or clearStencilState. drawSpriteRing
 * builds a ring shape in destination alpha and blends a colour quad through it.
 */
package com.fs.starfarer.renderers.damage;

import com.fs.graphics.Sprite;
import com.fs.starfarer.renderers.IndicatorRenderLayer;

import java.awt.Color;

import org.lwjgl.opengl.GL11;

public class StencilDraw {

	/**
	 * Passing -1 as the minimum radius means the sprite's own size decides the cleared area.
	 */
	public static void drawMaskedSprite(Sprite sprite, float x, float y, int stencilRef) {
		drawMaskedSpriteRadius(sprite, x, y, -1, stencilRef);
	}
	
	
	public static void drawMaskedSpriteRadius(Sprite sprite, float x, float y, float minRadius, int stencilRef) {
		GL11.glEnable(GL11.GL_STENCIL_TEST);
		GL11.glEnable(GL11.GL_ALPHA_TEST);
		
		GL11.glStencilFunc(GL11.GL_NEVER, 0, 1);    // never pass stencil test, write ref into stencil
        GL11.glStencilOp(GL11.GL_REPLACE, GL11.GL_REPLACE, GL11.GL_REPLACE);  // replace stencil value
        
        // The cleared square's half-side is the mean of width and height, so a 40 by 20 sprite
        // clears a 60-unit square unless minRadius is larger.
        float radius = (sprite.getWidth() + sprite.getHeight())/2;
        if (radius < minRadius) radius = minRadius;
        
        IndicatorRenderLayer.renderQuad(x - radius, y - radius, radius * 2, radius * 2, Color.white, 1f);
        
        GL11.glAlphaFunc(GL11.GL_NOTEQUAL, 0);
        // With the stencil just zeroed, a nonzero stencilRef fails the equal test, and the REPLACE
        // fail op stamps stencilRef wherever the sprite's pixels survive the alpha test.
        GL11.glStencilFunc(GL11.GL_EQUAL, stencilRef, stencilRef);   // draw where ref bit == 1 
        GL11.glStencilOp(GL11.GL_REPLACE, GL11.GL_REPLACE, GL11.GL_REPLACE);

        sprite.renderAtCenter(x, y);
        
        // KEEP lets later draws read the mask without changing it; the stencil test stays enabled.
        GL11.glStencilOp(GL11.GL_KEEP, GL11.GL_KEEP, GL11.GL_KEEP);
        GL11.glDisable(GL11.GL_ALPHA_TEST);
	}
	
	public static void disableStencilTest() {
		GL11.glDisable(GL11.GL_STENCIL_TEST);
	}
	
	/**
	 * Immediate-mode quad with vertex positions only; colour, texture and blend come from the
	 * current GL state.
	 */
	public static void drawQuad(float x, float y, float width, float height) {
        GL11.glBegin(GL11.GL_QUADS);

        GL11.glVertex2f(x, y);
        GL11.glVertex2f(x, y + height);
        GL11.glVertex2f(x + width, y + height);
        GL11.glVertex2f(x + width, y);
        
        GL11.glEnd();
	}
	
	/**
	 * Same setup as drawMaskedSpriteRadius but for a rectangle and with no sprite. The caller
	 * draws the mask shapes next, then calls endStencilWrite, draws the masked content, and
	 * finishes with clearStencilState.
	 */
	public static void beginStencilRect(float x, float y, float width, float height, int stencilRef) {
		GL11.glEnable(GL11.GL_STENCIL_TEST);
		GL11.glEnable(GL11.GL_ALPHA_TEST);
		
		GL11.glStencilFunc(GL11.GL_NEVER, 0, 1);    // never pass stencil test, write ref into stencil
        GL11.glStencilOp(GL11.GL_REPLACE, GL11.GL_REPLACE, GL11.GL_REPLACE);  // replace stencil value
        
        IndicatorRenderLayer.renderQuad(x, y, width, height, Color.white, 1f);
        
        GL11.glAlphaFunc(GL11.GL_NOTEQUAL, 0);
        GL11.glStencilFunc(GL11.GL_EQUAL, stencilRef, stencilRef);   // draw where ref bit == 1 
        GL11.glStencilOp(GL11.GL_REPLACE, GL11.GL_REPLACE, GL11.GL_REPLACE);
	}
	
	public static void endStencilWrite() {
        GL11.glStencilOp(GL11.GL_KEEP, GL11.GL_KEEP, GL11.GL_KEEP);
        GL11.glDisable(GL11.GL_ALPHA_TEST);
	}
	
	public static void clearStencilState() {
		GL11.glDisable(GL11.GL_STENCIL_TEST);
	}
	
	public static void drawSpriteRing(Sprite sprite, Color color, boolean softOutline, float radius, float cx, float cy, float width, float height, float alpha) {
		GL11.glDisable(GL11.GL_ALPHA_TEST);
	        
        GL11.glDisable(GL11.GL_TEXTURE_2D);
        GL11.glEnable(GL11.GL_BLEND);
        GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
        
        // Only the alpha channel is written until the colour mask is restored below.
        GL11.glColorMask(false, false, false, true);
        IndicatorRenderLayer.renderAlphaQuad(cx - width, cy - height, width * 2, height * 2, IndicatorRenderLayer.MASK_COLOR, 0f);
    
    	sprite.setBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE);
    	sprite.setAlphaMult(alpha * 0.75f);
    	sprite.setColor(Color.white);
        
        
        // The normal outline stamps the sprite every 30 degrees, 12 copies at 75% alpha; the soft
        // outline uses 4 copies every 90 degrees at full alpha.
        float angle = 0;
        float angleStep = 30;
        if (softOutline) {
        	sprite.setAlphaMult(alpha);
        	angleStep = 90;
        }
        while (angle < 360) {
        	float sin = (float) Math.sin(Math.toRadians(angle));
        	sprite.renderAtCenter(cx + radius * (float) Math.cos(Math.toRadians(angle)), cy + radius * sin); 
        	angle += angleStep;
        }
        GL11.glDisable(GL11.GL_TEXTURE_2D);
        
        GL11.glEnable(GL11.GL_BLEND);
        // ZERO, SRC_ALPHA multiplies the stored alpha by the quad's alpha. The quad is inset by
        // one unit and drawn twice, so the scaling is applied twice.
        GL11.glBlendFunc(GL11.GL_ZERO, GL11.GL_SRC_ALPHA);
        IndicatorRenderLayer.renderTintedQuad(cx - width + 1, cy - height + 1, width * 2 - 2, height * 2 - 2, Color.white, alpha);
        
        IndicatorRenderLayer.renderTintedQuad(cx - width + 1, cy - height + 1, width * 2 - 2, height * 2 - 2, Color.white, alpha);
        
        GL11.glColorMask(true, true, true, true);
        
        // The colour quad is weighted by the destination alpha built above, so colour shows in
        // proportion to the ring's alpha. Texturing stays disabled and this blend function stays
        // set on return.
        GL11.glBlendFunc(GL11.GL_DST_ALPHA, GL11.GL_ONE_MINUS_DST_ALPHA);
        IndicatorRenderLayer.renderTintedQuad(cx - width + 1, cy - height + 1, width * 2 - 2, height * 2 - 2, color, alpha);
	}
	
	
}
