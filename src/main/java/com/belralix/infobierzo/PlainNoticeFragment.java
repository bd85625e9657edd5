/*
 * Builds one carousel page from the headline, text and image address given to its constructor, by
 * inflating the noticia_row layout. The image is fetched with AQuery only when an address is set.
 * The int constructor leaves all three fields null, so its page requests no image.
 */
package com.belralix.infobierzo;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.ImageOptions;

// Página del pager de la portada con el titular, el texto y la imagen de una noticia
public class PlainNoticeFragment extends Fragment {

	private String titular;
	private String texto;
	private String imagen;

	public PlainNoticeFragment(String titular, String texto, String imagen) {
		this.titular = titular;
		this.texto = texto;
		this.imagen = imagen;
	}

	// Página sin noticia, mientras se cargan
	public PlainNoticeFragment(int posicion) {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.noticia_row, container, false);
		((TextView) view.findViewById(R.id.titular)).setText(titular);
		((TextView) view.findViewById(R.id.texto)).setText(texto);
		if (imagen != null) {
			ImageOptions options = new ImageOptions();
			// Asks AQuery to round the loaded image's corners with a value of 15.
			options.round = 15;
			new AQuery(view).id(R.id.imagenNoticia).image(imagen, options);
		}
		return view;
	}
}
