/*
 * Applies per-hull stats from ship_data.csv onto hull specs already held in HullSpecRegistry,
 * matching rows by id. Each matched row overwrites the spec's name, costs, armor, flux, engine,
 * shield, logistics, combat readiness and tags, reusing sub-objects the spec already has. On the
 * first call only, each matched hull also gets a damaged copy and a base "_Hull" variant.
 * Registered hulls that no row matches are logged and removed from the registry, so hull specs
 * must be loaded before this runs.
 */
package com.fs.starfarer.loading;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.ShieldAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ShipHullSpecAPI;
import com.fs.starfarer.api.loading.VariantSource;
import com.fs.starfarer.loading.specs.EngineSpec;
import com.fs.starfarer.loading.specs.FloatPair;
import com.fs.starfarer.loading.specs.HullSpec;
import com.fs.starfarer.loading.specs.HullVariantSpec;
import com.fs.starfarer.loading.specs.ShieldSpec;
import com.fs.starfarer.loading.specs.Vector2;

import java.io.IOException;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShipHullSpreadsheetLoader {
    private static Logger log = Logger.getLogger(ShipHullSpreadsheetLoader.class);
    /**
     * True until the end of the first loadShipHulls call; while true, matched hulls also get a
     * damaged hull and a base variant.
     */
    public static boolean firstLoad = true;

    public static void loadShipHulls() throws IOException, JSONException {
        JSONArray shipData = LoadingUtils.loadCsv("id", "data/hulls/ship_data.csv");
        // A copy of the registered ids; each matched id is struck off, and whatever is left at the
        // end had no row.
        List<String> hullIds = new ArrayList(HullSpecRegistry.getSpecIds());

        for(int i = 0; i < shipData.length(); ++i) {
            JSONObject row = shipData.getJSONObject(i);
            String hullId = row.getString("id");
            // Rows with an empty id are skipped entirely.
            if (!"".equals(hullId)) {
                HullSpec spec = HullSpecRegistry.getSpecOrNull(hullId);
                // An unknown id only logs a warning; spec stays null, so the variant step below is
                // skipped too.
                if (spec == null) {
                    if (!hullId.equals("")) {
                        log.warn(String.format("Ship hull [%s] from ship_data.csv not found in store", hullId));
                    }
                } else {
                    spec.setSourceMod(row);
                    // hullId is a String, so this is remove(Object) and deletes the matching id,
                    // not an index.
                    hullIds.remove(hullId);
                    log.info(String.format("Applying data from ship_data.csv to [%s]", hullId));
                    EnumSet<ShipHullSpecAPI.ShipTypeHints> hints = JSONUtils.parseEnumSet(row.optString("hints"), ShipHullSpecAPI.ShipTypeHints.class);
                    // Hints are added to the existing set, never cleared, so repeated loads
                    // accumulate them.
                    spec.getHints().addAll(hints);
                    spec.setHullName(row.optString("name", "<missing name>"));
                    spec.setDesignation(row.optString("designation", "<no designation>"));
                    // A missing column and an empty cell both fall back to the same fixed default
                    // manufacturer.
                    String manufacturer = row.optString("tech/manufacturer", "普通");
                    if (manufacturer.isEmpty()) {
                        manufacturer = "普通";
                    }

                    spec.setManufacturer(manufacturer);
                    spec.setShipSystemId(row.optString("system id", (String)null));
                    spec.setBaseValue(row.optInt("base value", 100));
                    // The computed default is replaced by a non-blank parts/dmod cell, which
                    // parseInt must accept as an integer or it throws NumberFormatException.
                    int partsPerDmod = getDefaultPartsPerDmod(spec.getBaseValue(), spec.getHullSize());
                    if (row.has("parts/dmod")) {
                        String pm = row.getString("parts/dmod");
                        if (!pm.isBlank()) {
                            partsPerDmod = Integer.parseInt(pm);
                            spec.setPartsPerDmodExplicitlySet(true);
                        }
                    }

                    // Floors the result at 1, so an explicit "0" becomes 1.
                    if (partsPerDmod < 1) {
                        partsPerDmod = 1;
                    }

                    spec.setPartsPerDmod(partsPerDmod);
                    // getDouble, unlike the opt calls, throws JSONException when the mass column
                    // is absent or not numeric.
                    spec.setMass((float)row.getDouble("mass"));
                    spec.setFleetPoints(row.optInt("fleet pts"));
                    spec.setFighterBays(row.optInt("fighter bays", 0));
                    spec.setOrdnancePoints(row.optInt("ordnance points"));
                    Vector2 armor = spec.getArmorSpec();
                    if (armor == null) {
                        armor = new Vector2();
                    }

                    // Y holds the armor rating, floored at 1 (a rating of 0 becomes 1); X holds
                    // hitpoints.
                    armor.setY((float)Math.max(row.optInt("armor rating", 0), 1));
                    armor.setX((float)row.optInt("hitpoints", 1));
                    spec.setArmorSpec(armor);
                    FloatPair reactor = spec.getReactorSpec();
                    if (reactor == null) {
                        reactor = new FloatPair();
                    }

                    // Y is flux dissipation and X is max flux; both scale the shield and phase
                    // costs below, so the reactor must be filled first.
                    reactor.setY((float)row.optInt("flux dissipation", 1));
                    reactor.setX((float)row.optInt("max flux", 10));
                    spec.setReactorSpec(reactor);
                    ShipHullSpecAPI.EngineSpecAPI specAPI = spec.getEngineSpec();
                    if (specAPI == null) {
                        specAPI = new EngineSpec();
                    }

                    // All three multipliers are 1.0, so the CSV values pass through unchanged.
                    float turnMult = 1.0F;
                    float speedMult = 1.0F;
                    float maneuverMult = 1.0F;
                    ((EngineSpec)specAPI).setMaxSpeed((float)row.optInt("max speed", 10) * speedMult);
                    ((EngineSpec)specAPI).setAcceleration((float)row.optInt("acceleration", 10) * maneuverMult);
                    ((EngineSpec)specAPI).setDeceleration((float)row.optInt("deceleration", 10) * maneuverMult);
                    ((EngineSpec)specAPI).setMaxTurnRate((float)row.optDouble("max turn rate", 10.0D) * turnMult);
                    ((EngineSpec)specAPI).setTurnAcceleration((float)row.optDouble("turn acceleration", 10.0D) * turnMult);
                    spec.setEngineSpec((EngineSpec)specAPI);
                    spec.getCapacity().setCargo((float)row.optDouble("cargo", 0.0D));
                    spec.getCapacity().setFuel((float)row.optDouble("fuel", 0.0D));
                    spec.getCapacity().setFuelUse((float)row.optDouble("fuel/ly", 0.0D));
                    spec.getCapacity().setMinCrew((float)row.optDouble("min crew", 1.0D));
                    spec.getCapacity().setMaxCrew((float)row.optDouble("max crew", 1.0D));
                    ShieldSpec shield = spec.getShieldSpec();
                    if (shield == null) {
                        shield = new ShieldSpec();
                    }

                    shield.setType(JSONUtils.getEnumValue(row, "shield type", ShieldAPI.ShieldType.class, null));
                    shield.setArc((float)row.optDouble("shield arc", 30.0D));
                    // Upkeep is stored as absolute flux: the cell times dissipation, e.g. 0.4 ×
                    // 300 = 120.
                    shield.setUpkeepCost((float)row.optDouble("shield upkeep", 0.0D) * reactor.getY());
                    shield.setFluxPerDamageAbsorbed((float)row.optDouble("shield efficiency", 1.0D));
                    spec.setShipDefenseId(row.optString("defense id", (String)null));
                    // With no defense id and a PHASE shield type, the ship system id is set to
                    // "phasecloak", overriding the system id read from the row.
                    if ((spec.getShipDefenseId() == null || spec.getShipDefenseId().equals("")) && shield.getType() == ShieldAPI.ShieldType.PHASE) {
                        spec.setShipSystemId("phasecloak");
                    }

                    spec.setTravelDriveId(row.optString("travel drive", (String)null));
                    // A missing or blank travel drive falls back to "traveldrive".
                    if (spec.getTravelDriveId() == null || spec.getTravelDriveId().equals("")) {
                        spec.setTravelDriveId("traveldrive");
                    }

                    // Phase cost and upkeep are fractions of max flux, e.g. 0.05 × 2000 = 100.
                    shield.setPhaseCost((float)row.optDouble("phase cost", 0.0D) * reactor.getX());
                    shield.setPhaseUpkeep((float)row.optDouble("phase upkeep", 0.0D) * reactor.getX());
                    spec.setShieldSpec(shield);
                    // Used only for the repair-rate default, 30 − ordinal × 5; an ordinal of 2
                    // gives 20.
                    float sizeOrdinal = (float)spec.getHullSize().ordinal();
                    float defaultCP = 1.0F;
                    // the per-size values are overwritten below; supplies default to zero
                    switch(spec.getHullSize()) {
                    case FIGHTER:
                        defaultCP = 1.0F;
                        break;
                    case FRIGATE:
                        defaultCP = 4.0F;
                        break;
                    case DESTROYER:
                        defaultCP = 12.0F;
                        break;
                    case CRUISER:
                        defaultCP = 25.0F;
                        break;
                    case CAPITAL_SHIP:
                        defaultCP = 50.0F;
                    }

                    spec.setMaxBurn((float)row.optDouble("max burn", 4.0D));
                    spec.setSensorProfile((float)row.optDouble("sensor profile", 0.0D));
                    spec.setSensorStrength((float)row.optDouble("sensor strength", 0.0D));
                    defaultCP = 0.0F;
                    spec.setSuppliesToRecover((float)row.optDouble("supplies/rec", (double)defaultCP));
                    spec.setSuppliesPerMonth((float)row.optDouble("supplies/mo", (double)defaultCP));
                    spec.setDefaultSalaryMult((float)row.optDouble("salMult", 1.0D));
                    // The settings array is indexed by hull-size ordinal minus 2, falling back to
                    // 100. Salary is base × supplies/mo × salMult, rounded, e.g. 100 × 6 × 1.0 =
                    // 600, unless a non-blank salary cell overrides it.
                    int classBaseSalary = Global.getSettings().optIntFromArray("shipSalaryBySize", spec.getHullSize().ordinal() - 2, 100);
                    float sum = (float)classBaseSalary * spec.getSuppliesPerMonth() * spec.getDefaultSalaryMult();
                    int salary = Math.round(sum);
                    if (row.has("salary")) {
                        String str = row.getString("salary");
                        if (!str.isBlank()) {
                            salary = row.getInt("salary");
                        }
                    }
                    spec.setCrewSalaryPerMonth(salary);
                    spec.setRepairPercentPerDay((float)row.optDouble("cr %/day", (double)(30.0F - sizeOrdinal * 5.0F)));
                    // The "repair %/day" column is read only when the row has no "cr %/day"
                    // column.
                    if (row.has("repair %/day") && !row.has("cr %/day")) {
                        spec.setRepairPercentPerDay((float)row.optDouble("repair %/day", (double)(30.0F - sizeOrdinal * 5.0F)));
                    }

                    spec.setCRToDeploy((float)row.optDouble("CR to deploy", 25.0D));
                    spec.setNoCRLossSeconds((float)row.optDouble("peak CR sec", 9999999.0D));
                    spec.setCRLossPerSecond((float)row.optDouble("CR loss/sec", 0.0D));
                    spec.setBreakProb((float)row.optDouble("breakProb", 0.0D));
                    spec.setMinPieces((float)row.optDouble("minPieces", 2.0D));
                    spec.setMaxPieces((float)row.optDouble("maxPieces", 2.0D));
                    spec.setRarity((float)row.optDouble("rarity", 1.0D));
                    String tags = row.optString("tags", (String)null);
                    if (tags != null) {
                        // Comma-separated tags are trimmed and empty pieces dropped, e.g. "a, ,b"
                        // adds "a" and "b".
                        String[] tagParts = tags.split(",");
                        int count = tagParts.length;

                        for(int k = 0; k < count; ++k) {
                            String tag = tagParts[k];
                            tag = tag.trim();
                            if (!tag.isEmpty()) {
                                spec.addTag(tag);
                            }
                        }
                    }

                    spec.setLogisticsNAReason(row.optString("logistics n/a reason"));
                    spec.setCodexVariantId(row.optString("codex variant id"));
                }

                if (firstLoad && spec != null) {
                    ShipHullSpecLoader.createDamagedHull(spec);
                    // The variant id is the hull id plus "_Hull", e.g. "x" gives "x_Hull"; its
                    // display name depends on whether the hull has any weapon slots.
                    HullVariantSpec variant = new HullVariantSpec(hullId + "_Hull", spec);
                    if (spec.getAllWeaponSlots().isEmpty()) {
                        variant.setVariantDisplayName("标准");
                    } else {
                        variant.setVariantDisplayName("特装");
                    }

                    variant.setSource(VariantSource.HULL);
                    HullVariantRegistry.addVariant(variant);
                }
            }
        }

        // Cleared after the whole pass, so later reloads only reapply stats.
        firstLoad = false;
        // Any hull with no row is removed from HullSpecRegistry, not merely reported.
        if (!hullIds.isEmpty()) {
            Iterator iterator = hullIds.iterator();

            while(iterator.hasNext()) {
                String hullId = (String)iterator.next();
                log.error(String.format("Ship hull spec [%s] not found in ship_data.csv", hullId));
                HullSpecRegistry.removeSpec(hullId);
            }

        }
    }

    /**
     * Divides base value by a settings divisor and rounds, then raises the result to a per-size
     * minimum read from settings at ordinal minus 2, default 1. E.g. 10000 / 1000 = 10 against a
     * minimum of 3 stays 10.
     */
    public static int getDefaultPartsPerDmod(float baseValue, ShipAPI.HullSize hullSize) {
        int partsPerDmod = Math.round(baseValue / Global.getSettings().getFloat("defaultDModRepairPartsBaseValueDivisor"));
        int min = (int)Global.getSettings().optFloatFromArray("minDModRepairCostInParts", hullSize.ordinal() - 2, 1.0F);
        if (partsPerDmod < min) {
            partsPerDmod = min;
        }

        return partsPerDmod;
    }
}
