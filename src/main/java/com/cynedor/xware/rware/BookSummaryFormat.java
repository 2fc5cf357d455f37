/*
 * Adapts the generic Database to a book collection. It chooses which columns to query, builds the
 * one-line HTML summary shown for each row, and maps numbered attributes to the column names
 * behind them. It also compacts a caller's list of names by dropping entries whose columns the
 * store lacks. Presence checks read a countRows result of -1 (or any negative value, in
 * executeUpdate) as a missing column. Index 12 is handled specially in two places: executeUpdate
 * always drops it and isNullAt reports it.
 */
package com.cynedor.xware.rware;

import app.capture.AppConfig;
import app.capture.Database;
import app.capture.IsbnTools;
import app.capture.Platform;

import java.util.Vector;

public class BookSummaryFormat extends Database {
  public BookSummaryFormat(String storeName) {
    super(storeName);
  }

  @Override
  protected String readStringRow(String[] rowData) {
    // The attribute comes from configuration with a default of 0, so the stored setting decides
    // between author-first and title-first summaries.
    return readStringAt(rowData, AppConfig.getInt("pf.sr.ob", 0));
  }
  
  /**
   * Builds one HTML line: a bold heading, then an optional ' - ' detail section closed by ';',
   * then publisher and release date, then rating and a bold WANT marker. Attribute 0 puts the
   * author first and every other value puts the title first. For example, author Smith and title
   * Dune give '<b>Smith / Dune</b>' for 0 and '<b>Dune / Smith</b>' otherwise. A blank author
   * gives '<b>Dune</b>' either way.
   */
  @Override
  protected String readStringAt(String[] rowData, int attribute) {
    String title = lookupValue(rowData, "TITLE");
    String author = lookupValue(rowData, "AUTHOR");
    String format = findValue(rowData, "FORMAT");
    String edition = findValue(rowData, "EDITION");
    String signed = findValue(rowData, "SIGNED");
    String publisher = selectValue(rowData, "PUBLISHER");
    String rating = selectValue(rowData, "MY_RATING");
    String releaseDate = selectValue(rowData, "RELEASE_DATE");
    String wantStatus = lookupValue(rowData, "STATUS");
    
    StringBuilder displayText = new StringBuilder(500);
    if (attribute == 0) {
      // author / title
      if (!Platform.isBlank(author)) {
        displayText.append("<b>");
        displayText.append(author);
        displayText.append(" / ");
        displayText.append(title);
        displayText.append("</b>");
      } else {
        displayText.append("<b>");
        displayText.append(title);
        displayText.append("</b>");
      }
    } else {
      // title / author
      if (!Platform.isBlank(author)) {
        displayText.append("<b>");
        displayText.append(title);
        displayText.append(" / ");
        displayText.append(author);
        displayText.append("</b>");
      } else {
        displayText.append("<b>");
        displayText.append(title);
        displayText.append("</b>");
      }
    }
    
    // The section opens when any of format, edition, signed, publisher or release date is
    // non-blank, but only format, edition and signed are written inside it. The last two
    // characters appended so far are removed before the ';' is added.
    if (!Platform.isBlank(format) || !Platform.isBlank(edition) || !Platform.isBlank(signed) ||
        !Platform.isBlank(publisher) || !Platform.isBlank(releaseDate)) {
      displayText.append(" - ");
      displayText.append(format);
      displayText.append(edition);
      displayText.append(signed);
      displayText.delete(displayText.length() - 2, displayText.length());
      displayText.append(";");
    }
    // Publisher and release date are appended whether or not the detail section was opened,
    // directly after its ';' when it was.
    displayText.append(publisher);
    displayText.append(releaseDate);

    
    // The rating gets a ' -' separator unless the text currently ends in ';'.
    if (!Platform.isBlank(rating)) {
      if (displayText.charAt(displayText.length() - 1) != ';') {
        displayText.append(" -");
      }
      displayText.append(rating);
    }
    
    // Only a status equal to WANT, ignoring case, is shown. It keeps the case stored in the row
    // and follows the same ' -' rule as the rating.
    if (!Platform.isBlank(wantStatus)) {
      if (wantStatus.equalsIgnoreCase("WANT")) {
        if (displayText.charAt(displayText.length() - 1) != ';') {
          displayText.append(" -");
        }
        displayText.append(" <b>");
        displayText.append(wantStatus);
        displayText.append("</b>");
      }
    }
    
    return displayText.toString();
  }
  
  @Override
  protected int columnCount() {
    return getLength(9);
  }
  
  @Override
  protected int rowCount() {
    return getLength(2);
  }

  /**
   * Returns the needed names that appear in columnNames, in the order of columnsNeeded rather than
   * the store's order. Each name appears at most once because the inner search stops at the first
   * match. A store without IMAGE1_DATA, for instance, gets the other ten names.
   */
  @Override
  protected String [] executeQuery(String [] columnNames) {
    final String[] columnsNeeded = new String[] {
      "_id", "TITLE", "AUTHOR", "FORMAT", "EDITION",
      "SIGNED", "PUBLISHER", "MY_RATING", "RELEASE_DATE",
      "STATUS",
      "IMAGE1_DATA"
    };

    // keep only the needed columns that this database has
    Vector v = new Vector(columnsNeeded.length);
    for (int i = 0; i < columnsNeeded.length; i++) {
      String columnName = columnsNeeded[i];
      for (int j = 0; j < columnNames.length; j++) {
        if (columnName.equals(columnNames[j])) {
          v.addElement(columnName);
          break;
        }
      }
    }
    String[] queryCols = new String[v.size()];
    v.copyInto(queryCols);
    
    return queryCols;
  }

  /**
   * Attribute 0 gets {2, 1}; every other value, including negatives, gets {1, 2}.
   */
  @Override
  protected int[] readIntRow(int attribute) {
    if (attribute == 0) {
    	return new int [] {2, 1};
    } else {
    	return new int [] {1, 2};
    }
  }
  
  /**
   * Cases 0 and 4 list only the author or category columns the store has, so they can return an
   * empty array. Cases 1 to 3 and 5 to 10 return one fixed name without checking presence. Case 11
   * returns every column outside the exclusion list. Any other number falls through to an empty
   * array.
   */
  @Override
  protected String [] readStringRowAt(int attribute) {
    Vector columnNames = new Vector();
    switch(attribute) {
    case 0:
      // author(s)
      if (countRows("AUTHOR") != -1) columnNames.addElement("AUTHOR");
      if (countRows("AUTHOR2") != -1) columnNames.addElement("AUTHOR2");
      if (countRows("AUTHOR3") != -1) columnNames.addElement("AUTHOR3");
      if (countRows("AUTHOR4") != -1) columnNames.addElement("AUTHOR4");
      if (countRows("AUTHOR5") != -1) columnNames.addElement("AUTHOR5");
      if (countRows("AUTHOR6") != -1) columnNames.addElement("AUTHOR6");
      break;
    case 1:
      // title
      return new String[] { "TITLE" };
    case 2:
      // ISBN
      return new String[] { "ISBN" };
    case 3:
      // series
      return new String[] { "SERIES" };
    case 4:
      // category
      if (countRows("CATEGORY1") != -1) columnNames.addElement("CATEGORY1");
      if (countRows("CATEGORY2") != -1) columnNames.addElement("CATEGORY2");
      if (countRows("CATEGORY3") != -1) columnNames.addElement("CATEGORY3");
      break;
    case 5:
      // Keywords
      return new String[] { "KEYWORDS" };
    case 6:
      // Format
      return new String[] { "FORMAT" };
  	case 7:
  		// Location
  		return new String [] { "LOCATION" };
  	case 8:
  		// Tracks
  		return new String [] { "TRACKS" };
  	case 9:	
      // Status
  		return new String[] {	"STATUS" };
  	case 10:	
      // Status
  		return new String[] {	"STATUS" };
    case 11:
      // all fields except the excluded ones below
      String[] columns = getNames();
      // Names are kept in getNames order, and any name this list does not mention passes.
      for (int i = 0; i < columns.length; i++) {
        String name = columns[i];
        if (!name.equals("PAGES") && !name.equals("READ_COUNT") &&
        		!name.equals("DATE_LAST_READ") && !name.equals("_id") &&
            !name.equals("RELEASE_DATE") && !name.equals("COPYRIGHT_DATE") &&
            !name.equals("COPIES") && !name.equals("DATE_ENTERED") &&
            !name.equals("DATE_LAST_UPDATED") && !name.equals("PURCHASE_PRICE") &&
            !name.equals("PURCHASE_DATE") && !name.equals("LIST_PRICE") &&
            !name.equals("ITEM_VALUE") && !name.equals("VALUATION_DATE") &&
            !name.equals("CURRENCY_SYMBOL") && !name.equals("FAVORITE") &&
            !name.equals("OUT_OF_PRINT") && !name.equals("INVENTORY") &&
            !name.equals("IN_LAST_BATCH") && !name.equals("SALE_PRICE") &&
            !name.equals("SALE_DATE") && !name.equals("NEW_VALUE") && 
            !name.equals("NEW_COUNT") && !name.equals("USED_VALUE") && 
            !name.equals("USED_COUNT") && !name.equals("COLLECTIBLE_VALUE") && 
            !name.equals("COLLECTIBLE_COUNT") && !name.equals("BUYER_WAITING") && 
            !name.equals("WEIGHT") && !name.equals("SALES_RANK") &&
            !name.equals("IMAGE1_DATA") && !name.equals("IMAGE2_DATA") &&
            !name.equals("IMAGE1_LARGE_DATA") && !name.equals("IMAGE2_LARGE_DATA") &&
            !name.equals("DISK_COUNT") && !name.equals("ROWKEY")) {
          columnNames.addElement(name);
        }
      }
    	break;
    }
    // The cast holds because only Strings are added to the Vector above.
    String[] result = new String[columnNames.size()];
    for (int i = 0; i < result.length; i++) {
      result[i] = (String) columnNames.elementAt(i);
    }
    return result;
  }

  /**
   * Expects at least 13 entries, since index 12 is always cleared. Each slot whose column the
   * store lacks is set to null in the caller's own array, and the count is reduced. STATUS backs
   * both slots 9 and 10, hence the decrement of two. With 13 names and only ISBN and STATUS
   * missing, newCount is 13 - 1 - 2 - 1 = 9, and the kept original indexes are 0, 1, 3 to 8 and
   * 11.
   */
  @Override
  public String[] executeUpdate(String [] columnNames) {
    // null out entries whose columns are missing, then compact the array
		int newCount = columnNames.length;
		if (countRows("ISBN") < 0) { --newCount; columnNames[2] = null; }
	    if (countRows("SERIES") < 0) { --newCount; columnNames[3] = null; }
	    if (countRows("CATEGORY1") < 0) { --newCount; columnNames[4] = null; }
	    if (countRows("KEYWORDS") < 0) { --newCount; columnNames[5] = null; }
	    if (countRows("FORMAT") < 0) { --newCount; columnNames[6] = null; }
	    if (countRows("LOCATION") < 0) { --newCount; columnNames[7] = null; }
	    if (countRows("TRACKS") < 0) { --newCount; columnNames[8] = null; }
	    if (countRows("STATUS") < 0) { newCount -= 2; columnNames[9] = null; columnNames[10] = null; }
	    columnNames[0xc] = null; --newCount; // always removed
		

		// Compacts the surviving names in their original order. origCols records where each name
		// came from, so sortIndexes receives original positions rather than new ones.
		int[] origCols = new int[newCount];
		String[] newNames = new String[newCount];
		for (int i = 0, k = 0; i < columnNames.length; i++) {
			if (columnNames[i] != null) {
				newNames[k] = columnNames[i];
		    origCols[k] = i;
		    k++;
			}
		}
		sortIndexes(origCols);
    columnNames = newNames;
		
		return columnNames;
	}


	@Override
	protected boolean isBlankAt(int at) {
		return canAccess(at, 9);
	}

	
	/**
	 * Index 2 holds ISBNs. A value is normalized and hyphenated only when it converts to ISBN-13;
	 * otherwise the original text, not the normalized one, is returned unchanged. Every other
	 * index uses the inherited formatting.
	 */
	@Override
	public String formatValue(int at, String value) {
		// format any ISBN's
		if (at == 2) {
			String isbn = IsbnTools.normalize(value);
			if (IsbnTools.toIsbn13(isbn) == null) {
				return value;
			}
			value = IsbnTools.hyphenate(isbn);
			return value;
		}
		
		return super.formatValue(at, value);
	}

	/**
	 * True only for index 12, the same slot executeUpdate always drops.
	 */
	@Override
	protected boolean isNullAt(int attribute) {
		return attribute == 0xc;	
	}

	
}
