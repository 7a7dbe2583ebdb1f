package com.fs.starfarer.campaign;

import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.fleet.FleetMemberType;
import com.fs.starfarer.campaign.fleet.CampaignFleet;
import com.fs.starfarer.campaign.fleet.FleetMember;
import com.fs.starfarer.loading.DataFolder;
import com.fs.starfarer.loading.FactionSpec;
import com.fs.starfarer.loading.HullVariantRegistry;
import com.fs.starfarer.loading.ShipNameStore;
import com.fs.starfarer.loading.SpecStore;
import com.fs.starfarer.loading.StarSystemLocations;
import com.fs.starfarer.loading.scripts.ScriptStore;
import com.fs.starfarer.loading.specs.HullSpec;
import com.fs.starfarer.loading.specs.HullVariantSpec;
import com.fs.starfarer.loading.specs.PlanetSpec;
import com.fs.starfarer.loading.specs.ProjectileWeaponSpec;

import java.io.File;

import com.fs.starfarer.rpg.Personality;

import org.json.JSONObject;

/**
 * A fresh campaign engine over the shipped data mounted from a test folder, with the factions the
 * engine needs and a star type.
 */
public class Sector {
    public final CampaignEngine engine;

    public Sector(File folder) throws Exception {
        DataFolder data = new DataFolder(folder);
        DataFolder.write(data.core, "data/campaign/sector.json", "{\"starSystemLocations\":{}}");
        StarSystemLocations.load("data/campaign/sector.json");
        ScriptStore.compileScripts();
        SpecStore.loadSpecs(null);
        ShipNameStore.loadNames();
        for (String id : new String[] {"player", "neutral", "pirates", "independent"}) {
            SpecStore.putSpec(FactionSpec.class, id, new FactionSpec(id));
        }
        for (String id : new String[] {"timid", "cautious", "steady", "aggressive", "reckless"}) {
            SpecStore.putSpec(Personality.class, id, new Personality(id));
        }
        SpecStore.putSpec(PlanetSpec.class, "star_yellow", new PlanetSpec("star_yellow", new JSONObject("{\"isStar\":true,\"texture\":\"graphics/planets/barren.png\",\"icon\":\"graphics/planets/barren_icon.png\"}")));
        HullSpec hull = new HullSpec();
        hull.setHullId("frigate");
        hull.setHullSize(ShipAPI.HullSize.FRIGATE);
        hull.setMaxBurn(9);
        hull.setFleetPoints(5);
        SpecStore.putSpec(HullSpec.class, "frigate", hull);
        HullVariantSpec variant = new HullVariantSpec("frigate_test", hull);
        variant.addWeapon("WS0001", new ProjectileWeaponSpec("gun"));
        HullVariantRegistry.addVariant(variant, true);
        CampaignEngine.resetInstance();
        engine = CampaignEngine.getInstance();
    }

    /** A fleet of the faction with the given number of frigates of burn 9, built by the factory. */
    public CampaignFleet fleet(String factionId, String name, int ships) {
        CampaignFleet fleet = (CampaignFleet) engine.createEmptyFleet(factionId, name, true);
        for (int i = 0; i < ships; i++) {
            fleet.getFleetData().addFleetMember((FleetMember) engine.createFleetMember(FleetMemberType.SHIP, "frigate_test"));
        }
        return fleet;
    }

    /** Advances the engine in frames of 1/60 second. */
    public void run(int frames) {
        for (int i = 0; i < frames; i++) engine.advance(1f / 60f, null);
    }
}
