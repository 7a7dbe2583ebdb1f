/*
 * Exercises officer experience and levelling through the player's fleet, and a Person's faction
 * lookups, voice picking and timed memory. Skill specs go into the shared static SpecStore and are
 * cleared after every test, so later tests start without them. XP messages are caught by a proxy
 * text panel that records each addParagraph argument, so the test can compare the exact lines
 * shown.
 */
package com.fs.starfarer.rpg;

import static org.junit.Assert.*;

import com.fs.starfarer.api.campaign.TextPanelAPI;
import com.fs.starfarer.api.characters.FullName;
import com.fs.starfarer.api.campaign.PersonImportance;
import com.fs.starfarer.campaign.Sector;
import com.fs.starfarer.loading.FactionSpec;
import com.fs.starfarer.loading.SkillSpec;
import com.fs.starfarer.loading.SpecStore;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class OfficerAndPersonTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void forgetSpecs() {
        SpecStore.clearSpecs(SkillSpec.class);
    }

    @Test
    public void aPlayerOfficerGainsXPUpToTheCapAndLevelsUpWithOfferedSkills() throws Exception {
        Sector sector = new Sector(folder.getRoot());
        SpecStore.putSpec(SkillSpec.class, "gunnery", new SkillSpec("gunnery"));
        SpecStore.putSpec(SkillSpec.class, "helmsmanship", new SkillSpec("helmsmanship"));
        Person person = new Person("steady");
        person.setName(new FullName("Ann", "Lee", FullName.Gender.FEMALE));
        sector.player.getFleetData().addOfficer(person);
        OfficerData officer = sector.player.getFleetData().getOfficerData(person);
        List<String> paragraphs = new ArrayList<String>();
        // Every other panel method called through the proxy returns null; only addParagraph adds
        // its first argument to the list.
        TextPanelAPI panel = (TextPanelAPI) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {TextPanelAPI.class},
                (proxy, method, args) -> method.getName().equals("addParagraph") ? paragraphs.add((String) args[0]) : null);

        // Level 4 at 9200 XP with 300 bonus: 1000 gained plus the bonus goes 500 past level 5's
        // 10000, so 800 is shown.
        person.getStats().setLevel(4);
        person.getStats().setXP(9200);
        person.getStats().setBonusXp(300);
        officer.addXP(1000, panel, true);
        // The stored XP stops at the 10000 cap even though 10500 was reached.
        assertEquals(10000, person.getStats().getXP());
        assertEquals(Arrays.asList("Ann Lee 获得了 800 经验", "Ann Lee 已经准备好提升等级"), paragraphs);
        // Two picks are offered, as many as the skill specs registered above.
        assertEquals(2, officer.getSkillPicks().size());

        // Picking gunnery raises the level to 5, gives gunnery level 1 and empties the offered
        // picks.
        officer.levelUp("gunnery");
        assertEquals(5, person.getStats().getLevel());
        assertEquals(1f, person.getStats().getSkillLevel("gunnery"), 0f);
        assertTrue(officer.getSkillPicks().isEmpty());
        assertFalse(officer.canLevelUp());
        // At the top level more XP is pinned to the cap and not reported.
        officer.addXP(100, panel, true);
        assertEquals(10000, person.getStats().getXP());
        // Still two paragraphs: the pinned gain adds no message.
        assertEquals(2, paragraphs.size());
        // Deactivating sets the $inactive flag in the person's memory as well as clearing
        // isActivated.
        officer.setActivated(false);
        assertTrue(person.getMemoryWithoutUpdate().getBoolean("$inactive"));
        assertFalse(officer.isActivated());
    }

    @Test
    public void aPersonTakesRankPostAndVoiceFromItsFactionAndForgetsWhatExpires() throws Exception {
        // The faction JSON maps each importance name to weighted voices and gives rank and post
        // names by id; the person resolves cpt and adm through its faction.
        SpecStore.putSpec(FactionSpec.class, "navy", new FactionSpec("navy", new JSONObject(
                "{\"voices\":{\"MEDIUM\":{\"soldier\":1},\"VERY_LOW\":{\"spacer\":1}},"
                + "\"ranks\":{\"ranks\":{\"cpt\":{\"name\":\"captain\"}},\"posts\":{\"adm\":{\"name\":\"Admiral\"}}}}")));
        Sector sector = new Sector(folder.getRoot());
        Person person = new Person("steady");
        person.setFaction("navy");
        person.setRankId("cpt");
        person.setPostId("adm");
        assertEquals("captain", person.getRank());
        // The articles follow the names: a for captain, an for Admiral.
        assertEquals("a", person.getRankArticle());
        assertEquals("an", person.getPostArticle());
        assertTrue(person.isDefault());

        // A picked voice is no override: a new importance picks again; a set voice stays.
        person.setImportanceAndVoice(PersonImportance.MEDIUM, new Random(1));
        // Each importance lists a single voice, so the seed of the Random cannot change which one
        // is picked.
        assertEquals("soldier", person.getVoice());
        person.setImportanceAndVoice(PersonImportance.VERY_LOW, new Random(1));
        assertEquals("spacer", person.getVoice());
        // The picked voice is also written to memory under $voice.
        assertEquals("spacer", person.getMemoryWithoutUpdate().getString("$voice"));
        person.setVoice("pilot");
        person.setImportanceAndVoice(PersonImportance.MEDIUM, new Random(1));
        assertEquals("pilot", person.getVoice());
        assertEquals(PersonImportance.MEDIUM, person.getImportance());

        // A fact kept for a day is gone after a day and a second, 10 seconds a day.
        person.getMemoryWithoutUpdate().set("$met", true, 1f);
        person.advance(10f);
        assertTrue(person.getMemoryWithoutUpdate().contains("$met"));
        // 10 seconds is exactly one day, so the fact is still kept; one more second passes its
        // expiry.
        person.advance(1f);
        assertFalse(person.getMemoryWithoutUpdate().contains("$met"));
    }
}
