/*
 * Stand-in for ksoap2-android's SoapSerializationEnvelope (not served by any registry): writes the
 * SOAP 1.1 request for the output SoapObject and reads the method's result from the reply.
 */
package org.ksoap2.serialization;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.xml.parsers.DocumentBuilderFactory;

public class SoapSerializationEnvelope {
    private static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
    private static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";

    /** .NET style: the parameters are qualified with the method's namespace. */
    public boolean dotNet;
    boolean base64;
    private SoapObject request;
    private Object response;

    /** Only SOAP 1.1 (SoapEnvelope.VER11) is spoken. */
    public SoapSerializationEnvelope(int version) {
    }

    public void setOutputSoapObject(SoapObject request) {
        this.request = request;
    }

    /** The result element's text, or null when the method answered no result. */
    public Object getResponse() {
        // The result comes back as a plain String holding the whole text of the result element,
        // even when that element has child elements. ksoap2 instead gives a SoapPrimitive or a
        // SoapObject.
        return response;
    }

    public byte[] writeRequest() {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
        xml.append("<v:Envelope xmlns:v=\"").append(ENV).append("\" xmlns:i=\"").append(XSI).append("\"><v:Body>");
        String tag = dotNet ? request.name : "n0:" + request.name;
        xml.append('<').append(tag).append(dotNet ? " xmlns=\"" : " xmlns:n0=\"").append(escape(request.namespace)).append("\">");
        for (PropertyInfo property : request.properties) {
            if (property.value == null) {
                xml.append('<').append(property.name).append(" i:nil=\"true\" />");
                continue;
            }
            String text;
            if (property.value instanceof byte[]) {
                if (!base64)
                    throw new IllegalStateException("Cannot serialize byte[] without MarshalBase64");
                text = Base64.getEncoder().encodeToString((byte[]) property.value);
            } else {
                text = escape(property.value.toString());
            }
            xml.append('<').append(property.name).append('>').append(text).append("</").append(property.name).append('>');
        }
        xml.append("</").append(tag).append("></v:Body></v:Envelope>");
        return xml.toString().getBytes(StandardCharsets.UTF_8);
    }

    /** Reads a reply; a SOAP Fault throws with its faultstring. */
    public void parseResponse(InputStream in) throws IOException {
        Document document;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            document = factory.newDocumentBuilder().parse(in);
        } catch (Exception e) {
            throw new IOException("Invalid SOAP reply: " + e.getMessage(), e);
        }
        Element body = (Element) document.getElementsByTagNameNS(ENV, "Body").item(0);
        Element method = body == null ? null : firstChild(body);
        if (method == null)
            throw new IOException("SOAP reply without a body");
        // A fault is thrown here at once as a plain IOException that carries only the faultstring.
        // ksoap2 keeps the fault as a SoapFault, itself an IOException, which getResponse then
        // throws.
        if ("Fault".equals(method.getLocalName())) {
            Element faultString = firstChild(method, "faultstring");
            throw new IOException("SoapFault - faultstring: '" + (faultString == null ? "" : faultString.getTextContent()) + "'");
        }
        Element result = firstChild(method);
        response = result == null ? null : result.getTextContent();
    }

    private static Element firstChild(Element parent) {
        return firstChild(parent, null);
    }

    private static Element firstChild(Element parent, String localName) {
        for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node instanceof Element && (localName == null || localName.equals(node.getLocalName()) || localName.equals(node.getNodeName())))
                return (Element) node;
        }
        return null;
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
