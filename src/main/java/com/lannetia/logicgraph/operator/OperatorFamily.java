/*
 * Groups up to three operators (a vertex operator, a reverse vertex operator and an edge operator)
 * with two lazily created property maps for vertices and edges. The three operator setters reject
 * forward operators, so a family holds only non-forward operators or none. Families round-trip
 * through XML by class name alone. toElement records the concrete class, and createFromElement
 * instantiates it through its no-argument constructor, so operators and properties are not part of
 * the element.
 */
package com.lannetia.logicgraph.operator;

import com.lorrerel.AttributeMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import unnamed.XmlUtils;
import unnamed.ElementConvertible;

public abstract class OperatorFamily implements ElementConvertible {

    private VertexOperator vertexOperator;
    private VertexOperator reverseVertexOperator;
    private EdgeOperator edgeOperator;
    
    private AttributeMap vertexProperties;
    private AttributeMap edgeProperties;

    public final VertexOperator getVertexOperator() {
        return vertexOperator;
    }

    /**
     * Always returns null, whatever has been set.
     */
    public final VertexOperator getNoVertexOperator() {
        return null;
    }
    
    public final VertexOperator getReverseVertexOperator() {
        return reverseVertexOperator;
    }
    
    public final VertexOperator getNoReverseVertexOperator() {
        return null;
    }
    
    public final EdgeOperator getEdgeOperator() {
        return edgeOperator;
    }

    public final EdgeOperator getNoEdgeOperator() {
        return null;
    }
    
    public final void setVertexOperator(VertexOperator anOperator) {
        checkForward(anOperator);
        vertexOperator = anOperator;        
    }
    
    public final void setReverseVertexOperator(VertexOperator anOperator) {
        checkForward(anOperator);
        reverseVertexOperator = anOperator;        
    }
    
    public final void setEdgeOperator(EdgeOperator anOperator) {
        checkForward(anOperator);
        edgeOperator = anOperator;        
    }

    /**
     * A null operator fails here with NullPointerException before anything is stored.
     */
    private static void checkForward(Operator operator) {
        if (operator.isForward()) {
            throw new IllegalArgumentException("Operator " + operator + " is not a forward operator.");
        }
    }
    
    public final AttributeMap getVertexProperties() {
        return vertexProperties;
    }
    
    public final AttributeMap getNoVertexProperties() {
        return null;
    }
    
    public final AttributeMap getEdgeProperties() {
        return edgeProperties;
    }
 
    /**
     * The map is created on first use, and the return value is whatever AttributeMap.setValue
     * reports.
     */
    public final boolean setVertexProperty(String key, Object value) {
        if (vertexProperties == null) {
            vertexProperties = new AttributeMap();
        }
        return vertexProperties.setValue(key, value);
    }
    
    public final boolean setEdgeProperty(String key, Object value) {
        if (edgeProperties == null) {
            edgeProperties = new AttributeMap();
        }
        return edgeProperties.setValue(key, value);
    }
 
    @Override
    public Element toElement(Document document, boolean complete) {
        final Element element = XmlUtils.createElement(document, "operatorFamily");

        // Write out the class name so that later, in createFromElement(), we
        // can construct the proper OperatorFamily instance by its
        // concrete type.

        XmlUtils.setAttribute(element, "class", this.getClass().getName());
        return element;
    }
    
    public static OperatorFamily createFromElement(Element element)
        throws ClassNotFoundException,
               IllegalAccessException,
               InstantiationException {
        
        final String clsName = XmlUtils.getAttribute(element, "class");
        // Load without initializing and accept only OperatorFamily subclasses
        final Class<?> cls = Class.forName(clsName, false, OperatorFamily.class.getClassLoader());
        // asSubclass throws ClassCastException for a class outside the hierarchy before any
        // instance is made. newInstance needs an accessible no-argument constructor, or it throws
        // IllegalAccessException or InstantiationException.
        return cls.asSubclass(OperatorFamily.class).newInstance();
    }
    
    /**
     * The key and forward arguments are ignored; the stored vertex operator is returned as is,
     * possibly null.
     */
    public VertexOperator findVertexOperator(String key, boolean forward) {
        return vertexOperator;
    }
    
    /**
     * Likewise ignores both arguments and returns the stored reverse operator.
     */
    public VertexOperator findReverseVertexOperator(String key, boolean forward) {
        return reverseVertexOperator;
    }
}
