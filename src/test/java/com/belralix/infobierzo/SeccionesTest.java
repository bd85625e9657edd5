/*
 * Robolectric tests of the section lists, the story detail, its comments and sharing. Each test
 * writes a section's feed into the data folder and opens the section from the front page's button.
 * It then waits for every background task and checks the rows, the intents started and what was
 * stored in noticias.
 */
package com.belralix.infobierzo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.rssfeed.helper.RssFeedStructure;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SeccionesTest extends PruebaConServidor {

    private static String feedDe(String seccion) {
        return "www.news.example/secciones/" + seccion + "/feed/index.xml";
    }

    /** Opens a section from the front page's button and waits for the list to show this many rows. */
    private ListaNoticias abrirSeccion(String boton, int filas) throws Exception {
        // Sections are opened through the front page's buttons, as a user would open them.
        MenuPrincipal menu = abrirApp();
        pulsar(menu, boton);
        ListaNoticias lista = siguiente(menu, ListaNoticias.class);
        // Waiting for all tasks, not for a single condition, ensures that the list load and its
        // onPostExecute are done before the rows are counted.
        esperarTareas();
        assertEquals(filas, lista(lista).getAdapter().getCount());
        return lista;
    }

    private static ListView lista(ListaNoticias lista) {
        return (ListView) lista.findViewById(R.id.listaNoticias);
    }

    private static String texto(View fila, int id) {
        return ((TextView) fila.findViewById(id)).getText().toString();
    }

    private DetalleNoticia abrirDetalle() throws Exception {
        return abrirDetalle(item("gol", 5, true));
    }

    /** Opens the first row of Deportes, whose feed has this one item, in DetalleNoticia. */
    private DetalleNoticia abrirDetalle(String item) throws Exception {
        escribir(feedDe("deportes"), feed(item));
        ListaNoticias lista = abrirSeccion("Deportes", 1);
        // Clicks row 0, the only row, and then starts the DetalleNoticia that the click asked for.
        shadowOf(lista(lista)).performItemClick(0);
        return siguiente(lista, DetalleNoticia.class);
    }

    @Test
    public void seccionMuestraTituloPublicidadYNoticiasYAbreLaElegida() throws Exception {
        escribirImagen("clientes.ads.example/NewsApp/Publicidad/p_Deporte/lista/publicidad.jpg");
        // gol is dated 5 March and has a thumbnail; sinfoto is dated 6 March and has none.
        escribir(feedDe("deportes"), feed(item("gol", 5, true), item("sinfoto", 6, false)));
        ListaNoticias lista = abrirSeccion("Deportes", 2);

        assertEquals("Deportes", ((TextView) lista.findViewById(R.id.textTitulo)).getText().toString());
        esperar(() -> lista.findViewById(R.id.frameLayout1).getBackground() instanceof BitmapDrawable);
        // Rows come newest first, so row 0 is sinfoto even though it is second in the feed.
        View fila = lista(lista).getAdapter().getView(0, null, lista(lista));
        assertEquals("Titular sinfoto", texto(fila, R.id.titular));
        assertEquals("Texto sinfoto", texto(fila, R.id.texto));
        // The pubDate 06 Mar 2014 is shown as dd-MM-yyyy.
        assertEquals("06-03-2014", texto(fila, R.id.tvFecha));
        assertEquals("7", texto(fila, R.id.tvComentario));
        // An item without a thumbnail gets a default picture address as imagen1.
        assertEquals("http://portal.example/app/sinFoto.jpg", ((RssFeedStructure) lista(lista).getAdapter().getItem(0)).getImagen1());
        assertEquals(1, filas("gol"));

        // Row 1 is gol, and its detail receives the media:content address as the image extra.
        shadowOf(lista(lista)).performItemClick(1);
        Intent intent = shadowOf(lista).getNextStartedActivity();
        assertEquals(DetalleNoticia.class.getName(), intent.getComponent().getClassName());
        assertEquals("Titular gol", intent.getStringExtra("titular"));
        assertEquals("http://portal.example/fotos/gol.jpg", intent.getStringExtra("imagen"));
    }

    @Test
    public void detalleMuestraLaNoticiaSusComentariosYPublicidadYAtrasLaCierra() throws Exception {
        escribirImagen("clientes.ads.example/NewsApp/Publicidad/p_Portada/detalle/publicidad.jpg");
        DetalleNoticia detalle = abrirDetalle();

        // The detail is HTML loaded with loadDataWithBaseURL, and each expected piece, including a
        // link to the story, must appear in it.
        String pagina = shadowOf((android.webkit.WebView) detalle.findViewById(R.id.webViewDetalle))
                .getLastLoadDataWithBaseURL().data;
        for (String parte : new String[] {"Titular gol", "http://portal.example/fotos/gol.jpg", "05-03-2014", "Autor gol",
                "Texto gol", "href='http://www.news.example/gol/'"}) {
            assertTrue(parte, pagina.contains(parte));
        }
        // The comment button shows the slash:comments count.
        assertEquals("7", ((Button) detalle.findViewById(R.id.tvComentario)).getText().toString());
        esperar(() -> detalle.findViewById(R.id.frameLayout1).getBackground() instanceof BitmapDrawable);
        detalle.onBackPressed();
        assertTrue(detalle.isFinishing());
    }

    @Test
    public void detalleMuestraLosSignosDelTextoComoTexto() throws Exception {
        // The XML entities decode to IPC <1% & el paro in the parsed description.
        DetalleNoticia detalle = abrirDetalle(item("gol", 5, true).replace("Texto gol", "Sube el IPC &lt;1% &amp; el paro"));
        String pagina = shadowOf((android.webkit.WebView) detalle.findViewById(R.id.webViewDetalle))
                .getLastLoadDataWithBaseURL().data;
        // The page must escape the text again, so that the raw characters are shown as text
        // instead of being read as HTML.
        assertTrue(pagina, pagina.contains(">Sube el IPC &lt;1% &amp; el paro</div>"));
    }

    @Test
    public void comentariosListanUsuarioYTexto() throws Exception {
        // Written where the server serves gol's comment feed; each of its items has only a title
        // and a description.
        escribir("www.news.example/gol/feed/index.xml", "<rss version=\"2.0\"><channel><title>Comentarios</title>"
                + "<item><title>Por: Marta</title><description>Gran partido</description></item>"
                + "<item><title>Por: Luis</title><description>Por fin</description></item></channel></rss>");
        DetalleNoticia detalle = abrirDetalle();
        detalle.findViewById(R.id.tvComentario).performClick();
        Comentarios comentarios = siguiente(detalle, Comentarios.class);
        ListView lista = (ListView) comentarios.findViewById(R.id.listaComentarios);
        // The adapter is set only when the background download finishes, so its presence marks the
        // list as loaded.
        esperar(() -> lista.getAdapter() != null);

        assertEquals(2, lista.getAdapter().getCount());
        // Row 1 is the second item, so comments keep feed order, with the title in tvUsuario and
        // the description in tvComentario.
        View fila = lista.getAdapter().getView(1, null, lista);
        assertEquals("Por: Luis", texto(fila, R.id.tvUsuario));
        assertEquals("Por fin", texto(fila, R.id.tvComentario));
    }

    @Test
    public void compartirAbreElSelectorConLaNoticia() throws Exception {
        DetalleNoticia detalle = abrirDetalle();
        pulsar(detalle, "Compartir");
        // Sharing starts a chooser titled with the headline, wrapping a plain-text intent that
        // carries the link as subject and the description as text.
        Intent selector = shadowOf(detalle).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, selector.getAction());
        assertEquals("Titular gol", selector.getStringExtra(Intent.EXTRA_TITLE));
        Intent mensaje = selector.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", mensaje.getType());
        assertEquals("http://www.news.example/gol/", mensaje.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Texto gol", mensaje.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void noticiaYaGuardadaNoSeGuardaDosVeces() throws Exception {
        escribir(feedDe("cultura"), feed(item("teatro", 5, true)));
        abrirSeccion("Cultura", 1);
        // Opening the same section twice reads the same item again, and its guid must still be in
        // only one row.
        abrirSeccion("Cultura", 1);
        assertEquals(1, filas("teatro"));
    }

    @Test
    public void cadaSeccionMuestraSoloLasSuyas() throws Exception {
        escribir(feedDe("deportes"), feed(item("gol", 5, true)));
        escribir(feedDe("esquelas"), feed(item("esquela", 4, true)));
        abrirSeccion("Deportes", 1);
        // Both sections' items are stored in one table, yet the Esquelas list shows only its own
        // item.
        ListaNoticias esquelas = abrirSeccion("Esquelas", 1);
        assertEquals("Esquelas", ((TextView) esquelas.findViewById(R.id.textTitulo)).getText().toString());
        assertEquals("Titular esquela", ((RssFeedStructure) lista(esquelas).getAdapter().getItem(0)).getTitle());
    }

    @Test
    public void sinFeedSeListaLoGuardado() throws Exception {
        File feed = escribir(feedDe("portada"), feed(item("a", 5, true)));
        abrirSeccion("Portada", 1);
        // Deleting the feed makes the second opening list what the first opening stored.
        feed.delete();
        ListaNoticias lista = abrirSeccion("Portada", 1);
        assertEquals("Titular a", ((RssFeedStructure) lista(lista).getAdapter().getItem(0)).getTitle());
    }

    @Test
    public void noticiaConFechaIlegibleSeSaltaYLasDemasSeGuardan() throws Exception {
        escribir(feedDe("cultura"), feed(item("a", 5, true), item("mala", "Mon, 99 Foo 2014 10:00:00 +0000", true),
                item("b", 6, true)));
        // The item with the unreadable date is skipped, so only a and b are listed and stored.
        abrirSeccion("Cultura", 2);
        assertEquals(0, filas("mala"));
        assertEquals(1, filas("b"));
    }
}
