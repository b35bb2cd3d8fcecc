/*
 * Shows details of the audio file whose path is in FilePlayActivity.filePath: name, last-modified
 * date, full path, formatted size and playback duration. onCreateView fills the text views once,
 * when the view is built, so a later change to that path only shows after the view is rebuilt.
 * getDurationText supplies the duration by reading the file's metadata and formatting whole
 * seconds as mm:ss or hh:mm:ss.
 */
package unnamed;

import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dortazo.recordaudiohighqualitynew.FilePlayActivity;
import com.dortazo.recordaudiohighqualitynew.MainActivity;
import com.dortazo.recordaudiohighqualitynew.R;

import java.io.File;
import java.io.IOException;
import java.sql.Date;
import java.util.Locale;

public final class DetailFileFragment extends Fragment {
    public static DetailFileFragment instance;


    /**
     * Returns the stored instance when one is set. Otherwise it builds a new fragment without
     * storing it, so each such call yields a different object.
     */
    public static DetailFileFragment getInstance() {
        if (instance == null) {
            return new DetailFileFragment();
        } else {
            return instance;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("ViewPage:Status")) {

            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Writes an empty marker under "ViewPage:Status", and onCreate only tests that this key is
        // present.
        outState.putString("ViewPage:Status", "");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_detail_file, container, false);
        // With no path selected, the layout is returned with its views as the layout defines them.
        if (FilePlayActivity.filePath == null) {
            return rootView;
        }
        String path = FilePlayActivity.filePath;
        File file = new File(path);
        TextView txt_nameFile = (TextView) rootView.findViewById(R.id.tv_fragment_detail_file_name);
        txt_nameFile.setText(file.getName());
        TextView txt_time = (TextView) rootView.findViewById(R.id.tv_fragment_detail_time);
        // java.sql.Date.toString prints only the date, as yyyy-mm-dd, so the time of day is
        // dropped.
        txt_time.setText(new Date(file.lastModified()).toString());

        TextView txt_location = (TextView) rootView.findViewById(R.id.fragment_detail_location);
        txt_location.setText(path);
        TextView txt_size = (TextView) rootView.findViewById(R.id.fragment_detail_size);
        txt_size.setText(MainActivity.formatFileSize(file.length()));

        // duration
        TextView txt_duration = (TextView) rootView.findViewById(R.id.fragment_detail_duration);
        // A duration failure only leaves this one view unchanged, because the other details are
        // already set.
        try {
            txt_duration.setText(getDurationText(path));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return rootView;
    }
    /**
     * Returns an empty string below API level GINGERBREAD_MR1, or when the metadata can't be read
     * or parsed, because the exception is caught and printed here. Once the retriever is created,
     * finally releases it on every path. Milliseconds are cut to whole seconds: 3725400 ms gives
     * 3725 s, shown as 01:02:05, and 125000 ms gives 125 s, shown as 02:05.
     */
    private String getDurationText(String path) throws IOException {

        String txt_duration =  "";
        MediaMetadataRetriever mediaMetadataRetriever = null;
        try {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1){
                mediaMetadataRetriever = new MediaMetadataRetriever();
                mediaMetadataRetriever.setDataSource(path);
                Long duration = Long.parseLong(mediaMetadataRetriever
                        .extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)) / 1000;

                if(duration>=3600){
                    txt_duration = String.format(Locale.US,"%02d:%02d:%02d",  (duration / 3600),  (duration / 60) % 60,
                            (duration) % 60);}
                else {
                    txt_duration = String.format(Locale.US,"%02d:%02d",(duration / 60) % 60,(duration) % 60);
                }

            } else {

            }

        } catch (Exception e) {
            e.printStackTrace();
        }finally{
            if(mediaMetadataRetriever != null){
                mediaMetadataRetriever.release();}
        }

        return txt_duration;
    }




}
