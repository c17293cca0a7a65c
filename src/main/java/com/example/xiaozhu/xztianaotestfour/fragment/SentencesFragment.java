/*
 * Shows an endlessly growing list of poems, loading ten per page over the network into a
 * RecyclerView, with a details screen for each row. Three fields hold the shared state: dataList
 * holds the rows, currentPage is the next page to fetch, and pendingCall is the request in flight.
 * appendDataList is the single entry point and runs on creation, on pull-to-refresh (after
 * currentPage is reset to 1), and whenever the adapter binds the last row, so scrolling to the end
 * fetches the next page. On page 1 it cancels any request in flight and clears the list. On any
 * other page it does nothing while a request is pending. A successful answer appends the whole
 * page and advances currentPage.
 */
package com.example.xiaozhu.xztianaotestfour.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.xiaozhu.xztianaotestfour.R;
import com.example.xiaozhu.xztianaotestfour.VegaLayout_library.VegaLayoutManager;
import com.example.xiaozhu.xztianaotestfour.activity.SentencesDetailsActivity;
import com.example.xiaozhu.xztianaotestfour.api.ApiService;
import com.example.xiaozhu.xztianaotestfour.entity.TangShiEntity;
import com.example.xiaozhu.xztianaotestfour.view.LoadingDialog;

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

public class SentencesFragment extends Fragment {
    private SwipeRefreshLayout refreshLayout;
    RecyclerView recyclerView;
    private RecyclerView.Adapter adapter;
    View view;
    private List<TangShiEntity> dataList;
    /**
     * Advanced only after a page's rows are appended, so a failed or unparsable page is asked for
     * again on the next trigger.
     */
    private int currentPage; //记录当前页
    /**
     * The page request on its way, or null. No other page is asked for while it is, but a refresh
     * cancels it.
     */
    private Call<ResponseBody> pendingCall;

    private int redColor;
    private int blueColor;

    private Handler handler;

    Activity ac;
    String keys = "YOUR_TIANAPI_KEY"; //天行key

    /**
     * The list and page counter live on the fragment instance, not the view. If the view is
     * recreated after pages were loaded, the appendDataList call in onCreateView takes the
     * non-first-page branch and fetches the next page instead of clearing.
     */
    public SentencesFragment() {
        dataList = new ArrayList<>();
        currentPage = 1;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_sentences, container, false);
        ac = getActivity();
        // Closed when the first answer or failure of request_tangshi arrives.
        LoadingDialog.showDialogForLoading(ac, "加载中...", true);
        recyclerView = view.findViewById(R.id.main_recycler_view);
        recyclerView.setLayoutManager(new VegaLayoutManager());
        // Must exist before appendDataList below, because the page-1 branch calls
        // adapter.notifyDataSetChanged.
        adapter = getAdapter();
        recyclerView.setAdapter(adapter);

        redColor = getResources().getColor(R.color.red);
        blueColor = getResources().getColor(R.color.google_blue);

        // On a fresh instance currentPage is 1, so this clears the empty list and requests page 1.
        appendDataList();
        adapter.notifyDataSetChanged();

        refreshLayout = view.findViewById(R.id.refresh_layout);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // With the page reset to 1, appendDataList cancels any request in flight and
                // clears the list before asking for page 1 again.
                currentPage = 1;
                requestHttp();
            }
        });
        return view;
    }

    //刷新
    private void requestHttp() {
        // The spinner stops at once rather than when the answer arrives, and this also runs from
        // the end-of-list trigger.
        refreshLayout.setRefreshing(false);   //停止刷新
        appendDataList();
    }

    //第一页时先清空列表，再请求当前页
    private void appendDataList() {
        // Example: refreshing while page 3 is pending cancels it, empties the list and requests
        // page 1. Scrolling to the end while page 3 is pending returns without a second request.
        if (currentPage == 1) {
            if (pendingCall != null) {
                pendingCall.cancel();
            }
            dataList.clear();
            adapter.notifyDataSetChanged();
        } else if (pendingCall != null) {
            return;
        }
        request_tangshi(String.valueOf(currentPage));
    }

    public void request_tangshi(String page) {

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("http://api.tianapi.com/txapi/")  //配置主机
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        ApiService apiService = retrofit.create(ApiService.class);
        //发送网络链接请求
        Call<ResponseBody> call = apiService.gettangshi(keys, "10", page);
        // Set before enqueue, so any appendDataList that runs before the answer sees that a
        // request is in flight.
        pendingCall = call;
        //回调
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Cleared before parsing, so the next end-of-list bind can request again even if
                // this page fails to parse.
                pendingCall = null;
                LoadingDialog.cancelDialogForLoading();
                if (response.isSuccessful()) {
                    try {
                        //获取原始数据
                        JSONObject jsonObject = new JSONObject(response.body().string());
                        //解析
                        JSONArray jsonArray = jsonObject.getJSONArray("newslist");
                        // All five keys are required. A missing key throws, keeps no row of this
                        // page, and leaves currentPage unchanged, so the same page is requested
                        // again.
                        List<TangShiEntity> pageList = new ArrayList<>();
                        // Rows go into pageList first, so a page that throws midway adds none of
                        // its rows to dataList.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            TangShiEntity bean = new TangShiEntity();
                            JSONObject body = new JSONObject(jsonArray.get(i).toString());
                            String title = body.getString("title");
                            String author = body.getString("author");
                            String content = body.getString("content");
                            String kind = body.getString("kind");
                            String intro = body.getString("intro");

                            bean.setTitle(title);
                            bean.setAuthor(author);
                            bean.setContent(content);
                            bean.setKind(kind);
                            bean.setIntro(intro);
                            pageList.add(bean);
                        }
                        dataList.addAll(pageList);
                        // For example, after page 2 is appended, the next request asks for page 3.
                        currentPage++;
                        // Rebinding makes the new last row trigger requestHttp, which loads the
                        // following page once the user scrolls there.
                        adapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A call cancelled by a refresh has already been replaced.
                if (!call.isCanceled()) {
                    pendingCall = null;
                    LoadingDialog.cancelDialogForLoading();
                    Toast.makeText(ac, "网络缓冲失败,且暂无本地缓存", Toast.LENGTH_LONG).show();
                }
            }
        });
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    //创建Adapter
    private RecyclerView.Adapter getAdapter() {
        final LayoutInflater inflater = LayoutInflater.from(ac);
        return new RecyclerView.Adapter() {

            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                // Every row uses the same layout, and viewType is ignored.
                View view = inflater.inflate(R.layout.recycler_items, parent, false);
                return new MyViewHolder(view);
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
                MyViewHolder viewHolder = (MyViewHolder) holder;
                try {
                    viewHolder.bindData(dataList.get(position));
                } catch (Exception e) {

                }
                //判断是否是最后一项
                if (position == dataList.size() - 1) {
                    requestHttp();
                }
            }

            @Override
            public int getItemCount() {
                try {
                    return dataList.size();
                } catch (Exception e) {
                    Toast.makeText(ac, "网络缓冲失败,且暂无本地缓存", Toast.LENGTH_LONG).show();
                    return 0;
                }
            }

        };
    }

    //放入Adapter中，装载数据
    class MyViewHolder extends RecyclerView.ViewHolder {

        TextView item_tv_title;
        TextView item_tv_author;
        TextView item_tv_content;
        LinearLayout line_item_gushi;

        /**
         * The views are looked up once per holder and reused each time the holder is recycled.
         */
        public MyViewHolder(View itemView) {
            super(itemView);
            line_item_gushi = itemView.findViewById(R.id.line_item_gushi);
            item_tv_title = itemView.findViewById(R.id.item_tv_title);
            item_tv_author = itemView.findViewById(R.id.item_tv_author);
            item_tv_content = itemView.findViewById(R.id.item_tv_content);
        }

        public void bindData(final TangShiEntity tangShiEntity) {
            item_tv_title.setText(tangShiEntity.getTitle());
            item_tv_author.setText("————  " + tangShiEntity.getAuthor());
            item_tv_content.setText(tangShiEntity.getContent());

            // The listener is replaced on every bind, so a recycled row opens the entry it
            // currently shows, not one bound earlier.
            line_item_gushi.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ac, SentencesDetailsActivity.class);
                    Bundle b = new Bundle();
                    // All five fields are passed as strings. kind and intro are not shown in the
                    // row and reach only the details screen.
                    b.putString("title", tangShiEntity.getTitle());
                    b.putString("author", tangShiEntity.getAuthor());
                    b.putString("content", tangShiEntity.getContent());
                    b.putString("kind", tangShiEntity.getKind());
                    b.putString("intro", tangShiEntity.getIntro());
                    intent.putExtras(b);
                    startActivity(intent);
                }
            });
        }
    }

}
