package data.scripts.world;

import com.fs.starfarer.api.campaign.PlanetAPI;
import com.fs.starfarer.api.campaign.SectorAPI;
import com.fs.starfarer.api.campaign.SectorGeneratorPlugin;
import com.fs.starfarer.api.combat.DamageType;
import com.fs.starfarer.api.combat.WeaponAPI;
import com.fs.starfarer.api.fleet.FleetMemberType;
import com.fs.starfarer.campaign.CampaignEngine;
import com.fs.starfarer.campaign.StarSystem;
import com.fs.starfarer.campaign.econ.Market;
import com.fs.starfarer.campaign.fleet.CampaignFleet;
import com.fs.starfarer.campaign.fleet.FleetMember;
import com.fs.starfarer.combat.DamageInfo;
import com.fs.starfarer.loading.HullSpecRegistry;
import com.fs.starfarer.loading.HullVariantRegistry;
import com.fs.starfarer.loading.SpecRegistry;
import com.fs.starfarer.loading.specs.HullVariantSpec;
import com.fs.starfarer.loading.specs.ProjectileSpec;
import com.fs.starfarer.loading.specs.ProjectileWeaponSpec;

/**
 * The sector of a new game: the system Corvus with its star, a planet with a market, jump points
 * into hyperspace, a pirate fleet, and the player's fleet, all flying the loaded courier hull.
 * Until weapon files are loaded, its gun and the variant that carries it are defined here, the
 * way the tests build them.
 */
public class SectorGen implements SectorGeneratorPlugin {

	public void generate(SectorAPI sector) {
		CampaignEngine engine = (CampaignEngine) sector;
		if (!HullVariantRegistry.hasVariant("courier_standard")) defineStandardVariant();

		StarSystem system = (StarSystem) engine.createStarSystem("Corvus");
		PlanetAPI star = system.initStar("corvus", "star_yellow", 500f, 3000f, -2000f, 300f);
		PlanetAPI planet = system.addPlanet("corvus_b", star, "Corvus B", "barren", 0f, 100f, 2000f, 100f);
		Market market = (Market) engine.createMarket("corvus_b_market", "Corvus B", 3);
		market.setFactionId("independent");
		market.setPrimaryEntity(planet);
		planet.setMarket(market);
		engine.getEconomy().addMarket(market, true);
		system.autogenerateHyperspaceJumpPoints(true, true);

		CampaignFleet player = (CampaignFleet) engine.createEmptyFleet("player", "Fleet", false);
		addShips(engine, player, 3);
		// within what three couriers carry, so that no shortage or overflow costs ships
		player.getCargo().addSupplies(60f);
		player.getCargo().addFuel(60f);
		player.getCargo().addCrew(20);
		engine.setPlayerFleet(player);
		system.spawnFleet(star, 2000f, -1000f, player);

		CampaignFleet pirates = (CampaignFleet) engine.createEmptyFleet("pirates", "Raiders", true);
		addShips(engine, pirates, 2);
		system.spawnFleet(star, -2000f, -1000f, pirates);

		engine.setCurrentLocation(system);
	}

	private void addShips(CampaignEngine engine, CampaignFleet fleet, int ships) {
		for (int i = 0; i < ships; i++) {
			fleet.getFleetData().addFleetMember((FleetMember) engine.createFleetMember(FleetMemberType.SHIP, "courier_standard"));
		}
	}

	private void defineStandardVariant() {
		ProjectileSpec shot = new ProjectileSpec();
		shot.setMoveSpeed(800f);
		shot.setDamage(new DamageInfo(40f, false, DamageType.KINETIC));
		ProjectileWeaponSpec gun = new ProjectileWeaponSpec("light_gun");
		gun.setWeaponName("Light Gun");
		gun.setSize(WeaponAPI.WeaponSize.SMALL);
		gun.setType(WeaponAPI.WeaponType.BALLISTIC);
		gun.setMaxRange(700f);
		gun.setRefireDelay(0.5f);
		gun.setProjectileSpec(shot);
		SpecRegistry.addWeaponSpec("light_gun", gun);

		HullVariantSpec variant = new HullVariantSpec("courier_standard", HullSpecRegistry.getSpec("courier"));
		variant.addWeapon("WS0001", gun);
		HullVariantRegistry.addVariant(variant, true);
	}
}
