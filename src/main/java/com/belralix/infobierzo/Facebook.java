/*
 * Opens the paper's Facebook page in the WebView screen of PaginaWeb.
 */
package com.belralix.infobierzo;

public class Facebook extends PaginaWeb {

	public Facebook() {
		super("https://www.facebook.com/DiarioInfoBierzo");
	}
}
