/*
 * Parses an XML response and returns the errCode and errInfo attributes of its first Resp element
 * as a pair. A parse failure, no Resp element, or a first match that is not an element all give
 * null after the stack trace is printed. A missing attribute comes back as an empty string from
 * getAttribute.
 */
package com.aldedex.utils;

import androidx.core.util.Pair;

import java.io.ByteArrayInputStream;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class XmlUtils {

    public static Pair<String, String> getErrorDetails(String xmResponse) {
        try {
            DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
            // Reject DOCTYPE declarations and entity expansion where the parser supports it
            try {
                // Not every parser knows this feature, so a failure here is ignored and the
                // remaining settings still apply.
                dbFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            } catch (ParserConfigurationException ignored) {
            }
            dbFactory.setExpandEntityReferences(false);
            DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
            // Any external entity that is still referenced resolves to empty input instead of
            // being loaded.
            dBuilder.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));
            Document doc = dBuilder.parse(new ByteArrayInputStream(xmResponse.getBytes()));

            doc.getDocumentElement().normalize();

            // Searches the whole tree, so Resp may sit at any depth, and only the first match in
            // document order is read.
            NodeList respList = doc.getElementsByTagName("Resp");
            if (respList != null && respList.getLength() > 0) {
                Node respNode = respList.item(0);

                if (respNode.getNodeType() == Node.ELEMENT_NODE) {
                    Element respElement = (Element) respNode;

                    String errCode = respElement.getAttribute("errCode");
                    String errInfo = respElement.getAttribute("errInfo");

                    // Both values are also printed to standard output.
                    System.out.println("errCode: " + errCode);
                    System.out.println("errInfo: " + errInfo);

                    return new Pair<>(errCode, errInfo);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

}
