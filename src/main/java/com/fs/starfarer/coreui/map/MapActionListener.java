/*
 * Receives map actions on a sector entity, with a value listener, or on any object.
 */
package com.fs.starfarer.coreui.map;

import com.fs.starfarer.api.campaign.SectorEntityToken;

public interface MapActionListener {
	public void onEntityAction(MapValueActionListener listener, SectorEntityToken entity);
	public void onObjectAction(Object entity);
}
