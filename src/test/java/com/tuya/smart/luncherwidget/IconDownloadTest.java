/*
 * Serves the icon resource folder from a loopback HTTP server on a free port. It points the Lamp
 * icon at a local file URI and the Fan and group icons at that server, then places the widget and
 * checks how downloaded icons reach the tiles. The server starts before each test and stops after
 * it, so every test gets its own port and address.
 */
package com.tuya.smart.luncherwidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.sun.net.httpserver.HttpServer;
import com.tuya.smart.luncherwidget.example.HostLauncher;
import com.tuya.smart.luncherwidget.utils.Constant;
import com.tuyasmart.stencil.utils.PreferencesUtil;
import com.tuyasmart.stencil.utils.StorageUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class IconDownloadTest extends WidgetTestBase {
    /**
     * A relative path, so the tests must run from the module's root directory.
     */
    private static final File ICONS = new File("src/test/resources/example/icons");
    private HttpServer server;
    private String address;

    @Before
    public void serveIcons() throws IOException {
        // Port 0 lets the system pick a free port, and the real port is read back when building
        // address.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            // The request path, such as "/fan.png", is resolved under ICONS, so any name not
            // present there answers 404.
            File icon = new File(ICONS, exchange.getRequestURI().getPath());
            if (icon.isFile()) {
                byte[] bytes = Files.readAllBytes(icon.toPath());
                exchange.sendResponseHeaders(200, bytes.length);
                exchange.getResponseBody().write(bytes);
            } else {
                // A length of -1 tells the server the 404 has no body.
                exchange.sendResponseHeaders(404, -1);
            }
            exchange.close();
        });
        server.start();
        address = "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + server.getAddress().getPort() + "/";
    }

    @After
    public void stopServing() {
        server.stop(0);
    }

    private void placeWithGroupIcon(String groupIcon) {
        logInAtHome(FLAT.replace("file:///none/d1.png", new File(ICONS, "lamp.png").toURI().toString())
                .replace("file:///none/d2.png", address + "fan.png")
                .replace("file:///none/g.png", address + groupIcon));
        launcher.place();
    }

    @Test
    public void iconsFromFilesAndHttpAreSavedAndShowAfterTheIconUpdate() throws Exception {
        placeWithGroupIcon("group.png");
        // Zero missing, so all three tiles must show a downloaded icon within ten seconds.
        assertTrue(launcher.awaitIcons(0, 10000));
        // The d1 icon is expected to be cached in the deletable cache directory under the last
        // segment of its URL.
        assertTrue(new File(StorageUtil.getTuyaDeletableCacheDirectory() + "d1.png").isFile());
        assertTrue(PreferencesUtil.getString("preferance_widget_icon_config", "").contains("\"status\":\"DONE\""));
        boolean iconUpdate = false;
        // The flag is OR-ed over every broadcast sent, so one icon-update broadcast anywhere is
        // enough.
        for (Intent broadcast : shadowOf(app).getBroadcastIntents()) {
            iconUpdate |= Constant.WIDGET_UI_UPDATE_ICON.equals(broadcast.getStringExtra(Constant.WIDGET_UI_UPDATE_KEY));
        }
        assertTrue(iconUpdate);
    }

    @Test
    public void iconThatCannotBeFetchedLeavesThePlaceholder() throws Exception {
        // The group icon answers 404, so exactly one tile, the group tile first in the grid, is
        // expected to keep the placeholder.
        placeWithGroupIcon("missing.png");
        assertTrue(launcher.awaitIcons(1, 10000));
        // Waits a little longer and settles again, so a download result that arrives after
        // awaitIcons returned is applied before the placeholder is checked.
        Thread.sleep(300);
        launcher.settle();
        assertEquals("Both", HostLauncher.name(launcher.tiles().get(0)));
        assertFalse(HostLauncher.hasIcon(launcher.tiles().get(0)));
    }
}
