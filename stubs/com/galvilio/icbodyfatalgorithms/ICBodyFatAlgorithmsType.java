// Stand-in for the maker's 8-electrode body-fat library, which no registry serves.
package com.galvilio.icbodyfatalgorithms;

public enum ICBodyFatAlgorithmsType {
    WLA04(4);

    final int value;

    ICBodyFatAlgorithmsType(int value) {
        this.value = value;
    }

    /** null for a number that names no type. */
    public static ICBodyFatAlgorithmsType valueOf(int value) {
        for (ICBodyFatAlgorithmsType t : values()) {
            if (t.value == value) {
                return t;
            }
        }
        return null;
    }
}
