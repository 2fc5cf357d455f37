/*
 * Callback through which FileChooser hands back the chosen path, or null.
 */
package app.capture;

public interface FileSelectionListener {
  public void onFileSelected(String selectedFile);
}
