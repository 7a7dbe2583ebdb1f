/*
 * Checks the numbers that spec objects compute: faction doctrine defaults and copying, engine
 * maneuverability labels, which weapons fit a slot and where that slot sits on a ship, and a
 * fighter wing's whole-point cost and autofit category. Most specs are built directly in code
 * instead of being loaded from data files. The doctrine test first roots the game in an empty
 * temporary data folder. The wing test goes through the static wing registry, which it clears
 * first.
 */
package com.fs.starfarer.loading;

import static org.junit.Assert.*;

import com.fs.starfarer.api.combat.WeaponAPI.WeaponSize;
import com.fs.starfarer.api.combat.WeaponAPI.WeaponType;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.loading.specs.BaseWeaponSpec;
import com.fs.starfarer.loading.specs.EngineSpec;
import com.fs.starfarer.combat.entities.ship.MutableShipStats;
import com.fs.starfarer.loading.specs.FactionDoctrine;
import com.fs.starfarer.loading.specs.FighterWingSpec;
import com.fs.starfarer.loading.specs.HullSpec;
import com.fs.starfarer.loading.specs.HullVariantSpec;
import com.fs.starfarer.loading.specs.SlotNode;
import com.fs.starfarer.loading.specs.WeaponSlot;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.lwjgl.util.vector.Vector2f;

public class SpecNumbersTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void doctrineStrengthQualityAndCopy() throws Exception {
        // The DataFolder is built only for its effect of rooting game data in the temporary
        // folder, and the instance is not kept.
        new DataFolder(folder.getRoot());
        FactionDoctrine doctrine = new FactionDoctrine();
        // A fresh doctrine with no settings changed is expected to total 7 strength points and
        // contribute 0.2 to ship quality.
        assertEquals(7, doctrine.getTotalStrengthPoints());
        assertEquals(0.2f, doctrine.getShipQualityContribution(), 1e-6f);

        // One flag is changed before copying so the equality check means something: copyTo must
        // carry strict composition across, not only defaults.
        doctrine.setStrictComposition(true);
        FactionDoctrine copy = new FactionDoctrine();
        doctrine.copyTo(copy);
        assertEquals(doctrine, copy);
    }

    @Test
    public void engineManeuverabilityRating() {
        // (90 / 90 + 80 / 100 + 80 / 100 + 90 / 200) / 4 = 0.7625
        assertEquals("Medium", new EngineSpec(90, 90, 80, 80, 100).getManeuverabilityDisplayName(null));
        // Only the last argument changes, from 100 to 0, and the label rises from Medium to
        // Excellent.
        assertEquals("Excellent", new EngineSpec(90, 90, 80, 80, 0).getManeuverabilityDisplayName(null));
    }

    /**
     * Builds a bare weapon spec with only a mount type and a size, so weaponFits sees nothing
     * else.
     */
    private static BaseWeaponSpec weapon(WeaponType type, WeaponSize size) {
        BaseWeaponSpec spec = new BaseWeaponSpec("w");
        spec.setMountType(type);
        spec.setSize(size);
        return spec;
    }

    @Test
    public void weaponsFitSlotsByTypeAndSize() {
        WeaponSlot slot = new WeaponSlot("s", WeaponType.ENERGY, WeaponSize.LARGE, WeaponSlot.SlotType.TURRET,
                null, new SlotNode("n", new Vector2f(10, 0)), 0f, 90f);
        // A large energy slot takes an energy weapon one size down but not two sizes down. It
        // takes a hybrid only at full size, and never a missile.
        assertTrue(slot.weaponFits(weapon(WeaponType.ENERGY, WeaponSize.MEDIUM)));
        assertFalse(slot.weaponFits(weapon(WeaponType.ENERGY, WeaponSize.SMALL)));
        assertTrue(slot.weaponFits(weapon(WeaponType.HYBRID, WeaponSize.LARGE)));
        assertFalse(slot.weaponFits(weapon(WeaponType.HYBRID, WeaponSize.MEDIUM)));
        assertFalse(slot.weaponFits(weapon(WeaponType.MISSILE, WeaponSize.LARGE)));
        BaseWeaponSpec restricted = weapon(WeaponType.HYBRID, WeaponSize.LARGE);
        // The same large hybrid that fits above is refused once it is restricted to its specified
        // mount type.
        restricted.setRestrictToSpecifiedMountType(true);
        assertFalse(slot.weaponFits(restricted));

        Ship ship = new Ship();
        ship.getLocation().set(100, 100);
        ship.setFacing(90f);
        // The slot node sits 10 along the ship's x axis. Rotating (10, 0) by the facing of 90
        // gives (0, 10), and adding the location (100, 100) gives (100, 110).
        Vector2f position = slot.computePosition(ship);
        assertEquals(100f, position.x, 1e-4f);
        assertEquals(110f, position.y, 1e-4f);
    }

    @Test
    public void aWeaponMountsAsItsType() {
        // Unlike the helper, these set the weapon type rather than the mount type, and weaponFits
        // is expected to go by it. Energy is refused by a ballistic slot, and a missile of default
        // size fits a small missile slot.
        BaseWeaponSpec energy = new BaseWeaponSpec("e");
        energy.setType(WeaponType.ENERGY);
        energy.setSize(WeaponSize.MEDIUM);
        BaseWeaponSpec missile = new BaseWeaponSpec("m");
        missile.setType(WeaponType.MISSILE);
        assertFalse(new WeaponSlot("s", WeaponType.BALLISTIC, WeaponSize.MEDIUM, WeaponSlot.SlotType.TURRET,
                null, new SlotNode("n", new Vector2f()), 0f, 90f).weaponFits(energy));
        assertTrue(new WeaponSlot("s", WeaponType.MISSILE, WeaponSize.SMALL, WeaponSlot.SlotType.TURRET,
                null, new SlotNode("n", new Vector2f()), 0f, 90f).weaponFits(missile));
    }

    @Test
    public void aWingCostsWholePointsAndTakesTheCategoryOfItsHighestTag() {
        FighterWingSpec wing = new FighterWingSpec();
        // A cost of 7.6 ordnance points is expected to come out as the whole number 8 when costed
        // against a ship.
        wing.setOpCost(7.6f);
        wing.addTag("a2b3");
        wing.addTag("c9");
        // The registry is static, so it is cleared first to keep out wings from other tests.
        // Registering must also make the wing reachable through SpecStore.
        FighterWingRegistry.clear();
        FighterWingRegistry.register("w", wing);
        assertSame(wing, SpecStore.getSpec(FighterWingSpec.class, "w"));
        // getOpCost needs ship stats, which here come from a variant over an empty HullSpec.
        assertEquals(8f, wing.getOpCost(MutableShipStats.create(new HullVariantSpec("v", new HullSpec()))), 0f);
        // From the tags a2b3 and c9, the expected category is ab.
        assertEquals("ab", wing.getAutofitCategory());
    }
}
