/*
 * Checks two widgets without a window: a sprite button's glow follows mouse hover and its disabled
 * flag, and a background screen fits the configured screen, keeps one background child, answers
 * its listener once and leaves its parent after fading. Each check sends input through an
 * AdvanceContext into processInput, then calls advance so that time-based state can settle. A
 * DataFolder is built over a fresh temporary folder before every test.
 */
package com.fs.starfarer.ui.newui;

import static org.junit.Assert.*;

import com.fs.starfarer.loading.DataFolder;
import com.fs.starfarer.settings.StarfarerSettings;
import com.fs.starfarer.ui.BaseDialog;
import com.fs.starfarer.ui.ScreenListener;
import com.fs.starfarer.ui.ScreenPanel;
import com.fs.starfarer.util.input.AdvanceContext;
import com.fs.starfarer.util.input.InputEvent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class NewUiTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void data() throws Exception {
        // The instance is not kept, so the test needs only its construction, repeated before each
        // test over an empty folder.
        new DataFolder(folder.getRoot());
    }

    @Test
    public void aButtonGlowsOnlyWhileTheMouseIsOverItAndItIsEnabled() {
        SpriteButton button = new SpriteButton("graphics/hud/line4x4.png", "graphics/hud/line32x32.png");
        button.setSize(100f, 50f);
        // 50, 25 is the middle of the 100 by 50 button, so full glow of 1 is expected after one
        // step.
        moveMouse(button, 50, 25);
        assertEquals(1f, button.getGlowAmount(), 0f);
        // x 150 is beyond the 100 wide button, so the glow should drop to 0 within the single 0.25
        // s step.
        moveMouse(button, 150, 25);
        assertEquals(0f, button.getGlowAmount(), 0f);
        // A disabled button is expected not to glow even when the mouse is back inside it.
        button.setDisabled(true);
        moveMouse(button, 50, 25);
        assertEquals(0f, button.getGlowAmount(), 0f);
    }

    /**
     * Each call sends one MOUSE_MOVE at x, y and then advances 0.25 s, so the input is seen before
     * time moves on.
     */
    private static void moveMouse(SpriteButton button, int x, int y) {
        AdvanceContext context = new AdvanceContext();
        context.add(new InputEvent(InputEvent.Type.MOUSE_MOVE, 0, x, y, false));
        button.processInput(context);
        button.advance(0.25f);
    }

    @Test
    public void theScreenKeepsOneNoisePanelAndDismissalFadesIt() {
        // The size is set before the screen is built, and the screen is expected to take on 1024
        // by 768 once added.
        StarfarerSettings.setScreenWidth(1024);
        StarfarerSettings.setScreenHeight(768);
        final List<Integer> answers = new ArrayList<Integer>();
        ScreenPanel parent = new ScreenPanel();
        BackgroundScreen screen = new BackgroundScreen(parent, new ScreenListener() {
            public void dialogDismissed(BaseDialog dialog, int option) {
                answers.add(option);
            }
        });
        parent.add(screen);
        assertEquals(1024f, screen.getWidth(), 0f);
        assertEquals(768f, screen.getHeight(), 0f);
        // After resizing to 800 by 600, the background should be the only child, and its height
        // should follow the new 600.
        screen.setSize(800f, 600f);
        assertEquals(Arrays.asList(screen.getBg()), screen.getChildrenCopy());
        assertEquals(600f, screen.getBg().getHeight(), 0f);

        // Only option 1 should reach the listener, and the background should begin fading out.
        screen.dismiss(1);
        // a dialog already being dismissed answers once
        screen.dismiss(2);
        assertEquals(Arrays.asList(1), answers);
        assertTrue(screen.getBg().getFader().isFadingOut());
        // One 0.25 s step after the fade starts is expected to remove the screen from its parent.
        screen.advance(0.25f);
        assertTrue(parent.getChildrenCopy().isEmpty());
    }
}
