/*
 * Wraps a particle that a location added, so the caller holds a controller tied to that particle
 * instead of the particle itself.
 */
package com.fs.starfarer.campaign;

import com.fs.graphics.particle.GenericTextureParticle;
import com.fs.starfarer.api.campaign.ParticleControllerAPI;

/**
 * The handle a location gives back for a particle it added, tied to that particle.
 */
public class ParticleController implements ParticleControllerAPI {
	private GenericTextureParticle particle;

	public ParticleController(GenericTextureParticle particle) {
		this.particle = particle;
	}
}
