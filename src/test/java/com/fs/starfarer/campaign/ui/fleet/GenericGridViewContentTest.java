/*
 * Drives a grid view content over a mutable item list inside a scroll panel, with a delegate that
 * makes one Cell per item. Cells are laid out from the top-left in columns of 96 pixels, and a
 * cell is removed once its item leaves the list. Mouse clicks map to cell indices counted from the
 * top of the scrolled content. The fixture sets up a 384 by 288 viewport of 3 rows by 4 columns
 * whose content sits at the origin.
 */
package com.fs.starfarer.campaign.ui.fleet;

import static org.junit.Assert.*;

import com.fs.starfarer.campaign.util.CollectionItemView;
import com.fs.starfarer.ui.GridCell;
import com.fs.starfarer.ui.ScreenPanel;
import com.fs.starfarer.ui.ScrollPanel;
import com.fs.starfarer.util.input.AdvanceContext;
import com.fs.starfarer.util.input.InputEvent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class GenericGridViewContentTest {
    static class Cell extends ScreenPanel implements GridCell, CollectionItemView {
        final Object item;
        boolean expired;

        Cell(Object item) {
            this.item = item;
        }

        public int getRenderOrder() { return 0; }
        /**
         * When the grid orphans a cell, the cell detaches itself from its parent and marks itself
         * expired, so it is gone from the grid's children.
         */
        public void notifyOrphaned() { ((ScreenPanel) getParent()).remove(this); expired = true; }
        public boolean isExpired() { return expired; }
        public Object getItem() { return item; }
    }

    private final List<Object> items = new ArrayList<Object>(Arrays.asList("i0", "i1", "i2", "i3", "i4", "i5"));
    private final ScrollPanel scroller = new ScrollPanel();
    private final GenericGridViewContent<Cell> grid = new GenericGridViewContent<Cell>(scroller,
            new GenericGridViewContent.GridDelegate<Cell>() {
                public Cell createItemView(Object id) { return new Cell(id); }
                public List getItems() { return items; }
                public boolean shouldCreateItemFor(Object item) { return true; }
            });

    /** 3 rows by 4 columns of 96, filling a viewport at the origin. */
    public GenericGridViewContentTest() {
        scroller.setSize(384, 288);
        scroller.getContentContainer().setSize(384, 288);
        // The content fills the viewport exactly and is anchored bottom-left at 0,0, so screen and
        // content coordinates match until the viewport is resized.
        scroller.getContentContainer().add(grid).setSize(384, 288).inBL(0, 0);
        grid.setRows(3);
        grid.setCols(4);
    }

    /**
     * Builds a button-0 press at screen coordinates x, y.
     */
    private static InputEvent click(int x, int y) {
        return new InputEvent(InputEvent.Type.MOUSE_DOWN, 0, x, y, false);
    }

    @Test
    public void itemsGetCellsPlacedFromTheTopLeftAndLoseThemWhenGone() {
        grid.advance(0f);
        List<Cell> cells = grid.getChildrenCopy();
        assertEquals(6, cells.size());
        // index 5: col 1, row 1 of 3
        assertEquals(96f, cells.get(5).getPosition().getX(), 0f);
        assertEquals(96f, cells.get(5).getPosition().getY(), 0f);
        // Index 0 is in the top row, row 0, whose bottom edge is 288 - 96 = 192.
        assertEquals(192f, cells.get(0).getPosition().getY(), 0f);
        items.remove("i0");
        grid.advance(0f);
        // Removing i0 orphans its cell, which takes itself out, leaving five.
        assertFalse(grid.getChildrenCopy().contains(cells.get(0)));
        assertEquals(5, grid.getChildrenCopy().size());
    }

    @Test
    public void clicksMapToIndicesCountedFromTheTopOfTheScrolledContent() {
        // y counts upward, so y 10 lies in the bottom row, row 2. Column 0 gives 2 * 4 + 0 = 8,
        // and x 300 falls in column 3, giving 11.
        assertEquals(8, grid.getIndexFor(click(10, 10)));
        assertEquals(11, grid.getIndexFor(click(300, 10)));
        // x 100, y 200 is column 1 of row 0, which is index 1.
        assertEquals(1, grid.getIndexFor(click(100, 200)));
        // Points beyond the 384 width or the 288 height map to -1.
        assertEquals(-1, grid.getIndexFor(click(400, 10)));
        assertEquals(-1, grid.getIndexFor(click(10, 300)));
        // a viewport two rows high shows the top rows: the bottom screen row is now row 1
        scroller.setSize(384, 192);
        // At a height of 192, y 10 is row 1, column 0: 1 * 4 + 0 = 4.
        assertEquals(4, grid.getIndexFor(click(10, 10)));
    }

    @Test
    public void cellClicksInsideTheViewportAreReportedAndConsumed() {
        List<Integer> clicked = new ArrayList<Integer>();
        grid.setListener((event, delegate, index) -> clicked.add(index));
        // With two rows the bottom screen row is row 1, so the first click at x 100 gives 1 * 4 +
        // 1 = 5.
        grid.setRows(2);
        AdvanceContext context = new AdvanceContext();
        // the second click is in the viewport above the two rows, the third outside it
        context.addAll(Arrays.asList(click(100, 10), click(100, 250), click(500, 10)));
        grid.processInput(context);
        assertEquals(Arrays.asList(5), clicked);
        assertTrue(context.get(0).isConsumed() && context.get(1).isConsumed());
        assertFalse(context.get(2).isConsumed());
        // The click above the rows is consumed though no index is reported; the one outside the
        // viewport is left for other handlers.
        assertEquals(2, context.getConsumedCount());
    }
}
