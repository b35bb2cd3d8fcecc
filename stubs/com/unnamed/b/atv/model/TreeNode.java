// Stands in for the AndroidTreeView library's tree node: a value with child nodes, the click
// callbacks and the base class of the views that show a node.
package com.unnamed.b.atv.model;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class TreeNode {
    private final Object value;
    private final List<TreeNode> children = new ArrayList<TreeNode>();

    public TreeNode(Object value) {
        this.value = value;
    }

    /** The invisible top node; its children are the tree's first level. */
    public static TreeNode root() {
        return new TreeNode(null);
    }

    public TreeNode addChild(TreeNode child) {
        // Unlike the library's TreeNode, this sets no parent or id on the added child.
        children.add(child);
        return this;
    }

    public TreeNode addChildren(TreeNode... nodes) {
        for (TreeNode node : nodes) {
            addChild(node);
        }
        return this;
    }

    public Object getValue() {
        return value;
    }

    public List<TreeNode> getChildren() {
        return children;
    }

    public interface TreeNodeClickListener {
        void onClick(TreeNode node, Object value);
    }

    public interface TreeNodeLongClickListener {
        boolean onLongClick(TreeNode node, Object value);
    }

    /** Makes the row view of one node; AndroidTreeView builds one holder per node. */
    public abstract static class BaseNodeViewHolder<E> {
        protected final Context context;

        public BaseNodeViewHolder(Context context) {
            this.context = context;
        }

        public abstract View createNodeView(TreeNode node, E value);
    }
}
