/*
 * Shows Tang poems as a stack of swipeable cards. onCreateView inflates the layout and wires a
 * StackLayout adapter that reads straight from dataList. It adds the alpha transformer and then
 * starts one request for page 1. The request runs asynchronously. When the answer arrives, each
 * newslist item becomes a TangShiEntity appended to dataList and the adapter is told to refresh,
 * so the stack stays empty until then. dataList is the state shared between the request callback
 * and the adapter.
 */
package com.example.xiaozhu.xztianaotestfour.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.xiaozhu.xztianaotestfour.R;
import com.example.xiaozhu.xztianaotestfour.api.ApiService;
import com.example.xiaozhu.xztianaotestfour.entity.TangShiEntity;
import com.example.xiaozhu.xztianaotestfour.utils.MyAlphaTransformer;
import com.fashare.stack_layout.StackLayout;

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

/**
 * Poetry tab: page 1 of the Tang poems as a stack of cards, swiped off one by one. The top card's
 * content fades while it is dragged.
 */
public class PoetryFragment extends Fragment {
    View view;
    StackLayout stackLayout;
    private StackLayout.Adapter<CardViewHolder> adapter;
    private List<TangShiEntity> dataList = new ArrayList<>();
    /**
     * Sent as the key query parameter of every poem request.
     */
    String keys = "YOUR_TIANAPI_KEY"; //天行key

    @Nullable
    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_poetry, container, false);
        stackLayout = view.findViewById(R.id.stack_layout_fg_poetry);
        adapter = new StackLayout.Adapter<CardViewHolder>() {
            @Override
            public CardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new CardViewHolder(inflater.inflate(R.layout.item_poetry_card, parent, false));
            }

            @Override
            public void onBindViewHolder(CardViewHolder holder, int position) {
                // position indexes dataList directly, and getItemCount returns its size. The
                // author gets a dash prefix, e.g. 诗人1 is shown as "————  诗人1".
                TangShiEntity tangShiEntity = dataList.get(position);
                holder.tv_title.setText(tangShiEntity.getTitle());
                holder.tv_author.setText("————  " + tangShiEntity.getAuthor());
                holder.tv_content.setText(tangShiEntity.getContent());
            }

            @Override
            public int getItemCount() {
                return dataList.size();
            }
        };
        stackLayout.setAdapter(adapter);
        stackLayout.addPageTransformer(new MyAlphaTransformer());
        // Each call of request_tangshi appends its items after those already in dataList rather
        // than replacing them.
        request_tangshi("1");
        return view;
    }

    public void request_tangshi(String page) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("http://api.tianapi.com/txapi/")  //配置主机
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        ApiService apiService = retrofit.create(ApiService.class);
        // Asks for ten poems per page; num and page go into the query as strings, e.g.
        // num=10&page=1.
        Call<ResponseBody> call = apiService.gettangshi(keys, "10", page);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    try {
                        // A missing newslist or a body that is not JSON throws into the catch. If
                        // a later item lacks a field, the items added before it stay in dataList
                        // but notifyDataSetChanged is skipped.
                        JSONArray jsonArray = new JSONObject(response.body().string()).getJSONArray("newslist");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject body = jsonArray.getJSONObject(i);
                            TangShiEntity bean = new TangShiEntity();
                            // kind and intro in the answer are not read; only these three fields
                            // reach the cards.
                            bean.setTitle(body.getString("title"));
                            bean.setAuthor(body.getString("author"));
                            bean.setContent(body.getString("content"));
                            dataList.add(bean);
                        }
                        // Retrofit on Android delivers callbacks on the main thread, so the
                        // adapter can be refreshed here directly.
                        adapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            // A network failure leaves the stack as it was, with no message.
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
            }
        });
    }

    /**
     * Looks up the three text views of a card once, when the card is created, so binding only sets
     * text.
     */
    class CardViewHolder extends StackLayout.ViewHolder {
        TextView tv_title;
        TextView tv_author;
        TextView tv_content;

        CardViewHolder(View itemView) {
            super(itemView);
            tv_title = itemView.findViewById(R.id.tv_title_poetry_card);
            tv_author = itemView.findViewById(R.id.tv_author_poetry_card);
            tv_content = itemView.findViewById(R.id.tv_content_poetry_card);
        }
    }
}
