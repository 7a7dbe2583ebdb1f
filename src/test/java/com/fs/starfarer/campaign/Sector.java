/*
 * Builds a full campaign for a test. It mounts data in the given folder; loads scripts, specs and
 * ship names; and adds the factions, personalities, star type and frigate the tests rely on. It
 * then resets the campaign engine and sets up the star system, the star and the player fleet.
 * Tests then use fleet to add AI fleets and run to step time in fixed frames.
 */
package com.fs.starfarer.campaign;

import com.fs.starfarer.api.campaign.PlanetAPI;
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
import com.fs.starfarer.loading.specs.HullStyleSpec;
import com.fs.starfarer.loading.specs.HullVariantSpec;
import com.fs.starfarer.loading.specs.PlanetSpec;
import com.fs.starfarer.loading.specs.ProjectileWeaponSpec;
import com.fs.starfarer.rpg.Personality;

import java.io.File;

import org.json.JSONObject;

/**
 * A new campaign engine over the shipped data mounted from a test folder, with the specs the
 * loaders do not yet read (factions, personalities, a star type, an armed frigate), started the
 * way the game starts it: the system "Corvus" with a star of radius 500 at (3000, -2000), current,
 * and the player's fleet of two frigates 2000 east and 1000 south of the star.
 */
public class Sector {
    public final CampaignEngine engine;
    public final StarSystem system;
    public final PlanetAPI star;
    public final CampaignFleet player;

    public Sector(File folder) throws Exception {
        DataFolder data = new DataFolder(folder);
        // A sector file with no system locations, written before StarSystemLocations reads it.
        DataFolder.write(data.core, "data/campaign/sector.json", "{\"starSystemLocations\":{}}");
        StarSystemLocations.load("data/campaign/sector.json");
        ScriptStore.compileScripts();
        SpecStore.loadSpecs(null);
        ShipNameStore.loadNames();
        // The factions used across the tests; pirates and independent are the pair set hostile in
        // several of them.
        for (String id : new String[] {"player", "neutral", "pirates", "independent"}) {
            SpecStore.putSpec(FactionSpec.class, id, new FactionSpec(id));
        }
        for (String id : new String[] {"timid", "cautious", "steady", "aggressive", "reckless"}) {
            SpecStore.putSpec(Personality.class, id, new Personality(id));
        }
        SpecStore.putSpec(PlanetSpec.class, "star_yellow", new PlanetSpec("star_yellow",
                new JSONObject("{\"isStar\":true,\"texture\":\"graphics/planets/barren.png\",\"icon\":\"graphics/planets/barren_icon.png\"}")));
        // A frigate hull of burn 9 and 5 fleet points; its test variant carries one gun in slot
        // WS0001.
        HullSpec hull = new HullSpec();
        hull.setHullId("frigate");
        hull.setHullSize(ShipAPI.HullSize.FRIGATE);
        hull.setHullStyle(new HullStyleSpec("test"));
        hull.setMaxBurn(9);
        hull.setFleetPoints(5);
        SpecStore.putSpec(HullSpec.class, "frigate", hull);
        HullVariantSpec variant = new HullVariantSpec("frigate_test", hull);
        variant.addWeapon("WS0001", new ProjectileWeaponSpec("gun"));
        // Registered so that createFleetMember can build frigate_test by id.
        HullVariantRegistry.addVariant(variant, true);

        // Clears the previous engine, so each Sector starts from a new one.
        CampaignEngine.resetInstance();
        engine = CampaignEngine.getInstance();
        system = (StarSystem) engine.createStarSystem("Corvus");
        // Star radius 500 at (3000, -2000); the last argument, 300, is the corona size.
        star = system.initStar("corvus", "star_yellow", 500, 3000, -2000, 300);
        player = (CampaignFleet) engine.createEmptyFleet("player", "Fleet", false);
        addFrigates(player, 2);
        // The player fleet is set on the engine, then placed in the system, and the system is then
        // made current.
        engine.setPlayerFleet(player);
        system.spawnFleet(star, 2000, -1000, player);
        engine.setCurrentLocation(system);
    }

    /** A fleet of the faction, run by the campaign AI, with the number of frigates of burn 9. */
    public CampaignFleet fleet(String factionId, int ships) {
        // The faction id also serves as the fleet's name.
        CampaignFleet fleet = (CampaignFleet) engine.createEmptyFleet(factionId, factionId, true);
        addFrigates(fleet, ships);
        return fleet;
    }

    private void addFrigates(CampaignFleet fleet, int ships) {
        for (int i = 0; i < ships; i++) {
            // Each member is a ship of the frigate_test variant registered in the constructor.
            fleet.getFleetData().addFleetMember((FleetMember) engine.createFleetMember(FleetMemberType.SHIP, "frigate_test"));
        }
    }

    /** Advances the engine by the number of frames of 1/60 second. */
    public void run(int frames) {
        // A fixed step of 1/60, so 60 frames make one second; the second argument is null each
        // time.
        for (int i = 0; i < frames; i++) engine.advance(1f / 60f, null);
    }
}
