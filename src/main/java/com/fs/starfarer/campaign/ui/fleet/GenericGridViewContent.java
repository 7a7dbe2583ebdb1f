/*
 * Lays out item views on a rows-by-cols grid inside a scroll panel and turns left clicks into cell
 * indices. Each frame advanceImpl syncs a CollectionView, for which this class is the delegate,
 * with the delegate's item list. New views are checked and built through the grid delegate and
 * placed by list index, with row 0 at the top. renderImpl draws the grid lines from a cached GL
 * display list, rebuilt after rows, cols, size or colour change or a clear, then renders only
 * cells overlapping the scroller. Cols must be positive before any view is placed, since placement
 * divides by it.
 */
package com.fs.starfarer.campaign.ui.fleet;

import com.fs.graphics.Texture;
import com.fs.graphics.TextureFactory;
import com.fs.graphics.util.ColorAlphaUtil;
import com.fs.graphics.util.GLListManager;
import com.fs.starfarer.UIColors;
import com.fs.starfarer.campaign.util.CollectionItemView;
import com.fs.starfarer.campaign.util.CollectionView;
import com.fs.starfarer.renderers.ParticleRenderer;
import com.fs.starfarer.renderers.ShapeDrawer;
import com.fs.starfarer.ui.GridCell;
import com.fs.starfarer.ui.Position;
import com.fs.starfarer.ui.ScreenPanel;
import com.fs.starfarer.ui.ScrollPanel;
import com.fs.starfarer.util.input.AdvanceContext;
import com.fs.starfarer.util.input.InputEvent;

import java.awt.Color;
import java.util.List;

import org.lwjgl.opengl.GL11;

public class GenericGridViewContent<T extends CollectionItemView> extends ScreenPanel implements CollectionView.CollectionViewDelegate<T> {
	public float cellWidth = 96;
	public float cellHeight = 96;
	
	private int rows;
	private int cols;
	private GridDelegate<T> delegate;
	private GridCellListener<T> listener;
	private Texture texture;
	private Texture texture2;
	private CollectionView<T> itemView;
	
	private ScrollPanel scroller;
	/**
	 * Handle of the cached grid display list; null until the first build.
	 */
	private GLListManager.GLListToken token = null;
	/**
	 * Last grid colour baked into the list; any change, such as a fading alpha, forces a rebuild.
	 */
	private Color prevColor = null;
	
	public GenericGridViewContent(ScrollPanel scroller, GridDelegate<T> delegate) {
		this.delegate = delegate;
		this.scroller = scroller;
		
		texture = TextureFactory.getTexture("graphics/hud/line4x4.png");
		texture2 = TextureFactory.getTexture(ParticleRenderer.ParticleStyle.ROUGH.getTexturePath());
		
		itemView = new CollectionView<T>(this);
	}
	
	public void setCellSize(float cellWidth, float cellHeight) {
		this.cellWidth = cellWidth;
		this.cellHeight = cellHeight;
		// reset clears every child and the view collection, so the next sync starts from no views
		// at the new size.
		reset();
	}
	
	@Override
	protected void advanceImpl(float amount) {
		super.advanceImpl(amount);
		
		if (delegate != null) {
			itemView.sync(delegate.getItems());
			itemView.finishSync();
		}
	}
	
	@Override
	protected void renderImpl(float alpha) {
		Position it = getPosition();
		float x = it.getX();
		float y = it.getY();
		float width = it.getWidth();
		float height = it.getHeight();
		
		GL11.glPushMatrix();
		GL11.glTranslatef(x, y, 0);
		float dx = 0f;
		float dy = 0f;
		
		// the grid is cached in a display list that is rebuilt when the color changes
		Color gridColor = ColorAlphaUtil.multAlpha(UIColors.GRID_COLOR, alpha);
		if (!gridColor.equals(prevColor)) {
			prevColor = gridColor;
			GLListManager.invalidateList(token);
		}
		
		if (!GLListManager.callList(token)) {
			token = GLListManager.beginList();
			
			Color color = gridColor;
			float pixelSize = 1f;
			
			// Draws rows + 1 horizontal lines down from the top edge: 3 rows of 96 in a 288-tall
			// panel put them at y 288, 192, 96 and 0.
			for (float i = 0; i <= rows; i++) {
				float x1 = dx;
				// One extra pixel so the right end covers the last vertical line.
				float x2 = dx + cols * cellWidth + pixelSize;
				float y1 = dy + height - i * cellHeight;
				
				ShapeDrawer.drawTexturedLine(texture, 
						 x1, y1, x2, y1,
						 pixelSize, 
						 color, 1f, 1f, 1f, false);
			}
			
			for (float i = 0; i <= cols; i++) {
				float x1 = dx + i * cellWidth;
				float x2 = x1;
				float y1 = dy + height - rows * cellHeight;
	
				ShapeDrawer.drawTexturedLine(texture, 
						 x1, y1, x2, dy + height,
						 pixelSize, 
						 color, 1f, 1f, 1f, false);
			}
			
			float blurSize = 12f;
			
			for (float i = 0; i <= rows; i++) {
				float x1 = dx;
				float x2 = dx + cols * cellWidth + pixelSize;
				float y1 = dy + height - i * cellHeight;
				
				ShapeDrawer.drawTexturedLine(texture2, 
						 x1, y1, x2, y1,
						 blurSize, 
						 color, 0.5f, 0.5f, 0.5f, true);
			}
			
			for (float i = 0; i <= cols; i++) {
				float x1 = dx + i * cellWidth;
				float x2 = x1;
				float y1 = dy + height - rows * cellHeight;
	
				ShapeDrawer.drawTexturedLine(texture2, 
						 x1, y1, x2, dy + height,
						 blurSize, 
						 color, 0.5f, 0.5f, 0.5f, true);
			}

			GLListManager.endList();
		}
		
		GL11.glPopMatrix();
		
		List<GridCell> list = getChildrenCopy();
		
		for (GridCell gc : list) {
			// Skips cells outside the scroller's visible area.
			if (gc.getPosition().intersects(scroller.getPosition())) {
				gc.render(alpha);
			}
		}
	}
	
	public void processCellClicksOnly(AdvanceContext context) {
		for (InputEvent event : context) {
			if (event.isConsumed()) continue;
			
			// A left press inside the scroller is consumed even when it misses every cell, so
			// nothing beneath receives it.
			if (event.isLMBDownEvent() && listener != null && 
					scroller.getPosition().containsEvent(event)) {
				int index = getIndexFor(event);
				if (index >= 0) {
					listener.gridCellClicked(event, delegate, index);
				}
				event.consume();
				context.notifyEventConsumed();
			}
		}
	}
	@Override
	protected void processInputImpl(AdvanceContext context) {
		// Cell clicks are handled before the children's own input.
		processCellClicksOnly(context);
		super.processInputImpl(context);
	}

	public int getIndexFor(InputEvent event) {
		float gridxoff = event.getX() - scroller.getContentContainer().getPosition().getX();
		float gridyoff = event.getY() - scroller.getContentContainer().getPosition().getY();
		
		// Offsets are measured from the scroll content's bottom-left. With cols 4, rows 3 and
		// cells of 96, an offset of (200, 50) gives col 2 and row 0 from the bottom. Flipped, that
		// row is 2, so the index is 2*4+2 = 10.
		int col = (int) (gridxoff / cellWidth);
		int row = (int) (gridyoff / cellHeight);
		if (col < 0 || col >= cols || row < 0 || row >= rows) return -1;
		
		// rows are counted from the top, screen coordinates from the bottom
		row = rows - row - 1;
		// A cell index, which can lie past the last item when an empty cell is clicked.
		int index = row * cols + col;
		return index;
	}

	public void reset() {
		clearChildren();
	}

	@Override
	public void sizeChanged(float width, float height) {
		super.sizeChanged(width, height);
		
		GLListManager.invalidateList(token);
	}
	@Override
	public void clearChildren() {
		super.clearChildren();
		itemView.clear();
		GLListManager.invalidateList(token);
	}
	
	public int getRows() {
		return rows;
	}

	public void setRows(int rows) {
		// Rows and cols are baked into the display list, so changing either must rebuild it.
		if (this.rows != rows) {
			GLListManager.invalidateList(token);
		}
		this.rows = rows;
	}

	public int getCols() {
		return cols;
	}

	public void setCols(int cols) {
		if (this.cols != cols) {
			GLListManager.invalidateList(token);
		}
		this.cols = cols;
	}

	public void setDelegate(GridDelegate<T> delegate) {
		this.delegate = delegate;
		reset();
	}

	public void setListener(GridCellListener<T> listener) {
		this.listener = listener;
	}

	@Override
	public T createItemView(Object id) {
		CollectionItemView view = delegate.createItemView(id);
		
		if (view instanceof GridCell) {
			// Index 5 with 4 cols and 3 rows gives col 1, row 1, placed at x 96, y 96.
			int index = delegate.getItems().indexOf(id);
			
			int col = index % cols;
			int row = index / cols;
			float x = col * cellWidth;
			float y = (rows - row - 1) * cellHeight;
			add((GridCell)view).setSize(cellWidth, cellHeight).inBL(x, y);
		}

		return (T) view;
	}
	
	/**
	 * Moves existing cells to the current size and index positions without recreating them; views
	 * whose item left the list are skipped.
	 */
	public void updateItemViewPositionsAndSizes() { 
		for (CollectionItemView view : itemView.getViews()) {
			if (view instanceof GridCell) {
				int index = delegate.getItems().indexOf(view.getItem());
				if (index < 0) continue;
				
				int col = index % cols;
				int row = index / cols;
				
				float x = col * cellWidth;
				float y = (rows - row - 1) * cellHeight;
				((GridCell)view).setSize(cellWidth, cellHeight).inBL(x, y);
			}
		}
	}

	@Override
	public boolean shouldCreateViewFor(Object itemToCheck) {
		return delegate.shouldCreateItemFor(itemToCheck);
	}
	
	public static interface GridDelegate<T extends CollectionItemView> {
		T createItemView(Object id);
		/**
		 * The order of this list decides each item's cell.
		 */
		List getItems();
		boolean shouldCreateItemFor(Object itemToTest);
	}
	
	public static interface GridCellListener<T extends CollectionItemView> {

		void gridCellClicked(InputEvent event, GridDelegate<T> gridDelegate, 
									int index);
	}
}
