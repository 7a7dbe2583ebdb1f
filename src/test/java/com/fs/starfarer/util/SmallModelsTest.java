/*
 * Checks two small helpers. BranchTree.build gives a full binary tree listed in pre-order with a
 * random root length. ReplaceableSprite swaps its texture only on the next update and calls its
 * delegate once at that point. The sprite test writes two blank PNGs of different sizes and makes
 * their folder the resource root.
 */
package com.fs.starfarer.util;

import static org.junit.Assert.*;

import com.fs.util.FileSystemAccess;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SmallModelsTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void branchTreeHasTwoToTheDepthLessOneNodes() {
        BranchTree tree = BranchTree.build(4);
        // Depth 4 gives 2^4 − 1 = 15 nodes.
        assertEquals(15, tree.getNodes().size());
        BranchTree.Node root = tree.getNodes().get(0);
        // The root length is random, so the test only bounds it to the range 0.25 up to but not
        // including 0.75.
        assertTrue(root.length >= 0.25f && root.length < 0.75f);
        // Pre-order: the root's first child follows it.
        assertSame(root.children.get(0), tree.getNodes().get(1));
    }

    @Test
    public void replacedTextureAppliesOnNextUpdate() throws Exception {
        ImageIO.write(new BufferedImage(8, 4, BufferedImage.TYPE_INT_ARGB), "png", new File(folder.getRoot(), "a.png"));
        ImageIO.write(new BufferedImage(16, 32, BufferedImage.TYPE_INT_ARGB), "png", new File(folder.getRoot(), "b.png"));
        // The resource root is set before the sprite is built from a.png.
        FileSystemAccess.getInstance().setResourceRoot(folder.getRoot().getPath());
        final int[] updates = {0};
        ReplaceableSprite sprite = new ReplaceableSprite("a.png", new ReplaceableSprite.SpriteUpdateDelegate() {
            public void spriteUpdated() {
                updates[0]++;
            }
        });

        // An update with no pending replacement must not call the delegate.
        sprite.update();
        assertEquals(0, updates[0]);

        sprite.replaceTexture("b.png");
        // The sprite still has a.png's width of 8 until update runs.
        assertEquals(8f, sprite.getSprite().getWidth(), 0f);
        sprite.update();
        assertEquals(1, updates[0]);
        assertEquals("b.png", sprite.getTextureFilename());
        // After update it has b.png's 16 by 32 size.
        assertEquals(16f, sprite.getSprite().getWidth(), 0f);
        assertEquals(32f, sprite.getSprite().getHeight(), 0f);
    }
}
