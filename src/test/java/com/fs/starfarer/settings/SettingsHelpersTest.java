/*
 * Tests three settings helpers. DisplayScaler converts widths and pushes the screen width to
 * StarfarerSettings. Two comparators sort spec ids by looking the specs up in the static
 * SpecStore, and SpriteWrapper passes its calls to the wrapped Sprite. The helpers skill and
 * ordered register specs under an id so the comparators can find them.
 */
package com.fs.starfarer.settings;

import static org.junit.Assert.*;

import com.fs.graphics.Sprite;
import com.fs.starfarer.loading.SkillSpec;
import com.fs.starfarer.loading.SpecStore;
import com.fs.starfarer.loading.specs.OrderedSpec;

import com.fs.util.FileSystemAccess;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SettingsHelpersTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void scalerConvertsAndPushesScreenSize() {
        DisplayScaler scaler = new DisplayScaler();
        scaler.setBaseWidth(1280);
        scaler.setScaledWidth(1920.7f);
        // The fractional 1920.7 is cut to 1920, and the conversions below use that whole width:
        // 960 × 1280 / 1920 = 640, within the 1e-4 tolerance that 1920.7 would miss.
        assertEquals(1920, StarfarerSettings.getScreenWidth());
        assertEquals(640f, scaler.toBaseWidth(960), 1e-4f);
        assertEquals(960f, scaler.toScaledWidth(640), 1e-4f);
    }

    private static SkillSpec skill(String id, String name, float order) {
        SkillSpec spec = new SkillSpec(id);
        spec.setName(name);
        spec.setOrder(order);
        SpecStore.putSpec(SkillSpec.class, id, spec);
        return spec;
    }

    private static void ordered(String id, final int order) {
        SpecStore.putSpec(OrderedSpec.class, id, new OrderedSpec() {
            public int getSortOrder() {
                return order;
            }
        });
    }

    @Test
    public void comparatorsOrderSpecIds() {
        skill("s1", "Navigation", 2f);
        skill("s2", "Gunnery", 1.5f);
        skill("s3", "Astrogation", 2f);
        List<String> skills = new ArrayList<String>(Arrays.asList("s1", "s2", "s3"));
        Collections.sort(skills, new SkillSpecComparator());
        // Lower order comes first; s1 and s3 tie at 2 and fall back to name, so Astrogation comes
        // before Navigation.
        assertEquals(Arrays.asList("s2", "s3", "s1"), skills);

        ordered("o1", 5);
        ordered("o2", 1);
        ordered("o3", 5);
        List<String> specs = new ArrayList<String>(Arrays.asList("o1", "o2", "o3"));
        Collections.sort(specs, new SpecSortOrderComparator());
        // o1 and o3 tie at 5 and Collections.sort is stable, so they keep their input order behind
        // o2.
        assertEquals(Arrays.asList("o2", "o1", "o3"), specs);
    }

    @Test
    public void spriteWrapperForwardsToTheSprite() throws Exception {
        // The Sprite is made from a path under the resource root, so an 8 by 4 PNG is written
        // there first.
        ImageIO.write(new BufferedImage(8, 4, BufferedImage.TYPE_INT_ARGB), "png", new File(folder.getRoot(), "wrapped.png"));
        FileSystemAccess.getInstance().setResourceRoot(folder.getRoot().getPath());
        Sprite sprite = new Sprite("wrapped.png");
        SpriteWrapper wrapper = new SpriteWrapper(sprite);
        wrapper.setAngle(30f);
        wrapper.setSize(20f, 10f);
        assertEquals(30f, sprite.getAngle(), 0f);
        assertEquals(20f, sprite.getWidth(), 0f);
        assertEquals(10f, wrapper.getHeight(), 0f);
        // A wrapper around no sprite reports texture id 0 rather than failing.
        assertEquals(0, new SpriteWrapper(null).getTextureId());
    }
}
