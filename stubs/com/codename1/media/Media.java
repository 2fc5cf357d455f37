// Stand-in for the framework's Media (com.codename1.media.Media).
package com.codename1.media;

/** A sound or video ready to play. */
public interface Media {

  /** play */
  void play();
}
