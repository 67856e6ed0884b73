package com.sylavik.pflloret;

import android.os.Bundle;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Mostra la pàgina de l'extra URL en un WebView.
 */
public class WebViewDialogActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		WebView web = new WebView(this);
		setContentView(web);
		web.loadUrl(getIntent().getStringExtra("URL"));
	}
}
