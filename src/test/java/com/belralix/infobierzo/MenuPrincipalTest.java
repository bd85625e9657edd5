/*
 * Robolectric tests of the launcher screen against the local HTTP server. Each test writes the
 * front-page feed into the data folder, launches the app and checks the carousel, date line and
 * ad, and the push-key status. It also checks the timed page changes, the tap that opens a story,
 * the back key and the rows stored in noticias.
 */
package com.belralix.infobierzo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MenuPrincipalTest extends PruebaConServidor {

    private static final String PORTADA = "news.example/secciones/portada/feed/index.xml";

    /**
     * Writes the feed before launching, then waits until the background load has given the pager
     * an adapter, which marks the front page as loaded.
     */
    private MenuPrincipal abrirConPortada(String... items) throws Exception {
        escribir(PORTADA, feed(items));
        MenuPrincipal menu = abrirApp();
        esperar(() -> pager(menu).getAdapter() != null);
        return menu;
    }

    /** Eleven items, day 1 to 11 of March. */
    private MenuPrincipal abrirConOnceNoticias() throws Exception {
        String[] items = new String[11];
        for (int dia = 1; dia <= 11; dia++) {
            // Day dia gives a pubDate on that day of March, so n11 is the newest item and n1 the
            // oldest.
            items[dia - 1] = item("n" + dia, dia, true);
        }
        return abrirConPortada(items);
    }

    private static SharedPreferences preferencias() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("mypre", 0);
    }

    @Test
    public void portadaMuestraFechaTiempoPublicidadYDiezNoticiasRecientes() throws Exception {
        escribirImagen("portal.example/app/Publicidad/menu/publicidad.jpg");
        MenuPrincipal menu = abrirConOnceNoticias();

        // The line must be a Spanish weekday name, a comma and today's date in this Spanish long
        // form.
        String fecha = new SimpleDateFormat("dd 'de' MMMM 'de' yyyy", new Locale("es", "ES")).format(new Date());
        String linea = ((TextView) menu.findViewById(R.id.textFecha)).getText().toString();
        assertTrue(linea, linea.matches("(Lunes|Martes|Miércoles|Jueves|Viernes|Sábado|Domingo), " + fecha));
        assertTrue(shadowOf((WebView) menu.findViewById(R.id.webViewTiempo)).getLastLoadData().data.contains("tutiempo"));
        // The ad image written above is downloaded in the background and ends up as the header's
        // background drawable.
        esperar(() -> menu.findViewById(R.id.frameLayout1).getBackground() instanceof BitmapDrawable);

        // Eleven items give ten pages, newest first: page 0 is n11 and page 9 is n2. n1 is left
        // out of the carousel but is still stored once in the table.
        assertEquals(10, pager(menu).getAdapter().getCount());
        assertEquals("Titular n11", textoDePagina(menu, 0, R.id.titular));
        assertEquals("Texto n11", textoDePagina(menu, 0, R.id.texto));
        assertEquals("Titular n2", textoDePagina(menu, 9, R.id.titular));
        assertEquals(1, filas("n1"));
    }

    @Test
    public void clavePushEnviadaQuedaComoBien() throws Exception {
        preferencias().edit().putString("regId", "clave-1").commit();
        abrirConPortada(item("a", 5, true));
        esperar(() -> "bien".equals(preferencias().getString("enviado", "")));
        // The server appended the key plus a newline to keys.txt in the data folder.
        assertEquals("clave-1\n", Files.readString(new File(datos.getRoot(), "keys.txt").toPath()));
    }

    @Test
    public void clavePushFallidaQuedaComoMalYOtraRespuestaNoCambiaNada() throws Exception {
        // No regId: the empty key gets an error status.
        abrirConPortada(item("a", 5, true));
        esperar(() -> "mal".equals(preferencias().getString("enviado", "")));
        // No keys.txt means the server stored nothing for the empty key.
        assertFalse(new File(datos.getRoot(), "keys.txt").exists());

        // Any answer other than OK leaves the flag.
        servidor.stop(0);
        servidor = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        servidor.createContext("/", exchange -> {
            byte[] cuerpo = "KO".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, cuerpo.length);
            exchange.getResponseBody().write(cuerpo);
            exchange.close();
        });
        servidor.start();
        ShadowLog.clear();
        abrirApp();
        // The app logs the server's answer under CORRECTO and then logs under Finalizado; the flag
        // is checked only after both have appeared.
        esperar(() -> ShadowLog.getLogsForTag("CORRECTO").stream().anyMatch(l -> l.msg.equals("KO"))
                && !ShadowLog.getLogsForTag("Finalizado").isEmpty());
        assertEquals("mal", preferencias().getString("enviado", ""));
    }

    @Test
    public void carruselAvanzaCadaCincoSegundosYUnToqueAbreLaNoticia() throws Exception {
        MenuPrincipal menu = abrirConOnceNoticias();
        // Idling the main looper for five seconds fires the carousel timer once, moving from page
        // 0 to page 1.
        avanzarCincoSegundos();
        assertEquals(1, pager(menu).getCurrentItem());
        pager(menu).setCurrentItem(9, false);
        // From the last page, 9, the next tick wraps round to page 0.
        avanzarCincoSegundos();
        assertEquals(0, pager(menu).getCurrentItem());

        tocar(menu); // warm-up: the first touch may be slow
        shadowOf(menu).clearNextStartedActivities();
        // A tap on the pager opens the story of the current page, here page 0, which is n11.
        tocar(menu);
        Intent intent = shadowOf(menu).getNextStartedActivity();
        assertEquals(DetalleNoticia.class.getName(), intent.getComponent().getClassName());
        Bundle extras = intent.getExtras();
        assertEquals("Titular n11", extras.getString("titular"));
        assertEquals("11-03-2014", extras.getString("fecha"));
        assertEquals("Texto n11", extras.getString("descri"));
        assertEquals("Autor n11", extras.getString("perfil"));
        // The image extra is the item's media:content address, not its thumbnail.
        assertEquals("http://portal.example/fotos/n11.jpg", extras.getString("imagen"));
        assertEquals("http://www.news.example/n11/", extras.getString("url"));
        assertEquals("http://www.news.example/n11/feed/", extras.getString("linkComentario"));
        assertEquals("7", extras.getString("numComentarios"));
    }

    private static void avanzarCincoSegundos() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
    }

    private static void tocar(MenuPrincipal menu) {
        long ahora = SystemClock.uptimeMillis();
        // DOWN and UP at the same point and time make a tap rather than a swipe on the pager.
        pager(menu).dispatchTouchEvent(MotionEvent.obtain(ahora, ahora, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pager(menu).dispatchTouchEvent(MotionEvent.obtain(ahora, ahora, MotionEvent.ACTION_UP, 10, 10, 0));
    }

    @Test
    public void atrasCierraYVaAlEscritorio() throws Exception {
        MenuPrincipal menu = abrirConPortada(item("a", 5, true));
        menu.onBackPressed();
        assertTrue(menu.isFinishing());
        Intent intent = shadowOf(menu).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, intent.getAction());
        assertTrue(intent.hasCategory(Intent.CATEGORY_HOME));
    }

    @Test
    public void noticiaYaGuardadaNoSeGuardaOtraVez() throws Exception {
        abrirConPortada(item("a", 5, true));
        // The second launch sees item a again plus a new item b, and each guid must end up in
        // exactly one row.
        abrirConPortada(item("a", 5, true), item("b", 6, true));
        assertEquals(1, filas("a"));
        assertEquals(1, filas("b"));
    }

    @Test
    public void noticiaConFechaIlegibleSeSaltaYLasDemasSeGuardan() throws Exception {
        // Day 99 of month Foo cannot be parsed, so that item is neither stored nor shown, and the
        // other two give two pages.
        MenuPrincipal menu = abrirConPortada(item("a", 5, true), item("mala", "Mon, 99 Foo 2014 10:00:00 +0000", true),
                item("b", 6, true));
        assertEquals(0, filas("mala"));
        assertEquals(2, pager(menu).getAdapter().getCount());
    }

    @Test
    public void sinFeedSeMuestraLoGuardado() throws Exception {
        abrirConPortada(item("a", 5, true));
        // With the feed file removed, the second launch has no feed to read and must fill the
        // carousel from the rows stored by the first launch.
        new File(datos.getRoot(), PORTADA).delete();
        MenuPrincipal menu = abrirApp();
        esperar(() -> pager(menu).getAdapter() != null);
        assertEquals("Titular a", textoDePagina(menu, 0, R.id.titular));
    }
}
