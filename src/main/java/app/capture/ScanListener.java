/*
 * Callback interface with one method that receives an ActionEvent.
 */
package app.capture;

import com.codename1.ui.events.ActionEvent;

public interface ScanListener {

	public void onEvent(ActionEvent e);
}
