/*
 * A form that shows one list of ChoiceItem rows and draws each row with one of two shared
 * component templates, chosen by the item's kind. The constructor builds both templates once. The
 * header template is a label above a gray read-only text area, with an expand icon at the east.
 * The body template has the same shape, with a ThemedForm at the east. The form is the list's
 * renderer and action listener, so getListCellRendererComponent() refills the matching template
 * with an item's label and path for each row it paints. getListFocusComponent() supplies one
 * highlight label, styled per platform. The list has rows only after setItems() gives it a model,
 * and the title command is installed as the toolbar back command.
 */
package app.ui;

import com.codename1.charts.util.ColorUtil;
import com.codename1.ui.Command;
import com.codename1.ui.Component;
import com.codename1.ui.Container;
import com.codename1.ui.Display;
import com.codename1.ui.Font;
import com.codename1.ui.Form;
import com.codename1.ui.Label;
import com.codename1.ui.List;
import com.codename1.ui.TextArea;
import com.codename1.ui.Toolbar;
import com.codename1.ui.events.ActionEvent;
import com.codename1.ui.events.ActionListener;
import com.codename1.ui.layouts.BorderLayout;
import com.codename1.ui.list.DefaultListModel;
import com.codename1.ui.list.ListCellRenderer;
import com.codename1.ui.plaf.Style;
import com.codename1.ui.table.TableLayout;
import app.capture.AppConfig;
import app.capture.Platform;

public class ExpandablePanel extends Form implements ActionListener,
        ListCellRenderer
{

   /**
    * East cell of the body template; its value is set from the item's selected flag on every kind
    * 2 render.
    */
   protected ThemedForm expandToggle;
   /**
    * East cell of the header template, showing the expand image.
    */
   protected Label expandIcon;
   /**
    * Row 1 of the header template; it shows the item's path in gray under expandButton, which
    * shows the label.
    */
   protected TextArea titleField;
   protected Container headerPanel;
   /**
    * Template returned for kind 2 items; like headerPanel, it is one instance reused to paint
    * every such row.
    */
   protected Container bodyPanel;
   protected Label expandButton;
   protected TextArea secondaryField;
   protected Label secondaryButton;

   protected Label renderer;
   protected Command titleLabel;
   /**
    * The only content of the form, placed in the center; its model comes from setItems().
    */
   protected List scroller;
   protected Object[] options;
   protected Form toolkit = Display.getInstance().getCurrent();
   protected int[] indexes;

   /**
    * One list entry. kind picks the row template in getListCellRendererComponent(): 1 uses the header row, 2 the body row
    * with a toggle, and any other kind renders nothing.
    */
   public class ChoiceItem
   {
      private int kind;
      private String label;
      private String path;
      /**
       * Read only when rendering kind 2 rows, where it drives expandToggle.
       */
      private boolean selected;

      /**
       * Delegates to the four-argument constructor with selected set to false.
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
      // The instance is created with this form and the name and then dropped; only what its
      // constructor does takes effect.
      @SuppressWarnings("unused") LabeledItem labeledItem = new LabeledItem(this, name);

      titleLabel = new Command(title);
      getToolbar().setBackCommand(titleLabel , Toolbar.BackCommandPolicy.WHEN_USES_TITLE_OTHERWISE_ARROW);
      addCommandListener(this);
      setLayout(new BorderLayout());
      // The form itself does not scroll, so the list in the center gets the remaining height and
      // scrolls its own rows.
      setScrollable(false);

      scroller = new List();
      // extra left padding for the row text is only used on Android
      int iconSpace = Platform.isIosPlatform() ? 0 : Platform
            .isAndroidPlatform() ? 10 : Platform.isWindowsPlatform() ? 0 : 0;

      headerPanel = new Container(new BorderLayout());
      // Each template part is flagged as a cell renderer because these components are reused to
      // paint list rows rather than living in the form.
      headerPanel.setCellRenderer(true);
      // Kept so the Android branch below can read the header's background color.
      Style constraints = headerPanel.getUnselectedStyle();

      // Two rows and one column: the label goes in row 0 and the text area in row 1, and each
      // constraint takes 100 percent width.
      TableLayout layout = new TableLayout(2, 1);
      Container innerPanel = new Container(layout);
      innerPanel.setCellRenderer(true);

      expandButton = new Label();
      expandButton.setCellRenderer(true);
      TableLayout.Constraint buttonConstraints = layout.createConstraint(0, 0);
      buttonConstraints.widthPercentage(100);
      Style buttonStyle = expandButton.getUnselectedStyle();

      buttonStyle.setPadding(Component.LEFT, iconSpace);
      // The unit is pixels, so the left padding is 10 pixels on Android and 0 on every other
      // platform.
      buttonStyle.setPaddingUnit(Style.UNIT_TYPE_PIXELS);
      expandButton.getSelectedStyle();

      titleField = new TextArea();
      titleField.setColumns(0);
      titleField.setCellRenderer(true);
      titleField.setUIID("Label");
      titleField.setEditable(false);
      // With editing off and setActAsLabel on, the text area only displays text; three rows are
      // requested for the path.
      titleField.setRows(3);
      titleField.setActAsLabel(true);
      TableLayout.Constraint textConstraints = layout.createConstraint(1, 0);
      textConstraints.widthPercentage(100);
      Style textStyle = titleField.getStyle();
      textStyle.setFont(Font.createSystemFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM));
      textStyle.setPaddingTop(0);
      textStyle.setPaddingLeft(0);
      // This later call sets the final left padding to iconSpace, replacing the 0 set just above.
      textStyle.setPadding(Component.LEFT, iconSpace);
      textStyle.setFgColor(ColorUtil.GRAY);

      expandIcon = new Label(AppConfig.getImage("xw_pref_expand.png"));
      expandIcon.setCellRenderer(true);
      Style iconConstraints = expandIcon.getUnselectedStyle();
      // 10 units of right padding keep the icon off the row's right edge.
      iconConstraints.setPadding(Component.RIGHT, 10);

      innerPanel.addComponent(buttonConstraints, expandButton);
      innerPanel.addComponent(textConstraints, titleField);

      headerPanel.addComponent("Center", innerPanel);
      headerPanel.addComponent("East", expandIcon);
      // The header takes the MultiButton theme style, and Android reads its background color from
      // that style.
      headerPanel.setUIID("MultiButton");

      bodyPanel = new Container(new BorderLayout());
      bodyPanel.setCellRenderer(true);
      TableLayout bLayout = new TableLayout(2, 1);
      Container innerbPanel = new Container(bLayout);
      // Same two-row, full-width layout as the header template, so both row kinds line up.
      innerbPanel.setCellRenderer(true);

      secondaryButton = new Label();
      secondaryButton.setCellRenderer(true);
      TableLayout.Constraint bbuttonConstraints = bLayout.createConstraint(0, 0);
      bbuttonConstraints.widthPercentage(100);
      Style bbuttonStyle = secondaryButton.getUnselectedStyle();
      bbuttonStyle.setPaddingUnit(Style.UNIT_TYPE_PIXELS);
      bbuttonStyle.setPadding(Component.LEFT, iconSpace);
      secondaryButton.getSelectedStyle();

      secondaryField = new TextArea();
      secondaryField.setColumns(0);
      secondaryField.setCellRenderer(true);
      secondaryField.setUIID("Label");
      secondaryField.setEditable(false);
      secondaryField.setRows(3);
      secondaryField.setActAsLabel(true);

      TableLayout.Constraint btextConstraints = bLayout.createConstraint(1, 0);
      btextConstraints.widthPercentage(100);
      Style btextStyle = secondaryField.getStyle();
      btextStyle.setFont(Font.createSystemFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM));
      btextStyle.setPaddingTop(0);
      btextStyle.setPaddingLeft(0);
      btextStyle.setPadding(Component.LEFT, iconSpace);
      btextStyle.setFgColor(ColorUtil.GRAY);

      expandToggle = new ThemedForm();
      expandToggle.setCellRenderer(true);
      Style itconConstraints = expandToggle.getUnselectedStyle();
      itconConstraints.setPadding(Component.RIGHT, 10);
      // The four-side call comes after the right-only call, so the toggle ends with zero padding
      // on every side.
      itconConstraints.setPadding(0, 0, 0, 0);

      innerbPanel.addComponent(bbuttonConstraints, secondaryButton);
      innerbPanel.addComponent(btextConstraints, secondaryField);

      bodyPanel.addComponent("Center", innerbPanel);
      bodyPanel.addComponent("East", expandToggle);
      bodyPanel.setUIID("MultiButton");

      // getListFocusComponent() returns this component for every list. It is styled per platform below.
      renderer = new Label("");
      Style rendererConstraints = renderer.getUnselectedStyle();

      // iOS 7 and later use a gray highlight at transparency 200 and set both row labels to color
      // 0. Older iOS uses color 0xFF at transparency 100.
      if (Platform.isIosPlatform()) {
         if (Platform.isIos7Plus()) {
            rendererConstraints.setBgTransparency(200);
            rendererConstraints.setBgColor(0x888888);
            buttonStyle.setFgColor(0);
            bbuttonStyle.setFgColor(0);
         }
         else {
            rendererConstraints.setBgTransparency(100);
            rendererConstraints.setBgColor(0xFF);
         }
      }
      else if (Platform.isAndroidPlatform()) {
         // Android zeroes setBgTransparency on every cell of both templates, not only on the renderer.
         buttonStyle.setBgTransparency(0);
         // With the cells transparent, the row background under them shows through.
         textStyle.setBgTransparency(0);
         iconConstraints.setBgTransparency(0);

         bbuttonStyle.setBgTransparency(0);
         btextStyle.setBgTransparency(0);
         itconConstraints.setBgTransparency(0);

         // the highlight depends on how bright the header background is
         int color = constraints.getBgColor();
         // The whole integer is compared. For example, 0x333333 is below 0x777777 and gets
         // 0xBBBBFF at 200, while 0xEEEEEE gets ColorUtil.BLUE at 100.
         if (color < 0x777777) {
            rendererConstraints.setBgTransparency(200);
            rendererConstraints.setBgColor(0xBBBBFF);
         }
         else {
            rendererConstraints.setBgTransparency(100);
            rendererConstraints.setBgColor(ColorUtil.BLUE);
         }
      }
      // The form registers itself as both the renderer and the listener, so the row templates and
      // the selection handling both live in this class.
      scroller.setRenderer(this);
      scroller.addActionListener(this);

      addComponent("Center", scroller);
   }

   /**
    * Replaces the whole model with one built over the array. Every element must be a ChoiceItem,
    * because getListCellRendererComponent() casts without a check.
    */
   public void setItems(Object[] in)
   {
      // Any selection state is the model's, so a new call drops the previous rows and selection.
      scroller.setModel(new DefaultListModel( in));

   }

   @Override
   public Component getListFocusComponent(List list)
   {
      return renderer;
   }

   @Override
   public Component getListCellRendererComponent(List list, Object obj,
         int elementIndex, boolean highlighted)
   {
      // A non-ChoiceItem element throws ClassCastException here.
      ChoiceItem choice = (ChoiceItem)obj;
      // kind 1 is a plain row, kind 2 a row with a toggle
      if (((ChoiceItem)obj).getKind() == 1) {
         // The shared components are overwritten for each row, so nothing from the previously
         // painted row remains.
         expandButton.setText(choice.getLabel());
         titleField.setText(choice.getPath());
         return headerPanel;
      }
      else if (((ChoiceItem)obj).getKind() == 2) {
         secondaryButton.setText(choice.getLabel());
         secondaryField.setText(choice.getPath());
         expandToggle.setValue( choice.isSelected());
         return bodyPanel;
      }
      // With null returned, the list has no component to paint for that row.
      return null;
   }

   @Override
   public void actionPerformed(ActionEvent evt)
   {
      // Events whose source is not the list are ignored.
      if (evt.getSource() == scroller) {
         // The index of the row the list reports as selected.
         int row = scroller.getSelectedIndex();
         // Repaints when the selected row is a toggle row (kind 2).
         if (((ChoiceItem)options[row]).getKind() == 2) {
            repaint();
         }
      }
   }

}
