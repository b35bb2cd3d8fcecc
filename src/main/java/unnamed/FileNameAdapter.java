/*
 * Lists only file names, reading the shared FileListAdapter.files list, so it shows whatever that
 * adapter last scanned, filtered or sorted. The row at FileListAdapter's static selectedPosition
 * gets cyan text and a visible animated icon; the other rows show white text with the icon hidden.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.misoundrecorder.RecorderService;
import com.dortazo.recordaudiohighqualitynew.R;

public class FileNameAdapter extends ArrayAdapter {

    NameHolder holder = null;

    String filePath = RecorderService.getFilePath();
    Activity activity;
    /**
     * Static and replaced on every getView call, so it holds the animator of the most recently
     * bound row.
     */
    public static IconAnimator iconAnimator = null;

    public FileNameAdapter(Activity current) {
        super(current, R.layout.item_list_file_fragment);
        this.activity = current;
    }

    @Override
    public int getCount() {
        return FileListAdapter.files.size();
    }

    @Override
    public Object getItem(int position) {
        return getFileAt(position);
    }

    public FileItem getFileAt(int position) {
        // The shared static list, as getCount and getView read it.
        return FileListAdapter.files.get(position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        FileItem item = FileListAdapter.files.get(position);

        if (convertView == null) {

            // Inflated with no parent, so layout parameters from the row layout's root element are
            // not applied.
            convertView = activity.getLayoutInflater().inflate(
                    R.layout.item_list_file_fragment, null);
            holder = new NameHolder();
            holder.nameView = (TextView) convertView
                    .findViewById(R.id.tv_name_file);
            holder.iconView = (ImageView) convertView
                    .findViewById(R.id.image_animator);

            convertView.setTag(holder);
        } else {
            holder = (NameHolder) convertView.getTag();
        }
        // A new IconAnimator is built and started on every bind, including for rows whose icon is
        // then hidden.
        iconAnimator = new IconAnimator(this.getContext(), holder.iconView);
        iconAnimator.start();

        if (FileListAdapter.getSelectedPosition() == position) {

            holder.iconView.setVisibility(View.VISIBLE);
            holder.nameView.setTextColor(Color.parseColor("#16DFF7"));

        } else {
            holder.iconView.setVisibility(View.INVISIBLE);
            holder.nameView.setTextColor(Color.WHITE);
        }
        holder.nameView.setText(item.getFile().getName());

        return convertView;
    }

    class NameHolder {
        TextView nameView;
        ImageView iconView;
    }

}
