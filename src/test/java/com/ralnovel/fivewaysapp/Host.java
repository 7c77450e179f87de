package com.ralnovel.fivewaysapp;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.robolectric.shadows.ShadowPausedAsyncTask;

import notesserver.NotesServer;

/** What the tests need of the host: the notes server stand-in, and waiting for background work */
class Host {
    private static NotesServer server;

    static synchronized NotesServer server() {
        if (server == null) try {
            char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
            KeyStore keys = KeyStore.getInstance("PKCS12");
            keys.load(new FileInputStream(System.getProperty("javax.net.ssl.trustStore")), password);
            KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            factory.init(keys, password);
            // Robolectric puts Conscrypt first, and the JDK's own TLS server fails beside it
            SSLContext tls = SSLContext.getInstance("TLS", org.conscrypt.Conscrypt.newProvider());
            tls.init(factory.getKeyManagers(), null, null);
            server = NotesServer.start(80, 443, tls);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return server;
    }

    /** Runs the main looper until the condition holds */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** Runs the background work that the step starts, its results and the work that they start, in the test's thread */
    static void inline(Runnable step) {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        try {
            step.run();
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            ShadowPausedAsyncTask.reset();
        }
    }

    /** Holds back the background work started from now on: running the list's items starts it */
    static List<Runnable> holdTasks() {
        List<Runnable> held = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        return held;
    }

    /** A 64 by 64 JPEG picture in the given folder */
    static String picture(File folder) throws Exception {
        File file = new File(folder, "photo.jpg");
        ImageIO.write(new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB), "jpg", file);
        return file.getPath();
    }

    /** A new account on the server, holding the given notes, newest last */
    static String newUser(String... noteIds) throws Exception {
        String username = "user" + System.nanoTime();
        Map<String, String> form = new HashMap<>();
        form.put("name", "Test " + username);
        form.put("username", username);
        form.put("passkey", "secret");
        form.put("email", username + "@mail.example");
        server().answer("/reg_user.php", form);
        for (String id : noteIds) server().received.get(username).add(id);
        return username;
    }
}
