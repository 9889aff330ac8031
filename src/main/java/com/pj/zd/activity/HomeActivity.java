/*
 * Holds five tab fragments in one container and switches between them from a bottom navigation bar
 * by showing the selected fragment and hiding the others, so hidden fragments keep their
 * instances. The live activity is exposed through a static field.
 */
package com.pj.zd.activity;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.ashokvarma.bottomnavigation.BottomNavigationItem;
import com.pj.zd.R;
import com.pj.zd.fragment.HomeWebFragment;
import com.pj.zd.fragment.MallFragment;
import com.pj.zd.fragment.MyWebFragment;
import com.pj.zd.fragment.ServiceFrament;
import com.pj.zd.fragment.webFragment;

/**
 * 首页：底部导航切换五个网页Tab
 */
public class HomeActivity extends AppCompatActivity implements BottomNavigationBar.OnTabSelectedListener {
    /**
     * Set in onCreate and cleared in onDestroy only when it still points to this activity, so a
     * newer instance's reference survives an older one's teardown.
     */
    public static HomeActivity instense;

    public BottomNavigationBar bottomNavigationBar;
    private Fragment[] fragments;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instense = this;
        setContentView(R.layout.activity_home);
        // The array order must match the order items are added to the bar, because the tab
        // position is used as the array index.
        fragments = new Fragment[]{HomeWebFragment.newInstance(), MallFragment.newInstance(),
                webFragment.newInstance(), ServiceFrament.newInstance(), MyWebFragment.newInstance()};
        bottomNavigationBar = findViewById(R.id.bottom_navigation_bar);
        bottomNavigationBar
                .addItem(new BottomNavigationItem(android.R.drawable.ic_menu_today, getString(R.string.tab_home)))
                .addItem(new BottomNavigationItem(android.R.drawable.ic_menu_agenda, getString(R.string.tab_mall)))
                .addItem(new BottomNavigationItem(android.R.drawable.ic_menu_send, getString(R.string.tab_consult)))
                .addItem(new BottomNavigationItem(android.R.drawable.ic_menu_manage, getString(R.string.tab_service)))
                .addItem(new BottomNavigationItem(android.R.drawable.ic_menu_myplaces, getString(R.string.tab_mine)))
                .setTabSelectedListener(this)
                .initialise();
        // Shows the first tab explicitly so the content area is filled at start.
        onTabSelected(0);
    }

    @Override
    public void onTabSelected(int position) {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            if (i == position) {
                // Fragments are added on first selection only; adding an already added fragment
                // would throw, so later selections just show it.
                if (!fragments[i].isAdded()) {
                    transaction.add(R.id.home_content, fragments[i]);
                }
                transaction.show(fragments[i]);
            } else if (fragments[i].isAdded()) {
                transaction.hide(fragments[i]);
            }
        }
        transaction.commit();
    }

    @Override
    public void onTabUnselected(int position) {
    }

    @Override
    public void onTabReselected(int position) {
    }

    public void exit() {
        finish();
    }

    @Override
    protected void onDestroy() {
        if (instense == this) {
            instense = null;
        }
        super.onDestroy();
    }
}
