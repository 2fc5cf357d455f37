/*
 * Renders each results row with one reused component: an optional image on the west and up to four
 * lines of wrapped tags in the centre, held in a LayeredLayout. bindSession() decides whether the
 * image column is shown and how wide it is. getListCellRendererComponent() then fills the widgets
 * and sets the colours for each row, whether it is a placeholder, selected, striped or plain row.
 */
package app.capture;

import com.codename1.ui.Component;
import com.codename1.ui.Container;
import com.codename1.ui.List;
import com.codename1.ui.layouts.BorderLayout;
import com.codename1.ui.layouts.LayeredLayout;
import com.codename1.ui.list.ListCellRenderer;
import com.codename1.ui.plaf.Style;
import app.ui.PaddedItem;
import app.ui.WrappedTextLabel;

public class ResultsRowPanel extends Container implements ListCellRenderer {
	private PaddedItem	westWidget;
	private WrappedTextLabel		centerWidget;
	private Container	container;
	private Database session;
	private int		normalColor;
	private int		alternateColor;
	private int		highlightColor;
	private int		textColor;
	private int		highlightTextColor;
	private int		columnWidth;
	private boolean	hasSession;

	public ResultsRowPanel() {
		super(new LayeredLayout());

		setCellRenderer(true);
		
		container = new Container(new BorderLayout());
		container.setCellRenderer(true);
		westWidget = new PaddedItem();
		westWidget.setCellRenderer(true);
		Style c =westWidget.getUnselectedStyle();
		if( Platform.isIosPlatform() || Platform.isAndroidPlatform())
			c.setPadding( Component.RIGHT, c.getPadding(Component.RIGHT)*2);
		centerWidget = new WrappedTextLabel(true);
		centerWidget.setCellRenderer(true);
		centerWidget.setRows(4);
		centerWidget.setGrowByContent(false);
		 c = centerWidget.getUnselectedStyle();
		
		normalColor = c.getBgColor();
		textColor = c.getFgColor();
		
		 // The stripe colour depends on the label background. 7829367 is 0x777777, so a white
		 // 0xFFFFFF background gets light grey 0xe0e0e0 stripes, while a darker background gets
		 // 0x404040.
		 if( normalColor >= 7829367)
			 alternateColor = 0xe0e0e0;
		 else
			 alternateColor = 0x404040;

		// Highlight colours: grey with white text, unless iOS, Android or Windows set their own.
		highlightColor = 0x888888;
		highlightTextColor = 0xffffff;
		if( Platform.isIosPlatform() )
        {
            //24 bit hex color codes
			 highlightColor = 0x0379ef;
			 highlightTextColor = 0xffffff;
		}
		
		if( Platform.isAndroidPlatform())
        {
			if( normalColor >= 7829367 ) //#777777
			{
				highlightColor = 0x2EA7D1;
				highlightTextColor = 0xffffff;
			}
			else
			{
				highlightColor = 0x3ABCFF;
				highlightTextColor = 0x000000;
			}
		}
		
		if( Platform.isWindowsPlatform())
        {
			highlightColor = 0x888888;
			highlightTextColor = 0xffffff;
		}

		container.addComponent("West", westWidget);
		container.addComponent("Center", centerWidget);
		addComponent(container);
		// Until bindSession() runs, the image column stays in place and is filled with a null
		// session, a column width of zero and dbOpen false.
		hasSession = true;
	}

	public void bindSession(Database curSession) {
		session = curSession;
		// The west widget is removed first so it is never added twice. It is added back only when
		// Database.hasImageData() is true, with the width taken from the session's catalog.
		hasSession = Database.hasImageData();
		if(container.contains(westWidget)){
			container.removeComponent(westWidget);
		}
		columnWidth = 0;

		if (hasSession) {
			container.addComponent("West", westWidget);
			columnWidth = curSession.getCatalog().getWidth();
		}
	}

	@Override
	public Component getListCellRendererComponent(List compon, Object obj, int i, boolean flag) {
		// A null value returns the component unchanged, keeping whatever the previous row set.
		if (obj == null)
			return this;
		MediaItem item = (MediaItem) obj;

		boolean dbOpen = session != null;
		if( dbOpen ) dbOpen = session.isReady();

		long id = item.getId();

		centerWidget.setWords(item.getTags());

		if (hasSession)
			westWidget.setItemPadded(item.getImage(session), columnWidth,
					dbOpen);

		Style center = centerWidget.getUnselectedStyle();
		Style west = westWidget.getUnselectedStyle();
		Style cont = container.getUnselectedStyle();
		
		// Negative ids are the placeholder rows from ResultsForm. They are drawn with fully
		// transparent backgrounds and skip all selection colouring.
		if (id < 0) {
			center.setBgTransparency(0);
			west.setBgTransparency(0);
			cont.setBgTransparency(0);
			return this;
		}
		
		center.setBgTransparency(0xff);
		west.setBgTransparency(0xff);
		cont.setBgTransparency(0xff);
		
		int ind = compon.getSelectedIndex();
        // The flag alone is not enough: once the list's selection has been cleared to -1, no row
        // is highlighted.
        boolean selected = ind != -1 && flag;
		
		if( selected)
		{
			center.setFgColor(highlightTextColor);
			center.setBgColor(highlightColor);
			west.setBgColor(highlightColor);
			cont.setBgColor(highlightColor);
		}
		else{
			center.setFgColor(textColor);
			// With "pf.ls.ar" on, even rows use the normal colour and odd rows the stripe; row 3,
			// for example, gets alternateColor. The preference is read for every row, so a change
			// made in PrefsListForm shows at the next repaint.
			if( AppConfig.getBoolean("pf.ls.ar", false))
            {
				if( i % 2 == 0 )
				{
					center.setBgColor(normalColor);
					west.setBgColor(normalColor);
					cont.setBgColor(normalColor);

				}
				else
				{
					center.setBgColor(alternateColor);
					west.setBgColor(alternateColor);
					cont.setBgColor(alternateColor);
				}
			}
			else
            {
				center.setBgColor( normalColor );
				west.setBgColor( normalColor );
				cont.setBgColor( normalColor );
			}
		}
		return this;
	}

	@Override
	public Component getListFocusComponent(List compon) {
		return null;
	}

}
