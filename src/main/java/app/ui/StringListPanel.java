package app.ui;

import app.capture.AppConfig;
import b.a.r.o0;
import b.a.r.w0;
import b.a.r.x;

/**
 * Radio list over choices. The selected index is stored in AppConfig under prefKey.
 */
public class StringListPanel extends x
{

   private b.a.r.f listModel;
   private x toolkit;
   private String[] choices;
   private String prefKey;
   private b.a.r.l titleLabel;

   public StringListPanel(String name, String prefKey, String title, String[] choices)
   {
      super(name);
      this.choices = choices;
      this.prefKey = prefKey;
      @SuppressWarnings("unused") LabeledItem labeledItem = 
              new LabeledItem(this, name);
      titleLabel = new b.a.r.l(title);
      r9().P8(titleLabel , w0.d.WHEN_USES_TITLE_OTHERWISE_ARROW);
      buildLayout();

   }

   private void buildLayout()
   {
      toolkit = b.a.r.s.e0().O();
      R7(new b.a.r.e1.a_2());
      V7(false);

      b.a.r.p listPanel = new b.a.r.p();
      listPanel.R7(new b.a.r.e1.b_2( 2));
      listPanel.X7(true);
      listPanel.F5("List");
      listModel = new b.a.r.f();
      // Button order follows choices, so a stored index stays meaningful only while that order is
      // unchanged.
      for (int i = 0; i < choices.length; i++) {
         RadioOption radioOption = new RadioOption(listModel, choices[i]);
         o0 rb = radioOption.f8();
         listModel.a(rb);
         listPanel.j6(radioOption);
      }
      
      // Selects the saved index, or 0 when none is stored.
      listModel.e(AppConfig.getInt(prefKey, 0));

      k6("Center", listPanel);
   }

   @Override
   public void d8(b.a.r.l res)
   {
      // Only the titleLabel command saves the selection and then calls Ba on toolkit.
      if (res == titleLabel) {
         AppConfig.putInt(prefKey, listModel.d());
         toolkit.Ba();
      }
   }
}
