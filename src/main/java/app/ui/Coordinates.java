/*
 * Holds a mutable integer x and y pair; both start at zero because the constructor reads nothing
 * from its argument.
 */
package app.ui;

public class Coordinates
{

   private int x;
   private int y;

   public Coordinates(Object model)
   {
   }

   public int getX()
   {
      return x;
   }

   public int getY()
   {
      return y;
   }

   public void setX(int x)
   {
      this.x = x;
   }

   public void setY(int y)
   {
      this.y = y;
   }
}
