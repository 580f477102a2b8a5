// Stand-in for the rma.util library (RMA), written from how this project calls it.
package rma.util;

import java.util.Locale;

/**
 * File and number helpers.
 */
public final class RMAIO
{
    public static final int WINDOWS = 1;
    /** Linux and other Unix systems. */
    public static final int UNIX = 2;
    public static final int MAC = 3;

    private RMAIO()
    {
        throw new AssertionError("Static class");
    }

    /**
     * @return {@link #WINDOWS}, {@link #UNIX} or {@link #MAC}, from the os.name property
     */
    public static int getOSType()
    {
        String osName = System.getProperty("os.name", "").toLowerCase(Locale.ROOT);
        if (osName.startsWith("windows"))
        {
            return WINDOWS;
        }
        if (osName.startsWith("mac"))
        {
            return MAC;
        }
        return UNIX;
    }

    /**
     * @return true when both name the same path, whichever separator they use
     *         and whether or not they end with '/'; case-insensitive on Windows
     */
    public static boolean pathsEqual(String a, String b)
    {
        if (a == null || b == null)
        {
            return a == b;
        }
        String pathA = normalize(a);
        String pathB = normalize(b);
        return getOSType() == WINDOWS ? pathA.equalsIgnoreCase(pathB) : pathA.equals(pathB);
    }

    private static String normalize(String path)
    {
        String normalized = path.replace('\\', '/');
        while (normalized.endsWith("/") && !isRoot(normalized))
        {
            normalized = normalized.substring(0, normalized.length() - 1);
        }
        return normalized;
    }

    private static boolean isRoot(String path)
    {
        return path.equals("/") || (path.length() == 3 && path.charAt(1) == ':');
    }

    /**
     * @return the number, null for null or a text that is not a whole number
     */
    public static Long parseLong(String text)
    {
        if (text == null)
        {
            return null;
        }
        try
        {
            return Long.valueOf(text.trim());
        }
        catch (NumberFormatException e)
        {
            return null;
        }
    }
}
