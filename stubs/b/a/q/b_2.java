// Stand-in for an unidentified framework switch (package com.codename1.system?); only b(boolean, int) is called.
package b.a.q;

/** A debug switch: keeps the flag and the level it was given. */
public class b_2 {

  private static volatile boolean enabled;
  private static volatile int level;

  public static void b(boolean on, int lvl) {
    enabled = on;
    level = lvl;
  }
}
