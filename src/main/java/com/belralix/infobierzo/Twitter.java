/*
 * Opens the paper's Twitter profile in PaginaWeb's WebView screen.
 */
package com.belralix.infobierzo;

public class Twitter extends PaginaWeb {

	public Twitter() {
		super("https://twitter.com/DiarioInfoBierzo");
	}
}
