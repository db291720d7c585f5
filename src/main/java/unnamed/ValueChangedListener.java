/*
 * Observer whose note carries an Object array: index 0 holds a Boolean and index 1 the entity
 * symbols to change.
 */
package unnamed;

final class ValueChangedListener implements Observer
{
    private ElementInspector owner;

    ValueChangedListener(ElementInspector owner) 
    {
        this.owner = owner;
    }

    @Override
    public final void onNotification(Notification note) {
        Object[] data = (Object[]) note.getExtra();
        // true removes the symbols and false adds them.
        if (((Boolean) data[0]).booleanValue()) {
            owner.removeEntitySymbols(data[1]);
        } else {
            owner.addEntitySymbols(data[1]);
        }
    }
}
