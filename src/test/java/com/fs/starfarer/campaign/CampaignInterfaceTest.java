/*
 * Starts the game's loader, campaign and combat states through the app driver with no window, then
 * drives the campaign state by hand. Frames come through advance, and input through processInput
 * with made-up events. The helpers advance one frame before reading the message list, so that
 * messages given to the UI have reached it. They click an entry's icon and require the click to be
 * consumed.
 */
package com.fs.starfarer.campaign;

import static org.junit.Assert.*;

import com.fs.starfarer.api.campaign.CoreUITabId;
import com.fs.starfarer.api.campaign.comm.CommMessageAPI.MessageClickAction;
import com.fs.starfarer.api.impl.campaign.intel.MessageIntel;
import com.fs.starfarer.campaign.accidents.AccidentReport;
import com.fs.starfarer.campaign.accidents.AccidentRisk;
import com.fs.starfarer.campaign.comms.CommEntry;
import com.fs.starfarer.campaign.comms.MessageDetailPanel;
import com.fs.starfarer.campaign.comms.MessageListEntry;
import com.fs.starfarer.campaign.fleet.FleetMember;
import com.fs.starfarer.campaign.ui.fleet.FleetMemberView;
import com.fs.starfarer.combat.CombatState;
import com.fs.starfarer.coreui.IntelTab;
import com.fs.starfarer.loading.DataFolder;
import com.fs.starfarer.loading.ResourceLoaderState;
import com.fs.starfarer.settings.StarfarerSettings;
import com.fs.starfarer.ui.newui.CoreUI;
import com.fs.starfarer.ui.newui.ParagraphTextPanel;
import com.fs.starfarer.util.input.InputEvent;
import com.fs.state.AppDriver;

import java.awt.Color;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.lwjgl.input.Keyboard;

/**
 * The campaign's interface in the game started without a window: what the campaign UI is given
 * reaches the comm message list, its entries open the core screens' fleet and intel tabs, and Esc
 * closes them.
 */
public class CampaignInterfaceTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * The same state object is registered with the driver and then driven directly by the tests.
     */
    private CampaignState campaign = new CampaignState();
    private CampaignEngine engine;

    @Before
    public void start() throws Exception {
        new DataFolder(folder.getRoot());
        StarfarerSettings.setScreenWidth(1024);
        StarfarerSettings.setScreenHeight(768);
        ResourceLoaderState loader = new ResourceLoaderState();
        AppDriver driver = AppDriver.getInstance();
        driver.addState(loader);
        driver.addState(campaign);
        driver.addState(new CombatState());
        loader.load();
        driver.setState(CampaignState.STATE_ID);
        engine = CampaignEngine.getInstance();
    }

    /** The list's newest entry, after a frame. */
    private MessageListEntry newestEntry() {
        campaign.advance(1f / 60f);
        List<MessageListEntry> entries = campaign.getMessageList().getChildrenCopy();
        // The last child is the newest, so an empty list would throw here.
        return entries.get(entries.size() - 1);
    }

    private void click(MessageListEntry entry) {
        // One pixel inside the icon's corner, with button 0, the left one.
        InputEvent press = new InputEvent(InputEvent.Type.MOUSE_DOWN, 0,
                (int) entry.getIconButton().getX() + 1, (int) entry.getIconButton().getY() + 1, false);
        campaign.processInput(Arrays.asList(press));
        // An unconsumed press would mean no entry took the click.
        assertTrue(press.isConsumed());
    }

    @Test
    public void intelGivenToTheCampaignUIReachesTheCommMessageList() {
        engine.getCampaignUI().addMessage(new MessageIntel("Relay found", Color.white));
        MessageListEntry entry = newestEntry();
        assertEquals("Relay found", entry.getMessage().getSubject());
        // A plain message has no icon, so click cannot be used on it.
        assertNull(entry.getIconButton());
    }

    @Test
    public void twoShipsRepairsFinishedAreOneMessageCountingTwoShownAfresh() {
        List<FleetMember> members = engine.getPlayerFleet().getFleetData().getMembers();
        members.get(0).getRepairTracker().showRepairsCompleteMessage();
        // 300 frames of 1/60 make five seconds between the two reports.
        for (int i = 0; i < 300; i++) campaign.advance(1f / 60f);
        members.get(1).getRepairTracker().showRepairsCompleteMessage();

        List<CommEntry> messages = campaign.getMessageList().getMessages();
        assertEquals(1, messages.size());
        assertEquals("修理完毕 (共 2 艘舰船) ", ((MessageListEntry) messages.get(0)).getMessage().getSubject());
        // The merged message points at the later ship.
        assertSame(members.get(1), messages.get(0).getCustom());
        // ten seconds again from the second
        for (int i = 0; i < 420; i++) campaign.advance(1f / 60f);
        // 420 frames are seven seconds, twelve since the first report. The message is still
        // listed, so its time ran again from the second report.
        assertEquals(1, campaign.getMessageList().getMessages().size());
    }

    @Test
    public void aFleetTabEntryOpensTheFleetTabWithACellPerShip() {
        engine.getCampaignUI().addMessage(new MessageIntel("Fleet", Color.white), MessageClickAction.FLEET_TAB, null);
        click(newestEntry());
        assertEquals(CoreUITabId.FLEET, campaign.getCurrentCoreTab());
        // One frame after the click, the grid holds a cell for each of the three ships.
        campaign.advance(1f / 60f);
        List<FleetMemberView> cells = campaign.getCore().getFleetTab().getFleetView().getGrid().getChildrenCopy();
        assertEquals(3, cells.size());
        for (FleetMemberView cell : cells) {
            assertTrue(engine.getPlayerFleet().getFleetData().getMembers().contains(cell.getFleetMember()));
        }
    }

    @Test
    public void anAccidentReportOpensInTheIntelTab() {
        // The campaign UI turns the accident report into a message; no message is built here.
        engine.getCampaignUI().showAccidentReport(new AccidentReport(AccidentRisk.Severity.MINOR,
                "Crews quarrel", "Crew capacity exceeded", "Add ships"));
        MessageListEntry entry = newestEntry();
        // The subject joins the severity with a fixed text, and none of the report's own texts
        // appear in it.
        assertEquals("Minor accident: 无任何损失", entry.getMessage().getSubject());
        click(entry);
        assertEquals(CoreUITabId.INTEL, campaign.getCurrentCoreTab());
        MessageDetailPanel detail = ((IntelTab) campaign.getCore().getTab(CoreUITabId.INTEL)).getDetail();
        assertSame(entry.getMessage(), detail.getMessage());
        // Of the detail panel's children, exactly one is a paragraph of text.
        assertEquals(1, detail.getChildrenCopy().stream().filter(c -> c instanceof ParagraphTextPanel).count());
    }

    @Test
    public void escClosesTheCoreScreens() {
        campaign.showCoreUITab(CoreUITabId.FLEET);
        campaign.showCoreUITab(CoreUITabId.INTEL);
        CoreUI core = campaign.getCore();
        IntelTab intel = (IntelTab) core.getTab(CoreUITabId.INTEL);
        // no message handed over; the fleet tab closed
        assertNull(intel.getDetail().getMessage());
        assertEquals(Arrays.asList(intel), core.getChildrenCopy());

        // One Esc press closes the whole core screen, not just the tab: the campaign drops its
        // core, and the old core is emptied.
        campaign.processInput(Arrays.asList(new InputEvent(InputEvent.Type.KEY_DOWN, Keyboard.KEY_ESCAPE, 0, 0, false)));
        assertNull(campaign.getCore());
        assertNull(core.getCurrentTab());
        assertTrue(core.getChildrenCopy().isEmpty());
    }
}
