/*
 * Static helpers over raw Iterables, plus an instance registry that looks up NamedItem objects by
 * their getName value.
 */
package com.lorrerel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;

public class CollectionUtil {
    private Map registry;
    
    public CollectionUtil() {
    }
    
    public static ArrayList toList(Iterable i) {
        ArrayList list = new ArrayList();
        
        for (Object object : i) {
            list.add(object);
        }
        
        return list;
    }
    
    /**
     * Keeps one item chosen uniformly at random in a single pass: the k-th item replaces the
     * current choice when nextInt(k) returns 0, which happens with probability 1/k. With three
     * items the third wins with probability 1/3, and an empty iterable returns null.
     */
    public static Object pickRandom(Iterable i, Random random) {
        Object choice = null;
        int count = 0;
        for (Object object : i) {
            ++count;
            if (random.nextInt(count) <= 0) {
                choice = object;
            }
        }
        return choice;
    }
    
    /**
     * Returns null for an empty iterable, which cannot be told apart from a null first element.
     */
    public static Object first(Iterable i) {
        Object object = null;
        Iterator iterator = i.iterator();
        if (iterator.hasNext()) {
            object = iterator.next();
        }
        return object;
    }

    /**
     * Items are registered in array order, so a later item whose name repeats an earlier one
     * replaces it.
     */
    public CollectionUtil(NamedItem[] registryItems) {
        registry = new HashMap();
        for (NamedItem item : registryItems) {
            register(item);
        }
    }

    public NamedItem find(String key) {
        return (NamedItem)registry.get(key);
    }

    public void register(NamedItem item) {
        registry.put(item.getName(), item);
    }
}
