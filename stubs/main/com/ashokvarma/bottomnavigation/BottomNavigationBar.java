// Stand-in for com.ashokvarma.android:bottom-navigation-bar (served only as an .aar needing appcompat): a row of tabs.
package com.ashokvarma.bottomnavigation;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Tabs are plain TextViews side by side in a LinearLayout, with fixed blue and dark grey colours.
 * The library's bar is a FrameLayout with shifting and fixed modes, animations and badges, none of
 * which this stub has.
 */
public class BottomNavigationBar extends LinearLayout {
    private final List<BottomNavigationItem> mItems = new ArrayList<>();
    private OnTabSelectedListener mListener;
    private int mSelectedPosition = -1;

    public BottomNavigationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public BottomNavigationBar addItem(BottomNavigationItem item) {
        mItems.add(item);
        return this;
    }

    public BottomNavigationBar setTabSelectedListener(OnTabSelectedListener listener) {
        mListener = listener;
        return this;
    }

    public void initialise() {
        removeAllViews();
        // the selected tab in blue, the others in grey
        ColorStateList colors = new ColorStateList(new int[][]{{android.R.attr.state_selected}, {}},
                new int[]{Color.rgb(0x1E, 0x88, 0xE5), Color.DKGRAY});
        for (int i = 0; i < mItems.size(); i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(mItems.get(i).getTitle());
            tab.setGravity(Gravity.CENTER);
            tab.setCompoundDrawablesWithIntrinsicBounds(0, mItems.get(i).getImageResource(), 0, 0);
            tab.setTextColor(colors);
            tab.setCompoundDrawableTintList(colors);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectTab(position);
                }
            });
            addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        mSelectedPosition = 0;
        updateTabs();
    }

    public void selectTab(int newPosition) {
        int oldPosition = mSelectedPosition;
        mSelectedPosition = newPosition;
        updateTabs();
        if (mListener == null) return;
        if (oldPosition == newPosition) {
            mListener.onTabReselected(newPosition);
        } else {
            if (oldPosition != -1) mListener.onTabUnselected(oldPosition);
            mListener.onTabSelected(newPosition);
        }
    }

    private void updateTabs() {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == mSelectedPosition);
        }
    }

    public interface OnTabSelectedListener {
        void onTabSelected(int position);

        void onTabUnselected(int position);

        void onTabReselected(int position);
    }
}
