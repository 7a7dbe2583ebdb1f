/*
 * Draws a floating text label tied to a campaign entity: it fades in, stays for a set duration,
 * then fades out while drifting along +y, and isDone reports when the fade-out has finished. The
 * label component is transient and is rebuilt by readResolve, which the constructor also calls, so
 * the text can be drawn both after creation and after a save is loaded. Rendering converts the
 * entity's world position plus the offset to screen coordinates and skips labels that are well
 * off-screen.
 */
package com.fs.starfarer.campaign.fleet;

import com.fs.graphics.util.Fader;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.ui.Alignment;
import com.fs.starfarer.campaign.CampaignEngine;
import com.fs.starfarer.combat.CombatViewport;
import com.fs.starfarer.settings.StarfarerSettings;
import com.fs.starfarer.ui.LabelComponent;
import com.fs.util.DoNotObfuscate;

import java.awt.Color;

import org.lwjgl.util.vector.Vector2f;

public class CampaignFloatingText implements DoNotObfuscate {
	private SectorEntityToken entity;
	private Vector2f offset = new Vector2f();
	private Vector2f velocity = new Vector2f(0, 50);
	private Fader fader = new Fader(0f, 0.05f, 0.50f);
	private String text;
	private float duration;
	private transient LabelComponent label;
	private final Color color;

	private boolean showWhenContact = false;
	
	public CampaignFloatingText(SectorEntityToken entity, String text, Color color, float duration) {
		this.entity = entity;
		this.text = text;
		this.color = color;
		this.duration = duration;
		// Starts just past the entity's radius; for example, radius 40 gives a y offset of 45.
		offset.set(0, entity.getRadius() + 5);
		fader.fadeIn();
		readResolve();
	}
	
	protected Object readResolve() {
		label = new LabelComponent(text, 
				StarfarerSettings.DEFAULT_FONT, color, true, Alignment.MID);
		label.autoSize();
		label.getRenderer().setShadowed(true);
		return this;
	}

	public boolean isDone() {
		return fader.isFadedOut();
	}
	

	public boolean isShowWhenContact() {
		return showWhenContact;
	}

	public void setShowWhenContact(boolean showWhenContact) {
		this.showWhenContact = showWhenContact;
	}

	public void advance(float amount) {
		fader.advance(amount);
		// Movement happens only during the fade-out, by velocity times frame time, which is 50
		// units per unit of time along y.
		if (fader.isFadingOut()) {
			offset.x += velocity.x * amount;
			offset.y += velocity.y * amount;
		}
		
		// Once duration runs out, fadeOut is requested every frame, and the text ends when the
		// fader reports it fully faded.
		duration -= amount;
		if (duration <= 0) {
			fader.fadeOut();
		}
		
	}

	public void renderInScreenCoords(float alphaMult) {

		if (alphaMult <= 0) {
			return;
		}
		
		float alpha = alphaMult * fader.getBrightness();

		CombatViewport viewport = CampaignEngine.getInstance().getViewport();
		
		float x = Math.round(viewport.convertWorldXtoScreenX(entity.getLocation().x + offset.x));
		float y = Math.round(viewport.convertWorldYtoScreenY(entity.getLocation().y + offset.y));
		float width = label.getWidth();
		float height = label.getHeight();
		float guiWidth = StarfarerSettings.getScreenWidth();
		float guiHeight = StarfarerSettings.getScreenHeight();
		
		// skip rendering when the label is off-screen
		x = x - width / 2f;
		y = y - height / 2f;
		if (x < -width) return;
		if (y < -height) return;
		if (x > width + guiWidth) return;
		if (y > height + guiHeight) return;

		// These expressions reduce to the corner x and the centre y plus 2, since width and height
		// were read from this same label.
		label.getPosition().setRoundCoordinates(true);  
		label.getPosition().setLocation(
				Math.round(x + width / 2f - label.getWidth() / 2f), 
				Math.round(y + height / 2f + 2f));
		label.render(alpha);
	}
}
