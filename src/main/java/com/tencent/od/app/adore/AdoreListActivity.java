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

/**
 * A two-page pager. Page 0 belongs to the tvMyAdore tab and page 1 to tvAdoreMe, and the tab
 * selection follows the page.
 */
public class AdoreListActivity extends BaseActivity
  implements ViewPager.OnPageChangeListener, View.OnClickListener
{
  private View adoreMeTab;
  private View myAdoreTab;
  private ViewPager pager;

  public static void start(Activity paramActivity)
  {
    Intent localIntent = new Intent(paramActivity, AdoreListActivity.class);
    paramActivity.startActivity(localIntent);
  }

  @Override
  protected void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    setContentView(ResourceIds.Layout.activity_adore_list);
    View localView1 = findViewById(ResourceIds.Id.tvMyAdore);
    this.myAdoreTab = localView1;
    this.myAdoreTab.setOnClickListener(this);
    View localView2 = findViewById(ResourceIds.Id.tvAdoreMe);
    this.adoreMeTab = localView2;
    this.adoreMeTab.setOnClickListener(this);
    ViewPager localViewPager1 = (ViewPager)findViewById(ResourceIds.Id.viewPager);
    this.pager = localViewPager1;
    FragmentManager localFragmentManager = getSupportFragmentManager();
    TabAdapter localTabAdapter = new TabAdapter(localFragmentManager);
    this.pager.setAdapter(localTabAdapter);
    this.pager.addOnPageChangeListener(this);
    // The pager starts on page 0, and onPageSelected is not called for the initial page, so the
    // tab is selected by hand.
    this.myAdoreTab.setSelected(true);
    findViewById(ResourceIds.Id.btnBack).setOnClickListener(this);
  }

  @Override
  public void onClick(View paramView)
  {
    int i = paramView.getId();
    // The tab-to-page mapping must match TabAdapter: tvMyAdore is 0 and tvAdoreMe is 1.
    if (i == ResourceIds.Id.tvMyAdore)
      this.pager.setCurrentItem(0);
    else if (i == ResourceIds.Id.tvAdoreMe)
      this.pager.setCurrentItem(1);
    else if (i == ResourceIds.Id.btnBack)
      finish();
  }

  @Override
  public final void onPageSelected(int paramInt)
  {
    // Any page other than 0 selects the adoreMe tab.
    if (paramInt == 0)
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
  public final void onPageScrolled(int paramInt1, float paramFloat, int paramInt2)
  {
  }

  @Override
  public final void onPageScrollStateChanged(int paramInt)
  {
  }

  private static final class TabAdapter extends FragmentStatePagerAdapter
  {
    public TabAdapter(FragmentManager paramFragmentManager)
    {
      super(paramFragmentManager);
    }

    /**
     * Position 1 passes true and position 0 passes false, matching the tab order in onClick.
     */
    @Override
    public final Fragment getItem(int paramInt)
    {
      boolean bool = paramInt == 1;
      return AdoreListFragment.newInstance(bool);
    }

    @Override
    public final int getCount()
    {
      // Must stay equal to the number of tabs.
      return 2;
    }
  }
}
