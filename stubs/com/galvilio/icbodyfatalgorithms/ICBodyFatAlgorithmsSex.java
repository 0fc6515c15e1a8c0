// Stand-in for the maker's 8-electrode body-fat library, which no registry serves.
package com.galvilio.icbodyfatalgorithms;

public enum ICBodyFatAlgorithmsSex {
    Male,
    Female;

    public static ICBodyFatAlgorithmsSex valueOf(int i) {
        return values()[i];
    }
}
