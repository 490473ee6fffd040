package app.xml;

import java.io.IOException;
import java.util.Vector;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

/**
 * Implements a single XML element of a xml parsing tree. XmlElement implements
 * an in-memory parsing tree.
 */

public class XmlElement extends XmlNode {

    protected String namespace, name;
    // namespace declarations are pairs of strings: prefix, uri
    protected Vector namespaceDecls;
    // attr's are triplets of strings: namespace, name, value
    protected Vector attributes;
    protected XmlNode parent;

    /**
     * Delegates to the parent node when one is set, otherwise to the base
     * implementation.
     */
    @Override
    public XmlElement createElement(String namespace, String name) {
        if(parent == null) return super.createElement(namespace, name);
        return parent.createElement(namespace, name);
    }

    public int getAttributeCount() {
        return attributes == null ? 0 : attributes.size();
    }

    public String getName() { return name; }
    public String getNamespace() { return namespace; }
    /**
     * Each entry is a String[] of namespace, name and value. The index must be below
     * getAttributeCount.
     */
    public String getAttributeName(int i) {
        return ((String[]) attributes.elementAt(i))[1];
    }
    public String getAttributeNamespace(int i) {
        return ((String[]) attributes.elementAt(i))[0];
    }
    public String getAttributeValue(int i) {
        return ((String[]) attributes.elementAt(i))[2];
    }
    public String getNamespacePrefix(int i) {
        return ((String[]) namespaceDecls.elementAt(i))[0];
    }
    public String getNamespaceUri(int i) {
        return ((String[]) namespaceDecls.elementAt(i))[1];
    }

    @Override
    public void parse(XmlPullParser parser)
            throws IOException, XmlPullParserException {

        int p;

        // Only the declarations made on this start tag are copied. Counts at depth-1 and at depth
        // bound them; with 2 and 3, only index 2 is added, so inherited ones are not repeated.
        for (p = parser.getNamespaceCount(parser.getDepth() - 1);
                p < parser.getNamespaceCount(parser.getDepth());
                ++p) {
            addNamespace(
                parser.getNamespacePrefix(p),
                parser.getNamespaceUri(p));
        }

        // Attributes must be read while the parser still stands on the start tag, before nextToken
        // below moves it off.
        for (p = 0; p < parser.getAttributeCount(); ++p) {
            addAttribute(
                parser.getAttributeNamespace(p),
                parser.getAttributeName(p),
                parser.getAttributeValue(p));
        }

        onElementStart();

        // For <tag/> the parser reports an END_TAG right after, so one nextToken reaches the
        // END_TAG that require checks.
        if(parser.isEmptyElementTag()) {
            parser.nextToken();
        }
        else {
            parser.nextToken();

            // The base class reads the child nodes. It must leave the parser on this element's
            // END_TAG, or require below throws.
            super.parse(parser);

            // to make sure that there is at least one child node
            // in every element
            // this makes these formats equivalent:
            // <tag/>  and <tag></tag>

            if(getChildCount() == 0) addChild(XmlPullParser.IGNORABLE_WHITESPACE, "");
        }
        // Throws XmlPullParserException unless the current event is the END_TAG with this
        // element's namespace and name.
        parser.require(XmlPullParser.END_TAG, getNamespace(), getName());
        parser.nextToken();
    }

    /**
     * This is called after the namespaces and attributes of the element's
     * start tag have been read and before any child node is parsed.
     */
    public void onElementStart() {
    }

    public void write(XmlSerializer writer)
            throws IOException {

            // XmlSerializer takes prefixes only before startTag, so they are declared on this tag.
            if(namespaceDecls != null) {
                for (int i = 0; i < namespaceDecls.size(); ++i) {
                    writer.setPrefix(
                        getNamespacePrefix(i), getNamespaceUri(i));
                }
            }

            writer.startTag(getNamespace(), getName());

            int n = getAttributeCount();
            for (int i = 0; i < n; ++i) {

                writer.attribute(
                    getAttributeNamespace(i),
                    getAttributeName(i),
                    getAttributeValue(i));
            }

            writeChildren(writer);

            writer.endTag(getNamespace(), getName());
    }

    public void addNamespace(String prefix, String uri) {
        if(namespaceDecls == null) namespaceDecls = new Vector();
        namespaceDecls.addElement(new String [] { prefix, uri });
    }

    /**
     * A null namespace is stored as "". An existing namespace and name pair keeps its slot: its
     * value is replaced, or it is removed when value is null.
     */
    public void addAttribute(String namespace, String name, String value) {
        if(attributes == null) attributes = new Vector();
        if(namespace == null) namespace = "";
        for(int i = attributes.size() - 1; i >= 0; --i) {
            String [] at = ((String []) attributes.elementAt(i));
            if(at[0].equals(namespace) && at[1].equals(name)) {
                if(value == null) {
                    attributes.removeElementAt(i);
                }
                else {
                    at[2] = value;
                }
                return;
            }
        }

        attributes.addElement(new String [] { namespace, name, value } );
    }

    protected void setParent(XmlNode parent) {
        this.parent = parent;
    }
}
