package com.belralix.infobierzo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.StandInServer;

/** The start: Android's part. Launches the app's launcher activity and prints what the front page shows. */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        HttpServer server = StandInServer.start(new File(System.getProperty("stubs.data")));
        try {
            android.content.Context context = RuntimeEnvironment.getApplication();
            Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            MenuPrincipal menu = (MenuPrincipal) Robolectric.buildActivity(
                    Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class), launcher).setup().get();
            ViewPager pager = (ViewPager) menu.findViewById(R.id.pager);
            long deadline = System.currentTimeMillis() + 20000;
            while (pager.getAdapter() == null && System.currentTimeMillis() < deadline) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            System.out.println(((TextView) menu.findViewById(R.id.textFecha)).getText());
            for (int i = 0; pager.getAdapter() != null && i < pager.getAdapter().getCount(); i++) {
                pager.setCurrentItem(i, false);
                shadowOf(Looper.getMainLooper()).idle();
                TextView titular = (TextView) ((MyFragmentPagerAdapter) pager.getAdapter()).getItem(i).getView()
                        .findViewById(R.id.titular);
                System.out.println((i + 1) + ". " + titular.getText());
            }
        } finally {
            server.stop(0);
        }
    }
}
