/*
 * Shows the two adore lists as pages of a ViewPager under two tab views. Clicking a tab moves the
 * pager, and onPageSelected moves the selected state between the tabs. The highlight therefore
 * follows the page whether it changed by click or by swipe. The back button finishes the activity.
 */
package com.tencent.od.app.adore;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.tencent.od.app.profilecard.adore.AdoreListFragment;
import com.tencent.od.common.commonview.BaseActivity;
import com.tencent.resources.ResourceIds;

public class AdoreListActivity extends BaseActivity
  implements ViewPager.OnPageChangeListener, View.OnClickListener
{
  private View adoreMeTab;
  private View myAdoreTab;
  private ViewPager pager;

  public static void start(Activity activity)
  {
    Intent intent = new Intent(activity, AdoreListActivity.class);
    activity.startActivity(intent);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(ResourceIds.Layout.activity_adore_list);
    this.myAdoreTab = findViewById(ResourceIds.Id.tvMyAdore);
    this.myAdoreTab.setOnClickListener(this);
    this.adoreMeTab = findViewById(ResourceIds.Id.tvAdoreMe);
    this.adoreMeTab.setOnClickListener(this);
    this.pager = (ViewPager)findViewById(ResourceIds.Id.viewPager);
    FragmentManager fragmentManager = getSupportFragmentManager();
    TabAdapter adapter = new TabAdapter(fragmentManager);
    this.pager.setAdapter(adapter);
    this.pager.addOnPageChangeListener(this);
    // Page 0 is shown first, so its tab starts selected to match.
    this.myAdoreTab.setSelected(true);
    findViewById(ResourceIds.Id.btnBack).setOnClickListener(this);
  }

  @Override
  public void onClick(View v)
  {
    int id = v.getId();
    // Tab ids map to page indexes that must agree with TabAdapter: page 0 is the my-adored list
    // and page 1 the adored-me list.
    if (id == ResourceIds.Id.tvMyAdore)
      this.pager.setCurrentItem(0);
    else if (id == ResourceIds.Id.tvAdoreMe)
      this.pager.setCurrentItem(1);
    else if (id == ResourceIds.Id.btnBack)
      finish();
  }

  @Override
  public final void onPageSelected(int position)
  {
    // Any position other than 0 selects the second tab, which covers the only other page, 1.
    if (position == 0)
    {
      this.myAdoreTab.setSelected(true);
      this.adoreMeTab.setSelected(false);
    }
    else
    {
      this.myAdoreTab.setSelected(false);
      this.adoreMeTab.setSelected(true);
    }
  }

  @Override
  public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
  {
  }

  @Override
  public final void onPageScrollStateChanged(int state)
  {
  }

  /**
   * Supplies the two list fragments. FragmentStatePagerAdapter may discard off-screen pages and
   * call getItem again, so each call builds a new fragment.
   */
  private static final class TabAdapter extends FragmentStatePagerAdapter
  {
    public TabAdapter(FragmentManager fragmentManager)
    {
      super(fragmentManager);
    }

    @Override
    public final Fragment getItem(int position)
    {
      // Position 1 asks for the adored-me list; every other position asks for the my-adored list.
      boolean isAdoreMe = position == 1;
      return AdoreListFragment.newInstance(isAdoreMe);
    }

    @Override
    public final int getCount()
    {
      return 2;
    }
  }
}
