/*
 * Supplies a ListView with one row per RssFeedStructure in the given list, showing its title in
 * tvUsuario and its description in tvComentario. The list is held by reference, so the row count
 * and contents follow whatever the caller's list holds when the view lays out.
 */
package com.belralix.infobierzo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rssfeed.helper.RssFeedStructure;

import java.util.List;

// Clase para que saque la lista de los comentarios que se han realizado
public class Comentario_Adapter extends BaseAdapter implements View.OnClickListener {

	private Context context;
    private List<RssFeedStructure> listadoElementos;
    
    public Comentario_Adapter(Context context, List<RssFeedStructure> listadoElementos) {
        this.context = context;
        this.listadoElementos = listadoElementos;
    }
    
    @Override
    public void onClick(View v) {
       
    }
    
	@Override
	public int getCount() {
		return listadoElementos.size();
	}

	@Override
	public Object getItem(int position) {
		// A position outside the list throws IndexOutOfBoundsException, as List.get does.
		return listadoElementos.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the item id, so ids stay tied to an item only while the list
		// order is unchanged.
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		RssFeedStructure entry = listadoElementos.get(position);
		
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
		View vi = inflater.inflate(R.layout.comentario_row, null);

		TextView tvUsuario = (TextView) vi.findViewById(R.id.tvUsuario);
		tvUsuario.setText(entry.getTitle());
		
		TextView tvComentario = (TextView) vi.findViewById(R.id.tvComentario);
		tvComentario.setText(entry.getDescription());
		
		return vi;
	}
}
