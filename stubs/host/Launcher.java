// Starts the app as a phone's host would, on the framework's desktop port set up as that phone
// (PhonePort): the port's com.codename1.impl.javase.Executor calls the app's init(Object), then start().
package host;

import com.codename1.impl.ImplementationFactory;
import com.codename1.impl.javase.Executor;

public final class Launcher {

  private Launcher() {
  }

  public static void main(String[] args) throws Exception {
    ImplementationFactory.setInstance(new ImplementationFactory() {
      @Override
      public Object createImplementation() {
        return new PhonePort();
      }
    });
    Executor.main(new String[] {"com.cynedor.xware.rware.CynedorMain"});
  }
}
