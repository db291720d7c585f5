/*
 * Loads one themed image description, named by a key prefix, from theme settings and paints it
 * into a given box. The constructor reads a main image strip split into imageCount equal frames
 * laid out horizontally or vertically, optional numbered alternative images chosen by screen DPI
 * or, while painting, by available size, an optional glyph, and the sizing and content margins.
 * drawFrame paints the chosen frame of the main image as nine pieces whose edges and centre are
 * stretched or tiled, then centres the alternative image or glyph on top. lastWidth and lastHeight
 * cache the box size so size-based selection reruns only when that size changes.
 */
package unnamed;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.util.Locale;

///////////////////////////////////////////////////////////////////////////////
class ThemeImage {
    /**
     * Border widths that keep their source size: corners are copied 1:1 and only the edges and
     * centre between them are stretched or tiled; null means no border.
     */
    private Insets sizingMargins;
    /**
     * Padding taken off the box when checking whether a numbered size frame fits.
     */
    private Insets contentMargins;
    /**
     * Number of equal frames in each image strip; defaults to 1.
     */
    private int imageCount;
    private int frameWidth;
    private int frameHeight;
    private boolean tile;
    private boolean sourceShrink;
    private boolean vertical;
    private Image image;
    private String key;
    private String sizeType;
    private int frameCount;
    private Image glyphImage;
    private Image currentImage;
    /**
     * Box size of the last size-based selection; starting at 0 makes the first drawFrame with a
     * nonzero size run the selection.
     */
    private int lastWidth;
    private int lastHeight;

    final ThemeSettings settings;

    ///////////////////////////////////////////////////////////////////////////
    ThemeImage(ThemeSettings settings, String prefix) {
        this.settings = settings;

        lastWidth = 0;
        lastHeight = 0;
        key = prefix;
        ThemeSettings instance = ThemeSettings.getInstance();
        image = ThemeSettings.loadImage(
            instance,
            prefix + ".imagefile",
            ThemeSettings.getBoolean(settings, prefix + ".transparent"),
            instance.getColor(prefix + ".transparentcolor", null)
        );

        frameCount = 0;
        // Counts consecutively numbered .imagefile1, .imagefile2 and so on keys; counting stops at
        // the first missing number.
        while (ThemeSettings.getString(prefix + ".imagefile" + (frameCount + 1)) != null) {
            ++frameCount;
        }

        if (frameCount > 0) {
            // Defaults to the middle frame: 3 frames give frame 2, 4 frames give frame 3.
            int frame = frameCount / 2 + 1;
            sizeType = ThemeSettings.getString(prefix + ".imageselecttype").toLowerCase(Locale.ENGLISH);
            if ("dpi".equals(sizeType)) {
                int screenResolution = Toolkit.getDefaultToolkit().getScreenResolution();
                frame = 1;
                // Scans from the highest-numbered frame down and takes the first whose positive
                // mindpi the screen meets; e.g. mindpi 96, 120 and 144 on a 120 dpi screen pick
                // frame 2, and if none match, frame 1 stays.
                for (int i = frameCount; i > 0; --i) {
                    int minDPI = instance.getInt(prefix + ".mindpi" + i, -1);
                    if (minDPI > 0 && screenResolution >= minDPI) {
                        frame = i;
                        break;
                    }
                }
            }

            currentImage = loadFrame(frame);
        }

        imageCount = settings.getInt(prefix + ".imagecount", 1);
        sizingMargins = settings.getInsets(prefix + ".sizingmargins");
        contentMargins = settings.getInsets(prefix + ".contentmargins");
        tile = "tile".equalsIgnoreCase(ThemeSettings.getString(prefix + ".sizingtype"));
        // Compared by identity with Boolean.TRUE, so a null result counts as false.
        sourceShrink = ThemeSettings.getBoolean(settings, prefix + ".sourceshrink") == Boolean.TRUE;
        vertical = "vertical".equalsIgnoreCase(ThemeSettings.getString(prefix + ".imagelayout"));
        glyphImage = ThemeSettings.loadImage(
            instance,
            prefix + ".glyphimagefile",
            ThemeSettings.getBoolean(instance, prefix + ".glyphtransparent"),
            null
        );

        // Per-frame size comes from the main image if present, otherwise from the selected
        // numbered frame; e.g. a 120 px wide horizontal strip with imagecount 4 gives frames 30 px
        // wide.
        Image imageToMeasure = image != null ? image : currentImage;
        if (imageToMeasure != null) {
            if (imageCount <= 0) {
                settings.reportInvalidTheme();
            }
            frameWidth = imageWidth(imageToMeasure);
            frameHeight = imageHeight(imageToMeasure);
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    private int imageWidth(Image img) {
        // Only the axis along which the frames are laid out is divided by imageCount.
        return img.getWidth(null) / (vertical ? 1 : (imageCount));
    }

    ///////////////////////////////////////////////////////////////////////////
    private int imageHeight(Image img) {
        return img.getHeight(null) / (vertical ? imageCount : 1);
    }

    ///////////////////////////////////////////////////////////////////////////
    private Image loadFrame(int frame) {
        // A missing .transparent flag falls back to .glyphtransparent before the frame is loaded.
        Boolean transparent = ThemeSettings.getBoolean(ThemeSettings.instance, key + ".transparent");
        if (transparent == null) {
            transparent = ThemeSettings.getBoolean(ThemeSettings.instance, key + ".glyphtransparent");
        }
        return ThemeSettings.loadImage(
            ThemeSettings.instance,
            key + ".imagefile" + frame,
            transparent,
            ThemeSettings.instance.getColor(key + ".transparentcolor", null)
        );
    }

    ///////////////////////////////////////////////////////////////////////////
    void draw(Graphics graphics, int x, int y, int frame) {
        // Paints at the frame's natural size taken from the measured image.
        drawFrame(graphics, x, y, frameWidth, frameHeight, frame);
    }

    ///////////////////////////////////////////////////////////////////////////
    void drawFrame(Graphics graphics, int x, int y, int width, int height, int frame) {
        // The slider thumb inset is taken off the given height, so all vertical placement below
        // uses adjustedHeight, not height.
        int vertInset = WindowsThumbSliderUI.thumbHeightInset;
        int adjustedHeight = height - vertInset;

        // Frames are 0-based up to imageCount - 1; an index outside that range is reported
        // whenever any image is present.
        if ((image != null || currentImage != null || glyphImage != null) && (frame < 0 || frame >= imageCount)) {
            settings.reportInvalidTheme();
        }

        if (image != null) {
            int vertOffset = 0;
            // When the frame less its top and bottom margins is taller than the box and it is
            // tiled without shrinking, the source window moves down; e.g. frameHeight 40, margins
            // 3 and 3 and adjustedHeight 20 give 34 > 20 and vertOffset 20.
            int totalHeight = frameHeight - (sizingMargins != null ? sizingMargins.top + sizingMargins.bottom : 0);
            if (totalHeight > adjustedHeight && tile && !sourceShrink) {
                vertOffset = frameHeight - adjustedHeight;
            }
            Image src = image;
            boolean tiling = tile;
            boolean shrink = sourceShrink;
            // Locates the frame in the strip: horizontal frame 2 with frameWidth 30 starts at srcX
            // 60.
            int srcX = vertical ? 0 : (frame * frameWidth);
            int srcY = (vertical ? (frame * frameHeight) : 0) + vertOffset;
            int srcW = frameWidth;
            int srcH = frameHeight;
            int left, right, top, bottom;
            if (sizingMargins != null) {
                top = sizingMargins.top;
                bottom = sizingMargins.bottom;
                left = sizingMargins.left;
                right = sizingMargins.right;
            } else {
                left = right = top = bottom = 0;
            }

            // Centre, left, right, top and bottom pieces are tiled here and stretched by drawImage
            // scaling in the else branch; with zero margins only the centre has any area.
            if (tiling) {
                drawTiled(graphics, src, x + left, y + top, width - left - right, adjustedHeight - top - bottom, srcX + left, srcY + top, srcW - left - right, srcH - top - bottom, shrink);
                drawTiled(graphics, src, x, y + top, left, adjustedHeight - top - bottom, srcX, srcY + top, left, srcH - top - bottom, shrink);
                drawTiled(graphics, src, x + width - right, y + top, right, adjustedHeight - top - bottom, srcX + srcW - right, srcY + top, right, srcH - top - bottom, shrink);
                drawTiled(graphics, src, x + left, y, width - left - right, top, srcX + left, srcY, srcW - left - right, top, shrink);
                drawTiled(graphics, src, x + left, y + adjustedHeight - bottom, width - left - right, bottom, srcX + left, srcY + srcH - bottom, srcW - left - right, bottom, shrink);
            } else {
                graphics.drawImage(src, x + left, y + top, x + width - right, y + adjustedHeight - bottom, srcX + left, srcY + top, srcX + srcW - right, srcY + srcH - bottom, null);
                graphics.drawImage(src, x, y + top, x + left, y + adjustedHeight - bottom, srcX, srcY + top, srcX + left, srcY + srcH - bottom, null);
                graphics.drawImage(src, x + width - right, y + top, x + width, y + adjustedHeight - bottom, srcX + srcW - right, srcY + top, srcX + srcW, srcY + srcH - bottom, null);
                graphics.drawImage(src, x + left, y, x + width - right, y + top, srcX + left, srcY, srcX + srcW - right, srcY + top, null);
                graphics.drawImage(src, x + left, y + adjustedHeight - bottom, x + width - right, y + adjustedHeight, srcX + left, srcY + srcH - bottom, srcX + srcW - right, srcY + srcH, null);
            }

            // Corners are drawn after either branch at their source size, so they never stretch.
            graphics.drawImage(src, x, y, x + left, y + top, srcX, srcY, srcX + left, srcY + top, null);
            graphics.drawImage(src, x + width - right, y, x + width, y + top, srcX + srcW - right, srcY, srcX + srcW, srcY + top, null);
            graphics.drawImage(src, x, y + adjustedHeight - bottom, x + left, y + adjustedHeight, srcX, srcY + srcH - bottom, srcX + left, srcY + srcH, null);
            graphics.drawImage(src, x + width - right, y + adjustedHeight - bottom, x + width, y + adjustedHeight, srcX + srcW - right, srcY + srcH - bottom, srcX + srcW, srcY + srcH, null);
        }

        // Size-based selection starts at frame 1 and advances while the next numbered image fits
        // inside the box minus content margins, stopping at the first that doesn't; e.g. frames
        // 16, 24 and 32 px wide, width 30 and side margins 2 and 2 give a limit of 26 and pick the
        // 24 px frame.
        if ("size".equals(sizeType) && frameCount > 1 && (lastWidth != width || lastHeight != adjustedHeight)) {
            currentImage = loadFrame(1);
            for (int i = 2; i <= frameCount; ++i) {
                Image test = loadFrame(i);
                int limitWidth = width;
                int limitHeight = adjustedHeight;
                if (contentMargins != null) {
                    limitWidth = width - (contentMargins.left + contentMargins.right);
                    limitHeight = adjustedHeight - (contentMargins.top + contentMargins.bottom);
                }
                if (imageWidth(test) > limitWidth || imageHeight(test) > limitHeight) {
                    break;
                }
                currentImage = test;
            }
            // Remembers the box so frames are not reloaded on every paint at the same size.
            lastWidth = width;
            lastHeight = adjustedHeight;
        }

        // The selected numbered frame wins over the glyph; only one of them is painted, centred in
        // the box, e.g. width 40 and imgW 16 give dx = x + 12.
        Image drawImage = currentImage != null ? currentImage : glyphImage;
        if (drawImage != null) {
            int imgW = imageWidth(drawImage);
            int imgH = imageHeight(drawImage);
            // The source offset uses this image's own frame size, not frameWidth, since the
            // numbered images may differ in size from the main strip.
            int sx = vertical ? 0 : (frame * imgW);
            int sy = vertical ? (frame * imgH) : 0;
            int dx = x + (width - imgW) / 2;
            int dy = y + (adjustedHeight - imgH) / 2;
            graphics.drawImage(drawImage, dx, dy, dx + imgW, dy + imgH, sx, sy, sx + imgW, sy + imgH, null);
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    private static void drawTiled(Graphics graphics, Image image, int dx, int dy, int dw, int dh, int sx, int sy, int sw, int sh, boolean shrink) {
        // Nothing is painted when any destination or source side is zero or negative, which also
        // covers zero margins.
        if (dw <= 0 || dh <= 0 || sw <= 0 || sh <= 0) {
            return;
        }
        // With shrink, a source larger than the destination is scaled down instead of tiled.
        if (shrink && (sw > dw || sh > dh)) {
            if (sw > dw && sh > dh) {
                // Larger in both directions: one scaled copy fills the destination.
                graphics.drawImage(image, dx, dy, dx + dw, dy + dh, sx, sy, sx + sw, sy + sh, null);
            } else if (sh > dh) {
                // Only taller: squeezes the source to height dh in a buffer, then tiles it across,
                // clipping the last copy to the remaining width.
                BufferedImage buffer = new BufferedImage(sw, dh, BufferedImage.TYPE_INT_ARGB);
                Graphics bufferGraphics = buffer.getGraphics();
                bufferGraphics.drawImage(image, 0, 0, sw, dh, sx, sy, sx + sw, sy + sh, null);
                for (int step = dx; step < dx + dw; step += sw) {
                    int paintW = Math.min(sw, dx + dw - step);
                    graphics.drawImage(buffer, step, dy, step + paintW, dy + dh, 0, 0, paintW, dh, null);
                }
                bufferGraphics.dispose();
            } else {
                // Only wider: squeezes to width dw, then tiles downwards, clipping the last copy.
                BufferedImage buffer = new BufferedImage(dw, sh, BufferedImage.TYPE_INT_ARGB);
                Graphics bufferGraphics = buffer.getGraphics();
                bufferGraphics.drawImage(image, 0, 0, dw, sh, sx, sy, sx + sw, sy + sh, null);
                for (int step = dy; step < dy + dh; step += sh) {
                    int paintH = Math.min(sh, dy + dh - step);
                    graphics.drawImage(buffer, dx, step, dx + dw, step + paintH, 0, 0, dw, paintH, null);
                }
                bufferGraphics.dispose();
            }
            return;
        }
        // Plain tiling in rows and columns, clipping the last ones; e.g. dw 25 and sw 10 paint
        // widths 10, 10 and 5, the last taking only the left 5 source pixels.
        for (int stepY = dy; stepY < dy + dh; stepY += sh) {
            int paintH = Math.min(sh, dy + dh - stepY);
            for (int stepX = dx; stepX < dx + dw; stepX += sw) {
                int paintW = Math.min(sw, dx + dw - stepX);
                graphics.drawImage(image, stepX, stepY, stepX + paintW, stepY + paintH, sx, sy, sx + paintW, sy + paintH, null);
            }
        }
    }
}
