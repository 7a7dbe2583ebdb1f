/*
 * Builds comm messages through the engine and checks how the campaign UI lays them out and answers
 * input. message fills every field of a new message and makes the sector on its first call, so
 * each test works in one sector. The list tests add messages to a CampaignState and feed mouse
 * events to its message list. The detail tests size a MessageDetailPanel and collect its children
 * by type through children.
 */
package com.fs.starfarer.campaign.comms;

import static org.junit.Assert.*;

import com.fs.starfarer.api.campaign.CoreUITabId;
import com.fs.starfarer.api.campaign.comm.CommMessageAPI.MessageClickAction;
import com.fs.starfarer.campaign.CampaignState;
import com.fs.starfarer.campaign.Sector;
import com.fs.starfarer.ui.ImagePanel;
import com.fs.starfarer.ui.UIComponent;
import com.fs.starfarer.ui.newui.ParagraphTextPanel;
import com.fs.starfarer.util.input.AdvanceContext;
import com.fs.starfarer.util.input.InputEvent;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CommMessageUITest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Sector sector;

    private CommMessage message(String subject, MessageClickAction action) throws Exception {
        // The sector is made on the first call and reused by the later calls within the same test.
        if (sector == null) sector = new Sector(folder.getRoot());
        CommMessage m = (CommMessage) sector.engine.createMessage();
        m.setSubject(subject);
        m.setType("Report");
        m.setSender("Fleet");
        m.setDeliveredBy("Relay");
        m.setLocationString("Corvus");
        m.setImage("graphics/planets/barren.png");
        m.setAction(action);
        return m;
    }

    @Test
    public void theCampaignListStacksMessagesNewestAtTheBottomAndTheIconOpensItsTab() throws Exception {
        CommMessage oldest = message("Old", null);
        CommMessage tall = message("Two\nlines", MessageClickAction.FLEET_TAB);
        CommMessage newest = message("Newest message", MessageClickAction.CHARACTER_TAB);
        CampaignState ui = new CampaignState();
        // The state and the engine are linked both ways before any message arrives.
        ui.setEngine(sector.engine);
        sector.engine.setCampaignUI(ui);
        ui.addMessage(oldest);
        ui.addMessage(tall);
        ui.addMessage(newest);

        // Heights 20 (one line, the icon's height) and 30 (two lines of 15), PAD 3 apart.
        List<MessageListEntry> entries = ui.getMessageList().getChildrenCopy();
        assertEquals(56f, entries.get(0).getY(), 0f);
        assertEquals(23f, entries.get(1).getY(), 0f);
        assertEquals(0f, entries.get(2).getY(), 0f);
        // With no click action, the oldest entry gets no icon button.
        assertNull(entries.get(0).getIconButton());

        click(ui, entries.get(1));
        assertEquals(CoreUITabId.FLEET, ui.getCurrentCoreTab());
        click(ui, entries.get(2));
        assertEquals(CoreUITabId.CHARACTER, ui.getCurrentCoreTab());

        // No display: the mouse stays at (0, 0), over the newest entry's text, right of its icon.
        MessageListPanel list = ui.getMessageList();
        // Moving the list to x -50 puts the mouse point inside the newest entry, to the right of
        // its icon.
        list.getPosition().setLocation(-50, 0);
        AdvanceContext hover = new AdvanceContext();
        hover.add(new InputEvent(InputEvent.Type.MOUSE_MOVE, 0, 0, 0, false));
        list.processInput(hover);
        assertTrue(list.isSkipEntityTooltip());
    }

    private void click(CampaignState ui, MessageListEntry entry) {
        AdvanceContext context = new AdvanceContext();
        // The press lands one pixel inside the icon button's corner, and the list has to consume
        // it.
        InputEvent press = new InputEvent(InputEvent.Type.MOUSE_DOWN, 0,
                (int) entry.getIconButton().getX() + 1, (int) entry.getIconButton().getY() + 1, false);
        context.add(press);
        ui.getMessageList().processInput(context);
        assertTrue(press.isConsumed());
    }

    @Test
    public void detailPanelSharesTheWidthLeftOfTheImageBetweenItsSections() throws Exception {
        CommMessage m = message("Subject", null);
        for (int i = 1; i <= 3; i++) {
            CommMessage.MessageSection section = (CommMessage.MessageSection)
                    (i == 1 ? m.getSection1() : i == 2 ? m.getSection2() : m.getSection3());
            section.setTitle("Section " + i);
            section.addPara("Body " + i);
        }
        MessageDetailPanel panel = new MessageDetailPanel(m);
        panel.setSize(900, 400);

        // 400 - 21 - 10 = 369, capped at 189, by 1.6 x 189 = 302.4; (900 - 302.4 - 10 - 20) / 3 -> 189.
        ImagePanel image = (ImagePanel) children(panel, ImagePanel.class).get(0);
        // The image width of 302.4 is rounded to 302; the height is the capped 189.
        assertEquals(302f, image.getWidth(), 0f);
        assertEquals(189f, image.getHeight(), 0f);
        List<UIComponent> texts = children(panel, ParagraphTextPanel.class);
        assertEquals(3, texts.size());
        assertEquals(189f, texts.get(0).getWidth(), 0f);
        // 567.6 / 3 is 189.2; the first section gets 189 and the second 188.
        assertEquals(188f, texts.get(1).getWidth(), 0f);
        // Neighbouring sections are 10 apart.
        assertEquals(texts.get(0).getX() + 189f + 10f, texts.get(1).getX(), 0f);
        // 400 less the subject (25), OPAD, the 64 icon row, OPAD, a title (15) and PAD.
        assertEquals(273f, texts.get(0).getHeight(), 0f);
    }

    @Test
    public void detailPanelBuildsWithoutSectionsAndWithoutHighlights() throws Exception {
        // A message with no titled sections gives no paragraph panels.
        MessageDetailPanel bare = new MessageDetailPanel(message("Subject", null));
        bare.setSize(900, 400);
        assertTrue(children(bare, ParagraphTextPanel.class).isEmpty());

        CommMessage m = message("Subject", null);
        m.getSection1().setTitle("Only");
        ((CommMessage.MessageSection) m.getSection1()).addPara("Heading", "Body");
        MessageDetailPanel panel = new MessageDetailPanel(m);
        panel.setSize(900, 400);
        List<UIComponent> texts = children(panel, ParagraphTextPanel.class);
        assertEquals(1, texts.size());
        // A lone section takes the whole width left of the image: 900 - 302.4 - 10 = 587.6,
        // rounded to 588.
        assertEquals(Math.round(900 - 302.4f - 10), texts.get(0).getWidth(), 0f);

        // section 2 alone takes section 1's place
        CommMessage second = message("Subject", null);
        second.getSection2().setTitle("Second");
        ((CommMessage.MessageSection) second.getSection2()).addPara("Body");
        MessageDetailPanel only2 = new MessageDetailPanel(second);
        only2.setSize(900, 400);
        assertEquals(only2.getX(), children(only2, ParagraphTextPanel.class).get(0).getX(), 0f);

        // with section 2 empty, section 3 sits right of section 1
        CommMessage gap = message("Subject", null);
        gap.getSection1().setTitle("First");
        ((CommMessage.MessageSection) gap.getSection1()).addPara("Body");
        gap.getSection3().setTitle("Third");
        ((CommMessage.MessageSection) gap.getSection3()).addPara("Body");
        MessageDetailPanel apart = new MessageDetailPanel(gap);
        apart.setSize(900, 400);
        List<UIComponent> both = children(apart, ParagraphTextPanel.class);
        assertEquals(both.get(0).getX() + both.get(0).getWidth() + 10f, both.get(1).getX(), 0f);
    }

    private static List<UIComponent> children(MessageDetailPanel panel, Class<?> type) {
        // Keeps only the children that are instances of type, in the panel's order; the cast
        // assumes that every match is a UIComponent.
        List<UIComponent> result = new ArrayList<UIComponent>();
        for (Object child : panel.getChildrenCopy()) {
            if (type.isInstance(child)) result.add((UIComponent) child);
        }
        return result;
    }
}
