// Stand-in for the desktop program's sync/upload server: the TCP server that ConnectDialog (sync) and
// UploadForm (upload) talk to through ServerConnection. It is not the desktop program: it serves the rows
// of one CSV file in the app's import format (re-read when asked) and keeps in memory the codes uploaded.
//
// Start: server.DesktopServer <port> <csv file>   (port 0 picks a free one); it listens on 127.0.0.1 only.
//
// A request is one line. A command's answer is one line; a query's answer (GETUCOL, GETROW, GETROWS,
// QROWKEYS) is CSV rows, every field quoted, separated by "\n", then the terminator "RweM" (no rows:
// the terminator alone). On a failure a command answers ERR=<reason>, a query the terminator alone.
//
// The file: an options line ("KO" or the user-column labels; left out when the first line holds
// ROWKEY), the header line (must hold ROWKEY), the data rows, and an optional trailer "SIZE=<n>" (thumb
// width). As in the import, a line of fewer than two fields ends the data rows.
//
//   PING              -> OK
//   QDBNAME=<x>       -> <file name without extension>.data for any <x> (one database), if the file reads
//   QDBDATE           -> the file's modification time, yyyy-MM-dd HH:mm:ss.SSS
//   QDEVRES=<n>       -> thumb width: the file's SIZE=<n>, else the app's width for density n
//                        (1..6 -> 28,36,48,72,96,196; 7..9 -> 196; others 48)
//   QUPDDBOK=<d>=<c>  -> OK (incremental update) when <d> is not blank, <c> is the header joined with ","
//                        and the file has numeric ROWKEYs; else KO (full load). An empty key list would
//                        reach the client as no row, and it would then keep its old rows.
//   GETUCOL  (query)  -> one row: the options line, or KO
//   GETDB, UPDDB      -> takes a snapshot of the file: OK=<number of data rows>
//   GETROW   (query)  -> one row: the snapshot's column names
//   GETROWS  (query)  -> the snapshot's next batch of up to 20 rows (none once all were sent)
//   QROWKEYS (query)  -> one row: the snapshot's distinct numeric ROWKEYs, ascending
//   QACR              -> OK (uploads accepted)
//   QUPL=<codes>      -> OK, recording the comma-separated codes; ERR without QACR before or without codes
//   DONE              -> OK, then the connection is closed
//   anything else     -> ERR=unknown command
package server;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Collectors;

public class DesktopServer
{
  private static final String TERMINATOR = "RweM";
  private static final Set<String> QUERIES = Set.of( "GETUCOL", "GETROW", "GETROWS", "QROWKEYS" );
  private static final int[] WIDTHS = { 28, 36, 48, 72, 96, 196, 196, 196, 196 }; // densities 1..9

  private final int port;
  private final File csvFile;
  private final List<String> uploaded = Collections.synchronizedList( new ArrayList<>() );
  private PrintStream log; // requests and answers are logged here when set (by main)

  public DesktopServer( int port, File csv )
  {
    this.port = port;
    csvFile = csv;
  }

  /** Binds 127.0.0.1 on the port, serves each connection on its own thread, returns the bound port. */
  public int start() throws IOException
  {
    ServerSocket ss = new ServerSocket( port, 50, InetAddress.getLoopbackAddress() );
    daemon( () -> {
      try
      {
        while( true )
          daemon( new Connection( ss.accept() ) );
      }
      catch( IOException e )
      {
        log( "accept failed: " + e.getMessage() );
      }
    } );
    return ss.getLocalPort();
  }

  /** The codes uploaded so far, in the order received. */
  public List<String> getUploadedCodes()
  {
    return List.copyOf( uploaded );
  }

  public static void main( String[] args ) throws Exception
  {
    if( args.length != 2 )
      throw new IllegalArgumentException( "usage: DesktopServer <port> <csv file>   (port 0 picks a free one)" );
    File csv = new File( args[1] );
    DesktopServer server = new DesktopServer( Integer.parseInt( args[0] ), csv );
    server.log = System.out;
    System.out.println( "listening on 127.0.0.1:" + server.start() + " serving " + csv.getAbsolutePath() );
    Thread.currentThread().join(); // until the process is stopped
  }

  private static void daemon( Runnable r )
  {
    Thread t = new Thread( r );
    t.setDaemon( true );
    t.start();
  }

  private void log( String text )
  {
    if( log != null )
      log.println( text.length() > 200 ? text.substring( 0, 200 ) + "..." : text );
  }

  /** One connection: its snapshot of the file, the next row to send, and whether uploads were accepted. */
  private class Connection implements Runnable
  {
    final Socket socket;
    Csv snapshot;
    int nextRow;
    boolean accepted;
    boolean done;

    Connection( Socket socket )
    {
      this.socket = socket;
    }

    public void run()
    {
      try( Socket s = socket )
      {
        BufferedReader in = new BufferedReader( new InputStreamReader( s.getInputStream(),
                                                                       StandardCharsets.UTF_8 ) );
        OutputStream out = s.getOutputStream();
        String request;
        while( !done && (request = in.readLine()) != null )
        {
          log( "<- " + request );
          String reply = answer( request );
          log( "-> " + reply.replace( "\n", "\\n" ) );
          out.write( reply.getBytes( StandardCharsets.UTF_8 ) );
          out.flush();
        }
      }
      catch( IOException e )
      {
        log( "connection error: " + e.getMessage() );
      }
    }

    String answer( String request )
    {
      int eq = request.indexOf( '=' );
      String cmd = eq < 0 ? request : request.substring( 0, eq + 1 ); // "NAME" or "NAME="
      String arg = request.substring( eq + 1 );
      try
      {
        switch( cmd )
        {
        case "PING":      return "OK\n";
        case "QDBNAME=":
          Csv.read( csvFile );
          String base = csvFile.getName();
          int dot = base.lastIndexOf( '.' );
          return (dot > 0 ? base.substring( 0, dot ) : base) + ".data\n";
        case "QDBDATE":
          Date modified = new Date( csvFile.lastModified() );
          return new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss.SSS" ).format( modified ) + "\n";
        case "QDEVRES=":
          int n = Integer.parseInt( arg.trim() );
          String size = Csv.read( csvFile ).size;
          return (size != null ? size : "" + (n >= 1 && n <= 9 ? WIDTHS[n - 1] : 48)) + "\n";
        case "QUPDDBOK=":
          String[] dateColumns = arg.split( "=", 2 );
          try
          {
            Csv f = Csv.read( csvFile );
            return !dateColumns[0].isBlank() && dateColumns.length == 2 && !f.rowKeys().isEmpty()
                && String.join( ",", f.header ).equals( dateColumns[1] ) ? "OK\n" : "KO\n";
          }
          catch( IOException e )
          {
            return "KO\n";
          }
        case "GETUCOL":   return query( List.of( Csv.read( csvFile ).options ) );
        case "GETDB":
        case "UPDDB":
          snapshot = null;
          snapshot = Csv.read( csvFile );
          nextRow = 0;
          return "OK=" + snapshot.rows.size() + "\n";
        case "GETROW":    return query( List.of( snapshot().header ) );
        case "GETROWS":
          int end = Math.min( nextRow + 20, snapshot().rows.size() );
          List<List<String>> batch = snapshot.rows.subList( nextRow, end );
          nextRow = end;
          return query( batch );
        case "QROWKEYS":  return query( List.of( snapshot().rowKeys() ) );
        case "QACR":      accepted = true; return "OK\n";
        case "QUPL=":
          List<String> codes = new ArrayList<>();
          for( String code : arg.split( "," ) )
            if( !code.isBlank() )
              codes.add( code.trim() );
          if( !accepted )
            return "ERR=upload not accepted (send QACR first)\n";
          if( codes.isEmpty() )
            return "ERR=no codes\n";
          uploaded.addAll( codes );
          return "OK\n";
        case "DONE":      done = true; return "OK\n";
        default:          return "ERR=unknown command\n";
        }
      }
      catch( Exception e )
      {
        return QUERIES.contains( cmd ) ? TERMINATOR : "ERR=" + e.getMessage() + "\n";
      }
    }

    /** The snapshot, taken now if GETDB/UPDDB did not take one. */
    private Csv snapshot() throws IOException
    {
      if( snapshot == null )
        snapshot = Csv.read( csvFile );
      return snapshot;
    }
  }

  /** CSV rows, every field quoted with inner quotes doubled, separated by "\n", then the terminator. */
  private static String query( List<List<String>> rows )
  {
    StringBuilder sb = new StringBuilder();
    for( List<String> row : rows )
    {
      if( sb.length() > 0 )
        sb.append( '\n' );
      for( int i = 0; i < row.size(); i++ )
        sb.append( i > 0 ? ",\"" : "\"" ).append( row.get( i ).replace( "\"", "\"\"" ) ).append( '"' );
    }
    return sb.append( TERMINATOR ).toString();
  }

  /** The parts of a CSV file in the import format (one record a line). */
  private static final class Csv
  {
    List<String> options = List.of( "KO" );
    List<String> header;
    final List<List<String>> rows = new ArrayList<>();
    String size;

    static Csv read( File file ) throws IOException
    {
      if( !file.isFile() )
        throw new IOException( "cannot read " + file.getName() );
      List<String> lines = Files.readAllLines( file.toPath() );
      Csv data = new Csv();
      int i = 0;
      if( !lines.isEmpty() && !fields( lines.get( 0 ) ).contains( "ROWKEY" ) )
        data.options = fields( lines.get( i++ ) );
      data.header = i < lines.size() ? fields( lines.get( i++ ) ) : List.of();
      if( !data.header.contains( "ROWKEY" ) )
        throw new IOException( file.getName() + " has no header line with a ROWKEY column" );
      for( ; i < lines.size(); i++ )
      {
        List<String> row = fields( lines.get( i ) );
        if( row.size() < 2 )
        {
          String t = row.get( 0 ).trim();
          if( t.matches( "SIZE=\\s*\\d{1,9}" ) )
            data.size = "" + Integer.parseInt( t.substring( 5 ).trim() );
          break;
        }
        data.rows.add( row );
      }
      return data;
    }

    /** The fields of one line: split at commas; quoted fields may hold commas and doubled quotes. */
    static List<String> fields( String line )
    {
      List<String> fields = new ArrayList<>();
      StringBuilder field = new StringBuilder();
      boolean quoted = false;
      for( int i = 0; i < line.length(); i++ )
      {
        char c = line.charAt( i );
        if( c == '"' && quoted && i + 1 < line.length() && line.charAt( i + 1 ) == '"' )
          field.append( line.charAt( i++ ) );
        else if( c == '"' )
          quoted = !quoted;
        else if( c == ',' && !quoted )
        {
          fields.add( field.toString() );
          field.setLength( 0 );
        }
        else
          field.append( c );
      }
      fields.add( field.toString() );
      return fields;
    }

    /** The distinct numeric ROWKEYs, ascending (the client merges numeric keys only). */
    List<String> rowKeys()
    {
      int k = header.indexOf( "ROWKEY" );
      TreeSet<Long> keys = new TreeSet<>();
      for( List<String> row : rows )
        if( k < row.size() && row.get( k ).trim().matches( "-?\\d{1,18}" ) )
          keys.add( Long.parseLong( row.get( k ).trim() ) );
      return keys.stream().map( String::valueOf ).collect( Collectors.toList() );
    }
  }
}
