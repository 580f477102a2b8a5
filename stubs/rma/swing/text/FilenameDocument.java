// Stand-in for the rma.swing library (RMA), written from how this project calls it.
package rma.swing.text;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * A document that drops the characters a file name cannot hold.
 */
public class FilenameDocument extends PlainDocument
{
    private static final String ILLEGAL_CHARACTERS = "\\/:*?\"<>|";

    @Override
    public void insertString(int offset, String text, AttributeSet attributes) throws BadLocationException
    {
        if (text == null)
        {
            return;
        }
        StringBuilder kept = new StringBuilder(text.length());
        for (char c : text.toCharArray())
        {
            if (!Character.isISOControl(c) && ILLEGAL_CHARACTERS.indexOf(c) < 0)
            {
                kept.append(c);
            }
        }
        super.insertString(offset, kept.toString(), attributes);
    }
}
