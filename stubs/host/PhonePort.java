// The framework's desktop port set up as the Android phone the app was built for, as the port's
// Android simulator skins set it up: the platform name "and", and the phone's SD card (a folder
// "sdcard" in the port's home, with its standard Download folder) as the only file system root.
// It also carries the barcode scanner device (DeviceScanner), which the desktop port lacks.
package host;

import com.codename1.codescan.CodeScanner;
import com.codename1.impl.javase.JavaJMFSEPort;

public class PhonePort extends JavaJMFSEPort {

  private static final CodeScanner SCANNER = new DeviceScanner();

  @Override
  public CodeScanner getCodeScanner() {
    return SCANNER;
  }

  @Override
  public String getPlatformName() {
    return "and";
  }

  @Override
  public String[] listFilesystemRoots() {
    String sdcard = getAppHomePath() + "sdcard/";
    for (String folder : new String[] {sdcard, sdcard + "Download/"}) {
      if (!exists(folder)) {
        mkdir(folder);
      }
    }
    return new String[] {sdcard};
  }
}
