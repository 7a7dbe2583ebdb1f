/*
 * Runs the campaign as an app state and serves as the engine's interface and event listener. init
 * starts a new game once, building the engine and its sector from the loader's generators. Each
 * frame, advance reads input, advances the engine, the message list and the core screens, and
 * hands any encounter to the combat state. render centres the view on the player fleet and draws
 * the location, the map markers and the interface. Dialogs, core tabs and pending battles are only
 * recorded in fields, and the core screens take all input while they are open.
 */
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
import com.fs.starfarer.campaign.ui.MessageDisplay;
import com.fs.starfarer.coreui.map.CourseWidget;
import com.fs.starfarer.loading.SpecStore;
import com.fs.starfarer.loading.specs.HullModSpec;
import com.fs.starfarer.ui.DialogPanel;
import com.fs.starfarer.ui.ScreenPanel;
import com.fs.starfarer.ui.newui.CoreUI;

import com.fs.starfarer.api.campaign.LocationAPI;
import com.fs.starfarer.api.campaign.SectorGeneratorPlugin;
import com.fs.starfarer.api.impl.MusicPlayerPluginImpl;
import com.fs.starfarer.campaign.fleet.CampaignFleet;
import com.fs.starfarer.combat.CombatState;
import com.fs.starfarer.combat.CombatViewport;
import com.fs.starfarer.loading.ResourceLoaderState;
import com.fs.starfarer.loading.SectorGeneratorList;
import com.fs.starfarer.music.MusicController;
import com.fs.starfarer.settings.SettingsAPIImpl;
import com.fs.state.AppDriver;
import com.fs.state.AppState;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import org.lwjgl.opengl.Display;
import org.lwjgl.opengl.GL11;
import org.lwjgl.util.vector.Vector2f;
import com.fs.starfarer.campaign.comms.CommMessage;
import com.fs.starfarer.campaign.comms.MessageListPanel;
import com.fs.graphics.text.TextRenderer;
import com.fs.starfarer.settings.StarfarerSettings;
import com.fs.starfarer.title.input.Hotkeys;
import com.fs.starfarer.ui.UIComponent;
import com.fs.starfarer.util.input.AdvanceContext;
import com.fs.starfarer.util.input.InputEvent;
import com.fs.starfarer.util.input.InputEvents;

/**
 * The campaign's interface as the engine sees it. It keeps what the engine and the campaign's
 * scripts ask of it: the messages and intel shown to the player, the dialog and core tab that are
 * open, the battle to be fought, the view's zoom and the player fleet's orders. Over the map it
 * draws the recent messages, the comm message list and the core screens while they are open.
 */
public class CampaignState implements CampaignEngine.CampaignEngineUI, AppState, CampaignEventListener2 {
	/** The kinds of dialog the campaign may be showing. */
	public static enum DialogType {
	}

	/**
	 * Null until newGame or setEngine; advance, processInput and render use it without a null
	 * check, so init must run before them.
	 */
	private CampaignEngine engine;
	private MessageDisplay messageDisplay = new MessageDisplay();
	/**
	 * Only added to here, and getAccidentReports returns this list itself.
	 */
	private List<AccidentReport> accidentReports = new ArrayList<AccidentReport>();
	private CourseWidget courseWidget = new CourseWidget();
	private ScreenPanel dialogParent = new ScreenPanel();
	private FaderUtil sharedFader = new FaderUtil(0f, 0.5f, 0.5f, true, true);

	/**
	 * A non-null plugin is what marks a dialog as showing; dialogDismissed clears it along with
	 * the target and type.
	 */
	private InteractionDialogPlugin dialogPlugin = null;
	private SectorEntityToken dialogTarget = null;
	private DialogType dialogType = null;
	/**
	 * Made by the first showCoreUITab and dropped by dismissCore, so null means the core screens
	 * are closed.
	 */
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
		// Empty highlight arrays, so the message is drawn in its one colour.
		messageDisplay.addMessage(message, color, new String[0], new Color[0]);
	}

	public void clearMessages() {
		messageDisplay.clear();
	}

	public MessageDisplay getMessageDisplay() {
		return messageDisplay;
	}

	/** The comm message list: what it is given, drawn newest at the bottom. */
	public MessageListPanel getMessageList() {
		return commMessageList;
	}

	public void addMessage(IntelInfoPlugin message) {
		addMessage(message, null, null);
	}

	public void addMessage(IntelInfoPlugin message, CommMessageAPI.MessageClickAction action) {
		addMessage(message, action, null);
	}

	/** The intel is announced in the comm message list by its sort string. */
	public void addMessage(IntelInfoPlugin message, CommMessageAPI.MessageClickAction action, Object actionParam) {
		String subject = message.getSortString();
		// A null sort string becomes an empty subject; the entry that addMessage returns is tied
		// to the intel with setIntel.
		commMessageList.addMessage(createMessage(subject != null ? subject : "", "Intel", action, actionParam)).setIntel(message);
	}

	/**
	 * Kept for the player to read, oldest first: the comm message list shows its summary, and
	 * opens its headline, causes and consequence in the intel tab.
	 */
	public void showAccidentReport(AccidentReport report) {
		accidentReports.add(report);
		// INTEL_TAB with the report as custom data is what ties the message back to this report.
		CommMessage message = createMessage(report.getSummary(), "Accident", CommMessageAPI.MessageClickAction.INTEL_TAB, report);
		// The casts assume getSection1 returns a CommMessage.MessageSection, which has addPara.
		message.getSection1().setTitle(report.getHeadline());
		((CommMessage.MessageSection) message.getSection1()).addPara(report.describeCauses());
		((CommMessage.MessageSection) message.getSection1()).addPara(report.getConsequence());
		addMessage(message);
	}

	/** A comm message of the campaign's own: from the player's faction, with its logo, sent where the player is. */
	private CommMessage createMessage(String subject, String type, CommMessageAPI.MessageClickAction action, Object customData) {
		// Reads the engine singleton, not the engine field.
		CampaignEngine sector = CampaignEngine.getInstance();
		CommMessage message = (CommMessage) sector.createMessage();
		message.setSubject(subject);
		message.setType(type);
		message.setSender(sector.getFactionManager().getPlayerFaction().getDisplayName());
		message.setImage(sector.getFactionManager().getPlayerFaction().getLogo());
		message.setLocationString(sector.getCurrentLocation().getName());
		message.setAction(action);
		message.setCustomData(customData);
		return message;
	}

	public List<AccidentReport> getAccidentReports() {
		return accidentReports;
	}

	/** Noise is a drawn effect, and nothing is drawn from this state. */
	public void showNoise(float x, float y, float level) {
	}

	/** One dialog at a time: false while another is showing. */
	public boolean showInteractionDialog(InteractionDialogPlugin plugin, SectorEntityToken interactionTarget) {
		// A second request while one is showing is refused, not queued; the caller learns this
		// from the false.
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

	/** Opens the core screens at the tab: the intel tab shows the comm message handed over. */
	public void showCoreUITab(CoreUITabId tab, Object param) {
		// Switching tabs reuses the open core screens, so only the first call creates them.
		if (core == null) core = new CoreUI();
		core.showTab(tab, param);
		coreTab = tab;
		coreTabParam = param;
	}

	/** Closes the core screens; what their tabs had under way is called off. */
	public void dismissCore() {
		// Call only while the screens are open: with core null this throws a NullPointerException.
		core.dismiss();
		core = null;
		coreTab = null;
		coreTabParam = null;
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
		// Only stored; a second call before the battle is fought replaces the first.
		pendingBattle = context;
	}

	public BattleCreationContext getPendingBattle() {
		return pendingBattle;
	}

	public void followEntity(SectorEntityToken entity, boolean isPlayer) {
		// render always centres on the player fleet, whatever entity is recorded here.
		followedEntity = entity;
	}

	public SectorEntityToken getFollowedEntity() {
		return followedEntity;
	}

	/** Sends the player fleet to the point. */
	public void setMovementDestination(float x, float y) {
		// Does nothing until an engine with a player fleet exists.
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
		// With no engine set, the followed entity becomes null.
		followedEntity = engine != null ? engine.getPlayerFleet() : null;
	}

	public FaderUtil getSharedFader() {
		return sharedFader;
	}

	/** The hull mods the player knows, of those loaded. */
	public List<String> getAvailableHullModIds() {
		List<String> ids = new ArrayList<String>();
		// Every loaded hull mod id passes through isHullModAvailable, in the order the store gives
		// them.
		for (String id : SpecStore.getSpecIds(HullModSpec.class)) {
			if (isHullModAvailable(id)) ids.add(id);
		}
		return ids;
	}

	public boolean isHullModAvailable(String id) {
		// False whenever no engine is set, so no hull mod is available before a game starts.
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

	/**
	 * Placed among the methods, but like every field initialiser it runs at construction, before
	 * any method can use it.
	 */
	private MessageListPanel commMessageList = new MessageListPanel();

	/** A comm message, shown newest at the bottom of the list of them. */
	public void addMessage(CommMessage message) {
		commMessageList.addMessage(message);
	}

	/** The campaign state's id. */
	public static final String STATE_ID = SettingsAPIImpl.CAMPAIGN_STATE_ID;

	/** How many world units a pixel of the screen shows at zoom 1. */
	private static final float VIEW_MULT = 3f;

	/** How many of the latest messages are shown along the bottom of the screen. */
	private static final int RECENT_MESSAGES = 5;
	/**
	 * Pixels between the screen edge and the interface, used for both the left edge and the first
	 * message's line.
	 */
	private static final float MARGIN = 10f;

	/**
	 * Set by startEncounterInvolvingPlayerFleet and used and cleared at the end of advance.
	 */
	private CampaignFleet encounterFleet = null;
	/** Set once the state is drawn in a window; only then is the mouse read. */
	private boolean windowed = false;

	public String getID() {
		return STATE_ID;
	}

	/**
	 * On the first call, a new game from the loading state's sector generators; back from a
	 * battle, the same sector goes on. Either way the campaign music plays.
	 */
	public void init() {
		// engine is set only by newGame or setEngine, so it is null only before the first game.
		if (engine == null) {
			ResourceLoaderState loader = (ResourceLoaderState) AppDriver.getInstance().getState(ResourceLoaderState.STATE_ID);
			newGame(loader.getSectorGenerators());
		}
		MusicController.playCampaignSystem();
	}

	/**
	 * A new campaign engine with this state as its interface and its listener, the sector built by
	 * the generator scripts, and the campaign music tokens registered.
	 */
	public CampaignEngine newGame(SectorGeneratorList generators) {
		// The reset comes before getInstance, and the interface and listener are attached before
		// the generators run, so generator code already reaches this state through the engine.
		CampaignEngine.resetInstance();
		CampaignEngine sector = CampaignEngine.getInstance();
		sector.setCampaignUI(this);
		setEngine(sector);
		sector.setListener(this);
		for (SectorGeneratorPlugin plugin : generators.createPlugins()) {
			plugin.generate(sector);
		}
		// Cleared only after every generator has run.
		sector.setInNewGameAdvance(false);
		MusicController.register(MusicPlayerPluginImpl.CAMPAIGN_SYSTEM, "music_campaign");
		MusicController.register(MusicPlayerPluginImpl.CAMPAIGN_HYPERSPACE, "music_campaign_hyperspace");
		return sector;
	}

	/**
	 * A frame of the campaign: the player's input, the engine, the comm messages and the core
	 * screens, and then the battle of an encounter the frame started, which the combat state
	 * fights.
	 */
	public void advance(float amount) {
		// Mouse input is read only after the first render, which sets windowed.
		if (windowed) processInput(InputEvents.getEvents());
		CampaignFleet player = engine.getPlayerFleet();
		SectorEntityToken target = player.getInteractionTarget();
		// Re-aims the fleet at its interaction target every frame, so it follows a target that
		// moves.
		if (target != null) player.setMoveDestination(target.getLocation().x, target.getLocation().y);
		// An encounter reported during this advance sets encounterFleet, which is handled below.
		engine.advance(amount, null);
		commMessageList.advance(amount);
		if (core != null) core.advance(amount);
		if (encounterFleet != null) {
			// Cleared before the switch so the same encounter is not started twice; the player
			// fleet also drops its target and stops in place, so when play returns it is no longer
			// heading for the enemy.
			CampaignFleet enemy = encounterFleet;
			encounterFleet = null;
			player.setInteractionTarget(null);
			player.setMoveDestination(player.getLocation().x, player.getLocation().y);
			((CombatState) AppDriver.getInstance().getState(CombatState.STATE_ID)).startBattle(player, enemy);
			AppDriver.getInstance().setState(CombatState.STATE_ID);
		}
	}

	/**
	 * The open core screens take all input, and Esc closes them. Otherwise the comm message list
	 * takes what it is clicked with, and a left click it leaves sends the player fleet to the
	 * point, or after the fleet clicked on.
	 */
	public void processInput(List<InputEvent> events) {
		AdvanceContext context = new AdvanceContext();
		context.addAll(events);
		// While the core screens are open, nothing below sees the input, not even the message
		// list.
		if (core != null) {
			core.processInput(context);
			for (InputEvent event : context) {
				// core is checked again because an earlier Esc in the same loop may have closed
				// the screens, and a second Esc would then call dismissCore on null.
				if (core != null && !event.isConsumed() && event.isKeyDownEvent()
						&& event.getEventValue() == Hotkeys.Shortcut.CANCEL.getKey()) {
					event.consume();
					dismissCore();
				}
			}
			return;
		}
		// The list gets the events first, and any it consumes are skipped below.
		commMessageList.processInput(context);
		for (InputEvent event : context) {
			if (event.isConsumed() || !event.isLMBDownEvent()) continue;
			CombatViewport viewport = engine.getViewport();
			// Maps mouse pixels to world units: on a 1280-wide display with a 3840-wide view,
			// pixel 640 lands 1920 units right of the view's left edge.
			float x = viewport.getLLX() + event.getX() * viewport.getVisibleWidth() / Display.getWidth();
			float y = viewport.getLLY() + event.getY() * viewport.getVisibleHeight() / Display.getHeight();
			// Searches within 150 world units, which is 50 pixels at zoom 1.
			CampaignEntity clicked = engine.findClosest(x, y, 50f * VIEW_MULT);
			CampaignFleet player = engine.getPlayerFleet();
			// Only a fleet becomes the target; a click on anything else clears it, and the fleet
			// still heads for the click point.
			player.setInteractionTarget(clicked instanceof CampaignFleet ? (CampaignFleet) clicked : null);
			setMovementDestination(x, y);
		}
	}

	public void startEncounterInvolvingPlayerFleet(CampaignFleet fleet, BaseCampaignEntity entity) {
		// A non-fleet entity or a fleet with no members starts no encounter.
		if (entity instanceof CampaignFleet && ((CampaignFleet) entity).getFleetData().getNumMembers() > 0) {
			encounterFleet = (CampaignFleet) entity;
		}
	}

	public void reportCurrentLocationChanged(LocationAPI prev, LocationAPI curr) {
		// Hyperspace gets its own track, and every other location plays the system music.
		if (curr instanceof Hyperspace) MusicController.playCampaignHyperspace();
		else MusicController.playCampaignSystem();
	}

	/**
	 * The view follows the player fleet; the engine draws the location, and each entity is marked:
	 * stars and planets as discs, jump points as rings, fleets as discs of their side's colour,
	 * and the player fleet's destination as a cross. The first frame drawn also reports the
	 * graphics device to the messages.
	 */
	public void render() {
		// Reports only on the first frame, since windowed is set right after.
		if (!windowed) GraphicsDiagnostics.reportGraphics(this, true);
		windowed = true;
		CampaignFleet player = engine.getPlayerFleet();
		// The view's size in world units: at zoom 1 on a 1280 by 720 display it is 3840 by 2160.
		float w = Display.getWidth() * zoomFactor * VIEW_MULT;
		float h = Display.getHeight() * zoomFactor * VIEW_MULT;
		engine.setViewport(player.getLocation().x - w / 2f, player.getLocation().y - h / 2f, w, h);
		// Drawn before the world projection below is set up, so the image is placed in screen
		// pixels.
		engine.renderBG(0f, 1f);
		GL11.glMatrixMode(GL11.GL_PROJECTION);
		// Pushed so the projection can be restored after the markers, before the interface is
		// drawn in screen pixels.
		GL11.glPushMatrix();
		GL11.glLoadIdentity();
		GL11.glOrtho(player.getLocation().x - w / 2f, player.getLocation().x + w / 2f,
				player.getLocation().y - h / 2f, player.getLocation().y + h / 2f, -1, 1);
		GL11.glMatrixMode(GL11.GL_MODELVIEW);
		engine.updateStarfield(player.getLocation().x - w / 2f, player.getLocation().y - h / 2f, w, h);
		// Parallax 0 on both passes, so setBackgroundOffset has no effect on this view.
		engine.renderStarfield(0f, 1f);
		engine.render();
		// Texturing is turned off so the markers draw as flat colour.
		GL11.glDisable(GL11.GL_TEXTURE_2D);
		for (Object object : engine.getCurrentLocation().getEntities(BaseCampaignEntity.class)) {
			BaseCampaignEntity entity = (BaseCampaignEntity) object;
			Vector2f loc = entity.getLocation();
			if (entity instanceof CampaignPlanet) {
				if (((CampaignPlanet) entity).isStar()) GL11.glColor4f(1f, 0.9f, 0.4f, 1f);
				else GL11.glColor4f(0.6f, 0.5f, 0.4f, 1f);
				drawCircle(loc, entity.getRadius(), true);
			} else if (entity instanceof JumpPoint) {
				GL11.glColor4f(0.4f, 0.6f, 1f, 1f);
				drawCircle(loc, entity.getRadius(), false);
			} else if (entity instanceof CampaignFleet) {
				if (entity == player) GL11.glColor4f(0.4f, 1f, 0.4f, 1f);
				else GL11.glColor4f(1f, 0.35f, 0.3f, 1f);
				// Fleets get a radius of at least 45 world units, 15 pixels at zoom 1, so small
				// fleets stay visible.
				drawCircle(loc, Math.max(entity.getRadius(), 15f * VIEW_MULT), true);
			}
		}
		Vector2f dest = player.getMoveDestination();
		// Half-length of each arm of the cross: 30 world units, or 10 pixels at zoom 1.
		float s = 10f * VIEW_MULT;
		GL11.glColor4f(1f, 1f, 1f, 1f);
		GL11.glBegin(GL11.GL_LINES);
		GL11.glVertex2f(dest.x - s, dest.y - s);
		GL11.glVertex2f(dest.x + s, dest.y + s);
		GL11.glVertex2f(dest.x - s, dest.y + s);
		GL11.glVertex2f(dest.x + s, dest.y - s);
		GL11.glEnd();
		GL11.glMatrixMode(GL11.GL_PROJECTION);
		// Restores the projection pushed above.
		GL11.glPopMatrix();
		GL11.glMatrixMode(GL11.GL_MODELVIEW);
		if (!hideUI) renderInterface();
	}

	/**
	 * In screen pixels: the latest messages along the bottom, newest lowest, the comm message
	 * list above them, and the core screens over everything while open. The list keeps itself
	 * clear (it sets its own opacity to 0), so its entries are drawn one by one.
	 */
	private void renderInterface() {
		List<MessageDisplay.Message> messages = messageDisplay.getMessages();
		float y = MARGIN;
		// Walks back from the newest message, at most RECENT_MESSAGES of them: with 8 messages it
		// draws indices 7 down to 3.
		for (int i = messages.size() - 1; i >= Math.max(0, messages.size() - RECENT_MESSAGES); i--) {
			MessageDisplay.Message message = messages.get(i);
			TextRenderer text = new TextRenderer(message.text, StarfarerSettings.DEFAULT_FONT);
			text.setColor(message.color);
			text.setHighlight(message.highlights);
			text.setHighlightColors(message.highlightColors);
			text.render(MARGIN, y + text.getLineHeight());
			// y advances one line per message, so each older message sits on the next line from
			// the newer one.
			y += text.getLineHeight();
		}
		// The list starts PAD beyond the line after the last message drawn.
		commMessageList.getPosition().setLocation(MARGIN, y + MessageListPanel.PAD);
		for (UIComponent entry : commMessageList.<UIComponent>getChildrenCopy()) entry.render(1f);
		// Drawn last, so the core screens cover the map and the messages.
		if (core != null) core.render(1f);
	}

	private static void drawCircle(Vector2f center, float radius, boolean filled) {
		// 32 points, joined as a fan for a filled disc or as a loop for a ring; a line loop closes
		// itself, so the first point is not repeated.
		GL11.glBegin(filled ? GL11.GL_TRIANGLE_FAN : GL11.GL_LINE_LOOP);
		for (int i = 0; i < 32; i++) {
			double a = Math.PI * 2 * i / 32;
			GL11.glVertex2f(center.x + (float) Math.cos(a) * radius, center.y + (float) Math.sin(a) * radius);
		}
		GL11.glEnd();
	}
}
