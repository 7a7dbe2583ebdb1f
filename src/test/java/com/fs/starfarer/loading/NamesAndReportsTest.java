/*
 * Checks name generation from person_names.csv and report loading from reports.csv. Both read the
 * core folder through SpecStore.loadSpecs.
 */
package com.fs.starfarer.loading;

import static org.junit.Assert.*;

import com.fs.starfarer.api.characters.FullName;
import com.fs.starfarer.campaign.Faction;

import java.util.Random;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class NamesAndReportsTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void forgetHulls() {
        DataFolder.clearHulls();
    }

    @Test
    public void personNamesComeFromTheFactionsCategories() throws Exception {
        DataFolder data = new DataFolder(folder.getRoot());
        // usage f marks a first name and l a last name, and category groups names per faction.
        DataFolder.write(data.core, "data/characters/person_names.csv",
                "name,gender,usage,category\nAnna,f,f,west\nBo,m,f,west\nKey,,l,west\nSan,m,,east\n");
        SpecStore.loadSpecs(null);
        FactionSpec spec = new FactionSpec("f");
        // The faction draws only from "west", so San in "east" is never a candidate.
        spec.getNameCategories().add("west", 1f);

        // Among west names, Anna is the only female first name and Key the only last name, so seed
        // 1 yields Anna Key whatever it draws.
        FullName name = PersonNameStore.generateName(new Faction(spec), FullName.Gender.FEMALE, new Random(1));
        assertEquals("Anna", name.getFirst());
        assertEquals("Key", name.getLast());
        assertEquals(FullName.Gender.FEMALE, name.getGender());
    }

    @Test
    public void oneReportPerChannelAndTexturesQueued() throws Exception {
        DataFolder data = new DataFolder(folder.getRoot());
        // The raid row lists two channels and two tags in quoted fields. The trade row leaves
        // target_rel and several later columns blank.
        DataFolder.write(data.core, "data/campaign/reports.csv",
                "event_type,event_stage,target_rel,channels,subject,tags,image,icon\n"
                + "raid,start,HOSTILE,\"a, b\",Raid,\"x, y\",graphics/r.png,\n"
                + "trade,end,,c,Trade,\n");
        ResourceLoaderState state = new ResourceLoaderState();
        // The state is passed in so the image paths the reports name are queued on it.
        SpecStore.loadSpecs(state);

        // The channel list "a, b" splits into one report per channel, so raid gets two.
        assertEquals(2, ReportLoader.getReportsOfType("raid").size());
        Report report = ReportLoader.getReportsOfType("raid").get(1);
        assertEquals("b", report.getChannel());
        assertTrue(report.hasTag("y"));
        // An empty icon column gives null, not an empty path.
        assertNull(report.getIcon());
        assertEquals(Report.ReportRelationship.HOSTILE, report.getRelationship());
        // A blank target_rel gives UNSET.
        assertEquals(Report.ReportRelationship.UNSET, ReportLoader.getReportsOfType("trade").get(0).getRelationship());
        assertEquals(2, state.getQueue().size());
        assertEquals("graphics/r.png", state.getQueue().get(0).path);
    }
}
