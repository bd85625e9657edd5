package com.belralix.infobierzo;

import static com.belralix.infobierzo.PruebaConServidor.abrirApp;
import static com.belralix.infobierzo.PruebaConServidor.esperar;
import static com.belralix.infobierzo.PruebaConServidor.pager;
import static com.belralix.infobierzo.PruebaConServidor.textoDePagina;

import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.StandInServer;

/** The start: Android's part. Launches the app's launcher activity and prints what the front page shows. */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        HttpServer server = StandInServer.start(new File(System.getProperty("stubs.data")));
        try {
            MenuPrincipal menu = abrirApp();
            // Until the pager has an adapter, the getCount calls below would fail; esperar polls
            // until it appears.
            esperar(() -> pager(menu).getAdapter() != null);
            System.out.println(((TextView) menu.findViewById(R.id.textFecha)).getText());
            for (int i = 0; i < pager(menu).getAdapter().getCount(); i++) {
                // Pages are numbered from 1, so page 0's headline prints as "1. " followed by the
                // headline.
                System.out.println((i + 1) + ". " + textoDePagina(menu, i, R.id.titular));
            }
        } finally {
            // Stopped in finally so port 80 is freed even when the app fails, letting the next run
            // bind it again.
            server.stop(0);
        }
    }
}
