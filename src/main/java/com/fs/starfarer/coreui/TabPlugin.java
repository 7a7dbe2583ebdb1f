/*
 * Abstract tab panel shaped like the fleet tab, but with a trade transfer handler and a getter for
 * the data source set through setPlugin.
 */
package com.fs.starfarer.coreui;

import com.fs.starfarer.campaign.ui.trade.TradeTransferHandler;
import com.fs.starfarer.ui.ScreenPanel;
import com.fs.starfarer.ui.newui.TabClosedListener;

public abstract class TabPlugin extends ScreenPanel implements TabClosedListener {
    public abstract void tabOpened();
	public abstract void tabClosed();
	public abstract void setPlugin(CoreUIData data);
	abstract void cancelTransaction();
	public abstract TradeTransferHandler getTransferHandler();

	/** The data source the tab was given. */
	public abstract CoreUIData getPlugin();
}
