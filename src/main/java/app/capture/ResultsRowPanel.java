package app.capture;

import app.ui.PaddedItem;
import app.ui.WrappedTextLabel;

public class ResultsRowPanel extends b.a.r.p implements b.a.r.f1.c {
	private PaddedItem	westWidget;
	private WrappedTextLabel		centerWidget;
	private b.a.r.p	container;
	private Database session;
	private int		normalColor;
	private int		alternateColor;
	private int		highlightColor;
	private int		textColor;
	private int		highlightTextColor;
	private int		columnWidth;
	private boolean	hasSession;

	public ResultsRowPanel() {
		super(new b.a.r.e1.i());

		M4(true);
		
		// West holds the thumbnail, Center the tag text.
		container = new b.a.r.p(new b.a.r.e1.a_2());
		container.M4(true);
		westWidget = new PaddedItem();
		westWidget.M4(true);
		b.a.r.g1.g c =westWidget.T1();
		if( Platform.isIosPlatform() || Platform.isAndroidPlatform())
			c.Z0( 3, c.A(3)*2);
		centerWidget = new WrappedTextLabel(true);
		centerWidget.M4(true);
		centerWidget.h7(4);
		centerWidget.f7(false);
		 c = centerWidget.T1();
		
		normalColor = c.o();
		textColor = c.v();
		
		 // 7829367 is 0x777777; light backgrounds at or above it get a light grey alternate,
		 // darker ones a dark grey.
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

		container.k6("West", westWidget);
		container.k6("Center", centerWidget);
		j6(container);
		hasSession = true;
	}

	public void bindSession(Database curSession) {
		session = curSession;
		hasSession = Database.hasImageData();
		// Removed first so repeated binds never add it twice; it is re-added only when thumbnails
		// are shown.
		if(container.B6(westWidget)){
			container.z7(westWidget);
		}
		// Stays 0 when thumbnails are hidden.
		columnWidth = 0;

		if (hasSession) {
			container.k6("West", westWidget);
			columnWidth = curSession.getCatalog().b();
		}
	}

	@Override
	public b.a.r.m t(b.a.r.h0 compon, Object obj, int i, boolean flag) {
		// A null row value returns the renderer without changing its state.
		if (obj == null)
			return this;
		MediaItem item = (MediaItem) obj;

		// A null session counts as a closed database.
		boolean dbOpen = session != null;
		if( dbOpen ) dbOpen = session.isReady();

		long id = item.getId();

		centerWidget.setWords(item.getTags());

		if (hasSession)
			westWidget.setItemPadded(item.getImage(session), columnWidth,
					dbOpen);

		b.a.r.g1.g center = centerWidget.T1();
		b.a.r.g1.g west = westWidget.T1();
		b.a.r.g1.g cont = container.T1();
		
		// Negative ids mark the header template rows built in ResultsForm; they return before
		// selection and row colouring.
		if (id < 0) {
			center.F0(0);
			west.F0(0);
			cont.F0(0);
			return this;
		}
		
		center.F0(0xff);
		west.F0(0xff);
		cont.F0(0xff);
		
		int ind = compon.r6();
        // Highlighted only when the list has a selection and the caller flags this row.
        boolean selected = ind != -1 && flag;
		
		if( selected)
		{
			center.N0(highlightTextColor);
			center.z0(highlightColor);
			west.z0(highlightColor);
			cont.z0(highlightColor);
		}
		else{
			center.N0(textColor);
			if( AppConfig.getBoolean("pf.ls.ar", false))
            {
				// Even rows, including row 0, use the normal colour; odd rows use the alternate.
				if( i % 2 == 0 )
				{
					center.z0(normalColor);
					west.z0(normalColor);
					cont.z0(normalColor);

				}
				else
				{
					center.z0(alternateColor);
					west.z0(alternateColor);
					cont.z0(alternateColor);
				}
			}
			else
            {
				center.z0( normalColor );
				west.z0( normalColor );
				cont.z0( normalColor );
			}
		}
		return this;
	}

	@Override
	public b.a.r.m e(b.a.r.h0 compon) {
		return null;
	}

}
