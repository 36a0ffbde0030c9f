package make.ptoes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import retrofit2.http.parcelable.Template;

import server.StandInServer;
import west.api.ApiServices;
import west.db.DatabaseManager;
import west.rate.FileUtils;
import west.storage.TemplateRecord;

@RunWith(RobolectricTestRunner.class)
public class ResourceDownloadServiceTest {
    private static String base;
    /**
     * JUnit builds a new instance for each test, so this list starts empty in every test and holds
     * only that test's reports.
     */
    private final List<Integer> progress = new ArrayList<>();

    @BeforeClass
    public static void startServer() throws Exception {
        base = StandInServer.startShared().getBaseUrl();
    }

    private void download(String url, String id) {
        Intent intent = new Intent();
        intent.putExtra("url", url);
        intent.putExtra("cateName", id);
        intent.putExtra("type", "template");
        // With a null Handler, ResultReceiver.send calls onReceiveResult on the sending thread, so
        // the list is filled before onHandleIntent returns.
        intent.putExtra("receiver", new ResultReceiver(null) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                // Every report must carry result code 8344; any other code fails the test from
                // inside the service's call.
                assertEquals(8344, resultCode);
                progress.add(resultData.getInt("progress"));
            }
        });
        // Runs the download on the test thread instead of the IntentService worker, so it is
        // complete when this returns.
        Robolectric.setupService(ResourceDownloadService.class).onHandleIntent(intent);
    }

    @Test
    public void templateEndsUnzippedInItsFolderAndRow() throws Exception {
        // Takes the second template of page 1; the paths and the row checked below expect its id
        // to be 102.
        Template template = ApiServices.getCityService().getTemplates(1).execute().body().getData().getLists().get(1);
        download(template.getDownloadUrl(), String.valueOf(template.getId()));
        assertEquals(100, (int) progress.get(progress.size() - 1));
        String path = FileUtils.getResourcePath(".resource/template/102");
        assertTrue(new File(path, "icon.webp").isFile());
        assertTrue(new File(path, "layers.json").isFile());
        // Once unpacked, nothing may remain at the file getTemplateFile gives for 102.
        assertFalse(FileUtils.getTemplateFile(null, "102").exists());

        // As ElkLs saves a finished download: the size comes from the unzipped template.webp.
        TemplateRecord record = TemplateRecord.fromTemplate(template, path);
        record.setVersion(1);
        DatabaseManager db = new DatabaseManager(RuntimeEnvironment.getApplication());
        db.saveTemplate(record);
        TemplateRecord row = db.getTemplate(102);
        assertEquals(500, row.getWidth());
        assertEquals(600, row.getHeight());
        assertEquals(1, row.getLayerNum());
        // Saving the row also puts 102 among the selected template ids.
        assertTrue(db.getSelectedTemplateIds().contains(102L));
    }

    @Test
    public void missingTemplateReportsFailure() {
        download(base + "files/template/999.zip", "999");
        // A missing zip yields exactly one report, the -1 failure value, and leaves no template
        // folder behind.
        assertEquals(1, progress.size());
        assertEquals(-1, (int) progress.get(0));
        assertFalse(new File(FileUtils.getResourcePath(".resource/template/999")).exists());
    }

    @Test
    public void downloadWithoutContentLengthCompletes() throws Exception {
        // The same bytes the shared server serves for 101, so only the missing length differs.
        final byte[] zip = readAll(new URL(base + "files/template/101.zip"));
        HttpServer chunked = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        chunked.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws java.io.IOException {
                // A response length of 0 makes HttpServer use chunked encoding, so no
                // Content-Length header reaches the service.
                exchange.sendResponseHeaders(200, 0);
                OutputStream os = exchange.getResponseBody();
                os.write(zip);
                os.close();
            }
        });
        chunked.start();
        try {
            download("http://127.0.0.1:" + chunked.getAddress().getPort() + "/101.zip", "101");
        } finally {
            // Stopped in finally so a failing download leaves no server running.
            chunked.stop(0);
        }
        // No chunk may report a negative progress, which ElkLs takes for a failed download.
        assertEquals(0, (int) java.util.Collections.min(progress));
        assertEquals(100, (int) progress.get(progress.size() - 1));
        assertTrue(new File(FileUtils.getResourcePath(".resource/template/101"), "template.webp").isFile());
    }

    private static byte[] readAll(URL url) throws Exception {
        java.io.InputStream in = url.openStream();
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }
}
