/*
 * Stand-in for ksoap2-android's PropertyInfo: a parameter's name and type.
 */
package org.ksoap2.serialization;

public class PropertyInfo {

    public static final Class STRING_CLASS = String.class;

    public String name;
    public Object type;
}
