/*
 * Renders a HUD diagram of a ship. It draws a faint copy of the hull sprite, a grid of armor cells
 * coloured by each cell's armor fraction, a glow whose opacity follows the hull fraction, and
 * faint grid lines, all clipped to the hull by a stencil. setShip must run first, because advance,
 * render and layoutSprites do nothing while the ship is null. setShip gives every cell a negative
 * starting fill based on its distance from the grid centre, and advance raises these fills until
 * all of them reach 1, so the cells appear from the centre outwards. A new armor grid object, or a
 * layout that moves the offset, restarts the fade-in.
 */
package com.fs.starfarer.effects;

import com.fs.graphics.Sprite;
import com.fs.graphics.Texture;
import com.fs.graphics.TextureFactory;
import com.fs.graphics.util.ColorAlphaUtil;
import com.fs.graphics.util.Fader;
import com.fs.profiler.Profiler;
import com.fs.starfarer.combat.CombatEngine;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.combat.entities.ship.ArmorGrid;
import com.fs.starfarer.prototype.Utils;
import com.fs.starfarer.renderers.IndicatorRenderLayer;
import com.fs.starfarer.renderers.ShapeDrawer;
import com.fs.starfarer.settings.StarfarerSettings;

import java.awt.Color;

import org.lwjgl.opengl.GL11;
import org.lwjgl.util.vector.Vector2f;

/**
 * Displays a schematic/diagram of a specified hull.
 */
public class HullSchematic {

    private enum Allegiance {
        FRIEND, ENEMY, NEUTRAL
    }

    /**
     * Cell fills rise by 5 per second, so a cell that starts at 0 is full after 0.2 seconds.
     */
    private static final float RATE = 5f;

    private Ship ship;
    private ArmorGrid armorGrid;
    private Sprite hullSprite;

    private float scale;
    private Vector2f offset = new Vector2f();

    private Sprite glowSprite;
    private float glowWidth;
    private float glowHeight;
    /**
     * When not centred, the longest side of the hull is scaled to 85% of the glow width.
     */
    private float maxSize;

    /**
     * Holds the fill of each cell, indexed [x][y]. A negative value acts as a start delay, advance
     * caps values at 1, and drawCell treats negative values as 0.
     */
    private float[][] fillLevels;
    private Texture plateTexture;

    private boolean centered = false;
    private boolean hasVisualBounds = false;

    private Fader fader = new Fader(0, 1, 1);
    private boolean fillComplete = false;

    private Allegiance allegiance;

    /**
     * When this is set, it replaces the allegiance colours for every cell.
     */
    private Color colorOverride = null;


    public HullSchematic(float glowWidth, float glowHeight) {
        this.glowWidth = glowWidth;
        this.glowHeight = glowHeight;

        maxSize = glowWidth * 0.85f;
        glowSprite = new Sprite(TextureFactory.getTexture("graphics/hud/spotlight.png"));
        glowSprite.setColor(new Color(255, 255, 0, 255 * 3 / 4));
        glowSprite.setBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE);

        plateTexture = StarfarerSettings.getTexture("ui", "armor_plate");
    }

    public Sprite getGlowSprite() {
        return glowSprite;
    }

    public Ship getShip() {
        return ship;
    }

    public float getGlowWidth() {
        return glowWidth;
    }

    public float getGlowHeight() {
        return glowHeight;
    }

    public void setCentered(boolean centered) {
        this.centered = centered;
    }

    /**
     * A null ship only clears the field; the other state stays, but every method returns early
     * until a ship is set again.
     */
    public void setShip(Ship ship) {
        this.ship = ship;
        if (ship == null) return;

        if (ship.getVisualBounds() != null) {
            hasVisualBounds = true;
        } else {
            hasVisualBounds = false;
        }

        fader.forceOut();
        fader.fadeIn();

        armorGrid = ship.getArmorGrid();

        fillLevels = new float[armorGrid.getGridWidth()][armorGrid.getGridHeight()];

        float gw = armorGrid.getGridWidth();
        float gh = armorGrid.getGridHeight();
        // This is half the grid diagonal, so the normalised distance of a cell centre stays below
        // 1.
        float maxDist = (float) Math.sqrt(gw / 2f * gw / 2f + gh / 2f * gh / 2f);

        // multiplier to get different time delays for different cells;
        // center cell always starts first, further away a bit later,
        // with corner cells starting last
        float dIMax = gw * gh * 0.03f;

        // Example: a 10x10 grid gives dIMax 3 and maxDist of about 7.07.
        for (int x = 0; x < armorGrid.getGridWidth(); x++) {
            for (int y = 0; y < armorGrid.getGridHeight(); y++) {
                float dx = 1f * Math.abs((x + 0.5f) - gw / 2f);
                float dy = 1f * Math.abs((y + 0.5f) - gh / 2f);
                float dist = (float) Math.sqrt(dx * dx + dy * dy) / maxDist;
                // In that 10x10 grid, cell (4,4) has distance 0.1 and delay -0.3, while corner
                // cell (0,0) has distance 0.9 and delay -2.7. The corner becomes visible after
                // 0.54 seconds and is full at 0.74 seconds.
                float delay = -dIMax * dist;
                fillLevels[x][y] = delay;
            }
        }
        fillComplete = false;


        Sprite shipSprite = ship.getSprite();
        // The hull sprite is a separate Sprite object on the ship's texture, so its size, alpha
        // and centre can change independently of the ship's own sprite.
        hullSprite = new Sprite(shipSprite.getTexture());

        // This must come after hullSprite is created, because layoutSprites resizes it.
        layoutSprites();
    }

    /**
     * In centred mode the sprite keeps its native size with scale 1. Otherwise it is scaled to fit
     * maxSize, capped at 2. With maxSize 85, a 170x120 sprite gets scale 0.5 and becomes 85x60,
     * while a 30x20 sprite would need 2.83 and is capped at 60x40.
     */
    public void layoutSprites() {
        if (ship == null) return;

        Vector2f lastOffset = new Vector2f(offset);

        Sprite shipSprite = ship.getSprite();
        if (centered) {
            float w = shipSprite.getWidth();
            float h = shipSprite.getHeight();
            hullSprite.setSize(w, h);
            scale = 1f;

            // The offset is how far the sprite's scaled centre point sits from the middle of its
            // box. render later translates by minus this offset.
            float x = shipSprite.getCenterX() * scale;
            float y = shipSprite.getCenterY() * scale;
            offset.x = x - w / 2;
            offset.y = y - h / 2;
            // for visual center offsets
            hullSprite.setCenter(x, y);

            glowSprite.setSize(w * 1.5f, w * 1.5f);
        } else {
            float w = shipSprite.getWidth();
            float h = shipSprite.getHeight();
            scale = Math.min(maxSize / Math.max(w, h), 2f);
            w *= scale;
            h *= scale;
            hullSprite.setSize(w, h);

            float x = shipSprite.getCenterX() * scale;
            float y = shipSprite.getCenterY() * scale;
            offset.x = x - w / 2;
            offset.y = y - h / 2;
            // for visual center offsets
            hullSprite.setCenter(x, y);

            glowSprite.setSize(glowWidth, glowHeight);
        }

        // The fade restarts only when the offset actually moves, so relaying out at the same size
        // keeps the current brightness.
        if (Utils.getDistance(lastOffset, offset) > 0.01f) {
            fader.forceOut();
            fader.fadeIn();
        }
    }

    public void advance(float amount) {
        fader.advance(amount);


        if (ship != null && !fillComplete) {
            float progressAmount = 0;
            for (int x = 0; x < armorGrid.getGridWidth(); x++) {
                for (int y = 0; y < armorGrid.getGridHeight(); y++) {
                    fillLevels[x][y] += amount * RATE;
                    if (fillLevels[x][y] > 1f) fillLevels[x][y] = 1f;
                    progressAmount += fillLevels[x][y];
                }
            }

            // Each fill is capped at 1, so the sum can only reach the cell count once every cell
            // is exactly 1.
            if (progressAmount >= armorGrid.getGridWidth() * armorGrid.getGridHeight()) {
                fillComplete = true;
            }
        }

        if (ship != null) {
            // The grids are compared by reference. A new grid object rebuilds everything through
            // setShip, which also restarts the fade and the fill.
            if (armorGrid != ship.getArmorGrid()) {
                setShip(ship);
            }
        }
    }

    /**
     * The steps run in this order: build the stencil, draw the hull at 25% alpha, draw the cells,
     * the glow and the grid lines, then turn the stencil off. The pushed matrix keeps the
     * translation from leaking to later drawing.
     */
    public void render(float alpha) {
        if (ship == null) {
            return;
        }
        if (alpha <= 0) {
            return;
        }
        Profiler.begin("Hull schematic widget");

        GL11.glPushMatrix();

        if (ship.getVisualBounds() != null) {
            GL11.glTranslatef(-offset.x, -offset.y, 0);
        }

        applyStencilMask();



        hullSprite.setAlphaMult(0.25f * alpha * fader.getBrightness());
        hullSprite.renderAtCenter(offset.x, offset.y);

        // Cell size is in screen units. Shifting the origin by getLeftOf and getBelow cells places
        // the grid relative to the hull's centre point.
        float size = armorGrid.getGridSize() * scale;
        float offX = offset.x - size * armorGrid.getLeftOf();
        float offY = offset.y - size * armorGrid.getBelow();

        GL11.glDisable(GL11.GL_TEXTURE_2D);
        GL11.glEnable(GL11.GL_BLEND);
        GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);

        allegiance = Allegiance.FRIEND;
        // An owner value of 100 counts as neutral; any other owner that differs from the player id
        // counts as an enemy.
        if (ship.getOwner() == 100) allegiance = Allegiance.NEUTRAL;
        else if (ship.getOwner() != CombatEngine.getInstance().getPlayerId()) allegiance = Allegiance.ENEMY;

        for (int x = 0; x < armorGrid.getGridWidth(); x++) {
            for (int y = 0; y < armorGrid.getGridHeight(); y++) {
                drawCell(x, y,
                        offX + x * size, offY + y * size,
                        size, size, (armorColor(armorGrid.getArmorFraction(x, y))),
                        alpha
                );
            }
        }

        // Example: 300 of 1200 hitpoints draws the glow at a quarter of alpha.
        float fractionHull = ship.getHitpoints() / ship.getMaxHitpoints();

        glowSprite.setAlphaMult(alpha * fractionHull);
        glowSprite.renderAtCenter(0, 0);

        drawGrid(offX, offY, size * armorGrid.getGridWidth(), size * armorGrid.getGridHeight(), size, alpha * 0.5f);

        endStencil();

        GL11.glPopMatrix();

        Profiler.end();
    }

    /**
     * The key is clamped to [0,1], and every allegiance colour has alpha 0.4×255 = 102. For an
     * enemy, key 1 gives (255,100,25) and key 0 gives (25,25,25).
     */
    private Color armorColor(float key) {
        if (key > 1f) key = 1f;
        if (key < 0f) key = 0f;

        if (colorOverride != null) {
            // The override ignores allegiance, and the key scales only its alpha.
            return ColorAlphaUtil.multAlpha(colorOverride, key);
        }

        float alpha = 0.4f;

        if (allegiance == Allegiance.FRIEND) {
            if (ship.isAlly()) {
                // Allied ships fade toward yellow at full armor, (255,215,25), while the player's
                // own ships fade toward green, (100,255,25).
                return new Color((int) (25f + key * 230f), (int) (25f + key * 190f), 25, (int) (alpha * 255f));
            } else {
                return new Color((int) (25f + key * 75f), (int) (25f + key * 230f), 25, (int) (alpha * 255f));
            }
        } else if (allegiance == Allegiance.ENEMY) {
            return new Color((int) (25f + key * 230f), (int) (25f + key * 75f), 25, (int) (alpha * 255f));
        } else if (allegiance == Allegiance.NEUTRAL) {
            // Neutral ships fade toward blue, reaching (70,200,255) at full armor.
            return new Color((int) (25f + key * 45f), (int) (25f + key * 175f), (int) (25f + key * 230f), (int) (alpha * 255f));
        }


        if (key >= 0.5f) {
            return new Color((int) (255f * (1 - key) * 2), (int) (255f * alpha), (int) (0f));

        } else {
            return new Color(255, (int) (255f * key * 2), 0);
        }
    }

    public void setColorOverride(Color colorOverride) {
        this.colorOverride = colorOverride;
    }

    /**
     * The first pass writes stencil 0 over a square; because the test never passes, no colour is
     * drawn. Alpha testing runs before the stencil test, so in the second pass only
     * non-transparent hull pixels reach the stencil. Those pixels fail EQUAL 1 against the stored
     * 0, and REPLACE turns them into 1. With the ops then set to KEEP, later drawing passes only
     * inside the hull silhouette.
     */
    private void applyStencilMask() {
        GL11.glEnable(GL11.GL_STENCIL_TEST);
        GL11.glEnable(GL11.GL_ALPHA_TEST);

        // Stencil test never passes, so the circle only writes to the stencil buffer
        GL11.glStencilFunc(GL11.GL_NEVER, 0, 1);
        GL11.glStencilOp(GL11.GL_REPLACE, GL11.GL_REPLACE, GL11.GL_REPLACE);

        // The square's radius is four times the scaled collision radius.
        float r = ship.getCollisionRadius() * 4f * scale;
        IndicatorRenderLayer.renderQuad(offset.x - r, offset.y - r, r * 2, r * 2,
                Color.white, 1f);

        GL11.glAlphaFunc(GL11.GL_NOTEQUAL, 0.0f);
        GL11.glStencilFunc(GL11.GL_EQUAL, 1, 1);
        GL11.glStencilOp(GL11.GL_REPLACE, GL11.GL_REPLACE, GL11.GL_REPLACE);

        hullSprite.setAlphaMult(1f);
        // When scaled up, the mask is drawn from a slightly smaller hull sprite
        if (scale > 1f) {
            float hullW = hullSprite.getWidth();
            float hullH = hullSprite.getHeight();
            hullSprite.setSize(hullW - 2, hullH - 2);
            hullSprite.renderAtCenter(offset.x, offset.y);
            // The full size is restored at once, so the visible hull is drawn at its normal size.
            hullSprite.setSize(hullW, hullH);
        } else {
            hullSprite.renderAtCenter(offset.x, offset.y);
        }

        GL11.glStencilOp(GL11.GL_KEEP, GL11.GL_KEEP, GL11.GL_KEEP);
        GL11.glDisable(GL11.GL_ALPHA_TEST);

        if (ship.getVisualBounds() != null) {
            GL11.glPushMatrix();
            GL11.glTranslatef(offset.x, offset.y, 0);
            // This rotates into the ship's own frame, turned by its facing plus 90 degrees, at the
            // schematic's scale.
            GL11.glRotatef(-ship.getFacing() + 90f, 0, 0, 1);
            GL11.glScalef(scale, scale, 1);
            ship.clipToBounds(0, 0, false);
            GL11.glPopMatrix();
        }
    }

    private void endStencil() {
        GL11.glDisable(GL11.GL_STENCIL_TEST);
    }

    private void writeStencilMask() {
        GL11.glColorMask(false, false, false, true);
        hullSprite.setAlphaMult(100f / 255f);
        hullSprite.setBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ZERO);
        hullSprite.renderAtCenter(offset.x, offset.y);
        GL11.glColorMask(true, true, true, false);
    }

    private void clearHook() {
    }

    /**
     * Lines are brightest in the middle of the grid and fade to nothing at its edges, with alpha
     * f². For 10 rows: row 5 gives f 0.75 and alpha 0.5625, row 3 gives 0.45 and about 0.2, and
     * row 0 gives 0. The blending is additive.
     */
    private void drawGrid(float x, float y, float w, float h, float cellSize, float alphaMult) {
        Color c = new Color(255, 210, 0);
        float gw = armorGrid.getGridWidth();
        float gh = armorGrid.getGridHeight();
        float gw2 = gw / 2f;
        float gh2 = gh / 2f;
        float f;

        GL11.glPushMatrix();
        GL11.glTranslatef(x, y, 0);

        GL11.glDisable(GL11.GL_TEXTURE_2D);
        GL11.glEnable(GL11.GL_BLEND);
        GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE);

        // Using <= draws one more line than there are rows, so both outer edges are closed.
        for (float iy = 0; iy <= gh; iy += 1) {
            f = (1f - Math.abs(iy - gh2) / gh2) * 0.75f;
            ShapeDrawer.drawLine(0, h / gh * iy, w, h / gh * iy,
                    1f, c, 0f, f * f * alphaMult, 0f);
        }
        for (float ix = 0; ix <= gw; ix += 1) {
            f = (1f - Math.abs(ix - gw2) / gw2) * 0.75f;
            ShapeDrawer.drawLine(w / gw * ix, 0, w / gw * ix, h,
                    1f, c, 0f, f * f * alphaMult, 0f);
        }

        GL11.glPopMatrix();
    }

    /**
     * Each cell shrinks about its own centre by its fill, and its alpha also scales by the fill. A
     * fill of 0.5 on a 10-unit cell draws a 5x5 quad inset by 2.5 at half alpha.
     */
    private void drawCell(int cellX, int cellY, float x, float y, float w, float h, Color color, float alphaMult) {
        float borderSize = 1f;

        float alpha = borderSize * alphaMult;

        float fill = fillLevels[cellX][cellY];

        if (fill < 0) fill = 0;

        alpha *= fill;

        float fillW = w * fill;
        float fillH = h * fill;

        float offX = ((w) - fillW) / 2f;
        float offY = ((h) - fillH) / 2f;

        GL11.glColor4ub((byte) color.getRed(), (byte) color.getGreen(), (byte) color.getBlue(), (byte) (color.getAlpha() * alpha));

        GL11.glBegin(GL11.GL_QUAD_STRIP);

        // Texturing is switched off before the cells are drawn, so these coordinates do not change
        // the colour.
        GL11.glTexCoord2f(0, 0);
        GL11.glVertex2f(x + offX, y + offY);

        GL11.glTexCoord2f(1, 0);
        GL11.glVertex2f(x + offX + fillW, y + offY);

        GL11.glTexCoord2f(0, 1);
        GL11.glVertex2f(x + offX, y + offY + fillH);

        GL11.glTexCoord2f(1, 1);
        GL11.glVertex2f(x + offX + fillW, y + offY + fillH);

        GL11.glEnd();
    }
}
