/*
 * Checks MobilizeAPI.GetVersion against the stub blog server, and that it gives null once the
 * server is stopped.
 */
package com.pelmevan.blogg.Data;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import java.nio.file.Path;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.BlogServer;

@RunWith(RobolectricTestRunner.class)
public class MobilizeAPITest {

    @Test
    public void getVersionReadsTheServerOrGivesNull() throws Exception {
        Application context = RuntimeEnvironment.getApplication();
        String vname = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;

        BlogServer server = new BlogServer(BlogServer.PORT, Path.of("stubs/feed.xml"));
        try {
            // The stub echoes the client's version name and answers "current" when it equals its
            // own current version, which defaults to 1.0.
            assertArrayEquals(new String[] {"current", "1.0", "1.0"}, MobilizeAPI.Instans(context).GetVersion(vname));
        } finally {
            server.stop();
        }
        // The server was stopped in the finally block above, so this call finds nothing listening.
        assertNull(MobilizeAPI.Instans(context).GetVersion(vname));
    }
}
