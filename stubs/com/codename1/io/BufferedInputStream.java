// Stand-in for the framework's BufferedInputStream (com.codename1.io.BufferedInputStream).
package com.codename1.io;

import java.io.InputStream;

/** Buffers the stream it wraps; a java.io.InputStream as the project passes it on as one. */
public class BufferedInputStream extends java.io.BufferedInputStream {

  public BufferedInputStream(InputStream in) {
    super(in);
  }
}
