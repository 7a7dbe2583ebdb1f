/*
 * Stand-in for the engine library's moving particle group (outside code, not served by any
 * registry): advances its particles, drops expired ones and draws the rest.
 */
package com.fs.graphics.particle;

import com.fs.graphics.anim.BaseAnimation;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.lwjgl.opengl.GL11;

public class DynamicParticleGroup extends BaseAnimation {
	private List<BaseParticle> particles = new ArrayList<BaseParticle>();

	public void add(BaseParticle particle) {
		particles.add(particle);
	}

	public void advance(float amount) {
		for (Iterator<BaseParticle> iter = particles.iterator(); iter.hasNext();) {
			BaseParticle particle = iter.next();
			particle.advance(amount);
			if (particle.isExpired()) iter.remove();
		}
	}

	public void render(float x, float y) {
		GL11.glDisable(GL11.GL_TEXTURE_2D);
		GL11.glPushMatrix();
		GL11.glTranslatef(x, y, 0f);
		for (BaseParticle particle : particles) {
			particle.render();
		}
		GL11.glPopMatrix();
	}

	/** The live list: removing from it removes the particles. */
	public List<BaseParticle> getParticles() {
		return particles;
	}

	public DynamicParticleGroup() {
	}

	/** A group that keeps at most maxParticles; adding past that drops the oldest. */
	public DynamicParticleGroup(final int maxParticles) {
		particles = new ArrayList<BaseParticle>() {
			@Override
			public boolean add(BaseParticle particle) {
				if (size() >= maxParticles) remove(0);
				return super.add(particle);
			}
		};
	}

	public int size() {
		return particles.size();
	}
}
