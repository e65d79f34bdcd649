/*
 * Shows four category pages in a ViewPager, each with a title and a series icon, and a row of four
 * dot indicators below them. The pages are inflated once in onCreate, stored in a list and served
 * by an inline PagerAdapter that adds or removes those same views. Selecting a page highlights its
 * dot. Tapping a series icon opens MyTempleActivity with a "templeName" extra. The information and
 * settings icons behave as on the tile screen: their screens open only when
 * SuperApplication.isLogin is set, otherwise the login screen opens.
 */
package com.media.superinvitation;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.media.base.SuperApplication;

import java.util.ArrayList;

public class Whatsnew extends BaseActivity implements View.OnClickListener{
    private ViewPager mViewPager;
    private ImageView mPage0, mPage1, mPage2, mPage3;
    private TextView title01, title02, title03, title04;
    private ImageView serialIcon01, serialIcon02, serialIcon03, serialIcon04;
    private ImageView information, setting;
    private RelativeLayout juju_title;
    /**
     * Set to the newly selected position on every page change.
     */
    private int currIndex = 0;

    private ImageView animationIV;
    private AnimationDrawable animationDrawable;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.whatsnew_viewpager);
        SuperApplication.getInstance().addActivity(this);
        juju_title = (RelativeLayout) findViewById(R.id.juju_title);
        // 255 is the maximum alpha, so the title bar background is fully opaque.
        juju_title.getBackground().setAlpha(255);
        information = (ImageView) findViewById(R.id.information_icon);
        setting = (ImageView) findViewById(R.id.setting_icon);
        information.setOnClickListener(this);
        setting.setOnClickListener(this);

        mViewPager = (ViewPager) findViewById(R.id.whatsnew_viewpager);
        // Registered before the adapter is set, so every page selection is caught.
        mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());

        mPage0 = (ImageView) findViewById(R.id.page0);

        mPage1 = (ImageView) findViewById(R.id.page1);

        mPage2 = (ImageView) findViewById(R.id.page2);

        mPage3 = (ImageView) findViewById(R.id.page3);

        // The pages are inflated with a null parent, so they stay detached until the adapter adds
        // them to the pager.
        LayoutInflater mLi = LayoutInflater.from(this);
        View view1 = mLi.inflate(R.layout.whats1, null);
        View view2 = mLi.inflate(R.layout.whats2, null);
        View view3 = mLi.inflate(R.layout.whats3, null);
        View view4 = mLi.inflate(R.layout.whats4, null);
        final ArrayList<View> views = new ArrayList<View>();
        views.add(view1);
        views.add(view2);
        views.add(view3);
        views.add(view4);

        // Looked up inside each page view rather than through the activity, because the pages are
        // not yet in the content view at this point.
        serialIcon01 = (ImageView) view1.findViewById(R.id.series1);

        serialIcon02 = (ImageView) view2.findViewById(R.id.series2);

        serialIcon03 = (ImageView) view3.findViewById(R.id.series3);

        serialIcon04 = (ImageView) view4.findViewById(R.id.series4);

        title01 = (TextView) view1.findViewById(R.id.title01);
        title02 = (TextView) view2.findViewById(R.id.title02);
        title03 = (TextView) view3.findViewById(R.id.title03);
        title04 = (TextView) view4.findViewById(R.id.title04);

        // Html.fromHtml turns each font tag into a colour span. For example, the first title reads
        // "Get Together" with the G and T in yellow.
        title01.setText(Html.fromHtml("<font color=yellow>G</font>et <font color=yellow>T</font>ogether"));
        title02.setText(Html.fromHtml("<font color=yellow>B</font>irthda<font color=yellow>y</font>"));
        title03.setText(Html.fromHtml("<font color=yellow>W</font>eddin<font color=yellow>g</font>"));
        title04.setText(Html.fromHtml("<font color=yellow>B</font>usiness"));

        // The activity handles all four icons in its onClick, which tells them apart by view id.
        serialIcon01.setOnClickListener(this);
        serialIcon02.setOnClickListener(this);
        serialIcon03.setOnClickListener(this);
        serialIcon04.setOnClickListener(this);

        // Serves the four pre-built views. The list is final so the anonymous adapter can capture
        // it.
        PagerAdapter mPagerAdapter = new PagerAdapter() {

            @Override
            public boolean isViewFromObject(View arg0, Object arg1) {
                // The object returned by instantiateItem is the page view itself, so a simple
                // identity check matches a view to its key.
                return arg0 == arg1;
            }

            @Override
            public int getCount() {
                return views.size();
            }

            @Override
            public void destroyItem(View container, int position, Object object) {
                ((ViewPager) container).removeView(views.get(position));
            }

            @Override
            public Object instantiateItem(View container, int position) {
                ((ViewPager) container).addView(views.get(position));
                // Returns the view as the page key, which is what isViewFromObject compares
                // against.
                return views.get(position);
            }
        };
        mViewPager.setAdapter(mPagerAdapter);

    }

    // Highlights the page indicator of the selected page
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageSelected(int arg0) {

            switch (arg0) {
                case 0:
                    mPage0.setImageDrawable(getResources().getDrawable(R.drawable.page_now));
                    mPage1.setImageDrawable(getResources().getDrawable(R.drawable.page));
                    break;
                case 1:
                    mPage1.setImageDrawable(getResources().getDrawable(R.drawable.page_now));
                    mPage0.setImageDrawable(getResources().getDrawable(R.drawable.page));
                    mPage2.setImageDrawable(getResources().getDrawable(R.drawable.page));
                    break;
                case 2:
                    mPage2.setImageDrawable(getResources().getDrawable(R.drawable.page_now));
                    mPage1.setImageDrawable(getResources().getDrawable(R.drawable.page));
                    mPage3.setImageDrawable(getResources().getDrawable(R.drawable.page));
                    break;
                case 3:
                    mPage3.setImageDrawable(getResources().getDrawable(R.drawable.page_now));
                    mPage2.setImageDrawable(getResources().getDrawable(R.drawable.page));
                    break;
            }
            currIndex = arg0;
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

    }

    public void startbutton(View view) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.information_icon:
                if (SuperApplication.isLogin) {
                    Intent infoIntent = new Intent(this, MyinformationActivity.class);
                    startActivity(infoIntent);
                } else {
                    Intent loginIntent = new Intent(this, LoginActivity.class);
                    startActivity(loginIntent);
                }
                break;
            case R.id.setting_icon:
                if (SuperApplication.isLogin) {
                    Intent setIntent = new Intent(this, SettingActivity.class);
                    startActivity(setIntent);
                } else {
                    Intent loginIntent = new Intent(this, LoginActivity.class);
                    startActivity(loginIntent);
                    // Only the settings branch closes this screen when it sends the user to log
                    // in.
                    finish();
                }
                break;
            case R.id.series1:
                Intent Serial1 = new Intent(Whatsnew.this, MyTempleActivity.class);
                Serial1.putExtra("templeName", "JUJU");
                startActivity(Serial1);
                break;
            // The pages are ordered differently from the tile screen: the second page is birthday
            // and the third is wedding, and the extras follow that order.
            case R.id.series2:
                Intent Serial2 = new Intent(Whatsnew.this, MyTempleActivity.class);
                Serial2.putExtra("templeName", "birthday");
                startActivity(Serial2);
                break;
            case R.id.series3:
                Intent Serial3 = new Intent(Whatsnew.this, MyTempleActivity.class);
                Serial3.putExtra("templeName", "wedding");
                startActivity(Serial3);
                break;
            case R.id.series4:
                Intent Serial4 = new Intent(Whatsnew.this, MyTempleActivity.class);
                Serial4.putExtra("templeName", "business");
                startActivity(Serial4);
                break;
        }
    }

}
