// Stand-in for the host program's hec.appInterface library (HEC), written from how this project calls it.
package hec.appInterface;

/**
 * The host's workspace: a FileOpener over the workspace's files, implemented by the host.
 */
public interface Workspace extends FileOpener
{
    String getWorkspacePath();
}
