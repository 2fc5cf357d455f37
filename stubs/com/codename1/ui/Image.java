// Stand-in for the framework's Image (com.codename1.ui.Image). An image keeps its width, height
// and, when it was made from encoded data, those bytes; nothing is decoded into pixels. The size
// of encoded data is read from its header through javax.imageio (0 x 0 when unreadable).
package com.codename1.ui;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Iterator;

public class Image {
    private final int width;
    private final int height;
    private final byte[] data;

    private Image(int width, int height, byte[] data) {
        this.width = width;
        this.height = height;
        this.data = data;
    }

    /** createImage(width, height): a blank mutable image. */
    public static Image createImage(int width, int height) {
        return new Image(width, height, null);
    }

    /** createImage(bytes, offset, length): an image from encoded (PNG, JPEG, ...) data. */
    public static Image createImage(byte[] bytes, int offset, int length) {
        byte[] data = Arrays.copyOfRange(bytes, offset, offset + length);
        int w = 0;
        int h = 0;
        try (ImageInputStream in = ImageIO.createImageInputStream(new ByteArrayInputStream(data))) {
            Iterator<ImageReader> readers = in == null ? null : ImageIO.getImageReaders(in);
            if (readers != null && readers.hasNext()) {
                ImageReader reader = readers.next();
                try {
                    reader.setInput(in);
                    w = reader.getWidth(0);
                    h = reader.getHeight(0);
                } finally {
                    reader.dispose();
                }
            }
        } catch (IOException | RuntimeException ex) {
            w = 0;
            h = 0;
        }
        return new Image(w, h, data);
    }

    /** getWidth() */
    public int getWidth() {
        return width;
    }

    /** getHeight() */
    public int getHeight() {
        return height;
    }

    /** applyMask(mask): a same-size image. */
    public Image applyMask(Object mask) {
        return new Image(width, height, data);
    }

    /** createMask(): the stand-in's mask is the image itself. */
    public Object createMask() {
        return this;
    }

    /** getGraphics() */
    public Graphics getGraphics() {
        return new Graphics();
    }

    /**
     * The encoded bytes of the image: the data it was made from, or for a created image a blank
     * PNG of its size. Used to save an image (b.a.r.l1.c).
     */
    public byte[] getData() {
        if (data != null) {
            return data.clone();
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(new BufferedImage(Math.max(1, width), Math.max(1, height), BufferedImage.TYPE_INT_ARGB),
                    "png", out);
            return out.toByteArray();
        } catch (IOException ex) {
            throw new IllegalStateException(ex);
        }
    }
}
