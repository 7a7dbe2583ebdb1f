/*
 * Draws the particle plume and halo around a ship while it vents flux. The constructor places a
 * ring of emitters on the ship's outline, with offsets stored relative to the ship's facing. Each
 * advance call speeds up the frame time by 1.24, ticks both faders and the halo, and lets each
 * emitter add particles to the shared list while the ship is venting. It then moves every particle
 * and drops those that have faded out or run past their life. render draws the halo for
 * non-fighters, then draws each particle twice: once in the hull base color and once in the effect
 * color.
 */
package com.fs.starfarer.renderers;

import com.fs.graphics.util.Fader;
import com.fs.graphics.util.ColorAlphaUtil;
import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.graphics.SpriteAPI;
import com.fs.starfarer.api.util.FaderUtil;
import com.fs.starfarer.api.util.IntervalUtil;
import com.fs.starfarer.api.util.Misc;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.prototype.Utils;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.lwjgl.opengl.GL11;
import org.lwjgl.util.vector.Vector2f;

public class FluxVentRenderer {

	/**
	 * One plume particle: it drifts at its velocity, grows, spins, and gets a push along
	 * pushDirection that is used up over its life.
	 */
	public static class VentParticle {
		public SpriteAPI sprite;
		public Vector2f position = new Vector2f();
		public Vector2f velocity = new Vector2f();
		public float scale = 1f;
		public float scaleRate = 1f;
		public float spinRate = 1f;
		public float angle = 1f;
		public float speed;
		public float remainingPush;
		public float initialPush;
		public float remainingLife;
		public float totalLife;
		
		public Vector2f startPosition;

		
		public FaderUtil fader;
		public Vector2f pushDirection;
		public VentParticle(float speed, float life, float direction, float pushDirection, float push,
							Vector2f initialVelocity, String particleSprite) {
			
			sprite = Global.getSettings().getSprite(particleSprite);
			
			// pick one of the 4x4 frames of the particle sheet
			int column = Misc.random.nextInt(4);
			int row = Misc.random.nextInt(4);
			
			// Each frame is a quarter of the texture on each axis; for example, column 2 and row 1
			// give texX 0.5 and texY 0.25.
			sprite.setTexWidth(0.25f);
			sprite.setTexHeight(0.25f);
			sprite.setTexX(column * 0.25f);
			sprite.setTexY(row * 0.25f);
			sprite.setAdditiveBlend();
			
			this.speed = speed;
			remainingPush = push;
			initialPush = push;
			angle = (float) Math.random() * 360f;
			
			remainingLife = life;
			totalLife = life;
			// The scale grows by 3 over the full life; for example, a life of 2 gives 1.5 per
			// second.
			scaleRate = 3f / remainingLife;
			scale = 0.7f + (float) Math.random() * 0.6f;
			// The random sign picks the spin direction, at up to 30 degrees per second.
			spinRate = Math.signum((float) Math.random() - 0.5f) * 30f * ((float) Math.random());
			
			velocity = Misc.getUnitVectorAtDegreeAngle(direction);
			velocity.scale(speed);
			
			// Adding the carrier's velocity makes the particle move along with the ship.
			Vector2f.add(velocity, initialVelocity, velocity);
			
			startPosition = new Vector2f(velocity);
			
			this.pushDirection = Misc.getUnitVectorAtDegreeAngle(pushDirection);
			fader = new FaderUtil(0f, 0.5f, 0.05f);
			fader.fadeIn();
		}
		public void advance(float amount) {
			scale += scaleRate * amount;
			position.x += velocity.x * amount;
			position.y += velocity.y * amount;
			
			if (remainingPush > 0) {
				float amt = remainingPush;
				// The push comes out in equal slices of initialPush * amount / totalLife, capped
				// by what is left, and only half of each slice is applied and spent; for example,
				// push 100, life 2 and step 0.1 give a slice of 5, so 2.5 goes to velocity.
				amt = Math.min(amt, initialPush * amount / totalLife);
				
				amt *= 0.5f;
				velocity.x += pushDirection.x * amt;
				velocity.y += pushDirection.y * amt;
				remainingPush -= amt;
			}
			angle += spinRate * amount;
			fader.advance(amount);
			// remainingLife keeps falling below zero; the owner removes the particle once it is
			// 0.1 past zero.
			remainingLife -= amount;
		}
	}
	
	/**
	 * This is an inner class, so it reads the outer ship, particleSprite and particles list.
	 */
	public class VentEmitter {
		float angle;
		float spread;
		Vector2f offset;
		/**
		 * Fires once per random interval of 0.1 to 0.2 seconds of the scaled time.
		 */
		IntervalUtil ventTimer = new IntervalUtil(0.1f, 0.2f);
		public VentEmitter(float angle, float spread, Vector2f offset) {
			this.angle = angle;
			this.spread = spread;
			this.offset = offset;
		}
		public void emitParticles(float amount) {		
			// The timer only runs while venting, so emission starts fresh each time a vent begins.
			if (!ship.getFluxTracker().isVenting()) return;
			float mult = 1f;
			
			ventTimer.advance(amount * mult);
			
			if (!ventTimer.intervalElapsed()) return;
			
			float level = ship.getFluxLevel();
	
			// The offset is stored for facing 0, so it is rotated by the current facing.
			Vector2f rotatedOffset = Utils.rotate(offset, ship.getFacing());
			float size = 1.5f + (float) Math.random();
			float effectRadius = getEffectRadius(ship);
			// The size factor runs from 0.5 at an effect radius of 125 or less to 1 at 250 or
			// more.
			size *= Math.max(0.5f, Math.min(effectRadius / 250f, 1f));
			float par = effectRadius / 2f;
			float perp = size * 0.5f;
			float push = par * 1.5f;
			
			// life = size / 2 scaled from 50% to 100% by flux level; for example, effect radius
			// 200 gives a size of 1.2 to 2.0, so life is 0.6 to 1.0 s at full flux.
			float life = perp * (0.5f + 0.5f * level);
			
			int emit = 1;
			for (int i = 0; i < emit; i++) {
				Vector2f start = new Vector2f(ship.getLocation());
				Vector2f.add(start, rotatedOffset, start);
				// spread is 0 for every emitter built by the constructor, so this comes down to
				// the emitter angle plus the facing.
				float angle = this.angle + spread *
				(float) Math.random() - spread / 2f + ship.getFacing();
				
				Vector2f initial = new Vector2f(ship.getVelocity());
				float avel = ship.getAngularVelocity();
				// avel is in degrees per second; avel * 2 * PI * radius / 360 is the linear speed
				Vector2f rot = Utils.normalize(Misc.rotateAroundOrigin(rotatedOffset, 90f * Math.signum(avel)));
				// For example, an offset of 100 at 90 degrees per second gives about 157.
				float speed = Math.abs(6.2831855f * rotatedOffset.length() / 360 * avel);
				
				float maxSpeed = Math.max(push, 50f);
				// The tangent speed is capped at push clamped to 50..100; for example, push 150
				// gives a cap of 100.
				maxSpeed = Math.min(maxSpeed, 100f);
				if (speed > maxSpeed) {
					speed = maxSpeed;
				}
				
				rot.scale(speed * 3f);
				Vector2f.add(initial, rot, initial);
				
				Vector2f vel = Misc.getUnitVectorAtDegreeAngle(angle);
				vel.scale(push);
				Vector2f.add(vel, rot, vel);
				// The push direction is opposite the launch vector, so the particle shoots outward
				// at speed push and is then pulled back.
				float direction = Misc.getAngleInDegrees(vel) + 180f;
				String sprite;
				// The sprite is chosen in this order: the override, then the hull style's sprite,
				// then the nebula particle sheet if neither gives a name.
				if (particleSprite != null) {
					sprite = particleSprite;
				} else {
					sprite = ship.getHullStyle().getParticleSpriteName();
				}
				if (sprite == null || sprite.isEmpty()) {
					sprite = Global.getSettings().getSpriteName("misc", "nebula_particles");
				}
				VentParticle p = new VentParticle(push, 
												  life, 
												  angle, 
												  direction, 
												  vel.length(), 
												  initial, 
												  sprite);
				particles.add(p);
				
				// The constructor leaves the position at the origin, so the world start point is
				// set here.
				p.position = start;
				float fade = 0.5f;
				
				switch (ship.getHullSize()) {
				case FIGHTER: fade += 0.3f; break;
				case FRIGATE: fade += 0.3f; break;
				case DESTROYER: fade += 0.3f; break;
				case CRUISER: fade += 0.4f; break;
				case CAPITAL_SHIP: fade += 0.4f; break;
				}
				
				// The constructor already started the fade-in; this only sets its duration.
				p.fader.setDurationIn(0.2f);
			}
		}
	}
	
	protected List<VentParticle> particles = new ArrayList<VentParticle>();
	protected List<VentEmitter> emitters = new ArrayList<VentEmitter>();
	protected HaloRenderer halo;
	private Ship ship;
	private Vector2f center;
	protected Fader haloFader = new Fader(0f, 0.5f, 0.5f);
	protected Fader ventFader = new Fader(0f, 1f, 0.5f);
	private Color hullColor = null;
	private Color hullBaseColor = null;
	protected String particleSprite = null;
	
	/**
	 * Builds the emitter ring once; the ship's hull size decides how many emitters there are.
	 */
	public FluxVentRenderer(Ship ship) {
		this.ship = ship;
		center = new Vector2f(ship.getSpec().getHullSpec().getShieldSpec().getCenterX(),
				  			  ship.getSpec().getHullSpec().getShieldSpec().getCenterY());
		// Station modules use a zero center instead of the shield center.
		if (ship.isStationModule()) {
			center = new Vector2f(0f, 0f);
		}
		
		halo = new HaloRenderer(ship);
		
		float w = ship.getSprite().getWidth();
		float h = ship.getSprite().getHeight();
		float max = Math.max(w, h);
		max *= 0.75f;
		
		float extraOffset = 0f;
		// There are 12 emitters by default, 18 on capitals and 4 on fighters; the loop step 360 /
		// angles gives 30, 20 or 90 degrees.
		int angles = 12;
		if (ship.isDestroyer()) {
			extraOffset = 10f;
		}
		if (ship.isCruiser()) {
			extraOffset = 20f;
		}
		if (ship.isCapital()) {
			extraOffset = 30f;
			angles = 18;
		}
		if (ship.isFighter()) {
			angles = 4;
		}
		float spread = 0f;
		
		// The inward pull, clamped to 0..50; for example, a collision radius of 200 gives 49.5,
		// and 300 gives 50.
		float offsetPar = (ship.getCollisionRadius() - 50f) * 0.33f;
		if (offsetPar < 0) offsetPar = 0f;
		if (offsetPar > 50f) offsetPar = 50f;
		
		// place the emitters on the ship's outline, as seen from far away in each direction
		for (int i = 0; i < 360; i+= 360 / angles) {
			Vector2f loc = Misc.getUnitVectorAtDegreeAngle(ship.getFacing() + i);
			// Sampled from 2000 units past the collision radius, so the result is the outline
			// distance in that direction.
			loc.scale(2000f + ship.getCollisionRadius());
			Vector2f.add(loc, ship.getLocation(), loc);
			float dist = Misc.getTargetingRadius(loc, ship, false);
			// Pulled inward by offsetPar but never by more than 20%; for example, a distance of
			// 100 with offsetPar 49.5 becomes 80.
			dist -= Math.min(dist * 0.2f, offsetPar);
			// This uses i without the facing, because emitParticles rotates the offset by the
			// facing when it emits.
			Vector2f emitterOffset = Misc.getUnitVectorAtDegreeAngle(i);
			emitterOffset.scale(dist);
			VentEmitter emitter = new VentEmitter(i, spread, emitterOffset);
			emitters.add(emitter);
		}
	}

	/**
	 * Drops all particles and restarts both faders from zero, with fade-ins of 0.3 s for the halo
	 * and 0.6 s for the vent.
	 */
	public void reset() {
		particles.clear();
		haloFader.setDurationIn(0.3f);
		haloFader.forceOut();
		haloFader.fadeIn();
		ventFader.setDurationIn(0.6f);
		ventFader.forceOut();
		ventFader.fadeIn();
	}
	
	public void advance(float amount) {
		float mult = 1.24f;
		// Every fader, the halo, the emitters and the particles run 1.24 times faster than the
		// time passed in.
		amount *= mult;
		
		haloFader.advance(amount);
		ventFader.advance(amount);
		
		halo.advance(amount);
		
		for (VentEmitter e : emitters) {
			e.emitParticles(amount);
		}
		float maxDist = 0f;
		for (Iterator i = particles.iterator(); i.hasNext(); ) {
			VentParticle particle = (VentParticle) i.next();
			particle.advance(amount);
			maxDist = Math.max(maxDist, particle.position.lengthSquared());
			// A particle is removed once it has faded out, or once it is 0.1 s past its life.
			if (particle.fader.isFadedOut()) {
				i.remove();
			}
			else if (particle.remainingLife <= -0.1) {
				i.remove();
			}
		}
	}
	
	public void render(float alphaMult) {
		GL11.glPushMatrix();
		// World positions are shifted by the negative ship location, so everything is drawn
		// relative to the ship.
		GL11.glTranslatef(-ship.getLocation().x,
						   -ship.getLocation().y,
						   0f);

		float centerX = center.x;
		float centerY = center.y;
		float offsetX = 0f;
		float offsetY = 0f;
		Color emissiveBase = getHullBaseColor();	
		Color emissiveColor = getHullColor();
		float baseAlpha = 1f;
		float effectRadius = getEffectRadius(ship);
		// For example, an effect radius of 200 gives 50 at full halo brightness, and 12.5 at zero,
		// which is raised to the floor of 25.
		float particleSize = effectRadius * 0.25f * (0.25f + 0.75f * haloFader.getBrightness());
		if (particleSize < 25f) {
			particleSize = 25f;
		}
		// The halo grows from 25% to 100% of the effect radius as the vent fader brightens.
		float haloSize = 0.25f + 0.75f * ventFader.getBrightness();
		float extraAlpha = 0f;
		Color haloColor = ColorAlphaUtil.blend(emissiveBase, emissiveColor, 0.6f);
		if (!ship.isFighter()) {
			int layers = 1;
			float layerAlpha = 1f;
			float layerFade = 0.67f;
			float haloAlpha = 0.6f;
			for (int i = 0; i < layers; i++) {
				halo.render(ship, ship.getLocation().x, ship.getLocation().y, effectRadius * 0.25f, effectRadius * haloSize, 
								 haloColor, 
								 alphaMult * haloFader.getBrightness() * haloAlpha);
			}
			// After the halo is drawn, particles on non-fighters are dimmed to 90%.
			alphaMult *= 0.9f;
		}
		
		float level = ship.getFluxLevel();

		for (VentParticle particle : particles) {
			float size = particleSize * particle.scale;
			Vector2f newCenter = new Vector2f(offsetX + particle.position.x,
											   offsetY + particle.position.y);
			float alpha = alphaMult;
							
			// fade out over the last part of the particle's life
			float totalTime = Math.min(1.5f, particle.totalLife * .75f);
			
			if (particle.remainingLife < totalTime) {
				alpha *= Math.max(0f, particle.remainingLife / totalTime);
			}
			
			particle.sprite.setAngle(particle.angle);
			particle.sprite.setSize(size, size);
			// The base color pass uses an alpha of 0.35 to 0.55 by flux level; the effect color
			// pass below uses 0.15 to 0.25.
			particle.sprite.setAlphaMult(baseAlpha * alpha * particle.fader.getBrightness() * (0.35f + level * 0.2f));
			particle.sprite.setColor(emissiveBase);
			particle.sprite.renderAtCenter(newCenter.x, newCenter.y);

			particle.sprite.setAlphaMult(baseAlpha * alpha * particle.fader.getBrightness() * (extraAlpha + 0.15f + level * 0.1f));
			particle.sprite.setColor(emissiveColor);
			particle.sprite.renderAtCenter(newCenter.x + 0, newCenter.y + 0);
		}
		GL11.glPopMatrix();
	}
	

	/**
	 * The color is read from the hull style on first use; a setter overrides it, and setting null
	 * makes the next call read it again.
	 */
	public Color getHullColor() {
		if (hullColor == null) {
			hullColor = ship.getHullStyle().getEffectColor();
		}
		return hullColor;
	}

	public Color getHullBaseColor() {
		if (hullBaseColor == null) {
			hullBaseColor = ship.getHullStyle().getEffectBaseColor();
		}
		return hullBaseColor;
	}

	public String getParticleSprite() {
		return particleSprite;
	}
	
	public void setParticleSprite(String particleSprite) {
		this.particleSprite = particleSprite;
	}
	
	public void setHullColor(Color hullColor) {
		this.hullColor = hullColor;
	}
	public void setHullBaseColor(Color hullBaseColor) {
		this.hullBaseColor = hullBaseColor;
	}

	
	/**
	 * For example, a 200 px sprite gives 200 * 0.75 * 0.35 * 1.5 + 125 = 203.75; fighters lose 75
	 * from this.
	 */
	public static float getEffectRadius(Ship ship) {
		float w = ship.getSprite().getWidth();
		float h = ship.getSprite().getHeight();
		float max = Math.max(w, h);
		max *= 0.75f;
		float offsetPerp = max * 0.35f;
		float effectRadius = offsetPerp * 1.5f + 125f;
		if (ship.isFighter()) effectRadius -= 75f;
		return effectRadius;
	}
}
