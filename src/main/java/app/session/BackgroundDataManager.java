/*
 * Lazily created singleton holding the state shared with the fetch threads: the user list,
 * per-user badge counts, the announcements array, the last announcement id and a Handler that
 * receives their messages (1 for badges, 2 for announcements). fetchBadge loads users from the
 * repository when the list is empty. It then looks up the named user's id and token and starts a
 * BadgeFetchThread. The threads write these fields while synchronized on this instance.
 */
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
     * A no-argument Handler binds to the Looper of the thread constructing the manager, so the
     * fetch threads' messages are delivered on that thread.
     */
    public Handler handler = new Handler();
    public static BackgroundDataManager instance = null;
    public List<UserSettings> users = new ArrayList<>();
    public HashMap<String, Integer> badgeCounts = new HashMap<>();
    public JSONArray announcements = new JSONArray();

    public static BackgroundDataManager getInstance()
    {
        // Created on the first call; later calls return the same object.
        if( instance == null ){

            AppUtils.debugLog("SBackgroundDataManager instance created");
            instance = new BackgroundDataManager();
        }

        return instance;
    }

    // id of the latest announcement seen
    public String announcementId;

    /**
     * The manager argument is not used; path is appended directly to serverUrl with no separator
     * added, so callers pass paths beginning with "/".
     */
    public static String buildUrl(BackgroundDataManager backgroundDataManager, String path)
    {
        return String.format("%s%s",AppConfig.serverUrl, path);
    }

    public void fetchBadge(String userName)
    {
        // The list is reloaded only when empty; a second empty check ends the call when the
        // repository has no users.
        if (users.size()==0)
        {
            loadUsers();
            if (users.size()==0)
                return;
        }

        String id="";
        String token="";
        for(UserSettings user: users)
        {
            // The user named userName is used; no match leaves both values empty, so the check
            // below skips the request.
            if (user.getUserName().equals(userName))
            {
                id = user.getUserId();
                token = user.getToken();
                break;
            }
        }
        if (id.equalsIgnoreCase("") || token.equalsIgnoreCase(""))
            return;

        BadgeFetchThread fetchThread = new BadgeFetchThread(this, id,token,userName);
        fetchThread.start();
    }

    public void loadUsers()
    {
        // Replaces the whole list rather than merging into it.
        users = UserRepository.INSTANCE.listUsers();
    }
}
