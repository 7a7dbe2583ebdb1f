/*
 * Abstract fleet-tab panel that also listens for tab closing. Subclasses get their data source
 * through setPlugin and expose the fleet view, the hovered member and the transfer handler.
 */
package com.fs.starfarer.coreui;

import com.fs.starfarer.campaign.fleet.FleetMember;
import com.fs.starfarer.campaign.ui.fleet.FleetTransferHandler;
import com.fs.starfarer.campaign.ui.fleet.FleetView;
import com.fs.starfarer.ui.ScreenPanel;
import com.fs.starfarer.ui.newui.TabClosedListener;

public abstract class FleetTabPlugin extends ScreenPanel implements TabClosedListener {
	public abstract void tabOpened();
	public abstract void tabClosed();
	public abstract void setPlugin(CoreUIData data);
	public abstract FleetView getFleetView();
	public abstract FleetMember getMousedOverFleetMember();
	/**
	 * Package-private, so only this package can cancel a pending transaction.
	 */
	abstract void cancelTransaction();
	public abstract FleetTransferHandler getTransferHandler();
}
