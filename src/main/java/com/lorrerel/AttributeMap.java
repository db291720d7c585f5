/*
 * A string-keyed attribute store kept in insertion order, with optional undo recording and XML
 * round-tripping. The backing map is created lazily, so a fresh map holds nothing until the first
 * write. Writes go through setValue, where a null value removes the key and an equal value changes
 * nothing. The undo overload wraps the same call and records an AttributeEdit only when something
 * changed. toElement and the Element constructor convert to and from an attributes element with
 * one attribute child per key; writeValue and readValue tag each value with its class name and
 * rebuild it from a child element, from text, or from a no-argument constructor.
 */
package com.lorrerel;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import javax.swing.undo.UndoableEdit;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import unnamed.XmlUtils;
import unnamed.FragmentProvider;
import unnamed.ElementConvertible;
import unnamed.NodeConvertible;

public class AttributeMap implements ElementConvertible {
    /**
     * Stays null until something is written; every reader treats null as empty, and the linked
     * order fixes the order of elements written by toElement.
     */
    private LinkedHashMap values;
    
    public AttributeMap() {
    }
    
    public AttributeMap(AttributeMap map) {
        if (map != null && map.values != null) {
            // Copies the other map's entries into a new map, so later puts and removes on either
            // map do not affect the other.
            values = new LinkedHashMap(map.values);
        }
    }
    
    final public int size() {
        return values == null ? 0 : values.size();
    }
    
    final public Object get(String key) {
        Object value = null;
        if (values != null) {
            value = values.get(key);
        }
        return value;
    }
    
    /**
     * Returns true only when the map actually changed: a non-null value that differs from the
     * current one, or a null value for a key that was present.
     */
    final public boolean setValue(String key, Object newValue) {
        boolean appended = false;

        if (values == null) {
            values = new LinkedHashMap();
        }

        if (newValue != null) {
            Object oldValue = values.get(key);

            // The current value's equals decides sameness, so an equal but distinct object is not
            // stored again and no undo edit is recorded.
            if (oldValue != null && oldValue.equals(newValue)) {
                // No change
            } else {
                values.put(key, newValue);
                appended = true;
            }
        } else {
            if (values.containsKey(key)) {
                values.remove(key);
                appended = true;
            }
        }

        return appended;
    }
    
    /**
     * The old value is read before the write so the recorded edit can restore it; with a null
     * undoableEdit this behaves exactly like the two-argument setValue.
     */
    final public boolean setValue(String key, Object newValue, UndoableEdit undoableEdit) {
        boolean changed = false;

        if (undoableEdit == null) {
            changed = setValue(key, newValue);
        } else {
            Object oldValue = get(key);
            changed = setValue(key, newValue);
            
            if (changed) {
                undoableEdit.addEdit(new AttributeEdit(this, key, newValue, oldValue));
            }
        }

        return changed;
    }
    

    /**
     * Creates the backing map if needed and returns the map itself, so changes made through it
     * bypass the change detection and undo recording of setValue.
     */
    final public Map getValues() {
        if (values == null) {
            values = new LinkedHashMap();
        }

        return values;
    }

    @Override
    public Element toElement(Document document, boolean fragment) {
        final String kAttributes = "attributes";
        final String kAttribute = "attribute";
        final String kKey = "key";

        Element attributesElement = XmlUtils.createElement(document, kAttributes);
        if (values != null) {
            Set<String> keys = values.keySet();

            for (final String key : keys) {
                // Keys with the transient: prefix stay in memory but are never written out.
                if (!key.startsWith("transient:")) {
                    Object value = values.get(key);
                    Element attibuteElement = XmlUtils.createElement(document, kAttribute);
                    XmlUtils.setAttribute(attibuteElement, kKey, key);
                    writeValue(document, attibuteElement, value);
                    attributesElement.appendChild(attibuteElement);
                }
            }
        }

        return attributesElement;
    }
    
    /**
     * Rebuilds a map from an attributes element; children whose value reads back as null are
     * skipped, so they never become entries.
     */
    public AttributeMap(Element element) {
        final String kKey = "key";

        Iterable<Element> attributeElements = XmlUtils.findChildren(element);

        for (final Element attributeElement : attributeElements) {
            String key = XmlUtils.getAttribute(attributeElement, kKey);
            Object value = readValue(attributeElement);
            if (value != null) {
                setValue(key, value);
            }
        }
    }
    
    /**
     * Writes the value's class name into a class attribute, then appends one child node; a null
     * value throws NullPointerException at getClass.
     */
    public static void writeValue(Document document, Element element, Object value) {
        Class valueClass = value.getClass();
        XmlUtils.setAttribute(element, "class", valueClass.getName());
        Node node;
        // The convertible interfaces are tested in this order, so a value implementing more than
        // one is written through the first match.
        if (value instanceof ElementConvertible) {
            ElementConvertible convertible = (ElementConvertible)value;
            node = convertible.toElement(document, true);
        } else if (value instanceof NodeConvertible) {
            NodeConvertible nodeConvertible = (NodeConvertible)value;
            node = nodeConvertible.createNode(document);
        } else if (value instanceof FragmentProvider) {
            FragmentProvider fragmentProvider = (FragmentProvider)value;
            node = fragmentProvider.createFragment(document, true);
        } else {
            node = document.createTextNode(value.toString());
        }
        element.appendChild(node);
    }
    
    /**
     * Loads the class named by the class attribute, then picks a decoding from the content: no
     * child at all means the no-argument constructor, an element child goes to
     * XmlUtils.invokeFromElement, and a text or CDATA first child goes to
     * WeightedChooser.instantiate.
     */
    public static Object readValue(Element element) {
        Object value = null;

        String className = XmlUtils.getAttribute(element, "class");
        assert (className != null);

        try {
            Class valueClass = Class.forName(className);
            Node firstChild = element.getFirstChild();
            if (firstChild == null) {
                value = valueClass.newInstance();
            } else {
                Element childElement = XmlUtils.findChild(element);
                if (childElement != null) {
                    value = XmlUtils.invokeFromElement(valueClass, childElement);
                } else {
                    short nodeType = firstChild.getNodeType();
                    if (nodeType == Node.TEXT_NODE || nodeType == Node.CDATA_SECTION_NODE) {
                        value = WeightedChooser.instantiate(valueClass, firstChild.getNodeValue());
                    } else {
                        final String msg = "Unexpected node type: " + XmlUtils.nodeTypeName(nodeType);
                        throw new UncheckedException(msg);
                    }
                }
            }
        } catch (RuntimeException re) {
            throw re;
        } catch (Exception e) {
            value = null;
        }

        return value;
    }
}
