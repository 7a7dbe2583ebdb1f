/*
 * Rebuilds the fleet grid on every tabOpened, removing the previous view first so only one is ever
 * a child. setPlugin must come before the first opening, since the grid is built from that data's
 * fleet.
 */
package com.fs.starfarer.coreui;

import com.fs.starfarer.campaign.fleet.FleetMember;
import com.fs.starfarer.campaign.ui.fleet.FleetMemberView;
import com.fs.starfarer.campaign.ui.fleet.FleetTransferHandler;
import com.fs.starfarer.campaign.ui.fleet.FleetView;

/**
 * The core screens' fleet tab: the grid of the player fleet's ships, made anew each time the tab
 * opens. No ships are moved between fleets from it, so there is no transaction to call off.
 */
public class FleetTab extends FleetTabPlugin {
	public static final float PAD = 20f;

	private CoreUIData data;
	private FleetView view;

	public void setPlugin(CoreUIData data) {
		this.data = data;
	}

	public void tabOpened() {
		if (view != null) remove(view);
		view = new FleetView(data.getFleetData());
		// The view fills the tab less PAD on each side; a 1000 by 600 tab gives a 960 by 560 view
		// at (20, 20).
		add(view).setSize(getWidth() - PAD * 2f, getHeight() - PAD * 2f).inTL(PAD, PAD);
	}

	public void tabClosed() {
	}

	/** Null until the tab first opens. */
	public FleetView getFleetView() {
		return view;
	}

	/** The member whose cell is under the mouse; null for none. */
	public FleetMember getMousedOverFleetMember() {
		// Walks a copy of the grid's cells and returns the first whose box holds the mouse; the
		// tab must have opened, as view is null until then.
		for (FleetMemberView cell : view.getGrid().<FleetMemberView>getChildrenCopy()) {
			if (cell.getPosition().containsMouse(0, 0, 0, 0)) return cell.getFleetMember();
		}
		return null;
	}

	void cancelTransaction() {
	}

	public FleetTransferHandler getTransferHandler() {
		return null;
	}
}
