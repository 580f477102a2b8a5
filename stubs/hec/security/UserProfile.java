// Stand-in for the hec.security library (HEC), written from how this project calls it.
package hec.security;

/**
 * The profile of a user who has logged in.
 */
public class UserProfile
{
    private final int _invalidLoginAttempts;

    public UserProfile(int invalidLoginAttempts)
    {
        _invalidLoginAttempts = invalidLoginAttempts;
    }

    /**
     * @return the unsuccessful login attempts since the user's last login
     */
    public int getInvalidLoginAttempts()
    {
        return _invalidLoginAttempts;
    }
}
