// Stand-in for the host program's hec.appInterface library (HEC), written from how this project calls it.
package hec.appInterface;

import hec.io.Identifier;

import java.util.List;

/**
 * Lists, creates and opens files for the file dialogs, implemented by the host.
 */
public interface FileOpener
{
    /**
     * Creates the file or, for a path ending with '/', the folder.
     * @return the created file, null when it could not be created
     */
    Identifier createFile(Identifier identifier);

    /**
     * @return the file, null when it does not exist (or can't be opened)
     */
    Identifier openFile(Identifier identifier, boolean readOnly);

    /**
     * @return the Identifiers of the folder's entries that match the mask; folders are always listed
     */
    List<Identifier> getFileList(String directory, String mask);

    /**
     * @return the Identifiers of the roots (drives)
     */
    List<Identifier> getDriveList();
}
