// Stand-in for the desktop program's sync/upload server: the TCP server that the app's
// ConnectDialog (database sync) and UploadForm (code upload) talk to through ServerConnection.
// It is a stand-in, not the desktop program: it serves the rows of one CSV file in the app's
// import format and keeps, in memory, the codes uploaded to it. Every answer is computed from
// that file (re-read when asked) and from the request.
//
// Start: java -cp <classes> server.DesktopServer <port> <csv file>   (port 0 = pick a free one)
// It listens on 127.0.0.1 only and prints "listening on 127.0.0.1:<port>".
//
// Protocol (as the client code reads it):
// - A request is one line ending in "\n" (UTF-8; a trailing "\r" is ignored).
// - A command's answer is one line ending in "\n", UTF-8 (ServerConnection.sendCommand).
// - A query's answer (GETUCOL, GETROW, GETROWS, QROWKEYS) is CSV rows, every field quoted with
//   embedded quotes doubled, each row ending in "\n", followed by the terminator "RweM"
//   (ServerConnection.sendQuery). No rows: the terminator alone.
//
// The CSV file (the app's import format): an optional options line ("KO", or the user-column
// labels), the header line of column names (must hold ROWKEY; a first line holding ROWKEY is
// taken as the header and the options are then "KO"), the data rows, and an optional trailer
// "SIZE=<n>" (thumb width). As in the import, a line of fewer than two fields (a blank line, the
// trailer) ends the data rows. Quoted fields, doubled quotes and commas are understood.
//
// Answers:
//   PING              -> OK
//   QDBNAME=<x>       -> <csv file name without its extension>.data (the client strips ".data" and
//                        names its database after it). <x> is the client's pref sv.dbt; this server
//                        has one database, so it answers its own name for any <x>.
//                        ERR=<reason> when the file cannot be read or has no ROWKEY column.
//   QDBDATE           -> the file's last-modified time, "yyyy-MM-dd HH:mm:ss.SSS" (local time)
//   QDEVRES=<n>       -> thumb width: the file's SIZE=<n> trailer when present, else the width the
//                        app itself uses for that density (ImageDatabase.loadThumbSize):
//                        n=1..6 -> 28,36,48,72,96,196; n=7..9 (denser) -> 196; others -> 48
//   QUPDDBOK=<d>=<c>  -> OK (do an incremental update) when <d> is not blank, <c> equals the
//                        file's header joined with "," and the file has a numeric ROWKEY; else KO
//                        (full load). With no key, QROWKEYS would reach the client's CSV parser
//                        as no row at all, and the client would then keep the rows it has.
//   GETUCOL (query)   -> one row: the options line, or KO
//   GETDB, UPDDB      -> re-read the file, OK=<number of data rows>; the rows are then served
//   GETROW (query)    -> one row: the column names
//   GETROWS (query)   -> the next batch of up to 20 rows (none once all have been sent)
//   QROWKEYS (query)  -> one row: the distinct numeric ROWKEYs, ascending
//   QACR              -> OK (uploads are accepted)
//   QUPL=<codes>      -> OK, and the comma-separated codes are recorded in order;
//                        ERR=<reason> without a QACR before it or without any code
//   DONE              -> OK, then the connection is closed
//   anything else     -> ERR=unknown command
package server;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.TreeSet;

public class DesktopServer
{
  /** Rows per GETROWS answer. */
  public static final int BATCH_SIZE = 20;

  private static final String TERMINATOR = "RweM";
  private static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss.SSS";

  private final int requestedPort;
  private final File csvFile;
  private final List<String> uploadedCodes = new ArrayList<>();
  private final List<Socket> clients = new ArrayList<>();
  private ServerSocket serverSocket;
  private Thread acceptThread;
  private volatile PrintStream log;

  public DesktopServer( int port, File csv )
  {
    requestedPort = port;
    csvFile = csv;
  }

  /** Logs each request and answer to the given stream (null: silent, the default). */
  public void setLog( PrintStream out )
  {
    log = out;
  }

  /** Binds 127.0.0.1 on the port given (0 picks a free one), starts accepting, returns the port. */
  public synchronized int start() throws IOException
  {
    if( serverSocket != null )
      throw new IllegalStateException( "already started" );
    ServerSocket ss = new ServerSocket();
    ss.setReuseAddress( true );
    ss.bind( new InetSocketAddress( InetAddress.getLoopbackAddress(), requestedPort ) );
    serverSocket = ss;
    acceptThread = new Thread( this::acceptLoop, "DesktopServer-accept" );
    acceptThread.setDaemon( true );
    acceptThread.start();
    return ss.getLocalPort();
  }

  /** The bound port, or -1 before start(). */
  public synchronized int getPort()
  {
    return serverSocket == null ? -1 : serverSocket.getLocalPort();
  }

  /** Closes the listening socket and every open connection. */
  public void stop()
  {
    Thread t;
    synchronized( this )
    {
      if( serverSocket == null )
        return;
      closeQuietly( serverSocket );
      t = acceptThread;
    }
    synchronized( clients )
    {
      for( Socket s : clients )
        closeQuietly( s );
      clients.clear();
    }
    try
    {
      t.join( 5000 );
    }
    catch( InterruptedException e )
    {
      Thread.currentThread().interrupt();
    }
  }

  /** The codes uploaded so far, in the order received. */
  public List<String> getUploadedCodes()
  {
    synchronized( uploadedCodes )
    {
      return Collections.unmodifiableList( new ArrayList<>( uploadedCodes ) );
    }
  }

  /** Waits until the server has stopped. */
  public void join() throws InterruptedException
  {
    Thread t;
    synchronized( this )
    {
      t = acceptThread;
    }
    if( t != null )
      t.join();
  }

  public static void main( String[] args ) throws Exception
  {
    if( args.length != 2 )
    {
      System.err.println( "usage: DesktopServer <port> <csv file>   (port 0 = pick a free port)" );
      System.exit( 2 );
    }
    int port;
    try
    {
      port = Integer.parseInt( args[0] );
    }
    catch( NumberFormatException e )
    {
      System.err.println( "bad port: " + args[0] );
      System.exit( 2 );
      return;
    }
    File csv = new File( args[1] );
    if( !csv.isFile() )
      System.err.println( "warning: " + csv + " is not a readable file (answers will be ERR)" );
    DesktopServer server = new DesktopServer( port, csv );
    server.setLog( System.out );
    int bound = server.start();
    System.out.println( "listening on 127.0.0.1:" + bound + " serving " + csv.getAbsolutePath() );
    System.out.flush();
    server.join();
  }

  //--------------------------------------------------------------------------------------------
  // Connections

  private void acceptLoop()
  {
    ServerSocket ss;
    synchronized( this )
    {
      ss = serverSocket;
    }
    while( !ss.isClosed() )
    {
      Socket s;
      try
      {
        s = ss.accept();
      }
      catch( IOException e )
      {
        break; // closed by stop()
      }
      synchronized( clients )
      {
        clients.add( s );
      }
      Thread t = new Thread( () -> serve( s ), "DesktopServer-conn-" + s.getPort() );
      t.setDaemon( true );
      t.start();
    }
  }

  private void serve( Socket socket )
  {
    Session session = new Session();
    try( Socket s = socket )
    {
      InputStream in = s.getInputStream();
      OutputStream out = s.getOutputStream();
      String request;
      while( (request = readRequest( in )) != null )
      {
        byte[] answer = session.answer( request );
        out.write( answer );
        out.flush();
        if( session.done )
          break;
      }
    }
    catch( IOException e )
    {
      log( "connection error: " + e.getMessage() );
    }
    finally
    {
      synchronized( clients )
      {
        clients.remove( socket );
      }
    }
  }

  /** One line up to "\n" (without it and without a trailing "\r"); null at EOF with no bytes. */
  private static String readRequest( InputStream in ) throws IOException
  {
    ByteArrayOutputStream buf = new ByteArrayOutputStream();
    int b;
    boolean any = false;
    while( (b = in.read()) != -1 )
    {
      any = true;
      if( b == '\n' )
        break;
      buf.write( b );
    }
    if( !any )
      return null;
    String line = new String( buf.toByteArray(), StandardCharsets.UTF_8 );
    if( line.endsWith( "\r" ) )
      line = line.substring( 0, line.length() - 1 );
    return line;
  }

  private void log( String text )
  {
    PrintStream p = log;
    if( p != null )
      p.println( text );
  }

  /** The state of one connection: the rows being served and whether uploads were accepted. */
  private class Session
  {
    CsvData snapshot;
    int nextRow;
    boolean accepted;
    boolean done;

    byte[] answer( String request )
    {
      String name = request;
      String arg = null;
      int eq = request.indexOf( '=' );
      if( eq != -1 )
      {
        name = request.substring( 0, eq );
        arg = request.substring( eq + 1 );
      }
      log( "<- " + abbreviate( request ) );
      byte[] reply;
      switch( arg == null ? name : name + "=" )
      {
      case "PING":      reply = line( "OK" ); break;
      case "QDBNAME=":  reply = line( databaseName() ); break;
      case "QDBDATE":   reply = line( fileDate() ); break;
      case "QDEVRES=":  reply = line( thumbWidth( arg ) ); break;
      case "QUPDDBOK=": reply = line( updateOk( arg ) ); break;
      case "GETUCOL":   reply = options(); break;
      case "GETDB":
      case "UPDDB":     reply = line( takeSnapshot() ); break;
      case "GETROW":    reply = header(); break;
      case "GETROWS":   reply = nextRows(); break;
      case "QROWKEYS":  reply = rowKeys(); break;
      case "QACR":      accepted = true; reply = line( "OK" ); break;
      case "QUPL=":     reply = line( upload( arg ) ); break;
      case "DONE":      done = true; reply = line( "OK" ); break;
      default:          reply = line( "ERR=unknown command" );
      }
      log( "-> " + abbreviate( new String( reply, StandardCharsets.UTF_8 ) ) );
      return reply;
    }

    private String databaseName()
    {
      try
      {
        CsvData.read( csvFile );
      }
      catch( IOException e )
      {
        return "ERR=" + e.getMessage();
      }
      String base = csvFile.getName();
      int dot = base.lastIndexOf( '.' );
      if( dot > 0 )
        base = base.substring( 0, dot );
      return base + ".data";
    }

    private String fileDate()
    {
      if( !csvFile.isFile() )
        return "ERR=cannot read " + csvFile.getName();
      return new SimpleDateFormat( DATE_FORMAT ).format( new Date( csvFile.lastModified() ) );
    }

    private String thumbWidth( String arg )
    {
      int n;
      try
      {
        n = Integer.parseInt( arg.trim() );
      }
      catch( NumberFormatException e )
      {
        return "ERR=bad resolution: " + arg;
      }
      try
      {
        CsvData data = CsvData.read( csvFile );
        if( data.size != null )
          return data.size;
      }
      catch( IOException e )
      {
        // no file: the width follows the resolution alone
      }
      switch( n )
      {
      case 1: return "28";
      case 2: return "36";
      case 3: return "48";
      case 4: return "72";
      case 5: return "96";
      case 6:
      case 7:
      case 8:
      case 9: return "196";
      default: return "48";
      }
    }

    private String updateOk( String arg )
    {
      int eq = arg.indexOf( '=' );
      String date = eq == -1 ? arg : arg.substring( 0, eq );
      String columns = eq == -1 ? "" : arg.substring( eq + 1 );
      if( date.trim().isEmpty() )
        return "KO";
      try
      {
        CsvData data = CsvData.read( csvFile );
        if( data.rowKeys().isEmpty() )
          return "KO"; // an empty key list reaches the client as no row, so it would keep its rows
        return String.join( ",", data.header ).equals( columns ) ? "OK" : "KO";
      }
      catch( IOException e )
      {
        return "KO";
      }
    }

    private byte[] options()
    {
      try
      {
        CsvData data = CsvData.read( csvFile );
        return query( Collections.singletonList( data.options ) );
      }
      catch( IOException e )
      {
        return query( Collections.<List<String>>emptyList() );
      }
    }

    private String takeSnapshot()
    {
      try
      {
        snapshot = CsvData.read( csvFile );
        nextRow = 0;
        return "OK=" + snapshot.rows.size();
      }
      catch( IOException e )
      {
        snapshot = null;
        return "ERR=" + e.getMessage();
      }
    }

    private boolean haveSnapshot()
    {
      if( snapshot == null )
        takeSnapshot();
      return snapshot != null;
    }

    private byte[] header()
    {
      if( !haveSnapshot() )
        return query( Collections.<List<String>>emptyList() );
      return query( Collections.singletonList( snapshot.header ) );
    }

    private byte[] nextRows()
    {
      if( !haveSnapshot() )
        return query( Collections.<List<String>>emptyList() );
      int end = Math.min( nextRow + BATCH_SIZE, snapshot.rows.size() );
      List<List<String>> batch = snapshot.rows.subList( nextRow, end );
      nextRow = end;
      return query( batch );
    }

    private byte[] rowKeys()
    {
      if( !haveSnapshot() )
        return query( Collections.<List<String>>emptyList() );
      return query( Collections.singletonList( snapshot.rowKeys() ) );
    }

    private String upload( String arg )
    {
      if( !accepted )
        return "ERR=upload not accepted (send QACR first)";
      List<String> codes = new ArrayList<>();
      for( String code : arg.split( ",", -1 ) )
      {
        code = code.trim();
        if( !code.isEmpty() )
          codes.add( code );
      }
      if( codes.isEmpty() )
        return "ERR=no codes";
      synchronized( uploadedCodes )
      {
        uploadedCodes.addAll( codes );
      }
      log( "uploaded: " + String.join( ", ", codes ) );
      return "OK";
    }
  }

  private static byte[] line( String text )
  {
    return (text + "\n").getBytes( StandardCharsets.UTF_8 );
  }

  /** CSV rows, every field quoted, each row ending in "\n", then "RweM". */
  private static byte[] query( List<List<String>> rows )
  {
    StringBuilder sb = new StringBuilder();
    for( List<String> row : rows )
    {
      for( int i = 0; i < row.size(); i++ )
      {
        if( i > 0 )
          sb.append( ',' );
        sb.append( '"' ).append( row.get( i ).replace( "\"", "\"\"" ) ).append( '"' );
      }
      sb.append( '\n' );
    }
    sb.append( TERMINATOR );
    return sb.toString().getBytes( StandardCharsets.UTF_8 );
  }

  private static String abbreviate( String s )
  {
    s = s.replace( "\n", "\\n" );
    return s.length() > 200 ? s.substring( 0, 200 ) + "... (" + s.length() + " chars)" : s;
  }

  private static void closeQuietly( java.io.Closeable c )
  {
    try
    {
      c.close();
    }
    catch( IOException e )
    {
      // closing anyway
    }
  }

  //--------------------------------------------------------------------------------------------
  // The CSV file

  /** The parts of one CSV file in the import format. */
  static final class CsvData
  {
    List<String> options;
    List<String> header;
    final List<List<String>> rows = new ArrayList<>();
    String size;

    /** The distinct numeric ROWKEYs, ascending (the client merges numeric keys only). */
    List<String> rowKeys()
    {
      int keyCol = header.indexOf( "ROWKEY" );
      TreeSet<Long> keys = new TreeSet<>();
      for( List<String> row : rows )
      {
        if( keyCol >= row.size() )
          continue;
        try
        {
          keys.add( Long.parseLong( row.get( keyCol ).trim() ) );
        }
        catch( NumberFormatException e )
        {
          // not a numeric key: left out
        }
      }
      List<String> fields = new ArrayList<>();
      for( Long k : keys )
        fields.add( k.toString() );
      return fields;
    }

    static CsvData read( File file ) throws IOException
    {
      String text;
      try
      {
        text = new String( Files.readAllBytes( file.toPath() ), StandardCharsets.UTF_8 );
      }
      catch( IOException e )
      {
        throw new IOException( "cannot read " + file.getName() );
      }
      if( text.startsWith( "\uFEFF" ) )
        text = text.substring( 1 );
      List<List<String>> records = parse( text );

      CsvData data = new CsvData();
      int i = 0;
      if( records.isEmpty() )
        throw new IOException( file.getName() + " is empty" );
      if( records.get( 0 ).contains( "ROWKEY" ) )
      {
        data.options = Collections.singletonList( "KO" );
      }
      else
      {
        data.options = records.get( 0 );
        i = 1;
      }
      if( i >= records.size() || !records.get( i ).contains( "ROWKEY" ) )
        throw new IOException( file.getName() + " has no header line with a ROWKEY column" );
      data.header = records.get( i++ );
      for( ; i < records.size(); i++ )
      {
        List<String> rec = records.get( i );
        if( rec.size() < 2 )
        {
          String t = rec.isEmpty() ? "" : rec.get( 0 ).trim();
          if( t.startsWith( "SIZE=" ) )
          {
            String n = t.substring( 5 ).trim();
            try
            {
              data.size = String.valueOf( Integer.parseInt( n ) );
            }
            catch( NumberFormatException e )
            {
              // not a width: ignored
            }
          }
          break;
        }
        data.rows.add( rec );
      }
      return data;
    }

    /**
     * Splits CSV text into records of fields: commas separate fields, a field may be quoted,
     * a doubled quote inside quotes is one quote, quoted fields may hold commas and line breaks.
     * Records end at LF, CRLF or CR outside quotes. A final line break adds no empty record.
     */
    static List<List<String>> parse( String text )
    {
      List<List<String>> records = new ArrayList<>();
      List<String> fields = new ArrayList<>();
      StringBuilder field = new StringBuilder();
      boolean quoted = false;
      boolean pending = false; // something of the current record was read
      int n = text.length();
      for( int i = 0; i < n; i++ )
      {
        char c = text.charAt( i );
        if( quoted )
        {
          if( c == '"' )
          {
            if( i + 1 < n && text.charAt( i + 1 ) == '"' )
            {
              field.append( '"' );
              i++;
            }
            else
              quoted = false;
          }
          else
            field.append( c );
          continue;
        }
        switch( c )
        {
        case '"':
          quoted = true;
          pending = true;
          break;
        case ',':
          fields.add( field.toString() );
          field.setLength( 0 );
          pending = true;
          break;
        case '\r':
        case '\n':
          if( c == '\r' && i + 1 < n && text.charAt( i + 1 ) == '\n' )
            i++;
          fields.add( field.toString() );
          field.setLength( 0 );
          records.add( fields );
          fields = new ArrayList<>();
          pending = false;
          break;
        default:
          field.append( c );
          pending = true;
        }
      }
      if( pending || field.length() > 0 )
      {
        fields.add( field.toString() );
        records.add( fields );
      }
      return records;
    }
  }
}
