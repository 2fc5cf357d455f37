package app.ui;

import app.capture.AppConfig;
import app.capture.Platform;
import b.a.r.a0;
import b.a.r.h0;
import b.a.r.v;
import b.a.r.y;

/**
 * List pane with a thumb at the right edge. Dragging the thumb shows the first character of the
 * row under it in a centred bubble. The thumb slides out 2200 ms after the last release.
 */
public class ThumbScrollPane extends h0
{

   private boolean dragging;
   private a0 thumbPicture;
   private int thumbY;
   private b.a.r.a1.f scrollAnimator;
   private long lastPressTime;
   private a0 thumbImage;
   private v font;
   private int thumbOffset;
   private boolean scrolling = false;
   private int trackTop;
   private int trackBottom;
   private int holdTimer = -1;
   private boolean active;

   public ThumbScrollPane()
   {
      font = v.v(64, 1, 16);
      thumbImage = AppConfig.getImage("xw_new_thumb.png");
      // The bubble is square, three 'W' widths of font on each side.
      int pictWidth = font.q('W') * 3;
      int pictHeight = pictWidth;
      thumbPicture = a0.f(pictWidth, pictHeight);
      // A same-size rounded grey shape on black is drawn here and combined with thumbPicture
      // below. Both shapes use the 12x12 corner arc.
      a0 alpha = a0.f(pictWidth, pictHeight);
      y alphaGraphics = alpha.u();
      alphaGraphics.e0(0);
      alphaGraphics.y(0, 0, pictWidth, pictHeight);
      alphaGraphics.e0(0x999999);
      alphaGraphics.A(0, 0, pictWidth, pictHeight, 12, 12);
      y pictureGraphics = thumbPicture.u();
      pictureGraphics.e0(0xFFFFFF);
      pictureGraphics.A(0, 0, pictWidth, pictHeight, 12, 12);
      pictureGraphics.e0(0);
      pictureGraphics.A(2, 2, pictWidth - 4, pictHeight - 4, 12, 12);
      thumbPicture = thumbPicture.c(alpha.o());
      active = true;

   }

   /**
    * Maps the thumb position to a row and returns that row's first character. It returns a space
    * for a blank row or an empty list: with no rows max is -1, so scrollY never reaches 0.
    */
   private char currentCharacter()
   {
      float thumbInterval = K1().a() + thumbImage.v();

      float scaleX = N1() / (thumbInterval - e1());
      int scrollY = (int)(n6().h() * scaleX);

      int max = n6().h() - 1;
      if (scrollY > max)
       {
         scrollY = max;
      }
      if (scrollY >= 0) {
         String val = n6().c(scrollY).toString();
         if (!Platform.isBlank(val)) {
            return val.charAt(0);
         }
      }
      return ' ';
   }

   @Override
   protected void R3(y g)
   {
      super.R3(g);
      if (active && scrolling) {
         float thumbInterval = K1().a() + thumbImage.v();
         float scaleX = N1() / (thumbInterval - e1());
         thumbY = (int)(scaleX * (e1() - thumbImage.v()));
         g.g(
                 thumbImage,
                 d2() + c2() - thumbOffset,
                 e2() + thumbY);
         if (dragging) {
            // draw the letter bubble in screen coordinates
            int x = g.N();
            int y = g.O();
            // The translation is undone at the end; the two calls must stay paired or later
            // drawing shifts.
            g.k0(-x, -y);
            int centreX = c2() / 2 - thumbPicture.E() / 2;
            int centreY = e1() / 2 - thumbPicture.v();
            g.g(thumbPicture, centreX, centreY);
            g.f0(font);
            char ch = currentCharacter();
            g.e0(0xffffff);
            g.f(ch,
                 c2() / 2 - font.Q(ch + "") / 2,
                 e1() / 2 - thumbPicture.v() / 2 - font.F() / 2);
            g.k0(x, y);
         }
      }
   }

   @Override
   public void Z3(int x, int y)
   {
      // Within 15 px of trackTop this jumps to the first row, and within 30 px of trackBottom to
      // the last. l4 is called directly, which ends any drag and restarts the hold timer.
      if (y <= trackTop + 15) {
         l4(x, y);
         Y6(0);
         n6().i(-1);
         return;
      }
      else if (y >= trackBottom - 30) {
         l4(x, y);
         int bottom = n6().h() - 1;
         // A list with one row or none skips the jump.
         if (bottom > 0) {
            Y6(bottom);
         }
         n6().i(-1);
         return;
      }
      scrolling = true;
      if (dragging) {
         float thumbInterval = K1().a() + thumbImage.v();
         float scaleX =
                 (y - O0() - N1()) / (float)e1();
         t5((int)(scaleX * thumbInterval));
         z4();
      }
      else {
         super.Z3(x, y);
      }
   }

   public void resetDrag()
   {
      scrolling = false;
      dragging = false;
      z4();
   }

   public void setActive(boolean in)
   {
      active = in;
   }

   @Override
   public void g4(int x, int y)
   {
      // The track bounds are measured once, on the first press while trackTop is still 0.
      if (trackTop == 0) {
         trackTop = e2() + thumbImage.v();
         trackBottom = trackTop + e1();
      }
      scrollAnimator = null;
      holdTimer = -1;
      thumbOffset = thumbImage.E();
      int relativeY = y - O0() - N1();
      int thumbX = c2() - thumbOffset;
      // Both branches pass the press on; a hit on the thumb only adds dragging.
      if (x - N0() - M1() >= thumbX && relativeY >= thumbY && relativeY
              <= thumbY + thumbImage.v()) {
         dragging = true;

         super.g4(x, y);
      }
      else {
         super.g4(x, y);
      }
   }

   @Override
   public boolean j()
   {
      boolean res = super.j();
      // Inactive panes skip the countdown and draw no thumb.
      if (!active) {
         return res;
      }
      // once the hold time has passed, slide the thumb out of view
      if (holdTimer > 0) {
         long now = System.currentTimeMillis();
         // Counts down from the last release. For example, 2500 ms after it holdTimer is -300, and
         // thumbOffset then animates from the thumb width to 0 over 300 ms, moving the thumb past
         // the right edge.
         holdTimer = 2200 - (int)(now - lastPressTime);
         if (holdTimer < 0) {
            scrollAnimator = 
                    b.a.r.a1.f.h(thumbImage.E(), 0, 300);
            scrollAnimator.A();
         }
      }
      else if (scrollAnimator == null) {
         return res;
      }
      else {
         thumbOffset = scrollAnimator.t();
         if (scrollAnimator.w()) {
            // Once the slide ends, the thumb stays hidden until the next drag.
            scrollAnimator = null;
            scrolling = false;
         }
      }
      return true;
   }

   @Override
   protected void j0()
   {

      W0().x8(this);
   }

   @Override
   public void l4(int x, int y)
   {
      if (dragging) {
         dragging = false;
         z4();
      }
      else {
         super.l4(x, y);
      }
      lastPressTime = System.currentTimeMillis();
      // Every release restarts the 2200 ms countdown read by j().
      holdTimer = 2200;
   }

   @Override
   protected void p2()
   {

      W0().P9(this);
   }

}
