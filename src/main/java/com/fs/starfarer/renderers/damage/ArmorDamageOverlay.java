/*
 * Keeps damage overlays for a ship's armor grid and draws them masked to the ship's hull sprite.
 * As the grid's cell listener, onCellHit lazily creates a CellOverlay for each interior cell whose
 * armor fraction drops below ARMOR_THRESHOLD. Each overlay is tied to a pair of normal and
 * additive texture batches chosen by its cell index. updateDamage pushes the clamped hull fraction
 * to every overlay each frame. renderOverlay draws the overlays and then the batches, using a
 * stencil mask of the hull sprite unless simple overlays are enabled. initialize must run before
 * hits arrive, because without batches no overlay can be made.
 */
package com.fs.starfarer.renderers.damage;

import com.fs.graphics.GraphicsFlags;
import com.fs.graphics.Sprite;
import com.fs.graphics.TextureBatch;
import com.fs.graphics.TextureFactory;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.combat.entities.ship.ArmorGrid;
import com.fs.starfarer.renderers.IndicatorRenderLayer;
import com.fs.starfarer.renderers.fx.SmokeEmitter;
import com.fs.starfarer.settings.StarfarerSettings;
import com.fs.graphics.util.ColorAlphaUtil;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.lwjgl.opengl.GL11;
import org.lwjgl.util.vector.Vector2f;

public class ArmorDamageOverlay implements ArmorGrid.CellListener, SmokeEmitter.SmokeSource {

	public static final float DEFAULT_SIZE = 64f;
	
	/**
	 * Cells only get an overlay once their armor fraction is below this value; at 0.9 or above,
	 * onCellHit does nothing.
	 */
	public static final float ARMOR_THRESHOLD = 0.9f;
	
	private Sprite circleSprite;
	
    private Ship ship;
    private float crackScale = 1;

    private ArmorGrid armorGrid;

    /**
     * Keyed by cellKey strings; the LinkedHashMap keeps insertion order, so overlays update and
     * render in the order their cells were first damaged.
     */
    private HashMap<String,CellOverlay> cellOverlays = new LinkedHashMap<String, CellOverlay>();

    /**
     * Upper bound on cells per batch pair; buildBatches splits the whole grid into chunks of at
     * most this size.
     */
    public static final int CELLS_PER_BATCH = 50;
    
    private List<TextureBatch> normalBatches = new ArrayList<TextureBatch>();
    private List<TextureBatch> additiveBatches = new ArrayList<TextureBatch>();
    /**
     * Guards buildBatches so repeated initialize calls do not rebuild; reset clears it to force a
     * rebuild.
     */
    private boolean built = false;
    
    private float hullFraction = 1;

    public ArmorDamageOverlay(Ship ship) {
    	this.ship = ship;
        armorGrid = ship.getArmorGrid();

        // Scale is five divided by the hull-size enum ordinal, so a larger ordinal gives smaller
        // cracks; ordinal 2 gives 2.5.
        crackScale = 5f / ship.getSpec().getHullSpec().getHullSize().ordinal();
        float gridSize = armorGrid.getGridSize();

        float spriteSize = gridSize * 1.5f;
        
        circleSprite = new Sprite("graphics/fx/circle64.png");
        circleSprite.setSize(spriteSize, spriteSize);
     	circleSprite.setBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE);
    }

    public void initialize() {
    	buildBatches();
    }

    private void buildBatches() {
    	if (built) return;
    	built = true;
    	
    	boolean forceImmediateMode = StarfarerSettings.getBoolean("forceNoVBO");
    	
    	// Releases batches from any earlier build before new ones are added.
    	clearBatches();
    	
    	// One normal and one additive batch is made per chunk: a 12 by 9 grid has 108 cells,
    	// giving chunks of 50, 50 and 8, so three pairs.
    	int totalCells = armorGrid.getGridWidth() * armorGrid.getGridHeight();
    	int builtCells = 0;
    	
        while (builtCells < totalCells) {
        	int batchCells = Math.min(CELLS_PER_BATCH, totalCells - builtCells);
        	builtCells += batchCells;
        	
            TextureBatch normal = new TextureBatch(TextureFactory.getTexture(ship.getHullStyle().getNormalOverlayPath()), batchCells, forceImmediateMode);
            normal.setBlend(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
            
            TextureBatch additive = new TextureBatch(TextureFactory.getTexture(ship.getHullStyle().getAdditiveOverlayPath()), batchCells, forceImmediateMode);
            additive.setBlend(GL11.GL_SRC_ALPHA, GL11.GL_ONE);
            
            normalBatches.add(normal);
            additiveBatches.add(additive);
        }
    }

    public void reset() {
        // Dropping built lets buildBatches run again, and it clears the old batches itself before
        // rebuilding.
        cellOverlays.clear();
        built = false;
        buildBatches();
    }

    public void clearBatches() {
    	for (TextureBatch batch : normalBatches) {
    		batch.reset();
    	}
    	normalBatches.clear();

    	for (TextureBatch batch : additiveBatches) {
    		batch.reset();
    	}
    	additiveBatches.clear();
    }

    public void updateDamage(float frameTime) {
    	// Hull fraction is clamped to 0..1 before every overlay gets it along with the frame time
    	// and ship location.
    	hullFraction = ship.getHitpoints() / ship.getMaxHitpoints();
    	if (hullFraction < 0) hullFraction = 0;
    	if (hullFraction > 1) hullFraction = 1;
    	
        for (CellOverlay cellOverlay : cellOverlays.values()) {
            cellOverlay.update(frameTime, hullFraction, ship.getLocation());
        }
    }
    
	private CellOverlay createCellOverlay(int cellX, int cellY, boolean stationaryFragment) {
		float gridSize = armorGrid.getGridSize();
        float conv = -gridSize * armorGrid.getLeftOf();
        float cgl = -gridSize * armorGrid.getBelow();
        // Two independent rolls pick the look, and the second overrides the first: burns about
        // 25%, holes about 18.75% (0.25 x 0.75) and cracks about 56.25%.
        CellOverlay.Kind kind = CellOverlay.Kind.CRACKS;
        if (DamageRandom.random.nextFloat() > 0.75f) {
        	kind = CellOverlay.Kind.HOLES;
        }
         
        if (DamageRandom.random.nextFloat() > 0.75f) {
        	kind = CellOverlay.Kind.BURNS;
        }
        
        // Batch index follows the row-major cell index: on a 12-wide grid, cell (5,4) is index 53
        // and lands in batch 1. Indices past the last batch go to the last one, and with no
        // batches the index becomes -1 and no overlay is made.
        int batch = (cellX + cellY * armorGrid.getGridWidth()) / CELLS_PER_BATCH;
        if (batch >= normalBatches.size()) batch = normalBatches.size() - 1;
        if (batch < 0) return null;
        
        
        TextureBatch normalBatch = normalBatches.get(batch);
        TextureBatch additiveBatch = additiveBatches.get(batch);
        
        // Position is the cell centre relative to the grid origin: with grid size 10 and getLeftOf
        // 3, cell x 0 centres at -30 + 0 + 5 = -25.
        CellOverlay cellOverlay = new CellOverlay(
                normalBatch.getTexture(), 
                additiveBatch.getTexture(), 
                kind, crackScale,
                conv + cellX * gridSize + gridSize / 2f, 
                cgl + cellY * gridSize + gridSize / 2f,
                cellX, cellY, gridSize);
        
        String key = cellKey(cellX, cellY);
        cellOverlays.put(key, cellOverlay);
        
        
        return cellOverlay;
    }

    /**
     * Returns the existing overlay, or builds one when create is set; the result can still be null
     * when no batches exist.
     */
    public CellOverlay getCellOverlay(int cellX, int cellY, boolean create) {
    	String key = cellKey(cellX, cellY);
    	    	
		CellOverlay e = cellOverlays.get(key);
		if (e == null && create) {
			e = createCellOverlay(cellX, cellY, true);
			if (e != null) {
				cellOverlays.put(key, e);
			}
		}
		return e;
	}
	
	/**
	 * Key is cellY * 2000 + cellX as text, so (3,2) gives "4003". It stays distinct per cell only
	 * while cellX is within 0..1999, and onCellHit builds the same key inline, so both must change
	 * together.
	 */
	private String cellKey(int cellX, int cellY) {
		return (cellY * 2000 + cellX) + "";
	}
	
	
    public void renderOverlay(Sprite sprite, float alpha) {
        // Simple path: draws without stencil masking, rotated by the sprite angle, with alpha
        // writes off so destination alpha is left as it was.
        if (GraphicsFlags.simpleOverlays) {
            GL11.glPushMatrix();
            GL11.glRotatef(sprite.getAngle(), 0.0f, 0.0f, 1.0f);
	        GL11.glColorMask(true, true, true, false);
	        
	        for (CellOverlay cellOverlay : cellOverlays.values()) {
	            cellOverlay.render(alpha);
	        }

	        for (TextureBatch batch : normalBatches) {
	        	batch.drawAt(0, 0, 1);
	        }
	        
	        GL11.glColorMask(true, true, true, true);
        	GL11.glPopMatrix();
        	return;
        }
        
        
        
		GL11.glEnable(GL11.GL_STENCIL_TEST);
		GL11.glEnable(GL11.GL_ALPHA_TEST);
		
		// First pass zeroes the stencil in a square reaching radius (collision radius + 25) from
		// the origin, without drawing colour.
		GL11.glStencilFunc(GL11.GL_NEVER, 0, 1);    // never pass stencil test, write ref into stencil
        GL11.glStencilOp(GL11.GL_REPLACE, GL11.GL_REPLACE, GL11.GL_REPLACE);  // replace stencil value
        
        float radius = ship.getCollisionRadius() + 25;
        IndicatorRenderLayer.renderQuad(-radius, -radius, radius * 2, radius * 2, Color.white, 1f);
        
        GL11.glAlphaFunc(GL11.GL_NOTEQUAL, 0);
        // Second pass: with the alpha test dropping transparent texels, the hull sprite and its
        // slot covers write 1 wherever they are opaque, forming the mask.
        GL11.glStencilFunc(GL11.GL_NEVER, 1, 1);   // write ref bit 1 where the ship sprite is drawn

        float w = sprite.getWidth();
        float h = sprite.getHeight();
        
        // The mask sprite is 2 units smaller in each dimension, so overlays stop just inside the
        // hull outline; the size is restored right after.
        sprite.setSize(w - 2, h - 2);
        sprite.renderAtCenter(0, 0);
        
        sprite.setSize(w, h);
		
        ship.renderSlotCovers(null, false, 1f);        
		
        ColorAlphaUtil.pushState();
        
        GL11.glStencilFunc(GL11.GL_EQUAL, 3, 1);
        GL11.glStencilOp(GL11.GL_ZERO, GL11.GL_ZERO, GL11.GL_REPLACE);
        GL11.glColorMask(false, false, false, false);

        GL11.glPushMatrix();

        // Overlays are drawn in a frame turned by facing minus 90.
        GL11.glRotatef(ship.getFacing() - 90, 0, 0, 1);
        
        // Overlays pass only where the mask holds 1, and KEEP leaves the mask unchanged for every
        // draw in this pass.
        GL11.glStencilFunc(GL11.GL_EQUAL, 1, 1);
        GL11.glStencilOp(GL11.GL_KEEP, GL11.GL_KEEP, GL11.GL_KEEP);
        
        
        GL11.glDisable(GL11.GL_ALPHA_TEST);
        
        GL11.glColorMask(true, true, true, true);
        
        if (ship.getVisualBounds() != null) {
            GL11.glPushMatrix();
            // Undoes the facing rotation so clipToBounds is set up in the frame from before the
            // rotation.
            GL11.glRotatef(-ship.getFacing() + 90, 0, 0, 1);
            ship.clipToBounds(0, 0, true);
            GL11.glPopMatrix();
        }
        
        // Overlays render first, then the normal batches, then the additive ones.
        for (CellOverlay cellOverlay : cellOverlays.values()) {
            cellOverlay.render(alpha);
        }

        for (TextureBatch batch : normalBatches) {
        	batch.drawAt(0, 0, 1);
        }
        
        if (!ship.isFighter() || ship.isHulk()) { // additive overlay is skipped for live fighters
            for (TextureBatch batch : additiveBatches) {
            	batch.drawAt(0, 0, 1);
            }
        }

        if (ship.getVisualBounds() != null) {
            ship.unclipToShip();
        }

        GL11.glPopMatrix();
        
        GL11.glDisable(GL11.GL_STENCIL_TEST);
        
        // Restores the state saved by pushState above; the two calls must stay paired.
        ColorAlphaUtil.popState();
	}
    
    public Ship getShip() {
		return ship;
	}

	public void setShip(Ship ship) {
		this.ship = ship;
	}

	public void setNormalBlend() {
    	for (TextureBatch batch : normalBatches) {
    		batch.setBlend(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
    	}
    }
    
    public void setAdditiveBlend() {
    	for (TextureBatch batch : normalBatches) {
    		batch.setBlend(GL11.GL_SRC_ALPHA, GL11.GL_ONE);
    	}
    }
    

    private Color colorForDamage(float damage) {
        return new Color(255, (int) damage, 0);
    }
    
    /**
     * Replays a zero-damage hit on every cell, so each interior cell below ARMOR_THRESHOLD gets an
     * overlay with intensity 0 and its current armor fraction.
     */
    public void refreshAllCells() {
    	ArmorGrid grid = ship.getArmorGrid();
    	for (int x = 0; x < grid.getGridWidth(); x++) {
    		for (int y = 0; y < grid.getGridHeight(); y++) {
    			onCellHit(x, y, null, 0, false, 1f, 0, 0);
    		}
    	}
    }
    
    
    
    @Override
    public void onCellHit(int cellX, int cellY, Vector2f loc, float damage, boolean stationaryFragment, float minArmorFraction, float fault, float fluxLevel) {
    	// The two outermost rings of cells on every side are skipped: on a 10-wide grid only x
    	// from 2 to 7 pass.
    	if (cellX <= 1 || cellY <= 1 ||	cellX >= armorGrid.getGridWidth() - 2 || cellY >= armorGrid.getGridHeight() - 2) {
    		return; // edge cells get no overlay
    	}

    	float fraction = armorGrid.getArmorFraction(cellX, cellY);
    	if (fraction < ARMOR_THRESHOLD) {
            String key = cellY * 2000 + cellX + "";
            CellOverlay cellOverlay = cellOverlays.get(key);
            
            if (cellOverlay == null) {
            	cellOverlay = createCellOverlay(cellX, cellY, stationaryFragment);
            }
            
            if (cellOverlay != null) {
                // Maps the hit's damage onto 0..255 of the cell's maximum armor: 50 damage against
                // 100 max gives 127.5; the result is not clamped here.
                float intensity = 255 * damage / armorGrid.getMaxArmorInCell();
                cellOverlay.setDamage(intensity);
                
                // The overlay receives the cell's armor fraction here, not the ship's hull
                // fraction from updateDamage.
                cellOverlay.setHullFraction(fraction);
                
            }
    	}
	}

	@Override
	public float getFacing() {
		return ship.getFacing();
	}

	@Override
	public Vector2f getPosition() {
		return ship.getLocation();
	}

	@Override
	public boolean isActive() {
		return ship.isExpired();
	}

}
