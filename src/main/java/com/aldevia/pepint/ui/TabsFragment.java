/*
 * Builds a three-tab pager. Each page change is saved as the Settings counter, and the floating
 * button is shown only on the first page. Once the layout has run, the tabs are linked to the
 * pager, and certain query types trigger a click on a tab button.
 */
package com.aldevia.pepint.ui;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.aldevia.pepint.AppConstants;
import com.aldevia.pepint.MainActivityWMenus;
import com.aldevia.pepint.Settings;

public class TabsFragment extends android.support.v4.app.Fragment {
  public TabLayout tabLayout;
  public ViewPager viewPager;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Inflate the layout for this fragment
    setHasOptionsMenu(true);

    View view = inflater.inflate(com.aldevia.zgvrtici.R.layout.tab_layout_pz, container, false);

    tabLayout = (TabLayout) view.findViewById(com.aldevia.zgvrtici.R.id.tabovi_pz);
    viewPager = (ViewPager) view.findViewById(com.aldevia.zgvrtici.R.id.viewpager_pz);

    viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

      @Override
      public void onPageScrolled(int i, float offset, int pixels) {
      }

      @Override
      public void onPageSelected(int i) {
        // The counter is written before the button visibility changes, on every selection
        // including page 0.
        Settings.setCounter(i);

        if (i > 0) {
          MainActivityWMenus.hideFab();
        } else {
          MainActivityWMenus.showFab();
        }

      }

      @Override
      public void onPageScrollStateChanged(int i) {
      }

    });

    // The three tab titles come from string resources in this order, first to third.
    PageAdapter pageAdapter = new PageAdapter(getChildFragmentManager(),
        getString(com.aldevia.zgvrtici.R.string.TabTextPrvi),
        getString(com.aldevia.zgvrtici.R.string.TabTextDrugi),
        getString(com.aldevia.zgvrtici.R.string.TabTextTreci));

    //Adding adapter to pager
    viewPager.setAdapter(pageAdapter);


    // post delays linking until the view is attached and laid out. The tab-button clicks also
    // wait, so they happen after the tabs exist.
    tabLayout.post(new Runnable() {
      public void run() {

        tabLayout.setupWithViewPager(viewPager);

        // "ACTIONREADNOTE" clicks the second tab button and "ACTIONSHOWPULLED" the first; any
        // other query type clicks neither.
        if(AppConstants.getQueryType().equals("ACTIONREADNOTE")) {
          MainActivityWMenus.secondTabButton.performClick();
        }

        if(AppConstants.getQueryType().equals("ACTIONSHOWPULLED")) {
          MainActivityWMenus.firstTabButton.performClick();
        }

      }
    });


    return view;

  }

}
