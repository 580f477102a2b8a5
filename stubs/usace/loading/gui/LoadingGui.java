// Stand-in for the usace.loading.gui library (USACE), written from how this project calls it.
package usace.loading.gui;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JComponent;
import javax.swing.JLayer;
import javax.swing.SwingUtilities;
import javax.swing.plaf.LayerUI;

/**
 * Greys out a view and shows a text over it while something is loading; the
 * view gets no mouse or key input meanwhile. All methods may be called from
 * any thread.
 *
 * @param <T> the type of the view
 */
public class LoadingGui<T extends Component>
{
    private static final Color OVERLAY = new Color(200, 200, 200, 170);

    private final LayerUI<T> _layerUI = new LoadingLayerUI();
    private final List<JLayer<?>> _layers = new CopyOnWriteArrayList<>();
    private volatile boolean _started;
    private volatile String _text = "";

    /**
     * @return the decoration to put on the view with a {@link JLayer}
     */
    public LayerUI<T> getLayer()
    {
        return _layerUI;
    }

    /**
     * Greys out the view and shows the text over it.
     */
    public void start(String text)
    {
        _text = text;
        _started = true;
        refresh();
    }

    public void updateText(String text)
    {
        _text = text;
        refresh();
    }

    /**
     * Shows the view as it is again.
     */
    public void stop()
    {
        _started = false;
        refresh();
    }

    /**
     * Stops for good. There is nothing else to release: this stand-in has no timer.
     */
    public void shutdown()
    {
        stop();
    }

    private void refresh()
    {
        if (SwingUtilities.isEventDispatchThread())
        {
            applyState();
        }
        else
        {
            SwingUtilities.invokeLater(this::applyState);
        }
    }

    /**
     * While started, the layer's glass pane, which has the wait cursor, is
     * shown over the whole view.
     */
    private void applyState()
    {
        for (JLayer<?> layer : _layers)
        {
            layer.getGlassPane().setVisible(_started);
            layer.repaint();
        }
    }

    private final class LoadingLayerUI extends LayerUI<T>
    {
        @Override
        public void installUI(JComponent c)
        {
            super.installUI(c);
            JLayer<?> layer = (JLayer<?>) c;
            layer.setLayerEventMask(AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK
                    | AWTEvent.MOUSE_WHEEL_EVENT_MASK | AWTEvent.KEY_EVENT_MASK);
            layer.getGlassPane().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            _layers.add(layer);
            refresh();
        }

        @Override
        public void uninstallUI(JComponent c)
        {
            JLayer<?> layer = (JLayer<?>) c;
            _layers.remove(layer);
            layer.setLayerEventMask(0);
            layer.getGlassPane().setVisible(false);
            layer.getGlassPane().setCursor(null);
            super.uninstallUI(c);
        }

        @Override
        public void paint(Graphics g, JComponent c)
        {
            super.paint(g, c);
            if (!_started)
            {
                return;
            }
            Graphics2D g2 = (Graphics2D) g.create();
            try
            {
                g2.setColor(OVERLAY);
                g2.fillRect(0, 0, c.getWidth(), c.getHeight());
                String text = _text;
                if (text != null && !text.isEmpty())
                {
                    g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
                    g2.setFont(c.getFont().deriveFont(Font.BOLD));
                    FontMetrics metrics = g2.getFontMetrics();
                    int x = (c.getWidth() - metrics.stringWidth(text)) / 2;
                    int y = (c.getHeight() - metrics.getHeight()) / 2 + metrics.getAscent();
                    g2.setColor(Color.BLACK);
                    g2.drawString(text, x, y);
                }
            }
            finally
            {
                g2.dispose();
            }
        }

        @Override
        protected void processMouseEvent(MouseEvent e, JLayer<? extends T> l)
        {
            consumeWhileStarted(e);
        }

        @Override
        protected void processMouseMotionEvent(MouseEvent e, JLayer<? extends T> l)
        {
            consumeWhileStarted(e);
        }

        @Override
        protected void processMouseWheelEvent(MouseWheelEvent e, JLayer<? extends T> l)
        {
            consumeWhileStarted(e);
        }

        @Override
        protected void processKeyEvent(KeyEvent e, JLayer<? extends T> l)
        {
            consumeWhileStarted(e);
        }

        private void consumeWhileStarted(InputEvent e)
        {
            if (_started)
            {
                e.consume();
            }
        }
    }
}
