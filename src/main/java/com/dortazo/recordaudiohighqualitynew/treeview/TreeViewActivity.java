/*
 * Lets the user pick the folder recordings are saved in, from a tree of internal storage and, when
 * present, the external SD card, and returns the choice to the caller as a "location path" result.
 * onCreate fills parallel path and name lists with getDir, turns them into a folder tree up to
 * three levels deep with getFolderInter or getFolderExtSDCard, and hands the root to
 * AndroidTreeView. A node click writes its path into the status bar, which the OK button later
 * reads back, appends the recordings folder name to and creates on disk. Free space shown on the
 * root nodes comes from RecorderService static fields.
 */
package com.dortazo.recordaudiohighqualitynew.treeview;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.misoundrecorder.RecorderService;
import com.android.misoundrecorder.SoundRecorderPreferenceActivity;
import com.android.misoundrecorder.UtilsFun;
import com.unnamed.b.atv.model.TreeNode;
import com.unnamed.b.atv.model.TreeNode.TreeNodeClickListener;
import com.unnamed.b.atv.view.AndroidTreeView;
import com.dortazo.recordaudiohighqualitynew.R;
import com.dortazo.recordaudiohighqualitynew.treeview.IconTreeItemHolder.IconTreeItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import unnamed.AdConfig;

public class TreeViewActivity extends Activity {
  ViewGroup containerView;
  /**
   * Paths of the visible, readable, writable subfolders of internal storage; index i matches the
   * name at index i of listDataHeader.
   */
  List<String> pathHeader = new ArrayList<String>();
  List<String> listDataHeader = new ArrayList<String>();
  /**
   * Same pairing as pathHeader and listDataHeader, for the SD card root.
   */
  List<String> pathHeaderExtSDCard = new ArrayList<String>();
  List<String> listDataHeaderExtSDCard = new ArrayList<String>();
  TreeNode folderExtSDCard;
  /**
   * Passed to every Arrays.sort here; while it is null the sort falls back to File's natural order
   * by pathname.
   */
  Comparator<? super File> comparator;
  private TextView statusBar;
  TextView btn_ok_folder;
  TextView note_location;
  /**
   * Save path in effect when the screen opened; the OK button stays disabled while the clicked
   * node's path equals it.
   */
  String textPath;
  Object valueSave;
  String pathInter;
  TreeNode storage;
  /**
   * Name of the recordings folder from the file_path string; OK appends it to the picked path
   * unless the path already ends in it.
   */
  String folder;
  /**
   * Retry count shared with BannerAdListener, which increments and resets it.
   */
  int tryToReloadBannerAds = 0;
  View adView;
  TreeViewActivity context;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.fragment_default);
    context=TreeViewActivity.this;
    folder = getResources().getString(R.string.file_path);
    pathInter = Environment.getExternalStorageDirectory().toString();
    UtilsFun.checkSpaceAndSaveValue(context, pathInter);
    // Binds the views the next steps write to, so it must run before note_location is set.
    loadGui();
    // Must run before getFolderInter below, which only walks the folders this call puts in
    // pathHeader.
    getDir(pathInter);
    textPath = SoundRecorderPreferenceActivity.getChangSavePath(TreeViewActivity.this);

    // The note about SD card storage is shown only when the current save path is exactly the SD
    // card path.
    if (RecorderService.pathExtSDCard != null && textPath.equals(RecorderService.pathExtSDCard)) {
      note_location.setText(UtilsFun.noteStorage(TreeViewActivity.this, true));
    } else {
      note_location.setText(UtilsFun.noteStorage(TreeViewActivity.this, false));
    }

    TreeNode root = TreeNode.root();
    String formatSDcard = "";
    if (RecorderService.pathExtSDCard != null) {
      if (!RecorderService.isCantCalFreeSpace) {
        // substring(2) drops the first two characters of the time text and throws if the text is
        // shorter than two.
        formatSDcard = " (" + RecorderService.storageMemorySDCard + " " + getResources().getString(R.string.avaliable_infomation) + " " + RecorderService.storageTimeSDCard.substring(2);
      }
      folderExtSDCard = new TreeNode(new IconTreeItem(R.string.ic_sd_card, getResources().getString(R.string.sd_card) + formatSDcard, RecorderService.pathExtSDCard));
    }

    String format = "";
    if (!RecorderService.isCantCalFreeSpace) {
      format = " (" + RecorderService.storageMemory + " " + getResources().getString(R.string.avaliable_infomation) + " " + RecorderService.storageTime.substring(2);
    }
    storage = new TreeNode(new IconTreeItem(R.string.ic_phone2, getResources().getString(R.string.internal_storage) + format, pathInter));

    getFolderInter(storage);
    if (folderExtSDCard != null) {
      // The SD card node gets subfolders only below KitKat; from KitKat on it is added with no
      // children.
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
        getDirExtSDCard(RecorderService.pathExtSDCard);
        getFolderExtSDCard(folderExtSDCard);
      }
      root.addChildren(storage, folderExtSDCard);

    } else {
      root.addChildren(storage);
    }

    // The default view holder and click listener apply to each node, so every folder updates the
    // status bar and OK button the same way.
    tView = new AndroidTreeView(TreeViewActivity.this, root);
    tView.setDefaultAnimation(true);
    tView.setDefaultContainerStyle(R.style.TreeNodeStyleCustom);
    tView.setDefaultViewHolder(IconTreeItemHolder.class);
    tView.setDefaultNodeClickListener(nodeClickListener);

    containerView.addView(tView.getView());

    // Reapplies the expansion state saved under "tState" by onSaveInstanceState, after the tree is
    // built and attached.
    if (savedInstanceState != null) {
      String state = savedInstanceState.getString("tState");
      if (!TextUtils.isEmpty(state)) {
        tView.restoreState(state);
      }
    }
    if(AdConfig.showAds) initBannerHomeScreen(getString(R.string.banner_bottom_0));

  }

  @Override
  protected void onResume() {
    super.onResume();

  }

  @Override
  public void onDestroy() {
    super.onDestroy();
  }

  @Override
  protected void onPause() {
    super.onPause();

  }

  /**
   * Shared by each fillDownloadsFolder call and never reset, so later calls start from where the
   * last one stopped.
   */
  private int counter = 0;
  private AndroidTreeView tView;
  private TreeNodeClickListener nodeClickListener = new TreeNodeClickListener() {
    @Override
    public void onClick(com.unnamed.b.atv.model.TreeNode node, Object value) {
      IconTreeItem item = (IconTreeItem) value;
      statusBar.setText(item.path);
      valueSave = value;
      if (!textPath.equals(item.path)) {

        btn_ok_folder.setAlpha(1.0f);
        btn_ok_folder.setEnabled(true);
      } else {
        btn_ok_folder.setAlpha(0.5f);
        btn_ok_folder.setEnabled(false);
      }
      // Any path containing the internal root counts as internal, e.g. "/storage/emulated/0/Music"
      // with pathInter "/storage/emulated/0".
      if (item.path.contains(pathInter)) {
        note_location.setText(UtilsFun.noteStorage(TreeViewActivity.this, false));
      } else {
        note_location.setText(UtilsFun.noteStorage(TreeViewActivity.this, true));
      }
    }
  };

  private TreeNode.TreeNodeLongClickListener nodeLongClickListener = new TreeNode.TreeNodeLongClickListener() {
    @Override
    public boolean onLongClick(TreeNode node, Object value) {
      // Records the item without touching the status bar or the OK button.
      IconTreeItem item = (IconTreeItem) value;
      valueSave = value;
      return true;
    }
  };

  final void refreshAds() {
    LinearLayout ll_ads = (LinearLayout) findViewById(R.id.ll_ads);
  }
  final void initBannerHomeScreen(String s){
      
  } 
  /**
   * Builds a chain of nested nodes: from counter 0 it adds Downloads0 under node, Downloads1 under
   * that and so on to Downloads4, stopping once counter reaches 5; a second call then adds a
   * single node.
   */
  private void fillDownloadsFolder(TreeNode node) {
    TreeNode downloads = new TreeNode(new IconTreeItem(R.string.ic_folder, "Downloads" + counter++, null));
    node.addChild(downloads);
    if (counter < 5) {
      fillDownloadsFolder(downloads);
    }
  }


  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // Stores the tree's expansion state under the key onCreate reads back.
    outState.putString("tState", tView.getSaveState());
  }

  private void loadGui() {
    containerView = (ViewGroup) findViewById(R.id.container);
    statusBar = (TextView) findViewById(R.id.status_bar);
    note_location = (TextView) findViewById(R.id.note_location);

    LinearLayout btn_back_folderr = (LinearLayout) findViewById(R.id.image_back_folder);
    btn_back_folderr.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
       finish();
      }
    });
    TextView btn_defaul_folder = (TextView) findViewById(R.id.btn_defaul_folder);
    btn_defaul_folder.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        Intent returnIntent = new Intent();
        // Returns the default path without creating any folder.
        returnIntent.putExtra("location path", SoundRecorderPreferenceActivity.getPathDefault(TreeViewActivity.this));
        setResult(Activity.RESULT_OK, returnIntent);
        finish();
      }
    });

    btn_ok_folder = (TextView) findViewById(R.id.btn_ok_folder);
    // Disabled until a node click picks a path different from textPath.
    btn_ok_folder.setAlpha(0.5f);
    btn_ok_folder.setEnabled(false);

    btn_ok_folder.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        // With status bar "/storage/emulated/0/Music" and folder "Rec", the path becomes
        // "/storage/emulated/0/Music/Rec"; "/storage/emulated/0/Music/Rec" stays as it is.
        String path = statusBar.getText().toString();
        String lastSegment = path.substring(path.lastIndexOf("/") + 1);
        if (!lastSegment.equals(folder)) {
          path = path + "/" + folder;
        }

        // mkdirs can fail; the exists check that follows decides between the confirm dialog and
        // the error dialog.
        File dir = new File(path);
        if (!dir.exists()) {
          dir.mkdirs();
        }

        if (dir.exists()) {

          // Chooses the SD card confirmation layout only when the final path equals the SD card
          // path exactly; any other path gets the change-location layout.
          if (path.equals(RecorderService.pathExtSDCard)) {
            final Dialog dialog = new Dialog(TreeViewActivity.this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_notification_change_sdcard);
            dialog.setCanceledOnTouchOutside(false);
            TextView tv_path_folder = (TextView) dialog.findViewById(R.id.tv_path_folder);
            tv_path_folder.setText(path);

            TextView btn_close = (TextView) dialog.findViewById(R.id.btn_close);
            btn_close.setOnClickListener(new View.OnClickListener() {

              @Override
              public void onClick(View v) {
                // The result is the folder created above: the pick with folder appended unless the
                // pick already is it.
                String pathResult = statusBar.getText().toString();
                if (!lastSegment.equals(folder)) {
                  pathResult = pathResult + "/" + folder;
                }
                Intent returnIntent = new Intent();
                returnIntent.putExtra("location path", pathResult);
                setResult(Activity.RESULT_OK, returnIntent);

                finish();
                dialog.dismiss();
              }
            });
            dialog.show();
          } else {
            final Dialog dialog = new Dialog(TreeViewActivity.this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_notification_change_location);
            dialog.setCanceledOnTouchOutside(false);
            TextView tv_path_folder = (TextView) dialog.findViewById(R.id.tv_path_folder);
            tv_path_folder.setText(path);
            TextView btn_close = (TextView) dialog.findViewById(R.id.btn_close);
            btn_close.setOnClickListener(new View.OnClickListener() {

              @Override
              public void onClick(View v) {
                // Recomputed here because path is reassigned above and so cannot be captured by
                // this anonymous listener, while lastSegment is never reassigned and can.
                String pathResult = statusBar.getText().toString();
                if (!lastSegment.equals(folder)) {
                  pathResult = pathResult + "/" + folder;
                }
                Intent returnIntent = new Intent();
                returnIntent.putExtra("location path", pathResult);
                setResult(Activity.RESULT_OK, returnIntent);

                finish();
                dialog.dismiss();
              }
            });
            dialog.show();
          }
        } else {
          // Reuses the SD card layout with tv_gone hidden to show the create-folder error; closing
          // it only dismisses, so the user stays on this screen.
          final Dialog dialog = new Dialog(TreeViewActivity.this);
          dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
          dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
          dialog.setContentView(R.layout.dialog_notification_change_sdcard);
          dialog.setCanceledOnTouchOutside(false);
          TextView tv_path_folder = (TextView) dialog.findViewById(R.id.tv_path_folder);
          TextView tv_gone = (TextView) dialog.findViewById(R.id.tv_gone);
          tv_gone.setVisibility(View.GONE);
          tv_path_folder.setText(getResources().getString(R.string.can_not_creat_folder));
          TextView btn_close = (TextView) dialog.findViewById(R.id.btn_close);
          btn_close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
              dialog.dismiss();
            }
          });
          dialog.show();
        }
      }
    });
  }

  private void getDir(String dirPath) {
    // listFiles returns null when the path is not a readable directory, and then nothing is added.
    File[] files = new File(dirPath).listFiles();
    if (files != null) {
      Arrays.sort(files, comparator);
      for (int i = 0; i < files.length; i++) {
        File file = files[i];
        // Keeps only visible folders the app can both read and write, so the tree never offers a
        // folder it cannot save into.
        if (!file.isHidden() && file.canRead() && file.canWrite()) {
          if (!file.isFile()) {
            if (file.isDirectory()) {
              pathHeader.add(file.getPath());
              listDataHeader.add(file.getName());

            }
          }

        }
      }
    }
  }

  private void getDirExtSDCard(String dirPath) {
    // If the SD path already ends in the recordings folder, its parent is listed instead, e.g.
    // "/storage/sd/Rec" with folder "Rec" lists "/storage/sd".
    String lastSegment = dirPath.substring(dirPath.lastIndexOf("/") + 1);
    if (lastSegment.equals(folder)) {
      dirPath = dirPath.substring(0, dirPath.lastIndexOf("/"));
    }

    File[] files = new File(dirPath).listFiles();
    if (files != null) {
      Arrays.sort(files, comparator);
      for (int i = 0; i < files.length; i++) {
        File file = files[i];
        if (!file.isHidden() && file.canRead() && file.canWrite()) {
          if (!file.isFile()) {
            if (file.isDirectory()) {
              pathHeaderExtSDCard.add(file.getPath());
              listDataHeaderExtSDCard.add(file.getName());
            }
          }

        }
      }
    }
  }

  /**
   * Turns each listed SD card folder into a level1 node, with its qualifying subfolders as level2
   * and their subfolders as level3, filtered by the same visible, readable and writable rule as
   * getDirExtSDCard.
   */
  private void getFolderExtSDCard(TreeNode root) {

    for (int i = 0; i < listDataHeaderExtSDCard.size(); i++) {

      TreeNode level1 = new TreeNode(new IconTreeItem(R.string.ic_folder, listDataHeaderExtSDCard.get(i), pathHeaderExtSDCard.get(i)));
      List<String> tempList = new ArrayList<String>();
      List<String> tempList2 = new ArrayList<String>();
      File[] files = new File(pathHeaderExtSDCard.get(i)).listFiles();
      if (files != null) {
        Arrays.sort(files, comparator);
        for (int j = 0; j < files.length; j++) {
          File file = files[j];
          if (!file.isHidden() && file.canRead() && file.canWrite()) {
            if (!file.isFile()) {
              if (file.isDirectory()) {
                tempList.add(file.getPath());
                tempList2.add(file.getName());
                TreeNode level2 = new TreeNode(new IconTreeItem(R.string.ic_folder, file.getName(), file.getPath()));
                File[] files2 = new File(file.toString()).listFiles();
                if (files2 != null) {
                  Arrays.sort(files2, comparator);
                  for (int k = 0; k < files2.length; k++) {
                    File file2 = files2[k];
                    if (!file2.isHidden() && file2.canRead() && file2.canWrite()) {
                      if (!file2.isFile()) {
                        if (file2.isDirectory()) {
                          TreeNode level3 = new TreeNode(new IconTreeItem(R.string.ic_folder, file2.getName(), file2.getPath()));
                          level2.addChild(level3);
                        }
                      }
                    }

                  }
                  // A level2 node is attached only when its own listing succeeds, so subfolders
                  // that cannot be listed are left out.
                  level1.addChild(level2);
                }

              }
            }
          }

        }
        // A level1 folder whose listing returns null is left out of the tree entirely.
        root.addChildren(level1);
      }

    }
  }

  /**
   * Same three-level build as getFolderExtSDCard, over the internal storage folders collected by
   * getDir.
   */
  private void getFolderInter(TreeNode root) {

    for (int i = 0; i < listDataHeader.size(); i++) {

      TreeNode level1 = new TreeNode(new IconTreeItem(R.string.ic_folder, listDataHeader.get(i), pathHeader.get(i)));
      List<String> tempList = new ArrayList<String>();
      List<String> tempList2 = new ArrayList<String>();
      File[] files = new File(pathHeader.get(i)).listFiles();
      if (files != null) {
        Arrays.sort(files, comparator);
        for (int j = 0; j < files.length; j++) {
          File file = files[j];
          if (!file.isHidden() && file.canRead() && file.canWrite()) {
            if (!file.isFile()) {
              if (file.isDirectory()) {
                tempList.add(file.getPath());
                tempList2.add(file.getName());
                TreeNode level2 = new TreeNode(new IconTreeItem(R.string.ic_folder, file.getName(), file.getPath()));
                File[] files2 = new File(file.toString()).listFiles();
                if (files2 != null) {
                  Arrays.sort(files2, comparator);
                  for (int k = 0; k < files2.length; k++) {
                    File file2 = files2[k];
                    if (!file2.isHidden() && file2.canRead() && file2.canWrite()) {
                      if (!file2.isFile()) {
                        if (file2.isDirectory()) {
                          TreeNode level3 = new TreeNode(new IconTreeItem(R.string.ic_folder, file2.getName(), file2.getPath()));
                          level2.addChild(level3);
                        }
                      }
                    }

                  }
                  level1.addChild(level2);
                }

              }
            }
          }

        }
        root.addChildren(level1);
      }

    }
  }
  /**
   * Returns the activity itself as its Context.
   */
  public Context getContext() {
    return this;
  }
}
