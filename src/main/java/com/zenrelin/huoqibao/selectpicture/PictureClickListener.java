/*
 * Handles a tap on one grid picture. It adds the picture's path to the activity's selection list
 * and passes the first entry to handleSelected, which returns it or sends it to cropping.
 * handleSelected then empties the list again.
 */
package com.zenrelin.huoqibao.selectpicture;

import android.view.View;

class PictureClickListener implements View.OnClickListener{
    final SelectPictureActivity.ImageItem item;
    final SelectPictureActivity.PictureAdapter adapter;
    PictureClickListener(SelectPictureActivity.PictureAdapter adapter,SelectPictureActivity.ImageItem item){
        this.adapter=adapter;
        this.item=item;
    }
    @Override
    public void onClick(View v) {
        adapter.activity.selected.add(item.path);
        if (adapter.activity.selected.size() != 0) {
            String path = adapter.activity.selected.get(0);
            adapter.activity.handleSelected(path);
        }
    }
}
