/*
 * Draws immediate-mode OpenGL shapes (lines, arcs, ring bands, textured edges, quads and fans)
 * with per-vertex alpha so they can fade along their length or across their width. Every public
 * method is static and draws at once with the GL context current, so call it from the render
 * thread between frames' other drawing. Each method picks its own texturing by whether a texture
 * was passed, disabling GL_TEXTURE_2D when there is none. Methods that take an additive flag
 * switch the blend function for their own draw, and restore GL_SRC_ALPHA / GL_ONE_MINUS_SRC_ALPHA
 * afterwards so later drawing sees the usual alpha blend. drawTexturedSector and drawTexturedQuad
 * only work out arguments and delegate, and drawRing splits its span into pieces for
 * drawRingWithSource.
 */
package com.fs.starfarer.renderers;

import com.fs.graphics.Texture;

import java.awt.Color;

import org.lwjgl.opengl.GL11;

/**
 * Draws lines, arcs and sectors for the overlays, faded along their length where asked.
 */
public class ShapeDrawer {
	/**
	 * Scales the colour's own alpha by the given factor rather than replacing it; for example, a
	 * colour with alpha 255 and a factor of 0.5 gives GL alpha 0.5, and one with alpha 128 gives
	 * about 0.25.
	 */
	private static void color(Color color, float alpha) {
		GL11.glColor4f(color.getRed() / 255f, color.getGreen() / 255f, color.getBlue() / 255f, color.getAlpha() / 255f * alpha);
	}

	/** A line whose alpha goes from the start value through the middle value to the end value. */
	public static void drawLine(float x1, float y1, float x2, float y2, float thickness, Color color,
			float startAlpha, float midAlpha, float endAlpha) {
		// Texturing is turned off so a texture bound earlier does not tint the line; the blend
		// function is left as the caller set it.
		GL11.glDisable(GL11.GL_TEXTURE_2D);
		GL11.glLineWidth(thickness);
		// Three vertices, each with the colour set just before it, so under smooth shading the
		// alpha blends from start to middle over the first half and from middle to end over the
		// second.
		GL11.glBegin(GL11.GL_LINE_STRIP);
		color(color, startAlpha);
		GL11.glVertex2f(x1, y1);
		color(color, midAlpha);
		GL11.glVertex2f((x1 + x2) / 2f, (y1 + y2) / 2f);
		color(color, endAlpha);
		GL11.glVertex2f(x2, y2);
		GL11.glEnd();
	}

	/**
	 * An arc around the point from one angle to the other, in pieces of about the given length,
	 * with the texture repeated along it if there is one.
	 */
	public static void drawArc(Texture texture, float x, float y, float startAngle, float endAngle, float segmentLength,
			float radius, float thickness, Color color, int alphaInt, float texTileFactor, float alpha, boolean additive) {
		// A negative span draws the arc the other way round; the piece count below uses its
		// absolute value.
		float span = endAngle - startAngle;
		// One piece per segmentLength of arc length, never fewer than one; segmentLength is
		// floored at 1 so it cannot divide by zero. For example, a 90 degree span at radius 100
		// with segmentLength 10 gives 1.571 * 100 / 10 = 15.7, rounded up to 16 pieces.
		int pieces = Math.max(1, (int) Math.ceil(Math.abs(Math.toRadians(span)) * radius / Math.max(segmentLength, 1f)));
		if (texture != null) {
			texture.bind();
			GL11.glEnable(GL11.GL_TEXTURE_2D);
		} else {
			GL11.glDisable(GL11.GL_TEXTURE_2D);
		}
		// Additive mode adds the source onto what is already drawn, so overlapping arcs brighten;
		// otherwise it blends by alpha.
		GL11.glBlendFunc(GL11.GL_SRC_ALPHA, additive ? GL11.GL_ONE : GL11.GL_ONE_MINUS_SRC_ALPHA);
		// alphaInt is on 0 to 255 and is scaled by alpha before the byte cast; alphaInt 200 with
		// alpha 0.5 gives 100. The colour's own alpha is not used here.
		GL11.glColor4ub((byte) color.getRed(), (byte) color.getGreen(), (byte) color.getBlue(), (byte) (alphaInt * alpha));
		GL11.glBegin(GL11.GL_QUAD_STRIP);
		// The loop runs pieces + 1 times, because a quad strip of n quads needs n + 1 pairs of
		// vertices, an inner one at radius - thickness / 2 and an outer one at radius + thickness
		// / 2.
		for (int i = 0; i <= pieces; i++) {
			double a = Math.toRadians(startAngle + span * i / pieces);
			float cos = (float) Math.cos(a), sin = (float) Math.sin(a);
			// u steps by texTileFactor per piece, so the texture repeats every 1 / texTileFactor
			// pieces; with a factor of 0 every vertex samples the column at u = 0.
			GL11.glTexCoord2f(i * texTileFactor, 0f);
			GL11.glVertex2f(x + cos * (radius - thickness / 2f), y + sin * (radius - thickness / 2f));
			GL11.glTexCoord2f(i * texTileFactor, 1f);
			GL11.glVertex2f(x + cos * (radius + thickness / 2f), y + sin * (radius + thickness / 2f));
		}
		GL11.glEnd();
		// Restores the usual alpha blend whichever mode was used above.
		GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
	}

	/**
	 * A straight edge out from the point along the angle, from the start distance for the length,
	 * showing the texture's texels from the first to the last; faded in at its near end if asked,
	 * and offset sideways by the gap.
	 */
	public static void drawTexturedEdge(Texture texture, float x, float y, float angle, boolean fadeIn, float gap,
			float start, float length, float thickness, Color color, int texStart, int texEnd, float alpha) {
		double a = Math.toRadians(angle);
		float cos = (float) Math.cos(a), sin = (float) Math.sin(a);
		// The band is offset along the left-hand normal (-sin, cos) and spans from side -
		// thickness to side, that is, from gap - thickness / 2 to gap + thickness / 2, so it is
		// centred gap units to the side of the ray.
		float side = gap + thickness / 2f;
		float u0 = 0f, u1 = 1f;
		if (texture != null) {
			texture.bind();
			GL11.glEnable(GL11.GL_TEXTURE_2D);
			// Texel columns are turned into texture coordinates through the image width and the
			// texture's used coordinate width; for example, texels 0 to 64 of a 128-wide image
			// with coordinate width 1 give u from 0 to 0.5. The width is floored at 1 so a zero
			// width cannot divide by zero.
			float w = Math.max(1, texture.getImageWidth());
			u0 = texStart / w * texture.getTexCoordWidth();
			u1 = texEnd / w * texture.getTexCoordWidth();
		} else {
			GL11.glDisable(GL11.GL_TEXTURE_2D);
		}
		GL11.glBegin(GL11.GL_QUADS);
		// With fadeIn the two near-end vertices get alpha 0 and the far-end ones get the full
		// alpha, so the edge brightens along its length; without it the whole quad is at alpha.
		// This method does not set the blend function.
		color(color, fadeIn ? 0f : alpha);
		GL11.glTexCoord2f(u0, 0f);
		// The vertices go round the quad in order: near inner, near outer, far outer, far inner,
		// so GL_QUADS fills it without crossing.
		GL11.glVertex2f(x + cos * start - sin * (side - thickness), y + sin * start + cos * (side - thickness));
		GL11.glTexCoord2f(u0, 1f);
		GL11.glVertex2f(x + cos * start - sin * side, y + sin * start + cos * side);
		color(color, alpha);
		GL11.glTexCoord2f(u1, 1f);
		GL11.glVertex2f(x + cos * (start + length) - sin * side, y + sin * (start + length) + cos * side);
		GL11.glTexCoord2f(u1, 0f);
		GL11.glVertex2f(x + cos * (start + length) - sin * (side - thickness), y + sin * (start + length) + cos * (side - thickness));
		GL11.glEnd();
	}

	/** A band of the given width in degrees centred on the angle, at the radius. */
	public static void drawTexturedSector(Texture texture, float x, float y, float angle, float width, float radius,
			float thickness, Color color, int alphaInt, float alpha) {
		// The band is centred on the angle, so angle 90 with width 30 runs from 75 to 105 degrees.
		// It uses 10-unit pieces, a tile factor of 0 (the texture does not repeat along it) and
		// normal blending.
		drawArc(texture, x, y, angle - width / 2f, angle + width / 2f, 10f, radius, thickness, color, alphaInt, 0f, alpha, false);
	}

	/**
	 * A line of the given thickness with the texture laid across it. Along the line the texture
	 * runs from texOffset over texScroll of its length; the alpha is the colour's times alphaMult.
	 */
	public static void drawTexturedLine(Texture texture, float x1, float y1, float x2, float y2, float thickness,
			Color color, float texOffset, float alphaMult, float texScroll, boolean additive) {
		float dx = x2 - x1, dy = y2 - y1;
		float length = (float) Math.sqrt(dx * dx + dy * dy);
		// A zero-length line has no direction for its normal; the method returns before touching
		// any GL state.
		if (length <= 0f) return;
		// (nx, ny) is the unit normal to the line scaled by half the thickness, so the quad
		// reaches thickness / 2 to each side of the line.
		float nx = -dy / length * thickness / 2f, ny = dx / length * thickness / 2f;
		if (texture != null) {
			texture.bind();
			GL11.glEnable(GL11.GL_TEXTURE_2D);
		} else {
			GL11.glDisable(GL11.GL_TEXTURE_2D);
		}
		GL11.glBlendFunc(GL11.GL_SRC_ALPHA, additive ? GL11.GL_ONE : GL11.GL_ONE_MINUS_SRC_ALPHA);
		// The colour is set once before glBegin, so the whole quad shares one alpha.
		color(color, alphaMult);
		GL11.glBegin(GL11.GL_QUADS);
		GL11.glTexCoord2f(texOffset, 0f);
		GL11.glVertex2f(x1 + nx, y1 + ny);
		GL11.glTexCoord2f(texOffset, 1f);
		GL11.glVertex2f(x1 - nx, y1 - ny);
		// Along the line u goes from texOffset to texOffset + texScroll. With texture repeat
		// wrapping a span above 1 tiles the texture; with a span of 1 it is shown once.
		GL11.glTexCoord2f(texOffset + texScroll, 1f);
		GL11.glVertex2f(x2 - nx, y2 - ny);
		GL11.glTexCoord2f(texOffset + texScroll, 0f);
		GL11.glVertex2f(x2 + nx, y2 + ny);
		GL11.glEnd();
		GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
	}

	/**
	 * A ring in the colour, split into segments pieces of the second colour between as many of
	 * the first; with no segments it is all the first colour. Drawn as drawRingWithSource.
	 */
	public static void drawRing(float x, float y, float startAngle, float endAngle, float fade, float radius,
			float thickness, Color color, Color secondColor, int segments, int innerAlpha, int outerAlpha, float alpha,
			boolean additive) {
		// No segments, or no second colour, draws the whole span in the first colour as a single
		// ring.
		if (segments <= 0 || secondColor == null) {
			drawRingWithSource(null, x, y, startAngle, endAngle, fade, radius, thickness, color, innerAlpha, outerAlpha, alpha, additive);
			return;
		}
		// The span is cut into twice as many equal pieces as segments, and even pieces get the
		// first colour. For example, 0 to 360 degrees with 4 segments gives 8 pieces of 45
		// degrees, alternating colour, secondColor, colour and so on.
		float piece = (endAngle - startAngle) / (segments * 2);
		for (int i = 0; i < segments * 2; i++) {
			float from = startAngle + piece * i;
			drawRingWithSource(null, x, y, from, from + piece, fade, radius, thickness, i % 2 == 0 ? color : secondColor,
					innerAlpha, outerAlpha, alpha, additive);
		}
	}

	/**
	 * A ring band from radius - thickness out to radius, between the angles, with the texture
	 * source across it if there is one. The band's alpha goes from innerAlpha at its inner edge to
	 * outerAlpha at its outer edge (0 to 255, times alpha), and beyond each edge it fades to
	 * nothing over fade units, so the ring looks smooth. About one piece per 15 units of length.
	 */
	public static void drawRingWithSource(Texture source, float x, float y, float startAngle, float endAngle, float fade,
			float radius, float thickness, Color color, int innerAlpha, int outerAlpha, float alpha, boolean additive) {
		float span = endAngle - startAngle;
		// It takes the larger of one piece per 10 degrees and one piece per 15 units of arc
		// length, with at least one. For example, 180 degrees at radius 300 gives 18 against
		// 3.1416 * 300 / 15 = 62.8, so 62 pieces.
		int pieces = Math.max(1, Math.max((int) (Math.abs(span) / 10f), (int) (Math.abs(Math.toRadians(span)) * radius / 15f)));
		if (source != null) {
			source.bind();
			GL11.glEnable(GL11.GL_TEXTURE_2D);
		} else {
			GL11.glDisable(GL11.GL_TEXTURE_2D);
		}
		GL11.glBlendFunc(GL11.GL_SRC_ALPHA, additive ? GL11.GL_ONE : GL11.GL_ONE_MINUS_SRC_ALPHA);
		float inner = radius - thickness;
		// There are four radii: the inner fade edge (clamped at 0 so a thick fade cannot cross the
		// centre), the inner edge, the outer edge, and the outer fade edge.
		float[] radii = {Math.max(0f, inner - fade), inner, radius, radius + fade};
		// These are the alphas at the same four radii. The fade edges are 0, so the two fade bands
		// run from invisible to the band's edge alpha.
		float[] alphas = {0f, innerAlpha / 255f * alpha, outerAlpha / 255f * alpha, 0f};
		// Three bands are drawn: the inner fade, the ring body, and the outer fade. Each is its
		// own quad strip between radii[band] and radii[band + 1].
		for (int band = 0; band < 3; band++) {
			GL11.glBegin(GL11.GL_QUAD_STRIP);
			for (int i = 0; i <= pieces; i++) {
				double a = Math.toRadians(startAngle + span * i / pieces);
				float cos = (float) Math.cos(a), sin = (float) Math.sin(a);
				// Each angle step emits the band's two edges, inner then outer, with the alpha for
				// that radius, so the alpha blends across the band's width.
				for (int edge = band; edge <= band + 1; edge++) {
					GL11.glColor4f(color.getRed() / 255f, color.getGreen() / 255f, color.getBlue() / 255f, alphas[edge]);
					// v is edge / 3, so the three bands always share the texture's height in
					// thirds, whatever their widths in units; u goes from 0 to 1 over the whole
					// span.
					GL11.glTexCoord2f(i / (float) pieces, edge / 3f);
					GL11.glVertex2f(x + cos * radii[edge], y + sin * radii[edge]);
				}
			}
			GL11.glEnd();
		}
		GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
	}

	/**
	 * A line of the given thickness with the texture laid across it, its alpha going from the
	 * start value through the middle value to the end value.
	 */
	public static void drawGradientLine(Texture texture, float x1, float y1, float x2, float y2, float thickness,
			Color color, float startAlpha, float midAlpha, float endAlpha, boolean additive) {
		float dx = x2 - x1, dy = y2 - y1;
		float length = (float) Math.sqrt(dx * dx + dy * dy);
		if (length <= 0f) return;
		// As in drawTexturedLine, (nx, ny) is the normal scaled by half the thickness. The
		// midpoint adds a middle vertex pair so the alpha can peak or dip there.
		float nx = -dy / length * thickness / 2f, ny = dx / length * thickness / 2f;
		float mx = (x1 + x2) / 2f, my = (y1 + y2) / 2f;
		bind(texture, additive);
		// Three vertex pairs give two quads. u is 0, 0.5 and 1 at the start, middle and end, so
		// the texture is stretched once along the whole line.
		GL11.glBegin(GL11.GL_QUAD_STRIP);
		color(color, startAlpha);
		GL11.glTexCoord2f(0f, 0f);
		GL11.glVertex2f(x1 + nx, y1 + ny);
		GL11.glTexCoord2f(0f, 1f);
		GL11.glVertex2f(x1 - nx, y1 - ny);
		color(color, midAlpha);
		GL11.glTexCoord2f(0.5f, 0f);
		GL11.glVertex2f(mx + nx, my + ny);
		GL11.glTexCoord2f(0.5f, 1f);
		GL11.glVertex2f(mx - nx, my - ny);
		color(color, endAlpha);
		GL11.glTexCoord2f(1f, 0f);
		GL11.glVertex2f(x2 + nx, y2 + ny);
		GL11.glTexCoord2f(1f, 1f);
		GL11.glVertex2f(x2 - nx, y2 - ny);
		GL11.glEnd();
		GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
	}

	/**
	 * A band that narrows from the start width to the end width, its alpha going from the first
	 * value at its edges and the second along its middle to the end value at its far end.
	 */
	public static void drawGlowLine(Texture texture, float x1, float y1, float x2, float y2, float startWidth,
			float endWidth, Color color, float edgeAlpha, float midAlpha, float endAlpha, boolean additive) {
		float dx = x2 - x1, dy = y2 - y1;
		float length = (float) Math.sqrt(dx * dx + dy * dy);
		if (length <= 0f) return;
		// (ux, uy) is the unit left-hand normal. The widths are halved where they are used, so
		// each width is the band's full width at that end.
		float ux = -dy / length, uy = dx / length;
		bind(texture, additive);
		// The fan is centred on the start point, with midAlpha there, and goes round the four
		// corners: start left, end left, end right, start right. Its three triangles cover the
		// band. The start corners get edgeAlpha and both end corners get endAlpha.
		GL11.glBegin(GL11.GL_TRIANGLE_FAN);
		color(color, midAlpha);
		GL11.glTexCoord2f(0.5f, 0.5f);
		GL11.glVertex2f(x1, y1);
		color(color, edgeAlpha);
		GL11.glTexCoord2f(0f, 0f);
		GL11.glVertex2f(x1 + ux * startWidth / 2f, y1 + uy * startWidth / 2f);
		color(color, endAlpha);
		GL11.glTexCoord2f(1f, 0f);
		GL11.glVertex2f(x2 + ux * endWidth / 2f, y2 + uy * endWidth / 2f);
		GL11.glTexCoord2f(1f, 1f);
		GL11.glVertex2f(x2 - ux * endWidth / 2f, y2 - uy * endWidth / 2f);
		color(color, edgeAlpha);
		GL11.glTexCoord2f(0f, 1f);
		GL11.glVertex2f(x1 - ux * startWidth / 2f, y1 - uy * startWidth / 2f);
		GL11.glEnd();
		GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
	}

	/**
	 * A band of the width from one point to the other with the texture repeated along it every
	 * texLength, starting at texOffset plus texScroll; the alpha is the colour's times alphaMult.
	 */
	public static void drawTexturedQuad(Texture texture, float x1, float y1, float x2, float y2, float width,
			float texLength, Color color, float texOffset, float alphaMult, float texScroll, boolean additive) {
		float dx = x2 - x1, dy = y2 - y1;
		float length = (float) Math.sqrt(dx * dx + dy * dy);
		if (length <= 0f) return;
		// The texture repeats once per texLength of line; a 200-unit line with texLength 50 gives
		// 4 repeats. A texLength of 0 or less stretches it once over the line.
		float repeats = texLength > 0f ? length / texLength : 1f;
		// The scrolled offset is the start u and the repeat count is the u span, so
		// drawTexturedLine maps u from texOffset + texScroll to that plus repeats.
		drawTexturedLine(texture, x1, y1, x2, y2, width, color, texOffset + texScroll, alphaMult, repeats, additive);
	}

	/**
	 * This is the shared setup for the gradient and glow lines. Their callers restore the usual
	 * alpha blend after drawing.
	 */
	private static void bind(Texture texture, boolean additive) {
		if (texture != null) {
			texture.bind();
			GL11.glEnable(GL11.GL_TEXTURE_2D);
		} else {
			GL11.glDisable(GL11.GL_TEXTURE_2D);
		}
		GL11.glBlendFunc(GL11.GL_SRC_ALPHA, additive ? GL11.GL_ONE : GL11.GL_ONE_MINUS_SRC_ALPHA);
	}
}
