/*
 * Builds the app's fullscreen home screen: a weather web view, today's date in Spanish, a
 * background image downloaded over HTTP, and a paged carousel of the latest news. onCreate starts
 * RssFeedTask. The task fetches the feed into the shared field rssStr, inserts entries whose guid
 * is not yet in the SQLite table noticias, and then calls actualizar. actualizar reads back up to
 * ten stored items into registros and builds the pager from them. Between onResume and onPause a
 * Handler runnable advances the pager every five seconds. A preference flag makes onCreate resend
 * the stored registration id to the server until a send succeeds.
 */
package com.belralix.infobierzo;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.ParseException;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.BinaryHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.rssfeed.helper.RssFeedStructure;
import com.rssfeed.helper.XmlHandler;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

@SuppressLint("NewApi")
public class MenuPrincipal extends FragmentActivity 
{
	/**
	 * Null until actualizar runs after the RSS task finishes, which is why the timer and other
	 * users check it.
	 */
	ViewPager pager = null;
	PageChangeListener pageChangeListener = null;
	/**
	 * Written by RssFeedTask.doInBackground on a worker thread and read in onPostExecute; it keeps
	 * its previous value, null on the first run, when the fetch throws.
	 */
	List<RssFeedStructure> rssStr;
	ListView _rssFeedListView; 
	List<JSONObject> jobs;	
	WebView vistaTiempo;
	
	/**
	 * Recreated in every onResume and removed in onPause, so no ticks reach the pager while the
	 * activity is paused.
	 */
	private Runnable mTimer;
	public int intervalo;
	public int contador;
	/**
	 * Next page index chosen by the timer; it is recomputed from the pager's current item on each
	 * tick.
	 */
	public int contadorPaginas;
	
	/**
	 * Holds the news shown by the pager, in page order. The tap handler indexes it with
	 * pager.getCurrentItem(), so it must stay in step with the adapter's fragments. actualizar
	 * keeps that true by building both from this one list.
	 */
	private ArrayList<RssFeedStructure> registros=new ArrayList<RssFeedStructure>();
	/**
	 * Created on the thread that constructs the activity (the main thread), so mTimer runs there
	 * and may change the pager directly.
	 */
	private final Handler mHandler = new Handler();
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
    {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.menuprincipal);

		//Ponemos el tiempo
		cargaTiempo();
		
		//Mostramos la imagen de fondo
		AsyncHttpClient client = new AsyncHttpClient();
		// Final so the anonymous image handler below can set its background.
		final FrameLayout vista = (FrameLayout) this.findViewById(R.id.frameLayout1);
	     // Publicidad  
		 String[] allowedContentTypes = new String[] { "image/png", "image/jpeg" };
		
		//Enviamos el ID al servidor
		if (!recuperaDatos_Send().equals("bien"))
		{
			 // Reached whenever the "enviado" flag is not "bien": it is empty on the first launch
			 // and "mal" after a failed send, so every launch retries until the server accepts.
			 Log.i("ENTRA","Por lo menos entra aqu\u00ed");
			 AsyncHttpClient client1 = new AsyncHttpClient();
			 RequestParams params = new RequestParams();
			 // Sent as "key"; it is the empty string if no "regId" was ever stored.
			 String valorID=recuperaDatos();
		     params.put("key", valorID);  
		     client1.get("http://portal.example/app/notificaciones/iPhone/send_token_AND2014.php", params, new AsyncHttpResponseHandler() {  
		      @Override  
		      public void onSuccess(String response) {  
		       Log.i("CORRECTO", response);
		       // Only an exact "OK" body marks the id as sent; any other body leaves the flag
		       // unchanged, so the next launch sends again.
		       if (response.equals("OK"))
		       {
		    	   guardarDatos("bien");
		       }
		       
		      }  
		        
		      @Override  
		      public void onFailure(Throwable e, String response) {
		       Log.i("Error", "" + response);
		       // Storing "mal" keeps the check in onCreate failing, which triggers a retry on the
		       // next launch.
		       guardarDatos("mal");
		      }  
		        
		      @Override  
		      public void onFinish() {   
		      	Log.i("Finalizado", "Ya se ha ejecutado");
		      }  
		       
		     });
	}	
	         
		// BinaryHttpResponseHandler accepts only the listed png/jpeg content types. No failure
		// handler is overridden, so on any error the frame keeps its layout background.
		client.get("http://portal.example/app/Publicidad/menu/publicidad.jpg", new BinaryHttpResponseHandler(allowedContentTypes) {

			    @SuppressWarnings("deprecation")
				@Override
			    public void onSuccess(byte[] fileData) {

			        Log.d("Publicidad", "Got the image data...");
			        
			        // decodeByteArray returns null when the bytes are not a decodable image.
			        Bitmap imageThumb = BitmapFactory.decodeByteArray(fileData, 0, fileData.length);

					// setBackground exists only from API 16 (Jelly Bean); older devices use the
					// deprecated setBackgroundDrawable, hence the NewApi and deprecation
					// suppressions.
					if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
					   
						vista.setBackgroundDrawable(new BitmapDrawable(imageThumb));
					   
					} else {
					   
						vista.setBackground(new BitmapDrawable(imageThumb));
					   
					}
			    }
		});

		// Cargar los RSS
		cargarRSS();
		// 10 equals the row limit in getNoticias, so the timer wraps to page 0 after the tenth
		// news page, or after the last one when fewer are stored.
		intervalo=10;
		contador=0;
		// This start value matters only until the first timer tick, which overwrites it from the
		// pager's current item.
		contadorPaginas=0;
		
		// Sets the date line once, from the device clock and default time zone.
		actFecha();
	}
	
	/**
	 * Persists the send status under "enviado" in the "mypre" preferences. commit writes
	 * synchronously, so a later recuperaDatos_Send sees the new value.
	 */
	public void guardarDatos(String valor)
	{
		 Log.i("DATOS_2S",valor);
	     SharedPreferences pref = getSharedPreferences("mypre", MODE_PRIVATE);
	     SharedPreferences.Editor editor= pref.edit();
	     editor.putString("enviado",valor);
	     editor.commit();
	}
	
	/**
	 * Returns the stored "regId" value, or "" when it was never saved.
	 */
	public String recuperaDatos()
	{	
		SharedPreferences pref = getSharedPreferences("mypre", MODE_PRIVATE);
	    Log.i("DATOS_2R",pref.getString("regId", ""));
		return pref.getString("regId","");
	}
	
	/**
	 * Returns "" before any send attempt, which onCreate treats like a failure.
	 */
	public String recuperaDatos_Send()
	{	
		SharedPreferences pref = getSharedPreferences("mypre", MODE_PRIVATE);
		return pref.getString("enviado","");
	}
	
	/**
	 * The result is a Spanish weekday name from the switch, a comma, then the date formatted as
	 * "dd 'de' MMMM 'de' yyyy" with the es-ES locale, so month names come out in Spanish whatever
	 * the device locale.
	 */
	public void actFecha()
	{
		String fecha;
		SimpleDateFormat formateador = new SimpleDateFormat("dd 'de' MMMM 'de' yyyy", new Locale("es", "ES"));
		Date fechaDate = new Date();
		fecha=formateador.format(fechaDate);
		
		String diaSemana;
	    // The default branch covers any value outside SUNDAY through SATURDAY.
	    switch (Calendar.getInstance().get(Calendar.DAY_OF_WEEK)) {
	        case Calendar.SUNDAY:
	            diaSemana = "Domingo";
	            break;
	        case Calendar.MONDAY:
	            diaSemana = "Lunes";
	            break;
	        case Calendar.TUESDAY:
	            diaSemana = "Martes";
	            break;
	        case Calendar.WEDNESDAY:
	            diaSemana = "Mi\u00e9rcoles";
	            break;
	        case Calendar.THURSDAY:
	            diaSemana = "Jueves";
	            break;
	        case Calendar.FRIDAY:
	            diaSemana = "Viernes";
	            break;
	        case Calendar.SATURDAY:
	            diaSemana = "S\u00e1bado";
	            break;
	        default:
	            diaSemana = "--";
	    }
	    
		TextView tvFecha=(TextView) findViewById(R.id.textFecha);
		tvFecha.setText(diaSemana+", "+fecha);
	}
	
	@Override
	protected void onPause ()
	{
		// Drops the pending tick so the pager stops advancing while the activity is not visible.
		mHandler.removeCallbacks(mTimer);
	    super.onPause();
	}

	@Override
	protected void onResume ()
	{
	    super.onResume();

		// Each tick moves the pager one page forward and posts itself again.
		mTimer = new Runnable() {
			   @Override 
			   public void run() 
			   {
			   System.out.println("Realizamos el cambio de fragmento");
			   // Avanza el pager a la siguiente noticia y se vuelve a programar cada 5 segundos
				   if (pager!=null)
				   {
					   // Next page index, wrapping at intervalo or at the number of pages. Example:
					   // page 9 gives 10, which resets to 0.
					   contadorPaginas=pager.getCurrentItem()+1;
					   // With four stored news items, page 3 gives 4, which is >= size 4 and
					   // resets to 0. With an empty list every candidate is >= 0, so the pager
					   // stays on page 0.
					   if (contadorPaginas==intervalo || contadorPaginas>=registros.size())
					   {
						   contadorPaginas=0;
					   }
					   
					   pager.setCurrentItem(contadorPaginas);
					   
				   }
			       // Reposts even while pager is null, so ticking continues until the pager
			       // exists.
			       mHandler.postDelayed(this, 5000);
			   }
			};

			// The first tick comes five seconds after resuming.
			mHandler.postDelayed(mTimer, 5000);
	}
	
	/**
	 * Opens the bundled database through DatabaseHelper and returns up to ten rows with tipo=1,
	 * newest first. fechaOrd is stored as yyyyMMdd text, so descending string order matches date
	 * order.
	 */
	@SuppressWarnings("static-access")
	public ArrayList<RssFeedStructure> getNoticias (int secc)
	{
		  SQLiteDatabase dbSqlLite;
		  ArrayList<RssFeedStructure> resultado =new ArrayList<RssFeedStructure>();
		  
		  DatabaseHelper myDbHelper = new DatabaseHelper(this);
		  
		  try 
		  {
			  myDbHelper.createDataBase();		  
		  } 
		  catch (IOException ioe) 
		  {
			// Wrapped as an Error, so it propagates past ordinary Exception handlers and ends the
			// app.
			throw new Error("Unable to create database");		
		  }		 
		  
		  try
		  {
			 myDbHelper.openDataBase();		 
		  }
		  catch(SQLException sqle)
		  {
			  throw sqle;
		  }		   
		 
		  dbSqlLite=myDbHelper.getReadableDatabase();
		  // The limit is appended inside the orderBy argument, so SQLite receives "ORDER BY
		  // fechaOrd desc limit 0, 10": offset 0, at most ten rows.
		  Cursor cursor = dbSqlLite.query("noticias", new String[] {"titular","descri", "fecha", "link", "imagen1", "imagen2", "escritoPor", "numComentarios", "linkComentarios","fechaOrd","guid"}, "tipo=1", null, null, null, "fechaOrd desc limit 0, 10");
		  if (cursor.moveToFirst()) 
		  {
		     do 
		     {
		    	 // The constructor arguments are read by position, so indices 0 to 10 must follow
		    	 // the column order of the projection above.
		    	 RssFeedStructure unaNoticia=new RssFeedStructure(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4), cursor.getString(5), cursor.getString(6),cursor.getString(7),cursor.getString(8),cursor.getString(9),cursor.getString(10));
		    	 System.out.println("DUDAS->"+unaNoticia.getTitle());
		    	 resultado.add(unaNoticia);
		    	 
		     }
		     while (cursor.moveToNext()); 
		  }
		  if (cursor != null && !cursor.isClosed()) 
		  {
		    cursor.close();
		  }
		  
		  myDbHelper.close();
		  dbSqlLite.close();		  
		  return resultado; 
	}
	
	/**
	 * Rebuilds the carousel from the database. It runs on the UI thread from onPostExecute, after
	 * new items have been inserted.
	 */
	public void actualizar()
	{
		pager = (ViewPager) findViewById(R.id.pager);
		final MyFragmentPagerAdapter adapter = new MyFragmentPagerAdapter(getSupportFragmentManager());	
		//Recoger las noticias de la BBDD
		registros=getNoticias(0);
		for (RssFeedStructure s : registros)
		{
			adapter.addFragment(new PlainNoticeFragment(s.getTitle(),s.getDescription(),s.getImagen1()));
		}
				
		pageChangeListener = new PageChangeListener();
		pager.setOnPageChangeListener(pageChangeListener);
		// Treats a press as a tap when down-to-up takes under 80 ms. A tap consumes the event and
		// opens the detail screen; anything longer returns false, so ViewPager still handles
		// swipes.
		pager.setOnTouchListener(new View.OnTouchListener() 
		{
             private long startClickTime;

              private final static int MAX_CLICK_DURATION = 80;

             public boolean onTouch(View v, MotionEvent event) 
             {
                  switch (event.getAction()) 
                  {
                  	case MotionEvent.ACTION_DOWN: 
                  	{
                  		// Records when the finger went down, for the duration check on ACTION_UP.
                  		startClickTime = Calendar.getInstance().getTimeInMillis();
                  		break;
                  	}
                  	case MotionEvent.ACTION_UP: 
                  	{
                  		// Example: an up 50 ms after the down is 50 < 80, so it counts as a tap;
                  		// an up after 120 ms falls through.
                  		long clickDuration = Calendar.getInstance().getTimeInMillis() - startClickTime;
                  		if (clickDuration<MAX_CLICK_DURATION)
                    		 {
                    			 Log.v("\u00cdndice del pager seleccionado: ",""+pager.getCurrentItem());
                    			 
                    			//Registro seleccionado
                     			RssFeedStructure registroSeleccionado=registros.get(pager.getCurrentItem());
                     			// Copies every field the detail screen needs from the selected
                     			// record into the intent as extras.
                     			Intent intent = new Intent();
            			 		intent.putExtra("titular", registroSeleccionado.getTitle());
            			 		intent.putExtra("fecha", registroSeleccionado.getPubDate());
            			 		intent.putExtra("descri", registroSeleccionado.getDescription());
            			 		intent.putExtra("perfil", registroSeleccionado.getEscritoPor());
            			 		intent.putExtra("imagen", registroSeleccionado.getImagen2());
            			 		intent.putExtra("url",registroSeleccionado.getUrl());
            			 		intent.putExtra("linkComentario",registroSeleccionado.getLinkComentarios());
            			 		intent.putExtra("numComentarios",registroSeleccionado.getNumComentarios());
            			 		intent.setComponent(new ComponentName(MenuPrincipal.this,DetalleNoticia.class));
            			 		startActivity(intent);
                    			 return true;
                    		 }
                  		break;
                  	}
                  	default:
                  	{
                  		break;
                  	}
                  }
                  return false;
            }

          });
		// The adapter is attached after both listeners, so the first page shown already has them.
		pager.setAdapter(adapter);		
	}
	
	/**
	 * Each of the four list methods opens ListaNoticias and differs only in the "seccion" code it
	 * passes as a string: "1" to "4".
	 */
	public void goListadoNoticias(View boton) 
	{
		Intent intent = new Intent();
		intent.putExtra("seccion","1");
		intent.setComponent(new ComponentName(this,ListaNoticias.class));
		startActivity(intent);
	}
	
	public void goListadoDeportes(View boton) 
	{
		Intent intent = new Intent();
		intent.putExtra("seccion","2");
		intent.setComponent(new ComponentName(this,ListaNoticias.class));
		startActivity(intent);
	}
	
	public void goListadoCultura(View boton) 
	{
		Intent intent = new Intent();
		intent.putExtra("seccion","3");
		intent.setComponent(new ComponentName(this,ListaNoticias.class));
		startActivity(intent);
	}
	
	public void goListadoEsquelas(View boton) 
	{
		Intent intent = new Intent();
		intent.putExtra("seccion","4");
		intent.setComponent(new ComponentName(this,ListaNoticias.class));
		startActivity(intent);
	}
	
	/**
	 * These screen-opening methods start activities by explicit component and pass no extras.
	 */
	public void irTwitter(View boton) 
	{
		Intent intent = new Intent();
		intent.setComponent(new ComponentName(this,Twitter.class));
		startActivity(intent);
	}
	
	public void irFacebook(View boton) 
	{
		Intent intent = new Intent();
		intent.setComponent(new ComponentName(this,Facebook.class));
		startActivity(intent);
	}
	
	public void irNoticia(View boton) 
	{
		Intent intent = new Intent();
		intent.setComponent(new ComponentName(this,Facebook.class));
		startActivity(intent);
	}
	
	public void irVideos(View boton) 
	{
		Intent intent = new Intent();
		intent.setComponent(new ComponentName(this,ListaVideos.class));
		startActivity(intent);
	}
	
	public void irParticipa(View boton) 
	{
		Intent intent = new Intent();
		intent.setComponent(new ComponentName(this,Participa.class));
		startActivity(intent);
	}
	
	//Cargamos el RSS
	public void cargarRSS()
	{
		// AsyncTask runs onPreExecute and onPostExecute on the UI thread and doInBackground on a
		// worker thread.
		RssFeedTask rssTask = new RssFeedTask();
		rssTask.execute();		
	}
	
	/**
	 * Fills the pager with four placeholder pages built with -1, without a touch handler or
	 * records.
	 */
	public void cargaVistas()
    {
    	pager = (ViewPager) findViewById(R.id.pager);
		final MyFragmentPagerAdapter adapter = new MyFragmentPagerAdapter(getSupportFragmentManager());	
		
		adapter.addFragment(new PlainNoticeFragment(-1));
		adapter.addFragment(new PlainNoticeFragment(-1));
		adapter.addFragment(new PlainNoticeFragment(-1));
		adapter.addFragment(new PlainNoticeFragment(-1));

		pageChangeListener = new PageChangeListener();
		pager.setOnPageChangeListener(pageChangeListener);	
		pager.setAdapter(adapter);	
    }
	
	/**
	 * JavaScript is enabled because the loaded HTML pulls its content from a remote script.
	 * Scrolling and focus are turned off.
	 */
	public void cargaTiempo()
	{
		Toast loadingmess = Toast.makeText(this, "Cargando el tiempo...", Toast.LENGTH_SHORT);
		loadingmess.show();
		vistaTiempo = (WebView)findViewById(R.id.webViewTiempo);
		vistaTiempo.getSettings().setJavaScriptEnabled(true);
		vistaTiempo.getSettings().setBuiltInZoomControls(false);
		vistaTiempo.getSettings().setDomStorageEnabled(false);
		vistaTiempo.setVerticalScrollBarEnabled(false);
		vistaTiempo.setHorizontalScrollBarEnabled(false);
		vistaTiempo.setFocusableInTouchMode(false);
		vistaTiempo.setFocusable(false);
		
		vistaTiempo.setOnTouchListener(new View.OnTouchListener() 
		{		     
             public boolean onTouch(View v, MotionEvent event) { 
                 	// ViewPager clamps this index to its last page when it has fewer than three
                 	// pages. Returning true consumes the touch, so the web view itself never
                 	// reacts to it.
                 	pager.setCurrentItem(2);
                 	return true;
             }
         });
		openURL();
	}
	
	public void openURL() {
		String HTMLData = "<html><body style='background-color:#ffffff' ><div  id='TT_YOUR_WIDGET_ID'><h2><a href='http://www.tutiempo.net/tiempo/Espana/ES.html'></a></h2><a href='http://www.tutiempo.net/tiempo/Tiempo-Ponferrada-E24448.html'></a></div><script type='text/javascript' src='http://www.tutiempo.net/widget/eltiempo_YOUR_WIDGET_ID'></script>"
				+ "</body></html>";
		// HTML mime-type
		String mime = "text/html";
		// encoding
		String encoding = "utf-8";
		// Loads the inline HTML as the page body; the widget script it references is fetched when
		// the page runs.
		vistaTiempo.loadData(HTMLData, mime, encoding);
	}
	
	@SuppressWarnings("unchecked")
	private class RssFeedTask extends AsyncTask<String, Void, String>{
	    /**
	     * Shown in onPreExecute and dismissed in onPostExecute on every run, whether or not the
	     * fetch succeeded.
	     */
	    private ProgressDialog Dialog;
	    /**
	     * Never assigned, so the task result is "", and onPostExecute does not use its argument.
	     */
	    String response = "";
	        
	    @Override
	    protected void onPreExecute() {
	         //    Update the UI immediately after the task is executed
	         Dialog = new ProgressDialog(MenuPrincipal.this);
	         Dialog.setMessage("Cargando noticias...");
	         Dialog.show();
	    }

	  @Override
	  protected String doInBackground(String... urls) {
	   try {
	    String feed = "http://news.example/secciones/portada/feed/";
	   
	    
	    // Exceptions from the parse are caught and ignored, leaving rssStr unchanged.
	    XmlHandler rh=new XmlHandler();
        rssStr=rh.getLatestArticles(feed);
	    
	   }
	   catch(Exception e)
	   {
		 
	   }
	   return response;
	  }

	  @Override
	  protected void onPostExecute(String result) {
		  
		  // When nothing was fetched, the database step is skipped, but the dialog is still
		  // dismissed and the pager is built from items already stored.
		  if (rssStr != null ) 
		  {
			  // Turns off all StrictMode checks for the UI thread, where the database work below
			  // runs, on API levels above Gingerbread.
			  if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
		            StrictMode.ThreadPolicy policy =
		                    new StrictMode.ThreadPolicy.Builder().permitAll().build();
		            StrictMode.setThreadPolicy(policy);
		        }
			  
			 for (RssFeedStructure s : rssStr)
			 {
				 System.out.println(s.getTitle()); 
				 
				 SQLiteDatabase dbSqlLite;
				 // A new helper is created, opened and closed for each feed item.
				 DatabaseHelper myDbHelper = new DatabaseHelper(MenuPrincipal.this);
				 try 
				 {
					 myDbHelper.createDataBase();		  
				 } 
				 catch (IOException ioe) 
				 {
						throw new Error("Unable to create database");		
				 }
				 
				 try
				 {
					 myDbHelper.openDataBase();
					 dbSqlLite=myDbHelper.getReadableDatabase();
					 // guid identifies each feed entry, so a matching tipo=1 row means the item
					 // was stored on an earlier run.
					 Cursor cursor = dbSqlLite.query("noticias", new String[] {"_id", "guid", "numComentarios", "titular"}, "guid=? and tipo=1", new String[] {String.valueOf(s.getGuid())}, null, null, "fechaOrd desc");
					 //Comprobamos si está la noticia en nuestra base de datos
					 if (cursor.moveToFirst())
					 {
						 //Existe el GUID, propio de cada entrada. Así que existe la entrada
						 System.out.println("EXISTE");
						 
						 // For a pubDate shaped "Www, DD Mmm YYYY hh:mm:ss +zzzz", characters 5 to
						 // 15 are "DD Mmm YYYY". A string shorter than 16 characters throws
						 // StringIndexOutOfBoundsException, which none of these catch blocks
						 // handle.
						 String formateoCorrecto=s.getPubDate().substring(5,16);
						 System.out.println(formateoCorrecto);
						 // Locale.ENGLISH makes English month abbreviations parse whatever the
						 // device locale.
						 SimpleDateFormat format = new SimpleDateFormat("dd MMM yyyy",Locale.ENGLISH);
						 Date date;
						 try 
						 {
							date = format.parse(formateoCorrecto);
							System.out.println(date);
	                     } 
	                     catch (ParseException e) 
	                     {	                     
	                        e.printStackTrace();
	                     } catch (java.text.ParseException e) {
	                    	 e.printStackTrace();
	                     }
						
					 }
					 else
					 {
						 //Insertamos en la BBDD
						 System.out.println(" NO EXISTE");
						 // A writable handle is needed for the insert; the cursor above came from
						 // a readable one.
						 SQLiteDatabase dbInsert=myDbHelper.getWritableDatabase();
						 ContentValues insertValues = new ContentValues();
						
						//Formateamos la fecha para ponerla como tipo FECHA
						 String formateoCorrecto=s.getPubDate().substring(5,16);
						 System.out.println(formateoCorrecto);
						 
						 SimpleDateFormat format = new SimpleDateFormat("dd MMM yyyy",Locale.ENGLISH);
	                     
						 // An unparseable date jumps to the java.text.ParseException handler at
						 // the end of the loop body, and the item is not inserted.
						 Date dateFecha = format.parse(formateoCorrecto);
						 SimpleDateFormat dateFormat_Ord= new SimpleDateFormat("yyyyMMdd",Locale.ENGLISH);
			             SimpleDateFormat dateFormat_Fecha= new SimpleDateFormat("dd-MM-yyyy",Locale.ENGLISH);
			             // fechaOrd is yyyyMMdd so that string sorting in getNoticias follows date
			             // order; fecha is dd-MM-yyyy for display.
			             String formattedDate1= dateFormat_Ord.format(dateFecha);
			             String formattedDate2= dateFormat_Fecha.format(dateFecha);
						 //Formato para poder ordenar
			             insertValues.put("fechaOrd", formattedDate1);
						 //Formato normal para mostrar la fecha
						 insertValues.put("fecha", formattedDate2);
						 insertValues.put("guid", s.getGuid());
						 insertValues.put("link", s.getUrl());
						 insertValues.put("titular", s.getTitle());
						 insertValues.put("descri", s.getDescription());
						 insertValues.put("numComentarios", s.getNumComentarios());
						 insertValues.put("linkComentarios", s.getLinkComentarios());
						 insertValues.put("escritoPor", s.getEscritoPor());
						 insertValues.put("imagen1", s.getImagen1());
						 insertValues.put("imagen2", s.getImagen2());
						 // Type 1 is the value both the guid lookup and getNoticias filter on.
						 insertValues.put("tipo", "1");
						 
						 dbInsert.insert("noticias", null, insertValues);
						 dbInsert.close();
						 
					 }
						dbSqlLite.close();
						cursor.close();
						myDbHelper.close();
				  		  
				 }
				 catch(SQLException sqle)
				 {
					 throw sqle;
				 } catch (java.text.ParseException e) {
					e.printStackTrace();
				}
				
				 
			 }
			 }
		  
		  // The dialog is closed before actualizar reads the newest ten rows back and rebuilds the
		  // pager.
		  Dialog.dismiss();
		  actualizar();
	  }        
	
	 }
	
	/**
	 * Instead of normal back navigation, finishes this activity and opens the device home screen.
	 * FLAG_ACTIVITY_NEW_TASK is set on the home intent.
	 */
	@Override
	public void onBackPressed() 
	{
		finish(); 
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}
	
}
