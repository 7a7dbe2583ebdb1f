/*
 * Draws a small ring-shaped marker (square, diamond or circle) whose shape and color follow a
 * combat allegiance, and fades it out and back in when the allegiance changes. updateAllegiance is
 * meant to run every frame. It works out the target allegiance from the owner id, holds it in
 * pendingAllegiance while the fader goes out, and commits it once the fader is fully out. render
 * picks the shape from the current allegiance. Each shape's vertices are recorded once into a
 * display list and replayed until a position or allegiance change invalidates it. Color, blend
 * mode and transform are set outside the list on every draw, so they can change without
 * re-recording.
 */
package com.fs.starfarer.renderers;

import com.fs.graphics.Texture;
import com.fs.graphics.TextureFactory;
import com.fs.graphics.util.Fader;
import com.fs.graphics.util.GLListManager;
import com.fs.profiler.Profiler;
import com.fs.starfarer.UIColors;
import com.fs.starfarer.combat.CombatEngine;

import java.awt.Color;

import org.lwjgl.opengl.GL11;

public class FFIndicator {
	public static final float SMALL_RADIUS = 2.5f;
	public static final float MEDIUM_RADIUS = 3.5f;
	public static final float LARGE_RADIUS = 5.5f;
	public static final float HUGE_RADIUS = 5.5f;
	public static final float TINY_RADIUS = 3f;

	public static enum Allegiance {
		FRIEND,
		FOE,
		NEUTRAL,
		ALLY,
		PLAYER,
		TARGET
	}

	/**
	 * Fades out and back in when the allegiance changes.
	 */
	private Fader fader = new Fader(0, 0.25f, 0.25f);
	private Texture lineTexture;
	/**
	 * Non-null only while a change is waiting for the fader to reach zero; updateAllegiance
	 * commits it.
	 */
	private Allegiance pendingAllegiance = null;

	private Color color;
	private float posX;
	private float posY;
	/**
	 * Token of the cached vertex list; beginDrawing replaces it whenever it starts recording, and
	 * position or committed allegiance changes invalidate it.
	 */
	private GLListManager.GLListToken displayList;

	/**
	 * Blend factors applied in beginDrawing on every draw; the default is standard alpha blending.
	 */
	private int srcBlend = GL11.GL_SRC_ALPHA;
	private int dstBlend = GL11.GL_ONE_MINUS_SRC_ALPHA;
	private Allegiance allegiance;

    public FFIndicator(float posX, float posY) {
        this.posX = posX;
        this.posY = posY;

		// Starts NEUTRAL and fades in from zero, so a new marker appears gradually.
		allegiance = Allegiance.NEUTRAL;
        lineTexture = TextureFactory.getTexture("graphics/hud/line32x32.png");
		applyColor();
		fader.fadeIn();
    }

	/**
	 * PLAYER and TARGET have no case here and keep whatever color was set before, for example
	 * through setColor.
	 */
	private void applyColor() {
		switch (allegiance) {
			case ALLY:
				color = UIColors.FF_ALLY_COLOR;
				break;
			case FRIEND:
				color = UIColors.MESSAGE_TEXT_FRIEND;
				break;
			case FOE:
				color = UIColors.MESSAGE_TEXT_ENEMY;
				break;
			case NEUTRAL:
				color = UIColors.MESSAGE_TEXT_NEUTRAL;
				break;
		}
	}

	/**
	 * Takes effect on the next draw without re-recording, because beginDrawing applies the color
	 * outside the display list.
	 */
	public void setColor(Color color) {
		this.color = color;
	}

    public void setPosX(float posX) {
		// Skipping equal values keeps the cached list from being thrown away every frame when
		// nothing moved; posX feeds the vertex data baked into that list.
		if (this.posX == posX) return;

        this.posX = posX;

		GLListManager.invalidateList(displayList);
	}

	public Fader getFader() {
		return fader;
	}

    public void setPosY(float posY) {
		if (this.posY == posY) return;

        this.posY = posY;

		GLListManager.invalidateList(displayList);
    }

	/**
	 * Two-phase switch. Example: the marker is NEUTRAL and the owner becomes the player with
	 * isAlly false. Target FRIEND is stored as pending and a fade-out starts. Later calls see the
	 * target equal to pending and do nothing. Once isFadedOut is true, the next call commits
	 * FRIEND, recolors and fades in. The fader advances by amount on every call, whichever branch
	 * ran.
	 */
	public void updateAllegiance(float amount, int shipOwner, boolean isAlly) {
		if (pendingAllegiance != null && fader.isFadedOut()) {
			// The shape changes, so the recorded vertices must be rebuilt.
			GLListManager.invalidateList(displayList);
			allegiance = pendingAllegiance;
			pendingAllegiance = null;
			applyColor();
			fader.fadeIn();
		} else {
			Allegiance targetAllegiance = null;
			// Owner 100 is always neutral whatever isAlly says; any owner other than 100 and the
			// player's id is a foe.
			if (shipOwner == 100) {
				targetAllegiance = Allegiance.NEUTRAL;
			} else if (shipOwner == CombatEngine.getInstance().getPlayerId()) {
				if (isAlly) {
					targetAllegiance = Allegiance.ALLY;
				} else {
					targetAllegiance = Allegiance.FRIEND;
				}
			} else {
				targetAllegiance = Allegiance.FOE;
			}

			// Also comparing against pending keeps a repeated target from restarting the fade-out
			// each frame; a different target arriving mid-fade replaces the pending one.
			if (targetAllegiance != allegiance && targetAllegiance != pendingAllegiance) {
				pendingAllegiance = targetAllegiance;
				fader.fadeOut();
			}
		}

		fader.advance(amount);
	}

	public Allegiance getAllegiance() {
		return allegiance;
	}

	/**
	 * Changes the allegiance at once, with no fade and without reapplying the color.
	 */
	public void setAllegiance(Allegiance allegiance) {
		this.allegiance = allegiance;
	}

	/**
	 * Drops brightness straight to zero and fades in again, replaying the appearance.
	 */
	public void restartFade() {
		fader.forceOut();
		fader.fadeIn();
	}

    public void render(float alpha_mult, float angle, float radius) {
		// Example: radius 3.5 at full brightness gives 3.5 * 0.3 = 1.05, and 1.05 * 0.37 ≈ 0.39 is
		// passed on, scaling the color's alpha to about 39 percent.
		float alpha = radius * fader.getBrightness() * 0.3f;

        Profiler.begin("Rendering FF indicators");
		// PLAYER and TARGET match no case and draw nothing; alpha_mult and angle go through as the
		// first two arguments, which beginDrawing uses as its translation.
		switch (allegiance) {
			case FRIEND:
				renderSquare(alpha_mult, angle, alpha * 0.37f);
				break;
			case FOE:
				renderDiamond(alpha_mult, angle, alpha * 0.37f);
				break;
			case ALLY:
			case NEUTRAL:
				renderCircle(alpha_mult, angle, alpha * 0.37f);
				break;
		}
        Profiler.end();
    }
	
    /**
     * Vertices are emitted only when beginDrawing found no list to replay. Each of the three
     * copies gets the radius lowered by 0.25 and the thickness by 0.5, so posX 4 and posY 2 give
     * (4, 2), (3.75, 1.5) and (3.5, 1).
     */
    private void renderDiamond(float size, float angle, float alpha) {
		boolean success = beginDrawing(size, angle, alpha, 0, false);
		if (!success) {
			Profiler.begin("Creating diamond indicator lists");
			GL11.glBegin(8);
			drawDiamondShape(posX, posY);
			drawDiamondShape(posX - 0.25f, posY - 0.5f);
			drawDiamondShape(posX - 0.5f, posY - 1f);
			GL11.glEnd();
			Profiler.end();
		}
		endDrawing(success);
    }

	/**
	 * Same recording pattern as renderDiamond, with square outlines.
	 */
	private void renderSquare(float size, float angle, float alpha) {
		boolean success = beginDrawing(size, angle, alpha, 0, false);
		if (!success) {
			Profiler.begin("Creating square indicator lists");
			GL11.glBegin(8);
			drawSquareShape(posX, posY);
			drawSquareShape(posX - 0.25f, posY - 0.5f);
			drawSquareShape(posX - 0.5f, posY - 1f);
			GL11.glEnd();
			Profiler.end();
		}
		endDrawing(success);
	}

	/**
	 * Same recording pattern, with rings from addCircleVertices.
	 */
	private void renderCircle(float size, float angle, float alpha) {
		boolean success = beginDrawing(size, angle, alpha, 0, false);
		if (!success) {
			Profiler.begin("Creating circle indicator lists");
			GL11.glBegin(8);
			addCircleVertices(posX, posY);
			addCircleVertices(posX - 0.25f, posY - 0.5f);
			addCircleVertices(posX - 0.5f, posY - 1f);
			GL11.glEnd();
			Profiler.end();
		}

		endDrawing(success);
    }
	
	/**
	 * Emits outer and inner vertex pairs around a ring centered on the origin. The count is
	 * floor(2πr / 15) but never below 36, so r = 100 gives 41 steps and r = 3.5 gives 36. The loop
	 * runs vertexCount + 1 times so that the last pair lands at 2π, on top of the first, which
	 * closes the ring.
	 */
	public static void addCircleVertices(float outerRadius, float thickness) {
        int vertexCount = (int) Math.max((int) ((float) Math.PI * outerRadius * 2f / 15f), 36f);
        float increment = (float) Math.PI * 2f / vertexCount;
        for (float theta = 0; theta < vertexCount + 1; theta++) {
            float cos = (float) Math.cos(theta * increment);
            float sin = (float) Math.sin(theta * increment);
            float xOuter = cos * outerRadius;
            float yOuter = sin * outerRadius;
            float xInner = cos * (outerRadius - thickness);
            float yInner = sin * (outerRadius - thickness);

            // Texture v runs from 0 on the outer edge to 1 on the inner edge, across the band.
            GL11.glTexCoord2f(0, 0);
            GL11.glVertex2f(xOuter, yOuter);
            GL11.glTexCoord2f(0, 1);
            GL11.glVertex2f(xInner, yInner);
        }
    }
	
	/**
	 * Diamond points sit on the axes at 1.3 times the radius. Inner points move inward by
	 * thickness * 1.414 along each axis. Because the edges run at 45 degrees, this leaves a band
	 * about thickness wide at right angles to each edge. The fifth pair repeats the first to close
	 * the outline.
	 */
	private void drawDiamondShape(float radius, float thickness) {
		radius = radius * 1.3f;

		float outerDiam = radius;
	
        GL11.glVertex2f(-outerDiam, 0);

        GL11.glVertex2f(-outerDiam+thickness*1.414f, 0);			
        GL11.glVertex2f(0, outerDiam);
        GL11.glVertex2f(0, outerDiam-thickness*1.414f);
        GL11.glVertex2f(outerDiam, 0);
        GL11.glVertex2f(outerDiam-thickness*1.414f, 0);
        GL11.glVertex2f(0, -outerDiam);
        GL11.glVertex2f(0, -outerDiam+thickness*1.414f);
        GL11.glVertex2f(-outerDiam, 0);
        GL11.glVertex2f(-outerDiam+thickness*1.414f, 0);
	}

	/**
	 * Outer corners sit at plus or minus radius and inner corners are inset by thickness on both
	 * axes; -outerDiam + 2 * outerDiam is just +outerDiam. The pairs go (-r,-r), (-r,r), (r,r),
	 * (r,-r) and back to the first.
	 */
	private void drawSquareShape(float radius, float thickness) {
		float outerDiam = radius;

        GL11.glVertex2f(-outerDiam, -outerDiam);

        GL11.glVertex2f(-outerDiam + thickness, -outerDiam + thickness);			
        GL11.glVertex2f(-outerDiam, -outerDiam + 2 * outerDiam);
        GL11.glVertex2f(-outerDiam + thickness, -outerDiam + 2 * outerDiam - thickness);
        GL11.glVertex2f(-outerDiam + 2 * outerDiam, -outerDiam + 2 * outerDiam);
        GL11.glVertex2f(-outerDiam + 2 * outerDiam - thickness, -outerDiam + 2 * outerDiam - thickness);
        GL11.glVertex2f(-outerDiam + 2 * outerDiam, -outerDiam);
        GL11.glVertex2f(-outerDiam + 2 * outerDiam - thickness, -outerDiam + thickness);
        GL11.glVertex2f(-outerDiam, -outerDiam);
        GL11.glVertex2f(-outerDiam + thickness, -outerDiam + thickness);
	}

	
    /**
     * Must follow every beginDrawing: the list is closed only when one was being recorded, but the
     * matrix pushed there is always popped.
     */
    private void endDrawing(boolean success) {
        if (!success) {
            GLListManager.endList();
        }

        GL11.glPopMatrix();
    }
	
	public void setBlendFunc(int src, int dst) {
		this.srcBlend = src;
		this.dstBlend = dst;
	}

	public void resetBlendFunc() {
		setBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
	}

	public void setAdditiveBlend() {
		setBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE);
	}
	
	/**
	 * Returns true if the cached display list was replayed; otherwise starts recording a new one.
	 */
    private boolean beginDrawing(float size, float angle, float alpha, float texPos, boolean textured) {
        GL11.glPushMatrix();
        GL11.glTranslatef(size, angle, 0);

		float brightness = fader.getBrightness();
        // Scaling by brightness shrinks the marker toward its origin as it fades, on top of the
        // alpha falloff applied in render.
        GL11.glScalef(brightness, brightness, 1);

		GL11.glDisable(GL11.GL_TEXTURE_2D);
        GL11.glEnable(GL11.GL_BLEND);
        GL11.glBlendFunc(srcBlend, dstBlend);

		GL11.glColor4ub((byte) color.getRed(), (byte) color.getGreen(), (byte) color.getBlue(), (byte) (color.getAlpha() * alpha));

        // All the state above is set before the replay, so none of it is baked into the list.
        if (GLListManager.callList(displayList)) {
            return true;
        }

        // No list could be replayed, so recording starts; the caller emits vertices before
        // endDrawing closes the list.
        displayList = GLListManager.beginList();
        return false;
    }

	/**
	 * ALLY counts as neither friend nor foe.
	 */
	public boolean isFriend() {
		if (allegiance == Allegiance.FRIEND) return true;
		return false;
	}
	
	public boolean isFoe() {
		if (allegiance == Allegiance.FOE) return true;
		return false;
	}
	
}
