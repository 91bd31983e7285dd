/*
 * A small working replacement for the SlideHolder widget, which no package registry serves.
 * The layout's first child is the side menu and the rest is the content. The menu starts
 * closed, and toggle() opens it over the content or closes it again.
 */
package com.agimind.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class SlideHolder extends FrameLayout {
    private View menu;

    public SlideHolder(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        menu = getChildAt(0);
        menu.setVisibility(View.GONE);
        // Drawn last, the menu lies over the content when it is open.
        bringChildToFront(menu);
    }

    public void toggle() {
        menu.setVisibility(menu.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }
}
