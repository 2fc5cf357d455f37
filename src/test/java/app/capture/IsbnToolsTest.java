/*
 * Fixes IsbnTools' check digits, 10-to-13 conversion, checksum validity and range-based
 * hyphenation against known inputs.
 */
package app.capture;

import static org.junit.Assert.*;

import org.junit.Test;

/** The ISBN rules capture and search rest on: check digits, 10 to 13, validity, hyphenation by range. */
public class IsbnToolsTest {
    @Test
    public void checkDigitsAndTenToThirteen() {
        // Worked: weights 10 down to 2 over 030640615 sum to 130, 130 mod 11 is 9, and 11 minus 9
        // gives 2.
        assertEquals("0306406152", IsbnTools.appendCheckDigit10("030640615"));
        assertEquals("080442957X", IsbnTools.appendCheckDigit10("080442957"));
        // Worked: weights 1,3 alternating over 978030640615 sum to 93; 10 minus 3 gives 7. Eleven
        // digits give null.
        assertEquals("9780306406157", IsbnTools.appendCheckDigit13("978030640615"));
        assertNull(IsbnTools.appendCheckDigit13("97803064061"));
        assertEquals("9780306406157", IsbnTools.toIsbn13("0-306 40615-2"));
        assertEquals("9780804429573", IsbnTools.toIsbn13("080442957x"));
        assertEquals("9780306406157", IsbnTools.toIsbn13("978-0-306-40615-7"));
        assertNull(IsbnTools.toIsbn13("0306406153"));
        assertNull(IsbnTools.toIsbn13("9780306406158"));
        assertNull(IsbnTools.toIsbn13("9770306406157"));
        assertEquals("9780306406157", IsbnTools.normalize("0-306-40615-2"));
        // A bad check digit is not converted: normalize returns the digits with hyphens stripped.
        assertEquals("0306406153", IsbnTools.normalize("0-306-40615-3"));
    }

    @Test
    public void validity() {
        assertTrue(IsbnTools.isValidChecksum("9780306406157"));
        // Twelve digits are accepted too; hyphens and the 10-digit form fail.
        assertTrue(IsbnTools.isValidChecksum("036000291452"));
        assertFalse(IsbnTools.isValidChecksum("9780306406158"));
        assertFalse(IsbnTools.isValidChecksum("978-0-306-40615-7"));
        assertFalse(IsbnTools.isValidChecksum("0306406152"));
    }

    @Test
    public void hyphenatesByGroupAndRegistrantRange() {
        assertEquals("978-0-306-40615-7", IsbnTools.hyphenate("9780306406157"));
        assertEquals("978-0-262-03384-8", IsbnTools.hyphenate("978-0262033848"));
        assertEquals("978-91-1-234567-4", IsbnTools.hyphenate("9789112345674"));
        assertEquals("978-602-95000-1-1", IsbnTools.hyphenate("9786029500011"));
        assertEquals("978-603-90000-1-3", IsbnTools.hyphenate("9786039000013"));
        // Inputs that are not 13 digits come back with only hyphens removed; a blank gives "".
        assertEquals("0306406152", IsbnTools.hyphenate("0-306-40615-2"));
        assertEquals("", IsbnTools.hyphenate(" "));
    }
}
