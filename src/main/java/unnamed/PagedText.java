/*
 * Wraps a string into lines that fit a pixel width and draws a window of those lines, with a
 * scroll bar when needed. setText calls layout, which measures each character with
 * BaseScreen.charWidth and stores where each line starts and ends in lineRanges. layout also works
 * out how many 19-pixel lines fit the area and the vertical offset that centers them. If scrolling
 * is allowed and the text overflows, layout runs again on a width narrowed for the bar. paint
 * draws lines starting at firstLine, and onKey moves firstLine one line at a time through scroll.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class PagedText {
    /**
     * Width of the scroll bar in pixels, and the amount setText takes off the text width when the
     * bar is shown.
     */
    private int barWidth = 4;
    /**
     * Set to the area height on each paint that draws the bar; the thumb can move over this height
     * minus twice barInset.
     */
    private int barHeight;
    /**
     * Space kept at each end of the track for the arrows.
     */
    private int barInset = 7;
    private int arrowWidth;
    private int arrowHeight;
    private String text;
    private int textColor;
    private int areaX;
    private int areaY;
    private int areaWidth;
    private int maxLineWidth;
    private int areaHeight;
    private boolean scrollable;
    /**
     * Vertical offset from areaY to the first line, set by layout so the block of lines sits
     * centered in the area.
     */
    private int textOffsetY;
    /**
     * Bit flags: 1 centers lines horizontally, 2 centers only the lines present vertically, and 4
     * starts lines at areaX.
     */
    private int align;
    private int lineSpacing;
    private int firstLine;
    private int lineCount;
    private int visibleLines;
    /**
     * Line i runs from lineRanges[2 * i] up to but not including lineRanges[2 * i + 1], so the end
     * never covers a line break.
     */
    private int[] lineRanges;
    private int bgColor;
    private int thumbColor;

    public PagedText() {
        // The arrows are 2 pixels smaller than the bar width and the end inset, giving 2 by 5 with
        // the defaults.
        this.arrowWidth = this.barWidth - 2;
        this.arrowHeight = this.barInset - 2;
        this.text = null;
        this.scrollable = false;
        this.textOffsetY = 0;
        this.align = 0;
        this.visibleLines = 0;
        this.lineRanges = null;
        // 0xFFFFFF (white) fills and outlines the track; thumbColor 0xFF0000 colors the arrows,
        // while paint fills the thumb itself in black.
        this.bgColor = 16777215;
        this.thumbColor = 16711680;
    }

    /**
     * Moves the window by one line. Moving down stops once the last line is at the bottom of the
     * window; for example, 12 lines with 5 visible let firstLine reach 7.
     */
    private void scroll(boolean up) {
        if (up) {
            if (this.firstLine > 0) {
                --this.firstLine;
            }
        } else if (this.firstLine + this.visibleLines < this.lineCount) {
            ++this.firstLine;
        }

    }

    /**
     * key is compared against Canvas game action constants, so callers pass a game action rather
     * than a raw key code. Any other value is ignored.
     */
    public final void onKey(int key) {
        if (key == Canvas.UP) {
            this.scroll(true);
        } else if (key == Canvas.DOWN) {
            this.scroll(false);
        }

    }

    public final void paint(Graphics graphics) {
        // The clip is reset to the full 240 by 320 screen, so lines are not cut to the text area.
        graphics.setClip(0, 0, 240, 320);
        graphics.setColor(this.textColor);
        int lineY = this.areaY + this.textOffsetY;
        int lineX = 5;
        // Bit 1 centers the widest line's block in the area and each line within it. Bit 4 starts
        // at areaX. With neither bit set, x is fixed at 5.
        if ((this.align & 1) != 0) {
            // Example: areaX 10, areaWidth 200 and maxLineWidth 160 give lineX 30. With bits 1 and
            // 4 both set, lines start at areaX but are still centered inside maxLineWidth.
            lineX = this.areaX + (this.areaWidth - this.maxLineWidth) / 2;
        }

        if ((this.align & 4) != 0) {
            lineX = this.areaX;
        }

        // Each line steps 18 + lineSpacing, which is 19 pixels, the same line height layout used
        // to count visibleLines. lineIndex advances inside the loop body.
        for (int lineIndex = this.firstLine; lineIndex < this.firstLine + this.visibleLines && lineIndex < this.lineCount; lineY += 18 + this.lineSpacing) {
            String lineText = this.text.substring(this.lineRanges[lineIndex << 1], this.lineRanges[(lineIndex << 1) + 1]);
            int textX = BaseScreen.textWidth(lineText);
            if ((this.align & 1) != 0) {
                // Continuing the example, a 100-pixel line gets textX 30 and is drawn at x 60.
                textX = (this.maxLineWidth - textX) / 2;
            } else {
                textX = 0;
            }

            // Anchor 20 is TOP | LEFT.
            BaseScreen.drawText(graphics, lineText, lineX + textX, lineY, 20);
            ++lineIndex;
        }

        // scrollable is only true after setText took its second, narrowed pass.
        if (this.scrollable && this.lineCount > 0) {
            // After the subtraction below, trackX comes to areaX + areaWidth - 1. With the
            // narrowed width, this puts the bar in the strip freed at the right of the original
            // area.
            int trackX = this.areaX + this.areaWidth + this.barWidth - 1;
            int trackY = this.areaY;
            int trackHeight = this.areaHeight;
            // Position and length of the thumb as percentages of the line count. For example, 20
            // lines, 5 visible and firstLine 5 give an offset of 26 and a length of 25.
            int thumbOffset = this.firstLine * 100 / this.lineCount + 1;
            int thumbLength = this.visibleLines * 100 / this.lineCount;
            trackX -= this.barWidth;
            this.barHeight = trackHeight;
            graphics.setClip(0, 0, 240, 320);
            int savedColor = graphics.getColor();
            graphics.setColor(this.bgColor);
            graphics.fillRect(trackX, trackY, this.barWidth, trackHeight);
            graphics.setColor(this.thumbColor);
            int arrowCenterX = trackX + this.barWidth / 2;
            ArrowPainter.drawArrow(graphics, arrowCenterX, trackY + 2, this.arrowWidth, this.arrowHeight, 1);
            ArrowPainter.drawArrow(graphics, arrowCenterX, trackY + trackHeight - 2, this.arrowWidth, this.arrowHeight, 2);
            int availableHeight = this.barHeight - (this.barInset << 1);
            // Continuing with areaHeight 100: availableHeight is 86, the thumb starts 7 + 22
            // pixels below trackY, and it is 21 pixels tall.
            int barThumbY = trackY + this.barInset + Math.max(1, thumbOffset * availableHeight / 100);
            int thumbHeight;
            // A thumb that rounds to zero is still drawn 2 pixels tall, and one longer than the
            // track is cut to fit.
            if ((thumbHeight = thumbLength * availableHeight / 100) == 0) {
                thumbHeight = 2;
            } else if (thumbHeight > availableHeight) {
                thumbHeight = availableHeight;
            }

            graphics.setColor(0);
            graphics.fillRect(trackX + 1, barThumbY, this.barWidth - 1, thumbHeight);
            graphics.setColor(this.bgColor);
            graphics.drawRect(trackX, trackY, this.barWidth, trackHeight);
            // thumbOffset and thumbLength are reused here as the y positions of the two lines that
            // divide the arrow zones from the thumb range.
            thumbOffset = trackY + this.barInset + 1;
            graphics.drawLine(trackX, thumbOffset, trackX + this.barWidth, thumbOffset);
            thumbLength = trackY + this.barHeight - this.barInset - 1;
            graphics.drawLine(trackX, thumbLength, trackX + this.barWidth, thumbLength);
            graphics.setColor(savedColor);
        }

    }

    /**
     * Rebuilds every layout field from scratch, so it can run again on the same text with a
     * different width.
     */
    private void layout(String text, int areaX, int areaY, int areaWidth, int areaHeight, int paddingX, int textColor, int align) {
        this.text = text;
        this.textColor = textColor;
        this.areaX = areaX;
        this.areaY = areaY;
        this.areaWidth = areaWidth;
        this.maxLineWidth = 0;
        this.areaHeight = areaHeight;
        this.align = align;
        this.lineCount = 0;
        this.firstLine = 0;
        this.lineSpacing = 1;
        int lineHeight = 19;
        // A line height of 19 is 18 pixels of text plus lineSpacing 1. For example, areaHeight 100
        // fits 5 lines with 5 pixels left over.
        this.visibleLines = areaHeight / lineHeight;
        // Line bounds go into a growable byte stream because the number of lines is only known
        // once the whole text has been scanned.
        ByteArrayOutputStream pageBuffer = new ByteArrayOutputStream();
        DataOutputStream pageData = new DataOutputStream(pageBuffer);
        int charIndex = 0;
        int lineWidth = 0;
        int lineStart = 0;

        // Each line is stored as a pair of start and end character indexes
        try {
            while (charIndex < text.length()) {
                int charWidth = BaseScreen.charWidth(text.charAt(charIndex));
                char current = text.charAt(charIndex);
                int lineBreak = current != '\n' && current != '\r' ? 0 : 1;
                int skip = 0;
                // A backslash followed by the letter n also ends a line; skip then steps over the
                // n as well.
                if (charIndex + 1 < text.length() && current == '\\' && text.charAt(charIndex + 1) == 'n') {
                    skip = 1;
                    lineBreak = 1;
                }

                // At this point lineWidth already includes this character. The character stays on
                // the line if it fits or is the first character on the line, unless it is a break.
                if (((lineWidth += charWidth) <= this.areaWidth || charIndex == lineStart) && lineBreak == 0) {
                    ++charIndex;
                    continue;
                }

                pageData.writeInt(lineStart);
                if (lineBreak != 0) {
                    // For a break, the end is the index of the break character itself, so the
                    // break stays out of the line's text.
                    pageData.writeInt(charIndex);
                    ++charIndex;
                    if (charIndex < text.length()) {
                        char nextChar = text.charAt(charIndex);
                        // A \r\n or \n\r pair counts as one break. Two equal characters, such as
                        // \n\n, each end a line and leave an empty line between them.
                        if (current != nextChar && (nextChar == '\r' || nextChar == '\n')) {
                            ++charIndex;
                        }
                    }

                    charIndex += skip;
                } else {
                    // The overflowing character is taken back off the width and charIndex is not
                    // advanced, so the next pass measures it again at the start of a new line.
                    lineWidth -= charWidth;
                    // On overflow the line ends before this character, and the next line starts at
                    // it. A line always takes its first character, even one wider than the area.
                    pageData.writeInt(charIndex);
                }

                if (lineWidth > this.maxLineWidth) {
                    this.maxLineWidth = lineWidth;
                }

                lineWidth = 0;
                lineStart = charIndex;
            }

            // A last line with no trailing break is written here. Text that ends with a break adds
            // no empty line after it, and empty text gives zero lines.
            if (lineWidth > 0) {
                pageData.writeInt(lineStart);
                pageData.writeInt(text.length());
            }
        } catch (Exception e) {
        }

        byte[] pageBytes = pageBuffer.toByteArray();
        // Each int took 4 bytes and each line took two ints, so lineCount is half the number of
        // ints read.
        this.lineRanges = new int[pageBytes.length / 4];
        DataInputStream pageStream = new DataInputStream(new ByteArrayInputStream(pageBytes));

        try {
            for (int k = 0; k < pageBytes.length / 4; this.lineRanges[k++] = pageStream.readInt()) {
            }

            this.lineCount = this.lineRanges.length / 2;
        } catch (Exception e) {
            // lineCount keeps the 0 set at the start, so paint draws no lines and no bar.
            this.lineRanges = null;
        }

        int totalLines = this.visibleLines;
        // With align bit 2, only the lines actually present are centered vertically. Without it,
        // the block is placed as if the window were full.
        if ((align & 2) != 0 && totalLines > this.lineCount) {
            totalLines = this.lineCount;
        }

        // Example: areaHeight 100 with 5 rows gives (100 - 95 + 1) / 2 = 3. With bit 2 and only 2
        // lines it gives (100 - 38 + 1) / 2 = 31.
        this.textOffsetY = areaHeight - totalLines * lineHeight + 1;
        this.textOffsetY /= 2;
        // maxLineWidth falls back to areaWidth when nothing was measured, or when one wide first
        // character made a line wider than the area. This keeps the centering offset in paint from
        // going negative.
        if (this.maxLineWidth == 0 || this.maxLineWidth > this.areaWidth) {
            this.maxLineWidth = this.areaWidth;
        }

    }

    public final void setText(String text, int areaX, int areaY, int areaWidth, int areaHeight, int paddingX, int textColor, int align, boolean allowScroll) {
        // The first pass always runs at full width with no bar.
        this.scrollable = false;
        this.layout(text, areaX, areaY, areaWidth, areaHeight, 1, textColor, align);
        // The second pass narrows the width by barWidth (4) to leave room for the scroll bar. That
        // can add lines, which are then reached by scrolling.
        if (allowScroll && this.visibleLines < this.lineCount) {
            // paint reads this flag to decide whether to draw the bar; layout does not read it.
            this.scrollable = true;
            this.layout(text, areaX, areaY, areaWidth - this.barWidth, areaHeight, 1, textColor, align);
        }

    }
}
