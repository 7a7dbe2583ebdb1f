/*
 * Stand-in for the game's modding API utility class (outside code, not served by any registry).
 * Only the members this code calls, computed for real.
 */
package com.fs.starfarer.api.util;

import java.util.regex.Pattern;
import java.util.regex.Matcher;
import java.util.Map;
import com.fs.starfarer.api.impl.campaign.procgen.StarAge;
import com.fs.starfarer.api.campaign.StarSystemAPI;
import com.fs.starfarer.api.campaign.PlanetAPI;
import com.fs.starfarer.api.impl.campaign.DModManager;
import com.fs.starfarer.api.characters.OfficerDataAPI;
import com.fs.starfarer.api.campaign.CampaignTerrainAPI;
import com.fs.starfarer.api.campaign.JumpPointAPI;
import com.fs.starfarer.api.campaign.FactionAPI;
import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.api.campaign.LocationAPI;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.campaign.CampaignFleetAPI;
import com.fs.starfarer.api.campaign.rules.MemoryAPI;
import java.util.ArrayList;
import java.util.Set;
import java.util.LinkedHashSet;
import java.util.Iterator;
import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.MusicPlayerPlugin;
import com.fs.starfarer.api.characters.PersonAPI;
import com.fs.starfarer.api.combat.ShipVariantAPI;
import com.fs.starfarer.api.fleet.FleetMemberAPI;
import com.fs.starfarer.api.impl.MusicPlayerPluginImpl;
import com.fs.starfarer.api.impl.SimulatorPluginImpl;
import com.fs.starfarer.combat.entities.ship.DamageResult;
import com.fs.starfarer.settings.StarfarerSettings;
import java.awt.Color;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import org.json.JSONArray;
import org.json.JSONObject;
import org.lwjgl.util.vector.Vector2f;

public class Misc {
	/** The shared random source. */
	public static java.util.Random random = new java.util.Random();

	private static MusicPlayerPlugin musicPlayerPlugin = new MusicPlayerPluginImpl();
	private static SimulatorPluginImpl simulatorPlugin = new SimulatorPluginImpl();

	/** Text that stands out: numbers and names in the interface's paragraphs. */
	private static final Color HIGHLIGHT = new Color(255, 200, 0, 255);
	/** Text that warns: losses, penalties, dangers. */
	private static final Color NEGATIVE_HIGHLIGHT = new Color(255, 80, 80, 255);

	public static MusicPlayerPlugin getMusicPlayerPlugin() {
		return musicPlayerPlugin;
	}

	public static SimulatorPluginImpl getSimulatorPlugin() {
		return simulatorPlugin;
	}

	public static Color getHighlightColor() {
		return HIGHLIGHT;
	}

	public static Color getNegativeHighlightColor() {
		return NEGATIVE_HIGHLIGHT;
	}

	/** The unit vector at the angle, in degrees counter-clockwise from the x axis. */
	public static Vector2f getUnitVectorAtDegreeAngle(float degrees) {
		double radians = Math.toRadians(degrees);
		return new Vector2f((float) Math.cos(radians), (float) Math.sin(radians));
	}

	/**
	 * A hit glow sized to the damage the hit did, against the damage it was meant to do: the base
	 * size at full effect, shrinking with the square root of the share, to no less than a quarter.
	 */
	public static float getHitGlowSize(float baseSize, float baseDamage, DamageResult result) {
		if (result == null || baseDamage <= 0) return baseSize;
		float dealt = result.getDamageToHull() + result.getDamageToPrimaryArmorCell() + result.getDamageToShields();
		float share = Math.max(0.0625f, Math.min(1f, dealt / baseDamage));
		return baseSize * (float) Math.sqrt(share);
	}

	public static float getDistance(Vector2f from, Vector2f to) {
		return Vector2f.sub(to, from, new Vector2f()).length();
	}

	/** The angle of the vector in degrees, in [0, 360). */
	public static float getAngleInDegrees(Vector2f v) {
		float angle = (float) Math.toDegrees(Math.atan2(v.y, v.x));
		return angle < 0 ? angle + 360f : angle;
	}

	/** The angle of the direction from one point to the other. */
	public static float getAngleInDegrees(Vector2f from, Vector2f to) {
		return getAngleInDegrees(Vector2f.sub(to, from, new Vector2f()));
	}

	/** A colour written as [r, g, b, a], or the default when the key is missing. */
	public static Color optColor(JSONObject json, String key, Color defaultColor) {
		JSONArray c = json.optJSONArray(key);
		if (c == null) return defaultColor;
		return new Color(c.optInt(0), c.optInt(1), c.optInt(2), c.optInt(3, 255));
	}

	/** How far apart two angles are, in [0, 180]. */
	public static float getAngleDiff(float a, float b) {
		float diff = Math.abs((b - a) % 360f);
		return diff > 180f ? 360f - diff : diff;
	}

	/** Picks fleets out of a search. */
	public static interface FleetFilter {
		boolean accept(com.fs.starfarer.api.campaign.CampaignFleetAPI fleet);
	}

	/** How close, edge to edge, a fleet must be to a battle to join it: the setting "battleJoinRange". */
	public static float getBattleJoinRange() {
		return com.fs.starfarer.api.Global.getSettings().getFloat("battleJoinRange");
	}

	/** Distance between the two entities' centers. */
	public static float getDistance(com.fs.starfarer.api.campaign.SectorEntityToken from, com.fs.starfarer.api.campaign.SectorEntityToken to) {
		return getDistance(from.getLocation(), to.getLocation());
	}

	/**
	 * The way to turn from one angle toward the other by the shorter way: 1 counter-clockwise, -1
	 * clockwise, 0 when they are the same.
	 */
	public static float getClosestTurnDirection(float facing, float desired) {
		float delta = (desired - facing) % 360f;
		if (delta > 180f) delta -= 360f;
		if (delta < -180f) delta += 360f;
		return Math.signum(delta);
	}

	/** A point at exactly the radius from the given one, at a random angle. */
	public static Vector2f getPointAtRadius(Vector2f from, float radius) {
		Vector2f point = getUnitVectorAtDegreeAngle(random.nextFloat() * 360f);
		point.scale(radius);
		return Vector2f.add(point, from, point);
	}

	/** Scales the vector to length 1 in place and returns it; a zero vector stays zero. */
	public static Vector2f normalise(Vector2f v) {
		if (v.lengthSquared() > 0) v.normalise();
		return v;
	}

	/** Moves the point in place by up to the amount along each axis, at random. */
	public static void wiggle(Vector2f v, float max) {
		v.x += (random.nextFloat() * 2f - 1f) * max;
		v.y += (random.nextFloat() * 2f - 1f) * max;
	}

	/**
	 * Whether the station is close enough to the fleet to support it in battle: the gap between
	 * their edges is within the battle join range.
	 */
	public static boolean isStationInSupportRange(com.fs.starfarer.api.campaign.CampaignFleetAPI fleet, com.fs.starfarer.api.campaign.CampaignFleetAPI station) {
		float gap = getDistance(fleet, station) - fleet.getRadius() - station.getRadius();
		return gap <= getBattleJoinRange();
	}

	/** Whether the fleet is the player's; no fleets are combined with the player's here. */
	public static boolean isPlayerOrCombinedPlayerPrimary(com.fs.starfarer.api.campaign.CampaignFleetAPI fleet) {
		return fleet != null && fleet == com.fs.starfarer.api.Global.getSector().getPlayerFleet();
	}

	/** Whether the fleet is or holds the player's; no fleets are combined with the player's here. */
	public static boolean isPlayerOrCombinedContainingPlayer(com.fs.starfarer.api.campaign.CampaignFleetAPI fleet) {
		return isPlayerOrCombinedPlayerPrimary(fleet);
	}

	/** How deep into the abyss the hyperspace point lies, from 0 outside it to 1. */
	public static float getAbyssalDepth(Vector2f loc) {
		return getAbyssalDepth(loc, false);
	}

	/**
	 * How deep into the abyss the hyperspace point lies: 0 outside it, 1 a full ramp in, and more
	 * beyond that only when uncapped.
	 */
	public static float getAbyssalDepth(Vector2f loc, boolean uncapped) {
		return com.fs.starfarer.api.impl.campaign.terrain.HyperspaceAbyssPluginImpl.getDepth(loc, uncapped);
	}

	/** A new id, unique among all the ids this gives out. */
	public static String genUID() {
		return UUID.randomUUID().toString().replace("-", "");
	}

	/** The text with its first letter in upper case; null and "" come back as they are. */
	public static String ucFirst(String text) {
		if (text == null || text.isEmpty()) return text;
		return text.substring(0, 1).toUpperCase() + text.substring(1);
	}

	/** The distance between the points in light-years, by the setting unitsPerLightYear. */
	public static float getDistanceLY(Vector2f from, Vector2f to) {
		return getDistance(from, to) / Global.getSettings().getFloat("unitsPerLightYear");
	}

	/** The colour a fraction of the way from one to the other, alpha included. */
	public static Color interpolateColor(Color from, Color to, float fraction) {
		fraction = Math.max(0f, Math.min(1f, fraction));
		return new Color((int) (from.getRed() + (to.getRed() - from.getRed()) * fraction),
				(int) (from.getGreen() + (to.getGreen() - from.getGreen()) * fraction),
				(int) (from.getBlue() + (to.getBlue() - from.getBlue()) * fraction),
				(int) (from.getAlpha() + (to.getAlpha() - from.getAlpha()) * fraction));
	}

	/** A copy of the colour with the alpha given, clamped to 0 to 255. */
	public static Color setAlpha(Color color, int alpha) {
		return new Color(color.getRed(), color.getGreen(), color.getBlue(), Math.max(0, Math.min(255, alpha)));
	}

	/** The colour of the player's own things in the interface. */
	private static final Color BASE_PLAYER = new Color(170, 222, 255, 255);

	/** Whether the extended rules are on, which the "ext_" settings belong to. */
	public static boolean isExtended() {
		return StarfarerSettings.getSettings().optBoolean("extendedMode", false);
	}

	/** How many hull mods of the variant are built in for good (s-mods). */
	public static int getCurrSpecialMods(ShipVariantAPI variant) {
		return variant.getSMods().size();
	}

	/** Whether the direction lies in the arc of the given width centred on the test direction. */
	public static boolean isInArc(float direction, float arc, float test) {
		return getAngleDiff(direction, test) <= arc / 2f;
	}

	/** A ship run without crew: its variant has the "automated" hull mod. */
	public static boolean isAutomated(FleetMemberAPI member) {
		return member.getVariant() != null && member.getVariant().getHullMods().contains("automated");
	}

	public static Color getBasePlayerColor() {
		return BASE_PLAYER;
	}

	/** The items joined as in a sentence: "a", "a和b", "a、b和c". */
	public static String getAndJoined(List<String> items) {
		StringBuilder result = new StringBuilder();
		for (int i = 0; i < items.size(); i++) {
			if (i > 0) result.append(i == items.size() - 1 ? "和" : "、");
			result.append(items.get(i));
		}
		return result.toString();
	}

	/** The value rounded to one decimal, dropped when it is 0: 2.35 gives "2.4", 3.02 gives "3". */
	public static String getRoundedValueMaxOneAfterDecimal(float value) {
		float rounded = Math.round(value * 10f) / 10f;
		if (rounded == (int) rounded) return "" + (int) rounded;
		return String.format(Locale.ROOT, "%.1f", rounded);
	}

	/** The number format of the interface: whole numbers with thousands separators. */
	public static java.text.DecimalFormat getFormat() {
		return new java.text.DecimalFormat("#,##0", java.text.DecimalFormatSymbols.getInstance(java.util.Locale.US));
	}

	/** The market's immigration rules. */
	public static com.fs.starfarer.api.campaign.econ.ImmigrationPlugin getImmigrationPlugin(com.fs.starfarer.api.campaign.econ.MarketAPI market) {
		return new com.fs.starfarer.api.impl.campaign.population.CoreImmigrationPluginImpl(market);
	}

	/** The plugin of the market's local resources submarket, or null when it has none. */
	public static com.fs.starfarer.api.campaign.SubmarketPlugin getLocalResources(com.fs.starfarer.api.campaign.econ.MarketAPI market) {
		com.fs.starfarer.api.campaign.econ.SubmarketAPI sub = market.getSubmarket("local_resources");
		if (sub == null) return null;
		return sub.getPlugin();
	}

	/** The first of the market's industries that is still being built, or null. */
	public static com.fs.starfarer.api.campaign.econ.Industry getCurrentlyBeingConstructed(com.fs.starfarer.api.campaign.econ.MarketAPI market) {
		for (com.fs.starfarer.api.campaign.econ.Industry ind : market.getIndustries()) {
			if (ind.isBuilding()) return ind;
		}
		return null;
	}

	/** The quality of ships a market builds, from its stability: stability 10 gives 1. */
	public static float getShipQuality(com.fs.starfarer.api.campaign.econ.MarketAPI market) {
		return market.getStabilityValue() / 10f;
	}

	/** How deep in the abyss of hyperspace the player's fleet is, 0 outside it. */
	public static float getAbyssalDepthOfPlayer() {
		return getAbyssalDepth(Global.getSector().getPlayerFleet());
	}

	/** How deep in the abyss the entity is: 0 outside hyperspace. */
	public static float getAbyssalDepth(SectorEntityToken entity) {
		if (entity == null || !entity.isInHyperspace()) return 0f;
		return getAbyssalDepth(entity.getLocation());
	}

	/** What story points are called in the interface's texts. */
	public static final String STORY = "故事";

	/** The colour of story points and of what spends them. */
	private static final Color STORY_OPTION = new Color(255, 215, 120, 255);

	public static Color getStoryOptionColor() {
		return STORY_OPTION;
	}

	/** The number with its thousands grouped: 1234567 gives "1,234,567". */
	public static String getWithDGS(long value) {
		return String.format(Locale.ROOT, "%,d", value);
	}

	/** The tag of officers hired for a time, who serve outside the officer limit. */
	public static final String MERCENARY_TAG = "mercenary";

	/** Whether the person is a mercenary officer: one with the mercenary tag. */
	public static boolean isMercenary(PersonAPI person) {
		return person != null && person.hasTag(MERCENARY_TAG);
	}

	/**
	 * Turns one reason for a memory flag on or off. Each reason is kept as "<flag>_<reason>" for its
	 * own time; the flag is on while any reason is, and lasts as long as the longest one.
	 */
	@SuppressWarnings("unchecked")
	public static void setFlagWithReason(MemoryAPI memory, String flagKey, String reason, boolean value, float expire) {
		String reasonsKey = flagKey + "_reasons";
		Set<String> reasons = (Set<String>) memory.get(reasonsKey);
		if (reasons == null) {
			reasons = new LinkedHashSet<String>();
			memory.set(reasonsKey, reasons);
		}
		if (value) {
			reasons.add(reason);
			memory.set(flagKey + "_" + reason, true, expire);
		} else {
			reasons.remove(reason);
			memory.unset(flagKey + "_" + reason);
		}
		float longest = 0f;
		for (Iterator<String> iter = reasons.iterator(); iter.hasNext();) {
			String key = flagKey + "_" + iter.next();
			if (!memory.contains(key)) {
				iter.remove();
				continue;
			}
			longest = Math.max(longest, memory.getExpire(key));
		}
		if (reasons.isEmpty()) {
			memory.unset(flagKey);
			memory.unset(reasonsKey);
		} else {
			memory.set(flagKey, true, longest);
		}
	}

	/** A fleet that follows and fights for the player: its memory says so. */
	public static boolean isPlayerSupportFleet(CampaignFleetAPI fleet) {
		return fleet != null && fleet.getMemoryWithoutUpdate().getBoolean("$isPlayerSupportFleet");
	}

	/** A trade fleet, or a smuggler. */
	public static boolean isTrader(SectorEntityToken entity) {
		MemoryAPI memory = entity.getMemoryWithoutUpdate();
		return memory.getBoolean("$isTradeFleet") || memory.getBoolean("$isSmuggler");
	}

	/** A fleet told to keep away from the player, but not very hard. */
	public static boolean isAvoidingPlayerHalfheartedly(CampaignFleetAPI fleet) {
		return fleet.getMemoryWithoutUpdate().getBoolean("$cfai_avoidPlayerHalfheartedly");
	}

	/** A fleet that knows who the player is whatever the transponder says. */
	public static boolean isPermaKnowsWhoPlayerIs(CampaignFleetAPI fleet) {
		return fleet.getMemoryWithoutUpdate().getBoolean("$cfai_permaKnowsWhoPlayerIs");
	}

	/**
	 * Whether the fleet turns on a player running dark: patrols do, unless their faction is the
	 * player's or their memory says they do not care.
	 */
	public static boolean caresAboutPlayerTransponder(CampaignFleetAPI fleet) {
		if (fleet.getFaction().isPlayerFaction()) return false;
		if (fleet.getMemoryWithoutUpdate().getBoolean("$cfai_noTransponderCare")) return false;
		return fleet.getMemoryWithoutUpdate().getBoolean("$isPatrol");
	}

	/** The markets whose primary entity is in the location. */
	public static List<MarketAPI> getMarketsInLocation(LocationAPI location) {
		List<MarketAPI> result = new ArrayList<MarketAPI>();
		for (MarketAPI market : Global.getSector().getEconomy().getMarketsCopy()) {
			if (market.getPrimaryEntity() == null) continue;
			if (market.getPrimaryEntity().getContainingLocation() != location) continue;
			result.add(market);
		}
		return result;
	}

	/**
	 * Markets in the entity's location hostile to the faction whose primary entity is within the
	 * range of it.
	 */
	public static int getNumHostileMarkets(FactionAPI faction, SectorEntityToken from, float maxRange) {
		int count = 0;
		for (MarketAPI market : getMarketsInLocation(from.getContainingLocation())) {
			if (market.getPrimaryEntity() == null || market.getFaction() == null) continue;
			if (!market.getFaction().isHostileTo(faction)) continue;
			if (getDistance(from, market.getPrimaryEntity()) > maxRange) continue;
			count++;
		}
		return count;
	}

	/** The jump point nearest the entity in its location, or null when there is none. */
	public static JumpPointAPI findNearestJumpPoint(SectorEntityToken from) {
		JumpPointAPI nearest = null;
		float min = Float.MAX_VALUE;
		for (Object o : from.getContainingLocation().getEntitiesWithTag("jump_point")) {
			if (!(o instanceof JumpPointAPI)) continue;
			float dist = getDistance(from, (SectorEntityToken) o);
			if (dist < min) {
				min = dist;
				nearest = (JumpPointAPI) o;
			}
		}
		return nearest;
	}

	/** The fleets in the entity's location within the range of it, edge to edge, that the filter accepts. */
	public static List<CampaignFleetAPI> findNearbyFleets(SectorEntityToken from, float maxRange, FleetFilter filter) {
		List<CampaignFleetAPI> result = new ArrayList<CampaignFleetAPI>();
		for (CampaignFleetAPI fleet : from.getContainingLocation().getFleets()) {
			if (fleet == from) continue;
			float dist = getDistance(from, fleet) - from.getRadius() - fleet.getRadius();
			if (dist > maxRange) continue;
			if (filter != null && !filter.accept(fleet)) continue;
			result.add(fleet);
		}
		return result;
	}

	/**
	 * Where to head to meet the target assuming it keeps its velocity and the fleet moves at its
	 * travel speed: the first time t with |target + v·t − fleet| = speed·t; the target's own
	 * location when the fleet cannot catch it.
	 */
	public static Vector2f getInterceptPoint(CampaignFleetAPI fleet, SectorEntityToken target) {
		Vector2f rel = Vector2f.sub(target.getLocation(), fleet.getLocation(), new Vector2f());
		Vector2f v = target.getVelocity();
		float speed = fleet.getTravelSpeed();
		float a = v.lengthSquared() - speed * speed;
		float b = 2f * Vector2f.dot(rel, v);
		float c = rel.lengthSquared();
		float t;
		if (Math.abs(a) < 0.0001f) {
			t = b != 0 ? -c / b : -1f;
		} else {
			float disc = b * b - 4f * a * c;
			if (disc < 0) return new Vector2f(target.getLocation());
			float sq = (float) Math.sqrt(disc);
			float t1 = (-b - sq) / (2f * a);
			float t2 = (-b + sq) / (2f * a);
			t = Math.min(t1, t2);
			if (t < 0) t = Math.max(t1, t2);
		}
		if (t < 0) return new Vector2f(target.getLocation());
		return new Vector2f(target.getLocation().x + v.x * t, target.getLocation().y + v.y * t);
	}

	/**
	 * A cheap lead: the target's location moved along its velocity for the time the fleet needs to
	 * cover the distance between them now.
	 */
	public static Vector2f getInterceptPointBasic(SectorEntityToken fleet, SectorEntityToken target) {
		float dist = getDistance(fleet, target);
		float speed = fleet instanceof CampaignFleetAPI ? ((CampaignFleetAPI) fleet).getTravelSpeed() : fleet.getVelocity().length();
		float t = speed > 1f ? dist / speed : 0f;
		Vector2f v = target.getVelocity();
		return new Vector2f(target.getLocation().x + v.x * t, target.getLocation().y + v.y * t);
	}

	/** The terrain entity of hyperspace's own plugin (tagged "hyperspace_terrain"), or null. */
	public static CampaignTerrainAPI getHyperspaceTerrain() {
		for (Object o : Global.getSector().getHyperspace().getEntitiesWithTag("hyperspace_terrain")) {
			if (o instanceof CampaignTerrainAPI) return (CampaignTerrainAPI) o;
		}
		return null;
	}

	/**
	 * A member's strength for weighing fleets: its own strength, times its hull left, less a
	 * twentieth for each d-mod (down to half), and a tenth more for each level of a captain.
	 */
	public static float getMemberStrength(FleetMemberAPI member, boolean withHull, boolean withQuality, boolean withCaptain) {
		float str = member.getMemberStrength();
		if (withHull && member.getStatus() != null) {
			str *= member.getStatus().getHullFraction();
		}
		if (withQuality && member.getVariant() != null) {
			str *= Math.max(0.5f, 1f - 0.05f * DModManager.getNumDMods(member.getVariant()));
		}
		PersonAPI captain = member.getCaptain();
		if (withCaptain && captain != null && !captain.isDefault()) {
			str *= 1f + 0.1f * captain.getStats().getLevel();
		}
		return str;
	}

	/** The fleet's officers who serve, not counting mercenaries. */
	public static int getNumActiveNonMercOfficers(CampaignFleetAPI fleet) {
		int count = 0;
		for (OfficerDataAPI officer : fleet.getFleetData().getOfficersCopy()) {
			if (officer.isActivated() && !isMercenary(officer.getPerson())) count++;
		}
		return count;
	}

	/** The base plus what each ship's named dynamic modifier adds to it. */
	public static float getFleetwideTotalMod(CampaignFleetAPI fleet, String key, float base) {
		float total = base;
		for (FleetMemberAPI member : fleet.getFleetData().getMembers()) {
			total += member.getStats().getDynamic().getMod(key).computeEffective(0f);
		}
		return total;
	}

	/** A captain who may not be moved off the ship: one tagged "unremovable". */
	public static boolean isUnremovable(PersonAPI person) {
		return person != null && person.hasTag("unremovable");
	}

	/**
	 * The text with each "$memory.key" token replaced by that key's value in the named memory, and
	 * each plain "$key" by its value in the "local" one; tokens with no value stay.
	 */
	public static String replaceTokensFromMemory(String text, Map<String, MemoryAPI> memoryMap) {
		Matcher m = Pattern.compile("\\$(?:(\\w+)\\.)?(\\w+)").matcher(text);
		StringBuffer result = new StringBuffer();
		while (m.find()) {
			MemoryAPI memory = memoryMap.get(m.group(1) != null ? m.group(1) : "local");
			Object value = memory == null ? null : memory.get("$" + m.group(2));
			m.appendReplacement(result, Matcher.quoteReplacement(value != null ? value.toString() : m.group()));
		}
		m.appendTail(result);
		return result.toString();
	}

	/** Whether the player has set up a faction of their own: the sector's memory says so. */
	public static boolean isPlayerFactionSetUp() {
		return Global.getSector().getMemoryWithoutUpdate().getBoolean("$playerFactionSetUp");
	}

	/** Whether the game is played at the easy difficulty. */
	public static boolean isEasy() {
		return "easy".equals(Global.getSector().getDifficulty());
	}

	/** The fleet of the station the entity is, kept in its memory; null when it has none. */
	public static CampaignFleetAPI getStationFleet(SectorEntityToken station) {
		return (CampaignFleetAPI) station.getMemoryWithoutUpdate().get("$stationFleet");
	}

	/** The base fleet of the station the entity is, kept in its memory; null when it has none. */
	public static CampaignFleetAPI getStationBaseFleet(SectorEntityToken station) {
		return (CampaignFleetAPI) station.getMemoryWithoutUpdate().get("$stationBaseFleet");
	}

	/** Gives the planet a market that holds only its conditions, named after the planet. */
	public static void initConditionMarket(PlanetAPI planet) {
		MarketAPI market = Global.getFactory().createMarket("market_" + planet.getId(), planet.getName(), 0);
		market.setPlanetConditionMarketOnly(true);
		market.setPrimaryEntity(planet);
		planet.setMarket(market);
	}

	/**
	 * Gives each planet of the system that has none a conditions market. No condition generation
	 * data is loaded, so the markets start without conditions.
	 */
	public static void generatePlanetConditions(StarSystemAPI system, StarAge age) {
		for (PlanetAPI planet : system.getPlanets()) {
			if (planet.isStar() || planet.getMarket() != null) continue;
			initConditionMarket(planet);
		}
	}

	/** Whether the entity's market, or someone there, matters to a mission: their memory says so. */
	public static boolean doesMarketHaveMissionImportantPeopleOrIsMarketMissionImportant(SectorEntityToken entity) {
		MarketAPI market = entity.getMarket();
		if (market == null) return false;
		return market.getMemoryWithoutUpdate().getBoolean("$missionImportant");
	}

	/** The id of the damaged ("(D)") version of the hull: its id with "_default_D"; a damaged hull's own id. */
	public static String getDHullId(com.fs.starfarer.api.combat.ShipHullSpecAPI spec) {
		String id = spec.getHullId();
		if (id.endsWith("_default_D")) return id;
		return id + "_default_D";
	}

	/** The hull of a loaded variant; for any other id, such as a wing's, the id up to its last "_". */
	public static String getHullIdForVariantId(String variantId) {
		com.fs.starfarer.api.combat.ShipVariantAPI variant = Global.getSettings().getVariant(variantId);
		if (variant != null) return variant.getHullSpec().getHullId();
		int cut = variantId.lastIndexOf('_');
		return cut > 0 ? variantId.substring(0, cut) : variantId;
	}

	/** A new vector: v turned counter-clockwise about the origin by the angle in degrees. */
	public static Vector2f rotateAroundOrigin(Vector2f v, float angle) {
		double radians = Math.toRadians(angle);
		float cos = (float) Math.cos(radians);
		float sin = (float) Math.sin(radians);
		return new Vector2f(v.x * cos - v.y * sin, v.x * sin + v.y * cos);
	}

	/**
	 * How far from the entity's centre its edge lies toward the point: where the line from the
	 * point to the centre first crosses the entity's outline, or its collision radius when it has
	 * no outline or the line misses it. Shields are not counted here, whatever considerShield says.
	 */
	public static float getTargetingRadius(Vector2f from, com.fs.starfarer.api.combat.CombatEntityAPI target, boolean considerShield) {
		float radius = target.getCollisionRadius();
		com.fs.starfarer.combat.VisualBounds bounds = target instanceof com.fs.starfarer.combat.entities.BaseEntity
				? ((com.fs.starfarer.combat.entities.BaseEntity) target).getExactBounds() : null;
		if (bounds == null) return radius;
		Vector2f local = rotateAroundOrigin(Vector2f.sub(from, target.getLocation(), new Vector2f()), -target.getFacing());
		float best = -1f;
		for (com.fs.starfarer.combat.VisualBounds.Segment seg : bounds.origSegments) {
			Vector2f hit = com.fs.util.GeometryUtils.intersectSegments(new Vector2f(), local,
					new Vector2f(seg.x1, seg.y1), new Vector2f(seg.x2, seg.y2));
			if (hit != null) best = Math.max(best, hit.length());
		}
		return best >= 0f ? best : radius;
	}
}
