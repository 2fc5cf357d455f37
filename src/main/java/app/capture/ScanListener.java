package app.capture;

/**
 * Single-method listener that receives an action event object.
 */
public interface ScanListener {

	public void onEvent(b.a.r.b1.a_2 e);
}
