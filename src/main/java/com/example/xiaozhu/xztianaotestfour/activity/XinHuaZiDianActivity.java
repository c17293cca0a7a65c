/*
 * Looks up one Chinese character through a remote dictionary service and shows its pinyin,
 * radical, stroke count and basic meanings. Tapping the search area sends the box's text and hides
 * the soft keyboard. Each lookup builds its own Retrofit client and is answered asynchronously. On
 * success the four result fields go through setField before the content area is shown. Any other
 * error_code shows one toast and a transport failure shows another. Nothing here hides the content
 * area again, so after one good lookup it keeps the old values through later failed ones.
 */
package com.example.xiaozhu.xztianaotestfour.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.xiaozhu.xztianaotestfour.R;
import com.example.xiaozhu.xztianaotestfour.api.ApiService;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Looks up one character from the text in the search box, like ChengYuCiDianActivity does for an
 * idiom. The content area is made visible only after a lookup returns error_code "0".
 */
public class XinHuaZiDianActivity extends AppCompatActivity implements View.OnClickListener {
    TextView tv_title;
    ImageView iv_back;
    EditText ed_word_xinhuazidian;
    RelativeLayout rela_sousuo_xinhuazidian;
    LinearLayout line_neirong_xinhuazidian;
    TextView tv_pinyin_xinhuazidian;
    TextView tv_bushou_xinhuazidian;
    TextView tv_bihua_xinhuazidian;
    TextView tv_jijie_xinhuazidian;
    /**
     * Sent as the key query parameter of every lookup.
     */
    String keys = "YOUR_JUHE_API_KEY";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xin_hua_zi_dian);
        tv_title = findViewById(R.id.tv_title);
        iv_back = findViewById(R.id.iv_back);
        tv_title.setText("新华字典");
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        ed_word_xinhuazidian = findViewById(R.id.ed_word_xinhuazidian);
        rela_sousuo_xinhuazidian = findViewById(R.id.rela_sousuo_xinhuazidian);
        // The activity itself handles this click; onClick dispatches on the view id.
        rela_sousuo_xinhuazidian.setOnClickListener(this);
        line_neirong_xinhuazidian = findViewById(R.id.line_neirong_xinhuazidian);
        tv_pinyin_xinhuazidian = findViewById(R.id.tv_pinyin_xinhuazidian);
        tv_bushou_xinhuazidian = findViewById(R.id.tv_bushou_xinhuazidian);
        tv_bihua_xinhuazidian = findViewById(R.id.tv_bihua_xinhuazidian);
        tv_jijie_xinhuazidian = findViewById(R.id.tv_jijie_xinhuazidian);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rela_sousuo_xinhuazidian:
                // The text is sent as typed, an empty box included; whether it is a valid
                // character is decided by the service's error_code.
                request_zidian(ed_word_xinhuazidian.getText().toString());
                // The keyboard is hidden right after the request is queued, without waiting for
                // the answer.
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (imm.isActive()) {
                    imm.hideSoftInputFromWindow(ed_word_xinhuazidian.getWindowToken(), 0);
                }
                break;
            default:
                break;
        }
    }

    //*****************************************查询汉字***********************************************//
    public void request_zidian(String word) {
        // Retrofit requires a base URL that ends with a slash; the interface's relative query path
        // is appended after it.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("http://v.juhe.cn/xhzd/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        ApiService apiService = retrofit.create(ApiService.class);
        Call<ResponseBody> call = apiService.getXinHuaZiDian(keys, word);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // A non-2xx status produces no message at all; only onFailure and a non-zero
                // error_code show a toast.
                if (response.isSuccessful()) {
                    try {
                        // string() consumes the body, so it is read once. A body that is not JSON
                        // or lacks a key used below throws into the catch, and the screen is left
                        // as it was.
                        JSONObject jo = new JSONObject(response.body().string());
                        // getString turns a numeric 0 into "0", so a numeric and a string code
                        // both match; e.g. 215301 falls through to the toast.
                        if (jo.getString("error_code").equals("0")) {
                            JSONObject result = jo.getJSONObject("result");
                            // The basic meanings, one a line.
                            JSONArray jijie = result.optJSONArray("jijie");
                            StringBuilder meanings = new StringBuilder();
                            // The null check lets a missing or non-array jijie leave meanings
                            // empty, which setField then shows as ~.
                            for (int i = 0; jijie != null && i < jijie.length(); i++) {
                                meanings.append(i == 0 ? "" : "\n").append(jijie.getString(i));
                            }
                            // getString on a JSON null yields the text "null", which setField maps
                            // to ~. A missing key throws instead, so the fields before it may
                            // already be written.
                            setField(tv_pinyin_xinhuazidian, result.getString("pinyin"));
                            setField(tv_bushou_xinhuazidian, result.getString("bushou"));
                            setField(tv_bihua_xinhuazidian, result.getString("bihua"));
                            setField(tv_jijie_xinhuazidian, meanings.toString());
                            // Shown only after all four fields are set, so a parse error part-way
                            // keeps the area in its previous state.
                            line_neirong_xinhuazidian.setVisibility(View.VISIBLE);
                        } else {
                            Toast.makeText(XinHuaZiDianActivity.this, "请输入正确的汉字", Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Toast.makeText(XinHuaZiDianActivity.this, "网络缓冲失败,且暂无本地缓存", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Shows "~" when the value is empty or the text "null", as the idiom screen does.
     */
    private void setField(TextView tv, String value) {
        // e.g. an empty string, or a JSON null read as "null", both show ~; any other value is
        // shown unchanged.
        tv.setText(value != null && !value.equals("null") && !value.equals("") ? value : "~");
    }
}
