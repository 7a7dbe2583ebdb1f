/*
 * Keeps a vertical stack of message entries with the newest at the bottom, and turns clicks on an
 * entry's icon button into opening the campaign UI screen the message names. addMessage and
 * advanceImpl both lay the stack out bottom-up from y = 0 and then pack the panel. advanceImpl
 * also drops entries that report shouldRemove. processInputImpl consumes mouse events over an
 * active icon button and sets skipEntityTooltip while the mouse is over an entry.
 */
package com.fs.starfarer.campaign.comms;

import com.fs.starfarer.api.campaign.CoreUITabId;
import com.fs.starfarer.api.campaign.InteractionDialogPlugin;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.campaign.CampaignEngine;
import com.fs.starfarer.campaign.fleet.FleetMember;
import com.fs.starfarer.ui.ActionListener;
import com.fs.starfarer.ui.ScreenPanel;
import com.fs.starfarer.util.input.AdvanceContext;
import com.fs.starfarer.util.input.InputEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MessageListPanel extends ScreenPanel implements ActionListener, FleetTaskScorer {

	public static float PAD = 3;
	
	/**
	 * Newest first: addMessage inserts at index 0, so the layout loop puts the newest entry at y =
	 * 0.
	 */
	private List<MessageListEntry> messageEntries = new ArrayList<MessageListEntry>();
	
	/**
	 * Cleared at the start of every input pass and set again only while the mouse is over an
	 * entry.
	 */
	public boolean skipEntityTooltip = false;
	
	
	public MessageListEntry addMessage(CommMessage m) {
		MessageListEntry entry = new MessageListEntry(m, this);
		messageEntries.add(0, entry);
		add(entry);
		
		// For example, a new entry of height 20 above an older one gives y = 0 for the new entry
		// and y = 23 for the older one.
		float y = 0;
	
		// newest entry at the bottom, older ones stacked above it
		for (MessageListEntry e : messageEntries) {
			e.getPosition().inBL(0, y);
			y += e.getHeight() + PAD;
		}
		pack();
		
		return entry;
	}
	
	/**
	 * Removes every entry from the panel as well as from the list. No repack follows.
	 */
	public void clear() {
		for (MessageListEntry e : messageEntries) {
			remove(e);
		}
		messageEntries.clear();
	}
	
	@Override
	protected void advanceImpl(float amount) {
		super.advanceImpl(amount);
		
		setOpacity(0);
		
		boolean need = false;
		// Iterates over a copy so entries can be removed from messageEntries inside the loop.
		for (MessageListEntry entry : new ArrayList<MessageListEntry>(messageEntries)) {
			if (entry.shouldRemove()) {
				messageEntries.remove(entry);
				remove(entry);
				need = true;
			}
		}
		
		// Repacks only after a removal, closing the gaps that removed entries leave.
		if (need) {
			float y = 0;
			for (MessageListEntry e : messageEntries) {
				e.getPosition().inBL(0, y);
				y += e.getHeight() + PAD;
			}
			pack();
		}
		
	}
	
	@Override
	protected void processInputImpl(AdvanceContext context) {
		super.processInputImpl(context);

		
		skipEntityTooltip = false;
		// For each unconsumed mouse event, an active icon button under the mouse consumes the
		// event and ends the entry scan for that event. An entry that is only under the mouse
		// marks the tooltip to be skipped.
		for (InputEvent event : context) {
			if (event.isConsumed()) continue;
			if (!event.isMouseEvent()) continue;
			for (MessageListEntry entry : messageEntries) {
				if (entry.getIconButton() != null && entry.getIconButton().isActive() &&
						entry.getIconButton().getPosition().containsMouse(100, 0, PAD, 0)) {
					event.consume();
					break;
				} else if (entry.getPosition().containsMouse(100, 0, PAD, 0)) {
					skipEntityTooltip = true;
				}
			}
		}
	}

	/**
	 * Returns a read-only view of the live list, so later additions and removals show through it.
	 */
	public List<CommEntry> getMessages() {
		return Collections.<CommEntry>unmodifiableList(messageEntries);
	}

	public boolean isSkipEntityTooltip() {
		return skipEntityTooltip;
	}

	public void setSkipEntityTooltip(boolean skipEntityTooltip) {
		this.skipEntityTooltip = skipEntityTooltip;
	}

	@Override
	protected void renderImpl(float alphaMult) {
		super.renderImpl(alphaMult);
	}
	
	
	/**
	 * Finds the entry whose icon button is the action data. Anything else is ignored.
	 */
	@Override
	public void actionPerformed(Object source, Object data) {
		MessageListEntry clicked = null;
		for (MessageListEntry entry : messageEntries) {
			if (entry.getIconButton() == data) {
				clicked = entry;
				break;
			}
		}
		if (clicked == null) return;
		
		CommMessage m = clicked.getMessage();
		Object custom = m.getCustomData();
		// The fleet and character tabs open without extra data. Refit passes custom data only when
		// it is a FleetMember. The intel and outposts tabs receive the message itself.
		switch (m.getAction()) {
		case FLEET_TAB:
			CampaignEngine.getInstance().getCampaignUI().showCoreUITab(CoreUITabId.FLEET);
			break;
		case REFIT_TAB:
			if (custom instanceof FleetMember) {
				CampaignEngine.getInstance().getCampaignUI().showCoreUITab(CoreUITabId.REFIT, custom);
			} else {
				CampaignEngine.getInstance().getCampaignUI().showCoreUITab(CoreUITabId.REFIT);
			}
			break;
		case INTEL_TAB:
			CampaignEngine.getInstance().getCampaignUI().showCoreUITab(CoreUITabId.INTEL, m);
			break;
		case CHARACTER_TAB:
			CampaignEngine.getInstance().getCampaignUI().showCoreUITab(CoreUITabId.CHARACTER);
			break;
		case INCOME_TAB:
			CampaignEngine.getInstance().getCampaignUI().showCoreUITab(CoreUITabId.OUTPOSTS, m);
			break;
		case INTERACTION_DIALOG:
			if (custom instanceof SectorEntityToken) {
				InteractionDialogPlugin plugin = CampaignEngine.getInstance()
						.getModAndPluginData().pickInteractionDialogPlugin(
								null, (SectorEntityToken)custom);
				// A dialog opens only when a plugin is picked for the entity and no other dialog
				// is already showing.
				if (plugin != null && !CampaignEngine.getInstance().getCampaignUI().isShowingDialog()) {
					CampaignEngine.getInstance().getCampaignUI().showInteractionDialog(plugin, 
							(SectorEntityToken) custom);
				}
			}
			break;
		}
		
	}
}
