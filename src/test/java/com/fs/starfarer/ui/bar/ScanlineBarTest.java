/*
 * Checks how ScanlineBar splits its height into tiles, reading the private tileScale field by
 * reflection. Every piece of the "bar" prefix is pointed in the settings at one image 10 pixels
 * high.
 */
package com.fs.starfarer.ui.bar;

import static org.junit.Assert.*;

import com.fs.starfarer.loading.DataFolder;
import com.fs.starfarer.settings.StarfarerSettings;
import com.fs.starfarer.ui.FillDirection;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ScanlineBarTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void theMiddleGetsTheTilesTheEndPiecesLeave() throws Exception {
        // DataFolder roots the game data in the temporary folder; data.core is where the image is
        // written.
        DataFolder data = new DataFolder(folder.getRoot());
        // every piece of the "bar" prefix is an image 10 high
        ImageIO.write(new BufferedImage(4, 10, BufferedImage.TYPE_INT_ARGB), "png", new File(data.core, "graphics/ui/bar10.png"));
        JSONObject ui = StarfarerSettings.getSettings().getJSONObject("graphics").getJSONObject("ui");
        for (String piece : new String[] {"_e", "_e_bot", "_e_top", "_w", "_w_bot", "_w_top"}) ui.put("bar" + piece, "graphics/ui/bar10.png");

        ScanlineBar bar = new ScanlineBar("bar", FillDirection.LEFT_TO_RIGHT, 0f, 100f, 60f);
        // 6 tiles: one each for the top and bottom pieces, 4 for the middle
        assertEquals(6f, tileScale(bar), 0f);
        bar.setBarSize(100f, 80f);
        // At 80 high the middle gets 6: 80 less the two 10-high end pieces is 60, plus those 2
        // makes 8.
        assertEquals(8f, tileScale(bar), 0f);

        // a bar without sprites returns before drawing anything
        new ScanlineBar(null, FillDirection.LEFT_TO_RIGHT, 0f, 100f, 60f).render(0f, 0f, 1f);
    }

    private static float tileScale(ScanlineBar bar) throws Exception {
        // The field is looked up by name, so renaming it makes this throw NoSuchFieldException.
        Field field = ScanlineBar.class.getDeclaredField("tileScale");
        field.setAccessible(true);
        return field.getFloat(bar);
    }
}
