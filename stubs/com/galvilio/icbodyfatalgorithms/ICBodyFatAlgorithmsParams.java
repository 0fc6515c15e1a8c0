// Stand-in for the maker's 8-electrode body-fat library, which no registry serves.
package com.galvilio.icbodyfatalgorithms;

public class ICBodyFatAlgorithmsParams {
    public double weight;
    public int height;
    public ICBodyFatAlgorithmsSex sex;
    public int age;
    public ICBodyFatAlgorithmsType algType;
    public double imp1;
    public double imp2;
    public double imp3;
    public double imp4;
    public double imp5;
}
