// Stand-in for the rma.util library (RMA), written from how this project calls it.
package rma.util;

/**
 * A described list of file name masks, shown in a file dialog's file type list.
 */
public class RMAFilenameFilter
{
    private final String _description;
    private final String[] _masks;

    /**
     * @param description e.g. "Text files"
     * @param masks       wildcard masks, e.g. "*.txt"
     */
    public RMAFilenameFilter(String description, String... masks)
    {
        _description = description;
        _masks = masks.clone();
    }

    /**
     * @return the wildcard masks
     */
    public String[] getExtensions()
    {
        return _masks.clone();
    }

    /**
     * @return the description followed by the masks, e.g. "Text files (*.txt)"
     */
    @Override
    public String toString()
    {
        return _description + " (" + String.join(", ", _masks) + ")";
    }
}
