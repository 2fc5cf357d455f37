/*
 * Single-method callback that receives a Coordinates object through coordinatesChanged.
 */
package app.ui;

public interface CoordinateListener
{
   public void coordinatesChanged(Coordinates coords);
}
