/*
 * Shows a poem passed in by intent extras. Title, author, content and kind go straight into text
 * views, and the intro string is cut into three sections by bracketed markers. Each section is
 * taken in its own try block, so a section whose markers are missing or out of order shows the
 * placeholder "～ ～ ～" without affecting the others. The raw intro is logged at the end.
 */
package com.example.xiaozhu.xztianaotestfour.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.xiaozhu.xztianaotestfour.R;

public class SentencesDetailsActivity extends AppCompatActivity {
    TextView tv_title;
    ImageView iv_back;
    TextView tv_title_sentences_datails;
    TextView tv_author_sentences_datails;
    TextView tv_content_sentences_datails;
    TextView tv_kind_sentences_datails;
    TextView tv_intro_zhujie_sentences_datails;
    TextView tv_intro_yunze_sentences_datails;
    TextView tv_intro_pingxi_sentences_datails;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sentences_details);
        tv_title= findViewById(R.id.tv_title);
        iv_back= findViewById(R.id.iv_back);

        tv_title.setText("名诗详情");
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // The starting intent must carry extras; every value below is read as a String extra.
        Bundle extras = getIntent().getExtras();
        String title=extras.getString("title");
        String author=extras.getString("author");
        String content=extras.getString("content");
        String kind=extras.getString("kind");
        // A missing intro extra is null, so each intro.contains below throws and all three
        // sections show the placeholder, while Log.e still prints "null" through String.valueOf.
        String intro=extras.getString("intro");
        tv_title_sentences_datails=findViewById(R.id.tv_title_sentences_datails);
        tv_author_sentences_datails=findViewById(R.id.tv_author_sentences_datails);
        tv_content_sentences_datails=findViewById(R.id.tv_content_sentences_datails);
        tv_kind_sentences_datails=findViewById(R.id.tv_kind_sentences_datails);
        tv_intro_zhujie_sentences_datails=findViewById(R.id.tv_intro_zhujie_sentences_datails);
        tv_intro_yunze_sentences_datails=findViewById(R.id.tv_intro_yunze_sentences_datails);
        tv_intro_pingxi_sentences_datails=findViewById(R.id.tv_intro_pingxi_sentences_datails);
        tv_title_sentences_datails.setText(title);
        // The author line is prefixed with dashes.
        tv_author_sentences_datails.setText("————  "+author);
        tv_content_sentences_datails.setText(content);
        tv_kind_sentences_datails.setText(kind);

        try{
            String startMarker="【注解】：";
            String endMarker="【韵译】";
            // Takes the text between "【注解】：" and "【韵译】". For example, "【注解】：A【韵译】：B【评析】：C" gives
            // "A", "B" and "C" for the three sections. A missing end marker makes indexOf return
            // -1, substring throws, and the placeholder is shown; so does a missing start marker.
            if (!intro.contains(startMarker)) throw new IllegalArgumentException(startMarker);
            // For example, in "【注解】：ab【韵译】：c" the start marker ends at index 5 and the end marker
            // begins at 7, which gives "ab". If the end marker came before the start marker, begin
            // would exceed end and substring would throw.
            String str=intro.substring(intro.indexOf(startMarker)+startMarker.length(),intro.indexOf(endMarker));//截取字符串
            tv_intro_zhujie_sentences_datails.setText(str);
        }catch (Exception e){
            tv_intro_zhujie_sentences_datails.setText("～ ～ ～");
        }
        try{
            String startMarker="【韵译】：";
            String endMarker="【评析】";
            if (!intro.contains(startMarker)) throw new IllegalArgumentException(startMarker);
            // The end marker here is 【评析】, so a text that has this section but no 【评析】 still shows
            // the placeholder for it.
            String str=intro.substring(intro.indexOf(startMarker)+startMarker.length(),intro.indexOf(endMarker));//截取字符串
            tv_intro_yunze_sentences_datails.setText(str);
        }catch (Exception e){
            tv_intro_yunze_sentences_datails.setText("～ ～ ～");
        }
        try{
            String startMarker="【评析】：";
            // The last section runs to the end of intro. Without its marker it is the placeholder.
            if (!intro.contains(startMarker)) throw new IllegalArgumentException(startMarker);
            // indexOf finds the first 【评析】：, so any later repeat of that marker stays inside this
            // section's text.
            String str=intro.substring(intro.indexOf(startMarker)+startMarker.length(),intro.length());//截取字符串
            tv_intro_pingxi_sentences_datails.setText(str);
        }catch (Exception e){
            tv_intro_pingxi_sentences_datails.setText("～ ～ ～");
        }
        // Logged at error level under the tag "intro" each time the screen opens.
        Log.e("intro",String.valueOf(intro));
    }
}
