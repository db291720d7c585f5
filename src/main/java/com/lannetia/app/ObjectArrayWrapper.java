/*
 * Wraps each value, which must be a NamedItem, in an EntityTreeItem using FLRes.INSTANCE. It
 * returns a new array of the same length and order and leaves the input array as it was.
 */
package com.lannetia.app;

import com.lorrerel.NamedItem;

import unnamed.OptionFilter;

final class ObjectArrayWrapper implements OptionFilter {
    public ObjectArrayWrapper() {
    }

    @Override
    public final Object[] filter(Object[] originalValues) {
        Object[] newValues = new Object[originalValues.length];
        for(int i = 0; i < originalValues.length; ++i) {
            newValues[i] = new EntityTreeItem((NamedItem)originalValues[i], FLRes.INSTANCE);
        }
        return newValues;
    }
}
