/*
 * Maintains one view per item of a list, made through a delegate and dropped when the view reports
 * it has expired. Each round is one or more sync calls followed by finishSync. sync adds views for
 * new items and marks items as seen. finishSync notifies the views of unseen items, removes
 * expired views and resets the orphaned set for the next round.
 */
package com.fs.starfarer.campaign.util;

import com.fs.util.DoNotObfuscate;

import java.util.Collection;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class CollectionView<ItemView extends CollectionItemView> implements DoNotObfuscate {
	public interface CollectionViewDelegate<ItemView extends CollectionItemView> extends DoNotObfuscate {
		boolean shouldCreateViewFor(Object item);
		ItemView createItemView(Object item);
	}
	
	private CollectionViewDelegate<ItemView> delegate;
	private Map<Object, ItemView> views = new LinkedHashMap();
	private TreeSet<ItemView> sortedViews;
	/**
	 * Items not yet seen this round. finishSync loads it from the map's keys, so a view made
	 * during this round cannot be orphaned until the next one.
	 */
	private Set<Object> orphaned = new HashSet();
	private Set<ItemView> notified = new HashSet();
	
	public CollectionView(CollectionViewDelegate<ItemView> delegate) {
		this.delegate = delegate;
		sortedViews = new TreeSet(new Comparator<ItemView>() {
			public int compare(ItemView o, ItemView o1) {
				int oRenderOrder = o.getRenderOrder();
				int o1RenderOrder = o1.getRenderOrder();
				return oRenderOrder - o1RenderOrder;
			}
		});
	}
	
	public void clear() {
		this.orphaned.clear();
		this.notified.clear();
		this.views.clear();
		this.sortedViews.clear();
	}
	
	public void sync(List list) {
		Iterator itemIter = list.iterator(); 
		while (itemIter.hasNext()) { 
			Object item = itemIter.next(); 
			if (!this.views.containsKey(item) && this.delegate.shouldCreateViewFor(item)) {
				CollectionItemView view = this.delegate.createItemView(item);
				// A null view stores nothing and skips marking the item as seen, so the delegate
				// is asked again on the next sync.
				if (view == null) {
					this.views.remove(item);
					continue;
				}
				this.views.put(item, (ItemView)view);
				this.sortedViews.add((ItemView)view);
			}
			this.orphaned.remove(item);
		}
	}
	
	public ItemView getViewForItem(Object item) {
		return this.views.get(item);
	}
	
	public void finishSync() {
		Iterator itemIter = this.orphaned.iterator(); 
		while (itemIter.hasNext()) { 
			Object item = itemIter.next(); 
			ItemView view = this.views.get(item);
			// The notified set limits each view to one notifyOrphaned call for as long as it stays
			// in the map.
			if (view != null && !this.notified.contains(view)) {
				view.notifyOrphaned();
				this.notified.add(view);
			}
		}
		for (Iterator iter = this.views.entrySet().iterator(); iter.hasNext();) {
			Map.Entry entry = (Map.Entry)iter.next();
			CollectionItemView v = (CollectionItemView)entry.getValue();
			// Example: with A and B mapped, sync([A]) followed by finishSync notifies B's view,
			// but B's entry is removed only once that view reports isExpired.
			if (v.isExpired()) {
				this.notified.remove(entry.getValue());
				iter.remove();
				this.sortedViews.remove(entry.getValue());
			}
		}
		this.orphaned.clear();
		this.orphaned.addAll(this.views.keySet());
	}
	
	public Collection<ItemView> getViews() {
		return this.views.values();
	}
}
