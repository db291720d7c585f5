package unnamed;

import java.awt.GraphicsEnvironment;

import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

/**
 * A scroll pane that displays a list of all the available font names.
 *
 * @see MinSizeList
 */
public final class FontListScrollPane
        extends JScrollPane
{
    /**
     * The list showing the font names.
     */
    private MinSizeList fontList;
    
    /**
     * Cached list of font names.
     */
    private String[] fontNames;
    
    /**
     * Creates a new FontListScrollPane.
     */
    public FontListScrollPane()
    {
        fontList = new MinSizeList(this);
        
        // The list goes into the viewport before its data is set, so the list is already inside
        // this pane when the names arrive.
        getViewport().setView(fontList);
        fontList.setListData(loadFontNames());
    }
    
    /**
     * Gets a list of the available system font names.
     * 
     * @return the list of available font names
     */
    private String[] loadFontNames()
    {
        // Make sure the list of font names is only loaded once.
        if (fontNames == null)
        {
            GraphicsEnvironment env;
            String[] availableNames;
            
            env = GraphicsEnvironment.getLocalGraphicsEnvironment();
            availableNames = env.getAvailableFontFamilyNames();
            // The names are copied into a new array of the same length, so the cache holds its own
            // array rather than the one returned by the environment.
            fontNames = new String[
                availableNames.length];
            
            for (int i = 0;
                 i < availableNames.length;
                 ++i)
            {
                fontNames[i] = availableNames[i];
            }
        }
        
        return fontNames;
    }
    
    /**
     * Gets the JList with the font names.
     * 
     * @return the JList with the font names
     */
    public final JList getList()
    {
        return fontList;
    }
    
    /**
     * Schedules a ListHeightFitter on the event dispatch thread.
     * This method may be called away from the event dispatch thread.
     */
    public final void refresh()
    {
        // Only the fitter's creation happens on the calling thread; the fitter itself runs later
        // on the event dispatch thread.
        SwingUtilities.invokeLater(new ListHeightFitter(this));
    }
}
