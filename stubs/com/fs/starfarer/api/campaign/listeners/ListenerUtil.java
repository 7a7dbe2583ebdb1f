/*
 * Stand-in for the game's modding API (outside code, not served by any registry): tells the
 * listeners in the sector's listener manager of an event, each that implements the event's
 * listener interface, saved ones first.
 * Only the members this code calls.
 */
package com.fs.starfarer.api.campaign.listeners;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.BattleAPI;
import com.fs.starfarer.api.campaign.CampaignFleetAPI;
import com.fs.starfarer.api.campaign.LocationAPI;
import com.fs.starfarer.api.campaign.PlayerMarketTransaction;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.campaign.SectorEntityToken.VisibilityLevel;
import com.fs.starfarer.api.campaign.econ.Industry;
import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.api.combat.ViewportAPI;

import java.util.ArrayList;
import java.util.List;

public class ListenerUtil {
	/** The listeners of the interface; none while there is no sector. */
	private static <T> List<T> getListeners(Class<T> c) {
		if (Global.getSector() == null || Global.getSector().getListenerManager() == null) {
			return new ArrayList<T>();
		}
		return Global.getSector().getListenerManager().getListeners(c);
	}

	public static void reportCurrentLocationChanged(LocationAPI prev, LocationAPI curr) {
		for (CurrentLocationChangedListener x : getListeners(CurrentLocationChangedListener.class)) {
			x.reportCurrentLocationChanged(prev, curr);
		}
	}

	public static void renderInUICoordsBelowUI(ViewportAPI viewport) {
		for (CampaignUIRenderingListener x : getListeners(CampaignUIRenderingListener.class)) {
			x.renderInUICoordsBelowUI(viewport);
		}
	}

	public static void renderInUICoordsAboveUIAndTooltips(ViewportAPI viewport) {
		for (CampaignUIRenderingListener x : getListeners(CampaignUIRenderingListener.class)) {
			x.renderInUICoordsAboveUIAndTooltips(viewport);
		}
	}

	public static void reportPlayerOpenedMarket(MarketAPI market) {
		for (PlayerMarketListener x : getListeners(PlayerMarketListener.class)) {
			x.reportPlayerOpenedMarket(market);
		}
	}

	public static void reportPlayerOpenedMarketAndCargoUpdated(MarketAPI market) {
		for (PlayerMarketListener x : getListeners(PlayerMarketListener.class)) {
			x.reportPlayerOpenedMarketAndCargoUpdated(market);
		}
	}

	public static void reportPlayerClosedMarket(MarketAPI market) {
		for (PlayerMarketListener x : getListeners(PlayerMarketListener.class)) {
			x.reportPlayerClosedMarket(market);
		}
	}

	public static void reportPlayerMarketTransaction(PlayerMarketTransaction transaction) {
		for (PlayerMarketListener x : getListeners(PlayerMarketListener.class)) {
			x.reportPlayerMarketTransaction(transaction);
		}
	}

	/** Tells the sector-wide fleet listeners; the fleet may be null when the battle is told as a whole. */
	public static void reportBattleOccurred(CampaignFleetAPI fleet, CampaignFleetAPI primaryWinner, BattleAPI battle) {
		for (FleetEventListener x : getListeners(FleetEventListener.class)) {
			x.reportBattleOccurred(fleet, primaryWinner, battle);
		}
	}

	public static void reportDetectedEntity(SectorEntityToken entity, VisibilityLevel level) {
		for (EntityDetectionListener x : getListeners(EntityDetectionListener.class)) {
			x.reportDetectedEntity(entity, level);
		}
	}

	public static void reportIndustryAboutToBeApplied(Industry industry) {
		for (IndustryApplyListener x : getListeners(IndustryApplyListener.class)) {
			x.reportIndustryAboutToBeApplied(industry);
		}
	}

	public static void reportIndustryApplied(Industry industry) {
		for (IndustryApplyListener x : getListeners(IndustryApplyListener.class)) {
			x.reportIndustryApplied(industry);
		}
	}

	public static void reportColonySizeChanged(MarketAPI market, int prevSize) {
		for (ColonySizeChangeListener x : getListeners(ColonySizeChangeListener.class)) {
			x.reportColonySizeChanged(market, prevSize);
		}
	}

	/** Tells every CharacterStatsRefreshListener the effects are about to be refreshed. */
	public static void reportAboutToRefreshCharacterStatEffects() {
		for (CharacterStatsRefreshListener x : getListeners(CharacterStatsRefreshListener.class)) {
			x.reportAboutToRefreshCharacterStatEffects();
		}
	}

	/** Tells every CharacterStatsRefreshListener the effects have been refreshed. */
	public static void reportRefreshedCharacterStatEffects() {
		for (CharacterStatsRefreshListener x : getListeners(CharacterStatsRefreshListener.class)) {
			x.reportRefreshedCharacterStatEffects();
		}
	}
}
