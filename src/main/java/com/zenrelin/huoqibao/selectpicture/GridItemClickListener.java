/*
 * Handles taps that reach the grid itself; only cell 0, the camera cell, reacts, since picture
 * cells carry their own click listener on the image.
 */
package com.zenrelin.huoqibao.selectpicture;

import android.view.View;
import android.widget.AdapterView;

class GridItemClickListener implements AdapterView.OnItemClickListener{
    final SelectPictureActivity activity;
    GridItemClickListener(SelectPictureActivity activity){
        this.activity=activity;
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        if (position == 0) {
            activity.openCamera();
        }
    }
}
