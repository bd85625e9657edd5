/*
 * Plain holder of a video's title, id and date as strings, filled through its setters and read by
 * Video_Adapter for each row.
 */
package com.belralix.infobierzo;

// Un vídeo del canal del periódico
public class Video {

	private String titulo;
	private String id;
	private String fecha;

	public String getTitulo() {
		return titulo;
	}

	public void setTitulo(String titulo) {
		this.titulo = titulo;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getFecha() {
		return fecha;
	}

	public void setFecha(String fecha) {
		this.fecha = fecha;
	}
}
