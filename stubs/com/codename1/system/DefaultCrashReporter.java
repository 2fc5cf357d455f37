// Stand-in for an unidentified framework switch (package com.codename1.system?); only b(boolean, int) is called.
package com.codename1.system;

/** A debug switch; nothing reads it back, so it keeps nothing. */
public class DefaultCrashReporter {

  public static void init(boolean on, int lvl) {
  }
}
