/*
 * Checks music selection and playback: the controller switching between players, pausing, and
 * which group each stream lands in. It also checks players choosing tracks from their music sets.
 * Each test starts with sound enabled through a mod's settings file, every music set registered
 * with placeholder files, and both playback groups stopped.
 */
package com.fs.starfarer.music;

import static org.junit.Assert.*;

import com.fs.starfarer.api.impl.MusicPlayerPluginImpl;
import com.fs.starfarer.loading.DataFolder;
import com.fs.starfarer.loading.MusicSpec;
import com.fs.starfarer.loading.SpecStore;
import com.fs.starfarer.loading.specs.MusicSet;

import java.io.File;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import sound.MusicManager;

public class MusicTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private DataFolder data;

    /**
     * Writes a placeholder file for each track under the core music folder, then registers the set
     * in SpecStore under its id so players can find it.
     */
    private void musicSet(String id, String... files) throws Exception {
        MusicSet set = new MusicSet(id);
        for (String file : files) {
            DataFolder.write(data.core, "music/" + file, "ogg");
            set.add(new MusicSpec(new JSONObject().put("source", "music").put("file", file)));
        }
        SpecStore.putSpec(MusicSet.class, id, set);
    }

    @Before
    public void soundOn() throws Exception {
        data = new DataFolder(folder.getRoot());
        // Sound is enabled by a mod settings file, which takes effect only once the settings are
        // reloaded.
        File mod = data.addMod("sound_on");
        DataFolder.write(mod, "data/config/settings.json", "{\"enableSound\":true}");
        com.fs.starfarer.settings.StarfarerSettings.load();
        musicSet("music_title", "title.ogg");
        musicSet("music_combat", "combat.ogg");
        musicSet("music_survey_and_scavenge", "survey.ogg");
        musicSet("music_market", "market.ogg");
        musicSet("music_encounter", "encounter.ogg");
        musicSet("music_campaign", "campaign.ogg");
        musicSet("music_pair", "one.ogg", "two.ogg");
        // Both groups are stopped so that a stream left over from another test cannot satisfy the
        // checks.
        MusicManager.getInstance().stop(0);
        MusicManager.getInstance().stop(1);
    }

    /**
     * Playback starts asynchronously, so this polls for a stream in the group up to 40 times, 50
     * ms apart, about two seconds in all. It returns either way and leaves the verdict to the
     * caller's asserts.
     */
    private static void awaitPlaying(int group) throws InterruptedException {
        for (int i = 0; i < 40 && MusicManager.getInstance().getStream(group) == null; i++) Thread.sleep(50);
    }

    @Test
    public void controllerSwitchesPlayersAndThePollerStartsThem() throws Exception {
        MusicController.initialize();
        assertEquals("nothing", MusicController.getCurrentSoundName());

        MusicController.setPaused(true);
        MusicController.playTitle();
        // While paused, the title request must not start anything, even after 700 ms.
        Thread.sleep(700);
        assertFalse(MusicManager.getInstance().isPlaying());
        MusicController.setPaused(false);
        awaitPlaying(0);
        assertEquals("title.ogg", MusicManager.getInstance().getStream(0).getName());
        assertEquals("title.ogg", MusicController.getCurrentSoundName());

        MusicController.register(MusicPlayerPluginImpl.CAMPAIGN_SYSTEM, "music_campaign");
        MusicController.playCampaignSystem();
        // The campaign stream is still expected in group 1 after disableMusic, with the campaign
        // token current.
        MusicController.disableMusic();
        awaitPlaying(1);
        assertEquals("campaign.ogg", MusicManager.getInstance().getStream(1).getName());
        assertSame(MusicPlayerPluginImpl.CAMPAIGN_SYSTEM, MusicController.getCurrentToken());
    }

    @Test
    public void playersPickFromTheirSetsIntoTheirGroups() throws Exception {
        EncounterMusicPlayer encounter = new EncounterMusicPlayer(MusicPlayerPluginImpl.ENCOUNTER);
        encounter.reset("fleet");
        encounter.play();
        // The encounter player is expected to start its stream in group 0 at once, without
        // polling.
        assertEquals("encounter.ogg", MusicManager.getInstance().getStream(0).getName());

        MusicSetPlayer pair = new MusicSetPlayer("pair", "music_pair", false);
        pair.play();
        String first = MusicManager.getInstance().getStream(1).getName();
        // Playing the pair set twice puts the tracks in alternate groups, 1 then 0, and the second
        // pick differs from the first.
        pair.play();
        String second = MusicManager.getInstance().getStream(0).getName();
        assertNotEquals(first, second);
    }
}
