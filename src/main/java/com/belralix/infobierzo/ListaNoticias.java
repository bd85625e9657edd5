/*
 * Lists the news of one section, chosen by the "seccion" extra ("1" to "4"). Rows are read from a
 * local SQLite table that is refreshed from that section's RSS feed. onCreate sets the section
 * title and banner, shows the newest 25 stored rows through getNoticias, and then starts
 * RssFeedTask. The task downloads the feed on a worker thread; back on the UI thread it inserts
 * each item whose guid is not stored yet, reloads the rows and rebuilds the adapter. Tapping a row
 * sends its fields as extras to DetalleNoticia.
 */
package com.belralix.infobierzo;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.BinaryHttpResponseHandler;
import com.rssfeed.helper.RssFeedStructure;
import com.rssfeed.helper.XmlHandler;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

// Clase para mostrar la lista de notas
public class ListaNoticias extends Activity {

	/**
	 * The rows currently shown. Both click listeners read this field at tap time, so replacing it
	 * on reload keeps tapped positions matching the current adapter.
	 */
	private ArrayList<RssFeedStructure> registros = new ArrayList<RssFeedStructure>();
	ListView lv;
	ListView _rssFeedListView;
    /**
     * Written by doInBackground on the worker thread and read in onPostExecute. It stays null if
     * the fetch threw on the first run, and then no inserts happen.
     */
    List<RssFeedStructure> rssStr;
    ProgressDialog dialogProceso;
    List<JSONObject> jobs;
    Dialog dialogo;
    String seccion;
	   
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        
		setContentView(R.layout.listanoticias);
		
		seccion = getIntent().getExtras().getString("seccion");
		
		final TextView tvTitulo =(TextView) findViewById(R.id.textTitulo);
		String urlPublicidad = "";
		// seccion must be non-null or equals throws. A code other than "1" to "4" leaves the
		// banner address empty and the title at its layout text.
		if (seccion.equals("1")) {
			tvTitulo.setText("Portada");
			urlPublicidad = "http://clientes.ads.example/NewsApp/Publicidad/p_Portada/lista/publicidad.jpg";
		} else if (seccion.equals("2")) {
			urlPublicidad = "http://clientes.ads.example/NewsApp/Publicidad/p_Deporte/lista/publicidad.jpg";
			tvTitulo.setText("Deportes");
		} else if (seccion.equals("3")) {
			urlPublicidad = "http://clientes.ads.example/NewsApp/Publicidad/p_Cultura/lista/publicidad.jpg";
			tvTitulo.setText("Cultura");
		} else if (seccion.equals("4")) {
			urlPublicidad = "http://clientes.ads.example/NewsApp/Publicidad/p_Esquelas/lista/publicidad.jpg";
			tvTitulo.setText("Esquelas");	
		} 
		
		AsyncHttpClient client = new AsyncHttpClient();
		final FrameLayout vista = (FrameLayout)findViewById(R.id.frameLayout1);

			String[] allowedContentTypes = new String[] { "image/png", "image/jpeg" };
			client.get(urlPublicidad, new BinaryHttpResponseHandler(allowedContentTypes) {
			    @Override
			    public void onSuccess(byte[] fileData) {
			        Log.d("Publicidad", "Got the image data...");
			        
			        Bitmap imageThumb = BitmapFactory.decodeByteArray(fileData, 0, fileData.length);
			         
			        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
			            vista.setBackgroundDrawable(new BitmapDrawable(imageThumb));
			        } else {
			            vista.setBackground(new BitmapDrawable(imageThumb));
			        }
			    }
			});
			
		// Stored rows are shown at once, so the list already has content while the feed loads.
		registros = getNoticias(0);
		 
		lv = (ListView) findViewById(R.id.listaNoticias);
		Noticia_Adapter adapter = new Noticia_Adapter(this, registros);
		lv.setClickable(true);
		lv.setTextFilterEnabled(true);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Se recupera del array de registros el registro clicado		
				RssFeedStructure registroSeleccionado = registros.get(position);
				// los mandamos a la activity de detalle.
				Intent intent = new Intent();

				String numero="";
					// The section number is recovered from the title text set above, so these
					// strings must stay in step with that mapping; an unmatched title sends an
					// empty section.
					if (tvTitulo.getText().equals("Portada")){
						numero ="1";
					} else if (tvTitulo.getText().equals("Deportes")) {
						numero ="2";
					} else if (tvTitulo.getText().equals("Cultura")) {
						numero ="3";
					} else if (tvTitulo.getText().equals("Esquelas")) {
						numero ="4";
					} 	
				
				intent.putExtra("seccion", numero);
				intent.putExtra("titular", registroSeleccionado.getTitle());
				intent.putExtra("fecha", registroSeleccionado.getPubDate());
				intent.putExtra("descri", registroSeleccionado.getDescription());
				intent.putExtra("perfil", registroSeleccionado.getEscritoPor());
				intent.putExtra("imagen", registroSeleccionado.getImagen2());
				intent.putExtra("url", registroSeleccionado.getUrl());
				intent.putExtra("linkComentario", registroSeleccionado.getLinkComentarios());
				intent.putExtra("numComentarios", registroSeleccionado.getNumComentarios());
				intent.setComponent(new ComponentName(ListaNoticias.this, DetalleNoticia.class));
				startActivity(intent);
			}
		});
		lv.setAdapter(adapter);
		// The task starts only after the adapter and listener exist, because its result replaces
		// both.
		cargarRSS();
    }

    public void cargarRSS() {
		RssFeedTask rssTask = new RssFeedTask();
		rssTask.execute();	
	}
    
	// Cargamos en un array de registros las noticias que hay insertadas en la tabla de la base de datos y lo devolvemos
	public ArrayList<RssFeedStructure> getNoticias(int inicio) {
		ArrayList<RssFeedStructure> resultado = new ArrayList<RssFeedStructure>();
		
		// A new helper is prepared and opened on every call. An IOException is rethrown as an
		// Error and an SQLException propagates, and neither is caught by callers here.
		DatabaseHelper myDbHelper = new DatabaseHelper(this);
		try {	
			myDbHelper.createDataBase();
		} catch (IOException ioe) {
			throw new Error("Unable to create database");
		}

		try {
			myDbHelper.openDataBase(); 
		} catch(SQLException sqle) {
			throw sqle;
		}

		SQLiteDatabase db = myDbHelper.getReadableDatabase();

		// Consultamos la tabla noticias
		String tipo = getIntent().getExtras().getString("seccion");
		// The columns are listed in the order the constructor below reads them by index, so both
		// must change together. SQLiteDatabase.query appends the orderBy text after ORDER BY,
		// which lets "limit 0, 25" ride along and keep the first 25 rows. Those are the newest,
		// since fechaOrd is yyyyMMdd text, whose string order matches date order.
		Cursor c = db.query("noticias", new String []  { "titular", "descri", "fecha", "link", "imagen1",
						"imagen2", "escritoPor", "numComentarios", "linkComentarios", "fechaOrd", "guid"}, 
				"tipo="+tipo, null, null, null, "fechaOrd desc limit 0, 25");
		
		// moveToFirst is false on an empty result, so a section with no stored rows yields an
		// empty list.
		if (c.moveToFirst()) { 
			do {	
				RssFeedStructure unaNoticia=new RssFeedStructure(c.getString(0),c.getString(1), c.getString(2), c.getString(3), c.getString(4), c.getString(5), c.getString(6), c.getString(7), c.getString(8), c.getString(9), c.getString(10));
			    System.out.println("DUDAS->"+unaNoticia.getTitle());
			    resultado.add(unaNoticia);
			} while (c.moveToNext());	
		}
		
		//Close the cursor
		if (c != null && !c.isClosed()) {
			c.close();
		}
		// The cursor is closed before the helper and database, and only after every row has been
		// copied into RssFeedStructure objects.
		myDbHelper.close();
	    db.close();
	    	
		return resultado;
	}

	//to get the data from RSS url
	private class RssFeedTask extends AsyncTask <String, Void, String> {
		private ProgressDialog Dialog;
		/**
		 * The task result is always this empty string; onPostExecute ignores it and works from
		 * rssStr instead.
		 */
		String response = "";
		
		@Override
		protected void onPreExecute() {
		}

		@Override
		protected String doInBackground(String... urls) {
			try {
				String seccion = getIntent().getExtras().getString("seccion");
				String feed="";
				//Obtenemos la URL del feed dependiendo de la sección
				if (seccion.equals("1")) {
					feed = "http://www.news.example/secciones/portada/feed/";
				} else if (seccion.equals("2")) {
					feed = "http://www.news.example/secciones/deportes/feed/";
				} else if (seccion.equals("3")) {
					feed = "http://www.news.example/secciones/cultura/feed/";
				} else if (seccion.equals("4")) {
					feed = "http://www.news.example/secciones/esquelas/feed/";
				}
				XmlHandler rh = new XmlHandler();
				// Any exception while fetching or parsing is caught just below and leaves rssStr
				// unchanged, so onPostExecute still reloads the stored rows.
				rssStr = rh.getLatestArticles(feed);
			} catch (Exception e) {
			}
			return response;
		}

		@Override
		// Cargamos los datos del array de Objetos RssFeedStructure en la base de datos y cargamos en el listview la información
		protected void onPostExecute(String result) {	
			if (rssStr != null) {
				if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.GINGERBREAD) {
					StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
					StrictMode.setThreadPolicy(policy);
				} 
			
				for (RssFeedStructure s : rssStr) {
					System.out.println(s.getTitle());
					
					DatabaseHelper myDbHelper = new DatabaseHelper(ListaNoticias.this);
					try {	
						myDbHelper.createDataBase();
					} catch (IOException e) {
						throw new Error("Unable to create database");
					}
					try {
						myDbHelper.openDataBase(); 
					
						// Verificamos que no existan ya en la Base de datos ( con el parametro Guid) y si no existan, las insertamos
						SQLiteDatabase db = myDbHelper.getReadableDatabase();
						// guid identifies a feed item, so an item already present is neither
						// inserted again nor updated, including its comment count.
						Cursor cursor = db.query("noticias", new String[] { "_id", "guid", "numComentarios"},  
								"guid=?", new String[] { String.valueOf(s.getGuid()) }, null, null, "fechaOrd desc");
						if (cursor.moveToFirst()) {
								System.out.println("EXISTE");
						} else {		 
							System.out.println(" NO EXISTE");
							
							SQLiteDatabase dbInsert = myDbHelper.getWritableDatabase();
							ContentValues insertValues = new ContentValues();
							
							String dtStart = s.getPubDate();
							// Characters 5 to 15 of an RFC 822 pubDate are taken, which is the
							// day, English month abbreviation and four-digit year after the "Ddd,
							// " prefix. A shorter string throws StringIndexOutOfBoundsException,
							// which no handler here catches.
							dtStart = dtStart.substring(5, 16);
							System.out.println(dtStart);
							SimpleDateFormat format = new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH); 
							// A ParseException is caught below and printed, and that item is not
							// inserted.
							Date date = format.parse(dtStart);
							
							SimpleDateFormat dateFormat_Fecha = new SimpleDateFormat("dd-MM-yyyy",Locale.ENGLISH);
						    SimpleDateFormat dateFormat_FechaOrd = new SimpleDateFormat("yyyyMMdd",Locale.ENGLISH);
						    	
						    // The same date is stored twice: as yyyyMMdd in fechaOrd for sorting
						    // and as dd-MM-yyyy in fecha for display.
						    insertValues.put("fechaOrd", dateFormat_FechaOrd.format(date));
							insertValues.put("fecha", dateFormat_Fecha.format(date));
							insertValues.put("guid", s.getGuid());
							insertValues.put("link", s.getUrl());
							insertValues.put("titular", s.getTitle());
							insertValues.put("descri", s.getDescription());
							
							insertValues.put("numComentarios", s.getNumComentarios());
							insertValues.put("linkComentarios", s.getLinkComentarios());
							
							insertValues.put("escritoPor", s.getEscritoPor());
							insertValues.put("imagen1", s.getImagen1());
							insertValues.put("imagen2", s.getImagen2());
							// Rows are tagged with the section code, which is what the where
							// clause in getNoticias filters on.
							String tipo = getIntent().getExtras().getString("seccion");
							insertValues.put("tipo", tipo);
							dbInsert.insert("noticias", null, insertValues);
							dbInsert.close();
						}	
						cursor.close();
						db.close();
						myDbHelper.close();
					} catch (SQLException sqle) {
						throw sqle;
					} catch (ParseException e) {
						e.printStackTrace();
					}
					
				}
			}
			
			// Seleccionamos las noticias de la base de datos para cargarlas en el listview
			registros = getNoticias(0);
			// The list is rebuilt even when the fetch failed, so it always reflects the table
			// after the refresh attempt.
			lv = (ListView) findViewById(R.id.listaNoticias);
			Noticia_Adapter adapter = new Noticia_Adapter(ListaNoticias.this, registros);
			lv.setClickable(true);
			lv.setTextFilterEnabled(true);
			// Unlike the listener set in onCreate, this one sends no seccion extra; every other
			// extra uses the same keys.
			lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Se recupera del array de registros el registro clicado		
					RssFeedStructure registroSeleccionado = registros.get(position);
					// los mandamos a la activity de detalle.
					Intent intent = new Intent();

					intent.putExtra("titular", registroSeleccionado.getTitle());
					intent.putExtra("fecha", registroSeleccionado.getPubDate());
					intent.putExtra("descri", registroSeleccionado.getDescription());
					intent.putExtra("perfil", registroSeleccionado.getEscritoPor());
					intent.putExtra("imagen", registroSeleccionado.getImagen2());
					intent.putExtra("url", registroSeleccionado.getUrl());
					intent.putExtra("linkComentario", registroSeleccionado.getLinkComentarios());
					intent.putExtra("numComentarios", registroSeleccionado.getNumComentarios());
					intent.setComponent(new ComponentName(ListaNoticias.this, DetalleNoticia.class));
					startActivity(intent);
				}
			});
			lv.setAdapter(adapter);	
		}
	}
}
