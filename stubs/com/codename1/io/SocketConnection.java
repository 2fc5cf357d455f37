// Stand-in for the framework's SocketConnection (com.codename1.io.SocketConnection).
package com.codename1.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** The callbacks of a socket opened with u.a(host, port, connection). */
public abstract class SocketConnection {

  private volatile java.net.Socket socket;
  private volatile boolean connected;

  /** connectionError */
  public abstract void connectionError(int errorCode, String message);

  /** connectionEstablished, called on the socket's own thread */
  public abstract void connectionEstablished(InputStream in, OutputStream out);

  /** isConnected: established and not closed since (closing either stream closes the socket). */
  public boolean isConnected() {
    java.net.Socket s = socket;
    return connected && s != null && !s.isClosed();
  }

  /**
   * Called by u once the socket is open: the connection is reported connected after b(in, out)
   * returned, so a caller polling d() finds the streams already handed over.
   */
  void established(java.net.Socket s) throws IOException {
    connected = false;
    socket = s;
    connectionEstablished(s.getInputStream(), s.getOutputStream());
    connected = true;
  }
}
