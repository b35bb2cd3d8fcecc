// Stands in for the AndroidTreeView library's tree view: node rows in a vertical list, each
// followed by its children's container, which a click on the row shows or hides.
package com.unnamed.b.atv.view;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.unnamed.b.atv.model.TreeNode;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AndroidTreeView {
    /** Separates the expanded nodes' paths in the save state; a path is child indexes joined by ":". */
    private static final String SEPARATOR = ";";

    private final Context context;
    private final TreeNode root;
    private final Map<TreeNode, ViewGroup> childContainers = new HashMap<TreeNode, ViewGroup>();
    private boolean animate;
    private int containerStyle;
    private Class<? extends TreeNode.BaseNodeViewHolder> viewHolderClass;
    private TreeNode.TreeNodeClickListener nodeClickListener;

    public AndroidTreeView(Context context, TreeNode root) {
        this.context = context;
        this.root = root;
    }

    /** Whether children fade in when a node expands. */
    public void setDefaultAnimation(boolean animate) {
        this.animate = animate;
    }

    /** The style of the children containers (its padding indents each level). */
    public void setDefaultContainerStyle(int styleRes) {
        containerStyle = styleRes;
    }

    public void setDefaultViewHolder(Class<? extends TreeNode.BaseNodeViewHolder> viewHolderClass) {
        this.viewHolderClass = viewHolderClass;
    }

    public void setDefaultNodeClickListener(TreeNode.TreeNodeClickListener listener) {
        nodeClickListener = listener;
    }

    public View getView() {
        LinearLayout items = new LinearLayout(context);
        items.setOrientation(LinearLayout.VERTICAL);
        addNodes(items, root);
        ScrollView scrollView = new ScrollView(context);
        scrollView.addView(items);
        return scrollView;
    }

    /** The expanded nodes' paths, e.g. "0;0:2;" for the first node and its third child. */
    public String getSaveState() {
        StringBuilder state = new StringBuilder();
        walk(root, "", state, null);
        return state.toString();
    }

    public void restoreState(String state) {
        walk(root, "", null, new HashSet<String>(Arrays.asList(state.split(SEPARATOR))));
    }

    /** Visits every node below node, saving expanded paths into save or expanding those in restore. */
    private void walk(TreeNode node, String prefix, StringBuilder save, Set<String> restore) {
        List<TreeNode> children = node.getChildren();
        for (int i = 0; i < children.size(); i++) {
            TreeNode child = children.get(i);
            String path = prefix + i;
            if (save != null && childContainers.get(child).getVisibility() == View.VISIBLE) {
                save.append(path).append(SEPARATOR);
            }
            if (restore != null && restore.contains(path)) {
                setExpanded(child, true);
            }
            walk(child, path + ":", save, restore);
        }
    }

    private void addNodes(ViewGroup parent, TreeNode node) {
        for (final TreeNode child : node.getChildren()) {
            View row = newViewHolder().createNodeView(child, child.getValue());
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ViewGroup container = childContainers.get(child);
                    if (container.getChildCount() > 0) {
                        setExpanded(child, container.getVisibility() != View.VISIBLE);
                    }
                    if (nodeClickListener != null) {
                        nodeClickListener.onClick(child, child.getValue());
                    }
                }
            });
            parent.addView(row);
            LinearLayout container = new LinearLayout(containerStyle == 0 ? context
                    : new ContextThemeWrapper(context, containerStyle));
            container.setOrientation(LinearLayout.VERTICAL);
            container.setVisibility(View.GONE);
            addNodes(container, child);
            parent.addView(container);
            childContainers.put(child, container);
        }
    }

    private void setExpanded(TreeNode node, boolean expanded) {
        ViewGroup container = childContainers.get(node);
        container.setVisibility(expanded ? View.VISIBLE : View.GONE);
        // Expanding only fades the children in, and collapsing is never animated, unlike the
        // library, which with animation on grows and shrinks the container's height.
        if (expanded && animate) {
            container.startAnimation(AnimationUtils.loadAnimation(context, android.R.anim.fade_in));
        }
    }

    private TreeNode.BaseNodeViewHolder newViewHolder() {
        try {
            return viewHolderClass.getConstructor(Context.class).newInstance(context);
        } catch (Exception e) {
            throw new IllegalStateException("No (Context) constructor in " + viewHolderClass, e);
        }
    }
}
