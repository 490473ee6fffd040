/*
 * Stand-in for ksoap2-android's SoapObject: an operation element in its namespace, holding
 * its named parameters in order.
 */
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

public class SoapObject {

    final String namespace;
    final String name;
    final List<String[]> properties = new ArrayList<String[]>();

    public SoapObject(String namespace, String name) {
        this.namespace = namespace;
        this.name = name;
    }

    public SoapObject addProperty(String propertyName, Object value) {
        properties.add(new String[] {propertyName, value == null ? null : value.toString()});
        return this;
    }
}
