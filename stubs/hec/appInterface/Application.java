// Stand-in for the host program's hec.appInterface library (HEC), written from how this project calls it.
package hec.appInterface;

/**
 * The host application, implemented by the host.
 */
public interface Application
{
    /**
     * @return true when the application reaches its files through a server
     */
    boolean isNetworked();

    /**
     * @return the value of the named application property, null when not set
     */
    String getApplicationProperty(String name);

    String getWorkingDir();
}
