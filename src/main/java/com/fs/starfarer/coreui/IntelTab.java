/*
 * Holds at most one message detail panel. Each showMessage replaces the previous panel with a new
 * one sized to the tab less PAD on every side, and the data given to setPlugin is only stored and
 * handed back by getPlugin.
 */
package com.fs.starfarer.coreui;

import com.fs.starfarer.campaign.comms.CommMessage;
import com.fs.starfarer.campaign.comms.MessageDetailPanel;
import com.fs.starfarer.campaign.ui.trade.TradeTransferHandler;

/**
 * The core screens' intel tab: the comm message handed over, in full, or that none is selected.
 */
public class IntelTab extends TabPlugin {
	public static final float PAD = 20f;

	private CoreUIData data;
	private MessageDetailPanel detail;

	/** Shows the message; null for none. */
	public void showMessage(CommMessage message) {
		// Removing first keeps a single detail panel among the tab's children, however often a
		// message is shown.
		if (detail != null) remove(detail);
		detail = new MessageDetailPanel(message);
		add(detail).setSize(getWidth() - PAD * 2f, getHeight() - PAD * 2f).inTL(PAD, PAD);
	}

	public MessageDetailPanel getDetail() {
		return detail;
	}

	public void tabOpened() {
	}

	public void tabClosed() {
	}

	public void setPlugin(CoreUIData data) {
		this.data = data;
	}

	public CoreUIData getPlugin() {
		return data;
	}

	void cancelTransaction() {
	}

	public TradeTransferHandler getTransferHandler() {
		return null;
	}
}
