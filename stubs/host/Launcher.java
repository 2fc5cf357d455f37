// Does the host's part of starting the app, as the framework's Android host would and no more:
// it creates the app (CynedorMain), calls initialize(null) on the event thread (the framework's
// init), then resume() on the event thread (start). The event thread keeps the process alive;
// the process ends when the app calls exitApplication() (b.a.r.s).
package host;

import com.codename1.ui.Display;
import com.cynedor.xware.rware.CynedorMain;

public final class Launcher {

    private Launcher() {
    }

    public static void main(String[] args) {
        CynedorMain app = new CynedorMain();
        Display display = Display.getInstance();
        display.callSeriallyAndWait(() -> app.initialize(null));
        display.callSerially(app::resume);
    }
}
