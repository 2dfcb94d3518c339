/*
 * ImageView that switches between an on and an off drawable read from XML attributes, choosing
 * between them each time setStatus is called.
 */
package com.zenrelin.huoqibao.costomview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.zenrelin.huoqibao.R;

/**
 * ImageView that shows one of two drawables depending on its status.
 */
public class StatusChangeImageView extends ImageView {

    private Drawable onDrawable;
    private Drawable offDrawable;
    /**
     * This starts true, but no drawable is applied until setStatus is first called.
     */
    private boolean status = true;


    public StatusChangeImageView(Context context) {
        super(context);
        loadAttributes(null, 0);
    }

    public StatusChangeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadAttributes(attrs, 0);
    }

    public StatusChangeImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        loadAttributes(attrs, defStyle);
    }

    private void loadAttributes(AttributeSet attrs, int defStyle) {
        // Load attributes
        final TypedArray a = getContext().obtainStyledAttributes(
                attrs, R.styleable.StatusChangeImageView, defStyle, 0);

        // checkedDrawable is the on drawable and uncheckedDrawable the off drawable. The callback
        // lets an animated drawable redraw this view.
        if(a.hasValue(R.styleable.StatusChangeImageView_checkedDrawable)){
            // If an attribute is absent its drawable stays null, and setStatus for that side then
            // clears the image.
            onDrawable = a.getDrawable(R.styleable.StatusChangeImageView_checkedDrawable);
            onDrawable.setCallback(this);
        }
        if(a.hasValue(R.styleable.StatusChangeImageView_uncheckedDrawable)) {
            offDrawable = a.getDrawable(R.styleable.StatusChangeImageView_uncheckedDrawable);
            offDrawable.setCallback(this);
        }

        // The typed array must be recycled after its values are read, and the drawables kept above
        // stay usable after this call.
        a.recycle();
    }

    public void setStatus(boolean status){
        this.status = status;
        // The drawable is swapped on every call, even when the status is unchanged.
        setImageDrawable(status?onDrawable:offDrawable);
    }
    public boolean getStatus(){
        return status;
    }


}
