package com.belralix.infobierzo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

// Lista de vídeos con su título y su fecha
public class Video_Adapter extends BaseAdapter {

	private Context context;
	private List<Video> listadoElementos;

	public Video_Adapter(Context context, List<Video> listadoElementos) {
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Video entry = listadoElementos.get(position);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.video_row, null);

		TextView tvTitulo = (TextView) view.findViewById(R.id.titular);
		tvTitulo.setText(entry.getTitulo());

		TextView tvFecha = (TextView) view.findViewById(R.id.tvFecha);
		tvFecha.setText(entry.getFecha());

		return view;
	}
}
