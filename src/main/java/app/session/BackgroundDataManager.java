package app.session;

import android.content.SharedPreferences;
import android.os.Handler;

import app.config.AppConfig;
import app.data.account.UserRepository;
import app.data.account.UserSettings;
import app.device.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;

public class BackgroundDataManager {
    public SharedPreferences preferences = null;

    /**
     * The no-argument Handler binds to the Looper of the thread that creates the singleton, so
     * getInstance must first run on such a thread.
     */
    public Handler handler = new Handler();
    public static BackgroundDataManager instance = null;
    public List<UserSettings> items = new ArrayList<>();
    public HashMap<String, Integer> badgeCounts = new HashMap<>();
    public JSONArray announcements = new JSONArray();

    public static BackgroundDataManager getInstance()
    {
        if( instance == null ){

            AppUtils.debugLog("SBackgroundDataManager instance created");
            instance = new BackgroundDataManager();
        }

        return instance;
    }

    // id of the latest announcement seen
    public String token;

    public static String buildUrl(BackgroundDataManager backgroundDataManager, String url)
    {
        // For example, a path of /v1/getBadge yields serverUrl followed directly by /v1/getBadge.
        return String.format("%s%s",AppConfig.serverUrl, url);
    }

    public void fetchBadge(String peerKey)
    {
        // Reloads once when empty; if still empty, no request is made.
        if (items.size()==0)
        {
            loadItems();
            if (items.size()==0)
                return;
        }

        String id="";
        String token="";
        for(UserSettings i: items)
        {
            // The user named peerKey is used; no match leaves both values empty, so the check
            // below skips the request.
            if (i.getUserName().equals(peerKey))
            {
                id = i.getUserId();
                token = i.getToken();
                break;
            }
        }
        if (id.equalsIgnoreCase("") || token.equalsIgnoreCase(""))
            return;

        BadgeFetchThread fetchThread = new BadgeFetchThread(this, id,token,peerKey);
        fetchThread.start();
    }

    public void loadItems()
    {
        items = UserRepository.INSTANCE.listUsers();
    }
}
