// Stand-in for an unidentified framework switch (package com.codename1.system?); only b(boolean, int) is called.
package b.a.q;

/** A debug switch; nothing reads it back, so it keeps nothing. */
public class b_2 {

  public static void b(boolean on, int lvl) {
  }
}
