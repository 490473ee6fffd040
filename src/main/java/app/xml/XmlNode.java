package app.xml;

import java.io.IOException;
import java.util.Vector;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

/**
 * A node of the in-memory parsing tree that holds child nodes: elements, and text-like content
 * kept with its XmlPull event type.
 */
public class XmlNode {

    // pairs of the XmlPull event type (Integer) and the child (XmlElement or String)
    protected Vector children;

    /**
     * Creates the element for a start tag met while parsing. A null namespace becomes "".
     */
    public XmlElement createElement(String namespace, String name) {
        XmlElement child = new XmlElement();
        child.namespace = namespace == null ? "" : namespace;
        child.name = name;
        return child;
    }

    /**
     * Reads child nodes until an END_TAG or the end of the document, and leaves the parser on it.
     */
    public void parse(XmlPullParser parser)
            throws IOException, XmlPullParserException {
        while (true) {
            int type = parser.getEventType();
            if (type == XmlPullParser.END_TAG || type == XmlPullParser.END_DOCUMENT) {
                return;
            }
            if (type == XmlPullParser.START_TAG) {
                XmlElement child = createElement(parser.getNamespace(), parser.getName());
                addChild(XmlPullParser.START_TAG, child);
                child.parse(parser);
            }
            else {
                if (parser.getText() != null) {
                    addChild(type, type == XmlPullParser.ENTITY_REF ? parser.getName() : parser.getText());
                }
                parser.nextToken();
            }
        }
    }

    public int getChildCount() {
        return children == null ? 0 : children.size() / 2;
    }

    public void addChild(int type, Object child) {
        if (children == null) children = new Vector();
        if (child instanceof XmlElement) {
            ((XmlElement) child).setParent(this);
        }
        children.addElement(Integer.valueOf(type));
        children.addElement(child);
    }

    public void writeChildren(XmlSerializer writer) throws IOException {
        for (int i = 0; i < getChildCount(); ++i) {
            int type = ((Integer) children.elementAt(2 * i)).intValue();
            Object child = children.elementAt(2 * i + 1);
            switch (type) {
                case XmlPullParser.START_TAG:
                    ((XmlElement) child).write(writer);
                    break;
                case XmlPullParser.CDSECT:
                    writer.cdsect((String) child);
                    break;
                case XmlPullParser.COMMENT:
                    writer.comment((String) child);
                    break;
                case XmlPullParser.ENTITY_REF:
                    writer.entityRef((String) child);
                    break;
                case XmlPullParser.PROCESSING_INSTRUCTION:
                    writer.processingInstruction((String) child);
                    break;
                case XmlPullParser.DOCDECL:
                    writer.docdecl((String) child);
                    break;
                case XmlPullParser.IGNORABLE_WHITESPACE:
                    writer.ignorableWhitespace((String) child);
                    break;
                default:
                    writer.text((String) child);
            }
        }
    }
}
