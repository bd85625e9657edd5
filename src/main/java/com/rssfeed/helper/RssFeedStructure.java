/*
 * One feed item, built either by XmlHandler from an item element or from a row of the noticias
 * table. Every value is a string, including the date and the comment count, and any value may be
 * null when its source lacked it. Only imagen1 can change after construction.
 */
package com.rssfeed.helper;

// Una noticia (o un comentario) leida de un feed RSS o de la base de datos
public class RssFeedStructure {

	private String titular;
	private String descri;
	private String fecha;
	private String link;
	private String imagen1;
	private String imagen2;
	private String escritoPor;
	private String numComentarios;
	private String linkComentarios;
	private String fechaOrd;
	private String guid;

	// Mismo orden que las columnas de la tabla noticias
	public RssFeedStructure(String titular, String descri, String fecha, String link, String imagen1, String imagen2,
			String escritoPor, String numComentarios, String linkComentarios, String fechaOrd, String guid) {
		this.titular = titular;
		this.descri = descri;
		this.fecha = fecha;
		this.link = link;
		this.imagen1 = imagen1;
		this.imagen2 = imagen2;
		this.escritoPor = escritoPor;
		this.numComentarios = numComentarios;
		this.linkComentarios = linkComentarios;
		this.fechaOrd = fechaOrd;
		this.guid = guid;
	}

	/**
	 * Getter names use RSS terms while the fields keep the table's column names; fechaOrd has no
	 * getter.
	 */
	public String getTitle() {
		return titular;
	}

	public String getDescription() {
		return descri;
	}

	public String getPubDate() {
		return fecha;
	}

	public String getUrl() {
		return link;
	}

	public String getImagen1() {
		return imagen1;
	}

	/**
	 * The only setter, so imagen1 is the one value a caller may replace after the record is built.
	 */
	public void setImagen1(String imagen1) {
		this.imagen1 = imagen1;
	}

	public String getImagen2() {
		return imagen2;
	}

	public String getEscritoPor() {
		return escritoPor;
	}

	public String getNumComentarios() {
		return numComentarios;
	}

	public String getLinkComentarios() {
		return linkComentarios;
	}

	public String getGuid() {
		return guid;
	}
}
