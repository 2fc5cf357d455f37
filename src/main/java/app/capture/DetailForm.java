package app.capture;

import com.codename1.ui.Command;
import com.codename1.ui.Component;
import com.codename1.ui.Container;
import com.codename1.ui.Display;
import com.codename1.ui.Form;
import com.codename1.ui.Image;
import com.codename1.ui.Toolbar;
import com.codename1.ui.animations.CommonTransitions;
import com.codename1.ui.animations.Transition;
import com.codename1.ui.events.ActionEvent;
import com.codename1.ui.events.ActionListener;
import com.codename1.ui.layouts.BorderLayout;
import com.codename1.ui.layouts.FlowLayout;
import com.codename1.ui.plaf.Style;
import com.codename1.ui.util.ImageIO;
import com.codename1.util.StringUtil;
import app.ui.LabeledItem;
import app.ui.PlatformDialog;
import app.ui.SpacerWidget;
import app.ui.ButtonBar;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * This class displays a detailed view of an item from the search results.
 */
public abstract class DetailForm extends Form 
implements ActionListener {
	protected Database database;
	protected KeyedItemList records;
	protected int lastIndex;
	protected int currentIndex;
	protected boolean compactLayout;
	protected SpacerWidget htmlView;
	
	// previous form (results form)
	private Form previousForm;
	
	private Command listButton;

	/**
	 * Shared by all instances and loaded only while noImageBytes is null; if encoding fails, the
	 * next constructor tries the image and template again.
	 */
	protected static byte noImageBytes[];
	protected static String detailTemplate;
	
	/**
	 * Default constructor.
	 */
	public DetailForm() {
		super(AppConfig.getText("rw.msg.dt.tit"));
		setUIID("DetailForm");
		
		// create form
		new LabeledItem(this, AppConfig.getText("rw.msg.dt.tit"));

		compactLayout = false;
		// Compact layout applies on iOS devices but not the simulator; the html view then joins
		// the center only once a record has loaded, and back clears it.
		if (!Platform.isSimulatorPlatform() && Platform.isIosPlatform()) {
			compactLayout = true;
		}

		// left titlebar
		listButton = new Command(AppConfig.getText("rw.msg.nv.lst"), 1);
		getToolbar().setBackCommand(listButton, Toolbar.BackCommandPolicy.WHEN_USES_TITLE_OTHERWISE_ARROW);
		addCommandListener(this);
		
		setScrollable(false);
		
		// load image and template data
		if (noImageBytes == null) {
			try {
				// get image raw bytes
				Image img = AppConfig.getImage("noc.png");

				ByteArrayOutputStream bos1 = new ByteArrayOutputStream();
				ImageIO.getImageIO().save(img, bos1, "png", 0.0f);
				noImageBytes = bos1.toByteArray();
				
			} catch (IOException ie) {
				AppLog.logException(ie);
			}

			detailTemplate = AppConfig.readText("detail.html");
		}
		
		BorderLayout layout = new BorderLayout();
		setLayout(layout);
		
		// nav panel
		Container sp = new Container(new FlowLayout(Component.CENTER, Component.CENTER));
		Style config = sp.getUnselectedStyle();
		PlatformDialog cmd;
		PlatformDialog next;

		if (Platform.isIosPlatform()) {
			cmd = new PlatformDialog("", AppConfig.getImage("xw_prev.png"),
				3);
			next = new PlatformDialog("", AppConfig.getImage("xw_next.png"),
				2);
		} else if (Platform.isAndroidPlatform()) {
			if (config.getBgColor() >= 7829367) {
				cmd = new PlatformDialog("", AppConfig.getImage("xw_prev.png"),
					3);
				next = new PlatformDialog("", AppConfig.getImage("xw_next.png"),
					2);
			} else {
				cmd = new PlatformDialog("", AppConfig.getImage("xw_prev.png"),
					3);
				next = new PlatformDialog("", AppConfig.getImage("xw_next.png"),
					2);
			}
		}  else if (Platform.isWindowsPlatform()) {
			cmd = new PlatformDialog("", AppConfig.getImage("xw_prev.png"),
				3);
			next = new PlatformDialog("", AppConfig.getImage("xw_next.png"),
				2);
		} else {
			cmd = new PlatformDialog("", AppConfig.getImage("xw_prev.png"),
				3);
			next = new PlatformDialog("", AppConfig.getImage("xw_next.png"),
				2);
		}
		// use south
		sp.addComponent(new ButtonBar(cmd));
		sp.addComponent(new ButtonBar(next));
		addComponent("South", sp);
		
		// html view
		htmlView = new SpacerWidget();
		if (compactLayout == false) {
			// use center
			addComponent("Center", htmlView);
		}
				
		// standard transitions
		setTransitionInAnimator(CommonTransitions.createEmpty());
		setTransitionOutAnimator(CommonTransitions.createEmpty());
	}
	
	/**
	 * Navigation passes true so the loader does not add the view again; open passes false and adds
	 * it in compact layout.
	 */
	private void showRecord(int ndx) {
		htmlView.setPage("<html></html>", null);
		MediaItem mi = (MediaItem)records.getItemAt(ndx);
		DetailLoader loader = new DetailLoader(database, mi, true);
		loader.start();
	}
	
	/**
	 * Opens detail form.
	 * 
	 * @param db the database the records are read from.
	 * @param records the list of items.
	 * @param ndx the index of the item to show.
	 */
	public void open(Database db, KeyedItemList records, int ndx) {
		// save currently visible form
		previousForm = Display.getInstance().getCurrent();
		database = db;
		this.records = records;
		currentIndex = ndx;
		// Next and previous are bounded by this size taken at open time.
		lastIndex = records.getSize() - 1;

		// clear existing content
		htmlView.setPage("<html></html>", null);
		
		MediaItem mi = (MediaItem)records.getItemAt(ndx);

		DetailLoader loader = new DetailLoader(database, mi, false);
		loader.start();
		
		// get current transition
		Transition incoming = previousForm.getTransitionOutAnimator();
		
		// to animate transition back to results
		previousForm.setTransitionOutAnimator(CommonTransitions.createEmpty());
		show();
		
		// restore the previous transition
		previousForm.setTransitionOutAnimator(incoming);
	}
	
	/**
	 * Format yes/no attributes.
	 */
	protected String formatYesNo(String value) {
		// Only blank or the literal "false" give an empty string; any other value, "no" included,
		// gives "Yes".
		if (Platform.isBlank(value)) {
			return "";
		}
		if (value.equals("false")) {
			return "";
		}
		return "Yes";
	}
	
	/**
	 * Returns the end of a link token [[]].
	 * <p/>
	 * @param tmpData the text
	 * <p/>
	 * @return the index of the end of the link token
	 */ 
	public int findLinkEnd(String tmpData) {
		// search for token
		int mark = tmpData.indexOf("]]");
		if (mark == -1) {
			return mark;
		}
	
		// check if there is an opening token
		// which is not closed
		while (true) {
			if (tmpData.substring(0, mark).indexOf("[[") == -1) {
				return mark;
			}
			// mask the opening token
			int open = tmpData.indexOf("[[");
			StringBuffer tmpBuf = new StringBuffer();
			tmpBuf.append(tmpData.substring(0, open));
			tmpBuf.append("XX");
			tmpBuf.append(tmpData.substring(open + 2));
			tmpData = tmpBuf.toString();
			
			// mask the closing token
			tmpBuf = new StringBuffer();
			tmpBuf.append(tmpData.substring(0, mark));
			tmpBuf.append("XX");
			tmpBuf.append(tmpData.substring(mark + 2));
			tmpData = tmpBuf.toString();
		
			mark = tmpData.indexOf("]]");
			if (mark == -1) {
				return mark;
			}
		}
	}
	
	/**
	 * Handles user events
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		Command cmd = e.getCommand();
		if (cmd != null) {
			switch (cmd.getId()) {
				// go back
				case 1:
					if (compactLayout) {
						// clear the view
						htmlView.setPage("<html></html>", null);
						removeAll();
						revalidate();
					}
					
					previousForm.showBack();
					if (previousForm instanceof ResultsForm) {
						ResultsForm results = (ResultsForm)previousForm;
						// Leaves the row of the record last shown marked selected in the results
						// form.
						results.setRowSelected(currentIndex, true);
						results.selectRow(-1);
					}
					break;

				// next record
				case 2:
					// Moves stop at the first and last record; there is no wrap-around.
					if (currentIndex < lastIndex) {
						showRecord(++currentIndex);
					}
					break;

				// previous record
				case 3:
					if (currentIndex > 0) {
						showRecord(--currentIndex);
					}
					break;
			}
		}
	}
	
	protected abstract String renderDetail(String fields[], byte image[], String template);

    private class DetailLoader extends Thread {
    	private MediaItem item;
    	private Database database;
		private String html;
		private boolean initialLoad;
		
		public DetailLoader(Database database, MediaItem item, boolean initialLoad) {
			this.database = database;
			this.item = item;
			this.initialLoad = initialLoad;
		}
		
		public void run() {
			String fields[] = database.readStrings(item.getId());
			byte image[] = null;

			// fetch image?
			long imageRow = item.getImageId();
			// -1 means no image; renderDetail then receives null.
			if (imageRow != -1) {
				image = database.readBytes(imageRow);
			}
				
			// render
			html = renderDetail(fields, image, detailTemplate);
			
			// substitute
			html = StringUtil.replaceAll(html, "<bR>", "<br>");
			html = StringUtil.replaceAll(html, "<BR>", "<br>");
			
			Display.getInstance().invokeAndBlock(new Runnable() {	
				public void run() {
					// show the rendered html, unless quick next/previous taps have moved on to
					// another record whose loader shows that one
					if (item == records.getItemAt(currentIndex)) {
						htmlView.setPage(html, null);
					}
            		
            		// After open in compact layout the view joins the center only once its content
            		// is set.
            		if (!initialLoad && compactLayout) {
	            		// redisplay
	            		addComponent("Center", htmlView);
						revalidate();
            		}
				}
			});
		}
    }
}
