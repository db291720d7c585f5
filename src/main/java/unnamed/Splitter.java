/*
 * Draggable horizontal bar that resizes an InspectorRow. A press records the screen y and the
 * row's current state, then starts listening for motion and for keys application-wide. Each drag
 * passes the start state plus the distance moved to owner.onStateChange and scrolls the container
 * when the pointer goes below it. Release removes both listeners, and Escape restores the start
 * state and ends the drag the same way. Painting stretches one image across the bar and centres a
 * second image on it.
 */
package unnamed;

import com.lorrerel.app.AppRes;
import com.lorrerel.ui.WaitCursorManager;

import java.awt.AWTEvent;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.JPanel;
import javax.swing.JViewport;

public final class Splitter extends JPanel implements AWTEventListener, MouseListener, MouseMotionListener
{
    /**
     * Screen y values, so the distance stays right even if the bar moves while it is being
     * dragged.
     */
    private int pressY;
    private int currentY;
    /**
     * The owner's state when the drag began; Escape puts it back.
     */
    private int startOffset;
    /**
     * The press point's y inside the splitter; it is added to the pointer y in the scroll check.
     */
    private int grabOffset;
    private boolean dragging;
    private Dimension minSize;
    private Dimension maxSize;
    private InspectorRow owner;

    public Splitter(InspectorRow owner)
    {
        // Always 7 pixels tall; the width is unbounded, and the preferred size equals the maximum.
        minSize = new Dimension(2, 7);
        maxSize = new Dimension(Integer.MAX_VALUE, 7);
        this.owner = owner;
        setOpaque(true);
        addMouseListener(this);
        setCursor(WaitCursorManager.getVertSplitterCursor());
    }

    private static Image horizImage = AppRes.instance.loadImage(AppRes.instance.getString("app.splitter.horiz.image"));
    private static Image dimpleImage = AppRes.instance.loadImage(AppRes.instance.getString("app.splitter.dimple.image"));

    @Override
    protected final void paintComponent(Graphics g)
    {
        Rectangle bounds = getBounds();
        g.drawImage(horizImage, 0, 0, bounds.width, bounds.height, 0, 0, horizImage.getWidth(null),
                    horizImage.getHeight(null), null);
        int imageWidth = dimpleImage.getWidth(null);
        int imageHeight = dimpleImage.getHeight(null);
        // Centres the dimple: a 100x7 bar with a 10x5 dimple draws it at (45, 1).
        int offsetX = (bounds.width - imageWidth) / 2;
        int offsetY = (bounds.height - imageHeight) / 2;
        g.drawImage(dimpleImage, offsetX, offsetY, offsetX + imageWidth, offsetY + imageHeight, 0, 0, imageWidth, imageHeight, null);
    }

    @Override
    public final Dimension getMinimumSize()
    {
        return minSize;
    }
    
    @Override
    public final Dimension getPreferredSize()
    {
        return maxSize;
    }

    @Override
    public final Dimension getMaximumSize()
    {
        return maxSize;
    }

    @Override
    public final void mouseClicked(MouseEvent e)
    {
    }

    @Override
    public final void mousePressed(MouseEvent e)
    {
        pressY = e.getPoint().y + getLocationOnScreen().y;
        currentY = pressY;
        startOffset = owner.getDefaultState();
        grabOffset = e.getY();
        dragging = true;
        // Motion is listened to only between a press and its release.
        addMouseMotionListener(this);
        // Listen for keys so Escape can cancel the drag
        Toolkit.getDefaultToolkit().addAWTEventListener(this, AWTEvent.KEY_EVENT_MASK);
    }

    @Override
    public final void mouseReleased(MouseEvent e)
    {
        dragging = false;
        removeMouseMotionListener(this);
        Toolkit.getDefaultToolkit().removeAWTEventListener(this);
    }

    @Override
    public final void mouseEntered(MouseEvent e)
    {
    }

    @Override
    public final void mouseExited(MouseEvent e)
    {
    }

    @Override
    public final void mouseDragged(MouseEvent e) {
        if (dragging)
        {
            currentY = e.getPoint().y + getLocationOnScreen().y;
            // For example, a press at screen y 300 with state 120 and the pointer now at 340 gives
            // a new state of 160.
            owner.onStateChange(currentY - pressY + startOffset);
            InspectorPanel container = owner.getContainer();
            // Distance by which the grabbed point reaches below the bottom of the scroll pane's
            // parent, measured from the scroll pane's screen top plus the parent's height.
            int scrollY = currentY + grabOffset - (container.scrollPane.getLocationOnScreen().y + container.scrollPane.getParent().getBounds().height);
            if (scrollY > 0)
            {
                JViewport vp = container.scrollPane.getViewport();
                Rectangle bounds = vp.getViewRect();
                // Asks for a 1x1 spot that far below the visible area, so the viewport scrolls
                // down by about that much.
                vp.scrollRectToVisible(new Rectangle( bounds.x, bounds.y + bounds.height + scrollY, 1, 1));
            }
        }
    }

    @Override
    public final void mouseMoved(MouseEvent e)
    {
    }

    @Override
    public final void eventDispatched(AWTEvent event)
    {
        if (event instanceof KeyEvent)
        {
            KeyEvent ke = (KeyEvent)event;
            if (ke.getID() == KeyEvent.KEY_PRESSED && ke.getKeyCode() == KeyEvent.VK_ESCAPE)
            {
                owner.onStateChange(startOffset);
                // mouseReleased ignores its argument, so passing null ends the drag and removes
                // the listeners.
                mouseReleased(null);
            }
        }
    }
}
