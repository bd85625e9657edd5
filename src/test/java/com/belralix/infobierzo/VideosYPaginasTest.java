/*
 * Robolectric tests, served through PruebaConServidor, for the video list, the pages opened from
 * the front page's buttons and the rounded-corner image helper. Each video test writes a feed with
 * escribir, opens the videos screen from the menu and waits for the progress dialog to close
 * before reading the list's adapter. The page test follows each started intent into a built
 * activity and checks the URL its WebView loaded.
 */
package com.belralix.infobierzo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class VideosYPaginasTest extends PruebaConServidor {

    private static final String VIDEOS = "gdata.youtube.com/feeds/base/videos.json";

    /**
     * Builds one entry with only title, published and id, each wrapped as {"$t": value}. The id is
     * a full URL whose last segment, such as abc123, turns up in the watch link the tests check.
     */
    private static String entrada(String titulo, String publicado, String id) {
        return "{\"title\":{\"$t\":\"" + titulo + "\"},\"published\":{\"$t\":\"" + publicado + "\"},"
                + "\"id\":{\"$t\":\"http://gdata.youtube.com/feeds/base/videos/" + id + "\"}}";
    }

    /** Opens the videos from the front page's button and waits for the progress dialog to close. */
    private ListView abrirVideos() throws Exception {
        MenuPrincipal menu = abrirApp();
        pulsar(menu, "Vídeos");
        ListaVideos videos = siguiente(menu, ListaVideos.class);
        // The latest dialog is taken to be the screen's progress dialog, so its closing marks the
        // end of the load.
        esperar(() -> !ShadowDialog.getLatestDialog().isShowing());
        return (ListView) videos.findViewById(R.id.listaVideos);
    }

    private static String texto(View fila, int id) {
        return ((TextView) fila.findViewById(id)).getText().toString();
    }

    @Test
    public void videosListanTituloYFechaYAbrenYouTube() throws Exception {
        escribir(VIDEOS, "{\"feed\":{\"entry\":[" + entrada("Feria", "2014-03-05T10:00:00.000Z", "abc123") + ","
                + entrada("Gol", "2014-02-28T18:30:00.000Z", "xyz789") + "]}}");
        ListView lista = abrirVideos();
        assertEquals(2, lista.getAdapter().getCount());
        // A null convertView makes the adapter inflate a fresh row for position 1.
        View fila = lista.getAdapter().getView(1, null, lista);
        assertEquals("Gol", texto(fila, R.id.titular));
        // The timestamp 2014-02-28T18:30:00.000Z must show as 28-02-2014: day-month-year, with the
        // time dropped.
        assertEquals("28-02-2014", texto(fila, R.id.tvFecha));

        // Clicking row 0 (Feria, id abc123) must start a view intent whose URL is built from that
        // id.
        shadowOf(lista).performItemClick(0);
        Intent intent = shadowOf((Activity) lista.getContext()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("http://www.youtube.com/watch?v=abc123", intent.getDataString());
    }

    @Test
    public void sinFeedDeVideosLaListaQuedaVaciaYElDialogoSeCierra() throws Exception {
        // No feed is written, so the server answers 404; the list must stay empty, and abrirVideos
        // returning at all shows the dialog still closed.
        assertEquals(0, abrirVideos().getAdapter().getCount());
    }

    @Test
    public void unaEntradaIlegibleCortaLaLista() throws Exception {
        // The middle entry has no title or id. Only Feria survives and the later Gol is lost too,
        // so reading stops at the first bad entry rather than skipping it.
        escribir(VIDEOS, "{\"feed\":{\"entry\":[" + entrada("Feria", "2014-03-05T10:00:00.000Z", "abc123")
                + ",{\"published\":{\"$t\":\"2014-03-01T10:00:00.000Z\"}},"
                + entrada("Gol", "2014-02-28T18:30:00.000Z", "xyz789") + "]}}");
        ListView lista = abrirVideos();
        assertEquals(1, lista.getAdapter().getCount());
        assertEquals("Feria", texto(lista.getAdapter().getView(0, null, lista), R.id.titular));
    }

    @Test
    public void twitterFacebookNoticiaYParticipaMuestranSuPagina() throws Exception {
        // Each row gives the button text, the activity class the started intent must name and the
        // URL its WebView must load; Noticia also leads to Facebook.
        String[][] casos = {
            {"Twitter", Twitter.class.getName(), "https://twitter.com/DiarioInfoBierzo"},
            {"Facebook", Facebook.class.getName(), "https://www.facebook.com/DiarioInfoBierzo"},
            {"Noticia", Facebook.class.getName(), "https://www.facebook.com/DiarioInfoBierzo"},
            {"Participa", Participa.class.getName(), "http://www.news.example/participa/"}};
        MenuPrincipal menu = abrirApp();
        for (String[] caso : casos) {
            pulsar(menu, caso[0]);
            // getNextStartedActivity consumes the intent, so each pass sees only the one its own
            // click started.
            Intent intent = shadowOf(menu).getNextStartedActivity();
            assertEquals(caso[1], intent.getComponent().getClassName());
            // Robolectric does not launch the intent itself; the activity is built from it, and
            // setup() drives it through to resumed, which loads the page.
            Activity pagina = Robolectric.buildActivity(Class.forName(caso[1]).asSubclass(Activity.class), intent).setup().get();
            assertEquals(caso[2], shadowOf((WebView) pagina.findViewById(R.id.webViewPagina)).getLastLoadedUrl());
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void imagenConEsquinasRedondeadas() {
        // A solid red 40x30 source. The corners (0,0) and (39,29) must come out transparent, while
        // the centre (20,15) stays red.
        Bitmap origen = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        origen.eraseColor(Color.RED);
        Bitmap redondeada = Noticia_Adapter.getRoundedCornerImage(origen);
        assertEquals(40, redondeada.getWidth());
        assertEquals(30, redondeada.getHeight());
        assertEquals(Color.TRANSPARENT, redondeada.getPixel(0, 0));
        assertEquals(Color.TRANSPARENT, redondeada.getPixel(39, 29));
        assertEquals(Color.RED, redondeada.getPixel(20, 15));
        // Row 0 being red at x=10 means the rounding reaches no further than 10 pixels in from the
        // corner along the top edge.
        assertEquals(Color.RED, redondeada.getPixel(10, 0));
    }
}
