/*
 * Adapts a UI action into a FileChooser command: each instance pairs a FileSelectionListener with
 * a command string and, on every action, passes both with the event to FileChooser.handleCommand.
 */
package app.capture;

import com.codename1.ui.events.ActionEvent;
import com.codename1.ui.events.ActionListener;

final class CommandListener implements ActionListener {
   private final FileSelectionListener owner;
   private final String command;

   private CommandListener(FileSelectionListener owner, String command) {
      this.owner = owner;
      this.command = command;
   }

   public static ActionListener create(FileSelectionListener owner, String command) {
      return new CommandListener(owner, command);
   }

   @Override
   public void actionPerformed(ActionEvent event) {
      FileChooser.handleCommand(owner, this.command, event);
   }
}
