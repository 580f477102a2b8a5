// Stand-in for the hec.lang library (HEC), written from how this project calls it.
package hec.lang;

public final class ApplicationProperties
{
    private static final String APP_HOME_VARIABLE = "APP_HOME";

    private ApplicationProperties()
    {
        throw new AssertionError("Static class");
    }

    /**
     * @return the name of the application property that holds the application's home folder
     */
    public static String getAppHomeVariable()
    {
        return APP_HOME_VARIABLE;
    }
}
