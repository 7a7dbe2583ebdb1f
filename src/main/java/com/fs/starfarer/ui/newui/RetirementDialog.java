/*
 * Plays an end-of-career sequence. A date readout counts forward at a growing rate from the
 * campaign's current time to a random target and then fades, after which a playthrough-log panel
 * with the player's name fades in. advance drives this as a chain of timed phases, each gated by
 * the flag or timer of the one before. Once the panel is shown, processInputImpl lets the player
 * start the final fade, and advance then dismisses the dialog. With retired set, the countdown is
 * skipped from the start.
 */
package com.fs.starfarer.ui.newui;

import com.fs.graphics.util.Fader;
import com.fs.starfarer.UIColors;
import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.CustomDialogDelegate;
import com.fs.starfarer.api.impl.campaign.plog.PlaythroughLog;
import com.fs.starfarer.api.ui.Alignment;
import com.fs.starfarer.api.ui.CutStyle;
import com.fs.starfarer.api.util.Misc;
import com.fs.starfarer.campaign.CampaignClock;
import com.fs.starfarer.campaign.CampaignEngine;
import com.fs.starfarer.campaign.PlayerCharacterData;
import com.fs.starfarer.campaign.ui.DateDisplay;
import com.fs.starfarer.campaign.ui.intel.PLPanel;
import com.fs.starfarer.settings.StarfarerSettings;
import com.fs.starfarer.title.input.Hotkeys;
import com.fs.starfarer.ui.ButtonListener;
import com.fs.starfarer.ui.ScreenListener;
import com.fs.starfarer.ui.ButtonWidget;
import com.fs.starfarer.ui.Position;
import com.fs.starfarer.ui.ScreenPanel;
import com.fs.starfarer.ui.UiLabel;
import com.fs.starfarer.ui.UiElementFactory;
import com.fs.starfarer.ui.impl.HoloDialog;
import com.fs.starfarer.util.input.AdvanceContext;
import com.fs.starfarer.util.input.InputEvent;
import com.fs.state.AppDriver;

import java.awt.Color;

import org.lwjgl.opengl.GL11;

public class RetirementDialog extends HoloDialog implements ButtonListener, CustomDialogDelegate.CustomDialogCallback {
    protected ButtonWidget ok;
    protected DateDisplay date;
    protected CampaignClock clock;
    protected long bestByDate;
    /**
     * This is set once the running clock passes bestByDate; it ends the fast-forward and starts
     * the pre-fade countdown.
     */
    protected boolean reachedBestByDate = false;
    protected float baseTimeMult = 1000.0F;
    /**
     * This grows by 0.5 per second of the run, so the clock speeds up linearly. Four seconds in it
     * is 3, and a 1/60 s frame then advances the clock by 1000 × 3 / 60 = 50.
     */
    protected float extraTimeMult = 1.0F;
    protected float untilUpdate = 0.0F;
    protected float initialDelay = 2.0F;
    protected float beforeDateFadeDelay = 3.0F;
    /**
     * This is an extra wait after the date fade is triggered, before dateFader is advanced at all.
     */
    protected float postOrganDropDelay = 1.0F;
    protected Fader finalFadeout;
    protected Fader dateFader;
    /**
     * This guards the one-time creation of the log panel and name label. It also gates the keys
     * that start the final fade.
     */
    protected boolean addedDataPanel;
    private boolean retired;

    public RetirementDialog(ScreenPanel panel, ScreenListener listener, boolean retired) {
        super(panel, listener);
        this.finalFadeout = new Fader(1.0F, 3.0F, 3.0F);
        this.dateFader = new Fader(1.0F, 3.0F, 3.0F);
        this.addedDataPanel = false;
        this.retired = retired;
        // Turns off the version-and-idle setting and leaves a session flag recording that it had
        // been on.
        boolean showing = StarfarerSettings.getBoolean("renderVersionAndIdle");
        if (showing) {
            StarfarerSettings.setBoolean("renderVersionAndIdle", false);
            AppDriver.getInstance().getSession().put("reenable_render_version_and_idle", true);
        }

        this.ok = UiElementFactory.createButton("Oh no!", "graphics/fonts/orbitron20aa.fnt", Alignment.MID, CutStyle.TL_BR, this);
        this.ok.setShortcut(Hotkeys.Shortcut.ACCEPT);
        this.getInnerPanel();
        float okWidth = 150.0F;
        float okHeight = 25.0F;
        float pad = 10.0F;
        float small = 3.0F;
        this.sizeToInner(Global.getSettings().getScreenWidth(), Global.getSettings().getScreenHeight());
        this.ok.setSize(okWidth, okHeight);
        this.getHolo().setRenderBackground(false);
        this.setBackgroundDimAmount(1.0F);
        // This is a separate clock created at the campaign's current timestamp; only this one is
        // advanced by the dialog.
        this.clock = CampaignEngine.getInstance().getClock().createClock(CampaignEngine.getInstance().getClock().getTimestamp());
        CampaignClock temp = this.clock.createClock(this.clock.getTimestamp());
        int days5 = 525600;
        // The offset runs from half of days5 up to just under days5, that is from 262800 to
        // 525599. It is added to a second clock, whose resulting timestamp becomes the target.
        int minutes = days5 / 2 + Misc.random.nextInt(days5 / 2);
        temp.getCal().add(10, minutes);
        temp.advance(0.01F);
        this.bestByDate = temp.getTimestamp();
        this.date = new DateDisplay(this.clock, UIColors.LIGHT_CYAN_UI);
        if (retired) {
            this.date.setOpacity(0.0F);
        }

        // When retired, the date stays invisible and reachedBestByDate starts true with no
        // pre-fade delay, so the fast-forward and its sounds never run. Otherwise default music is
        // suspended and a custom track plays until the target is reached.
        if (retired) {
            PlaythroughLog.getInstance().addEntry("Retired from active command");
            this.reachedBestByDate = true;
            this.beforeDateFadeDelay = 0.0F;
            this.dateFader.forceOut();
        } else {
            Global.getSoundPlayer().setSuspendDefaultMusicPlayback(true);
            Global.getSoundPlayer().playCustomMusic(1, 1, "music_campaign_abyssal", true);
            PlaythroughLog.getInstance().addEntry("Purchased Cryosantcum package from Gallu Blanc");
        }

        // Generic accept, cancel and right-click-outside closing are switched off. That leaves the
        // key loop in processInputImpl and the ok button as the ways out.
        this.setKeyboardShortcutsToAcceptEnabled(false);
        this.setOptionOnKeyboardCancel(-1);
        this.setRightClickOutsideCancels(false);
    }

    @Override
    public void show(float x, float y) {
        super.show(x, y);
    }

    @Override
    public void advance(float amount) {
        super.advance(amount);
        if (this.initialDelay > 0.0F) {
            this.initialDelay -= amount;
        }

        if (this.initialDelay <= 0.0F && !this.reachedBestByDate) {
            this.untilUpdate -= amount;
            // The date display may refresh only when this timer runs out, every 0.0667 s, or about
            // fifteen times a second; in between, updates are blocked while the clock keeps
            // running. Adding the period rather than resetting the timer keeps the average rate
            // steady.
            if (this.untilUpdate <= 0.0F) {
                this.date.setPreventUpdate(false);
                this.untilUpdate += 0.06666667F;
            } else {
                this.date.setPreventUpdate(true);
            }

            this.extraTimeMult += amount * 0.5F;
            this.clock.advance(amount * this.baseTimeMult * this.extraTimeMult);
            // Crossing the target ends the run: the display is unblocked so the final date shows,
            // the music stops at once and a sound plays.
            if (this.clock.getTimestamp() >= this.bestByDate) {
                this.reachedBestByDate = true;
                this.date.setPreventUpdate(false);
                Global.getSoundPlayer().stopCurrentMusicInstantly();
                Global.getSoundPlayer().playUISound("ui_cargo_organs", 1.0F, 0.2F);
            }

            this.date.advance(amount);
        }

        // Three seconds later, or at once when retired, the date fade is triggered along with a
        // second sound.
        if (this.reachedBestByDate && this.beforeDateFadeDelay > 0.0F) {
            this.beforeDateFadeDelay -= amount;
            if (this.beforeDateFadeDelay <= 0.0F) {
                this.dateFader.fadeOut();
                Global.getSoundPlayer().playUISound("ui_cargo_organs_drop", 1.0F, 0.05F);
            }
        }

        // The fader has been told to fade out, but it is not advanced until postOrganDropDelay
        // also runs out, so the date holds for a further second before it dims.
        if (this.beforeDateFadeDelay <= 0.0F && !this.dateFader.isFadedOut()) {
            this.postOrganDropDelay -= amount;
            if (this.postOrganDropDelay <= 0.0F) {
                this.dateFader.advance(amount);
            }
        }

        // This runs once, when the date has fully faded. An 895 by 600 log panel fades in at the
        // center over 2 seconds, and the player's name, with " (retired)" when retired, fades in
        // 10 above it.
        if (this.dateFader.isFadedOut() && !this.addedDataPanel) {
            PLPanel panel = new PLPanel(895.0F, 600.0F, true);
            panel.getFader().setDuration(2.0F, 2.0F);
            panel.getFader().forceOut();
            panel.getFader().fadeIn();
            this.getInnerPanel().add(panel).inMid();
            PlayerCharacterData pcData = CampaignEngine.getInstance().getCharacterData();
            String font = "graphics/fonts/orbitron24aabold.fnt";
            Color color = Misc.getBrightPlayerColor();
            String suffix = "";
            if (this.retired) {
                suffix = " (retired)";
            }

            UiLabel name = new UiLabel(pcData.getName() + suffix, font, color, true, Alignment.MID);
            name.autoSizeToWidth(500.0F);
            name.getFader().setDuration(2.0F, 2.0F);
            name.getFader().forceOut();
            name.getFader().fadeIn();
            this.getInnerPanel().add(name).aboveMid(panel, 10.0F);
            this.addedDataPanel = true;
        }

        // The final fader is advanced every frame; once it has faded out, the dialog dismisses
        // with answer 0.
        this.finalFadeout.advance(amount);
        if (this.finalFadeout.isFadedOut()) {
            this.dismiss(0);
        }

    }

    @Override
    protected void renderImpl(float alpha) {
        // Everything except the date is dimmed by the final fade; the date's alpha depends only on
        // dateFader.
        super.renderImpl(alpha * this.finalFadeout.getBrightness());
        Position pos = this.getPosition();
        float cx = pos.getCenterX();
        float cy = pos.getCenterY();
        float width = pos.getWidth();
        float height = pos.getHeight();
        GL11.glPushMatrix();
        // Moves to the integer center and then back by half the date's integer size, which centers
        // the date on whole pixels.
        GL11.glTranslatef((float)((int)cx), (float)((int)cy), 0.0F);
        float scale = 1.0F + (this.extraTimeMult - 1.0F) * 0.1F;
        scale = 1.0F;
        GL11.glScalef(scale, scale, 1.0F);
        GL11.glTranslatef((float)(-((int)(this.date.getWidth() / 2.0F))), (float)(-((int)(this.date.getHeight() / 2.0F))), 0.0F);
        this.date.render(alpha * this.dateFader.getBrightness());
        GL11.glPopMatrix();
    }

    @Override
    protected void processInputImpl(AdvanceContext advContext) {
        // No input is handled while dismissing or once the final fade has begun, not even by the
        // superclass.
        if (!this.isBeingDismissed() && !this.finalFadeout.isFadingOut()) {
            if (this.addedDataPanel) {
                advContext.reset();

                // Escape, space or either enter key starts the final fade-out
                for (InputEvent event : advContext) {
                    if (!event.isConsumed() && event.isKeyDownEvent() && (event.getEventValue() == 1 || event.getEventValue() == 57 || event.getEventValue() == 156 || event.getEventValue() == 28)) {
                        this.finalFadeout.fadeOut();
                        event.consume();
                    }
                }
            }

            super.processInputImpl(advContext);
        }
    }

    @Override
    public void actionPerformed(Object button, Object source) {
        if (source == this.ok) {
            this.dismiss(0);
        }

    }

    @Override
    public void dismiss(int answer) {
        super.dismiss(answer);
    }

    public void dismissCustomDialog(int answer) {
        this.dismiss(answer);
    }
}
