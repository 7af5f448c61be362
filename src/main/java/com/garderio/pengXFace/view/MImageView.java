/*
 * An ImageView that, once given a PersonView2 through setOnTouchEvent, passes every touch event to
 * it first.
 */
package com.garderio.pengXFace.view;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.ImageView;

public class MImageView extends ImageView {
    private PersonView2 personView;

    public MImageView(Context context) {
        super(context);
    }

    public void setOnTouchEvent(PersonView2 personView){
        this.personView = personView;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no PersonView2 set, only the default handling runs; the forwarded call's result is
        // ignored, so super decides.
        if (personView!=null)
            personView.onTouchEvent(event);

        return super.onTouchEvent(event);
    }

}
