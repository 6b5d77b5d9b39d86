/*
 * Process-wide singleton of public app state fields; save persists only the user list, medicine
 * history, update date and quick-start flag to SharedPreferences, and only once preferences has
 * been assigned.
 */
package app.session;

import android.content.SharedPreferences;
import com.trendyol.medusalib.navigator.MultipleStackNavigator;
import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;

import app.data.account.RecordEntry;
import app.ui.base.MainFragment;

public class PrefStore {
	public static PrefStore instance;

	public SharedPreferences preferences = null;
	public JSONArray users = null;
	public ArrayList<String> medicineHistory;
	public String resumedActivity = "";
	public String pausedActivity = "";
	public boolean inBackground = false;
	public boolean optionalUpdate = false;
	public boolean quickStart = false;
	public long updateAppDate = 0;
	public MainFragment refreshOnResult;
	public List<RecordEntry> readings = new ArrayList<>();
	public MultipleStackNavigator navigator;
	public Bitmap bitmap;

	/**
	 * Created lazily on first call; later calls return the same object.
	 */
	public static PrefStore getInstance() {
		if (instance == null) {
			instance = new PrefStore();
		}
		return instance;
	}

	/**
	 * Persists right away, so medicineHistory must already be set.
	 */
	public void removeHistory(String text) {
		medicineHistory.remove(text);
		save();
	}

	/**
	 * Does nothing until preferences is set. editor.clear() wipes every key, so anything not rewritten
	 * below, such as inBackground or resumedActivity, is not persisted. medicineHistory must be
	 * non-null.
	 */
	public final void save() {
		if (preferences == null) return;
		SharedPreferences.Editor editor = preferences.edit();
		editor.clear();
		if (users == null) {
			editor.putString("KEY_USER", "");
		} else {
			editor.putString("KEY_USER", users.toString());
		}
		// Builds a comma list with a leading comma, then strips it: ["a","b"] gives ",a", then
		// ",a,b", then "a,b"; an empty history stays "".
		String history = "";
		for (String code : medicineHistory) {
			history = String.format(Locale.getDefault(), "%s,%s", history, code);
		}
		history = history.replaceFirst(",", "");
		editor.putString("KEY_MEDICINE_HISTORY", history);
		editor.putLong("KEY_UPDATE_APP_DATE", updateAppDate);
		editor.putBoolean("KEY_QUICK_START", quickStart);
		editor.commit();
	}
}
