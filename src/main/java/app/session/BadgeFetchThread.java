/*
 * Runs one badge request per thread start, using credentials chosen by
 * BackgroundDataManager.fetchBadge. A reply is accepted only when RtCode matches "0000" ignoring
 * case and status equals "0000" exactly. The count is then written while holding the manager's
 * lock, and message 1 is sent to the manager's handler. Every failure path only logs, so callers
 * get no error back.
 */
package app.session;

import app.device.AppUtils;

import org.json.JSONObject;

/**
 * Posts id and token to /v1/getBadge and stores friendCount under userName when the request
 * succeeds.
 */
public class BadgeFetchThread extends Thread {
    public final BackgroundDataManager manager;
    public final String userName;
    public final String id;
    public final String token;

    public BadgeFetchThread(BackgroundDataManager manager, String id, String token, String userName) {
        super();
        this.manager = manager;
        this.id = id;
        this.token = token;
        this.userName = userName;
    }

    @Override
    public void run() {
        String url = BackgroundDataManager.buildUrl(manager, "/v1/getBadge");

        JSONObject postData = new JSONObject();
        try
        {
            postData.put("id", id);
            postData.put("token", token);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }

        JSONObject response = app.json.AppUtils.postJson(url, postData);

        String strRtCode= response.optString("RtCode");

        if( strRtCode.compareToIgnoreCase("0000") == 0){

            synchronized (manager) {
                try
                {
                    String status = response.optString("status");
                    // The data object is read before status is tested, so an exception here is
                    // caught and logged even when status is not "0000".
                    JSONObject dataObject = app.json.AppUtils.getReplyDataObject(response);

                    if( status.equals("0000") )
                    {
                        // optInt yields 0 when friendCount is absent, so such a reply stores a
                        // badge of 0 rather than failing.
                        final int badge = dataObject.optInt("friendCount");
                        // Keyed by userName, so a later fetch for the same user overwrites the
                        // earlier count.
                        manager.badgeCounts.put(userName, badge);
                        manager.handler.obtainMessage(1).sendToTarget();
                    }
                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                    AppUtils.debugLog("GetBadge error");
                }
            }
        }
        else
        {
            AppUtils.debugLog("GetBadge error");
        }
    }
}
