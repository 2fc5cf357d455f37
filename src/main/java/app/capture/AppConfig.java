package app.capture;

import com.codename1.io.Storage;
import com.codename1.ui.Image;
import com.codename1.ui.util.Resources;
import com.codename1.util.StringUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.List;

/**
 * Configuration settings management.
 */
public class AppConfig {

    /**
     * Every lookup checks user overrides first, then the default prefs table. put* methods change
     * only the in-memory overrides until savePrefs() runs. init() and loadPrefs() must run before
     * any getter, since the tables start null.
     */
    private static Resources resources;
    private static Resources xwResources;
    private static Hashtable overrides;
    private static Hashtable prefs;
    private static Hashtable messages;
    private static Hashtable extraMessages;
    private static String prefsKey;

    /**
     * Add entry to pref list.
     */
    public static void addToList( String key, String entry )
    {
        // Appends entry unless it is already present. Example: a,b plus c gives a,b,c; adding a
        // again leaves a,b,c.
        String list[] = getList( key, null );
        if ( list == null || list.length == 0 ) {
            putStringArray( key, new String[] { entry } );
            return;
        }

        // Search the list to make sure we don't have an
        // entry already
        for ( int ii = 0; ii < list.length; ++ii ) {
            if ( list[ii].equals( entry ) ) {
                return;        // already contains entry
            }
        }

        String[] newList = new String[list.length + 1];
        int ii;
        for ( ii = 0; ii < list.length; ++ii ) {
            newList[ii] = list[ii];
        }
        newList[ii] = entry;
        putStringArray( key, newList );    // appended
    }

    /**
     * Get an integer by key.
     */
    public static int getInt( String key, int defValue )
    {
        // first check user overrides
        Integer ival = (Integer)overrides.get( key );
        if ( ival != null ) {
            return ival.intValue();
        }

        // The platform-prefixed key is checked before the plain key, so a platform default wins.
        // Overrides hold Integer objects. Defaults are strings parsed here, and a non-numeric
        // default throws NumberFormatException.
        String value = (String)prefs.get( Platform.platformPrefix( key ) );
        if ( value != null ) {
            return Integer.parseInt( value );
        }

        value = (String)prefs.get( key );
        if ( value != null ) {
            return Integer.parseInt( value );
        }

        return defValue;
    }

    /**
     * Get a string by key.
     */
    public static String getString( String key, String defValue )
    {
        // Unlike getInt, there is no platform-prefixed lookup here.
        String value = (String)overrides.get( key );
        if ( value == null ) {
            value = (String)prefs.get( key );
        }
        return ( (value != null) ? value : defValue );
    }

    /**
     * Get a boolean value for the specified key. User
     * overrides take precedence over the default preferences.
     */
    public static boolean getBoolean( String key, boolean defValue )
    {
        // first check user overrides
        Boolean bval = (Boolean)overrides.get( key );
        if ( bval != null ) {
            return bval.booleanValue();
        }

        String value = (String)prefs.get( key );
        if ( value != null ) {
            // parseBoolean gives true only for "true" in any case; anything else is false.
            return Boolean.parseBoolean( value );
        }

        return defValue;
    }

    /**
     * Get a string array from a user preference.
     */
    public static String[] getList( String key, String defValue[] )
    {
        String value = (String)overrides.get( key );
        if ( value == null ) {
            value = (String)prefs.get( key );
        }
        if ( value != null ) {
            // Splits on commas, the same format putStringArray writes, so an entry containing a
            // comma comes back as two entries.
            List list = StringUtil.tokenize( value, ',' );
            return (String[])list.toArray( new String[list.size()] );
        }
        return defValue;
    }

    /**
     * Get an image by name.
     */
    public static Image getImage( String key )
    {
        // Images use the xw_ prefix and text keys the xw. prefix to choose the second resource
        // set.
        if ( key.startsWith( "xw_" ) ) {
            return xwResources.getImage( key );
        } else {
            return resources.getImage( key );
        }
    }

    /**
     * Get a string array by key.
     */
    public static String[] getStringArray( String key )
    {
        return getStringArrayCase( key, false );
    }

    /**
     * Get a string array by key. Optional param to adjust case
     * of the string before it is parsed.
     */
    public static String[] getStringArrayCase( String key, boolean convertToLowerCase )
    {
        String value = null;
        if ( key.startsWith( "xw." ) ) {
            value = (String)extraMessages.get( key );
        } else {
            value = (String)messages.get( key );
        }
        // When convertToLowerCase is true, the key must exist in the chosen table.
        if ( convertToLowerCase ) {
            value = value.toLowerCase();
        }
        List list = StringUtil.tokenize( value, ',' );
        return (String[])list.toArray( new String[list.size()] );
    }

    /**
     * Get a text string by key.
     */
    public static String getText( String key )
    {
        if ( key.startsWith( "xw." ) ) {
            return (String)extraMessages.get( key );
        } else {
            return (String)messages.get( key );
        }
    }

    /**
     * Resolve a string by key and one integer argument.
     */
    public static String getTextWithInt( String key, int arg )
    {
        String msg = null;
        if ( key.startsWith( "xw." ) ) {
            msg = (String)extraMessages.get( key );
        } else {
            msg = (String)messages.get( key );
        }
        // Only the first {0} is replaced. Example: "{0} rows" with 12 gives "12 rows".
        int where = msg.indexOf( "{0}" );
        if ( where != -1 ) {
            msg = msg.substring( 0, where ) + arg + msg.substring( where+3 );
        }
        return msg;
    }

    /**
     * Resolve a string by key and one argument.
     */
    public static String getTextWithArg( String key, String arg )
    {
        String msg = null;
        if ( key.startsWith( "xw." ) ) {
            msg = (String)extraMessages.get( key );
        } else {
            msg = (String)messages.get( key );
        }
        int where = msg.indexOf( "{0}" );
        if ( where != -1 ) {
            msg = msg.substring( 0, where ) + arg + msg.substring( where+3 );
        }
        return msg;
    }

    /**
     * Resolve a string by key and two arguments.
     */
    public static String getTextWithArgs( String key, String arg1, String arg2 )
    {
        String msg = null;
        if ( key.startsWith( "xw." ) ) {
            msg = (String)extraMessages.get( key );
        } else {
            msg = (String)messages.get( key );
        }
        // {0} is filled before {1} is searched for, so a "{1}" inside arg1 would itself be
        // replaced by arg2. Example: "{0} of {1}" with 20 and 50 gives "20 of 50".
        int where = msg.indexOf( "{0}" );
        if ( where != -1 ) {
            msg = msg.substring( 0, where ) + arg1 + msg.substring( where+3 );
        }
        where = msg.indexOf( "{1}" );
        if ( where != -1 ) {
            msg = msg.substring( 0, where ) + arg2 + msg.substring( where+3 );
        }
        return msg;
    }

    /**
     * Get an inputstream for a text file or other text
     * resource.
     */
    public static InputStream openStream( String key )
    {
        InputStream is = resources.getData( key );
        return ( (is != null) ? is : null );
    }

    /**
     * Read a text resource and return as a string.
     */
    public static String readText( String key )
    {
        InputStream is = resources.getData( key );
        if ( is == null ) {
            return null;
        }

        // The bytes are decoded once at the end, so a character split between two chunks stays whole.
        java.io.ByteArrayOutputStream sb = new java.io.ByteArrayOutputStream();
        byte[] buf = new byte[256];
        int count;
        try {
            // Reads 256-byte chunks until read() returns -1. On IOException it logs and returns
            // the text read so far.
            while ( true ) {
                count = is.read( buf );
                if ( count == -1 ) {
                    break;
                }
                sb.write( buf, 0, count );
            }
        } catch ( IOException ioe ) {
            AppLog.logException( ioe );
        } finally {
            try {
                is.close();
            } catch ( IOException ioe ) {
                AppLog.logException( ioe );
            }
        }
        return sb.toString();
    }

    /**
     * Initialize the resources and message tables.
     */
    public static void init( Resources resources, Resources xwResources )
    {
        AppConfig.resources = resources;
        AppConfig.xwResources = xwResources;
        // Both message tables are loaded with locale "en".
        messages = resources.getL10N( "Msg", "en" );
        extraMessages = xwResources.getL10N( "Msg", "en" ); 
    }

    /** 
     * Load the default preferences and the stored user overrides.
     */
    public static void loadPrefs()
    {
        prefs = resources.getL10N( "Prefs", "en" );  
        // Overrides are reset to empty first. With no store or no saved entry, every lookup falls
        // back to the defaults.
        overrides = new Hashtable();

        Storage store = Storage.getInstance();
        if ( store == null ) {
            return;
        }
        if ( !store.exists( prefsKey ) ) {
            return;
        }

        Hashtable htable = (Hashtable)store.readObject( prefsKey );
        if ( htable != null ) {
            overrides = htable;
        }
    }

    /**
     * Remove a user preference table entry.
     */
    public static void removePref( String key )
    {
        // Removes only the override; a default under the same key becomes visible again.
        overrides.remove( key );
    }

    /**
     * Remove entry from pref list.
     */
    public static void removeFromList( String key, String entry )
    {
        String list[] = getList( key, null );
        if ( list == null || list.length == 0 ) {
            return;
        }

        // Search the list to make sure we have an
        // entry
        int ii, len;
        // Only the first matching entry is removed. Example: a,b,c minus b gives ii 1. a is
        // copied, index skips to 2, and c lands at position 1.
        for ( ii = 0, len = list.length; ii < len; ++ii ) {
            if ( list[ii].equals( entry ) ) {
                break;
            }
        }
        if ( ii >= len ) {
            return;        // doesn't contain entry
        }
        String[] newList = new String[len-1];
        int index = 0;
        for ( int jj = 0; jj < ii; ++jj ) {
            newList[jj] = list[index++];
        }
        ++index;
        for ( int jj = index; jj < list.length; ++jj ) {
            newList[jj-1] = list[jj];
        }
        // Removing the last entry deletes the pref rather than storing an empty list.
        if ( newList.length > 0 ) {
            putStringArray( key, newList );    // reduced in size
        } else {
            removePref( key );
        }
    }

    /*
     * Store the user preferences.
     */
    public static void savePrefs()
    {
        Storage store = Storage.getInstance();
        if ( store == null ) {
            return;
        }
        // Only overrides are persisted. Defaults come from the resource table on each loadPrefs().
        store.writeObject( prefsKey, overrides );
    }

    /**
     * Add an integer user preference.
     */
    public static void putInt( String key, int value )
    {
        // Stored as Integer, which getInt reads back without parsing.
        overrides.put( key, new Integer( value ) );
    }

    /**
     * Add a string user preference.
     */
    public static void putString( String key, String value )
    {
        overrides.put( key, value );
    }

    /**
     * Set a boolean value for the specified key.
     */
    public static void putBoolean( String key, boolean value )
    {
        overrides.put( key, new Boolean( value ) );
    }

    /**
     * Add an array user preference.
     */
    public static void putStringArray( String key, String[] value )
    {
        // Joined with commas and the trailing comma dropped. Example: {a, b} becomes "a,b".
        StringBuilder sb = new StringBuilder();
        for ( int ii = 0; ii < value.length; ++ii ) {
            sb.append( value[ii] ).append( "," );
        }
        sb.setLength( sb.length() - 1 );
        overrides.put( key, sb.toString() );
    }

    /**
     * Set the name to be used when storing user preferences.
     */
    public static void setPrefsKey( String key )
    {
        // Must be set before loadPrefs and savePrefs, which both use it as the store key.
        prefsKey = key;
    }
}
