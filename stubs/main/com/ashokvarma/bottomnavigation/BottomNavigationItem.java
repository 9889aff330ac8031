// Stand-in for com.ashokvarma.android:bottom-navigation-bar's tab item: an icon and a title.
package com.ashokvarma.bottomnavigation;

public class BottomNavigationItem {
    private final int mImageResource;
    private final String mTitle;

    public BottomNavigationItem(int imageResource, String title) {
        mImageResource = imageResource;
        mTitle = title;
    }

    public int getImageResource() {
        return mImageResource;
    }

    public String getTitle() {
        return mTitle;
    }
}
