/*
 * Wraps one backing store chosen by the static mode, 1 for ImageDatabase and 2 for RecordStore,
 * and forwards each instance DataStore call to it through the ds field. The static helpers choose
 * the same backend by mode without needing an instance, and send any mode other than 1 to
 * RecordStore. A static cache of option strings is shared by every instance: setOptions fills or
 * clears it and getOptionOrDefault reads it, so cached values only come back after a successful
 * setOptions. After close releases the store, isReady reports false.
 */
package app.capture;

import com.codename1.ui.geom.Dimension;
import app.ui.CoordinateListener;

/**
 * Delegates the DataStore methods to an ImageDatabase or a RecordStore,
 * depending on the database mode.
 */
 
public abstract class Database implements DataStore
{
   /**
    * Read by the constructor and every static helper, so all of them agree on one backend; nothing
    * in this class changes it.
    */
   private static int mode = 1; // 1 = ImageDatabase, 2 = RecordStore
   /**
    * Filled only by setOptions and read by getOptionOrDefault; null means no usable options are
    * held.
    */
   private static String[] cachedStrings; 
   
   /**
    * Set once in the constructor and cleared by close; every delegating method except isReady
    * dereferences it without a null check.
    */
   private DataStore ds;

   /**
    * Constructs a new database for accessing data
    */

   public Database( String database )
   {
     // A mode that is neither 1 nor 2 leaves ds null, while the static helpers would still route
     // that mode to RecordStore. The store receives this wrapper along with the name.
     if( Database.mode == 1 )
       ds = new ImageDatabase( database, this );
     else if( Database.mode == 2 )
       ds = new RecordStore( database, this );
   }

  /**
   * Removes the specified table or recordstore from the database.
   */

  public static void dropDatabase( String name )
  {
    if( mode == 1 )
      ImageDatabase.deleteDatabase( name );
    else
      RecordStore.delete( name );
  } // dropDatabase
    
  /**
   * Returns true if the specified table or recordstore exists
   */
  
  public static boolean tableExists( String name )
  {
    if( mode == 1 )
      return ImageDatabase.databaseExists( name );
    else
      return RecordStore.exists( name );
  } // tableExists
  
  /**
   * The row count is taken from the backend's getColumnIndex result for the catalog name.
   */
  public static int countRows( String catalogName )
  {
    if( mode == 1 )
      return ImageDatabase.getColumnIndex( catalogName );
    else
      return RecordStore.getColumnIndex( catalogName );
  } // countRows
  
  public static String getStringValue( String category )
  {
    if( mode == 1 )
      return ImageDatabase.getColumnList( category );
    else
      return RecordStore.getKey( category );
  } // getStringValue
  
  public static String lookupValue( String[] values, String columnName )
  {
    if( mode == 1 )
      return ImageDatabase.getValueOrEmpty( values, columnName );
    else
      return RecordStore.getValueOrEmpty( values, columnName );
  } // lookupValue 
  
  public static String findValue( String[] values, String columnName )
  {
    if( mode == 1 )
      return ImageDatabase.getValueWithComma( values, columnName );
    else
      return RecordStore.getValueWithComma( values, columnName );
  } // findValue 
  
  public static String selectValue( String[] values, String field )
  {
    if( mode == 1 )
      return ImageDatabase.getValueWithSpace( values, field );
    else
      return RecordStore.getValueWithSpace( values, field );
   } // selectValue
   
   public static String getOptionOrDefault( String name, 
                                            int    defaultIndex )
   {
     if( Platform.isBlank( name ) )
       return "";

     // Built before any check, so even a negative index yields a message; defaultIndex 0 is passed
     // as 1, giving a one-based number.
     String defaultDesc = AppConfig.getTextWithInt( "rw.msg.uc.def", defaultIndex + 1 );

     // Example: with cachedStrings of length 2, defaultIndex 2 returns the message built with 3,
     // while defaultIndex 1 returns cachedStrings[1].
     if( cachedStrings == null )
       return defaultDesc; // if we have no options then return 
     
     if( defaultIndex < 0 )
       return defaultDesc; // invalid default
     
     if( defaultIndex >= cachedStrings.length )
       return defaultDesc; // invalid default
     
     return cachedStrings[ defaultIndex ];
   } // getOptionOrDefault
   
   public static boolean hasImageData()
   {
     if( mode == 1 )
       return ImageDatabase.hasImageColumn();
     else
       return RecordStore.hasImageData();
   }

   /**
    * Caches the specified options.  Nothing is cached when the array is null, empty
    * or starts with "KO"; null is then returned, else the array itself.
    */
   
   public static String[] setOptions( String[] value )
   {
     // Cleared first, so a rejected array also discards whatever options were cached before.
     cachedStrings = null;
     
     if( value == null || value.length == 0 )
       return null;
     
     if( value[ 0 ].equals( "KO" ) )
       return null;
     
     cachedStrings = value;
     return value;
   } // setOptions
   
  public static String getKeyedValue( String category,
                                      String key )
  {
    if( mode == 1 )
      return ImageDatabase.getCatalogUpdate( category, key );
    else
      return RecordStore.getLookupValue( category, key );
  } // getKeyedValue
 
  @Override
  public int getLength( int columnIndex )
  {
    return ds.getLength( columnIndex );
  } // getLength

  /**
   * Supplied by subclasses; nothing in this class calls it, and the delegating methods go to ds
   * instead.
   */
  protected abstract int columnCount();

  @Override
  public String getPath()
  {
    return ds.getPath();
  }

  @Override
  public boolean canAccess( int op, int permission )
  {
    return ds.canAccess( op, permission );
  } // canAccess    

  @Override
  public void selectTable( String tableName )
  {
    ds.selectTable( tableName );
  } // selectTable

   /**
   * Closes the underlying store and releases it
   */

  @Override
  public void close()
  {
    // After this, ds is null, so isReady returns false and the other delegating methods would
    // throw a NullPointerException.
    ds.close();
    ds = null;
  } // close

  @Override
  public KeyedItemList getCollection()
  {
    return ds.getCollection();
  }

  @Override
  public int getFlags( int index )
  {
    return ds.getFlags( index );
  }

  @Override
  public String formatValue( int columnIndex, String value )
  {
    return ds.formatValue( columnIndex, value );
  }

  @Override
  public KeyedItemList query( int columnNumber, String query, boolean sortResult, int result_set )
  {    
    return ds.query( columnNumber, query, sortResult, result_set );
  } // query
  
  @Override
  public String[] trimAll( String[] query )
  {
    return ds.trimAll( query );
  }
   
   protected abstract String[] executeUpdate( String[] statements );
   
   protected abstract int rowCount();
   
   protected abstract boolean isBlankAt( int i );

   @Override
   public int getSize()
   {
     return ds.getSize();
   } // getSize
   
   @Override
   public int getOffset( int number )
   {
     return ds.getOffset( number );
   } // getOffset

   @Override
   public boolean isReady()
   {
     // The only method that tolerates a missing store, so callers can probe it after close or
     // after a constructor that matched no mode.
     if( ds == null )
       return false;
     
     return ds.isReady();
   }
   
   @Override
   public void sortIndexes( int[] indexes )
   {
     ds.sortIndexes( indexes );     
   } // sortIndexes
   
   @Override
   public String[] readStrings( long recordId )
   {
     return ds.readStrings( recordId );
   } // readStrings

   protected abstract String[] executeQuery( String[] data );

   @Override
   public KeyedItemList search( int      flags,
                                int[]    breakdown,
                                String[] indexes,
                                boolean[] include,
                                int[]    clue,
                                int      n_items )
   {
     return ds.search( flags, breakdown, indexes, include, clue, n_items );
   } // search

   
   @Override
   public void appendRows( String[] data )
   {
     ds.appendRows( data );
   } // appendRows 
   
   protected abstract String readStringAt( String[] data,
                                           int      columnIndex );
   
   @Override
   public void removeAll( String[] ids )
   {
     ds.removeAll( ids );
   } // removeAll
   
   protected abstract boolean isNullAt( int columnNumber );
   
   @Override
   public byte[] readBytes( long index )
   {
     return ds.readBytes( index );
   } // readBytes
   
   @Override
   public void putValue( String category,
                         String value )
   {
     ds.putValue( category, value );
   } // putValue 
   
   @Override
   public boolean hasNext()
   {
     return ds.hasNext();
   }

   @Override
   public boolean isOpen()
   {
     return ds.isOpen();
   }

   @Override
   public Dimension getCatalog()
   {
     return ds.getCatalog();
   }
   
   @Override
   public void bindEditor( String        name, 
                           CoordinateListener editor )
   {
     ds.bindEditor( name, editor );     
   } // bindEditor
   
   protected abstract int[] readIntRow( int columnIndex );
   
   @Override
   public String[] getNames()
   {
     return ds.getNames();
   }
   
   protected abstract String[] readStringRowAt( int columnIndex );
   
   @Override
   public void setParams( String   name,
                          String[] data )
   {
     ds.setParams( name, data );
   }   
   
   @Override
   public void writeLines( String[] data )
   {
     ds.writeLines( data );
   }
   
   protected abstract String readStringRow( String[] data );
   
   @Override
   public void setName( String name )
   {
     ds.setName( name );
   }  
}
