/*
 * Wraps an image and an optional array of indexed regions, so that one sub-rectangle can be drawn
 * on its own. load creates the image and the region slots, defineRegion fills a slot, and
 * drawRegion clips to the region and shifts the whole image so that only that part shows.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SpriteSheet {
	
	public static class Region {
		public int x,y;
		public int width,height;
		public int offsetX,offsetY;
		public Region(int x, int y, int width, int height, int offsetX, int offsetY) {
			this.x = x;
			this.y = y;
			this.width = width;
			this.height = height;
			this.offsetX = offsetX;
			this.offsetY = offsetY;
		}
	}
	
	public Image image;
	public Region[] regions;
	
	public void defineRegionWithOffset(int x, int y, int width, int height, int offsetX, int offsetY, int index) {
		this.regions[index] =  new Region(x,y,width,height,offsetX,offsetY);
	}
	
	public void defineRegion(int x, int y, int width, int height, int index) {
		this.defineRegionWithOffset(x,y,width,height,0,0,index);
	}
	
	public int getWidth() {
		return this.image.getWidth();
	}

	public int getHeight() {
		return this.image.getHeight();
	}
	
	public void drawAt(Graphics graphics, int x, int y) {
		graphics.drawImage(this.image, x,y, Graphics.LEFT | Graphics.TOP);
	}
	
	public void drawRegion(Graphics graphics, int x, int y, int regionIndex) {
		int oldClipX = graphics.getClipX();
		int oldClipY = graphics.getClipY();
		int oldClipWidth = graphics.getClipWidth();
		int oldClipHeight = graphics.getClipHeight();
		Region region = this.regions[regionIndex];
		int displayX = x - region.offsetX;
		int displayY = y - region.offsetY;
		graphics.setClip(displayX, displayY, region.width, region.height);
		// Example: a region at (16,8) of size 8x8 drawn at (40,20) with no offset clips to
		// (40,20,8,8) and draws the image at (24,12), so image pixel (16,8) lands at (40,20).
		graphics.drawImage(this.image,displayX - region.x,displayY - region.y, Graphics.LEFT | Graphics.TOP);
		// Restoring the clip keeps later drawing from being confined to this region.
		graphics.setClip(oldClipX, oldClipY, oldClipWidth, oldClipHeight);
	}
	
	/**
	 * Returns null when the image cannot be loaded; with numRegions 0 the region array stays null,
	 * so only drawAt can be used. The path is taken from the resource root.
	 */
	public static SpriteSheet load(String path, int numRegions) {
		SpriteSheet result = new SpriteSheet();
		try {
			result.image = Image.createImage("/" + path);
		} catch (Exception e) {
			return null;
		}
		if (numRegions > 0) {
			result.regions = new Region[numRegions];
		}
		return result;
	}
}
