/*
 * Hosts the list of recording names, backed by FileNameAdapter, and forwards a tapped row to
 * FilePlayActivity as two messages. The fragment saves and checks an empty "ViewPage:Status"
 * marker but restores no other state.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dortazo.recordaudiohighqualitynew.FilePlayActivity;
import com.dortazo.recordaudiohighqualitynew.R;

public class ListFileFragment extends Fragment {
    private static ListFileFragment instance;
    private FileNameAdapter fileAdapter;

    /**
     * Returns the stored instance if one is set; otherwise it returns a new fragment that is not
     * stored.
     */
    public static ListFileFragment getInstance() {
        if (instance == null) {

            return new ListFileFragment();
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
        outState.putString("ViewPage:Status", "");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_list_file, container, false);

        ListView lsv_name = (ListView) rootView.findViewById(R.id.lv_fragment);
        fileAdapter = new FileNameAdapter(getActivity());

        lsv_name.setAdapter(fileAdapter);
        lsv_name.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // position indexes the shared FileListAdapter.files list that the adapter shows.
                // The position is sent first with code 29, then the path with code 30.
                String path = FileListAdapter.files.get(position).getFile().getPath();
                FilePlayActivity.sendArgMessage(
                        29, position);
                FilePlayActivity.sendPlayMessage(
                        30, path);
            }
        });
        return rootView;
    }

}
