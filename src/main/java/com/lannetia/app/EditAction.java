/*
 * Lists the kinds of edit, each with a fixed weight that the Weighted interface's getWeight reads
 * back.
 */
package com.lannetia.app;

import com.lorrerel.Weighted;

/*
 * Edit actions, each with a weight.
 */
enum EditAction implements Weighted {
    ADD_ENTITY(1.0),
    CONNECT(4.0),
    CONNECT_EDGES(1.0),
    CONNECT_WEAKLY_CONNECTED_ENTITY(4.0),
    REMOVE_ENTITY(0.5),
    REMOVE_JUNCTOR(2.5),
    DISCONNECT(1.0),
    ADD_GROUP(2.0),
    SET_PARENT(4.0),
    REMOVE_GROUP(2.0);

    /**
     * Set once by the constructor; CONNECT at 4.0 weighs eight times REMOVE_ENTITY at 0.5.
     */
    private double weight;

    EditAction(double weight) {
        this.weight = weight;
    }

    @Override
    public final double getWeight() {
        return weight;
    }
}
