// Stand-in for org.json.XML (android's org.json has no XML): elements become objects, attributes and children their keys, repeats arrays, text "content".
package org.json;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.DocumentBuilderFactory;

public class XML {
    public static JSONObject toJSONObject(String string) throws JSONException {
        try {
            Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new ByteArrayInputStream(string.getBytes("UTF-8"))).getDocumentElement();
            JSONObject result = new JSONObject();
            result.put(root.getTagName(), value(root));
            return result;
        } catch (JSONException e) {
            throw e;
        } catch (Exception e) {
            throw new JSONException(e.getMessage());
        }
    }

    private static Object value(Element e) throws JSONException {
        JSONObject o = new JSONObject();
        NamedNodeMap attrs = e.getAttributes();
        for (int i = 0; i < attrs.getLength(); i++) {
            o.put(attrs.item(i).getNodeName(), attrs.item(i).getNodeValue());
        }
        StringBuilder text = new StringBuilder();
        NodeList children = e.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            Node c = children.item(i);
            if (c.getNodeType() == Node.ELEMENT_NODE) {
                o.accumulate(c.getNodeName(), value((Element) c));
            } else if (c.getNodeType() == Node.TEXT_NODE || c.getNodeType() == Node.CDATA_SECTION_NODE) {
                text.append(c.getNodeValue());
            }
        }
        // Attribute values and text stay strings here, unlike org.json's XML, which turns text
        // such as 123 or true into numbers and booleans.
        String t = text.toString().trim();
        if (o.length() == 0) {
            return t;
        }
        if (t.length() > 0) {
            o.put("content", t);
        }
        return o;
    }
}
