/*
 * Lets a test thread work a Swing UI without racing the event thread. onEdt and run wait for the
 * event thread to finish the work. show and clickLater only queue it, because a modal dialog's
 * setVisible blocks until the dialog closes. waitUntil polls a condition on the event thread, and
 * waitForDialog and answerOptionPane build on it. find and findAll walk the component tree. None
 * of the waiting helpers may be called from the event thread itself, where invokeAndWait throws.
 */
package mil.peldaren.usace.hec.serversuite.ui;

import static org.junit.jupiter.api.Assertions.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Drives the dialogs as a user would, from the test thread.
 */
final class SwingTestSupport
{
    private SwingTestSupport()
    {
    }

    /**
     * A checked or runtime exception from the callable is caught on the event thread and rethrown
     * here, so the test sees it. An Error such as a failed assertion arrives wrapped in an
     * InvocationTargetException.
     */
    static <T> T onEdt(Callable<T> callable) throws Exception
    {
        AtomicReference<T> result = new AtomicReference<>();
        AtomicReference<Exception> error = new AtomicReference<>();
        SwingUtilities.invokeAndWait(() ->
        {
            try
            {
                result.set(callable.call());
            }
            catch (Exception e)
            {
                error.set(e);
            }
        });
        if (error.get() != null)
        {
            throw error.get();
        }
        return result.get();
    }

    static void run(Runnable runnable) throws Exception
    {
        SwingUtilities.invokeAndWait(runnable);
    }

    static void disposeWindows() throws Exception
    {
        run(() ->
        {
            for (Window window : Window.getWindows())
            {
                window.dispose();
            }
        });
    }

    /**
     * Shows a modal dialog without blocking the test.
     */
    static void show(Dialog dialog) throws Exception
    {
        // Returns once the queued setVisible has put the dialog on screen, although setVisible
        // itself is still blocked.
        SwingUtilities.invokeLater(() -> dialog.setVisible(true));
        waitUntil(dialog::isShowing);
    }

    /**
     * Clicks a button whose action may open a modal dialog.
     */
    static void clickLater(AbstractButton button)
    {
        SwingUtilities.invokeLater(button::doClick);
    }

    static void waitUntil(BooleanSupplier condition) throws Exception
    {
        // The condition is read on the event thread every 50 ms. After 15000 ms the test fails.
        long end = System.currentTimeMillis() + 15000;
        while (!onEdt(condition::getAsBoolean))
        {
            if (System.currentTimeMillis() > end)
            {
                fail("Timed out waiting");
            }
            Thread.sleep(50);
        }
    }

    static JDialog waitForDialog(String title) throws Exception
    {
        AtomicReference<JDialog> found = new AtomicReference<>();
        waitUntil(() ->
        {
            for (Window window : Window.getWindows())
            {
                // Returns the first showing JDialog whose title matches exactly, in the order
                // Window.getWindows gives.
                if (window instanceof JDialog && window.isShowing() && title.equals(((JDialog) window).getTitle()))
                {
                    found.set((JDialog) window);
                    return true;
                }
            }
            return false;
        });
        return found.get();
    }

    /**
     * Waits for an option pane, answers it with its first button and gives its message.
     */
    static String answerOptionPane(String title) throws Exception
    {
        JDialog dialog = waitForDialog(title);
        return onEdt(() ->
        {
            JOptionPane pane = find(dialog, JOptionPane.class, p -> true);
            // String.valueOf turns a message that is not a String into its text. Clicking the
            // first button in tree order closes the pane and releases the call that opened it.
            String message = String.valueOf(pane.getMessage());
            find(dialog, AbstractButton.class, b -> true).doClick();
            return message;
        });
    }

    static <T extends Component> T find(Container container, Class<T> type, Predicate<T> predicate)
    {
        List<T> all = findAll(container, type, predicate);
        // Fails the test when nothing matches; otherwise returns the first match in depth-first
        // order.
        if (all.isEmpty())
        {
            fail("No " + type.getSimpleName() + " found");
        }
        return all.get(0);
    }

    static <T extends Component> List<T> findAll(Container container, Class<T> type, Predicate<T> predicate)
    {
        List<T> retval = new ArrayList<>();
        // A JMenu keeps its items in its popup menu, so getComponents would miss them and
        // getMenuComponents is used.
        Component[] children = container instanceof JMenu ? ((JMenu) container).getMenuComponents()
                : container.getComponents();
        for (Component child : children)
        {
            // Each match is added before its own descendants, giving pre-order results.
            if (type.isInstance(child) && predicate.test(type.cast(child)))
            {
                retval.add(type.cast(child));
            }
            if (child instanceof Container)
            {
                retval.addAll(findAll((Container) child, type, predicate));
            }
        }
        return retval;
    }

    static AbstractButton button(Container container, String text)
    {
        // Also matches on tooltip, so buttons are found by tooltip text as well as by label.
        return find(container, AbstractButton.class, b -> text.equals(b.getText()) || text.equals(b.getToolTipText()));
    }
}
