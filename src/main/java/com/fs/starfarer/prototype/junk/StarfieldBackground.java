/*
 * Scatters 100 starfield particles randomly into one group, registers it with the shared animation
 * manager, and draws it at the origin on each render call.
 */
package com.fs.starfarer.prototype.junk;

import com.fs.graphics.anim.AnimationManager;
import com.fs.graphics.particle.DynamicParticleGroup;

public class StarfieldBackground {
	private DynamicParticleGroup particles = new DynamicParticleGroup();
	
	public StarfieldBackground() {
		for (int i = 0; i < 100; i++) {
			float x = (float) Math.random() * 3000f;
			float y = (float) Math.random() * 3000f;
			
			// Shifting by -1000 turns the 0 to 3000 range into -1000 to 2000 on both axes.
			CombatStarfieldParticle particle = new CombatStarfieldParticle(x - 1000, y - 1000);
			particles.add(particle);
		}
		 
		AnimationManager.getInstance().addAnimation(particles);
	}
	
	public void render() {
		particles.render(0f,0f);
	}
}
