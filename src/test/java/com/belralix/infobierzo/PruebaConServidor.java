/*
 * Base class for the app's Robolectric tests. Before each test it starts a local HTTP server on a
 * fresh temporary folder and sends the app's AsyncTasks to a two-thread pool that the test can
 * inspect. After each test it stops the server. Tests write feeds and images into that folder,
 * launch screens, wait on conditions while running main-looper tasks, and count stored rows.
 */
package com.belralix.infobierzo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import stubs.StandInServer;

/** Test helpers: the stand-in server on a data folder that each test writes, and waiting for the app's background work. */
public abstract class PruebaConServidor {

    @Rule
    public TemporaryFolder datos = new TemporaryFolder();
    /**
     * The field is not final because a test may swap in another server, and pararServidor stops
     * whichever server the field holds at the end.
     */
    HttpServer servidor;
    /** Runs the app's AsyncTasks, so that a test can wait until they are done. */
    final ThreadPoolExecutor tareas = (ThreadPoolExecutor) Executors.newFixedThreadPool(2);

    @Before
    public void arrancarServidor() throws IOException {
        servidor = StandInServer.start(datos.getRoot());
        // From here on, every AsyncTask the app starts runs on tareas, whose counters
        // esperarTareas reads.
        ShadowPausedAsyncTask.overrideExecutor(tareas);
    }

    @After
    public void pararServidor() {
        servidor.stop(0);
    }

    File escribir(String ruta, String contenido) throws IOException {
        File fichero = new File(datos.getRoot(), ruta);
        fichero.getParentFile().mkdirs();
        Files.writeString(fichero.toPath(), contenido);
        return fichero;
    }

    void escribirImagen(String ruta) throws IOException {
        // Writing an empty file first creates the folders, then ImageIO overwrites it with a 4 by
        // 4 JPEG whose pixels are all zero, that is, black.
        File fichero = escribir(ruta, "");
        ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "jpg", fichero);
    }

    /** An RSS item; pubDate "Mon, DD Mar 2014 10:00:00 +0000" for a day, or the given text. */
    static String item(String guid, Object fecha, boolean conMiniatura) {
        // An Integer day is zero-padded, so 5 gives Mon, 05 Mar 2014 10:00:00 +0000; any other
        // value is cast to String and used as it is.
        String pubDate = fecha instanceof Integer ? String.format("Mon, %02d Mar 2014 10:00:00 +0000", fecha) : (String) fecha;
        // The guid sets every field: guid a gives title Titular a, description Texto a, creator
        // Autor a and seven comments. media:content is always present, and media:thumbnail only
        // when conMiniatura is true.
        return "<item><title>Titular " + guid + "</title><link>http://www.news.example/" + guid + "/</link>"
                + "<pubDate>" + pubDate + "</pubDate><dc:creator>Autor " + guid + "</dc:creator>"
                + "<guid>http://www.news.example/?p=" + guid + "</guid><description>Texto " + guid + "</description>"
                + "<wfw:commentRss>http://www.news.example/" + guid + "/feed/</wfw:commentRss><slash:comments>7</slash:comments>"
                + (conMiniatura ? "<media:thumbnail url=\"http://portal.example/fotos/" + guid + "-p.jpg\"/>" : "")
                + "<media:content url=\"http://portal.example/fotos/" + guid + ".jpg\"/></item>";
    }

    static String feed(String... items) {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><rss version=\"2.0\" xmlns:dc=\"http://purl.org/dc/elements/1.1/\""
                + " xmlns:wfw=\"http://wellformedweb.org/CommentAPI/\" xmlns:slash=\"http://purl.org/rss/1.0/modules/slash/\""
                + " xmlns:media=\"http://search.yahoo.com/mrss/\"><channel><title>Feed</title>" + String.join("", items)
                + "</channel></rss>";
    }

    static void esperar(BooleanSupplier condicion) throws InterruptedException {
        long limite = System.currentTimeMillis() + 15000;
        // Polls every 20 ms for up to 15 s, idling the main looper each round so that posted
        // callbacks such as onPostExecute run on this thread.
        while (!condicion.getAsBoolean() && System.currentTimeMillis() < limite) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("la condición no se cumplió a tiempo", condicion.getAsBoolean());
    }

    /** Waits until every AsyncTask started so far has run, onPostExecute included. */
    void esperarTareas() throws InterruptedException {
        // Every task submitted to the pool must have completed, and the final idle then runs the
        // onPostExecute calls those tasks posted.
        esperar(() -> tareas.getCompletedTaskCount() == tareas.getTaskCount());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the app as the launcher does. */
    static MenuPrincipal abrirApp() throws Exception {
        // Asks the package manager for the launcher intent and builds that activity through
        // create, start and resume; the cast fails if the launcher activity is not MenuPrincipal.
        Intent lanzador = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.belralix.infobierzo");
        return (MenuPrincipal) Robolectric.buildActivity(
                Class.forName(lanzador.getComponent().getClassName()).asSubclass(Activity.class), lanzador).setup().get();
    }

    static ViewPager pager(MenuPrincipal menu) {
        return (ViewPager) menu.findViewById(R.id.pager);
    }

    /** Shows a page of the front page's carousel and reads one of its texts. */
    static String textoDePagina(MenuPrincipal menu, int pagina, int id) {
        // Selects the page without animation and idles, so that the pager creates the page's
        // fragment view before it is read.
        pager(menu).setCurrentItem(pagina, false);
        shadowOf(Looper.getMainLooper()).idle();
        return ((TextView) ((MyFragmentPagerAdapter) pager(menu).getAdapter()).getItem(pagina).getView().findViewById(id))
                .getText().toString();
    }

    /** Clicks the view showing this text. */
    static void pulsar(Activity actividad, String texto) {
        ArrayList<View> vistas = new ArrayList<View>();
        actividad.getWindow().getDecorView().findViewsWithText(vistas, texto, View.FIND_VIEWS_WITH_TEXT);
        // Uses the first matching view, and the assertion fails when that view has no click
        // listener.
        assertTrue(texto, vistas.get(0).performClick());
    }

    /** Starts the activity that the given one asked for, after checking its class. */
    static <T extends Activity> T siguiente(Activity desde, Class<T> clase) {
        Intent intent = shadowOf(desde).getNextStartedActivity();
        // When nothing was started the intent is null, and this line then throws.
        assertEquals(clase.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(clase, intent).setup().get();
    }

    static int filas(String guid) {
        // Rebuilds the full guid that item() writes from the short id and counts the rows that
        // hold it in the app's own database.
        Cursor cursor = new DatabaseHelper(RuntimeEnvironment.getApplication()).getReadableDatabase()
                .rawQuery("SELECT COUNT(*) FROM noticias WHERE guid=?", new String[] {"http://www.news.example/?p=" + guid});
        cursor.moveToFirst();
        return cursor.getInt(0);
    }
}
