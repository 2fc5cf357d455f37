/*
 * Plays the bundled beep.mp3 once and closes the stream after play is called; an IOException from
 * opening, creating or closing is logged, not thrown.
 */
package app.ui;

import com.codename1.media.MediaManager;
import app.capture.AppConfig;
import app.capture.AppLog;

import java.io.IOException;
import java.io.InputStream;

public class SoundPlayer {

    public static void playBeep() {
        InputStream ins = null;
        try {
            ins = AppConfig.openStream("beep.mp3");
            try {
                MediaManager.createMedia(ins, "audio/mp3").play();
            } finally {
                ins.close();
            }
        } catch (IOException x) {
            AppLog.logException(x);
        }
    }
    
}
