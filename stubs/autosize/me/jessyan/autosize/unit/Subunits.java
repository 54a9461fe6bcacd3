package me.jessyan.autosize.unit;

/**
 * Stand-in for AndroidAutoSize's subunits (me.jessyan.autosize.unit): the less common layout units
 * that can be scaled to the design size instead of dp/sp.
 */
public enum Subunits {
    NONE, PT, IN, MM
}
