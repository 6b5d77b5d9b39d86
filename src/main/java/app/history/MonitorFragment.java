/*
 * Runs the monitoring screen: a two-column grid of friends who share body-temperature readings, a
 * second grid for another home that holds no data, and a bottom sheet of pending friend
 * invitations. The request methods build JSON bodies and send them through the base class, and
 * handleResponse matches each reply by its tag to update the lists, the invite badge, toasts or
 * temperature alerts. A one-minute timer and two broadcast actions start reloads, and several
 * replies reload at once by calling the timer's onFinish directly. Click listeners are shared
 * fields, and each cell puts what its listener needs in a view tag, such as the cell JSON, a
 * friend id, a request id or a share id with its switch state.
 */
package app.history;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.json.AppUtils;
import app.config.AppConfig;
import app.data.account.UserRepository;
import app.data.account.UserSettings;
import app.data.model.NotificationRequest;
import app.session.BackgroundDataManager;
import app.ui.base.MainFragment;
import app.dialog.BellDialogFragment;
import app.dialog.MessageDialogFragment;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.ixmeria.temppal3.components.SkySquareImageView;
import com.ixmeria.temppal3.ui.monitor.SScanQrcodeActivity;
import com.ixmeria.tpbroadcast.R;

import com.nostra13.universalimageloader.core.ImageLoader;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// 监控页面：分享清单、另一个家、好友邀请
public class MonitorFragment extends MainFragment {

    // 详细页面
    public ShareDetailFragment detailFragment;

    // 列表(sharing user list)
    public RecyclerView monitorRecycler;
    /**
     * Reads monitorList directly on every bind, so the array must be replaced before
     * notifyDataSetChanged is called, which is the order handleResponse uses.
     */
    public MonitorAdapter monitorAdapter;
    /**
     * Starts empty, so the grid has no cells until the first successful /v1/remote/list reply
     * replaces it; each entry is one friend's JSON object with fields such as friend_id, share_id,
     * switch, status and temp.
     */
    public JSONArray monitorList = new JSONArray();

    // 另一個家
    public RecyclerView homeMonitorRecycler;
    /**
     * Bound to cells that carry no data from any list.
     */
    public HomeMonitorAdapter homeMonitorAdapter;

    /**
     * Set by deleteClickListener when the confirm dialog opens and read later by
     * deleteDialogCallback, so it holds the friend of the most recent delete prompt.
     */
    public String selectedFriendId;     // 要删除的监控者 之朋友id
    /**
     * Written by shareClickListener before the switch request goes out and read when the
     * /v1/remote/switch reply arrives to pick the toast; true means the tapped share was off
     * (switch 0) and is being turned on.
     */
    public boolean shareEnabled;        // 分享开关切换后的状态

    // 好友邀请清单
    public BottomSheetBehavior bottomSheet;
    /**
     * Reads friendInviteList on every bind; the addlist reply swaps the array first and then
     * notifies.
     */
    public FriendInviteAdapter friendInviteAdapter;
    /**
     * Replaced by each successful /v1/remote/addlist reply; its length also sets the badge number.
     */
    public JSONArray friendInviteList = new JSONArray();

    // 配对清单消息数量显示(badge number)
    public TextView badgeAddList;


    /**
     * Read by MonitorAdapter on each bind: when true every cell shows its remove button and the
     * overlay with the no-op listener. Toggled by the nav bar word in onClick.
     */
    public boolean editMode = false;       // 编辑面模式/完成面板
    public TextView navBarWord;            // 编辑/完成字眼
    public TextView personalTab, homeTab;  // 我的/另一个家 切换按钮

    /**
     * switchTab shows this on the personal tab and hides it on the home tab, always opposite to
     * monitorHomeButton.
     */
    public LinearLayout personalLayout;    // 主页Layout
    public ImageView monitorHomeButton;    // 我的家按钮

    /**
     * Made visible when the invite sheet is opened from onClick and hidden again by
     * bottomSheetCallback once the sheet collapses.
     */
    public ImageView blackBackground;                // 背景变黑,遮罩效果
    /**
     * Created with a 60-second interval in onCreateView or onViewReady; several reply branches and
     * onHiddenChanged call its onFinish directly to run the refresh without waiting for the next
     * tick.
     */
    public CountDownTimer refreshTimer;  // 一分钟倒数刷新

    // 监控提醒状态
    public JSONObject alertState = new JSONObject();

    // 广播
    public final BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        // Registered in onCreateView for RECEIVER_SETTING and RECEIVER_BADGE and unregistered in
        // onDestroy; any other action is ignored.
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if("RECEIVER_SETTING".equals(action)) {
                // 显示/隐藏提醒
                monitorAdapter.notifyDataSetChanged();
            } else if("RECEIVER_BADGE".equals(action)) {
                // 显示/隐藏朋友邀请数量
                requestInviteList();
            }
        }
    };

    // 下方确认清单
    public BottomSheetBehavior.BottomSheetCallback bottomSheetCallback =
            new BottomSheetBehavior.BottomSheetCallback() {
                // Only the move to collapsed matters here; closing with the close icon, which sets
                // STATE_COLLAPSED in onClick, and dragging the sheet down both end in this branch.
                @Override
                public void onStateChanged(View bottomSheet, int newState) {
                    // 收合时隐藏遮罩
                    if(newState == BottomSheetBehavior.STATE_COLLAPSED) {
                        blackBackground.setVisibility(View.GONE);
                    }
                }

                // Slide progress is not used, so the mask stays fully shown until the sheet
                // finishes collapsing.
                @Override
                public void onSlide(View bottomSheet, float slideOffset) {

                }
            };

    // 详细页面(点击cell)
    public View.OnClickListener detailClickListener = new View.OnClickListener() {
        // The tag is the whole cell JSON, attached in MonitorAdapter only when the friend's status
        // is non-zero, so cells with status 0 never reach this listener.
        @Override
        public void onClick(View v) {

            String tag = (String) v.getTag();

            ShareDetailFragment fragment = new ShareDetailFragment();
            Bundle bundle = new Bundle();
            bundle.putString("BUNDLE_KEY_JO_DATA", tag);
            fragment.setArguments(bundle);
            // Held until onHiddenChanged clears it when this screen becomes visible again.
            detailFragment = fragment;

            navigator.start(detailFragment);
        }
    };

    // 分享开关
    public View.OnClickListener shareClickListener = new View.OnClickListener() {
        // The tag has the form share_id@@switch, built in MonitorAdapter; for example "s7@@0"
        // splits into share id "s7" and state 0, which sets shareEnabled to true because the share
        // is being turned on.
        @Override
        public void onClick(View v) {

            String tag = (String) v.getTag();
            String[] split = tag.split("@@");

            // A tag that does not split into exactly two parts, for instance a share id that
            // itself contains @@, sends no request.
            if(split.length == 2) {
                // Any switch value other than 0 counts as on, so the tap turns the share off.
                if(Integer.parseInt(split[1]) == 0) {
                    shareEnabled = true;
                } else {
                    shareEnabled = false;
                }

                // 呼叫与server interaction
                sendShareSwitch(MonitorFragment.this, split[0]);
            }
        }
    };

    // Bell click
    public View.OnClickListener bellClickListener = new View.OnClickListener() {
        // The tag is the friend_id set on the bell icon during binding.
        @Override
        public void onClick(View v) {

            String tag = (String) v.getTag();

            UserSettings settings = userSettings;

            // 切换该朋友的提醒设定，读取失败时视为已开启
            boolean isEnable = true;
            // Bell flags are stored as a JSON object string mapping friend_id to a boolean.
            // optBoolean returns false for a friend with no entry, so the first tap on such a
            // friend stores true and shows the open toast. If the string cannot be parsed,
            // isEnable stays true, nothing new is written to the flags, and the close toast is
            // shown.
            try {
                JSONObject jo = new JSONObject(settings.getBellFlags());
                isEnable = jo.optBoolean(tag);
                jo.put(tag, !isEnable);
                settings.setBellFlags(jo.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }

            // 开启提醒，关闭提醒
            if(!isEnable) {
                // isEnable holds the state before the tap, so false here means the bell has just
                // been turned on.
                showMonitorToast(getString(R.string.monitor_bell_open));
            } else {
                showMonitorToast(getString(R.string.monitor_bell_close));
            }

            // 存入设定档
            UserRepository.INSTANCE.insert(userSettings);

            // 显示/隐藏提醒
            monitorAdapter.notifyDataSetChanged();

        }
    };

    // 删除 cell 的朋友
    public View.OnClickListener deleteClickListener = new View.OnClickListener() {
        // The tag is the full cell JSON, attached to the remove button only while edit mode is on.
        @Override
        public void onClick(View v) {

            String tag = (String) v.getTag();
            String friendName;

            try {
                JSONObject jo = new JSONObject(tag);
                // Stored for deleteDialogCallback, which runs later when the user confirms and
                // reads the id from this field rather than from the tag.
                selectedFriendId = AppUtils.getJsonString(jo, "friend_id");
                friendName = jo.optString("display_name");

                MessageDialogFragment.ButtonListener callback = deleteDialogCallback;
                // The string resource is formatted with the friend's display name; optString gives
                // an empty name when display_name is missing.
                String message = String.format(Locale.getDefault(), getString(R.string.monitor_delete), friendName);
                getMainActivity();
                // The left button cancels and the right button confirms; only onRightClick sends
                // the delete request.
                showDialog(AppUtils.newTwoButtonDialog(message, getString(R.string.dialog_cancel), getString(R.string.dialog_enter), callback));

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    };

    // 接受好友邀请
    public View.OnClickListener acceptInviteListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // The tag is the invite's request_id, set in FriendInviteAdapter; accepting sends
            // status 1.
            String referId = (String) v.getTag();
            replyFriendRequest(MonitorFragment.this, referId, true);
        }
    };

    // 拒绝好友邀请
    public View.OnClickListener rejectInviteListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // Carries the same request id as the accept button of that cell; rejecting sends
            // status 0.
            String referId = (String) v.getTag();
            replyFriendRequest(MonitorFragment.this, referId, false);
        }
    };

    // 编辑模式下拦截点击
    public View.OnClickListener noopClickListener = new View.OnClickListener() {
        // Does nothing; in edit mode the overlay view in each cell gets this listener, so taps on
        // it have no effect.
        @Override
        public void onClick(View v) {

        }
    };

    // 删除提醒按钮触发
    public MessageDialogFragment.ButtonListener deleteDialogCallback = new MessageDialogFragment.ButtonListener() {
        // Posts /v1/remote/destroy for selectedFriendId; on status 0000 the reply handler reloads
        // the grid at once.
        @Override
        public void onRightClick() {
            // 删除朋友 /v1/remote/destroy
            String friendId = selectedFriendId;
            String url = buildUrl("/v1/remote/destroy");
            String sessionId = userSettings.getUserId();
            String token = userSettings.getToken();
            JSONObject jo = new JSONObject();

            try {
                jo.put("id", sessionId);
                jo.put("friend_id", friendId);
                jo.put("token", token);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // "/v1/remote/destroy"
            postWithProgress("/v1/remote/destroy", url, jo);
        }

        // Cancelling leaves selectedFriendId set; the next delete prompt overwrites it.
        @Override
        public void onLeftClick() {
        }
    };

    // 搜寻朋友
    public SearchFriendDialog searchDialog;
    public SearchFriendDialog.SearchFriendCallback searchDialogCallback = new SearchFriendDialog.SearchFriendCallback() {
        // Runs when the dialog submits an account; the /v1/remote/search reply either marks the
        // dialog input invalid or closes the dialog and sends an add request.
        @Override
        public void onSearchFriend(String userAccount) {
            searchFriend(MonitorFragment.this, userAccount);
        }

        // The scanner hides its invite button for a friend already in this list.
        @Override
        public void onScanQrcode() {
            Intent intent = new Intent(context, SScanQrcodeActivity.class);
            intent.putExtra("list", monitorList.toString());
            startActivity(intent);
        }
    };

    // 加入我的家
    public MonitorHomeDialog.MonitorHomeCallback homeMonitorCallback = new MonitorHomeDialog.MonitorHomeCallback() {
        @Override
        public void onBluetoothSelect() {
        }

        // The "other home" list has no data source or endpoint in this app, so the dialog's
        // choices lead nowhere.
        @Override
        public void onEnterRemoteMac() {
        }

        @Override
        public void onApplyCode() {
        }
    };

    // 处理服务器回应
    @Override
    public boolean handleResponse(NotificationRequest request) {

        // Returns false when the base class rejects the reply or when a reply for one of the tags
        // below reports a non-success status, and true otherwise, including for tags matched by
        // none of the branches. A reply without RtCode makes getString throw, which lands in the
        // catch block and returns false, even though RtCode is not used afterwards. Only status
        // 0000 counts as success.
        if(!super.handleResponse(request)) {
            return false;
        }

        try {
            JSONObject jsonObject = request.data;

            String RtCode = jsonObject.getString("RtCode");
            // optString gives an empty string when status is absent, which matches no success code
            // and so takes the error branch of each tag.
            String code = jsonObject.optString("status");

            if(request.tag.equalsIgnoreCase("/v1/remote/list")) {

                // 获取分享清单成功
                if(code.equals("0000")) {
                    // The whole list is replaced, not merged, and the grid is redrawn before the
                    // alerts are evaluated.
                    monitorList = AppUtils.getReplyDataArray(jsonObject);
                    monitorAdapter.notifyDataSetChanged();

                    // Alert checks run on every successful list reply, whether it came from a
                    // timer tick or a forced refresh.
                    for(int i=0; i<monitorList.length(); i++) {
                        JSONObject friend = monitorList.optJSONObject(i);
                        // alertState maps friend_id to whether an alert is currently raised for
                        // that friend. An id not yet present is added as false; the check looks
                        // for the id text anywhere in the serialized object rather than testing
                        // for a key.
                        String friendId = friend.optString("friend_id");

                        // 状态赋值
                        if(!alertState.toString().contains(friendId)) {
                            alertState.put(friendId, false);
                        }

                        // 已开启提醒
                        if(userSettings.isAlarmEnabled(friendId)) {
                            // 处理提醒邏輯
                            JSONObject jo = friend.optJSONObject("temp");
                            // Friends without a temp object are skipped, and their alert state is
                            // left as it was.
                            if(jo != null) {

                                // optDouble returns NaN for a missing field, and every comparison
                                // with NaN is false, so a missing reading neither raises nor
                                // clears an alert.
                                double temp = jo.optDouble("temperature");
                                double max = jo.optDouble("high_temperature");
                                double min = jo.optDouble("low_temperature");

                                // Alerts use hysteresis: once raised, no further dialog appears
                                // for that friend until a reading falls back inside min to max
                                // inclusive. With min 35.0 and max 37.5, a reading of 38.0 shows
                                // the high dialog and sets the state to true, 38.2 shows nothing,
                                // 37.0 resets the state, and a later 38.1 alerts again.
                                if(!alertState.optBoolean(friendId)) {

                                    // 尚未提醒时，超出范围就跳出提醒
                                    if(temp > max) {
                                        alertState.put(friendId, true);
                                        // The message quotes the threshold, not the reading;
                                        // buildAlertMessage converts it when Fahrenheit is the
                                        // chosen unit.
                                        String highMessage = buildAlertMessage(true, friend.optString("display_name"), max);

                                        // Sound, vibration and ringtone are read from the settings
                                        // each time, so a change takes effect on the next alert.
                                        DialogFragment bellDialog = BellDialogFragment.newInstance(false, highMessage, userSettings.isVibrateEnabled(), userSettings.isSoundEnabled(), userSettings.getRingtone());
                                        // Every bell dialog is added to the child fragment manager
                                        // under the same tag, bell.
                                        bellDialog.show(getChildFragmentManager(), "bell");
                                    }

                                    // Checked separately from the high case; with limits where min
                                    // is below max, only one of the two can fire for a reading.
                                    if(temp < min) {
                                        alertState.put(friendId, true);
                                        String lowMessage = buildAlertMessage(false, friend.optString("display_name"), min);

                                        DialogFragment bellDialog = BellDialogFragment.newInstance(false, lowMessage, userSettings.isVibrateEnabled(), userSettings.isSoundEnabled(), userSettings.getRingtone());
                                        bellDialog.show(getChildFragmentManager(), "bell");
                                    }

                                } else {

                                    // 如果目前正处于提醒状态，看是否已恢复正常
                                    if(temp <= max && temp >= min) {
                                        // 状态恢复
                                        alertState.put(friendId, false);
                                    }

                                }

                            }
                        }

                    }
                } else {
                    // A failed list reply shows no error, unlike the other tags, and the previous
                    // list stays on screen.
                    return false;
                }

            } else if(request.tag.equalsIgnoreCase("/v1/remote/addlist")) {

                // 获取邀请人成功
                if(code.equals("0000")) {
                    friendInviteList = AppUtils.getReplyDataArray(jsonObject);
                    friendInviteAdapter.notifyDataSetChanged();

                    // Badge number
                    if(friendInviteList.length() != 0) {
                        // The badge shows the invite count, so three pending invites show 3; with
                        // none it becomes INVISIBLE and keeps its layout space.
                        badgeAddList.setVisibility(View.VISIBLE);
                        badgeAddList.setText(String.valueOf(friendInviteList.length()));
                    } else {
                        badgeAddList.setVisibility(View.INVISIBLE);
                    }
                }

                else {
                    showErrorCode(code);
                    return false;
                }

            }

            // 设定跟随/不跟随
            else if(request.tag.equalsIgnoreCase("/v1/remote/switch")) {

                if(code.equals("0000")) {
                    // 是否分享
                    if(shareEnabled) {
                        // shareEnabled still holds the state chosen when the icon was tapped, so
                        // the toast names the new state of the share.
                        showMonitorToast(getString(R.string.monitor_share_open));
                    } else {
                        showMonitorToast(getString(R.string.monitor_share_close));
                    }
                    // 触发刷新清单
                    refreshTimer.onFinish();
                } else {
                    showErrorCode(code);
                    return false;
                }

            }

            // 处理接收与拒绝
            else if(request.tag.equalsIgnoreCase("/v1/remote/reply")) {

                // A successful accept or reject reloads the invite sheet, asks
                // BackgroundDataManager to refresh the badge for the current user name, and
                // reloads the friend grid so it reflects the answered invite.
                if(code.equals("0000")) {
                    // 接受，或拒绝成功
                    requestInviteList();
                    // 更新好友邀请数量
                    BackgroundDataManager.getInstance().fetchBadge(userSettings.getUserName());

                    // 呼叫监控清单，刷新画面
                    refreshTimer.onFinish();
                } else {
                    showErrorCode(code);
                    return false;
                }

            }

            // 新增朋友
            else if(request.tag.equalsIgnoreCase("/v1/remote/add")) {

                // Success only shows a toast; the grid is not reloaded here and picks up the
                // change on a later refresh.
                if(code.equals("0000")) {
                    showToast(getString(R.string.search_add_friend_success));
                } else {
                    showErrorCode(code);
                    return false;
                }

            }

            // 搜寻朋友结果
            else if(request.tag.equalsIgnoreCase("/v1/remote/search")) {

                // Codes 2101 to 2104 count as bad input: the dialog stays open, its invalid flag
                // is set and the email field gets a red border. Other non-success codes go to
                // showErrorCode.
                if(code.equals("2101") || code.equals("2102") || code.equals("2103") || code.equals("2104")) {
                    // 标记输入无效
                    searchDialog.invalid = true;

                    // 显示错误
                    searchDialog.emailLayout.setBackgroundResource(R.drawable.round_hollow_red_10);
                    return false;

                } else if(code.equals("0000")) {

                    // 关闭画面
                    searchDialog.dialog.dismiss();
                    // Cleared so the field refers only to an open dialog; onClick sets it again
                    // when the add button opens a new one.
                    searchDialog = null;

                    // 取得好友帐号，并发送新增朋友请求
                    JSONObject jo = AppUtils.getReplyDataObject(jsonObject);
                    // The found user's id from the reply data becomes the friend_id of the
                    // /v1/remote/add request, so a successful search leads straight into an add.
                    String friendId = AppUtils.getJsonString(jo, "id");

                    sendAddFriend(friendId);
                } else {
                    showErrorCode(code);
                    return false;
                }

            }

            // 删除朋友逻辑
            else if(request.tag.equalsIgnoreCase("/v1/remote/destroy")) {

                // 删除朋友成功
                if(code.equals("0000")) {

                    // 立即刷新清单
                    refreshTimer.onFinish();

                } else {
                    showErrorCode(code);
                    return false;
                }

            }

        } catch (Exception e) {
            // Any exception thrown above is printed and logged, and the method returns false.
            e.printStackTrace();

            String fragmentName = MonitorFragment.class.getSimpleName();
            app.device.AppUtils.debugLog(String.format(Locale.getDefault(), "%s onDataRecovery error", fragmentName));

            return false;
        }

        return true;
    }

    // 取得监控者清单
    public final void requestMonitorList() {

        // Sends id, unix_time and token to /v1/remote/list through sendRequest; unix_time is the
        // value returned by getTodayStartTimestamp, and the reply is handled in handleResponse.
        String url = buildUrl("/v1/remote/list");
        String sessionId = userSettings.getUserId();
        String token = userSettings.getToken();
        String unixTime = AppUtils.getTodayStartTimestamp();
        JSONObject jo = new JSONObject();

        try {
            jo.put("id", sessionId);
            jo.put("unix_time", unixTime);
            jo.put("token", token);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // "/v1/remote/list"
        sendRequest("/v1/remote/list", url, jo, false);
    }

    // 发起者邀请清单
    public final void requestInviteList() {

        // Same pattern as the list request but without a time field; called at startup, on the
        // RECEIVER_BADGE broadcast and after a successful reply to an invite.
        String url = buildUrl("/v1/remote/addlist");
        String sessionId = userSettings.getUserId();
        String token = userSettings.getToken();
        JSONObject jo = new JSONObject();

        try {
            jo.put("id", sessionId);
            jo.put("token", token);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // "/v1/remote/addlist"
        sendRequest("/v1/remote/addlist", url, jo, false);
    }

    // 刷新监控者清单
    // 刷新邀请者清单
    // 切换跟随/不跟随
    public static void sendShareSwitch(MonitorFragment fragment, String shareId) {

        // Takes the fragment as a parameter because the anonymous listeners call it with
        // MonitorFragment.this. User-triggered changes such as this one go through
        // postWithProgress, while the list fetches and the search use sendRequest.
        String url = fragment.buildUrl("/v1/remote/switch");
        String sessionId = fragment.userSettings.getUserId();
        String token = fragment.userSettings.getToken();
        JSONObject jo = new JSONObject();

        try {
            jo.put("id", sessionId);
            jo.put("share_id", shareId);
            jo.put("token", token);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // "/v1/remote/switch"
        fragment.postWithProgress("/v1/remote/switch", url, jo);

    }

    /**
     * 接受/拒绝邀请
     * /v1/remote/reply
     *
     * 參數：id、request_id、status（0：拒絕，1：接受）、token。
     */
    public static void replyFriendRequest(MonitorFragment fragment, String requestId, boolean accept) {

        String url = fragment.buildUrl("/v1/remote/reply");
        String sessionId = fragment.userSettings.getUserId();
        String token = fragment.userSettings.getToken();
        JSONObject jo = new JSONObject();

        int status = 0;
        if(accept) {
            status = 1;
        }

        try {
            jo.put("id", sessionId);
            jo.put("request_id", requestId);

            // 接受1
            jo.put("status", status);
            jo.put("token", token);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // "/v1/remote/reply"
        fragment.postWithProgress("/v1/remote/reply", url, jo);

    }

    /**
     * 搜寻朋友
     * /v1/remote/search
     *
     * 參數：id、user_account（要搜尋的對方帳號）、token。
     */
    public static void searchFriend(MonitorFragment fragment, String userAccount) {
        // Uses sendRequest rather than postWithProgress; the reply decides whether the dialog
        // closes or shows the input as invalid.
        String url = fragment.buildUrl("/v1/remote/search");

        String sessionId = fragment.userSettings.getUserId();
        String token = fragment.userSettings.getToken();
        JSONObject jo = new JSONObject();

        try {
            jo.put("id", sessionId);
            jo.put("user_account", userAccount);
            jo.put("token", token);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // "/v1/remote/search"
        fragment.sendRequest("/v1/remote/search", url, jo, false);
    }

    /**
     * 新增朋友
     * /v1/remote/add
     *
     * 參數：id、friend_id（搜尋結果的id）、token。
     */
    public final void sendAddFriend(String friendId) {

        // Called only after a successful search reply, with the id taken from that reply.
        String url = buildUrl("/v1/remote/add");
        String sessionId = userSettings.getUserId();
        String token = userSettings.getToken();
        JSONObject jo = new JSONObject();

        try {
            jo.put("id", sessionId);
            jo.put("friend_id", friendId);
            jo.put("token", token);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // "/v1/remote/add"
        postWithProgress("/v1/remote/add", url, jo);
    }

    // 切换分页
    public final void switchTab(boolean isPersonal) {
        // The two tabs swap solid and hollow backgrounds and text colors; after each call exactly
        // one grid is visible, along with exactly one of personalLayout and monitorHomeButton. No
        // data is reloaded here.
        if(isPersonal) {
            // 显示我的页面
            personalTab.setTextColor(app.device.AppUtils.getColor(context, R.color.color_ffffff_to_262626));
            personalTab.setBackgroundResource(R.drawable.round_solid_bright_y_6);

            // 隐藏另一个家
            homeTab.setTextColor(app.device.AppUtils.getColor(context, R.color.bright_yellow));
            homeTab.setBackgroundResource(R.drawable.round_hollow_bright_y_6);

            monitorRecycler.setVisibility(View.VISIBLE);
            homeMonitorRecycler.setVisibility(View.GONE);

            personalLayout.setVisibility(View.VISIBLE);
            monitorHomeButton.setVisibility(View.GONE);
        } else {
            // 显示另一个家的列表
            personalTab.setTextColor(app.device.AppUtils.getColor(context, R.color.bright_yellow));
            personalTab.setBackgroundResource(R.drawable.round_hollow_bright_y_6);

            // 隐藏我的
            homeTab.setTextColor(app.device.AppUtils.getColor(context, R.color.color_ffffff_to_262626));
            homeTab.setBackgroundResource(R.drawable.round_solid_bright_y_6);

            monitorRecycler.setVisibility(View.GONE);
            homeMonitorRecycler.setVisibility(View.VISIBLE);

            personalLayout.setVisibility(View.GONE);
            monitorHomeButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 组合温度提醒讯息
     * $dis_name : 超標 $value
     */
    public final String buildAlertMessage(boolean isHigh, String displayName, double temp) {

        // isHigh picks the high or low word; temp is the Celsius threshold passed in by the alert
        // code. A unit setting of 1 means Fahrenheit, and any other value keeps Celsius.
        String tempWord = isHigh ? context.getString(R.string.bell_high_temp) : context.getString(R.string.bell_low_temp);
        String unit;

        // 华氏度
        if(userSettings.getTempUnit() == 1) {
            unit = context.getString(R.string.unit_fahrenheit);
            temp = app.device.AppUtils.celsiusToFahrenheit(temp);
        } else {
            unit = context.getString(R.string.unit_celsius);
        }

        // The double is printed with %s, so no rounding is applied: a display name Amy and a high
        // limit of 37.5 in Celsius give "Amy : " followed by the high word, a space, 37.5 and the
        // Celsius unit.
        return String.format(Locale.getDefault(), "%s : %s %s%s", displayName, tempWord, temp, unit);
    }

    // 自定义 Toast
    public final void showMonitorToast(String msg) {

        // setView replaces the standard toast view with this inflated layout, whose text view
        // carries the message.
        View layout = getLayoutInflater().inflate(R.layout.toast_monitor, null);
        TextView toastMsg = layout.findViewById(R.id.tvToastMsg);
        toastMsg.setText(msg);

        Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
        // Centred on screen rather than shown at the default position.
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setView(layout);
        toast.show();

    }

    // 创建组件与物件(create view and initial UI code)
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated without a parent view group, so the root element's layout params are not
        // applied against a container.
        View view = inflater.inflate(R.layout.fragment_monitor, null);
        setStatusHeight(view);

        // nav 按钮
        navBarWord = view.findViewById(R.id.tvNavBarWord);
        ImageView addFriends = view.findViewById(R.id.ivAddFriends);
        ImageView friendInvite = view.findViewById(R.id.ivFriendInvite);
        badgeAddList = view.findViewById(R.id.tvBadgeAddList);

        // Nav bar, tab, sheet and home button clicks all go to this fragment's onClick, which
        // dispatches by view id.
        navBarWord.setOnClickListener(this);
        addFriends.setOnClickListener(this);
        friendInvite.setOnClickListener(this);

        // 我的/另一個家切页
        personalTab = view.findViewById(R.id.tvMonitorPersonal);
        homeTab = view.findViewById(R.id.tvMonitorHome);

        personalTab.setOnClickListener(this);
        homeTab.setOnClickListener(this);

        // 建立清单
        GridLayoutManager monitorLayoutManager = new GridLayoutManager(context, 2);
        // Two columns; MonitorAdapter shows one of two margin views in each cell depending on its
        // column.
        monitorRecycler = view.findViewById(R.id.rvMonitor);
        monitorAdapter = new MonitorAdapter();
        monitorRecycler.setLayoutManager(monitorLayoutManager);
        monitorRecycler.setHasFixedSize(true);
        monitorRecycler.setAdapter(monitorAdapter);

        // 另一个家列表
        GridLayoutManager homeLayoutManager = new GridLayoutManager(context, 2);
        homeMonitorRecycler = view.findViewById(R.id.rvHomeMonitor);
        homeMonitorAdapter = new HomeMonitorAdapter();
        homeMonitorRecycler.setLayoutManager(homeLayoutManager);
        homeMonitorRecycler.setHasFixedSize(true);
        homeMonitorRecycler.setAdapter(homeMonitorAdapter);

        // Personal layout
        personalLayout = view.findViewById(R.id.llMonitorPersonal);

        // Home Button
        monitorHomeButton = view.findViewById(R.id.ivMonitorHome);
        monitorHomeButton.setOnClickListener(this);

        // BottomSheet
        View bottomSheetInclude = view.findViewById(R.id.bsFriendInvite);
        bottomSheet = BottomSheetBehavior.from(bottomSheetInclude);
        // The callback hides the mask when the sheet collapses.
        bottomSheet.addBottomSheetCallback(bottomSheetCallback);

        // 下方确认清单
        ImageView ivClose = view.findViewById(R.id.ivClose);
        ivClose.setOnClickListener(this);

        // One column for the invite sheet.
        RecyclerView friendInviteRecycler = view.findViewById(R.id.rvFriendInvite);
        friendInviteAdapter = new FriendInviteAdapter();
        GridLayoutManager inviteLayoutManager = new GridLayoutManager(context, 1);
        friendInviteRecycler.setLayoutManager(inviteLayoutManager);
        friendInviteRecycler.setHasFixedSize(true);
        friendInviteRecycler.setAdapter(friendInviteAdapter);

        // 背景变黑,遮罩效果
        blackBackground = view.findViewById(R.id.ivBlackBackground);

        String title = getString(R.string.monitor_title);
        String word = getString(R.string.home_bottom_edit);

        // tvWord is looked up by the same id as navBarWord, so both names refer to one TextView
        // and its click listener is set twice.
        TextView navTitle = view.findViewById(R.id.tvNavBarTitle);
        ImageButton ibBack = view.findViewById(R.id.ibNavBarBack);
        TextView tvWord = view.findViewById(R.id.tvNavBarWord);

        // Title
        navTitle.setText(title);

        // Back button or Word
        ibBack.setOnClickListener(this);
        // Always-show-off back button
        ibBack.setVisibility(View.GONE);

        tvWord.setOnClickListener(this);
        tvWord.setVisibility(View.VISIBLE);

        // Word
        tvWord.setText(word);

        // When settings are available, both lists are fetched, and any earlier timer is cancelled
        // before a new 60-second one starts, so a recreated view does not leave the old timer
        // running.
        if(userSettings != null) {
            // 列表刷新
            requestMonitorList();
            requestInviteList();

            // 1分钟刷新一次
            if(refreshTimer != null) {
                refreshTimer.cancel();
            }
            // Both the total time and the tick interval are 60 000 ms; ResendTimer receives this
            // fragment.
            refreshTimer = new ResendTimer(this, 60*1000, 60*1000);
            refreshTimer.start();
        }

        // 取得广播(setting change & update friendInviteList)
        IntentFilter filter = new IntentFilter();
        filter.addAction("RECEIVER_SETTING");
        filter.addAction("RECEIVER_BADGE");
        // Registered on the context each time the view is created and unregistered only in
        // onDestroy.
        context.registerReceiver(refreshReceiver, filter);

        return view;
    }

    /**
     * loadSettings runs first so the requests below read current settings; a timer is created here
     * only if onCreateView did not create one.
     */
    @Override
    public void onViewReady() {

        // 加载记录
        loadSettings();

        // 列表刷新
        requestMonitorList();
        requestInviteList();

        // 1分钟刷新一次
        if(refreshTimer == null) {
            refreshTimer = new ResendTimer(this, 60*1000, 60*1000);
            refreshTimer.start();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops further ticks once the fragment is gone.
        if(refreshTimer != null) {
            refreshTimer.cancel();
        }

        // 取消广播(off refresh receiver)
        try {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered; the catch keeps onDestroy from failing in that case.
            context.unregisterReceiver(refreshReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        app.device.AppUtils.debugLog("SMonitorFragment onHiddenChanged = " + hidden);

        // 重新显示时立即刷新
        if(!hidden) {

            // Becoming visible runs the refresh at once instead of waiting for the next tick.
            if(refreshTimer != null) {
                refreshTimer.onFinish();
            }
        }

        // Returning to this screen drops the reference to the detail page opened earlier.
        if(!hidden) {
            detailFragment = null;
        }

    }

    @Override
    public void onClick(View v) {

        int viewId = v.getId();

        // Toggling edit mode changes only the nav word and redraws the cells; no request is sent.
        if(viewId == R.id.tvNavBarWord) {
            // 编辑/完成面板
            if(editMode) {
                editMode = false;
                navBarWord.setText(getString(R.string.home_bottom_edit));
            } else {
                editMode = true;
                navBarWord.setText(getString(R.string.dialog_done));
            }

            // 通知 adapter
            monitorAdapter.notifyDataSetChanged();
        }

        else if(viewId == R.id.ivAddFriends) {
            // 搜寻朋友 Dialog Fragment
            SearchFriendDialog dialog = new SearchFriendDialog();
            // callback is a static field on SearchFriendDialog, set before show so the dialog can
            // reach this fragment's search callback.
            SearchFriendDialog.callback = searchDialogCallback;
            dialog.setArguments(new Bundle());
            // Kept so the search reply can mark the input invalid or dismiss the dialog.
            searchDialog = dialog;
            dialog.show(getChildFragmentManager(), "SSearchFriendDialogFragment");
        }

        else if(viewId == R.id.ivFriendInvite) {
            // 配对清单
            blackBackground.setVisibility(View.VISIBLE);
            // The mask is shown before the sheet expands; bottomSheetCallback hides it again on
            // collapse.
            bottomSheet.setState(BottomSheetBehavior.STATE_EXPANDED);
        }

        else if(viewId == R.id.ivClose) {
            bottomSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }

        else if(viewId == R.id.tvMonitorPersonal) {
            switchTab(true);
        }

        else if(viewId == R.id.tvMonitorHome) {
            switchTab(false);
        }

        else if(viewId == R.id.ivMonitorHome) {
            // 创建我的家
            MonitorHomeDialog dialog = new MonitorHomeDialog();
            // Also a static callback field; its three handlers do nothing.
            MonitorHomeDialog.callback = homeMonitorCallback;
            dialog.show(getChildFragmentManager(), "SMonitorHomeDialogFragment");
        }

        else {
            // Any other id, such as the back button's, is passed to the base class.
            super.onClick(v);
        }
    }

    /**
     * Binds one friend per cell from monitorList; view tags hold the data that the shared
     * listeners need.
     */
    public class MonitorAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

            // 建立 VIEW
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.cell_monitor, viewGroup, false);
            return new MonitorViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            MonitorViewHolder viewHolder = (MonitorViewHolder) holder;
            // optJSONObject returns null for an entry that is not an object; binding expects every
            // entry to be an object.
            JSONObject jo = monitorList.optJSONObject(position);

            // 宽度填满
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            viewHolder.container.setLayoutParams(params);

            // 依奇偶位置设定左右间距
            boolean rightLayout = (position % 2 == 0);
            // Even positions are the left column of the two-span grid: position 0 shows
            // marginStart and position 1 shows marginEnd.
            if(rightLayout) {
                viewHolder.marginStart.setVisibility(View.VISIBLE);
                viewHolder.marginEnd.setVisibility(View.GONE);
            } else {
                viewHolder.marginStart.setVisibility(View.GONE);
                viewHolder.marginEnd.setVisibility(View.VISIBLE);
            }

            // Edit Mode
            if(editMode) {
                // Cells are recycled, so both branches set each view they touch; otherwise a
                // reused cell could keep a remove button from edit mode.
                viewHolder.removeButton.setVisibility(View.VISIBLE);
                // The tag is the cell JSON, which deleteClickListener parses for friend_id and
                // display_name.
                viewHolder.removeButton.setTag(jo.toString());
                viewHolder.removeButton.setOnClickListener(deleteClickListener);

                viewHolder.fakeClick.setVisibility(View.VISIBLE);
                viewHolder.fakeClick.setOnClickListener(noopClickListener);
            } else {
                viewHolder.removeButton.setVisibility(View.INVISIBLE);
                viewHolder.fakeClick.setVisibility(View.GONE);
            }

            // 头像
            ImageLoader imageLoader = ImageLoader.getInstance();
            String photoUrl = AppUtils.buildPhotoUrl(jo, "photo");
            imageLoader.displayImage(photoUrl, viewHolder.photo);

            viewHolder.displayName.setText(AppUtils.getJsonString(jo, "display_name"));
            viewHolder.genderIcon.setImageResource(AppUtils.getGenderIconRes(jo.optInt("gender")));

            // 年龄
            viewHolder.ageText.setText(AppUtils.getAgeString(context, AppUtils.getJsonString(jo, "birthday")));

            // 华氏/摄氏单位
            if(userSettings.getTempUnit() == 0) {
                viewHolder.tempUnit.setText(getString(R.string.unit_celsius));
            } else {
                viewHolder.tempUnit.setText(getString(R.string.unit_fahrenheit));
            }

            // 提醒开关
            String friendId = AppUtils.getJsonString(jo, "friend_id");
            // The bell tag is the same friend_id that bellClickListener and isAlarmEnabled key on.
            viewHolder.bellIcon.setTag(friendId);
            viewHolder.bellIcon.setOnClickListener(bellClickListener);

            boolean isOpen = userSettings.isAlarmEnabled(friendId);
            if(isOpen) {
                viewHolder.bellIcon.setImageResource(2131230947);
            } else {
                viewHolder.bellIcon.setImageResource(2131230946);
            }

            // 分享开关
            int switchStatus = jo.optInt("switch");

            // switch is the share on/off state; status decides whether the cell shows a reading
            // and opens the detail page.
            int status = jo.optInt("status");

            // add tag & listener
            viewHolder.shareIcon.setTag(String.format(Locale.getDefault(), "%s@@%d", AppUtils.getJsonString(jo, "share_id"), switchStatus));
            // The tag is share_id@@switch, so id s7 with switch 1 gives "s7@@1", which
            // shareClickListener splits back into its two parts.
            viewHolder.shareIcon.setOnClickListener(shareClickListener);

            // 显示分享状态icon
            if(switchStatus == 0) {
                viewHolder.shareIcon.setImageResource(2131230948);
            } else {
                viewHolder.shareIcon.setImageResource(2131230949);
            }

            // status 为 0 时不显示温度
            if(status == 0) {
                // Status 0 also clears the click listener, so a recycled cell cannot keep the
                // detail listener of an earlier friend.
                viewHolder.tempTime.setVisibility(View.INVISIBLE);
                viewHolder.container.setOnClickListener(null);

                // 灰色圆圈
                viewHolder.tempLayout.setVisibility(View.VISIBLE);
                viewHolder.tempWord.setVisibility(View.INVISIBLE);
                viewHolder.tempInteger.setText("--");
                viewHolder.tempDecimal.setText("--");
                viewHolder.tempCircle.setBackgroundResource(R.drawable.bg_temp_gray);

            } else {

                viewHolder.tempTime.setVisibility(View.VISIBLE);

                // 可点击进入详细页面
                viewHolder.container.setTag(jo.toString());
                viewHolder.container.setOnClickListener(detailClickListener);

                JSONObject tempObj = jo.optJSONObject("temp");
                // For a friend who is online but has no reading, or a reading without its
                // temperature, the cell shows "00" placeholders, no time and a gray circle.
                if(tempObj == null || Double.isNaN(tempObj.optDouble("temperature"))) {

                    // 线上人，但是没有温度时
                    viewHolder.tempLayout.setVisibility(View.VISIBLE);
                    viewHolder.tempWord.setVisibility(View.INVISIBLE);
                    viewHolder.tempTime.setVisibility(View.INVISIBLE);

                    viewHolder.tempInteger.setText("00");
                    viewHolder.tempDecimal.setText("00");
                    viewHolder.tempCircle.setBackgroundResource(R.drawable.bg_temp_gray);

                } else {
                    // The raw reading is in Celsius; it is converted only for display and for
                    // choosing the background.
                    double temp = tempObj.optDouble("temperature");

                    // 如果是华式
                    if(userSettings.getTempUnit() == 1) {
                        temp = app.device.AppUtils.celsiusToFahrenheit(temp);
                        // The background band is looked up on the scale being shown.
                        viewHolder.tempCircle.setBackgroundResource(AppUtils.getTempBackgroundF(temp));
                    } else {

                        // 依温度显示背景图
                        viewHolder.tempCircle.setBackgroundResource(AppUtils.getTempBackground(temp));
                    }

                    // 整数与小数分开(temp: double number)
                    String tempString = AppConfig.twoDecimalFormat.format(temp);
                    // The formatted string is split on the decimal point into integer and fraction
                    // texts, so "36.57" gives "36" and "57".
                    String[] split = tempString.split("\\.");

                    // 若temp <小于25，平台显示 LOW，
                    // 若temp >大于42，平台显示 HIGH
                    if(tempObj.optDouble("temperature") > 42) {
                        // 超过42度
                        viewHolder.tempLayout.setVisibility(View.INVISIBLE);
                        viewHolder.tempWord.setVisibility(View.VISIBLE);
                        viewHolder.tempWord.setText(getString(R.string.temp_high));

                    } else if(tempObj.optDouble("temperature") < 25) {
                        // 低于25度
                        viewHolder.tempLayout.setVisibility(View.INVISIBLE);
                        viewHolder.tempWord.setVisibility(View.VISIBLE);
                        viewHolder.tempWord.setText(getString(R.string.temp_low));
                    } else {
                        // Only readings from 25 to 42 inclusive show digits; both limits test the
                        // original Celsius value whatever unit is displayed.
                        viewHolder.tempLayout.setVisibility(View.VISIBLE);
                        viewHolder.tempWord.setVisibility(View.INVISIBLE);

                        viewHolder.tempInteger.setText(split[0]);
                        viewHolder.tempDecimal.setText(split[1]);
                    }

                    // 锺点时间显示
                    long timestamp = tempObj.optLong("front_timestamp");
                    // front_timestamp is in seconds and is multiplied by 1000 for Date, then shown
                    // as HH:mm:ss in the device's time zone.
                    Date date = new Date(timestamp*1000L);
                    SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
                    viewHolder.tempTime.setText(sdf.format(date));

                }

            }

            // 最后一项显示底部间距
            boolean isLast = position == (monitorList.length() - 1);
            // Only the last cell shows bottom spacing; with a single friend, position 0 is both
            // the left column and the last cell.
            if(isLast) {
                viewHolder.marginBottom.setVisibility(View.VISIBLE);
            } else {
                viewHolder.marginBottom.setVisibility(View.GONE);
            }

        }

        @Override
        public int getItemCount() {
            // Gives monitorList.length(), since a length is never negative; an empty list gives 0.
            return (monitorList.length() < 1) ? 0 : monitorList.length();
        }

        /**
         * Holds the cell_monitor views, looked up once per cell so binding does not search the
         * hierarchy again.
         */
        public class MonitorViewHolder extends RecyclerView.ViewHolder {

            public LinearLayout container;
            public ImageView removeButton;

            public CircleImageView photo;
            public TextView displayName;
            public ImageView genderIcon;
            public TextView ageText;

            public ConstraintLayout tempCircle;
            public LinearLayout tempLayout;        // 体温
            public TextView tempWord;              // 体温条件范围以外时
            public TextView tempUnit;

            public TextView tempInteger;
            public TextView tempDecimal;
            public TextView tempTime;

            public ImageView bellIcon;
            public ImageView shareIcon;

            // 左右与底部间距
            public View marginStart;
            public View marginEnd;
            public ImageView marginBottom;

            public ImageView fakeClick;

            public MonitorViewHolder(View itemView) {
                super(itemView);

                container = itemView.findViewById(R.id.llMonitor);
                removeButton = itemView.findViewById(R.id.ivCellRemove);

                photo = itemView.findViewById(R.id.ivMonitorPhoto);
                displayName = itemView.findViewById(R.id.tvMonitorDisplayName);
                genderIcon = itemView.findViewById(R.id.ivMonitorGender);
                ageText = itemView.findViewById(R.id.tvMonitorAge);

                tempCircle = itemView.findViewById(R.id.clTempCircle);
                tempLayout = itemView.findViewById(R.id.llTemp);
                tempWord = itemView.findViewById(R.id.tvTempWord);
                tempUnit = itemView.findViewById(R.id.tvTempUnit);

                tempInteger = itemView.findViewById(R.id.tvTempInteger);
                tempDecimal = itemView.findViewById(R.id.tvTempDecimal);
                tempTime = itemView.findViewById(R.id.tvTempTime);

                bellIcon = itemView.findViewById(R.id.ivBellIcon);
                shareIcon = itemView.findViewById(R.id.ivShareIcon);

                fakeClick = itemView.findViewById(R.id.ivFakeClick);

                marginStart = itemView.findViewById(R.id.viewMarginStart);
                marginEnd = itemView.findViewById(R.id.viewMarginEnd);
                marginBottom = itemView.findViewById(R.id.ivMarginBottom);

            }
        }
    }

    // 另一个家
    public class HomeMonitorAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * Inflates cell_monitor_home; no data list backs these cells.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            // 建立 VIEW
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_monitor_home, parent, false);
            return new HomeMonitorViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            HomeMonitorViewHolder holder = (HomeMonitorViewHolder) viewHolder;

            // 宽度填满
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            holder.container.setLayoutParams(params);

            // 依奇偶位置设定左右间距
            boolean rightLayout = (position % 2 == 0);
            if(rightLayout) {
                holder.marginStart.setVisibility(View.VISIBLE);
                holder.marginEnd.setVisibility(View.GONE);
            } else {
                holder.marginStart.setVisibility(View.GONE);
                holder.marginEnd.setVisibility(View.VISIBLE);
            }

            holder.displayNameInput.setEnabled(false);

            // 最后一项显示底部间距
            boolean isLast = position == (getItemCount() - 1);
            if(isLast) {
                holder.marginBottom.setVisibility(View.VISIBLE);
            } else {
                holder.marginBottom.setVisibility(View.GONE);
            }
        }

        @Override
        public int getItemCount() {
            // The count is fixed at 10. Binding sets only spacing and disables the name field.
            return 10;
        }

        public class HomeMonitorViewHolder extends RecyclerView.ViewHolder {

            public LinearLayout container;

            // Address
            public EditText displayNameInput;

            // 左右与底部间距
            public View marginStart;
            public View marginEnd;
            public ImageView marginBottom;

            public HomeMonitorViewHolder(View itemView) {
                super(itemView);

                container = itemView.findViewById(R.id.llMonitor);
                ImageView removeButton = itemView.findViewById(R.id.ivCellRemove);

                TextView displayName = itemView.findViewById(R.id.tvMonitorDisplayName);
                ImageView genderIcon = itemView.findViewById(R.id.ivMonitorGender);
                TextView ageText = itemView.findViewById(R.id.tvMonitorAge);

                ConstraintLayout tempCircle = itemView.findViewById(R.id.clTempCircle);
                LinearLayout tempLayout = itemView.findViewById(R.id.llTemp);
                TextView tempWord = itemView.findViewById(R.id.tvTempWord);
                TextView tempUnit = itemView.findViewById(R.id.tvTempUnit);

                TextView tempInteger = itemView.findViewById(R.id.tvTempInteger);
                TextView tempDecimal = itemView.findViewById(R.id.tvTempDecimal);
                TextView tempTime = itemView.findViewById(R.id.tvTempTime);

                ImageView bellIcon = itemView.findViewById(R.id.ivBellIcon);
                ImageView fakeClick = itemView.findViewById(R.id.ivFakeClick);
                ImageView editIcon = itemView.findViewById(R.id.ivEdit);

                displayNameInput = itemView.findViewById(R.id.etHomeDisplayName);

                ImageView lineYellow = itemView.findViewById(R.id.ivLineYellow);

                marginStart = itemView.findViewById(R.id.viewMarginStart);
                marginEnd = itemView.findViewById(R.id.viewMarginEnd);
                marginBottom = itemView.findViewById(R.id.ivMarginBottom);

            }
        }

    }

    // 好友邀请清单
    public class FriendInviteAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_friend_invite, parent, false);
            return new FriendInviteViewHolder(view);
        }

        /**
         * Each invite cell shows photo, display name and email; both buttons carry the same
         * request_id and differ only in their listener.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            FriendInviteViewHolder viewHolder = (FriendInviteViewHolder) holder;

            JSONObject jo = friendInviteList.optJSONObject(position);

            // 头像
            ImageLoader imageLoader = ImageLoader.getInstance();
            String photoUrl = AppUtils.buildPhotoUrl(jo, "photo");
            imageLoader.displayImage(photoUrl, viewHolder.photo);

            viewHolder.inviteMessage.setText(AppUtils.getJsonString(jo, "display_name"));
            viewHolder.friendMail.setText(AppUtils.getJsonString(jo, "email"));

            // 取消，确认接受按钮
            viewHolder.okButton.setTag(AppUtils.getJsonString(jo, "request_id"));
            viewHolder.okButton.setOnClickListener(acceptInviteListener);

            viewHolder.cancelButton.setTag(AppUtils.getJsonString(jo, "request_id"));
            viewHolder.cancelButton.setOnClickListener(rejectInviteListener);

        }

        @Override
        public int getItemCount() {
            // Gives friendInviteList.length(), 0 when empty; the badge in handleResponse uses the
            // same length.
            return (friendInviteList.length() < 1) ? 0 : friendInviteList.length();
        }

        public class FriendInviteViewHolder extends RecyclerView.ViewHolder {

            public SkySquareImageView photo;
            public TextView inviteMessage;
            public TextView friendMail;
            public ImageView cancelButton;
            public ImageView okButton;

            public FriendInviteViewHolder(View itemView) {
                super(itemView);

                photo = itemView.findViewById(R.id.ivFriendPhoto);
                inviteMessage = itemView.findViewById(R.id.tvInviteMsg);
                friendMail = itemView.findViewById(R.id.tvFriendMail);

                cancelButton = itemView.findViewById(R.id.ivCancel);
                okButton = itemView.findViewById(R.id.ivOk);

            }

        }

    }
}
