/*
 * Holds a jump point's destinations, its drawing style and its open state, and draws it as a disc.
 * open, forceOpen and forceClose set the state that advance then runs down: after open, the point
 * stays fully open for STAY_OPEN_SECONDS of advance time and then its fader fades out, while
 * forceOpen sets a flag that stops the countdown. The visual setters pick the disc colour and set
 * or clear relatedPlanet, which the anchor checks and getDestinationVisualEntity read. Destination
 * queries walk the list in insertion order and take the first match.
 */
package com.fs.starfarer.campaign;

import com.fs.graphics.util.Fader;
import com.fs.starfarer.api.campaign.CampaignEngineLayers;
import com.fs.starfarer.api.campaign.JumpPointAPI;
import com.fs.starfarer.api.campaign.PlanetAPI;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.campaign.StarSystemAPI;
import com.fs.starfarer.combat.CombatViewport;
import com.fs.util.DoNotObfuscate;

import java.awt.Color;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import org.lwjgl.opengl.GL11;

/**
 * A point a fleet jumps through to one of its destinations. A point inside a star system opens
 * when a jump to it starts and closes again a while later; its location keeps a hyperspace point
 * open for good.
 */
public class JumpPoint extends BaseCampaignEntity implements JumpPointAPI, DoNotObfuscate {
	/** How long an opened point stays fully open before it starts to close, in seconds. */
	public static final float STAY_OPEN_SECONDS = 5f;

	/** What the opening of the point shows. */
	public static enum WormholeVisual {
		STARFIELD,
		STAR_OR_PLANET,
		HYPERSPACE,
	}

	/**
	 * Kept in insertion order; getDestinations hands out this live list, so anything added to the
	 * returned list becomes a destination of the point.
	 */
	private List<JumpDestination> destinations = new ArrayList<JumpDestination>();
	private float radius = 100f;
	private SectorEntityToken relatedPlanet = null;
	private WormholeVisual visual = WormholeVisual.STARFIELD;
	private boolean alwaysOpen = false;
	private float openTimeLeft = 0f;
	/**
	 * Brightness 0 is closed and 1 is fully open; advance runs the countdown from it and render
	 * scales the disc's alpha by it.
	 */
	private Fader openFader = new Fader(0f, 1f, 1f);
	/**
	 * Transient, so it is not saved; readResolve rebuilds it after loading.
	 */
	private transient EnumSet<CampaignEngineLayers> layers = EnumSet.of(CampaignEngineLayers.PLANETS);

	/** A null id gets a generated one. The point starts closed, with radius 100. */
	public JumpPoint(String id, String name) {
		super(id);
		setName(name);
		addTag("jump_point");
	}

	@Override
	protected Object readResolve() {
		super.readResolve();
		// A transient field comes back from deserialization with its default of null, so the layer
		// set is rebuilt here before the entity is used.
		layers = EnumSet.of(CampaignEngineLayers.PLANETS);
		return this;
	}

	@Override
	public void addDestination(JumpDestination destination) {
		destinations.add(destination);
	}

	@Override
	public List<JumpDestination> getDestinations() {
		return destinations;
	}

	@Override
	public float getRadius() {
		return radius;
	}

	@Override
	public void setRadius(float radius) {
		this.radius = radius;
	}

	@Override
	public void setStandardWormholeToStarfieldVisual() {
		visual = WormholeVisual.STARFIELD;
		relatedPlanet = null;
	}

	/** Ties the point to the planet; the point counts as that star's or gas giant's anchor. */
	@Override
	public void setStandardWormholeToStarOrPlanetVisual(SectorEntityToken planet) {
		visual = WormholeVisual.STAR_OR_PLANET;
		relatedPlanet = planet;
	}

	public void setStandardWormholeToHyperspaceVisual() {
		visual = WormholeVisual.HYPERSPACE;
		relatedPlanet = null;
	}

	/** The star or planet the point was tied to by its visual, or null. */
	public SectorEntityToken getRelatedPlanet() {
		return relatedPlanet;
	}

	@Override
	public boolean isStarAnchor() {
		// Both anchor checks are false when relatedPlanet is null or not a PlanetAPI, as after the
		// starfield or hyperspace visual.
		return relatedPlanet instanceof PlanetAPI && ((PlanetAPI) relatedPlanet).isStar();
	}

	@Override
	public boolean isGasGiantAnchor() {
		return relatedPlanet instanceof PlanetAPI && ((PlanetAPI) relatedPlanet).isGasGiant();
	}

	@Override
	public StarSystemAPI getDestinationStarSystem() {
		for (JumpDestination dest : destinations) {
			// Destinations with no entity, or with one outside any star system, are skipped; null
			// comes back when none qualify.
			if (dest.getDestination() != null && dest.getDestination().getContainingLocation() instanceof StarSystemAPI) {
				return (StarSystemAPI) dest.getDestination().getContainingLocation();
			}
		}
		return null;
	}

	/** Wormholes are jump points tagged "wormhole". */
	public boolean isWormhole() {
		return hasTag("wormhole");
	}

	/**
	 * True while none of the destinations is in hyperspace: such a point still needs its
	 * entrance generated there.
	 */
	public boolean isAutoCreateEntranceFromHyperspace() {
		for (JumpDestination dest : destinations) {
			// A destination with no entity does not count, and an empty list gives true.
			if (dest.getDestination() != null && dest.getDestination().isInHyperspace()) return false;
		}
		return true;
	}

	/** Starts opening the point; it stays open for STAY_OPEN_SECONDS once fully open. */
	public void open() {
		openFader.fadeIn();
		// The countdown is reset even when the point is already open, so each call buys a fresh
		// STAY_OPEN_SECONDS.
		openTimeLeft = STAY_OPEN_SECONDS;
	}

	/** Opens the point at once and for good. */
	public void forceOpen() {
		alwaysOpen = true;
		openFader.forceIn();
	}

	/** Closes the point at once; it opens again only when asked. */
	public void forceClose() {
		// Clearing alwaysOpen matters: while it stays true, advance never counts down, so a later
		// open() would never close again.
		alwaysOpen = false;
		openTimeLeft = 0f;
		openFader.forceOut();
	}

	@Override
	public void advance(float amount) {
		super.advance(amount);
		// The countdown runs only once the fader is fully in, so the opening fade does not use up
		// open time. For example, after the fade completes, five advances of 1 second bring 5 down
		// to 0 and start the close. A point forced open skips this block.
		if (!alwaysOpen && openFader.isFadedIn()) {
			openTimeLeft -= amount;
			if (openTimeLeft <= 0f) {
				openFader.fadeOut();
			}
		}
		// The fader is advanced after the check, so a fade started in this call already moves in
		// the same frame.
		openFader.advance(amount);
	}

	@Override
	public EnumSet<CampaignEngineLayers> getActiveLayers() {
		return layers;
	}

	@Override
	public boolean isStar() {
		return false;
	}

	/** A disc of the point's radius, faint while closed and bright when open. */
	@Override
	public void render(CampaignEngineLayers layer, CombatViewport viewport) {
		if (!viewport.isNearViewport(getLocation(), radius)) return;
		// Brightness maps to 0.25 when closed and 1.0 when open. For example, a half-open point
		// gives 0.25 + 0.375 = 0.625 times the viewport alpha.
		float alpha = viewport.getAlphaMult() * (0.25f + 0.75f * openFader.getBrightness());
		// Sensor fading applies only to points that have a sensor profile; once the product
		// reaches zero, nothing is drawn.
		if (hasSensorProfile()) alpha *= getSensorFaderBrightness();
		if (alpha <= 0f) return;

		Color color = new Color(150, 200, 255);
		// Starfield points keep the light blue set above; star-or-planet gets a warm tint and
		// hyperspace a violet one.
		if (visual == WormholeVisual.STAR_OR_PLANET) color = new Color(255, 220, 150);
		else if (visual == WormholeVisual.HYPERSPACE) color = new Color(200, 150, 255);

		int segments = 32;
		GL11.glDisable(GL11.GL_TEXTURE_2D);
		GL11.glEnable(GL11.GL_BLEND);
		// Additive blending, so the disc brightens whatever lies under it instead of covering it.
		GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE);
		GL11.glBegin(GL11.GL_TRIANGLE_FAN);
		// The centre vertex carries the full alpha and every rim vertex carries alpha 0, so the
		// fan fades from the centre out to the edge.
		GL11.glColor4ub((byte) color.getRed(), (byte) color.getGreen(), (byte) color.getBlue(), (byte) (255 * alpha));
		GL11.glVertex2f(getLocation().x, getLocation().y);
		GL11.glColor4ub((byte) color.getRed(), (byte) color.getGreen(), (byte) color.getBlue(), (byte) 0);
		// i runs up to segments inclusive, so the last rim vertex repeats the first one and closes
		// the fan.
		for (int i = 0; i <= segments; i++) {
			double a = Math.PI * 2.0 * i / segments;
			GL11.glVertex2f(getLocation().x + (float) Math.cos(a) * radius, getLocation().y + (float) Math.sin(a) * radius);
		}
		GL11.glEnd();
	}

	/**
	 * What the point shows of where it leads: the star or planet that the point it leads to is tied
	 * to, or null.
	 */
	public SectorEntityToken getDestinationVisualEntity() {
		for (JumpDestination dest : destinations) {
			// Only destinations that are themselves JumpPoints count, and the first one found
			// decides, even when its related planet is null.
			if (dest.getDestination() instanceof JumpPoint) return ((JumpPoint) dest.getDestination()).getRelatedPlanet();
		}
		return null;
	}
}
