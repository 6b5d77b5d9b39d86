/*
 * Fetches announcements on a background thread by posting the language to the server's
 * /v1/announcements path. When the reply passes both return-code checks, it replaces the manager's
 * announcements array while holding the manager's lock. It then compares the last element's id
 * with the stored announcementId. A new id is recorded and message 2 is sent to the manager's
 * handler. Every failure is only logged.
 */
package app.session;

import app.device.AppUtils;

import org.json.JSONObject;

public class AnnouncementsFetchThread extends Thread {
    public final String language;
    public final BackgroundDataManager manager;

    public AnnouncementsFetchThread(BackgroundDataManager manager, String language) {
        super();
        this.manager = manager;
        this.language = language;
    }

    @Override
    public void run() {

        String url = BackgroundDataManager.buildUrl(manager, "/v1/announcements");

        JSONObject postData = new JSONObject();
        try
        {
            postData.put("language", language);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }

        JSONObject announcements = app.json.AppUtils.postJson(url, postData);

        String strRtCode= announcements.optString("RtCode");

        // RtCode is compared ignoring case, while status below must equal "0000" exactly.
        if( strRtCode.compareToIgnoreCase("0000") == 0){

            synchronized (manager) {
                try
                {
                    String status = announcements.optString("status");

                    if( status.equals("0000") )
                    {
                        manager.announcements = app.json.AppUtils.getReplyDataArray(announcements);
                        // An empty reply still replaces the stored array, but it leaves
                        // announcementId unchanged and sends no message; returning here also
                        // releases the lock.
                        if (manager.announcements.length()==0)
                            return;

                        // Only the newest entry is checked: with three entries this reads index 2,
                        // so earlier entries never change announcementId.
                        JSONObject lastAnnouncement = manager.announcements.optJSONObject(manager.announcements.length() -1);
                        if (lastAnnouncement.optString("id").equalsIgnoreCase(manager.announcementId))
                        {
                            // same announcement, ignore
                        }
                        else
                        {
                            manager.announcementId = lastAnnouncement.optString("id");
                            // Message 2 marks an announcement change, as opposed to the badge
                            // thread's message 1.
                            manager.handler.obtainMessage(2).sendToTarget();
                        }
                    }
                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                    AppUtils.debugLog("Announcements error");
                }
            }
        }
        else
        {
            AppUtils.debugLog("Announcements error");
        }
    }
}
