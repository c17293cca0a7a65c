/*
 * Extends ViewPager into an auto-advancing banner with a row of indicator dots. startScroll posts
 * a runnable on one handler after mScrollTime; the runnable messages scrollHandler, which moves
 * index forward one page and posts the runnable again, so paging repeats until stopScroll clears
 * both handlers. setOvalLayout builds the dots, keeps the selected dot in step with the page, and
 * pauses scrolling while the user touches the pager.
 */
package com.example.xiaozhu.xztianaotestfour.view;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class BannerPager extends ViewPager {

    /**
     * 滚动时间
     */
    private long mScrollTime = 2000;
    /**
     * 是否可以自动滚动
     */
    private boolean isCanAutoScroll = true;
    /**
     * 宿主Activity
     */
    private Activity activity = null;
    /**
     * Banner位置
     */
    private int index = 0;
    /**
     * Banner数量
     */
    private int size=0;



    /**
     * 自动滚动Handler
     */
    private Handler scrollHandler = new Handler() {
        // Each tick moves one page forward and reposts the runnable, so scrolling repeats until
        // stopScroll clears both handlers.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                // index is this view's own counter and is resynced from getCurrentItem on touch
                // release; for example, index 4 moves the pager to page 5 and the next step is
                // queued 2000 ms later by default.
                index++;
                setCurrentItem(index);
                handler.postDelayed(runnable, mScrollTime);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * 自动滚动Handler
     */
    private Handler handler = new Handler();

    /**
     * 自动滚动Runnable
     */
    private Runnable runnable = new Runnable() {

        @Override
        public void run() {
            if (scrollHandler != null) {
                // handleMessage ignores the message contents, so an empty message is enough to
                // trigger one page step.
                scrollHandler.sendEmptyMessage(0);
            }
        }
    };

    public BannerPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Outside edit mode the context must be an Activity or the cast throws; in the layout
        // editor activity stays null.
        if(!isInEditMode()){
            activity = (Activity)context;
        }

    }

    public BannerPager(Context context) {
        super(context);
        if(!isInEditMode()){
            activity = (Activity)context;
        }
    }

    public void setOvalLayout(final ViewGroup parent,int dotSize,int size,int resid,boolean isright){

        this.size = size;
        // A null parent or zero size leaves the dots untouched and installs no page or touch
        // listeners.
        if(parent == null || this.size == 0){
            return;
        }
        // Old dots are removed so repeated calls rebuild the row instead of appending to it.
        parent.removeAllViews();
        // Half the dot size is the margin on every side, so dotSize 20 leaves 10 pixels around
        // each dot.
        int margin=dotSize/2;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dotSize, dotSize);
        // With isright set and exactly four pages, only two dots are drawn and page positions are
        // later taken modulo two.
        if(isright && this.size==4){
            this.size=this.size-2;
        }
        for(int i = 0; i < this.size; i++){
            ImageView imgView = new ImageView(activity);
            params.setMargins(margin, margin, margin, margin);
            imgView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            imgView.setLayoutParams(params);
            imgView.setImageResource(resid);
            //默认全部不选
            imgView.setSelected(false);
            parent.addView(imgView);
        }
        // The first dot starts selected to match the first page.
        parent.getChildAt(0).setSelected(true);
        setOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {

            }
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                for (int i=0;i<BannerPager.this.size;i++){
                    parent.getChildAt(i).setSelected(false) ;
                }
                // Modulo maps any page position onto a dot; with three dots, position 7 selects
                // dot 1.
                parent.getChildAt(position%BannerPager.this.size).setSelected(true);

            }
        });

        setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        stopScroll();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        stopScroll();
                        break;
                    case MotionEvent.ACTION_UP:
                        // After a drag, index takes the page the user left, so auto-scroll
                        // continues from there.
                        index = getCurrentItem();
                        startScroll();
                        break;

                    default:
                        break;

                }
                // Returning false lets ViewPager still handle the touch for swiping.
                return false;
            }
        });
    }

    /**
     * 开始计时
     */
    public void startScroll(){
        if(!isCanScroll() ){
           return;
        }
        if(handler != null && runnable != null){
            // Clearing pending callbacks first means repeated calls restart the delay instead of
            // queueing extra runnables here.
            handler.removeCallbacksAndMessages(null);
            handler.postDelayed(runnable, mScrollTime);

        }
    }

    /**
     * 暂停计时
     */
    public void stopScroll(){
        if(handler != null && runnable != null){
            handler.removeCallbacksAndMessages(null);
            // scrollHandler is cleared too, so a message already sent by the runnable cannot
            // advance the page and post the runnable again.
            scrollHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * 是否能自动滚动
     * */
    public boolean isCanScroll() {
        return isCanAutoScroll;
    }

    /**
     * 设置是否能自动滚动
     */
    public void setCanScroll(boolean isCanAutoScroll) {
        this.isCanAutoScroll = isCanAutoScroll;
    }

    /**
     * 获取滚动时长
     */
    public long getmScrollTime() {
        return mScrollTime;
    }

    /**
     * 设置滚动时长
     */
    public void setmScrollTime(long mScrollTime) {
        this.mScrollTime = mScrollTime;
    }

    /**
     * 开启计时
     */
    public void startRunnable(){
        stopScroll();
        startScroll();

    }

    /**
     * 移除handler
     */
    public void removeRunnable(){
        stopScroll();

    }

    /**
     * 暂停计时
     */
    public void pause(){
        stopScroll();
    }

    /**
     * 继续计时
     */
    public void onResume(){
        startScroll();

    }

}
