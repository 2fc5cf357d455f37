/*
 * Shows a list of preference screens and routes each selection to its sub-screen or to an about
 * page built from an HTML template. The constructor builds two parallel arrays, options for
 * display and indexes for dispatch, and leaves out the orientation row when the display cannot
 * force orientation. Pressing the title command saves the preferences, applies the orientation
 * setting and goes back. The listener is notified only when the sort or file-size setting differs
 * from the values captured at construction. Pressing the about page's back command returns to this
 * list.
 */
package app.capture;

import com.codename1.l10n.L10NManager;
import com.codename1.ui.BrowserComponent;
import com.codename1.ui.Command;
import com.codename1.ui.Display;
import com.codename1.ui.Form;
import com.codename1.ui.Image;
import com.codename1.ui.Toolbar;
import com.codename1.ui.events.ActionEvent;
import com.codename1.ui.events.ActionListener;
import com.codename1.ui.geom.Dimension;
import com.codename1.ui.layouts.BorderLayout;
import com.codename1.ui.util.ImageIO;
import com.codename1.util.StringUtil;
import app.ui.ExpandablePanel;
import app.ui.LabeledItem;
import app.ui.SpacerWidget;
import app.ui.StringListPanel;


import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * The preferences form lists the settings screens and the about screen.
 */ 


public class PrefsForm extends ExpandablePanel implements ActionListener
{
  /**
   * May be null; actionPerformed checks it before sending a reload event.
   */
  private ScanListener  listener;
  /**
   * May be null; showAbout then fills every database placeholder with "n/a".
   */
  private Database      database;  
  
  private int           initialSortOrder;
  private int           initialFileSize;
  
  private Command       aboutLink;
  
  public PrefsForm( ScanListener   listener,   // the listener to inform
                    Database       database )  // the database used		
  {
     super( AppConfig.getText( "rw.msg.pf.mt" ),
            AppConfig.getText( "rw.msg.pf.mn" ) );

     setUIID( "MainPrefsForm" );
     
     this.database = database;
     this.listener = listener;
    
     // The initial values are captured once here so settingsChanged can compare against them after
     // the sub-screens have edited the preferences.
     initialSortOrder = AppConfig.getInt( "pf.sr.ob", 0 );
     initialFileSize = AppConfig.getInt( "pf.fs", 0 );     

     Display ctx = Display.getInstance();

     // Both branches must keep options and indexes the same length and order, because indexes maps
     // a displayed row to the case handled in actionPerformed(). With ctx.canForceOrientation() true, row n runs case n.
     if( ctx.canForceOrientation() )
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
       indexes[ 0 ] = 0;
       indexes[ 1 ] = 1;
       // Example: in this branch row 2 shows m4 and runs case 3, the file-size list. Without this
       // shift, row 2 would open the orientation list that this branch hides.
       indexes[ 2 ] = 3;
       indexes[ 3 ] = 4;
       indexes[ 4 ] = 5;
       indexes[ 5 ] = 6;
     }
     
     // The list shows options in array order, so each displayed row lines up with the same
     // position in indexes.
     setItems( options );
  } // PrefsForm

 /**
  * Shows the about screen.
  */
  
  private void showAbout()
  {
    // Display the about text
    
    String aboutText = AppConfig.readText( "about.html" );

    Display ctx = Display.getInstance();
 
    // Each [[$...]] placeholder is replaced by literal text, so a placeholder missing from the
    // template is simply left unchanged.
    aboutText = StringUtil.replaceAll( aboutText, "[[$VERSION]]", AppConfig.getText( "xw.msg.appver" ) );
    
    byte[] imageData = null;

    // The icon is re-encoded as PNG bytes so it can be embedded inline. On IOException the error
    // is logged and imageData stays null when it reaches createDataURI.
    try
    {
      Image image = AppConfig.getImage( "icon.png" );
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      ImageIO.getImageIO().save( image, out, "png", 0f );
      imageData = out.toByteArray();
    }
    catch( IOException io )
    {
      AppLog.logException( io );
    }

    // A data URI puts the image inside the HTML itself, so the page needs no base URL, which is
    // why setPage later receives null.
    String srcImage = BrowserComponent.createDataURI( imageData, "image/png" );
    aboutText = StringUtil.replaceAll( aboutText, "[[$IMAGE]]", srcImage );                
    
    if( database != null )
    {
       L10NManager ds = ctx.getLocalizationManager();      
      
       aboutText = StringUtil.replaceAll( aboutText, "[[$DBNAME]]", database.getPath() );
       // The record count is formatted by the localization manager, so digit grouping follows the
       // device locale; the trailing + "" turns the result into the String that replaceAll needs.
       aboutText = StringUtil.replaceAll( aboutText, "[[$DBRECS]]", ds.format( database.getSize() ) + "" );                         
    
       // The store's logical path is resolved to a file on disk so its size can be read.
       String dbFile = com.codename1.db.Database.getDatabasePath( database.getPath() );
      
       // -1 marks an unknown size. It stays -1 when the path is blank or when getFileSize returns
       // -1, and in both cases "n/a" is shown.
       long fileSize = -1L;
       if( !Platform.isBlank( dbFile ) )
         fileSize = DocumentFiles.getFileSize( dbFile );         
        
       if( fileSize != -1L )
         aboutText = StringUtil.replaceAll( aboutText, "[[$DBSIZE]]", ds.format( fileSize ) + "" );
       else
         aboutText = StringUtil.replaceAll( aboutText, "[[$DBSIZE]]", "n/a" );
         
      Dimension catalog = database.getCatalog();
      // Without a catalog the image resolution shows "n/a".
      if( catalog != null )
      {
        String imageResolution;
        // Only the catalog width decides the label. A width not listed, such as 60, falls through
        // to "Medium", the same label that 48 gets.
        int resolution = catalog.getWidth();
      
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

         aboutText = StringUtil.replaceAll( aboutText, "[[$DBIMGR]]", imageResolution );
      }   
      else
        aboutText = StringUtil.replaceAll( aboutText, "[[$DBIMGR]]", "n/a" );
     }
    else
    {
       aboutText = StringUtil.replaceAll( aboutText, "[[$DBNAME]]", "n/a" );                
       aboutText = StringUtil.replaceAll( aboutText, "[[$DBRECS]]", "n/a" );                         
       aboutText = StringUtil.replaceAll( aboutText,  "[[$DBSIZE]]", "n/a" );
       aboutText = StringUtil.replaceAll( aboutText,  "[[$DBIMGR]]", "n/a" );
    }
      
     // These are raw pixel dimensions of the current display, concatenated with "" to make
     // strings.
     aboutText = StringUtil.replaceAll( aboutText, "[[$DEVWIDTH]]", ctx.getDisplayWidth() + "" );               
     aboutText = StringUtil.replaceAll( aboutText, "[[$DEVHEIGHT]]", ctx.getDisplayHeight() + "" );
    
     if( ctx.isTablet() )              
       aboutText = StringUtil.replaceAll( aboutText, "[[$DEVTYPE]]", "Tablet" );
     else              
       aboutText = StringUtil.replaceAll( aboutText, "[[$DEVTYPE]]", "Phone" );               
  
    int density = ctx.getDeviceDensity();            
        
    String densityText;
    
    // Exact matches only. A density value not listed, such as 45, shows "Medium", the same as 30.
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

    aboutText = StringUtil.replaceAll( aboutText, "[[$DEVDENSITY]]", densityText );
         
    // Scrolling is turned off and a BorderLayout is used so the browser, placed in the center,
    // fills the form and does its own scrolling.
    Form window = new Form( AppConfig.getText( "rw.msg.appname" ) );     

    window.setScrollable( false );
    window.setLayout( new BorderLayout() );

    new LabeledItem( window, AppConfig.getText( "rw.msg.appname" ) );
    // Kept in a field so actionPerformed() can tell a press on this link from one on the title label.
    aboutLink = new Command( AppConfig.getText( "rw.msg.nv.prf" ) );
    // The form registers this object as its command listener, so pressing this back command
    // reaches actionPerformed, whose aboutLink branch calls showBack().
    window.getToolbar().setBackCommand( aboutLink, Toolbar.BackCommandPolicy.WHEN_USES_TITLE_OTHERWISE_ARROW );   
    window.addCommandListener( this ); 

    // The HTML is loaded from the in-memory string with a null base URL, which works because the
    // image is already embedded inline.
    BrowserComponent form = new SpacerWidget();
    form.setPage( aboutText, null );    
    window.addComponent( "Center", form );
    window.show();
 } // showAbout
 
/**
 * Returns true if the "pf.sr.ob" or "pf.fs" setting changed since the form
 * was created.
 */
  
 public boolean settingsChanged()
 {
   // Only the current stored values are compared. Example: the sort order starts at 0, is changed
   // to 2 and then back to 0, and this returns false, so no reload is sent.
   return( AppConfig.getInt( "pf.sr.ob", 0 ) != initialSortOrder )
             || AppConfig.getInt( "pf.fs", 0 ) != initialFileSize;   
 } // settingsChanged
 
 @Override
 public void actionPerformed( ActionEvent se )
 {
   if( se.getSource() == scroller )
   {
     int selected = scroller.getSelectedIndex();

     // No default case, so a value outside 0 to 6 returns nothing here and control continues to
     // the command checks below.
     switch( indexes[ selected ] )
     {
       case 0:
          {
            new SearchPrefsForm().show();
            return;
          }
       case 1:
          {
            new PrefsListForm().show();
            return;
          }
      case 2:
        {
          // The list panel stores the chosen position under the key "pf.or", which the
          // title-command branch later reads as 0, 1 or 2.
          String[] displayNames = AppConfig.getStringArray( "rw.msg.pf.ol" );
          new StringListPanel( AppConfig.getText( "rw.msg.pf.or" ), "pf.or", AppConfig.getText( "rw.msg.pf.mcn" ), displayNames ).show();    
          return;
        }
      case 3:
        {
          // Same pattern as the orientation list, but the choice is stored under "pf.fs", one of
          // the two keys that settingsChanged watches.
          String[] displayNames = AppConfig.getStringArray( "rw.msg.pf.fsl" );
          new StringListPanel( AppConfig.getText( "rw.msg.pf.fs" ), "pf.fs", AppConfig.getText( "rw.msg.pf.mcn" ), displayNames ).show();       
          return;
        }
      case 4:
        {
          new CapturePrefsForm().show();
          return;
        }
      case 5:
        {
          new ConnectPrefsForm().show();
          return;
        }            
      case 6:
        {
          showAbout();
          return;        
        }
     } // switch     
    }     

    Command pressedButton = se.getCommand();
      
    if( pressedButton == titleLabel )
    {
      // Preferences are saved before the orientation is applied and before settingsChanged reads
      // them again.
      AppConfig.savePrefs();
      
      // Apply the "pf.or" setting to the display
        
      Display ctx = Display.getInstance();
      // This is the same condition that decides whether the "pf.or" option is listed. Value 0
      // calls unlockOrientation(), while 1 and 2 call lockOrientation with true and false. Any other value changes nothing.
      if( ctx.canForceOrientation() )
      {
        int or = AppConfig.getInt( "pf.or", 0 );
      
        if( or == 0 )             
          ctx.unlockOrientation();
        else if( or == 1 )
          ctx.lockOrientation( true );
        else if( or == 2 )
          ctx.lockOrientation( false );         
      }        
        
      toolkit.showBack();
      
      if( settingsChanged() && listener != null ) // only force reload if settings changed
      {
        // The event's source is this form, so the listener can tell where it came from; when
        // nothing changed, no event is sent at all.
        ActionEvent sc = new ActionEvent( this );             
        listener.onEvent( sc );                      
      }                                 
    }
    else if( pressedButton == aboutLink )
      showBack();
 } // actionPerformed 
}
