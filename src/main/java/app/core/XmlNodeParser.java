/*
 * Turns XML text into a tree of XmlNode objects with an XmlPullParser. While tags are open, parse
 * keeps the element name, text and attributes in lists indexed by depth. On each end tag it builds
 * a node with its dotted path and parks it by depth until its parent closes and adopts it. The
 * depth-0 node becomes rootNode, which parse returns. createParser trims a declaration found after
 * the start, and sneakyThrow lets checked parser exceptions escape without being declared.
 */
package app.core;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class XmlNodeParser {

    protected String xmlText = null;
    /**
     * Keeps its value between calls and is overwritten only when a depth-0 element closes.
     */
    protected XmlNode rootNode = null;

    /**
     * str must be non-null because toString is called on it; text that InputFilters.isEmpty
     * accepts returns null.
     */
    public XmlNode parse(Object str) throws IOException, XmlPullParserException {

        this.xmlText = str.toString();
        if (InputFilters.isEmpty(this.xmlText)) {
            return null;
        }
        try {
            XmlPullParser xpp = createParser(this.xmlText);
            // 현재 이벤트 타입을 가져옴
            int eventType = xpp.getEventType();

            String nodeName = "";
            ArrayList<String> pathList = new ArrayList<String>();
            ArrayList<String> textList = new ArrayList<String>();
            ArrayList<HashMap<String, String>> services = new ArrayList<HashMap<String, String>>();
            // depth starts at -1 so the first start tag becomes depth 0.
            int depth = -1, pastDepth = -1;
            HashMap<String, String> map = null;
            HashMap<Integer, ArrayList<XmlNode>> subNodes = new HashMap<Integer, ArrayList<XmlNode>>();
            while(true) {

                eventType = xpp.next();

                if (eventType == XmlPullParser.START_DOCUMENT) {
                    continue;
                } else if (eventType == XmlPullParser.START_TAG) {
                    nodeName = xpp.getName();
                    depth++;
                    pathList.add(nodeName);
                    map = readAttributes(xpp);
                    services.add(map);
                    textList.add("");
                } else if (eventType == XmlPullParser.TEXT) {
                    // Only the last text event of an element is kept, trimmed. In "<a>x<b/>\n</a>"
                    // the whitespace after b replaces "x", so a's text becomes "".
                    textList.set(depth, xpp.getText().trim());
                } else if (eventType == XmlPullParser.END_TAG) {
                    // 노드 생성
                    XmlNode node = new XmlNode();
                    node.setName(pathList.get(depth));
                    node.setText(textList.get(depth));
                    // The path is built before the pop, so it ends with the node itself: in
                    // <a><b/></a>, b gets "a.b" and a gets "a".
                    node.setNamespace(buildPath(pathList));
                    node.setAttributes(services.get(depth));
                    node.setDepth(depth);
                    pathList.remove(depth);
                    textList.remove(depth);
                    services.remove(depth);

                    // 나의 부모 객체 기준으로 depth 를 인덱스로 만들어놓고 담아두기
                    ArrayList<XmlNode> subArray = subNodes.get(depth);
                    // subNodes[d] holds closed nodes at depth d that are waiting for their parent.
                    // When a tag closes right after a deeper one (pastDepth > depth), the nodes
                    // waiting at pastDepth are its children. In <a><b/><c/></a>, b and c wait at
                    // 1, and closing a adopts both.
                    if(subArray == null){
                        subArray = new ArrayList<XmlNode>();
                    }
                    subArray.add(node);
                    subNodes.put(depth, subArray);

                    if(pastDepth > depth){
                        subArray = subNodes.get(pastDepth);
                        if(subArray != null){
                            for (int i = 0; i < subArray.size(); i++) {
                                node.addChild(subArray.get(i));
                            }
                            subNodes.remove(pastDepth);
                        }
                    }

                    // The root also stays in subNodes[0], where it is never adopted.
                    if (depth == 0) {
                        this.rootNode = node;
                    }
                    pastDepth = depth;
                    depth--;
                } else if (eventType == XmlPullParser.END_DOCUMENT) {
                    break;
                }
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
        return this.rootNode;
    }

    protected XmlPullParser createParser(String xmlText1) {
        // A declaration at position 0 is left to the parser. Only one that appears later, for
        // example after leading whitespace, is cut off together with everything up to the first
        // '>'.
        if (xmlText1.indexOf("<?xml") > 0 || xmlText1.indexOf("<? xml") > 0) {
            xmlText1 = xmlText1.substring(xmlText1.indexOf('>') + 1);
        }
        try {
            XmlPullParserFactory parserFactory = XmlPullParserFactory.newInstance();
            // With namespace awareness on, getName and getAttributeName return local names, so
            // "ns:item" is stored as "item".
            parserFactory.setNamespaceAware(true);
            XmlPullParser result = parserFactory.newPullParser();
            result.setInput(new StringReader(xmlText1));
            return result;
        } catch (XmlPullParserException e) {
            throw XmlNodeParser.<RuntimeException>sneakyThrow(e);
        }
    }

    protected String buildPath(ArrayList<String> pathList) {
        String path = "";
        // Joins with dots, e.g. [root, list, item] gives "root.list.item".
        for (int i = 0; i < pathList.size(); i++) {
            if (path.length() > 0) {
                path += ".";
            }
            path += pathList.get(i);
        }
        return path;
    }

    protected HashMap<String, String> readAttributes(XmlPullParser parser) {
        HashMap<String, String> result = new HashMap<String, String>();
        // Attributes with the same local name overwrite earlier entries in the map.
        for (int i = 0; i < parser.getAttributeCount(); i++) {
            result.put(parser.getAttributeName(i), parser.getAttributeValue(i));
        }
        return result;
    }

    // 검사 예외를 선언 없이 그대로 다시 던진다
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so the checked exception is thrown unchanged; the
        // RuntimeException return type only lets callers write throw.
        throw (T) thrown;
    }

}
