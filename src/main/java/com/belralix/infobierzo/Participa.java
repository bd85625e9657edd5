/*
 * Opens the news site's participation page in PaginaWeb's WebView screen.
 */
package com.belralix.infobierzo;

public class Participa extends PaginaWeb {

	public Participa() {
		super("http://www.news.example/participa/");
	}
}
