package app.capture;

import com.codename1.io.Socket;
import com.codename1.io.SocketConnection;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

// Socket connection to the server
//
public class ServerConnection extends SocketConnection    
{
  private InputStream m_input;
  private OutputStream m_output;  

  /**
   * Stays 0 until connectionError() reports an error, so getErrorCodeText returns "0" before any failure.
   */
  private int  m_errorCode;
  private String m_errorMessage;
  private boolean m_connectionFailed = false;
  
  /**
   * Poll interval in milliseconds used by connectAndWait.
   */
  public static int getRetryDelay()
  {
    return 50;
  }
  
  /**
   * Connect to the server.  This method waits for the connection to complete
   * or fail before returning.
   */

  public static boolean connectAndWait( String            host,
                                        int               port,
                                        ServerConnection  callback )
  {
    boolean isConnected = false;
    try
    {
      // A callback that is already connected is reused without opening a second socket.
      if( callback != null && callback.isConnected() )
        return true;
      
      // The connection is only started when Socket.isSupported() is true. Otherwise the loop below just
      // waits on the callback as it is.
      if( Socket.isSupported() )
      {
        AppLog.logDebug( "Connecting to " + host + " on " + port );
        // A failure flagged by an earlier attempt must not end the wait for this one.
        callback.m_connectionFailed = false;
        Socket.connect( host, port, callback );
      }

      // Polls every 50 ms and has no timeout of its own. It ends once isConnected() is true or connectionError() has
      // flagged a failure.
      while( !callback.isConnected() )
      {
        AppLog.logDebug( "Not connected - sleeping" );
        Thread.sleep( getRetryDelay() );
        if( callback.hasConnectionFailed() )
          break;
      }

      isConnected = callback.isConnected();
    }
    catch( java.lang.InterruptedException ie )
    {
      ie.printStackTrace();
      // An interrupt while sleeping reports the connection as not made.
      return false;  // interrupted
    }
    
    if( isConnected )
      return true;
    
    return false;
  } // connectAndWait

  /**
   * Called when an error occurs on the connection.  The error is recorded and
   * the connection is marked as failed.
   */
  
  @Override
  public void connectionError( int    errorCode,
                 String errorMessage )
  {
    m_errorCode = errorCode;
    m_errorMessage = errorMessage;
    
    AppLog.logDebug( "\nCONNECTION ERROR CODE=" + m_errorCode );
    AppLog.logDebug( "\nCONNECTION ERROR MESSAGE=" + m_errorMessage );    
    
    // Set after the code and message are stored, so callers that stop on this flag can already
    // read both.
    m_connectionFailed = true;
   
  } // connectionError
  
 /**
  * Called back when the connection has been established with the server
  */
 
 @Override
 public void connectionEstablished( InputStream    in,
                OutputStream   out )
 {
    m_input = in;
    m_output = out;
  
    AppLog.logDebug( "\nCONNECTION ESTABLISHED" );

    // Cleared so a callback that failed earlier can be used again after a later connection
    // succeeds.
    m_connectionFailed = false;
 }

 public String getErrorCodeText()
 {
   return m_errorCode + "";
 }
 
 public String getErrorMessage()
 {
   return m_errorMessage;
 }
 
 /**
  * Returns the InputStream for reading from the socket
  */
 
 public InputStream getInput()
 {
   return m_input;
 }
 
 /**
  * Returns the OutputStream for writing data to the socket
  */
 
 public OutputStream getOutput()
 {
   return m_output;
 }
 
 public boolean hasConnectionFailed()
 {
   return m_connectionFailed;
 }
 
 /**
  * Sends a query and parses the response, which ends with a terminator token
  * or the end of the stream.
  */
 
 protected String[][] sendQuery( String query )
 {
    String result = null;
    
    InputStream commitInputStream;
    OutputStream commitOutputStream;
    
    try
    {
      // A reported failure is checked before isConnected(), so nothing is written once connectionError() has flagged the
      // connection.
      if( hasConnectionFailed() )
        return null; // did the connection failed
      
      commitInputStream = getInput();
      commitOutputStream = getOutput();

      if( !isConnected() ) // is the connection not ready?
        return null;

      commitOutputStream.write( (query + "\n").getBytes() );
      commitOutputStream.flush();

      AppLog.logDebug( "SENT: " + query );

      // Process the stream

      try
      {
        byte[] token = { (byte) 'R', (byte) 'w', (byte) 'e', (byte) 'M' };

        final int tokenLength = token.length;
        // -1 means no token byte is pending. 1 to 3 is the index of the next token byte to
        // compare.
        int tokenIndex = -1;
        int nextByte;
        ByteArrayOutputStream out = new ByteArrayOutputStream( 15000 );

        while( true )
        {
          // End of stream reads as -1 and ends the response just as the terminator does.
          nextByte = commitInputStream.read();

          switch( tokenIndex )
          {
          case -1:
            if( nextByte == token[ 0 ] )
              tokenIndex = 1;

            break;

          case 1:
            if( nextByte == token[ 1 ] )
              tokenIndex = 2;
            else
              tokenIndex = -1;

            break;

          case 2:
            if( nextByte == token[ 2 ] )
              tokenIndex = 3;
            else
              tokenIndex = -1;

            break;

          case 3:
            if( nextByte == token[ 3 ] )
              nextByte = -1;
            else
              tokenIndex = -1;

            break;
          }

          // Bytes of a partly matched token are kept as data, since the token may not complete.
          if( nextByte != -1 )            
            out.write( nextByte );
          else
          {
            result = out.toString();
            break;
          }            
        }

        // Remove the token    
        result = result.substring( 0, (result.length() - (tokenIndex == 3 ? tokenLength - 1 : 0)) );

        AppLog.logDebug( "Received: " + result.length() + " bytes" );
      }
      catch( java.io.IOException io )
      {
        AppLog.logException( io );
      } 
    }
    catch( Exception e1 )
    {
      e1.printStackTrace();
    }

    if( result == null )
      return null; // nothing was received

    try
    {
      java.io.Reader reader = new java.io.StringReader( result );
      MultiLineParser parser = new MultiLineParser();
      
      return parser.parse( reader ); 
    }
    catch( java.io.IOException io )
    {
      AppLog.logException( io );
    }
    
    return null;
 } // sendQuery

 /**
  * Sends a command and returns the single line of the response.
  */
 
 protected String sendCommand( String command )
 {
   try
   {
     if( hasConnectionFailed() )
       return null; // did the connection failed
   
     AppLog.logDebug( "Sending command: " + command + " Len=" + command.length() );

     InputStream commitInputStream = getInput();
     OutputStream commitOutputStream = getOutput();

     if( !isConnected() ) // is the connection not ready?
       return null;

     commitOutputStream.write( (command + "\n").getBytes() );
     commitOutputStream.flush();

     AppLog.logDebug( "SENT: " + command);

     try
     {
       ByteArrayOutputStream buffer = new ByteArrayOutputStream( 4096 );
       int    nextByte;

       // Reads up to the first newline, which is not kept, or to the end of the stream. The bytes
       // are decoded as UTF-8.
       while( (nextByte = commitInputStream.read()) != -1 )
       {
         if( nextByte == '\n' || nextByte == -1 )
           break;

         buffer.write( nextByte );
       }

       String result = buffer.toString( "UTF-8" );

       AppLog.logDebug( "Received: " + result );
      
       return result;         
     }    
     catch( java.io.IOException io )
     {
       AppLog.logException( io );
     } 
    }
    catch( Exception e1 )
    {
      e1.printStackTrace();
    }

    return null;
 } // sendCommand
} // ServerConnection
