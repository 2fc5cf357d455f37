package app.capture;

import app.ui.ContainerPanel;
import app.ui.HelpDialog;
import app.ui.ThemedContainer;
import app.ui.WrappedTextLabel;
import b.a.r.o0;
import b.a.r.w0;

import java.util.Vector;

/**
 * SearchForm implements Search function. <br/>
 * When Search By "Want" is selected, the search value will be set to "Want".
 */
public class SearchForm extends b.a.r.x implements b.a.r.b1.b_2, b.a.h.a.e {
  private DatabaseController app;     // application which runs this database
  protected b.a.r.x parentPanel; // parent panel
  private Database searchEngine; // search engine
  protected KeyedItemList searchResults; // current search results
  private b.a.r.i1.k[] searchByBoxes; // search by choices
  private b.a.r.i1.k orderByBox; // order by choice
  protected ResultsForm resultWindow; // results window
  protected ResultsForm waitWindow; // wait results window
  protected ResultsForm resultsWindow; // current results window
  protected boolean keyboardPending; // whether keyboard is pending
  private b.a.r.l listCommand; // go to list command
  private b.a.r.l clearCommand; // clear command
  private b.a.r.e clearControl; // clear button
  private b.a.r.l historyCommand; // history command
  private b.a.r.e historyControl; // history button
  private WrappedTextLabel infoLabel; // help label
  private ContainerPanel valueFields[]; // value fields
  private b.a.r.e[] operatorButtons; // equals/differs buttons
  private b.a.f.c busyIndicator; // busy indicator for searching
  private b.a.r.f0 messageLabel; // status message
  private b.a.r.l findCommand; // find command
  private b.a.r.l scanCommand; // scan command
  private b.a.r.p currentPanel; // current panel
  private b.a.r.p[] fieldPanels; // criteria panels
  private FieldCriteria[] fieldSettings; // criteria settings
  private int fieldCount; // # of criteria options
  private o0 andButtons[]; // AND buttons
  private o0 orButtons[]; // OR buttons
  private o0 minButtons[]; // MINUS buttons
  private Vector searchHistory; // search history
  private int historyIndex; // current history index
  private boolean skipNextFieldEvent = false; // skip next field event

  /**
   * Constructor for SearchForm window
   *
   * @param aApp application to search in
   */
  public SearchForm(DatabaseController aApp) {
    super(AppConfig.getText("rw.msg.sr.tit"));
    this.f5("SearchForm");
    fieldPanels = new b.a.r.p[3];
    fieldSettings = new FieldCriteria[3];
    searchByBoxes = new b.a.r.i1.k[3];
    valueFields = new ContainerPanel[3];
    operatorButtons = new b.a.r.e[3];
    andButtons = new o0[3];
    orButtons = new o0[3];
    minButtons = new o0[3];

    app = aApp;
    parentPanel = b.a.r.s.e0().O();
    searchEngine = app.getDatabase();

    this.j8(this); // so can react to bar widgets
    w0 container = this.r9();

    listCommand = new b.a.r.l(AppConfig.getText("rw.msg.nv.lst"));
    container.P8(listCommand, w0.d.WHEN_USES_TITLE_OTHERWISE_ARROW);

    clearCommand = new b.a.r.l("", AppConfig.getImage("xw_clear.png"), 4);
    container.v8(clearCommand);
    clearControl = container.F8(clearCommand);
    clearControl.N(this);

    historyCommand = new b.a.r.l("", AppConfig.getImage("xw_hist.png"), 5);
    container.v8(historyCommand);
    historyControl = container.F8(historyCommand);
    historyControl.N(this);

    // Build layout
    b.a.r.e1.a_2 layout = new b.a.r.e1.a_2();
    this.R7(layout);

    // Get search by names from languages file
    // update labels (depends on database selected)
    String[] labels = searchEngine.executeUpdate(AppConfig.getStringArray("rw.msg.sr.sb"));
    // Get selected field codes
    int fieldCode1 = AppConfig.getInt("pf.sr.sb", 0);
    // The search-by field falls back to the last-used one when the preferred code isNullAt. A
    // negative index from getSearchByIndex becomes 0 so the choice gets a valid selection.
    if (searchEngine.isNullAt(fieldCode1)) fieldCode1 = AppConfig.getInt("pf.sr.lsb", 0);
    fieldCode1 = searchEngine.getLength(fieldCode1);
    if (fieldCode1 < 0) fieldCode1 = 0;

    // Get order by names from languages file
    // update [labels] (depends on database selected)
    labels = searchEngine.trimAll(AppConfig.getStringArray("rw.msg.sr.ob"));
    // Create choice for order
    orderByBox = new b.a.r.i1.k();
    orderByBox.W7(labels);
    int orderBy = AppConfig.getInt("pf.sr.ob", 0);
    orderBy = searchEngine.getOffset(orderBy);
    if (orderBy < 0) {
      orderBy = 0;
    }
    // This must be set before buildSearchPanel(1), which reads slot 0 for the initial search-by
    // code and order.
    fieldSettings[0] = new FieldCriteria(fieldCode1, orderBy);
    searchHistory = new Vector(6); // max 5 items are kept, so 1 for the current examined
    // -1 means no history yet. showPreviousSearch returns early on an empty history, so it never
    // reads this value.
    historyIndex = -1; // default to -1 so can catch first item
    // Add container
    currentPanel = buildSearchPanel(1);// start with one criteria field
    this.k6("Center", currentPanel);

    keyboardPending = true;
  }

  @Override
  public void Ba() {
    this.keyboardPending = true;
    messageLabel.I6("");
    super.Ba();
  }

  /**
   * Checks if keyboard is pending, and then attempts to show keyboard.
   */
  @Override
  public void N9() {
    // keyboardPending is consumed once per showing. Ba and za set it again.
    if (keyboardPending) {
      keyboardPending = false;
      // don't show keyboard for keyboard editing if using advanced query
      if (fieldCount > 1) return;
      if (searchEngine.isBlankAt(searchByBoxes[0].N7())) return;

      b.a.r.s.e0().n(new Runnable() {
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
  protected b.a.r.p buildSearchPanel(int count) {
    b.a.r.p panel = new b.a.r.p();
    panel.R7(new b.a.r.e1.b_2(2));
    panel.X7(true);
    panel.r5(true); // force value
    FieldCriteria fc = new FieldCriteria();
    // Only slot 0 supplies the order-by selection. The orderBy stored in the other slots is never
    // read back here.
    if (fieldSettings[0] != null) fc = fieldSettings[0];

    // Initialize constraints
    b.a.r.e1.d gridConstraints = new b.a.r.e1.d();
    b.a.r.e1.e gridManager;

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
    infoLabel.h7(3);
    infoLabel.f7(false);
    infoLabel.r5(false);
    panel.j6(infoLabel);

    // Add criteria fields
    for (int i = 0; i < count; i++) {
      fieldPanels[i] = buildFieldPanel(i);
      panel.j6(fieldPanels[i]);
    }
    // This is set only after the field panels are built. The AND/OR/MINUS handlers and
    // saveFieldSettings use it to know how many rows exist.
    fieldCount = count;

    // Build order panel
    b.a.r.p orderPanel = new b.a.r.p();
    gridManager = new b.a.r.e1.e();
    orderPanel.R7(gridManager);
    // Add label
    b.a.r.f0 orderLabel = new b.a.r.f0(AppConfig.getText("rw.msg.sr.obl"));
    gridConstraints.g = 18;
    gridConstraints.a = 0;
    gridConstraints.b = 0;
    gridConstraints.c = 1;
    gridConstraints.d = 1;
    gridConstraints.h = 1;
    gridConstraints.e = 0.0;
    gridConstraints.f = 0.0;
    gridConstraints.i = new b.a.r.e1.h(0, 5, 0, 0);
    gridManager.y(orderLabel, gridConstraints);
    orderPanel.j6(orderLabel);

    // Create order choice
    String labelsOrderChoices[] = AppConfig.getStringArray("rw.msg.sr.ob");
    String entriesOrderChoices[] = searchEngine.trimAll(labelsOrderChoices);
    orderByBox = new b.a.r.i1.k();
    orderByBox.W7(entriesOrderChoices);
    orderByBox.V7(fc.getOrderBy());
    gridConstraints.g = 18;
    gridConstraints.a = 1;
    gridConstraints.b = 0;
    gridConstraints.c = isLeftAligned ? 1 : 0;
    gridConstraints.d = 1;
    gridConstraints.h = 2;
    gridConstraints.e = 0.1;
    gridConstraints.f = 0.0;
    gridConstraints.i = new b.a.r.e1.h(0, 5, 0, 5);
    gridManager.y(orderByBox, gridConstraints);
    orderPanel.j6(orderByBox);
    panel.j6(orderPanel);

    // Build status panel
    b.a.r.p statusPanel = new b.a.r.p();
    gridManager = new b.a.r.e1.e();
    statusPanel.R7(gridManager);
    // Indicate search in progress
    busyIndicator = new b.a.f.c();
    busyIndicator.I5(false);
    b.a.r.p indicatorPanel = new b.a.r.p(new b.a.r.e1.c());
    indicatorPanel.j6(busyIndicator);
    gridConstraints.g = 10;
    gridConstraints.a = 0;
    gridConstraints.b = 0;
    gridConstraints.c = 0;
    gridConstraints.d = 1;
    gridConstraints.h = 0;
    gridConstraints.e = 0.0;
    gridConstraints.f = 0.0;
    gridConstraints.i = new b.a.r.e1.h(0, 10, 0, 10);
    gridManager.y(indicatorPanel, gridConstraints);
    statusPanel.j6(indicatorPanel);
    panel.j6(statusPanel);

    // status message label
    messageLabel = new b.a.r.f0(" ");
    panel.j6(messageLabel);

    b.a.r.p commandPanel = new b.a.r.p();
    commandPanel.R7(new b.a.r.e1.c(4));

    // Every rebuild creates new find and scan commands, so v() compares against the current
    // instances only.
    scanCommand = new b.a.r.l(AppConfig.getText("rw.msg.sr.sc"), AppConfig.getImage("xw_scan_find.png"));
    ThemedContainer wc = new ThemedContainer(scanCommand);
    wc.J6(2);
    commandPanel.j6(wc);
    findCommand = new b.a.r.l(AppConfig.getText("rw.msg.sr.sr"), AppConfig.getImage("xw_find.png"));
    wc = new ThemedContainer(findCommand);
    wc.J6(2);
    commandPanel.j6(wc);
    panel.j6(commandPanel);

    return panel;
  }

  protected b.a.r.p buildFieldPanel(int index) {
    FieldCriteria fc = new FieldCriteria();
    if (fieldSettings[index] != null) fc = fieldSettings[index];

    // Build search field panel
    b.a.r.p fieldPanel = new b.a.r.p();
    b.a.r.e1.e gridManager = new b.a.r.e1.e();
    b.a.r.e1.d gridConstraints = new b.a.r.e1.d();
    fieldPanel.R7(gridManager);
    b.a.r.g1.g tc = fieldPanel.T1();
    tc.H0(b.a.r.g1.a_2.h(2, b.a.c.a.a_2.b_4));
    int addPad = 5;
    tc.a1(5, 5, 5, 5);
    b.a.r.f0 fieldLabel = new b.a.r.f0(AppConfig.getText("rw.msg.sr.sbl"));
    gridConstraints.g = 18;
    gridConstraints.a = 0;
    gridConstraints.b = 0;
    gridConstraints.c = 1;
    gridConstraints.d = 1;
    gridConstraints.h = 1;
    gridConstraints.e = 0.0;
    gridConstraints.f = 0.0;
    gridConstraints.i = new b.a.r.e1.h(10, 5, 0, 0);
    gridManager.y(fieldLabel, gridConstraints);
    fieldPanel.j6(fieldLabel);

    // Create search by choice
    String labelsSearchChoices[] = AppConfig.getStringArray("rw.msg.sr.sb");
    String entriesSearchChoices[] = searchEngine.executeUpdate(labelsSearchChoices);
    searchByBoxes[index] = new b.a.r.i1.k();
    searchByBoxes[index].W7(entriesSearchChoices);
    searchByBoxes[index].V7(fc.getCode());
    searchByBoxes[index].O6(this);
    gridConstraints.g = 18;
    gridConstraints.a = 1;
    gridConstraints.b = 0;
    if (Platform.isTabletPlatform()) {
      gridConstraints.c = 1;
    }
    else {
      gridConstraints.c = 0;
    }
    gridConstraints.d = 1;
    gridConstraints.h = 1;
    gridConstraints.e = 0.1;
    gridConstraints.f = 0.0;
    gridConstraints.i = new b.a.r.e1.h(10, 5, 0, 10);
    gridManager.y(searchByBoxes[index], gridConstraints);
    fieldPanel.j6(searchByBoxes[index]);
    searchByBoxes[index].P0();

    // Add field choice text field
    b.a.r.m fieldChoiceLabel = new b.a.r.f0(AppConfig.getText("rw.msg.sr.sfl"));
    b.a.r.v tc2 = fieldChoiceLabel.T1().w();
    gridConstraints.g = 18;
    gridConstraints.a = 0;
    gridConstraints.b = 1;
    gridConstraints.c = 1;
    gridConstraints.d = 1;
    gridConstraints.h = 1;
    gridConstraints.e = 0.0;
    gridConstraints.f = 0.0;
    gridConstraints.i = new b.a.r.e1.h(5, 5, 5, 5);
    gridManager.y(fieldChoiceLabel, gridConstraints);
    fieldPanel.j6(fieldChoiceLabel);

    valueFields[index] = new ContainerPanel();
    valueFields[index].Z6(8);
    valueFields[index].a7(524288);
    valueFields[index].d7(this);
    // Mark field as a search field
    valueFields[index].p4("searchField", Boolean.TRUE);
    valueFields[index].k7(fc.getValue());
    // Use the label's font for the value field
    valueFields[index].P0().P0(tc2);

    gridConstraints.g = 18;
    gridConstraints.a = 1;
    gridConstraints.b = 1;
    gridConstraints.c = 1;
    gridConstraints.d = 1;
    gridConstraints.h = 1;
    gridConstraints.e = 0.1;
    gridConstraints.f = 0.0;
    gridConstraints.i = new b.a.r.e1.h(5, 5, 5, 10);
    gridManager.y(valueFields[index], gridConstraints);
    fieldPanel.j6(valueFields[index]);

    // Add change button for indicating whether search is equal
    // or not equal (changes image accordingly).
    operatorButtons[index] = new b.a.r.e(AppConfig.getImage("xw_equal.png"));
    operatorButtons[index].k7(true);
    operatorButtons[index].O6(this);
    operatorButtons[index].N(this);
    b.a.r.g1.g pc = operatorButtons[index].P0();
    pc.p1(0, 0, 0, 0);
    pc.a1(0, 0, 0, 0);
    if (!fc.isEqual()) {
      operatorButtons[index].k(AppConfig.getImage("xw_not_equal.png"));
      operatorButtons[index].k7(false);
    }
    gridConstraints.g = 18;
    gridConstraints.a = 2;
    gridConstraints.b = 1;
    gridConstraints.c = 1;
    gridConstraints.d = 1;
    gridConstraints.h = 0;
    gridConstraints.e = 0.0;
    gridConstraints.f = 0.0;
    gridConstraints.i = new b.a.r.e1.h(5, 5, 5, 10);
    gridManager.y(operatorButtons[index], gridConstraints);
    fieldPanel.j6(operatorButtons[index]);

    // Automatically enter value if want is selected
    if (searchEngine.isBlankAt(searchByBoxes[index].N7())) {
      valueFields[index].k7("Want");
    }

    // Create buttons for joining criteria
    b.a.r.p boolPanel = new b.a.r.p();
    b.a.r.f buttonGroup = new b.a.r.f();
    boolPanel.R7(new b.a.r.e1.c(1));
    if (Platform.isAndroidPlatform()) {
      // Have to manually set size
      addPad = 75;
    }
    andButtons[index] = new o0(AppConfig.getText("xw.msg.sr.sand"));
    andButtons[index].O6(this);
    andButtons[index].q7(false);
    andButtons[index].P0().w1(addPad);
    boolPanel.j6(andButtons[index]);
    buttonGroup.a(andButtons[index]);
    orButtons[index] = new o0(AppConfig.getText("xw.msg.sr.sor"));
    orButtons[index].O6(this);
    orButtons[index].q7(false);
    orButtons[index].P0().w1(addPad);
    boolPanel.j6(orButtons[index]);
    buttonGroup.a(orButtons[index]);
    minButtons[index] = new o0(AppConfig.getText("xw.msg.sr.smin"));
    minButtons[index].O6(this);
    minButtons[index].q7(false);
    minButtons[index].P0();
    boolPanel.j6(minButtons[index]);
    buttonGroup.a(minButtons[index]);
    // There is no handler for minButtons[0], andButtons[2] or orButtons[2] in v(), and these are
    // the ones passed S4(false).
    if (index == 0) {
      minButtons[index].S4(false);
    }
    else if (index == 2) {
      andButtons[index].S4(false);
      orButtons[index].S4(false);
    }

    // Set the buttons according to their default settings
    if (fc.getJoin() == 1) {
      andButtons[index].r7(true);
    }
    else if (fc.getJoin() == 2) {
      orButtons[index].r7(true);
    }
    gridConstraints.g = 10;
    gridConstraints.a = 0;
    gridConstraints.b = 2;
    gridConstraints.c = 0;
    gridConstraints.d = 1;
    gridConstraints.h = 0;
    gridConstraints.e = 0.0;
    gridConstraints.f = 0.0;
    gridConstraints.i = new b.a.r.e1.h(10, 0, 10, 0);
    gridManager.y(boolPanel, gridConstraints);
    fieldPanel.j6(boolPanel);

    return fieldPanel;
  }

  /**
   * Only slot 0 is reset. The panel is rebuilt with one row, so slots 1 and 2 are ignored until a
   * row is added again.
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
    this.k6("Center", currentPanel);
    I7();
  }

  public void runSearch() {
    busyIndicator.I5(true);

    // Update windows' titles. Get windowTitle without " Search"
    String windowTitle = getSearchByText();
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
    // Only the first criterion appears in the title, so "..." marks that there are more.
    if (fieldCount > 1) {
      windowTitle = windowTitle + "...";
    }
    resultsWindow = resultWindow;
    // When resultWindow is null, a new ResultsForm is built on every search.
    if (resultsWindow == null) {
      resultsWindow = new ResultsForm(app, false);
      resultsWindow.j8(this);
      resultsWindow.forwardSession(searchEngine);
    }
    if (resultsWindow.r9() == null) {
      resultsWindow.sa(windowTitle);
    }
    else {
      resultsWindow.r9().S8(windowTitle);
    }

    // Put current settings in settings array
    saveFieldSettings();
    // Put current settings in history
    SearchSnapshot currentSnapshot = new SearchSnapshot(fieldSettings, fieldCount);
    // The size check must come first: while the history is empty historyIndex is still -1, and
    // elementAt(-1) would throw. The comparison is with the entry at historyIndex, not the newest
    // one, so re-running a search just stepped back to adds nothing. Example: history [A, B, C] at
    // index 2, step back to B (index 1), run B again, and the history stays [A, B, C] at index 1.
    if (searchHistory.size() == 0 ||
        !currentSnapshot.equals(searchHistory.elementAt(historyIndex))) {
      searchHistory.addElement(currentSnapshot);
      // Entries are added before trimming, so the size briefly reaches 6 and the oldest entry is
      // dropped. historyIndex then always points at the newest entry.
      if (searchHistory.size() > 5) { // no more than 5 items
        searchHistory.removeElementAt(0); // delete first element
      }
      historyIndex = searchHistory.size() - 1; // set to index of history item
    }
    // Run search
    new SearchThread().start();
  }

  public void startWantedSearch() {
    if (searchEngine.columnCount() == -1) {
      return;
    }

    // Update window title
    String windowTitle = AppConfig.getText("xw.msg.sr.wtit");
    resultsWindow = waitWindow;
    if (resultsWindow == null) {
      resultsWindow = new ResultsForm(app, app.getScreen());
      resultsWindow.forwardSession(searchEngine);
    }
    if (resultsWindow.r9() == null) {
      resultsWindow.sa(windowTitle);
    }
    else {
      resultsWindow.r9().S8(windowTitle);
    }

    // Run search
    new WantedSearchThread().start();
  }

  public int getFieldCode(int fieldIndex) {
    // Unbuilt slots return -1. getFieldValue returns null and isEqualSelected returns true for
    // them, and SearchThread sends these values for unused slots.
    if (searchByBoxes[fieldIndex] == null) {
      return -1;
    }
    return searchEngine.getFlags(searchByBoxes[fieldIndex].N7());
  }

  public String getSearchByText() {
    return searchByBoxes[0].M7();
  }

  public String getFieldValue(int fieldIndex) {
    if (valueFields[fieldIndex] == null) {
      return null;
    }
    String value = valueFields[fieldIndex].y6();
    if (app.getMode() == 2) {
      // Searching by the barcode field: remove hyphens
      if (searchByBoxes[fieldIndex].N7() == searchEngine.rowCount()) {
        value = IsbnTools.stripHyphens(value);
      }
    }
    return value;
  }

  public boolean isEqualSelected(int fieldIndex) {
    if (operatorButtons[fieldIndex] == null) {
      return true;
    }
    return operatorButtons[fieldIndex].a7();
  }

  public int getOrderBy() {
    return orderByBox.N7();
  }

  public void showPreviousSearch() {
    if (searchHistory.size() == 0) {
      return;
    }
    // Stepping back from index 0 wraps to the newest entry. Example: 3 entries at index 0 go to
    // index 2.
    --historyIndex;
    if (historyIndex < 0) { // wrap around to the newest item
      historyIndex = searchHistory.size() - 1;
    }
    SearchSnapshot snapshot = (SearchSnapshot) searchHistory.elementAt(historyIndex);
    // Set fields according to settings
    fieldSettings = snapshot.copySettings();
    fieldCount = snapshot.getCount();
    currentPanel = buildSearchPanel(fieldCount);
    this.k6("Center", currentPanel);
    I7();
  }

  public void saveFieldSettings() {
    AppLog.logDebug("saveSearchSettings");
    // All three slots are cleared first, so slots at or past fieldCount stay null. SearchSnapshot
    // equality relies on this. buildFieldPanel also falls back to default criteria for a null
    // slot.
    fieldSettings[0] = fieldSettings[1] = fieldSettings[2] = null;
    for (int i = 0; i < fieldCount; i++) {
      int join;
      // AND is checked before OR. A row with neither selected is saved as join 0.
      if (andButtons[i].Z6()) {
        join = 1;
      }
      else if (orButtons[i].Z6()) {
        join = 2;
      }
      else {
        join = 0;
      }
      // The raw field text is saved here, not getFieldValue, so no hyphen stripping applies to
      // stored settings. The same orderByBox value is stored in every slot.
      fieldSettings[i] = new FieldCriteria(searchByBoxes[i].N7(),
          valueFields[i].y6(), join, operatorButtons[i].a7(),
          orderByBox.N7());
    }
  }

  public void scanBarcode() {
    try {
      // The catch shows that selecting index rowCount() throws IllegalArgumentException when there
      // is no such entry. In that case er3 is shown and no scan starts.
      searchByBoxes[0].V7(searchEngine.rowCount());
    }
    catch (IllegalArgumentException e) {
      // no barcode field to search by
      messageLabel.I6(AppConfig.getText("rw.msg.sr.er3"));
      messageLabel.A1().I7();
      return;
    }
    // Scan barcode
    b.a.h.a.a_2 scanner = b.a.h.a.a_2.c();
    if (scanner == null) {
      messageLabel.I6(AppConfig.getText("rw.msg.sr.er4"));
      messageLabel.A1().I7();
      return;
    }
    // The scan result comes back through m(...), which this class overrides.
    scanner.d(this);
  }

  /**
   * Focus a field for data entry.
   */
  public void focusField(final int index, final int delay) {
    valueFields[index].C4();
    // Focusing always happens; the delayed step runs only when preference "pf.sr.dk" is true,
    // which is the default.
    if (AppConfig.getBoolean("pf.sr.dk", true)) {
      // Start editing later; on Android wait briefly first
      b.a.r.s.e0().n(new Runnable() {
        @Override
        public void run() {
          // The delay is honoured only on Android, and only when a positive delay was passed. The
          // sleep is a fixed 100 ms, and an interrupt just ends it early.
          if (Platform.isAndroidPlatform() && delay > 0) {
            try {
              Thread.sleep(100);
            }
            catch (InterruptedException e) {
              // ignore
            }
          }
          valueFields[index].n7();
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
    // The loop stops at the first failing row. Rows before it have already been replaced by their
    // formatted values. A -1 choice fails without a message; only a blank value shows er1.
    for (int i = 0; i < fieldCount; i++) {
      int fieldCode = searchByBoxes[i].N7();
      if (fieldCode == -1) {
        return false;
      }
      String searchText = valueFields[i].y6();
      if (Platform.isBlank(searchText)) {
        messageLabel.I6(AppConfig.getText("rw.msg.sr.er1"));
        messageLabel.A1().I7();
        valueFields[i].C4();
        return false;
      }
      if (orderByBox.N7() == -1) {
        return false;
      }
      // Set search detail
      valueFields[i].k7(searchEngine.formatValue(searchEngine.getFlags(fieldCode), searchText));
    }

    return true;
  }

  @Override
  public void m(String barcode, String barcodeType,
      byte[] barcodeData) {
    AppLog.logDebug("Scan completed=" + barcode);
    if (Platform.isBlank(barcode)) {
      barcode = "No Barcode";
    }

      // Strip the leading 0 of a 13-digit code to get the UPC-A code
      {
          // A 13-digit code with a leading zero loses that zero. Example: "0123456789012" becomes
          // "123456789012".
          if (barcode.length()==13 && barcode.substring(0,1).equals("0")) {
              barcode = barcode.substring(1);
          }
      }

    // Put the scanned code in the first field
    valueFields[0].k7(barcode);

    // Automatically run a search if valid
    if (!validateFields()) {
      return;
    }

    // If recognized as isbn, hyphenate it
    if (app.getMode() == 2) {
      String str = IsbnTools.normalize(barcode);
      valueFields[0].k7(IsbnTools.hyphenate(str));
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
  public void za() {
    this.keyboardPending = true;
    messageLabel.I6("");
    currentPanel.N7(infoLabel);
    super.za();
  }

  @Override
  public void v(b.a.r.b1.a_2 e) {
    // Get button event type
    b.a.r.b1.a_2.a_3 type = e.d();
    // Get command and source of the event
    b.a.r.l button = e.b();
    Object source = e.e();

    // Handle long presses on buttons (shows a tool tip)
    if (type == b.a.r.b1.a_2.a_3.LongPointerPress) {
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
        if (Platform.isAndroidPlatform()) wa(b.a.r.a1.d.n());
        parentPanel.Ba();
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
          b.a.r.r.vb("Librarian Info",
              "Scanning is not currently implemented.",
              0x00000004, null, "OK", null);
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

      if (button.g() == 1) {
        Ba();
        return;
      }
    }

    // Search by option selection events
    if (source == searchByBoxes[0]) { // first search box choice
      if (searchEngine.isBlankAt(searchByBoxes[0].N7())) {
        valueFields[0].k7("Want");
      }
      else {
        // clear "Want"
        if (valueFields[0].y6().equalsIgnoreCase("Want")) {
          valueFields[0].k7("");
        }
        focusField(0, 100);
      }
      return;
    }
    else if (source == searchByBoxes[1]) {
      if (searchEngine.isBlankAt(searchByBoxes[1].N7())) {
        valueFields[1].k7("Want");
      }
      else {
        // clear "Want"
        if (valueFields[1].y6().equalsIgnoreCase("Want")) {
          valueFields[1].k7("");
        }
        focusField(1, 100);
      }
      return;
    }
    else if (source == searchByBoxes[2]) {
      if (searchEngine.isBlankAt(searchByBoxes[2].N7())) {
        valueFields[2].k7("Want");
      }
      else {
        // clear "Want"
        if (valueFields[2].y6().equalsIgnoreCase("Want")) {
          valueFields[2].k7("");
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
      if (operatorButtons[0].a7()) {
        operatorButtons[0].k(AppConfig.getImage("xw_not_equal.png"));
        operatorButtons[0].k7(false);
      }
      else {
        operatorButtons[0].k(AppConfig.getImage("xw_equal.png"));
        operatorButtons[0].k7(true);
      }
      return;
    }
    else if (source == operatorButtons[1]) {
      if (operatorButtons[1].a7()) {
        operatorButtons[1].k(AppConfig.getImage("xw_not_equal.png"));
        operatorButtons[1].k7(false);
      }
      else {
        operatorButtons[1].k(AppConfig.getImage("xw_equal.png"));
        operatorButtons[1].k7(true);
      }
      return;
    }
    else if (source == operatorButtons[2]) {
      if (operatorButtons[2].a7()) {
        operatorButtons[2].k(AppConfig.getImage("xw_not_equal.png"));
        operatorButtons[2].k7(false);
      }
      else {
        operatorButtons[2].k(AppConfig.getImage("xw_equal.png"));
        operatorButtons[2].k7(true);
      }
      return;
    }

    // AND / OR / MINUS selection events
    if (source == andButtons[0]) {
      // Growth happens only from row 0 (1 to 2 rows) or row 1 (2 to 3 rows). If the panel is
      // already larger, the click just keeps the button selected.
      if (fieldCount > 1) {
        andButtons[0].r7(true);
        return;
      }
      // Rebuild the panel
      saveFieldSettings();
      y7();
      currentPanel = buildSearchPanel(2);
      this.k6("Center", currentPanel);
      this.andButtons[0].r7(true);
      I7();
      this.focusField(1, 0);
      return;
    }
    else if (source == orButtons[0]) {
      if (fieldCount > 1) {
        orButtons[0].r7(true);
        return;
      }
      // Rebuild the panel
      saveFieldSettings();
      y7();
      currentPanel = buildSearchPanel(2);
      this.k6("Center", currentPanel);
      this.orButtons[0].r7(true);
      I7();
      this.focusField(1, 0);
      return;
    }
    else if (source == andButtons[1]) {
      if (fieldCount > 2) {
        andButtons[1].r7(true);
        return;
      }
      // Rebuild the panel
      saveFieldSettings();
      y7();
      currentPanel = buildSearchPanel(3);
      this.k6("Center", currentPanel);
      this.andButtons[1].r7(true);
      I7();
      this.focusField(2, 0);
      return;
    }
    else if (source == orButtons[1]) {
      if (fieldCount > 2) {
        orButtons[1].r7(true);
        return;
      }
      // Rebuild the panel
      saveFieldSettings();
      y7();
      currentPanel = buildSearchPanel(3);
      this.k6("Center", currentPanel);
      this.orButtons[1].r7(true);
      I7();
      this.focusField(2, 0);
      return;
    }
    else if (source == minButtons[1]) {
      fieldPanels[1] = fieldPanels[2];
      fieldPanels[2] = null;
      // Rebuild the panel
      saveFieldSettings();
      fieldSettings[1] = fieldSettings[2];
      // The row that becomes the last one loses its join, so it shows neither AND nor OR: with 2
      // rows that is row 0, with 3 rows the moved-up row 1; row 0 then keeps its own join.
      fieldSettings[fieldCount - 2].setJoin(0);
      y7();
      // fieldCount is decremented before the call, and buildSearchPanel sets it again to the same
      // value.
      currentPanel = buildSearchPanel(--fieldCount);
      this.k6("Center", currentPanel);
      I7();
      return;
    }
    else if (source == minButtons[2]) {
      fieldPanels[2] = null;
      // Rebuild the panel
      saveFieldSettings();
      fieldSettings[1].setJoin(0);
      y7();
      currentPanel = buildSearchPanel(--fieldCount);
      this.k6("Center", currentPanel);
      I7();
      return;
    }
  }

  @Override
  public void b() {
  }

  @Override
  public void o(int status, String info) {
  }

  /**
   * join uses 0 for none or MINUS, 1 for AND and 2 for OR. code is the choice index, not the value
   * returned by getSearchByCode.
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

    @Override
    public boolean equals(Object o) {
      if (!(o instanceof FieldCriteria)) {
        return false;
      }
      FieldCriteria other = (FieldCriteria) o;
      // All five values count, including orderBy. Changing only the sort order therefore makes
      // runSearch record a new history entry.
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

  private class SearchSnapshot {
    private int count;
    FieldCriteria[] settings;

    /**
     * Each criterion is copied for the same reason as copySettings: the snapshot must not share
     * objects with the live fieldSettings array.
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
        // A slot matches only if both sides are null or both hold equal criteria. Two snapshots
        // with the same count but a filled slot on one side are different.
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
      // The widgets are read when this thread runs, not when runSearch was called.
      if (fieldCount == 1) {
        searchResults = searchEngine.query(getFieldCode(0),
            getFieldValue(0), isEqualSelected(0), getOrderBy());
      }
      else {
        int codes[] = new int[3];
        String valuesSearched[] = new String[3];
        boolean equals[] = new boolean[3];
        int fieldOperators[] = new int[3];
        // All three slots are filled even when fieldCount is 2. Unbuilt slots give code -1, a null
        // value and equal=true. Slots past fieldCount may still hold widgets from an earlier,
        // larger panel, so only fieldCount tells searchMultiple how many entries count.
        for (int i = 0; i < 3; i++) {
          codes[i] = getFieldCode(i);
          valuesSearched[i] = getFieldValue(i);
          equals[i] = isEqualSelected(i);
          // Any row without OR selected, including a MINUS or unjoined row, is sent as 1 here.
          fieldOperators[i] = 1;
          if (orButtons[i] != null && orButtons[i].Z6()) {
            fieldOperators[i] = 2;
          }
        }
        searchResults = searchEngine.search(fieldCount,
            codes, valuesSearched, equals, fieldOperators, getOrderBy());
      }
      // Show the results on the UI thread
      b.a.r.s.e0().n(new Runnable() {
        @Override
        public void run() {
          // Display results
          busyIndicator.I5(false);
          if (searchResults == null || searchResults.h() == 0) {
            // No records found
            messageLabel.I6(AppConfig.getText("rw.msg.sr.nf"));
            messageLabel.A1().I7();
          }
          else {
            resultsWindow.setCurrentData(searchResults);
            resultsWindow.refreshLetters();
            resultsWindow.za();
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
      // This local shadows the outer fieldCount and holds columnCount(). startWantedSearch returns
      // before starting this thread when columnCount() is -1.
      int fieldCount = searchEngine.columnCount();
      int fieldCodes[] = new int[3];
      String fieldValues[] = new String[3];
      boolean fieldEqual[] = new boolean[3];
      int fieldJoins[] = new int[3];
      fieldCodes[0] = searchEngine.getFlags(fieldCount);
      fieldValues[0] = "Want";
      fieldEqual[0] = true;
      // The two criteria use the same field code and are joined by 2, which is OR in
      // FieldCriteria's numbering. fieldJoins[1] and the whole third slot keep Java's default
      // values, and the count passed is 2.
      fieldJoins[0] = 2;
      fieldCodes[1] = searchEngine.getFlags(fieldCount);
      fieldValues[1] = "Ordered";
      fieldEqual[1] = true;
      searchResults = searchEngine.search(2, fieldCodes, fieldValues, fieldEqual, fieldJoins, getOrderBy());
      // Show the results on the UI thread
      b.a.r.s.e0().n(new Runnable() {
        @Override
        public void run() {
          // Display results
          busyIndicator.I5(false);
          if (searchResults == null || searchResults.h() == 0) {
            // No records found
            za();
            messageLabel.I6(AppConfig.getText("rw.msg.sr.nf"));
            messageLabel.A1().I7();
          }
          else {
            resultsWindow.setCurrentData(searchResults);
            resultsWindow.refreshLetters();
            resultsWindow.za();
            resultsWindow.selectRow(-1);
          }
        }
      });
    }
  }

}
