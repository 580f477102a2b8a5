package hec.serversuite;

import hec.security.UserProfile;

import java.awt.Image;

import javax.swing.ImageIcon;

public final class ServerSuiteUtil
{
    private static final String ICON_PATH = "hec/serversuite/cwms.png";
    private static volatile UserProfile _userProfile;

    private ServerSuiteUtil()
    {
        throw new AssertionError("Static class");
    }

    /**
     * @return the application icon
     */
    public static Image getImageIcon()
    {
        return new ImageIcon(ServerSuiteUtil.class.getClassLoader().getResource(ICON_PATH)).getImage();
    }

    /**
     * @return the profile of the user who logged in last, null until a login handler sets it
     */
    public static UserProfile getUserProfile()
    {
        return _userProfile;
    }

    public static void setUserProfile(UserProfile userProfile)
    {
        _userProfile = userProfile;
    }

    /**
     * @return the CWMS_HOME environment variable, null when it is not set
     */
    public static String getCWMSHome()
    {
        return System.getenv("CWMS_HOME");
    }
}
