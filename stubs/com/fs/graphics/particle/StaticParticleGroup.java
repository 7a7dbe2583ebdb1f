/*
 * Stand-in for the engine library's fixed particle group (outside code, not served by any
 * registry): square particles that never move, drawn as GL quads at an offset.
 */
package com.fs.graphics.particle;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import org.lwjgl.opengl.GL11;

public class StaticParticleGroup {
	public static class Particle {
		public final int x;
		public final int y;
		public final Color color;
		public final int size;

		Particle(int x, int y, Color color, int size) {
			this.x = x;
			this.y = y;
			this.color = color;
			this.size = size;
		}
	}

	private List<Particle> particles = new ArrayList<Particle>();

	public void addParticle(int x, int y, Color color, int size) {
		particles.add(new Particle(x, y, color, size));
	}

	public List<Particle> getParticles() {
		return particles;
	}

	/** Static particles neither move nor age. */
	public void update() {
	}

	public void render(float x, float y) {
		GL11.glDisable(GL11.GL_TEXTURE_2D);
		GL11.glBegin(GL11.GL_QUADS);
		for (Particle p : particles) {
			float left = x + p.x - p.size / 2f;
			float bottom = y + p.y - p.size / 2f;
			GL11.glColor4ub((byte) p.color.getRed(), (byte) p.color.getGreen(), (byte) p.color.getBlue(), (byte) p.color.getAlpha());
			GL11.glVertex2f(left, bottom);
			GL11.glVertex2f(left + p.size, bottom);
			GL11.glVertex2f(left + p.size, bottom + p.size);
			GL11.glVertex2f(left, bottom + p.size);
		}
		GL11.glEnd();
	}
}
