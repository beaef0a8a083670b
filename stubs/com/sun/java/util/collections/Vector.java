// Stand-in for the JDK 1.1 collections package com.sun.java.util.collections, which no registry
// serves: its Vector is the java.util one.
package com.sun.java.util.collections;

/**
 * The old collections Vector, as java.util.Vector
 */
public class Vector extends java.util.Vector {
}
