package app.ui;

import b.a.r.u0;
import b.a.r.v;
import b.a.r.y;
import app.capture.Platform;

import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Paints its own wrapped words. The tokens "b" and "/b" switch between the plain and bold fonts.
 */
public class WrappedTextLabel extends u0 {
    
    private v plainFont;
    private v boldFont;
    private int boldOffset;
    private boolean inBold;
    private Vector words;
    private boolean hasWords;
    private boolean compact;
    private int maxLines;
    
    public WrappedTextLabel(String text) {
        compact = false;
        initFonts();
        k7(text);
    }
    
    public WrappedTextLabel(boolean compact) {
        this.compact = compact;
        initFonts();
    }
    
    private void initFonts() {
        if (compact) {
            plainFont = v.v(64, 0, 8);
        } else {
            plainFont = v.v(64, 0, 0);
        }
        boldFont = v.v(64, 1, 0);
        // Plain words are drawn lower by this F() difference so that they line up with bold words
        // on the same line.
        boldOffset = boldFont.F() - plainFont.F();
        F5("Label");
        e7(false);
        maxLines = -1;
        hasWords = false;
    }
    
    public void h7(int maxLines) {
        this.maxLines = maxLines;
        super.h7(maxLines);
    }
    
    /**
     * Paints nothing until k7 or setWords has supplied at least one word.
     */
    public void i(y graphics) {
        if (!hasWords) {
            return;
        }
        int x = d2();
        int y = e2();
        int w = d2() + c2();
        int count = words.size();
        v font = plainFont;
        int linesUsed = 1;
        inBold = false;
        
        graphics.e0(T1().v());
        graphics.f0(font);
        
        for (int i = 0; i < count; i++) {
            String word = (String)words.elementAt(i);
            if (word.equals("b")) {
                font = boldFont;
                graphics.f0(font);
                if (Platform.isIos7Plus() && (T1().v() != 0xffffff)) {
                    graphics.e0(0x000000);
                }
                inBold = true;
                continue;
            }
            if (word.equals("/b")) {
                font = plainFont;
                graphics.f0(font);
                graphics.e0(T1().v());
                inBold = false;
                continue;
            }
            boolean s = word.equals("-");
            // A word that would pass the right edge starts a new line, and lines always advance by
            // the bold font's F(). When maxLines is set, a hyphen at a break is dropped and
            // painting stops at the first line past the limit. With maxLines 2, the third line is
            // never drawn.
            if ((x + font.Q(word)) > w) {
                if (maxLines != -1) {
                    if (s) {
                        continue;        // lose the hyphen
                    }
                    linesUsed++;
                    if (linesUsed > maxLines) {
                        return;
                    }
                }
                x = d2();
                y = y + boldFont.F();
            }
            word += " ";
            int ww = font.Q(word);
            if (s) { // hyphen
                int k = i+1;
                if ((k != count) && ((x+ww+font.Q((String)words.elementAt(k))) > w)) {
                    // it's breaking a word, so lose hyphen
                    continue;
                }
            }
            if (inBold) {
                graphics.t(word, x, y);
            } else {
                graphics.t(word, x, y+boldOffset);
            }
            x += ww;
        }
        
    }
    
    /**
     * Splits on spaces and angle brackets, so "<b>bold</b> text" yields b, bold, /b and text. The
     * tag tokens are interpreted only when painting.
     */
    public void k7(String text) {
        super.k7(text);
        words = new Vector();
        if (Platform.isBlank(text)) {
            return;
        }
        StringTokenizer tokenizer = new StringTokenizer(text, " <>");
        String word;
        while (tokenizer.hasMoreTokens()) {
            word = tokenizer.nextToken().trim();
            if (word.equals("")) {
                continue;
            }
            words.addElement(word);
        }
        hasWords = (words.size() > 0);
    }
    
    /**
     * The vector is kept as given, not copied. A null or empty vector turns painting off. The base
     * text set by k7 is left unchanged.
     */
    public void setWords(Vector values) {
        if (values == null) {
            hasWords = false;
            words = null;
        } else {
            words = values;
            hasWords = values.size() > 0;
        }
    }
    
}
