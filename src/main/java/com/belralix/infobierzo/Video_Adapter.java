/*
 * Adapts a list of Video objects to rows of the video_row layout that show each title and date.
 */
package com.belralix.infobierzo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

// Lista de vídeos con su título y su fecha
public class Video_Adapter extends ArrayAdapter<Video> {

	public Video_Adapter(Context context, List<Video> listadoElementos) {
		// Passes 0 as the row resource because getView inflates video_row itself instead of using
		// ArrayAdapter's default row.
		super(context, 0, listadoElementos);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Video entry = getItem(position);
		View view = LayoutInflater.from(getContext()).inflate(R.layout.video_row, null);

		TextView tvTitulo = (TextView) view.findViewById(R.id.titular);
		tvTitulo.setText(entry.getTitulo());

		TextView tvFecha = (TextView) view.findViewById(R.id.tvFecha);
		tvFecha.setText(entry.getFecha());

		return view;
	}
}
