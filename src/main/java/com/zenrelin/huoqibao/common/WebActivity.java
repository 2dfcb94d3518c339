/*
 * Shows one of a fixed set of web pages, picked by the "web_type" int extra, in a
 * JavaScript-enabled WebView under a title bar with a back button. WebActivityClient reads the
 * package-visible progressBar to show it while links load and hide it when a page finishes, so
 * onCreate binds every view before the first loadUrl. The back button finishes the activity.
 */
package com.zenrelin.huoqibao.common;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenrelin.huoqibao.R;
import com.zenrelin.huoqibao.app.BaseActivity;

public class WebActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Package-visible, not private, because WebActivityClient toggles it directly.
     */
    ProgressBar progressBar;
    private WebView webView;
    private View backButton;
    private TextView titleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);

        backButton=findViewById(R.id.top_title_back_button);
        titleView=(TextView)findViewById(R.id.top_title_title_text);
        progressBar=(ProgressBar)findViewById(R.id.webview_progress_bar);
        webView=(WebView)findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        // Set before loadUrl so that later link taps stay in this WebView and drive the progress
        // bar.
        webView.setWebViewClient(new WebActivityClient(this));

        String url="";
        // A missing extra gives 0, which, like 7 or any other unlisted value, matches no case, so
        // url stays "" and the title keeps the layout's text.
        switch(getIntent().getIntExtra("web_type",0)){
            case 1:{
                url="https://www.web-portal.example/utils/paper/1";
                titleView.setText("企业活期宝服务协议");
                break;
            }
            // Sets no title, so the layout's text stays.
            case 2:{
                url="https://www.web-portal.example/utils/paper/2";
                break;
            }
            case 3:{
                url="https://www.web-portal.example/utils/paper/3";
                titleView.setText(R.string.role_text);
                break;
            }
            case 4:{
                url="https://www.web-portal.example/utils/paper/fund99_detail";
                titleView.setText(R.string.htf_product_text);
                break;
            }
            case 5:{
                url="https://www.web-portal.example/utils/paper/story";
                titleView.setText(R.string.our_story_text);
                break;
            }
            case 6:{
                url="https://www.web-portal.example/utils/paper/faq";
                titleView.setText(R.string.common_question_text);
                break;
            }
            case 8:{
                url="https://www.web-portal.example/utils/paper/8";
                titleView.setText("同卡进出，安全无忧");
                break;
            }
            case 9: {
                url = "https://www.web-portal.example/utils/paper/7";
                titleView.setText(R.string.dry_product_text);
                break;
            }

            case 10: {
                url = "https://www.web-portal.example/slider/why.html";
                titleView.setText(R.string.fashion_text);
                break;
            }

            case 11: {
                url = "https://www.web-portal.example/company_news.html";
                titleView.setText(R.string.company_news_text);
                break;
            }
        }
        webView.loadUrl(url);

        backButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // This listener is registered only on backButton, and the check compares by identity.
        if (view==backButton){
            finish();
        }
    }
}
