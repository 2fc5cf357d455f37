package app.ui;

import app.capture.AppConfig;
import app.capture.Platform;
import b.a.r.f0;
import b.a.r.h0;
import b.a.r.u0;
import b.a.r.v;
import b.a.r.w0;
import b.a.r.x;

/**
 * Shows a list of ChoiceItem rows in scroller and acts as that list's renderer and event listener
 * itself. Two row templates, one per kind, are built once and refilled for every row.
 */
public class ExpandablePanel extends x implements b.a.r.b1.b_2,
        b.a.r.f1.c
{

   protected ThemedForm expandToggle;
   protected f0 expandIcon;
   protected u0 titleField;
   protected b.a.r.p headerPanel;
   protected b.a.r.p bodyPanel;
   protected f0 expandButton;
   protected u0 secondaryField;
   protected f0 secondaryButton;

   protected f0 renderer;
   protected b.a.r.l titleLabel;
   protected h0 scroller;
   protected Object[] options;
   protected x toolkit = b.a.r.s.e0().O();
   protected int[] indexes;

   /**
    * One list entry. kind picks the row template in t(): 1 uses the header row, 2 the body row
    * with a toggle, and any other kind renders nothing.
    */
   public class ChoiceItem
   {
      private int kind;
      private String label;
      private String path;
      private boolean selected;

      /**
       * Starts unselected.
       */
      public ChoiceItem(int kind, String label, String path)
      {
         this(kind, label, path, false);
      }

      public String getPath()
      {
         return path;
      }

      public boolean isSelected()
      {
         return selected;
      }

      public String getLabel()
      {
         return label;
      }

      public int getKind()
      {
         return kind;
      }

      public void setSelected(boolean in)
      {
         selected = in;
      }

      public ChoiceItem(int kind, String label, String path, boolean selected)
      {
         this.kind = kind;
         this.label = label;
         this.path = path;
         this.selected = selected;
      }
   }

   public ExpandablePanel(String name, String title)
   {
      super(name);
      @SuppressWarnings("unused") LabeledItem labeledItem = new LabeledItem(this, name);

      titleLabel = new b.a.r.l(title);
      r9().P8(titleLabel , w0.d.WHEN_USES_TITLE_OTHERWISE_ARROW);
      j8(this);
      R7(new b.a.r.e1.a_2());
      V7(false);

      scroller = new h0();
      // extra left padding for the row text is only used on Android
      int iconSpace = Platform.isIosPlatform() ? 0 : Platform
            .isAndroidPlatform() ? 10 : Platform.isWindowsPlatform() ? 0 : 0;

      // iconSpace pads the button and the text in both templates alike, so the two row kinds stay
      // aligned.
      headerPanel = new b.a.r.p(new b.a.r.e1.a_2());
      headerPanel.M4(true);
      b.a.r.g1.g constraints = headerPanel.T1();

      b.a.r.j1.a_2 layout = new b.a.r.j1.a_2(2, 1);
      b.a.r.p innerPanel = new b.a.r.p(layout);
      innerPanel.M4(true);

      expandButton = new f0();
      expandButton.M4(true);
      b.a.r.j1.a_2.a_3 buttonConstraints = layout.q(0, 0);
      buttonConstraints.s(100);
      b.a.r.g1.g buttonStyle = expandButton.T1();

      buttonStyle.Z0(1, iconSpace);
      buttonStyle.s1(0);
      expandButton.R1();

      titleField = new u0();
      titleField.l7(0);
      titleField.M4(true);
      titleField.F5("Label");
      titleField.e7(false);
      titleField.h7(3);
      titleField.X6(true);
      b.a.r.j1.a_2.a_3 textConstraints = layout.q(1, 0);
      textConstraints.s(100);
      b.a.r.g1.g textStyle = titleField.P0();
      textStyle.P0(v.v(64, 0, 0));
      textStyle.y1(0);
      textStyle.w1(0);
      textStyle.Z0(1, iconSpace);
      textStyle.N0(b.a.c.a.a_2.b_4);

      expandIcon = new f0(AppConfig.getImage("xw_pref_expand.png"));
      expandIcon.M4(true);
      b.a.r.g1.g iconConstraints = expandIcon.T1();
      iconConstraints.Z0(3, 10);

      innerPanel.k6(buttonConstraints, expandButton);
      innerPanel.k6(textConstraints, titleField);

      headerPanel.k6("Center", innerPanel);
      headerPanel.k6("East", expandIcon);
      headerPanel.F5("MultiButton");

      // The body template repeats the header template step for step. Keep the two in step so both
      // kinds of row look alike.
      bodyPanel = new b.a.r.p(new b.a.r.e1.a_2());
      bodyPanel.M4(true);
      b.a.r.j1.a_2 bLayout = new b.a.r.j1.a_2(2, 1);
      b.a.r.p innerbPanel = new b.a.r.p(bLayout);
      innerbPanel.M4(true);

      secondaryButton = new f0();
      secondaryButton.M4(true);
      b.a.r.j1.a_2.a_3 bbuttonConstraints = bLayout.q(0, 0);
      bbuttonConstraints.s(100);
      b.a.r.g1.g bbuttonStyle = secondaryButton.T1();
      bbuttonStyle.s1(0);
      bbuttonStyle.Z0(1, iconSpace);
      secondaryButton.R1();

      secondaryField = new u0();
      secondaryField.l7(0);
      secondaryField.M4(true);
      secondaryField.F5("Label");
      secondaryField.e7(false);
      secondaryField.h7(3);
      secondaryField.X6(true);

      b.a.r.j1.a_2.a_3 btextConstraints = bLayout.q(1, 0);
      btextConstraints.s(100);
      b.a.r.g1.g btextStyle = secondaryField.P0();
      btextStyle.P0(v.v(64, 0, 0));
      btextStyle.y1(0);
      btextStyle.w1(0);
      btextStyle.Z0(1, iconSpace);
      btextStyle.N0(b.a.c.a.a_2.b_4);

      expandToggle = new ThemedForm();
      expandToggle.M4(true);
      b.a.r.g1.g itconConstraints = expandToggle.T1();
      itconConstraints.Z0(3, 10);
      itconConstraints.p1(0, 0, 0, 0);

      innerbPanel.k6(bbuttonConstraints, secondaryButton);
      innerbPanel.k6(btextConstraints, secondaryField);

      bodyPanel.k6("Center", innerbPanel);
      bodyPanel.k6("East", expandToggle);
      bodyPanel.F5("MultiButton");

      // e() returns this component for every list. It is styled per platform below.
      renderer = new f0("");
      b.a.r.g1.g rendererConstraints = renderer.T1();

      // Only iOS and Android change these styles; other platforms keep the defaults.
      if (Platform.isIosPlatform()) {
         if (Platform.isIos7Plus()) {
            rendererConstraints.F0(200);
            rendererConstraints.z0(0x888888);
            buttonStyle.N0(0);
            bbuttonStyle.N0(0);
         }
         else {
            rendererConstraints.F0(100);
            rendererConstraints.z0(0xFF);
         }
      }
      else if (Platform.isAndroidPlatform()) {
         // Android zeroes F0 on every cell of both templates, not only on the renderer.
         buttonStyle.F0(0);
         textStyle.F0(0);
         iconConstraints.F0(0);

         bbuttonStyle.F0(0);
         btextStyle.F0(0);
         itconConstraints.F0(0);

         // the highlight depends on how bright the header background is
         int color = constraints.o();
         // This compares the packed RGB value as a plain int, so 0x333333 takes the first branch
         // and 0xFFFFFF the second.
         if (color < 0x777777) {
            rendererConstraints.F0(200);
            rendererConstraints.z0(0xBBBBFF);
         }
         else {
            rendererConstraints.F0(100);
            rendererConstraints.z0(b.a.c.a.a_2.a);
         }
      }
      scroller.W6(this);
      scroller.Z5(this);

      k6("Center", scroller);
   }

   /**
    * Replaces the whole model with one built over the array. Every element must be a ChoiceItem,
    * because t() casts without a check.
    */
   public void setItems(Object[] in)
   {
      scroller.T6(new b.a.r.f1.b_2( in));

   }

   @Override
   public b.a.r.m e(h0 list)
   {
      return renderer;
   }

   @Override
   public b.a.r.m t(h0 list, Object obj,
         int elementIndex, boolean highlighted)
   {
      // The same component instances serve every row. Each call overwrites the previous row's
      // label, path and toggle state before returning the panel.
      ChoiceItem choice = (ChoiceItem)obj;
      // kind 1 is a plain row, kind 2 a row with a toggle
      if (((ChoiceItem)obj).getKind() == 1) {
         expandButton.I6(choice.getLabel());
         titleField.k7(choice.getPath());
         return headerPanel;
      }
      else if (((ChoiceItem)obj).getKind() == 2) {
         secondaryButton.I6(choice.getLabel());
         secondaryField.k7(choice.getPath());
         expandToggle.a7( choice.isSelected());
         return bodyPanel;
      }
      // Kinds other than 1 and 2 yield null.
      return null;
   }

   @Override
   public void v(b.a.r.b1.a_2 evt)
   {
      // Events from any other source are ignored.
      if (evt.e() == scroller) {
         int row = scroller.r6();
         // Repaints when the selected row is a toggle row (kind 2).
         if (((ChoiceItem)options[row]).getKind() == 2) {
            z4();
         }
      }
   }

}
