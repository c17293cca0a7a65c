/*
 * Shows one of a fixed list of web pages in a WebView, chosen by the "ID" extra of the starting
 * intent, and keeps followed links inside that WebView. The page title reported by the WebView
 * replaces the header text. Back first walks the WebView history, then needs a second press within
 * two seconds to close the activity.
 */
package com.example.xiaozhu.xztianaotestfour.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.xiaozhu.xztianaotestfour.R;

import java.util.ArrayList;
import java.util.List;

public class DaoHanWenZhangActivity extends AppCompatActivity {
    TextView tv_title;
    ImageView iv_back;
    /**
     * The indices of this list are what the "ID" extra selects, so reordering the adds changes
     * which page each caller opens.
     */
    List<String> list;
    WebView wv;

    /**
     * Time of the last back press that showed the exit toast. Starting at 0 makes the first such
     * press always show the toast.
     */
    private long exitTime = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dao_han_wen_zhang);
        // ID must be a decimal string from "0" to "6"; anything else makes Integer.valueOf or
        // list.get throw in onCreate.
        String id=getIntent().getExtras().getString("ID");
        list=new ArrayList<>();
        list.add("https://so.gushiwen.org/shiwenv_7a26145edb34.aspx");
        list.add("https://so.gushiwen.org/shiwenv_632c5beb84eb.aspx");
        list.add("https://so.gushiwen.org/shiwenv_1b55e5b36207.aspx");
        list.add("https://so.gushiwen.org/shiwenv_f547ff97e13f.aspx");
        list.add("https://so.gushiwen.org/shiwenv_0bfac067dd8e.aspx");
        list.add("https://so.gushiwen.org/shiwenv_d3f92c639220.aspx");
        list.add("https://so.gushiwen.org/shiwenv_da3464b4b9a1.aspx");
        tv_title=findViewById(R.id.tv_title);
        iv_back=findViewById(R.id.iv_back);
        wv=findViewById(R.id.wvs);
        wv.loadUrl(list.get(Integer.valueOf(id)));
        wv.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                tv_title.setText(title);
            }
        });
        wv.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {//重写此方法表明点击网页里面的链接还是在当前的webview里跳转，不跳到浏览器那边

                // Loading the URL here and returning true keeps navigation in this WebView and
                // adds it to the history that onBackPressed walks.
                view.loadUrl(url);
                return true;
            }
        });
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }

    @Override
    public void onBackPressed() {
        if(wv.canGoBack()){
            wv.goBack();
        }else {
            // For example, a toast press at 10000 ms followed by a press at 11500 ms finishes the
            // activity. A second press at 12500 ms instead shows the toast again and resets
            // exitTime.
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
            } else {
                finish();
            }
        }


    }
}
