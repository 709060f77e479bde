/*
 * Holds a type name with its list of ArcanaCards, and can be serialized.
 */
package com.galnovel.fortunetarot.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class ArcanaCardGroup implements Serializable {

    public String typeName;
    /**
     * Starts as an empty list, so a fresh group returns no cards instead of null.
     */
    public ArrayList<ArcanaCards> cards = new ArrayList<>();

    public ArrayList<ArcanaCards> getCards() {
        return cards;
    }

    public String getTypeName() {
        return typeName;
    }

    /**
     * Stores the given list itself, so passing null makes getCards return null.
     */
    public void setCards(ArrayList<ArcanaCards> cards) {
        this.cards = cards;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }
}
