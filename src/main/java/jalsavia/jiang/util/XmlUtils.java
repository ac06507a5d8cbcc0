/*
 * Turns an XML string into nested ordered maps. xml2Map parses the text with a default DOM builder
 * and passes the root element to children. children walks the direct child elements and calls
 * itself on any child that has element descendants. Any other child becomes its text content.
 * WXBizMsgCrypt reads the Encrypt entry from the top-level map.
 */
package jalsavia.jiang.util;

import java.io.StringReader;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import lombok.SneakyThrows;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * XML 工具类
 */
public final class XmlUtils {

    private XmlUtils() {
    }

    /**
     * 根元素的子元素转为 名称 -> 文本 的映射；含有子元素的子元素同样转为映射
     */
    @SneakyThrows
    public static Map<String, Object> xml2Map(String xml) {
        Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new InputSource(new StringReader(xml))).getDocumentElement();
        // The root's own tag name is not kept; only its children become keys.
        return children(root);
    }

    private static Map<String, Object> children(Element element) {
        Map<String, Object> map = new LinkedHashMap<>();
        NodeList nodes = element.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            if (nodes.item(i).getNodeType() == Node.ELEMENT_NODE) {
                Element child = (Element) nodes.item(i);
                // getElementsByTagName("*") counts every descendant element. If there is even one,
                // the child becomes a nested map, and any text that sits beside those elements is
                // not kept.
                boolean hasElement = child.getElementsByTagName("*").getLength() > 0;
                // The tag name is the key, and getTextContent unwraps CDATA. A repeated tag
                // overwrites the earlier value: for <a>1</a><a>2</a> the map holds a=2, still in
                // the position where a was first inserted.
                map.put(child.getTagName(), hasElement ? children(child) : child.getTextContent());
            }
        }
        return map;
    }
}
