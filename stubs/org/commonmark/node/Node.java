package org.commonmark.node;

/** Stand-in for the outside markdown parser's node, linked to its parent, siblings and children. */
public class Node {
    public Node parent;
    public Node firstChild;
    public Node lastChild;
    public Node prev;
    public Node next;

    /** Appends child as the last child, taking it from where it was. */
    public void appendChild(Node child) {
        child.unlink();
        child.parent = this;
        if (lastChild != null) {
            lastChild.next = child;
            child.prev = lastChild;
        } else {
            firstChild = child;
        }
        lastChild = child;
    }

    /** Takes this node out of its parent and siblings. */
    public void unlink() {
        if (prev != null) {
            prev.next = next;
        } else if (parent != null) {
            parent.firstChild = next;
        }
        if (next != null) {
            next.prev = prev;
        } else if (parent != null) {
            parent.lastChild = prev;
        }
        parent = null;
        prev = null;
        next = null;
    }
}
