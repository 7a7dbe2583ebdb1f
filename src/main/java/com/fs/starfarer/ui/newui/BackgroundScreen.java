/*
 * Shows a full-screen dialog, dimmed to 0.75, over a NoisePanel that covers its whole area. Each
 * resize takes the panel out and adds it again, anchored bottom-left, at the new size. Rendering
 * draws the dialog first and then the panel's noise at the same alpha. Dismissing hides the
 * panel's doodads, fades it out and flickers its noise.
 */
package com.fs.starfarer.ui.newui;

import com.fs.starfarer.settings.StarfarerSettings;
import com.fs.starfarer.ui.BaseDialog;
import com.fs.starfarer.ui.ScreenListener;
import com.fs.starfarer.ui.ScreenPanel;

public class BackgroundScreen extends BaseDialog {
    private NoisePanel backgroundPanel = null;

    public BackgroundScreen(ScreenPanel panel, ScreenListener listener) {
        super(panel, listener);
        // This must be assigned before any resize, because sizeChanged adds the panel without a
        // null check.
        this.backgroundPanel = new NoisePanel();
        this.setSize(StarfarerSettings.getScreenWidth(), StarfarerSettings.getScreenHeight());
        this.setBackgroundDimAmount(0.75F);
    }

    @Override
    public void sizeChanged(float width, float height) {
        super.sizeChanged(width, height);
        if (this.backgroundPanel != null) {
            this.remove(this.backgroundPanel);
        }

        this.add(this.backgroundPanel).setSize(width, height).inBL(0.0F, 0.0F);
    }

    @Override
    public void dismiss(int answer) {
        super.dismiss(answer);
        this.backgroundPanel.hideDoodads();
        this.backgroundPanel.fadeOut();
        this.backgroundPanel.flickerNoise(0.1F, 0.2F);
    }

    @Override
    protected void renderImpl(float alpha) {
        super.renderImpl(alpha);
        this.backgroundPanel.renderNoise(alpha);
    }

    public NoisePanel getBg() {
        return this.backgroundPanel;
    }
}
