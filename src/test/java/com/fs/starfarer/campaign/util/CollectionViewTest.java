/*
 * Checks the collection view's sync cycle against a delegate that refuses one item and returns no
 * view for another. A view survives passes while its item is present and is told it is orphaned
 * once when the item goes. It stays reachable until it reports expired and is dropped on the next
 * pass after that.
 */
package com.fs.starfarer.campaign.util;

import static org.junit.Assert.*;

import java.util.Arrays;

import org.junit.Test;

public class CollectionViewTest {
    static class View implements CollectionItemView {
        final Object item;
        int orphanedCalls;
        boolean expired;

        View(Object item) {
            this.item = item;
        }

        public int getRenderOrder() { return 0; }
        /**
         * Counts calls so the test can show orphaning happens once, however many passes miss the
         * item.
         */
        public void notifyOrphaned() { orphanedCalls++; }
        public boolean isExpired() { return expired; }
        public Object getItem() { return item; }
    }

    private final CollectionView<View> views = new CollectionView<View>(new CollectionView.CollectionViewDelegate<View>() {
        public boolean shouldCreateViewFor(Object item) { return !"refused".equals(item); }
        public View createItemView(Object item) { return "no view".equals(item) ? null : new View(item); }
    });

    /**
     * One full pass is sync followed by finishSync; the tests always call both, in that order.
     */
    private void pass(Object... items) {
        views.sync(Arrays.asList(items));
        views.finishSync();
    }

    @Test
    public void viewsAreKeptAcrossPassesOrphanedOnceAndDroppedWhenExpired() {
        pass("a", "b");
        View a = views.getViewForItem("a"), b = views.getViewForItem("b");
        pass("a", "b");
        assertSame(a, views.getViewForItem("a"));
        assertEquals(0, b.orphanedCalls);
        pass("a");
        pass("a");
        assertEquals(1, b.orphanedCalls);
        // An orphaned view that has not expired is still returned for its item.
        assertSame(b, views.getViewForItem("b"));
        b.expired = true;
        pass("a");
        assertNull(views.getViewForItem("b"));
        assertEquals(Arrays.asList(a), Arrays.asList(views.getViews().toArray()));
    }

    @Test
    public void itemsTheDelegateRefusesOrMakesNoViewForGetNone() {
        pass("a", "refused", "no view");
        assertNull(views.getViewForItem("refused"));
        assertNull(views.getViewForItem("no view"));
        // Only "a" gets a view.
        assertEquals(1, views.getViews().size());
    }
}
