import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * This class helps draw text efficiently to the screen in different fonts, sizes,
 * with word wrapping and customizable scrolling settings and font support.
 */
public final class TextRenderer {
	/** The width of the widest line of the last wrapped text. */
	private static int textWidth;
	
	/*The width of the current screen. */
	private static int screenWidth;

	/** The height of the current screen. */
	private static int screenHeight;

	/** The text that is being rendered. */
	private static String text;
	
	/** A cache of lines that were wrapped last so we don't have to do it twice. */
	private static String[] wrappedLines = null;
	
	/** How far we've scrolled in the text for arrow drawing. */
	private static int scrollOffset = 0;
	
	/** The number of lines to display on the screen. */
	private static int visibleLines = 7;
	
	/** Glyph sheet images for each text type. */
	private static Image glyphImages[] = new Image[13];
	
	/** The repeating section of the decoration chain to the right. */
	private static Image rChainSection, rChain;
	
	/** The repeating section of the decoration chain to the left. */
	private static Image lChainSection, lChain;
	
	/** Reference to the font heights for typical Latin 1 fonts (preloaded). */
	private static byte fontHeights[] = new byte[] {
		29,
		22,
		17,
	};
	
	/** Reference to the font cell widths for typical Latin 1 fonts (preloaded). */
	private static byte widths[] = new byte[] {
		20,
		17,
		14
	};
	
	/** The number of glyphs per row in each font's glyph sheet. */
	private static final byte rowGlyphs[] = new byte[] {
		21,
		27,
		29
	};
	
	/* Pixel width of each glyph, per font group. */
	private static byte pixelWidths[][] = new byte[][] {
		{7,5,10,14,13,19,16,6,8,8,12,15,6,11,6,11,13,9,12,13,13,13,11,13,13,13,6,6,15,15,15,13,19,16,13,13,13,12,12,14,13,6,12,13,12,17,13,14,12,14,14,14,14,13,14,19,15,14,13,8,11,9,14,14,12,12,12,13,12,10,12,12,6,8,13,6,17,12,12,12,12,10,12,10,12,12,19,13,13,12,10,6,10,6,12,14,20,20,12,15,16,15,15,16,15,20,13,12,12,12,12,7,8,10,9,16,13,14,13,13,14,13,13,13,13,13,14,12,12,13,13,13,13,13,12,18,12,12,12,12,12,8,7,9,10,12,12,12,12,12,12,13,11,11,11,12,13,12,13,11,18,10},
		{5,5,9,12,12,16,13,6,8,8,10,14,6,9,6,9,11,9,11,12,12,12,11,12,11,11,6,6,12,13,13,10,17,13,12,12,12,11,11,12,11,6,10,12,11,14,12,12,12,13,12,12,12,12,12,15,13,13,11,7,8,8,13,13,12,11,11,11,11,10,11,11,6,8,12,6,15,10,11,11,11,8,10,10,11,11,15,11,11,10,10,6,10,6,11,12,17,17,11,13,13,13,13,13,12,17,12,11,11,10,11,7,7,7,9,13,12,12,12,12,12,12,12,11,11,11,13,12,11,11,11,11,12,12,12,15,10,11,10,10,10,8,6,8,9,11,11,11,11,11,11,11,10,11,11,10,11,11,11,11,17},
		{3,3,7,10,10,13,11,5,6,6,8,10,4,7,4,7,9,7,9,9,9,9,9,9,9,9,4,4,10,10,9,8,13,11,10,10,10,9,9,11,10,5,9,10,9,12,10,10,10,10,10,9,9,10,10,13,10,10,10},
	};
	
	/** The height of the decoration chain. */
	private static int trackHeight;
	
	/** Create and preloads load the fonts necessary to accurately load text. */
	public static void init(int screenWidth, int screenHeight) {
		// Must run before any drawing. A load failure stops the remaining setup and leaves later
		// glyph slots null.
		TextRenderer.screenWidth = screenWidth;
		TextRenderer.screenHeight = screenHeight;
		try {
			rChain = ImageLoader.load(20);
			// TRANS_MIRROR mirrors horizontally and TRANS_MIRROR_ROT180 flips vertically. Each chain gets a reversed copy.
			rChainSection = Image.createImage(rChain, 0, 0, rChain.getWidth(), rChain.getHeight(), Sprite.TRANS_MIRROR);
			lChain = ImageLoader.load(21);
			lChainSection = Image.createImage(lChain, 0, 0, lChain.getWidth(), lChain.getHeight(), Sprite.TRANS_MIRROR_ROT180);
			trackHeight = lChainSection.getHeight();
			glyphImages[0] = ImageLoader.load(22);
			glyphImages[9] = ImageLoader.load(23);
			glyphImages[12] = ImageLoader.load(24);
			// Each recolor pass replaces the colours set by the pass before it, so the order
			// matters. For example, (102,204,255) becomes (253,142,82), then (90,90,90), then
			// (250,250,250). This yields slots 2, 7 and 1 from one sheet.
			PixelImageBuilder builder = new PixelImageBuilder();
			builder.load(1, ImageLoader.resourceNames[22]);
			builder.replaceColor(102, 204, 255, 253, 142, 82);
			builder.replaceColor(0, 51, 102, 109, 0, 47);
			builder.build();
			glyphImages[2] = Image.createImage(builder.result);
			builder.replaceColor(253, 142, 82, 90, 90, 90);
			builder.replaceColor(109, 0, 47, 7, 14, 25);
			builder.build();
			glyphImages[7] = Image.createImage(builder.result);
			builder.replaceColor(90, 90, 90, 250, 250, 250);
			builder.replaceColor(7, 14, 25, 200, 17, 17);
			builder.build();
			glyphImages[1] = Image.createImage(builder.result);
			// Text types that share a sheet point to the same Image.
			glyphImages[4] = glyphImages[1];
			glyphImages[6] = glyphImages[2];
			glyphImages[8] = glyphImages[7];
			glyphImages[5] = glyphImages[0];
			builder.load(1, ImageLoader.resourceNames[23]);
			builder.replaceColor(0, 0, 0, 107, 92, 26);
			builder.replaceColor(255, 255, 255, 255, 209, 67);
			builder.build();
			glyphImages[10] = Image.createImage(builder.result);
			glyphImages[11] = glyphImages[10];
		}
		catch(Exception e) {
			
		}
	}
	
	/** Maps a character code to its index in the glyph bank. */
	public static int glyphIndex(int ascii, int type) {
		//skip large characters
		if(ascii > 255) return -1;
		// Type 12's sheet has no glyphs past 'Z' (90), so every higher code draws index 31. Index
		// 31 is also where '?' (63) maps.
		if(type == 12 && ascii > 90) return 31;
		// Indices count from 1 past the space. For example, 'A' (65) maps to 33, 'a' (97) to 64
		// and 'À' (192) to 99.
		if(ascii == 32) return 0;
		else if(ascii >= 33 && ascii <= 95) return ascii - 32;
		else if(ascii >= 97 && ascii <= 125) return ascii - 33;
		else if(ascii >= 160 && ascii <= 163) return ascii - 68;
		else if(ascii == 169) return ascii - 73;
		else if(ascii == 174) return ascii - 77;
		else if(ascii >= 191 && ascii <= 214) return ascii - 93;
		else if(ascii >= 217 && ascii <= 246) return ascii - 95;
		else if(ascii >= 249 && ascii <= 255) return ascii - 97;
		else if(ascii == 149) return ascii - 56; //bullet
		else if(ascii == 153) return ascii - 60; //TM
		else if(ascii == 170 && type < 9) return ascii - 9; //only the large font has it
		//skip control characters
		else if(ascii < 32) return -1;
		//all other chars we'll just do the default
		else return 31;
	}
	
	/** Return the cell height for the given font. */
	public static byte cellHeight(int type) {
		// Types 9–11 use the middle font, type 12 the small font, and all other types the large
		// font.
		switch(type) {
			case 9: case 10: case 11: return fontHeights[1];
			case 12: return fontHeights[2];
			default: return fontHeights[0];
		}
	}
	
	/** Return the cell width for all glyphs. */
	private static byte cellWidth(int type) {
		switch(type) {
			case 9: case 10: case 11: return widths[1];
			case 12: return widths[2];
			default: return widths[0];
		}
	}
	
	/** Return the number of glyphs per row in a font's glyph sheet. */
	private static byte glyphsPerRow(int type) {
		// This is the number of glyphs per row, used to turn an index into a row and column on the
		// sheet.
		switch(type) {
			case 9: case 10: case 11: return rowGlyphs[1];
			case 12: return rowGlyphs[2];
			default: return rowGlyphs[0];
		}
	}
	
	/** Read the pixel width map to find the desired glyph width given it's index. */
	public static byte glyphWidth(int type, int index) {
		// Unmapped and control characters take no width.
		if(index < 0) return 0;
		switch(type) {
			// Types 9–11 draw 2 px tighter than their table. For example, 'A' with width 13
			// advances 11.
			case 9: case 10: case 11: return (byte) (pixelWidths[1][index]  - 2);
			case 12: return pixelWidths[2][index];
			default: return pixelWidths[0][index];
		}
	} 
	
	/** Measure the width of a string given a font specification. */
	public static int measureWidth(String text, int type) {
		char c;
		int width = 0;
		int textLen = text.length();
		for(int i = 0; i < textLen; i++) {
			c = text.charAt(i);
			// Characters 65535 and 160 add no width.
			if(c != 65535 && c != 160) width += glyphWidth(type, glyphIndex(c, type));
		}
		return width;
	}
	
	/** Draws the specified text on the screen using basic wrapping, with arrows when it scrolls.  
	 * If text is centered, it's centered both vertically and horizontally.
	 * 
	 * @param g A graphics object to draw to.
	 * @param text The text to draw.
	 * @param translatedTextType The text type (font and color) to draw with.
	 * @param x The drawing position on the x axis.
	 * @param y The drawing position on the y axis.
	 * @param w The max width for text wrapping.
	 * @param rightAlign If text is aligned to the right side.
	 * @param drawChains If the decoration chains are drawn beside each line.
	 * @param offset The horizontal offset of the glyphs.
	 * @param offset2 The vertical offset of the glyphs.
	 * @param chainPhase The animation phase of the decoration chains.
	 * @return The height the text takes up.
	 */
	public static int drawScrolling(Graphics g, String text, int translatedTextType, int x, int y, int w, boolean rightAlign, boolean drawChains, int offset, int offset2, int chainPhase) {
		TextRenderer.textWidth = w;
		TextRenderer.text = text;
		// y is kept as given, since drawLine raises the large fonts itself. A y of -1 is the
		// marker for vertical centering.
		wrappedLines = wrapText(TextRenderer.text, w, translatedTextType);
		int currentX = x;
		int currentY = y;
		// 17 px at the bottom of the screen are left free.
		int availableHeight = GameCanvas.height - 17 - currentY;		
		int maxlines = wrappedLines.length > visibleLines ? visibleLines : wrappedLines.length;
		if(wrappedLines.length > visibleLines) {
			// When scrolling, the window moves down by half the leftover space below the whole
			// lines. For example, with 200 px and a 29 px cell, 200 % 29 = 26, so it moves down
			// 13. The height then becomes 7 × 29 = 203 for placing the arrows.
			currentY = currentY + availableHeight % cellHeight(translatedTextType) / 2;
			availableHeight = visibleLines * cellHeight(translatedTextType);
		}		
		if(wrappedLines.length > visibleLines) {//display arrows
			g.setColor(0xFFFFFF);			
			// Each arrow is a black triangle with a white triangle 1 px inside it, giving an
			// outline.
			if(scrollOffset > 0) {
				g.setColor(0x000000);
				g.fillTriangle(screenWidth / 2 - 4 - 1, currentY - 2, screenWidth / 2 + 4 + 1, currentY - 2, screenWidth / 2, currentY - 2 - 4 - 2);
				g.setColor(0xFFFFFF);
				g.fillTriangle(screenWidth / 2 - 4, currentY - 2 - 1, screenWidth / 2 + 4, currentY - 2 - 1, screenWidth / 2, currentY - 2 - 4 - 1);
			}
			// The down arrow shows only while lines remain below the window.
			if(scrollOffset  + visibleLines < wrappedLines.length) {
				g.setColor(0x000000);
				g.fillTriangle(screenWidth / 2 - 4 - 1, currentY + availableHeight + 2, screenWidth / 2 + 4 + 1, currentY + availableHeight + 2, screenWidth / 2, currentY + availableHeight + 2 + 4 + 2);
				g.setColor(0xFFFFFF);
				g.fillTriangle(screenWidth / 2 - 4, currentY + availableHeight + 2 + 1, screenWidth / 2 + 4, currentY + availableHeight + 2 + 1, screenWidth / 2, currentY + availableHeight + 2 + 4 + 1);
			}
		}		
		if(currentY == -1) {
			// This is reached only when the text was not scrolling. The start point is half the
			// cell height per line above mid-screen.
			currentY = GameCanvas.height / 2 - cellHeight(translatedTextType) / 2 * maxlines;
		}
		// Draws the maxlines lines starting at scrollOffset. scrollDown keeps that window inside
		// the array.
		for(int j = scrollOffset; j < maxlines + scrollOffset; j++) {
			drawLine(g, wrappedLines[j], translatedTextType, currentX, currentY, rightAlign, drawChains, null, offset, offset2, chainPhase);
			// Stops once the next line would pass the bottom of the screen.
			if((currentY += cellHeight(translatedTextType)) > screenHeight - cellHeight(translatedTextType)) break;
		}
		// Reports the full window height even if the loop stopped early.
		return maxlines * cellHeight(translatedTextType);
	}
	
	/** Adjust the Y position for the given text type. */
	private static int adjustForMode(int y, int translatedTextType) {
		// -1 passes through unchanged. The large-font types are raised 2 px.
		if(y == -1) {
			return -1;
		}
		switch(translatedTextType) {
			case 0: case 1: case 2: case 4: case 5: case 6: case 7: case 8:
				y -= 2;
				break;
			default:
				break;
		}
		return y;
	}
	
	/** Draw a simple line to the screen using the specified parameters.  This has support for tracks/decorations. */
	public static void drawLine(Graphics g, String text, int translatedTextType, int x, int y, boolean rightAlign, boolean drawChains, int[] glyphTypes, int offset, int offset2, int chainPhase) {
		int cw;
		int typeIndex = 0;
		int baseType = translatedTextType;
		int adjustedY;
		if((adjustedY = adjustForMode(y, translatedTextType)) != -1) {
			y = adjustedY;
		}
		else {
			// A y of -1 draws at the vertical middle of the screen.
			y = (screenHeight >> 1);
		}
		
		//if this is being centered...
		if(x == -1) {
			int lineWidth = measureWidth(text, translatedTextType);
			// An odd width shifts one more pixel left. For example, width 101 on a 240 px screen
			// gives 120 − 50 − 1 = 69.
			x = (screenWidth >> 1) - (lineWidth >> 1) - (lineWidth % 2 == 1 ? 1 : 0);
		}
		
		int currentX = x;
		int currentY = y;
		// Chains are drawn on both sides of the text. Each clip limits the moving strips to the
		// gap between the text and the screen. The second copy sits 50 px behind the first, so
		// chainPhase % 100 loops seamlessly.
		if(drawChains) {
			int lineWidth = measureWidth(text, translatedTextType);
			// The clip is reset first so the fixed chain ends are not cut by an earlier clip.
			g.setClip(0, 0, screenWidth, screenHeight);
			g.drawImage(rChainSection, x - 6, currentY + 4, Graphics.TOP | Graphics.RIGHT);
			g.drawImage(rChain, x + lineWidth + 6, currentY + 4, Graphics.TOP | Graphics.LEFT);
			g.setClip(0, currentY + 4, x - 6, trackHeight);
			g.drawImage(lChainSection, screenWidth / 2 - chainPhase % 100 - 6, currentY + 7, Graphics.TOP | Graphics.RIGHT);
			g.drawImage(lChainSection, screenWidth / 2 - (chainPhase + 50) % 100 - 6, currentY + 7, Graphics.TOP | Graphics.RIGHT);
			g.setClip(x + lineWidth + 6, currentY + 4, x - 1, trackHeight);
			g.drawImage(lChain, screenWidth / 2 + chainPhase % 100 + 6, currentY + 7, Graphics.TOP | Graphics.LEFT);
			g.drawImage(lChain, screenWidth / 2 + (chainPhase + 50) % 100 + 6, currentY + 7, Graphics.TOP | Graphics.LEFT);
		}
		char c;
		int glyph = 0;
		int textLength = text.length();
		byte cellW = cellWidth(translatedTextType);
		byte cellH = cellHeight(translatedTextType);
		if(!rightAlign) {
			for(int i = 0; i < textLength; i++) {
				c = text.charAt(i);
				glyph = glyphIndex(c, translatedTextType);
				cw = glyphWidth(translatedTextType, glyph);
				// Glyphs outside the large font's table are skipped without advancing.
				if(glyph <= -1 || glyph >= pixelWidths[0].length) continue;
				if(glyphTypes != null && glyph != 0) {
					// glyphTypes supplies one text type per non-space glyph, in order. The base
					// type is restored after each glyph.
					translatedTextType = glyphTypes[typeIndex++];
				}
				//pick the glyph's cell out of the glyph sheet
				if(glyph != 0 && (x + offset) < GameCanvas.width && ((x + offset + cw) > 0)) {
					// The sheet is shifted so that the clip window shows the glyph's cell. For
					// example, index 33 with 21 glyphs per row is column 11, row 1, so the sheet
					// moves 220 px left and 29 px up.
					currentX = x - ((glyph - 1) % glyphsPerRow(translatedTextType)) * cellW + offset;
					currentY = y + offset2 - ((glyph - 1) / glyphsPerRow(translatedTextType)) * cellH;
					g.setClip(x + offset, y + offset2, cw, cellH);
					g.drawImage(glyphImages[translatedTextType], currentX, currentY, Graphics.TOP | Graphics.LEFT);
				}
				x += cw;
				translatedTextType = baseType;
			}
		}
		else {//align to the right side...
			// x is the right edge, and each glyph's width is subtracted before it is drawn.
			for(int i = textLength - 1; i > -1; i--) {
				c = text.charAt(i);
				glyph = glyphIndex(c, translatedTextType);
				cw = glyphWidth(translatedTextType, glyph);
				if(glyph <= -1 || glyph >= pixelWidths[0].length) continue;
				x -= cw;
				if((x + offset) < GameCanvas.width && ((x + offset + cw) > 0)) {
					g.setClip(x, y, cw, cellH);
					g.drawImage(glyphImages[translatedTextType], x - ((glyph - 1) % glyphsPerRow(translatedTextType)) * cellW, y - ((glyph - 1) / glyphsPerRow(translatedTextType)) * cellH, Graphics.TOP | Graphics.LEFT);
				}
			}
		}
		// Restores the full-screen clip for whoever draws next.
		g.setClip(0, 0, screenWidth, screenHeight);
	}
	
	/** Wraps text in the specified font type.
	 * @param text The text to be wrapped.
	 * @param w The maximum width to keep the text within.
	 * @param translatedTextType The type of text we're wrapping.
	 * @return The wrapped text in sections, index rep. lines.
	 */
	public static String[] wrapText(String text, int w, int translatedTextType) {
		Vector v = new Vector();
		int ch;
		// Null text gives no lines and a measured width of 0.
		if(text == null) {
			textWidth = 0;
			return new String[0];
		}
		while(text != "") {
			//find how many characters fit on the line...
			int width = 0;
			int fitCount = 0;
			int textLen = text.length();
			// Glyphs are added until the width reaches w − 7. The last glyph can overshoot that,
			// and it is dropped only when it passes w.
			while(width < (w - 7) && fitCount < textLen) {
				ch = glyphIndex(text.charAt(fitCount), translatedTextType);
				if(ch > -1 && ch < pixelWidths[0].length) width += glyphWidth(translatedTextType, ch);
				fitCount++;
			}			
			if(width > w) {
				fitCount--;
			}
			//get last space in text...
			int lastSpace = -1;
			String shortenedString;
			if(textLen > fitCount) {
				shortenedString = text.substring(0, fitCount);
				lastSpace = shortenedString.lastIndexOf(' ');
			}
			else {
				shortenedString = text;
			}
			// With no space, or only a leading one, the line is cut mid-word at fitCount.
			if(lastSpace == -1 || lastSpace == 0) {
				//If there's no space to break on, we need to cut the letters up.
				lastSpace = fitCount;
			}			
			//detect if there is a return anywhere in the shortenedString
			String fittingString;
			int returnPos;			
			// A newline inside the piece ends the line there, ahead of any space. It becomes a
			// space so that trim removes it.
			if((returnPos = shortenedString.indexOf('\n')) > -1 && returnPos <= fitCount) {
				lastSpace = returnPos + 1;
				shortenedString = shortenedString.replace('\n', ' ');
			}
			//break the shortenedString at the last mark found.
			if(lastSpace > 0) {
				fittingString = shortenedString.substring(0, lastSpace);
			}
			else {
				fittingString = shortenedString;
				lastSpace = fittingString.length();
			}
			//the fittingString is what fits in the allowed space.
			v.addElement(fittingString.trim());
			// The next piece starts at the break point, and its leading space is trimmed when that
			// line is stored.
			text = text.substring(lastSpace, textLen);
			if(text.length() == 0) {
				break;
			}
		}		
		String[] lines = new String[v.size()];
		textWidth = 0;
		// textWidth becomes the widest line. Codes above 90 count a flat 7 px each instead of
		// their table width.
		for(int i = 0; i < v.size(); i++) {
			lines[i] = (String) v.elementAt(i);
			int width = 0;
			int len = lines[i].length();
			for(int j = 0; j < len; j++) {
				ch = lines[i].charAt(j);
				if(ch > 90) {
					width += 7;
				}
				else {
					ch -= 32;
					if(ch > -1 && ch < pixelWidths[0].length) width += glyphWidth(translatedTextType, ch);
				}
			}
			if(width > textWidth) textWidth = width;
		}
		return lines;
	}
	
	/** Scroll up; i.e., hit up arrow */
	public static void scrollUp() {
		scrollOffset -= 1;
		// Clamped so the window never starts before the first line.
		if(scrollOffset < 0) scrollOffset = 0;
	}
	
	/** Scroll down; i.e., hit down arrow */
	public static void scrollDown() {
		if(wrappedLines.length > visibleLines) {
			scrollOffset += 1;
			// Clamped so the last window is still full, at the line count minus visibleLines.
			if(scrollOffset > wrappedLines.length - visibleLines) scrollOffset = wrappedLines.length - visibleLines; 
		}
	}
	
	/** Reset the scroll */
	public static void resetScroll() {
		scrollOffset = 0;
		// Restores the default window of 7 lines.
		visibleLines = 7;
	}
	
	/** Replace all instances of a substring with another substring... */
	public static String replaceAll(String baseString, String searchString, char replacementChar) {
		return replaceAll(baseString, searchString, String.valueOf(replacementChar));
	}
	
	/** Replace all instances of a substring with another substring... */
	public static String replaceAll(String baseString, String searchString, int replacementInt) {
		return replaceAll(baseString, searchString, String.valueOf(replacementInt));
	}
	
	/** Replace all instances of a substring with another substring... */
	public static String replaceAll(String baseString, String searchString, String replacementString) {
		int i = 0;
		int from = 0;
		String temp = baseString;
		StringBuffer sb = new StringBuffer();
		sb.append(baseString);
		// Each pass scans the rebuilt string from the end of the last replacement until there is
		// no match, and an empty search string matches nothing. For example, ("a-b-c", "-", "+")
		// gives "a+b+c" after two replacements.
		while(i != -1 && searchString.length() > 0) {
			if((i = temp.indexOf(searchString, from)) != -1) {
				sb.delete(i, i + searchString.length());
				sb.insert(i, replacementString);
				from = i + replacementString.length();
			}
			temp = sb.toString();
		}
		return temp;
	}
}
