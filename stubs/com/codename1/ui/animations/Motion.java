// Stand-in for the framework's Motion (com.codename1.ui.animations.Motion): a linear motion
// whose value follows the wall clock between start() and start() + duration.
package com.codename1.ui.animations;

public class Motion {
    private final int source;
    private final int destination;
    private final int duration;
    private long startTime = -1;

    private Motion(int source, int destination, int duration) {
        this.source = source;
        this.destination = destination;
        this.duration = duration;
    }

    /** createLinearMotion(source, destination, duration in ms) */
    public static Motion createLinearMotion(int source, int destination, int duration) {
        return new Motion(source, destination, duration);
    }

    /** start() */
    public void start() {
        startTime = System.currentTimeMillis();
    }

    /** getValue(): the source before start(), the destination once finished. */
    public int getValue() {
        if (startTime < 0) {
            return source;
        }
        long elapsed = System.currentTimeMillis() - startTime;
        if (elapsed >= duration) {
            return destination;
        }
        return source + (int) ((destination - source) * elapsed / duration);
    }

    /** isFinished() */
    public boolean isFinished() {
        return startTime >= 0 && System.currentTimeMillis() - startTime >= duration;
    }
}
