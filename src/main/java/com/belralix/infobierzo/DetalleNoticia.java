/*
 * Shows one news item full screen. The title, date, author, image address, description, link,
 * comment link and comment count all come from the launching Intent's extras. They are built into
 * an HTML page and loaded into a WebView, while a banner image fetched in the background becomes
 * the top frame's background. onCreate starts the banner download and then calls cargaDatos, which
 * sets the comment button text and calls openURL. The button handlers pass the same extras on to
 * the comments screen or to a share chooser.
 */
package com.belralix.infobierzo;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.BinaryHttpResponseHandler;

// Clase para mostrar el detalle de la noticia con su imagen 2, descripción, nombre de la persona u organismo que lo firma y los botones
public class DetalleNoticia extends Activity {

	WebView vistaDetalle;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // requestWindowFeature only takes effect before setContentView, so the no-title and
        // full-screen settings come first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        
		setContentView(R.layout.detallenoticias);
		
		String urlPublicidad = "http://clientes.ads.example/NewsApp/Publicidad/p_Portada/detalle/publicidad.jpg";
		AsyncHttpClient client = new AsyncHttpClient();
		final FrameLayout vista = (FrameLayout)findViewById(R.id.frameLayout1);

			// Only PNG and JPEG responses reach onSuccess; no failure handler is overridden, so on
			// any error the frame keeps its layout background.
			String[] allowedContentTypes = new String[] { "image/png", "image/jpeg" };
			client.get(urlPublicidad, new BinaryHttpResponseHandler(allowedContentTypes) {
			    @Override
			    public void onSuccess(byte[] fileData) {
			        Log.d("Publicidad", "Got the image data...");
			        
			        Bitmap imageThumb = BitmapFactory.decodeByteArray(fileData, 0, fileData.length);
			         
			        // setBackground exists from API 16 (JELLY_BEAN); older devices use
			        // setBackgroundDrawable instead.
			        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
			            vista.setBackgroundDrawable(new BitmapDrawable(imageThumb));
			        } else {
			            vista.setBackground(new BitmapDrawable(imageThumb));
			        }
			    }
			});
		
		
		cargaDatos();
    }
	
	public void cargaDatos() {
		Toast loadingmess = Toast.makeText(this, "Cargando noticia...", Toast.LENGTH_SHORT);
		loadingmess.show();
		
		vistaDetalle = (WebView) findViewById(R.id.webViewDetalle);
		vistaDetalle.getSettings().setJavaScriptEnabled(true);
		vistaDetalle.getSettings().setBuiltInZoomControls(false);
		vistaDetalle.getSettings().setDomStorageEnabled(true);
		
		// The launching Intent must carry extras, since getExtras() is dereferenced directly here
		// and in openURL, onComentarios and onCompartir.
		String numComentarios = getIntent().getExtras().getString("numComentarios");
		Button boton =(Button) findViewById(R.id.tvComentario);
		boton.setText(numComentarios);
		
		openURL();
	}
	
	public void openURL() {
		Bundle bundle = this.getIntent().getExtras();
		// String.valueOf turns a missing extra into the text "null". htmlEncode then escapes <, >,
		// &, and both quote kinds so each value can sit in the markup and inside the single-quoted
		// src and href attributes.
		String titular=TextUtils.htmlEncode(String.valueOf(bundle.getString("titular")));
		String fecha=bundle.getString("fecha");
		String organiza=TextUtils.htmlEncode(String.valueOf(bundle.getString("perfil")));
		String imagen=TextUtils.htmlEncode(String.valueOf(bundle.getString("imagen")));
		String descri=TextUtils.htmlEncode(String.valueOf(bundle.getString("descri")));
		String url=TextUtils.htmlEncode(String.valueOf(bundle.getString("url")));
		String HTMLData = "<html><head><meta http-equiv='Content-Type' content='text/html; charset=UTF-8' /><head><body><a style='font-family: arial, Sans-Serif; font-size: 18px;color: #4b77ac;'><strong>"+titular+"</strong></a><br/><br/>" +
				"<center><a><img width ='300px' style='padding=15px;' src='"+imagen+"'></a></center><p style='font-family: arial, Sans-Serif; font-size: 16px;color: #aeaeae;text-align:justify;'>" +
				fecha+"</p><hr/><a style='font-family: arial, Sans-Serif; font-size: 16px;color: #4b77ac;' >" +
				organiza+ "</a> " +
				"<div style='padding:4px;font-family: arial, Sans-Serif; font-size: 16px;color: #000000;text-align:justify;'>"+descri+"</div><br/><br/><hr/><a href='"+url+"'>Para m\u00e1s info pulsar aqu&iacute;</a><br/><br/></body></html>";
				String mime = "text/html";
				String encoding = "UTF-8";
				// With a null base URL, the image and link addresses must be absolute to load. The
				// UTF-8 encoding matches the page's meta tag.
				vistaDetalle.loadDataWithBaseURL(null, HTMLData, mime, encoding, null);
	}
	
	public void onComentarios(View boton) {
		 Intent intent = new Intent();
		 // The comment link is forwarded under the same key it arrived with.
		 intent.putExtra("linkComentario", getIntent().getExtras().getString("linkComentario"));
		 intent.setComponent(new ComponentName(this, Comentarios.class));
		 startActivity(intent);
	}
	
	public void onCompartir(View boton) {
		Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
		sharingIntent.setType("text/plain");
		
		Bundle bundle = this.getIntent().getExtras();
		String titular=bundle.getString("titular");
		String descri=bundle.getString("descri");
		String url=bundle.getString("url");
		 
		// The share subject carries the article link and the body carries its description, while
		// the title becomes the chooser heading.
		sharingIntent.putExtra(Intent.EXTRA_SUBJECT, url);
		sharingIntent.putExtra(Intent.EXTRA_TEXT, descri);
		 
		startActivity(Intent.createChooser(sharingIntent, titular));
	}
	
	@Override
    public void onBackPressed() {
        // Back steps through the WebView's own history, for example after following the info link,
        // only while the WebView has focus; in every other case the activity finishes.
        if(vistaDetalle.isFocused() && vistaDetalle.canGoBack())
       	 vistaDetalle.goBack();
        else
       	 finish(); 
	}
}
