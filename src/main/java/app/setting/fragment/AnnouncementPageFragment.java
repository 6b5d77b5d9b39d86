/*
 * Renders one announcement page from the JSON string that the dialog's adapter puts in its
 * arguments. An entry whose "type" is "p", in any letter case, shows the image loaded from its
 * "source" URL. Any other entry shows "source" as text, and only one of the image and the text
 * view is visible.
 */
package app.setting.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.ixmeria.tpbroadcast.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import org.json.JSONException;
import org.json.JSONObject;

public class AnnouncementPageFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_announcement, container, false);

        Bundle extras = getArguments();

        // Starts as an empty object, so a missing bundle or a string that fails to parse still
        // leaves something to read. optString then returns "", which selects the text branch with
        // empty text.
        JSONObject jsonObject = new JSONObject();
        if (extras != null) {
            try {
                jsonObject = new JSONObject(extras.getString("BUNDLE_KEY_ANNOUNCEMENT"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        final ImageView iv = view.findViewById(R.id.ivAnnouncement);
        TextView tv = view.findViewById(R.id.tvAnnouncement);

        if (jsonObject.optString("type").equalsIgnoreCase("p")) {
            iv.setVisibility(View.VISIBLE);
            tv.setVisibility(View.GONE);
            ImageLoader loader = ImageLoader.getInstance();
            // Null display options and a null progress listener are passed. The listener below
            // only decides what the ImageView shows at each loading stage.
            loader.displayImage(jsonObject.optString("source"), new ImageViewAware(iv), null, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    // The view is cleared when loading starts and again on failure, so no earlier
                    // image stays visible on this page.
                    iv.setImageResource(0);
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    iv.setImageResource(0);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    // A bitmap is set only when both the URI and the bitmap are present. Otherwise
                    // the view is left empty.
                    if (!TextUtils.isEmpty(imageUri) && loadedImage != null) {
                        iv.setImageBitmap(loadedImage);
                    } else {
                        iv.setImageResource(0);
                    }
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }
            }, null);
        } else {
            iv.setVisibility(View.GONE);
            tv.setVisibility(View.VISIBLE);
            tv.setText(jsonObject.optString("source"));
        }

        return view;
    }
}
