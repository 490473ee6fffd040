/*
 * Marker type shared by the model classes; it declares no methods.
 */
package app.xml.model;

public interface XmlEntity { 
}
