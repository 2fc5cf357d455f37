package app.capture;

import app.ui.ExpandablePanel;
import app.ui.LabeledItem;
import app.ui.SpacerWidget;
import app.ui.StringListPanel;

import b.a.r.w0;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * The preferences form lists the settings screens and the about screen.
 */ 


public class PrefsForm extends ExpandablePanel implements b.a.r.b1.b_2
{
  private ScanListener  listener;
  private Database      database;  
  
  /**
   * Read once at construction. settingsChanged compares against these to decide whether the
   * listener must reload.
   */
  private int           initialSortOrder;
  private int           initialFileSize;
  
  private b.a.r.l       aboutLink;
  
  public PrefsForm( ScanListener   listener,   // the listener to inform
                    Database       database )  // the database used		
  {
     super( AppConfig.getText( "rw.msg.pf.mt" ),
            AppConfig.getText( "rw.msg.pf.mn" ) );

     f5( "MainPrefsForm" );
     
     this.database = database;
     this.listener = listener;
    
     initialSortOrder = AppConfig.getInt( "pf.sr.ob", 0 );
     initialFileSize = AppConfig.getInt( "pf.fs", 0 );     

     b.a.r.s ctx = b.a.r.s.e0();

     // Both branches must keep options and indexes the same length and order, because indexes maps
     // a displayed row to the case handled in v(). With ctx.q() true, row n runs case n.
     if( ctx.q() )
     {
       options = new Object[] { new ChoiceItem( 1, 
                                                AppConfig.getText( "rw.msg.pf.m1" ), 
                                                AppConfig.getText( "rw.msg.pf.md1" ) ),
                                new ChoiceItem( 1, 
                                                AppConfig.getText( "rw.msg.pf.m2" ), 
                                                AppConfig.getText( "rw.msg.pf.md2" ) ),
                                new ChoiceItem( 1, 
                                                AppConfig.getText( "rw.msg.pf.m3" ), 
                                                AppConfig.getText( "rw.msg.pf.md3" ) ),
                                new ChoiceItem( 1, 
                                                AppConfig.getText( "rw.msg.pf.m4" ), 
                                                AppConfig.getText( "rw.msg.pf.md4" ) ),
                                new ChoiceItem( 1, 
                                                AppConfig.getText( "rw.msg.pf.m5" ), 
                                                AppConfig.getText( "rw.msg.pf.md5" ) ), 
                                new ChoiceItem( 1,
                                                AppConfig.getText( "rw.msg.pf.m6" ),
                                                AppConfig.getText( "rw.msg.pf.md6" ) ),
                                new ChoiceItem( 1, 
                                                AppConfig.getText( "rw.msg.pf.m7" ), 
                                                AppConfig.getText( "rw.msg.pf.md7" ) ) };

       indexes = new int[ 7 ];
       indexes[ 0 ] = 0;
       indexes[ 1 ] = 1;
       indexes[ 2 ] = 2;
       indexes[ 3 ] = 3;
       indexes[ 4 ] = 4;
       indexes[ 5 ] = 5;
       indexes[ 6 ] = 6;
     }
     else
     {
       options = new Object[] { new ChoiceItem( 1, 
                                                AppConfig.getText( "rw.msg.pf.m1" ), 
                                                AppConfig.getText( "rw.msg.pf.md1" ) ),
                                new ChoiceItem( 1, 
                                                AppConfig.getText( "rw.msg.pf.m2" ), 
                                                AppConfig.getText( "rw.msg.pf.md2" ) ),
                                new ChoiceItem( 1, 
                                                AppConfig.getText( "rw.msg.pf.m4" ), 
                                                AppConfig.getText( "rw.msg.pf.md4" ) ),
                                new ChoiceItem( 1, 
                                                AppConfig.getText( "rw.msg.pf.m5" ), 
                                                AppConfig.getText( "rw.msg.pf.md5" ) ), 
                                new ChoiceItem( 1,
                                                AppConfig.getText( "rw.msg.pf.m6" ),
                                                AppConfig.getText( "rw.msg.pf.md6" ) ),
                                new ChoiceItem( 1, 
                                                AppConfig.getText( "rw.msg.pf.m7" ), 
                                                AppConfig.getText( "rw.msg.pf.md7" ) ) };

       // the "pf.or" option (2) is not offered here
       indexes = new int[ 6 ];
       // Without the third option the later rows shift by one: row 2 runs case 3 and row 5 runs
       // case 6.
       indexes[ 0 ] = 0;
       indexes[ 1 ] = 1;
       indexes[ 2 ] = 3;
       indexes[ 3 ] = 4;
       indexes[ 4 ] = 5;
       indexes[ 5 ] = 6;
     }
     
     setItems( options );
  } // PrefsForm

 /**
  * Shows the about screen.
  */
  
  private void showAbout()
  {
    // Display the about text
    
    String aboutText = AppConfig.readText( "about.html" );

    b.a.r.s ctx = b.a.r.s.e0();
 
    // Each [[$...]] marker in the about.html text is replaced in turn. A marker with no
    // replacement call stays in the shown text.
    aboutText = b.a.s.k.a( aboutText, "[[$VERSION]]", AppConfig.getText( "xw.msg.appver" ) );
    
    byte[] imageData = null;

    // If the icon cannot be encoded, the error is only logged and imageData stays null for the
    // call below.
    try
    {
      b.a.r.a0 image = AppConfig.getImage( "icon.png" );
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      b.a.r.l1.c.a().c( image, out, "png", 0f );
      imageData = out.toByteArray();
    }
    catch( IOException io )
    {
      AppLog.logException( io );
    }

    String srcImage = b.a.r.d.n8( imageData, "image/png" );
    aboutText = b.a.s.k.a( aboutText, "[[$IMAGE]]", srcImage );                
    
    if( database != null )
    {
       b.a.k.d ds = ctx.g0();      
      
       aboutText = b.a.s.k.a( aboutText, "[[$DBNAME]]", database.getPath() );
       aboutText = b.a.s.k.a( aboutText, "[[$DBRECS]]", ds.b( database.getSize() ) + "" );                         
    
       String dbFile = core.db.SqlDatabase.getDatabasePath( database.getPath() );
      
       long fileSize = -1L;
       // A blank file name, or a size of -1 from DocumentFiles, shows "n/a" for the size.
       if( !Platform.isBlank( dbFile ) )
         fileSize = DocumentFiles.getFileSize( dbFile );         
        
       if( fileSize != -1L )
         aboutText = b.a.s.k.a( aboutText, "[[$DBSIZE]]", ds.a( fileSize ) + "" );
       else
         aboutText = b.a.s.k.a( aboutText, "[[$DBSIZE]]", "n/a" );
         
      b.a.r.c1.b_2 catalog = database.getCatalog();
      // Without a catalog the image resolution shows "n/a".
      if( catalog != null )
      {
        String imageResolution;
        int resolution = catalog.b();
      
        // Only these exact values have labels. Any other resolution is shown as "Medium".
        if( resolution == 28 )
          imageResolution = "Very Low";
        else if( resolution == 36 )
          imageResolution = "Low";
        else if( resolution == 48 )
          imageResolution = "Medium";
        else if( resolution == 72 )
          imageResolution = "High";
        else if( resolution == 96 )
          imageResolution = "Very High";
        else if( resolution == 128 )
          imageResolution = "HD";
        else if( resolution == 168 )
          imageResolution = "560";
        else if( resolution == 216 )
          imageResolution = "2HD";
        else if( resolution == 256 )
          imageResolution = "4K";    
        else
          imageResolution = "Medium";

         aboutText = b.a.s.k.a( aboutText, "[[$DBIMGR]]", imageResolution );
      }   
      else
        aboutText = b.a.s.k.a( aboutText, "[[$DBIMGR]]", "n/a" );
     }
    else
    {
       aboutText = b.a.s.k.a( aboutText, "[[$DBNAME]]", "n/a" );                
       aboutText = b.a.s.k.a( aboutText, "[[$DBRECS]]", "n/a" );                         
       aboutText = b.a.s.k.a( aboutText,  "[[$DBSIZE]]", "n/a" );
       aboutText = b.a.s.k.a( aboutText,  "[[$DBIMGR]]", "n/a" );
    }
      
     aboutText = b.a.s.k.a( aboutText, "[[$DEVWIDTH]]", ctx.X() + "" );               
     aboutText = b.a.s.k.a( aboutText, "[[$DEVHEIGHT]]", ctx.V() + "" );
    
     if( ctx.Q0() )              
       aboutText = b.a.s.k.a( aboutText, "[[$DEVTYPE]]", "Tablet" );
     else              
       aboutText = b.a.s.k.a( aboutText, "[[$DEVTYPE]]", "Phone" );               
  
    int density = ctx.U();            
        
    String densityText;
    
    // Unlisted density values fall back to "Medium", like the resolution labels above.
    if( density == 10 )
      densityText = "Very Low";
    else if( density == 20 )
      densityText = "Low";
    else if( density == 30 )
      densityText = "Medium";
    else if( density == 40 )
      densityText = "High";
    else if( density == 50 )
      densityText = "Very High";
    else if( density == 60 )
      densityText = "HD";    
    else if( density == 65 )
      densityText = "560";    
    else if( density == 70 )
      densityText = "2HD";
    else if( density == 80 )
      densityText = "4K";      
    else
      densityText = "Medium";

    aboutText = b.a.s.k.a( aboutText, "[[$DEVDENSITY]]", densityText );
         
    b.a.r.x window = new b.a.r.x( AppConfig.getText( "rw.msg.appname" ) );     

    window.V7( false );
    window.R7( new b.a.r.e1.a_2() );

    new LabeledItem( window, AppConfig.getText( "rw.msg.appname" ) );
    // Kept in a field so v() can tell a press on this link from one on the title label.
    aboutLink = new b.a.r.l( AppConfig.getText( "rw.msg.nv.prf" ) );
    window.r9().P8( aboutLink, w0.d.WHEN_USES_TITLE_OTHERWISE_ARROW );   
    window.j8( this ); 

    b.a.r.d form = new SpacerWidget();
    form.B8( aboutText, null );    
    window.k6( "Center", form );
    window.za();
 } // showAbout
 
/**
 * Returns true if the "pf.sr.ob" or "pf.fs" setting changed since the form
 * was created.
 */
  
 public boolean settingsChanged()
 {
   return( AppConfig.getInt( "pf.sr.ob", 0 ) != initialSortOrder )
             || AppConfig.getInt( "pf.fs", 0 ) != initialFileSize;   
 } // settingsChanged
 
 @Override
 public void v( b.a.r.b1.a_2 se )
 {
   if( se.e() == scroller )
   {
     int selected = scroller.r6();

     // Every case returns, so the button handling below runs only for events not from the list.
     switch( indexes[ selected ] )
     {
       case 0:
          {
            new SearchPrefsForm().za();
            return;
          }
       case 1:
          {
            new PrefsListForm().za();
            return;
          }
      case 2:
        {
          String[] displayNames = AppConfig.getStringArray( "rw.msg.pf.ol" );
          new StringListPanel( AppConfig.getText( "rw.msg.pf.or" ), "pf.or", AppConfig.getText( "rw.msg.pf.mcn" ), displayNames ).za();    
          return;
        }
      case 3:
        {
          String[] displayNames = AppConfig.getStringArray( "rw.msg.pf.fsl" );
          new StringListPanel( AppConfig.getText( "rw.msg.pf.fs" ), "pf.fs", AppConfig.getText( "rw.msg.pf.mcn" ), displayNames ).za();       
          return;
        }
      case 4:
        {
          new CapturePrefsForm().za();
          return;
        }
      case 5:
        {
          new ConnectPrefsForm().za();
          return;
        }            
      case 6:
        {
          showAbout();
          return;        
        }
     } // switch     
    }     

    b.a.r.l pressedButton = se.b();
      
    if( pressedButton == titleLabel )
    {
      // Preferences are saved before the "pf.or" value is applied and before settingsChanged is
      // evaluated.
      AppConfig.savePrefs();
      
      // Apply the "pf.or" setting to the display
        
      b.a.r.s ctx = b.a.r.s.e0();
      // This is the same condition that decides whether the "pf.or" option is listed. Value 0
      // calls O1(), while 1 and 2 call X0 with true and false. Any other value changes nothing.
      if( ctx.q() )
      {
        int or = AppConfig.getInt( "pf.or", 0 );
      
        if( or == 0 )             
          ctx.O1();
        else if( or == 1 )
          ctx.X0( true );
        else if( or == 2 )
          ctx.X0( false );         
      }        
        
      toolkit.Ba();
      
      // The listener gets an event only when "pf.sr.ob" or "pf.fs" differs from the value read at
      // construction, so other changes cause no reload.
      if( settingsChanged() && listener != null ) // only force reload if settings changed
      {
        b.a.r.b1.a_2 sc = new b.a.r.b1.a_2( this );             
        listener.onEvent( sc );                      
      }                                 
    }
    else if( pressedButton == aboutLink )
      Ba();
 } // v 
}
