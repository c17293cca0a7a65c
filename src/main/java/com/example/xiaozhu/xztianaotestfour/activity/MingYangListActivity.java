/*
 * Shows a paged list of quotes, fetched from a remote HTTP service, in a RecyclerView, with
 * pull-to-refresh and a modal dialog for a tapped row. Loading goes through appendDataList: page 1
 * cancels any request in flight and clears the list, while later pages are skipped as long as
 * pendingCall is set. request_mingyang records its call in pendingCall, and the callback appends
 * the parsed page, advances currentPage and notifies the adapter. Binding the last row calls
 * requestHttp, so scrolling to the end pulls the next page, and a refresh resets currentPage to 1
 * before taking the same path.
 */
package com.example.xiaozhu.xztianaotestfour.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.xiaozhu.xztianaotestfour.R;
import com.example.xiaozhu.xztianaotestfour.VegaLayout_library.VegaLayoutManager;
import com.example.xiaozhu.xztianaotestfour.api.ApiService;
import com.example.xiaozhu.xztianaotestfour.entity.MingYangEntity;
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

public class MingYangListActivity extends AppCompatActivity {
    private SwipeRefreshLayout refreshLayout;
    RecyclerView recyclerView;
    private Handler handler;
    private int redColor;
    private int blueColor;
    /**
     * Created by getAdapter before the first load, because appendDataList notifies it.
     */
    private RecyclerView.Adapter adapter;
    TextView tv_title;
    ImageView iv_back;
    /**
     * Rows in the order their pages arrived; this is the only data the adapter reads.
     */
    private List<MingYangEntity> dataList = new ArrayList<>();  //名言列表
    /**
     * The number of the next page to request. It moves forward only after a page parses in full,
     * so after pages 1 and 2 it holds 3.
     */
    private int currentPage = 1;//当前页
    /**
     * The page request on its way, or null. No other page is asked for while it is, but a refresh
     * cancels it.
     */
    private Call<ResponseBody> pendingCall;
    /**
     * Sent as the first argument of every getMingYang call.
     */
    String keys="YOUR_TIANAPI_KEY";
    MyDialog myDialog;
    /**
     * The dialog's text views, filled from the tapped row in bindData.
     */
    TextView tip;
    TextView tip2;
    LinearLayout ll_btn;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ming_yang_list);
        tv_title= findViewById(R.id.tv_title);
        iv_back= findViewById(R.id.iv_back);

        tv_title.setText("名言警句");
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        recyclerView = findViewById(R.id.main_recycler_view);
        recyclerView.setLayoutManager(new VegaLayoutManager());//使用  VegaLayoutManager
        adapter = getAdapter();
        recyclerView.setAdapter(adapter);
        redColor = getResources().getColor(R.color.red);
        blueColor =  getResources().getColor(R.color.google_blue);
        // The adapter must already be set, because appendDataList calls notifyDataSetChanged on it
        // when currentPage is 1.
        appendDataList();   //初始化进来先加载一些条目
        adapter.notifyDataSetChanged();

        refreshLayout = findViewById(R.id.refresh_layout);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting to 1 makes appendDataList treat this as a fresh load: cancel, clear,
                // then request page 1.
                currentPage = 1;
                requestHttp();  //从网络接口请求数据
            }
        });
        //******************************************dialog对话框******************************************//
        View dialog_view = getLayoutInflater().inflate(R.layout.dialog_layout_mingyang, null);
        myDialog = new MyDialog(this, 0, 0,dialog_view, R.style.DialogTheme);
        myDialog.setCancelable(false);//点击外部不消失
        tip = dialog_view.findViewById(R.id.tip);
        tip2 = dialog_view.findViewById(R.id.tip2);
        ll_btn = dialog_view.findViewById(R.id.ll_btn);
        // In this class the dialog is dismissed only here, since it is not cancelable.
        ll_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                myDialog.dismiss();
            }
        });
        //******************************************dialog对话框******************************************//
    }

    private void requestHttp() {   //从网络接口请求数据
        // The spinner stops at once, before the page arrives, whether the load came from a pull or
        // from scrolling.
        refreshLayout.setRefreshing(false);
        appendDataList();
    }

    private void appendDataList() {//从网络接口请求下一页
        // Page 1 means the first load or a refresh. The older request is cancelled and the list is
        // cleared so that stale rows cannot be added after the clear.
        if (currentPage == 1) {
            if (pendingCall != null) {
                pendingCall.cancel();
            }
            dataList.clear();
            adapter.notifyDataSetChanged();
        } else if (pendingCall != null) {
            return;
        }
        request_mingyang(String.valueOf(currentPage));

    }
    //*****************************************获取名言***********************************************//
    public void request_mingyang(String page) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("http://api.tianapi.com/txapi/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        ApiService apiService = retrofit.create(ApiService.class);
        // page is currentPage as text, for example "3" for the third page.
        Call<ResponseBody> call = apiService.getMingYang(keys,"10",page);
        // Recorded before enqueue so that a bind during the wait already sees a request in flight.
        pendingCall = call;
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Cleared first so that a failed parse or a non-2xx reply still lets the next
                // last-row bind retry the same page.
                pendingCall = null;
                if (response.isSuccessful()) {
                    try {
                        String str=response.body().string();
                        JSONObject jo=new JSONObject(str);
                        JSONArray ja=jo.getJSONArray("newslist");
                        List<MingYangEntity> pageList = new ArrayList<>();
                        for (int i=0;i<ja.length();i++){
                            MingYangEntity bean=new MingYangEntity();
                            // A missing content or mrname key throws. No entry of this page is
                            // kept, and the page number is not advanced.
                            JSONObject jo2=new JSONObject(ja.get(i).toString());
                            String content=jo2.getString("content");
                            String mrname=jo2.getString("mrname");
                            bean.setContent(content);
                            bean.setMrname(mrname);
                            pageList.add(bean);
                        }
                        // Rows are added only after the whole page has parsed; a page of 10
                        // entries with a bad 7th adds none.
                        dataList.addAll(pageList);
                        currentPage++;
                        // Rebinding can reach the new last row, which asks for the following page.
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
                    Toast.makeText(MingYangListActivity.this, "网络缓冲失败,且暂无本地缓存", Toast.LENGTH_LONG).show();
                }
            }
        });

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Delegates unchanged to the superclass.
        return super.onOptionsItemSelected(item);
    }

    private RecyclerView.Adapter getAdapter() {
        final LayoutInflater inflater = LayoutInflater.from(this);
        return new RecyclerView.Adapter() {

            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View v = inflater.inflate(R.layout.recycler_item_mingyan,parent,false);//实例化Item布局
                return new MyViewHolder(v);
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                final MyViewHolder viewHolder = (MyViewHolder) holder;
                // A bind failure is swallowed, leaving the row with whatever the recycled holder
                // showed before.
                try{viewHolder.bindData(dataList.get(position));//将数据绑定到条目
                }catch (Exception e){}
                // Binding the last row requests the next page, unless a page is still on its way.
                if (position == dataList.size() - 1) {   //滑到最后一条时加载下一页
                    requestHttp();
                }
            }

            @Override
            public int getItemCount() {
                try{
                    return dataList.size();
                }catch (Exception e){
                    Toast.makeText(MingYangListActivity.this,"网络缓冲失败,且暂无本地缓存",Toast.LENGTH_LONG).show();
                    return 0;
                }

            }
        };
    }


    //名言条目的ViewHolder
    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView item_tv_content;
        TextView item_tv_author;
        LinearLayout line_item_minguang;
        public MyViewHolder(View itemView) {
            super(itemView);
            item_tv_content = itemView.findViewById(R.id.item_tv_content);
            item_tv_author= itemView.findViewById(R.id.item_tv_author);
            line_item_minguang= itemView.findViewById(R.id.line_item_minguang);
        }

        public void bindData(final MingYangEntity my) {
            item_tv_content.setText(my.getContent());//名言
            // The author is shown after a dash prefix, and the dialog copies this displayed text
            // with the prefix included.
            item_tv_author.setText("————  "+my.getMrname());//名言作者
            line_item_minguang.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Both tip views belong to the single dialog layout, so the dialog shows the
                    // text of the most recently tapped row.
                    myDialog.show();
                    tip.setText(item_tv_content.getText().toString());
                    tip2.setText(item_tv_author.getText().toString());


                }
            });


        }
    }

}
