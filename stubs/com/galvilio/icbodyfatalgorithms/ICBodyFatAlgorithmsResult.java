// Stand-in for the maker's 8-electrode body-fat library, which no registry serves.
package com.galvilio.icbodyfatalgorithms;

public class ICBodyFatAlgorithmsResult {
    public double bfr;
    public double subcutfat;
    public double vfal;
    public double muscle;
    public int bmr;
    public double bone;
    public double water;
    public int age;
    public double protein;
    public double sm;
}
