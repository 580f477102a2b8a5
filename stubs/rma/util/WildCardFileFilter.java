// Stand-in for the rma.util library (RMA), written from how this project calls it.
package rma.util;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Accepts folders and the files whose names match a wildcard mask: '*' stands
 * for any run of characters, '?' for one character, and several masks may be
 * given separated by ';'. Names are compared case-insensitively on Windows.
 */
public class WildCardFileFilter implements FilenameFilter
{
    private final List<Pattern> _patterns = new ArrayList<>();

    /**
     * @param mask e.g. "*.txt" or "*.txt;*.log"; "*.*" matches any name
     */
    public WildCardFileFilter(String mask)
    {
        int flags = Pattern.DOTALL;
        if (RMAIO.getOSType() == RMAIO.WINDOWS)
        {
            flags |= Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE;
        }
        for (String part : mask.split(";"))
        {
            String trimmed = part.trim();
            if (!trimmed.isEmpty())
            {
                _patterns.add(Pattern.compile(toRegex(trimmed.equals("*.*") ? "*" : trimmed), flags));
            }
        }
    }

    private static String toRegex(String mask)
    {
        StringBuilder regex = new StringBuilder();
        for (char c : mask.toCharArray())
        {
            if (c == '*')
            {
                regex.append(".*");
            }
            else if (c == '?')
            {
                regex.append('.');
            }
            else
            {
                regex.append(Pattern.quote(String.valueOf(c)));
            }
        }
        return regex.toString();
    }

    @Override
    public boolean accept(File dir, String name)
    {
        if (new File(dir, name).isDirectory())
        {
            return true;
        }
        return _patterns.stream().anyMatch(pattern -> pattern.matcher(name).matches());
    }
}
