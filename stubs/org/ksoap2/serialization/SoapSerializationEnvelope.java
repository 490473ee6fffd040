/*
 * Stand-in for ksoap2-android's SoapSerializationEnvelope: writes the request as a SOAP 1.1
 * envelope and gives back the value that the reply's operation element returns.
 */
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;

public class SoapSerializationEnvelope extends SoapEnvelope {

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    public void setOutputSoapObject(Object soapObject) {
        bodyOut = soapObject;
    }

    public Object getResponse() {
        return bodyIn;
    }

    /** The request as a SOAP 1.1 envelope: the operation element holding each parameter as text. */
    public String toXml() {
        SoapObject request = (SoapObject) bodyOut;
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
        xml.append("<v:Envelope xmlns:v=\"").append(ENV).append("\"><v:Body>");
        xml.append("<n0:").append(request.name).append(" xmlns:n0=\"").append(escape(request.namespace)).append("\">");
        for (String[] property : request.properties) {
            xml.append('<').append(property[0]).append('>');
            if (property[1] != null) {
                xml.append(escape(property[1]));
            }
            xml.append("</").append(property[0]).append('>');
        }
        xml.append("</n0:").append(request.name).append("></v:Body></v:Envelope>");
        return xml.toString();
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
