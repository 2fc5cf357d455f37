package app.ui;

import com.codename1.ui.Font;
import com.codename1.ui.Graphics;
import com.codename1.ui.TextArea;
import app.capture.Platform;

import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Paints its own wrapped words. The tokens "b" and "/b" switch between the plain and bold fonts.
 */
public class WrappedTextLabel extends TextArea {
    
    private Font plainFont;
    private Font boldFont;
    private int boldOffset;
    private boolean inBold;
    private Vector words;
    private boolean hasWords;
    private boolean compact;
    private int maxLines;
    
    public WrappedTextLabel(String text) {
        compact = false;
        initFonts();
        setText(text);
    }
    
    public WrappedTextLabel(boolean compact) {
        this.compact = compact;
        initFonts();
    }
    
    private void initFonts() {
        if (compact) {
            plainFont = Font.createSystemFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        } else {
            plainFont = Font.createSystemFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
        }
        boldFont = Font.createSystemFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
        // Plain words are drawn lower by this getHeight() difference so that they line up with bold words
        // on the same line.
        boldOffset = boldFont.getHeight() - plainFont.getHeight();
        setUIID("Label");
        setEditable(false);
        maxLines = -1;
        hasWords = false;
    }
    
    public void setRows(int maxLines) {
        this.maxLines = maxLines;
        super.setRows(maxLines);
    }
    
    /**
     * Paints nothing until setText or setWords has supplied at least one word.
     */
    public void paint(Graphics graphics) {
        if (!hasWords) {
            return;
        }
        int x = getX();
        int y = getY();
        int w = getX() + getWidth();
        int count = words.size();
        Font font = plainFont;
        int linesUsed = 1;
        inBold = false;
        
        graphics.setColor(getUnselectedStyle().getFgColor());
        graphics.setFont(font);
        
        for (int i = 0; i < count; i++) {
            String word = (String)words.elementAt(i);
            if (word.equals("b")) {
                font = boldFont;
                graphics.setFont(font);
                if (Platform.isIos7Plus() && (getUnselectedStyle().getFgColor() != 0xffffff)) {
                    graphics.setColor(0x000000);
                }
                inBold = true;
                continue;
            }
            if (word.equals("/b")) {
                font = plainFont;
                graphics.setFont(font);
                graphics.setColor(getUnselectedStyle().getFgColor());
                inBold = false;
                continue;
            }
            boolean s = word.equals("-");
            // A word that would pass the right edge starts a new line, and lines always advance by
            // the bold font's getHeight(). When maxLines is set, a hyphen at a break is dropped and
            // painting stops at the first line past the limit. With maxLines 2, the third line is
            // never drawn.
            if ((x + font.stringWidth(word)) > w) {
                if (maxLines != -1) {
                    if (s) {
                        continue;        // lose the hyphen
                    }
                    linesUsed++;
                    if (linesUsed > maxLines) {
                        return;
                    }
                }
                x = getX();
                y = y + boldFont.getHeight();
            }
            word += " ";
            int ww = font.stringWidth(word);
            if (s) { // hyphen
                int k = i+1;
                if ((k != count) && ((x+ww+font.stringWidth((String)words.elementAt(k))) > w)) {
                    // it's breaking a word, so lose hyphen
                    continue;
                }
            }
            if (inBold) {
                graphics.drawString(word, x, y);
            } else {
                graphics.drawString(word, x, y+boldOffset);
            }
            x += ww;
        }
        
    }
    
    /**
     * Splits on spaces and angle brackets, so "<b>bold</b> text" yields b, bold, /b and text. The
     * tag tokens are interpreted only when painting.
     */
    public void setText(String text) {
        super.setText(text);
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
     * text set by setText is left unchanged.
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
