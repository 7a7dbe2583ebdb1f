/*
 * Checks the campaign's SavedVariantData, which keeps player refit designs for each base hull. It
 * holds a visible array of four places seeded with stock goal variants, pinned designs stored as
 * registered copies, and a set of recent designs capped at five. The test registers two stock
 * variants of "courier" and a d-mod spec before reading any data. forgetSpecs() clears hull mod
 * specs and hulls afterwards so the next test loads them again.
 */
package com.fs.starfarer.coreui.refit.auto;

import static org.junit.Assert.*;

import com.fs.starfarer.api.impl.campaign.DModManager;
import com.fs.starfarer.api.loading.VariantSource;
import com.fs.starfarer.campaign.Sector;
import com.fs.starfarer.loading.DataFolder;
import com.fs.starfarer.loading.HullSpecRegistry;
import com.fs.starfarer.loading.HullVariantRegistry;
import com.fs.starfarer.loading.SpecStore;
import com.fs.starfarer.loading.specs.HullModSpec;
import com.fs.starfarer.loading.specs.HullVariantSpec;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SavedVariantDataTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void forgetSpecs() {
        SpecStore.clearSpecs(HullModSpec.class);
        DataFolder.clearHulls();
    }

    @Test
    public void theCampaignKeepsPinnedAndRecentRefitCopiesPerBaseHull() throws Exception {
        // Damaged hulls are made on the first load.
        DataFolder.clearHulls();
        // Building the Sector loads the shipped specs, so from here on "courier" and its damaged
        // form "courier_default_D" are registered.
        Sector sector = new Sector(folder.getRoot());
        SavedVariantData data = sector.engine.getSavedVariantData();
        HullModSpec dmod = new HullModSpec("dmod_a", "dmod_a");
        dmod.addTag("dmod");
        SpecStore.putSpec(HullModSpec.class, "dmod_a", dmod);
        // The variants are registered in reverse name order, so the assertion below shows that
        // sorting by name puts courier_a first.
        for (String id : new String[] {"courier_b", "courier_a"}) {
            HullVariantSpec stock = new HullVariantSpec(id, HullSpecRegistry.getSpec("courier"));
            stock.setSource(VariantSource.STOCK);
            stock.setGoalVariant(true);
            stock.setVariantDisplayName(id);
            HullVariantRegistry.addVariant(stock, true);
        }

        // The stock goal variants fill the first of the four places, by name.
        SavedVariantData.VariantArray visible = data.getVisible("courier");
        assertEquals(4, visible.getVariants().size());
        assertEquals("courier_a", visible.getVariants().get(0).getVariant().getHullVariantId());
        assertNull(visible.getVariants().get(2));

        // A damaged hull's design is pinned under its base hull, with its d-mod suppressed on the copy.
        HullVariantSpec wreck = new HullVariantSpec("courier_wreck", HullSpecRegistry.getSpec("courier_default_D"));
        wreck.addMod("dmod_a");
        // Pinning into place 2 stores a copy of wreck, not wreck itself.
        data.addToVisible(2, wreck);
        HullVariantSpec pinned = visible.getVariants().get(2).getVariant();
        // The copy's id is "svd_" followed by the wreck's hull id and a suffix.
        assertTrue(pinned.getHullVariantId().startsWith("svd_courier_default_D_"));
        assertEquals(0, DModManager.getNumDMods(pinned));
        // The suppression applies only to the copy; the original keeps its d-mod.
        assertEquals(1, DModManager.getNumDMods(wreck));
        assertSame(pinned, HullVariantRegistry.getVariant(pinned.getHullVariantId()));
        // Asking by the damaged hull's id finds the targets saved under its base hull: three in
        // all.
        assertEquals(3, data.getTargetVariants("courier_default_D").size());

        // Five recent designs at most: a sixth drops the oldest and its copy.
        SavedVariantData.VariantSet recent = data.getRecent("courier");
        // Adding the same wreck six times makes a new copy each time; the sixth pushes out the
        // oldest.
        for (int i = 0; i < 6; i++) recent.add(wreck, data.getVariantMap());
        assertEquals(5, recent.getVariants().size());
        // Six saved ids are one pinned copy plus five recent copies, so the copy dropped from the
        // recent set is gone too.
        assertEquals(6, data.getAllSavedVariantIds().size());
    }
}
