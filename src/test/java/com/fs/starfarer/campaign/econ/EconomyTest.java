package com.fs.starfarer.campaign.econ;

import static org.junit.Assert.*;

import com.fs.starfarer.api.campaign.PlanetAPI;
import com.fs.starfarer.api.campaign.econ.CommoditySourceType;
import com.fs.starfarer.api.campaign.econ.EconomyAPI;
import com.fs.starfarer.api.impl.campaign.econ.impl.BaseIndustry;
import com.fs.starfarer.campaign.Sector;
import com.fs.starfarer.campaign.econ.reach.CommodityMarketData;
import com.fs.starfarer.loading.CommoditySpec;
import com.fs.starfarer.loading.ResourceSpec;
import com.fs.starfarer.loading.SpecStore;
import com.fs.starfarer.loading.specs.IndustrySpec;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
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
        public int out, in, applied;

        public void apply() {
            applied++;
            supply("supplies", out);
            demand("supplies", in);
            income.modifyFlat(getModId(), 1000);
            upkeep.modifyFlat(getModId(), 300);
        }
    }

    private Sector sector;
    private final List<String> eventTicks = new ArrayList<String>();

    @Before
    public void setUp() throws Exception {
        sector = new Sector(folder.getRoot());
        SpecStore.putSpec(IndustrySpec.class, "works", new IndustrySpec(new JSONObject().put("id", "works").put("plugin", Works.class.getName())));
    }

    /** Puts back the loaded commodities, without those a test added. */
    @After
    public void tearDown() {
        SpecStore.clearSpecs(CommoditySpec.class);
        for (String id : SpecStore.getSpecIds(ResourceSpec.class)) {
            Object spec = SpecStore.getSpec(ResourceSpec.class, id);
            if (spec instanceof CommoditySpec) SpecStore.putSpec(CommoditySpec.class, id, spec);
        }
    }

    private Market market(String id, int size, String factionId, int out, int in) {
        PlanetAPI planet = sector.system.addPlanet(id + "_p", sector.star, id, "barren", 0, 100, 2000 + 500 * sector.system.getPlanets().size(), 100);
        Market m = (Market) sector.engine.createMarket(id, id, size);
        m.setFactionId(factionId);
        m.setPrimaryEntity(planet);
        m.addIndustry("works");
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
        sector.run(Math.round(days * 600));
    }

    @Test
    public void theEngineStepsTheEconomyOnItsIntervalAndMarketsTrade() throws Exception {
        Market a = market("a", 5, "independent", 6, 0);
        Market b = market("b", 3, "independent", 0, 4);
        Economy economy = sector.engine.getEconomy();
        final int[] updates = {0};
        economy.addUpdateListener(new EconomyAPI.EconomyUpdateListener() {
            public void economyUpdated() {
                updates[0]++;
            }
        });
        Market c = (Market) sector.engine.createMarket("c", "c", 3);
        c.setPrimaryEntity(sector.system.addPlanet("c_p", sector.star, "c", "barren", 0, 100, 6000, 100));
        economy.addMarket(c, true);
        // Chatter reaches 300 + 200 per size past the planet's radius of 100.
        List<com.fs.starfarer.api.campaign.CampaignTerrainAPI> terrain = sector.system.getTerrainCopy();
        assertEquals(1000f, terrain.get(terrain.size() - 1).getPlugin().getRenderRange(), 0f);
        economy.removeMarket(c);

        // 30 days in 10 steps: a step every 3 days.
        days(10);
        assertEquals(3, updates[0]);
        assertSame(a, economy.getMarket("a"));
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
        assertEquals(1000 + 800 - 300, a.getNetIncome(), 0f);

        economy.removeMarket(b);
        works(a).out = 2;
        a.reapplyIndustries();
        days(3);
        assertEquals(4, updates[0]);
        assertEquals(2, supplies(a).getAvailable());
        assertEquals(4, supplies(b).getAvailable());
    }
}
