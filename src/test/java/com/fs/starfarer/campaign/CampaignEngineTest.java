/*
 * Exercises the campaign engine on a small sector built fresh for each test in a temporary folder.
 * The tests cover frame timing of scripts across locations, lookups, the factory, listeners,
 * reputation plugins, scripts and pings, rule tokens and mouse picking. Two helpers stand in for
 * scripts and listeners and record what the engine hands them, so the tests can compare order and
 * amounts.
 */
package com.fs.starfarer.campaign;

import static org.junit.Assert.*;

import com.fs.starfarer.api.EveryFrameScript;
import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.CampaignEventListener;
import com.fs.starfarer.api.FactoryAPI;
import com.fs.starfarer.api.campaign.LocationAPI;
import com.fs.starfarer.api.campaign.PlanetAPI;
import com.fs.starfarer.api.campaign.ReputationActionResponsePlugin;
import com.fs.starfarer.api.campaign.rules.MemoryAPI;
import com.fs.starfarer.api.characters.PersonAPI;
import com.fs.starfarer.api.fleet.FleetMemberType;
import com.fs.starfarer.campaign.ai.ModularFleetAI;
import com.fs.starfarer.campaign.comms.FleetTaskScorer;
import com.fs.starfarer.campaign.comms.MessageListPanel;
import com.fs.starfarer.campaign.econ.Market;
import com.fs.starfarer.campaign.fleet.Battle;
import com.fs.starfarer.campaign.fleet.CampaignFleet;
import com.fs.starfarer.campaign.fleet.CargoData;
import com.fs.starfarer.campaign.fleet.FleetMember;
import com.fs.starfarer.campaign.rules.Memory;
import com.fs.starfarer.combat.CombatViewport;
import com.fs.starfarer.loading.DataFolder;
import com.fs.starfarer.loading.StarfarerStrings;
import com.fs.starfarer.rpg.Person;
import com.fs.starfarer.util.input.AdvanceContext;
import com.fs.starfarer.util.input.InputEvent;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CampaignEngineTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Sector sector;
    private CampaignEngine engine;

    @Before
    public void sector() throws Exception {
        // Each test gets a fresh sector. Its engine is the one Global hands out, as the first test
        // checks.
        sector = new Sector(folder.getRoot());
        engine = sector.engine;
    }

    /** A script that keeps the amounts it was advanced by, done after the given number. */
    static class Recorder implements EveryFrameScript {
        final List<Float> amounts = new ArrayList<Float>();
        /**
         * There is no limit by default, so a plain Recorder is never done and stays attached.
         */
        int runs = Integer.MAX_VALUE;
        public boolean isDone() { return amounts.size() >= runs; }
        public boolean runWhilePaused() { return false; }
        public void advance(float amount) { amounts.add(amount); }
    }

    /** A listener that writes the name of each report it gets, with its own name, into the list. */
    static CampaignEventListener listener(final String name, final List<String> calls) {
        // Built as a dynamic proxy so that every report method is caught without writing each one
        // out.
        return (CampaignEventListener) Proxy.newProxyInstance(CampaignEngineTest.class.getClassLoader(),
                new Class<?>[] {CampaignEventListener.class}, (proxy, method, args) -> {
                    // equals and hashCode go by identity, so the engine can tell when the same
                    // listener is added twice. Every other call is logged as name and method, and
                    // returns null.
                    if (method.getName().equals("equals")) return proxy == args[0];
                    if (method.getName().equals("hashCode")) return System.identityHashCode(proxy);
                    calls.add(name + " " + method.getName());
                    return null;
                });
    }

    @Test
    public void theEngineIsPublishedAndAdvancesOtherLocationsEverySixtiethFrame() {
        assertSame(engine, Global.getSector());
        assertSame(engine, Global.getFactory());
        StarSystem other = (StarSystem) engine.createStarSystem("Askonia");
        Recorder current = new Recorder(), inOther = new Recorder(), inHyper = new Recorder(), global = new Recorder();
        sector.system.addScript(current);
        other.addScript(inOther);
        engine.getHyperspace().addScript(inHyper);
        engine.addScript(global);

        // Hyperspace runs on frame 60, the current system would on 61, the other one on 62.
        for (int i = 0; i < 62; i++) engine.advance(1f / 64f, null);
        // The current system and the engine run their scripts every frame, so both saw all 62
        // frames.
        assertEquals(62, current.amounts.size());
        assertEquals(62, global.amounts.size());
        // A location that is skipped gets the time it missed in one amount: 60 frames of 1/64 are
        // 0.9375. The other system's second run, on frame 62, got 60 frames' worth, so its first
        // run fell on frame 2.
        assertEquals(Arrays.asList(60f / 64f, 60f / 64f), Arrays.asList(inHyper.amounts.get(0), inOther.amounts.get(1)));
        // Hyperspace's next turn would be on frame 120, so it ran only once.
        assertEquals(1, inHyper.amounts.size());
        assertEquals(2, inOther.amounts.size());

        // A save of the old "extended" difficulty loads as normal, in extended mode.
        engine.setDifficulty("extended");
        // readResolve is what Java serialization calls after reading an object, so calling it
        // directly mimics loading a save.
        engine.readResolve();
        assertTrue(engine.isExtMode());
        assertEquals("normal", engine.getDifficulty());

        // After the reset no instance exists until getInstance makes a new one, which Global then
        // hands out too. The order of these checks matters, since getInstance creates the
        // instance.
        CampaignEngine.resetInstance();
        assertFalse(CampaignEngine.hasInstance());
        assertNotSame(engine, CampaignEngine.getInstance());
        assertSame(CampaignEngine.getInstance(), Global.getSector());
    }

    @Test
    public void locationsAreFoundByNameIdAndTagAndChangesOfTheCurrentOneReported() {
        StarSystem other = (StarSystem) engine.createStarSystem("Askonia");
        // Names match without regard to case.
        assertSame(other, engine.getStarSystem("ASKONIA"));
        // Star systems are listed in the order they were made, with hyperspace last.
        assertEquals(Arrays.asList(sector.system, other, engine.getHyperspace()), engine.getAllLocations());
        sector.system.autogenerateHyperspaceJumpPoints(false, true);
        assertSame(sector.star, engine.getEntityById("corvus"));
        // The star's and the edge's ways in hyperspace, and the edge point in the system.
        assertEquals(3, engine.getEntitiesWithTag("jump_point").size());

        final List<LocationAPI> changes = new ArrayList<LocationAPI>();
        engine.setListener(new CampaignEventListener2() {
            public void startEncounterInvolvingPlayerFleet(CampaignFleet fleet, BaseCampaignEntity entity) {}
            public void reportCurrentLocationChanged(LocationAPI prev, LocationAPI curr) { changes.add(curr); }
        });
        // The system is already the current location, so nothing is reported; only the move to
        // hyperspace is.
        engine.setCurrentLocation(sector.system);
        engine.setCurrentLocation(engine.getHyperspace());
        assertEquals(Collections.singletonList(engine.getHyperspace()), changes);

        engine.removeStarSystemNextFrame(other);
        // Removal waits for a frame, so the system is still listed until the run.
        assertTrue(engine.getStarSystems().contains(other));
        sector.run(1);
        assertNull(engine.getStarSystem("Askonia"));

        String uid = null;
        // After 256 calls, the last id is 255 written in lowercase hex.
        for (int i = 0; i <= 255; i++) uid = engine.genUID();
        assertEquals("ff", uid);
    }

    @Test
    public void theFactoryBuildsTheCampaignsOwnClasses() {
        FactoryAPI factory = Global.getFactory();
        // Built through the FactoryAPI view of the engine, the fleet still comes out as the
        // campaign's own classes, with a modular AI and its faction looked up by id.
        CampaignFleet pirates = (CampaignFleet) factory.createEmptyFleet("pirates", "Raiders", true);
        assertTrue(pirates.getAI() instanceof ModularFleetAI);
        assertSame(engine.getFaction("pirates"), pirates.getFaction());
        assertTrue(factory.createFleetMember(FleetMemberType.SHIP, "frigate_test") instanceof FleetMember);
        assertTrue(factory.createCargo(false) instanceof CargoData);
        assertTrue(factory.createJumpPoint("jp", "Gate") instanceof JumpPoint);
        assertTrue(factory.createMarket("m", "Market", 3) instanceof Market);
        assertTrue(factory.createPerson() instanceof Person);
        assertTrue(factory.createMemory() instanceof Memory);
        // A battle is recorded on both fleets taking part.
        Battle battle = (Battle) engine.createBattle(pirates, sector.player);
        assertSame(battle, pirates.getBattle());
        assertSame(battle, sector.player.getBattle());
        // 30% of the body's radius, within 40 to 150.
        assertEquals(90f, engine.createNascentGravityWell(sector.system.addPlanet("b", sector.star, "B", "barren", 0, 300, 3000, 100), 0).getRadius(), 1e-4f);
        // The star is large enough that 30% of its radius passes 150, so the radius is held at
        // that cap.
        assertEquals(150f, engine.createNascentGravityWell(sector.star, 0).getRadius(), 1e-4f);
    }

    @Test
    public void listenersHearReportsInOrderAndTimedOnesLapse() {
        List<String> calls = new ArrayList<String>();
        // The same listener object is added twice below; the count at the end shows it is kept
        // only once.
        CampaignEventListener saved = listener("saved", calls);
        engine.addListenerWithTimeout(listener("timed", calls), 1f);
        engine.addTransientListener(listener("transient", calls));
        engine.addListener(saved);
        engine.addListener(saved);
        engine.reportFleetSpawned(sector.player);
        // Reports reach saved listeners first, then transient ones, then timed ones, whatever
        // order they were added in.
        assertEquals(Arrays.asList("saved reportFleetSpawned", "transient reportFleetSpawned", "timed reportFleetSpawned"), calls);
        // A day is 10 seconds.
        sector.run(610);
        // The timed listener has lapsed, leaving the saved one, counted once, and the transient
        // one.
        assertEquals(2, engine.getAllListeners().size());

        ListenerManager manager = (ListenerManager) engine.getListenerManager();
        manager.addListener("transient", true);
        manager.addListener("saved");
        // The manager also orders by kind: the saved string comes before the transient one, though
        // it was added after it.
        assertEquals(Arrays.asList("saved", "transient"), engine.getListenerManager().getListeners(String.class));
    }

    /** A reputation plugin with a fixed priority that gives its own delta. */
    static class Reputation implements ReputationActionResponsePlugin {
        final int priority;
        final float delta;
        Reputation(int priority, float delta) { this.priority = priority; this.delta = delta; }
        public int getHandlingPriority(Object params) { return priority; }
        public ReputationAdjustmentResult handlePlayerReputationAction(Object action, String factionId) { return new ReputationAdjustmentResult(delta); }
        public ReputationAdjustmentResult handlePlayerReputationAction(Object action, PersonAPI person) { return new ReputationAdjustmentResult(delta); }
    }

    @Test
    public void theHighestNonNegativePriorityHandlesAReputationAction() {
        GenericPluginManager plugins = (GenericPluginManager) engine.getGenericPlugins();
        plugins.addPlugin(new Reputation(-1, 0.5f));
        // A plugin with priority -1 is never asked, so with no other plugin the delta is 0.
        assertEquals(0f, engine.adjustPlayerReputation("action", "pirates").delta, 0f);
        plugins.addPlugin(new Reputation(2, 0.1f));
        plugins.addPlugin(new Reputation(5, 0.2f));
        plugins.addPlugin(new Reputation(5, 0.3f), true);
        // The two plugins at priority 5 tie, and the one added first wins, even over the one added
        // with true.
        assertEquals(0.2f, engine.adjustPlayerReputation("action", "pirates").delta, 0f);
        // The player's own faction is never handled.
        assertEquals(0f, engine.adjustPlayerReputation("action", "player").delta, 0f);
    }

    @Test
    public void scriptsRunEachFrameAndPingsCarryTheirOvershoot() {
        // An anonymous subclass, so its class is not Recorder itself.
        Recorder script = new Recorder() {};
        script.runs = 3;
        engine.addScript(script);
        assertTrue(engine.hasScript(Recorder.class));
        // hasScript matched the subclass, but removal goes by exact class, so the script stays and
        // runs its three frames.
        engine.removeScriptsOfClass(Recorder.class);
        sector.run(5);
        assertEquals(3, script.amounts.size());
        // Once a script is done, the engine drops it from its scripts.
        assertFalse(engine.getScripts().contains(script));

        engine.setInNewGameAdvance(false);
        // Three rings half a second apart.
        EveryFrameScript ping = engine.addPing(sector.player, "danger");
        assertTrue(engine.getScripts().contains(ping));
        // The first ring at once, the second 0.1 late, so the third comes 0.4 after it.
        engine.advance(0.6f, null);
        // 0.39 falls short of the 0.4 still needed for the third ring.
        engine.advance(0.39f, null);
        assertFalse(ping.isDone());
        // 0.39 + 0.02 = 0.41 passes 0.4, so the third ring sounds, the ping is done and the engine
        // drops it in the same frame.
        engine.advance(0.02f, null);
        assertFalse(engine.getScripts().contains(ping));
    }

    @Test
    public void ruleTokensAreReplacedLongestFirst() {
        // The generator supplies the replacements, and the memory map's local memory supplies
        // $ship.
        engine.getRules().addTokenReplacementGenerator((ruleId, entity, memoryMap) -> {
            Map<String, String> tokens = new java.util.HashMap<String, String>();
            tokens.put("$name", "Kato");
            tokens.put("$nameFull", "Kato Ray");
            // A null replacement is written out as the word null.
            tokens.put("$rank", null);
            return tokens;
        });
        MemoryAPI local = engine.createMemory();
        local.set("$ship", "Lodestar");
        Map<String, MemoryAPI> memory = Collections.singletonMap("local", local);
        // $nameFull is replaced before $name, so it is never read as $name followed by Full.
        assertEquals("Kato Ray, null of the Lodestar: Kato",
                engine.getRules().performTokenReplacement("r", "$nameFull, $rank of the $ship: $name", null, memory));
    }

    @Test
    public void theMouseHoversAJumpPointWithinTwoThirdsOfItsRadiusAndAClickPicksTheSmallestReach() throws Exception {
        File core = new File(folder.getRoot(), "core");
        // Minimal string and tip files, so the load finds both.
        DataFolder.write(core, "data/strings/strings.json", "{}");
        DataFolder.write(core, "data/strings/tips.json", "{\"tips\":[]}");
        StarfarerStrings.load();
        // The campaign screen's message list, not under the mouse; the rest of the UI answers nothing.
        final FleetTaskScorer messages = new MessageListPanel();
        // The proxy answers the message list, false for every boolean query and null for anything
        // else.
        engine.setCampaignUI((CampaignEngine.CampaignEngineUI) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {CampaignEngine.CampaignEngineUI.class}, (proxy, method, args) ->
                        method.getName().equals("getMessageList") ? messages : method.getReturnType() == boolean.class ? false : null));
        CombatViewport view = engine.getViewport();
        // The world point under screen pixel 500, 500, which is where the mouse event below sits.
        float x = view.convertScreenXToWorldX(500), y = view.convertScreenYToWorldY(500);
        JumpPoint gate = (JumpPoint) engine.createJumpPoint("gate", "Gate");
        gate.setRadius(100);
        sector.system.addEntity(gate);
        AdvanceContext mouse = new AdvanceContext();
        // The same move event is fed to both frames, so only the gate's position changes between
        // them.
        mouse.add(new InputEvent(InputEvent.Type.MOUSE_MOVE, 0, 500, 500, false));
        gate.setLocation(x + 70, y);
        engine.advance(0.01f, mouse);
        // A distance of 70 is beyond two thirds of the radius, about 66.7, while the 60 below is
        // within it.
        assertNull(engine.getMousedOverEntity());
        gate.setLocation(x + 60, y);
        engine.advance(0.01f, mouse);
        assertSame(gate, engine.getMousedOverEntity());

        // 30 away with radius 50 reaches 80, and beats 10 away with radius 100.
        PlanetAPI near = sector.system.addPlanet("near", sector.star, "Near", "barren", 0, 50, 2000, 100);
        PlanetAPI big = sector.system.addPlanet("big", sector.star, "Big", "barren", 0, 100, 2000, 100);
        near.setLocation(-5030, 0);
        big.setLocation(-4990, 0);
        assertSame(near, engine.findClosest(-5000, 0));
        // From -5200, Near is 170 away and Big 210, too far for either to be picked.
        assertNull(engine.findClosest(-5200, 0));
    }
}

