package app.capture;

import b.a.r.b1.a_2;
import b.a.r.b1.b_2;

/**
 * Binds one command string to its owner and passes every action to FileChooser.handleCommand.
 */
final class CommandListener implements b_2 {
   private final FileSelectionListener owner;
   private final String command;

   private CommandListener(FileSelectionListener owner, String command) {
      this.owner = owner;
      this.command = command;
   }

   public static b_2 create(FileSelectionListener owner, String command) {
      return new CommandListener(owner, command);
   }

   @Override
   public void v(a_2 event) {
      FileChooser.handleCommand(owner, this.command, event);
   }
}
