// Stand-in for the rma.swing library (RMA), written from how this project calls it.
package rma.swing;

import java.net.URL;

import javax.swing.ImageIcon;

/**
 * Loads images from the class path.
 */
public final class RmaImage
{
    private RmaImage()
    {
        throw new AssertionError("Static class");
    }

    /**
     * @param path class-path resource, e.g. "Images/directory.gif"
     * @return the image, null when there is no such resource
     */
    public static ImageIcon getImageIcon(String path)
    {
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        URL url = loader == null ? null : loader.getResource(path);
        if (url == null)
        {
            url = RmaImage.class.getClassLoader().getResource(path);
        }
        return url == null ? null : new ImageIcon(url);
    }
}
