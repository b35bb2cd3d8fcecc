package com.dortazo.recordaudiohighqualitynew.treeview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dortazo.recordaudiohighqualitynew.R;
import com.unnamed.b.atv.model.TreeNode;

/**
 * One row of the folder tree: the item's icon text followed by its name.
 */
public class IconTreeItemHolder extends TreeNode.BaseNodeViewHolder<IconTreeItemHolder.IconTreeItem> {

    public IconTreeItemHolder(Context context) {
        super(context);
    }

    @Override
    public View createNodeView(TreeNode node, IconTreeItem value) {
        // Inflated with no parent and attachToRoot false; the returned view is attached by the
        // caller.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_icon_node, null, false);
        ((TextView) view.findViewById(R.id.node_icon)).setText(value.icon);
        ((TextView) view.findViewById(R.id.node_value)).setText(value.text);
        return view;
    }

    /** A folder of the tree: icon (a string resource), shown name and full path. */
    public static class IconTreeItem {
        public int icon;
        public String text;
        /**
         * This holder never shows path; it is carried with the item.
         */
        public String path;

        public IconTreeItem(int iconString, String text, String path) {
            this.icon = iconString;
            this.text = text;
            this.path = path;
        }
    }
}
