/*
 * Draws an electric arc overlay on a host, such as an overloaded ship, clipped to that host's
 * outline. The constructor clones the host sprite at angle 0 as a mask and sizes a square arc
 * sprite from the larger sprite side, held between 128 and 256. advance drives a FadeAnimation,
 * and render uses its alpha and angle for each frame. If the host has visual bounds, render clips
 * through Ship calls, so such a host must be a Ship; otherwise it stencils against the cloned
 * sprite.
 */
package com.fs.starfarer.renderers.damage;

import com.fs.graphics.Sprite;
import com.fs.starfarer.combat.VisualBounds;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.prototype.Utils;

import java.awt.Color;

import org.lwjgl.opengl.GL11;
import org.lwjgl.util.vector.Vector2f;

public class EmpArcRenderer {

	public static interface EmpArcHost {
		float getFacing();
		Sprite getSprite();
		Color getDefaultOverloadColor();
		VisualBounds getVisualBounds();
	}
	
	private static final float MIN_SIZE = 128f;
	private static final float MAX_SIZE = 256f;
	private EmpArcHost host;
	private Sprite sprite; // ship sprite cloned
	private Sprite arcSprite = null;
	
	private FadeAnimation animation;
	private boolean large = false;
	
	public EmpArcRenderer(EmpArcHost host) {
		this.host = host;

		sprite = host.getSprite().clone();
		sprite.setAngle(0f);
		
		arcSprite = new Sprite("graphics/fx/emp_arcs.png");
		// Example: a 100x300 sprite gives 300, which is capped to 256 and marks the arc as large;
		// a 100x80 sprite is raised to 128.
		float radius = Math.max(sprite.getWidth(), sprite.getHeight());
		if (radius < MIN_SIZE) radius = MIN_SIZE;
		else if (radius > MAX_SIZE) {
			radius = MAX_SIZE;
			large = true;
		}
		arcSprite.setSize(radius, radius);
		resetColor();
		// With GL_ONE as the destination factor the arcs blend additively and brighten what lies
		// under them.
		arcSprite.setBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE);
		
		animation = new FadeAnimation();
	}
	
	public Color getArcColor() {
		return arcSprite.getColor();
	}
	
	public void setArcColor(Color color) {
		arcSprite.setColor(color);
	}
	
	public void resetColor() {
		Color color = host.getDefaultOverloadColor();
		if (color != null) {
			arcSprite.setColor(color);
		} else {
			// Used when the host supplies no overload color, both at construction and on every
			// reset.
			arcSprite.setColor(new Color(150, 150, 255));
		}
	}
	
	public void render(float mult) {
		GL11.glPushMatrix();
		
		// The arc sprite is square, so this average equals its side length, and that side is the
		// clip radius.
		float radius = (arcSprite.getWidth() + arcSprite.getHeight()) / 2f;
		if (host.getVisualBounds() != null) {
			GL11.glPushMatrix();
			// The render offset is rotated into world facing and undone by the translation, so the
			// clip lines up with the drawn hull; the inner push/pop keeps that shift off the arc
			// drawing.
			Vector2f vector2f = Utils.rotate(((Ship) host).getRenderOffset(), ((Ship)host).getFacing());
			GL11.glTranslatef(-vector2f.x, -vector2f.y, 0f);
			((Ship)host).clipToBounds(0.0f, 0.0f, false, radius);
			GL11.glPopMatrix();
		}

		GL11.glRotatef(host.getFacing() - 90f, 0, 0, 1);
		if (host.getVisualBounds() == null) StencilDraw.drawMaskedSpriteRadius(sprite, 0, 0, radius, 1);
		
		arcSprite.setAlphaMult(animation.getAlpha() * mult);
		
		// Sprites capped at 256 get four arc copies at ±96 on each axis, each turned a further
		// 90°, to cover more hull than one capped sprite.
		if (large) {
			float off = 96f;
			arcSprite.setAngle(animation.getAngle());
			arcSprite.renderAtCenter(-off, -off);
			arcSprite.setAngle(animation.getAngle() + 90);
			arcSprite.renderAtCenter(-off, off);
			arcSprite.setAngle(animation.getAngle() + 180);
			arcSprite.renderAtCenter(off, off);
			arcSprite.setAngle(animation.getAngle() + 270);
			arcSprite.renderAtCenter(off, -off);
		} else {
			arcSprite.setAngle(animation.getAngle());
			arcSprite.renderAtCenter(0, 0);
		}
		// The clip is released by the same path that set it up above.
		if (host.getVisualBounds() != null) ((Ship)host).unclipToShip(); else StencilDraw.disableStencilTest();
		
		GL11.glPopMatrix();
	}
	
	public void advance(float time) {
		animation.advance(time);
	}
	
	public float getIntensity() {
		return animation.getAlpha();
	}
	


}
