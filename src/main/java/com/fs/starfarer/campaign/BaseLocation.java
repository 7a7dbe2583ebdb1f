/*
 * Holds every object in one campaign location in a single repository and keeps a transient layered
 * renderer in step with it, so each object added or removed is also registered or unregistered for
 * drawing. Each frame, advanceEvenIfPaused updates indicators, picks a light source per entity and
 * runs scripts. When the game is not paused, advance moves entities, orbits and location tokens,
 * then checks fleet pairs, stations and the player's interaction target to start encounters,
 * create battles or pull nearby fleets into ongoing battles. The render methods draw the
 * background, the starfield, the layered objects, hit particles and map indicators from the same
 * repository. Factory methods build planets, stations, terrain, ring bands and custom entities and
 * add them through addObject. The nested LocationToken is a position-only SectorEntityToken, and
 * most of its API members return constants or do nothing.
 */
package com.fs.starfarer.campaign;

import com.fs.graphics.LayeredRenderable;
import com.fs.graphics.LayeredRenderer;
import com.fs.graphics.Sprite;
import com.fs.graphics.particle.DynamicParticleGroup;
import com.fs.graphics.particle.GenericTextureParticle;
import com.fs.graphics.util.ColorAlphaUtil;
import com.fs.graphics.util.Fader;
import com.fs.profiler.Profiler;
import com.fs.starfarer.UIColors;
import com.fs.starfarer.api.EveryFrameScript;
import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.InteractionDialogImageVisual;
import com.fs.starfarer.api.campaign.AsteroidAPI;
import com.fs.starfarer.api.campaign.BattleAPI;
import com.fs.starfarer.api.campaign.CampaignEngineLayers;
import com.fs.starfarer.api.campaign.CampaignFleetAPI;
import com.fs.starfarer.api.campaign.CampaignTerrainAPI;
import com.fs.starfarer.api.campaign.CargoAPI;
import com.fs.starfarer.api.campaign.CommDirectoryAPI;
import com.fs.starfarer.api.campaign.CustomCampaignEntityAPI;
import com.fs.starfarer.api.campaign.CustomCampaignEntityPlugin;
import com.fs.starfarer.api.campaign.CustomEntitySpecAPI;
import com.fs.starfarer.api.campaign.FactionAPI;
import com.fs.starfarer.api.campaign.FleetStubAPI;
import com.fs.starfarer.api.campaign.LocationAPI;
import com.fs.starfarer.api.campaign.NascentGravityWellAPI;
import com.fs.starfarer.api.campaign.OrbitAPI;
import com.fs.starfarer.api.campaign.ParticleControllerAPI;
import com.fs.starfarer.api.campaign.PlanetAPI;
import com.fs.starfarer.api.campaign.RepLevel;
import com.fs.starfarer.api.campaign.RingBandAPI;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.campaign.SpawnPointPlugin;
import com.fs.starfarer.api.campaign.StarSystemAPI;
import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.api.campaign.rules.MemoryAPI;
import com.fs.starfarer.api.characters.AbilityPlugin;
import com.fs.starfarer.api.characters.PersonAPI;
import com.fs.starfarer.api.combat.StatBonus;
import com.fs.starfarer.api.impl.campaign.procgen.Constellation;
import com.fs.starfarer.api.impl.campaign.procgen.ProcgenUsedNames;
import com.fs.starfarer.api.impl.campaign.procgen.SalvageEntityGenDataSpec;
import com.fs.starfarer.api.impl.campaign.procgen.StarSystemGenerator;
import com.fs.starfarer.api.impl.campaign.terrain.AsteroidBeltTerrainPlugin;
import com.fs.starfarer.api.impl.campaign.terrain.BaseRingTerrain;
import com.fs.starfarer.api.impl.campaign.terrain.RadioChatterTerrainPlugin;
import com.fs.starfarer.api.impl.campaign.terrain.StarCoronaTerrainPlugin;
import com.fs.starfarer.api.util.ColorShifterAPI;
import com.fs.starfarer.api.util.Misc;
import com.fs.starfarer.campaign.econ.Market;
import com.fs.starfarer.campaign.fleet.Battle;
import com.fs.starfarer.campaign.fleet.CampaignFleet;
import com.fs.starfarer.campaign.rules.Memory;
import com.fs.starfarer.combat.CombatViewport;
import com.fs.starfarer.prototype.Utils;
import com.fs.starfarer.renderers.IndicatorRenderLayer;
import com.fs.starfarer.settings.StarfarerSettings;
import com.fs.starfarer.util.input.AdvanceContext;
import com.fs.util.DoNotObfuscate;
import com.fs.util.container.repo.ObjectRepository;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.lwjgl.opengl.GL11;
import org.lwjgl.util.vector.Vector2f;

public class BaseLocation implements LocationAPI, DoNotObfuscate {
	private static Logger log = Logger.getLogger(BaseLocation.class);
	/**
	 * Single store for everything in this location; getList(Class) gives per-type views, and the
	 * renderer mirrors its LayeredRenderable members.
	 */
	private ObjectRepository objects = new ObjectRepository();
	
	/**
	 * Transient, so it is null after a save is loaded; render, addObjectReal and removeObjectReal
	 * rebuild it through reinitRenderer when they find it null.
	 */
	private transient LayeredRenderer<CampaignEngineLayers, CombatViewport> renderer 
				= new LayeredRenderer<CampaignEngineLayers, CombatViewport>(CampaignEngineLayers.class);
	
	private BackgroundAndStars background;
	/**
	 * Hit-glow particles created by addParticle; both render and renderIndicators draw this group.
	 */
	private DynamicParticleGroup hitParticles = new DynamicParticleGroup(2000);
	
	/**
	 * Position of the location itself; LocationToken.getLocationInHyperspace returns it for tokens
	 * that sit inside a non-hyperspace location.
	 */
	private Vector2f location = new Vector2f();
	/**
	 * Also the source of getId, which lowercases it, so renaming a location changes its id.
	 */
	private String displayName = "Unnamed";
	private String backgroundTextureFilename;
	
	/**
	 * Fixed at construction; selects the background style and whether added jump points are forced
	 * open or closed.
	 */
	private final boolean hyperspaceMode;
	
	private Color lightColor = Color.white;
	
	/**
	 * Advanced in game days (not seconds) by advance, and only while unpaused.
	 */
	private Fader lightHeight;
	
	/**
	 * addFleetStub keeps each stub in the list of the location it now belongs to.
	 */
	private List<FleetStubAPI> fleetStubs = new ArrayList<FleetStubAPI>();
	
	private Map<String, Object> persistentData = new HashMap<String, Object>();
	
	/**
	 * Zero means the player has never been seen here; getDaysSinceLastPlayerVisit turns that into
	 * Float.MAX_VALUE.
	 */
	private long lastPlayerVisitTimestamp = 0;
	
	/**
	 * Advanced once per unpaused, non-zero-length frame at the end of advance.
	 */
	private List <SpawnPointPlugin> spawnPoints = new ArrayList<SpawnPointPlugin>();
	/**
	 * Run from advanceEvenIfPaused; a script is dropped from this list as soon as it reports
	 * isDone.
	 */
	private List <EveryFrameScript> scripts = new ArrayList<EveryFrameScript>();
	
	// Lookup map for getEntityById(); cleared on each advance
	private transient Map<String, SectorEntityToken> idToEntity = null;
	
	private boolean activeThisFrame = false;
	
	/**
	 * Stays null until the first addTag; removeTag and writeReplace set it back to null when it is
	 * empty, and the readers treat null as an empty set.
	 */
	private HashSet<String> tags = null;
	
	/**
	 * Created lazily by getMemoryWithoutUpdate; advance ticks it only when it already exists.
	 */
	private Memory memory = null;
	
	/**
	 * The texture filename is read back from the new background's sprite, so
	 * getBackgroundTextureFilename matches what is shown before anyone sets it.
	 */
	public BaseLocation(boolean hyperspaceMode) {
		this.hyperspaceMode = hyperspaceMode;
		background = new BackgroundAndStars(hyperspaceMode);
		backgroundTextureFilename = background.getSprite().getOriginalTextureId();
		
		// Built and faded out exactly as readResolve does when a loaded object lacks this field.
		lightHeight = new Fader(1f, 10f, 10f, true, true);
		lightHeight.fadeOut();
	}

	public ColorShifterAPI getBackgroundColorShifter() {
		return background.getColorShifter();
	}
	public ColorShifterAPI getBackgroundParticleColorShifter() {
		return background.getParticleColorShifter();
	}
	
	public LayeredRenderer<CampaignEngineLayers, CombatViewport> getRenderer() {
		return renderer;
	}
	
	public void setBackgroundOffset(float x, float y) {
		if (background != null) {
			background.setBackgroundOffset(x, y);
		}
	}
	
	public Map<String, Object> getPersistentData() {
		return persistentData;
	}
	
	/**
	 * Derived on every call, so two locations whose names differ only in letter case share an id.
	 */
	public String getId() {
		return displayName.toLowerCase();
	}

	public boolean isHyperspaceMode() {
		return hyperspaceMode;
	}
	
	/**
	 * Rebuilds the renderer from the repository, adding each LayeredRenderable and, for fleets,
	 * their ability renderer, so a rebuilt renderer holds the same items as one filled by
	 * addObjectReal.
	 */
	private void reinitRenderer() {
		renderer = new LayeredRenderer<CampaignEngineLayers, CombatViewport>(CampaignEngineLayers.class);
		List<Object> toRender = objects.getList(Object.class);
		for (Object o : toRender) {
			if (o instanceof LayeredRenderable) {
				// A renderable with null active layers cannot be placed in any layer, so the
				// rebuild fails loudly instead of dropping the object silently.
				if (((LayeredRenderable)o).getActiveLayers() == null) {
					throw new RuntimeException("Renderable has no active layers; likely error in save loading logic: " + o);
				}
				renderer.add((LayeredRenderable) o);
				if (o instanceof CampaignFleet) {
					CampaignFleet fleet = (CampaignFleet) o;
					renderer.add(fleet.getAbilityRenderer());
				}
			}
		}
	}
	
	/**
	 * Java deserialization hook; it replaces fields that came back null with the same defaults the
	 * constructor makes, so the rest of the class can use them without null checks.
	 */
	Object readResolve() {
		if (persistentData == null) {
			persistentData = new HashMap<String, Object>();
		}
		if (lightHeight == null) {
			lightHeight = new Fader(1f, 10f, 10f, true, true);
			lightHeight.fadeOut();
		}
		if (background == null) {
			background = new BackgroundAndStars(hyperspaceMode);
			backgroundTextureFilename = background.getSprite().getOriginalTextureId();
		}
		if (scripts == null) {
			scripts = new ArrayList<EveryFrameScript>();
		}
		if (fleetStubs == null) {
			fleetStubs = new ArrayList<FleetStubAPI>();
		}

		return this;
	}
	
	/**
	 * Java serialization hook; an empty tag set is written as null, which hasTag and getTags
	 * already treat as "no tags".
	 */
	Object writeReplace() {
		if (tags != null && tags.isEmpty()) tags = null;
		return this;
	}
	
	public List<FleetStubAPI> getFleetStubs() {
		return fleetStubs;
	}

	public void removeFleetStub(FleetStubAPI stub) {
		fleetStubs.remove(stub);
	}
	
	/**
	 * The stub is appended here first and then removed from its previous location's list. Adding a
	 * stub that already belongs to this location appends it a second time, because there is no
	 * contains check.
	 */
	public void addFleetStub(FleetStubAPI stub) {
		fleetStubs.add(stub);
		if (stub.getContainingLocation() != null && stub.getContainingLocation() != this) {
			stub.getContainingLocation().getFleetStubs().remove(stub);
		}
		stub.setContainingLocation(this);
	}

	public String getBackgroundTextureFilename() {
		return backgroundTextureFilename;
	}
	
	/**
	 * Also swaps the texture on the live background at once, which relies on background being
	 * non-null (the constructor and readResolve ensure it).
	 */
	public void setBackgroundTextureFilename(String backgroundTextureFilename) {
		this.backgroundTextureFilename = backgroundTextureFilename;
		background.replaceBackground(backgroundTextureFilename);
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}
	
	public void setName(String displayName) {
		setDisplayName(displayName);
	}
	
	public String getName() {
		return getDisplayName();
	}

	public String getNameWithLowercaseTypeShort() {
		if (isNebula()) {
			return getDisplayName().replaceAll("星云", "星云");
		} else {
			return getDisplayName().replaceAll("星系", "星系");
		}
	}
	
	public String getNameWithTypeShort() {
		if (isNebula()) {
			return getDisplayName().replaceAll("星云", "星云");
		} else {
			return getDisplayName().replaceAll("星系", "星系");
		}
	}

	public String getNameWithLowercaseType() {
		if (isNebula()) {
			return getDisplayName().replaceAll("星云", "星云");
		} else {
			return getDisplayName().replaceAll("星系", "星系");
		}
	}

	
	/**
	 * Nebula names are returned unchanged; for other locations every occurrence of the literal "
	 * 星系", leading space included, is removed.
	 */
	public String getNameWithTypeIfNebula() {
		if (isNebula()) {
			return getDisplayName();
		} else {
			String str = getDisplayName();
			return str.replaceAll(" 星系", "");
		}
	}
	
	/**
	 * Strips the space-prefixed type word that matches isNebula; in this class isNebula returns
	 * false, so the " 星系" branch is the one taken here.
	 */
	public String getNameWithNoType() {
		if (isNebula()) {
			String str = getDisplayName();
			return str.replaceAll(" 星云", "");
		} else {
			String str = getDisplayName();
			return str.replaceAll(" 星系", "");
		}
	}


	public BackgroundAndStars getBackground() {
		return background;
	}

	public ObjectRepository getObjects() {
		return objects;
	}
		
	public void addObject(Object o) {
		addObjectReal(o);
	}
	
	/**
	 * The steps run in a fixed order: store the object, bind entities to this location, set jump
	 * point state, register with the renderer, then do fleet-only work. Registering with the
	 * renderer after the repository insert means a lazy reinitRenderer inside this call already
	 * sees the new object.
	 */
	private void addObjectReal(Object o) {
		objects.add(o);
		if (o instanceof BaseCampaignEntity) {
			BaseCampaignEntity entity = (BaseCampaignEntity) o;
			entity.setContainingLocation(this);
		}
		// Jump points placed in a hyperspace-mode location are forced open, and those in any other
		// location are forced closed, whatever state they had before.
		if (o instanceof JumpPoint) {
			if (isHyperspaceMode()) {
				((JumpPoint)o).forceOpen();
			} else {
				((JumpPoint)o).forceClose();
			}
		}
		if (o instanceof LayeredRenderable) {
			if (renderer == null) reinitRenderer();
			renderer.add((LayeredRenderable) o);
		}
		// Fleets also carry a separate ability renderer that must be added and removed alongside
		// the fleet itself.
		if (o instanceof CampaignFleet) {
			CampaignFleet fleet = (CampaignFleet) o;
			renderer.add(fleet.getAbilityRenderer());
			
			// The reported-spawned flag lives on the fleet, so the engine is told about a fleet
			// only the first time it is added anywhere; moving it between locations does not
			// report it again.
			if (!fleet.isReportedSpawned()) {
				fleet.setReportedSpawned(true);
				CampaignEngine.getInstance().reportFleetSpawned(fleet);
			}
		}
	}

	
	public void removeObject(Object o) {
		removeObjectReal(o);
	}
	
	/**
	 * Mirrors addObjectReal for the repository and renderer, but does not reset the entity's
	 * containing location.
	 */
	private void removeObjectReal(Object o) {
		objects.remove(o);
		if (o instanceof LayeredRenderable) {
			if (renderer == null) reinitRenderer();
			renderer.remove((LayeredRenderable) o);
		}
		if (o instanceof CampaignFleet) {
			CampaignFleet fleet = (CampaignFleet) o;
			renderer.remove(fleet.getAbilityRenderer());
		}
	}

	/**
	 * Lets the renderer re-sort an entity after its layers change. When the renderer is null there
	 * is nothing to update, because reinitRenderer will read the current layers anyway.
	 */
	public void renderingLayersUpdated(SectorEntityToken entity) {
		if (renderer == null) return;
		if (!(entity instanceof LayeredRenderable)) return;
		renderer.recompile((LayeredRenderable)entity);
	}

	/**
	 * Does nothing here; advance and the factory methods call it and executeRemoves at fixed
	 * points, so an override in a subclass runs at those points.
	 */
	public void executeAdds() {
	}
	
	public void executeRemoves() {
	}

	public void updateStarfield(float screenX, float screenY, float containingScreenWidth, float containingScreenHeight) {
		background.updateStarfield(screenX, screenY, containingScreenWidth, containingScreenHeight);
	}
	
	public void renderBG(float offset, float alphaMult) {
		Profiler.begin("CampaignEngine rendering bg and stars");
		background.renderBG(offset, alphaMult);
		Profiler.end();
	}
	
	public void renderBG(float offset, float alphaMult, float bgAlphaMult) {
		background.renderBG(offset, alphaMult, bgAlphaMult);
	}
	
	public void renderStarfield(float offset, float alphaMult) {
		Profiler.begin("CampaignEngine rendering starfield");
		background.renderStarfield(offset, alphaMult);
		Profiler.end();
	}

	/**
	 * Hit particles are drawn after every layer, so they appear above all layered objects.
	 */
	public void render(CombatViewport view) {
		if (renderer == null) reinitRenderer();
		Profiler.begin("LayeredRenderer rendering");
		renderer.render(view);
		Profiler.end();
		hitParticles.render(0, 0);
	}

	/**
	 * Draws map indicators for entities near the viewport. In selectiveOnly mode only contact
	 * indicators are drawn; otherwise circle indicators, mission markers, selection indicators and
	 * fleet sensor ranges are drawn too.
	 */
	public void renderIndicators(CombatViewport view, boolean selectiveOnly) {
		Profiler.begin("Rendering UI indicators");
		List<CampaignEntity> entities = objects.getList(CampaignEntity.class);
		
		// The viewport's alpha multiplier scales every indicator drawn below.
		float b = view.getAlphaMult();
		for (CampaignEntity o : entities) {
			// Culls with a 20-unit pad beyond the entity radius, so indicators that stick out past
			// the body are not clipped at the screen edge.
			if (!view.isNearViewport(o.getLocation(), o.getRadius() + 20f)) continue;
			if (o.isHidden()) continue;
			if (o instanceof CustomCampaignEntity && !((CustomCampaignEntity)o).isShowInCampaign()) continue;
			
			// Contact indicators are drawn before the selectiveOnly check, so they are the only
			// thing shown in that mode.
			if (!o.getContactIndicator().isEmpty()) {
				o.getContactIndicator().render(b);
			}
			
			if (selectiveOnly) continue;
			
			// Entities with no sensor profile get full brightness unless they ask to always use
			// their fader. For example, a planet with neither setting gets 1 whatever its sensor
			// fader says.
			float rangeCheckBrightness = o.getSensorFader().getBrightness();
			if (!o.hasSensorProfile() && o.getAlwaysUseSensorFaderBrightness() == null) {
				rangeCheckBrightness = 1f;
			}

			// True while the indicator fader is changing, meaning a selection flash is in
			// progress.
			boolean showSelectionRing =  o.getIndicator().getFader().isIdle() ? false : true;
			boolean missionImportant = o.getMemoryWithoutUpdate().getBoolean("$missionImportant");
			// A circle is drawn only when the entity is at least partly visible and is
			// mission-important, has a permanent circle, or is in a selection flash that allows
			// one.
			if (rangeCheckBrightness > 0 && (missionImportant || o.isRenderCircleIndicator() ||
					(o.isRenderCircleIndicatorSelectionFlash() && showSelectionRing))) {
				if (o.hasSensorProfile()) {
					rangeCheckBrightness *= o.getSensorContactFader().getBrightness();
				}
				if (o instanceof CampaignFleet) {
					CampaignFleet f = (CampaignFleet) o;
					// A pulse of 0 gives the full multiplier and a pulse of 1 gives 0.75. For
					// example, with b = 1, range brightness 0.8 and pulse 0.5, alpha = 0.8 * 0.875
					// = 0.7.
					float pulse = f.getNoCombatPulse().getBrightness();
					f.getIndicator().render(f.getLocation().x, f.getLocation().y, b * rangeCheckBrightness
																				   * (0.75f + (1f - pulse) * 0.25f));
				} else {
					// Non-fleet entities that only flash on selection get the default style before
					// drawing.
					if (!o.isRenderCircleIndicator()) {
						o.getIndicator().setStyle(IndicatorRenderLayer.DEFAULT, null, 0);
					}
					o.getIndicator().render(o.getLocation().x, o.getLocation().y, b * rangeCheckBrightness);
				}
				
				// The market lookup is skipped when the memory flag already marks the entity as
				// important.
				if (!missionImportant) {
					missionImportant |= Misc.doesMarketHaveMissionImportantPeopleOrIsMarketMissionImportant(o);
				}
				
				if (missionImportant) {
					// The icon is 20 units, or 32 for planets, scaled up by the UI zoom (never
					// below 1). It sits on the up-right diagonal at distance radius + size/2;
					// dividing by 1.41 splits that distance between the x and y offsets. For
					// example, a planet of radius 100 at zoom 2 gets size 64 and offset (100 + 32)
					// / 1.41 + 20 ≈ 113.6.
					Sprite icon = StarfarerSettings.getSprite("systemMap", "mission_indicator");
					float size = 20;
					if (o instanceof PlanetAPI) {
						size = 32;
					}
					float zoom = CampaignEngine.getInstance().getCampaignUI().getZoomFactor();
					if (zoom < 1f) zoom = 1f;
					if (size < 16) size = 16;
					size *= zoom;
					icon.setSize(size, size);
					icon.setAlphaMult(b * rangeCheckBrightness);
					icon.setColor(UIColors.BUTTON_SHORTCUT);
					float x = o.getLocation().x;
					float y = o.getLocation().y;
					icon.setNormalBlend();
					float offset = o.getRadius() + size/2f;
					offset /= 1.41f;
					if (o instanceof PlanetAPI) offset += 20f;
					icon.renderAtCenter(x + offset, y + offset);
				}
			}

			// Reached only in full mode, because selectiveOnly continues earlier in the loop.
			o.getSelectionIndicator().render(b);
		}

		// A second pass, with no culling and no hidden check, so every fleet's sensor range is
		// drawn after all of the indicators.
		for (CampaignEntity o : entities) {
			if (o instanceof CampaignFleet) {
				CampaignFleet f = (CampaignFleet) o;
				f.renderSensorRange(b);
			}
		}
		
		Profiler.end();
		
		hitParticles.render(0, 0);
	}

	
	/**
	 * Runs every frame whether or not the game is paused: it advances indicators, assigns a light
	 * source to each entity, calls each entity's paused-time advance and runs the location
	 * scripts.
	 */
	public void advanceEvenIfPaused(float amount, AdvanceContext context) {
		executeAdds();
		executeRemoves();
		
		// Either list can be null on a partly restored object, and then nothing is advanced.
		if (scripts == null) return;
		if (objects == null) return;
		
		// Iterates over a copy, so entities can add or remove objects during their own advance
		// without breaking this loop.
		List<CampaignEntity> entities = new ArrayList<CampaignEntity>(objects.getList(CampaignEntity.class));
		for (CampaignEntity entity : entities) {
			if (entity == null) continue;
			entity.getIndicator().advance(amount);
		}
		for (CampaignEntity entity : entities) {
			if (entity == null) continue;
			
			// Light source resolution: a memory override is used only when both the source and the
			// color are set. Otherwise a star system uses its center, or the star being orbited
			// directly, or the star one level up through an orbited planet. For example, a station
			// orbiting a moon orbiting a star keeps the system center, because the check goes only
			// two levels up. Outside star systems there is no source and the location's own color
			// is used.
			Color light = lightColor;
			entity.setContainingLocation(this);

			MemoryAPI memory = entity.getMemoryWithoutUpdate();
			SectorEntityToken lightSrcOverride = (SectorEntityToken) memory.get("$lightSourceOverride");
			Color lightColorOverride = (Color) memory.get("$lightColorOverride");
			
			if (lightSrcOverride != null && lightColorOverride != null) {
				entity.setLightSource(lightSrcOverride, lightColorOverride);
			} else if (this instanceof StarSystem) {
				StarSystem system = (StarSystem) this;
				SectorEntityToken src = system.getCenter();
				// lit by the star being orbited, directly or through a planet
				if (entity.getOrbitFocus() instanceof PlanetAPI) {
					PlanetAPI focus = (PlanetAPI) entity.getOrbitFocus();
					if (focus.isStar()) {
						src = focus;
					} else if (focus.getOrbitFocus() instanceof PlanetAPI) {
						PlanetAPI parent = (PlanetAPI) focus.getOrbitFocus();
						if (parent.isStar()) src = parent;
					}
				}
				// A star's own light color override replaces this location's color for everything
				// it lights.
				if (src instanceof PlanetAPI && ((PlanetAPI)src).getLightColorOverrideIfStar() != null) {
					light = ((PlanetAPI)src).getLightColorOverrideIfStar();
				}
				entity.setLightSource(src, light);
			} else {
				entity.setLightSource(null, lightColor);
			}

			entity.advanceEvenIfPaused(amount);
		}
		// Iterates over a copy so a script may add or remove scripts while it advances. Scripts
		// already done are dropped without running; others run only when unpaused or marked to run
		// while paused, and are dropped right after finishing.
		List<EveryFrameScript> scriptsCopy = new ArrayList<EveryFrameScript>(scripts);
		for (EveryFrameScript script : scriptsCopy) {
			if (script == null) continue;
			if (script.isDone()) {
				scripts.remove(script);
			} else {
				if (script.runWhilePaused() || !CampaignEngine.getInstance().isPaused()) {
					script.advance(amount);
					if (script.isDone()) {
						scripts.remove(script);
					}
				}
			}
		}
	}
	
	public Fader getLightHeight() {
		return lightHeight;
	}


	/**
	 * Everything except the visit timestamp update runs only while the campaign is unpaused.
	 */
	public void advance(float amount, AdvanceContext context) {
		if (!CampaignEngine.getInstance().isPaused()) {
			
			if (memory != null) {
				memory.advance(amount);
			}
			
			idToEntity = null; // forces map rebuild
			
			// The light height fader is measured in game days, so the frame's seconds are
			// converted with the campaign clock.
			float days = CampaignEngine.getInstance().getClock().convertToDays(amount);
			
			lightHeight.advance(days);
			
			// Background animation runs only for the location currently on screen.
			if (background != null && isCurrentLocation()) {
				background.advance(amount);
			}
			
			hitParticles.advance(amount);
			
			executeAdds();
			executeRemoves();
			
			Profiler.begin("Entity advance");
			// Iterates over a copy because expired entities are removed from the repository inside
			// the loop.
			List<CampaignEntity> entities = new ArrayList<CampaignEntity>(objects.getList(CampaignEntity.class));
			for (CampaignEntity entity : entities) {
				// Expired entities are removed before their advance, so they neither move nor
				// light up on that frame.
				if (entity.isExpired()) {
					removeObject(entity);
					continue;
				}
				entity.setContainingLocation(this);
				Color light = lightColor;
				entity.setContainingLocation(this);

				MemoryAPI memory = entity.getMemoryWithoutUpdate();
				SectorEntityToken lightSrcOverride = (SectorEntityToken) memory.get("$lightSourceOverride");
				Color lightColorOverride = (Color) memory.get("$lightColorOverride");
				
				if (lightSrcOverride != null && lightColorOverride != null) {
					entity.setLightSource(lightSrcOverride, lightColorOverride);
				} else if (this instanceof StarSystem) {
					StarSystem system = (StarSystem) this;
					SectorEntityToken src = system.getCenter();
					// lit by the star being orbited, directly or through a planet
					if (entity.getOrbitFocus() instanceof PlanetAPI) {
						PlanetAPI focus = (PlanetAPI) entity.getOrbitFocus();
						if (focus.isStar()) {
							src = focus;
						} else if (focus.getOrbitFocus() instanceof PlanetAPI) {
							PlanetAPI parent = (PlanetAPI) focus.getOrbitFocus();
							if (parent.isStar()) src = parent;
						}
					}
					if (src instanceof PlanetAPI && ((PlanetAPI)src).getLightColorOverrideIfStar() != null) {
						light = ((PlanetAPI)src).getLightColorOverrideIfStar();
					}
					entity.setLightSource(src, light);
				} else {
					entity.setLightSource(null, lightColor);
				}
				
				// Order per entity: its own advance, then its orbit, then straight-line motion.
				// The location is integrated as location += velocity * amount; for example,
				// velocity (10, 0) and amount 0.5 add 5 to x.
				entity.advance(amount);
				if (entity.getOrbit() != null) {
					entity.getOrbit().advance(amount);
				}
				Vector2f velocity = entity.getVelocity();
				Vector2f location = entity.getLocation();
				location.x += velocity.x * amount;
				location.y += velocity.y * amount;
				if (entity.getIndicator() != null) {
					entity.getIndicator().advance(amount);
				}
			}
			Profiler.end();
			
			Profiler.begin("LocationTokens advance");
			// Location tokens are moved only by their orbit here, because
			// LocationToken.getVelocity always returns a new zero vector.
			List<LocationToken> tokens = new ArrayList<LocationToken>(objects.getList(LocationToken.class));
			for (LocationToken entity: tokens) {
				if (entity.getOrbit() != null) {
					entity.getOrbit().advance(amount);
				}
				Vector2f velocity = entity.getVelocity();
				Vector2f location = entity.getLocation();
				location.x += velocity.x * amount;
				location.y += velocity.y * amount;
			}
			Profiler.end();
			
			Profiler.begin("Adds and removes");
			executeAdds();
			executeRemoves();
			Profiler.end();
			
			// A zero or negative frame stops here, so it skips the combat, station, player and
			// spawn point checks, and it also skips the visit timestamp update at the end of the
			// method.
			if (amount <= 0) return;
			
			Profiler.begin("Checking combat initiation");
			// Limits the player to one encounter start per frame across the pair loop and the
			// player-target loop below.
			boolean combatStarted = false;
			List<CampaignFleet> fleets = objects.getList(CampaignFleet.class);
			// Each unordered pair of engageable fleets is checked once (j starts at i + 1), so the
			// cost grows with the square of the fleet count.
			for (int i = 0; i < fleets.size(); i++) {
				CampaignFleet f1 = fleets.get(i);
				if (!f1.canBeEngaged()) continue;
				for (int j = i + 1; j < fleets.size(); j++) {
					CampaignFleet f2 = fleets.get(j);
					if (!f2.canBeEngaged()) continue;

					float dist = Utils.getDistance(f1.getLocation(), f2.getLocation());
					// Fleets touch when their centers are closer than the sum of their selection
					// sizes; during fast advance the threshold grows by 1000 so fleets moving fast
					// can still meet.
					float check = f1.getSelectionSize() + f2.getSelectionSize();
					
					// engage at longer range during fast advance
					if (CampaignEngine.getInstance().isInFastAdvance()) {
						check += 1000f;
					}
					
					// Exactly one of the two fleets is in a battle. The other fleet is skipped
					// entirely if its memory asks it to ignore other fleets, or joins the battle
					// if it is a station within support range of the closest fleet already
					// involved. Both cases skip the rest of this pair.
					if ((f1.getBattle() != null) ^ (f2.getBattle() != null)) {
						BattleAPI battle = f1.getBattle();
						CampaignFleetAPI other = f2;
						if (battle == null) {
							battle = f2.getBattle();
							other = f1;
						}
						
						if (other.getMemoryWithoutUpdate() != null &&
								other.getMemoryWithoutUpdate().getBoolean("$cfai_ignoreOtherFleets")) {
							continue;
						}
							
						CampaignFleetAPI partner = battle.getClosestInvolvedFleetTo(other);
						if (partner != null && other.isStationMode() && Misc.isStationInSupportRange(partner, other)) {
							if (battle.canJoin(other)) {
								battle.join(other);
								continue;
							}
						}
					}
					
					// Everything below applies only when one fleet has the other as its
					// interaction target.
					if (f1.getInteractionTarget() == f2 || f2.getInteractionTarget() == f1) {
						boolean playerInvolved = f1.isPlayerFleet() || f2.isPlayerFleet();
						Utils.getDistance(Global.getSector().getPlayerFleet().getLocation(), f1.getLocation());
						// Repeats the join check for targeting pairs. Here a non-station fleet may
						// also join, but only when it overlaps the closest involved fleet
						// (distance below the sum of both radii), the player is not in the pair,
						// and its AI wants to join.
						if ((f1.getBattle() != null) ^ (f2.getBattle() != null)) {
							BattleAPI battle = f1.getBattle();
							CampaignFleetAPI other = f2;
							if (battle == null) {
								battle = f2.getBattle();
								other = f1;
							}
							
							if (other.getMemoryWithoutUpdate() != null &&
									other.getMemoryWithoutUpdate().getBoolean("$cfai_ignoreOtherFleets")) {
								continue;
							}

							CampaignFleetAPI partner = battle.getClosestInvolvedFleetTo(other);
							if (partner != null) {
								if (other.isStationMode()) {
									if (Misc.isStationInSupportRange(partner, other)) {
										if (battle.canJoin(other)) {
											battle.join(other);
											continue;
										}
									}
								} else {
									float dist1 = Utils.getDistance(partner.getLocation(), other.getLocation());
									float check1 = partner.getRadius() + other.getRadius();
									if (dist1 < check1 && !playerInvolved) {
										if (other.getAI() != null && other.getAI().wantsToJoin(battle, false)) {
											if (battle.canJoin(other)) {
												battle.join(other);
												continue;
											}
										}
									}
								
								}
							}
						}
						
						// Fleets of the same faction object never start an encounter with each
						// other here.
						if (dist < check) {
							if (f1.getFaction() == f2.getFaction()) continue;
							
							CampaignEventListener2 listener = CampaignEngine.getInstance().getListener();
							CampaignFleet playerFleet = CampaignEngine.getInstance().getPlayerFleet();
							// Hostile when either AI already treats the other as hostile; the
							// non-short-circuit | evaluates both AI checks.
							boolean alreadyHostile = 	(f1.getAI() != null && f1.getAI().isHostileTo(f2)) |
														(f2.getAI() != null && f2.getAI().isHostileTo(f1));
							// With the player in the pair, the other fleet's AI is notified and
							// the listener opens the encounter, at most once per frame.
							if (playerInvolved && listener != null && !combatStarted) {
								CampaignFleet other = f1;
								if (other.isPlayerFleet()) other = f2;
								if (other.getAI() != null) {
									other.getAI().notifyInteractedWith(playerFleet);
								}
								listener.startEncounterInvolvingPlayerFleet(playerFleet, other);
								combatStarted = true;
							} else if (!playerInvolved && (f1.getFaction().isAtBest(f2.getFaction(), RepLevel.HOSTILE) || alreadyHostile)) {
								if (f1.isStationMode() && f2.isStationMode()) {
									// two stations never start a battle with each other
								} else {
									if (f1.getAI() != null) f1.getAI().notifyInteractedWith(f2);
									if (f2.getAI() != null) f2.getAI().notifyInteractedWith(f1);
									
									if (f1.getBattle() == null && f2.getBattle() == null) {
										new Battle(f1, f2);
									}
								}
							}
						}
					}
				}
			}
			Profiler.end();
			
			Profiler.begin("Checking station interaction");
			// Only the player fleet can start a station encounter, by targeting the station and
			// coming within the sum of both selection sizes. This loop neither checks nor sets
			// combatStarted.
			List<CampaignOrbitalStation> stations = objects.getList(CampaignOrbitalStation.class);
			for (int i = 0; i < fleets.size(); i++) {
				CampaignFleet f1 = fleets.get(i);
				if (!f1.canBeEngaged()) continue;
				for (int j = 0; j < stations.size(); j++) {
					CampaignOrbitalStation s = stations.get(j);
					float dist = Utils.getDistance(f1.getLocation(), s.getLocation());
					float check = f1.getSelectionSize() + s.getSelectionSize();
	
					if (f1.getInteractionTarget() == s && dist < check) {
						CampaignEventListener2 listener = CampaignEngine.getInstance().getListener();
						CampaignFleet playerFleet = CampaignEngine.getInstance().getPlayerFleet();
						if (f1.isPlayerFleet() && listener != null) {
							listener.startEncounterInvolvingPlayerFleet(playerFleet, s);
						}
					}
				}
			}
			Profiler.end();
			
	
			Profiler.begin("Player combat initiation");
			// Covers any base campaign entity the player targets, with the entity's radius, not
			// its selection size, as the reach. Fleets that cannot be engaged are skipped, and it
			// runs only if no encounter has started this frame.
			CampaignFleet playerFleet = CampaignEngine.getInstance().getPlayerFleet();
			if (!combatStarted && playerFleet.getInteractionTarget() != null && playerFleet.canBeEngaged()) {
				List<BaseCampaignEntity> ee = objects.getList(BaseCampaignEntity.class);
				List<BaseCampaignEntity> eeCopy = new ArrayList<BaseCampaignEntity>(ee);
				for (BaseCampaignEntity e : eeCopy) {				
					if (e instanceof CampaignFleet && !((CampaignFleet)e).canBeEngaged()) continue;
					
					float dist1 = Utils.getDistance(playerFleet.getLocation(), e.getLocation());
					float check1 = playerFleet.getSelectionSize() + e.getRadius();
					
					if (playerFleet.getInteractionTarget() == e && dist1 < check1) {
						CampaignEventListener2 listener = CampaignEngine.getInstance().getListener();
						if (listener != null && !combatStarted) {
							listener.startEncounterInvolvingPlayerFleet(playerFleet, e);
							combatStarted = true;
						}
					}
				}
			}
			Profiler.end();
			
			Profiler.begin("Spawn points (obsolete)");
			for (SpawnPointPlugin p : spawnPoints) {
				p.advance(CampaignEngine.getInstance(), this);
			}
			Profiler.end();
		}  // if not paused
		
		// Runs even while paused, so this location's visit timestamp follows the clock whenever it
		// is the engine's current location.
		if (this == CampaignEngine.getInstance().getCurrentLocation()) {
			lastPlayerVisitTimestamp = CampaignEngine.getInstance().getClock().getTimestamp(); 
		}
	}
	
	public long getLastPlayerVisitTimestamp() {
		return lastPlayerVisitTimestamp;
	}
	
	/**
	 * The never-visited sentinel maps to the largest float, so "days since visit" checks treat
	 * such locations as the longest unvisited.
	 */
	public float getDaysSinceLastPlayerVisit() {
		if (lastPlayerVisitTimestamp == 0) return Float.MAX_VALUE;
		return CampaignEngine.getInstance().getClock().getElapsedDaysSince(lastPlayerVisitTimestamp);
	}

	@SuppressWarnings("unused")
	private void updateFrameOfReferenceVelocity() {
		CampaignFleetAPI player = Global.getSector().getPlayerFleet();
		if (player == null) return;
		if (player.getContainingLocation() != this) return;
		if (isHyperspace()) return;
		
		for (CampaignFleetAPI f : getFleets()) {
			Object closest = null;
			float minDist = 0;
			for (PlanetAPI p : getPlanets()) {
				Misc.getDistance(p.getLocation(), f.getLocation());
			}
		}
	}

	public void addSpawnPoint(SpawnPointPlugin p) {
		spawnPoints.add(p);
	}

	public List<EveryFrameScript> getScripts() {
		return scripts;
	}
	
	public void addScript(EveryFrameScript script) {
		scripts.add(script);
	}
	
	/**
	 * Compares exact classes, so instances of subclasses of c are kept. The iterator allows
	 * removal while walking the list.
	 */
	public void removeScriptsOfClass(Class c) {
		Iterator<EveryFrameScript> iter = scripts.iterator();
		while (iter.hasNext()) {
			EveryFrameScript next = iter.next();
			if (next.getClass() == c) {
				iter.remove();
			}
		}
	}
	
	/**
	 * Removes every occurrence by identity, so a script added twice is fully removed.
	 */
	public void removeScript(EveryFrameScript script) {
		Iterator<EveryFrameScript> iter = scripts.iterator();
		while (iter.hasNext()) {
			EveryFrameScript next = iter.next();
			if (next == script) {
				iter.remove();
			}
		}
	}
	
	/**
	 * The fleet is added first, then placed at from's location plus the offset (or at the bare
	 * offset when from is null). The final cast means the argument must be a CampaignFleet or a
	 * ClassCastException is thrown.
	 */
	public void spawnFleet(SectorEntityToken from, float offsetX, float offsetY, CampaignFleetAPI fleet) {
		addObject(fleet);
		Vector2f loc = new Vector2f();
		if (from != null) loc.set(from.getLocation());
		loc.x += offsetX;
		loc.y += offsetY;
		fleet.setLocation(loc.x, loc.y);
		((CampaignFleet)fleet).setNoEngaging(3f);
	}
	
	public void addHitParticle(Vector2f loc, Vector2f vel, float size, float brightness, float duration, Color color) {
		addParticle(loc, vel, size, brightness, 0f, duration, color);
	}
	/**
	 * Returns null, and adds nothing, unless this is the current location and the point is within
	 * four times size of the viewport. Brightness scales the color's alpha, so 0.5 gives
	 * (int)(127.5) = 127. Additive blending makes overlapping glows brighten each other.
	 */
	public ParticleControllerAPI addParticle(Vector2f loc, Vector2f vel, float size, float brightness, float rampUpDur, float duration, Color color) {
		if (CampaignEngine.getInstance().getCurrentLocation() != this) return null;
		if (!CampaignEngine.getInstance().getViewport().isNearViewport(loc, size * 4f)) return null;
		
		GenericTextureParticle effect;
		effect = new GenericTextureParticle("graphics/fx/hit_glow.png", 
											ColorAlphaUtil.withAlpha(color, (int)(255f * brightness)), 
											size, 
											size,
											0f);
		effect.setBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE);		
		effect.setPos(loc.x, loc.y);
		if (vel != null) effect.setVel(vel.x, vel.y);
		effect.setMaxAge(duration);
		// A ramp-up is set only when the caller passes a positive duration; addHitParticle passes
		// 0.
		if (rampUpDur > 0) effect.setRampUpPeriod(rampUpDur);
		hitParticles.add(effect);
		
		return new ParticleController(effect);
	}

	
	/**
	 * Null is ignored, not stored.
	 */
	public void addEntity(SectorEntityToken o) {
		if (o == null) return;
		addObject(o);
	}

	public void removeEntity(SectorEntityToken o) {
		if (o == null) return;
		removeObject(o);		
	}
	
	public Vector2f getLocation() {
		return location;
	}
	
	/**
	 * Only builds the token; it is not added to the repository, so advance does not move its orbit
	 * until it is passed to addEntity or addObject.
	 */
	public SectorEntityToken createToken(float x, float y) {
		return new LocationToken(this, x, y);
	}
	
	public SectorEntityToken createToken(Vector2f loc) {
		return new LocationToken(this, loc.x, loc.y);
	}

	/**
	 * Read-only views over the repository; getTerrainCopy, unlike getTerrain, returns a separate
	 * list.
	 */
	public List<CampaignFleetAPI> getFleets() {
		return Collections.unmodifiableList(getObjects().getList(CampaignFleetAPI.class));
	}

	public List<CampaignTerrain> getTerrain() {
		return Collections.unmodifiableList(getObjects().getList(CampaignTerrain.class));
	}

	public List<CampaignTerrainAPI> getTerrainCopy() {
		return new ArrayList<CampaignTerrainAPI>(getObjects().getList(CampaignTerrain.class));
	}

	public List<SectorEntityToken> getAsteroids() {
		return Collections.unmodifiableList(getObjects().getList(CampaignAsteroid.class));
	}

	public List<SectorEntityToken> getJumpPoints() {
		return Collections.unmodifiableList(getObjects().getList(JumpPoint.class));
	}

	public List<NascentGravityWellAPI> getGravityWells() {
		return Collections.unmodifiableList(getObjects().getList(NascentGravityWellAPI.class));
	}

	public List<SectorEntityToken> getOrbitalStations() {
		return Collections.unmodifiableList(getObjects().getList(CampaignOrbitalStation.class));
	}

	public List<PlanetAPI> getPlanets() {
		return Collections.unmodifiableList(getObjects().getList(CampaignPlanet.class));
	}

	/**
	 * The exact name "Fleet" returns the player fleet, wherever it is. Other names need an exact,
	 * case-sensitive match, and the first match in repository order wins.
	 */
	public SectorEntityToken getEntityByName(String name) {
		if (name != null && name.equals("Fleet")) {
			return CampaignEngine.getInstance().getPlayerFleet();
		}
		List<SectorEntityToken> all = getObjects().getList(SectorEntityToken.class);
		for (SectorEntityToken entity : all) {
			if (entity.getName() != null && entity.getName().equals(name)) {
				return entity;
			}
		}
		return null;
	}

	/**
	 * Cached hits are used only while the entity is still listed by its containing location.
	 * Misses and stale hits fall back to a case-insensitive scan, so an id stored as "Foo" is
	 * found by "foo" even though the map lookup is case-sensitive.
	 */
	public SectorEntityToken getEntityById(String id) {
		if (idToEntity == null) {
			rebuildIDToEntityMap();
		}
		// cached entries are only trusted while the entity is still in its location
		if (idToEntity.containsKey(id)) {
			if (idToEntity.get(id) instanceof BaseCampaignEntity) {
				BaseCampaignEntity entity = (BaseCampaignEntity) idToEntity.get(id);
				if (entity.getContainingLocation() != null &&
						entity.getContainingLocation().getAllEntities().contains(entity)) {
					return entity;
				}
			} else if (idToEntity.get(id) instanceof LocationToken) {
				LocationToken token = (LocationToken) idToEntity.get(id);
				if (token.getContainingLocation() != null &&
						token.getContainingLocation().getAllEntities().contains(token)) {
					return token;
				}
			}
		}
		List<SectorEntityToken> all = getObjects().getList(SectorEntityToken.class);
		for (SectorEntityToken entity : all) {
			if (entity.getId() != null && entity.getId().toLowerCase().equals(id.toLowerCase())) {
				return entity;
			}
		}
		return null;
	}

	/**
	 * Entities sharing an id overwrite each other, so the last one in repository order is kept.
	 */
	private void rebuildIDToEntityMap() {
		idToEntity = new HashMap<String, SectorEntityToken>();
		for (SectorEntityToken entity : getAllEntities()) {
			idToEntity.put(entity.getId(), entity);
		}
	}

	/**
	 * Returns a new list on each call, so callers may change it freely.
	 */
	public List<CustomCampaignEntityAPI> getCustomEntitiesWithTag(String tag) {
		List<CustomCampaignEntityAPI> result = new ArrayList<CustomCampaignEntityAPI>();
		List<CustomCampaignEntity> entities = objects.getList(CustomCampaignEntity.class);
		for (CustomCampaignEntity entity : entities) {
			if (entity.hasTag(tag)) {
				result.add(entity);
			}
		}
		return result;
	}

	public List<CustomCampaignEntityAPI> getCustomEntities() {
		List<CustomCampaignEntityAPI> result = new ArrayList<CustomCampaignEntityAPI>();
		List<CustomCampaignEntity> entities = objects.getList(CustomCampaignEntity.class);
		for (CustomCampaignEntity entity : entities) {
			result.add(entity);
		}
		return result;
	}

	/**
	 * Filters over every SectorEntityToken in the repository, not only custom entities.
	 */
	public List<SectorEntityToken> getEntitiesWithTag(String tag) {
		List<SectorEntityToken> result = new ArrayList<SectorEntityToken>();
		List<SectorEntityToken> entities = objects.getList(SectorEntityToken.class);
		for (SectorEntityToken entity : entities) {
			if (entity.hasTag(tag)) {
				result.add(entity);
			}
		}
		return result;
	}


	/**
	 * A lightweight SectorEntityToken for a bare point, with position, an optional orbit, id,
	 * name, faction, tags, memory, market and custom data. Most other members return fixed values
	 * or do nothing.
	 */
	public static class LocationToken implements SectorEntityToken, DoNotObfuscate {
		private Vector2f loc;
		/**
		 * Final: setContainingLocation is a no-op, so a token always reports the location it was
		 * created with.
		 */
		private final LocationAPI where;
		private OrbitAPI orbit;
		/**
		 * Each token gets a freshly generated unique id unless setId replaces it.
		 */
		private String id = Misc.genUID();
		private String name = null;
		private Faction faction;
		
		private HashSet<String> tags = null;
		
		private Memory memory = null;
		private Market market;
		
		private Map<String, Object> customData = null;

		/**
		 * Null means the token has never been marked; isExpired treats it as not expired.
		 */
		Boolean expired = null;
		
		public LocationToken(LocationAPI where, float x, float y) {
			this.where = where;
			loc = new Vector2f(x, y);
			// Looks up the faction through the running CampaignEngine instance, so tokens can only
			// be built once the engine exists.
			setFaction("neutral");
		}
		
		/**
		 * An empty customData map is written as null; getCustomData re-creates it on demand.
		 */
		Object writeReplace() {
			if (customData != null && customData.isEmpty()) customData = null;
			return this;
		}
		
		public Vector2f getLocation() {
			return loc;
		}

		public CargoAPI getCargo() {
			return null;
		}

		public OrbitAPI getOrbit() {
			return orbit;
		}

		public String getName() {
			if (name != null) return name;
			return "未知地点";
		}

		
		public String getFullName() {
			if (name != null) return name;

			return "未知地点";
		}

		public void setFaction(String factionId) {
			this.faction = CampaignEngine.getInstance().getFaction(factionId);
		}
		
		public LocationAPI getContainingLocation() {
			return where;
		}

		public float getRadius() {
			return 0;
		}

		/**
		 * The orbit is bound to this token and then advanced by zero time, so it is evaluated once
		 * before any frame update.
		 */
		public void setOrbit(OrbitAPI orbit) {
			this.orbit = orbit;
			if (this.orbit != null) {
				this.orbit.setEntity(this);
				orbit.advance(0f);
			}
		}

		public FactionAPI getFaction() {
			return faction;
		}

		public String getCustomDescriptionId() {
			return null;
		}

		public void setCustomDescriptionId(String id) {
			
		}
		
		public InteractionDialogImageVisual getCustomInteractionDialogImageVisual() {
			return null;
		}

		public void setCustomInteractionDialogImageVisual(InteractionDialogImageVisual custom) {
			
		}

		public boolean isFreeTransfer() {
			return false;
		}
		
		public void setFreeTransfer(boolean free) {
			
		}

		public String getId() {
			return id;
		}

		public boolean hasTag(String tag) {
			if (tags == null) return false;
			return tags.contains(tag);
		}
		public void addTag(String tag) {
			if (tags == null) {
				tags = new HashSet<String>();
			}
			tags.add(tag);
		}
		public void removeTag(String tag) {
			if (tags == null) {
				return;
			}
			tags.remove(tag);
			if (tags.isEmpty()) {
				tags = null;
			}
		}
		public Collection<String> getTags() {
			if (tags == null) return new ArrayList<String>();
			return tags;
		}
		public void clearTags() {
			if (tags != null) {
				tags.clear();
			}
		}


		/**
		 * The period is set in days before the orbit is attached, so setOrbit's zero-time advance
		 * already uses it.
		 */
		public void setCircularOrbit(SectorEntityToken focus, float angle, float radius, float orbitDays) {
			CircularOrbit orbit = new CircularOrbit(this, focus, radius, angle);
			orbit.setPeriod(orbitDays);
			setOrbit(orbit);
		}

		public void setFixedLocation(float x, float y) {
		}

		/**
		 * getMemory and getMemoryWithoutUpdate behave the same here: both create the memory on
		 * first use and return it.
		 */
		public MemoryAPI getMemory() {
			if (memory == null) memory = new Memory();
			return memory;
		}

		public float getFacing() {
			return 0;
		}

		public void setCircularOrbitPointingDown(SectorEntityToken focus, float angle, float radius, float orbitDays) {
			
		}

		public void setFacing(float facing) {
		}

		public MemoryAPI getMemoryWithoutUpdate() {
			if (memory == null) memory = new Memory();
			return memory;
		}

		public MarketAPI getMarket() {
			return market;
		}

		public void setMarket(MarketAPI market) {
			this.market = (Market)market;
		}

		public void setCircularOrbitWithSpin(SectorEntityToken focus, float angle, float radius, float initialOrbitDegree,
				float spinPeriod, float spinFacing) {
			
		}
		
		/**
		 * A token inside a non-hyperspace location reports that location's position as its place
		 * in hyperspace; otherwise it reports its own position.
		 */
		public Vector2f getLocationInHyperspace() {
			if (getContainingLocation() != null && !getContainingLocation().isHyperspace()) {
				return getContainingLocation().getLocation();
			}
			return getLocation();
		}

		public boolean isInHyperspace() {
			if (getContainingLocation() != null && getContainingLocation().isHyperspace()) return true;
			return false;
		}

		public void addScript(EveryFrameScript script) {
			
		}

		public void removeScript(EveryFrameScript script) {
			
		}

		public void removeScriptsOfClass(Class c) {
			
		}
		
		public boolean isInOrNearSystem(StarSystemAPI system) {
			return false;
		}

		/**
		 * A new zero vector on each call, so writing into the result has no effect and the token
		 * never drifts.
		 */
		public Vector2f getVelocity() {
			return new Vector2f();
		}

		public boolean isInCurrentLocation() {
			if (getContainingLocation() == CampaignEngine.getInstance().getCurrentLocation()) return true;
			return false;
		}

		public boolean isPlayerFleet() {
			return false;
		}

		public void setInteractionImage(String category, String id) {			
		}

		public void setName(String name) {
			this.name = name;
		}

		public boolean isAlive() {
			return true;
		}

		public CommDirectoryAPI getCommDirectory() {
			return null;
		}

		public void initCommDirectory() {
		}

		public void addPerson(PersonAPI person) {
		}

		public PersonAPI getActivePerson() {
			return null;
		}
		
		public List<PersonAPI> getPeopleCopy() {
			return null;
		}

		public void removePerson(PersonAPI person) {
		}

		public void setActivePerson(PersonAPI person) {			
		}

		@Override
		public boolean isVisibleToPlayerFleet() {
			return false;
		}
		public boolean isVisibleToSensorsOf(SectorEntityToken other) {
			return false;
		}
		public VisibilityLevel getVisibilityLevelTo(SectorEntityToken other) {
			return VisibilityLevel.COMPOSITION_DETAILS;
		}
		@Override
		public VisibilityLevel getVisibilityLevelToPlayerFleet() {
			return VisibilityLevel.COMPOSITION_DETAILS;
		}
		public void addAbility(String abilityId) {
			
		}
		public Map<String, AbilityPlugin> getAbilities() {
			return null;
		}
		public AbilityPlugin getAbility(String abilityId) {
			return null;
		}
		public boolean hasAbility(String abilityId) {
			return false;
		}
		public void removeAbility(String abilityId) {
			
		}
		public boolean isTransponderOn() {
			return false;
		}
		public void setTransponderOn(boolean on) {
		}

		public void addFloatingText(String text, Color color, float seconds) {
		}

		public Color getLightColor() {
			return Color.white;
		}
		
		public SectorEntityToken getLightSource() {
			return null;
		}

		public void setMemory(MemoryAPI memory) {
			this.memory = (Memory)memory;
		}

		@Override
		public Map<String, Object> getCustomData() {
			if (customData == null) customData = new HashMap<String, Object>();
			return customData;
		}

		public Color getIndicatorColor() {
			return new Color(0,0,0,0);
		}

		public CustomCampaignEntityPlugin getCustomPlugin() {
			return null;
		}
		public float getCircularOrbitRadius() {
			return 0;
		}
		public SectorEntityToken getOrbitFocus() {
			if (orbit != null) return orbit.getFocus();
			return null;
		}
		public float getCircularOrbitPeriod() {
			return 0;
		}
		public void setId(String id) {
			this.id = id;
		}
		public String getAutogenJumpPointNameInHyper() {
			return null;
		}
		public String getAutogenJumpPointNameInSystem() {
			return null;
		}
		public void setAutogenJumpPointNameInHyper(String name) {
		}
		public void setAutogenJumpPointNameInSystem(String name) {
		}
		public boolean isSkipForJumpPointAutoGen() {
			return false;
		}
		public void setSkipForJumpPointAutoGen(boolean value) {
		}
		public float getCircularOrbitAngle() {
			return 0;
		}
		public String getCustomEntityType() {
			return null;
		}
		public float getBaseSensorRangeToDetect(float sensorStrength) {
			return 0;
		}
		public StatBonus getDetectedRangeMod() {
			return new StatBonus();
		}

		public float getMaxSensorRangeToDetect(SectorEntityToken other) {
			return 0;
		}
		public float getSensorProfile() {
			return 0;
		}
		public StatBonus getSensorRangeMod() {
			return new StatBonus();
		}

		public float getSensorStrength() {
			return 0;
		}
		public boolean hasSensorProfile() {
			return false;
		}
		public boolean hasSensorStrength() {
			return false;
		}
		public void setSensorProfile(Float profile) {
		}
		public void setSensorStrength(Float strength) {
		}
		public boolean isDiscoverable() {
			return false;
		}
		public void setDiscoverable(Boolean discoverable) {
		}

		public CustomEntitySpecAPI getCustomEntitySpec() {
			return null;
		}

		public void addDropRandom(String groupId, int weight) {}
		public void addDropRandom(String groupId, int minLevel, int maxLevel) {}
		public void addDropValue(String groupId, int totalValue) {}
		public List<SalvageEntityGenDataSpec.DropData> getDropRandom() {
			return null;
		}
		public List<SalvageEntityGenDataSpec.DropData> getDropValue() {
			return null;
		}
		/**
		 * True only when setExpired(true) was the last call.
		 */
		public boolean isExpired() {
			if (expired != null && expired) return true;
			return false;
		}
		public void setExpired(boolean value) {
			expired = value;
		}
		public float getSensorContactFaderBrightness() {
			return 0;
		}
		public float getSensorFaderBrightness() {
			return 0;
		}
		public void forceSensorFaderBrightness(float f) {
		}
		public Float getDiscoveryXP() {
			return 0f;
		}
		public boolean hasDiscoveryXP() {
			return false;
		}
		public void setDiscoveryXP(Float xp) {
		}
		public void addDropRandom(SalvageEntityGenDataSpec.DropData data) {
		}
		public void addDropValue(SalvageEntityGenDataSpec.DropData data) {
		}
		public Boolean getAlwaysUseSensorFaderBrightness() {
			return null;
		}
		public void setAlwaysUseSensorFaderBrightness(Boolean value) {
		}
		public void advance(float amount) {
			
		}
		public boolean hasScriptOfClass(Class c) {
			return false;
		}
		public void setContainingLocation(LocationAPI location) {
			
		}
		public void clearAbilities() {
			
		}
		public Constellation getConstellation() {
			if (getContainingLocation() == null) return null;
			return getContainingLocation().getConstellation();
		}
		public boolean isStar() {
			return false;
		}
		public Float getSalvageXP() {
			return 0f;
		}
		public boolean hasSalvageXP() {
			return false;
		}
		public void setSalvageXP(Float xp) {
			
		}
		public Float getDetectionRangeDetailsOverrideMult() {
			return null;
		}
		public void setDetectionRangeDetailsOverrideMult(Float mult) {
			
		}
		public VisibilityLevel getVisibilityLevelOfPlayerFleet() {
			return VisibilityLevel.NONE;
		}
		public void setCircularOrbitAngle(float angle) {
			
		}
		public void addFloatingText(String text, Color color, float seconds, boolean bold) {
			
		}
		/**
		 * True only when the containing star system's center is this exact token.
		 */
		public boolean isSystemCenter() {
			if (getContainingLocation() instanceof StarSystemAPI) {
				if (((StarSystemAPI)getContainingLocation()).getCenter() == this) {
					return true;
				}
			}
			return false;
		}
		public StarSystemAPI getStarSystem() {
			if (getContainingLocation() instanceof StarSystemAPI) {
				return (StarSystemAPI)getContainingLocation();
			}
			return null;
		}
		public void clearFloatingText() {
			
		}
		@Override
		public void setLocation(float x, float y) {
			loc.set(x, y);
		}
		public void autoUpdateHyperLocationBasedOnInSystemEntityAtRadius(SectorEntityToken entity, float distance) {
		}
		public void forceSensorContactFaderBrightness(float f) {
		}
		public void forceSensorFaderOut() {
		}
		public void setLightSource(SectorEntityToken source, Color color) {
		}
		public List<EveryFrameScript> getScripts() {
			return new ArrayList<EveryFrameScript>();
		}
		@Override
		public float getExtendedDetectedAtRange() {
			return 0;
		}
		public void setExtendedDetectedAtRange(Float range) {
		}
		public void setRadius(float radius) {
		}
		public void fadeOutIndicator() {
			
		}
		public void fadeInIndicator() {
			
		}
		public void forceOutIndicator() {
			
		}
		public void setOrbitFocus(SectorEntityToken focus) {
			
		}
	}

	/**
	 * Returns the repository's list for any class without checking types, so the caller picks the
	 * element type.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public List getEntities(Class c) {
		List results = objects.getList(c);
		return results;
	}

	public List<SectorEntityToken> getAllEntities() {
		return objects.getList(SectorEntityToken.class);
	}

	public Color getLightColor() {
		return lightColor;
	}
	
	public void setLightColor(Color color) {
		this.lightColor = color;
	}

	/**
	 * Uses the default belt visual category, with no visual id.
	 */
	public SectorEntityToken addAsteroidBelt(SectorEntityToken center, int numAsteroids, float orbitRadius, float width, 
			  								 float orbitDays, float baseWidthMult) {
		return addAsteroidBelt(center, numAsteroids, orbitRadius, width, orbitDays, baseWidthMult, "asteroid_belt", null);
	}
	
	public SectorEntityToken addAsteroidBelt(SectorEntityToken center, int numAsteroids, float orbitRadius, float width, 
											 float orbitDays, float baseWidthMult, String visualCategory, String visualId) {
		// The belt terrain is put on a zero-radius orbit around center, which keeps it on center's
		// position.
		SectorEntityToken belt = addTerrain(visualCategory, new AsteroidBeltTerrainPlugin.AsteroidBeltParams(numAsteroids, orbitRadius, width, orbitDays, baseWidthMult, 4f, 16f, visualId));
		belt.setCircularOrbit(center, 0, 0, 100f);
		return belt;
	}

	public AsteroidAPI addAsteroid(float size) {
		CampaignAsteroid asteroid = new CampaignAsteroid(size, 0, 0, null);
		addObject(asteroid);
		return asteroid;
	}

	/**
	 * For each piece: size is uniform in [minSize, maxSize]; orbit distance is uniform across the
	 * band, so orbitRadius 1000 and width 200 give 900 to 1100; start angle is uniform over 360
	 * degrees; and the period is uniform in [minOrbitDays, maxOrbitDays]. Pieces get no id and no
	 * name and belong to the neutral faction.
	 */
	public void addOrbitalJunk(SectorEntityToken center, 
			 				   String category, 
			 				   int numJunk, 
			 				   float minSize,
			 				   float maxSize,
			 				   float orbitRadius,
			 				   float width,
			 				   float minOrbitDays,
			 				   float maxOrbitDays,
			 				   float spinPeriod,
			 				   float orbitStartAngle) {
		for (int i = 0; i < numJunk; i++) {
			float size = minSize + (float) Math.random() * (maxSize - minSize);
			SectorEntityToken ent = addCustomEntity(null, null, category, "neutral", 0f, size, size);
			float x = orbitRadius -  width / 2f + (float) Math.random() * width;
			float angle = (float) Math.random() * 360f;
			CircularOrbitWithSpin orbit = new CircularOrbitWithSpin(ent, center, x, angle, spinPeriod, orbitStartAngle);
			orbit.setPeriod(minOrbitDays + (float) Math.random() * (maxOrbitDays - minOrbitDays));
			ent.setOrbit(orbit);
		}
	}

	public SectorEntityToken addOrbitalStation(String name, SectorEntityToken center, float startAngle, float orbitRadius, float orbitDays, String category, String spec) {
		return addOrbitalStation(name, center, "stations", "default_station", 75f, startAngle, orbitRadius, orbitDays, category, spec);
	}
	
	/**
	 * The station is added before its orbit is set, and executeAdds runs before it is returned.
	 */
	public SectorEntityToken addOrbitalStation(String name, SectorEntityToken center, 
			 								   String visualCategory, String visualId, float visualSize,
			 								   float startAngle, float orbitRadius, float orbitDays, String category, String spec) {
		final CampaignOrbitalStation station = new CampaignOrbitalStation(name, category, spec, visualCategory, visualId, visualSize, getLightSource());
		addObject(station);
		station.setOrbit(new CircularOrbit(station, center, orbitRadius).setPeriod(orbitDays).setCurrAngle(startAngle));
		
		executeAdds();
		return station;
	}
	
	public CustomCampaignEntityAPI addCustomEntity(String id, String name, String type, String factionId) {
		return addCustomEntity(id, name, type, factionId, null);
	}
	
	public CustomCampaignEntityAPI addCustomEntity(String id, String name, String type, String factionId, Object pluginParams) {
		CustomCampaignEntity entity = new CustomCampaignEntity(id, name, type, factionId, -1, -1, -1, getLightSource(), pluginParams);
		addObject(entity);
		return entity;
	}
	
	public CustomCampaignEntityAPI addCustomEntity(String id, String name, String type, String factionId,
											   float radiusOrSize, float orbitRadius, float orbitDays) {
		return addCustomEntity(id, name, type, factionId, radiusOrSize, orbitRadius, orbitDays, null);
	}
	
	public CustomCampaignEntityAPI addCustomEntity(String id, String name, String type, String factionId,
											   float radiusOrSize, float orbitRadius, float orbitDays, Object pluginParams) {
		CustomCampaignEntity entity = new CustomCampaignEntity(id, name, type, factionId, radiusOrSize, orbitRadius, orbitDays, getLightSource(), pluginParams);
		addObject(entity);
		return entity;
	}

	/**
	 * The orbit is set only when a center is given and size is at least 1; otherwise the planet
	 * keeps whatever position it was built with. Non-star planets also get a condition market.
	 */
	public PlanetAPI addPlanet(String id, SectorEntityToken center, 
			 				 String name, String type, float startAngle, float size, float orbitRadius, float orbitDays) {
		final CampaignPlanet planet = new CampaignPlanet(id, name, type, size, getLightSource());
		addObject(planet);
		// Records the name as used in the procedural name registry.
		ProcgenUsedNames.notifyUsed(name);
		if (center != null && size >= 1) {
			planet.setOrbit(new CircularOrbit(planet, center, orbitRadius).setPeriod(orbitDays).setCurrAngle(startAngle));
		}
		
		executeAdds();
		if (planet != null && !planet.isStar()) {
			Misc.initConditionMarket(planet);
		}
		return planet;
	}

	public SectorEntityToken addCorona(SectorEntityToken primary, 
			 						   float pad, float minSpawnDist, float fullDist,
									   float orbitDays) {
		return addCorona(primary, "corona", pad, minSpawnDist, fullDist, orbitDays);
	}
	public SectorEntityToken addCorona(SectorEntityToken primary, 
			 						   String visualCategory,
									   float pad, float minSpawnDist, float fullDist,
									   float orbitDays) {
		// The terrain's first size is the primary's radius plus pad, and the second is half of
		// that; for example, radius 500 and pad 100 give 600 and 300.
		SectorEntityToken corona = addTerrain(visualCategory, new StarCoronaTerrainPlugin.CoronaParams(primary.getRadius() + pad, 
																				    (primary.getRadius() + pad) / 2f, 
																				    primary, minSpawnDist, fullDist, orbitDays));
		corona.setCircularOrbit(primary, 0, 0, 100f);
		return corona;
	}

	public SectorEntityToken addRadioChatter(SectorEntityToken primary, float pad) {
		// Sized like a corona: primary radius plus pad, then half of that, on a zero-radius orbit
		// around the primary.
		SectorEntityToken chatter = addTerrain("radio_chatter", new RadioChatterTerrainPlugin.RadioChatterParams(primary.getRadius() + pad, 
																								(primary.getRadius() + pad) / 2f, 
																								primary));
		chatter.setCircularOrbit(primary, 0f, 0f, 100f);
		return chatter;
	}

	public RingBandAPI addRingBand(SectorEntityToken focus, String category, String key, float middleRadius, int belt, Color ringColor,
			 					   float bandWidthInEngine, float bandWidthInMap, float orbitDays) {
		RingBand ring = new RingBand(focus, category, key, middleRadius, belt, ringColor, bandWidthInEngine, bandWidthInMap, orbitDays);
		addEntity(ring);
		return ring;
	}
	
	/**
	 * When a dust category is given, a dust terrain 0.75 times the band's engine width (300 gives
	 * 225) is added around focus and returned in place of the ring; otherwise the ring itself is
	 * returned.
	 */
	public SectorEntityToken addRingBand(SectorEntityToken focus, String category, String key, float middleRadius, int belt, Color ringColor, 
			 							 float bandWidthInEngine, float bandWidthInMap, float orbitDays, 
			 							 String dustCategory, String dustKey) {
		RingBandAPI ring = addRingBand(focus, category, key, middleRadius, belt, ringColor, bandWidthInEngine, bandWidthInMap, orbitDays);
		if (dustCategory != null) {
			SectorEntityToken dust = addTerrain(dustCategory, new BaseRingTerrain.RingParams(bandWidthInEngine * 0.75f, bandWidthInMap, ring, dustKey));
			dust.setCircularOrbit(focus, 0, 0, 100f);
			return dust;
		}
		return ring;
	}

	/**
	 * Null here; the factory methods pass this value to each entity they build.
	 */
	public CampaignEntity getLightSource() {
		return null;
	}
	
	/**
	 * Compares identity with the engine's hyperspace object, which is separate from the
	 * hyperspaceMode flag set at construction.
	 */
	public boolean isHyperspace() {
		if (this == CampaignEngine.getInstance().getHyperspace()) return true;
		return false;
	}

	public void removeSpawnPoint(SpawnPointPlugin p) {
		spawnPoints.remove(p);
	}
	public List<SpawnPointPlugin> getSpawnPoints() {
		return spawnPoints;
	}
	
	
	/**
	 * True only for a star system whose generator type is deep space.
	 */
	public boolean isDeepSpace() {
		if (this instanceof StarSystemAPI) {
			StarSystemAPI system = (StarSystemAPI) this;
			if (system.getType() == StarSystemGenerator.StarSystemType.DEEP_SPACE) {
				return true;
			}
		}
		return false;
	}
	
	public boolean activeThisFrame() {
		return activeThisFrame;
	}

	public void setActiveThisFrame(boolean activeThisFrame) {
		this.activeThisFrame = activeThisFrame;
	}
	
	public CampaignTerrainAPI addTerrain(String id, Object pluginParams) {
		CampaignTerrain terrain = new CampaignTerrain(id, pluginParams);
		addObject(terrain);
		return terrain;
	}

	/**
	 * Runs a zero-time orbit evaluation four times over one snapshot. An entity evaluated before
	 * its focus in list order gets evaluated again after the focus in a later pass. Campaign
	 * entities are also re-bound to this location on each pass.
	 */
	public void updateAllOrbits() {
		List<SectorEntityToken> list = new ArrayList<SectorEntityToken>(getObjects().getList(SectorEntityToken.class));
		for (int i = 0; i < 4; i++) {
			for (SectorEntityToken e : list) {
				if (e instanceof CampaignEntity) {
					CampaignEntity entity = (CampaignEntity) e;
					entity.setContainingLocation(this);
				}
				if (e.getOrbit() != null) {
					e.getOrbit().advance(0f);
				}
			}
		}
	}

	public boolean isNebula() {
		return false;
	}

	public Constellation getConstellation() {
		return null;
	}

	public boolean isInConstellation() {
		return false;
	}

	public boolean hasTag(String tag) {
		if (tags == null) return false;
		return tags.contains(tag);
	}

	public void addTag(String tag) {
		if (tags == null) {
			tags = new HashSet<String>();
		}
		tags.add(tag);
	}

	/**
	 * An emptied set goes back to null, while clearTags leaves an empty set behind.
	 */
	public void removeTag(String tag) {
		if (tags == null) {
			return;
		}
		tags.remove(tag);
		if (tags.isEmpty()) {
			tags = null;
		}		
	}

	public Collection<String> getTags() {
		if (tags == null) return new ArrayList<String>();
		return tags;
	}

	public void clearTags() {
		if (tags != null) {
			tags.clear();
		}
	}

	public void setMemory(MemoryAPI memory) {
		this.memory = (Memory) memory;
	}

	/**
	 * Creates a memory on first use and does not advance it; advance ticks it only after it
	 * exists.
	 */
	public MemoryAPI getMemoryWithoutUpdate() {
		if (memory == null) memory = new Memory();
		return memory;
	}
	
	/**
	 * Uses the Global sector's current location, while advance compares against the CampaignEngine
	 * instance's current location.
	 */
	public boolean isCurrentLocation() {
		if (this == Global.getSector().getCurrentLocation()) return true;
		return false;
	}
}
