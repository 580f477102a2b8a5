/*
 * Gives the host program a workspace rooted at one local folder. It creates, opens and lists files
 * through java.io.File, and hands each result back as an Identifier whose path uses forward
 * slashes. Failures come back as null or as an empty list, never as an exception.
 */
package mil.peldaren.usace.hec.serversuite.example;

import hec.appInterface.Workspace;
import hec.io.Identifier;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import rma.util.WildCardFileFilter;

/**
 * The host's workspace over a folder of the local disk.
 */
public final class DiskWorkspace implements Workspace
{
    private final String _folder;

    public DiskWorkspace(String folder)
    {
        _folder = folder;
    }

    @Override
    public String getWorkspacePath()
    {
        return _folder;
    }

    @Override
    public Identifier createFile(Identifier identifier)
    {
        File file = new File(identifier.getPath());
        boolean created;
        try
        {
            // A path ending in "/" is made as a directory and any other path as an empty file.
            // Both calls return false when the entry already exists, and an IOException also gives
            // false, so the caller gets null instead of an exception.
            created = identifier.getPath().endsWith("/") ? file.mkdir() : file.createNewFile();
        }
        catch (IOException e)
        {
            created = false;
        }
        return created ? toIdentifier(file) : null;
    }

    @Override
    public Identifier openFile(Identifier identifier, boolean readOnly)
    {
        File file = new File(identifier.getPath());
        // Only existence is checked, so a missing path gives null.
        return file.exists() ? toIdentifier(file) : null;
    }

    @Override
    public List<Identifier> getFileList(String directory, String mask)
    {
        List<Identifier> retval = new ArrayList<>();
        // listFiles returns null when the directory does not exist or cannot be read, and the loop
        // below then treats that as an empty list.
        File[] files = new File(directory).listFiles(new WildCardFileFilter(mask));
        for (File file : files == null ? new File[0] : files)
        {
            retval.add(toIdentifier(file));
        }
        return retval;
    }

    @Override
    public List<Identifier> getDriveList()
    {
        List<Identifier> retval = new ArrayList<>();
        for (File root : File.listRoots())
        {
            retval.add(toIdentifier(root));
        }
        return retval;
    }

    private static Identifier toIdentifier(File file)
    {
        // Backslashes become slashes, so "C:\data\a.txt" is stored as "C:/data/a.txt", the form
        // that the host's own paths use.
        Identifier retval = new Identifier(file.getPath().replace('\\', '/'));
        retval.initToFile(file);
        return retval;
    }
}
