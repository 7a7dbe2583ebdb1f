/*
 * Covers faction standings and a person's standing with the player on a fresh engine. A value set
 * for one pair of factions is read back from the other side and clamped to -1 to 1, and reputation
 * levels both set a person's standing and cap how far it moves.
 */
package com.fs.starfarer.campaign;

import static org.junit.Assert.*;

import com.fs.starfarer.api.campaign.RepLevel;
import com.fs.starfarer.rpg.Person;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class RelationsTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void standingsAreSharedClampedAndKeptWithinLevels() throws Exception {
        CampaignEngine engine = new Sector(folder.getRoot()).engine;
        // -3 is clamped to -1, and reading it from independent gives the same value.
        engine.getFactionManager().getRelation("pirates", "independent").setValue(-3f);
        assertEquals(-1f, engine.getFaction("independent").getRelationship("pirates"), 0f);
        assertTrue(engine.getFaction("pirates").isHostileTo(engine.getFaction("independent")));
        // Pirates and player are left at their starting relation, which is not hostile.
        assertFalse(engine.getFaction("pirates").isHostileTo(engine.getFaction("player")));
        // A faction's relation with itself reads 1.
        assertEquals(1f, engine.getFactionManager().getRelation("pirates", "pirates").getValue(), 0f);

        Relationship rel = ((Person) engine.createPerson()).getRelToPlayer();
        rel.setLevel(RepLevel.FAVORABLE);
        // Setting a level puts the value at 0.26, just inside that level.
        assertEquals(0.26f, rel.getRel(), 1e-6f);
        rel.setLevel(RepLevel.HOSTILE);
        // HOSTILE mirrors it at -0.26.
        assertEquals(-0.26f, rel.getRel(), 1e-6f);
        assertTrue(rel.adjustRelationship(2f, RepLevel.FAVORABLE));
        // A rise of 2 from -0.26 stops at 0.75, with FAVORABLE as the limit.
        assertEquals(0.75f, rel.getRel(), 1e-6f);
        // At that point a further rise changes nothing and returns false.
        assertFalse(rel.adjustRelationship(0.1f, RepLevel.FAVORABLE));
        // A fall stops just inside a positive limit.
        assertTrue(rel.adjustRelationship(-0.6f, RepLevel.FAVORABLE));
        // 0.75 − 0.6 would be 0.15; the fall stops at 0.26 instead.
        assertEquals(0.26f, rel.getRel(), 1e-6f);
    }
}
