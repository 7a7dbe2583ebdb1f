/*
 * Builds intel entries of six kinds for the intel screen. Each entry gets an icon, a faction and a
 * map location at construction and draws fixed text for its kind. The no-argument constructor
 * picks one of four kinds at random, while the other constructor takes the kind. Both run
 * initialize, and every later method relies on the type, icon, faction and mapLocation it sets.
 * The only state the buttons change is the accepted flag: confirming Accept or Abandon flips it
 * and asks the UI to redraw the entry, so the text and button switch branch.
 */
package com.fs.starfarer.campaign.comms.v2;

import com.fs.starfarer.UIColors;
import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.FactionAPI;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.campaign.comm.IntelInfoPlugin;
import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.api.impl.campaign.intel.BaseIntelPlugin;
import com.fs.starfarer.api.ui.CustomPanelAPI;
import com.fs.starfarer.api.ui.IntelUIAPI;
import com.fs.starfarer.api.ui.LabelAPI;
import com.fs.starfarer.api.ui.SectorMapAPI;
import com.fs.starfarer.api.ui.TooltipMakerAPI;
import com.fs.starfarer.api.util.Misc;
import com.fs.starfarer.api.util.WeightedRandomPicker;
import com.fs.starfarer.settings.StarfarerSettings;

import java.awt.Color;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CommsIntelPlugin extends BaseIntelPlugin implements IntelInfoPlugin {

    /**
     * Kinds of entry; each value selects the icon, faction, text, tags and sort tier in the
     * switches below.
     */
    public enum IntelType {
        STORY_KANTA,
        PERSON_BOUNTY,
        SYSTEM_BOUNTY,
        LOG_ENTRY,
        SECTOR_DECAY,
        ANALYZE_MISSON,
    }

    /**
     * Set by initialize and read by every switch; nothing in this class changes it afterwards.
     */
    private IntelType type;
    private String icon;
    /**
     * Tri-state kept as null or TRUE, because setImportant turns false into null; isImportant
     * therefore only needs the TRUE check.
     */
    private Boolean important;
    /**
     * Game-clock timestamp set through setPlayerVisibleTimestamp; isNew measures its five-day
     * window from this value.
     */
    private Long playerVisibleTimestamp;
    /**
     * Starts true. Clicking the entry or calling setNew(false) sets it to null, which ends the New
     * tag regardless of age.
     */
    private Boolean newFlag = true;
    /**
     * Stays null for SECTOR_DECAY because initialize assigns no faction to that kind; the list
     * view falls back to the player colour for it.
     */
    private FactionAPI faction;
    /**
     * Primary entity of a randomly picked market, or null for SECTOR_DECAY; getMapLocation returns
     * it as-is.
     */
    private SectorEntityToken mapLocation = null;
    /**
     * Whether the player confirmed Accept. Only buttonPressConfirmed changes it, and the mission
     * text and the choice of button read it.
     */
    boolean accepted = false;


    public CommsIntelPlugin() {
        // Only these four kinds come from the random constructor, so STORY_KANTA and SECTOR_DECAY
        // must be passed in explicitly.
        WeightedRandomPicker<IntelType> typePicker = new WeightedRandomPicker<>();
        typePicker.add(IntelType.PERSON_BOUNTY);
        typePicker.add(IntelType.SYSTEM_BOUNTY);
        typePicker.add(IntelType.LOG_ENTRY);
        typePicker.add(IntelType.ANALYZE_MISSON);
        this.type = typePicker.pick();
        initialize(this.type);
    }

    public CommsIntelPlugin(IntelType type) {
        initialize(type);
    }

    /**
     * Must run once per instance before any UI call, since the list, tag and sort switches all
     * read the fields it sets.
     */
    private void initialize(IntelType type) {
        this.type = type;

        // Six faction ids, all added with the same call; the bounty and analyze kinds each draw
        // one independently.
        WeightedRandomPicker<String> factionPicker = new WeightedRandomPicker<>();
        factionPicker.add("luddic_church");
        factionPicker.add("hegemony");
        factionPicker.add("tritachyon");
        factionPicker.add("persean");
        factionPicker.add("independent");
        factionPicker.add("sindrian_diktat");

        WeightedRandomPicker<SectorEntityToken> marketPicker = new WeightedRandomPicker<>();
        // Every market in the economy contributes its primary entity, so the marker lands on some
        // market for every kind but SECTOR_DECAY.
        List<MarketAPI> markets = Global.getSector().getEconomy().getMarketsCopy();
        for (MarketAPI market: markets) {
            marketPicker.add(market.getPrimaryEntity());
        }
        mapLocation = marketPicker.pick();

        // SECTOR_DECAY has no map location: the pick is still made and then discarded here.
        if (type == IntelType.SECTOR_DECAY) {
            mapLocation = null;
        }
        switch (type) {
            case STORY_KANTA:
                icon = "graphics/portraits/characters/kanta.png";
                faction = Global.getSector().getFaction("pirates");
                break;
            case PERSON_BOUNTY:
                icon = "graphics/portraits/portrait_pirate03.png";
                faction = Global.getSector().getFaction(factionPicker.pick());
                break;
            case SYSTEM_BOUNTY:
                icon = "graphics/icons/markets/bounty.png";
                faction = Global.getSector().getFaction(factionPicker.pick());
                break;
            case LOG_ENTRY:
                // These sprites are looked up by category and key in settings rather than given as
                // file paths.
                icon = StarfarerSettings.getSpriteName("intel_categories", "fleet_log");
                faction = Global.getSector().getFaction("derelict");
                break;
            // No faction is assigned here, which is why the list view uses the c3 fallback colour
            // for this kind.
            case SECTOR_DECAY:
                icon = StarfarerSettings.getSpriteName("intel_categories", "important");
                break;
            case ANALYZE_MISSON:
                icon = StarfarerSettings.getSpriteName("campaignMissions", "analyze_entity");
                faction = Global.getSector().getFaction(factionPicker.pick());
                break;
        }
    }

    @Override
    public void createIntelInfo(TooltipMakerAPI info, ListInfoMode mode) {
        float opad = 3f;
        float pad = 10f;
        Color h = Misc.getHighlightColor();
        Color g = Misc.getGrayColor();
        Color tc = Misc.getNegativeHighlightColor();
        Color c = Global.getSector().getPlayerFaction().getBaseUIColor();
        Color c2 = UIColors.BUTTON_TEXT;
        // Falls back to the player faction colour when faction is null, as it is for SECTOR_DECAY.
        Color c3 = (faction != null) ? faction.getBaseUIColor() : c;

        switch (type) {
            case STORY_KANTA:
                // The heading uses the small insignia font, and the font is then reset so the
                // bullet lines use the default.
                info.setParaSmallInsignia();
                info.addPara("巢穴中的某些东西已经腐烂", faction.getBaseUIColor(), 0);
                info.setParaFontDefault();

                info.setBulletedListMode("    - ");
                info.addPara("与 Kanta 交谈", g, opad);
                // A prefix of spaces only lets the OR line align with the bullet text without a
                // dash; null afterwards turns bullet mode off.
                info.setBulletedListMode("      ");
                info.addPara("OR", g, 0);
                info.setBulletedListMode("    - ");
                info.addPara("向霸主军官汇报你的发现", g, 0);
                info.setBulletedListMode(null);

                info.setParaFontDefault();
                break;
            case PERSON_BOUNTY:
                info.addPara("个人赏金 - Lara Ingvald", c, 0);
                // The provider line embeds the faction name, then highlightLast recolours the last
                // occurrence of that name in the faction colour.
                LabelAPI p = info.addPara("    - 提供者："+faction.getDisplayNameWithArticle(), g, opad);
                p.setHighlightColor(faction.getBaseUIColor());
                p.highlightLast(faction.getDisplayName());
                // Each %s slot takes the next string and draws it in h, while the rest of the line
                // uses g; here the slots are the reward, then the days left.
                info.addPara("    - {%s} 奖励，剩余 {%s} 天", 0, g, h, "140,000¢", "63");
                break;
            case SYSTEM_BOUNTY:
                info.addPara("星系悬赏 - Corvus", c, 0);
                p = info.addPara("    - 提供者："+faction.getDisplayNameWithArticle(), g, opad);
                p.setHighlightColor(faction.getBaseUIColor());
                p.highlightLast(faction.getDisplayName());
                info.addPara("    - 每击败一艘敌方护卫舰将获得 {%s}", 0, g, h, "1,647¢");
                info.addPara("    - 剩余 {%s} 天", 0, g, h, "45");
                break;
            case LOG_ENTRY:
                info.addPara("发现一艘被遗弃的勘探舰船", c, 0);
                info.addPara("     - {%s} 天前", opad, g, h, "32");
                break;
            case SECTOR_DECAY:
                info.setParaInsigniaLarge();
                info.addPara("星域衰变 - 极低", new Color(155, 155, 155, 255), 0);
                info.setParaFontDefault();

                info.addPara("    - 对稳定性没有影响", g, opad);
                info.addPara("    - 对舰船质量没有影响", g, 0);
                info.addPara("    - 对海盗活动没有影响", g, 0);
                info.setParaFontDefault();
                break;
            case ANALYZE_MISSON:
                info.addPara("分析遗弃船 - 阿奇博尔德之星", c, 0);
                p = info.addPara("    - 提供者："+faction.getDisplayNameWithArticle(), g, opad);
                p.setHighlightColor(faction.getBaseUIColor());
                p.highlightLast(faction.getDisplayName());
                info.addPara("    - {%s} 奖励", 0, g, h, "120,000¢");
                // Accepted missions show the time left and the goal; otherwise the line gives the
                // duration granted once the mission is accepted.
                if (accepted) {
                    info.addPara("    - 剩余 {%s} 天", 0, g, h, "45");
                    info.addPara("    - 扫描遗弃船以完成任务", 0, g, h, "45");
                } else {
                    info.addPara("    - 接受后 {%s} 天", 0, g, h, "45");
                }
                break;
        }
    }

    @Override
    public boolean hasLargeDescription() {
        // Only SECTOR_DECAY reports a large description.
        if (type == IntelType.SECTOR_DECAY) {
            return true;
        }
        return false;
    }

    @Override
    public void createLargeDescription(CustomPanelAPI panel, float width, float height) {
        TooltipMakerAPI info = panel.createUIElement(width, height, true);

        float opad = 3f;
        float pad = 10f;
        Color h = Misc.getHighlightColor();
        Color g = Misc.getGrayColor();
        Color tc = Misc.getNegativeHighlightColor();

        // Adds twenty copies of the paragraph for every kind except ANALYZE_MISSON, which breaks
        // out on the first pass and so gets only its button.
        for (int i = 0; i < 20; i++) {
            if (type == IntelType.ANALYZE_MISSON) {
                break;
            }
            info.addPara("Lorem ipsum dolor sit amet, consectetur adipiscing elit, sed do eiusmod tempor incididunt ut labore et dolore magna aliqua. Ut enim ad minim veniam, quis nostrud exercitation ullamco laboris nisi ut aliquip ex ea commodo consequat. Duis aute irure dolor in reprehenderit in voluptate velit esse cillum dolore eu fugiat nulla pariatur. Excepteur sint occaecat cupidatat non proident, sunt in culpa qui officia deserunt mollit anim id est laborum.", 0);
        }

        // The button ids are the strings Accept and Abandon. createConfirmationPrompt and
        // buttonPressConfirmed match these exact values, so renaming one means changing every
        // place that uses it.
        if (type == IntelType.ANALYZE_MISSON) {
            if (accepted) {
                info.addButton("Abandon", "Abandon", faction.getBaseUIColor(), faction.getDarkUIColor(), 120f, 20f, pad);
            } else {
                // Only the Accept button gets a keyboard shortcut.
                info.addButton("Accept", "Accept", faction.getBaseUIColor(), faction.getDarkUIColor(), 120f, 20f, pad).setShortcut(20, true);
            }
        }
        // Anchored at the panel's top-left corner.
        panel.addUIElement(info).inTL(0,0);
    }

    @Override
    public boolean hasSmallDescription() {
        return true;
    }

    @Override
    public String getSmallDescriptionTitle() {
        // Returning null leaves the small panel without a title line.
        return null;
    }

    @Override
    public void createSmallDescription(TooltipMakerAPI info, float width, float height) {

        float opad = 3f;
        float pad = 10f;
        Color h = Misc.getHighlightColor();
        Color g = Misc.getGrayColor();
        Color tc = Misc.getNegativeHighlightColor();

        // Follows the same logic as the large description but adds a single paragraph;
        // ANALYZE_MISSON again breaks out and shows only its button.
        for (int i = 0; i < 1; i++) {
            if (type == IntelType.ANALYZE_MISSON) {
                break;
            }
            info.addPara("Lorem ipsum dolor sit amet, consectetur adipiscing elit, sed do eiusmod tempor incididunt ut labore et dolore magna aliqua. Ut enim ad minim veniam, quis nostrud exercitation ullamco laboris nisi ut aliquip ex ea commodo consequat. Duis aute irure dolor in reprehenderit in voluptate velit esse cillum dolore eu fugiat nulla pariatur. Excepteur sint occaecat cupidatat non proident, sunt in culpa qui officia deserunt mollit anim id est laborum.", 0);
        }

        if (type == IntelType.ANALYZE_MISSON) {
            if (accepted) {
                info.addButton("Abandon", "Abandon", faction.getBaseUIColor(), faction.getDarkUIColor(), 120f, 20f, pad);
            } else {
                info.addButton("Accept", "Accept", faction.getBaseUIColor(), faction.getDarkUIColor(), 120f, 20f, pad).setShortcut(20, true);
            }
        }
    }

    @Override
    public SectorEntityToken getMapLocation(SectorMapAPI map) {
        // Null for SECTOR_DECAY, so that entry has no map marker.
        return mapLocation;
    }

    @Override
    public String getIcon() {
        return this.icon;
    }

    @Override
    public Color getBackgroundGlowColor() {
        return null;
    }

    @Override
    public boolean shouldRemoveIntel() {
        return false;
    }

    @Override
    public Set<String> getIntelTags(SectorMapAPI map) {
        // A HashSet, so the tags come back unordered and duplicates collapse.
        Set<String> tags = new HashSet<String>();
        // Important and New follow the current state of the flags and are added before the
        // kind-specific tags.
        if (isImportant()) {
            tags.add("Important");
        }
        if (isNew()) {
            tags.add("New");
        }
        switch (type) {
            case STORY_KANTA:
                tags.add("Missions");
                tags.add("Story");
                // The faction id tag is added for the types that name it below. LOG_ENTRY (whose
                // faction is derelict) and SECTOR_DECAY add none.
                tags.add(faction.getId());
                break;
            case PERSON_BOUNTY:
                tags.add("Bounties");
                tags.add(faction.getId());
                break;
            case SYSTEM_BOUNTY:
                tags.add("Bounties");
                tags.add(faction.getId());
                break;
            case LOG_ENTRY:
                tags.add("Fleet log");
                tags.add("Exploration");
                break;
            case SECTOR_DECAY:
                tags.add("Major events");
                break;
            case ANALYZE_MISSON:
                tags.add("Missions");
                tags.add("Exploration");
                tags.add(faction.getId());
                break;
        }
        return tags;
    }

    @Override
    public boolean isImportant() {
        // Null and FALSE both count as not important.
        if (important != null && important) {
            return true;
        }
        return false;
    }

    @Override
    public void setImportant(Boolean b) {
        // Stores TRUE as given but turns FALSE into null, which keeps the field either null or
        // TRUE.
        this.important = b;
        if (important != null && !important) {
            important = null;
        }
    }

    @Override
    public boolean canTurnImportantOff() {
        return true;
    }

    @Override
    public String getImportantIcon() {
        return null;
    }

    public void setImportantIcon(String s) {
    }

    @Override
    public FactionAPI getFactionForUIColors() {
        return faction;
    }

    /**
     * Every button goes through a confirmation dialog, so its effect happens in
     * buttonPressConfirmed rather than on the click.
     */
    @Override
    public boolean doesButtonHaveConfirmDialog(Object buttonId) {
        return true;
    }

    @Override
    public float getConfirmationPromptWidth(Object buttonId) {
        return 550f;
    }

    @Override
    public void createConfirmationPrompt(Object buttonId, TooltipMakerAPI prompt) {
        // Accept warns that abandoning or failing the mission later lowers standing with the
        // issuer. Any other id than these two gets an empty prompt.
        if (buttonId.equals("Accept")) {
            prompt.setParaInsigniaLarge();
            prompt.addPara("在接受任务后放弃或未能完成任务，会降低你与任务发布方之间的关系。", 0);
            prompt.addPara("你确定吗？", 10f);
        } else if (buttonId.equals("Abandon")) {
            prompt.setParaInsigniaLarge();
            prompt.addPara("你确定要放弃这个任务吗？", 0);
        }
    }

    @Override
    public String getConfirmText(Object buttonId) {
        return "Confirm";
    }

    @Override
    public String getCancelText(Object buttonId) {
        return "Cancel";
    }

    @Override
    public void buttonPressConfirmed(Object buttonId, IntelUIAPI ui) {
        System.out.println("CONFIRM "+buttonId);
        // Flipping accepted and then calling updateUIForItem rebuilds this entry, so the list text
        // and the button switch to the other branch.
        if (buttonId.equals("Accept")) {
            accepted = true;
            ui.updateUIForItem(this);
        } else if (buttonId.equals("Abandon")) {
            accepted = false;
            ui.updateUIForItem(this);
        }
    }

    @Override
    public void buttonPressCancelled(Object buttonId, IntelUIAPI ui) {
        System.out.println("CANCEL "+buttonId);
    }

    @Override
    public boolean canMakeVisibleToPlayer(boolean withinCommRange) {
        return true;
    }

    @Override
    public Long getPlayerVisibleTimestamp() {
        return playerVisibleTimestamp;
    }

    @Override
    public void setPlayerVisibleTimestamp(Long ts) {
        playerVisibleTimestamp = ts;
    }

    @Override
    public void reportMadeVisibleToPlayer() {
    }

    @Override
    public void reportPlayerClickedOn() {
        newFlag = null;
    }

    @Override
    public boolean isNew() {
        Long ts = getPlayerVisibleTimestamp();
        // A missing timestamp is treated as 0, so the age is measured from the clock's zero point.
        if (ts == null) ts = 0L;

        float daysSince = Global.getSector().getClock().getElapsedDaysSince(ts);
        // An entry is new only while the flag is TRUE and fewer than five days have passed. For
        // example, an entry made visible on day 10 is new on day 13 (3 days) but not on day 16 (6
        // days).
        if (newFlag != null && newFlag && daysSince < 5f) {
            return true;
        }

        return false;
    }

    @Override
    public void setNew(boolean isNew) {
        // False is stored as null, the same value reportPlayerClickedOn leaves.
        if (isNew) {
            newFlag = true;
        } else {
            newFlag = null;
        }
    }

    @Override
    public String getSortString() {
        return null;
    }

    @Override
    public IntelSortTier getSortTier() {
        // SECTOR_DECAY sorts into TIER_0, STORY_KANTA into TIER_1, and every other kind into
        // TIER_2.
        switch (type) {
            case STORY_KANTA:
                return IntelSortTier.TIER_1;
            case PERSON_BOUNTY:
            case SYSTEM_BOUNTY:
            case LOG_ENTRY:
            case ANALYZE_MISSON:
                return IntelSortTier.TIER_2;
            case SECTOR_DECAY:
                return IntelSortTier.TIER_0;
            default:
                return IntelSortTier.TIER_2;
        }
    }

    /**
     * Replaces the icon chosen in initialize; getIcon returns whatever was set last.
     */
    public void setIcon(String icon) {
        this.icon = icon;
    }

    public List<ArrowData> getArrowData() {
        return null;
    }

    @Override
    public void reportRemovedIntel() {

    }

    @Override
    public boolean autoAddCampaignMessage() {
        return true;
    }

    @Override
    public String getCommMessageSound() {
        return null;
    }

    @Override
    public boolean hasImportantButton() {
        // The important toggle is offered, and because canTurnImportantOff returns true it can
        // also be switched off, which setImportant stores as null.
        return true;
    }
}
