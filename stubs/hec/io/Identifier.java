// Stand-in for the hec.io library (HEC), written from how this project calls it.
package hec.io;

import java.io.File;
import java.util.Objects;

/**
 * Names a file or folder by its path; its name is what the file dialog lists.
 */
public class Identifier
{
    /**
     * true when the path names a folder
     */
    public boolean _directory;

    private final String _path;
    private String _name;
    private File _file;

    public Identifier(String path)
    {
        _path = path;
        _name = new File(path).getName();
    }

    public String getPath()
    {
        return _path;
    }

    public void setName(String name)
    {
        _name = name;
    }

    /**
     * Takes the folder flag from the file on disk.
     */
    public void initToFile(File file)
    {
        _file = file;
        _directory = file.isDirectory();
    }

    public File getFile()
    {
        if (_file == null)
        {
            _file = new File(_path);
        }
        return _file;
    }

    public long lastModified()
    {
        return getFile().lastModified();
    }

    public long length()
    {
        return getFile().length();
    }

    @Override
    public boolean equals(Object o)
    {
        return o instanceof Identifier && _path.equals(((Identifier) o)._path);
    }

    @Override
    public int hashCode()
    {
        return Objects.hashCode(_path);
    }

    @Override
    public String toString()
    {
        return _name;
    }
}
