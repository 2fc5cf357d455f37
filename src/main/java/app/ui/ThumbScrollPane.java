/*
 * A list with a fast-scroll thumb drawn at its right edge. While the thumb is dragged, a rounded
 * bubble shows the first character of the row at the current scroll position. Paint, pointer and
 * animation code share fields: paintScrollbars() computes thumbY, which pointerPressed() tests to
 * decide whether a press starts a drag, and pointerDragged() maps the finger to a scroll offset. A
 * release starts a 2200 ms hold, after which animate() slides the thumb off the right edge and
 * clears scrolling. animate() runs only because initComponent() registers the list with its form;
 * deinitialize() deregisters it.
 */
package app.ui;

import com.codename1.ui.Font;
import com.codename1.ui.Graphics;
import com.codename1.ui.Image;
import com.codename1.ui.List;
import com.codename1.ui.animations.Motion;
import app.capture.AppConfig;
import app.capture.Platform;

public class ThumbScrollPane extends List
{

   /**
    * True only between a press on the thumb and the next release or end jump.
    */
   private boolean dragging;
   private Image thumbPicture;
   private int thumbY;
   private Motion scrollAnimator;
   private long lastPressTime;
   private Image thumbImage;
   private Font font;
   /**
    * How far the thumb reaches in from the right edge: the thumb's width shows it fully and 0
    * hides it.
    */
   private int thumbOffset;
   /**
    * Gates painting of the thumb in paintScrollbars().
    */
   private boolean scrolling = false;
   private int trackTop;
   private int trackBottom;
   /**
    * Milliseconds left before the slide-out; -1 means no countdown is pending.
    */
   private int holdTimer = -1;
   private boolean active;

   public ThumbScrollPane()
   {
      font = Font.createSystemFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_LARGE);
      thumbImage = AppConfig.getImage("xw_new_thumb.png");
      // The bubble is a square three 'W' widths wide.
      int pictWidth = font.charWidth('W') * 3;
      int pictHeight = pictWidth;
      thumbPicture = Image.createImage(pictWidth, pictHeight);
      // Black image with a gray rounded rectangle; its mask cuts the bubble to the rounded shape.
      Image alpha = Image.createImage(pictWidth, pictHeight);
      Graphics alphaGraphics = alpha.getGraphics();
      alphaGraphics.setColor(0);
      alphaGraphics.fillRect(0, 0, pictWidth, pictHeight);
      alphaGraphics.setColor(0x999999);
      alphaGraphics.fillRoundRect(0, 0, pictWidth, pictHeight, 12, 12);
      Graphics pictureGraphics = thumbPicture.getGraphics();
      pictureGraphics.setColor(0xFFFFFF);
      pictureGraphics.fillRoundRect(0, 0, pictWidth, pictHeight, 12, 12);
      pictureGraphics.setColor(0);
      // The black fill is inset by 2, leaving a 2-pixel white border.
      pictureGraphics.fillRoundRect(2, 2, pictWidth - 4, pictHeight - 4, 12, 12);
      thumbPicture = thumbPicture.applyMask(alpha.createMask());
      active = true;

   }

   private char currentCharacter()
   {
      float thumbInterval = getScrollDimension().getHeight() + thumbImage.getHeight();

      // Example: scroll height 1000, thumb 50 and height 300 give 375 / 750 = 0.5, so a 40-row
      // model gives row 20.
      float scaleX = getScrollY() / (thumbInterval - getHeight());
      int scrollY = (int)(getModel().getSize() * scaleX);

      int max = getModel().getSize() - 1;
      // The clamp keeps the index at or below the last row.
      if (scrollY > max)
       {
         scrollY = max;
      }
      // An empty model leaves scrollY at -1, so a space is returned.
      if (scrollY >= 0) {
         String val = getModel().getItemAt(scrollY).toString();
         if (!Platform.isBlank(val)) {
            return val.charAt(0);
         }
      }
      return ' ';
   }

   @Override
   protected void paintScrollbars(Graphics g)
   {
      super.paintScrollbars(g);
      if (active && scrolling) {
         float thumbInterval = getScrollDimension().getHeight() + thumbImage.getHeight();
         float scaleX = getScrollY() / (thumbInterval - getHeight());
         // With the same numbers, 0.5 × (300 − 50) puts the thumb 125 pixels down.
         thumbY = (int)(scaleX * (getHeight() - thumbImage.getHeight()));
         g.drawImage(
                 thumbImage,
                 getX() + getWidth() - thumbOffset,
                 getY() + thumbY);
         if (dragging) {
            // draw the letter bubble in screen coordinates
            int x = g.getTranslateX();
            int y = g.getTranslateY();
            // Translating by minus the current offset draws the bubble in screen coordinates, and
            // the translate below restores the offset.
            g.translate(-x, -y);
            int centreX = getWidth() / 2 - thumbPicture.getWidth() / 2;
            // The bubble's bottom edge sits at the list's vertical middle, and the character is
            // centred inside it.
            int centreY = getHeight() / 2 - thumbPicture.getHeight();
            g.drawImage(thumbPicture, centreX, centreY);
            g.setFont(font);
            char ch = currentCharacter();
            g.setColor(0xffffff);
            g.drawChar(ch,
                 getWidth() / 2 - font.stringWidth(ch + "") / 2,
                 getHeight() / 2 - thumbPicture.getHeight() / 2 - font.getHeight() / 2);
            g.translate(x, y);
         }
      }
   }

   @Override
   public void pointerDragged(int x, int y)
   {
      // Within 15 px of trackTop this jumps to the first row, and within 30 px of trackBottom to
      // the last. pointerReleased is called directly, which ends any drag and restarts the hold timer.
      if (y <= trackTop + 15) {
         pointerReleased(x, y);
         setSelectedIndex(0);
         getModel().setSelectedIndex(-1);
         return;
      }
      else if (y >= trackBottom - 30) {
         pointerReleased(x, y);
         int bottom = getModel().getSize() - 1;
         // The last row is selected only when the model has at least two rows.
         if (bottom > 0) {
            setSelectedIndex(bottom);
         }
         getModel().setSelectedIndex(-1);
         return;
      }
      // Set before the branch, so the thumb is painted for ordinary drags as well.
      scrolling = true;
      if (dragging) {
         float thumbInterval = getScrollDimension().getHeight() + thumbImage.getHeight();
         float scaleX =
                 (y - getAbsoluteY() - getScrollY()) / (float)getHeight();
         setScrollY((int)(scaleX * thumbInterval));
         repaint();
      }
      else {
         super.pointerDragged(x, y);
      }
   }

   public void resetDrag()
   {
      // Clearing scrolling hides the thumb on the repaint; holdTimer is left as it was.
      scrolling = false;
      dragging = false;
      repaint();
   }

   public void setActive(boolean in)
   {
      // When false, the thumb is not painted and animate() returns the superclass result directly.
      active = in;
   }

   @Override
   public void pointerPressed(int x, int y)
   {
      // Set only while trackTop is 0, which happens on the first press; trackBottom lies one list
      // height below it.
      if (trackTop == 0) {
         trackTop = getY() + thumbImage.getHeight();
         trackBottom = trackTop + getHeight();
      }
      // Each press cancels any slide-out and countdown and shows the full thumb.
      scrollAnimator = null;
      holdTimer = -1;
      thumbOffset = thumbImage.getWidth();
      int relativeY = y - getAbsoluteY() - getScrollY();
      int thumbX = getWidth() - thumbOffset;
      // The press hits the thumb when it falls in the rightmost thumb-wide strip and between
      // thumbY and thumbY plus the thumb height, as computed by the last paint.
      if (x - getAbsoluteX() - getScrollX() >= thumbX && relativeY >= thumbY && relativeY
              <= thumbY + thumbImage.getHeight()) {
         dragging = true;

         super.pointerPressed(x, y);
      }
      else {
         super.pointerPressed(x, y);
      }
   }

   @Override
   public boolean animate()
   {
      boolean res = super.animate();
      if (!active) {
         return res;
      }
      // once the hold time has passed, slide the thumb out of view
      if (holdTimer > 0) {
         long now = System.currentTimeMillis();
         // Example: a release 1000 ms ago leaves 1200. Once this drops below 0, a 300 ms linear
         // motion runs from the thumb width to 0.
         holdTimer = 2200 - (int)(now - lastPressTime);
         if (holdTimer < 0) {
            scrollAnimator = 
                    Motion.createLinearMotion(thumbImage.getWidth(), 0, 300);
            scrollAnimator.start();
         }
      }
      else if (scrollAnimator == null) {
         return res;
      }
      else {
         // On later frames holdTimer stays negative, so this branch moves the thumb each frame.
         thumbOffset = scrollAnimator.getValue();
         if (scrollAnimator.isFinished()) {
            scrollAnimator = null;
            // When the slide ends, the thumb stops being painted.
            scrolling = false;
         }
      }
      // Returning true requests a repaint while the countdown or slide is running.
      return true;
   }

   @Override
   protected void initComponent()
   {

      // Without this registration, the form would never call animate() and the thumb would never
      // slide out.
      getComponentForm().registerAnimated(this);
   }

   @Override
   public void pointerReleased(int x, int y)
   {
      if (dragging) {
         dragging = false;
         repaint();
      }
      else {
         super.pointerReleased(x, y);
      }
      // Records the release time, which animate() measures the countdown from.
      lastPressTime = System.currentTimeMillis();
      // Every release restarts the 2200 ms countdown read by animate().
      holdTimer = 2200;
   }

   @Override
   protected void deinitialize()
   {

      // Pairs with the registration in initComponent().
      getComponentForm().deregisterAnimated(this);
   }

}
