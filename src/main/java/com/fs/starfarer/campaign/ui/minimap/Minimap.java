/*
 * At construction, each star system whose star is a CampaignPlanet gets a StarMarker centred on
 * the system's hyperspace location. The scale makes mapScale units span the map's width, and the
 * same scale is used vertically. The fuel range info is then pinned 5 units from the lower left.
 * Links are not children: addLink only records them, and advanceImpl and renderImpl drive them.
 * Links render before the children, so the markers are drawn on top.
 */
package com.fs.starfarer.campaign.ui.minimap;

import com.fs.starfarer.api.campaign.StarSystemAPI;
import com.fs.starfarer.campaign.CampaignEngine;
import com.fs.starfarer.campaign.CampaignPlanet;
import com.fs.starfarer.ui.ScreenPanel;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import org.lwjgl.util.vector.Vector2f;

/**
 * A small map of hyperspace: a marker for each star system's star, placed at the system's place in
 * hyperspace with the map's middle at hyperspace's centre, the config's mapScale units across the
 * map's width; hyperlane links between markers; the fuel range info in the lower left corner.
 */
public class Minimap extends ScreenPanel {

	/** How the minimap is drawn and what it answers to. */
	public static class MinimapConfig {
		/** Hyperspace units across the map's width. */
		public float mapScale = 100000f;
		/** A marker's size for a star of radius 250 or less. */
		public float baseSize = 10f;
		/** What a marker grows by for every 750 of radius over 250. */
		public float sizeScale = 10f;
		public boolean showTooltips = true;
		public boolean clickable = false;
	}

	/** Told when a star is clicked on a clickable map. */
	public static interface MinimapDelegate {
		void selectStar(CampaignPlanet star);
	}

	private MinimapConfig config;
	private MinimapDelegate delegate;
	private List<StarMarker> markers = new ArrayList<StarMarker>();
	private List<HyperlaneLink> links = new ArrayList<HyperlaneLink>();
	private FuelRangeInfo fuelRangeInfo;

	public Minimap(MinimapConfig config, MinimapDelegate delegate, float width, float height) {
		this.config = config;
		this.delegate = delegate;
		setSize(width, height);
		for (StarSystemAPI system : CampaignEngine.getInstance().getStarSystems()) {
			// Systems whose star is some other kind of entity, or missing, get no marker.
			if (!(system.getStar() instanceof CampaignPlanet)) continue;
			StarMarker marker = new StarMarker((CampaignPlanet) system.getStar(), this);
			Vector2f loc = system.getLocation();
			float x = width / 2f + loc.x / config.mapScale * width;
			// Width, not height, scales y, so a hyperspace unit covers the same distance both
			// ways. With width 400, mapScale 100000 and location (25000, -10000), the centre lands
			// at (300, height/2 - 40).
			float y = height / 2f + loc.y / config.mapScale * width;
			// Offsetting by half the marker's size centres the marker on the point instead of
			// placing its corner there.
			add(marker).inBL(x - marker.getSize() / 2f, y - marker.getSize() / 2f);
			markers.add(marker);
		}
		fuelRangeInfo = new FuelRangeInfo(this);
		add(fuelRangeInfo).inBL(5f, 5f);
	}

	public MinimapConfig getConfig() {
		return config;
	}

	public MinimapDelegate getDelegate() {
		return delegate;
	}

	public List<StarMarker> getMarkers() {
		return markers;
	}

	public FuelRangeInfo getFuelRangeInfo() {
		return fuelRangeInfo;
	}

	/** A hyperlane drawn between the two markers. */
	public HyperlaneLink addLink(StarMarker from, StarMarker to, Color color) {
		HyperlaneLink link = new HyperlaneLink(from, to, color);
		links.add(link);
		return link;
	}

	public List<HyperlaneLink> getLinks() {
		return links;
	}

	@Override
	protected void advanceImpl(float amount) {
		super.advanceImpl(amount);
		// Children advance first, then each recorded link in the order it was added.
		for (HyperlaneLink link : links) link.advance(amount);
	}

	@Override
	protected void renderImpl(float alpha) {
		// Links go first so that children, such as the markers, cover them.
		for (HyperlaneLink link : links) link.render(alpha);
		super.renderImpl(alpha);
	}
}
