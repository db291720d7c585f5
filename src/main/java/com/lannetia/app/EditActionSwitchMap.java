/*
 * Builds a shared table once, when the class loads, that turns an EditAction ordinal into a fixed
 * case number. The numbers run from 1 to 10 in the order of the try blocks below. They stay the
 * same even if the enum's ordinals shift, because each slot is looked up through ordinal() at load
 * time.
 */
package com.lannetia.app;

/*
 * Maps EditAction constants to switch indices.
 */
final class EditActionSwitchMap {
    static final int[] $SwitchMap$com$lannetia$app$EditAction;

    static {
        // Sized by values(), so every ordinal has a slot; a slot not assigned below stays 0, which
        // is none of the case numbers 1 to 10.
        $SwitchMap$com$lannetia$app$EditAction =
            new int[EditAction.values().length];

        // Each assignment sits in its own try, so a NoSuchFieldError for one absent constant skips
        // only that slot and the rest are still filled; for example, ADD_ENTITY at ordinal 0 gets
        // 1.
        try {
            $SwitchMap$com$lannetia$app$EditAction[EditAction.ADD_ENTITY.ordinal()]
                = 1;
        } catch (final NoSuchFieldError ex) {
        }

        try {
            $SwitchMap$com$lannetia$app$EditAction[EditAction.CONNECT.ordinal()]
                = 2;
        } catch (final NoSuchFieldError ex2) {
        }

        try {
            $SwitchMap$com$lannetia$app$EditAction[EditAction.CONNECT_EDGES.ordinal()]
                = 3;
        } catch (final NoSuchFieldError ex3) {
        }

        try {
            $SwitchMap$com$lannetia$app$EditAction[
                EditAction.CONNECT_WEAKLY_CONNECTED_ENTITY.ordinal()] = 4;
        } catch (final NoSuchFieldError ex4) {
        }

        try {
            $SwitchMap$com$lannetia$app$EditAction[
                EditAction.REMOVE_ENTITY.ordinal()] = 5;
        } catch (final NoSuchFieldError ex5) {
        }

        try {
            $SwitchMap$com$lannetia$app$EditAction[
                EditAction.REMOVE_JUNCTOR.ordinal()] = 6;
        } catch (final NoSuchFieldError ex6) {
        }

        try {
            $SwitchMap$com$lannetia$app$EditAction[
                EditAction.DISCONNECT.ordinal()] = 7;
        } catch (final NoSuchFieldError ex7) {
        }

        try {
            $SwitchMap$com$lannetia$app$EditAction[
                EditAction.ADD_GROUP.ordinal()] = 8;
        } catch (final NoSuchFieldError ex8) {
        }

        try {
            $SwitchMap$com$lannetia$app$EditAction[
                EditAction.SET_PARENT.ordinal()] = 9;
        } catch (final NoSuchFieldError ex9) {
        }

        try {
            $SwitchMap$com$lannetia$app$EditAction[
                EditAction.REMOVE_GROUP.ordinal()] = 10;
        } catch (final NoSuchFieldError ex10) {
        }
    }
}
