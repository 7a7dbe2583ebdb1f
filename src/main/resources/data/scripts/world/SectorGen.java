/*
 * Builds the new-game sector through the engine's own classes, so the sector passed in must be a
 * CampaignEngine. The system is made current only after both fleets have been placed in it.
 */
package data.scripts.world;

import com.fs.starfarer.api.campaign.PlanetAPI;
import com.fs.starfarer.api.campaign.SectorAPI;
import com.fs.starfarer.api.campaign.SectorGeneratorPlugin;
import com.fs.starfarer.api.fleet.FleetMemberType;
import com.fs.starfarer.campaign.CampaignEngine;
import com.fs.starfarer.campaign.StarSystem;
import com.fs.starfarer.campaign.econ.Market;
import com.fs.starfarer.campaign.fleet.CampaignFleet;
import com.fs.starfarer.campaign.fleet.FleetMember;

/**
 * The sector of a new game: the system Corvus with its star, a planet with a market, jump points
 * into hyperspace, a pirate fleet, and the player's fleet, all flying the shipped stock variants:
 * the player's a courier, a sprinter with its beam, missiles and burn drive, and a carrier with
 * its fighter wing; the pirates' a sprinter and a courier.
 */
public class SectorGen implements SectorGeneratorPlugin {

	public void generate(SectorAPI sector) {
		CampaignEngine engine = (CampaignEngine) sector;
		StarSystem system = (StarSystem) engine.createStarSystem("Corvus");
		PlanetAPI star = system.initStar("corvus", "star_yellow", 500f, 3000f, -2000f, 300f);
		PlanetAPI planet = system.addPlanet("corvus_b", star, "Corvus B", "barren", 0f, 100f, 2000f, 100f);
		// The market and the planet are linked both ways before the economy takes the market in.
		Market market = (Market) engine.createMarket("corvus_b_market", "Corvus B", 3);
		market.setFactionId("independent");
		market.setPrimaryEntity(planet);
		planet.setMarket(market);
		engine.getEconomy().addMarket(market, true);
		system.autogenerateHyperspaceJumpPoints(true, true);

		CampaignFleet player = (CampaignFleet) engine.createEmptyFleet("player", "Fleet", false);
		addShips(engine, player, "courier_standard", "sprinter_standard", "tender_standard");
		// within what the three ships carry, so that no shortage or overflow costs ships
		player.getCargo().addSupplies(60f);
		player.getCargo().addFuel(60f);
		player.getCargo().addCrew(20);
		// The fleet is registered as the player's before it is placed in the system.
		engine.setPlayerFleet(player);
		system.spawnFleet(star, 2000f, -1000f, player);

		CampaignFleet pirates = (CampaignFleet) engine.createEmptyFleet("pirates", "Raiders", true);
		// The pirates get fresh ships built from two of the same variant ids the player's fleet
		// uses.
		addShips(engine, pirates, "sprinter_standard", "courier_standard");
		system.spawnFleet(star, -2000f, -1000f, pirates);

		engine.setCurrentLocation(system);
	}

	/**
	 * Each variant id becomes one ship, added in the order given and made by the engine's factory,
	 * so an id listed twice adds two ships.
	 */
	private void addShips(CampaignEngine engine, CampaignFleet fleet, String... variantIds) {
		for (String variantId : variantIds) {
			fleet.getFleetData().addFleetMember((FleetMember) engine.createFleetMember(FleetMemberType.SHIP, variantId));
		}
	}
}
