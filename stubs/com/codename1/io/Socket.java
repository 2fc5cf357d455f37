// Stand-in for the framework's Socket (com.codename1.io.Socket).
package com.codename1.io;

import java.io.IOException;
import java.net.InetSocketAddress;

/** Real java.net.Sockets, each opened on a thread of its own. */
public class Socket {

  /** Connect timeout in milliseconds. */
  public static final int CONNECT_TIMEOUT = 10000;

  /** isSupported */
  public static boolean isSupported() {
    return true;
  }

  /** connect: answers through the connection's b(in, out) or a(code, message). */
  public static void connect(String host, int port, SocketConnection connection) {
    Thread t = new Thread(() -> {
      java.net.Socket s = new java.net.Socket();
      try {
        s.connect(new InetSocketAddress(host, port), CONNECT_TIMEOUT);
      } catch (IOException | RuntimeException e) {
        try {
          s.close();
        } catch (IOException ignored) {
        }
        connection.connectionError(-1, e.getMessage() != null ? e.getMessage() : e.toString());
        return;
      }
      try {
        connection.established(s);
      } catch (IOException e) {
        connection.connectionError(-1, e.toString());
      }
    }, "socket " + host + ":" + port);
    t.setDaemon(true);
    t.start();
  }
}
