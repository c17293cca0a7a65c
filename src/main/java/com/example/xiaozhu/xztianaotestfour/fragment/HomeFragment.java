/*
 * Builds the home screen: an image banner whose pages open an article screen, two quote cards
 * filled from a network request, and tiles that open other screens. onCreateView inflates the
 * layout and stores the host activity, then initView finds the views, builds the banner, starts
 * the quote request, prepares one shared dialog and registers this fragment as the click listener.
 * onClick dispatches by view id: a quote card copies its current text into the dialog, and a tile
 * starts an activity. The quote request is asynchronous, so the cards keep their layout text until
 * the answer arrives, and they keep it if the answer fails.
 */
package com.example.xiaozhu.xztianaotestfour.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.xiaozhu.xztianaotestfour.R;
import com.example.xiaozhu.xztianaotestfour.activity.ChengYuCiDianActivity;
import com.example.xiaozhu.xztianaotestfour.activity.DaoHanWenZhangActivity;
import com.example.xiaozhu.xztianaotestfour.activity.MingYangListActivity;
import com.example.xiaozhu.xztianaotestfour.activity.XinHuaZiDianActivity;
import com.example.xiaozhu.xztianaotestfour.adapter.MyPagerAdapter;
import com.example.xiaozhu.xztianaotestfour.api.ApiService;
import com.example.xiaozhu.xztianaotestfour.entity.MingYangEntity;
import com.example.xiaozhu.xztianaotestfour.utils.DisplayUtil;
import com.example.xiaozhu.xztianaotestfour.view.BannerPager;
import com.example.xiaozhu.xztianaotestfour.view.MyDialog;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class HomeFragment extends Fragment implements View.OnClickListener {

    BannerPager bp;
    LinearLayout ll_btn;
    TextView tip, tip2;
    MyDialog myDialog;
    RelativeLayout rela_mingyanggengduo_fg_home, rela_xinghuazidian_fg_home, rela_chjengyucidian_fg_home;
    public ArrayList<View> bannerPages;
    LinearLayout dots;
    LinearLayout line_mingyang_one_fg_home, line_mingyang_two_fg_home;
    TextView tv_mingyang_conten_one_fg_home, tv_mingyang_zuozhe_one_fg_home,
            tv_mingyang_conten_two_fg_home, tv_mingyang_zuozhe_two_fg_home;
    View view;
    /**
     * Host activity, set in onCreateView before initView runs. It is the context for the banner
     * ImageViews, the dialog and every Intent.
     */
    Activity ac;
    String keys = "YOUR_TIANAPI_KEY"; //天行key

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        view = inflater.inflate(R.layout.fragment_home, container, false);
        // This must come before initView, because getBanner and the MyDialog constructor both use
        // ac.
        ac = getActivity();
        initView();
        return view;
    }

    private void initView() {
        bp = view.findViewById(R.id.vp_fg_home);
        dots = view.findViewById(R.id.ll_dots_fg_home);
        // Needs bp and dots found just above, because getBanner sizes bp and hands dots to it.
        getBanner();

        rela_mingyanggengduo_fg_home = view.findViewById(R.id.rela_mingyanggengduo_fg_home);
        rela_mingyanggengduo_fg_home.setOnClickListener(this);

        line_mingyang_one_fg_home = view.findViewById(R.id.line_mingyang_one_fg_home);
        line_mingyang_one_fg_home.setOnClickListener(this);
        tv_mingyang_conten_one_fg_home = view.findViewById(R.id.tv_mingyang_conten_one_fg_home);
        tv_mingyang_zuozhe_one_fg_home = view.findViewById(R.id.tv_mingyang_zuozhe_one_fg_home);

        line_mingyang_two_fg_home = view.findViewById(R.id.line_mingyang_two_fg_home);
        line_mingyang_two_fg_home.setOnClickListener(this);
        tv_mingyang_conten_two_fg_home = view.findViewById(R.id.tv_mingyang_conten_two_fg_home);
        tv_mingyang_zuozhe_two_fg_home = view.findViewById(R.id.tv_mingyang_zuozhe_two_fg_home);

        // Fills both quote cards later, on the callback; nothing here waits for it.
        request_mingyang("1");


        // Inflated once with no parent. tip and tip2 are kept as fields so each card click can
        // refill the same dialog rather than building a new one.
        View layout = getLayoutInflater().inflate(R.layout.dialog_layout_mingyang, null);
        myDialog = new MyDialog(ac, 0, 0, layout, R.style.DialogTheme);
        // Back and outside taps do not close the dialog, so the ll_btn listener below is the only
        // way it is dismissed.
        myDialog.setCancelable(false);
        tip = layout.findViewById(R.id.tip);
        tip2 = layout.findViewById(R.id.tip2);
        ll_btn = layout.findViewById(R.id.ll_btn);
        ll_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog.dismiss();
            }
        });

        rela_xinghuazidian_fg_home = view.findViewById(R.id.rela_xinghuazidian_fg_home);
        rela_xinghuazidian_fg_home.setOnClickListener(this);
        rela_chjengyucidian_fg_home = view.findViewById(R.id.rela_chjengyucidian_fg_home);
        rela_chjengyucidian_fg_home.setOnClickListener(this);

    }

    //添加Banner
    public void getBanner() {
        // Seven pages. Each page's index in this array becomes the "ID" extra sent by its click
        // listener.
        final int[] IMAGE_IDS = {
                R.drawable.image1, R.drawable.image2, R.drawable.image3,
                R.drawable.image4, R.drawable.image5, R.drawable.image6, R.drawable.image7
        };

        bannerPages = new ArrayList<>();
        for (int i = 0; i < IMAGE_IDS.length; i++) {
            ImageView iv = new ImageView(ac);
            iv.setImageResource(IMAGE_IDS[i]);
            iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // The anonymous listener can only capture an effectively final local, so the loop
            // index is copied. For example, tapping the third image sends ID "2".
            final int finalI = i;
            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                        Intent intent = new Intent(ac, DaoHanWenZhangActivity.class);
                        Bundle b = new Bundle();
                        b.putString("ID",String.valueOf(finalI));
                        intent.putExtras(b);
                        startActivity(intent);
                }
            });

            bannerPages.add(iv);
        }

        //设置轮播的高度
        bp.getLayoutParams().height = (DisplayUtil.getScreenWidth(ac)) / 3;

        //为BannerPager设定适配器
        bp.setAdapter(new MyPagerAdapter(bannerPages));

        //设置指示点
        bp.setOvalLayout(dots, DisplayUtil.dip2px(8), bannerPages.size(), R.drawable.dot_selector, bannerPages.size() <= 2 ? true : false);

        //开始轮播
        bp.startRunnable();
    }


    @Override
    public void onClick(View v) {
        // Only the five views registered in initView reach this method. Ids that are not listed
        // fall through to default and do nothing.
        switch (v.getId()) {
            case R.id.line_mingyang_one_fg_home:
                myDialog.show();
                // The text is read from the card at click time. Before the quote answer arrives,
                // the dialog shows whatever the card's layout holds.
                tip.setText(tv_mingyang_conten_one_fg_home.getText().toString());
                tip2.setText(tv_mingyang_zuozhe_one_fg_home.getText().toString());
                break;
            case R.id.line_mingyang_two_fg_home:
                myDialog.show();
                tip.setText(tv_mingyang_conten_two_fg_home.getText().toString());
                tip2.setText(tv_mingyang_zuozhe_two_fg_home.getText().toString());
                break;
            case R.id.rela_chjengyucidian_fg_home:
                startActivity(new Intent(ac, ChengYuCiDianActivity.class));
                break;
            case R.id.rela_mingyanggengduo_fg_home:
                startActivity(new Intent(ac, MingYangListActivity.class));
                break;
            case R.id.rela_xinghuazidian_fg_home:
                startActivity(new Intent(ac, XinHuaZiDianActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * A new Retrofit client is built on every call. It asks for "2" entries of the given page, one
     * for each card.
     */
    public void request_mingyang(String page) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("http://api.tianapi.com/txapi/")  //配置主机
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        ApiService apiService = retrofit.create(ApiService.class);
        //发送网络链接请求
        Call<ResponseBody> call = apiService.getMingYang(keys, "2", page);
        //回调
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // A non-2xx answer leaves both cards unchanged.
                if (response.isSuccessful()) {
                    try {
                        //获取原始数据
                        JSONObject jsonObject = new JSONObject(response.body().string());
                        //解析
                        JSONArray jsonArray = jsonObject.getJSONArray("newslist");

                        List<MingYangEntity> list = new ArrayList<MingYangEntity>();

                        for (int i = 0; i < jsonArray.length(); i++) {
                            MingYangEntity bean = new MingYangEntity();
                            // Each array element is turned back into text and parsed into its own
                            // JSONObject. getString throws if "content" or "mrname" is absent.
                            JSONObject body = new JSONObject(jsonArray.get(i).toString());
                            String content = body.getString("content");
                            String mrname = body.getString("mrname");
                            bean.setContent(content);
                            bean.setMrname(mrname);
                            list.add(bean);
                        }

                        // Retrofit on Android runs this callback on the main thread, so the views
                        // can be set directly. If only one entry arrives, card one is filled and
                        // then get(1) throws; the catch below swallows that, and card two keeps
                        // its old text.
                        tv_mingyang_conten_one_fg_home.setText(list.get(0).getContent());
                        tv_mingyang_zuozhe_one_fg_home.setText("————  " + list.get(0).getMrname());
                        tv_mingyang_conten_two_fg_home.setText(list.get(1).getContent());
                        tv_mingyang_zuozhe_two_fg_home.setText("————  " + list.get(1).getMrname());

                    } catch (Exception e) {
                        // A parse error, a missing key or too few entries all end up here, and the
                        // cards stay as they were.
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
            }
        });
    }

}
