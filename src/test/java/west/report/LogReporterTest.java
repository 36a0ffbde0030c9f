/*
 * Sends one ad click through LogReporter and checks the JSON that reaches the shared
 * StandInServer. The first new report's data array must start with an event with log type 1,
 * placement 46, ad type 1 and slot id 3-2.
 */
package west.report;

import android.app.Application;

import com.fw.basemodules.ad.model.AdInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import server.StandInServer;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class LogReporterTest {

    @Test
    public void clickReportReachesTheServer() throws Exception {
        StandInServer server = StandInServer.startShared();
        // Earlier reports on the shared server are counted first, so only the report from this
        // click is read.
        int before = server.getReports().size();
        Application app = RuntimeEnvironment.getApplication();
        AdInfo ad = new AdInfo();
        ad.placement = "46";
        ad.pkg = "https://ads.example/offer";
        ad.slotGroup = 3;
        ad.groupNo = 2;
        ad.position = -1;

        LogReporter.reportClick(app, ad);
        List<String> reports = server.getReports();
        // Polls up to 500 times, 10 ms apart, for about 5 s, because the report arrives
        // asynchronously.
        for (int i = 0; i < 500 && reports.size() == before; i++) {
            Thread.sleep(10);
            reports = server.getReports();
        }
        JSONObject event = new JSONObject(reports.get(before)).getJSONArray("data").getJSONObject(0);
        assertEquals(1, event.getInt("logType"));
        assertEquals("46", event.getString("placement"));
        // A link is ad type 1; a negative position is left out of the slot id.
        assertEquals(1, event.getInt("adType"));
        assertEquals("3-2", event.getString("slotId"));
    }
}
