/*
 * Shows one fixed address, chosen by each subclass's no-argument constructor, in the pagina_web
 * layout's WebView. JavaScript is turned on before the page is loaded.
 */
package com.belralix.infobierzo;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

// Pantalla que muestra una página web (Twitter, Facebook, Participa)
public abstract class PaginaWeb extends Activity {

	private final String url;

	protected PaginaWeb(String url) {
		this.url = url;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pagina_web);
		WebView web = (WebView) findViewById(R.id.webViewPagina);
		web.getSettings().setJavaScriptEnabled(true);
		web.loadUrl(url);
	}
}
