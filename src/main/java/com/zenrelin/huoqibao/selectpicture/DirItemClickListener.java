/*
 * Handles a tap in the folder list. The row index picks the folder straight from the activity's
 * dirs list, where row 0 is the all-images folder. That folder becomes currentDir, the grid is
 * redrawn from it, and the button shows its name.
 */
package com.zenrelin.huoqibao.selectpicture;

import android.view.View;
import android.widget.AdapterView;

class DirItemClickListener implements AdapterView.OnItemClickListener{

    final SelectPictureActivity activity;
    DirItemClickListener(SelectPictureActivity activity){
        this.activity=activity;
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        activity.currentDir = activity.dirs.get(position);
        activity.hideDirList();
        // The grid adapter reads currentDir on every getView, so this refresh must come after
        // currentDir is assigned.
        activity.pictureAdapter.notifyDataSetChanged();
        activity.selectButton.setText(activity.currentDir.getName());
    }
}
