/*
 * Adapts a list of RssFeedStructure to rows of the noticia_row layout. Each row shows title,
 * description, date and comment count. The item's imagen1 is loaded into the row image through
 * AQuery with rounded corners, and a default image URL is used when imagen1 is null. A static
 * helper separately returns a copy of a bitmap with rounded corners.
 */
package com.belralix.infobierzo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.ImageOptions;
import com.loopj.android.http.AsyncHttpClient;
import com.rssfeed.helper.RssFeedStructure;

import java.util.List;

public class Noticia_Adapter extends BaseAdapter implements View.OnClickListener 
{
	 private Context context;
	 private List<RssFeedStructure> listadoElementos ;

	 public Noticia_Adapter(Context context, List<RssFeedStructure> listadoElementos)
	 {
		this.context = context;
		this.listadoElementos = listadoElementos;
	 }

	 @Override
	 public int getCount() {
		return listadoElementos.size();
	 }

	 @Override
	 public Object getItem(int position) {
		return listadoElementos.get(position);
	 }

	 @Override
	 public long getItemId(int position) {
		// The row id is just the list position.
		return position;
	 }

	 @Override
	 public View getView(int position, View convertView, ViewGroup parent)
	 {
		RssFeedStructure entry = listadoElementos.get(position);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflates a fresh row on every call, without reusing convertView; a null parent means the
		// root's layout parameters are not applied.
		View view = inflater.inflate(R.layout.noticia_row, null);
		
		TextView tvTitulo = (TextView) view.findViewById(R.id.titular);
		tvTitulo.setText(entry.getTitle());
		
		TextView tvSubTitulo = (TextView) view.findViewById(R.id.texto);
		tvSubTitulo.setText(entry.getDescription());
		
		TextView tvFecha = (TextView) view.findViewById(R.id.tvFecha);
		tvFecha.setText(entry.getPubDate());
		
		TextView tvComentario = (TextView) view.findViewById(R.id.tvComentario);
		tvComentario.setText(entry.getNumComentarios());
		
	    AsyncHttpClient client = new AsyncHttpClient();
	    
	    ImageView imagenNoticia = (ImageView) view.findViewById(R.id.imagenNoticia);
	    // Clears any bitmap before the asynchronous AQuery load fills the image.
	    imagenNoticia.setImageBitmap(null);
	    
	    String[] allowedContentTypes = new String[] { "image/png", "image/jpeg" };
	    //Si no hay imagen, se usa una por defecto
	    if (entry.getImagen1()==null)
	    {
	    	// Writes the default URL back into the list item itself, so later calls and other
	    	// users of the list see it too.
	    	entry.setImagen1("http://portal.example/app/sinFoto.jpg");
	    }
	    ImageOptions options = new ImageOptions();
        // Corner radius passed to AQuery for the loaded image.
        options.round = 15;
        	AQuery aq = new AQuery(view);
        	aq.id(R.id.imagenNoticia).image(entry.getImagen1(), options);
	    
		return view;
	 }

	
	@Override
	public void onClick(View v) 
	{
	}
	
	/**
	 * Draws an opaque rounded rectangle with radius 10 on a transparent ARGB_8888 bitmap of the
	 * same size. The source is then drawn with SRC_IN, so it appears only inside that shape and
	 * the corners stay transparent.
	 */
	public static Bitmap getRoundedCornerImage(Bitmap bitmap)
	{
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
	
		final int color = 0xff424242;
		final Paint paint = new Paint();
		final Rect rect = new Rect(0, 0, bitmap.getWidth(),bitmap.getHeight());
		final RectF rectF = new RectF(rect);
	
		paint.setAntiAlias(true);
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(color);
		canvas.drawRoundRect(rectF, 10, 10, paint);
	
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
	
		return output;
	}

}
