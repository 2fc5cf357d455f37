// Stand-in for the framework's MediaManager (com.codename1.media.MediaManager): the speaker device.
package com.codename1.media;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.atomic.AtomicInteger;

/** The device plays no sound: a media reads its data, and playing it is counted. */
public class MediaManager {

  private static final AtomicInteger played = new AtomicInteger();

  /** createMedia(stream, mimeType): reads the whole stream. */
  public static Media createMedia(InputStream stream, String mimeType) throws IOException {
    if (stream == null)
      throw new IOException("No media data for " + mimeType);
    stream.readAllBytes();
    return () -> played.incrementAndGet();
  }

  /** How many times a media was played since the program started. */
  public static int playedCount() {
    return played.get();
  }
}
