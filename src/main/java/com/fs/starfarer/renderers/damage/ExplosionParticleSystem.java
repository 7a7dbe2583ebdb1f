/*
 * Spawns explosion puffs as textured particles sorted into five groups by texture, and advances
 * and draws those groups in index order as a BaseAnimation. The entity-based spawnExplosion
 * overloads derive size, lifetime, velocity, colour and location from the entity's type. They then
 * pass these to a point-based overload that computes particle count, sizes, offsets and speeds.
 * main runs a standalone window loop that spawns explosions on mouse clicks.
 */
package com.fs.starfarer.renderers.damage;

import com.fs.graphics.GraphicsFlags;
import com.fs.graphics.DisplayConfig;
import com.fs.graphics.anim.AnimationManager;
import com.fs.graphics.anim.BaseAnimation;
import com.fs.graphics.TextureFactory;
import com.fs.graphics.Texture;
import com.fs.graphics.particle.DynamicParticleGroup;
import com.fs.graphics.particle.GenericTextureParticle;
import com.fs.graphics.particle.SmoothParticle;
import com.fs.graphics.util.ColorAlphaUtil;
import com.fs.profiler.Profiler;
import com.fs.starfarer.combat.CombatEngine;
import com.fs.starfarer.combat.CombatViewport;
import com.fs.starfarer.combat.debug.ArenaBounds;
import com.fs.starfarer.combat.entities.CombatEntity;
import com.fs.starfarer.combat.entities.BallisticProjectile;
import com.fs.starfarer.combat.entities.Missile;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.renderers.IndicatorRenderLayer;
import com.fs.starfarer.settings.StarfarerSettings;
import com.fs.starfarer.util.input.InputEvents;
import com.fs.starfarer.util.input.InputEvent;
import com.fs.util.FileSystemAccess;

import java.awt.Color;
import java.io.IOException;
import java.util.Random;

import org.json.JSONException;
import org.lwjgl.input.Keyboard;
import org.lwjgl.input.Mouse;
import org.lwjgl.opengl.Display;
import org.lwjgl.opengl.GL11;
import org.lwjgl.util.vector.Vector2f;

public class ExplosionParticleSystem extends BaseAnimation {

	private DynamicParticleGroup [] groups = new DynamicParticleGroup[5];
	private Texture [] textures = new Texture[groups.length];
	
	private CombatViewport viewport = null;
	
	private Random random = new Random();
	
	public ExplosionParticleSystem() {
		textures[0] = TextureFactory.getTexture("graphics/fx/explosion0.png");
		textures[1] = TextureFactory.getTexture("graphics/fx/explosion1.png");
		textures[2] = TextureFactory.getTexture("graphics/fx/explosion2.png");
		textures[3] = TextureFactory.getTexture("graphics/fx/explosion_ring0.png");
		textures[4] = TextureFactory.getTexture("fs.common/graphics/particlealpha32sq.png");
		
		for (int i = 0; i < groups.length; i++) {
			groups[i] = new DynamicParticleGroup();
		}
	}
	
	public void advance(float amount) {
		Profiler.begin("ExplosionParticleSystem.advance()");
		
		if (viewport == null) {
			viewport = CombatEngine.getInstance().getViewport();
		}
		
		for (int i = 0; i < groups.length; i++) {
			groups[i].advance(amount);
		}
		
		Profiler.end();
	}
	
	public void render(float scale, float alpha) {
		// Groups draw in index order, so later groups such as the ring texture land over the
		// explosion textures.
		for (int i = 0; i < groups.length; i++) {
			groups[i].render(scale, alpha);
		}
	}
	
	public float getExplosionSizeForCollidable(CombatEntity co, float extraMultiplier) {
		// The default case covers ships. For example, collision radius 100 gives sqrt(100)*60 =
		// 600. Fighters use 26.25 instead of 60, missiles use 4 times their radius, and ballistic
		// projectiles use their radius as it is.
		float size = (float) Math.sqrt(co.getCollisionRadius()) * 15f * 4f;
		if (co instanceof Ship && ((Ship)co).isFighter()) {
			size = (float) Math.sqrt(co.getCollisionRadius()) * 15f * 1.75f;
		} else if (co instanceof Missile) {
			size = co.getCollisionRadius() * 4f;
		} else if (co instanceof BallisticProjectile) {
			size = co.getCollisionRadius() * 1f;
		}
		size *= extraMultiplier;
		return size;
	}
	
	
	public void spawnExplosion(CombatEntity co) {
		spawnExplosion(co, 1f, null);
	}
	public void spawnExplosion(CombatEntity co, float size, Vector2f velocityOverride) {
		spawnExplosion(co, size, velocityOverride, null, null);
	}
	public void spawnExplosion(CombatEntity co, float size, Vector2f velocityOverride, Vector2f explosionVelOverride, Color colorOverride) {
		float explosionSize = getExplosionSizeForCollidable(co, size);
		float lifetime = 2f;
		
		if (co instanceof Ship && ((Ship)co).isFighter()) {
			lifetime = 1f;
		}
		
		
		// Without an override, velocity is a fresh zero vector. It is filled with a copy of the
		// entity's velocity only for ships, so particles drift with a ship but stay still for
		// other entities.
		Vector2f vel = velocityOverride;
		if (vel == null) {
			vel = new Vector2f();
			if (co instanceof Ship) {
				vel.set(co.getVelocity());
			}
		}
		
		
		// Colour precedence, lowest to highest: the default (255,165,100), the missile spec's
		// destroyed colour, the missile's own override, then colorOverride.
		Color color = new Color(0xFF, 0xA5, 0x64);
		if (co instanceof Missile) {
			Missile missile = (Missile) co;
			color = missile.getSpec().getDestroyedExplosionColor();
			if (missile.getDestroyedExplosionColorOverride() != null) {
				color = missile.getDestroyedExplosionColorOverride();
			}
		}
		
		if (colorOverride != null) {
			color = colorOverride;
		}
		
		Vector2f loc = co.getLocation();
		
		// A non-null explosionVelOverride replaces the spawn location, not the velocity.
		if (explosionVelOverride != null) {
			loc = explosionVelOverride;
		}
		spawnExplosion(loc, vel, color, explosionSize, lifetime);
		
	}
	
	public void spawnExplosion(Vector2f loc, Vector2f vel, Color color, float explosionSize, float lifetime) {
		spawnExplosion(loc, vel, color, explosionSize, lifetime, true, null);
	}
	
	public void spawnExplosion(Vector2f loc, Vector2f vel, Color color, float explosionSize, 
							   float lifetime, boolean additiveBlendMode, Random random) {
		if (random == null) random = this.random;
		
		
		float velocityBase = 10f;
		float posJitterStartBase = 0f;
		// Base particle size grows with explosion size: 32 for size 100, 80 for size 500.
		// godSpread is the extra random outward speed, for example 4 at size 100.
		float sizeBase = 20f + 60f * explosionSize / 500f;
		float godSpread = 20f * explosionSize / 500f;
		float sizeRandBase = sizeBase;
		// particle count scales with the explosion's area relative to a single particle's area
		float particles = 1f * explosionSize / 2 * explosionSize / 2 * (float) Math.PI/ (sizeBase * 0.66f * sizeBase * 0.66f * (float) Math.PI) * 6f;
		// The count works out to 6*(size/(1.32*sizeBase))^2. Size 100 gives about 33.6, so the
		// loop runs 34 times. Size 500 gives about 134.5. Tiny explosions get the floor of 5.
		if (particles < 5) {
			particles = 5;
		}
		
		int lastGroup = -1;
		for (int i = 0; i < particles; i++) {
			
			// lastGroup stays -1, so the roll falls in 0..3. A roll of 3 is rerolled once, which
			// leaves the ring texture about a 1 in 16 chance per particle.
			int group = (int)(random.nextDouble() * (groups.length + lastGroup));
			if (group == 3) {
				group = (int)(random.nextDouble() * (groups.length + lastGroup));
			}
			boolean halfSize = false;
			if (group >= groups.length - 1) {
				group = groups.length - 1;
				halfSize = true;
			}
			// The rolled size lies in [sizeBase, 2*sizeBase), and rate defaults to 1.25 times it.
			float size = sizeBase + sizeRandBase * random.nextFloat();
			float rate = size * 1.25f;
			if (group == 3) {
				// Ring particles get a rate of three times the roll and a size of a tenth of that
				// rate. For example, a roll of 40 gives rate 120 and size 12.
				rate = size * 3f;
				
				size = rate / 10f;
			} else if (halfSize) {
				size = size * 1.5f;
				rate = size;
			}
			GenericTextureParticle p;
			p = new GenericTextureParticle(textures[group], size, rate, 0f);
			
			// Every particle carries the explosion colour at a fixed alpha of 50.
			int colorAlpha = 50;
			p.setColor(new Color(color.getRed(), color.getGreen(), color.getBlue(), colorAlpha));
			
			if (additiveBlendMode) {
				p.setBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE);
			} else {
				p.setBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
			}
			p.setMaxAge(lifetime);
			p.setRampUpPeriod(0f);
			
			// cos and sin of one angle give a unit direction. It is shared by the start offset and
			// the outward velocity, so each particle moves away from loc along the line it starts
			// on.
			float angle = random.nextFloat() * 360f;
			float angleX = (float) Math.cos(angle);
			float angleY = (float) Math.sin(angle);
			
			p.setAngle(random.nextFloat() * 360f);
			
			float posJitterStart = explosionSize / 4f * random.nextFloat();
			if (group == 3) {
				posJitterStart = 0f;
			}
			// Ring particles and the first five particles start exactly at loc. The others start
			// up to a quarter of the explosion size out.
			if (i < 5f) posJitterStart = 0f;
			
			
			// Outward speed is 10 plus up to godSpread, for example 10 to 14 at size 100.
			float velocity = velocityBase + random.nextFloat() * godSpread;
			
			
			// Ring particles take only the base velocity, so they stay centred on the moving
			// explosion.
			if (group == 3) {
				p.setVel(vel.x, vel.y);
			} else {
				p.setVel(vel.x + angleX * velocity, vel.y + angleY * velocity);
			}
			
			p.setPos(loc.x + angleX * posJitterStart * 1f, loc.y + angleY * posJitterStart * 1f);
			
			groups[group].add(p);
		}
	}
	
	
	
	/**
	 * Opens a 1024x768 fullscreen window, mounts resources, loads settings and creates a combat
	 * engine before building the system. It then loops at 60 fps, drawing the particles, a red
	 * rectangle and the bounds sprite, advancing animations by a fixed 1/60 s, and handling clicks
	 * and number keys.
	 */
	public static void main(String [] args) throws IOException, JSONException {
		int width = 1024;
		int height = 768;
		
		
		DisplayConfig builder = new DisplayConfig();
		builder.setTitle("Explosion Test");
		builder.setSettings(StarfarerSettings.getSettings());
		
		builder.setWidth(width);
		builder.setHeight(height);
		builder.setFullscreen(true);
		builder.setResizable(false);
		builder.setPosition(false, 0, 0);
		
		
		StarfarerSettings.display = builder.build();
		
		FileSystemAccess.getInstance().initialize();
		FileSystemAccess.getInstance().setResourceRoot("../starfarer.res/res");
		FileSystemAccess.getInstance().mount();
		
		StarfarerSettings.load();
		// advance reads the viewport of the engine in progress
		new CombatEngine(new ArenaBounds(0, 0, width, height));
		
		TextureFactory.register("graphics/fx/explosion0.png", "graphics/fx/explosion0.png");
		TextureFactory.register("graphics/fx/explosion1.png", "graphics/fx/explosion1.png");
		TextureFactory.register("graphics/fx/explosion2.png", "graphics/fx/explosion2.png");
		TextureFactory.register("graphics/fx/explosion_ring0.png", "graphics/fx/explosion_ring0.png");
		SmoothParticle p = new SmoothParticle(Color.white, 1f);
		
		ExplosionParticleSystem system = new ExplosionParticleSystem();
		
		AnimationManager.getInstance().addAnimation(system);
		
		float explosionSize = 100f;
		float delta = 1f/60f;
		boolean down = false;
		while (true) {
			ColorAlphaUtil.beginFrame();
			// down holds last frame's button state, so each press and each release prints once.
			boolean temp = Mouse.isButtonDown(0);
			if (temp && !down) {
				System.out.println("Pressed");
			}
			
			if (down && !temp) {
				System.out.println("Released");
			}
			down = temp;
			ColorAlphaUtil.setOrtho(width, height, 1000f);
			
			GraphicsFlags flags = new GraphicsFlags();
			// The bounds span -explosionSize to +explosionSize on both axes around the origin,
			// where clicks spawn explosions.
			flags.setBounds((int)-explosionSize, (int)-explosionSize, (int)explosionSize * 2, (int)explosionSize * 2, false);
			
			system.render(0f, 0f);
			
			flags.enable();
			
			flags.disable();
			
			IndicatorRenderLayer.renderRect(width/2f+(int)-explosionSize + 20f, 
										 height/2f+(int)-explosionSize + 20f, 
										 (int)explosionSize * 2 + 40, 
										 (int)explosionSize * 2 + 40, Color.red, 1f);
			
			flags.getSprite().renderAtCenter(width/2f, height/2f);
			
			GL11.glDeleteTextures(flags.getSprite().getTexture().getTextureId());
			
			
			ColorAlphaUtil.endFrame();
		
			if (Display.isCloseRequested() || Keyboard.isKeyDown(1)) {
				break;
			}
			
			
			Display.sync(60);
			
			long deltaDelay1, deltaDelay2;
			deltaDelay1 = ColorAlphaUtil.getCurrentTimeMillis();
			Display.update();
			deltaDelay2 = ColorAlphaUtil.getCurrentTimeMillis();
			// Reports frames where Display.update alone took more than 20 ms.
			if (deltaDelay2 - deltaDelay1 > 20) {
				System.out.println("Delta: " + (deltaDelay2 - deltaDelay1));
			}
			
			AnimationManager.getInstance().advanceAll(delta);

			for (InputEvent event : InputEvents.getEvents()) {
				if (event.isMouseDownEvent() && event.getEventValue() == 0) {
					// Uses the five-argument overload, so additive blending and the shared Random
					// apply.
					system.spawnExplosion(new Vector2f(), new Vector2f(), new Color(0xFF, 0xA5, 0x64), explosionSize, 1.5f);
				}
				if (event.isKeyDownEvent()) {
					switch (event.getEventValue()) {
					case Keyboard.KEY_1: explosionSize = 100f; break;
					case Keyboard.KEY_2: explosionSize = 200f; break;
					case Keyboard.KEY_3: explosionSize = 300f; break;
					case Keyboard.KEY_4: explosionSize = 400f; break;
					case Keyboard.KEY_5: explosionSize = 500f; break;
					case Keyboard.KEY_6: explosionSize = 600f; break;
					case Keyboard.KEY_7: explosionSize = 700f; break;
					case Keyboard.KEY_8: explosionSize = 800f; break;
					case Keyboard.KEY_9: explosionSize = 900f; break;
					}
					// Printed after any key-down event, including keys other than 1-9 that leave
					// the size unchanged.
					System.out.println("Size set to " + explosionSize);
				}
			}
		}
	}
}
