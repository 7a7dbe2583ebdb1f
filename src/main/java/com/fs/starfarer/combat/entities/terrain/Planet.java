/*
 * Models a planet or star as a combat entity that draws itself with OpenGL fixed-function lighting
 * and pulls on nearby ships. The constructors and setSpec copy textures, tilt, pitch and light
 * position from a PlanetSpec, and advance spins the surface and cloud angles each frame. render
 * sends the planet layer to renderSphere and the above-ships layer to renderStarGlow. renderSphere
 * culls against the viewport, then calls render3d for the textured sphere, glow, cloud and shield
 * layers and renderAtmosphere for the ring around the rim. Sphere geometry is cached in five GL
 * display lists, which are invalidated whenever the spec, scale, radius or alpha changes.
 * Background planets are placed relative to the viewport centre, lose collision and get no gravity
 * bonus.
 */
package com.fs.starfarer.combat.entities.terrain;

import com.fs.graphics.LayeredRenderable;
import com.fs.graphics.Sprite;
import com.fs.graphics.Texture;
import com.fs.graphics.TextureFactory;
import com.fs.graphics.util.ColorAlphaUtil;
import com.fs.graphics.util.GLListManager;
import com.fs.starfarer.api.combat.CollisionClass;
import com.fs.starfarer.api.combat.CombatEngineLayers;
import com.fs.starfarer.api.combat.DamageType;
import com.fs.starfarer.api.combat.WeaponAPI;
import com.fs.starfarer.combat.CombatViewport;
import com.fs.starfarer.combat.entities.CombatEntity;
import com.fs.starfarer.combat.DamageInfo;
import com.fs.starfarer.combat.ai.AI;
import com.fs.starfarer.combat.entities.BaseEntity;
import com.fs.starfarer.combat.entities.CombatDamageTarget;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.combat.entities.ship.DamageResult;
import com.fs.starfarer.loading.SpecStore;
import com.fs.starfarer.loading.specs.PlanetSpec;
import com.fs.starfarer.prototype.Utils;
import com.fs.starfarer.renderers.JitterRenderer;
import com.fs.starfarer.settings.StarfarerSettings;

import java.awt.Color;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.GL11;
import org.lwjgl.util.glu.Sphere;
import org.lwjgl.util.vector.Vector2f;
import org.lwjgl.util.vector.Vector3f;

/**
 * A planet is a damage target with collision class PLANET and owner 100; it takes no damage, has
 * no AI and never expires.
 */
public class Planet extends BaseEntity implements CombatDamageTarget, LayeredRenderable<CombatEngineLayers, CombatViewport>, Cloneable {

	/**
	 * Object.clone makes a shallow copy; the clone then gets its own location, light position,
	 * halo sprite and sphere, and its first three list tokens are cleared. If cloning is refused,
	 * null is returned.
	 */
	@Override
	public Planet clone() {
		try {
			Planet result = (Planet) super.clone();

			result.listToken1 = null;
			result.listToken2 = null;
			result.listToken3 = null;
			// A prevAlpha of -1 makes the clone's first render3d call treat the alpha as changed
			// and invalidate its lists.
			result.prevAlpha = -1;
			result.loc = new Vector2f(loc);
			result.lightPos = new Vector3f(lightPos);
			result.haloSprite = haloSprite.clone();
			
			if (lightSourceLocation != null) {
				result.lightSourceLocation = new Vector3f(lightSourceLocation);
			}
			result.lightColorOverride = lightColorOverride;
			// render3d and setMaterial allocate a new buffer whenever this is null.
			result.floatBuffer = null;
			result.sphere = new Sphere();
			result.sphere.setTextureFlag(true);
			
			return result;
		} catch  (CloneNotSupportedException e) {}
		return null;
	}
	
	private Sphere sphere; // does this have to be instance-specific? 
	private Texture planetTex;
	private Texture cloudTex;
	private Texture shieldTex, shieldTex2;
	private Texture atmosphereTex;
	private Texture glowTex;
	/**
	 * The spec's glow colour replaces this white default in both the constructor and setSpec.
	 */
	private Color glowColor = new Color(255, 255, 255, 255);
	/**
	 * Drawn only for stars, by renderStarGlow, with additive blending.
	 */
	private Sprite haloSprite;
	private float radius;
	private float gravity;
	private String type;
	private Vector2f loc = new Vector2f();
	private Vector3f lightPos = new Vector3f();
	private PlanetSpec spec;
	/**
	 * Surface spin in degrees about the pole, advanced by spec rotation and kept normalized in
	 * advance.
	 */
	private float angle = 0f;
	private float cloudAngle = 0f;
	/**
	 * When non-null, it replaces the spec-relative lightPos as the world position of LIGHT0 and
	 * drives the directional shading in renderAtmosphere.
	 */
	private Vector3f lightSourceLocation = null;
	private float tilt, pitch;
	/**
	 * Cached display lists: 1 holds the surface and its two shells, 2 the clouds, 3 the glow
	 * sphere, 4 and 5 the two shield spheres.
	 */
	private GLListManager.GLListToken listToken1 = null;
	private GLListManager.GLListToken listToken2 = null;
	private GLListManager.GLListToken listToken3 = null;
	private GLListManager.GLListToken listToken4 = null;
	private GLListManager.GLListToken listToken5 = null;
	/**
	 * The alpha last baked into the display lists; render3d compares against it to decide whether
	 * the lists must be rebuilt.
	 */
	private float prevAlpha = -1f;
	private boolean backgroundPlanet = false;
	/**
	 * Scratch buffer for the four floats of each glLight and glMaterial call; it is rewound,
	 * filled and flipped before every use. Being transient, it is recreated lazily after
	 * deserialization.
	 */
	private transient FloatBuffer floatBuffer = BufferUtils.createFloatBuffer(4);
	private boolean renderingBackground = false;
	/**
	 * Only a non-null location turns LIGHT1 on, and the colour is read whenever the location is
	 * set.
	 */
	protected Color secondLightColor = null;
	protected Vector3f secondLightLocation = null;
	private Color lightColorOverride = null;
	/**
	 * Used as both the slice and stack count of every sphere.draw call.
	 */
	private int detail = 32;
	private boolean additiveBlend = false;
	/**
	 * Static for all planets; when true, render3d raises GLListManager.suspend only while the
	 * surface list is called or built.
	 */
	public static boolean noListsOnPlanetSurface = false;
	/**
	 * Multiplies the radius and the atmosphere and halo sizes when drawing; gravity and damage
	 * falloff use the unscaled radius.
	 */
	private float scale = 1f;
	
	/**
	 * The spec is looked up by type name, and then the given name replaces the spec's own planet
	 * type in the type field.
	 */
	public Planet(String type, float radius, float gravity, Vector2f loc) {
		this(SpecStore.getSpec(PlanetSpec.class, type), radius, gravity, loc);
		
		this.type = type;
	}
	
	public Planet(PlanetSpec spec, float radius, float gravity, Vector2f loc) {
		type = spec.getPlanetType();
		this.radius = radius;
		this.gravity = gravity;
		this.loc.set(loc);
		this.spec = spec;
		tilt = spec.getTilt();
		pitch = spec.getPitch();
		
		// With the texture flag on, the GLU sphere emits texture coordinates, so the bound planet,
		// cloud, glow and shield textures wrap around it.
		sphere = new Sphere();
		sphere.setTextureFlag(true);
		lightPos.set(spec.getLightPosition());
		planetTex = TextureFactory.getTexture(spec.getTexture());
		if (spec.getCloudTexture() != null) {
			cloudTex = TextureFactory.getTexture(spec.getCloudTexture());
		} else {
			cloudTex = null;
		}
		
		if (spec.getShieldTexture() != null) {
			shieldTex = TextureFactory.getTexture(spec.getShieldTexture());
		} else {
			shieldTex = null;
		}
		
		if (spec.getShieldTexture2() != null) {
			shieldTex2 = TextureFactory.getTexture(spec.getShieldTexture2());
		} else {
			shieldTex2 = null;
		}
		
		// The atmosphere ring texture is one fixed texture from settings, not taken from the spec.
		atmosphereTex = StarfarerSettings.getTexture("planets", "atmosphere2");
		
		if (spec.getGlowTexture() != null) {
			glowTex = TextureFactory.getTexture(spec.getGlowTexture());
		} else {
			glowTex = null;
		}
		glowColor = spec.getGlowColor();
		
		haloSprite = new Sprite(spec.getCoronaTexture());
		// renderStarGlow replaces this colour with the corona colour before every draw.
		haloSprite.setColor(spec.getAtmosphereColor());
		haloSprite.setBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE);
		
		// The result is discarded, but the call still dereferences spec.
		isStar();
		
		// Owner 100 and the PLANET collision class hold until setBackgroundPlanet switches
		// collision off.
		setCollisionClass(CollisionClass.PLANET);
		setOwner(100);
	}
	
	/**
	 * Swapping the spec invalidates all five lists, because their geometry and baked materials
	 * depend on the spec's colours and shield thickness. The textures, tilt, pitch and light
	 * position are then reloaded, while type and the atmosphere texture are kept.
	 */
	public void setSpec(PlanetSpec spec) {
		this.spec = spec;
		
		GLListManager.invalidateList(listToken1);
		GLListManager.invalidateList(listToken2);
		GLListManager.invalidateList(listToken3);
		GLListManager.invalidateList(listToken4);
		GLListManager.invalidateList(listToken5);
		
		tilt = spec.getTilt();
		pitch = spec.getPitch();
		
		lightPos.set(spec.getLightPosition());
		planetTex = TextureFactory.getTexture(spec.getTexture());
		if (spec.getCloudTexture() != null) {
			cloudTex = TextureFactory.getTexture(spec.getCloudTexture());
		} else {
			cloudTex = null;
		}
		
		if (spec.getShieldTexture() != null) {
			shieldTex = TextureFactory.getTexture(spec.getShieldTexture());
		} else {
			shieldTex = null;
		}
		
		if (spec.getShieldTexture2() != null) {
			shieldTex2 = TextureFactory.getTexture(spec.getShieldTexture2());
		} else {
			shieldTex2 = null;
		}
		
		if (spec.getGlowTexture() != null) {
			glowTex = TextureFactory.getTexture(spec.getGlowTexture());
		} else {
			glowTex = null;
		}
		glowColor = spec.getGlowColor();
		
		haloSprite = new Sprite(spec.getCoronaTexture());
		haloSprite.setColor(spec.getCoronaColor());
		haloSprite.setBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE);
	}

	public float getTilt() {
		return tilt;
	}
	
	public void setTilt(float tilt) {
		this.tilt = tilt;
	}
	
	public float getPitch() {
		return pitch;
	}
	
	public void setPitch(float pitch) {
		this.pitch = pitch;
	}

	@Override
	public void cleanup() {
	}

	@Override
	public EnumSet<CombatEngineLayers> getActiveLayers() {
		// These are the only two layers that render dispatches on.
		return EnumSet.of(CombatEngineLayers.PLANET_LAYER, CombatEngineLayers.ABOVE_SHIPS_LAYER);
	}

	@Override
	public void init() {
	}


	public boolean isRenderingBackground() {
		return renderingBackground;
	}

	public void setRenderingBackground(boolean renderingBackground) {
		this.renderingBackground = renderingBackground;
	}
	
	@Override
	public void render(CombatEngineLayers layer, CombatViewport viewport) {
		// Background planets draw only while renderingBackground is set; in any other pass they
		// are skipped entirely.
		if (isBackgroundPlanet() && !renderingBackground) return;
		
		if (layer == CombatEngineLayers.PLANET_LAYER) {
			renderSphere(viewport);
		} else if (layer == CombatEngineLayers.ABOVE_SHIPS_LAYER) {
			renderStarGlow(viewport);
		}
	}
	
	/**
	 * Stars only. For a background star, loc is an offset from the viewport centre; for example,
	 * loc (100, 0) with LLX 0 and visible width 1000 puts the centre at x 600. The cull margin is
	 * 50 for background stars and 550 for others. The sprite is drawn only when the halo is larger
	 * than the scaled body, at a diameter of twice the halo radius.
	 */
	public void renderStarGlow(CombatViewport viewport) {
		if (!spec.isStar()) return;
		
		float haloRadius = getHaloRadius() * scale;
		
		haloSprite.setColor(spec.getCoronaColor());
		haloSprite.setAlphaMult(viewport.getAlphaMult());
		
		if (isBackgroundPlanet()) {
			Vector2f renderLoc = new Vector2f(loc);
			
			renderLoc.x += viewport.getLLX() + viewport.getVisibleWidth() / 2;
			renderLoc.y += viewport.getLLY() + viewport.getVisibleHeight() / 2;
			
			if (!viewport.isNearViewport(renderLoc, haloRadius + 50)) {
				return;
			}
			
			if (haloRadius > radius * scale) {
				haloSprite.setSize(haloRadius * 2, haloRadius * 2);
				haloSprite.renderAtCenter(renderLoc.x, renderLoc.y);
			}
		} else {
			if (!viewport.isNearViewport(loc, haloRadius + 550)) {
				return;
			}
			
			if (haloRadius > radius * scale) {
				haloSprite.setSize(haloRadius * 2, haloRadius * 2);
				haloSprite.renderAtCenter(loc.x, loc.y);
			}
		}
	}
	
	/**
	 * Returns an unscaled radius. For a planet, the atmosphere band is added to the body: radius
	 * 100, thickness 0.2 and minimum 30 give max(20, 30) + 100 = 130. A star uses radius times
	 * corona size instead, so corona size 2 gives 200.
	 */
	public float getHaloRadius() {
		float haloRadius = Math.max(radius * spec.getAtmosphereThickness(), spec.getAtmosphereThicknessMin()) + radius;
		if (spec.isStar()) {
			haloRadius = radius * spec.getCoronaSize();
		}
		return haloRadius;
	}
	
	public void renderSphere(CombatViewport viewport) {
		// The atmosphere band is a fraction of the radius but never less than the spec minimum; it
		// is then scaled. With radius 200, thickness 0.1, minimum 10 and scale 1, the band is 20.
		float thickness = Math.max(radius * spec.getAtmosphereThickness(), spec.getAtmosphereThicknessMin()) * scale;
		// The ring starts 40% of the band inside the rim so it overlaps the sphere edge. In the
		// example above, atmRad is 8 and the ring runs from 192 to 212.
		float atmRad= thickness * 0.40f;

		
		
		// Background planets use the same viewport-centre offset as renderStarGlow. A background
		// star is culled by its halo radius rather than by its atmosphere band.
		if (isBackgroundPlanet()) {
			Vector2f renderLoc = new Vector2f(loc);
			
			renderLoc.x += viewport.getLLX() + viewport.getVisibleWidth() / 2;
			renderLoc.y += viewport.getLLY() + viewport.getVisibleHeight() / 2;
			
			float distToCheck = thickness;
			if (spec.isStar()) {
				distToCheck = getHaloRadius() * scale;
			}
			if (!viewport.isNearViewport(renderLoc, radius * scale + distToCheck)) {
				return;
			}
			
			render3d(renderLoc, viewport.getAlphaMult());
			// With zero atmosphere thickness, no ring is drawn. With a glow texture, a second,
			// fainter ring is drawn on top in the glow colour.
			if (spec.getAtmosphereThickness() > 0) {
				renderAtmosphere(renderLoc.x, renderLoc.y, radius * scale - atmRad, thickness, viewport.getAlphaMult(), 64, false);
				if (glowTex != null) {
					renderAtmosphere(renderLoc.x, renderLoc.y, radius * scale - atmRad, thickness, viewport.getAlphaMult(), 64, true);
				}
			}
		} else {
			if (!viewport.isNearViewport(loc, radius * scale + thickness)) {
				return;
			}
			
			render3d(loc, viewport.getAlphaMult());
			if (spec.getAtmosphereThickness() > 0) {
				renderAtmosphere(loc.x, loc.y, radius * scale - atmRad, thickness, viewport.getAlphaMult(), 64, false);
				if (glowTex != null) {
					renderAtmosphere(loc.x, loc.y, radius * scale - atmRad, thickness, viewport.getAlphaMult(), 64, true);
				}
			}
		}
	}

	/**
	 * Both values are stored as given. A non-null location enables LIGHT1 in render3d, and its
	 * colour is then dereferenced, so the colour must not be null.
	 */
	public void setSecondLight(Vector3f secondLightLocation, Color secondLightColor) {
		this.secondLightColor = secondLightColor;
		this.secondLightLocation = secondLightLocation;
	}

	/**
	 * The vector is reused after its first allocation. Once set, it overrides the spec light
	 * position for lighting and enables directional atmosphere shading.
	 */
	public void setLightSourceLocation(float x, float y, float z) {
		if (lightSourceLocation == null) lightSourceLocation = new Vector3f();
		lightSourceLocation.set(x, y, z);
	}
	
	/**
	 * Returns lighting to the spec's lightPos, which is scaled by the radius and placed relative
	 * to the planet centre.
	 */
	public void resetLightLocation() {
		lightSourceLocation = null;
	}
	
	/**
	 * Tints LIGHT0's diffuse colour in render3d and pulls the atmosphere ring toward this colour
	 * in renderAtmosphere.
	 */
	public void setLightColorOverride(Color color) {
		lightColorOverride = color;
	}
	
	public int getDetail() {
		return detail;
	}

	public void setDetail(int detail) {
		this.detail = detail;
	}

	public boolean isAdditiveBlend() {
		return additiveBlend;
	}

	public void setAdditiveBlend(boolean additiveBlend) {
		this.additiveBlend = additiveBlend;
	}

	/**
	 * Draws the layers in this order: surface, glow, clouds, then shields, all under one outer
	 * matrix push. Each layer sets its own blend function, material and light position before
	 * calling or recording its list. The order matters because later layers overwrite the material
	 * and LIGHT0 position left by earlier ones.
	 */
	private void render3d(Vector2f loc, float alpha) {
		if (planetTex == null) return;
		
		// Alpha is baked into the surface material inside list 1, so any change in alpha
		// invalidates all lists for a rebuild.
		if (prevAlpha != alpha) {
			prevAlpha = alpha;
			GLListManager.invalidateList(listToken1);
			GLListManager.invalidateList(listToken2);
			GLListManager.invalidateList(listToken3);
			GLListManager.invalidateList(listToken4);
			GLListManager.invalidateList(listToken5);
		}
		
		if (floatBuffer == null) floatBuffer = BufferUtils.createFloatBuffer(4);
		
		
		GL11.glEnable(GL11.GL_TEXTURE_2D);
		GL11.glEnable(GL11.GL_BLEND);
		if (additiveBlend) {
			GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE);
		} else {
			GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
		}
		// Sets the current colour; stars, which run unlit, take their tint from this colour.
		ColorAlphaUtil.setColor(ColorAlphaUtil.multAlpha(Color.white, alpha));
		
		// Only non-stars are lit. LIGHT0 takes the main light and LIGHT1 the optional second
		// light; stars keep lighting off and rely on glColor.
		if (!spec.isStar()) {
			GL11.glEnable(GL11.GL_LIGHTING);
			GL11.glEnable(GL11.GL_LIGHT0);
			if (secondLightLocation != null) {
				GL11.glEnable(GL11.GL_LIGHT1);
			} else {
				GL11.glDisable(GL11.GL_LIGHT1);
			}
			
			GL11.glColorMaterial(GL11.GL_FRONT_AND_BACK, GL11.GL_AMBIENT_AND_DIFFUSE);
			GL11.glShadeModel(GL11.GL_SMOOTH);
			
			floatBuffer.rewind(); // set diffuse
			// The diffuse light is white, or the override's RGB divided by 255, with alpha scaled
			// by the fade alpha.
			if (lightColorOverride == null) {
				floatBuffer.put(new float[]{1f, 1f, 1f, 1f * alpha});
			} else {
				float mult = 1f;
				floatBuffer.put(new float[]{mult * lightColorOverride.getRed()/255f, 
										    mult * lightColorOverride.getGreen()/255f, 
										    mult * lightColorOverride.getBlue()/255f, 
										    mult * alpha});
			}
			floatBuffer.flip();
			GL11.glLight(GL11.GL_LIGHT0, GL11.GL_DIFFUSE, floatBuffer);
			
			floatBuffer.rewind(); // set diffuse
			if (secondLightLocation != null) {
				floatBuffer.put(new float[]{1f * secondLightColor.getRed()/255f, 
										    1f * secondLightColor.getGreen()/255f, 
										    1f * secondLightColor.getBlue()/255f, 
										    1f * secondLightColor.getAlpha()/255f * alpha});
				floatBuffer.flip();
				GL11.glLight(GL11.GL_LIGHT1, GL11.GL_DIFFUSE, floatBuffer);
				floatBuffer.rewind();
			}
			
			if (lightSourceLocation != null) {
				floatBuffer.put(new float[]{1f, 1f, 1f, 1f * alpha});
			} else {
				floatBuffer.put(new float[]{1f, 1f, 1f, 1f * alpha});
			}
			floatBuffer.flip();
			GL11.glLight(GL11.GL_LIGHT0, GL11.GL_AMBIENT, floatBuffer);
			floatBuffer.rewind();
			if (secondLightLocation != null) {
				floatBuffer.put(new float[]{1f * secondLightColor.getRed()/255f, 
										    1f * secondLightColor.getGreen()/255f, 
										    1f * secondLightColor.getBlue()/255f, 
										    1f * secondLightColor.getAlpha()/255f  * alpha});
				floatBuffer.flip();
				GL11.glLight(GL11.GL_LIGHT1, GL11.GL_AMBIENT, floatBuffer);
				floatBuffer.rewind();
			}
			
			// Position w is 1, which makes LIGHT0 a positional light. Without an explicit source,
			// the spec light position is scaled by the radius around the planet centre: loc (0,
			// 0), lightPos (1, 0, 2) and radius 100 give (100, 0, 200).
			if (lightSourceLocation != null) {
				floatBuffer.put(new float[]{lightSourceLocation.x, lightSourceLocation.y, lightSourceLocation.z, 1});
			} else {
				floatBuffer.put(new float[]{loc.x + lightPos.x * radius * scale, loc.y + lightPos.y * radius * scale, lightPos.z * radius * scale, 1});
			}
			floatBuffer.flip();
			GL11.glLight(GL11.GL_LIGHT0, GL11.GL_POSITION, floatBuffer);
			floatBuffer.rewind();
			if (secondLightLocation != null) {
				floatBuffer.put(new float[]{secondLightLocation.x, secondLightLocation.y, secondLightLocation.z, 1});
				floatBuffer.flip();
				GL11.glLight(GL11.GL_LIGHT1, GL11.GL_POSITION, floatBuffer);
				floatBuffer.rewind();
			}
		}
		
		int model = GL11.GL_FRONT;
		int model2 = GL11.GL_FRONT;
		
		// Culling leaves only the front faces of each sphere to be drawn.
		GL11.glEnable(GL11.GL_CULL_FACE);
		GL11.glPushMatrix();
		
		int k = 0;
		
			GL11.glPushMatrix();
			
			// Rotates by tilt about z, then pitch about x, then spin about y. The final -90 about
			// x moves the GLU sphere's poles from its z axis onto y, so the spin turns the sphere
			// about its own poles.
			GL11.glTranslatef(loc.x, loc.y, 0);
			GL11.glRotatef(tilt, 0, 0, 1);
			GL11.glRotatef(pitch, 1, 0, 0);
			GL11.glRotatef(angle, 0, 1, 0);
			GL11.glRotatef(-90, 1, 0, 0);
			
			planetTex.bind();
			
			if (noListsOnPlanetSurface) {
				GLListManager.suspend = true;
			}
			// callList returns false when there is no valid list, and the geometry is then
			// recorded. The surface is drawn at full alpha, followed by two shells 0.25 and 0.5
			// units larger at 37% alpha.
			if (!GLListManager.callList(listToken1)) {
				listToken1 = GLListManager.beginList();

				setMaterial(1f * alpha);
				sphere.draw(radius * scale, detail, detail);
				
				setMaterial(0.37f * alpha);
				sphere.draw(radius * scale + 0.25f, detail, detail);
				sphere.draw(radius * scale + 0.5f, detail, detail);
				
				GLListManager.endList();
			}
			if (noListsOnPlanetSurface) {
				GLListManager.suspend = false;
			}
			
			GL11.glPopMatrix();
			
		// The glow layer is drawn with additive blending and only on non-stars that have a glow
		// texture.
		if (glowTex != null && !isStar()) {
			Color color = glowColor;
			
			GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE);
			ColorAlphaUtil.setColorMultAlpha(color, alpha * 1f);
			float rf = color.getRed()/255f;
			float gf = color.getGreen()/255f;
			float bf = color.getBlue()/255f;
			float glowAlpha = color.getAlpha()/255f * alpha;
			
			// In reverse-light mode, ambient is black and the glow colour is diffuse, and LIGHT0
			// moves to the other side. A set source is mirrored through the planet centre with z
			// scaled by -0.75; for example, loc (0, 0) and a light at (300, 100, 500) become
			// (-300, -100, -375). Without a source, each coordinate of the spec-derived position
			// is negated.
			if (spec.isUseReverseLightForGlow()) {
				floatBuffer.rewind(); // set ambient
				floatBuffer.put(new float[]{0f, 0f, 0f, 1f * alpha});
				floatBuffer.flip();
				GL11.glMaterial(model2, GL11.GL_AMBIENT, floatBuffer);

				floatBuffer.rewind();
				floatBuffer.put(new float[]{rf * 1f, gf * 1f, bf * 1f, glowAlpha * 1f});
				floatBuffer.flip();
				GL11.glMaterial(model2, GL11.GL_DIFFUSE, floatBuffer);
				
				floatBuffer.rewind();
				if (lightSourceLocation != null) {
					Vector2f newLightOrigin = new Vector2f(loc.x - (lightSourceLocation.x - loc.x),
														   loc.y - (lightSourceLocation.y - loc.y));
					floatBuffer.put(new float[]{newLightOrigin.x, newLightOrigin.y, -lightSourceLocation.z * 0.75f, 1});
				} else {
					floatBuffer.put(new float[]{-(loc.x + lightPos.x * radius * scale), 
											    -(loc.y + lightPos.y * radius * scale), 
											    -(lightPos.z * radius * scale), 1});
				}
				floatBuffer.flip();
				GL11.glLight(GL11.GL_LIGHT0, GL11.GL_POSITION, floatBuffer);
			} else {
				// Without reverse light, the glow is drawn unlit at its full colour; lighting is
				// switched back on after the draw.
				GL11.glDisable(GL11.GL_LIGHTING);
				GL11.glDisable(GL11.GL_LIGHT0);
				GL11.glDisable(GL11.GL_LIGHT1);
			}
			GL11.glPushMatrix();

			GL11.glTranslatef(loc.x, loc.y, 0);
			GL11.glTranslatef(0, 0, 50f);
			GL11.glRotatef(tilt, 0, 0, 1);
			GL11.glRotatef(pitch, 1, 0, 0);
			GL11.glRotatef(angle, 0, 1, 0);
			GL11.glRotatef(-90, 1, 0, 0);
			
			
			glowTex.bind();
			
			// The reverse-light list draws the same sphere twice, and with additive blending this
			// doubles its brightness.
			if (!GLListManager.callList(listToken3)) {
				if (spec.isUseReverseLightForGlow()) {
					listToken3 = GLListManager.beginList();
					sphere.draw(radius * scale, detail, detail);
					sphere.draw(radius * scale, detail, detail);
					GLListManager.endList();
				} else {
					listToken3 = GLListManager.beginList();
					sphere.draw(radius * scale, detail, detail);
					GLListManager.endList();
				}
			}
			
			if (!spec.isUseReverseLightForGlow()) {
				GL11.glEnable(GL11.GL_LIGHTING);
				GL11.glEnable(GL11.GL_LIGHT0);
				if (secondLightLocation != null) {
					GL11.glEnable(GL11.GL_LIGHT1);
				}
			}
			
			GL11.glPopMatrix();
		}
		
		// Specular and emission are cleared so that the clouds and shields take no shine left over
		// from earlier material state.
		floatBuffer.rewind(); // set material spec (zero this, no shininess)
		floatBuffer.put(new float[]{0f, 0f, 0f, 1f * alpha});
		floatBuffer.flip();
		GL11.glMaterial(model, GL11.GL_SPECULAR, floatBuffer);
		
		floatBuffer.rewind();
		floatBuffer.put(new float[]{0f, 0f, 0f, 1f * alpha});
		floatBuffer.flip();
		GL11.glMaterial(model, GL11.GL_EMISSION, floatBuffer);
		
		if (cloudTex != null) {
			Color color = spec.getCloudColor();
			GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
			ColorAlphaUtil.setColor(ColorAlphaUtil.multAlpha(Color.white, alpha));
			
			// Star clouds are unlit and additive, tinted through glColor. Planet clouds use a lit
			// material whose ambient is 20% of the cloud colour: cloud (255, 128, 0, 200) at alpha
			// 1 gives ambient (0.2, 0.1, 0) and diffuse (1, 0.5, 0), both with alpha 0.78.
			if (isStar()) {
				GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE);
				ColorAlphaUtil.setColorMultAlpha(color, alpha);
			} else {
				float rf = color.getRed()/255f;
				float gf = color.getGreen()/255f;
				float bf = color.getBlue()/255f;
				float calpha = color.getAlpha()/255f * alpha;
				
				floatBuffer.rewind(); // set cloud ambient
				floatBuffer.put(new float[]{rf * 0.2f, gf * 0.2f, bf * 0.2f, calpha * 1f});
				floatBuffer.flip();
				GL11.glMaterial(model, GL11.GL_AMBIENT, floatBuffer);

				floatBuffer.rewind(); // set cloud diffuse
				floatBuffer.put(new float[]{rf * 1f, gf * 1f, bf * 1f, calpha * 1f});
				floatBuffer.flip();
				GL11.glMaterial(model, GL11.GL_DIFFUSE, floatBuffer);
			}

			// LIGHT0 is set back to the real light position here, because the reverse-light glow
			// pass may have mirrored it.
			floatBuffer.rewind();
			if (lightSourceLocation != null) {
				floatBuffer.put(new float[]{lightSourceLocation.x, lightSourceLocation.y, lightSourceLocation.z, 1});
			} else {
				floatBuffer.put(new float[]{loc.x + lightPos.x * radius * scale, loc.y + lightPos.y * radius * scale, lightPos.z * radius * scale, 1});
			}
			floatBuffer.flip();
			GL11.glLight(GL11.GL_LIGHT0, GL11.GL_POSITION, floatBuffer); 	// set light pos for cloud layer
			
			if (secondLightLocation != null) {
				floatBuffer.rewind();
				floatBuffer.put(new float[]{secondLightLocation.x, secondLightLocation.y, secondLightLocation.z, 1});
				floatBuffer.flip();
				GL11.glLight(GL11.GL_LIGHT1, GL11.GL_POSITION, floatBuffer);	
			}
			
			GL11.glPushMatrix();
			
			GL11.glTranslatef(loc.x, loc.y, 0);
			GL11.glTranslatef(0, 0, 100f);
			
			GL11.glRotatef(tilt, 0, 0, 1);
			GL11.glRotatef(pitch, 1, 0, 0);
			// Clouds turn by cloudAngle, separately from the surface spin, and sit 100 units
			// higher on z.
			GL11.glRotatef(cloudAngle, 0, 1, 0);
			GL11.glRotatef(-90, 1, 0, 0);
			
			cloudTex.bind();
			
			if (!GLListManager.callList(listToken2)) {
				listToken2 = GLListManager.beginList();
				sphere.draw(radius * scale, detail, detail);
				GLListManager.endList();
			}
			
			GL11.glPopMatrix();
		}
		
		// Offsets come in pairs: even indices shift the first shield and odd indices shift the
		// second. The default of two zero offsets gives one unshifted pass. With jitter on, the
		// collated offsets replace the default, and since the loop reads i+1, the list must have
		// an even size.
		if (shieldTex != null || shieldTex2 != null) {
			List<Vector2f> offsets = new ArrayList<Vector2f>();
			offsets.add(new Vector2f());
			offsets.add(new Vector2f());
			if (shieldJitter != null) {
				shieldJitter.render(null, 0, 0, maxShieldJitter, numShieldJitterCopies * 2);
				offsets = shieldJitter.getCollatedOffsets();
			}
				
				
			for (int i = 0; i < offsets.size(); i += 2) {
				Vector2f offset = offsets.get(i);
				Vector2f offset2 = offsets.get(i + 1);
				
				
				if (shieldTex != null) {
					
					Color color = spec.getShieldColor();
					if (color == null) color = Color.white;
					GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE);
					ColorAlphaUtil.setColor(ColorAlphaUtil.multAlpha(Color.white, alpha));
					float rf = color.getRed()/255f;
					float gf = color.getGreen()/255f;
					float bf = color.getBlue()/255f;
					float calpha = color.getAlpha()/255f * alpha;

					floatBuffer.rewind(); // set shield ambient
					floatBuffer.put(new float[]{rf * 0.2f, gf * 0.2f, bf * 0.2f, calpha * 1f});
					floatBuffer.flip();
					GL11.glMaterial(model, GL11.GL_AMBIENT, floatBuffer);

					floatBuffer.rewind(); // set shield diffuse
					floatBuffer.put(new float[]{rf * 1f, gf * 1f, bf * 1f, calpha * 1f});
					floatBuffer.flip();
					GL11.glMaterial(model, GL11.GL_DIFFUSE, floatBuffer);

					floatBuffer.rewind();
					// The shield light sits straight above the planet centre at a height of 100
					// times the unscaled radius, for example z 10000 for radius 100, so the shield
					// is lit almost head-on.
					floatBuffer.put(new float[]{loc.x, loc.y, radius * 100f, 1});
					floatBuffer.flip();
					GL11.glLight(GL11.GL_LIGHT0, GL11.GL_POSITION, floatBuffer); 	// set light pos for shield layer

					GL11.glPushMatrix();

					GL11.glTranslatef(loc.x + offset.x, loc.y + offset.y, 0);
					GL11.glTranslatef(0, 0, 100f);

					GL11.glRotatef(tilt, 0, 0, 1);
					GL11.glRotatef(pitch, 1, 0, 0);
					GL11.glRotatef(angle, 0, 1, 0);
					GL11.glRotatef(-90, 1, 0, 0);

					shieldTex.bind();

					if (!GLListManager.callList(listToken4)) {
						listToken4 = GLListManager.beginList();
						// The shield sphere is larger than the body by its spec thickness: radius
						// 100, scale 1 and thickness 0.1 give 110.
						sphere.draw((radius * scale) * (1f + spec.getShieldThickness()), detail, detail);
						GLListManager.endList();
					}

					GL11.glPopMatrix();
				}
				
				if (shieldTex2 != null) {
					Color color = spec.getShieldColor2();
					if (color == null) color = Color.white;
					
					GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
					GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE);
					ColorAlphaUtil.setColor(ColorAlphaUtil.multAlpha(Color.white, alpha));
					float rf = color.getRed()/255f;
					float gf = color.getGreen()/255f;
					float bf = color.getBlue()/255f;
					float calpha = color.getAlpha()/255f * alpha;

					floatBuffer.rewind(); // set shield ambient
					floatBuffer.put(new float[]{rf * 0.2f, gf * 0.2f, bf * 0.2f, calpha * 1f});
					floatBuffer.flip();
					GL11.glMaterial(model, GL11.GL_AMBIENT, floatBuffer);

					floatBuffer.rewind(); // set shield diffuse
					floatBuffer.put(new float[]{rf * 1f, gf * 1f, bf * 1f, calpha * 1f});
					floatBuffer.flip();
					GL11.glMaterial(model, GL11.GL_DIFFUSE, floatBuffer);

					floatBuffer.rewind();
					floatBuffer.put(new float[]{loc.x, loc.y, radius * 100f, 1});
					floatBuffer.flip();
					GL11.glLight(GL11.GL_LIGHT0, GL11.GL_POSITION, floatBuffer); 	// set light pos for shield layer

					GL11.glPushMatrix();

					GL11.glTranslatef(loc.x + offset2.x, loc.y + offset2.y, 0);
					GL11.glTranslatef(0, 0, 100f);

					GL11.glRotatef(tilt, 0, 0, 1);
					GL11.glRotatef(pitch, 1, 0, 0);
					GL11.glRotatef(angle, 0, 1, 0);
					GL11.glRotatef(-90, 1, 0, 0);

					shieldTex2.bind();

					if (!GLListManager.callList(listToken5)) {
						listToken5 = GLListManager.beginList();
						sphere.draw(radius * scale * (1f + spec.getShieldThickness2()), detail, detail);
						GLListManager.endList();
					}

					GL11.glPopMatrix();
				}
			}
			
			
		}
		
		// Emission, specular and shininess of the front material are zeroed so that later
		// fixed-function draws start without them.
		floatBuffer.rewind();
		floatBuffer.put(new float[]{0f, 0f, 0f, 0f});
		floatBuffer.flip();
		GL11.glMaterial(model2, GL11.GL_EMISSION, floatBuffer);	
		floatBuffer.rewind();
		floatBuffer.put(new float[]{0f, 0f, 0f, 0f});
		floatBuffer.flip();
		GL11.glMaterial(model2, GL11.GL_SPECULAR, floatBuffer);//set material spec
		floatBuffer.rewind();
		floatBuffer.put(new float[]{0f, 0f, 0f, 0f});
		floatBuffer.flip();
		GL11.glMaterial(model2, GL11.GL_SHININESS, floatBuffer);
		
		
		// Closes the outer matrix push and turns off culling and lighting; the light enables are
		// left as they are.
		GL11.glPopMatrix();
		GL11.glDisable(GL11.GL_CULL_FACE);
		GL11.glDisable(GL11.GL_LIGHTING);
	}
	
	/**
	 * Called while list 1 is recorded, so these material values are frozen into the list until it
	 * is invalidated. The ambient is 20% of the planet colour and the alpha is the argument times
	 * the colour's alpha; colour (200, 150, 100, 255) at alpha 0.37 gives ambient (0.157, 0.118,
	 * 0.078, 0.37). Stars skip materials and set glColor instead.
	 */
	private void setMaterial(float alpha) {
		if (!spec.isStar()) {
			if (floatBuffer == null) floatBuffer = BufferUtils.createFloatBuffer(4);
			Color color = spec.getPlanetColor();
			
			float rf = color.getRed()/255f;
			float gf = color.getGreen()/255f;
			float bf = color.getBlue()/255f;
			float calpha = color.getAlpha()/255f;
	
			floatBuffer.rewind(); // set planet ambient
			floatBuffer.put(new float[]{rf * 0.2f, gf * 0.2f, bf * 0.2f, alpha * calpha});
			floatBuffer.flip();
			GL11.glMaterial(GL11.GL_FRONT, GL11.GL_AMBIENT, floatBuffer);
	
			floatBuffer.rewind(); // set planet diffuse
			floatBuffer.put(new float[]{rf * 1f, gf * 1f, bf * 1f, alpha * calpha});
			floatBuffer.flip();
			GL11.glMaterial(GL11.GL_FRONT, GL11.GL_DIFFUSE, floatBuffer); //set material amb/diff
		} else {
			ColorAlphaUtil.setColorMultAlpha(spec.getPlanetColor(), alpha);
		}
	}
	
	public float getScale() {
		return scale;
	}

	/**
	 * The lists bake in the scaled radius, so they are invalidated only when the value actually
	 * changes.
	 */
	public void setScale(float scale) {
		if (this.scale != scale) {
			GLListManager.invalidateList(listToken1);
			GLListManager.invalidateList(listToken2);
			GLListManager.invalidateList(listToken3);
			GLListManager.invalidateList(listToken4);
			GLListManager.invalidateList(listToken5);
		}
		this.scale = scale;
	}

	/**
	 * Draws a textured triangle-strip annulus with detail segments, running from internalRadius to
	 * internalRadius + radiusBand. The texture v coordinate runs from 0 on the inner edge to 0.99
	 * on the outer edge with u fixed at 0, so the texture supplies a radial falloff. The glow pass
	 * uses 20% of the alpha, the glow colour, and a light angle turned by 180 degrees.
	 */
	private void renderAtmosphere(float x, float y, float internalRadius, float radiusBand, 
								  float alpha, float detail, boolean glowTextureInstead) {
		if (glowTextureInstead) {
			alpha *= 0.2f;
		}
		
		float startArc = (float) Math.toRadians(0);
		float endArc = (float) Math.toRadians(360);
		
		float anglePer = Utils.normalizeAngle(endArc - startArc);
		float angleStep = anglePer / detail;
		
		GL11.glPushMatrix();
		GL11.glTranslatef(x, y, 0);
		GL11.glRotatef(0f, 0, 0, 1);
		
		GL11.glEnable(GL11.GL_TEXTURE_2D);
		atmosphereTex.bind();
		
		GL11.glEnable(GL11.GL_BLEND);
		// Stars get an additive ring; planets get a normal alpha blend.
		if (spec.isStar()) {
			GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE);
		} else {
			GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
		}
		Color color = spec.getAtmosphereColor();
		if (glowTextureInstead) {
			color = glowColor;
		}
		
		// diff is the total shortfall of r, g, b and a from 255, divided by 765 and capped at 1,
		// and colorIntensity is the luma of the override. Override (255, 128, 0, 255) gives diff
		// 382/765 = 0.499 and intensity 0.594. The colour moves 0.8 × 0.499 toward the override,
		// is darkened by 0.594, and gets alpha 255. A pure white override gives diff 0 and changes
		// nothing.
		if (lightColorOverride != null && !isStar()) {
			float r = lightColorOverride.getRed();
			float g = lightColorOverride.getGreen();
			float b = lightColorOverride.getBlue();
			float a = lightColorOverride.getAlpha();
			float diff = (255f - r) + (255f - g) + (255f - b) + (255f - a);
			float colorIntensity = (0.299f * r + 0.587f * g + 0.114f * b)/255f;
			if (colorIntensity > 1f) colorIntensity = 1f;
			diff/= 765f;
			if (diff > 1f) diff = 1f;
			float clUtilMult = 0.8f;
			if (diff > 0) {
				color = ColorAlphaUtil.interpolate(color, lightColorOverride, clUtilMult * diff);
				color = ColorAlphaUtil.scaleColor(color, colorIntensity);
				color = ColorAlphaUtil.withAlpha(color, (int) a);
			}
		}
		
		// Each channel is narrowed to a byte, so an alpha product above 255 wraps around instead
		// of clamping.
		GL11.glColor4ub((byte)color.getRed(), (byte)color.getGreen(), 
				        (byte)color.getBlue(), (byte)((float)color.getAlpha() * alpha));
		
		// lightStrength is the horizontal distance to the light divided by the 3D distance. A
		// light at offset (300, 0, 400) gives 300 / 500 = 0.6; a light straight overhead gives 0
		// and a uniform ring. Stars and unset lights keep a strength of 0.
		float lightAngle = 0f;
		float lightStrength = 0f;
		if (lightSourceLocation != null && !isStar()) {
			Vector2f lightVec = new Vector2f(lightSourceLocation.x, lightSourceLocation.y);
			float dist = Utils.getDistance3d(new Vector3f(loc.x, loc.y, 0), lightSourceLocation);
			lightStrength = Utils.getDistance(loc, lightVec)/ Math.max(1f, dist);
			lightAngle = Utils.getAngle(loc, lightVec);
		}
		if (glowTextureInstead) lightAngle = Utils.normalizeAngle(lightAngle + 180f);
		
		GL11.glBegin(GL11.GL_TRIANGLE_STRIP);
		for (float f = 0; f < detail; f++) {
			float angle = angleStep * f;

			float ca = (float) Math.cos(angle);
			float sa = (float) Math.sin(angle);


			float dx = ca * internalRadius;
			float dy = sa * internalRadius;

			float dx2 = ca * (internalRadius + radiusBand);
			float dy2 = sa * (internalRadius + radiusBand);

			
			// A vertex facing the light gets intensity 1 and the opposite vertex gets 0, raised to
			// the power 1.5 (2 for glow). The alpha factor is 1 - s + s × intensity; with s 0.6
			// and a 90-degree difference, that is 0.4 + 0.6 × 0.354 = 0.612.
			if (lightSourceLocation != null) {
				float degrees = (float) Math.toDegrees(angle);
				float diff = Utils.getAngleDiff(degrees, lightAngle);
				float intensity = 1f - diff/180f;
				if (glowTextureInstead) {
					intensity = (float) Math.pow(intensity, 2f);
				} else {
					intensity = (float) Math.pow(intensity, 1.5f);
				}

				GL11.glColor4ub((byte)color.getRed(), (byte)color.getGreen(), 
						        (byte)color.getBlue(), 
						        (byte)((float)color.getAlpha() * alpha * (1f - lightStrength + lightStrength * intensity)));
			}
			GL11.glTexCoord2f(0, 0);
			GL11.glVertex2f(dx, dy);

			GL11.glTexCoord2f(0, 0.99f);
			GL11.glVertex2f(dx2, dy2);
		}

		// have to suddenly plug in the end value to close off the loop
		float angle = angleStep * 0;

		float ca = (float) Math.cos(angle);
		float sa = (float) Math.sin(angle);

		float dx = ca * internalRadius;
		float dy = sa * internalRadius;

		float dx2 = ca * (internalRadius + radiusBand);
		float dy2 = sa * (internalRadius + radiusBand);

		if (lightSourceLocation != null) {
			float degrees = (float) Math.toDegrees(angle);
			float diff = Utils.getAngleDiff(degrees, lightAngle);
			float intensity = 1f - lightStrength + 
							  lightStrength * (float) Math.pow((1f - diff/180f), 1.5f);

			GL11.glColor4ub((byte)color.getRed(), (byte)color.getGreen(), 
					        (byte)color.getBlue(), 
					        (byte)((float)color.getAlpha() * alpha * intensity));
		}
		GL11.glTexCoord2f(0, 0);
		GL11.glVertex2f(dx, dy);

		GL11.glTexCoord2f(0, 0.99f);
		GL11.glVertex2f(dx2, dy2);

		GL11.glEnd();
		GL11.glPopMatrix();
	}
	
	/**
	 * Gravity falls off linearly from full at the centre to zero at radius + 500. Since distances
	 * are never negative and fullEffectRadius is 0, the first branch never runs. With radius 200,
	 * a ship at 350 gets falloff 0.5; with gravity 10 and a cruiser (0.6), the bonus is 3.
	 */
	public float getGravityBonus(Ship ship) {
		if (backgroundPlanet) return 0f;
		
		float fullEffectRadius = 0;
		float effectiveRadius = (fullEffectRadius + radius) + 500f;
		
		float range = effectiveRadius - fullEffectRadius;
		
		float dist = Utils.getDistance(loc, ship.getLocation());
		float falloff = 1f;
		
		if (dist > effectiveRadius) return 0f;
		
		if (dist < fullEffectRadius) {
			falloff = dist / fullEffectRadius;
			falloff *= 0.5f;
		} else {
			falloff = 1f - (dist - fullEffectRadius) / range;
		}
		
		return gravity * falloff * getGravityModifier(ship);
	}
	
	/**
	 * Larger hulls feel less pull. Any hull size not listed gets 1.
	 */
	private float getGravityModifier(Ship ship) {
		switch (ship.getHullSize()) {
		  case FIGHTER:
			  return 1f;
		  case FRIGATE:
			  return 1f;
		  case DESTROYER:
			  return 0.8f;
		  case CRUISER:
			  return 0.6f;
		  case CAPITAL_SHIP:
			  return 0.4f;
		}
		return 1f;
	}

	public boolean isStar() {
		return spec.isStar();
	}
	
	@Override
	public boolean isExpired() {
		return false;
	}
	
	/**
	 * The rates are degrees per unit of amount: rotation 10 with amount 0.1 adds 1 degree.
	 * Normalizing keeps both angles bounded over long runs.
	 */
	@Override
	public void advance(float amount) {
		
		float angleVel = spec.getRotation() * amount;
		angle += angleVel;
		
		float cangleVel = spec.getCloudRotation() * amount;
		cloudAngle += cangleVel;

		angle = Utils.normalizeAngle(angle);
		cloudAngle = Utils.normalizeAngle(cloudAngle);
	}

	/**
	 * Planets absorb hits without change and return an empty result.
	 */
	@Override
	public DamageResult applyDamage(Vector2f loc, DamageInfo param,
			boolean computeDamageReduction, float flux, Object componentTandem) {
		return new DamageResult();
	}

	@Override
	public AI getAI() {
		return null;
	}

	@Override
	public boolean isGhost() {
		return false;
	}

	@Override
	public void setAI(AI ai) {
	}

	@Override
	public void setGhost(boolean ghost) {
	}

	public float getRadius() {
		return radius;
	}

	/**
	 * The lists bake in the radius, so a real change invalidates all five; gravity and damage
	 * reach follow the new value at once.
	 */
	public void setRadius(float radius) {
		if (this.radius != radius) {
			GLListManager.invalidateList(listToken1);
			GLListManager.invalidateList(listToken2);
			GLListManager.invalidateList(listToken3);
			GLListManager.invalidateList(listToken4);
			GLListManager.invalidateList(listToken5);
		}
		this.radius = radius;
	}

	public float getGravity() {
		return gravity;
	}

	@Override
	public Vector2f getLocation() {
		// The live field is returned, so changing the vector moves the planet.
		return loc;
	}

	public String getType() {
		return type;
	}

	public PlanetSpec getSpec() {
		return spec;
	}

	public float getAngle() {
		return angle;
	}

	public void setAngle(float angle) {
		this.angle = angle;
	}

	public float getCloudAngle() {
		return cloudAngle;
	}

	public void setCloudAngle(float cloudAngle) {
		this.cloudAngle = cloudAngle;
	}

	public Ship getSourceShip() {
		return null;
	}

	
	/**
	 * Uses the same linear falloff as gravity to turn gravity into energy damage. A null location
	 * counts as the edge distance, giving 0. With radius 200 and gravity 10, a point 200 away gets
	 * 1 - 200/700 = 0.714, for 7.14 damage.
	 */
	@Override
	public DamageInfo getDamage(Vector2f loc, CombatEntity entity) {
		float fullEffectRadius = 0;
		float effectiveRadius = (fullEffectRadius + radius) + 500f;
		float range = effectiveRadius - fullEffectRadius;
		
		float dist = radius + 500f;
		if (loc != null) {
			dist = Utils.getDistance(getLocation(), loc);
		}
		float falloff = 1f;
		if (dist > effectiveRadius) {
			falloff = 0f;
		} else {
			falloff = 1f - (dist - fullEffectRadius) / range;
		}
		
		return new DamageInfo(falloff * gravity, true, DamageType.ENERGY);
	}

	@Override
	public boolean isDestroyedByCollision(CombatEntity entity) {
		return false;
	}

	@Override
	public DealtDamageResult notifyDealtDamage(Vector2f loc,
			DamageResult result, CombatEntity entity) {
		// Whatever hits the planet passes through instead of being stopped by it.
		return DealtDamageResult.PASS_THROUGH;
	}

	public boolean isBackgroundPlanet() {
		return backgroundPlanet;
	}

	/**
	 * Turning the flag on removes collision; turning it off leaves the collision class as it is.
	 */
	public void setBackgroundPlanet(boolean backgroundPlanet) {
		this.backgroundPlanet = backgroundPlanet;
		if (this.backgroundPlanet) {
			setCollisionClass(CollisionClass.NONE);
		}
	}

	public boolean isGasGiant() {
		return spec.isGasGiant();
	}
	
	@Override
	public boolean isFromMissile() {
		return false;
	}

	@Override
	public WeaponAPI getWeapon() {
		return null;
	}
	
	/**
	 * When set, the shield layers are drawn once per pair of offsets it supplies instead of once.
	 */
	protected JitterRenderer shieldJitter = null;
	protected float maxShieldJitter; 
	protected int numShieldJitterCopies;
	
	/**
	 * A copy count of zero or less turns jitter off. Otherwise a new renderer is created on each
	 * call, and the brightness and count are passed to its render call in render3d.
	 */
	public void setShieldTextureJitter(float brightness, int copies) {
		if (copies <= 0) {
			shieldJitter = null;
		} else {
			shieldJitter = new JitterRenderer();
			maxShieldJitter = brightness;
			numShieldJitterCopies = copies;
		}
	}

	@Override
	public CombatEntity getSource() {
		return getSourceShip();
	}
}
