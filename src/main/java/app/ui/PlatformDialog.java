package app.ui;

import com.codename1.ui.Command;
import com.codename1.ui.Display;
import com.codename1.ui.Image;

public class PlatformDialog extends Command {
    
    public PlatformDialog(String title, Image icon, int type) {
        super(title, icon, type);
        // setCommandName("") is called only when the platform name is exactly "ios".
        if (Display.getInstance().getPlatformName().equals("ios")) {
            setCommandName("");
        }
    }
}
