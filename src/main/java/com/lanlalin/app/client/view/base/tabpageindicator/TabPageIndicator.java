/*
 * Builds one centred TextView tab per adapter page inside a single horizontal LinearLayout and
 * keeps the tabs in step with the pager in one direction only. A tap only moves the pager. The
 * pager's page-selected callback then restyles every tab and scrolls the chosen one to the middle.
 * Selection state therefore lives in the pager, and the tab views just mirror it.
 */
package com.lanlalin.app.client.view.base.tabpageindicator;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanlalin.app.client.R;

/**
 * A row of tabs titled after the pages of a ViewPager. A tap selects the page; the tabs follow
 * the pager.
 */
public class TabPageIndicator extends HorizontalScrollView {

    // The row of tabs.
    private LinearLayout tabLayout;
    // The pager whose pages the tabs stand for.
    private ViewPager viewPager;

    /**
     * The tab row is the scroll view's only child; its width wraps its content, so the row can be
     * wider than the view and scroll.
     */
    public TabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        tabLayout = new LinearLayout(context);
        addView(tabLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Make one tab per page of the pager and follow its page changes.
     *
     * @param pager The pager, with its adapter set.
     */
    public final void setViewPager(ViewPager pager) {
        // Meant to be called once: each call adds another listener and appends another full set of
        // tabs to the same row.
        viewPager = pager;
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
        PagerAdapter adapter = pager.getAdapter();
        // 16 dp in pixels, e.g. 32 px at density 2.0, truncated by the int cast.
        int padding = (int) (getResources().getDisplayMetrics().density * 16);
        for (int i = 0; i < adapter.getCount(); i++) {
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(padding, 0, padding, 0);
            final int index = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    setCurrentItem(index);
                }
            });
            tabLayout.addView(tab, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // Marks the page that is already current, since attaching the listener fires no page
        // change for it.
        selectTab(pager.getCurrentItem());
    }

    /**
     * Select a page; its tab follows through the pager's page change.
     *
     * @param item The index of the page.
     */
    public final void setCurrentItem(int item) {
        // Throws NullPointerException if setViewPager has not run yet.
        viewPager.setCurrentItem(item);
    }

    // Mark the tab at the index as selected and scroll it into view.
    private void selectTab(int index) {
        for (int i = 0; i < tabLayout.getChildCount(); i++) {
            TextView tab = (TextView) tabLayout.getChildAt(i);
            tab.setSelected(i == index);
            tab.setTextColor(getResources().getColor(i == index ? R.color.tab_selected : R.color.tab_normal));
        }
        // getChildAt returns null for an index outside the row, which skips the scroll.
        View tab = tabLayout.getChildAt(index);
        if (tab != null) {
            // Centres the tab: in a 1080 px view, a 200 px tab at left 900 scrolls to 900 - (1080
            // - 200) / 2 = 460; the scroll view clamps targets outside its range.
            smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
        }
    }

}
