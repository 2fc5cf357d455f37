package app.capture;

import framework.ui.event.SelectionEvent;
import framework.ui.event.SelectionListener;

/**
 * Binds one command string to its owner and passes every action to FileChooser.handleCommand.
 */
final class CommandListener implements SelectionListener {
   private final FileSelectionListener owner;
   private final String command;

   private CommandListener(FileSelectionListener owner, String command) {
      this.owner = owner;
      this.command = command;
   }

   public static SelectionListener create(FileSelectionListener owner, String command) {
      return new CommandListener(owner, command);
   }

   @Override
   public void onAction(SelectionEvent event) {
      FileChooser.handleCommand(owner, this.command, event);
   }
}
