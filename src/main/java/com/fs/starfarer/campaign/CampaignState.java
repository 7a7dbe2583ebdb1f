package com.fs.starfarer.campaign;

import com.fs.starfarer.api.campaign.CoreUITabId;
import com.fs.starfarer.api.campaign.InteractionDialogAPI;
import com.fs.starfarer.api.campaign.InteractionDialogPlugin;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.campaign.comm.CommMessageAPI;
import com.fs.starfarer.api.campaign.comm.IntelInfoPlugin;
import com.fs.starfarer.api.combat.BattleCreationContext;
import com.fs.starfarer.api.ui.HintPanelAPI;
import com.fs.starfarer.api.util.FaderUtil;
import com.fs.starfarer.campaign.accidents.AccidentReport;
import com.fs.starfarer.campaign.comms.CommMessage;
import com.fs.starfarer.campaign.comms.FleetTaskScorer;
import com.fs.starfarer.campaign.comms.MessageListPanel;
import com.fs.starfarer.campaign.ui.MessageDisplay;
import com.fs.starfarer.coreui.map.CourseWidget;
import com.fs.starfarer.loading.SpecStore;
import com.fs.starfarer.loading.specs.HullModSpec;
import com.fs.starfarer.ui.DialogPanel;
import com.fs.starfarer.ui.ScreenPanel;
import com.fs.starfarer.ui.newui.CoreUI;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

/**
 * The campaign's interface as the engine sees it. It keeps what the engine and the campaign's
 * scripts ask of it: the messages and intel shown to the player, the dialog and core tab that are
 * open, the battle to be fought, the view's zoom and the player fleet's orders. No screens are
 * drawn from it in this core.
 */
public class CampaignState implements CampaignEngine.CampaignEngineUI {
	/** The kinds of dialog the campaign may be showing. */
	public static enum DialogType {
	}

	/** An intel item added to the message list, with what clicking it does. */
	public static class IntelMessage {
		public final IntelInfoPlugin intel;
		public final CommMessageAPI.MessageClickAction action;
		public final Object actionParam;

		public IntelMessage(IntelInfoPlugin intel, CommMessageAPI.MessageClickAction action, Object actionParam) {
			this.intel = intel;
			this.action = action;
			this.actionParam = actionParam;
		}
	}

	private CampaignEngine engine;
	private MessageDisplay messageDisplay = new MessageDisplay();
	private FleetTaskScorer messageList = new FleetTaskScorer();
	private List<IntelMessage> intelMessages = new ArrayList<IntelMessage>();
	private List<AccidentReport> accidentReports = new ArrayList<AccidentReport>();
	private CourseWidget courseWidget = new CourseWidget();
	private ScreenPanel dialogParent = new ScreenPanel();
	private FaderUtil sharedFader = new FaderUtil(0f, 0.5f, 0.5f, true, true);

	private InteractionDialogPlugin dialogPlugin = null;
	private SectorEntityToken dialogTarget = null;
	private DialogType dialogType = null;
	private CoreUI core = null;
	private CoreUITabId coreTab = null;
	private Object coreTabParam = null;
	private BattleCreationContext pendingBattle = null;

	private SectorEntityToken followedEntity = null;
	private boolean followingDirectCommand = false;
	private boolean nextTransitionFast = false;
	private boolean disallowPlayerInteractions = false;
	private boolean suppressFuelRangeRenderingOneFrame = false;
	private boolean hideUI = false;
	private float zoomFactor = 1f;
	private float musicSuppressedFor = 0f;
	private int maxIntelMapIcons = 0;

	public void setEngine(CampaignEngine engine) {
		this.engine = engine;
	}

	public void addMessage(String message) {
		addMessage(message, Color.white);
	}

	public void addMessage(String message, Color color) {
		messageDisplay.addMessage(message, color, new String[0], new Color[0]);
	}

	public void clearMessages() {
		messageDisplay.clear();
	}

	public MessageDisplay getMessageDisplay() {
		return messageDisplay;
	}

	public FleetTaskScorer getMessageList() {
		return messageList;
	}

	public void addMessage(IntelInfoPlugin message) {
		addMessage(message, null, null);
	}

	public void addMessage(IntelInfoPlugin message, CommMessageAPI.MessageClickAction action) {
		addMessage(message, action, null);
	}

	public void addMessage(IntelInfoPlugin message, CommMessageAPI.MessageClickAction action, Object actionParam) {
		intelMessages.add(new IntelMessage(message, action, actionParam));
	}

	/** The intel items added to the message list, oldest first. */
	public List<IntelMessage> getIntelMessages() {
		return intelMessages;
	}

	/** Kept for the player to read, oldest first. */
	public void showAccidentReport(AccidentReport report) {
		accidentReports.add(report);
	}

	public List<AccidentReport> getAccidentReports() {
		return accidentReports;
	}

	/** Noise is a drawn effect, and nothing is drawn from this state. */
	public void showNoise(float x, float y, float level) {
	}

	/** One dialog at a time: false while another is showing. */
	public boolean showInteractionDialog(InteractionDialogPlugin plugin, SectorEntityToken interactionTarget) {
		if (isShowingDialog()) return false;
		dialogPlugin = plugin;
		dialogTarget = interactionTarget;
		return true;
	}

	public boolean isShowingDialog() {
		return dialogPlugin != null;
	}

	/** The entity of the dialog showing; null when none. */
	public SectorEntityToken getDialogTarget() {
		return dialogTarget;
	}

	/** No dialog screen is built in this core, so there is none to hand out. */
	public InteractionDialogAPI getCurrentInteractionDialog() {
		return null;
	}

	/** Closes the dialog showing, whichever option did it. */
	public void dialogDismissed(DialogPanel dialog, int option) {
		dialogPlugin = null;
		dialogTarget = null;
		dialogType = null;
	}

	public void setDialogType(DialogType type) {
		this.dialogType = type;
	}

	public DialogType getDialogType() {
		return dialogType;
	}

	public ScreenPanel getDialogParent() {
		return dialogParent;
	}

	public void showCoreUITab(CoreUITabId tab) {
		showCoreUITab(tab, null);
	}

	/** Opens the core screens at the tab. */
	public void showCoreUITab(CoreUITabId tab, Object param) {
		if (core == null) core = new CoreUI();
		core.showTab(tab);
		coreTab = tab;
		coreTabParam = param;
	}

	/** The core screens while they are open; null otherwise. */
	public CoreUI getCore() {
		return core;
	}

	public CoreUITabId getCurrentCoreTab() {
		return coreTab;
	}

	/** Kept for the combat state to fight. */
	public void startBattle(BattleCreationContext context) {
		pendingBattle = context;
	}

	public BattleCreationContext getPendingBattle() {
		return pendingBattle;
	}

	public void followEntity(SectorEntityToken entity, boolean isPlayer) {
		followedEntity = entity;
	}

	public SectorEntityToken getFollowedEntity() {
		return followedEntity;
	}

	/** Sends the player fleet to the point. */
	public void setMovementDestination(float x, float y) {
		if (engine != null && engine.getPlayerFleet() != null) {
			engine.getPlayerFleet().setMoveDestination(x, y);
		}
	}

	public boolean isFollowingDirectCommand() {
		return followingDirectCommand;
	}

	public void setFollowingDirectCommand(boolean follow) {
		this.followingDirectCommand = follow;
	}

	public void setNextTransitionFast(boolean fast) {
		this.nextTransitionFast = fast;
	}

	public void setDisallowPlayerInteractionsForOneFrame() {
		disallowPlayerInteractions = true;
	}

	public float getZoomFactor() {
		return zoomFactor;
	}

	public void setZoomFactor(float zoomFactor) {
		this.zoomFactor = zoomFactor;
	}

	/** Music is kept quiet for the seconds; this core plays none. */
	public void suppressMusic(float duration) {
		musicSuppressedFor = duration;
	}

	public CourseWidget getCourseWidget() {
		return courseWidget;
	}

	/** Shows the map at its normal zoom, following the player fleet again. */
	public void resetViewOffset() {
		zoomFactor = 1f;
		followedEntity = engine != null ? engine.getPlayerFleet() : null;
	}

	public FaderUtil getSharedFader() {
		return sharedFader;
	}

	/** The hull mods the player knows, of those loaded. */
	public List<String> getAvailableHullModIds() {
		List<String> ids = new ArrayList<String>();
		for (String id : SpecStore.getSpecIds(HullModSpec.class)) {
			if (isHullModAvailable(id)) ids.add(id);
		}
		return ids;
	}

	public boolean isHullModAvailable(String id) {
		return engine != null && engine.getCharacterData().knowsHullMod(id);
	}

	/** No hint panel is built in this core. */
	public HintPanelAPI getHintPanel() {
		return null;
	}

	public boolean isSuppressFuelRangeRenderingOneFrame() {
		return suppressFuelRangeRenderingOneFrame;
	}

	public void setSuppressFuelRangeRenderingOneFrame(boolean suppress) {
		this.suppressFuelRangeRenderingOneFrame = suppress;
	}

	public int getMaxIntelMapIcons() {
		return maxIntelMapIcons;
	}

	public void setMaxIntelMapIcons(int maxIntelMapIcons) {
		this.maxIntelMapIcons = maxIntelMapIcons;
	}

	/** Whether the interface is hidden, leaving the map alone. */
	public boolean isHideUI() {
		return hideUI;
	}

	public void setHideUI(boolean hideUI) {
		this.hideUI = hideUI;
	}

	private MessageListPanel commMessageList = new MessageListPanel();

	/** A comm message, shown newest at the bottom of the list of them. */
	public void addMessage(CommMessage message) {
		commMessageList.addMessage(message);
	}

	public MessageListPanel getCommMessageList() {
		return commMessageList;
	}
}
