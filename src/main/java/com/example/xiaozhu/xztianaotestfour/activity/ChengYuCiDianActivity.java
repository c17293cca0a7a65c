/*
 * Looks up the typed text on a remote HTTP service and fills a fixed set of text views from the
 * fields of the reply. onCreate binds every view and makes the activity the click listener for the
 * search area. A tap there passes the typed text to request_chengyu and hides the keyboard.
 * request_chengyu builds a Retrofit client and runs the call asynchronously. When error_code is
 * "0", it copies eleven result fields into the views, showing "~" for any that is empty or JSON
 * null, and then reveals the result container; any other reply raises a toast or is dropped, and
 * earlier results stay on screen.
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

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The activity is its own OnClickListener, but only the search area is routed to onClick; the back
 * arrow has a separate listener.
 */
public class ChengYuCiDianActivity extends AppCompatActivity implements View.OnClickListener{
    TextView tv_title;
    ImageView iv_back;
    EditText ed_word_chengyucidian;
    RelativeLayout rela_sousuo_chengyucidian;
    /**
     * Container of the result views. It is made visible only after a successful lookup and never
     * hidden again, so it keeps showing the last good result.
     */
    LinearLayout line_neirong_chengyucidian;
    TextView tv_bushou_chengyucidian;
    TextView tv_head_chengyucidian;
    TextView tv_pinyin_chengyucidian;
    TextView tv_chengyujs_chengyucidian;
    TextView tv_from__chengyucidian;
    TextView tv_example_chengyucidian;
    TextView tv_yufa_chengyucidian;
    TextView tv_ciyujs_chengyucidian;
    TextView tv_yinzhengjs_chengyucidian;
    TextView tv_tongyi_chengyucidian;
    TextView tv_fanyi_chengyucidian;
    /**
     * Sent as the first argument of every getChengYuCiDian call.
     */
    String keys="YOUR_JUHE_API_KEY";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cheng_yu_ci_dian);
        tv_title= findViewById(R.id.tv_title);
        iv_back= findViewById(R.id.iv_back);
        tv_title.setText("成语词典");
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Every result view must be bound here before a request can finish, since the response
        // callback writes to these fields.
        ed_word_chengyucidian=findViewById(R.id.ed_word_chengyucidian);
        rela_sousuo_chengyucidian=findViewById(R.id.rela_sousuo_chengyucidian);
        // Routes taps on the search area to onClick below, which dispatches by view id.
        rela_sousuo_chengyucidian.setOnClickListener(this);
        line_neirong_chengyucidian=findViewById(R.id.line_neirong_chengyucidian);
        tv_bushou_chengyucidian=findViewById(R.id.tv_bushou_chengyucidian);
        tv_head_chengyucidian=findViewById(R.id.tv_head_chengyucidian);
        tv_pinyin_chengyucidian=findViewById(R.id.tv_pinyin_chengyucidian);
        tv_chengyujs_chengyucidian=findViewById(R.id.tv_chengyujs_chengyucidian);
        tv_from__chengyucidian=findViewById(R.id.tv_from__chengyucidian);
        tv_example_chengyucidian=findViewById(R.id.tv_example_chengyucidian);
        tv_yufa_chengyucidian=findViewById(R.id.tv_yufa_chengyucidian);
        tv_ciyujs_chengyucidian=findViewById(R.id.tv_ciyujs_chengyucidian);
        tv_yinzhengjs_chengyucidian=findViewById(R.id.tv_yinzhengjs_chengyucidian);
        tv_tongyi_chengyucidian=findViewById(R.id.tv_tongyi_chengyucidian);
        tv_fanyi_chengyucidian=findViewById(R.id.tv_fanyi_chengyucidian);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.rela_sousuo_chengyucidian:
                // The text is sent as typed, with no trimming or checks; the reply's error_code
                // decides whether it was accepted.
                request_chengyu(ed_word_chengyucidian.getText().toString());
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                // The keyboard is hidden only when the input method reports itself active; the
                // request is already queued, so this does not delay it.
                if(imm.isActive()){
                    imm.hideSoftInputFromWindow(ed_word_chengyucidian.getWindowToken(),0);
                }
                break;
            default:
                break;
        }
    }
    //*****************************************查询成语***********************************************//
    public void request_chengyu(String word) {
        // A new Retrofit instance is built for each lookup. The reply is taken as a raw
        // ResponseBody and parsed by hand below, so the Gson converter plays no part in reading
        // it.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("http://v.juhe.cn/chengyu/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        ApiService apiService = retrofit.create(ApiService.class);
        Call<ResponseBody> call = apiService.getChengYuCiDian(keys,word);
        // enqueue returns at once. On Android, Retrofit delivers these callbacks on the main
        // thread, which is what lets them call setText and Toast directly.
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // A non-2xx status falls through with no message and no change to the screen.
                if (response.isSuccessful()) {
                    try {
                        // string() reads the whole body, and it can be called only once per
                        // response.
                        String str=response.body().string();
                        JSONObject jo=new JSONObject(str);
                        // getString turns a numeric code into text, so both 0 and "0" in the JSON
                        // pass this test; a missing error_code throws and lands in the catch.
                        if(jo.getString("error_code").equals("0")){
                            JSONObject result=jo.getJSONObject("result");
                            // Each getString throws if its key is absent, and all reads happen
                            // before any setText, so one missing field leaves every view and the
                            // container unchanged.
                            String bushou=result.getString("bushou");
                            String head=result.getString("head");
                            String pinyin=result.getString("pinyin");
                            String chengyujs=result.getString("chengyujs");
                            String from_=result.getString("from_");
                            String example=result.getString("example");
                            String yufa=result.getString("yufa");
                            String ciyujs=result.getString("ciyujs");
                            String yinzhengjs=result.getString("yinzhengjs");
                            String tongyi=result.getString("tongyi");
                            String fanyi=result.getString("fanyi");
                            // On Android, getString returns a JSON null as the text "null", hence
                            // that extra test. For example, {"bushou":null} shows "~" rather than
                            // the word null. The same rule is repeated for each field below.
                            if(bushou!=null&&!bushou.equals("null")&&!bushou.equals("")){
                                tv_bushou_chengyucidian.setText(bushou);
                            }else{
                                tv_bushou_chengyucidian.setText("~");
                            }
                            if(head!=null&&!head.equals("null")&&!head.equals("")){
                                tv_head_chengyucidian.setText(head);
                            }else{
                                tv_head_chengyucidian.setText("~");
                            }
                            if(pinyin!=null&&!pinyin.equals("null")&&!pinyin.equals("")){
                                tv_pinyin_chengyucidian.setText(pinyin);
                            }else{
                                tv_pinyin_chengyucidian.setText("~");
                            }
                            if(chengyujs!=null&&!chengyujs.equals("null")&&!chengyujs.equals("")){
                                tv_chengyujs_chengyucidian.setText(chengyujs);
                            }else{
                                tv_chengyujs_chengyucidian.setText("~");
                            }
                            if(from_!=null&&!from_.equals("null")&&!from_.equals("")){
                                tv_from__chengyucidian.setText(from_);
                            }else{
                                tv_from__chengyucidian.setText("~");
                            }
                            if(example!=null&&!example.equals("null")&&!example.equals("")){
                                tv_example_chengyucidian.setText(example);
                            }else{
                                tv_example_chengyucidian.setText("~");
                            }
                            if(yufa!=null&&!yufa.equals("null")&&!yufa.equals("")){
                                tv_yufa_chengyucidian.setText(yufa);
                            }else{
                                tv_yufa_chengyucidian.setText("~");
                            }
                            if(ciyujs!=null&&!ciyujs.equals("null")&&!ciyujs.equals("")){
                                tv_ciyujs_chengyucidian.setText(ciyujs);
                            }else{
                                tv_ciyujs_chengyucidian.setText("~");
                            }
                            if(yinzhengjs!=null&&!yinzhengjs.equals("null")&&!yinzhengjs.equals("")){
                                tv_yinzhengjs_chengyucidian.setText(yinzhengjs);
                            }else{
                                tv_yinzhengjs_chengyucidian.setText("~");
                            }
                            if(tongyi!=null&&!tongyi.equals("null")&&!tongyi.equals("")){
                                tv_tongyi_chengyucidian.setText(tongyi);
                            }else{
                                tv_tongyi_chengyucidian.setText("~");
                            }
                            if(fanyi!=null&&!fanyi.equals("null")&&!fanyi.equals("")){
                                tv_fanyi_chengyucidian.setText(fanyi);
                            }else{
                                tv_fanyi_chengyucidian.setText("~");
                            }
                            // Revealed last, once every field holds either its value or "~".
                            line_neirong_chengyucidian.setVisibility(View.VISIBLE);

                        }else{
                            // Any earlier result stays visible under this toast.
                            Toast.makeText(ChengYuCiDianActivity.this, "请输入正确的成语", Toast.LENGTH_LONG).show();
                        }

                    } catch (Exception e) {
                        // Parse failures are only logged; the user sees no message.
                        e.printStackTrace();
                    }

                }
            }

            // A network failure shows a toast, and the screen stays as it was.
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Toast.makeText(ChengYuCiDianActivity.this, "网络缓冲失败,且暂无本地缓存", Toast.LENGTH_LONG).show();
            }
        });

    }

}
