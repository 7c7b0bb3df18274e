package com.aldevia.pepint.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.aldevia.pepint.content.ContentFragment;
import com.aldevia.pepint.media.MediaFragment;
import com.aldevia.pepint.text.TextFragment;

/**
 * The three home tabs: 0 content list, 1 text, 2 media.
 */
public class PageAdapter extends FragmentPagerAdapter {
    private String[] titles;

    public PageAdapter(FragmentManager fm, String first, String second, String third) {
        super(fm);
        titles = new String[]{first, second, third};
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 1:
                return new TextFragment();
            case 2:
                return new MediaFragment();
            default:
                return new ContentFragment();
        }
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
