// Stand-in for the host program's hec.appInterface library (HEC), written from how this project calls it.
// It only holds what the host sets at its start.
package hec.appInterface;

/**
 * Gives the library the host application and its workspace.
 */
public final class AppDaddy
{
    private static volatile Application _app;
    private static volatile Workspace _workspace;

    private AppDaddy()
    {
        throw new AssertionError("Static class");
    }

    /**
     * @return the host application, null when none was set
     */
    public static Application getApp()
    {
        return _app;
    }

    public static void setApp(Application app)
    {
        _app = app;
    }

    /**
     * @return the host's workspace, null when none was set
     */
    public static Workspace getWorkspace()
    {
        return _workspace;
    }

    public static void setWorkspace(Workspace workspace)
    {
        _workspace = workspace;
    }
}
