/*
 * Campaign-map planet or star that keeps its type, radius and rotation angles as saved fields and
 * rebuilds a transient Planet renderer from them on load. The spec field holds a per-instance copy
 * of the type's PlanetSpec. writeReplace saves only its difference from the stock spec in diff,
 * and readResolve applies that diff to a fresh copy. changeType rerolls colours and orientation
 * from generation data and passes them to the renderer through applySpecChanges. advance copies
 * the renderer's rotation back into angle and cloudAngle so they persist, and render sets up
 * lighting before drawing the sphere or the glow, depending on the layer.
 */
package com.fs.starfarer.campaign;

import com.fs.starfarer.api.campaign.CampaignEngineLayers;
import com.fs.starfarer.api.campaign.PlanetAPI;
import com.fs.starfarer.api.impl.campaign.procgen.PlanetGenDataSpec;
import com.fs.starfarer.api.util.Misc;
import com.fs.starfarer.combat.CombatViewport;
import com.fs.starfarer.combat.entities.terrain.Planet;
import com.fs.starfarer.loading.SpecStore;
import com.fs.starfarer.loading.specs.PlanetSpec;
import com.fs.starfarer.prototype.Utils;
import com.fs.util.DoNotObfuscate;

import java.awt.Color;
import java.util.EnumSet;
import java.util.Random;

import org.lwjgl.util.vector.Vector2f;
import org.lwjgl.util.vector.Vector3f;

public class CampaignPlanet extends BaseCampaignEntity implements DoNotObfuscate, PlanetAPI {
	/**
	 * Rebuilt in every constructor, in readResolve and in changeType. Most methods use it without
	 * a null check; only setRadius and setShieldTextureJitter guard against null.
	 */
	private transient Planet graphics;
	
	/**
	 * Copies of the renderer's rotation, refreshed on each advance and by setAngle. readResolve
	 * restores them modulo 360.
	 */
	private float angle;
	private float cloudAngle;
	
	private float radius;
	private String type;
	
	/**
	 * Cloned lazily from the renderer's spec by getSpec. It is not saved itself; its edits persist
	 * only through diff.
	 */
	private transient PlanetSpec spec = null;
	/**
	 * Saved delta between this planet's spec and the stock spec for type. It is null when the
	 * delta was empty at save time.
	 */
	private PlanetSpec.PlanetSpecDiff diff = null;
	
	private Color lightColorOverrideIfStar = null;
	
	/**
	 * Extra light for the current frame. advance clears it whenever time moves, so callers must
	 * set it again before each render.
	 */
	protected Color secondLightColor = null;
	protected Vector3f secondLightLocation = null;

	/**
	 * render draws the sphere in PLANETS and the star glow in ABOVE.
	 */
	private EnumSet<CampaignEngineLayers> layers = EnumSet.of(CampaignEngineLayers.PLANETS, CampaignEngineLayers.ABOVE);
	
	protected String descriptionIdOverride = null;
	
	/**
	 * Places the entity at (x, y) with a random starting rotation in [0, 360). It is tagged star,
	 * or else planet, plus gas_giant when the renderer reports a gas giant.
	 */
	public CampaignPlanet(String id, String name, String type, float radius, float x, float y, CampaignEntity light) {
		super(id);
		
		setName(name);
		this.type = type; 
		this.radius = radius;
		setLightSource(light);
		graphics = new Planet(type, radius, 0f, new Vector2f());
		getLocation().set(x,y);
		graphics.setAngle((float) Math.random() * 360f);

		if (graphics.isStar()) {
			addTag("star");
		} else {
			if (graphics.isGasGiant()) {
				addTag("gas_giant");
			}
			addTag("planet");
		}
	}
	
	/**
	 * Does nothing when the type has no PlanetGenDataSpec. Otherwise it clones the stock
	 * PlanetSpec and picks a surface colour between the min and max colours of the generation
	 * data. Atmosphere and clouds are tinted 25% toward that colour while keeping their own alpha.
	 * It then randomizes orientation, rebuilds the renderer and records the diff at once. A null
	 * random falls back to a new Random.
	 */
	public void changeType(String type, Random random) {
		PlanetGenDataSpec spec = SpecStore.getSpec(PlanetGenDataSpec.class, type);
		if (spec == null) return;
		this.type = type;
		if (random == null) random = new Random();
		this.spec = SpecStore.getSpec(PlanetSpec.class, type).clone();
		Color planetColor = getColor(spec.getMinColor(), spec.getMaxColor(), random);
		this.spec.setPlanetColor(planetColor);
		if (this.spec.getAtmosphereThickness() > 0f) {
			Color color = Misc.interpolateColor(this.spec.getAtmosphereColor(), planetColor, 0.25f);
			Color atmosphereColor = Misc.setAlpha(color, this.spec.getAtmosphereColor().getAlpha());
			this.spec.setAtmosphereColor(atmosphereColor);
			if (this.spec.getCloudTexture() != null) {
				color = Misc.interpolateColor(this.spec.getCloudColor(), planetColor, 0.25f);
				color = Misc.setAlpha(color, this.spec.getCloudColor().getAlpha());
				this.spec.setCloudColor(color);
			}
		}
		
		float tilt = this.spec.getTilt();
		float pitch = this.spec.getPitch();

		// The sign of (draw - 0.5) picks the direction. For example, draws of 0.8 then 0.4 give
		// tilt + 18. A draw of exactly 0.5 gives sign 0 and takes the negative branch.
		float tiltSign = Math.signum(random.nextFloat() - 0.5f);
		double tiltAdd = random.nextFloat();
		if (tiltSign > 0) {
			tilt += tiltAdd * 45f;
		} else {
			tilt += tiltAdd * -45f;
		}

		float pitchSign = Math.signum(random.nextFloat() - 0.5f);
		double pitchAdd = random.nextFloat();
		if (pitchSign > 0) {
			pitch += pitchAdd * 45f;
		} else {
			tilt += pitchAdd * -15f;
		}
		this.spec.setTilt(tilt);
		this.spec.setPitch(pitch);
		// A fresh renderer for the new type must exist before applySpecChanges hands it the edited
		// spec.
		graphics = new Planet(type, radius, 0f, new Vector2f());
		applySpecChanges();
		// The diff is computed now so the change is recorded even before the next writeReplace.
		// Any failure is rethrown unchecked.
		try {
			diff = PlanetSpec.createDiff(type, this.spec);
		} catch (Throwable t) {
			throw new RuntimeException(t);
		}

		
		// Tags are cleared and derived again because the new type may change star or gas-giant
		// status.
		removeTag("star");
		removeTag("planet");
		removeTag("gas_giant");
		if (graphics.isStar()) {
			addTag("star");
		} else {
			if (graphics.isGasGiant()) {
				addTag("gas_giant");
			}
			addTag("planet");
		}
	}
	
	/**
	 * Interpolates each RGB channel with its own uniform draw, truncates to int and sets alpha to
	 * 255. For example, red 100 and 200 with a draw of 0.25 gives 125. Either colour may be the
	 * larger one in any channel.
	 */
	public static Color getColor(Color one, Color two, Random random) {
		double r = one.getRed() + (two.getRed() - one.getRed()) * random.nextDouble();
		double g = one.getGreen() + (two.getGreen() - one.getGreen()) * random.nextDouble();
		double b = one.getBlue() + (two.getBlue() - one.getBlue()) * random.nextDouble();
		return new Color((int) r, (int) g, (int) b, 255);
	}
	
	@Override
	protected Object readResolve() {
		super.readResolve();
		
		graphics = new Planet(type, radius, 0f, new Vector2f());
		graphics.setAngle(angle % 360f);
		graphics.setCloudAngle(cloudAngle % 360f);

		if (diff != null) {
			try {
				if (spec == null) {
					spec = getSpec();
				}
				PlanetSpec.updateFromDiff(spec, diff);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
		if (spec != null) {
			graphics.setSpec(spec);
		}
		return this;
	}
	
	@Override
	protected Object writeReplace() {
		super.writeReplace();
		
		if (spec != null) {
			try {
				diff = PlanetSpec.createDiff(type, spec);
				if (diff.data != null && diff.data.isEmpty()) {
					diff = null;
				}
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
		return this;
	}
	
	@Override
	public Color getLightColorOverrideIfStar() {
		return lightColorOverrideIfStar;
	}

	public void setLightColorOverrideIfStar(Color lightColorOverrideIfStar) {
		this.lightColorOverrideIfStar = lightColorOverrideIfStar;
	}

	/**
	 * Goes through getSpec, which may create the per-instance copy as a side effect.
	 */
	public boolean isBlackHole() {
		return getSpec().isBlackHole();
	}

	@Override
	public boolean isStar() {
		return graphics.isStar();
	}

	@Override
	public boolean isGasGiant() {
		return graphics.isGasGiant();
	}

	/**
	 * True only inside a StarSystem, for a body orbiting a PlanetAPI focus that is not a star.
	 */
	public boolean isMoon() {
		if (!(getContainingLocation() instanceof StarSystem)) return false;
		if (getOrbit() == null) return false;
		if (!(getOrbit().getFocus() instanceof PlanetAPI)) return false;
		PlanetAPI focus = (PlanetAPI) getOrbit().getFocus();
		
		if (focus.isStar()) return false;
		return true;
	}
	
	public CampaignPlanet(String id, String name,  String type, float radius, CampaignEntity light) {
		this(id, name, type, radius, 0, 0, light);
	}
	public CampaignPlanet(String id, String name,  String type, float radius) {
		this(id, name, type, radius, 0, 0, null);
	}
	/**
	 * Pulls rotation back from the renderer after it advances, so the saved fields track it, then
	 * moves the renderer to the entity's location. The second light is cleared only on a positive
	 * amount, so it survives paused frames.
	 */
	@Override
	public void advance(float amount) {
		super.advance(amount);
		graphics.advance(amount);
		angle = graphics.getAngle();
		cloudAngle = graphics.getCloudAngle();
		graphics.getLocation().set(getLocation());
		if (amount > 0) {
			setSecondLight(null, null);
		}
	}

	public float getAngle() {
		return graphics.getAngle();
	}

	public void setAngle(float angle) {
		graphics.setAngle(angle);
		this.angle = angle;
	}

	@Override
	public void render(CampaignEngineLayers layers, CombatViewport viewport) {
		// Stars always render; other bodies render only within radius + 1000 of the viewport.
		if (graphics.isStar() || viewport.isNearViewport(getLocation(), radius + 1000f)) {
			
			viewport.getAlphaMult();
			
			if (getLightSource() != null) {
				Vector2f otherLoc = getLightSource().getLocation();
				if (isStar()) {
					graphics.resetLightLocation();
				} else {
					// Light-height brightness b maps to 1.5b - 0.5, so b = 1 gives 1 and b = 0.5
					// gives 0.25. The third argument below is then 0.75 × distance × level; for
					// example, 1000 units at b = 0.5 gives 187.5.
					float distToEntity = Utils.getDistance(getLocation(), otherLoc);
					
					float brightnessLevel = 1f;
					if (getContainingLocation() != null &&
							getContainingLocation().getLightHeight() != null) {
						brightnessLevel = 1.5f * getContainingLocation().getLightHeight().getBrightness() - 0.5f;
					}
					
					Color color = getLightColor();
					
					// Light sources tagged ambient_ls are placed at the planet itself, with twice
					// its radius as the third argument.
					if (getLightSource().hasTag("ambient_ls")) {
						graphics.setLightSourceLocation(getLocation().x, getLocation().y, getRadius() * 2f);
					} else {
						graphics.setLightSourceLocation(otherLoc.x, otherLoc.y, distToEntity * 0.75f * brightnessLevel);
					}
					graphics.setLightColorOverride(color);
				}
			} else {
				graphics.resetLightLocation();
				graphics.setLightColorOverride(null);
			}
			graphics.setSecondLight(secondLightLocation, secondLightColor);

			if (layers == CampaignEngineLayers.PLANETS) {
				graphics.renderSphere(viewport);
			} else if (layers == CampaignEngineLayers.ABOVE) {
				graphics.renderStarGlow(viewport);
			}
		}
	}
	
	public void setSecondLight(Vector3f vec, Color color) {
		secondLightColor = color;
		secondLightLocation = vec;
	}

	@Override
	public EnumSet<CampaignEngineLayers> getActiveLayers() {
		return layers;
	}
	
	@Override
	public float getRadius() {
		return radius;
	}

	/**
	 * Keeps the renderer's radius in step. The null check covers calls made while no renderer
	 * exists.
	 */
	public void setRadius(float radius) {
		this.radius = radius;
		if (graphics != null) {
			graphics.setRadius(radius);
		}
	}
	public Planet getGraphics() {
		return graphics;
	}
	@Override
	public String getTypeId() {
		return graphics.getType();
	}

	public void setTypeId(String type) {
		this.type = type;
	}
	
	public String getDescriptionIdOverride() {
		return descriptionIdOverride;
	}

	public void setDescriptionIdOverride(String descriptionIdOverride) {
		this.descriptionIdOverride = descriptionIdOverride;
	}
	
	/**
	 * The override wins; otherwise the id comes from the renderer's spec, not from the
	 * per-instance copy.
	 */
	public String getDescriptionId() {
		if (descriptionIdOverride != null) return descriptionIdOverride;
		return graphics.getSpec().getDescriptionId();
	}

	@Override
	public PlanetSpec getSpec() {
		if (spec == null) {
			spec = graphics.getSpec().clone();
		}
		return spec;
	}
	
	/**
	 * Hands the current spec object to the renderer and keeps a new clone for further edits. Later
	 * edits reach the renderer only through another call. spec must be non-null, for example after
	 * getSpec or changeType.
	 */
	public void applySpecChanges() {
		graphics.setSpec(spec);
		spec = spec.clone();
	}
	
	public boolean hasCondition(String id) {
		if (getMarket() != null && getMarket().hasCondition(id)) return true;
		return false;
	}
	
	@Override
	public String getTypeNameWithWorld() {
		// Stars and gas giants use the spec name alone; other bodies get a fixed suffix word.
		if (isGasGiant() || isStar()) return getSpec().getName();
		return getSpec().getName() + " 行星";
	}
	public String getTypeNameWithWorldLowerCase() {
		if (isGasGiant() || isStar()) return getSpec().getName().toLowerCase();
		return (getSpec().getName() + " 行星").toLowerCase();
	}
	/**
	 * Returns the same text as getTypeNameWithWorld.
	 */
	public String getTypeNameWithLowerCaseWorld() {
		if (isGasGiant() || isStar()) return getSpec().getName();
		return getSpec().getName() + " 行星";
	}
	
	/**
	 * A star that is not a black hole, a pulsar or a nebula centre.
	 */
	public boolean isNormalStar() {
		if (isStar() && !getSpec().isBlackHole() && !getSpec().isPulsar() && !getSpec().isNebulaCenter()) return true;
		return false;
	}

	public void setShieldTextureJitter(float power, int level) {
		if (graphics != null) {
			graphics.setShieldTextureJitter(power, level);
		}
	}

}
