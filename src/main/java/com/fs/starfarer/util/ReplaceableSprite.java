/*
 * Holds a sprite whose texture can be swapped for another file. replaceTexture only records a
 * pending filename. update applies it by reloading the sprite's texture in place, resizing the
 * sprite to the new image and telling the delegate. The sprite is transient and is rebuilt from
 * the original id in readResolve, which Java runs after deserialization.
 */
package com.fs.starfarer.util;

import com.fs.graphics.Sprite;
import com.fs.graphics.TextureFactory;
import com.fs.util.DoNotObfuscate;

import java.io.IOException;

public class ReplaceableSprite implements DoNotObfuscate {

	/**
	 * Transient, so it is not serialized; readResolve rebuilds it from originalTextureId.
	 */
	private transient Sprite sprite;
	private String originalTextureId;
	private String textureFilename;
	private String pendingTextureFilename;
	
	private final SpriteUpdateDelegate delegate;
	
	public ReplaceableSprite(String textureId, SpriteUpdateDelegate delegate) {
		this.delegate = delegate;
		sprite = new Sprite(textureId);
		
		originalTextureId = textureId;
		textureFilename = originalTextureId;
		pendingTextureFilename = null;
		
		readResolve();
	}
	
	/**
	 * Also called by the constructor, where pendingTextureFilename is null, so it only builds the
	 * sprite a second time.
	 */
	Object readResolve() {
		sprite = new Sprite(originalTextureId);
		
		// A pending name equal to the current one survives, and the current name goes back to the
		// original id the rebuilt sprite uses, so the next update reloads the replacement.
		if (pendingTextureFilename != null && pendingTextureFilename.equals(textureFilename)) {
			pendingTextureFilename = textureFilename;
			textureFilename = originalTextureId;
		}
		
		return this;
	}
	
	public void update() {
		if (pendingTextureFilename != null) {
			textureFilename = pendingTextureFilename;
		}
		
		// The reload is skipped when the sprite's texture already comes from that file, and in
		// that case the pending name is left set.
		if (textureFilename.equals(sprite.getTexture().getFilename())) return;
		
		try {
			TextureFactory factory = TextureFactory.getInstance();
		    factory.reloadTexture(sprite.getTexture(), textureFilename);
			sprite.setSize(sprite.getTexture().getImageWidth(), sprite.getTexture().getImageHeight());
		} catch (IOException ex) {
			// On a load failure the exception is rethrown unchecked and the pending name stays
			// set.
			throw new RuntimeException(ex);
		}
		
		if (delegate != null) {
			delegate.spriteUpdated();
		}
		
		pendingTextureFilename = null;
	}
	
	public void replaceTexture(String filename) {
		// Asking for the file already in use cancels any pending change.
		if (textureFilename.equals(filename)) {
			pendingTextureFilename = null;
		} else {
			pendingTextureFilename = filename;
		}
	}

	public Sprite getSprite() {
		return sprite;
	}

	public String getOriginalTextureId() {
		return originalTextureId;
	}

	public String getTextureFilename() {
		return textureFilename;
	}
	
	public interface SpriteUpdateDelegate extends DoNotObfuscate {
		public void spriteUpdated();
	}
	
}
