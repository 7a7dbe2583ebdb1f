/*
 * Joins a ScrollPanel to a GenericGridViewContent and acts as the grid's delegate. The grid asks
 * getItems for the fleet's members and createItemView for a FleetMemberView of each. sizeChanged
 * sets the column count from the width. Each advance works out the row count again. When rows or
 * columns have changed, it resizes the scroll content and the grid and repositions the views.
 */
package com.fs.starfarer.campaign.ui.fleet;

import com.fs.starfarer.campaign.fleet.FleetData;
import com.fs.starfarer.campaign.fleet.FleetMember;
import com.fs.starfarer.ui.ScreenPanel;
import com.fs.starfarer.ui.ScrollPanel;

import java.util.List;

/**
 * The grid of the fleet's ships that the fleet tab shows: a view of each member, in the fleet's
 * order from the top left, as many columns as fit across and as many rows as the fleet needs.
 */
public class FleetView extends ScreenPanel implements GenericGridViewContent.GridDelegate<FleetMemberView> {
	private final FleetData data;
	private ScrollPanel scroller = new ScrollPanel();
	private GenericGridViewContent<FleetMemberView> grid = new GenericGridViewContent<FleetMemberView>(scroller, this);
	private int laidOutCols;

	public FleetView(FleetData data) {
		this.data = data;
		add(scroller).inTL(0, 0);
		scroller.getContentContainer().add(grid).inBL(0, 0);
	}

	public GenericGridViewContent<FleetMemberView> getGrid() {
		return grid;
	}

	@Override
	public void sizeChanged(float width, float height) {
		super.sizeChanged(width, height);
		scroller.setSize(width, height);
		// There is at least one column even when the panel is narrower than a cell. A width of 500
		// with a cellWidth of 120 gives 4 columns.
		grid.setCols(Math.max(1, (int) (width / grid.cellWidth)));
	}

	/** The rows follow the fleet's size before the views follow its members. */
	@Override
	protected void advanceImpl(float amount) {
		// Ceiling division: 9 members in 4 columns gives (9 + 3) / 4 = 3 rows. An empty fleet
		// still gets 1 row.
		int rows = Math.max(1, (data.getNumMembers() + grid.getCols() - 1) / grid.getCols());
		if (rows != grid.getRows() || grid.getCols() != laidOutCols) {
			// Remembering the laid-out columns lets a width change alone trigger a relayout, even
			// when the row count stays the same.
			laidOutCols = grid.getCols();
			grid.setRows(rows);
			scroller.getContentContainer().setSize(grid.getCols() * grid.cellWidth, rows * grid.cellHeight);
			grid.setSize(grid.getCols() * grid.cellWidth, rows * grid.cellHeight);
			grid.updateItemViewPositionsAndSizes();
		}
		super.advanceImpl(amount);
	}

	public FleetMemberView createItemView(Object member) {
		return new FleetMemberView((FleetMember) member, data);
	}

	public List getItems() {
		return data.getMembers();
	}

	public boolean shouldCreateItemFor(Object item) {
		return true;
	}
}
