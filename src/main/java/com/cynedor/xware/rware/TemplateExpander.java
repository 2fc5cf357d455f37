/*
 * Expands an HTML detail template for one record by replacing each '[[$NAME...' placeholder with a
 * value taken from the row's columns or its image bytes. Each pass cuts out the first placeholder
 * and strips modifier flags from its name. It then looks the name up in a fixed table that maps
 * template names to column names, applies the modifiers, and splices the result back in. The next
 * pass rescans from the start. Unknown names expand to an empty string, and a final loop deletes
 * leftover newline-'<bR>'-newline sequences.
 */
package com.cynedor.xware.rware;

import com.codename1.ui.BrowserComponent;
import com.codename1.ui.Image;
import com.codename1.util.StringUtil;
import app.capture.AppConfig;
import app.capture.Database;
import app.capture.DetailForm;
import app.capture.IsbnTools;
import app.capture.Platform;

public class TemplateExpander extends DetailForm {

	/**
	 * Modifiers are stripped from the name in the order -U, -H=, -H, -S=, -L=, -Y. Values are then
	 * transformed in the order upper-casing, zero clearing, -H= substitution, -S= start offset,
	 * -L= length cap.
	 */
	@Override
	protected String renderDetail(String[] columnData, byte[] binaryData, String formatString) {
		String formatStr = formatString;

		while (true) {
			// Each pass handles only the first '[[$' and rebuilds formatStr, so later placeholders
			// are found on later passes.
			int fieldPos = formatStr.indexOf("[[$");
			if (fieldPos == -1) {
				break;
			}

			String startPhrase = formatStr.substring(0, fieldPos);
			String rest = formatStr.substring(fieldPos + 3);
			String endPhrase = "";

			// find phrase between the begin and end markers
			int endFieldPos = findLinkEnd(rest);
			// findLinkEnd gives the closing marker's offset in rest, and the marker is taken as
			// two characters long. When it returns -1, both name and tail stay empty, so
			// everything after '[[$' is dropped and the placeholder expands to nothing.
			String fieldName = "";
			if (endFieldPos != -1) {
				endPhrase = rest.substring(endFieldPos + 2);
				fieldName = rest.substring(0, endFieldPos);
			}
				
			boolean upperCase = false;
			// -U anywhere in the name requests upper case; only its first occurrence is removed.
			int uPos = fieldName.indexOf("-U");
			if (uPos != -1) {
				fieldName= fieldName.substring(0, uPos) + fieldName.substring(uPos+2);
				upperCase = true;
			}
			String ifValue = "";
			// Everything after '-H=' becomes the text shown when the field has a value, so it has
			// to be the last modifier. For example, 'AUTHOR-H=by' yields the name AUTHOR and the
			// ifValue 'by'.
			int hPos = fieldName.indexOf("-H=");
			if (hPos != -1) {
				ifValue = fieldName.substring(hPos + 3);
				fieldName = fieldName.substring(0, hPos);
			}
			// A bare -H is removed without setting anything.
			hPos = fieldName.indexOf("-H");
			if (hPos != -1) {
        fieldName = fieldName.substring(0, hPos) + fieldName.substring(hPos+2);
			}
			int startAt = -1;
			// The number after -S= runs to the next '-' or to the end. For 'TITLE-S=2-L=5' the
			// number is 2 and the name becomes 'TITLE-L=5', which the -L= step then reduces to
			// 'TITLE' with length 5. A number that fails to parse leaves -1, so that modifier is
			// ignored.
			int sPos = fieldName.indexOf("-S=");
			if (sPos != -1) {
				String num = fieldName.substring(sPos + 3);
				int nPos = num.indexOf("-");
				if (nPos != -1) {
					num = num.substring(0, nPos);
					fieldName = fieldName.substring(0, sPos) + fieldName.substring(sPos + 3 + nPos);
				} else {
					fieldName = fieldName.substring(0, sPos) + fieldName.substring(sPos + 3 + num.length());
				}
				try {
					startAt = Integer.parseInt(num);
				} catch(NumberFormatException e) {
				}
			}
			int lengthTo = -1;
			sPos = fieldName.indexOf("-L=");
			if (sPos != -1) {
				String num = fieldName.substring(sPos + 3);
				int nPos = num.indexOf("-");
				if (nPos != -1) {
					num = num.substring(0, nPos);
					fieldName = fieldName.substring(0, sPos) + fieldName.substring(sPos + 3 + nPos);
				} else {
					fieldName = fieldName.substring(0, sPos) + fieldName.substring(sPos + 3 + num.length());
				}
				try {
					lengthTo = Integer.parseInt(num);
				} catch(NumberFormatException e) {
				}
			}
      // -Y is removed from the name, and nothing else here depends on it.
      sPos = fieldName.indexOf("-Y");
      if (sPos != -1) {
        fieldName = fieldName.substring(0, sPos) + fieldName.substring(sPos + 2);
      }

			String fieldValue = "";

			// An empty name, from an empty or unterminated placeholder, skips lookup and modifiers
			// and expands to an empty string.
			if (!fieldName.equals("")) {
				// Several template names differ from their columns, such as DATE to RELEASE_DATE,
				// RATING to MY_RATING and CHAPTERS to TRACKS.
				if (fieldName.equals("ROWKEY")) {
					fieldValue = Database.lookupValue(columnData, "_id");
				} else if (fieldName.equals("TITLE")) {
					fieldValue = Database.lookupValue(columnData, "TITLE");
				} else if (fieldName.equals("ALTTITLE")) {
					fieldValue = Database.lookupValue(columnData, "ALT_TITLE");
				} else if (fieldName.equals("SUBTITLE")) {
					fieldValue = Database.lookupValue(columnData, "SUBTITLE");
				} else if (fieldName.equals("AUTHOR")) {
					fieldValue = Database.lookupValue(columnData, "AUTHOR");
				} else if (fieldName.equals("AUTHOR2")) {
					fieldValue = Database.lookupValue(columnData, "AUTHOR2");
				} else if (fieldName.equals("AUTHOR3")) {
					fieldValue = Database.lookupValue(columnData, "AUTHOR3");
				} else if (fieldName.equals("AUTHOR4")) {
					fieldValue = Database.lookupValue(columnData, "AUTHOR4");
				} else if (fieldName.equals("AUTHOR5")) {
					fieldValue = Database.lookupValue(columnData, "AUTHOR5");
				} else if (fieldName.equals("AUTHOR6")) {
					fieldValue = Database.lookupValue(columnData, "AUTHOR6");
				} else if (fieldName.equals("TRANSLATOR")) {
					fieldValue = Database.lookupValue(columnData, "TRANSLATOR");
				} else if (fieldName.equals("ILLUSTRATOR")) {
					fieldValue = Database.lookupValue(columnData, "ILLUSTRATOR");
				} else if (fieldName.equals("EDITOR")) {
					fieldValue = Database.lookupValue(columnData, "EDITOR");
				} else if (fieldName.equals("PUBLISHER")) {
					fieldValue = Database.lookupValue(columnData, "PUBLISHER");
				} else if (fieldName.equals("PUBPLACE")) {
					fieldValue = Database.lookupValue(columnData, "PUB_PLACE");
				} else if (fieldName.equals("DATE")) {
					fieldValue = Database.lookupValue(columnData, "RELEASE_DATE");
				} else if (fieldName.equals("COPYDATE")) {
					fieldValue = Database.lookupValue(columnData, "COPYRIGHT_DATE");
				} else if (fieldName.equals("PAGES")) {
					fieldValue = Database.lookupValue(columnData, "PAGES");
				} else if (fieldName.equals("EDITION")) {
					fieldValue = Database.lookupValue(columnData, "EDITION");
				} else if (fieldName.equals("LANGUAGE")) {
					fieldValue = Database.lookupValue(columnData, "CONTENT_LANGUAGE");
				} else if (fieldName.equals("SIGNED")) {
					fieldValue = Database.lookupValue(columnData, "SIGNED");
				} else if (fieldName.equals("DIMENSIONS")) {
					fieldValue = Database.lookupValue(columnData, "DIMENSIONS");
				} else if (fieldName.equals("READINGLEVEL")) {
					fieldValue = Database.lookupValue(columnData, "READING_LEVEL");
				} else if (fieldName.equals("LEXILELEVEL")) {
					fieldValue = Database.lookupValue(columnData, "LEXILE_LEVEL");
				} else if (fieldName.equals("COPIES")) {
					fieldValue = Database.lookupValue(columnData, "COPIES");
				} else if (fieldName.equals("BARCODE")) {
					fieldValue = Database.lookupValue(columnData, "BARCODE");
				} else if (fieldName.equals("ISBN")) {
					fieldValue = Database.lookupValue(columnData, "ISBN");
					// ISBN values are always hyphenated here, whereas
					// BookSummaryFormat.formatValue first checks the ISBN-13 conversion.
					fieldValue = IsbnTools.hyphenate(fieldValue);
				} else if (fieldName.equals("LCCN")) {
					fieldValue = Database.lookupValue(columnData, "LCCN");
				} else if (fieldName.equals("DEWEY")) {
					fieldValue = Database.lookupValue(columnData, "DEWEY");
				} else if (fieldName.equals("CALLNUM")) {
					fieldValue = Database.lookupValue(columnData, "CALL_NUMBER");
				} else if (fieldName.equals("USERNUM")) {
					fieldValue = Database.lookupValue(columnData, "USER_NUMBER");
				} else if (fieldName.equals("ISSN")) {
					fieldValue = Database.lookupValue(columnData, "ISSN");
				} else if (fieldName.equals("FORMAT")) {
					fieldValue = Database.lookupValue(columnData, "FORMAT");
				} else if (fieldName.equals("SERIES")) {
					fieldValue = Database.lookupValue(columnData, "SERIES");
				} else if (fieldName.equals("SERIESNUMBER")) {
					fieldValue = Database.lookupValue(columnData, "SERIES_NUMBER");
				} else if (fieldName.equals("RATING")) {
					fieldValue = Database.lookupValue(columnData, "MY_RATING");
				} else if (fieldName.equals("CONDITION")) {
					fieldValue = Database.lookupValue(columnData, "ITEM_CONDITION");
				} else if (fieldName.equals("COVERCONDITION")) {
					fieldValue = Database.lookupValue(columnData, "COVER_CONDITION");
				} else if (fieldName.equals("CATEGORY1")) {
					fieldValue = Database.lookupValue(columnData, "CATEGORY1");
				} else if (fieldName.equals("CATEGORY2")) {
					fieldValue = Database.lookupValue(columnData, "CATEGORY2");
				} else if (fieldName.equals("CATEGORY3")) {
					fieldValue = Database.lookupValue(columnData, "CATEGORY3");
				} else if (fieldName.equals("LOCATION")) {
					fieldValue = Database.lookupValue(columnData, "LOCATION");
				} else if (fieldName.equals("KEYWORDS")) {
					fieldValue = Database.lookupValue(columnData, "KEYWORDS");
				} else if (fieldName.equals("READ")) {
					fieldValue = Database.lookupValue(columnData, "READ_COUNT");
				} else if (fieldName.equals("LASTREADDATE")) {
					fieldValue = Database.lookupValue(columnData, "DATE_LAST_READ");
				} else if (fieldName.equals("PRODUCTINFO")) {
					fieldValue = Database.lookupValue(columnData, "PRODUCT_INFO");
					// Newlines become <BR> so multi-line text keeps its breaks in HTML.
					fieldValue = StringUtil.replaceAll(fieldValue, "\n", "<BR>");
				} else if (fieldName.equals("COMMENTS")) {
					fieldValue = Database.lookupValue(columnData, "MY_COMMENTS");
					fieldValue = StringUtil.replaceAll(fieldValue, "\n", "<BR>");
				} else if (fieldName.equals("DATEENTERED")) {
					fieldValue = Database.lookupValue(columnData, "DATE_ENTERED");
				} else if (fieldName.equals("DATEUPDATED")) {
					fieldValue = Database.lookupValue(columnData, "DATE_LAST_UPDATED");
				} else if (fieldName.equals("SOURCE")) {
					fieldValue = Database.lookupValue(columnData, "SOURCE");
				} else if (fieldName.equals("PURCHASEPRICE")) {
					fieldValue = Database.lookupValue(columnData, "PURCHASE_PRICE");
				} else if (fieldName.equals("PURCHASEDATE")) {
					fieldValue = Database.lookupValue(columnData, "PURCHASE_DATE");
				} else if (fieldName.equals("PURCHASEPLACE")) {
					fieldValue = Database.lookupValue(columnData, "PURCHASE_PLACE");
				} else if (fieldName.equals("LISTPRICE")) {
					fieldValue = Database.lookupValue(columnData, "LIST_PRICE");
				} else if (fieldName.equals("VALUE")) {
					fieldValue = Database.lookupValue(columnData, "ITEM_VALUE");
				} else if (fieldName.equals("VALUEDATE")) {
					fieldValue = Database.lookupValue(columnData, "VALUATION_DATE");
				} else if (fieldName.equals("FAVORITE")) {
					fieldValue = Database.lookupValue(columnData, "FAVORITE");
					// Flag columns go through formatYesNo before output.
					fieldValue = formatYesNo(fieldValue);
				} else if (fieldName.equals("OUTOFPRINT")) {
					fieldValue = Database.lookupValue(columnData, "OUT_OF_PRINT");
					fieldValue = formatYesNo(fieldValue);
				} else if (fieldName.equals("VOLUMECOUNT")) {
					fieldValue = Database.lookupValue(columnData, "DISK_COUNT");
				} else if (fieldName.equals("OWNER")) {
					fieldValue = Database.lookupValue(columnData, "OWNER");
				} else if (fieldName.equals("PURCHASEDATE")) {
					fieldValue = Database.lookupValue(columnData, "PURCHASE_DATE");
				} else if (fieldName.equals("PURCHASEPLACE")) {
					fieldValue = Database.lookupValue(columnData, "PURCHASE_PLACE");
				} else if (fieldName.equals("PURCHASEPRICE")) {
					fieldValue = Database.lookupValue(columnData, "PURCHASE_PRICE");
				} else if (fieldName.equals("ASIN")) {
					fieldValue = Database.lookupValue(columnData, "AM_ASIN");
				} else if (fieldName.equals("STATUS")) {
					fieldValue = Database.lookupValue(columnData, "STATUS");
				} else if (fieldName.equals("WANTSTATUS")) {
					fieldValue = Database.lookupValue(columnData, "STATUS");
					// WANTSTATUS keeps the status only when it equals WANT, ignoring case.
					if (!fieldValue.equalsIgnoreCase("WANT")) {
						// clear
						fieldValue = "";
					}
				} else if (fieldName.equals("EXTERNALID")) {
					fieldValue = Database.lookupValue(columnData, "EXTERNAL_ID");
				} else if (fieldName.equals("IMAGE")) {
					// The image becomes a PNG data URI. Without row bytes, the shared noImageBytes
					// image is used, so IMAGE never expands to empty.
					if (binaryData != null) {
						fieldValue = BrowserComponent.createDataURI(binaryData, "image/png");
					} else {
						// use default image
						fieldValue = BrowserComponent.createDataURI(DetailForm.noImageBytes, "image/png");
					}
				} else if (fieldName.equals("IMAGESIZE")) {
					// returns height/width of image
					if (binaryData != null && AppConfig.getBoolean("pf.cn.di", false)) {
						// Produces HTML width and height attributes at twice the decoded image
						// size. For example, a 100x150 image gives width="200" height="300".
						Image image = Image.createImage(binaryData, 0, binaryData.length);
	
						fieldValue = "width=\"" + 2 * image.getWidth() +
							"\" height=\"" + 2 * image.getHeight() + "\"";
					} else {
						fieldValue = "";
					}
				} else if (fieldName.equals("USERN1")) {
					fieldValue = Database.lookupValue(columnData, "USER1");
					// USERN1 to USERN10 pass the raw value to getOptionOrDefault with a zero-based
					// index, from 0 for USERN1 up to 9 for USERN10. USER1 to USER10 return the raw
					// value.
					fieldValue = Database.getOptionOrDefault(fieldValue, 0);
				} else if (fieldName.equals("USERN2")) {
					fieldValue = Database.lookupValue(columnData, "USER2");
					fieldValue = Database.getOptionOrDefault(fieldValue, 1);
				} else if (fieldName.equals("USERN3")) {
					fieldValue = Database.lookupValue(columnData, "USER3");
					fieldValue = Database.getOptionOrDefault(fieldValue, 2);
				} else if (fieldName.equals("USERN4")) {
					fieldValue = Database.lookupValue(columnData, "USER4");
					fieldValue = Database.getOptionOrDefault(fieldValue, 3);
				} else if (fieldName.equals("USERN5")) {
					fieldValue = Database.lookupValue(columnData, "USER5");
					fieldValue = Database.getOptionOrDefault(fieldValue, 4);
				} else if (fieldName.equals("USERN6")) {
					fieldValue = Database.lookupValue(columnData, "USER6");
					fieldValue = Database.getOptionOrDefault(fieldValue, 5);
				} else if (fieldName.equals("USERN7")) {
					fieldValue = Database.lookupValue(columnData, "USER7");
					fieldValue = Database.getOptionOrDefault(fieldValue, 6);
				} else if (fieldName.equals("USERN8")) {
					fieldValue = Database.lookupValue(columnData, "USER8");
					fieldValue = Database.getOptionOrDefault(fieldValue, 7);
				} else if (fieldName.equals("USERN9")) {
					fieldValue = Database.lookupValue(columnData, "USER9");
					fieldValue = Database.getOptionOrDefault(fieldValue, 8);
				} else if (fieldName.equals("USERN10")) {
					fieldValue = Database.lookupValue(columnData, "USER10");
					fieldValue = Database.getOptionOrDefault(fieldValue, 9);

				} else if (fieldName.equals("USER1")) {
					fieldValue = Database.lookupValue(columnData, "USER1");
				} else if (fieldName.equals("USER2")) {
					fieldValue = Database.lookupValue(columnData, "USER2");
				} else if (fieldName.equals("USER3")) {
					fieldValue = Database.lookupValue(columnData, "USER3");
				} else if (fieldName.equals("USER4")) {
					fieldValue = Database.lookupValue(columnData, "USER4");
				} else if (fieldName.equals("USER5")) {
					fieldValue = Database.lookupValue(columnData, "USER5");
				} else if (fieldName.equals("USER6")) {
					fieldValue = Database.lookupValue(columnData, "USER6");
				} else if (fieldName.equals("USER7")) {
					fieldValue = Database.lookupValue(columnData, "USER7");
				} else if (fieldName.equals("USER8")) {
					fieldValue = Database.lookupValue(columnData, "USER8");
				} else if (fieldName.equals("USER9")) {
					fieldValue = Database.lookupValue(columnData, "USER9");
				} else if (fieldName.equals("USER10")) {
					fieldValue = Database.lookupValue(columnData, "USER10");
				} else if (fieldName.equals("CHAPTERS")) {
					fieldValue = Database.lookupValue(columnData,"TRACKS");
				} else {
					fieldValue = "";
				}
			
				if (upperCase) {
					fieldValue = fieldValue.toUpperCase();
				}

				// clear 0 values
				if (!Platform.isBlank(fieldValue)) {
					// After upper-casing, the exact strings 0, 0.00 and $0.00 become empty, so
					// they also count as blank for -H=.
					if (fieldValue.equals("0") || fieldValue.equals("0.00") || fieldValue.equals("$0.00")) {
						fieldValue = "";
					}
				}
			
				// check for if value
				if (!Platform.isBlank(ifValue)) {
					// With -H=, a non-blank value is replaced by the fixed text and a blank one
					// stays empty. 'PAGES-H=yes' gives yes for 320 pages and nothing for 0.
					if (!Platform.isBlank(fieldValue)) {
						fieldValue = ifValue;
					} else {
						fieldValue = "";
					}
				}
			
				// check for substring
				if (startAt != -1 && startAt < fieldValue.length()) {
					// The offset applies only when it lies within the value, so -S=10 on a
					// 5-character value leaves it whole. -L= then caps the length; for example,
					// 'Foundation' with -S=3-L=4 gives 'ndat'.
					fieldValue = fieldValue.substring(startAt);
				}
			
				if (lengthTo != -1 && lengthTo < fieldValue.length()) {
					fieldValue = fieldValue.substring(0, lengthTo);
				}
			}
			
			// A null value contributes nothing, so the placeholder is simply removed.
			if (fieldValue != null) {
				formatStr = startPhrase + fieldValue + endPhrase;
			} else {
				formatStr = startPhrase + endPhrase;
			}
		}

		// Removal repeats until the exact, case-sensitive sequence newline, <bR>, newline is gone,
		// because one removal can join the surrounding text into a new occurrence.
		while (true) {
			int fieldPos = formatStr.indexOf("\n<bR>\n");
			if (fieldPos == -1) {
				break;
			}
			formatStr = StringUtil.replaceAll(formatStr, "\n<bR>\n", "");
		}
		
		return formatStr;
	}
}
