package app.capture;

import app.ui.LabeledItem;
import app.ui.PlatformDialog;
import app.ui.SpacerWidget;
import app.ui.ButtonBar;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * This class displays a detailed view of an item from the search results.
 */
public abstract class DetailForm extends b.a.r.x 
implements b.a.r.b1.b_2 {
	protected Database database;
	protected KeyedItemList records;
	protected int lastIndex;
	protected int currentIndex;
	protected boolean compactLayout;
	protected SpacerWidget htmlView;
	
	// previous form (results form)
	private b.a.r.x previousForm;
	
	private b.a.r.l listButton;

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
		f5("DetailForm");
		
		// create form
		new LabeledItem(this, AppConfig.getText("rw.msg.dt.tit"));

		compactLayout = false;
		// Compact layout applies on iOS devices but not the simulator; the html view then joins
		// the center only once a record has loaded, and back clears it.
		if (!Platform.isSimulatorPlatform() && Platform.isIosPlatform()) {
			compactLayout = true;
		}

		// left titlebar
		listButton = new b.a.r.l(AppConfig.getText("rw.msg.nv.lst"), 1);
		r9().P8(listButton, b.a.r.w0.d.WHEN_USES_TITLE_OTHERWISE_ARROW);
		j8(this);
		
		V7(false);
		
		// load image and template data
		if (noImageBytes == null) {
			try {
				// get image raw bytes
				b.a.r.a0 img = AppConfig.getImage("noc.png");

				ByteArrayOutputStream bos1 = new ByteArrayOutputStream();
				b.a.r.l1.c.a().c(img, bos1, "png", 0.0f);
				noImageBytes = bos1.toByteArray();
				
			} catch (IOException ie) {
				AppLog.logException(ie);
			}

			detailTemplate = AppConfig.readText("detail.html");
		}
		
		b.a.r.e1.a_2 layout = new b.a.r.e1.a_2();
		R7(layout);
		
		// nav panel
		b.a.r.p sp = new b.a.r.p(new b.a.r.e1.c(4, 4));
		b.a.r.g1.g config = sp.T1();
		PlatformDialog cmd;
		PlatformDialog next;

		if (Platform.isIosPlatform()) {
			cmd = new PlatformDialog("", AppConfig.getImage("xw_prev.png"),
				3);
			next = new PlatformDialog("", AppConfig.getImage("xw_next.png"),
				2);
		} else if (Platform.isAndroidPlatform()) {
			if (config.o() >= 7829367) {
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
		sp.j6(new ButtonBar(cmd));
		sp.j6(new ButtonBar(next));
		k6("South", sp);
		
		// html view
		htmlView = new SpacerWidget();
		if (compactLayout == false) {
			// use center
			k6("Center", htmlView);
		}
				
		// standard transitions
		va(b.a.r.a1.d.n());
		wa(b.a.r.a1.d.n());
	}
	
	/**
	 * Navigation passes true so the loader does not add the view again; open passes false and adds
	 * it in compact layout.
	 */
	private void showRecord(int ndx) {
		htmlView.B8("<html></html>", null);
		MediaItem mi = (MediaItem)records.c(ndx);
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
		previousForm = b.a.r.s.e0().O();
		database = db;
		this.records = records;
		currentIndex = ndx;
		// Next and previous are bounded by this size taken at open time.
		lastIndex = records.h() - 1;

		// clear existing content
		htmlView.B8("<html></html>", null);
		
		MediaItem mi = (MediaItem)records.c(ndx);

		DetailLoader loader = new DetailLoader(database, mi, false);
		loader.start();
		
		// get current transition
		b.a.r.a1.h incoming = previousForm.t9();
		
		// to animate transition back to results
		previousForm.wa(b.a.r.a1.d.n());
		za();
		
		// restore the previous transition
		previousForm.wa(incoming);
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
	public void v(b.a.r.b1.a_2 e) {
		b.a.r.l cmd = e.b();
		if (cmd != null) {
			switch (cmd.g()) {
				// go back
				case 1:
					if (compactLayout) {
						// clear the view
						htmlView.B8("<html></html>", null);
						y7();
						I7();
					}
					
					previousForm.Ba();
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
			html = b.a.s.k.a(html, "<bR>", "<br>");
			html = b.a.s.k.a(html, "<BR>", "<br>");
			
			b.a.r.s.e0().n(new Runnable() {	
				public void run() {
					// show the rendered html, unless quick next/previous taps have moved on to
					// another record whose loader shows that one
					if (item == records.c(currentIndex)) {
						htmlView.B8(html, null);
					}
            		
            		// After open in compact layout the view joins the center only once its content
            		// is set.
            		if (!initialLoad && compactLayout) {
	            		// redisplay
	            		k6("Center", htmlView);
						I7();
            		}
				}
			});
		}
    }
}
