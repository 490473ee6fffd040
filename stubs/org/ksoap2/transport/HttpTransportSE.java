/*
 * Stand-in for ksoap2-android's HttpTransportSE: POSTs the envelope with its SOAPAction header
 * to the URL within the timeout, and reads the reply's returned text into the envelope.
 */
package org.ksoap2.transport;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class HttpTransportSE {

    private final String url;
    private final int timeout;

    public HttpTransportSE(String url, int timeout) {
        this.url = url;
        this.timeout = timeout;
    }

    public void call(String soapAction, SoapEnvelope envelope) throws IOException, XmlPullParserException {
        byte[] request = ((SoapSerializationEnvelope) envelope).toXml().getBytes("UTF-8");
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(timeout);
        connection.setReadTimeout(timeout);
        connection.setDoOutput(true);
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
        connection.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
        try {
            OutputStream out = connection.getOutputStream();
            out.write(request);
            out.close();
            int status = connection.getResponseCode();
            // A 500 reply also throws here, so a SOAP fault never reaches the envelope; ksoap2
            // parses a 500 body as a fault.
            if (status != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP request failed, HTTP status: " + status);
            }
            envelope.bodyIn = parseReturn(new String(readAll(connection.getInputStream()), "UTF-8"));
        } finally {
            connection.disconnect();
        }
    }

    /** The text of the first child of the operation's response element in the SOAP body. */
    private static SoapPrimitive parseReturn(String reply) throws XmlPullParserException, IOException {
        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        factory.setNamespaceAware(true);
        XmlPullParser parser = factory.newPullParser();
        parser.setInput(new StringReader(reply));
        int bodyDepth = -1;
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event != XmlPullParser.START_TAG) {
                continue;
            }
            if (bodyDepth < 0 && "Body".equals(parser.getName()) && SoapEnvelope.ENV.equals(parser.getNamespace())) {
                bodyDepth = parser.getDepth();
            } else if (bodyDepth > 0 && parser.getDepth() == bodyDepth + 2) {
                // Only a text value is read: nextText fails on a returned element with children,
                // which ksoap2 would give as a SoapObject.
                return new SoapPrimitive(parser.getNamespace(), parser.getName(), parser.nextText());
            }
        }
        throw new XmlPullParserException("No returned value in the reply");
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
            bytes.write(buffer, 0, n);
        }
        in.close();
        return bytes.toByteArray();
    }
}
