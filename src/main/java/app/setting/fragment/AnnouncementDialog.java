/*
 * Shows the announcements held by BackgroundDataManager in a full-screen, transparent, untitled
 * dialog with one swipeable page per entry. onCreateDialog builds the window and keeps the Dialog
 * in a field, and the close button dismisses it through that field. onCreateView reads the shared
 * JSONArray, fixes pageCount from it, and builds the pager and the dot row. The adapter hands each
 * entry to an AnnouncementPageFragment as a JSON string, and the page callback keeps the dots and
 * the close button in step with the selected page.
 */
package app.setting.fragment;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import app.session.BackgroundDataManager;

import com.ixmeria.tpbroadcast.R;

import org.json.JSONArray;

public class AnnouncementDialog extends DialogFragment {
    /**
     * The JSONArray read from BackgroundDataManager in onCreateView. The adapter indexes into it
     * by page position.
     */
    public JSONArray announcements;
    /**
     * Taken once from announcements.length() and reported by the adapter as its item count, so
     * entries added to the array later do not add pages.
     */
    public int pageCount;
    public LinearLayout noDataLayout = null, dotLayout = null;
    public ImageView closeButton = null;
    public ImageView[] dotViews = null;

    /**
     * Set in onCreateDialog. The close button's listener reads this field at click time to dismiss
     * the dialog.
     */
    public Dialog dialog = null;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.transparent)));
        // MATCH_PARENT on both axes, together with the transparent background, lets the inflated
        // layout cover the whole screen.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        this.dialog = dialog;
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.dialogfragment_announcement, null);
        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        announcements = BackgroundDataManager.getInstance().announcements;
        pageCount = announcements.length();
        // With no entries the pager gets no adapter, and the no-data view is made visible instead.
        if (pageCount != 0) {
            ViewPager2 vpAnnouncement = root.findViewById(R.id.vpAnnouncement);
            AnnouncementPagerAdapter pagerAdapter = new AnnouncementPagerAdapter(getActivity());
            // Keeps one page on each side of the current one created, not just the visible page.
            vpAnnouncement.setOffscreenPageLimit(1);
            vpAnnouncement.setAdapter(pagerAdapter);
            vpAnnouncement.registerOnPageChangeCallback(pageChangeListener);

            dotLayout = root.findViewById(R.id.llDot);
            // Dots are built only for two or more pages. With a single page, dotViews stays null,
            // so the page callback never changes the close button and it keeps the visibility the
            // layout gives it.
            if (pageCount > 1) {
                dotLayout.removeAllViews();

                if (pageCount > 1) {
                    dotViews = new ImageView[pageCount];
                    for (int i = 0; i < pageCount; i++) {
                        ImageView imageView = new ImageView(getActivity());
                        // The first dot starts green because the pager opens on page 0. The tag
                        // records the index of the dot's page.
                        if (i == 0)
                            imageView.setImageResource(R.drawable.dot_company_green);
                        else
                            imageView.setImageResource(R.drawable.dot_gray_12);
                        imageView.setTag(i);
                        imageView.setPadding(10, 0, 10, 0);
                        dotViews[i] = imageView;
                        dotLayout.addView(imageView);
                    }
                }
            }
        } else {
            noDataLayout = root.findViewById(R.id.llAnnouncementNoData);
            noDataLayout.setVisibility(View.VISIBLE);
        }

        closeButton = root.findViewById(R.id.ivClose);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        return root;
    }

    public ViewPager2.OnPageChangeCallback pageChangeListener = new ViewPager2.OnPageChangeCallback() {
        @Override
        public void onPageSelected(int position) {
            if (dotViews != null) {
                // 選取的頁面換成綠點，其餘保持灰點
                for (int i = 0; i < dotViews.length; i++) {
                    if (i == position)
                        dotViews[i].setImageResource(R.drawable.dot_company_green);
                    else
                        dotViews[i].setImageResource(R.drawable.dot_gray_12);
                }
                // The close button is visible only on the last page.
                if (position == pageCount - 1) {
                    closeButton.setVisibility(View.VISIBLE);
                } else {
                    closeButton.setVisibility(View.INVISIBLE);
                }
            }
        }
    };

    public class AnnouncementPagerAdapter extends FragmentStateAdapter {

        public AnnouncementPagerAdapter(@NonNull FragmentActivity fragmentActivity) {
            super(fragmentActivity);
        }

        @NonNull
        @Override
        public Fragment createFragment(int position) {
            // Each page receives its entry serialized to a string under BUNDLE_KEY_ANNOUNCEMENT,
            // which AnnouncementPageFragment parses back into a JSONObject.
            String announcement = announcements.optJSONObject(position).toString();
            Fragment fragment = new AnnouncementPageFragment();
            Bundle args = new Bundle();
            args.putString("BUNDLE_KEY_ANNOUNCEMENT", announcement);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public int getItemCount() {
            return pageCount;
        }
    }
}
