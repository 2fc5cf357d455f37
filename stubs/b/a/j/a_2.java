// Stand-in for the framework's BufferedInputStream (com.codename1.io.BufferedInputStream).
package b.a.j;

import java.io.InputStream;

/** Buffers the stream it wraps; a java.io.InputStream as the project passes it on as one. */
public class a_2 extends java.io.BufferedInputStream {

  public a_2(InputStream in) {
    super(in);
  }
}
