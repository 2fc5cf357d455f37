/*
 * Collects one to three search criteria rows (search-by picker, value text, equal/not-equal toggle
 * and AND/OR/MINUS radio buttons) plus one order-by picker, validates them, runs the query on a
 * background thread and then shows the matches in a ResultsForm or a not-found message. Choosing
 * AND or OR in the last row adds a row, and MINUS removes one. Each such change copies the widgets
 * into fieldSettings and rebuilds the whole centre panel from it, so fieldSettings and fieldCount
 * are the state that outlives a rebuild. Every new search is snapshotted into a history of at most
 * five entries, which the history command steps through, while the clear command rebuilds from
 * stored preferences. A barcode scan fills row 0 and searches, and startWantedSearch() runs a
 * fixed two-row query.
 */
package app.capture;

import com.codename1.charts.util.ColorUtil;
import com.codename1.codescan.CodeScanner;
import com.codename1.codescan.ScanResult;
import com.codename1.components.InfiniteProgress;
import com.codename1.ui.Button;
import com.codename1.ui.ButtonGroup;
import com.codename1.ui.Command;
import com.codename1.ui.Component;
import com.codename1.ui.Container;
import com.codename1.ui.Dialog;
import com.codename1.ui.Display;
import com.codename1.ui.Font;
import com.codename1.ui.Form;
import com.codename1.ui.Label;
import com.codename1.ui.RadioButton;
import com.codename1.ui.TextArea;
import com.codename1.ui.Toolbar;
import com.codename1.ui.animations.CommonTransitions;
import com.codename1.ui.events.ActionEvent;
import com.codename1.ui.events.ActionListener;
import com.codename1.ui.layouts.BorderLayout;
import com.codename1.ui.layouts.BoxLayout;
import com.codename1.ui.layouts.FlowLayout;
import com.codename1.ui.layouts.GridBagConstraints;
import com.codename1.ui.layouts.GridBagLayout;
import com.codename1.ui.layouts.Insets;
import com.codename1.ui.plaf.Border;
import com.codename1.ui.plaf.Style;
import com.codename1.ui.spinner.Picker;
import app.ui.ContainerPanel;
import app.ui.HelpDialog;
import app.ui.ThemedContainer;
import app.ui.WrappedTextLabel;

import java.util.Vector;

/**
 * SearchForm implements Search function. <br/>
 * When Search By "Want" is selected, the search value will be set to "Want".
 */
public class SearchForm extends Form implements ActionListener, ScanResult {
  private DatabaseController app;     // application which runs this database
  /**
   * Set to whichever form is current when the constructor runs; the list (back) command returns to
   * it with showBack().
   */
  protected Form parentPanel; // parent panel
  private Database searchEngine; // search engine
  protected KeyedItemList searchResults; // current search results
  private Picker[] searchByBoxes; // search by choices
  private Picker orderByBox; // order by choice
  /**
   * resultWindow and waitWindow are only read here: runSearch() reuses resultWindow and
   * startWantedSearch() reuses waitWindow when non-null, and resultsWindow is whichever window the
   * latest search picked, which the search threads fill.
   */
  protected ResultsForm resultWindow; // results window
  protected ResultsForm waitWindow; // wait results window
  protected ResultsForm resultsWindow; // current results window
  /**
   * Set by the constructor, show() and showBack(); onShowCompleted() clears it, so the keyboard is
   * offered at most once per showing.
   */
  protected boolean keyboardPending; // whether keyboard is pending
  private Command listCommand; // go to list command
  private Command clearCommand; // clear command
  private Button clearControl; // clear button
  private Command historyCommand; // history command
  private Button historyControl; // history button
  private WrappedTextLabel infoLabel; // help label
  /**
   * Each per-row array has slots 0 to 2. Slots at or beyond fieldCount may be null or still hold
   * widgets from an earlier, larger layout, so most loops stop at fieldCount and the getters check
   * for null.
   */
  private ContainerPanel valueFields[]; // value fields
  /**
   * A toggle state of true means the equal operator; the icon is always switched together with it.
   */
  private Button[] operatorButtons; // equals/differs buttons
  private InfiniteProgress busyIndicator; // busy indicator for searching
  private Label messageLabel; // status message
  private Command findCommand; // find command
  private Command scanCommand; // scan command
  private Container currentPanel; // current panel
  private Container[] fieldPanels; // criteria panels
  /**
   * Filled by saveFieldSettings() and read back by buildSearchPanel() and buildFieldPanel(), so
   * criteria survive each rebuild; this is also what history snapshots copy.
   */
  private FieldCriteria[] fieldSettings; // criteria settings
  /**
   * Number of rows currently built, 1 to 3; set by buildSearchPanel(), restored from history and
   * decremented by the MINUS handlers.
   */
  private int fieldCount; // # of criteria options
  private RadioButton andButtons[]; // AND buttons
  private RadioButton orButtons[]; // OR buttons
  private RadioButton minButtons[]; // MINUS buttons
  /**
   * Holds SearchSnapshot objects, oldest first.
   */
  private Vector searchHistory; // search history
  /**
   * Index of the snapshot last added or restored; -1 until the first search so the size check in
   * runSearch() handles the empty case.
   */
  private int historyIndex; // current history index
  /**
   * Flips on each value-field event while Platform.isWindowsPlatform() is true, so only every
   * other event runs a search.
   */
  private boolean skipNextFieldEvent = false; // skip next field event

  /**
   * Constructor for SearchForm window
   *
   * @param aApp application to search in
   */
  public SearchForm(DatabaseController aApp) {
    // Allocates three slots per row array, registers this form as command listener and as
    // long-press listener for the clear and history buttons, derives the default search-by and
    // order-by indexes from preferences, and builds a one-row panel.
    super(AppConfig.getText("rw.msg.sr.tit"));
    this.setUIID("SearchForm");
    fieldPanels = new Container[3];
    fieldSettings = new FieldCriteria[3];
    searchByBoxes = new Picker[3];
    valueFields = new ContainerPanel[3];
    operatorButtons = new Button[3];
    andButtons = new RadioButton[3];
    orButtons = new RadioButton[3];
    minButtons = new RadioButton[3];

    app = aApp;
    // Read before this form is shown, so it records the form that opened the search screen.
    parentPanel = Display.getInstance().getCurrent();
    searchEngine = app.getDatabase();

    this.addCommandListener(this); // so can react to bar widgets
    Toolbar container = this.getToolbar();

    listCommand = new Command(AppConfig.getText("rw.msg.nv.lst"));
    container.setBackCommand(listCommand, Toolbar.BackCommandPolicy.WHEN_USES_TITLE_OTHERWISE_ARROW);

    // Ids 4 and 5 do not match the getId() == 1 check in actionPerformed(), so clear and history
    // never also call showBack().
    clearCommand = new Command("", AppConfig.getImage("xw_clear.png"), 4);
    container.addCommandToRightBar(clearCommand);
    // The bar button is looked up so that a long press on it reaches the LongPointerPress branch
    // of actionPerformed() and shows help text.
    clearControl = container.findCommandComponent(clearCommand);
    clearControl.addLongPressListener(this);

    historyCommand = new Command("", AppConfig.getImage("xw_hist.png"), 5);
    container.addCommandToRightBar(historyCommand);
    historyControl = container.findCommandComponent(historyCommand);
    historyControl.addLongPressListener(this);

    // Build layout
    BorderLayout layout = new BorderLayout();
    this.setLayout(layout);

    // Get search by names from languages file
    // update labels (depends on database selected)
    String[] labels = searchEngine.executeUpdate(AppConfig.getStringArray("rw.msg.sr.sb"));
    // Get selected field codes
    int fieldCode1 = AppConfig.getInt("pf.sr.sb", 0);
    // If searchEngine.isNullAt reports true for the stored pf.sr.sb value, the value saved under
    // pf.sr.lsb (written from getFieldCode(0) after each search) is used instead; the result goes
    // through searchEngine.getLength and a negative result becomes index 0.
    if (searchEngine.isNullAt(fieldCode1)) fieldCode1 = AppConfig.getInt("pf.sr.lsb", 0);
    fieldCode1 = searchEngine.getLength(fieldCode1);
    if (fieldCode1 < 0) fieldCode1 = 0;

    // Get order by names from languages file
    // update [labels] (depends on database selected)
    labels = searchEngine.trimAll(AppConfig.getStringArray("rw.msg.sr.ob"));
    // Create choice for order
    orderByBox = new Picker();
    orderByBox.setStrings(labels);
    int orderBy = AppConfig.getInt("pf.sr.ob", 0);
    // Same clamping for the order-by index: a negative result from searchEngine.getOffset falls
    // back to the first choice.
    orderBy = searchEngine.getOffset(orderBy);
    if (orderBy < 0) {
      orderBy = 0;
    }
    // Only row 0 is seeded, with an empty value, the equal operator and no join;
    // buildSearchPanel() takes its order-by index and buildFieldPanel(0) its picker index.
    fieldSettings[0] = new FieldCriteria(fieldCode1, orderBy);
    searchHistory = new Vector(6); // max 5 items are kept, so 1 for the current examined
    historyIndex = -1; // default to -1 so can catch first item
    // Add container
    currentPanel = buildSearchPanel(1);// start with one criteria field
    this.addComponent("Center", currentPanel);

    // Consumed by onShowCompleted() on the first showing.
    keyboardPending = true;
  }

  @Override
  public void showBack() {
    // Re-arms the keyboard request and clears any earlier not-found or error text before this form
    // comes back.
    this.keyboardPending = true;
    messageLabel.setText("");
    super.showBack();
  }

  /**
   * Checks if keyboard is pending, and then attempts to show keyboard.
   */
  @Override
  public void onShowCompleted() {
    // keyboardPending is consumed once per showing. showBack and show set it again.
    if (keyboardPending) {
      keyboardPending = false;
      // don't show keyboard for keyboard editing if using advanced query
      if (fieldCount > 1) return;
      // No keyboard when searchEngine.isBlankAt reports true for the selected choice, because the
      // value field then holds the fixed text Want.
      if (searchEngine.isBlankAt(searchByBoxes[0].getSelectedStringIndex())) return;

      // focusField(0, 0) requests focus and may start editing; a delay of 0 skips the Android
      // pause.
      Display.getInstance().invokeAndBlock(new Runnable() {
        @Override
        public void run() {
          AppLog.logDebug("Showing keyboard...");
          focusField(0, 0);
        }
      });
    }
  }

  /**
   * Builds first search panel used for Search By.
   */
  protected Container buildSearchPanel(int count) {
    // Rebuilds the entire centre panel: help text, count criteria rows, order-by picker, busy
    // indicator, message label and the scan and find buttons. It replaces infoLabel, orderByBox,
    // busyIndicator, messageLabel, scanCommand and findCommand on every call, so callers must add
    // the returned panel as the centre and revalidate. count must be 1 to 3 because each row array
    // has three slots.
    Container panel = new Container();
    panel.setLayout(new BoxLayout(BoxLayout.Y_AXIS));
    panel.setScrollableY(true);
    panel.setFocusable(true); // force value
    FieldCriteria fc = new FieldCriteria();
    // Row 0 settings, when present, supply the order-by index below; otherwise choice 0 is
    // selected.
    if (fieldSettings[0] != null) fc = fieldSettings[0];

    // Initialize constraints
    GridBagConstraints gridConstraints = new GridBagConstraints();
    GridBagLayout gridManager;

    // Determine alignment based on platform
    boolean isLeftAligned;
    if (Platform.isTabletPlatform()) {
      isLeftAligned = true;
    }
    else {
      isLeftAligned = false;
    }

    // Add info label and other fields
    infoLabel = new WrappedTextLabel(AppConfig.getText("rw.msg.sr.itr"));
    infoLabel.setRows(3);
    infoLabel.setGrowByContent(false);
    infoLabel.setFocusable(false);
    panel.addComponent(infoLabel);

    // Add criteria fields
    for (int i = 0; i < count; i++) {
      fieldPanels[i] = buildFieldPanel(i);
      panel.addComponent(fieldPanels[i]);
    }
    // fieldCount now matches the rows just built, which validateFields(), saveFieldSettings() and
    // SearchThread iterate over.
    fieldCount = count;

    // Build order panel
    Container orderPanel = new Container();
    gridManager = new GridBagLayout();
    orderPanel.setLayout(gridManager);
    // Add label
    Label orderLabel = new Label(AppConfig.getText("rw.msg.sr.obl"));
    gridConstraints.anchor = GridBagConstraints.NORTHWEST;
    gridConstraints.gridx = 0;
    gridConstraints.gridy = 0;
    gridConstraints.gridwidth = 1;
    gridConstraints.gridheight = 1;
    gridConstraints.fill = GridBagConstraints.BOTH;
    gridConstraints.weightx = 0.0;
    gridConstraints.weighty = 0.0;
    gridConstraints.insets = new Insets(0, 5, 0, 0);
    gridManager.setConstraints(orderLabel, gridConstraints);
    orderPanel.addComponent(orderLabel);

    // Create order choice
    String labelsOrderChoices[] = AppConfig.getStringArray("rw.msg.sr.ob");
    String entriesOrderChoices[] = searchEngine.trimAll(labelsOrderChoices);
    // A new picker replaces the one from the constructor or an earlier rebuild, so getOrderBy()
    // reads the picker of the latest panel.
    orderByBox = new Picker();
    orderByBox.setStrings(entriesOrderChoices);
    orderByBox.setSelectedStringIndex(fc.getOrderBy());
    gridConstraints.anchor = GridBagConstraints.NORTHWEST;
    gridConstraints.gridx = 1;
    gridConstraints.gridy = 0;
    // A gridwidth of 0 is the value of GridBagConstraints.REMAINDER, so on non-tablet platforms
    // the picker spans the rest of the row; on tablets it takes one cell.
    gridConstraints.gridwidth = isLeftAligned ? 1 : 0;
    gridConstraints.gridheight = 1;
    gridConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridConstraints.weightx = 0.1;
    gridConstraints.weighty = 0.0;
    gridConstraints.insets = new Insets(0, 5, 0, 5);
    gridManager.setConstraints(orderByBox, gridConstraints);
    orderPanel.addComponent(orderByBox);
    panel.addComponent(orderPanel);

    // Build status panel
    Container statusPanel = new Container();
    gridManager = new GridBagLayout();
    statusPanel.setLayout(gridManager);
    // Indicate search in progress
    busyIndicator = new InfiniteProgress();
    // Hidden until runSearch() shows it; both search threads hide it again once results arrive.
    busyIndicator.setVisible(false);
    Container indicatorPanel = new Container(new FlowLayout());
    indicatorPanel.addComponent(busyIndicator);
    gridConstraints.anchor = GridBagConstraints.CENTER;
    gridConstraints.gridx = 0;
    gridConstraints.gridy = 0;
    gridConstraints.gridwidth = GridBagConstraints.REMAINDER;
    gridConstraints.gridheight = 1;
    gridConstraints.fill = GridBagConstraints.NONE;
    gridConstraints.weightx = 0.0;
    gridConstraints.weighty = 0.0;
    gridConstraints.insets = new Insets(0, 10, 0, 10);
    gridManager.setConstraints(indicatorPanel, gridConstraints);
    statusPanel.addComponent(indicatorPanel);
    panel.addComponent(statusPanel);

    // status message label
    messageLabel = new Label(" ");
    panel.addComponent(messageLabel);

    Container commandPanel = new Container();
    commandPanel.setLayout(new FlowLayout(Component.CENTER));

    // Every rebuild creates new find and scan commands, so actionPerformed() compares against the current
    // instances only.
    scanCommand = new Command(AppConfig.getText("rw.msg.sr.sc"), AppConfig.getImage("xw_scan_find.png"));
    ThemedContainer wc = new ThemedContainer(scanCommand);
    wc.setTextPosition(Component.BOTTOM);
    commandPanel.addComponent(wc);
    findCommand = new Command(AppConfig.getText("rw.msg.sr.sr"), AppConfig.getImage("xw_find.png"));
    wc = new ThemedContainer(findCommand);
    wc.setTextPosition(Component.BOTTOM);
    commandPanel.addComponent(wc);
    panel.addComponent(commandPanel);

    return panel;
  }

  /**
   * Builds row index from fieldSettings[index] or, if that slot is null, from defaults (choice 0,
   * empty value, equal, no join), and stores its widgets at that index of the row arrays. Each
   * widget the user can change registers this form as action listener, so all edits reach
   * actionPerformed().
   */
  protected Container buildFieldPanel(int index) {
    FieldCriteria fc = new FieldCriteria();
    if (fieldSettings[index] != null) fc = fieldSettings[index];

    // Build search field panel
    Container fieldPanel = new Container();
    GridBagLayout gridManager = new GridBagLayout();
    GridBagConstraints gridConstraints = new GridBagConstraints();
    fieldPanel.setLayout(gridManager);
    Style tc = fieldPanel.getUnselectedStyle();
    tc.setBorder(Border.createLineBorder(2, ColorUtil.GRAY));
    // addPad is used only as left padding of the AND and OR buttons; the panel margin below uses a
    // literal 5.
    int addPad = 5;
    tc.setMargin(5, 5, 5, 5);
    Label fieldLabel = new Label(AppConfig.getText("rw.msg.sr.sbl"));
    gridConstraints.anchor = GridBagConstraints.NORTHWEST;
    gridConstraints.gridx = 0;
    gridConstraints.gridy = 0;
    gridConstraints.gridwidth = 1;
    gridConstraints.gridheight = 1;
    gridConstraints.fill = GridBagConstraints.BOTH;
    gridConstraints.weightx = 0.0;
    gridConstraints.weighty = 0.0;
    gridConstraints.insets = new Insets(10, 5, 0, 0);
    gridManager.setConstraints(fieldLabel, gridConstraints);
    fieldPanel.addComponent(fieldLabel);

    // Create search by choice
    String labelsSearchChoices[] = AppConfig.getStringArray("rw.msg.sr.sb");
    String entriesSearchChoices[] = searchEngine.executeUpdate(labelsSearchChoices);
    searchByBoxes[index] = new Picker();
    searchByBoxes[index].setStrings(entriesSearchChoices);
    // fc.getCode() is a picker index, because saveFieldSettings() stores getSelectedStringIndex()
    // rather than the getFlags value.
    searchByBoxes[index].setSelectedStringIndex(fc.getCode());
    searchByBoxes[index].addActionListener(this);
    gridConstraints.anchor = GridBagConstraints.NORTHWEST;
    gridConstraints.gridx = 1;
    gridConstraints.gridy = 0;
    if (Platform.isTabletPlatform()) {
      gridConstraints.gridwidth = 1;
    }
    else {
      gridConstraints.gridwidth = GridBagConstraints.REMAINDER;
    }
    gridConstraints.gridheight = 1;
    gridConstraints.fill = GridBagConstraints.BOTH;
    gridConstraints.weightx = 0.1;
    gridConstraints.weighty = 0.0;
    gridConstraints.insets = new Insets(10, 5, 0, 10);
    gridManager.setConstraints(searchByBoxes[index], gridConstraints);
    fieldPanel.addComponent(searchByBoxes[index]);
    searchByBoxes[index].getStyle();

    // Add field choice text field
    Component fieldChoiceLabel = new Label(AppConfig.getText("rw.msg.sr.sfl"));
    // The label's font is captured so the value field below can use the same font.
    Font tc2 = fieldChoiceLabel.getUnselectedStyle().getFont();
    gridConstraints.anchor = GridBagConstraints.NORTHWEST;
    gridConstraints.gridx = 0;
    gridConstraints.gridy = 1;
    gridConstraints.gridwidth = 1;
    gridConstraints.gridheight = 1;
    gridConstraints.fill = GridBagConstraints.BOTH;
    gridConstraints.weightx = 0.0;
    gridConstraints.weighty = 0.0;
    gridConstraints.insets = new Insets(5, 5, 5, 5);
    gridManager.setConstraints(fieldChoiceLabel, gridConstraints);
    fieldPanel.addComponent(fieldChoiceLabel);

    valueFields[index] = new ContainerPanel();
    valueFields[index].setMaxSize(8);
    valueFields[index].setConstraint(TextArea.NON_PREDICTIVE);
    valueFields[index].addActionListener(this);
    // Mark field as a search field
    valueFields[index].putClientProperty("searchField", Boolean.TRUE);
    // Restores the value kept by saveFieldSettings(); it is overwritten with Want further down
    // when searchEngine.isBlankAt reports true for the selected choice.
    valueFields[index].setText(fc.getValue());
    // Use the label's font for the value field
    valueFields[index].getStyle().setFont(tc2);

    gridConstraints.anchor = GridBagConstraints.NORTHWEST;
    gridConstraints.gridx = 1;
    gridConstraints.gridy = 1;
    gridConstraints.gridwidth = 1;
    gridConstraints.gridheight = 1;
    gridConstraints.fill = GridBagConstraints.BOTH;
    gridConstraints.weightx = 0.1;
    gridConstraints.weighty = 0.0;
    gridConstraints.insets = new Insets(5, 5, 5, 10);
    gridManager.setConstraints(valueFields[index], gridConstraints);
    fieldPanel.addComponent(valueFields[index]);

    // Add change button for indicating whether search is equal
    // or not equal (changes image accordingly).
    operatorButtons[index] = new Button(AppConfig.getImage("xw_equal.png"));
    // Toggle true stands for equal; a saved not-equal row starts with the other icon and toggle
    // false, the same pairing the click handler in actionPerformed() keeps.
    operatorButtons[index].setToggle(true);
    operatorButtons[index].addActionListener(this);
    operatorButtons[index].addLongPressListener(this);
    Style pc = operatorButtons[index].getStyle();
    pc.setPadding(0, 0, 0, 0);
    pc.setMargin(0, 0, 0, 0);
    if (!fc.isEqual()) {
      operatorButtons[index].setIcon(AppConfig.getImage("xw_not_equal.png"));
      operatorButtons[index].setToggle(false);
    }
    gridConstraints.anchor = GridBagConstraints.NORTHWEST;
    gridConstraints.gridx = 2;
    gridConstraints.gridy = 1;
    gridConstraints.gridwidth = 1;
    gridConstraints.gridheight = 1;
    gridConstraints.fill = GridBagConstraints.NONE;
    gridConstraints.weightx = 0.0;
    gridConstraints.weighty = 0.0;
    gridConstraints.insets = new Insets(5, 5, 5, 10);
    gridManager.setConstraints(operatorButtons[index], gridConstraints);
    fieldPanel.addComponent(operatorButtons[index]);

    // Automatically enter value if want is selected
    if (searchEngine.isBlankAt(searchByBoxes[index].getSelectedStringIndex())) {
      valueFields[index].setText("Want");
    }

    // Create buttons for joining criteria
    Container boolPanel = new Container();
    // One group per row, so at most one of AND, OR and MINUS is selected in a row;
    // setUnselectAllowed(false) keeps a click from clearing the selected one.
    ButtonGroup buttonGroup = new ButtonGroup();
    boolPanel.setLayout(new FlowLayout(Component.LEFT));
    if (Platform.isAndroidPlatform()) {
      // Have to manually set size
      addPad = 75;
    }
    andButtons[index] = new RadioButton(AppConfig.getText("xw.msg.sr.sand"));
    andButtons[index].addActionListener(this);
    andButtons[index].setUnselectAllowed(false);
    andButtons[index].getStyle().setPaddingLeft(addPad);
    boolPanel.addComponent(andButtons[index]);
    buttonGroup.add(andButtons[index]);
    orButtons[index] = new RadioButton(AppConfig.getText("xw.msg.sr.sor"));
    orButtons[index].addActionListener(this);
    orButtons[index].setUnselectAllowed(false);
    orButtons[index].getStyle().setPaddingLeft(addPad);
    boolPanel.addComponent(orButtons[index]);
    buttonGroup.add(orButtons[index]);
    minButtons[index] = new RadioButton(AppConfig.getText("xw.msg.sr.smin"));
    minButtons[index].addActionListener(this);
    minButtons[index].setUnselectAllowed(false);
    minButtons[index].getStyle();
    boolPanel.addComponent(minButtons[index]);
    buttonGroup.add(minButtons[index]);
    // There is no handler for minButtons[0], andButtons[2] or orButtons[2] in actionPerformed(), and these are
    // the ones passed setEnabled(false).
    if (index == 0) {
      minButtons[index].setEnabled(false);
    }
    else if (index == 2) {
      andButtons[index].setEnabled(false);
      orButtons[index].setEnabled(false);
    }

    // Set the buttons according to their default settings
    if (fc.getJoin() == 1) {
      andButtons[index].setSelected(true);
    }
    else if (fc.getJoin() == 2) {
      orButtons[index].setSelected(true);
    }
    gridConstraints.anchor = GridBagConstraints.CENTER;
    gridConstraints.gridx = 0;
    gridConstraints.gridy = 2;
    gridConstraints.gridwidth = GridBagConstraints.REMAINDER;
    gridConstraints.gridheight = 1;
    gridConstraints.fill = GridBagConstraints.NONE;
    gridConstraints.weightx = 0.0;
    gridConstraints.weighty = 0.0;
    gridConstraints.insets = new Insets(10, 0, 10, 0);
    gridManager.setConstraints(boolPanel, gridConstraints);
    fieldPanel.addComponent(boolPanel);

    return fieldPanel;
  }

  /**
   * Recomputes the row-0 defaults from preferences the same way the constructor does and rebuilds
   * with one row, so row 0's value, operator and join return to their defaults.
   */
  public void restoreDefaults() {
    // Get selected field codes
    int fieldCode1 = AppConfig.getInt("pf.sr.sb", 0);
    if (searchEngine.isNullAt(fieldCode1)) fieldCode1 = AppConfig.getInt("pf.sr.lsb", 0);
    fieldCode1 = searchEngine.getLength(fieldCode1);
    if (fieldCode1 < 0) {
      fieldCode1 = 0;
    }
    int orderBy = AppConfig.getInt("pf.sr.ob", 0);
    orderBy = searchEngine.getOffset(orderBy);
    if (orderBy < 0) {
      orderBy = 0;
    }
    fieldSettings[0] = new FieldCriteria(fieldCode1, orderBy);
    currentPanel = buildSearchPanel(1);
    this.addComponent("Center", currentPanel);
    revalidate();
  }

  /**
   * Shows the busy indicator, titles the results window, copies the widgets into fieldSettings and
   * history, then starts SearchThread. Each caller in this class runs validateFields() first, so
   * the values read by the thread are already formatted.
   */
  public void runSearch() {
    busyIndicator.setVisible(true);

    // Update windows' titles. Get windowTitle without " Search"
    String windowTitle = getSearchByText();
    // Example: a selected choice "Title Search" ends with " Search", so 7 characters are cut,
    // giving "Title"; with value abc, not-equal and two rows the title becomes the rw.msg.sr.rtit
    // text, then " Title: ≠abc...".
    if (windowTitle.endsWith(" Search")) {
      windowTitle = windowTitle.substring(0, windowTitle.length() - 7);
    }
    windowTitle = AppConfig.getText("rw.msg.sr.rtit") + " " + windowTitle + ": ";
    if (isEqualSelected(0)) {
      windowTitle = windowTitle + getFieldValue(0);
    }
    else {
      windowTitle = windowTitle + "\u2260" + getFieldValue(0);
    }
    if (fieldCount > 1) {
      windowTitle = windowTitle + "...";
    }
    // resultWindow is reused when set; otherwise a new ResultsForm gets this form as command
    // listener and the search engine's session.
    resultsWindow = resultWindow;
    if (resultsWindow == null) {
      resultsWindow = new ResultsForm(app, false);
      resultsWindow.addCommandListener(this);
      resultsWindow.forwardSession(searchEngine);
    }
    if (resultsWindow.getToolbar() == null) {
      resultsWindow.setTitle(windowTitle);
    }
    else {
      resultsWindow.getToolbar().setTitle(windowTitle);
    }

    // Put current settings in settings array
    saveFieldSettings();
    // Put current settings in history
    SearchSnapshot currentSnapshot = new SearchSnapshot(fieldSettings, fieldCount);
    // The size check comes first so elementAt(-1) is never reached. A snapshot equal to the one at
    // historyIndex is not stored again. Example: five entries at index 4 and a new search gives
    // six, the oldest is removed and historyIndex stays 4.
    if (searchHistory.size() == 0 ||
        !currentSnapshot.equals(searchHistory.elementAt(historyIndex))) {
      searchHistory.addElement(currentSnapshot);
      if (searchHistory.size() > 5) { // no more than 5 items
        searchHistory.removeElementAt(0); // delete first element
      }
      historyIndex = searchHistory.size() - 1; // set to index of history item
    }
    // Run search
    new SearchThread().start();
  }

  public void startWantedSearch() {
    // A columnCount() of -1 ends the request before any window is touched; otherwise
    // WantedSearchThread passes columnCount() to getFlags for both rows.
    if (searchEngine.columnCount() == -1) {
      return;
    }

    // Update window title
    String windowTitle = AppConfig.getText("xw.msg.sr.wtit");
    // waitWindow is reused when set; a new window here is built with app.getScreen() and, unlike
    // runSearch(), without this form as command listener.
    resultsWindow = waitWindow;
    if (resultsWindow == null) {
      resultsWindow = new ResultsForm(app, app.getScreen());
      resultsWindow.forwardSession(searchEngine);
    }
    if (resultsWindow.getToolbar() == null) {
      resultsWindow.setTitle(windowTitle);
    }
    else {
      resultsWindow.getToolbar().setTitle(windowTitle);
    }

    // Run search
    new WantedSearchThread().start();
  }

  /**
   * Returns -1 for a row whose picker was never built; otherwise maps the picker index through
   * searchEngine.getFlags, the value passed to the query and saved as pf.sr.lsb.
   */
  public int getFieldCode(int fieldIndex) {
    if (searchByBoxes[fieldIndex] == null) {
      return -1;
    }
    return searchEngine.getFlags(searchByBoxes[fieldIndex].getSelectedStringIndex());
  }

  public String getSearchByText() {
    return searchByBoxes[0].getSelectedString();
  }

  public String getFieldValue(int fieldIndex) {
    if (valueFields[fieldIndex] == null) {
      return null;
    }
    String value = valueFields[fieldIndex].getText();
    // Hyphens are removed only when getMode() returns 2 and the row's picker sits at index
    // searchEngine.rowCount(), the same index scanBarcode() selects.
    if (app.getMode() == 2) {
      // Searching by the barcode field: remove hyphens
      if (searchByBoxes[fieldIndex].getSelectedStringIndex() == searchEngine.rowCount()) {
        value = IsbnTools.stripHyphens(value);
      }
    }
    return value;
  }

  public boolean isEqualSelected(int fieldIndex) {
    // An unbuilt row reports equal, which SearchThread then passes for that slot.
    if (operatorButtons[fieldIndex] == null) {
      return true;
    }
    return operatorButtons[fieldIndex].isToggle();
  }

  public int getOrderBy() {
    return orderByBox.getSelectedStringIndex();
  }

  /**
   * Steps backwards through history, wrapping from the oldest entry to the newest; with three
   * entries and historyIndex 2, repeated calls show entries 1, 0, 2, 1. The snapshot hands out
   * copies, so later setJoin calls by the MINUS handlers cannot change stored history.
   */
  public void showPreviousSearch() {
    if (searchHistory.size() == 0) {
      return;
    }
    --historyIndex;
    if (historyIndex < 0) { // wrap around to the newest item
      historyIndex = searchHistory.size() - 1;
    }
    SearchSnapshot snapshot = (SearchSnapshot) searchHistory.elementAt(historyIndex);
    // Set fields according to settings
    fieldSettings = snapshot.copySettings();
    fieldCount = snapshot.getCount();
    currentPanel = buildSearchPanel(fieldCount);
    this.addComponent("Center", currentPanel);
    revalidate();
  }

  /**
   * Clears all three slots and creates one FieldCriteria per built row, so slots at or beyond
   * fieldCount end up null. Join is 1 for AND, 2 for OR and 0 otherwise, and every row gets the
   * single order-by picker's index.
   */
  public void saveFieldSettings() {
    AppLog.logDebug("saveSearchSettings");
    fieldSettings[0] = fieldSettings[1] = fieldSettings[2] = null;
    for (int i = 0; i < fieldCount; i++) {
      int join;
      if (andButtons[i].isSelected()) {
        join = 1;
      }
      else if (orButtons[i].isSelected()) {
        join = 2;
      }
      else {
        join = 0;
      }
      fieldSettings[i] = new FieldCriteria(searchByBoxes[i].getSelectedStringIndex(),
          valueFields[i].getText(), join, operatorButtons[i].isToggle(),
          orderByBox.getSelectedStringIndex());
    }
  }

  /**
   * Row 0 is switched to picker index searchEngine.rowCount(); if that throws
   * IllegalArgumentException the er3 text is shown and no scan starts, and a null scanner stops
   * with the er4 text.
   */
  public void scanBarcode() {
    try {
      searchByBoxes[0].setSelectedStringIndex(searchEngine.rowCount());
    }
    catch (IllegalArgumentException e) {
      // no barcode field to search by
      messageLabel.setText(AppConfig.getText("rw.msg.sr.er3"));
      messageLabel.getParent().revalidate();
      return;
    }
    // Scan barcode
    CodeScanner scanner = CodeScanner.getInstance();
    if (scanner == null) {
      messageLabel.setText(AppConfig.getText("rw.msg.sr.er4"));
      messageLabel.getParent().revalidate();
      return;
    }
    // The scan result comes back through scanCompleted(...), which this class overrides.
    scanner.scanBarCode(this);
  }

  /**
   * Focus a field for data entry.
   */
  public void focusField(final int index, final int delay) {
    // Focus is requested at once; editing starts only when preference pf.sr.dk is true, its
    // default.
    valueFields[index].requestFocus();
    if (AppConfig.getBoolean("pf.sr.dk", true)) {
      // Start editing later; on Android wait briefly first
      Display.getInstance().invokeAndBlock(new Runnable() {
        @Override
        public void run() {
          // The pause is a fixed 100 ms whatever positive delay is passed: focusField(0, 100)
          // after a picker change waits, while focusField(1, 0) after adding a row does not.
          if (Platform.isAndroidPlatform() && delay > 0) {
            try {
              Thread.sleep(100);
            }
            catch (InterruptedException e) {
              // ignore
            }
          }
          valueFields[index].startEditingAsync();
        }
      });
    }
  }

  /**
   * Validate search fields and caches information before running a search.
   *
   * @return true if fields validate, false otherwise.
   */
  public boolean validateFields() {
    // Checks rows 0 to fieldCount - 1 in order and stops at the first problem, so earlier rows may
    // already have been reformatted. A -1 index on either picker fails with no message; a blank
    // value shows the er1 text and focuses that row.
    for (int i = 0; i < fieldCount; i++) {
      int fieldCode = searchByBoxes[i].getSelectedStringIndex();
      if (fieldCode == -1) {
        return false;
      }
      String searchText = valueFields[i].getText();
      if (Platform.isBlank(searchText)) {
        messageLabel.setText(AppConfig.getText("rw.msg.sr.er1"));
        messageLabel.getParent().revalidate();
        valueFields[i].requestFocus();
        return false;
      }
      if (orderByBox.getSelectedStringIndex() == -1) {
        return false;
      }
      // Set search detail
      valueFields[i].setText(searchEngine.formatValue(searchEngine.getFlags(fieldCode), searchText));
    }

    return true;
  }

  @Override
  public void scanCompleted(String barcode, String barcodeType,
      byte[] barcodeData) {
    AppLog.logDebug("Scan completed=" + barcode);
    // A blank scan becomes the literal text No Barcode, so the blank check in validateFields()
    // does not stop it.
    if (Platform.isBlank(barcode)) {
      barcode = "No Barcode";
    }

      // Strip the leading 0 of a 13-digit code to get the UPC-A code
      {
          // Example: 0123456789012 has 13 characters and starts with 0, so it becomes
          // 123456789012; a 13-character code starting with any other digit is kept.
          if (barcode.length()==13 && barcode.substring(0,1).equals("0")) {
              barcode = barcode.substring(1);
          }
      }

    // Put the scanned code in the first field
    valueFields[0].setText(barcode);

    // Automatically run a search if valid
    if (!validateFields()) {
      return;
    }

    // If recognized as isbn, hyphenate it
    if (app.getMode() == 2) {
      String str = IsbnTools.normalize(barcode);
      valueFields[0].setText(IsbnTools.hyphenate(str));
    }

    // Save settings
    AppConfig.putInt("pf.sr.lsb", getFieldCode(0));
    AppConfig.putInt("pf.sr.lob", getOrderBy());
    AppConfig.savePrefs();

    // Perform search
    runSearch();
  }

  //
  // Listener methods
  //

  @Override
  public void show() {
    // Re-arms the keyboard request and clears old message text before showing.
    this.keyboardPending = true;
    messageLabel.setText("");
    // Scrolls the panel back to the help text at the top.
    currentPanel.scrollComponentToVisible(infoLabel);
    super.show();
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    // Get button event type
    ActionEvent.Type type = e.getEventType();
    // Get command and source of the event
    Command button = e.getCommand();
    Object source = e.getSource();

    // Handle long presses on buttons (shows a tool tip)
    if (type == ActionEvent.Type.LongPointerPress) {
      if (source == clearControl) {
        HelpDialog.show(clearControl, AppConfig.getText("xw.tt.sr.cb"));
      }
      else if (source == historyControl) {
        HelpDialog.show(historyControl, AppConfig.getText("xw.tt.sr.hb"));
      }
      else if (source == operatorButtons[0]) {
        HelpDialog.show(operatorButtons[0], AppConfig.getText("xw.tt.sr.sob"));
      }
      else if (source == operatorButtons[1]) {
        HelpDialog.show(operatorButtons[1], AppConfig.getText("xw.tt.sr.sob"));
      }
      else if (source == operatorButtons[2]) {
        HelpDialog.show(operatorButtons[2], AppConfig.getText("xw.tt.sr.sob"));
      }
      return;
    }

    if (button != null) {
      // Command events
      if (button == listCommand) {
        // When Platform.isAndroidPlatform() is true, the outgoing transition is replaced by an
        // empty one before returning to parentPanel.
        if (Platform.isAndroidPlatform()) setTransitionOutAnimator(CommonTransitions.createEmpty());
        parentPanel.showBack();
        return;
      }
      else if (button == findCommand) {
        AppLog.logDebug("Search command received");
        // Run search if valid
        if (!validateFields()) {
          return; // do nothing
        }
        // Save settings
        AppConfig.putInt("pf.sr.lsb", getFieldCode(0));
        AppConfig.putInt("pf.sr.lob", getOrderBy());
        AppConfig.savePrefs();
        // Perform search
        runSearch();
        return;
      }
      else if (button == scanCommand) {
        if (Platform.isWindowsPlatform()) {
          Dialog.show("Librarian Info",
              "Scanning is not currently implemented.",
              Dialog.TYPE_INFO, null, "OK", null);
        }
        else {
          scanBarcode();
        }
        return;
      }
      else if (button == clearCommand) {
        restoreDefaults();
      }
      else if (button == historyCommand) {
        showPreviousSearch();
      }

      // Commands from the results window arrive here too, since runSearch() registers this form on
      // it; one with id 1 brings this form back with showBack().
      if (button.getId() == 1) {
        showBack();
        return;
      }
    }

    // Search by option selection events
    if (source == searchByBoxes[0]) { // first search box choice
      if (searchEngine.isBlankAt(searchByBoxes[0].getSelectedStringIndex())) {
        valueFields[0].setText("Want");
      }
      else {
        // clear "Want"
        if (valueFields[0].getText().equalsIgnoreCase("Want")) {
          valueFields[0].setText("");
        }
        focusField(0, 100);
      }
      return;
    }
    else if (source == searchByBoxes[1]) {
      if (searchEngine.isBlankAt(searchByBoxes[1].getSelectedStringIndex())) {
        valueFields[1].setText("Want");
      }
      else {
        // clear "Want"
        if (valueFields[1].getText().equalsIgnoreCase("Want")) {
          valueFields[1].setText("");
        }
        focusField(1, 100);
      }
      return;
    }
    else if (source == searchByBoxes[2]) {
      if (searchEngine.isBlankAt(searchByBoxes[2].getSelectedStringIndex())) {
        valueFields[2].setText("Want");
      }
      else {
        // clear "Want"
        if (valueFields[2].getText().equalsIgnoreCase("Want")) {
          valueFields[2].setText("");
        }
        focusField(2, 100);
      }
      return;
    }

    // Search field selection events
    if (source == valueFields[0]
        || source == valueFields[1]
        || source == valueFields[2]) {
      AppLog.logDebug("Search field received");
      AppLog.logDebug("Type=" + type);

      // On Windows every other field event is ignored
      if (Platform.isWindowsPlatform()) {
        if (skipNextFieldEvent) {
          skipNextFieldEvent = false;
          return;
        }
        else {
          skipNextFieldEvent = true;
        }
      }

      // Run search if valid
      if (!validateFields()) {
        return;
      }

      // Save settings
      AppConfig.putInt("pf.sr.lsb", getFieldCode(0));
      AppConfig.putInt("pf.sr.lob", getOrderBy());
      AppConfig.savePrefs();

      // Perform search
      runSearch();

      return;
    }

    // Select equal operator
    if (source == operatorButtons[0]) {
      if (operatorButtons[0].isToggle()) {
        operatorButtons[0].setIcon(AppConfig.getImage("xw_not_equal.png"));
        operatorButtons[0].setToggle(false);
      }
      else {
        operatorButtons[0].setIcon(AppConfig.getImage("xw_equal.png"));
        operatorButtons[0].setToggle(true);
      }
      return;
    }
    else if (source == operatorButtons[1]) {
      if (operatorButtons[1].isToggle()) {
        operatorButtons[1].setIcon(AppConfig.getImage("xw_not_equal.png"));
        operatorButtons[1].setToggle(false);
      }
      else {
        operatorButtons[1].setIcon(AppConfig.getImage("xw_equal.png"));
        operatorButtons[1].setToggle(true);
      }
      return;
    }
    else if (source == operatorButtons[2]) {
      if (operatorButtons[2].isToggle()) {
        operatorButtons[2].setIcon(AppConfig.getImage("xw_not_equal.png"));
        operatorButtons[2].setToggle(false);
      }
      else {
        operatorButtons[2].setIcon(AppConfig.getImage("xw_equal.png"));
        operatorButtons[2].setToggle(true);
      }
      return;
    }

    // AND / OR / MINUS selection events
    if (source == andButtons[0]) {
      if (fieldCount > 1) {
        andButtons[0].setSelected(true);
        return;
      }
      // Rebuild the panel
      saveFieldSettings();
      // removeAll() empties the form so the old panel and its widgets are dropped before the new
      // panel goes into the centre.
      removeAll();
      currentPanel = buildSearchPanel(2);
      this.addComponent("Center", currentPanel);
      this.andButtons[0].setSelected(true);
      revalidate();
      this.focusField(1, 0);
      return;
    }
    else if (source == orButtons[0]) {
      if (fieldCount > 1) {
        orButtons[0].setSelected(true);
        return;
      }
      // Rebuild the panel
      saveFieldSettings();
      removeAll();
      currentPanel = buildSearchPanel(2);
      this.addComponent("Center", currentPanel);
      this.orButtons[0].setSelected(true);
      revalidate();
      this.focusField(1, 0);
      return;
    }
    else if (source == andButtons[1]) {
      if (fieldCount > 2) {
        andButtons[1].setSelected(true);
        return;
      }
      // Rebuild the panel
      saveFieldSettings();
      removeAll();
      currentPanel = buildSearchPanel(3);
      this.addComponent("Center", currentPanel);
      this.andButtons[1].setSelected(true);
      revalidate();
      this.focusField(2, 0);
      return;
    }
    else if (source == orButtons[1]) {
      if (fieldCount > 2) {
        orButtons[1].setSelected(true);
        return;
      }
      // Rebuild the panel
      saveFieldSettings();
      removeAll();
      currentPanel = buildSearchPanel(3);
      this.addComponent("Center", currentPanel);
      this.orButtons[1].setSelected(true);
      revalidate();
      this.focusField(2, 0);
      return;
    }
    else if (source == minButtons[1]) {
      // Example with three rows: row 2's settings move up to row 1 and the count drops to 2. With
      // two rows slot 2 is null after saveFieldSettings(), so row 1 becomes null and the count
      // drops to 1.
      fieldPanels[1] = fieldPanels[2];
      fieldPanels[2] = null;
      // Rebuild the panel
      saveFieldSettings();
      fieldSettings[1] = fieldSettings[2];
      // The row that becomes the last one loses its join, so it shows neither AND nor OR: with 2
      // rows that is row 0, with 3 rows the moved-up row 1; row 0 then keeps its own join.
      fieldSettings[fieldCount - 2].setJoin(0);
      removeAll();
      // The decrement happens before the call, so the rebuild uses the new count.
      currentPanel = buildSearchPanel(--fieldCount);
      this.addComponent("Center", currentPanel);
      revalidate();
      return;
    }
    else if (source == minButtons[2]) {
      // Removing row 2 of three: row 1 becomes the last row, so its join is cleared and the count
      // drops from 3 to 2.
      fieldPanels[2] = null;
      // Rebuild the panel
      saveFieldSettings();
      fieldSettings[1].setJoin(0);
      removeAll();
      currentPanel = buildSearchPanel(--fieldCount);
      this.addComponent("Center", currentPanel);
      revalidate();
      return;
    }
  }

  /**
   * A cancelled scan changes nothing else; row 0 keeps the choice scanBarcode() selected.
   */
  @Override
  public void scanCanceled() {
  }

  /**
   * Scanner errors are ignored as well, with no message shown.
   */
  @Override
  public void scanError(int status, String info) {
  }

  /**
   * Value record of one criteria row: picker index, value text, join, operator flag and order-by
   * index; join is the only field that can change after construction.
   */
  private class FieldCriteria {
    private int code;
    private String value;
    private int join; // 0-MINUS, 1-AND, 2-OR
    private boolean equal;
    private int orderBy;

    public FieldCriteria() {
      code = 0;
      value = "";
      join = 0;
      equal = true;
      orderBy = 0;
    }

    /**
     * Used by SearchSnapshot so stored history and live settings do not share instances.
     */
    public FieldCriteria copy() {
      return new FieldCriteria(code, value, join, equal, orderBy);
    }

    public FieldCriteria(int code, int orderBy) {
      this.code = code;
      this.value = "";
      this.join = 0;
      this.equal = true;
      this.orderBy = orderBy;
    }

    public FieldCriteria(int code, String value, int join, boolean equal,
        int orderBy) {
      this.code = code;
      this.value = value;
      this.join = join;
      this.equal = equal;
      this.orderBy = orderBy;
    }

    public int getCode() {
      return code;
    }

    public int getJoin() {
      return join;
    }

    public String getValue() {
      return value;
    }

    public boolean isEqual() {
      return equal;
    }

    /**
     * All five fields must match, including the order-by index, so changing only the sort order
     * counts as a new search for history.
     */
    @Override
    public boolean equals(Object o) {
      if (!(o instanceof FieldCriteria)) {
        return false;
      }
      FieldCriteria other = (FieldCriteria) o;
      return (code == other.getCode() && value.equals(other.getValue())
          && join == other.getJoin() && equal == other.isEqual() && orderBy == other.getOrderBy());
    }

    public int getOrderBy() {
      return orderBy;
    }

    public void setJoin(int join) {
      this.join = join;
    }
  }

  /**
   * Copy of fieldSettings and fieldCount taken at each new search and restored by
   * showPreviousSearch().
   */
  private class SearchSnapshot {
    private int count;
    FieldCriteria[] settings;

    /**
     * Each non-null slot is copied so later changes to fieldSettings do not alter the stored
     * snapshot.
     */
    public SearchSnapshot(FieldCriteria[] fieldSettings, int fieldCount) {
      settings = new FieldCriteria[3];
      if (fieldSettings[0] != null) {
        settings[0] = fieldSettings[0].copy();
      }
      if (fieldSettings[1] != null) {
        settings[1] = fieldSettings[1].copy();
      }
      if (fieldSettings[2] != null) {
        settings[2] = fieldSettings[2].copy();
      }
      count = fieldCount;
    }

    public int getCount() {
      return count;
    }

    /**
     * Returns fresh copies on each call, so a restored snapshot can be edited and rebuilt without
     * touching history.
     */
    public FieldCriteria[] copySettings() {
      FieldCriteria[] criteria = new FieldCriteria[3];
      if (settings[0] != null) {
        criteria[0] = settings[0].copy();
      }
      if (settings[1] != null) {
        criteria[1] = settings[1].copy();
      }
      if (settings[2] != null) {
        criteria[2] = settings[2].copy();
      }
      return criteria;
    }

    /**
     * Equal when counts match and each of the three slots is null in both or holds equal criteria;
     * reading the other side through copySettings() leaves it untouched.
     */
    @Override
    public boolean equals(Object o) {
      if (!(o instanceof SearchSnapshot)) {
        return false;
      }
      SearchSnapshot snapshot = (SearchSnapshot) o;
      if (count != snapshot.getCount()) {
        return false;
      }
      FieldCriteria[] criteria = snapshot.copySettings();
      for (int i = 0; i < 3; i++) {
        if (settings[i] != null || criteria[i] != null) {
          if (settings[i] == null) {
            return false;
          }
          if (criteria[i] == null) {
            return false;
          }
          if (!settings[i].equals(criteria[i])) {
            return false;
          }
        }
      }
      return true;
    }
  }

  //
  // Threads
  //

  // Search thread
  private class SearchThread extends Thread {
    public SearchThread() {
    }

    @Override
    public void run() {
      // A single row goes to searchEngine.query; two or three rows go to searchEngine.search with
      // three-slot arrays and the row count.
      if (fieldCount == 1) {
        searchResults = searchEngine.query(getFieldCode(0),
            getFieldValue(0), isEqualSelected(0), getOrderBy());
      }
      else {
        int codes[] = new int[3];
        String valuesSearched[] = new String[3];
        boolean equals[] = new boolean[3];
        int fieldOperators[] = new int[3];
        // All three slots are filled even when fewer rows exist: an unbuilt row gives code -1, a
        // null value and equal. Each operator starts as 1 and becomes 2 only when that row's OR
        // button is selected, so rows with MINUS or no join are sent as 1.
        for (int i = 0; i < 3; i++) {
          codes[i] = getFieldCode(i);
          valuesSearched[i] = getFieldValue(i);
          equals[i] = isEqualSelected(i);
          fieldOperators[i] = 1;
          if (orButtons[i] != null && orButtons[i].isSelected()) {
            fieldOperators[i] = 2;
          }
        }
        searchResults = searchEngine.search(fieldCount,
            codes, valuesSearched, equals, fieldOperators, getOrderBy());
      }
      // Show the results on the UI thread
      Display.getInstance().invokeAndBlock(new Runnable() {
        @Override
        public void run() {
          // Display results
          busyIndicator.setVisible(false);
          // Null and empty results both show the not-found text and stay on this form; otherwise
          // the results window gets the list, refreshes, is shown, and selectRow(-1) is called.
          if (searchResults == null || searchResults.getSize() == 0) {
            // No records found
            messageLabel.setText(AppConfig.getText("rw.msg.sr.nf"));
            messageLabel.getParent().revalidate();
          }
          else {
            resultsWindow.setCurrentData(searchResults);
            resultsWindow.refreshLetters();
            resultsWindow.show();
            resultsWindow.selectRow(-1);
          }
        }
      });
    }
  }

  // Search thread for wanted or ordered items
  private class WantedSearchThread extends Thread {
    public WantedSearchThread() {
    }

    @Override
    public void run() {
      // This local fieldCount hides the form's field and holds searchEngine.columnCount(), used as
      // the getFlags argument for both rows. Row 0 asks for Want with join 2, row 1 for Ordered
      // with its join left at 0, and search is told two rows.
      int fieldCount = searchEngine.columnCount();
      int fieldCodes[] = new int[3];
      String fieldValues[] = new String[3];
      boolean fieldEqual[] = new boolean[3];
      int fieldJoins[] = new int[3];
      fieldCodes[0] = searchEngine.getFlags(fieldCount);
      fieldValues[0] = "Want";
      fieldEqual[0] = true;
      fieldJoins[0] = 2;
      fieldCodes[1] = searchEngine.getFlags(fieldCount);
      fieldValues[1] = "Ordered";
      fieldEqual[1] = true;
      searchResults = searchEngine.search(2, fieldCodes, fieldValues, fieldEqual, fieldJoins, getOrderBy());
      // Show the results on the UI thread
      Display.getInstance().invokeAndBlock(new Runnable() {
        @Override
        public void run() {
          // Display results
          busyIndicator.setVisible(false);
          // Unlike SearchThread, a not-found result first shows this form; show() clears the
          // message, so the not-found text must be set after it.
          if (searchResults == null || searchResults.getSize() == 0) {
            // No records found
            show();
            messageLabel.setText(AppConfig.getText("rw.msg.sr.nf"));
            messageLabel.getParent().revalidate();
          }
          else {
            resultsWindow.setCurrentData(searchResults);
            resultsWindow.refreshLetters();
            resultsWindow.show();
            resultsWindow.selectRow(-1);
          }
        }
      });
    }
  }

}
