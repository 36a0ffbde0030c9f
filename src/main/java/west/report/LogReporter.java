/*
 * Builds ad click and ad load events as one-element JSON arrays and posts them through LogRequest.
 * Each call starts its own thread, so the caller returns at once and the SourceManager lookup and
 * network call run off the calling thread. Click events use logType 1 and load events use logType
 * 3. Both carry the source, placement, package, a count of 1 and the local time. Nothing is
 * returned to the caller, and JSON errors are only printed.
 */
package west.report;

import android.content.Context;
import android.text.TextUtils;

import com.fw.basemodules.ad.model.AdInfo;
import com.fw.basemodules.utils.SourceManager;

import me.onemobile.json.JSONException;
import me.onemobile.json.JsonArray;
import me.onemobile.json.JsonObject;

import west.rate.AppUtils;

public class LogReporter
{

    public static void reportClick(final Context context, final AdInfo adInfo)
    {
        new Thread()
        {
            @Override
            public void run()
            {
                // The source is read on the worker thread, not the calling thread.
                final String source = SourceManager.getInstance(context).getSource();

                JsonArray eventDatas = new JsonArray();

                try
                {
                    JsonObject data = new JsonObject();
                    data.put("logType", 1);
                    data.put("placement", adInfo.placement);
                    data.put("source", source);
                    // 1 for links starting with "http", otherwise 2
                    data.put("adType", (TextUtils.isEmpty(adInfo.pkg) || !adInfo.pkg.startsWith("http")) ? 2 : 1);
                    // Each report counts as a single event.
                    data.put("count", 1);
                    data.put("pkg", adInfo.pkg);
                    data.put("callToAction", adInfo.callToAction);

                    // The slot id joins the group fields with dashes. slotGroup 3, groupNo 2,
                    // position 5 gives "3-2-5", and a negative position such as -1 gives "3-2".
                    String slotIdStr = adInfo.slotGroup + "-" + adInfo.groupNo;
                    if(adInfo.position>=0)
                        slotIdStr+="-"+adInfo.position;
                    data.put("slotId", slotIdStr);
                    data.put("localT", AppUtils.getCurrentDateTime());

                    // The object is added only after every field is put.
                    eventDatas.put(data);
                }
                catch (JSONException e)
                {
                    // After a JSONException the request below is still sent, with an empty array.
                    e.printStackTrace();
                }

                LogRequest request = new LogRequest(context, eventDatas);
                request.execute();
            }
        }.start();
    }


    /**
     * A load event always has adType 2, and its slot id has no position part.
     */
    public static void reportLoad(final Context context, final int slotGroup, final int groupNo, final String placement, final String pkg, final Long loadingTimeStart, final Long loadingTimeEnd)
    {
        new Thread()
        {
            @Override
            public void run()
            {

                JsonArray eventDatas = new JsonArray();
                JsonObject data = new JsonObject();
                final String source = SourceManager.getInstance(context).getSource();

                try {
                    data.put("logType", 3);
                    data.put("source", source);
                    data.put("placement", placement);
                    data.put("adType", 2);
                    data.put("count", 1);
                    data.put("slotId", slotGroup+"-"+groupNo);
                    data.put("pkg", pkg);
                    data.put("localT", AppUtils.getCurrentDateTime());
                    eventDatas.put(data);

                    // Here the send is inside the try, so a JSON error means nothing is posted.
                    LogRequest request = new LogRequest(context, eventDatas);
                    request.execute();

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }.start();

    }

}
