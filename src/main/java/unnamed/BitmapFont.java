/*
 * Draws text from a sprite sheet of fixed-size glyphs. The constructor cuts the image into
 * charWidth by charHeight regions, row by row in charset order, and drawing looks up each
 * character's index in charset and draws that region.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class BitmapFont {
	private String charset;
	private SpriteSheet sheet;
	public int charWidth;
	public int charHeight;
	public int spacing = 1;
	private int charCount;
	
	public BitmapFont(String spriteSheetPath, String charSet, int characterWidth, int characterHeight) {
		this(spriteSheetPath, charSet, characterWidth, characterHeight,1);
	}
	
	public BitmapFont(String spriteSheetPath, String charSet, int characterWidth, int characterHeight, int spaceWidth ) {
		this.charWidth = characterWidth;
		this.charHeight = characterHeight;
		this.charset = charSet;
		this.spacing = spaceWidth;
		this.charCount = this.charset.length();
		this.sheet = SpriteSheet.load(spriteSheetPath, this.charCount);
		// With a 64-pixel-wide sheet and 8-pixel glyphs there are 8 per row, so glyph 10 sits at
		// column 2, row 1.
		int charsPerRow = this.sheet.getWidth()/this.charWidth;
		for (int i = 0; i < this.charCount; i++) {
			int x = i % charsPerRow;
			int y = i / charsPerRow;
			this.sheet.defineRegion(x*this.charWidth, y*this.charHeight, this.charWidth, this.charHeight,i);
		}
	}
	
	public void drawTextCentered(Graphics graphics, String text, int x, int y) {
		// Width is n glyphs plus n-1 gaps; for example, 3 characters of width 5 with spacing 1
		// give 17, so drawing starts 8 pixels left of x.
		int textWidth = (text.length() * this.charWidth) + ((text.length() - 1) * this.spacing);
		this.drawText(graphics, text, x - textWidth/2, y);
	}
	
	public void drawText(Graphics graphics, String text, int x, int y) {
		this.drawTextWrapped(graphics, text, x, y, 10000);
	}
	
	public void drawTextWrapped(Graphics graphics, String text, int x, int y, int wrapWidth) {
		int currentX = x;
		int currentY = y;
		for(int i = 0, len = text.length(); i < len; i++) {
			int charIndex = this.charset.indexOf(text.charAt(i));
			// A character missing from charset draws nothing but still takes up a glyph's width.
			if (charIndex != -1) {
				this.sheet.drawRegion(graphics, currentX, currentY, charIndex);
			}
			currentX += this.charWidth + this.spacing; 
			// Wraps once the next glyph would pass wrapWidth, returning to x 0 rather than to the
			// starting x; drawText passes 10000 so that in practice it never wraps.
			if (currentX + this.charWidth > wrapWidth) {
				currentX = 0;
				currentY += this.charHeight + this.spacing;
			}
		}
	}
}
