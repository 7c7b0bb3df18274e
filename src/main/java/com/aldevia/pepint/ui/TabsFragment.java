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

public class TabsFragment extends android.support.v4.app.f {
  public TabLayout tabLayout;
  public ViewPager viewPager;

  @Override
  public View a0(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Inflate the layout for this fragment
    Y0(true);

    View view = inflater.inflate(com.aldevia.zgvrtici.R.layout.tab_layout_pz, container, false);

    tabLayout = (TabLayout) view.findViewById(com.aldevia.zgvrtici.R.id.tabovi_pz);
    viewPager = (ViewPager) view.findViewById(com.aldevia.zgvrtici.R.id.viewpager_pz);

    viewPager.c(new ViewPager.j() {

      @Override
      public void b(int i, float offset, int pixels) {
      }

      @Override
      public void a(int i) {
        Settings.setCounter(i);

        if (i > 0) {
          MainActivityWMenus.hideFab();
        } else {
          MainActivityWMenus.showFab();
        }

      }

      @Override
      public void c(int i) {
      }

    });

    PageAdapter pageAdapter = new PageAdapter(l(),
        C(com.aldevia.zgvrtici.R.string.TabTextPrvi),
        C(com.aldevia.zgvrtici.R.string.TabTextDrugi),
        C(com.aldevia.zgvrtici.R.string.TabTextTreci));

    //Adding adapter to pager
    viewPager.setAdapter(pageAdapter);


    tabLayout.post(new Runnable() {
      public void run() {

        tabLayout.setupWithViewPager(viewPager);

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
