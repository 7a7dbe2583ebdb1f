/*
 * Runs markets in a real sector's economy, each with a Works industry whose supply and demand of
 * supplies the test sets, and also checks the price curve directly. setUp makes the sector and
 * registers the works spec. market builds a planet and a market with works, reapplies the market
 * and adds it to the economy. days turns days into frames. The tests read availability,
 * stockpiles, prices, income, accessibility, stability and conditions after the economy has
 * stepped.
 */
package com.fs.starfarer.campaign.econ;

import static org.junit.Assert.*;

import com.fs.starfarer.api.campaign.PlanetAPI;
import com.fs.starfarer.api.campaign.econ.CommoditySourceType;
import com.fs.starfarer.api.campaign.econ.EconomyAPI;
import com.fs.starfarer.api.impl.campaign.econ.impl.BaseIndustry;
import com.fs.starfarer.campaign.Sector;
import com.fs.starfarer.campaign.econ.reach.CommodityMarketData;
import com.fs.starfarer.loading.CommoditySpec;
import com.fs.starfarer.loading.SpecStore;
import com.fs.starfarer.loading.specs.IndustrySpec;

import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.lwjgl.util.vector.Vector2f;

/**
 * Markets built through the campaign engine's factory, on planets of a running sector, in its
 * economy, each with a works that makes and wants supplies as the test sets.
 */
public class EconomyTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** An industry that supplies and demands what the test sets on it, and counts its applies. */
    public static class Works extends BaseIndustry {
        /**
         * out and in are read on each apply as the supply and demand of supplies; applied counts
         * how often the market has reapplied its industries.
         */
        public int out, in, applied;

        public void apply() {
            applied++;
            supply("supplies", out);
            demand("supplies", in);
            // Income of 1000 and upkeep of 300 go under the industry's mod id, so net income is
            // 1000 - 300 plus exports.
            income.modifyFlat(getModId(), 1000);
            upkeep.modifyFlat(getModId(), 300);
        }
    }

    private Sector sector;

    @Before
    public void setUp() throws Exception {
        sector = new Sector(folder.getRoot());
        // The spec names Works by its class name, so any market that adds "works" gets a Works
        // instance.
        SpecStore.putSpec(IndustrySpec.class, "works", new IndustrySpec(new JSONObject().put("id", "works").put("plugin", Works.class.getName())));
    }

    private Market market(String id, int size, String factionId, int out, int in) {
        // Each planet orbits 500 farther out than the last, going by the count of planets already
        // in the system.
        PlanetAPI planet = sector.system.addPlanet(id + "_p", sector.star, id, "barren", 0, 100, 2000 + 500 * sector.system.getPlanets().size(), 100);
        Market m = (Market) sector.engine.createMarket(id, id, size);
        m.setFactionId(factionId);
        m.setPrimaryEntity(planet);
        m.addIndustry("works");
        // out and in are set once the industry exists; reapplyIndustries lets apply see them
        // before the market joins the economy.
        works(m).out = out;
        works(m).in = in;
        m.reapplyIndustries();
        sector.engine.getEconomy().addMarket(m, false);
        return m;
    }

    private static Works works(Market m) {
        return (Works) m.getIndustry("works");
    }

    private static CommodityOnMarket supplies(Market m) {
        return m.getCommodityData("supplies");
    }

    /** Game days of frames: 10 seconds to a day, 60 frames a second. */
    private void days(float days) {
        // Days are rounded to whole frames, so 3 days is 1800.
        sector.run(Math.round(days * 600));
    }

    @Test
    public void theEngineStepsTheEconomyOnItsIntervalAndMarketsTrade() throws Exception {
        Market a = market("a", 5, "independent", 6, 0);
        Market b = market("b", 3, "independent", 0, 4);
        Economy economy = sector.engine.getEconomy();
        // A one-element array lets the anonymous listener keep a count.
        final int[] updates = {0};
        economy.addUpdateListener(new EconomyAPI.EconomyUpdateListener() {
            public void economyUpdated() {
                updates[0]++;
            }
        });
        Market c = (Market) sector.engine.createMarket("c", "c", 3);
        c.setPrimaryEntity(sector.system.addPlanet("c_p", sector.star, "c", "barren", 0, 100, 6000, 100));
        // Adding c with true gives it a chatter terrain; at size 3 that reaches 300 + 600 + 100 =
        // 1000. c is taken out again, so that only a and b trade.
        economy.addMarket(c, true);
        // Chatter reaches 300 + 200 per size past the planet's radius of 100.
        List<com.fs.starfarer.api.campaign.CampaignTerrainAPI> terrain = sector.system.getTerrainCopy();
        assertEquals(1000f, terrain.get(terrain.size() - 1).getPlugin().getRenderRange(), 0f);
        economy.removeMarket(c);

        // 30 days in 10 steps: a step every 3 days.
        days(10);
        // Steps at days 3, 6 and 9 make 3 within 10 days.
        assertEquals(3, updates[0]);
        assertSame(a, economy.getMarket("a"));
        // Neither market has a group, so both are listed under null.
        assertEquals(2, economy.getMarketsInGroup(null).size());
        // a makes 6 and ships; b imports what it wants, and stockpiles follow what is available.
        assertEquals(6, supplies(a).getAvailable());
        assertEquals(4, supplies(b).getAvailable());
        assertEquals(4f, supplies(b).getStockpile(), 0f);
        assertEquals(CommoditySourceType.LOCAL, supplies(a).getCommodityMarketData().getMarketShareData(a).getSource());
        assertEquals(CommoditySourceType.IN_FACTION, supplies(b).getCommodityMarketData().getMarketShareData(b).getSource());
        // Where supplies are short they cost more.
        assertTrue(b.getDemandPrice("supplies", 10, false) > a.getDemandPrice("supplies", 10, false));
        // a earns its whole share of b's demand value: 2^(4-1) units of 100.
        assertEquals(800, supplies(b).getDemandValue());
        assertEquals(800, supplies(a).getExportIncome());
        // 1000 + 800 - 300 = 1500.
        assertEquals(1000 + 800 - 300, a.getNetIncome(), 0f);

        economy.removeMarket(b);
        works(a).out = 2;
        a.reapplyIndustries();
        days(3);
        // Three more days give the fourth step, and tripleStep then adds three at once, making 7.
        assertEquals(4, updates[0]);
        economy.tripleStep();
        assertEquals(7, updates[0]);
        assertTrue(economy.getAllCommodityIds().contains("supplies"));
        assertEquals(2, supplies(a).getAvailable());
        // b was taken out, so its figures stay as they were at its last step.
        assertEquals(4, supplies(b).getAvailable());
    }

    private static void commodity(String json) throws Exception {
        // The spec is built from the JSON and registered under its own id.
        CommoditySpec spec = new CommoditySpec(new JSONObject(json));
        SpecStore.putSpec(CommoditySpec.class, spec.getId(), spec);
    }

    @Test
    public void pricesAreTheCurveIntegralFlooredWithACreditAUnitAtLeast() throws Exception {
        // relic has variability V0, the flat-priced case; artifact is tagged exotic, with a as its
        // origin.
        commodity("{id:relic,name:Relic,base_price:250,price_variability:V0}");
        commodity("{id:artifact,name:Artifact,base_price:100,tags:exotic,origin:a}");
        Market a = market("a", 5, "independent", 6, 0);
        days(3);
        CommodityOnMarket com = supplies(a);
        // A quantity of 0, or less than 0, is worth nothing.
        assertEquals(0f, a.getDemandPrice("supplies", 0, false), 0f);
        assertEquals(0f, a.getSupplyPrice("supplies", -1, true), 0f);
        float util = com.getDemand().getStockpileUtility();
        assertEquals(6f, util, 0f);
        // The price is the demand curve's cost of adding 10 at a stockpile utility of 6, floored.
        assertEquals(Math.floor(com.getDemandPrice().getAddPrice(6, 10)), a.getDemandPrice("supplies", 10, false), 0f);
        // Selling 10 to a market paying almost nothing still gets a credit each.
        a.getDemandPriceMod().modifyMult("test", 0.001f);
        // A multiplier of 0.001 would pay far less than 10, so the floor of one credit a unit sets
        // the price to 10.
        assertEquals(10f, a.getDemandPrice("supplies", 10, false), 0f);
        // Buying 8 of 6 in stock is priced as if the 8 were there; the player's mod replaces the market's.
        a.getSupplyPriceMod().modifyMult("test", 2f);
        // raw is the curve's price for taking 8 when 8 are in stock. With false the market's x2
        // mod applies; with true the player's mod, unset here, takes its place.
        float raw = com.getSupplyPrice().getRemovePrice(8, 8);
        assertEquals(Math.floor(raw * 2), a.getSupplyPrice("supplies", 8, false), 1f);
        assertEquals(Math.floor(raw), a.getSupplyPrice("supplies", 8, true), 1f);
        // A flat-priced commodity: quantity times base, the player's mod only, not floored.
        a.getCommodityData("relic").getPlayerDemandPriceMod().modifyMult("test", 0.5f);
        // 3 x 250 = 750 without the player's mod; with it, 1.5 x 250 x 0.5 = 187.5.
        assertEquals(750f, a.getDemandPrice("relic", 3, false), 0f);
        assertEquals(187.5f, a.getDemandPrice("relic", 1.5, true), 0f);
        // An exotic is worth 1 + mult x distance / range more away from its origin, up to twice at 20000.
        Market far = (Market) sector.engine.createMarket("far", "Far", 3);
        far.getLocation().set(a.getLocationInHyperspace().x + 10000, a.getLocationInHyperspace().y);
        // At 10000 from its origin the worth is 1.5; at 60000 it is held at 2, the cap that is
        // reached at 20000.
        assertEquals(1.5f, far.getCommodityData("artifact").getUtilityOnMarket(), 1e-4f);
        far.getLocation().x += 50000;
        assertEquals(2f, far.getCommodityData("artifact").getUtilityOnMarket(), 1e-4f);
    }

    @Test
    public void thePriceCurveIsBaseTimesTheDemandRatioToTheVariabilityAndThresholdsMultiplyIt() {
        PriceCalculator calc = new PriceCalculator();
        calc.setBasePrice(50);
        calc.setDemand(100);
        calc.setVariability(com.fs.starfarer.api.campaign.econ.PriceVariability.V5);
        // Demand and stockpile are both offset by 10: at a stockpile of 100 a unit costs the base.
        assertEquals(50f, calc.getAddPrice(100, 0.01) / 0.01f, 0.1f);
        assertEquals(50f * Math.pow(221 / 121.0, 2), calc.getAddPrice(0, 0.01) / 0.01f, 0.2f);
        float range = calc.getRemovePrice(500, 200);
        // Taking 200 from 500 covers the same stretch of the curve, 300 to 500, as adding 200 to
        // 300, so both cost the same.
        assertEquals(range, calc.getAddPrice(300, 200), 1e-3f);
        calc.setHighPriceThreshold(600);
        calc.setHighPriceMult(2f);
        // The whole stretch lies below 600, so the high mult of 2 doubles it.
        assertEquals(2 * range, calc.getRemovePrice(500, 200), 1e-3f);
        // Below 400 at twice the price, above 450 at half.
        float below = calc.getRemovePrice(400, 100) / 2, middle = calc.getRemovePrice(450, 50) / 2, above = calc.getRemovePrice(500, 50) / 2;
        calc.setHighPriceThreshold(400);
        calc.setLowPriceThreshold(450);
        calc.setLowPriceMult(0.5f);
        assertEquals(2 * below + middle + above / 2, calc.getRemovePrice(500, 200), 1e-2f);
    }

    @Test
    public void tradeModsStepAvailabilityByDoublingEconUnitsUntilTheyRunOut() throws Exception {
        Market a = market("a", 5, "independent", 6, 0);
        days(3);
        CommodityOnMarket com = supplies(a);
        assertEquals(6, com.getAvailable());
        // From level 6 the next level costs 2^6 = 64 units and the one after 128; half a level costs a whole one.
        assertEquals(192f, com.getQuantityForModValue(1.5f), 0f);
        assertEquals(1f, com.getModValueForQuantity(191), 0f);
        assertEquals(-48f, com.getQuantityForModValue(-2), 0f);
        assertEquals(-2f, com.getModValueForQuantity(-50), 0f);
        // 200 covers 64 + 128 = 192, which is two levels, so availability goes from 6 to 8 for 5
        // days.
        com.addTradeMod("sold", 200, 5);
        assertEquals(8, com.getAvailable());
        // Only a negative tradeModMinus counts; a positive one is a tariff part of the extra.
        com.addTradeModMinus("tariff", 10, 5);
        assertEquals(8, com.getAvailable());
        // After 6 days the 5-day mods have run out: availability is back at 6 and the flat eMod
        // entry is gone.
        days(6);
        assertEquals(6, com.getAvailable());
        assertNull(com.getAvailableStat().getFlatMods().get("eMod"));

        com.addTradeModMinus("tariff", 10, 5);
        com.setStockpile(60);
        // A fresh tariff of 10 is in place while the deficit under a high threshold of 100 and the
        // excess over a low threshold of 50 are read.
        com.getDemandPrice().setHighPriceThreshold(100);
        assertEquals(30, com.getDeficitQuantity());
        com.setStockpile(80);
        com.getDemandPrice().setLowPriceThreshold(50);
        assertEquals(40, com.getExcessQuantity());
        CommodityOnMarket crew = a.getCommodityData("crew");
        crew.addTradeModMinus("tariff", 7.9f, 5);
        // A tariff of 7.9 gives 7; adding a loss of -10.4 makes -2.5, which gives -2, so both are
        // cut toward zero.
        assertEquals(7, crew.getDemand().getEModExtra(crew));
        crew.addTradeModPlus("loss", -10.4f, 5);
        assertEquals(-2, crew.getDemand().getEModExtra(crew));
    }

    @Test
    public void groupTradeSharesShippingByAccessibilityLessHostility() throws Exception {
        sector.engine.getFactionManager().getRelation("pirates", "independent").setValue(-1f);
        Market a = market("a", 5, "independent", 5, 0);
        Market b = market("b", 9, "pirates", 2, 8);
        b.getAccessibilityMod().modifyFlat("test", -0.6f);
        days(10);
        // Faction weights 3 and 7 of 10: a loses 0.5 x 7/10 of its access, b 0.5 x 3/10.
        assertEquals(0.15f, CommodityMarketData.getHostilityPenalty(b), 1e-6f);
        assertEquals(0.65f, a.getAccessibilityMod().computeEffective(0f), 1e-6f);
        assertEquals(2, CommodityMarketData.getShippingCapacity(b, false));
        // With the second argument true, b's capacity is 3 rather than 2.
        assertEquals(3, CommodityMarketData.getShippingCapacity(b, true));
        // b wants 8, makes 2, imports the other 6, but the best producer ships 5 (short 3) and b takes in 2 (1 more short).
        CommodityOnMarket com = supplies(b);
        assertEquals(-3f, com.getAvailableStat().getFlatMods().get(CommodityMarketData.KEY_SHORTAGE).value, 0f);
        assertEquals(-1f, com.getAvailableStat().getFlatMods().get(CommodityMarketData.KEY_LOWACCESS).value, 0f);
        // b wants 8, is 3 short and then 1 more short, which leaves 4.
        assertEquals(4, com.getAvailable());
        // Exports 2^4 x 0.65 against 2^1 x 0.25: 95.4% and 4.6%, rounded by largest remainder to 95 and 5.
        CommodityMarketData data = com.getCommodityMarketData();
        // 16 x 0.65 = 10.4 and 2 x 0.25 = 0.5, out of 10.9.
        assertEquals(95, data.getMarketSharePercent(a.getFaction()));
        assertEquals(5, data.getMarketSharePercent(b.getFaction()));
        // Each earns its share of b's demand value: 2^(2-1) units of 100 that b can take in.
        assertEquals(200, com.getDemandValue());
        // 95% of 200 is 190, and 5% is 10.
        assertEquals(190, supplies(a).getExportIncome());
        assertEquals(10, com.getExportIncome());

        Market far = (Market) sector.engine.createMarket("far", "Far", 3);
        Vector2f home = a.getLocationInHyperspace();
        far.getLocation().set(home.x + 14000, home.y);
        // Centre weights size - 1: 4 and 8 at home, 2 at 14000 away.
        assertEquals(home.x + 2000, CommodityMarketData.computeCenterOfMass(far, null).x, 1e-2f);
        // 10 light years from the centre with a factor of 50 takes 0.2 off the base of 1.
        assertEquals(0.8f, CommodityMarketData.computeBaseAccessibility(far, new Vector2f(home.x - 6000, home.y)), 1e-6f);
    }

    /** A condition that takes 3 off its market's stability. */
    public static class Unrest extends com.fs.starfarer.api.impl.campaign.econ.BaseMarketConditionPlugin {
        public void apply(String id) {
            // The modifier goes under the condition's id, so that unapply takes off the same one.
            market.getStability().modifyFlat(id, -3f);
        }

        public void unapply(String id) {
            market.getStability().unmodifyFlat(id);
        }
    }

    @Test
    public void marketsReapplyOnWholeStabilityStepsAndHoldConditionsSubmarketsAndPeople() throws Exception {
        // The spec names Unrest by its class name, so adding "unrest" to a market runs its apply.
        SpecStore.putSpec(com.fs.starfarer.loading.MarketConditionSpec.class, "unrest", new com.fs.starfarer.loading.MarketConditionSpec(
                new JSONObject().put("id", "unrest").put("name", "Unrest").put("icon", "").put("script", Unrest.class.getName())));
        Market a = market("a", 5, "independent", 0, 0);
        Works works = works(a);
        sector.run(1);
        // The first advance always reapplies; later ones only when rounded stability changes.
        assertEquals(3, works.applied);
        a.getStability().modifyFlat("test", 7.4f);
        sector.run(1);
        // 7.4 rounds to 7, a new whole value, so the market reapplies once more.
        assertEquals(4, works.applied);
        a.getStability().modifyFlat("test", 7.6f);
        sector.run(1);
        // 7.6 rounds to 8, another change.
        assertEquals(5, works.applied);
        assertEquals(8f, a.getStabilityValue(), 0f);
        a.getStability().modifyFlat("test", 12.3f);
        // 12.3 is held at the top value of 10.
        assertEquals(10f, a.getStabilityValue(), 0f);
        a.getStability().modifyFlat("test", 7.5f);
        String unrest = a.addCondition("unrest");
        assertEquals(4.5f, a.getStability().getModifiedValue(), 1e-6f);
        a.suppressCondition("unrest");
        a.reapplyConditions();
        // 7.5 - 3 = 4.5 with the condition in force; suppressing it and reapplying removes the -3.
        assertEquals(7.5f, a.getStability().getModifiedValue(), 1e-6f);
        a.unsuppressCondition("unrest");
        a.removeCondition("unrest");
        assertFalse(a.hasSpecificCondition(unrest));
        a.getStability().modifyFlat("test", -2f);
        // Replacing the test mod with -2 makes stability negative, and it is read as 0.
        assertEquals(0f, a.getStabilityValue(), 0f);

        a.setFreePort(true);
        a.setImmigrationClosed(true);
        assertTrue(a.hasCondition("free_market") && a.isImmigrationClosed());
        a.setFreePort(false);
        // A free port adds the free_market condition, and clearing the free port removes it again.
        assertFalse(a.hasCondition("free_market"));

        // Industry upkeep is multiplied by the hazard rating.
        a.getHazard().modifyFlat("test", 0.5f);
        a.reapplyIndustries();
        // The hazard stands at 1.5, so upkeep is 300 x 1.5 = 450; with no exports, the net is 1000
        // - 450.
        assertEquals(1000f - 450f, a.getNetIncome(), 1e-3f);

        a.addSubmarket("local_resources");
        a.addSubmarket("open_market");
        a.addSubmarket("open_market");
        // The second open_market is not added again.
        assertEquals(2, a.getSubmarkets().size());
        Submarket open = a.getSubmarkets().get(0);
        assertEquals("open_market", open.getSpecId());
        assertSame(a.getFaction(), open.getFaction());
        a.getTariff().modifyFlat("test", 0.3f);
        // The submarket's tariff reads the market's tariff stat.
        assertEquals(0.3f, open.getPlugin().getTariff(), 1e-6f);

        com.fs.starfarer.rpg.Person admin = a.getAdmin();
        assertEquals("independent", admin.getFaction().getId());
        com.fs.starfarer.rpg.Person governor = (com.fs.starfarer.rpg.Person) sector.engine.createPerson();
        a.setAdmin(governor);
        assertEquals(java.util.Collections.singleton(governor), a.getPeople());
        assertSame(a, governor.getMarket());
        // A new admin becomes the only person of the market, and the old admin no longer has a
        // market.
        assertNull(admin.getMarket());

        // Saving drops commodities with nothing available, demanded or supplied; loading makes them again.
        Market saved = (Market) a.writeReplace();
        // The copy from writeReplace keeps no commodity, since none has anything here; readResolve
        // makes a commodity for every spec again.
        assertEquals(0, saved.getCommodities().size());
        int commodities = CommoditySpecs.getSpecMap().size();
        assertEquals(commodities, a.getCommodities().size());
        assertEquals(commodities, ((Market) saved.readResolve()).getCommodities().size());

        // A planet's condition market becomes a regular one with its conditions, memory and planet.
        PlanetConditionMarket pc = (PlanetConditionMarket) sector.engine.createConditionMarket("pc", "PC", 1);
        pc.setPrimaryEntity(a.getPrimaryEntity());
        pc.addCondition("unrest");
        Market colony = (Market) sector.engine.convertToRegularMarket(pc);
        assertTrue(colony.hasCondition("unrest") && colony.isPlanetConditionMarketOnly());
        assertSame(pc.getMemoryWithoutUpdate(), colony.getMemoryWithoutUpdate());
        assertSame(a.getPrimaryEntity(), colony.getPrimaryEntity());
        // Converting back to a condition market keeps the condition.
        assertTrue(colony.convertToCondition().hasCondition("unrest"));

        // A removed condition, by id or by its entry, does not come back in the regular market.
        for (boolean byEntry : new boolean[] {false, true}) {
            PlanetConditionMarket cleared = (PlanetConditionMarket) sector.engine.createConditionMarket("pc" + byEntry, "PC", 1);
            String entry = cleared.addCondition("unrest");
            // The entry string returned by addCondition removes that one instance, while the id
            // "unrest" removes the condition by its spec.
            if (byEntry) cleared.removeSpecificCondition(entry);
            else cleared.removeCondition("unrest");
            assertFalse(((Market) sector.engine.convertToRegularMarket(cleared)).hasCondition("unrest"));
        }
    }
}
