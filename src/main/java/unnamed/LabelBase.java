/*
 * Plain holder of a layout rectangle and a user object for Labeled; both stay null until set, and
 * the setters replace them without checks.
 */
package unnamed;

/**
 * Base implementation for the {@link Labeled} interface.
 */
public class LabelBase implements Labeled {
    private YRectangle layout;
    private Object userObject;

    public final YRectangle getLayout() {
        return layout;
    }

    public final void setLayout(YRectangle newLayout) {
        layout = newLayout;
    }

    public final Object getUserObject() {
        return userObject;
    }

    public final void setUserObject(Object newUserObject) {
        userObject = newUserObject;
    }
}
