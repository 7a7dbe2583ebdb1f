package com.fs.starfarer.coreui;

import static org.junit.Assert.*;

import com.fs.starfarer.api.campaign.CoreUITabId;
import com.fs.starfarer.campaign.CampaignState;
import com.fs.starfarer.campaign.Sector;
import com.fs.starfarer.campaign.ui.fleet.FleetView;
import com.fs.starfarer.campaign.ui.fleet.FleetTransferHandler;
import com.fs.starfarer.campaign.ui.trade.TradeTransferHandler;
import com.fs.starfarer.campaign.fleet.FleetMember;
import com.fs.starfarer.ui.newui.CoreUI;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CoreUITest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private final List<String> events = new ArrayList<String>();

	private class Tab extends TabPlugin {
		CoreUIData data;
		public void tabOpened() { events.add("refit opened"); }
		public void tabClosed() { events.add("refit closed"); }
		public void setPlugin(CoreUIData data) { this.data = data; }
		public CoreUIData getPlugin() { return data; }
		void cancelTransaction() { events.add("refit cancelled"); }
		public TradeTransferHandler getTransferHandler() { return null; }
	}

	private class FleetTab extends FleetTabPlugin {
		public void tabOpened() { events.add("fleet opened"); }
		public void tabClosed() { events.add("fleet closed"); }
		public void setPlugin(CoreUIData data) { }
		public FleetView getFleetView() { return null; }
		public FleetMember getMousedOverFleetMember() { return null; }
		void cancelTransaction() { events.add("fleet cancelled"); }
		public FleetTransferHandler getTransferHandler() { return null; }
	}

	@Test
	public void campaignOpensTabsOverThePlayersFleetAndDismissCancelsThem() throws Exception {
		Sector sector = new Sector(folder.getRoot());
		CampaignState state = new CampaignState();
		state.showCoreUITab(CoreUITabId.INTEL);
		CoreUI core = state.getCore();
		Tab refit = new Tab();
		core.addTab(CoreUITabId.REFIT, refit);
		core.setFleetTab(new FleetTab());

		assertSame(sector.player.getCargo(), refit.data.getCargo());
		assertEquals(2, refit.data.getFleetMembers().size());
		assertTrue(refit.data.isCampaign());

		state.showCoreUITab(CoreUITabId.REFIT);
		state.showCoreUITab(CoreUITabId.FLEET);
		core.dismiss();
		assertEquals(java.util.Arrays.asList("refit opened", "refit closed", "fleet opened",
				"refit cancelled", "fleet cancelled", "fleet closed"), events);
		assertNull(core.getCurrentTab());
	}
}
