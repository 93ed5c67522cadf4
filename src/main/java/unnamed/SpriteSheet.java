/*
 * Draws one frame of a strip of equal-width frames laid side by side: drawFrame clips to that
 * frame's cell, shifts the whole image left under it, then restores the caller's clip.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A sprite sheet cut into frames of equal width across.
 */
public final class SpriteSheet {
   private Image image;
   private int frames;

   public SpriteSheet(Image image, int frames) {
      this.image = image;
      this.frames = frames;
   }

   public final int width() {
      return this.image.getWidth() / this.frames;
   }

   public final int height() {
      return this.image.getHeight();
   }

   public final void draw(Graphics g, int x, int y) {
      this.drawFrame(g, 0, x, y);
   }

   public final void drawFrame(Graphics g, int frame, int x, int y) {
      int clipX = g.getClipX();
      int clipY = g.getClipY();
      int clipWidth = g.getClipWidth();
      int clipHeight = g.getClipHeight();
      g.clipRect(x, y, this.width(), this.height());
      // Anchor 20 is TOP|LEFT, so frame 2 of 16-pixel frames draws the image at x - 32.
      g.drawImage(this.image, x - frame * this.width(), y, 20);
      g.setClip(clipX, clipY, clipWidth, clipHeight);
   }
}
