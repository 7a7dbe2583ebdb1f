/*
 * Checks a faction's production costs under the shipped settings: unit costs for ships and
 * weapons, a cost multiplier on the total, a delegate's per-item override, and a cap on the number
 * of units. hull() replaces any registered hull with that id by one of the given value.
 */
package com.fs.starfarer.loading;

import static org.junit.Assert.*;

import com.fs.starfarer.api.campaign.CustomProductionPickerDelegate;
import com.fs.starfarer.api.campaign.FactionProductionAPI.ProductionItemType;
import com.fs.starfarer.campaign.Faction;
import com.fs.starfarer.loading.specs.BaseWeaponSpec;
import com.fs.starfarer.loading.specs.FactionProduction;
import com.fs.starfarer.loading.specs.HullSpec;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FactionProductionTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static void hull(String id, float value) {
        HullSpec hull = new HullSpec(id);
        hull.setBaseValue(value);
        HullSpecRegistry.removeSpec(id);
        HullSpecRegistry.register(id, hull);
    }

    @Test
    public void productionCostsOverridesAndCap() throws Exception {
        // The shipped settings: cost mult 0.5, 1000 added to ships worth under 20000.
        new DataFolder(folder.getRoot());
        hull("cheap", 10000);
        hull("dear", 25000);
        BaseWeaponSpec gun = new BaseWeaponSpec("prod_gun");
        gun.setBaseValue(2400);
        SpecRegistry.addWeaponSpec("prod_gun", gun);
        FactionProduction production = new Faction(new FactionSpec("player")).getProduction();

        // 10000 × 0.5 = 5000, plus 1000 because the hull is worth under 20000, gives 6000; 25000 ×
        // 0.5 gives 12500 with nothing added.
        assertEquals(6000, production.getUnitCost(ProductionItemType.SHIP, "cheap"));
        assertEquals(12500, production.getUnitCost(ProductionItemType.SHIP, "dear"));

        assertTrue(production.addItem(ProductionItemType.WEAPON, "prod_gun", 3));
        production.setCostMult(1.5f);
        // 2400 × 0.5 = 1200 per gun, × 3 = 3600, × 1.5 = 5400.
        assertEquals(5400, production.getTotalCurrentCost());
        production.setDelegate(new CustomProductionPickerDelegate() {
            public int getCostOverride(Object spec) {
                return spec == gun ? 500 : -1;
            }
        });
        // The override replaces the unit cost and the 1.5 multiplier is not applied to it: 3 × 500
        // = 1500.
        assertEquals(1500, production.getTotalCurrentCost());

        // 3 + 98 = 101 is over the cap, so the add returns false and the count stops at 100.
        assertFalse(production.addItem(ProductionItemType.WEAPON, "prod_gun", 98));
        assertEquals(100, production.getCount(ProductionItemType.WEAPON, "prod_gun"));
    }
}
