/*
 * Shows a full-screen list of a YouTube channel's videos, with an advertising image downloaded as
 * the screen's background. onCreate sets up the window, starts both downloads and shows a progress
 * dialog. cargaVideos builds the video feed request and returns its result list at once. The
 * success callback parses each feed entry into a Video and appends it to that list. onFinish
 * dismisses the dialog and binds the list to the ListView, where tapping a row opens the video's
 * watch page.
 */
package com.belralix.infobierzo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.BinaryHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.rssfeed.helper.RssFeedStructure;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListaVideos extends Activity {

	
	


	/**
	 * Progress dialog shown while the feed loads; onFinish dismisses it whether the request
	 * succeeded or failed.
	 */
	ProgressDialog Dialog;
	ProgressDialog dialogProceso;
	Dialog dialogo;
	ListView lv;

	ListView _rssFeedListView;
	List<RssFeedStructure> rssStr;
	List<JSONObject> jobs;
	/**
	 * onCreate replaces this with the list cargaVideos returns, and the callbacks append to that
	 * same object, so the adapter built in onFinish sees the parsed entries.
	 */
	private ArrayList<Video> registros = new ArrayList<Video>();
	


	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Mantiene Encendida Pantalla

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// Pone el modo pantalla completa
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Both window changes come before setContentView, since requestWindowFeature is rejected
		// once content has been added.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Vamos a implantar la layout principal
		setContentView(R.layout.listavideos);
		
		
		/*
		 * 
		 * PUBLICIDAD
		 */

		String urlPublicidad = "http://cliente.example/Publicidad/p_Videos/lista/publicidad.jpg";

		AsyncHttpClient client = new AsyncHttpClient();
		final FrameLayout vista = (FrameLayout)findViewById(R.id.frameLayout1);
		// A response whose content type is not in this list goes to the handler's failure path,
		// which is not overridden, so the frame keeps its layout background.
		String[] allowedContentTypes = new String[] {"image/png", "image/jpeg"};
        client.get(urlPublicidad,new BinaryHttpResponseHandler(allowedContentTypes) {
                              
                              @Override
                              public void onSuccess(byte[] fileData) {
                                      Log.d("Publicidad", "Got the image data...");
                                      Bitmap imageThumb = BitmapFactory.decodeByteArray(fileData,
                                                    0, fileData.length);
                                      // setBackground exists only from API 16, so older devices
                                      // use setBackgroundDrawable.
                                      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                                    	  vista.setBackgroundDrawable(new BitmapDrawable(imageThumb));
											} else {
												vista.setBackground(new BitmapDrawable(imageThumb));
											}
                              }
                             
        });




		/*
		 * 
		 * FIN PUBLICIDAD
		 */
		
		
		//Barra de Progreso
				Dialog = new ProgressDialog(this);
				Dialog.setMessage("Cargando videos...");
				Dialog.show();
				
				// cargaVideos returns before its callbacks run, so the size logged next is taken
				// before any entry has been parsed.
				registros=cargaVideos();

				Log.v("NUMERO DE REGISTROS", registros.size()+"");
			
			
		
	}// end oncreate
	
	/**
	 * Starts an asynchronous GET for the channel's feed and returns the empty result list that the
	 * success callback later fills.
	 */
	public ArrayList<Video> cargaVideos(){
		final ArrayList<Video> resultado = new ArrayList<Video>();

		AsyncHttpClient client = new AsyncHttpClient();
	    RequestParams params = new RequestParams();
	    // Query parameters ask for a JSON feed of one author's videos, ordered by publication.
	    params.put("alt", "json");
	    params.put("author", "DiarioInfoBierzo");
	    params.put("format", "1");
	    params.put("orderby","published");
	    client.get("http://gdata.youtube.com/feeds/base/videos", params, new AsyncHttpResponseHandler() {
	        @Override
	        public void onSuccess(String response) {
	        	

				// A JSONException from any missing key ends the loop, and entries added before it
				// stay in the list.
				try {

					Log.i("CORRECTO2",response);

					// Creamos un objeto json a raiz del
					// string anteriormente descargado y
					// accedemos al objeto items a traves
					// de el
					  JSONObject json= new JSONObject(response);
					
					  JSONObject datas= json.getJSONObject("feed");
					  
					  // Each entry's title, published and id are objects whose text sits under the
					  // "$t" key.
					  JSONArray array=datas.getJSONArray("entry");
					  for(int i=0;i<array.length();i++){
						  
						  
						  JSONObject item= array.getJSONObject(i);
						  JSONObject titulo= item.getJSONObject("title");
						  String tituloString=titulo.getString("$t");
						  
						  JSONObject publicado=item.getJSONObject("published");
						  String publicadoString=publicado.getString("$t");
						  
						  
						  
						  
						  JSONObject id=item.getJSONObject("id");
						  String idString=id.getString("$t");
						  // Keeps the text after "videos/", so an id ending in "/videos/abc"
						  // yields "abc".
						  String idFinal=idString.split("videos/")[1];
						 
						  Video unVideo=new Video();
						  unVideo.setTitulo(tituloString);
						  unVideo.setId(idFinal);
					
						  //elimino la hora y conservo la fecha
						  String fecha=publicadoString.substring(0, 10);
						  @SuppressLint("SimpleDateFormat")
						final
						SimpleDateFormat dateFormat_ymd = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
						  Date date = null;
						  
						  
						  
						try {
							date = dateFormat_ymd.parse(fecha);
							
						} catch (ParseException e) {
							e.printStackTrace();
						}
						  
						  SimpleDateFormat dateFormat_Fecha = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
						  // The parsed date is written back day first, so a "yyyy-MM-dd" value
						  // comes out as "dd-MM-yyyy".
						  unVideo.setFecha(dateFormat_Fecha.format(date));
						  
						  resultado.add(unVideo);
						 
					  }
					
					

				} catch (JSONException e) {

					
					

				}

	        }
	        @Override
	        public void onFailure(Throwable e, String response) {

	     	   Log.i("Error","" + response);
	    
	        
	        }
	          
	        // Runs after success or failure alike, so the dialog is dismissed and the list is
	        // bound either way.
	        @Override
	        public void onFinish() {

	            Log.i("Finalizado","Ya se ha ejecutado");
	            Dialog.dismiss();
   			 lv = (ListView) findViewById(R.id.listaVideos);

				 final Video_Adapter adapter = new Video_Adapter(
				 ListaVideos.this, registros);

				 lv.setClickable(true);
				 lv.setTextFilterEnabled(true);

				 lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				                public void onItemClick(AdapterView<?> a,
				                                        View v, int position, long id) {

				                        // position indexes registros, the same list the adapter
				                        // shows.
				                        Video registroSeleccionado = registros
				                                        .get(position);

				                        // Opens the watch page for the stored id through
				                        // ACTION_VIEW, so any app that handles the URL can show
				                        // it.
				                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.youtube.com/watch?v="+registroSeleccionado.getId())));
				                }
				 });

				 lv.setAdapter(adapter);
				 
	            
	        }// end on finish
	    });
	    return resultado;
		
		
		
		
	}
	


}
