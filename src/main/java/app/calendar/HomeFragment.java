/*
 * Builds the home screen: a two-page pager of temperature and chart tabs with a dot indicator, and
 * a bottom sheet that lists stored accounts beside each one's latest reading. The account list
 * comes from UserRepository and the readings from deviceManager, looked up by user name.
 * AccountListAdapter binds the two together using the shared accounts list and editMode flag.
 * Device and reading callbacks arrive here because onCreateView sets this fragment as
 * deviceManager's presenter, and they are passed on to both tabs through the static tabs list.
 * Account switches and deletions go through SessionManager and then refreshTabs. The broadcast
 * receiver is registered in onCreateView and unregistered in onDestroy.
 */
package app.calendar;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import app.json.AppUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import app.config.AppConfig;
import app.data.account.UserRepository;
import app.data.account.RecordEntry;
import app.data.account.UserSettings;
import app.data.model.AlarmLimits;
import app.data.model.NotificationRequest;
import app.presenter.ScanPresenter;
import app.session.SessionManager;
import app.ui.base.MainFragment;
import app.dialog.MessageDialogFragment;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.ixmeria.temppal3.ui.home_quickstart.SQuickStartActivity;
import com.ixmeria.temppal3.ui.login.SLoginActivity;
import com.ixmeria.tpbroadcast.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Implements ScanPresenter, so deviceManager calls the reading and limit methods below once
 * onCreateView has set this fragment as its presenter.
 */
public class HomeFragment extends MainFragment implements ScanPresenter {

    /**
     * Static, so it holds the pager from the most recently created view, and the broadcast
     * receiver moves that pager.
     */
    public static ViewPager2 pager;
    public LinearLayout dotLayout = null;
    public BottomSheetBehavior sheetBehavior = null;
    public ImageView sheetStatusImage = null;
    public TextView editButton = null;
    public TextView noMoreText = null;
    public RecyclerView accountList = null;
    public AccountListAdapter accountAdapter = null;
    /**
     * Replaced wholesale by onCreateView and loadAccounts and read by the adapter on every bind;
     * getItemCount shows rows only when it holds more than one entry.
     */
    public List<UserSettings> accounts = new ArrayList<>();
    /**
     * Holds the two indicator images built in onCreateView and stays null until then, which
     * onPageSelected checks for.
     */
    public ImageView[] dots = null;
    /**
     * Status bar height plus action bar size, in pixels. onSlide scales the spacer image by the
     * slide offset, so 24 + 56 = 80 at an offset of 0.5 gives a height of 40.
     */
    public int maxSheetHeight = 0;
    /**
     * While true, each row shows a remove icon instead of responding to a tap; the edit button
     * toggles it, and collapsing the sheet clears it.
     */
    public boolean editMode = false;
    public UserSettings selectedAccount;
    /**
     * Filled in page order by HomePagerAdapter.createFragment, with the temperature tab at 0 and
     * the chart tab at 1; each forwarding method acts only when both pages are present.
     */
    public static List<CalendarBaseFragment> tabs = new ArrayList<>();
    public BottomSheetBehavior.BottomSheetCallback sheetCallback =
            new BottomSheetBehavior.BottomSheetCallback() {
                @Override
                public void onSlide(View bottomSheet, float slideOffset) {
                    // The spacer grows with the slide only when there are more than three
                    // accounts; otherwise its height is left as it is.
                    if (accounts.size() > 3) {
                        ViewGroup.LayoutParams params = sheetStatusImage.getLayoutParams();
                        params.height = (int) (maxSheetHeight * slideOffset);
                        sheetStatusImage.setLayoutParams(params);
                    }
                }
                @Override
                public void onStateChanged(View bottomSheet, int i) {
                    // With zero or one account, getItemCount reports no rows, so an expansion is
                    // undone straight away.
                    if (i == BottomSheetBehavior.STATE_EXPANDED && accounts.size() <= 1) {
                        sheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                    }
                    // Collapsing ends edit mode and rebinds the rows so their remove icons are
                    // hidden again.
                    if (i == BottomSheetBehavior.STATE_COLLAPSED && editMode) {
                        editMode = false;
                        editButton.setText(getString(R.string.home_bottom_edit));
                        accountAdapter.notifyDataSetChanged();
                    }
                }
            };

    public ViewPager2.OnPageChangeCallback pageCallback =
            new ViewPager2.OnPageChangeCallback() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // The callback is registered before the dots are built later in onCreateView,
                    // so a selection in that gap finds null and is ignored.
                    if (dots == null) {
                        return;
                    }
                    // Highlights only the selected page's dot; position 1 turns dot 0 off and dot
                    // 1 yellow.
                    for (int i = 0; i < dots.length; i++) {
                        if (i == position) {
                            dots[i].setImageResource(R.drawable.dot_yellow);
                        } else {
                            dots[i].setImageResource(R.drawable.dot_off);
                        }
                    }
                }
            };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle savedInstanceState) {

        View result = inflater.inflate(R.layout.fragment_home, null);
        // From here on, device callbacks such as onLimitsUpdated are delivered to this fragment.
        deviceManager.presenter = this;

        accounts = UserRepository.INSTANCE.listUsers();
        resetSession();
        // A fresh list, so the pager adapter refills it with the new page fragments in position
        // order.
        tabs = new ArrayList<>();

        ImageButton leftButton = result.findViewById(R.id.ibNavBarBack);
        ImageButton middleButton = result.findViewById(R.id.ibNavBarQuickStart);
        ImageButton rightButton = result.findViewById(R.id.ibNavBarMap);
        leftButton.setOnClickListener(this);
        middleButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);

        leftButton.setVisibility(View.GONE);
        middleButton.setVisibility(View.VISIBLE);
        rightButton.setVisibility(View.VISIBLE);

        statusIcon = result.findViewById(R.id.ivNavBarDevice);
        // The navbar device icon depends on device type 1 or 2, and other types hide it; when
        // userSettings is null, the icon keeps its layout state.
        if (userSettings != null) {
            if (userSettings.getDeviceType() == 1) {
                statusIcon.setVisibility(View.VISIBLE);
                statusIcon.setImageResource(2131230959);
            } else if (userSettings.getDeviceType() == 2) {
                statusIcon.setVisibility(View.VISIBLE);
                statusIcon.setImageResource(2131230931);
            } else {
                statusIcon.setVisibility(View.GONE);
            }
        }

        setStatusHeight(result);
        // Status bar plus action bar height is the largest height the sheet spacer can reach while
        // sliding.
        int statusBarHeight = app.device.AppUtils.getStatusBarHeight(context);
        int[] attrs = new int[]{android.R.attr.actionBarSize};
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs);
        int actionBarSize = (int) typedArray.getDimension(0, 0);
        // The TypedArray is recycled once the dimension has been read, because it is a shared
        // resource.
        typedArray.recycle();
        maxSheetHeight = statusBarHeight + actionBarSize;

        // ViewPager2
        pager = result.findViewById(R.id.vpHome);
        HomePagerAdapter adapter = new HomePagerAdapter(getActivity());
        // With two pages and a limit of 1, the neighbouring page is kept alive too, so both tab
        // fragments get created and tabs reaches size two.
        pager.setOffscreenPageLimit(1);
        pager.setAdapter(adapter);
        pager.registerOnPageChangeCallback(pageCallback);

        // Dot
        dotLayout = result.findViewById(R.id.llDot);

        // BottomSheet
        sheetBehavior = BottomSheetBehavior.from(result.findViewById(R.id.bsMoreAccount));
        sheetBehavior.addBottomSheetCallback(sheetCallback);

        ImageView addButton = result.findViewById(R.id.ivAddAcont);
        editButton = result.findViewById(R.id.tvBottomSheetEdit);
        RelativeLayout bottomSheetLayout = result.findViewById(R.id.rlBottomSheet);
        addButton.setOnClickListener(this);
        editButton.setOnClickListener(this);
        bottomSheetLayout.setOnClickListener(this);
        sheetStatusImage = result.findViewById(R.id.ivBottomSheetStatusHeight);
        noMoreText = result.findViewById(R.id.tvNoMoreAcont);

        accountList = result.findViewById(R.id.rvAcontList);
        accountAdapter = new AccountListAdapter();
        // A span count of 1 lays the accounts out as a single column.
        GridLayoutManager manager = new GridLayoutManager(getActivity(), 1);
        accountList.setLayoutManager(manager);
        accountList.setHasFixedSize(true);
        accountList.setNestedScrollingEnabled(true);
        accountList.setAdapter(accountAdapter);

        dotLayout.removeAllViews();
        // Two dots to match the adapter's two pages; dot 0 starts yellow because the pager opens
        // on page 0.
        dots = new ImageView[2];
        for (int i = 0; i < dots.length; i++) {
            ImageView imageView = new ImageView(getActivity());
            if (i == 0) {
                imageView.setImageResource(R.drawable.dot_yellow);
            } else {
                imageView.setImageResource(R.drawable.dot_off);
            }
            imageView.setTag(i);
            imageView.setPadding(6, 0, 6, 0);
            dots[i] = imageView;
            dotLayout.addView(imageView);
        }

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("RECEIVER_CHANGE_MAIN_ACONT");
        intentFilter.addAction("RECEIVER_CHANGE_DEVICE");
        intentFilter.addAction("RECEIVER_RELIEVE_BINDING");
        intentFilter.addAction("RECEIVER_SWITCH_HOMETEMP");
        intentFilter.addAction("RECEIVER_SETTING");
        intentFilter.addAction("RECEIVER_SETTING_ONLY_HOME");
        // Not exported, so other apps cannot deliver these actions; onDestroy unregisters the
        // receiver.
        context.registerReceiver(accountReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);

        return result;
    }

    @Override
    public void onResume() {
        super.onResume();
        app.device.AppUtils.debugLog("SHomeFragment onResume = " );
        // Skips the reload before onCreateView has built the adapter or while no session user is
        // loaded.
        if (accountAdapter != null && userSettings != null) {
            loadAccounts();
        }
    }

    @Override
    public void onViewReady() {
        // Settings are loaded before the accounts, so the list binds against the current
        // userSettings, and then both tabs are told the view is ready.
        loadSettings();
        loadAccounts();
        if (tabs.size() == 2) {
            tabs.get(0).onHomeViewReady();
            tabs.get(1).onHomeViewReady();
        }
    }

    public void onReadingCleared(AlarmLimits limits) {
        // Returns early before any page exists; otherwise it rebinds the list so rows show the
        // cleared reading, then forwards to both tabs.
        if (tabs.size() == 0) {
            return;
        }
        accountAdapter.notifyDataSetChanged();
        if (tabs.size() == 2) {
            tabs.get(0).onReadingCleared(limits);
            tabs.get(1).onReadingCleared(limits);
        }
    }

    public void onDeviceFound() {
        // An advertisement alone changes nothing on screen; readings arrive through the calls below.
    }

    /**
     * Passes new limits to both tabs without rebinding the account list.
     */
    public void onLimitsCreated(AlarmLimits limits) {
        if (tabs.size() == 2) {
            tabs.get(0).onLimitsCreated(limits);
            tabs.get(1).onLimitsCreated(limits);
        }
    }

    /**
     * Like onReadingCleared: the list is rebound first so each row shows the updated reading, then
     * both tabs receive the limits.
     */
    public void onLimitsUpdated(AlarmLimits limits) {
        if (tabs.size() == 0) {
            return;
        }
        accountAdapter.notifyDataSetChanged();
        if (tabs.size() == 2) {
            tabs.get(0).onLimitsUpdated(limits);
            tabs.get(1).onLimitsUpdated(limits);
        }
    }

    /**
     * Forwards saved limits to both tabs only.
     */
    public void onLimitsSaved(AlarmLimits limits) {
        if (tabs.size() == 2) {
            tabs.get(0).onLimitsSaved(limits);
            tabs.get(1).onLimitsSaved(limits);
        }
    }

    /**
     * Forwards each new record to both tabs so either can update its display.
     */
    public void onRecordAdded(RecordEntry record) {
        if (tabs.size() == 2) {
            tabs.get(0).onRecordAdded(record);
            tabs.get(1).onRecordAdded(record);
        }
    }

    /**
     * Re-reads every stored account, resets the session, and rebinds the list; called on resume,
     * on becoming visible and on view ready.
     */
    public void loadAccounts() {
        accounts = UserRepository.INSTANCE.listUsers();
        resetSession();
        accountAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Wrapped in a try, because unregistering a receiver that is not registered throws, and
        // that must not escape onDestroy.
        try {
            context.unregisterReceiver(accountReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        app.device.AppUtils.debugLog("SHomeFragment onHiddenChanged = " + hidden);
        // Reloads accounts only when the fragment becomes visible, but passes the hidden state to
        // both tabs in either case.
        if (hidden == false) {
            loadAccounts();
        }
        if (tabs.size() == 2) {
            tabs.get(0).onHomeHiddenChanged(hidden);
            tabs.get(1).onHomeHiddenChanged(hidden);
        }
    }

    @Override
    public void onClick(View view) {

        // Dispatches by view id; any id not handled here falls through to the superclass handler.
        int id = view.getId();
        if (id == R.id.ibNavBarQuickStart) {
            startActivity(new Intent(getActivity(), SQuickStartActivity.class));
        } else if (id == R.id.ibNavBarMap) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            // Builds a map search link from a localized query string and opens it with
            // ACTION_VIEW, so the system chooses the app that handles it.
            intent.setData(Uri.parse(String.format(Locale.getDefault(),
                    "https://www.google.com.tw/maps/search/%s",
                    getString(R.string.home_map_hospital))));
            startActivity(intent);
        } else if (id == R.id.rlBottomSheet) {
            // Tapping the sheet header toggles between expanded and collapsed.
            if (sheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                sheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            } else {
                sheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            }
        } else if (id == R.id.ivAddAcont) {
            // 跳轉至登入
            Intent intent = new Intent(getActivity(), SLoginActivity.class);
            Bundle bundle = new Bundle();
            // Passes the integer 2 under BUNDLE_LOGIN_FROM so the login screen knows where it was
            // opened from.
            bundle.putInt("BUNDLE_LOGIN_FROM", 2);
            intent.putExtras(bundle);
            startActivity(intent);
        } else if (id == R.id.tvBottomSheetEdit) {
            // Entering edit mode also expands a collapsed sheet so the remove icons are visible.
            // Both branches end by rebinding the rows so the icons appear or disappear.
            if (editMode) {
                editMode = false;
                editButton.setText(getString(R.string.home_bottom_edit));
            } else {
                if (sheetBehavior.getState() == BottomSheetBehavior.STATE_COLLAPSED) {
                    sheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                }
                editMode = true;
                editButton.setText(getString(R.string.dialog_done));
            }
            accountAdapter.notifyDataSetChanged();
        } else {
            super.onClick(view);
        }
    }

    /**
     * Static nested adapter that creates the two page fragments and appends each one to the static
     * tabs list as ViewPager2 asks for it.
     */
    public static class HomePagerAdapter extends FragmentStateAdapter {

        public HomePagerAdapter(FragmentActivity fragmentActivity) {
            super(fragmentActivity);
        }

        @Override
        public Fragment createFragment(int position) {
            // Returns the entry at the index that matches the position, which depends on position
            // 0 being requested first after tabs is reset.
            if (position == 0) {
                tabs.add(new HomeTempFragment());
                return tabs.get(0);
            } else {
                tabs.add(new HomeChartFragment());
                return tabs.get(1);
            }
        }

        @Override
        public int getItemCount() {
            return 2;
        }
    }

    /**
     * Handles the actions registered in onCreateView; any other action received does nothing.
     */
    public final BroadcastReceiver accountReceiver =
            new BroadcastReceiver() {

                @Override
                public void onReceive(Context context, Intent intent) {

                    String action = intent.getAction();
                    if ("RECEIVER_CHANGE_MAIN_ACONT".equals(action)) {
                        // Switches to whoever the session now holds as the current user, passing
                        // an empty name when there is none.
                        UserSettings currentUser = SessionManager.getInstance().currentUser;
                        switchAccount(currentUser == null ? "" : currentUser.getUserName());
                    } else if ("RECEIVER_CHANGE_DEVICE".equals(action)) {
                        updateStatusIcon();
                    } else if ("RECEIVER_SETTING".equals(action)
                            || "RECEIVER_SETTING_ONLY_HOME".equals(action)) {
                        accountAdapter.notifyDataSetChanged();
                    } else if ("RECEIVER_SWITCH_HOMETEMP".equals(action)) {
                        // Jumps the pager back to the temperature page.
                        pager.setCurrentItem(0);
                    }
                }
            };

    /**
     * Reads the user name that onBindViewHolder tags onto each cell outside edit mode. An empty
     * tag, or the current user compared case-insensitively, makes the tap do nothing.
     */
    public View.OnClickListener accountClickListener =
            new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    String userName = (String) view.getTag();
                    if (TextUtils.isEmpty(userName)) {
                        return;
                    } else if (userName.equalsIgnoreCase(userSettings.getUserName())) {
                        return;
                    }
                    switchAccount(userName);
                }
            };

    /**
     * The remove icon's tag is the user name; the matching account is kept in selectedAccount for
     * logoutCallback, and its display name fills the localized confirmation text.
     */
    public View.OnClickListener deleteClickListener =
            new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    String value = (String) view.getTag();
                    selectedAccount = UserRepository.INSTANCE.findUser(value);
                    String message = String.format(Locale.getDefault(), getString(R.string.home_acont_delete), selectedAccount.getName());
                    getMainActivity();
                    showDialog(AppUtils.newTwoButtonDialog(
                            message,
                            getString(R.string.dialog_cancel),
                            getString(R.string.dialog_enter),
                            logoutCallback));
                }
            };

    /**
     * The right button confirms deletion of selectedAccount; the left button only closes the
     * dialog.
     */
    public MessageDialogFragment.ButtonListener logoutCallback =
            new MessageDialogFragment.ButtonListener() {

                @Override
                public void onRightClick() {

                    // The logout body carries the account's id and token. It is posted under the
                    // tag "/v1/logout" so that handleResponse checks its status, and the account
                    // is then removed locally without waiting for the reply.
                    String url = buildUrl("/v1/logout");
                    String accountId = selectedAccount.getUserId();
                    String token = selectedAccount.getToken();
                    JSONObject json = new JSONObject();
                    try {
                        json.put("id", accountId);
                        json.put("token", token);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    postQuietly("/v1/logout", url, json);
                    UserRepository.INSTANCE.deleteUsers(selectedAccount.getUserName());

                    // Once the last account is gone, the session is cleared and the login screen
                    // opens. Otherwise, if the deleted account was the current one, the session
                    // loads the latest user before the tabs refresh.
                    if (UserRepository.INSTANCE.countUsers() == 0) {
                        SessionManager.getInstance().currentUser = null;
                        getMainActivity().goToLogin();
                    } else {
                        if (selectedAccount.getUserName().equalsIgnoreCase(userSettings.getUserName())) {
                            SessionManager.getInstance().loadLatestUser();
                        }
                        selectedAccount = null;
                        getMainActivity().refreshTabs();
                    }
                }

                @Override
                public void onLeftClick() {

                }
            };

    /**
     * Order matters: the session selects the user first so loadSettings picks up that user's
     * settings. The tabs and the list then refresh, and the temperature tab gets that user's
     * latest reading, or null if there is none.
     */
    private void switchAccount(String userName) {
        SessionManager.getInstance().selectUser(userName);
        loadSettings();
        getMainActivity().refreshTabs();
        accountAdapter.notifyDataSetChanged();
        AlarmLimits limits = deviceManager.getReadingByUserName(userName);
        tabs.get(0).onAccountSwitched(limits);
        updateStatusIcon();
    }

    /**
     * Runs the superclass check first and stops on failure. A missing "RtCode" field makes
     * getString throw, which leads to the catch and a false result.
     */
    @Override
    public boolean handleResponse(NotificationRequest request) {

        if (!super.handleResponse(request)) {
            return false;
        }

        try {
            JSONObject data = request.data;
            data.getString("RtCode");
            String statusCode = data.optString("status");

            // Only the logout response checks its status; it counts as success solely for "0000".
            // Any other tag returns true.
            if (request.tag.equalsIgnoreCase("/v1/logout")) {
                if (!statusCode.equals("0000")) {
                    showErrorCode(statusCode);
                    return false;
                }
            }

            return true;
        } catch (Exception e) {
            e.printStackTrace();
            app.device.AppUtils.debugLog(String.format(Locale.getDefault(), "%s onDataRecovery error", HomeFragment.class.getSimpleName()));
            return false;
        }
    }

    /**
     * Inner adapter that reads the fragment's accounts, editMode, listeners and deviceManager
     * directly, so any change to those needs notifyDataSetChanged to show.
     */
    public class AccountListAdapter extends RecyclerView.Adapter<AccountListAdapter.AccountViewHolder> {

        @Override
        public AccountViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return new AccountViewHolder(
                    LayoutInflater.from(viewGroup.getContext()).inflate(
                            R.layout.cell_home_acont,
                            viewGroup, false));
        }

        @Override
        public void onBindViewHolder(AccountViewHolder holder, int position) {

            // Each bind fetches the latest reading for that row's user name; null means no
            // reading, and the gray placeholder branch is used.
            UserSettings userInfo = accounts.get(position);
            AlarmLimits result = deviceManager.getReadingByUserName(userInfo.getUserName());

            // In edit mode the remove icon carries the user name and the cell's click is cleared.
            // Otherwise the cell carries the name for accountClickListener.
            if (editMode) {
                holder.removeIcon.setVisibility(View.VISIBLE);
                holder.removeIcon.setTag(userInfo.getUserName());
                holder.removeIcon.setOnClickListener(deleteClickListener);
                holder.cellLayout.setOnClickListener(null);
            } else {
                holder.removeIcon.setVisibility(View.GONE);
                holder.cellLayout.setTag(userInfo.getUserName());
                holder.cellLayout.setOnClickListener(accountClickListener);
            }

            if (result != null) {
                double currentTemp = result.temperature;

                // 閾值
                double high = 42;
                // These limits apply to the raw reading, before any unit conversion. A reading of
                // 43 shows the high word in pink instead of digits, and 24 shows the low word in
                // blue.
                double low = 25;
                if (currentTemp > high) {
                    holder.tempLayout.setVisibility(View.INVISIBLE);
                    holder.tempWordText.setVisibility(View.VISIBLE);
                    holder.tempWordText.setText(getString(R.string.temp_high));
                    holder.tempWordText.setTextColor(app.device.AppUtils.getColor(getActivity(), R.color.main_pink));
                } else if (currentTemp < low) {
                    holder.tempLayout.setVisibility(View.INVISIBLE);
                    holder.tempWordText.setVisibility(View.VISIBLE);
                    holder.tempWordText.setText(getString(R.string.temp_low));
                    holder.tempWordText.setTextColor(app.device.AppUtils.getColor(getActivity(), R.color.main_blue));
                } else {
                    holder.tempLayout.setVisibility(View.VISIBLE);
                    holder.tempWordText.setVisibility(View.INVISIBLE);
                }

                // The high alert is checked before the low one and needs its alert enabled with
                // the limit below the reading; a limit of 38 and a reading of 38.5 pick the first
                // icon.
                if (userInfo.isHighAlert() && userInfo.getHighAlarmTemp() < currentTemp) {
                    holder.bellIcon.setImageResource(2131230890);
                } else if (userInfo.isLowAlert() && userInfo.getLowAlarmTemp() > currentTemp) {
                    holder.bellIcon.setImageResource(2131230892);
                } else {
                    holder.bellIcon.setImageResource(2131230894);
                }

                // Only the current user's cell gets a background, chosen by the same three bands
                // in either unit. For example, 36.0 converts to 96.8 °F and gets the middle
                // background.
                if (userInfo.getUserName().equalsIgnoreCase(userSettings.getUserName())) {
                    // 根據量測單位顯示背景
                    if (userInfo.getTempUnit() == 0) {
                        if (currentTemp > 37.5) {
                            holder.cellLayout.setBackgroundResource(2131230987);
                        } else if (currentTemp < 35) {
                            holder.cellLayout.setBackgroundResource(2131230985);
                        } else {
                            holder.cellLayout.setBackgroundResource(2131230986);
                        }
                    } else {
                        if (app.device.AppUtils.celsiusToFahrenheit(currentTemp) > 99.5) {
                            holder.cellLayout.setBackgroundResource(2131230987);
                        } else if (app.device.AppUtils.celsiusToFahrenheit(currentTemp) < 95) {
                            holder.cellLayout.setBackgroundResource(2131230985);
                        } else {
                            holder.cellLayout.setBackgroundResource(2131230986);
                        }
                    }
                } else {
                    holder.cellLayout.setBackground(null);
                }

                int color = 0;
                if (userInfo.getTempUnit() == 1) {
                    // For getTempUnit 1 the reading is converted before coloring and display. For
                    // example, 37.0 °C becomes 98.6 °F, which falls in the middle color band.
                    currentTemp = app.device.AppUtils.celsiusToFahrenheit(currentTemp);
                    if (currentTemp > 99.5) {
                        color = app.device.AppUtils.getColor(getActivity(), R.color.main_pink);
                    } else if (currentTemp < 95) {
                        color = app.device.AppUtils.getColor(getActivity(), R.color.main_blue);
                    } else {
                        color = app.device.AppUtils.getColor(getActivity(), R.color.company_green);
                    }
                } else {
                    color = AppUtils.getTempColor(getActivity(), currentTemp);
                }

                // The formatted text is split at the dot into integer and decimal parts, so the
                // format must produce a dot; "36.50" would show "36" and "50".
                String temp = AppConfig.twoDecimalFormat.format(currentTemp);
                String[] array = temp.split("\\.");
                holder.tempIntegerText.setTextColor(color);
                holder.tempIntegerText.setText(array[0]);
                holder.tempDotText.setTextColor(color);
                holder.tempDecimalText.setTextColor(color);
                holder.tempDecimalText.setText(array[1]);
                holder.tempUnitText.setTextColor(color);
                holder.batteryIcon.setVisibility(View.VISIBLE);
                // The battery icon depends on both the reported voltage and the user's device
                // type.
                holder.batteryIcon.setImageResource(
                        AppUtils.getBatteryIconRes(result.voltage, userInfo.getDeviceType()));
                holder.bindingIcon.setImageResource(2131230975);
            } else {
                // Without a reading the row shows gray "00.00", hides the battery, and uses the
                // default bell; the current user's cell still gets the middle background.
                holder.tempLayout.setVisibility(View.VISIBLE);
                holder.tempWordText.setVisibility(View.INVISIBLE);
                holder.tempIntegerText.setTextColor(app.device.AppUtils.getColor(getActivity(), R.color.gray));
                holder.tempIntegerText.setText("00");
                holder.tempDotText.setTextColor(app.device.AppUtils.getColor(getActivity(), R.color.gray));
                holder.tempDecimalText.setTextColor(app.device.AppUtils.getColor(getActivity(), R.color.gray));
                holder.tempDecimalText.setText("00");
                holder.tempUnitText.setTextColor(app.device.AppUtils.getColor(getActivity(), R.color.gray));
                holder.batteryIcon.setVisibility(View.INVISIBLE);
                holder.bindingIcon.setImageResource(2131230973);
                holder.bellIcon.setImageResource(2131230894);
                if (userInfo.getUserName().equalsIgnoreCase(userSettings.getUserName())) {
                    holder.cellLayout.setBackgroundResource(2131230986);
                } else {
                    holder.cellLayout.setBackground(null);
                }
            }
            // The unit label follows getTempUnit alone: 0 shows Celsius, and anything else shows
            // Fahrenheit.
            if (userInfo.getTempUnit() == 0) {
                holder.tempUnitText.setText(getString(R.string.unit_celsius));
            } else {
                holder.tempUnitText.setText(getString(R.string.unit_fahrenheit));
            }

            // Universal Image Loader fetches the photo asynchronously and sets it on the view when
            // it arrives.
            ImageLoader.getInstance().displayImage(userInfo.getPhotoUrl(), holder.photoImage);
            holder.displayNameText.setText(userInfo.getName());
            holder.ageText.setText(AppUtils.getAgeString(getActivity(), userInfo.getBirthday()));
            holder.genderImage.setImageResource(AppUtils.getGenderIconRes(userInfo.getGender()));
        }

        /**
         * Also toggles the "no more" text. One or zero accounts report zero rows, so a lone
         * account is not listed; three accounts give three rows.
         */
        @Override
        public int getItemCount() {

            if (accounts.size() > 1) {
                noMoreText.setVisibility(View.GONE);
                return accounts.size();
            } else {
                noMoreText.setVisibility(View.VISIBLE);
                return 0;
            }
        }

        /**
         * Looks up each child view of a cell once, so the adapter can bind it without searching
         * again.
         */
        public class AccountViewHolder extends RecyclerView.ViewHolder {

            public RelativeLayout cellLayout;
            public CircleImageView photoImage;
            public TextView ageText, tempWordText, displayNameText, tempIntegerText, tempDotText, tempDecimalText, tempUnitText;
            public ImageView genderImage, bindingIcon, bellIcon, batteryIcon, removeIcon;
            public LinearLayout tempLayout;

            public AccountViewHolder(View itemView) {
                super(itemView);

                cellLayout = itemView.findViewById(R.id.rlCell);
                photoImage = itemView.findViewById(R.id.ivAcontPhoto);
                ageText = itemView.findViewById(R.id.tvAcontAge);
                genderImage = itemView.findViewById(R.id.ivAcontGender);
                displayNameText = itemView.findViewById(R.id.tvAcontDisplayName);
                tempLayout = itemView.findViewById(R.id.llTemp);
                tempWordText = itemView.findViewById(R.id.tvTempWord);
                tempIntegerText = itemView.findViewById(R.id.tvAcontTempInteger);
                tempDotText = itemView.findViewById(R.id.tvAcontTemDot);
                tempDecimalText = itemView.findViewById(R.id.tvAcontTempDecimal);
                tempUnitText = itemView.findViewById(R.id.tvAcontTempUnit);
                bindingIcon = itemView.findViewById(R.id.ivCellBinding);
                bellIcon = itemView.findViewById(R.id.ivCellBell);
                batteryIcon = itemView.findViewById(R.id.ivCellBattery);
                removeIcon = itemView.findViewById(R.id.ivCellRemove);
            }
        }
    }
}
