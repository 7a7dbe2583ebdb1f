/*
 * The four calls a CollectionView makes on each view it keeps: render order, the orphan notice,
 * the expiry check and the item the view stands for.
 */
package com.fs.starfarer.campaign.util;

/**
 * A view that a CollectionView keeps for one item. Views are kept in render order; a view is told
 * when its item has gone missing and is dropped once it reports itself expired.
 */
public interface CollectionItemView {
	int getRenderOrder();

	/** The item went missing from a sync pass; called once per view. */
	void notifyOrphaned();

	boolean isExpired();

	Object getItem();
}
