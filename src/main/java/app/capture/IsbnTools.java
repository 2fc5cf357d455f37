/*
 * Normalises, checks and formats ISBN strings through static helpers that share no state.
 * normalize strips hyphens and routes by length: seventeen characters go to normalizeSeventeen,
 * which rebuilds a 978 value from a configured setting, and ten characters go to toIsbn13, which
 * verifies the ten-digit check digit before converting. Both rebuilds end in appendCheckDigit13,
 * while appendCheckDigit10 serves the ten-digit check. hyphenate splits a thirteen-digit value
 * into five dash-separated parts using per-group range tables. isValidChecksum compares a trailing
 * digit with the one checkDigitOffset computes for an eleven- or twelve-character body.
 */
package app.capture;

import java.util.Vector;

/**
 * Holds only static methods and no fields, so nothing has to be set up or called first; the one
 * outside lookup is the AppConfig read in normalizeSeventeen, and AppLog receives the failures
 * caught in normalize and hyphenate.
 */
public class IsbnTools {
    /**
     * Rebuilds a seventeen-character code as a thirteen-digit 978 value. The first six characters
     * select a configured value, a number of trailing characters is kept according to that value's
     * length, and appendCheckDigit13 supplies the final digit. Another length, a missing setting,
     * or a setting with a non-blank comma-separated entry leaves the input as it was. The setting
     * is read again on every call.
     */
    public static String normalizeSeventeen(String isbn) {
        // The length test comes first because the slices below reach index 16; any other length
        // returns the input unchanged without touching configuration.
        if (isbn.length() != 17){
            return isbn;
        }

        String manKey = "rw.site.man.";

        // The key is the literal prefix plus the first six characters, so two inputs that share
        // those six characters read the same setting; an input beginning 123456 produces a key
        // ending in .123456.
        String isbnMan = isbn.substring(0,6);

        manKey += isbnMan;

        String man = null;

        // The null default means an absent setting leaves man null, which the length switch below
        // turns into an unchanged return.
        man = AppConfig.getString(manKey, null);
        
        if (man != null){
            //possibly conflicted data
            int index = man.indexOf(",");
            
            // Only a value holding at least one comma takes this path; a value without a comma
            // goes straight to the length switch below.
            if (index != -1){
                Vector<String> vals = new Vector<String>();
                
                // Each pass cuts the text before the next comma off the front of man, so after the
                // loop man holds only the text after the last comma; for 12,,34 the loop collects
                // 12, skips the blank middle piece, and leaves 34 in man.
                while (index != -1){
                    String val = man.substring(0, index);
                    man = man.substring(index + 1);
                 
                    // Blank pieces, such as the one between two adjacent commas or before a
                    // leading comma, are not counted.
                    if (!Platform.isBlank(val)){
                        vals.addElement(val);
                    }
                    
                    index = man.indexOf(",");
                }
                
                // The tail after the last comma is counted as well when it is not blank; in the
                // example above 34 is added, giving two entries.
                if (!Platform.isBlank(man)){
                    vals.addElement(man);
                }
                
                // Any non-blank entry, even a single one such as in 12, makes the method return
                // the input unchanged; only a value made of commas and blank pieces falls through
                // to the code below, with man set to its blank tail.
                if (vals.size() != 0){
                    return isbn;
                }
            }
        }

        // pub receives the trailing characters copied from the input. In each branch below the
        // count kept plus the length of man is nine, so after the three-character 978 the working
        // string is twelve characters, the length appendCheckDigit13 requires.
        String pub = null;

        // the length of the stored prefix decides how many trailing digits are kept
        if (man == null){
            // An absent setting ends here with the input unchanged.
            return isbn;
        }else if (man.length() == 8){
            // Length 8 keeps only index 16, the last character: 3 + 8 + 1 gives twelve.
            pub = isbn.substring(16,17);
        }else if (man.length() == 7){
            // Length 7 keeps indexes 15 and 16: 3 + 7 + 2 gives twelve.
            pub = isbn.substring(15,17);
        }else if (man.length() == 6){
            // Length 6 keeps the last three characters; if man were 030640 and the input ended in
            // 615, the working string would be 978030640615.
            pub = isbn.substring(14,17);
        }else if (man.length() == 5){
            // Length 5 keeps the last four characters, indexes 13 to 16, for 3 + 5 + 4.
            pub = isbn.substring(13,17);
        }else if (man.length() == 4){
            // Length 4 keeps the last five characters, indexes 12 to 16, for 3 + 4 + 5.
            pub = isbn.substring(12,17);
        }else if (man.length() == 3){
            // Length 3 keeps the same five characters as length 4 but puts a literal 1 in front of
            // them, so 3 + 3 + 6 still totals twelve.
            pub = "1" + isbn.substring(12,17);
        }

        // The working string is 978, then the configured value, then the kept characters; with the
        // length-6 example that is 978030640615.
        String working = "978" + man + pub;

        // appendCheckDigit13 returns null when the working string is not twelve characters or
        // contains a non-digit, which covers a configured value containing letters or a trailing
        // slice with a letter.
        working = IsbnTools.appendCheckDigit13(working);

        // A rejected working string leaves the original seventeen characters in place; an accepted
        // one replaces them, so 978030640615 becomes 9780306406157.
        if (working != null){
            isbn = working;
        }

        return isbn;
    }

    /**
     * Cleans a value by removing hyphens, rebuilding seventeen-character codes, converting
     * ten-character codes to thirteen when their check digit holds, and cutting anything longer
     * than thirteen to its first thirteen characters. Values of thirteen characters or fewer,
     * other than ten, come back hyphen-free but otherwise as they were, with no check-digit test.
     */
    public static String normalize(String isbn) {
        try{
            // Hyphens are removed first, so the length tests below count only the remaining
            // characters; 0-306-40615-2 becomes the ten-character 0306406152.
            isbn = stripHyphens(isbn);

            // Seventeen is tested before the longer-than-thirteen branch; in the other order a
            // seventeen-character input would be cut to thirteen and never rebuilt.
            if (isbn.length() == 17){
                isbn = normalizeSeventeen(isbn);
            }else if (isbn.length() == 10){
                // toIsbn13 returns null for a value whose ten-digit check digit does not match, so
                // the blank test decides whether the converted value replaces the stripped input;
                // 0306406152 becomes 9780306406157.
                String value13 = toIsbn13(isbn);

                if (!Platform.isBlank(value13)){
                    isbn = value13;
                }
            }else if (isbn.length() > 13){
                // Lengths 14 to 16 and 18 or more keep only their first thirteen characters; no
                // check digit is verified on this path.
                isbn = isbn.substring(0,13);
            }
        }catch(Exception e){
            // Any exception above is logged, and the value as it stood at the failure goes through
            // normalizeSeventeen, which changes it only when it is exactly seventeen characters
            // long.
            AppLog.logException(e);

            isbn = normalizeSeventeen(isbn);
        }

        return isbn;
    }
    
    /**
     * @param str A 12 character digit string
     * @return The input with the ISBN-13 check digit appended, or null if the input is the wrong length or not numeric
     */
    public static String appendCheckDigit13(String str){
    	// The twelve-character rule is enforced first, so every substring call below stays in
    	// bounds; any other length returns null without parsing anything.
    	if (str.length() != 12){
    		return null;
    	}
    	
    	// even collects the digits at indexes 1, 3, 5, 7, 9 and 11, odd those at 0, 2, 4, 6, 8 and
    	// 10, and odd3 holds the weighted total of both.
    	int odd = 0;
    	int even = 0;
    	int odd3 = 0;
    	
    	// Each character is parsed on its own, so a letter, space or sign at any position throws
    	// NumberFormatException and the catch below returns null.
    	try{    		
    		//digits at odd indexes are weighted by 3
    		even += Integer.parseInt(str.substring(1, 2));    	
    		even += Integer.parseInt(str.substring(3, 4));    	    	
    		even += Integer.parseInt(str.substring(5, 6));
    		even += Integer.parseInt(str.substring(7, 8));
    		even += Integer.parseInt(str.substring(9, 10));
    		even += Integer.parseInt(str.substring(11,12));
    		
    		// In the same example the digits at indexes 0, 2, 4, 6, 8 and 10 are 9, 8, 3, 6, 0 and
    		// 1, so odd ends at 27.
    		odd += Integer.parseInt(str.substring(0, 1));
    		odd += Integer.parseInt(str.substring(2, 3));
    		odd += Integer.parseInt(str.substring(4, 5));		
    		odd += Integer.parseInt(str.substring(6, 7));
    		odd += Integer.parseInt(str.substring(8, 9));
    		odd += Integer.parseInt(str.substring(10,11));
    		
    		// The tripled sum plus the plain sum: 22 × 3 + 27 gives 93 in the example.
    		odd3 = even * 3 + odd;
    		
    		int rounded = odd3;
    		
    		// Counts up to the next multiple of ten, at most nine steps; 93 stops at 100, and a
    		// total already divisible by ten does not move, giving a check digit of 0.
    		while ((rounded % 10) != 0){
    			rounded++;
    		}
    		
    		// The gap is a single digit from 0 to 9 appended as text: 100 − 93 gives 7 and the
    		// result 9780306406157.
    		return str + (rounded - odd3);
    		
    	}catch(Exception e){
    		// Returning null instead of throwing lets toIsbn13 and normalizeSeventeen treat a
    		// non-numeric body as a rejected value through a plain comparison or null test.
    		return null;
    	}    	
    }
    
    /**
     * Appends the ISBN-10 check digit to nine digits
     * 
     * @param str a 9 character digit string
     * @return The input with the ISBN-10 check digit appended, or null if the input is the wrong length or not numeric
     */
    public static String appendCheckDigit10(String str){
    	// Only exactly nine characters are accepted, which also keeps the loop's substring calls
    	// in bounds; other lengths return null.
    	if (str.length() != 9){
    		return null;
    	}
    	
    	int checksum = 0;
    	
    	// Weights run from 10 at index 0 down to 2 at index 8; for 030640615 the products 0, 27,
    	// 0, 42, 24, 0, 24, 3 and 10 total 130.
    	for (int i = 0; i < 9; i++){
    		try{
    			// A non-digit throws NumberFormatException and returns null immediately, so a
    			// partial sum is never turned into a check digit.
    			checksum += Integer.parseInt(str.substring(i, i + 1)) * (10 - i);
    		}catch(NumberFormatException e){
    			return null;
    		}
    	}
    	
		// The check is the amount that brings the sum up to a multiple of 11: 130 % 11 is 9, so 11
		// − 9 gives 2 and the result 0306406152.
		int check = 11 - (checksum % 11);
		
		// A remainder of 0 yields 11, which is mapped to the digit 0 so the appended part stays
		// one character long.
		if (check == 11){
			check = 0;
		}
    	
		// A remainder of 1 yields 10, which cannot be one digit and is written as uppercase X;
		// toIsbn13 compares against the uppercased input, so a lowercase x there still matches.
		if (check == 10){
			return str + "X";
		}else{
			// Otherwise a digit from 0 to 9 is appended by string concatenation.
			return str +  check; 
		}
    }
    
    /**
     * Returns the single digit that completes an eleven- or twelve-character numeric body, or -1
     * for any other length or a non-digit. The two lengths triple opposite positions: at eleven
     * the even indexes 0 to 10, at twelve the odd indexes 1 to 11, so in both the character just
     * before the check position is tripled. isValidChecksum supplies the body by dropping the last
     * character of a twelve- or thirteen-character string.
     */
    public static int checkDigitOffset(String str){
    	int len = str.length();
    	
    	// Eleven characters: for 03600029145, indexes 0, 2, 4, 6, 8 and 10 hold 0, 6, 0, 2, 1 and
    	// 5, so tot reaches 14.
    	if (len == 11){
    		int tot = 0;
    		int mul = 0;
    		
    		try{
    			tot += Integer.parseInt(str.substring(0, 1));    	
    			tot += Integer.parseInt(str.substring(2, 3));    	    	
    			tot += Integer.parseInt(str.substring(4, 5));
    			tot += Integer.parseInt(str.substring(6, 7));
    			tot += Integer.parseInt(str.substring(8, 9));
    			tot += Integer.parseInt(str.substring(10,11));
    			
    			// Indexes 1, 3, 5, 7 and 9 hold 3, 0, 0, 9 and 4 in the example, so mul reaches 16
    			// before being reused below.
    			mul += Integer.parseInt(str.substring(1, 2));
    			mul += Integer.parseInt(str.substring(3, 4));
    			mul += Integer.parseInt(str.substring(5, 6));
    			mul += Integer.parseInt(str.substring(7, 8));
    			mul += Integer.parseInt(str.substring(9, 10));
    			
    			// 14 × 3 + 16 gives 58; from here mul is reused as the counter that climbs to the
    			// next multiple of ten.
    			int weighted = tot * 3 + mul;
    			
    			mul = weighted;
    			
    			// 58 climbs to 60, so the method returns 2; a weighted sum already ending in 0
    			// returns 0.
    			while ((mul % 10) != 0){
        			mul++;
        		}
        		
    			return mul - weighted;
    			
    		}catch(Exception e){
    			// A non-digit anywhere in the body gives -1, which can never equal the single
    			// parsed digit isValidChecksum compares it with.
    			return -1;
    		}
    	}else if (len == 12){
    		// Twelve characters: the same weighting as appendCheckDigit13, returning the digit it
    		// would append; 978030640615 gives 22 × 3 + 27 = 93 and returns 7.
    		int tot = 0;
    		int mul = 0;
    		
    		try{
    			mul += Integer.parseInt(str.substring(1, 2));    	
    			mul += Integer.parseInt(str.substring(3, 4));    	    	
    			mul += Integer.parseInt(str.substring(5, 6));
    			mul += Integer.parseInt(str.substring(7, 8));
    			mul += Integer.parseInt(str.substring(9, 10));
    			mul += Integer.parseInt(str.substring(11,12));
    			
    			tot += Integer.parseInt(str.substring(0, 1));
    			tot += Integer.parseInt(str.substring(2, 3));
    			tot += Integer.parseInt(str.substring(4, 5));
    			tot += Integer.parseInt(str.substring(6, 7));
    			tot += Integer.parseInt(str.substring(8, 9));
    			tot += Integer.parseInt(str.substring(10,11));
    			
    			// Here mul holds the sum tripled and tot the plain sum, the reverse of their roles
    			// in the eleven-character branch.
    			int weighted = mul * 3 + tot;
    			
    			mul = weighted;
    			
    			while ((mul % 10) != 0){
        			mul++;
        		}
        		
    			return mul - weighted;
    			
    		}catch(Exception e){
    			// Again -1 marks a body containing a non-digit.
    			return -1;
    		}
    	}else{
    		//only 11 or 12 digits are supported
    		return -1;
    	}
    }
    
    
    /**
     * @param isbn a 13 digit string that may or may not be hyphenated
     * @return The hyphenated value, or the input without hyphens if it is not 13 characters long or its group is unsupported
     */
    public static String hyphenate(String isbn){      
        // When Platform.isBlank reports the input blank, an empty string comes back instead of the
        // input itself.
        if (Platform.isBlank(isbn)){
            return "";
        }
        
        // prefix is set before the try, so the catch block can join it even when the failure
        // happens before the first three characters are cut off.
        String prefix = "";
        try{   
        	// Dashes are removed first, so already-hyphenated input is split again from scratch;
        	// 978-0-306-40615-7 becomes 9780306406157.
        	isbn = stripHyphens(isbn);
        	
        	// Any length other than thirteen returns the stripped text as it is, without logging.
        	if (isbn.length() != 13){
        		return isbn;
        	}
            
            // The first three characters are set aside and joined back unchanged; they are not
            // compared with any list, so a thirteen-digit value with any first three digits is
            // split the same way.
            prefix = isbn.substring(0, 3);
            // From here isbn is the ten characters after the prefix, and every index below,
            // including rstop and the split at 9, counts within this remainder.
            isbn = isbn.substring(3);
           
            // rstart: length of the group, rstop: end of the registrant
            int rstart = -1, rstop = -1;
            
            // otmp holds the numeric value of the slice under test; Integer.parseInt ignores
            // leading zeros, so slices 05 and 5 both read as 5, and the slice width, not its
            // value, decides rstop.
            int otmp = 0;
            
            // Each block is entered only when the remainder starts with its group digits, and no
            // group prefix here is the start of another, so at most one block sets the bounds.
            // Inside a block the tests run in order, and a test guarded by rstart == -1 is skipped
            // once an earlier one has matched.
            if (isbn.startsWith("0")){
                // For 0306406157 the slice at indexes 1 and 2 is 30, outside 0 to 19, so the next
                // test widens the slice by one character.
                otmp = Integer.parseInt(isbn.substring(1, 3));
                
                if ((otmp >= 0) && (otmp <= 19)){
                    rstart = 1;
                    rstop = 3;
                }
                
                if (rstart == -1){
                    // The three-character slice 306 falls in 200 to 699, giving rstart 1 and rstop
                    // 4, which later produces 978-0-306-40615-7.
                    otmp = Integer.parseInt(isbn.substring(1, 4));
                    
                    if ((otmp >= 200) && (otmp <= 699)) { 
                        rstart = 1;
                        rstop = 4;
                    }
                }
                
                if (rstart == -1){
                    // Slices in this block widen by one character per test, so rstop always equals
                    // the slice end: a four-character slice from index 1 ends at 5.
                    otmp = Integer.parseInt(isbn.substring(1, 5));
                    
                    if ((otmp >= 7000) && (otmp <= 8499)) { 
                        rstart = 1;
                        rstop = 5;
                    }
                }
                
                if (rstart == -1){
                    otmp = Integer.parseInt(isbn.substring(1, 6));
                    
                    if ((otmp >= 85000) && (otmp <= 89999)) { 
                        rstart = 1;
                        rstop = 6;
                    }
                }
                
                if (rstart == -1){
                    otmp = Integer.parseInt(isbn.substring(1, 7));
                    
                    if ((otmp >= 900000) && (otmp <= 949999)) {
                        rstart = 1;
                        rstop = 7;
                    }
                }
                
                if (rstart == -1){
                    otmp = Integer.parseInt(isbn.substring(1, 8));
                    
                    // The widest slice in this block spans indexes 1 to 7, leaving one character
                    // at index 8 for the fourth part and index 9 for the last.
                    if ((otmp >= 9500000) && (otmp <= 9999999)) {
                        rstart = 1;
                        rstop = 8;
                    }
                }
            }
            
            // Same layout as the 0 block with other range limits; for a remainder starting 105 the
            // first test reads 05 as 5, which lies in 0 to 9, so the registrant is the two
            // characters 05.
            if (isbn.startsWith("1")){
                otmp = Integer.parseInt(isbn.substring(1, 3));

                if ((otmp >= 0) && (otmp <= 9)){
                    rstart = 1;
                    rstop = 3;
                }
                
                if (rstart == -1){
                    otmp = Integer.parseInt(isbn.substring(1, 4));
                    
                    if ((otmp >= 100) && (otmp <= 399)){ 
                        rstart = 1;
                        rstop = 4;
                    }
                }
                
                if (rstart == -1){
                    otmp = Integer.parseInt(isbn.substring(1, 5));
                    
                    if ((otmp >= 4000) && (otmp <= 5499)){ 
                        rstart = 1;
                        rstop = 5;
                    }
                }
                
                if (rstart == -1){
                    otmp = Integer.parseInt(isbn.substring(1, 6));
                    
                    if ((otmp >= 55000) && (otmp <= 86979)){ 
                        rstart = 1;
                        rstop = 6;
                    }
                }
                
                if (rstart == -1){
                    otmp = Integer.parseInt(isbn.substring(1, 7));
                    
                    if ((otmp >= 869800) && (otmp <= 998999)){ 
                        rstart = 1;
                        rstop = 7;
                    }
                }
                
                if (rstart == -1){
                    otmp = Integer.parseInt(isbn.substring(1, 8));
                    
                    if ((otmp >= 9990000) && (otmp <= 9999999)){ 
                        rstart = 1;
                        rstop = 8;
                    }
                }
            }
            
            // Tests in this block do not widen in order: after the three-character 200 to 349 test
            // comes a five-character 35000 to 39999 test, then three characters again for 400 to
            // 699. A remainder starting 235512 misses on 355 and matches 35512, giving rstop 6.
            if (isbn.startsWith("2")){
                otmp = Integer.parseInt(isbn.substring(1, 3));

                if ((otmp >= 0) && (otmp <= 19)){
                    rstart = 1;
                    rstop = 3;
                }
                
                if (rstart == -1){
                    otmp = Integer.parseInt(isbn.substring(1, 4));
                    
                    if ((otmp >= 200) && (otmp <= 349)){ 
                        rstart = 1;
                        rstop = 4;
                    }
                }
                
                if (rstart == -1){
                    otmp = Integer.parseInt(isbn.substring(1, 6));
                    
                    if ((otmp >= 35000) && (otmp <= 39999)){ 
                        rstart = 1;
                        rstop = 6;
                    }
                }
                
                if (rstart == -1){
                    otmp = Integer.parseInt(isbn.substring(1, 4));
                    
                    if ((otmp >= 400) && (otmp <= 699)){ 
                        rstart = 1;
                        rstop = 4;
                    }
                }
                
                if (rstart == -1){
                    otmp = Integer.parseInt(isbn.substring(1, 5));
                    
                    if ((otmp >= 7000) && (otmp <= 8399)){ 
                        rstart = 1;
                        rstop = 5;
                    }
                }
                
                if (rstart == -1){
                    otmp = Integer.parseInt(isbn.substring(1, 6));
                    
                    if ((otmp >= 84000) && (otmp <= 89999)){ 
                        rstart = 1;
                        rstop = 6;
                    }
                }
                
                if (rstart == -1){
                    otmp = Integer.parseInt(isbn.substring(1, 7));
                    
                    if ((otmp >= 900000) && (otmp <= 949999)){ 
                        rstart = 1;
                        rstop = 7;
                    }
                }
                
                if (rstart == -1){
                    otmp = Integer.parseInt(isbn.substring(1, 8));
                    
                    if ((otmp >= 9500000) && (otmp <= 9999999)){ 
                        rstart = 1;
                        rstop = 8;
                    }
                }
            }
            
            // Several tests here read a slice wider than the digits of their range, so they match
            // only slices with leading zeros; 30 to 33 on three characters matches 030 to 033. A
            // remainder starting 3031 misses the first test with 03 and matches the slice 031,
            // giving rstop 4.
            if (isbn.startsWith("3")){
                otmp = Integer.parseInt(isbn.substring(1, 3));

                if ((otmp >= 0) && (otmp <= 2)){
                    rstart = 1;
                    rstop = 3;
                }
                
                if (rstart == -1){
                    otmp = Integer.parseInt(isbn.substring(1, 4));
                    
                    if ((otmp >= 30) && (otmp <= 33)){ 
                        rstart = 1;
                        rstop = 4;
                    }
                }
                
                if (rstart == -1){
                    otmp = Integer.parseInt(isbn.substring(1, 5));
                    
                    if ((otmp >= 340) && (otmp <= 369)){ 
                        rstart = 1;
                        rstop = 5;
                    }
                }
                
                if (rstart == -1){
                    otmp = Integer.parseInt(isbn.substring(1, 6));
                    
                    if ((otmp >= 3700) && (otmp <= 3999)){ 
                        rstart = 1;
                        rstop = 6;
                    }
                }
                
                // This test returns to the two-character slice for 4 to 19, values the first
                // test's 0 to 2 range did not take.
                if (rstart == -1){
                    otmp = Integer.parseInt(isbn.substring(1, 3));
                    
                    if ((otmp >= 4) && (otmp <= 19)){
                        rstart = 1;
                        rstop = 3;
                    }
                }
               
                if (rstart == -1){
                    otmp = Integer.parseInt(isbn.substring(1, 4));
                    
                    if ((otmp >= 200) && (otmp <= 699)){ 
                        rstart = 1;
                        rstop = 4;
                    }
                }
                
                if (rstart == -1){
                    otmp = Integer.parseInt(isbn.substring(1, 5));
                    
                    if ((otmp >= 7000) && (otmp <= 8499)){ 
                        rstart = 1;
                        rstop = 5;
                    }
                }
                
                if (rstart == -1){
                    otmp = Integer.parseInt(isbn.substring(1, 6));
                    
                    if ((otmp >= 85000) && (otmp <= 89999)){ 
                        rstart = 1;
                        rstop = 6;
                    }
                }
                
                if (rstart == -1){
                    otmp = Integer.parseInt(isbn.substring(1, 7));
                    
                    if ((otmp >= 900000) && (otmp <= 949999)){ 
                        rstart = 1;
                        rstop = 7;
                    }
                }
                
                // From here widths alternate between five and seven characters, following the
                // order of the ranges rather than their widths.
                if (rstart == -1){
                    otmp = Integer.parseInt(isbn.substring(1, 8));
                    
                    if ((otmp >= 9500000) && (otmp <= 9539999)){ 
                        rstart = 1;
                        rstop = 8;
                    }
                }
                
                if (rstart == -1){
                    otmp = Integer.parseInt(isbn.substring(1, 6));
                    
                    if ((otmp >= 95400) && (otmp <= 96999)){ 
                        rstart = 1;
                        rstop = 6;
                    }
                }
                
                if (rstart == -1){
                    otmp = Integer.parseInt(isbn.substring(1, 8));
                    
                    if ((otmp >= 9700000) && (otmp <= 9899999)){ 
                        rstart = 1;
                        rstop = 8;
                    }
                }
                
                if (rstart == -1){
                    otmp = Integer.parseInt(isbn.substring(1, 6));
                    
                    if ((otmp >= 99000) && (otmp <= 99499)){ 
                        rstart = 1;
                        rstop = 6;
                    }
                }
                
                if (rstart == -1){
                    otmp = Integer.parseInt(isbn.substring(1, 6));
                    
                    if ((otmp >= 99500) && (otmp <= 99999)){ 
                        rstart = 1;
                        rstop = 6;
                    }
                }
            }
            
            // Same six widths and ranges as the 0 block, from two characters up to seven.
            if (isbn.startsWith("4")){
                otmp = Integer.parseInt(isbn.substring(1, 3));

                if ((otmp >= 0) && (otmp <= 19)){
                    rstart = 1;
                    rstop = 3;
                }
                
                if (rstart == -1){
                    otmp = Integer.parseInt(isbn.substring(1, 4));
                    
                    if ((otmp >= 200) && (otmp <= 699)){ 
                        rstart = 1;
                        rstop = 4;
                    }
                }
                
                if (rstart == -1){
                    otmp = Integer.parseInt(isbn.substring(1, 5));
                    
                    if ((otmp >= 7000) && (otmp <= 8499)){ 
                        rstart = 1;
                        rstop = 5;
                    }
                }
                
                if (rstart == -1){
                    otmp = Integer.parseInt(isbn.substring(1, 6));
                    
                    if ((otmp >= 85000) && (otmp <= 89999)){ 
                        rstart = 1;
                        rstop = 6;
                    }
                }
                
                if (rstart == -1){
                    otmp = Integer.parseInt(isbn.substring(1, 7));
                    
                    if ((otmp >= 900000) && (otmp <= 949999)){ 
                        rstart = 1;
                        rstop = 7;
                    }
                }
                
                if (rstart == -1){
                    otmp = Integer.parseInt(isbn.substring(1, 8));
                    
                    if ((otmp >= 9500000) && (otmp <= 9999999)){ 
                        rstart = 1;
                        rstop = 8;
                    }
                }
            }
            
            // Single-value ranges such as 430 to 430 sit between four-character ranges, so a
            // remainder starting 5430 gets the three-character registrant 430, while one starting
            // 54310 misses 430 and matches the four-character 4310 with rstop 5.
            if (isbn.startsWith("5")){
                otmp = Integer.parseInt(isbn.substring(1, 3));

                if ((otmp >= 0) && (otmp <= 19)){
                    rstart = 1;
                    rstop = 3;
                }
                
                if (rstart == -1){
                    otmp = Integer.parseInt(isbn.substring(1, 4));
                    
                    if ((otmp >= 200) && (otmp <= 420)){ 
                        rstart = 1;
                        rstop = 4;
                    }
                }
                
                if (rstart == -1){
                    otmp = Integer.parseInt(isbn.substring(1, 5));
                    
                    if ((otmp >= 4210) && (otmp <= 4299)){ 
                        rstart = 1;
                        rstop = 5;
                    }
                }
                
                if (rstart == -1){
                    otmp = Integer.parseInt(isbn.substring(1, 4));
                    
                    if ((otmp >= 430) && (otmp <= 430)){ 
                        rstart = 1;
                        rstop = 4;
                    }
                }
                
                if (rstart == -1){
                    otmp = Integer.parseInt(isbn.substring(1, 5));
                    
                    if ((otmp >= 4310) && (otmp <= 4399)){ 
                        rstart = 1;
                        rstop = 5;
                    }
                }
                
                if (rstart == -1){
                    otmp = Integer.parseInt(isbn.substring(1, 4));
                    
                    if ((otmp >= 440) && (otmp <= 440)){ 
                        rstart = 1;
                        rstop = 4;
                    }
                }
                
                if (rstart == -1){
                    otmp = Integer.parseInt(isbn.substring(1, 5));
                    
                    if ((otmp >= 4410) && (otmp <= 4499)){ 
                        rstart = 1;
                        rstop = 5;
                    }
                }
                
                if (rstart == -1){
                    otmp = Integer.parseInt(isbn.substring(1, 4));
                    
                    if ((otmp >= 450) && (otmp <= 699)){ 
                        rstart = 1;
                        rstop = 4;
                    }
                }
                
                if (rstart == -1){
                    otmp = Integer.parseInt(isbn.substring(1, 5));
                    
                    if ((otmp >= 7000) && (otmp <= 8499)){ 
                        rstart = 1;
                        rstop = 5;
                    }
                }
                
                if (rstart == -1){
                    otmp = Integer.parseInt(isbn.substring(1, 6));
                    
                    if ((otmp >= 85000) && (otmp <= 89999)){ 
                        rstart = 1;
                        rstop = 6;
                    }
                }
                
                // Toward the end of this block widths swing between four, five, six and seven
                // characters, each range tested only after every earlier one has missed.
                if (rstart == -1){
                    otmp = Integer.parseInt(isbn.substring(1, 7));
                    
                    if ((otmp >= 900000) && (otmp <= 909999)){ 
                        rstart = 1;
                        rstop = 7;
                    }
                }
                
                if (rstart == -1){
                    otmp = Integer.parseInt(isbn.substring(1, 6));
                    
                    if ((otmp >= 91000) && (otmp <= 91999)){ 
                        rstart = 1;
                        rstop = 6;
                    }
                }
                
                if (rstart == -1){
                    otmp = Integer.parseInt(isbn.substring(1, 5));
                    
                    if ((otmp >= 9200) && (otmp <= 9299)){ 
                        rstart = 1;
                        rstop = 5;
                    }
                }
                
                if (rstart == -1){
                    otmp = Integer.parseInt(isbn.substring(1, 6));
                    
                    if ((otmp >= 93000) && (otmp <= 94999)){ 
                        rstart = 1;
                        rstop = 6;
                    }
                }
                
                if (rstart == -1){
                    otmp = Integer.parseInt(isbn.substring(1, 8));
                    
                    if ((otmp >= 9500000) && (otmp <= 9500999)){ 
                        rstart = 1;
                        rstop = 8;
                    }
                }
                
                if (rstart == -1){
                    otmp = Integer.parseInt(isbn.substring(1, 5));
                    
                    if ((otmp >= 9501) && (otmp <= 9799)){ 
                        rstart = 1;
                        rstop = 5;
                    }
                }
                
                if (rstart == -1){
                    otmp = Integer.parseInt(isbn.substring(1, 6));
                    
                    if ((otmp >= 98000) && (otmp <= 98999)){ 
                        rstart = 1;
                        rstop = 6;
                    }
                }
                
                if (rstart == -1){
                    otmp = Integer.parseInt(isbn.substring(1, 8));
                    
                    if ((otmp >= 9900000) && (otmp <= 9909999)){ 
                        rstart = 1;
                        rstop = 8;
                    }
                }
                
                if (rstart == -1){
                    otmp = Integer.parseInt(isbn.substring(1, 5));
                    
                    if ((otmp >= 9910) && (otmp <= 9999)){ 
                        rstart = 1;
                        rstop = 5;
                    }
                }
            }
            
            // The five ranges together cover every digit string after the 7: 00 to 09, then 100 to
            // 499, 5000 to 7999, 80000 to 89999 and 900000 to 999999, so a numeric remainder
            // starting with 7 always gets a split.
            if (isbn.startsWith("7")){
                otmp = Integer.parseInt(isbn.substring(1, 3));

                if ((otmp >= 0) && (otmp <= 9)){
                    rstart = 1;
                    rstop = 3;
                }
                
                if (rstart == -1){
                    otmp = Integer.parseInt(isbn.substring(1, 4));
                    
                    if ((otmp >= 100) && (otmp <= 499)){ 
                        rstart = 1;
                        rstop = 4;
                    }
                }
                
                if (rstart == -1){
                    otmp = Integer.parseInt(isbn.substring(1, 5));
                    
                    if ((otmp >= 5000) && (otmp <= 7999)){ 
                        rstart = 1;
                        rstop = 5;
                    }
                }
                
                if (rstart == -1){
                    otmp = Integer.parseInt(isbn.substring(1, 6));
                    
                    if ((otmp >= 80000) && (otmp <= 89999)){ 
                        rstart = 1;
                        rstop = 6;
                    }
                }
                
                if (rstart == -1){
                    otmp = Integer.parseInt(isbn.substring(1, 7));
                    
                    if ((otmp >= 900000) && (otmp <= 999999)){ 
                        rstart = 1;
                        rstop = 7;
                    }
                }
            }
            
            // Two-character groups: rstart is 2, slices start at index 2, and rstop runs from 3 to
            // 8.
            if (isbn.startsWith("80")){
                // For a remainder starting 8025, the two-character slice 25 misses 0 to 19 and the
                // three-character slice beginning 25 falls in 200 to 699, giving rstop 5.
                otmp = Integer.parseInt(isbn.substring(2, 4));

                if ((otmp >= 0) && (otmp <= 19)){
                    rstart = 2;
                    rstop = 4;
                }
                
                if (rstart == -1){
                    otmp = Integer.parseInt(isbn.substring(2, 5));
                    
                    if ((otmp >= 200) && (otmp <= 699)){ 
                        rstart = 2;
                        rstop = 5;
                    }
                }
                
                if (rstart == -1){
                    otmp = Integer.parseInt(isbn.substring(2, 6));
                    
                    if ((otmp >= 7000) && (otmp <= 8499)){ 
                        rstart = 2;
                        rstop = 6;
                    }
                }
                
                if (rstart == -1){
                    otmp = Integer.parseInt(isbn.substring(2, 7));
                    
                    if ((otmp >= 85000) && (otmp <= 89999)){ 
                        rstart = 2;
                        rstop = 7;
                    }
                }
                
                if (rstart == -1){
                    otmp = Integer.parseInt(isbn.substring(2, 8));
                    
                    if ((otmp >= 900000) && (otmp <= 999999)){ 
                        rstart = 2;
                        rstop = 8;
                    }
                }
            }
            
            // Same widths and ranges as the 80 block.
            if (isbn.startsWith("81")){
                otmp = Integer.parseInt(isbn.substring(2, 4));

                if ((otmp >= 0) && (otmp <= 19)){
                    rstart = 2;
                    rstop = 4;
                }
                
                if (rstart == -1){
                    otmp = Integer.parseInt(isbn.substring(2, 5));
                    
                    if ((otmp >= 200) && (otmp <= 699)){ 
                        rstart = 2;
                        rstop = 5;
                    }
                }
                
                if (rstart == -1){
                    otmp = Integer.parseInt(isbn.substring(2, 6));
                    
                    if ((otmp >= 7000) && (otmp <= 8499)){ 
                        rstart = 2;
                        rstop = 6;
                    }
                }
                
                if (rstart == -1){
                    otmp = Integer.parseInt(isbn.substring(2, 7));
                    
                    if ((otmp >= 85000) && (otmp <= 89999)){ 
                        rstart = 2;
                        rstop = 7;
                    }
                }
                
                if (rstart == -1){
                    otmp = Integer.parseInt(isbn.substring(2, 8));
                    
                    if ((otmp >= 900000) && (otmp <= 999999)){ 
                        rstart = 2;
                        rstop = 8;
                    }
                }
            }
            
            // Same widths as the 80 block with narrower limits; a remainder starting 826 matches
            // none of these ranges and ends in the unsupported-group branch.
            if (isbn.startsWith("82")){
                otmp = Integer.parseInt(isbn.substring(2, 4));

                if ((otmp >= 0) && (otmp <= 19)){
                    rstart = 2;
                    rstop = 4;
                }
                
                if (rstart == -1){
                    otmp = Integer.parseInt(isbn.substring(2, 5));
                    
                    if ((otmp >= 200) && (otmp <= 599)){ 
                        rstart = 2;
                        rstop = 5;
                    }
                }
                
                if (rstart == -1){
                    otmp = Integer.parseInt(isbn.substring(2, 6));
                    
                    if ((otmp >= 7000) && (otmp <= 8999)){ 
                        rstart = 2;
                        rstop = 6;
                    }
                }
                
                if (rstart == -1){
                    otmp = Integer.parseInt(isbn.substring(2, 7));
                    
                    if ((otmp >= 90000) && (otmp <= 98999)){ 
                        rstart = 2;
                        rstop = 7;
                    }
                }
                
                if (rstart == -1){
                    otmp = Integer.parseInt(isbn.substring(2, 8));
                    
                    if ((otmp >= 990000) && (otmp <= 999999)){ 
                        rstart = 2;
                        rstop = 8;
                    }
                }
            }
            
            // Several four- and five-character ranges follow one another here, and the
            // six-character 920000 to 923999 test comes after the five-character 92400 to 92999
            // one; a remainder starting 84923000 misses with 92300 and matches the six-character
            // 923000, giving rstop 8.
            if (isbn.startsWith("84")){
                otmp = Integer.parseInt(isbn.substring(2, 4));

                if ((otmp >= 0) && (otmp <= 19)){
                    rstart = 2;
                    rstop = 4;
                }
                
                if (rstart == -1){
                    otmp = Integer.parseInt(isbn.substring(2, 5));
                    
                    if ((otmp >= 200) && (otmp <= 699)){ 
                        rstart = 2;
                        rstop = 5;
                    }
                }
                
                if (rstart == -1){
                    otmp = Integer.parseInt(isbn.substring(2, 6));
                    
                    if ((otmp >= 7000) && (otmp <= 8499)){ 
                        rstart = 2;
                        rstop = 6;
                    }
                }
                
                if (rstart == -1){
                    otmp = Integer.parseInt(isbn.substring(2, 6));
                    
                    if ((otmp >= 9000) && (otmp <= 9199)){ 
                        rstart = 2;
                        rstop = 6;
                    }
                }
                
                if (rstart == -1){
                    otmp = Integer.parseInt(isbn.substring(2, 6));
                    
                    if ((otmp >= 9700) && (otmp <= 9999)){ 
                        rstart = 2;
                        rstop = 6;
                    }
                }
                
                if (rstart == -1){
                    otmp = Integer.parseInt(isbn.substring(2, 7));
                    
                    if ((otmp >= 85000) && (otmp <= 89999)){ 
                        rstart = 2;
                        rstop = 7;
                    }
                }
                
                if (rstart == -1){
                    otmp = Integer.parseInt(isbn.substring(2, 7));
                    
                    if ((otmp >= 92400) && (otmp <= 92999)){ 
                        rstart = 2;
                        rstop = 7;
                    }
                }
                
                if (rstart == -1){
                    otmp = Integer.parseInt(isbn.substring(2, 7));
                    
                    if ((otmp >= 95000) && (otmp <= 96999)){ 
                        rstart = 2;
                        rstop = 7;
                    }
                }
                
                if (rstart == -1){
                    otmp = Integer.parseInt(isbn.substring(2, 8));
                    
                    if ((otmp >= 920000) && (otmp <= 923999)){ 
                        rstart = 2;
                        rstop = 8;
                    }
                }
                
                if (rstart == -1){
                    otmp = Integer.parseInt(isbn.substring(2, 8));
                    
                    if ((otmp >= 930000) && (otmp <= 949999)){ 
                        rstart = 2;
                        rstop = 8;
                    }
                }
            }
            
            // The two-character range stops at 29 and the three-character range begins at 400, so
            // a remainder starting 873 finds no range and falls to the unsupported-group branch.
            if (isbn.startsWith("87")){
                otmp = Integer.parseInt(isbn.substring(2, 4));

                if ((otmp >= 0) && (otmp <= 29)){
                    rstart = 2;
                    rstop = 4;
                }
                
                if (rstart == -1){
                    otmp = Integer.parseInt(isbn.substring(2, 5));
                    
                    if ((otmp >= 400) && (otmp <= 649)){ 
                        rstart = 2;
                        rstop = 5;
                    }
                }
                
                if (rstart == -1){
                    otmp = Integer.parseInt(isbn.substring(2, 6));
                    
                    if ((otmp >= 7000) && (otmp <= 7999)){ 
                        rstart = 2;
                        rstop = 6;
                    }
                }
                
                if (rstart == -1){
                    otmp = Integer.parseInt(isbn.substring(2, 7));
                    
                    if ((otmp >= 85000) && (otmp <= 94999)){ 
                        rstart = 2;
                        rstop = 7;
                    }
                }
                
                if (rstart == -1){
                    otmp = Integer.parseInt(isbn.substring(2, 8));
                    
                    if ((otmp >= 970000) && (otmp <= 999999)){ 
                        rstart = 2;
                        rstop = 8;
                    }
                }
            }
            
            // The last test reads five characters for 95000 to 99999 after a six-character test
            // for 900000 to 949999, so a remainder starting 8895 gets a five-character registrant
            // with rstop 7.
            if (isbn.startsWith("88")){
                otmp = Integer.parseInt(isbn.substring(2, 4));

                if ((otmp >= 0) && (otmp <= 19)){
                    rstart = 2;
                    rstop = 4;
                }
                
                if (rstart == -1){
                    otmp = Integer.parseInt(isbn.substring(2, 5));
                    
                    if ((otmp >= 200) && (otmp <= 599)){ 
                        rstart = 2;
                        rstop = 5;
                    }
                }
                
                if (rstart == -1){
                    otmp = Integer.parseInt(isbn.substring(2, 6));
                    
                    if ((otmp >= 6000) && (otmp <= 8499)){ 
                        rstart = 2;
                        rstop = 6;
                    }
                }
                
                if (rstart == -1){
                    otmp = Integer.parseInt(isbn.substring(2, 7));
                    
                    if ((otmp >= 85000) && (otmp <= 89999)){ 
                        rstart = 2;
                        rstop = 7;
                    }
                }
                
                if (rstart == -1){
                    otmp = Integer.parseInt(isbn.substring(2, 8));
                    
                    if ((otmp >= 900000) && (otmp <= 949999)){ 
                        rstart = 2;
                        rstop = 8;
                    }
                }
                
                if (rstart == -1){
                    otmp = Integer.parseInt(isbn.substring(2, 7));
                    
                    if ((otmp >= 95000) && (otmp <= 99999)){ 
                        rstart = 2;
                        rstop = 7;
                    }
                }
            }
            
            // This block ends by going back to three characters for 990 to 999, after the wider
            // tests have missed.
            if (isbn.startsWith("89")){
                otmp = Integer.parseInt(isbn.substring(2, 4));

                if ((otmp >= 0) && (otmp <= 24)){
                    rstart = 2;
                    rstop = 4;
                }
                
                if (rstart == -1){
                    otmp = Integer.parseInt(isbn.substring(2, 5));
                    
                    if ((otmp >= 250) && (otmp <= 549)){ 
                        rstart = 2;
                        rstop = 5;
                    }
                }
                
                if (rstart == -1){
                    otmp = Integer.parseInt(isbn.substring(2, 6));
                    
                    if ((otmp >= 5500) && (otmp <= 8499)){ 
                        rstart = 2;
                        rstop = 6;
                    }
                }
                
                if (rstart == -1){
                    otmp = Integer.parseInt(isbn.substring(2, 7));
                    
                    if ((otmp >= 85000) && (otmp <= 94999)){ 
                        rstart = 2;
                        rstop = 7;
                    }
                }
                
                if (rstart == -1){
                    otmp = Integer.parseInt(isbn.substring(2, 8));
                    
                    if ((otmp >= 950000) && (otmp <= 969999)){ 
                        rstart = 2;
                        rstop = 8;
                    }
                }
                
                if (rstart == -1){
                    otmp = Integer.parseInt(isbn.substring(2, 7));
                    
                    if ((otmp >= 97000) && (otmp <= 98999)){ 
                        rstart = 2;
                        rstop = 7;
                    }
                }
                
                if (rstart == -1){
                    otmp = Integer.parseInt(isbn.substring(2, 5));
                    
                    if ((otmp >= 990) && (otmp <= 999)){ 
                        rstart = 2;
                        rstop = 5;
                    }
                }
            }
            
            // Two single-value two-character tests, 90 and 94, sit between wider ranges; a
            // remainder starting 9090 gets the two-character registrant 90, while one starting
            // 9091 goes on to the six-character 910000 to 939999 test.
            if (isbn.startsWith("90")){
                otmp = Integer.parseInt(isbn.substring(2, 4));

                if ((otmp >= 0) && (otmp <= 19)){
                    rstart = 2;
                    rstop = 4;
                }
                
                if (rstart == -1){
                    otmp = Integer.parseInt(isbn.substring(2, 5));
                    
                    if ((otmp >= 200) && (otmp <= 499)){ 
                        rstart = 2;
                        rstop = 5;
                    }
                }
                
                if (rstart == -1){
                    otmp = Integer.parseInt(isbn.substring(2, 6));
                    
                    if ((otmp >= 5000) && (otmp <= 6999)){ 
                        rstart = 2;
                        rstop = 6;
                    }
                }
                
                if (rstart == -1){
                    otmp = Integer.parseInt(isbn.substring(2, 7));
                    
                    if ((otmp >= 70000) && (otmp <= 79999)){ 
                        rstart = 2;
                        rstop = 7;
                    }
                }
                
                if (rstart == -1){
                    otmp = Integer.parseInt(isbn.substring(2, 8));
                    
                    if ((otmp >= 800000) && (otmp <= 849999)){ 
                        rstart = 2;
                        rstop = 8;
                    }
                }
                
                if (rstart == -1){
                    otmp = Integer.parseInt(isbn.substring(2, 6));
                    
                    if ((otmp >= 8500) && (otmp <= 8999)){ 
                        rstart = 2;
                        rstop = 6;
                    }
                }
                
                if (rstart == -1){
                    otmp = Integer.parseInt(isbn.substring(2, 4));
                    
                    if ((otmp >= 90) && (otmp <= 90)){ 
                        rstart = 2;
                        rstop = 4;
                    }
                }
                
                if (rstart == -1){
                    otmp = Integer.parseInt(isbn.substring(2, 8));
                    
                    if ((otmp >= 910000) && (otmp <= 939999)){ 
                        rstart = 2;
                        rstop = 8;
                    }
                }
                
                if (rstart == -1){
                    otmp = Integer.parseInt(isbn.substring(2, 4));
                    
                    if ((otmp >= 94) && (otmp <= 94)){ 
                        rstart = 2;
                        rstop = 4;
                    }
                }
                
                if (rstart == -1){
                    otmp = Integer.parseInt(isbn.substring(2, 8));
                    
                    if ((otmp >= 950000) && (otmp <= 999999)){ 
                        rstart = 2;
                        rstop = 8;
                    }
                }
            }
            
            // The second test runs whether or not the first matched, but its range 20 to 49 and
            // the first's 0 to 19 cannot both hold for one value, so only one sets the bounds; the
            // first gives rstop 3, a one-character registrant.
            if (isbn.startsWith("91")){
                otmp = Integer.parseInt(isbn.substring(2, 4));

                if ((otmp >= 0) && (otmp <= 19)){
                    rstart = 2;
                    rstop = 3;
                }
                
                if ((otmp >= 20) && (otmp <= 49)){
                    rstart = 2;
                    rstop = 4;
                }
                
                if (rstart == -1){
                    otmp = Integer.parseInt(isbn.substring(2, 5));
                    
                    if ((otmp >= 500) && (otmp <= 649)){ 
                        rstart = 2;
                        rstop = 5;
                    }
                }
                
                if (rstart == -1){
                    otmp = Integer.parseInt(isbn.substring(2, 6));
                    
                    if ((otmp >= 7000) && (otmp <= 7999)){ 
                        rstart = 2;
                        rstop = 6;
                    }
                }
                
                if (rstart == -1){
                    otmp = Integer.parseInt(isbn.substring(2, 7));
                    
                    if ((otmp >= 85000) && (otmp <= 94999)){ 
                        rstart = 2;
                        rstop = 7;
                    }
                }
                
                if (rstart == -1){
                    otmp = Integer.parseInt(isbn.substring(2, 8));
                    
                    if ((otmp >= 970000) && (otmp <= 999999)){ 
                        rstart = 2;
                        rstop = 8;
                    }
                }
            }
            
            // Three-character groups: slices start at index 3 and rstop runs from 4 to 8. The
            // first test here needs 1 to 19, so a slice of 00 matches nothing in this block and
            // the value ends unhyphenated.
            if (isbn.startsWith("602")){
                otmp = Integer.parseInt(isbn.substring(3, 5));

                if ((otmp >= 1) && (otmp <= 19)){
                    rstart = 3;
                    rstop = 5;
                }
                
                if (rstart == -1){
                    otmp = Integer.parseInt(isbn.substring(3, 6));
                    
                    if ((otmp >= 200) && (otmp <= 799)){ 
                        rstart = 3;
                        rstop = 6;
                    }
                }
                
                if (rstart == -1){
                    otmp = Integer.parseInt(isbn.substring(3, 7));
                    
                    if ((otmp >= 8000) && (otmp <= 9499)){ 
                        rstart = 3;
                        rstop = 7;
                    }
                }
                
                if (rstart == -1){
                    otmp = Integer.parseInt(isbn.substring(3, 8));
                    
                    if ((otmp >= 95000) && (otmp <= 99999)){ 
                        rstart = 3;
                        rstop = 8;
                    }
                }
            }
            
            // The first two tests both read two characters and together cover 0 to 49; splitting
            // that span at 4 and 5 gives the same bounds either way.
            if (isbn.startsWith("603")){
                otmp = Integer.parseInt(isbn.substring(3, 5));

                if ((otmp >= 0) && (otmp <= 4)){
                    rstart = 3;
                    rstop = 5;
                }
                
                if (rstart == -1){
                    otmp = Integer.parseInt(isbn.substring(3, 5));
                    
                    if ((otmp >= 5) && (otmp <= 49)){ 
                        rstart = 3;
                        rstop = 5;
                    }
                }
                
                if (rstart == -1){
                    otmp = Integer.parseInt(isbn.substring(3, 6));
                    
                    if ((otmp >= 500) && (otmp <= 799)){ 
                        rstart = 3;
                        rstop = 6;
                    }
                }
                
                if (rstart == -1){
                    otmp = Integer.parseInt(isbn.substring(3, 7));
                    
                    if ((otmp >= 8000) && (otmp <= 8999)){ 
                        rstart = 3;
                        rstop = 7;
                    }
                }
                
                if (rstart == -1){
                    otmp = Integer.parseInt(isbn.substring(3, 8));
                    
                    if ((otmp >= 90000) && (otmp <= 99999)){ 
                        rstart = 3;
                        rstop = 8;
                    }
                }
            }
            
            // Three tests from two to four characters; a slice starting 95 to 99 matches none of
            // them.
            if (isbn.startsWith("607")){
                otmp = Integer.parseInt(isbn.substring(3, 5));

                if ((otmp >= 1) && (otmp <= 39)){
                    rstart = 3;
                    rstop = 5;
                }
                
                if (rstart == -1){
                    otmp = Integer.parseInt(isbn.substring(3, 6));
                    
                    if ((otmp >= 400) && (otmp <= 749)){ 
                        rstart = 3;
                        rstop = 6;
                    }
                }
                
                if (rstart == -1){
                    otmp = Integer.parseInt(isbn.substring(3, 7));
                    
                    if ((otmp >= 7500) && (otmp <= 9499)){ 
                        rstart = 3;
                        rstop = 7;
                    }
                }
            }
            
            // Four tests from two to five characters; a remainder of 612 followed by 5 through 9
            // matches none of them.
            if (isbn.startsWith("612")){
                otmp = Integer.parseInt(isbn.substring(3, 5));

                if ((otmp >= 0) && (otmp <= 29)){
                    rstart = 3;
                    rstop = 5;
                }
                
                if (rstart == -1){
                    otmp = Integer.parseInt(isbn.substring(3, 6));
                    
                    if ((otmp >= 300) && (otmp <= 399)){ 
                        rstart = 3;
                        rstop = 6;
                    }
                }
                
                if (rstart == -1){
                    otmp = Integer.parseInt(isbn.substring(3, 7));
                    
                    if ((otmp >= 4000) && (otmp <= 4499)){ 
                        rstart = 3;
                        rstop = 7;
                    }
                }
                
                if (rstart == -1){
                    otmp = Integer.parseInt(isbn.substring(3, 8));
                    
                    if ((otmp >= 45000) && (otmp <= 49999)){ 
                        rstart = 3;
                        rstop = 8;
                    }
                }
            }
            
            // Same widths as the 602 block, with the three-character range running 200 to 699 and
            // the four-character one 7000 to 8999.
            if (isbn.startsWith("616")){
                otmp = Integer.parseInt(isbn.substring(3, 5));

                if ((otmp >= 1) && (otmp <= 19)){
                    rstart = 3;
                    rstop = 5;
                }
                
                if (rstart == -1){
                    otmp = Integer.parseInt(isbn.substring(3, 6));
                    
                    if ((otmp >= 200) && (otmp <= 699)){ 
                        rstart = 3;
                        rstop = 6;
                    }
                }
                
                if (rstart == -1){
                    otmp = Integer.parseInt(isbn.substring(3, 7));
                    
                    if ((otmp >= 7000) && (otmp <= 8999)){ 
                        rstart = 3;
                        rstop = 7;
                    }
                }
                
                if (rstart == -1){
                    otmp = Integer.parseInt(isbn.substring(3, 8));
                    
                    if ((otmp >= 90000) && (otmp <= 99999)){ 
                        rstart = 3;
                        rstop = 8;
                    }
                }
            }
            
            // The three-character test for 800 to 899 comes after the four-character 5000 to 7999
            // range, and a final four-character test takes 9000 to 9999.
            if (isbn.startsWith("968")){
                otmp = Integer.parseInt(isbn.substring(3, 5));

                if ((otmp >= 1) && (otmp <= 39)){
                    rstart = 3;
                    rstop = 5;
                }
                
                if (rstart == -1){
                    otmp = Integer.parseInt(isbn.substring(3, 6));
                    
                    if ((otmp >= 400) && (otmp <= 499)){ 
                        rstart = 3;
                        rstop = 6;
                    }
                }
                
                if (rstart == -1){
                    otmp = Integer.parseInt(isbn.substring(3, 7));
                    
                    if ((otmp >= 5000) && (otmp <= 7999)){ 
                        rstart = 3;
                        rstop = 7;
                    }
                }
                
                if (rstart == -1){
                    otmp = Integer.parseInt(isbn.substring(3, 6));
                    
                    if ((otmp >= 800) && (otmp <= 899)){ 
                        rstart = 3;
                        rstop = 6;
                    }
                }
                
                if (rstart == -1){
                    otmp = Integer.parseInt(isbn.substring(3, 7));
                    
                    if ((otmp >= 9000) && (otmp <= 9999)){ 
                        rstart = 3;
                        rstop = 7;
                    }
                }
            }
            
            // A five-character range 91000 to 96999 sits between two four-character ranges, so a
            // remainder starting 9709700 ends at four characters with rstop 7 and one starting
            // 97091000 at five with rstop 8.
            if (isbn.startsWith("970")){
                otmp = Integer.parseInt(isbn.substring(3, 5));

                if ((otmp >= 1) && (otmp <= 59)){
                    rstart = 3;
                    rstop = 5;
                }
                
                if (rstart == -1){
                    otmp = Integer.parseInt(isbn.substring(3, 6));
                    
                    if ((otmp >= 600) && (otmp <= 899)){ 
                        rstart = 3;
                        rstop = 6;
                    }
                }
                
                if (rstart == -1){
                    otmp = Integer.parseInt(isbn.substring(3, 7));
                    
                    if ((otmp >= 9000) && (otmp <= 9099)){ 
                        rstart = 3;
                        rstop = 7;
                    }
                }
                
                if (rstart == -1){
                    otmp = Integer.parseInt(isbn.substring(3, 8));
                    
                    if ((otmp >= 91000) && (otmp <= 96999)){ 
                        rstart = 3;
                        rstop = 8;
                    }
                }
                
                if (rstart == -1){
                    otmp = Integer.parseInt(isbn.substring(3, 7));
                    
                    if ((otmp >= 9700) && (otmp <= 9999)){ 
                        rstart = 3;
                        rstop = 7;
                    }
                }
            }
            
            // The two adjacent five-character ranges, 85000 to 89999 and 90000 to 94999, give the
            // same bounds, so together they act as one span.
            if (isbn.startsWith("974")){
                otmp = Integer.parseInt(isbn.substring(3, 5));

                if ((otmp >= 1) && (otmp <= 19)){
                    rstart = 3;
                    rstop = 5;
                }
                
                if (rstart == -1){
                    otmp = Integer.parseInt(isbn.substring(3, 6));
                    
                    if ((otmp >= 200) && (otmp <= 699)){ 
                        rstart = 3;
                        rstop = 6;
                    }
                }
                
                if (rstart == -1){
                    otmp = Integer.parseInt(isbn.substring(3, 7));
                    
                    if ((otmp >= 7000) && (otmp <= 8499)){ 
                        rstart = 3;
                        rstop = 7;
                    }
                }
                
                if (rstart == -1){
                    otmp = Integer.parseInt(isbn.substring(3, 8));
                    
                    if ((otmp >= 85000) && (otmp <= 89999)){ 
                        rstart = 3;
                        rstop = 8;
                    }
                }
                
                if (rstart == -1){
                    otmp = Integer.parseInt(isbn.substring(3, 8));
                    
                    if ((otmp >= 90000) && (otmp <= 94999)){ 
                        rstart = 3;
                        rstop = 8;
                    }
                }
                
                if (rstart == -1){
                    otmp = Integer.parseInt(isbn.substring(3, 7));
                    
                    if ((otmp >= 9500) && (otmp <= 9999)){ 
                        rstart = 3;
                        rstop = 7;
                    }
                }
            }
            
            // The first test here reads a single character, so a remainder starting 9760 gets a
            // one-character registrant with rstop 4.
            if (isbn.startsWith("976")){
                otmp = Integer.parseInt(isbn.substring(3, 4));

                if ((otmp >= 0) && (otmp <= 3)){
                    rstart = 3;
                    rstop = 4;
                }
                
                if (rstart == -1){
                    otmp = Integer.parseInt(isbn.substring(3, 5));
                    
                    if ((otmp >= 40) && (otmp <= 59)){ 
                        rstart = 3;
                        rstop = 5;
                    }
                }
                
                if (rstart == -1){
                    otmp = Integer.parseInt(isbn.substring(3, 6));
                    
                    if ((otmp >= 600) && (otmp <= 799)){ 
                        rstart = 3;
                        rstop = 6;
                    }
                }
                
                if (rstart == -1){
                    otmp = Integer.parseInt(isbn.substring(3, 7));
                    
                    if ((otmp >= 8000) && (otmp <= 9499)){ 
                        rstart = 3;
                        rstop = 7;
                    }
                }
                
                if (rstart == -1){
                    otmp = Integer.parseInt(isbn.substring(3, 8));
                    
                    if ((otmp >= 95000) && (otmp <= 99999)){ 
                        rstart = 3;
                        rstop = 8;
                    }
                }
            }
            
            // Four characters are tested before three: 1200 to 1999 is checked before 200 to 289,
            // then 2900 to 9999 on four characters again.
            if (isbn.startsWith("981")){
                otmp = Integer.parseInt(isbn.substring(3, 5));

                if ((otmp >= 0) && (otmp <= 11)){
                    rstart = 3;
                    rstop = 5;
                }
                
                if (rstart == -1){
                    otmp = Integer.parseInt(isbn.substring(3, 7));
                    
                    if ((otmp >= 1200) && (otmp <= 1999)){ 
                        rstart = 3;
                        rstop = 7;
                    }
                }
                
                if (rstart == -1){
                    otmp = Integer.parseInt(isbn.substring(3, 6));
                    
                    if ((otmp >= 200) && (otmp <= 289)){ 
                        rstart = 3;
                        rstop = 6;
                    }
                }
                
                if (rstart == -1){
                    otmp = Integer.parseInt(isbn.substring(3, 7));
                    
                    if ((otmp >= 2900) && (otmp <= 9999)){ 
                        rstart = 3;
                        rstop = 7;
                    }
                }
            }
            
            // Slices are compared by value, so the three-character range 16 to 199 takes slices
            // written 020 to 199 once the two-character test has taken those starting 00 and 01.
            if (isbn.startsWith("983")){
                otmp = Integer.parseInt(isbn.substring(3, 5));

                if ((otmp >= 0) && (otmp <= 1)){
                    rstart = 3;
                    rstop = 5;
                }
                
                if (rstart == -1){
                    otmp = Integer.parseInt(isbn.substring(3, 6));
                    
                    if ((otmp >= 16) && (otmp <= 199)){ 
                        rstart = 3;
                        rstop = 6;
                    }
                }
                
                if (rstart == -1){
                    otmp = Integer.parseInt(isbn.substring(3, 7));
                    
                    if ((otmp >= 2000) && (otmp <= 3999)){ 
                        rstart = 3;
                        rstop = 7;
                    }
                }
                
                if (rstart == -1){
                    otmp = Integer.parseInt(isbn.substring(3, 8));
                    
                    if ((otmp >= 40000) && (otmp <= 44999)){ 
                        rstart = 3;
                        rstop = 8;
                    }
                }
                
                if (rstart == -1){
                    otmp = Integer.parseInt(isbn.substring(3, 5));
                    
                    if ((otmp >= 45) && (otmp <= 49)){ 
                        rstart = 3;
                        rstop = 5;
                    }
                }
                
                if (rstart == -1){
                    otmp = Integer.parseInt(isbn.substring(3, 5));
                    
                    if ((otmp >= 50) && (otmp <= 79)){ 
                        rstart = 3;
                        rstop = 5;
                    }
                }
                
                if (rstart == -1){
                    otmp = Integer.parseInt(isbn.substring(3, 6));
                    
                    if ((otmp >= 800) && (otmp <= 899)){ 
                        rstart = 3;
                        rstop = 6;
                    }
                }
                
                if (rstart == -1){
                    otmp = Integer.parseInt(isbn.substring(3, 7));
                    
                    if ((otmp >= 9000) && (otmp <= 9899)){ 
                        rstart = 3;
                        rstop = 7;
                    }
                }
                
                if (rstart == -1){
                    otmp = Integer.parseInt(isbn.substring(3, 8));
                    
                    if ((otmp >= 99000) && (otmp <= 99999)){ 
                        rstart = 3;
                        rstop = 8;
                    }
                }
            }
            
            // The four widening ranges together cover every numeric slice: 00 to 11, then 120 to
            // 559, 5600 to 7999 and 80000 to 99999, so any numeric 986 remainder gets a split.
            if (isbn.startsWith("986")){
                otmp = Integer.parseInt(isbn.substring(3, 5));

                if ((otmp >= 0) && (otmp <= 11)){
                    rstart = 3;
                    rstop = 5;
                }
                
                if (rstart == -1){
                    otmp = Integer.parseInt(isbn.substring(3, 6));
                    
                    if ((otmp >= 120) && (otmp <= 559)){ 
                        rstart = 3;
                        rstop = 6;
                    }
                }
                
                if (rstart == -1){
                    otmp = Integer.parseInt(isbn.substring(3, 7));
                    
                    if ((otmp >= 5600) && (otmp <= 7999)){ 
                        rstart = 3;
                        rstop = 7;
                    }
                }
                
                if (rstart == -1){
                    otmp = Integer.parseInt(isbn.substring(3, 8));
                    
                    if ((otmp >= 80000) && (otmp <= 99999)){ 
                        rstart = 3;
                        rstop = 8;
                    }
                }
            }
            
            // Four and five characters are tested before returning to two characters for 30 to 49.
            if (isbn.startsWith("987")){
                otmp = Integer.parseInt(isbn.substring(3, 5));

                if ((otmp >= 0) && (otmp <= 9)){
                    rstart = 3;
                    rstop = 5;
                }
                
                if (rstart == -1){
                    otmp = Integer.parseInt(isbn.substring(3, 7));
                    
                    if ((otmp >= 1000) && (otmp <= 1999)){ 
                        rstart = 3;
                        rstop = 7;
                    }
                }
                
                if (rstart == -1){
                    otmp = Integer.parseInt(isbn.substring(3, 8));
                    
                    if ((otmp >= 20000) && (otmp <= 29999)){ 
                        rstart = 3;
                        rstop = 8;
                    }
                }
                
                if (rstart == -1){
                    otmp = Integer.parseInt(isbn.substring(3, 5));
                    
                    if ((otmp >= 30) && (otmp <= 49)){ 
                        rstart = 3;
                        rstop = 5;
                    }
                }
                
                if (rstart == -1){
                    otmp = Integer.parseInt(isbn.substring(3, 6));
                    
                    if ((otmp >= 500) && (otmp <= 899)){ 
                        rstart = 3;
                        rstop = 6;
                    }
                }
                
                if (rstart == -1){
                    otmp = Integer.parseInt(isbn.substring(3, 7));
                    
                    if ((otmp >= 9000) && (otmp <= 9499)){ 
                        rstart = 3;
                        rstop = 7;
                    }
                }
                
                if (rstart == -1){
                    otmp = Integer.parseInt(isbn.substring(3, 8));
                    
                    if ((otmp >= 95000) && (otmp <= 99999)){ 
                        rstart = 3;
                        rstop = 8;
                    }
                }
            }
            
            // Two consecutive five-character tests, 15000 to 16999 and 17000 to 19999, both give
            // rstop 8.
            if (isbn.startsWith("988")){
                otmp = Integer.parseInt(isbn.substring(3, 5));

                if ((otmp >= 0) && (otmp <= 14)){
                    rstart = 3;
                    rstop = 5;
                }
                
                if (rstart == -1){
                    otmp = Integer.parseInt(isbn.substring(3, 8));
                    
                    if ((otmp >= 15000) && (otmp <= 16999)){ 
                        rstart = 3;
                        rstop = 8;
                    }
                }
                
                if (rstart == -1){
                    otmp = Integer.parseInt(isbn.substring(3, 8));
                    
                    if ((otmp >= 17000) && (otmp <= 19999)){ 
                        rstart = 3;
                        rstop = 8;
                    }
                }
                
                if (rstart == -1){
                    otmp = Integer.parseInt(isbn.substring(3, 6));
                    
                    if ((otmp >= 200) && (otmp <= 799)){ 
                        rstart = 3;
                        rstop = 6;
                    }
                }
                
                if (rstart == -1){
                    otmp = Integer.parseInt(isbn.substring(3, 7));
                    
                    if ((otmp >= 8000) && (otmp <= 9699)){ 
                        rstart = 3;
                        rstop = 7;
                    }
                }
                
                if (rstart == -1){
                    otmp = Integer.parseInt(isbn.substring(3, 8));
                    
                    if ((otmp >= 97000) && (otmp <= 99999)){ 
                        rstart = 3;
                        rstop = 8;
                    }
                }
            }
            
            // Four-character groups: slices start at index 4 and rstop runs from 5 to 8. The first
            // test here takes a single character and matches only the digit 0; the later ranges
            // pick up every other leading digit.
            if (isbn.startsWith("9935")){
                otmp = Integer.parseInt(isbn.substring(4, 5));

                if ((otmp == 0)){
                    rstart = 4;
                    rstop = 5;
                }
                
                if (rstart == -1){
                    otmp = Integer.parseInt(isbn.substring(4, 6));
                    
                    if ((otmp >= 10) && (otmp <= 39)){ 
                        rstart = 4;
                        rstop = 6;
                    }
                }
                
                if (rstart == -1){
                    otmp = Integer.parseInt(isbn.substring(4, 7));
                    
                    if ((otmp >= 400) && (otmp <= 899)){ 
                        rstart = 4;
                        rstop = 7;
                    }
                }
                
                if (rstart == -1){
                    otmp = Integer.parseInt(isbn.substring(4, 8));
                    
                    if ((otmp >= 9000) && (otmp <= 9999)){ 
                        rstart = 4;
                        rstop = 8;
                    }
                }
            }
            
            // The first test reads four characters for 0 to 999, so it matches only slices
            // beginning with 0.
            if (isbn.startsWith("9944")){
                otmp = Integer.parseInt(isbn.substring(4, 8));

                if ((otmp >= 0) && (otmp <= 999)){
                    rstart = 4;
                    rstop = 8;
                }
                
                if (rstart == -1){
                    otmp = Integer.parseInt(isbn.substring(4, 7));
                    
                    if ((otmp >= 100) && (otmp <= 499)){ 
                        rstart = 4;
                        rstop = 7;
                    }
                }
                
                if (rstart == -1){
                    otmp = Integer.parseInt(isbn.substring(4, 8));
                    
                    if ((otmp >= 5000) && (otmp <= 5999)){ 
                        rstart = 4;
                        rstop = 8;
                    }
                }
                
                if (rstart == -1){
                    otmp = Integer.parseInt(isbn.substring(4, 6));
                    
                    if ((otmp >= 60) && (otmp <= 69)){ 
                        rstart = 4;
                        rstop = 6;
                    }
                }
                
                if (rstart == -1){
                    otmp = Integer.parseInt(isbn.substring(4, 7));
                    
                    if ((otmp >= 700) && (otmp <= 799)){ 
                        rstart = 4;
                        rstop = 7;
                    }
                }
                
                if (rstart == -1){
                    otmp = Integer.parseInt(isbn.substring(4, 6));
                    
                    if ((otmp >= 80) && (otmp <= 89)){ 
                        rstart = 4;
                        rstop = 6;
                    }
                }
                
                if (rstart == -1){
                    otmp = Integer.parseInt(isbn.substring(4, 7));
                    
                    if ((otmp >= 900) && (otmp <= 999)){ 
                        rstart = 4;
                        rstop = 7;
                    }
                }
            }
            
            // Three widening tests cover every numeric slice: 00 to 39, then 400 to 849, then 8500
            // to 9999.
            if (isbn.startsWith("9948")){
                otmp = Integer.parseInt(isbn.substring(4, 6));

                if ((otmp >= 0) && (otmp <= 39)){
                    rstart = 4;
                    rstop = 6;
                }
                
                if (rstart == -1){
                    otmp = Integer.parseInt(isbn.substring(4, 7));
                    
                    if ((otmp >= 400) && (otmp <= 849)){ 
                        rstart = 4;
                        rstop = 7;
                    }
                }
                
                if (rstart == -1){
                    otmp = Integer.parseInt(isbn.substring(4, 8));
                    
                    if ((otmp >= 8500) && (otmp <= 9999)){ 
                        rstart = 4;
                        rstop = 8;
                    }
                }
            }
            
            // Same pattern as the 9948 block, with the three-character range ending at 929.
            if (isbn.startsWith("9955")){
                otmp = Integer.parseInt(isbn.substring(4, 6));

                if ((otmp >= 0) && (otmp <= 39)){
                    rstart = 4;
                    rstop = 6;
                }
                
                if (rstart == -1){
                    otmp = Integer.parseInt(isbn.substring(4, 7));
                    
                    if ((otmp >= 400) && (otmp <= 929)){ 
                        rstart = 4;
                        rstop = 7;
                    }
                }
                
                if (rstart == -1){
                    otmp = Integer.parseInt(isbn.substring(4, 8));
                    
                    if ((otmp >= 9300) && (otmp <= 9999)){ 
                        rstart = 4;
                        rstop = 8;
                    }
                }
            }
            
            // A single four-character range 5500 to 5599 sits between two-character ranges, so a
            // remainder starting 996255 takes four characters, while 996256 misses it and returns
            // to two characters with rstop 6.
            if (isbn.startsWith("9962")){
                otmp = Integer.parseInt(isbn.substring(4, 6));

                if ((otmp >= 0) && (otmp <= 54)){
                    rstart = 4;
                    rstop = 6;
                }
                
                if (rstart == -1){
                    otmp = Integer.parseInt(isbn.substring(4, 8));
                    
                    if ((otmp >= 5500) && (otmp <= 5599)){ 
                        rstart = 4;
                        rstop = 8;
                    }
                }
                
                if (rstart == -1){
                    otmp = Integer.parseInt(isbn.substring(4, 6));
                    
                    if ((otmp >= 56) && (otmp <= 59)){ 
                        rstart = 4;
                        rstop = 6;
                    }
                }
                
                if (rstart == -1){
                    otmp = Integer.parseInt(isbn.substring(4, 7));
                    
                    if ((otmp >= 600) && (otmp <= 849)){ 
                        rstart = 4;
                        rstop = 7;
                    }
                }
                
                if (rstart == -1){
                    otmp = Integer.parseInt(isbn.substring(4, 8));
                    
                    if ((otmp >= 8500) && (otmp <= 9999)){ 
                        rstart = 4;
                        rstop = 8;
                    }
                }
            }
            
            // The last two four-character tests, 7350 to 7499 and 7500 to 9999, give the same
            // bounds.
            if (isbn.startsWith("9963")){
                otmp = Integer.parseInt(isbn.substring(4, 5));

                if ((otmp >= 0) && (otmp <= 2)){
                    rstart = 4;
                    rstop = 5;
                }
                
                if (rstart == -1){
                    otmp = Integer.parseInt(isbn.substring(4, 6));
                    
                    if ((otmp >= 30) && (otmp <= 54)){ 
                        rstart = 4;
                        rstop = 6;
                    }
                }
                
                if (rstart == -1){
                    otmp = Integer.parseInt(isbn.substring(4, 7));
                    
                    if ((otmp >= 550) && (otmp <= 734)){ 
                        rstart = 4;
                        rstop = 7;
                    }
                }
                
                if (rstart == -1){
                    otmp = Integer.parseInt(isbn.substring(4, 8));
                    
                    if ((otmp >= 7350) && (otmp <= 7499)){ 
                        rstart = 4;
                        rstop = 8;
                    }
                }
                
                if (rstart == -1){
                    otmp = Integer.parseInt(isbn.substring(4, 8));
                    
                    if ((otmp >= 7500) && (otmp <= 9999)){ 
                        rstart = 4;
                        rstop = 8;
                    }
                }
            }
            
            // The three tests cover every numeric slice: one character for 0 to 6, two for 70 to
            // 94, and three for 950 to 999.
            if (isbn.startsWith("9964")){
                otmp = Integer.parseInt(isbn.substring(4, 5));

                if ((otmp >= 0) && (otmp <= 6)){
                    rstart = 4;
                    rstop = 5;
                }
                
                if (rstart == -1){
                    otmp = Integer.parseInt(isbn.substring(4, 6));
                    
                    if ((otmp >= 70) && (otmp <= 94)){ 
                        rstart = 4;
                        rstop = 6;
                    }
                }
                
                if (rstart == -1){
                    otmp = Integer.parseInt(isbn.substring(4, 7));
                    
                    if ((otmp >= 950) && (otmp <= 999)){ 
                        rstart = 4;
                        rstop = 7;
                    }
                }
            }
            
            // The first test reads three characters for 0 to 149, matching slices 000 to 149.
            if (isbn.startsWith("9966")){
                otmp = Integer.parseInt(isbn.substring(4, 7));

                if ((otmp >= 0) && (otmp <= 149)){
                    rstart = 4;
                    rstop = 7;
                }
                
                if (rstart == -1){
                    otmp = Integer.parseInt(isbn.substring(4, 8));
                    
                    if ((otmp >= 1500) && (otmp <= 1999)){ 
                        rstart = 4;
                        rstop = 8;
                    }
                }
                
                if (rstart == -1){
                    otmp = Integer.parseInt(isbn.substring(4, 6));
                    
                    if ((otmp >= 20) && (otmp <= 69)){ 
                        rstart = 4;
                        rstop = 6;
                    }
                }
                
                if (rstart == -1){
                    otmp = Integer.parseInt(isbn.substring(4, 8));
                    
                    if ((otmp >= 7000) && (otmp <= 7499)){ 
                        rstart = 4;
                        rstop = 8;
                    }
                }
                
                if (rstart == -1){
                    otmp = Integer.parseInt(isbn.substring(4, 7));
                    
                    if ((otmp >= 750) && (otmp <= 959)){ 
                        rstart = 4;
                        rstop = 7;
                    }
                }
                
                if (rstart == -1){
                    otmp = Integer.parseInt(isbn.substring(4, 8));
                    
                    if ((otmp >= 9600) && (otmp <= 9999)){ 
                        rstart = 4;
                        rstop = 8;
                    }
                }
            }
            
            // Widening tests for 0 to 49, 500 to 939 and 9400 to 9999 cover every numeric slice.
            if (isbn.startsWith("9968")){
                otmp = Integer.parseInt(isbn.substring(4, 6));

                if ((otmp >= 0) && (otmp <= 49)){
                    rstart = 4;
                    rstop = 6;
                }
                
                if (rstart == -1){
                    otmp = Integer.parseInt(isbn.substring(4, 7));
                    
                    if ((otmp >= 500) && (otmp <= 939)){ 
                        rstart = 4;
                        rstop = 7;
                    }
                }
                
                if (rstart == -1){
                    otmp = Integer.parseInt(isbn.substring(4, 8));
                    
                    if ((otmp >= 9400) && (otmp <= 9999)){ 
                        rstart = 4;
                        rstop = 8;
                    }
                }
            }
            
            // The first test reads two characters and takes 00 to 09, after which a one-character
            // test for exactly 1 takes any slice starting with 1.
            if (isbn.startsWith("9972")){
                otmp = Integer.parseInt(isbn.substring(4, 6));

                if ((otmp >= 0) && (otmp <= 9)){
                    rstart = 4;
                    rstop = 6;
                }
                
                if (rstart == -1){
                    otmp = Integer.parseInt(isbn.substring(4, 5));
                    
                    if ((otmp >= 1) && (otmp <= 1)){ 
                        rstart = 4;
                        rstop = 5;
                    }
                }
                
                if (rstart == -1){
                    otmp = Integer.parseInt(isbn.substring(4, 7));
                    
                    if ((otmp >= 200) && (otmp <= 249)){ 
                        rstart = 4;
                        rstop = 7;
                    }
                }
                
                if (rstart == -1){
                    otmp = Integer.parseInt(isbn.substring(4, 8));
                    
                    if ((otmp >= 2500) && (otmp <= 2999)){ 
                        rstart = 4;
                        rstop = 8;
                    }
                }
                
                if (rstart == -1){
                    otmp = Integer.parseInt(isbn.substring(4, 6));
                    
                    if ((otmp >= 30) && (otmp <= 59)){ 
                        rstart = 4;
                        rstop = 6;
                    }
                }
                
                if (rstart == -1){
                    otmp = Integer.parseInt(isbn.substring(4, 7));
                    
                    if ((otmp >= 600) && (otmp <= 899)){ 
                        rstart = 4;
                        rstop = 7;
                    }
                }
                
                if (rstart == -1){
                    otmp = Integer.parseInt(isbn.substring(4, 8));
                    
                    if ((otmp >= 9000) && (otmp <= 9999)){ 
                        rstart = 4;
                        rstop = 8;
                    }
                }
            }
            
            // The three-character 60 to 89 and four-character 900 to 999 tests match only slices
            // with a leading 0; a remainder starting 997406 reads 06 as 6, misses 0 to 5, and
            // matches the slice 065, giving rstop 7.
            if (isbn.startsWith("9974")){
                otmp = Integer.parseInt(isbn.substring(4, 6));

                if ((otmp >= 0) && (otmp <= 5)){
                    rstart = 4;
                    rstop = 6;
                }
                
                if (rstart == -1){
                    otmp = Integer.parseInt(isbn.substring(4, 7));
                    
                    if ((otmp >= 60) && (otmp <= 89)){ 
                        rstart = 4;
                        rstop = 7;
                    }
                }
                
                if (rstart == -1){
                    otmp = Integer.parseInt(isbn.substring(4, 8));
                    
                    if ((otmp >= 900) && (otmp <= 999)){ 
                        rstart = 4;
                        rstop = 8;
                    }
                }
                
                if (rstart == -1){
                    otmp = Integer.parseInt(isbn.substring(4, 6));
                    
                    if ((otmp >= 10) && (otmp <= 69)){ 
                        rstart = 4;
                        rstop = 6;
                    }
                }
                
                if (rstart == -1){
                    otmp = Integer.parseInt(isbn.substring(4, 7));
                    
                    if ((otmp >= 700) && (otmp <= 969)){ 
                        rstart = 4;
                        rstop = 7;
                    }
                }
                
                if (rstart == -1){
                    otmp = Integer.parseInt(isbn.substring(4, 8));
                    
                    if ((otmp >= 9700) && (otmp <= 9999)){ 
                        rstart = 4;
                        rstop = 8;
                    }
                }
            }
            
            // One character for 0 to 3, then 40 to 89, 900 to 989 and 9900 to 9999, which together
            // cover every numeric slice.
            if (isbn.startsWith("9980")){
                otmp = Integer.parseInt(isbn.substring(4, 5));

                if ((otmp >= 0) && (otmp <= 3)){
                    rstart = 4;
                    rstop = 5;
                }
                
                if (rstart == -1){
                    otmp = Integer.parseInt(isbn.substring(4, 6));
                    
                    if ((otmp >= 40) && (otmp <= 89)){ 
                        rstart = 4;
                        rstop = 6;
                    }
                }
                
                if (rstart == -1){
                    otmp = Integer.parseInt(isbn.substring(4, 7));
                    
                    if ((otmp >= 900) && (otmp <= 989)){ 
                        rstart = 4;
                        rstop = 7;
                    }
                }
                
                if (rstart == -1){
                    otmp = Integer.parseInt(isbn.substring(4, 8));
                    
                    if ((otmp >= 9900) && (otmp <= 9999)){ 
                        rstart = 4;
                        rstop = 8;
                    }
                }
            }
            
            // 0 to 39, 400 to 879 and 8800 to 9999 together cover every numeric slice.
            if (isbn.startsWith("9987")){
                otmp = Integer.parseInt(isbn.substring(4, 6));

                if ((otmp >= 0) && (otmp <= 39)){
                    rstart = 4;
                    rstop = 6;
                }
                
                if (rstart == -1){
                    otmp = Integer.parseInt(isbn.substring(4, 7));
                    
                    if ((otmp >= 400) && (otmp <= 879)){ 
                        rstart = 4;
                        rstop = 7;
                    }
                }
                
                if (rstart == -1){
                    otmp = Integer.parseInt(isbn.substring(4, 8));
                    
                    if ((otmp >= 8800) && (otmp <= 9999)){ 
                        rstart = 4;
                        rstop = 8;
                    }
                }
            }
            
            // Same first two ranges as the 9963 block, with the three-character range running to
            // 749 and the last range 7500 to 9999 in one step.
            if (isbn.startsWith("9988")){
                otmp = Integer.parseInt(isbn.substring(4, 5));

                if ((otmp >= 0) && (otmp <= 2)){
                    rstart = 4;
                    rstop = 5;
                }
                
                if (rstart == -1){
                    otmp = Integer.parseInt(isbn.substring(4, 6));
                    
                    if ((otmp >= 30) && (otmp <= 54)){ 
                        rstart = 4;
                        rstop = 6;
                    }
                }
                
                if (rstart == -1){
                    otmp = Integer.parseInt(isbn.substring(4, 7));
                    
                    if ((otmp >= 550) && (otmp <= 749)){ 
                        rstart = 4;
                        rstop = 7;
                    }
                }
                
                if (rstart == -1){
                    otmp = Integer.parseInt(isbn.substring(4, 8));
                    
                    if ((otmp >= 7500) && (otmp <= 9999)){ 
                        rstart = 4;
                        rstop = 8;
                    }
                }
            }

            // Every matching test sets both bounds together. The output has five parts: prefix,
            // the group from 0 to rstart, the registrant from rstart to rstop, the characters from
            // rstop up to index 8, and the last character; rstop is at most 8, so the fourth part
            // always has at least one character. 9780306406157 becomes 978-0-306-40615-7.
            if ((rstart != -1) && (rstop != -1)){
                return prefix + "-" + isbn.substring(0,rstart) + "-" + isbn.substring(rstart, rstop) + "-"
                                     + isbn.substring(rstop, 9) + "-" + isbn.substring(9);
            }else{
                // Reached when no block matched the leading digits or a slice fell outside every
                // range; the remainder is logged at debug level and the thirteen digits come back
                // without hyphens.
                AppLog.logDebug("Unsupported Group: " + isbn);
                
                return prefix + isbn;
            }
        }catch(Exception e){
            // A non-digit inside a parsed slice throws NumberFormatException, which lands here and
            // is logged; the value comes back whole, without hyphens.
            AppLog.logException(e);
            
            return prefix + isbn;
        }
    }
    
    /**
     * Removes every hyphen by cutting at the first one and searching again, so runs such as --
     * vanish too; 0-306-40615-2 becomes 0306406152. Blank input is returned as given, and other
     * characters such as spaces stay.
     */
    public static String stripHyphens(String isbn){
        if (Platform.isBlank(isbn)){
            return isbn;
        }
        
        int index = isbn.indexOf("-");
        
        while (index != -1){
            isbn = isbn.substring(0, index) + isbn.substring(index + 1);
            
            index = isbn.indexOf("-");
        }
        
        return isbn;
    }
    
    /**
     * Checks a ten- or thirteen-digit code and returns its thirteen-digit form, or null when the
     * check digit does not match or the shape is not recognised. Null input comes back as null and
     * an all-space input as an empty string. Thirteen-digit values are accepted only with 978 or
     * 979 in front; a ten-digit value gains 978 and a recomputed final digit.
     */
    public static String toIsbn13(String val){
        if (val == null){
            return val;
        }

        // Trimming first keeps surrounding whitespace out of the length tests below.
        val = val.trim();

        if (val.equals("")){
            return val;
        }

        // Hyphens and then inner spaces are removed, so 0 306 40615-2 becomes 0306406152.
        int index = val.indexOf("-");

        while (index != -1){
            val = val.substring(0, index) + val.substring(index + 1);

            index = val.indexOf("-");
        }

        index = val.indexOf(" ");

        while (index != -1){
            val = val.substring(0, index) + val.substring(index + 1);

            index = val.indexOf(" ");
        }

        // An eighteen-character value keeps its first thirteen characters and is then checked as a
        // thirteen-digit code.
        if (val.length() == 18){
            val = val.substring(0, 13);
        }

        // Shorter values are left-padded with zeros up to ten characters, so the nine-digit
        // 306406152 becomes 0306406152 and any value shorter than ten ends in the ten-character
        // branch.
        while (val.length() < 10){
            val = "0" + val;
        }

        // Uppercasing lets a lowercase x in the last position compare equal to the X that
        // appendCheckDigit10 produces.
        String working = val.toUpperCase();

        if (working.length() == 13){
            // The final digit is recomputed from the first twelve characters and the whole string
            // must match: 9780306406157 passes, while 9780306406158 gives null, as does a
            // thirteen-digit value starting with any other three digits.
            if (working.startsWith("978") || working.startsWith("979")){
                working = IsbnTools.appendCheckDigit13(working.substring(0, 12));

                if (val.equals(working)){
                    val = working;
                }else{
                    val = null;
                }
            }else{
                val = null;
            }
        }else if (working.length() == 10){
            // The ten-digit check is recomputed from the first nine characters; a non-digit among
            // them makes appendCheckDigit10 return null, so the comparison below fails.
            working = IsbnTools.appendCheckDigit10(working.substring(0, 9));

            if (val.toUpperCase().equals(working)){
                // On a match the first nine characters are kept, 978 goes in front, and a new last
                // digit is computed: 0306406152 becomes 978030640615 plus 7, giving 9780306406157.
                val = IsbnTools.appendCheckDigit13("978" + val.substring(0, 9));
            }else{
                val = null;
            }
        }else{
            // Lengths 11, 12 and 14 or more are rejected with null; eighteen was already cut to
            // thirteen above.
            val = null;
        }

        return val;
    }
    
    /**
     * Reports whether the last character of a twelve- or thirteen-character value is the digit
     * checkDigitOffset computes for the rest. Spaces are removed but hyphens are not, so a
     * hyphenated value fails the length test or the digit parse and gives false.
     */
    public static boolean isValidChecksum(String isbn){
		if (Platform.isBlank(isbn)){
			return false;
		}
		
		// The blank test repeats after trimming, because a value of only spaces passes the first
		// test and is caught only here.
		isbn = isbn.trim();
		
		if (Platform.isBlank(isbn)){
			return false;
		}
		
		int index = isbn.indexOf(" ");
		
		while (index != -1){
			isbn = isbn.substring(0, index) + isbn.substring(index + 1);
			
			index = isbn.indexOf(" ");
		}
		
		// Only lengths 12 and 13 go on; a ten-character code, with or without a final X, is
		// rejected here.
		if (isbn.length() < 12){
			return false;
		}
		
		if (isbn.length() > 13){
			return false;
		}
		
		int check = -1;
		int correct = -1;
		
		try{
			// The last character must parse as a digit; an X or other letter throws and returns
			// false.
			check = Integer.parseInt(isbn.substring(isbn.length() - 1));
			
			// A thirteen-character value sends a twelve-character body to the weighting
			// appendCheckDigit13 uses, and a twelve-character value sends an eleven-character body
			// to the other weighting. For 9780306406157 the body gives 7, which equals the last
			// digit, so the result is true.
			correct = IsbnTools.checkDigitOffset(isbn.substring(0, isbn.length() - 1));
		}catch(Exception e){
			return false;
		}
		
		// checkDigitOffset returns -1 for a non-numeric body, and a parsed single digit is never
		// -1, so such input always gives false.
		return check == correct;
    }
}
