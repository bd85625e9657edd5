/*
 * Downloads the comment feed whose address arrives in the "linkComentario" extra and lists its
 * items with Comentario_Adapter. ComentariosTask parses the feed off the main thread and stores
 * the result in the shared rssStr field. Its onPostExecute then reads that field on the main
 * thread to fill the list.
 */
package com.belralix.infobierzo;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.ListView;

import com.rssfeed.helper.RssFeedStructure;
import com.rssfeed.helper.XmlHandler;

import java.util.List;

// Clase para mostrar los comentarios de una noticia, leídos de su feed de comentarios
public class Comentarios extends Activity {

	List<RssFeedStructure> rssStr;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.comentarios);
		new ComentariosTask().execute(getIntent().getExtras().getString("linkComentario"));
	}

	private class ComentariosTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... urls) {
			try {
				rssStr = new XmlHandler().getLatestArticles(urls[0]);
			} catch (Exception e) {
			}
			return "";
		}

		@Override
		protected void onPostExecute(String result) {
			// rssStr stays null when getLatestArticles threw, and the list is then left without an
			// adapter.
			if (rssStr != null) {
				ListView lv = (ListView) findViewById(R.id.listaComentarios);
				lv.setAdapter(new Comentario_Adapter(Comentarios.this, rssStr));
			}
		}
	}
}
