package com.velvorix.cds;

import java.util.Iterator;

import org.apache.axiom.om.OMDocument;
import org.apache.axiom.om.OMElement;
import org.apache.axiom.om.OMNode;

/**
 *
 * Lists OM tree content.
 *
 */
public class OMTool {

    /**
     * This is the one to call.
     *
     * @param doc
     * @param elementTypeName
     */
    public void dumpToConsole(OMDocument doc, String elementTypeName,
            String childTypeName) {

        // A non-null childTypeName switches to counting elements that contain such a child at any
        // depth.
        OMElement documentElement = doc.getOMDocumentElement();
        if (childTypeName != null) {
            countElementWithChild(documentElement, 0, elementTypeName,
                    childTypeName);

        } else {
            countElements(documentElement, 0, elementTypeName);

        }
    }

    /**
     * Recursively traverses the OMDocument and prints the elements matching the
     * given elementTypeName.
     *
     * @param element
     * @param elementTypeName
     * @return the count of the element occurrence.
     */
    private int countElements(OMElement element, int level,
            String elementTypeName) {
        // Matching elements are counted but not searched further, so a match nested inside another
        // match is not counted.
        Iterator<?> iter = element.getChildren();
        int count = 0;

        while (iter.hasNext()) {
            OMNode node = (OMNode) iter.next();

            if (node.getType() == OMNode.ELEMENT_NODE) {
                OMElement child = (OMElement) node;
                if (child.getLocalName().equals(elementTypeName)) {
                    count++;
                    System.out.println("Found element : "
                            + child.getLocalName() + " ---- " + child);
                } else {
                    // Recurse!
                    count += countElements(child, level + 1, elementTypeName);
                }
            }
        }

        // Only the top-level call prints the total.
        if (level == 0) {
            System.out.println(elementTypeName + " elements found " + count
                    + " times.");
        }
        return count;
    }

    /**
     * Prints out all the elements of the passed type if it does have children
     * elements of the passed name.
     *
     * @param element
     * @param level
     * @param elementTypeName
     * @param childTypeName
     * @return the count of the element occurrence.
     */
    private int countElementWithChild(OMElement element, int level,
            String elementTypeName, String childTypeName) {
        Iterator<?> iter = element.getChildren();
        int count = 0;

        while (iter.hasNext()) {
            OMNode node = (OMNode) iter.next();

            if (node.getType() == OMNode.ELEMENT_NODE) {
                OMElement child = (OMElement) node;
                if (child.getLocalName().equals(elementTypeName)) {
                    OMElement child2 = null;
                    // The search is deep, so the child may be any descendant. A match without one
                    // is neither counted nor searched further.
                    if ((child2 = getFirstChild(child, childTypeName, true)) != null) {
                        count++;
                        System.out.println("Found element : "
                                + child.getLocalName() + " ---- " + child);
                        System.out.println("Child : " + child2.getLocalName()
                                + " ---- " + child2);
                    }
                } else {
                    // Recurse!
                    count += countElementWithChild(child, level + 1,
                            elementTypeName, childTypeName);
                }
            }
        }

        if (level == 0) {
            System.out.println(elementTypeName + " elements with child "
                    + childTypeName + " found " + count + " times.");
        }
        return count;
    }

    /**
     * Retrieves the first child of the passed type.
     *
     * @param element
     * @param childTypeName
     * @param deep
     * @return the first matching child element, or null if there is none
     */
    public static OMElement getFirstChild(OMElement element,
            String childTypeName, boolean deep) {

        // Depth-first in document order: each child is compared before its descendants, and the
        // first hit is returned.
        OMElement child = null;
        if (element == null) {
            return null;
        }
        Iterator<?> iter = element.getChildren();
        while (iter.hasNext()) {
            OMNode node = (OMNode) iter.next();
            if (node.getType() == OMNode.ELEMENT_NODE) {
                child = (OMElement) node;
                if (child.getLocalName().equals(childTypeName)) {
                    return child;
                } else if (deep) {
                    OMElement deepChild = getFirstChild(child, childTypeName, deep);
                    if (deepChild != null) {
                        return deepChild;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Joins the trimmed own text of every descendant element in document order, parent before
     * children, and skips empty parts so no separators double up. For example,
     * <a><b>x<c>y</c></b></a> with "," gives "x,y". elm's own text is not included, and null gives
     * "".
     */
    public static String getAllTextIncludingChildren(OMElement elm, String separator) {
        if (elm == null) {
            return "";
        }
        StringBuilder result = new StringBuilder();
        Iterator<?> iter = elm.getChildElements();
        while (iter.hasNext()) {
            OMElement child = (OMElement) iter.next();
            String elmCont = child.getText().trim();
            if (elmCont.length() != 0) {
                if (result.length()!=0) result.append(separator);
                result.append(elmCont);
            }
            elmCont = getAllTextIncludingChildren(child, separator);
            if (elmCont.length() != 0) {
                if (result.length()!=0) result.append(separator);
                result.append(elmCont);
            }
        }
        return result.toString().trim();
    }

}
