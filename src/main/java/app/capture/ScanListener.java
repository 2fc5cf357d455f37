package app.capture;

/**
 * Single-method listener that receives an action event object.
 */
public interface ScanListener {

	public void onAction(b.a.r.b1.a_2 e);
}
