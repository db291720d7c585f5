/*
 * Base for all graph operators. It holds the attribute keys an operator reads and writes, plus the
 * display name, abbreviation, symbol, colour and a direction flag. The operators here override
 * evaluate, call the base version first, fetch values through readInput or
 * EdgeOperator.readEdgeInput, and store one result with writeOutput through the caller's undoable
 * edit. Display strings fall back in a chain from symbol to abbreviation, name, key and class
 * name, so each getter returns a non-null string.
 */
package com.lannetia.logicgraph.operator;

import com.lorrerel.graph.Graph;
import com.lorrerel.graph.GraphElement;
import com.lorrerel.graphics.ColorRGB;

import javax.swing.undo.UndoableEdit;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import unnamed.XmlUtils;
import unnamed.ElementConvertible;

public abstract class Operator implements ElementConvertible {
    
    private String key;    
    private String name;    
    private String abbreviation;    
    private String symbol;    
    private ColorRGB color;    
    /**
     * Only index 0 of each key array is used by the accessors below.
     */
    private String[] inputKeys;    
    private String[] readKeys;    
    private String[] writeKeys;   
    private boolean forward;

    private String describeKey() {
        return key != null ? key : getClass().getName();
    }
    
    protected Operator() {
        // Required for XML Deserialization
    }

    public Operator(String inputKey, String writeKey, boolean forward) {
        this.inputKeys = new String[] { inputKey };
        // With this constructor readKeys is empty and readInput would throw
        // ArrayIndexOutOfBoundsException, so only operators built with a read key may call it.
        this.readKeys = new String[0];
        this.writeKeys = new String[] { writeKey };
        this.forward = forward;
    }

    public Operator(String inputKey, String readKey, String writeKey, boolean forward) {
        this.inputKeys = new String[] { inputKey };
        this.readKeys = new String[] { readKey };
        this.writeKeys = new String[] { writeKey };
        this.forward = forward;
    }

    /**
     * The arrays are stored as given, not copied, so later changes made by the caller show
     * through.
     */
    public Operator(String[] inputKeys, String[] readKeys, String[] parameterKeys, String[] writeKeys, String[] processInformationKeys, boolean forward) {
        this.inputKeys = inputKeys;
        this.readKeys = readKeys;
        this.writeKeys = writeKeys;
        this.forward = forward;
    }

    public final void setKey(String key) {
        this.key = key;
    }

    public String getName() {
        return name != null ? name : describeKey();
    }

    public String getAbbreviation() {
        return abbreviation != null ? abbreviation : getName();
    }

    public final void setAbbreviation(String abbreviation) {
        this.abbreviation = abbreviation;
    }

    public final void setName(String name) {
        this.name = name;
    }
    
    public final void setSymbol(String symbol) {
        this.symbol = symbol;
    }
    
    public final String getSymbol() {
        return symbol != null ? symbol : getAbbreviation();
    }
    
    public final ColorRGB getColor() {
        return color == null ? ColorRGB.WHITE : color;
    }
    
    public final void setColor(ColorRGB color) {
        this.color = color;
    }
    
    public final String getInputKey() {
        return inputKeys[0];
    }
    
    public final boolean isForward() {
        return forward;
    }
    
    public void evaluate(Graph graph, GraphElement element, UndoableEdit undoableEdit) {
    }
    
    protected final Object readInput(Graph graph, GraphElement element, Object defaultValue) {        
        // A missing attribute yields null; defaultValue is not applied
        return graph.getElementAttribute(element, readKeys[0]);
    }

    /**
     * Always writes under the first write key, passing the undoable edit straight to
     * Graph.setElementAttribute.
     */
    protected final void writeOutput(Graph graph, GraphElement element, Object value, UndoableEdit undoableEdit) {
        graph.setElementAttribute(element, writeKeys[0], value, undoableEdit);
    }

    @Override
    public String toString() {
        return getName();
    }
    
    public final String getLabel() {
        // Example: name "Max" and abbreviation "MAX" give "Max (MAX)", and an empty abbreviation
        // gives just "Max". With no abbreviation set, the name repeats, as in "Average (Average)".
        final StringBuilder sb = new StringBuilder();
        sb.append(getName());
        
        final String abr = getAbbreviation();
        if (abr != null && abr.length() > 0) {
            sb.append(" (");
            sb.append(abr);
            sb.append(")");
        }
        return sb.toString();
    }
    
    @Override
    public org.w3c.dom.Element toElement(Document document, boolean complete) {
        // The element is named after the key, or after the class name when no key is set; no other
        // state is written.
        return XmlUtils.createElement(document, describeKey());
    }
}
