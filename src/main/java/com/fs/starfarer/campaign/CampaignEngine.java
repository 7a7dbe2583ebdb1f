/*
 * Runs the campaign sector through a single current engine. getInstance creates that engine
 * lazily, and setInstance publishes it to Global as both sector and factory and rebuilds the
 * combat engine. Each advance first drains queued star-system removals and reattaches repository
 * listeners, then advances the managers, economy, memories and factions. It then advances
 * locations (the current one every frame, the others on a staggered schedule) and finally the
 * persistent and transient every-frame scripts. The object repositories of hyperspace and each
 * created star system report additions and removals to objectAdded and objectRemoved, which keep
 * the transient id cache that getEntityById checks before searching every location. Jumps run as a
 * script-driven state machine, and the report methods fan events out to three listener lists.
 */
package com.fs.starfarer.campaign;

import com.fs.graphics.anim.AnimationManager;
import com.fs.graphics.util.Fader;
import com.fs.profiler.Profiler;
import com.fs.starfarer.music.SoundPlayer;
import com.fs.starfarer.api.EveryFrameScript;
import com.fs.starfarer.api.FactoryAPI;
import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.Script;
import com.fs.starfarer.api.campaign.AutofitVariantsAPI;
import com.fs.starfarer.api.campaign.BattleAPI;
import com.fs.starfarer.api.campaign.CampaignEventListener;
import com.fs.starfarer.api.campaign.CampaignFleetAPI;
import com.fs.starfarer.api.campaign.CampaignPlugin;
import com.fs.starfarer.api.campaign.CampaignProgressIndicatorAPI;
import com.fs.starfarer.api.campaign.CampaignUIAPI;
import com.fs.starfarer.api.campaign.CargoAPI;
import com.fs.starfarer.api.campaign.CargoStackAPI;
import com.fs.starfarer.api.campaign.CoreUIAPI;
import com.fs.starfarer.api.campaign.CoreUITabId;
import com.fs.starfarer.api.campaign.FactionAPI;
import com.fs.starfarer.api.campaign.FleetEncounterContextPlugin;
import com.fs.starfarer.api.campaign.FleetStubAPI;
import com.fs.starfarer.api.campaign.GenericPluginManagerAPI;
import com.fs.starfarer.api.campaign.IntelDataAPI;
import com.fs.starfarer.api.campaign.InteractionDialogAPI;
import com.fs.starfarer.api.campaign.InteractionDialogPlugin;
import com.fs.starfarer.api.campaign.JumpPointAPI;
import com.fs.starfarer.api.campaign.LocationAPI;
import com.fs.starfarer.api.campaign.NascentGravityWellAPI;
import com.fs.starfarer.api.campaign.OnMessageDeliveryScript;
import com.fs.starfarer.api.campaign.OrbitAPI;
import com.fs.starfarer.api.campaign.PlanetAPI;
import com.fs.starfarer.api.campaign.PlayerMarketTransaction;
import com.fs.starfarer.api.campaign.PluginPickerAPI;
import com.fs.starfarer.api.campaign.RenderingAffectedByAbyssalDepth;
import com.fs.starfarer.api.campaign.ReputationActionResponsePlugin;
import com.fs.starfarer.api.campaign.SectorAPI;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.campaign.StarSystemAPI;
import com.fs.starfarer.api.campaign.ai.CampaignFleetAIAPI;
import com.fs.starfarer.api.campaign.comm.CommMessageAPI;
import com.fs.starfarer.api.campaign.comm.IntelInfoPlugin;
import com.fs.starfarer.api.campaign.comm.MessagePriority;
import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.api.campaign.events.CampaignEventPlugin;
import com.fs.starfarer.api.campaign.events.CampaignEventTarget;
import com.fs.starfarer.api.campaign.listeners.FleetEventListener;
import com.fs.starfarer.api.campaign.listeners.ListenerManagerAPI;
import com.fs.starfarer.api.campaign.listeners.ListenerUtil;
import com.fs.starfarer.api.campaign.rules.MemoryAPI;
import com.fs.starfarer.api.campaign.rules.RuleAPI;
import com.fs.starfarer.api.campaign.rules.RuleTokenReplacementGeneratorPlugin;
import com.fs.starfarer.api.campaign.rules.RulesAPI;
import com.fs.starfarer.api.characters.AbilityPlugin;
import com.fs.starfarer.api.characters.OfficerDataAPI;
import com.fs.starfarer.api.characters.PersonAPI;
import com.fs.starfarer.api.combat.BattleCreationContext;
import com.fs.starfarer.api.combat.EngagementResultAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ShipVariantAPI;
import com.fs.starfarer.api.combat.WeaponAPI;
import com.fs.starfarer.api.fleet.CrewCompositionAPI;
import com.fs.starfarer.api.fleet.FleetMemberAPI;
import com.fs.starfarer.api.fleet.FleetMemberType;
import com.fs.starfarer.api.impl.campaign.DevMenuOptions;
import com.fs.starfarer.api.loading.CampaignPingSpec;
import com.fs.starfarer.api.loading.HullModSpecAPI;
import com.fs.starfarer.api.ui.HintPanelAPI;
import com.fs.starfarer.api.util.FaderUtil;
import com.fs.starfarer.api.util.Misc;
import com.fs.starfarer.api.util.TimeoutTracker;
import com.fs.starfarer.campaign.accidents.AccidentReport;
import com.fs.starfarer.campaign.ai.ModularFleetAI;
import com.fs.starfarer.campaign.comms.FleetTaskScorer;
import com.fs.starfarer.campaign.comms.CommMessage;
import com.fs.starfarer.campaign.comms.v2.IntelManager;
import com.fs.starfarer.campaign.econ.Economy;
import com.fs.starfarer.campaign.econ.Market;
import com.fs.starfarer.campaign.econ.PlanetConditionMarket;
import com.fs.starfarer.campaign.events.CampaignEventManager;
import com.fs.starfarer.campaign.fleet.Battle;
import com.fs.starfarer.campaign.fleet.CampaignFleet;
import com.fs.starfarer.campaign.fleet.CampaignFleetMemberView;
import com.fs.starfarer.campaign.fleet.CampaignFloatingText;
import com.fs.starfarer.campaign.fleet.CargoData;
import com.fs.starfarer.campaign.fleet.CrewComposition;
import com.fs.starfarer.campaign.autoresolve.AutoresolveData;
import com.fs.starfarer.campaign.fleet.FleetMember;
import com.fs.starfarer.campaign.fleet.FleetStub;
import com.fs.starfarer.campaign.fleet.NoFuelDriftScript;
import com.fs.starfarer.campaign.rules.Memory;
import com.fs.starfarer.campaign.rules.Rules;
import com.fs.starfarer.campaign.ui.MessageDisplay;
import com.fs.starfarer.campaign.ui.trade.CargoItemStack;
import com.fs.starfarer.combat.CombatEngine;
import com.fs.starfarer.combat.CombatViewport;
import com.fs.starfarer.coreui.map.CourseWidget;
import com.fs.starfarer.coreui.refit.auto.SavedVariantData;
import com.fs.starfarer.loading.FighterWingRegistry;
import com.fs.starfarer.loading.SpecRegistry;
import com.fs.starfarer.loading.HullVariantRegistry;
import com.fs.starfarer.loading.SpecStore;
import com.fs.starfarer.loading.specs.BaseWeaponSpec;
import com.fs.starfarer.loading.specs.FighterWingSpec;
import com.fs.starfarer.loading.specs.HullVariantSpec;
import com.fs.starfarer.prototype.Utils;
import com.fs.starfarer.rpg.ImportantPeople;
import com.fs.starfarer.rpg.OfficerData;
import com.fs.starfarer.rpg.Person;
import com.fs.starfarer.settings.StarfarerSettings;
import com.fs.starfarer.ui.DialogPanel;
import com.fs.starfarer.ui.newui.CoreUI;
import com.fs.starfarer.ui.ScreenPanel;
import com.fs.starfarer.util.IntervalTracker;
import com.fs.starfarer.util.input.AdvanceContext;
import com.fs.util.DoNotObfuscate;
import com.fs.util.container.repo.ObjectRepository;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.WeakHashMap;

import org.apache.log4j.Logger;
import org.lwjgl.util.vector.Vector2f;

/**
 * One object serves as the SectorAPI and the FactoryAPI, and it is the change listener for every
 * location repository it creates or reattaches.
 */
public class CampaignEngine implements DoNotObfuscate, SectorAPI, FactoryAPI, ObjectRepository.ChangeListener {

	private static Logger log = Logger.getLogger(CampaignEngine.class);

	/**
	 * Static, so only one engine is current at a time. resetInstance clears it without touching
	 * Global, so the next getInstance call builds and publishes a fresh engine.
	 */
	private static CampaignEngine instance = null;
	private boolean isFastForwardIteration = false;

	private Hyperspace hyperspace;
	private List<StarSystem> starSystems = new ArrayList<StarSystem>();
	
	/**
	 * Star systems queued by removeStarSystemNextFrame. advance removes them at its very start,
	 * before any loop over starSystems runs. Code that runs inside such a loop can therefore queue
	 * a removal without the ConcurrentModificationException that a direct removal would raise.
	 */
	private List<StarSystem> removeAsap = new ArrayList<StarSystem>();
	
	private LocationAPI respawnLocation = null;
	private Vector2f respawnCoordinates = new Vector2f();

	private Economy economy = new Economy(false);
	private ImportantPeople importantPeople = new ImportantPeople();
	
	/**
	 * Indicators drawn on entities by render. They are advanced and pruned only in frames that are
	 * neither paused nor in fast advance, and they are drawn after the location's own indicators.
	 */
	private List<ActionIndicator> pings = new ArrayList<ActionIndicator>();
	
	
	private String difficulty = "normal";
	private boolean extMode = false;

	private IntelManager intelManager = new IntelManager();
	
	private String seedString = null;
	private GenericPluginManager genericPlugins = new GenericPluginManager();
	
	private MarketAPI currentlyOpenMarket = null;
	
	/**
	 * Counter behind genUID. It is not transient, so it stays with the engine's other state rather
	 * than being rebuilt.
	 */
	private long nextId = 0;
	/**
	 * Drawn once from Misc.random when the engine is built; setPlayerBattleSeed replaces it.
	 */
	private long playerBattleSeed = Misc.random.nextLong();
	
	
	/**
	 * Returns the counter in lowercase hex, then increments it. For example, with nextId at 255 it
	 * returns "ff" and leaves 256 for the next call.
	 */
	public String genUID() {
		String uid = Long.toHexString(nextId);
		nextId++;

		return uid;
	}
	
	public boolean isExtMode() {
		return extMode;
	}

	public void setExtMode(boolean extMode) {
		this.extMode = extMode;
	}

	public MarketAPI getCurrentlyOpenMarket() {
		return currentlyOpenMarket;
	}
	
	public void setCurrentlyOpenMarket(MarketAPI currentlyOpenMarket) {
		this.currentlyOpenMarket = currentlyOpenMarket;
	}
	
	@Override
	public long getPlayerBattleSeed() {
		return playerBattleSeed;
	}

	public void setPlayerBattleSeed(long playerBattleSeed) {
		this.playerBattleSeed = playerBattleSeed;
	}
	

	/**
	 * Only drops the static reference. Global keeps pointing at the old engine until another
	 * setInstance call.
	 */
	public static void resetInstance() {
		instance = null;
	}
	
	/**
	 * Creation goes through setInstance, so the first call also registers the new engine with
	 * Global and rebuilds the combat engine.
	 */
	public static CampaignEngine getInstance() {
		if (instance == null) {
			setInstance(new CampaignEngine());
		}
		return instance;
	}

	/**
	 * Every engine passed to setInstance is put here with a throwaway value. Because this is a
	 * WeakHashMap, an entry disappears once its engine is otherwise unreachable.
	 */
	public static WeakHashMap<CampaignEngine, Object> getAllInstances() {
		return allInstances;
	}

	public static void setAllInstances(WeakHashMap<CampaignEngine, Object> allInstances) {
		CampaignEngine.allInstances = allInstances;
	}
	
	/**
	 * Dev-menu saved options are cleared only when a different engine becomes current; setting the
	 * same engine again keeps them. Global's sector and factory are both pointed at the argument,
	 * even when it is null. The combat engine is destroyed and recreated on every call, including
	 * repeat calls with the same engine. A null argument is not added to allInstances.
	 */
	public static void setInstance(CampaignEngine instance) {
		if (CampaignEngine.instance != instance) {
			DevMenuOptions.savedOptions = null;
		}
		CampaignEngine.instance = instance;
		Global.setSector(CampaignEngine.instance);
		Global.setFactory(CampaignEngine.instance);
		CombatEngine.destroyInstance();
		CombatEngine.getInstance();
		
		if (instance != null) allInstances.put(instance, new Object());
	}


	public String getSeedString() {
		return seedString;
	}


	public void setSeedString(String seedString) {
		this.seedString = seedString;
	}


	@Override
	public Economy getEconomy() {
		return economy;
	}


	/**
	 * Unlike getInstance, this never creates an engine.
	 */
	public static boolean hasInstance() {
		if (instance != null) return true;
		return false;
	}
	
	/**
	 * Transient, so a restored engine has no UI until setCampaignUI is called. Until then
	 * getCampaignUI hands out stubs.
	 */
	private transient CampaignEngineUI campaignUI;
	

	/**
	 * When no UI is set, this builds a new do-nothing implementation on every call and does not
	 * store it. Queries on it answer false, null, zero or an empty list, the zoom factor is 1, and
	 * cmdSave and cmdSaveAndExit report true. The result is therefore never null, but any state
	 * set on a stub is lost by the next call.
	 */
	@Override
	public CampaignEngineUI getCampaignUI() {
		if (campaignUI == null) {
			return new CampaignEngineUI() {
				@Override
				public void showAccidentReport(AccidentReport report) {
				}
				@Override
				public void setEngine(CampaignEngine engine) {
				}
				@Override
				public boolean isShowingDialog() {
					return false;
				}
				@Override
				public void clearMessages() {
				}
				@Override
				public void addMessage(String string) {
				}
				@Override
				public void addMessage(String string, Color color) {
				}
				public void addMessage(String message, Color messageColor,
				String highlight, Color highlightColor) {
				}
				public void addMessage(String message, String highlight, Color highlightColor) {
				}
				@Override
				public void startBattle(BattleCreationContext context) {
				}
				@Override
				public boolean showInteractionDialog(
						InteractionDialogPlugin dialog,
						SectorEntityToken interactionTarget) {
					return false;
				}
				@Override
				public void showNoise(float x, float y, float level) {
				}
				@Override
				public void dialogDismissed(DialogPanel dialog, int option) {
				}
				@Override
				public void setDialogType(CampaignState.DialogType type) {
				}
				@Override
				public CampaignState.DialogType getDialogType() {
					return null;
				}
				@Override
				public ScreenPanel getDialogParent() {
					return null;
				}
				@Override
				public void showCoreUITab(CoreUITabId tab) {
				}
				@Override
				public void showCoreUITab(CoreUITabId tab, Object param) {
				}
				public void addMessage(String message, Color messageColor,
						String highlight, String highlight2, Color highlightColor,
						Color highlightColor2) {
				}
				public void addMessage(String message, Color messageColor,
						String highlight, String highlight2, String highlight3,
						Color highlightColor, Color highlightColor2,
						Color highlightColor3) {
				}
				@Override
				public void setMovementDestination(float x, float y) {
				}
				@Override
				public void setDisallowPlayerInteractionsForOneFrame() {
				}
				@Override
				public float getZoomFactor() {
					return 1f;
				}
				@Override
				public void suppressMusic(float duration) {
				}
				@Override
				public FaderUtil getSharedFader() {
					// A new fader is created on each call, so advancing one has no lasting effect.
					FaderUtil zoom = new FaderUtil(0f, 0.5f, 0.5f, true, true);
					return zoom;
				}
				public boolean isShowingMenu() {
					return false;
				}
				@Override
				public void resetViewOffset() {
					
				}
				public List<HullModSpecAPI> getAvailableHullModsCopy() {
					return new ArrayList<HullModSpecAPI>();
				}
				@Override
				public List<String> getAvailableHullModIds() {
					// Returns null, while getAvailableHullModsCopy returns an empty list. Callers
					// of this method must handle null.
					return null;
				}
				@Override
				public boolean isHullModAvailable(String id) {
					return false;
				}
				@Override
				public CourseWidget getCourseWidget() {
					return null;
				}
				@Override
				public CoreUI getCore() {
					return null;
				}
				public CoreUIAPI getCore2() {
					return (CoreUIAPI) null;
				}
				@Override
				public void followEntity(SectorEntityToken entity, boolean isPlayer) {
				}
				@Override
				public boolean isFollowingDirectCommand() {
					return false;
				}
				@Override
				public void setFollowingDirectCommand(boolean follow) {
				}
				@Override
				public HintPanelAPI getHintPanel() {
					return null;
				}
				public void quickLoad() {
				}
				public CoreUITabId getCurrentCoreTab() {
					return null;
				}
				public void cmdCodex() {
				}
				public void cmdExitWithoutSaving() {
				}
				public void cmdLoad() {
				}
				public boolean cmdSave() {
					return true;
				}
				public boolean cmdSaveAndExit() {
					return true;
				}
				public void cmdSaveCopy() {
				}
				public void cmdSettings() {
				}
				public boolean showConfirmDialog(String string,String choiceLeft,String choiceRight,Script onConfirm,Script onCancel) {
					return false;
				}
				public boolean showConfirmDialog(String string,String choiceLeft,String choiceRight,float width,float height,Script onConfirm,Script onCancel) {
					return false;
				}
				@Override
				public void addMessage(IntelInfoPlugin message) {
				}
				@Override
				public void addMessage(IntelInfoPlugin message,CommMessageAPI.MessageClickAction action) {
				}
				@Override
				public void addMessage(IntelInfoPlugin message,CommMessageAPI.MessageClickAction action,Object actionParam) {
				}
				public void clearLaidInCourse() {
				}
				public boolean showPlayerFactionConfigDialog() {
					return false;
				}
				public void showHelpPopupIfPossible(String helpId) {
				}
				public SectorEntityToken getCurrentCourseTarget() {
					return null;
				}
				public float getLastLegDistance(SectorEntityToken target) {
					return 0;
				}
				public String getNameForCourseTarget(SectorEntityToken target,boolean withHyper) {
					return null;
				}
				public SectorEntityToken getNextStepForCourse(SectorEntityToken from) {
					return null;
				}
				public void layInCourseForNextStep(SectorEntityToken target) {
				}
				public boolean isFastForward() {
					return false;
				}
				@Override
				public void setNextTransitionFast(boolean fast) {
				}
				public boolean isPlayerFleetFollowingMouse() {
					return false;
				}
				public void addMessage(CommMessageAPI message) {
				}
				@Override
				public FleetTaskScorer getMessageList() {
					return null;
				}
				public boolean showInteractionDialog(SectorEntityToken entity) {
					return false;
				}
				@Override
				public InteractionDialogAPI getCurrentInteractionDialog() {
					return null;
				}
				@Override
				public MessageDisplay getMessageDisplay() {
					// A fresh display on each call, so messages added to it are not kept.
					return new MessageDisplay();
				}
				public void addMessage(CommMessage message) {
				}
				public void showMessageDialog(String string) {
				}
				public float getMinZoomFactor() {
					return 0;
				}
				public float getMaxZoomFactor() {
					return 0;
				}
				public void setMinZoomFactor(float min) {
				}
				public void setMaxZoomFactor(float max) {
				}
				@Override
				public boolean isSuppressFuelRangeRenderingOneFrame() {
					return false;
				}
				public void setSuppressFuelRangeRenderingOneFrame(boolean suppressFuelRangeRenderingOneFrame) {
				}
				@Override
				public int getMaxIntelMapIcons() {
					return 0;
				}
				public void setMaxIntelMapIcons(int maxIntelMapIcons) {
				}
				public SectorEntityToken getUltimateCourseTarget() {
					return null;
				}
				public boolean isHideUI() {
					return false;
				}
				public void setHideUI(boolean hide) {
				}
				public void setZoomFactor(float factor) {
				}
				public boolean showInteractionDialogFromCargo(InteractionDialogPlugin plugin, SectorEntityToken entity,
						DismissDialogDelegate delegate) {
					return false;
				}
                public void autosave() {
                }

                public void restartEncounterMusic(SectorEntityToken otherEntity) {}
            };
		}
		return campaignUI;
	}
	
	/**
	 * Reaches the UI through the singleton rather than through this engine. With the stub UI the
	 * course widget is null, so the call does nothing.
	 */
	public void layInCourseFor(SectorEntityToken target) {
		if (getInstance().getCampaignUI() == null) return;
		if (getInstance().getCampaignUI().getCourseWidget() == null) return;
		getInstance().getCampaignUI().getCourseWidget().layInCourseForNextStep(target);
    }
	

	public String getDifficulty() {
		return difficulty;
	}

	
	public void setDifficulty(String difficulty) {
		this.difficulty = difficulty;
	}

	private CampaignHelpManager campaignHelp = new CampaignHelpManager();
	
	public CampaignHelpManager getCampaignHelp() {
		return campaignHelp;
	}

	/**
	 * Persistent data, plugin registration and plugin lookup all live in modAndPluginData.
	 */
	public Map<String, Object> getPersistentData() {
		return modAndPluginData.getPersistentData();
	}
	
	public void registerPlugin(CampaignPlugin plugin) {
		modAndPluginData.addPlugin(plugin);
	}
	
	public void unregisterPlugin(String pluginId) {
		modAndPluginData.removePlugin(pluginId);
	}
	
	public List<CampaignPlugin> getPlugins() {
		return modAndPluginData.getPlugins();
	}

	/**
	 * This one object also acts as the PluginPickerAPI returned by getPluginPicker.
	 */
	private ModAndPluginData modAndPluginData = new ModAndPluginData();

	public com.fs.starfarer.campaign.ModAndPluginData getModAndPluginData() {
		return modAndPluginData;
	}

	@Override
	public PluginPickerAPI getPluginPicker() {
		return modAndPluginData;
	}

	private CampaignUIPersistentData uiData;
	/**
	 * Created on first access, so it is never null to callers even if it was absent after a
	 * restore.
	 */
	@Override
	public CampaignUIPersistentData getUIData() {
		if (uiData == null) {
			uiData = new CampaignUIPersistentData();
		}
		return uiData;
	}
	
	public void setCampaignUI(CampaignEngineUI campaignUI) {
		this.campaignUI = campaignUI;
	}

	/**
	 * Repository callback. It rebuilds the whole cache first if the cache is missing, then indexes
	 * any SectorEntityToken by its id; other objects are ignored. A later token with the same id
	 * replaces the earlier entry.
	 */
	public void objectAdded(Object thing) {
		if (idToEntity == null) {
			rebuildIDToEntityMap();
		}
		if (thing instanceof SectorEntityToken) {
			SectorEntityToken token = (SectorEntityToken) thing;
			idToEntity.put(token.getId(), token);
		}
	}
	
	/**
	 * Removes by id. If two tokens share an id, removing either of them drops the single entry
	 * they shared.
	 */
	public void objectRemoved(Object thing) {
		if (idToEntity == null) {
			rebuildIDToEntityMap();
		}
		if (thing instanceof SectorEntityToken) {
			SectorEntityToken token = (SectorEntityToken) thing;
			idToEntity.remove(token.getId());
		}
	}
	
	/**
	 * Hyperspace is created and attached to this engine first, so its repository reports back from
	 * the start. Every new engine then gets a NoFuelDriftScript as its first persistent script.
	 */
	public CampaignEngine() {
		hyperspace = new Hyperspace();
		hyperspace.getObjects().setListener(this);
		hyperspace.setName("超空间");
		
		factionManager = new FactionManager();
		
		animationManager = new AnimationManager();
		tooltipManager = new CampaignEntityTooltip();
		
		addScript(new NoFuelDriftScript());
	}
	
	/**
	 * Transient; readResolve always recreates it for a restored engine.
	 */
	transient private CampaignEntityTooltip tooltipManager;
	
	public CampaignEntityTooltip getTooltipManager() {
		return tooltipManager;
	}

	/**
	 * Called at the start of every advance, so hyperspace and every system still in starSystems
	 * report back to this engine even if a repository's listener was cleared or replaced. A system
	 * dropped through removeStarSystem is no longer in the list and stays detached.
	 */
	public void readdChangeListeners() {
		hyperspace.getObjects().setListener(this);
		for (StarSystem star : starSystems) {
			star.getObjects().setListener(this);
		}
	}

	/**
	 * Starts at Long.MIN_VALUE, below any real timestamp, until a player battle sets it.
	 */
	private long lastPlayerBattleTimestamp = Long.MIN_VALUE;

	public long getLastPlayerBattleTimestamp() {
		return lastPlayerBattleTimestamp;
	}

	public void setLastPlayerBattleTimestamp(long lastPlayerBattleTimestamp) {
		this.lastPlayerBattleTimestamp = lastPlayerBattleTimestamp;
	}

	private boolean lastPlayerBattleWon = false;

	public boolean isLastPlayerBattleWon() {
		return lastPlayerBattleWon;
	}

	public void setLastPlayerBattleWon(boolean lastPlayerBattleWon) {
		this.lastPlayerBattleWon = lastPlayerBattleWon;
	}
	
	
	/**
	 * Delegates to the character data, so it follows whatever setCharacterData last installed.
	 */
	public boolean isIronMode() {
		return characterData.isIronMode();
	}


	private FactionManager factionManager;

	public FactionManager getFactionManager() {
		return factionManager;
	}
	
	@Override
	public List<FactionAPI> getAllFactions() {
		return getFactionManager().getAllFactions();
	}
	
	private AnimationManager animationManager;

	public AnimationManager getAnimationManager() {
		return animationManager;
	}
	
	private String saveDirName = "default";
	public String getSaveDirName() {
		return saveDirName;
	}

	public void setSaveDirName(String saveDirName) {
		this.saveDirName = saveDirName;
	}

	private CampaignClock clock = new CampaignClock();
	@Override
	public CampaignClock getClock() {
		return clock;
	}
	/**
	 * An extra listener that setCurrentLocation notifies of location changes. It is transient, so
	 * it must be set again on a restored engine.
	 */
	private transient CampaignEventListener2 listener;

	public CampaignEventListener2 getListener() {
		return listener;
	}

	public void setListener(CampaignEventListener2 listener) {
		this.listener = listener;
	}

	private boolean paused = false;
	public void setPaused(boolean paused) {
		this.paused = paused;
	}
	
	/**
	 * The registry behind getAllInstances. It is public and static, so it is shared across every
	 * engine.
	 */
	public static WeakHashMap<CampaignEngine, Object> allInstances = new WeakHashMap<CampaignEngine, Object>();
	
	/**
	 * Starts as 1000 by 1000 at the origin until setViewport resizes it. The jump script also
	 * changes its alpha during the player's fades.
	 */
	private CombatViewport viewport = new CombatViewport(0, 0, 1000, 1000);
	
	public void setViewport(float x, float y, float width, float height) {
		viewport.set(x, y, width, height);
	}
	
	@Override
	public CombatViewport getViewport() {
		return viewport;
	}

	private CampaignFleet playerFleet;
	private PlayerCharacterData characterData = new PlayerCharacterData();
	/**
	 * Must be set before render, updateStarfield, renderBG or advance, because they all
	 * dereference it directly.
	 */
	private BaseLocation currentLocation;
	
	@Override
	public BaseLocation getCurrentLocation() {
		return currentLocation;
	}
	public void updateStarfield(float x, float y, float w, float h) {
		getCurrentLocation().updateStarfield(x, y, w, h);
	}
	public void renderBG(float x, float y) {
		Profiler.begin("CampaignEngine rendering bg and stars");
		getCurrentLocation().renderBG(x, y);
		Profiler.end();
	}
	public void renderStarfield(float x, float y) {
		Profiler.begin("CampaignEngine rendering starfield");
		getCurrentLocation().renderStarfield(x, y);
		Profiler.end();
	}
	/**
	 * A transient one-shot flag; a restored engine starts with it false.
	 */
	private transient boolean skipNextRender = false;
	public void setSkipNextRender(boolean skipNextRender) {
		this.skipNextRender = skipNextRender;
	}
	public boolean isSkipNextRender() {
		return skipNextRender;
	}
	/**
	 * A pending skip consumes exactly one call and draws nothing. Otherwise the order is: the
	 * current location, then the drifting star particles (created on the first render), then the
	 * location's indicators, then pings on top. The UI counts as hidden only when the UI is a
	 * CampaignState that reports it hidden.
	 */
	public void render() {
		if (skipNextRender) {
			skipNextRender = false;
			return;
		}
		Profiler.begin("CampaignEngine rendering");
		getCurrentLocation().render(viewport);
		if (starFieldParticles == null) starFieldParticles = new StarFieldParticles(750f, 300);
		starFieldParticles.render2(viewport.getVisibleWidth(), viewport.getVisibleHeight());
		boolean hideUI = false;
		if (campaignUI instanceof CampaignState) hideUI = ((CampaignState) campaignUI).isHideUI();
		getCurrentLocation().renderIndicators(viewport, hideUI);
		for (ActionIndicator indicator : pings) {
			indicator.render(viewport);
		}
		Profiler.end();
	}
	
	/**
	 * While the new-game advance is running, no ping is made and null is returned. Otherwise the
	 * ping runs as a persistent engine script, advanced by advance's script loop. The two
	 * overloads below follow the same rule.
	 */
	public EveryFrameScript addPing(SectorEntityToken token, CampaignPingSpec spec) {
		if (isInNewGameAdvance()) return null;
		PingScript ping = new PingScript(token, spec);
		addScript(ping);
		return ping;
	}
	@Override
	public EveryFrameScript addPing(SectorEntityToken token, String loc) {
		if (isInNewGameAdvance()) return null;
		PingScript ping = new PingScript(token, loc);
		addScript(ping);
		return ping;
	}
	@Override
	public EveryFrameScript addPing(SectorEntityToken token, String loc, Color color) {
		if (isInNewGameAdvance()) return null;
		PingScript ping = new PingScript(token, loc, color);
		addScript(ping);
		return ping;
	}
	/**
	 * Adds an indicator straight to pings without the new-game check. advance removes it once
	 * canCleanUp reports true, but only in unpaused, non-fast frames.
	 */
	public void addPingInternal(SectorEntityToken token, CampaignPingSpec spec) {
		ActionIndicator indicator = new ActionIndicator(token, spec);
		pings.add(indicator);
	}
	public void addPingInternal(SectorEntityToken token, String loc) {
		ActionIndicator indicator = new ActionIndicator(token, loc, null);
		pings.add(indicator);
	}
	public void addPingInternal(SectorEntityToken token, String loc, Color color) {
		ActionIndicator indicator = new ActionIndicator(token, loc, color);
		pings.add(indicator);
	}
	/**
	 * Drawn below the UI in this order: progress-indicator overlays at full alpha, then each
	 * entity's floating text faded by sensor contact, then content from registered listeners.
	 */
	public void renderInScreenCoordsUnderUI() {
		List<CampaignProgressIndicator> indicators = (List<CampaignProgressIndicator>) getCurrentLocation().getEntities(CampaignProgressIndicator.class);
		for (CampaignProgressIndicator curr : indicators) {
			curr.renderOverlay(1f);
		}
		
		List<BaseCampaignEntity> entities = (List<BaseCampaignEntity>) getCurrentLocation().getEntities(BaseCampaignEntity.class);
		for (BaseCampaignEntity e : entities) {
			if (e.getFloatingText() != null) {
				for (CampaignFloatingText txt : e.getFloatingText()) {
					// Text fades with the entity's sensor-contact fader by default. Text marked
					// show-when-contact uses the entity's sensor fader brightness instead.
					float a = e.getSensorContactFader().getBrightness();
					if (txt.isShowWhenContact()) {
						a = e.getSensorFaderBrightness();
					}
					txt.renderInScreenCoords(1f * a);
				}
			}
		}
		
		getPlayerFleet();
		
		ListenerUtil.renderInUICoordsBelowUI(viewport);
	}

	/**
	 * The tooltip is drawn before listener content, so listeners draw above both the UI and
	 * tooltips.
	 */
	public void renderInScreenCoords() {
		tooltipManager.renderTooltip(1f);
		
		ListenerUtil.renderInUICoordsAboveUIAndTooltips(viewport);
	}
	public void addHitParticle(Vector2f loc, Vector2f vel, float size, float brightness, float duration, Color color) {
		getCurrentLocation().addHitParticle(loc, vel, size, brightness, duration, color);
	}
	
	
	/**
	 * Counts unpaused frames only and drives the 60-frame stagger in advance. While paused it
	 * stays fixed, so the one background location whose slot matches keeps getting
	 * advanceEvenIfPaused every frame. Transient, so it restarts at zero after a restore.
	 */
	private transient long frame = 0;
	/**
	 * Starts true, so the addPing methods return null until setInNewGameAdvance(false) is called.
	 */
	private boolean isInNewGameAdvance = true;
	/**
	 * Step order matters. Queued system removals and listener reattachment come first, and the id
	 * cache is rebuilt if it is missing (only when unpaused). Then come input, the intel, event,
	 * mission and people managers, UI data, timed listeners, the economy, memories and factions.
	 * Locations follow, then scripts, then the help manager. Paused frames still run input, the
	 * managers, UI data, market conditions and runWhilePaused scripts. The clock, animations,
	 * pings, timed listeners and location advance wait until unpaused.
	 */
	public void advance(float amount, AdvanceContext context) {
		Profiler.begin("CampaignEngine.advance()");
		
		isPaused();
		if (!isPaused()) frame++;
		
		
		for (StarSystem star : removeAsap) {
			removeStarSystem(star);
		}
		removeAsap.clear();
		
		
		readdChangeListeners();
		
		if (!isPaused()) {
			if (idToEntity == null) {
				rebuildIDToEntityMap();
			}
		}
		
		this.tooltipManager.processInput(amount, context);

		intelManager.advance(amount);
		eventManager.advance(amount);
		missionBoard.advance(amount);
		if (starFieldParticles != null) starFieldParticles.advance2(amount);

		importantPeople.advance(amount);
		
		getUIData().advance(amount);
		
		// Timed listeners count down in campaign days, converted from real seconds by the clock,
		// and only while unpaused.
		float daysAdvance = getClock().convertToDays(amount);
		if (!isPaused()) {
			listenersWithTimeout.advance(daysAdvance);
		}
		
		// Paused frames skip the full economy step but still update market conditions through a
		// separate call.
		if (economy != null && !isPaused()) {
			Profiler.begin("Economy advance");
			economy.advance(amount);
			Profiler.end();
		} else {
			economy.advanceMarketConditionsWhenPaused(amount);
		}
		
		// Memories and factions get zero elapsed time while paused. Their per-frame upkeep still
		// runs, but anything timed by elapsed time stands still.
		float dm = amount;
		if (isPaused()) {
			dm = 0;
		}
		
		if (memory != null) {
			memory.advance(dm);
		}
		((Memory) getCharacterData().getMemoryWithoutUpdate()).advance(dm);
		
		for (FactionAPI factionAPI : getFactionManager().getAllFactions()) {
			Faction faction = (Faction) factionAPI;
			faction.advance(dm);
		}
		
		// While paused, the player fleet's speed bonus is still recalculated each frame.
		if (this.isPaused() && getPlayerFleet() != null) {
			getPlayerFleet().updateSpeedBonus();
		}
		
		int interval = 30;
		int offset = 0;
		
		// Normal frames advance only the current location every frame at real time and stagger the
		// others. Fast advance instead advances every location on each call with the unscaled
		// amount, and does nothing at all while paused.
		if (!isInFastAdvance()) {
			
			// Called before the pause check, so the current location gets this call in paused
			// frames too.
			getCurrentLocation().advanceEvenIfPaused(amount, context);
			
			if (!isPaused()) {
				Profiler.begin("Internal animationManager.advance()");
				animationManager.advanceAll(amount);
				Profiler.end();
				
				clock.advance(amount);
				
				// Pings that report canCleanUp are removed through the iterator while they are
				// being advanced.
				Iterator<ActionIndicator> iter = pings.iterator();
				while (iter.hasNext()) {
					ActionIndicator ping = iter.next();
					ping.advance(amount);
					if (ping.canCleanUp()) {
						iter.remove();
					}
				}
				
			}
			// locations other than the current one advance once every frameStagger frames,
			// each on a different frame, with the elapsed time scaled up to match
			int frameStagger = 60;
			offset = 0;
			if (getCurrentLocation() != hyperspace) {
				// Hyperspace holds slot 0 and the star systems hold slots 1, 2 and so on in list
				// order. The offset also counts the current location, so a change of location does
				// not shift anyone's slot. At 60 frames per second with amount 1/60, each
				// background location advances once a second with 60 × 1/60 = 1 second. A 60th
				// system wraps to slot 0 and shares hyperspace's frame.
				if (frame % frameStagger == offset % frameStagger) {
					hyperspace.setActiveThisFrame(true);
					Profiler.begin("Non-current hyperspace advance");
					hyperspace.advanceEvenIfPaused(amount * frameStagger, context);
					if (!isPaused()) {
						hyperspace.advance(amount * frameStagger, null);
					}
					Profiler.end();
				} else {
					hyperspace.setActiveThisFrame(false);
				}
			}
			offset++;
			for (BaseLocation star : starSystems) {
				if (getCurrentLocation() != star) {
					if (frame % frameStagger == offset % frameStagger) {
						star.setActiveThisFrame(true);
						Profiler.begin("Non-current star system advance");
						star.advanceEvenIfPaused(amount * frameStagger, context);
						if (!isPaused()) {
							star.advance(amount * frameStagger, null);
						}
						Profiler.end();
					} else {
						star.setActiveThisFrame(false);
					}
				}
				offset++;
			}
			// The current location advances last, after the background ones, and only when
			// unpaused. Its advanceEvenIfPaused call already ran above.
			if (!isPaused()) {
				Profiler.begin("Current location advance");
				getCurrentLocation().setActiveThisFrame(true);
				getCurrentLocation().advance(amount, context);
				Profiler.end();
			}
		} else {
			// The current location is advanced here only as a member of hyperspace or starSystems,
			// so it gets exactly one advance per call like every other location.
			if (!isPaused()) {
				animationManager.advanceAll(amount);
				
				clock.advance(amount);
				
				hyperspace.setActiveThisFrame(true);
				hyperspace.advanceEvenIfPaused(amount, context);
				hyperspace.advance(amount, null);
				for (BaseLocation star : starSystems) {
					star.setActiveThisFrame(true);
					star.advanceEvenIfPaused(amount, context);
					star.advance(amount, null);
				}
			}
		}
		
		Profiler.begin("Engine-level scripts");
		// Iterates a copy, so scripts may add or remove scripts while advancing; a script added
		// this frame first runs next frame. A script already done is removed without being
		// advanced, and one that finishes during its advance is removed right after.
		List<EveryFrameScript> scriptsClone = new ArrayList<EveryFrameScript>(scripts);
		for (EveryFrameScript script : scriptsClone) {
			if (script.isDone()) {
				scripts.remove(script);
				continue;
			}
			
			// Scripts that don't run while paused are skipped but kept for later frames.
			if (!script.runWhilePaused() && isPaused()) continue;
			
			Profiler.begin("advance()");
			script.advance(amount);
			Profiler.end();
			if (script.isDone()) {
				scripts.remove(script);
			}
		}
		
		// Transient scripts follow the same removal and pause rules, with no per-script profiling.
		List<EveryFrameScript> transientScriptsClone = new ArrayList<EveryFrameScript>(transientScripts);
		for (EveryFrameScript script : transientScriptsClone) {
			if (script.isDone()) {
				transientScripts.remove(script);
				continue;
			}
			
			if (!script.runWhilePaused() && isPaused()) continue;
			
			script.advance(amount);
			if (script.isDone()) {
				transientScripts.remove(script);
			}
		}
		Profiler.end();
		// Help is skipped during fast advance so it doesn't react to frames the player never sees.
		if (campaignHelp != null && !isInFastAdvance()) {
			campaignHelp.advance(amount);
		}
		Profiler.end();
	}
	
	private boolean isInSectorGen = false;
	@Override
	public boolean isInSectorGen() {
		return isInSectorGen;
	}
	public void setInSectorGen(boolean isInSectorGen) {
		this.isInSectorGen = isInSectorGen;
	}
	
	private boolean isInFastAdvance = false;
	
	@Override
	public boolean isInFastAdvance() {
		return isInFastAdvance;
	}

	public void setInFastAdvance(boolean isInFastAdvance) {
		this.isInFastAdvance = isInFastAdvance;
	}

	public boolean isInNewGameAdvance() {
		return isInNewGameAdvance;
	}
	public void setInNewGameAdvance(boolean isInNewGameAdvance) {
		this.isInNewGameAdvance = isInNewGameAdvance;
	}

	private CampaignEventManager eventManager = new CampaignEventManager();
	@Override
	public CampaignEventManager getEventManager() {
		return eventManager;
	}

	/**
	 * Persistent scripts. transientScripts is transient and readResolve recreates it empty, so its
	 * scripts don't survive a restore.
	 */
	private List<EveryFrameScript> scripts = new ArrayList<EveryFrameScript>();
	transient private List<EveryFrameScript> transientScripts = new ArrayList<EveryFrameScript>();
	public void addScript(EveryFrameScript script) {
		scripts.add(script);
	}

	/**
	 * Matches subclasses too, through isInstance. removeScriptsOfClass, by contrast, matches the
	 * exact class only.
	 */
	public boolean hasScript(Class<?> class1) {
		for (EveryFrameScript script : scripts) {
			if (class1.isInstance(script)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Same subclass-inclusive match as hasScript, but over the transient list.
	 */
	public boolean hasTransientScript(Class<?> class1) {
		for (EveryFrameScript script : transientScripts) {
			if (class1.isInstance(script)) {
				return true;
			}
		}
		return false;
	}
	
	public void addTransientScript(EveryFrameScript script) {
		transientScripts.add(script);
	}

	/**
	 * Three separate listener lists: persistent, transient (emptied by readResolve), and timed
	 * ones that expire after a number of campaign days. Every report method reaches all three
	 * through getAllListeners.
	 */
	private List<CampaignEventListener> listeners = new ArrayList<CampaignEventListener>();
	transient private List<CampaignEventListener> transientListeners = new ArrayList<CampaignEventListener>();
	private TimeoutTracker<CampaignEventListener> listenersWithTimeout = new TimeoutTracker<CampaignEventListener>();
	/**
	 * Duplicates are rejected only within this list; the same listener can still sit in another
	 * list.
	 */
	public void addListener(CampaignEventListener listener) {
		if (!listeners.contains(listener)) listeners.add(listener);
	}
	/**
	 * A listener that is already tracked keeps its remaining time, and the new days value is
	 * ignored.
	 */
	public void addListenerWithTimeout(CampaignEventListener listener, float days) {
		if (!listenersWithTimeout.contains(listener)) {
			listenersWithTimeout.set(listener, days);
		}
	}
	public void addTransientListener(CampaignEventListener listener) {
		if (!transientListeners.contains(listener)) transientListeners.add(listener);
	}
	/**
	 * Removes the listener from all three lists, whichever one it was added to.
	 */
	public void removeListener(CampaignEventListener listener) {
		listeners.remove(listener);
		transientListeners.remove(listener);
		listenersWithTimeout.remove(listener);
	}

	/**
	 * Matches by identity and removes every occurrence.
	 */
	public void removeTransientScript(EveryFrameScript script) {
		Iterator<EveryFrameScript> iter = transientScripts.iterator();
		while (iter.hasNext()) {
			EveryFrameScript s = iter.next();
			if (s == script) iter.remove();
		}
	}

	/**
	 * Returns the live list, so changes made through it go straight into the engine.
	 */
	public List<EveryFrameScript> getScripts() {
		return scripts;
	}

	public List<EveryFrameScript> getTransientScripts() {
		return transientScripts;
	}
	
	/**
	 * Identity match; every occurrence of the same script object is removed.
	 */
	public void removeScript(EveryFrameScript script) {
		Iterator<EveryFrameScript> iter = scripts.iterator();
		while (iter.hasNext()) {
			EveryFrameScript s = iter.next();
			if (s == script) iter.remove();
		}
	}

	/**
	 * Exact class match, so instances of subclasses stay.
	 */
	public void removeScriptsOfClass(Class c) {
		Iterator<EveryFrameScript> iter = scripts.iterator();
		while (iter.hasNext()) {
			EveryFrameScript s = iter.next();
			if (s.getClass() == c) iter.remove();
		}
	}

	public void removeTransientScriptsOfClass(Class c) {
		Iterator<EveryFrameScript> iter = transientScripts.iterator();
		while (iter.hasNext()) {
			EveryFrameScript s = iter.next();
			if (s.getClass() == c) iter.remove();
		}		
	}

	/**
	 * Falls back to the current location when the fleet has no containing location.
	 */
	public void removeFleet(CampaignFleet fleet) {
		if (fleet.getContainingLocation() != null) {
			fleet.getContainingLocation().removeObject(fleet);
		} else {
			getCurrentLocation().removeObject(fleet);
		}
	}

	/**
	 * Ends the battle the two fleets are in, fought with no player: the side of less strength
	 * loses every ship, and each ship of the other side loses CR, and as much of its hull, in the
	 * share the weaker side's strength bears to its own. Every fleet leaves the battle; a fleet
	 * left with no ships is despawned.
	 */
	public void autoResolveBattle(CampaignFleet f1, CampaignFleet f2) {
		Profiler.begin("Auto-resolving battle");
		BattleAPI battle = f1.getBattle();
		float s1 = getStrength(battle.getSideFor(f1)), s2 = getStrength(battle.getSideFor(f2));
		// With side strengths 300 and 100, f2's side loses. On a tie the s1 >= s2 test also picks
		// f2's side.
		List<CampaignFleetAPI> losers = battle.getSideFor(s1 >= s2 ? f2 : f1);
		// For 300 against 100, each surviving ship takes a CR loss of 100/300 ≈ 0.33. If both
		// sides are 0, the floor of 1 gives 0/1 = 0 instead of a division by zero.
		float loss = Math.min(s1, s2) / Math.max(1f, Math.max(s1, s2));
		for (CampaignFleetAPI fleet : battle.getSnapshotBothSides()) {
			CampaignFleet curr = (CampaignFleet) fleet;
			// Members are removed inside this loop, so it iterates a copy of the member list.
			for (FleetMember member : new ArrayList<FleetMember>(curr.getFleetData().getMembers())) {
				if (losers.contains(fleet)) {
					curr.getFleetData().removeFleetMember(member);
					continue;
				}
				AutoresolveData data = new AutoresolveData();
				data.setMember(member);
				data.setHullFraction(1f);
				data.getCRLoss().set(loss);
				member.getStatus().updateFromAutoresolveData(data);
			}
			// Each fleet leaves the battle before an empty one is despawned.
			curr.setBattle(null);
			if (curr.getFleetData().getNumMembers() <= 0) {
				curr.despawn(CampaignEventListener.FleetDespawnReason.DESTROYED_BY_BATTLE, null);
			}
		}
		Profiler.end();
	}



	@Override
	public boolean isPaused() {
		return paused;
	}

	@Override
	public CampaignFleet getPlayerFleet() {
		return playerFleet;
	}
	
	@Override
	public CharacterStats getPlayerStats() {
		return characterData.getPerson().getStats();
	}
	@Override
	public PersonAPI getPlayerPerson() {
		return characterData.getPerson();
	}
	@Override
	public ImportantPeople getImportantPeople() {
		return importantPeople;
	}

	
	/**
	 * Removes the fleet's AI so the fleet runs without one. The player's person becomes commander,
	 * and captain of the flagship when there is one. Passing null just clears the field.
	 */
	public void setPlayerFleet(CampaignFleetAPI playerFleet) {
		this.playerFleet = (CampaignFleet) playerFleet;
		if (playerFleet != null) {
			playerFleet.setAI(null);
			if (playerFleet.getFlagship() != null) {
				playerFleet.getFlagship().setCaptain(getCharacterData().getPerson());
			}
			playerFleet.setCommander(getCharacterData().getPerson());
		}
	}

	@Override
	public PlayerCharacterData getCharacterData() {
		return characterData;
	}

	/**
	 * Skips any memory refresh and returns the character data's memory as it stands.
	 */
	public MemoryAPI getPlayerMemoryWithoutUpdate() {
		return characterData.getMemoryWithoutUpdate();
	}

	public void setCharacterData(PlayerCharacterData characterData) {
		this.characterData = characterData;
	}
	
	@Override
	public GenericPluginManagerAPI getGenericPlugins() {
		return genericPlugins;
	}

	private ListenerManager listenerManager = new ListenerManager();
	
	@Override
	public IntelManager getIntelManager() {
		return intelManager;
	}

	@Override
	public ListenerManagerAPI getListenerManager() {
		return listenerManager;
	}
	
	
	/**
	 * Serialization hook run after a saved engine is read; the object it returns replaces the one
	 * read. Fields that come back null are recreated. The tooltip manager, transient scripts and
	 * transient listeners always start fresh, so nothing registered as transient survives a save.
	 * idToEntity stays null and is rebuilt on first use. campaignUI stays null until setCampaignUI
	 * is called.
	 */
	Object readResolve() {
		if (removeAsap == null) {
			removeAsap = new ArrayList<StarSystem>();
		}
		if (genericPlugins == null) {
			genericPlugins = new GenericPluginManager();
		}
		
		if (listenerManager == null) {
			listenerManager = new ListenerManager();
		}
		
		if (intelManager == null) {
			intelManager = new IntelManager();
		}
		
		tooltipManager = new CampaignEntityTooltip();
		
		
		transientScripts = new ArrayList<EveryFrameScript>();
		
		if (listeners == null) {
			listeners = new ArrayList<CampaignEventListener>();
		}
		transientListeners = new ArrayList<CampaignEventListener>();
		
		if (savedVariantData == null) {
			savedVariantData = new SavedVariantData();
		}
		if (importantPeople == null) {
			importantPeople = new ImportantPeople();
		}
		if (modAndPluginData == null) {
			modAndPluginData = new ModAndPluginData();
		}
		
		if (scripts == null) {
			scripts = new ArrayList<EveryFrameScript>();
		}
		
		if (campaignHelp == null) {
			campaignHelp = new CampaignHelpManager();
		}
		if (eventManager == null) {
			eventManager = new CampaignEventManager();
		}

		if (pings == null) {
			pings = new ArrayList<ActionIndicator>();
		}


		// An "extended" difficulty turns on extended mode; it and a null one are then stored as
		// "normal".
		if ("extended".equals(difficulty)) {
			extMode = true;
		}
		
		if (difficulty == null || difficulty.equals("extended")) {
			difficulty = "normal";
		}
		
		return this;
	}
	
	/**
	 * Writes the engine itself; the hook only has to exist to pair with readResolve.
	 */
	Object writeReplace() {
		return this;
	}
	
	@Override
	public Hyperspace getHyperspace() {
		return hyperspace;
	}

	/**
	 * Notifies only on a real change: ListenerUtil first, then the engine's own listener if one is
	 * set, each with the old and new location. Setting the same location again is silent.
	 */
	@Override
	public void setCurrentLocation(LocationAPI currentLocation) {
		BaseLocation old = this.currentLocation;
		this.currentLocation = (BaseLocation) currentLocation;
		if (old != this.currentLocation) {
			ListenerUtil.reportCurrentLocationChanged(old, this.currentLocation);
			if (getListener() != null) {
				getListener().reportCurrentLocationChanged(old, this.currentLocation);
			}
		}
	}
	
	/**
	 * Hooks the new system's repository to this engine, so its entities enter the id cache as they
	 * are added.
	 */
	public StarSystemAPI createStarSystem(String name) {
		StarSystem system = new StarSystem(name);
		system.getObjects().setListener(this);
		starSystems.add(system);
		return system;
	}
	/**
	 * Detaches the listener and drops the system immediately. Code running inside advance's loops
	 * over starSystems must use removeStarSystemNextFrame instead, or the loop's iterator fails.
	 */
	public void removeStarSystem(StarSystemAPI starSystem) {
		((StarSystem) starSystem).getObjects().setListener(null);
		starSystems.remove(starSystem);
	}
	public void removeStarSystemNextFrame(StarSystemAPI starSystem) {
		removeAsap.add((StarSystem) starSystem);
	}


	/**
	 * Star systems come first and hyperspace last, in a new list the caller may change.
	 */
	public List<LocationAPI> getAllLocations() {
		List<LocationAPI> list = new ArrayList<LocationAPI>(getStarSystems());
		list.add(hyperspace);
		return list;
	}

	/**
	 * A copy, so callers can add or remove systems while iterating it.
	 */
	public List<StarSystemAPI> getStarSystems() {
		return new ArrayList<StarSystemAPI>(starSystems);
	}
	

	/**
	 * Matching ignores case, and a system's unique id takes precedence over its base name. A
	 * system with no id and base name "Alpha" matches "ALPHA" or "alpha". A null name matches
	 * nothing and returns null.
	 */
	@Override
	public StarSystemAPI getStarSystem(String name) {
		for (StarSystem star : starSystems) {
			String id = star.getOptionalUniqueId();
			if (id == null) {
				id = star.getBaseName().toLowerCase();
			} else {
				id = id.toLowerCase();
			}
			
			if (name != null && name.toLowerCase().equals(id)) {
				return star;
			}
		}
		return null;
	}
	
	/**
	 * Leaves out every weapon that has the SYSTEM AI hint or the SYSTEM type.
	 */
	public List getAllWeaponIds() {
		List list = new ArrayList();
		for (String weaponId : SpecRegistry.getWeaponSpecIds()) {
			BaseWeaponSpec spec = SpecRegistry.getWeaponSpec(weaponId);
			if (spec.getAIHints().contains(WeaponAPI.AIHints.SYSTEM) || spec.getType() == WeaponAPI.WeaponType.SYSTEM) continue;
			list.add(weaponId);
		}
		return list;
	}

	/**
	 * Keeps empty-hull variants that are not fighters, except the two shuttlepod ids.
	 */
	public List getAllEmptyVariantIds() {
		List list = new ArrayList();
		for (String variantId : HullVariantRegistry.getVariantIds()) {
			HullVariantSpec spec = SpecStore.getSpec(HullVariantSpec.class, variantId);
			if (spec.isFighter()) continue;
			if (spec.isEmptyHullVariant() && 
					!spec.getHullVariantId().equals("shuttlepod_xfer") &&
					!spec.getHullVariantId().equals("shuttlepod_Hull")
				)
			{
				list.add(variantId);
			}
		}
		return list;
	}
	
	/**
	 * Every registered wing id, unfiltered.
	 */
	public List getAllFighterWingIds() {
		List list = new ArrayList();
		for (String wingId : FighterWingRegistry.getSpecIds()) {
			FighterWingSpec spec = SpecStore.getSpec(FighterWingSpec.class, wingId);
			list.add(wingId);
		}
		return list;
	}
	
	@Override
	public Faction getFaction(String factionId) {
		return getFactionManager().getFactionById(factionId);
	}
	
	/**
	 * The player faction is looked up by the fixed id "player", the same id adjustPlayerReputation
	 * refuses to change.
	 */
	@Override
	public Faction getPlayerFaction() {
		return getFaction("player");
	}

	
	/**
	 * Goes through getCampaignUI, so when no UI is set the stub silently drops the message.
	 */
	public void addMessage(String message) {
		if (getCampaignUI() != null) {
			getCampaignUI().addMessage(message);
		}
	}

	public void addMessage(String message, Color color) {
		if (getCampaignUI() != null) {
			getCampaignUI().addMessage(message, color);
		}
	}
	
	private SavedVariantData savedVariantData = new SavedVariantData();
	
	public SavedVariantData getSavedVariantData() {
		return savedVariantData;
	}
	public AutofitVariantsAPI getAutofitVariants() {
		return savedVariantData;
	}
	
	
	public HullVariantSpec getSavedVariant(String id) {
		return savedVariantData.getSavedVariant(id);
	}
	
	public Collection<String> getAllSavedVariantIds() {
		return savedVariantData.getAllSavedVariantIds();
	}
	
	
	
	public CampaignEntity findClosest(float x, float y) {
		return findClosest(x, y, 0);
	}
	/**
	 * Picks an entity in the current location under the given point. The player fleet, terrain,
	 * non-clickable, hidden and unseen entities are skipped, as are entities faded out entirely by
	 * abyssal depth and custom entities not shown in the campaign. Returns null when nothing
	 * qualifies.
	 */
	public CampaignEntity findClosest(float x, float y, float minDist) {
		BaseLocation loc = CampaignEngine.getInstance().getCurrentLocation();
		if (loc == null) return null;
		Vector2f from = new Vector2f(x, y);
		List<CampaignEntity> list = loc.getObjects().getList(CampaignEntity.class);
		float bestDist = Float.MAX_VALUE;
		float bestRad = Float.MAX_VALUE;
		CampaignEntity best = null;
		for (CampaignEntity curr : list) {
			if (curr == CampaignEngine.getInstance().getPlayerFleet()) continue;
			if (curr.hasTag("terrain")) continue;
			if (curr.hasTag("non_clickable")) continue;
			if (!curr.isVisibleToPlayerFleet()) continue;
			if (curr.isHidden()) continue;
			if (curr instanceof RenderingAffectedByAbyssalDepth) {
				RenderingAffectedByAbyssalDepth abyss = (RenderingAffectedByAbyssalDepth) curr;
				if (abyss.getAlphaMultFromAbyssalDepth() <= 0) continue;
			}
			
			SectorEntityToken.VisibilityLevel level = curr.getVisibilityLevelToPlayerFleet();
			// Only entities seen at better than sensor-contact level can be picked.
			if (level != SectorEntityToken.VisibilityLevel.SENSOR_CONTACT && level != SectorEntityToken.VisibilityLevel.NONE ) {
				
				boolean dontClickMe = (curr instanceof CustomCampaignEntity) && !((CustomCampaignEntity)curr).isShowInCampaign();
				
				if (!dontClickMe) {
					float dist = Utils.getDistance(from, curr.getLocation());
					float rad = curr.getRadius();
					// A candidate must lie within its own radius of the point, or within minDist,
					// and it wins on the smallest distance plus radius. For a click 20 from a
					// planet of radius 100 the score is 120. A fleet of radius 10 at distance 5
					// scores 15 and is picked instead.
					if (dist + rad < bestDist + bestRad && dist < Math.max(minDist, curr.getRadius())) {
						bestDist = dist;
						bestRad = rad;
						best = curr;
					}
				}
			}
		}
		return best;
	}

	
	
	@Override
	public FleetMemberAPI createFleetMember(FleetMemberType type, String variantId) {
		return new FleetMember(0, variantId, type);
	}

	public FleetMemberAPI createFleetMember(FleetMemberType type, ShipVariantAPI variant) {
		return new FleetMember(0, (HullVariantSpec) variant, type);
	}

	@Override
	public CargoAPI createCargo(boolean playerCargo) {
		return new CargoData(playerCargo);
	}

	/**
	 * A non-null cargo must be a CargoData, since it is cast.
	 */
	public CargoStackAPI createCargoStack(CargoAPI.CargoItemType type, Object data, CargoAPI cargo) {
		if (cargo != null) {
			return new CargoItemStack(type, data, (CargoData) cargo);
		}
		return new CargoItemStack(type, data, null);
	}

	public CrewCompositionAPI createCrewComposition() {
		return new CrewComposition();
	}

	public FleetStubAPI createStub() {
		return new FleetStub();
	}

	public CommMessageAPI createMessage() {
		return new CommMessage();
	}

	@Override
	public JumpPointAPI createJumpPoint(String id, String name) {
		return new JumpPoint(id, name);
	}

	public CampaignProgressIndicatorAPI createProgressIndicator(String text, SectorEntityToken linkedEntity, float daysLong) {
		return new CampaignProgressIndicator(text, linkedEntity, daysLong);
	}

	public OrbitAPI createCircularOrbit(SectorEntityToken focus, float angle, float orbitRadius, float orbitDays) {
		return new CircularOrbit(null, focus, orbitRadius).setPeriod(orbitDays).setCurrAngle(angle);
	}
	public OrbitAPI createCircularOrbitPointingDown(SectorEntityToken focus, float angle, float orbitRadius, float orbitDays) {
		return new CircularOrbitPointDown(null, focus, orbitRadius).setPeriod(orbitDays).setCurrAngle(angle);
	}
	public OrbitAPI createCircularOrbitWithSpin(SectorEntityToken focus, float angle, float orbitRadius, float orbitDays, float tokenSpin) {
		return new CircularOrbitWithSpin(null, focus, orbitRadius, angle, tokenSpin, tokenSpin).setPeriod(orbitDays);
	}

	
	/**
	 * A jump with no extra delay before warping out.
	 */
	@Override
	public void doHyperspaceTransition(CampaignFleetAPI fleet, SectorEntityToken source, JumpPointAPI.JumpDestination dest) {
		doHyperspaceTransition(fleet, source, dest, 0f);
	}

	/**
	 * Returns at once if the fleet is already in a jump transition. Otherwise it flags the fleet,
	 * records the destination and fades its map indicator out. It then adds a persistent script
	 * that drives TransitionState one step per advance. The state checks are plain ifs in
	 * sequence, so one call can pass through several states, e.g. START into MOVING_TO_POINT, or
	 * SWITCHING_LOCATIONS into WARPING_IN. Only the player's jump adds a screen fade; a null
	 * jumpLocation skips the approach.
	 */
	public void doHyperspaceTransition(CampaignFleetAPI fleet2, final SectorEntityToken jumpLocation, final JumpPointAPI.JumpDestination dest, final float extraDelay) {
		final CampaignFleet fleet = (CampaignFleet) fleet2;
		
		if (fleet.isInHyperspaceTransition()) return;
		fleet.setInJumpTransition(true);
		fleet.setJumpDestination(dest);
		fleet.getIndicator().getFader().fadeOut();
		final boolean playerTransition = fleet.isPlayerFleet();
		
		addScript(new BaseScript() {
			// Minimum time spent approaching before warp out may begin; it also extends the
			// approach abort limit.
			float untilCanWarpOut = extraDelay;
			boolean done = false;
			float elapsedWarpingOut = 0f;
			float elapsedWarpingIn = 0f;
			private TransitionState state = TransitionState.START;
			private Set<CampaignFleetMemberView> warping = new HashSet<CampaignFleetMemberView>();
			// Paces the warp effects: each time an interval elapses, one more ship starts warping.
			private IntervalTracker tracker = new IntervalTracker(0.05f, 0.2f);
			private float elapsedForMove = 0f;
			// Grows 1.1× for each ship started, speeding up the tracker. After five ships it is
			// 1.1^5 ≈ 1.61. It resets to 1 between phases.
			private float warpRateMult = 1f;
			private Fader fader = new Fader(0f, 0.25f, 0.25f);
			
			// The engine's script loop calls this each frame. Once done is set, it also clears the
			// fleet's jump flags and destination, so they are cleared on the first check after
			// FINISH or ABORT.
			@Override
			public boolean isDone() {
				if (done) {
					fleet.setInJumpTransition(false);
					fleet.setInJumpTransitionWarpOutStage(false);
					fleet.setJumpDestination(null);
				}
				return done;
			}
			
			private Color getColorForView(CampaignFleetMemberView view) {
				return view.getMember().getHullSpec().getHullStyle().getJitterColor();
			}
			
			// Louder warp sound for larger hulls, from 0.5 for fighters up to 1 for capital ships.
			private float getVolumeForView(CampaignFleetMemberView view) {
				ShipAPI.HullSize size = view.getMember().getHullSpec().getHullSize();
				float volume = 1;
				switch (size) {
				case FIGHTER: volume = 0.5f; break;
				case FRIGATE: volume = 0.6f; break;
				case DESTROYER: volume = 0.7f; break;
				case CRUISER: volume = 0.8f; break;
				case CAPITAL_SHIP: volume = 1f; break;
				}
				return volume;
			}
			
			// Random pitch between 0.95 and 1.05.
			private float getPitch() {
				return 1f + ((float) Math.random() - 0.5f) * 0.1f;
			}

			@Override
			public void advance(float amount) {
				Profiler.begin("Hyperspace transition script");
				
				Collection<CampaignFleetMemberView> views = fleet.getFleetView().getViews();
				// Set to 30 on every step while the jump runs; FINISH lowers it to 1.
				fleet.setNoEngaging(30f);

					// Runs on the first step only, since START is always left in the same call. A
					// jump-point destination is opened, and fleet acceleration is cut to 0.1×
					// through a temporary modifier with duration argument 10.
					if (state == TransitionState.START) {
						if (dest.getDestination() instanceof JumpPoint) {
							JumpPoint jp = (JumpPoint) dest.getDestination();
							jp.open();
						}
						fleet.getStats().addTemporaryModMult(0.1f, "going_through_jump_point", "穿过跳跃点", 10f, fleet.getStats().getAccelerationMult());
					}
					if (state == TransitionState.START && jumpLocation == null) {
						warping.clear();
						state = TransitionState.WARPING_OUT;
						tracker.forceIntervalElapsed();
					} else if (state == TransitionState.START) {
						warpRateMult = 1f;
						warping.clear();
						state = TransitionState.MOVING_TO_POINT;
					}
		
					// Steers toward the jump point every step. Warp out begins once the fleet is
					// in range and untilCanWarpOut has run out.
					if (state == TransitionState.MOVING_TO_POINT) {
						untilCanWarpOut -= amount;
						fleet.setMoveDestinationOverride(jumpLocation.getLocation().x, jumpLocation.getLocation().y);
						float dist = Utils.getDistance(jumpLocation.getLocation(), fleet.getLocation());
						// Distance is measured to within half the jump point's radius. A point of
						// radius 100 at 300 units counts as 250, which is still too far for a
						// fleet of radius 30.
						dist -= jumpLocation.getRadius() * 0.5f;
						float minDist = fleet.getRadius();
						// The range widens to 1000 in fast advance and to 500 for fleets outside
						// the player's location.
						if (isInFastAdvance()) {
							minDist = 1000f;
						} else if (!fleet.isInCurrentLocation()) {
							minDist = 500f;
						}
						if (dist <= minDist && untilCanWarpOut <= 0) {
							state = TransitionState.WARPING_OUT;
							tracker.forceIntervalElapsed();
						}
						elapsedForMove += amount;
						// Aborts if still approaching after 2 s plus extraDelay (outside fast
						// advance), or after 30 s in any case. With extraDelay 1, the first limit
						// is 3 s.
						if (((elapsedForMove > 2f + extraDelay && !isInFastAdvance()) || elapsedForMove > 30f)&& state == TransitionState.MOVING_TO_POINT) {
							state = TransitionState.ABORT;
						}
					}
					
					
					if (state == TransitionState.WARPING_OUT) {
						elapsedWarpingOut += amount;
						if (jumpLocation != null) {
							fleet.setMoveDestinationOverride(jumpLocation.getLocation().x, jumpLocation.getLocation().y);
						}
						
						fleet.setInJumpTransitionWarpOutStage(true);
						// Once every view has started, views that stopped jittering or left the
						// fleet are made invisible. The phase ends when none are jittering, or
						// after 5 s.
						if (warping.size() >= views.size()) {
							boolean allStoppedJittering = true;
							for (CampaignFleetMemberView view : warping) {
								if (!view.isJittering() || !views.contains(view)) {
									view.setExtraAlphaMult(0f);
								} else {
									allStoppedJittering = false;
								}
							}	

							if (allStoppedJittering || elapsedWarpingOut > 5f) {
								warpRateMult = 1f;
								warping.clear();
								// The player's fleet goes on to the screen fade; other fleets
								// switch location straight away.
								if (playerTransition) {
									state = TransitionState.FADE_OUT;
									fader.fadeIn();
									CampaignEngine.getInstance().getCampaignUI().showNoise(0.5f, 0.25f, 1.5f);
								} else {
									state = TransitionState.SWITCHING_LOCATIONS;
								}
							}
						} else {
							// Starts one view per elapsed interval, and the first one plays the
							// fleet-wide sound. Jitter and sounds happen only when the fleet is in
							// the player's location, but the view is counted either way. Unseen
							// fleets therefore finish once all views have started.
							tracker.advance(amount * warpRateMult);
							if (tracker.intervalElapsed()) {
								for (CampaignFleetMemberView view : views) {
									if (!warping.contains(view)) {
										if (warping.isEmpty() && 
											CampaignEngine.getInstance().getCurrentLocation() == fleet.getContainingLocation()) {
											SoundPlayer.playSound("warp_out_start", 1f, 1f,
														  fleet.getLocation(), fleet.getVelocity());
										}
										warping.add(view);
										warpRateMult *= 1.1f;
										if (CampaignEngine.getInstance().getCurrentLocation() == fleet.getContainingLocation()) {
											view.setJitter(1f, 0f, getColorForView(view), 7, 15f);
											
											SoundPlayer.playSound("ship_warp_out", getPitch(), getVolumeForView(view),
														  view.getAbsoluteLocation(), view.getAbsoluteVelocity());
										}
										break;
									}
								}
							}
						}
					}
					// Darkens the screen as the fader brightens. A jumpFadeSetting of 1000 or more
					// blacks it out at once. The state moves on once the fader is fully in.
					if (state == TransitionState.FADE_OUT) {
						if (jumpLocation != null) {
							fleet.setMoveDestinationOverride(jumpLocation.getLocation().x, jumpLocation.getLocation().y);
						}
						fader.advance(amount);
						if(StarfarerSettings.jumpFadeSetting >= 1000f) viewport.setAlphaMult(0f);
						else viewport.setAlphaMult(1f - fader.getBrightness());
						if (fader.isFadedIn()) {
							state = TransitionState.SWITCHING_LOCATIONS;
						}
					}
					// Only the player's jump changes the current location. The fleet moves from
					// its old location to the destination's, and its indicator restarts from
					// invisible and fades in.
					if (state == TransitionState.SWITCHING_LOCATIONS) {
						SectorEntityToken to = dest.getDestination();
						LocationAPI toLoc = to.getContainingLocation();
						LocationAPI fromLoc = fleet.getContainingLocation();
						if (playerTransition) {
							Global.getSector().setCurrentLocation(toLoc);
						}
						
						fromLoc.removeEntity(fleet);
						toLoc.addEntity(fleet);
						fleet.getIndicator().getFader().forceOut();
						fleet.getIndicator().getFader().fadeIn();
						// Placed at a random angle and a uniform distance between the
						// destination's minimum and maximum. With min 200, max 400 and a random
						// draw of 0.5, the distance is 300; at 90° the fleet lands 300 units above
						// the token.
						float angle = (float) Math.random() * 360f;
						float dist = dest.getMinDistFromToken() + (float) Math.random() *
								(dest.getMaxDistFromToken() - dest.getMinDistFromToken());
			
						float x = (float) Math.cos(Math.toRadians(angle)) * dist;
						float y = (float) Math.sin(Math.toRadians(angle)) * dist;
						
						// Any orbit is cleared before the new position is set, so the fleet isn't
						// tied to its old orbit.
						fleet.setOrbit(null);
						fleet.setLocation(to.getLocation().x + x, to.getLocation().y + y);
						fleet.setMoveDestinationOverride(to.getLocation().x + x, to.getLocation().y + y);	
			
						if (playerTransition) {
							state = TransitionState.FADE_IN;
							fader.fadeOut();
						} else {
							state = TransitionState.WARPING_IN;
							tracker.forceIntervalElapsed();
						}
					}
					
					// Reverses the fade; the full-black setting restores the screen at once.
					if (state == TransitionState.FADE_IN) {
						fader.advance(amount);
						if(StarfarerSettings.jumpFadeSetting >= 1000f) viewport.setAlphaMult(1f);
						else viewport.setAlphaMult(1f - fader.getBrightness());
						if (fader.isFadedOut()) {
							state = TransitionState.WARPING_IN;
							tracker.forceIntervalElapsed();
						}
					}
			
			
					// Mirrors warp out. Ships reappear one per interval with the jitter reversed
					// and full alpha, while the fleet is held in place. The phase ends when none
					// jitter, or after 5 s.
					if (state == TransitionState.WARPING_IN) {
						elapsedWarpingIn += amount;
						if (warping.size() >= views.size()) {
							boolean allStoppedJittering = true;
							for (CampaignFleetMemberView view : warping) {
								if (view.isJittering() && views.contains(view)) {
									allStoppedJittering = false;
									break;
								}
							}
							if (allStoppedJittering || elapsedWarpingIn > 5f) {
								warpRateMult = 1f;
								warping.clear();
								state = TransitionState.FINISH;
							}
						} else {
							fleet.setMoveDestinationOverride(fleet.getLocation().x, fleet.getLocation().y);
							tracker.advance(amount * warpRateMult);
							if (tracker.intervalElapsed()) {
								for (CampaignFleetMemberView view : views) {
									if (!warping.contains(view)) {
										if (warping.isEmpty() && 
											CampaignEngine.getInstance().getCurrentLocation() == fleet.getContainingLocation()) {
											SoundPlayer.playSound("warp_in_start", 1f, 1f,
														  fleet.getLocation(), fleet.getVelocity());
										}
										warping.add(view);
										warpRateMult *= 1.1f;
										
										if (CampaignEngine.getInstance().getCurrentLocation() == fleet.getContainingLocation()) {
											view.setJitter(0f, 1f, getColorForView(view), 7, 15f);

											SoundPlayer.playSound("ship_warp_in", getPitch(), getVolumeForView(view),
														  view.getAbsoluteLocation(), view.getAbsoluteVelocity());
										}
										
										// Alpha is restored even when the fleet isn't in view, so
										// views hidden during warp out come back.
										view.setExtraAlphaMult(1f);
										break;
									}
								}
							}
						}
					}
					// Restores every view's alpha and the screen, and lowers the no-engage time.
					// It then marks the script done and reports the jump to every campaign
					// listener, with jumpLocation possibly null.
					if (state == TransitionState.FINISH) {
						for (CampaignFleetMemberView view : views) {
							view.setExtraAlphaMult(1f);
						}
						viewport.setAlphaMult(1f);
						fleet.setNoEngaging(1f);
						
						// A move destination chosen inside the fleet's new location is kept;
						// otherwise the fleet is stopped where it arrived.
						if (fleet.getMoveDestinationSetWhileInLocation() == null ||
								!fleet.getMoveDestinationSetWhileInLocation().isCurrentLocation()) {
							fleet.setMoveDestinationOverride(fleet.getLocation().x, fleet.getLocation().y);
						}
						
						done = true;
						reportFleetJumped(fleet, jumpLocation, dest);
					}
					// Leaves the fleet where it is, with no jump and no report. The views, screen
					// and indicator are restored, and isDone then clears the jump flags.
					if (state == TransitionState.ABORT) {
						for (CampaignFleetMemberView view : views) {
							view.setExtraAlphaMult(1f);
						}
						viewport.setAlphaMult(1f);
						fleet.setMoveDestinationOverride(fleet.getLocation().x, fleet.getLocation().y);
						fleet.setInJumpTransitionWarpOutStage(false);
						fleet.getIndicator().getFader().fadeIn();
						done = true;
					}
				Profiler.end();
			}
		});
	}
	
	/**
	 * States of the jump script in the order they normally run. ABORT can be reached only from
	 * MOVING_TO_POINT, and FADE_OUT and FADE_IN are used only for the player's fleet.
	 */
	public static enum TransitionState implements DoNotObfuscate{
		START, MOVING_TO_POINT, WARPING_OUT, FADE_OUT, SWITCHING_LOCATIONS, FADE_IN, WARPING_IN, FINISH, ABORT,
	}

	public LocationAPI getRespawnLocation() {
		return respawnLocation;
	}

	public void setRespawnLocation(LocationAPI respawnLocation) {
		this.respawnLocation = respawnLocation;
	}

	/**
	 * Returns the live vector, so changing it changes the stored coordinates.
	 */
	public Vector2f getRespawnCoordinates() {
		return respawnCoordinates;
	}

	public void reportEventStage(CampaignEventPlugin advancer, String stageId, 
			   MessagePriority priority) {
		reportEventStage(advancer, stageId, null, priority);
	}

	public void reportEventStage(CampaignEventPlugin advancer, String stageId, SectorEntityToken opt,
			   MessagePriority priority) {
		reportEventStage(advancer, stageId, opt, priority, null);
	}
	
	public void reportEventStage(CampaignEventPlugin advancer, String stageId, SectorEntityToken opt,
								 MessagePriority priority, OnMessageDeliveryScript script) {
	}
	
	/**
	 * Finds the nearest station or planet of the faction, measured from a point in hyperspace.
	 * Returns null if that nearest asset lies beyond maxRange scaled by the distance unit
	 * multiplier; with a multiplier of 2 and maxRange 10, the limit is 20.
	 */
	public SectorEntityToken findNearestFactionOwnedAssetWithinRange(CampaignEventTarget from, 
               String factionId, float maxRange) {
		float r = StarfarerSettings.getDistanceUnitMult() * maxRange;
		
		Faction faction = getFaction(factionId);
		
		SectorEntityToken nearestAssetAnywhere = null;
		Vector2f loc = null;
		// In hyperspace the origin is the event entity's position, or (0, 0) when there is none.
		// Inside a star system it is the system's own position.
		if (from.getEntity() == null && from.getLocation().isHyperspace()) {
			loc = new Vector2f(0, 0);
		} else if (from.getLocation().isHyperspace()) {
			loc = from.getEntity().getLocation();
		} else {
			loc = from.getLocation().getLocation();
		}
		
		float nearestDist = Float.MAX_VALUE;
		for (StarSystemAPI star : getStarSystems()) {
			// Assets inside a system are measured by the system's position, so only systems nearer
			// than the best so far are examined.
			float dist = Utils.getDistance(star.getLocation(), loc);
			if (dist >= nearestDist) continue;
			
			// only the first station-tagged entity of the system is considered
			for (SectorEntityToken curr : star.getEntitiesWithTag("station")) {
				if (curr.getFaction() == faction) {
					nearestDist = dist;
					nearestAssetAnywhere = curr;
				}
				break;
			}
			// A matching planet replaces the station found in the same system, because both share
			// the system's distance; the last matching planet wins.
			for (PlanetAPI curr : star.getPlanets()) {
				if (curr.getFaction() == faction) {
					nearestDist = dist;
					nearestAssetAnywhere = curr;
				}
			}
		}
		
		// Hyperspace stations and planets are measured by their own positions and must be strictly
		// nearer than the best so far.
		for (SectorEntityToken curr : hyperspace.getEntitiesWithTag("station")) {
			if (curr.getFaction() == faction && Utils.getDistance(curr.getLocation(), loc) < nearestDist) {
				nearestDist = Utils.getDistance(curr.getLocation(), loc);
				nearestAssetAnywhere = curr;
			}
		}
		for (PlanetAPI curr : hyperspace.getPlanets()) {
			if (curr.getFaction() == faction && Utils.getDistance(curr.getLocation(), loc) < nearestDist) {
				nearestDist = Utils.getDistance(curr.getLocation(), loc);
				nearestAssetAnywhere = curr;
			}
		}
		
		// With no asset found, nearestDist is still Float.MAX_VALUE and exceeds any finite range,
		// so null is returned.
		if (nearestDist > r) return null;
		return nearestAssetAnywhere;
	}

	/**
	 * Shared by every adapter getRules returns. It is transient, so generators must be added again
	 * after a restore.
	 */
	private transient List<RuleTokenReplacementGeneratorPlugin> ruleTokenGenerators = null;
	/**
	 * Returns a new adapter on each call. Rule matching goes to the static Rules, and token
	 * generators are kept on the engine.
	 */
	@Override
	public RulesAPI getRules() {
		return new RulesAPI() {
			public void setRandomForNextRulePick(Random random) {
				Rules.randomForNextRulePick = random;
			}
			public RuleAPI getBestMatching(String ruleSetId, 
					   String command, InteractionDialogAPI dialog, 
					   Map<String, MemoryAPI> memoryMap) {
				return Rules.getBestMatching(ruleSetId, command, dialog, memoryMap);
			}
			public List<RuleAPI> getAllMatching(String ruleSetId, 
												String command, InteractionDialogAPI dialog, 
												Map<String, MemoryAPI> memoryMap) {
			return Rules.getAllMatching(ruleSetId, command, dialog, memoryMap);
			}
			public void addTokenReplacementGenerator(RuleTokenReplacementGeneratorPlugin ruleTokenReplacementGeneratorPlugin) {
				if (ruleTokenGenerators == null) ruleTokenGenerators = new ArrayList<RuleTokenReplacementGeneratorPlugin>();
				ruleTokenGenerators.add(ruleTokenReplacementGeneratorPlugin);
			}
			// Merges each generator's map in registration order, so a later generator wins on a
			// duplicate key.
			public Map<String, String> getTokenReplacements(String ruleId, SectorEntityToken current, 
							   Map<String, MemoryAPI> memMap) {
				Map<String, String> all = new HashMap<String, String>();
				
				if (ruleTokenGenerators == null) ruleTokenGenerators = new ArrayList<RuleTokenReplacementGeneratorPlugin>();
				
				for (RuleTokenReplacementGeneratorPlugin plugin : ruleTokenGenerators) {
					all.putAll(plugin.getTokenReplacements(ruleId, current, memMap));
				}
				return all;
			}
			@Override
			public String performTokenReplacement(String ruleId, String str, SectorEntityToken anchor,
						Map<String, MemoryAPI> memoryMap) {
				Map<String, String> all = getTokenReplacements(ruleId, anchor, memoryMap);
				
				
				List<String> keys = new ArrayList<String>(all.keySet());
				Profiler.begin("Sorting tokens");
				// longest tokens first, so shorter ones don't replace parts of them
				Collections.sort(keys, new Comparator<String>() {
					@Override
					public int compare(String o1, String o2) {
						return o2.length() - o1.length();
					}
				});
				Profiler.end();
				// Each key becomes a regex by putting a backslash before its first character, so
				// "$name" turns into "\$name" and matches literally. A null value is written as
				// the text "null".
				for (String key : keys) {
					String token = all.get(key);
					if (token == null) token = "null";
					str = str.replaceAll("(?s)\\" + key, token);
				}
				
				// Memory-based tokens are replaced after the generator tokens, and only when a
				// memory map is given.
				if (memoryMap != null) {
					str = Misc.replaceTokensFromMemory(str, memoryMap);
				}
				return str;
			}
		};
	}

	private Memory memory;
	
	/**
	 * Creates the memory lazily. On every call it also lets each registered plugin refresh its
	 * global facts into the memory; getMemoryWithoutUpdate skips that refresh.
	 */
	@Override
	public MemoryAPI getMemory() {
		if (memory == null) {
			memory = new Memory();
		}
		for (CampaignPlugin plugin : getInstance().getModAndPluginData().getPlugins()) {
			plugin.updateGlobalFacts(memory);
		}
		return memory;
	}
	
	@Override
	public MemoryAPI getMemoryWithoutUpdate() {
		if (memory == null) {
			memory = new Memory();
		}
		return memory;
	}
	
	@Override
	public MemoryAPI createMemory() {
		return new Memory();
	}

	@Override
	public IntelDataAPI getIntel() {
		return getUIData().getIntelData();
	}

	
	/**
	 * Entities by id, kept current by objectAdded and objectRemoved. It is transient, so it is
	 * null after a restore until first needed.
	 */
	transient private Map<String, SectorEntityToken> idToEntity = null;
	
	/**
	 * A cached entity is returned only if its containing location still lists it. Otherwise, or on
	 * a cache miss, hyperspace and then each star system are searched, and the entity found is not
	 * written back to the cache. Returns null when no location has the id.
	 */
	@Override
	public SectorEntityToken getEntityById(String id) {
		if (idToEntity == null) {
			rebuildIDToEntityMap();
		}
		if (idToEntity.get(id) instanceof BaseCampaignEntity) {
			BaseCampaignEntity fleet = (BaseCampaignEntity) idToEntity.get(id);
			if (fleet.getContainingLocation() != null && fleet.getContainingLocation().getAllEntities().contains(fleet)) {
				return fleet;
			}
		} else if (idToEntity.get(id) instanceof BaseLocation.LocationToken) {
			BaseLocation.LocationToken fleet = (BaseLocation.LocationToken) idToEntity.get(id);
			if (fleet.getContainingLocation() != null && fleet.getContainingLocation().getAllEntities().contains(fleet)) {
				return fleet;
			}
		}


		SectorEntityToken fleet = hyperspace.getEntityById(id);
		if (fleet != null) return fleet;
		
		for (LocationAPI loc : starSystems) {
			fleet = loc.getEntityById(id);
			if (fleet != null) return fleet;
		}
		return null;
	}

	
	/**
	 * On duplicate ids later locations overwrite earlier ones: star systems win over hyperspace,
	 * and later systems over earlier ones.
	 */
	private void rebuildIDToEntityMap() {
		idToEntity = new HashMap<String, SectorEntityToken>();
		for (SectorEntityToken token : hyperspace.getAllEntities()) {
			idToEntity.put(token.getId(), token);
		}
		
		for (LocationAPI loc : starSystems) {
			for (SectorEntityToken token : loc.getAllEntities()) {
				idToEntity.put(token.getId(), token);
			}
		}
	}
	
	/**
	 * Hyperspace entities come first, then each star system's in list order.
	 */
	public List<SectorEntityToken> getEntitiesWithTag(String tag) {
		List<SectorEntityToken> entities = new ArrayList<SectorEntityToken>();
		entities.addAll(hyperspace.getEntitiesWithTag(tag));
		
		for (LocationAPI loc : starSystems) {
			entities.addAll(loc.getEntitiesWithTag(tag));
		}
		return entities;
	}

	public List<SectorEntityToken> getCustomEntitiesWithTag(String tag) {
		List<SectorEntityToken> entities = new ArrayList<SectorEntityToken>();
		entities.addAll(hyperspace.getCustomEntitiesWithTag(tag));
		
		for (LocationAPI loc : starSystems) {
			entities.addAll(loc.getCustomEntitiesWithTag(tag));
		}
		return entities;
	}

	
	
	@Override
	public MarketAPI createMarket(String marketId, String name, int size) {
		return new Market(marketId, name, size, economy);
	}

	/**
	 * Only a PlanetConditionMarket is converted; any other market is returned unchanged.
	 */
	public MarketAPI convertToRegularMarket(MarketAPI conditionMarket) {
		if (conditionMarket instanceof PlanetConditionMarket) {
			PlanetConditionMarket pcm = (PlanetConditionMarket) conditionMarket;
			return pcm.convertToRegular();
		}
		return conditionMarket;
	}

	public MarketAPI createConditionMarket(String marketId, String name, int size) {
		return new PlanetConditionMarket(marketId, name, size, economy);
	}

	/**
	 * The fleet must be a CampaignFleet, since it is cast.
	 */
	public CampaignFleetAIAPI createFleetAI(CampaignFleetAPI fleet) {
		return new ModularFleetAI((CampaignFleet) fleet);
	}

	/**
	 * Builds a fresh list on each call, so listeners may add or remove listeners while a report
	 * runs, with effect from the next report. The order is persistent, transient, then timed. A
	 * listener present in two lists is called twice.
	 */
	public List<CampaignEventListener> getAllListeners() {
		List<CampaignEventListener> all = new ArrayList<CampaignEventListener>(listeners);
		all.addAll(transientListeners);
		all.addAll(listenersWithTimeout.getItems());
		return all;
	}
	
	
	/**
	 * The fleet gets no AI object here; aiMode only sets the flag, without syncing.
	 */
	public CampaignFleetAPI createEmptyFleet(FactionAPI factionId, boolean aiMode) {
		CampaignFleet fleet = new CampaignFleet((Faction) factionId);
		if (aiMode) {
			fleet.setAIModeNoSync(true);
		}
		return fleet;
	}

	/**
	 * Looks up the faction through FactionManager.getInstance rather than this engine's manager.
	 * It attaches a ModularFleetAI, names the fleet after postId and puts its commander in the
	 * faction.
	 */
	@Override
	public CampaignFleetAPI createEmptyFleet(String factionId, String postId, boolean aiMode) {
		Faction faction = FactionManager.getInstance().getFactionById(factionId);
		CampaignFleet fleet = new CampaignFleet(faction);
		if (aiMode) {
			fleet.setAIModeNoSync(true);
		}
		fleet.setAI(new ModularFleetAI(fleet));
		fleet.setName(postId);
		fleet.getCommander().setFaction(factionId);
		return fleet;
	}

	/**
	 * Campaign listeners are told first, then listeners registered through ListenerUtil.
	 */
	public void reportPlayerMarketTransaction(
			PlayerMarketTransaction transaction) {
		for (CampaignEventListener listener : getAllListeners()) {
			listener.reportPlayerMarketTransaction(transaction);
		}
		
		ListenerUtil.reportPlayerMarketTransaction(transaction);
	}
	
	/**
	 * Order of notification: campaign listeners, then each involved fleet's own listeners, then
	 * ListenerUtil.
	 */
	@Override
	public void reportBattleOccurred(CampaignFleetAPI primaryWinner, BattleAPI battle) {
		for (CampaignEventListener listener : getAllListeners()) {
			listener.reportBattleOccurred(primaryWinner, battle);
		}
		
		boolean canResetAggro = battle.isPlayerInvolved(); 
		for (CampaignFleetAPI fleet : battle.getSnapshotBothSides()) {
			for (FleetEventListener listener : fleet.getEventListeners()) {
				listener.reportBattleOccurred(fleet, primaryWinner, battle);
			}
			// Only after a battle involving the player, a fleet whose aggression was set to last
			// one battle has its aggression flag unset.
			if (canResetAggro) {
				if (fleet.getMemoryWithoutUpdate().getBoolean("$cfai_makeAggressiveLastsOneBattle")) {
					fleet.getMemoryWithoutUpdate().unset("$cfai_makeAggressive");
				}
			}
		}
		
		ListenerUtil.reportBattleOccurred(null, primaryWinner, battle);
		
	}
	
	@Override
	public void reportBattleFinished(CampaignFleetAPI primaryWinner, BattleAPI battle) {
		for (CampaignEventListener listener : getAllListeners()) {
			listener.reportBattleFinished(primaryWinner, battle);
		}
	}

	public void reportPlayerEngagement(EngagementResultAPI result) {
		for (CampaignEventListener listener : getAllListeners()) {
			listener.reportPlayerEngagement(result);
		}
	}

	public void reportEncounterLootGenerated(FleetEncounterContextPlugin plugin, CargoAPI loot) {
		for (CampaignEventListener listener : getAllListeners()) {
			listener.reportEncounterLootGenerated(plugin, loot);
		}
	}

	public void reportFleetDespawned(CampaignFleetAPI fleet, CampaignEventListener.FleetDespawnReason reason, Object param) {
		for (CampaignEventListener listener : getAllListeners()) {
			listener.reportFleetDespawned(fleet, reason, param);
		}
	}

	public void reportFleetSpawned(CampaignFleetAPI fleet) {
		for (CampaignEventListener listener : getAllListeners()) {
			listener.reportFleetSpawned(fleet);
		}
	}

	public void reportFleetJumped(CampaignFleetAPI fleet, SectorEntityToken from, JumpPointAPI.JumpDestination to) {
		for (CampaignEventListener listener : getAllListeners()) {
			listener.reportFleetJumped(fleet, from, to);
		}
	}

	public void reportFleetReachedEntity(CampaignFleetAPI fleet, SectorEntityToken entity) {
		for (CampaignEventListener listener : getAllListeners()) {
			listener.reportFleetReachedEntity(fleet, entity);
		}
	}

	public void reportShowInteractionDialog(InteractionDialogAPI dialog) {
		for (CampaignEventListener listener : getAllListeners()) {
			listener.reportShownInteractionDialog(dialog);
		}
	}
	
	/**
	 * Steps the economy before anyone is notified, then tells the player fleet's abilities, the
	 * campaign listeners and ListenerUtil. It requires a player fleet. currentlyOpenMarket is set
	 * last, so listeners still see the previous value during their calls.
	 */
	public void reportPlayerOpenedMarket(MarketAPI market) {
		getEconomy().nextStep();
		
		for (String id : getPlayerFleet().getAbilities().keySet()) {
			getPlayerFleet().getAbilities().get(id).fleetOpenedMarket(market);
		}
		
		for (CampaignEventListener listener : getAllListeners()) {
			listener.reportPlayerOpenedMarket(market);
		}
		ListenerUtil.reportPlayerOpenedMarket(market);
		setCurrentlyOpenMarket(market);
	}

	/**
	 * The open market is cleared only after every listener has been told.
	 */
	public void reportPlayerClosedMarket(MarketAPI market) {
		for (CampaignEventListener listener : getAllListeners()) {
			listener.reportPlayerClosedMarket(market);
		}
		ListenerUtil.reportPlayerClosedMarket(market);
		setCurrentlyOpenMarket(null);
	}

	public void reportPlayerDumpedCargo(CargoAPI cargo) {
		for (CampaignEventListener listener : getAllListeners()) {
			listener.reportPlayerDumpedCargo(cargo);
		}
	}

	@Override
	public void reportEconomyTick(int iterIndex) {
		for (CampaignEventListener listener : getAllListeners()) {
			listener.reportEconomyTick(iterIndex);
		}
	}

	@Override
	public void reportEconomyMonthEnd() {
		for (CampaignEventListener listener : getAllListeners()) {
			listener.reportEconomyMonthEnd();
		}
	}

	public void reportPlayerDidNotTakeCargo(CargoAPI cargo) {
		for (CampaignEventListener listener : getAllListeners()) {
			listener.reportPlayerDidNotTakeCargo(cargo);
		}		
	}

	public void reportPlayerOpenedMarketAndCargoUpdated(MarketAPI market) {
		for (CampaignEventListener listener : getAllListeners()) {
			listener.reportPlayerOpenedMarketAndCargoUpdated(market);
		}
		ListenerUtil.reportPlayerOpenedMarketAndCargoUpdated(market);
	}
	
	public void reportPlayerActivatedAbility(AbilityPlugin ability, Object param) {
		for (CampaignEventListener listener : getAllListeners()) {
			listener.reportPlayerActivatedAbility(ability, param);
		}
	}

	public void reportPlayerDeactivatedAbility(AbilityPlugin ability, Object param) {
		for (CampaignEventListener listener : getAllListeners()) {
			listener.reportPlayerDeactivatedAbility(ability, param);
		}
	}

	public void reportPlayerReputationChange(String faction, float delta) {
		for (CampaignEventListener listener : getAllListeners()) {
			listener.reportPlayerReputationChange(faction, delta);
		}	
	}
	
	public void reportPlayerReputationChange(PersonAPI person, float delta) {
		for (CampaignEventListener listener : getAllListeners()) {
			listener.reportPlayerReputationChange(person, delta);
		}	
	}

	/**
	 * Reputation with the player's own faction never changes. When no plugin is picked, the result
	 * carries 0.
	 */
	public ReputationActionResponsePlugin.ReputationAdjustmentResult adjustPlayerReputation(Object responsibleCore, String factionId) {
		if ("player".equals(factionId)) return new ReputationActionResponsePlugin.ReputationAdjustmentResult(0);
		
		ReputationActionResponsePlugin plugin = getModAndPluginData().pickReputationActionResponsePlugin(responsibleCore, factionId);
		if (plugin == null) return new ReputationActionResponsePlugin.ReputationAdjustmentResult(0);
		
		return plugin.handlePlayerReputationAction(responsibleCore, factionId);
	}
	/**
	 * No special case for the player here; without a plugin the result is 0.
	 */
	public ReputationActionResponsePlugin.ReputationAdjustmentResult adjustPlayerReputation(Object responsibleCore, PersonAPI person) {
		ReputationActionResponsePlugin plugin = getModAndPluginData().pickReputationActionResponsePlugin(responsibleCore, person);
		if (plugin == null) return new ReputationActionResponsePlugin.ReputationAdjustmentResult(0);
		
		return plugin.handlePlayerReputationAction(responsibleCore, person);
	}

	@Override
	public PersonAPI createPerson() {
		return new Person("steady");
	}


	public OfficerDataAPI createOfficerData(PersonAPI person) {
		return new OfficerData((Person) person);
	}

	public BattleAPI createBattle(CampaignFleetAPI primary, CampaignFleetAPI secondary) {
		return new Battle(primary, secondary);
	}
	
	/**
	 * A positive duration is used directly as the radius. Otherwise the radius is 30% of the
	 * star's radius, clamped to between 40 and 150: a star of radius 1000 gives 300, clamped to
	 * 150, and one of radius 100 gives 30, raised to 40.
	 */
	public NascentGravityWellAPI createNascentGravityWell(SectorEntityToken star, float duration) {
		float radius = duration;
		if (radius <= 0) {
			radius = Math.max(40, star.getRadius() * 0.3f);
			if (radius > 150) radius = 150;
		}
		return new NascentGravityWell(star, radius);
	}
	
	public boolean isFastForwardIteration() {
		return isFastForwardIteration;
	}

	public void setFastForwardIteration(boolean isFastForwardIteration) {
		this.isFastForwardIteration = isFastForwardIteration;
	}
	
	/**
	 * Returns null when no tooltip manager exists. It reads the singleton's manager, not this
	 * engine's.
	 */
	public SectorEntityToken getMousedOverEntity() {
		CampaignEntityTooltip manager = CampaignEngine.getInstance().getTooltipManager();
		if (manager != null) {
			return manager.getHoveredEntity();
		}
		return null;
	}
	
	private String saveDesc = "";

	public String getSaveDesc() {
		return saveDesc;
	}

	public void setSaveDesc(String saveDesc) {
		this.saveDesc = saveDesc;
	}

	/**
	 * UI operations the engine and its scripts call on the campaign screen beyond CampaignUIAPI.
	 * getCampaignUI supplies a do-nothing implementation when none is set.
	 */
	public interface CampaignEngineUI extends CampaignUIAPI {
		void setEngine(CampaignEngine engine);

		void addMessage(String message);

		void addMessage(String message, Color color);

		void clearMessages();

		boolean isShowingDialog();

		void showAccidentReport(AccidentReport report);

		void showNoise(float x, float y, float level);

		void followEntity(SectorEntityToken entity, boolean isPlayer);

		void setMovementDestination(float x, float y);

		void startBattle(BattleCreationContext context);

		void setDialogType(CampaignState.DialogType type);

		CampaignState.DialogType getDialogType();

		void dialogDismissed(DialogPanel dialog, int option);

		ScreenPanel getDialogParent();

		FleetTaskScorer getMessageList();

		void setDisallowPlayerInteractionsForOneFrame();

		@Override
		float getZoomFactor();

		void suppressMusic(float duration);

		CourseWidget getCourseWidget();

		CoreUI getCore();

		boolean isFollowingDirectCommand();

		void setFollowingDirectCommand(boolean follow);

		void setNextTransitionFast(boolean fast);
	}

	/** The missions offered at the sector's entities; advanced with the engine. */
	private MissionBoard missionBoard = new MissionBoard();

	public MissionBoard getMissionBoard() {
		return missionBoard;
	}

	/** The stars drifting around the player fleet, made on the first render. */
	private transient StarFieldParticles starFieldParticles = null;

	/**
	 * Sum of the effective strength of every fleet on the side; an empty side has strength 0.
	 */
	private static float getStrength(List<CampaignFleetAPI> side) {
		float strength = 0f;
		for (CampaignFleetAPI fleet : side) {
			strength += ((CampaignFleet) fleet).getFleetData().getEffectiveStrength();
		}
		return strength;
	}
}
