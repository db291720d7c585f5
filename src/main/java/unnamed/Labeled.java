package unnamed;

/**
 * Something that has a layout box and a user object.
 */
public interface Labeled {
    /**
     * The rectangle the label is positioned against.
     */
    YRectangle getLayout();

    Object getUserObject();

    void setUserObject(Object newUserObject);
}
