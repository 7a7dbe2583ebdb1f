/*
 * Checks that an objective icon fits its sprite into the width and height given to setBounds while
 * keeping the image's aspect ratio. The test builds a battle over a temporary folder, compiles
 * scripts and loads specs in that order. It then writes a blank 30 by 10 PNG at the icon path the
 * test expects for a nav_buoy objective, before the icon is constructed.
 */
package com.fs.starfarer.ui.objective;

import static org.junit.Assert.*;

import com.fs.starfarer.api.combat.BattleObjectiveAPI;
import com.fs.starfarer.combat.Battle;
import com.fs.starfarer.combat.entities.BattleObjective;
import com.fs.starfarer.loading.SpecStore;
import com.fs.starfarer.loading.scripts.ScriptStore;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.lwjgl.util.vector.Vector2f;

public class ObjectiveIconTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void layoutShrinksTheIconToTheMaximumWidthKeepingItsAspect() throws Exception {
        new Battle(folder.getRoot());
        ScriptStore.compileScripts();
        SpecStore.loadSpecs(null);
        // the objective's colour icon is 3 times as wide as it is high
        File image = new File(folder.getRoot(), "core/graphics/ships/icons/color/icon2_objective.png");
        image.getParentFile().mkdirs();
        // Only the image size matters, so the pixels stay blank.
        ImageIO.write(new BufferedImage(30, 10, BufferedImage.TYPE_INT_ARGB), "png", image);
        ObjectiveIcon icon = new ObjectiveIcon(new BattleObjective("nav_buoy", new Vector2f(), BattleObjectiveAPI.Importance.NORMAL));

        // height 2 would be 6 wide, more than 4
        icon.setBounds(4f, 2f);
        // Worked numbers: width capped at 4 over an aspect of 3 gives a height of 4 / 3, about
        // 1.333.
        assertEquals(1.333f, icon.getSprite().getHeight(), 0.001f);
        assertEquals(4f, icon.getSprite().getWidth(), 0.001f);
        // within the maximum the height is kept
        icon.setBounds(10f, 2f);
        assertEquals(2f, icon.getSprite().getHeight(), 0.001f);
        assertEquals(6f, icon.getSprite().getWidth(), 0.001f);
    }
}
