/*
 * Opens the SQLite file noticias.db at schema version 1 and creates the noticias table the first
 * time a connection is made. Its columns follow the RssFeedStructure constructor order, plus tipo
 * for the section.
 */
package com.belralix.infobierzo;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.IOException;

// Base de datos local con las noticias descargadas de cada sección (tipo 1 a 4)
public class DatabaseHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "noticias.db";

	public DatabaseHelper(Context context) {
		super(context, DB_NAME, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE noticias (_id INTEGER PRIMARY KEY AUTOINCREMENT, titular TEXT, descri TEXT, fecha TEXT, "
				+ "link TEXT, imagen1 TEXT, imagen2 TEXT, escritoPor TEXT, numComentarios TEXT, linkComentarios TEXT, "
				+ "fechaOrd TEXT, guid TEXT, tipo TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	// Crea la base de datos (y la tabla) si aún no existe
	public void createDataBase() throws IOException {
		// Opening a writable connection is what makes SQLiteOpenHelper run onCreate when the file
		// has no schema yet.
		getWritableDatabase();
	}

	public void openDataBase() {
		getReadableDatabase();
	}
}
