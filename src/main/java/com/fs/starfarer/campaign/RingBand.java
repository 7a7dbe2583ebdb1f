/*
 * A campaign entity that draws one band of a ring texture as a textured annulus, or as an inward
 * spiral, around a focus entity and turns it over game time. Most fields are transient:
 * writeReplace packs them into serializedFieldNames through JSONUtils and readResolve unpacks them
 * and reloads the texture; the constructor also calls readResolve so a new band gets its texture
 * the same way. advance keeps the band centred on its focus and rotates it; render builds geometry
 * and texture coordinates, records the strip into a GL display list and replays that list on later
 * frames.
 */
package com.fs.starfarer.campaign;

import com.fs.graphics.Texture;
import com.fs.graphics.util.ColorAlphaUtil;
import com.fs.graphics.util.GLListManager;
import com.fs.starfarer.api.campaign.CampaignEngineLayers;
import com.fs.starfarer.api.campaign.RingBandAPI;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.combat.CombatViewport;
import com.fs.starfarer.loading.JSONUtils;
import com.fs.starfarer.prototype.Utils;
import com.fs.starfarer.settings.StarfarerSettings;
import com.fs.util.DoNotObfuscate;

import java.awt.Color;
import java.util.EnumSet;

import org.lwjgl.opengl.GL11;
import org.lwjgl.util.vector.Vector2f;
import org.lwjgl.util.vector.Vector3f;

public class RingBand extends BaseCampaignEntity implements DoNotObfuscate, RingBandAPI {
	/**
	 * Width of one band in texture pixels; with bandIndex it selects which vertical slice of the
	 * texture this ring uses.
	 */
	private transient float bandWidthInTexture;
	private transient int bandIndex;
	private transient Color color;
	/**
	 * Radial width of the drawn band in world units.
	 */
	private transient float bandWidthInEngine;
	private transient float orbitDays;
	private transient float middleRadius;
	/**
	 * Random starting rotation in degrees; it is in the packed field list, so it persists across
	 * saves.
	 */
	private transient float angle = (float) Math.random() * 360f;
	private transient String category;
	private transient String key;

	private transient boolean spiral = false;
	private transient float minSpiralRadius = 0;
	private transient float spiralFactor = 2f;
	
	/**
	 * The one stored string carrying every transient value named in the field lists of readResolve
	 * and writeReplace; both lists must stay identical.
	 */
	private String serializedFieldNames = null;

	private SectorEntityToken focus;
	private transient Texture texture;
	
	/**
	 * Display-list handle, transient so it is rebuilt after loading; geometry is recorded again
	 * only when callList reports the list cannot be replayed.
	 */
	private transient GLListManager.GLListToken token = null;
	
	private EnumSet<CampaignEngineLayers> layers;

	{
		layers = EnumSet.of(CampaignEngineLayers.RINGS);
	}
	
	public RingBand(SectorEntityToken focus, String category, String key, float bandWidthInTexture, int bandIndex, 
							Color color, float bandWidthInEngine, float middleRadius, float orbitDays) {
		super(null);
		this.focus = focus;
		this.category = category;
		this.key = key;
		this.bandWidthInTexture = bandWidthInTexture;
		this.bandIndex = bandIndex;
		this.color = color;
		this.bandWidthInEngine = bandWidthInEngine;
		this.orbitDays = orbitDays;
		this.middleRadius = middleRadius;
		
		readResolve();
	}
	
	@Override
	protected Object readResolve() {
		
		String[] fields = new String[] {"bandWidthInTexture", "bandIndex", "color", "bandWidthInEngine",
				 "orbitDays", "middleRadius", "angle", "category", "key", "spiral", "minSpiralRadius", "spiralFactor"};
		
		JSONUtils.deserializeFields(this, RingBand.class, serializedFieldNames, fields);
		
		// Loaded after deserializing so category and key are already restored.
		texture = StarfarerSettings.getTexture(category, key);
		
		return super.readResolve();
	}

	@Override
	protected Object writeReplace() {
		// The parent runs first, then this class's transient values are packed.
		super.writeReplace();
		
		String[] fields = new String[] {"bandWidthInTexture", "bandIndex", "color", "bandWidthInEngine",
				 "orbitDays", "middleRadius", "angle", "category", "key", "spiral", "minSpiralRadius", "spiralFactor"};
		
		serializedFieldNames = JSONUtils.serializeFields(this, RingBand.class, fields);
		
		return this;
	}

	public String getSpriteCategory() {
		return category;
	}

	public String getSpriteKey() {
		return key;
	}

	@Override
	public void advance(float amount) {
		super.advance(amount);
		getLocation().set(focus.getLocation());
		
		// The expression reduces to 360 / orbitDays degrees per day; for example, orbitDays 90
		// turns the band 4 degrees per game day.
		float circumference = 2f * (float) Math.PI * middleRadius;
		float dDays = 360f / (circumference / (circumference/orbitDays));
		
		// Converts the elapsed amount into game days so rotation follows the campaign clock.
		amount = CampaignEngine.getInstance().getClock().convertToDays(amount);
		angle -= dDays * amount;
	}
	
	

	public float getSpiralFactor() {
		return spiralFactor;
	}

	public void setSpiralFactor(float spiralFactor) {
		this.spiralFactor = spiralFactor;
	}

	public boolean isSpiral() {
		return spiral;
	}

	public void setSpiral(boolean spiral) {
		this.spiral = spiral;
	}

	public float getMinSpiralRadius() {
		return minSpiralRadius;
	}

	public void setMinSpiralRadius(float minSpiralRadius) {
		this.minSpiralRadius = minSpiralRadius;
	}

	@Override
	public void render(CampaignEngineLayers layer, CombatViewport engine) {
		// Culls using the outer edge of the band as the radius.
		if (!isVisible(middleRadius + bandWidthInEngine)) return;
		super.render(layer, engine);
		
		float alphaMult = engine.getAlphaMult();
		
		// One segment per about 50 units of circumference: middleRadius 1000 gives about 6283
		// units, 125.66, rounded to 126 segments.
		float circumf = (float) (2f * Math.PI * middleRadius);
		float segments = circumf / 50f;
		segments = Math.round(segments);
		
		float startRad = (float) Math.toRadians(0);
		float endRad = (float) Math.toRadians(360);
		
		float dRad = Utils.normalizeAngle(endRad - startRad) / segments;
		
		Vector2f loc = getLocation();
		float cx = loc.x;
		float cy = loc.y;
		
		// Vertices are built around the origin, so the matrix moves them to the focus location and
		// applies the rotation; it is popped at the end of the method.
		GL11.glPushMatrix();
		GL11.glTranslatef(cx, cy, 0);
		GL11.glRotatef(angle, 0, 0, 1);
		
		GL11.glEnable(GL11.GL_TEXTURE_2D);
		texture.bind();
		
		GL11.glEnable(GL11.GL_BLEND);
		GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);

		Color lightColor = getLightColor(); 
		Vector3f lightLoc = null;
		if (getLightSource() != null) {
			Vector2f l = getLightSource().getLocation();
			float distance = Utils.getDistance(loc, l);
			lightLoc = new Vector3f(l.x, l.y, distance * .75f);
		}
		// directional shading of the band is switched off
		lightLoc = null;
		// With a light color present the band's own color is replaced: the light is scaled so its
		// brightest channel reaches 255, then blended a third of the way toward that. Example:
		// light (200,100,50) scales to (255,127.5,63.75) and blends to about (218,109,54).
		Color color = this.color;
		if (lightColor != null) {
			Color damp = lightColor;
			float max = damp.getRed();
			if (damp.getGreen() > max) max = damp.getGreen();
			if (damp.getBlue() > max) max = damp.getBlue();
			damp = ColorAlphaUtil.scaleColor(damp, 255f / max);
			color = ColorAlphaUtil.interpolate(lightColor, damp, 0.33f);
		}
		// The viewport alpha multiplier fades the whole band.
		GL11.glColor4ub((byte)color.getRed(), (byte) color.getGreen(), (byte) color.getBlue(), 
										(byte) (color.getAlpha() * alphaMult));

		
		float lightAngle = 0;
		float dist = 0;
		if (lightLoc != null) {
			Vector2f eye2 = new Vector2f(lightLoc.x, lightLoc.y);
			
			float distFromEye = Utils.getDistance3d(new Vector3f(loc.x, loc.y, 0), lightLoc);
			dist = Utils.getDistance(loc, eye2) / distFromEye;
			
			lightAngle = Utils.getAngle(loc, eye2);
		}
		
		
		float widthScale = (float) 1;

		// The band spans middleRadius plus or minus half its engine width.
		float innerYRadius = middleRadius - widthScale/2f * bandWidthInEngine;

				float v = 0;
				
			// Image aspect ratio, used to keep texels roughly square along the ring.
			float scale = (float) texture.getImageWidth() / texture.getImageHeight();
				
				// Total texture repeats around the ring are rounded to a whole number, at least 1,
				// so the closing seam lines up. Example: 126 segments, a square texture, a band 64
				// pixels wide drawn 256 units wide give 1575 repeats, 12.5 per segment.
				float vDelta =  segments * 50f * scale * bandWidthInTexture / (widthScale * bandWidthInEngine);
				vDelta = Math.max(1, Math.round(vDelta));
				vDelta /= segments;

				float tranMax = texture.getTexCoordWidth();
				float texMax = texture.getImageWidth();
				
				// Band k covers pixels k times width up to (k+1) times width, scaled into the
				// usable coordinate range; the 0.001 inset keeps sampling off the next band.
				// Example: 512-pixel image, width 64, range 1, index 2 gives u1 0.25 and u2 0.374.
				float u1 = bandIndex * tranMax * bandWidthInTexture / texMax;
				float u2 = (bandIndex + 1) * tranMax * bandWidthInTexture / texMax - 0.001f;
				
		// Everything from beginList to endList is recorded, so later frames replay it with the
		// current matrix.
		if (!GLListManager.callList(token)) {
			token = GLListManager.beginList();
		// Each step emits one inner and one outer vertex, forming a continuous strip of quads.
		GL11.glBegin(GL11.GL_QUAD_STRIP);
			
		if (!spiral) {
		
		for (float x = 0; x < segments; x++) {
			
			float angle = dRad * x;
			
			float cos = (float) Math.cos(angle);
			float sin = (float) Math.sin(angle);
			
			float x1 = cos * innerYRadius;
			float y1 = sin * innerYRadius;
			
			float x2 = cos * (innerYRadius + bandWidthInEngine);
			float y2 = sin * (innerYRadius + bandWidthInEngine);
			
			if (lightLoc != null) {
				
				float f = 1f - Utils.getAngleDiff((float) Math.toDegrees(angle), lightAngle) / 180f;
				
				f = 1f - dist + dist * (float) Math.pow(f, 1.5f);
				f = .5f + (f * .5f);
				GL11.glColor4ub((byte)(color.getRed() * f), (byte)(color.getGreen() * f), (byte)(color.getBlue() * f), (byte) (color.getAlpha() * alphaMult));
			}
			
			GL11.glTexCoord2f(u1, v);
			GL11.glVertex2f(x1, y1); // Bottom Left
			GL11.glTexCoord2f(u2, v);
			GL11.glVertex2f(x2, y2);
			
			v += vDelta;
		}
		
		// repeat the first segment to close the ring
		float angle = dRad * 0;
		
		float cos = (float) Math.cos(angle);
		float sin = (float) Math.sin(angle);
		
		float x1 = cos * innerYRadius;
		float y1 = sin * innerYRadius;
		
		float x2 = cos * (innerYRadius + bandWidthInEngine);
		float y2 = sin * (innerYRadius + bandWidthInEngine);
		
		
		if (lightLoc != null) {
			
			float f = 1f - Utils.getAngleDiff((float) Math.toDegrees(angle), lightAngle) / 180f;
			
			f = 1f - dist + dist * (float) Math.pow(f, 1.5f);
			f = .5f + (f * .5f);
			GL11.glColor4ub((byte)(color.getRed() * f), (byte)(color.getGreen() * f), (byte)(color.getBlue() * f), (byte) (color.getAlpha() * alphaMult));
		}

		
		// v here equals the rounded repeat total, matching the texture at the start.
		GL11.glTexCoord2f(u1, v);
		GL11.glVertex2f(x1, y1); // Bottom Left
		GL11.glTexCoord2f(u2, v);
		GL11.glVertex2f(x2, y2);
		} else {
			
			// Number of turns: radial room from minSpiralRadius to the inner edge divided by width
			// times spiralFactor, at least 2. Example: inner 900, min 100, width 200, factor 2
			// gives 2 turns.
			float segments2 = (innerYRadius - minSpiralRadius) / (bandWidthInEngine * spiralFactor);
			if (segments2 < 2) segments2 = 2;
			
			float spans = 1f;
			float div = 10f;
			float corrFactor = 0;
			// The angle keeps growing past a full turn, so the strip winds segments2 times.
			for (float x = 0; x < segments * segments2; x++) {
				
				
				// Shrinks from 1 to 0 over the spiral, moving the radius from the inner edge down
				// to minSpiralRadius; the square root makes it close in slowly at first and faster
				// near the end.
				float factor = (float) Math.sqrt(1 - x / (segments * segments2));
				float alphaFactor = 1;
				
				// fade in over the first turn and out over the last one
				alphaFactor = x / segments;
				
				// Example with 126 segments and 2 turns: step 63 has alpha 0.5, and step 200 in
				// the last turn gives (252 - 200) / 126, about 0.41.
				if (x > segments * (segments2 - 1)) {
					alphaFactor = ((segments * segments2) - x)/ segments ;
				}
				if (alphaFactor > 1) alphaFactor = 1;
				if (alphaFactor < 0) alphaFactor = 0;
				
				// Colors here are recorded into the display list, so the fade is baked in with the
				// geometry.
				GL11.glColor4ub((byte)color.getRed(), (byte)color.getGreen(), (byte)color.getBlue(), (byte) (color.getAlpha() * alphaFactor));
				
				float angle = dRad * x;
				
				float cos = (float) Math.cos(angle);
				float sin = (float) Math.sin(angle);
				
				// Inner edge radius is minSpiralRadius plus factor times the remaining room; the
				// outer edge sits one band width further out.
				float x1 = cos * ((factor * (innerYRadius - minSpiralRadius)) + minSpiralRadius);
				float y1 = sin * ((factor * (innerYRadius - minSpiralRadius)) + minSpiralRadius);
				
				float x2 = cos * ((factor * (innerYRadius - minSpiralRadius)) + spans * bandWidthInEngine + minSpiralRadius);
				float y2 = sin * ((factor * (innerYRadius - minSpiralRadius)) + spans * bandWidthInEngine + minSpiralRadius);
				
				
				if (lightLoc != null) {
					
					float f = 1f - Utils.getAngleDiff((float) Math.toDegrees(angle), lightAngle) / 180f;
					
					f = 1f - dist + dist * (float) Math.pow(f, 1.5f);
					f = .5f + (f * .5f);
					GL11.glColor4ub((byte)(color.getRed() * f), (byte)(color.getGreen() * f), (byte)(color.getBlue() * f), (byte) (color.getAlpha() * alphaMult));
				}
				
				GL11.glTexCoord2f(u1, v);
				GL11.glVertex2f(x1, y1); // Bottom Left
				GL11.glTexCoord2f(u2, v);
				GL11.glVertex2f(x2, y2);
				
				// Advances v in proportion to the current radius over the inner radius, keeping
				// texture density along the arc about constant as the spiral tightens.
				v += vDelta * ((factor * (innerYRadius - minSpiralRadius) + minSpiralRadius) / innerYRadius);
				
				if (x == 0) {
					GL11.glColor4ub((byte)color.getRed(), (byte)color.getGreen(), (byte)color.getBlue(), (byte) (color.getAlpha() * alphaMult));
				}
			}
			
		}
			
		// Closes the strip and finishes recording the list.
		GL11.glEnd();
		GLListManager.endList();
		}
				
		GL11.glPopMatrix();
	}

	@Override
	public float getRadius() {
		// Reports zero radius; render culls with its own ring radius instead.
		return 0;
	}

	@Override
	public EnumSet<CampaignEngineLayers> getActiveLayers() {
		return layers;
	}

	@Override
	public boolean isStar() {
		return false;
	}

	public SectorEntityToken getFocus() {
		return focus;
	}

	public void setFocus(SectorEntityToken focus) {
		this.focus = focus;
	}

	public float getBandWidthInTexture() {
		return bandWidthInTexture;
	}

	public void setBandWidthInTexture(float bandWidthInTexture) {
		this.bandWidthInTexture = bandWidthInTexture;
	}

	public int getBandIndex() {
		return bandIndex;
	}

	public void setBandIndex(int bandIndex) {
		this.bandIndex = bandIndex;
	}

	public Color getColor() {
		return color;
	}

	public void setColor(Color color) {
		this.color = color;
	}

	public float getBandWidthInEngine() {
		return bandWidthInEngine;
	}

	public void setBandWidthInEngine(float bandWidthInEngine) {
		this.bandWidthInEngine = bandWidthInEngine;
	}

	public float getMiddleRadius() {
		return middleRadius;
	}

	public void setMiddleRadius(float middleRadius) {
		this.middleRadius = middleRadius;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	
	public float getOrbitDays() {
		return orbitDays;
	}

	public void setOrbitDays(float orbitDays) {
		this.orbitDays = orbitDays;
	}

	public String getKey() {
		return key;
	}

	/**
	 * Reloads the texture using the current category, so change the category before the key;
	 * setCategory alone does not reload.
	 */
	public void setKey(String key) {
		this.key = key;
		texture = StarfarerSettings.getTexture(category, key);
	}
}
