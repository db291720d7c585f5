/*
 * Passes group symbol changes from notifications on to the inspector.
 */
package unnamed;

/**
 * Adds or removes group symbols according to the notification.
 */
final class ValueChangeListener implements Observer
{
    private ElementInspector owner;

    ValueChangeListener(ElementInspector owner)
    {
        this.owner = owner;
    }

    @Override
    public final void onNotification(Notification note) {
        // The extra is an array: a Boolean first, true to remove and false to add, then the value
        // passed on to the inspector.
        Object[] data = (Object[]) note.getExtra();
        if (((Boolean) data[0]).booleanValue()) {
            owner.removeGroupSymbols(data[1]);
        } else {
            owner.addGroupSymbols(data[1]);
        }
    }
}
