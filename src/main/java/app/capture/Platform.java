package app.capture;

import com.codename1.io.Socket;
import com.codename1.ui.Button;
import com.codename1.ui.Display;

/**
 * Platform detection and small string helpers.
 */

public class Platform
{
  private static boolean isSimulator = false; // running in simulator
  private static boolean isAndroid = false;   // running on Android
  private static boolean isIos = false;       // running on iOS
  private static String osVersion;            // OS version e.g. "3.2"
  private static int osMajorVersion;          // Major OS version e.g. 3 for 3.2
  private static boolean isIos7Plus;          // running on iOS 7+
  private static boolean isWindows;           // running Windows
  private static boolean isTablet;            // Tablet mode
  
  /**
   * Returns the major OS version (e.g. 5 for 5.1.1) or -1 if it could not be parsed
   */
  
  public static int getOsMajorVersion()
  {
    return osMajorVersion;
  }
  
  public static boolean isIos7Plus()
  {
    return isIos7Plus;
  }
  
  /**
   * Null, empty and whitespace-only strings all count as blank.
   */
  public static boolean isBlank( String s )
  {
     if( s == null )
       return true;

     if( s.trim().equals( "" ) )
       return true;

     return false;
  }
  
  /**
   * Appends a portion of text to the specified string builder, ensuring any single
   * quotes are escaped with a second quote
   */
  
  public static void appendQuoted( StringBuilder sb, String s )
  {
    // Example: it's becomes 'it''s'. A string without quotes is appended unchanged between the two
    // quotes.
    sb.append( '\'' );

    if( s.indexOf( '\'' ) != -1 )
    {
      int len = s.length();

      for( int i = 0; i < len; i++ )
      {
        char ch = s.charAt( i );
        if( ch == '\'' )
          sb.append( '\'' );
      
        sb.append( ch );
      }
    }
    else
      sb.append( s );

    sb.append( '\'' );  
  } // appendQuoted
  
  public static String quote( String s )
  {
    StringBuilder sb = new StringBuilder();
    appendQuoted( sb, s );    
    return sb.toString();
  }

  /**
   * Removes all "-"s from a string  
   */
  
  public static String removeDashes( String v )
  {
    // Null and blank input are returned as given. Example: "12-34-5" becomes "12345".
    if( isBlank( v ) )
      return v;

    int index;
    String s = v;
    while( true )
    {
      index = s.indexOf( "-" );
      if( index == -1 )
        break;
      
      s = s.substring( 0, index ) + s.substring( index + 1 );
    }
    
    return s;
  } // removeDashes
  
  public static boolean isValidPort( String s )
  {
      if( isBlank( s ) )
        return false;

      // Digits only, so parseInt can fail only on overflow, as with "99999999999". That yields
      // false like any value outside 1 to 65535. Leading zeros are accepted, so "080" is port 80.
      if( !isNumeric( s ) )
        return false;

      try
      {
        int i = Integer.parseInt( s );
        if( i >= 1 && i <= 65535 )
          return true;
      }
      catch( NumberFormatException nfe )
      {
      }

      return false;
  } // isValidPort

    
  public static boolean isNumeric( String s )
  {
      if( isBlank( s ) )
        return false;
      
      int len = s.length();

      for( int i = 0; i < len; i++ )
      {
        char ch = s.charAt( i );

        // Only ASCII digits count. A sign, a decimal point or any whitespace makes the string
        // non-numeric.
        if( ch < '0' || ch > '9' )
          return false;
      }

      return true;
  } // isNumeric
  
  /**
   * Indicates whether the application is running in a simulator
   */

  public static boolean isSimulatorPlatform()
  {
    return isSimulator;
  }

  public static boolean isAndroidPlatform()
  {
    return isAndroid;
  }

  public static boolean isIosPlatform()
  {
    return isIos;
  }

  /**
   * Indicates whether the application is running in a windows environment
   */
  
  public static boolean isWindowsPlatform()
  {
    return isWindows;
  }


  /**
   * Indicates whether the application is running on a tablet device
   */

  public static boolean isTabletPlatform()
  {
    return isTablet;
  }

  
  /**
   * Adds a prefix to the specified string to indicate the current platform (OS)
   */
  
  public static String platformPrefix( String s )
  {
    // Android is checked first. Example: "x" becomes "a.x". With no platform flag set the string
    // is returned unchanged.
    if( isAndroid )
      return "a." + s;
    else if( isIos )
      return "i." + s;
    
    else if( isWindows )
      return "w." + s;
    
    return s;
  }

  /**
   * Initialises some basic framework information
   */

  public static void initPlatform()
  {
    isSimulator = false;

    AppLog.logDebug( "Platform=" + System.getProperty( "os.name" ) );
    Display ctx = Display.getInstance();

    isSimulator = ctx.isSimulator();

    String platformName = ctx.getPlatformName();

    AppLog.logDebug( "PlatformName=" + platformName );

    if( platformName.equals( "ios" ) )
      isIos = true;

    if( platformName.equals( "and" ) )
      isAndroid = true;

    if( platformName.equals( "win" ) )
      isWindows = true;

    osVersion = ctx.getProperty( "OSVer", "7" );
    // Stays -1 if the text before the first dot is not an integer. Example: "5.1.1" gives 5 and
    // "12" gives 12.
    osMajorVersion = -1;
    
    try
    {
      String majver = osVersion;
      int i = majver.indexOf( "." );
      
      if (i != -1)
        majver = majver.substring( 0, i );
        
      osMajorVersion = Integer.parseInt( majver );
    }
    catch( NumberFormatException nfe )
    {
      nfe.printStackTrace();
    }

    // Needs both the iOS flag and a parsed major version of at least 7. An unparsable version
    // leaves this false.
    if( isIos && osMajorVersion >= 7 )
      isIos7Plus = true;

    AppLog.logDebug( "_osVer=" + osVersion );
    AppLog.logDebug( "osMajVer=" + osMajorVersion );

    isTablet = ctx.isTablet();

    AppLog.logDebug( "isTablet=" + isTablet );
    AppLog.logDebug( "isiOS7=" + isIos7Plus );
    AppLog.logDebug( "isSimulator=" + isSimulator );
    AppLog.logDebug( "Socket Support=" + Socket.isSupported() );

   
    Button.setCapsTextDefault( false );
  } // initPlatform

   /**
    * Converts hexadecimal data to an array of bytes.
    */

   public static byte[] hexToBytes( String hex )
   {
     if( isBlank( hex ) )
       return null;

     int len = hex.length();

     // Odd-length input returns null, as blank input does. Example: "0aFF" gives { 0x0A, (byte)
     // 0xFF }, that is { 10, -1 }.
     if( (len % 2) != 0 )
       return null;

     byte[] data = new byte[ len / 2 ];

     for( int i = 0; i < len; i += 2 )
       data[ i / 2 ] = (byte)( (Character.digit( hex.charAt( i ), 16 ) << 4)
                                 + Character.digit( hex.charAt( i + 1 ), 16 ) );

      return data;
   } // hexToBytes
}
