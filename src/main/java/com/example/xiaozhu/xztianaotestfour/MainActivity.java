/*
 * Shows one of three tab fragments in a content container, switched by a bottom navigation bar.
 * onCreate takes up any restored fragments. initView then finds the views, and initBottomNavBar
 * styles the bar, adds three items, resizes their tab views by reflection, registers this activity
 * as the tab listener and shows the home fragment. Each tab switch hides every added fragment,
 * creates the chosen one on first use, adds it if needed and shows it, recording the tab in flag.
 * A matching activity result replays the switch for the tab recorded in flag.
 */
package com.example.xiaozhu.xztianaotestfour;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ashokvarma.bottomnavigation.BadgeItem;
import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.ashokvarma.bottomnavigation.BottomNavigationItem;
import com.example.xiaozhu.xztianaotestfour.fragment.HomeFragment;
import com.example.xiaozhu.xztianaotestfour.fragment.PoetryFragment;
import com.example.xiaozhu.xztianaotestfour.fragment.SentencesFragment;

import java.lang.reflect.Field;

public class MainActivity extends AppCompatActivity implements BottomNavigationBar.OnTabSelectedListener{

    private LinearLayout bottom_nav_content;
    private BottomNavigationBar bottom_navigation_bar_container;
    private BottomNavigationItem HomeItem, PoetryItem, SentencesItem;
    private BadgeItem badgeItem;
    /**
     * Each fragment field stays null until onCreate recovers it or its tab first needs it; after
     * that the same instance is reused, so a fragment keeps its state while hidden.
     */
    private HomeFragment homeFragment;
    private PoetryFragment poetryFragment;
    private SentencesFragment sentencesFragment;
    /**
     * Last tab chosen through onTabSelected, stored as position plus one (1 to 3); it stays 0
     * while only the default home fragment has been shown, so onActivityResult then does nothing.
     */
    private int flag=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // After a rotation or a restore the fragment manager has put the tab fragments back; take
        // them up again so that none is added twice or left showing.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof HomeFragment) {
                homeFragment = (HomeFragment) fragment;
            } else if (fragment instanceof PoetryFragment) {
                poetryFragment = (PoetryFragment) fragment;
            } else if (fragment instanceof SentencesFragment) {
                sentencesFragment = (SentencesFragment) fragment;
            }
        }
        initView();
    }

    public void initView() {
        bottom_nav_content = findViewById(R.id.layout_bottom_nav_content_activity_main);
        bottom_navigation_bar_container = findViewById(R.id.bottom_navigation_activity_main);
        initBottomNavBar();
    }
    private void initBottomNavBar(){
        bottom_navigation_bar_container
                .setAutoHideEnabled(true);//设置自动隐藏
        bottom_navigation_bar_container
                .setMode(BottomNavigationBar.MODE_FIXED);//设置模式
        bottom_navigation_bar_container
                .setBackgroundStyle(BottomNavigationBar.BACKGROUND_STYLE_STATIC);//设置背景的style
        //设置背景颜色
        bottom_navigation_bar_container.setBarBackgroundColor(R.color.white);
        bottom_navigation_bar_container.setInActiveColor(R.color.gray_800);
        bottom_navigation_bar_container.setActiveColor(R.color.colorPrimary);
        //实例化item
        HomeItem = new BottomNavigationItem(R.drawable.tab_home,
                "状元");   //图标，标题
        HomeItem.setBadgeItem(badgeItem);
        PoetryItem = new BottomNavigationItem(R.drawable.tab_poetry,
                "榜眼");   //图标，标题
        SentencesItem = new BottomNavigationItem(R.drawable.tab_sentences,
                "探花");   //图标，标题
        //为底部菜单栏添加item
        bottom_navigation_bar_container.addItem(HomeItem)
                .addItem(PoetryItem)
                .addItem(SentencesItem)
                .initialise();   //important.
        //改变标题的大小和间距
        setBottomNavigationItem(bottom_navigation_bar_container, 10, 21, 12);
        bottom_navigation_bar_container
                .setTabSelectedListener(this);//设置每个选项的回调
        // setDefaultFrag shows the home fragment directly and, unlike onTabSelected, leaves flag
        // at 0.
        setDefaultFrag();                    //设置默认选中项
    }
    private void setDefaultFrag(){
        hideAllFrag();
        if (homeFragment == null) {
            homeFragment = new HomeFragment();
        }
        addFrag(homeFragment);
        getSupportFragmentManager().beginTransaction().show(homeFragment)
                .commit();
    }

    /**
     * Adds the fragment to the content container only when it is not yet added, since adding an
     * attached fragment again throws; the transaction is committed even when it is empty.
     */
    private void addFrag(Fragment frag) {
        FragmentTransaction transaction = getSupportFragmentManager()
                .beginTransaction();
        if (frag != null && !frag.isAdded()) {
            transaction.add(R.id.layout_bottom_nav_content_activity_main, frag);
        }
        transaction.commit();
    }

    /**
     * Each hideFrag call commits its own transaction; commits run in the order made, so the hides
     * apply before the later add and show of the chosen tab.
     */
    private void hideAllFrag() {
        hideFrag(homeFragment);
        hideFrag(poetryFragment);
        hideFrag(sentencesFragment);
    }

    private void hideFrag(Fragment frag) {
        FragmentTransaction transaction = getSupportFragmentManager()
                .beginTransaction();
        // Null or not-yet-added fragments are skipped, so this can run before a tab was ever
        // opened.
        if (frag != null && frag.isAdded()) {
            transaction.hide(frag);
        }
        transaction.commit();
    }

    @Override
    public void onTabSelected(int position) {
        // Every case hides all fragments, creates its fragment on first visit, adds and shows it,
        // then stores position plus one in flag. Example: choosing position 1 while home is shown
        // hides home, creates PoetryFragment the first time, shows it and sets flag to 2;
        // returning to 0 later reshows the existing HomeFragment.
        switch (position){
            case 0:
                hideAllFrag();//隐藏所有
                if (homeFragment == null) {
                    homeFragment = new HomeFragment();
                }
                addFrag(homeFragment);
                getSupportFragmentManager().beginTransaction().show(homeFragment)
                        .commit();
                getSupportActionBar();
                flag=1;
                break;
            case 1:
                hideAllFrag();
                if (poetryFragment == null) {
                    poetryFragment = new PoetryFragment();
                }
                addFrag(poetryFragment);
                getSupportFragmentManager().beginTransaction().show(poetryFragment)
                        .commit();
                getSupportActionBar();
                 flag=2;
                break;
            case 2:
                hideAllFrag();
                if (sentencesFragment == null) {
                    sentencesFragment = new SentencesFragment();
                }
                addFrag(sentencesFragment);
                getSupportFragmentManager().beginTransaction().show(sentencesFragment)
                        .commit();
                getSupportActionBar();
                 flag=3 ;
                break;
        }
    }

    /**
     * Both callbacks are empty because onTabSelected already hides every other fragment before
     * showing its own.
     */
    @Override
    public void onTabUnselected(int position) {

    }

    @Override
    public void onTabReselected(int position) {

    }

    /**
     * 设置bottom_navigation中item的大小
     * 这里需要通过反射机制才能获得真正的item的参数
     * 之后再分别设置
     *
     * @param bottomNavigationBar
     * @param mMargin             图标和文字距离底部的距离
     * @param mIconSize           默认图标的大小
     * @param mTextSize           默认文字的大小
     */
    @SuppressWarnings("all")
    private void setBottomNavigationItem(BottomNavigationBar bottomNavigationBar, int mMargin, int mIconSize, int mTextSize) {
        // Searches only the fields declared on the bar's own runtime class for one named
        // mTabContainer; if none matches, the tabs are left unchanged. It runs after initialise()
        // in initBottomNavBar, once the items have been added.
        Class aClass = bottomNavigationBar.getClass();
        Field[] declaredFields = aClass.getDeclaredFields();
        for (int i = 0; i < declaredFields.length; i++) {
            Field declaredField = declaredFields[i];
            declaredField.setAccessible(true);
            if (declaredField.getName().equals("mTabContainer")) {
                try {
                    LinearLayout mTabContainer = (LinearLayout) declaredField.get(bottomNavigationBar);
                    for (int j = 0; j < mTabContainer.getChildCount(); j++) {
                        View view = mTabContainer.getChildAt(j);


                        // Each tab gets a fixed 56dp height with 12dp left and right padding; at
                        // density 2.0 that is 112px tall with 24px padding.
                        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, dip2px(56));
                        FrameLayout container = view.findViewById(R.id.fixed_bottom_navigation_container);
                        container.setLayoutParams(layoutParams);
                        container.setPadding(dip2px(12), dip2px(0), dip2px(12), dip2px(0));


                        TextView labelView = view.findViewById(R.id.fixed_bottom_navigation_title);
                        labelView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, mTextSize);
                        labelView.setIncludeFontPadding(false);
                        // Bottom padding lifts the label: with this call's values 10, 21, 12 it is
                        // 20 - 12 - 10/2 = 3dp; with margin 10, a text size above 15 makes it
                        // negative.
                        labelView.setPadding(0, 0, 0, dip2px(20 - mTextSize - mMargin / 2));

                        ImageView iconView = view.findViewById(R.id.fixed_bottom_navigation_icon);
                        // The icon is a square of mIconSize dp (21dp gives 42px at density 2.0),
                        // pinned bottom centre with a bottom margin of mMargin / 2, here 5, which
                        // setMargins takes as pixels.
                        FrameLayout.LayoutParams layoutParams1 = new FrameLayout.LayoutParams(dip2px(mIconSize), dip2px(mIconSize));
                        layoutParams1.setMargins(0, 0, 0, mMargin / 2);
                        layoutParams1.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;

                        iconView.setLayoutParams(layoutParams1);
                    }
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * dp转px
     */
    public int dip2px(float dpValue) {
        // Converts dp to whole pixels with the application's display density, adding 0.5 before
        // truncation so positive values round to nearest: 12dp at density 1.5 gives 18.5,
        // truncated to 18; 21dp gives 31.5 + 0.5 = 32.
        final float scale = getApplication().getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 with result code 11 and a result extra of "1" is handled; it re-runs
        // onTabSelected for the tab stored in flag (flag minus one), which hides and reshows that
        // fragment.
        if (requestCode == 1&&resultCode==11) {
            String result = data.getStringExtra("result");
            if (result.equals("1")){
                if(flag==1){
                    onTabSelected(0);
                }else if(flag==2){
                    onTabSelected(1);
                }else if(flag==3){
                    onTabSelected(2);
                }else  if(flag==4){
                    onTabSelected(3);
                }
            }

        }
    }
}
