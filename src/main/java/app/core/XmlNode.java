package app.core;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * An internal representation of a node in an XML document.
 */
public class XmlNode implements Serializable {
	
	private String namespace;
	private String name;
	private String text;
	private HashMap<String, String> attributes;
	private int depth;
	/**
	 * Starts non-null; addChild still rebuilds it if it is ever null.
	 */
	private ArrayList<XmlNode> children = new ArrayList<XmlNode>();
	
	/**
	 * Adds the given node to our list of children.
	 * 
	 * @param child Node to add
	 */
	public void addChild(XmlNode child) {
		// Null children are ignored rather than stored.
		if (child == null) {
			return;
		}
		
		// Recreate the list if it is missing.
		if (children == null) {
			children = new ArrayList<XmlNode>();
		}
		
		// Add the given node to the list.
		children.add(child);
	}
	
	/**
	 * Recursively search this node and its children for the first
	 * node that has the given name tag.
	 * 
	 * @param nodeName Node tag to search for
	 * @return Node with the wanted tag, if present, or null, otherwise.
	 */
	public XmlNode findNode(String nodeName) {
		// Checks this node first, so it can return itself.
		return findRecursive(this, nodeName);
	}
	
	/**
	 * Recursively search this node and its children for text contained
	 * within the first node matching the given name tag.
	 * 
	 * @param nodeName Node tag to search for
	 * @return String of text if the wanted node is found, otherwise null.
	 */
	public String findText(String nodeName) {
		XmlNode node = findNode(nodeName);
		// Null means either that no node matched or that the match has no text.
		if (node != null) {
			return node.getText();
		}
		else {
			return null;
		}
	}
	
	/**
	 * Recursively searches the given node and its decendents for the 
	 * first node matching the given node name.
	 * 
	 * @param root Node at which to start search
	 * @param nodeName Node to search for
	 * @return Node with the matching name if one can be found, or null if no such
	 * 		node can be found or either argument is null.
	 */
	private XmlNode findRecursive(XmlNode root, String nodeName) {
		if (root == null || nodeName == null) {
			return null;
		}
		
		// If the root's name matches, return it.
		if (nodeName.equals(root.getName())) {
			return root;
		}
		
		// Otherwise, if this node has no children, return null.
		else if (root.getChildren() == null || root.getChildren().isEmpty()) {
			return null;
		}
		
		// Otherwise, search all children for the given node.
		else {
			XmlNode foundNode = null;
			
			// Perform a depth-first search.
			for (XmlNode child : root.getChildren()) {
				foundNode = findRecursive(child, nodeName);
				
				// If we've found the matching node, stop searching.
				if (foundNode != null) {
					break;
				}
			}
			
			return foundNode;
		}
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	/**
	 * Returns the live list, so changes by callers alter this node.
	 */
	public ArrayList<XmlNode> getChildren() {
		return children;
	}

	public void setAttributes(HashMap<String, String> attributes) {
		this.attributes = attributes;
	}

	public void setNamespace(String namespace) {
		this.namespace = namespace;		
	}

	public void setDepth(int depth) {
		this.depth = depth;		
	}
}
