// Stand-in for the framework's ImageIO (com.codename1.ui.util.ImageIO).
package com.codename1.ui.util;

import com.codename1.ui.Image;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;

/**
 * Encodes an image. Nothing is drawn in this stand-in: PNG data the image was made from is written
 * as it is; otherwise the picture is a blank one of the image's width and height, in the format
 * asked for ("png" or "jpeg").
 */
public class ImageIO {

  private static final ImageIO INSTANCE = new ImageIO();
  private static final byte[] PNG = {(byte) 0x89, 'P', 'N', 'G'};

  /** getImageIO */
  public static ImageIO getImageIO() {
    return INSTANCE;
  }

  /** save(image, out, format, quality) */
  public void save(Image image, OutputStream out, String format, float quality) throws IOException {
    if (image == null)
      throw new IOException("No image");
    String type = format.toLowerCase();
    byte[] data = image.getData();
    if (type.equals("png") && data.length > 4 && Arrays.equals(Arrays.copyOf(data, 4), PNG)) {
      out.write(data);
      return;
    }
    javax.imageio.ImageIO.setUseCache(false);
    boolean jpeg = type.startsWith("jp");
    BufferedImage picture = new BufferedImage(Math.max(1, image.getWidth()), Math.max(1, image.getHeight()),
        jpeg ? BufferedImage.TYPE_INT_RGB : BufferedImage.TYPE_INT_ARGB);
    if (!javax.imageio.ImageIO.write(picture, jpeg ? "jpeg" : type, out))
      throw new IOException("Unsupported image format: " + format);
  }
}
