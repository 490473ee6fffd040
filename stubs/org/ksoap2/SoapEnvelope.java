/*
 * Stand-in for ksoap2-android's SoapEnvelope (ksoap2 is not served by Maven Central), with only
 * what the app calls: the SOAP 1.1 version constant and the request and reply bodies.
 */
package org.ksoap2;

public class SoapEnvelope {

    public static final int VER11 = 110;

    public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

    public Object bodyOut;
    public Object bodyIn;

    public SoapEnvelope(int version) {
    }
}
