/*
 * A form that lets the user pick one string from a fixed array with radio buttons and saves the
 * chosen index under a preference key. The constructor keeps the array and key, installs the title
 * as the toolbar back command, and builds the layout. buildLayout() restores the saved index and
 * records the form that was current during construction. The title command writes the index back
 * and returns to that form.
 */
package app.ui;

import com.codename1.ui.ButtonGroup;
import com.codename1.ui.Command;
import com.codename1.ui.Container;
import com.codename1.ui.Display;
import com.codename1.ui.Form;
import com.codename1.ui.RadioButton;
import com.codename1.ui.Toolbar;
import com.codename1.ui.layouts.BorderLayout;
import com.codename1.ui.layouts.BoxLayout;
import app.capture.AppConfig;

public class StringListPanel extends Form
{

   private ButtonGroup listModel;
   private Form toolkit;
   private String[] choices;
   private String prefKey;
   private Command titleLabel;

   public StringListPanel(String name, String prefKey, String title, String[] choices)
   {
      super(name);
      this.choices = choices;
      this.prefKey = prefKey;
      @SuppressWarnings("unused") LabeledItem labeledItem = 
              new LabeledItem(this, name);
      titleLabel = new Command(title);
      getToolbar().setBackCommand(titleLabel , Toolbar.BackCommandPolicy.WHEN_USES_TITLE_OTHERWISE_ARROW);
      buildLayout();

   }

   private void buildLayout()
   {
      // Read during construction, before this form is shown, so it refers to the screen that
      // actionCommand() returns to.
      toolkit = Display.getInstance().getCurrent();
      setLayout(new BorderLayout());
      setScrollable(false);

      Container listPanel = new Container();
      listPanel.setLayout(new BoxLayout( BoxLayout.Y_AXIS));
      listPanel.setScrollableY(true);
      listPanel.setUIID("List");
      listModel = new ButtonGroup();
      for (int i = 0; i < choices.length; i++) {
         RadioOption radioOption = new RadioOption(listModel, choices[i]);
         // The group holds the RadioButton from f8(), which lets it track the selection, while the
         // panel holds the whole RadioOption.
         RadioButton rb = radioOption.f8();
         listModel.add(rb);
         listPanel.addComponent(radioOption);
      }
      
      // Restores the saved index, with 0 passed as the default; indices follow the order of
      // choices.
      listModel.setSelected(AppConfig.getInt(prefKey, 0));

      addComponent("Center", listPanel);
   }

   @Override
   public void actionCommand(Command res)
   {
      // Only the titleLabel command saves the selection and then calls showBack on toolkit.
      if (res == titleLabel) {
         // The index is saved before showBack, so the stored value matches the final selection.
         AppConfig.putInt(prefKey, listModel.getSelectedIndex());
         toolkit.showBack();
      }
   }
}
