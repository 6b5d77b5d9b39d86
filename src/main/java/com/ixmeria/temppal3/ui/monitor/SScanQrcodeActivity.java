/*
 * Runs a camera screen that reads QR or Code 39 codes, decrypts each new one with AES-CBC into a
 * friend id and mail, and offers to send an add-friend request. onCreate reads the friend list
 * from the intent and builds the views only once camera permission is held, either at once or
 * through onPermissionGranted. A scan fills the add-friend panel and pauses the camera. The invite
 * click posts to /v1/remote/add, and handleResponse closes the screen when the reply status is
 * success. The scanning flag switches between live scanning and the generated-code panel, and it
 * gates camera pause and resume across lifecycle events.
 */
package com.ixmeria.temppal3.ui.monitor;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.config.AppConfig;
import app.data.account.UserSettings;
import app.device.AppUtils;
import app.data.model.NotificationRequest;
import app.session.SessionManager;
import app.ui.base.AppBaseActivity;
import app.history.QrCodeLayoutListener;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.ResultPoint;
import com.google.zxing.client.android.BeepManager;
import com.ixmeria.temppal3.myclass.IweeGreenButton;
import com.ixmeria.tpbroadcast.R;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.journeyapps.barcodescanner.DefaultDecoderFactory;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

public class SScanQrcodeActivity extends AppBaseActivity {
    public UserSettings userInfo;
    public DecoratedBarcodeView scanner;
    /**
     * True while the camera view is shown and false while the generated-code panel replaces it;
     * onPause and onResume only touch the camera when it is true.
     */
    public boolean scanning = true;
    /**
     * Text of the last accepted code; a scan with the same text is dropped, so one code is not
     * handled twice in a row.
     */
    public String lastScannedText;
    /**
     * friendId comes from a decoded payload; friendList is the raw string from the "list" extra
     * and is searched by substring on invite.
     */
    public String friendId, friendList;
    public BeepManager beepManager;
    public LinearLayout buttonQrcodeLayout;
    public LinearLayout addFriendLayout;
    public IweeGreenButton inviteButton;
    public ImageView generateImage;
    public RelativeLayout generateLayout;
    public ImageView showImage;
    public ImageView frameImage;
    public TextView wordingText;
    public CircleImageView friendPhoto;
    public TextView friendMail;

    /**
     * Must run only once camera permission is held, since it starts continuous decoding and
     * resumes the camera; it also caches the session user that the invite request uses.
     */
    public final void initViews() {
        userInfo = SessionManager.getInstance().currentUser;
        setStatusBarHeight();

        scanner = findViewById(R.id.bvScanner);
        Collection<BarcodeFormat> formats = Arrays.asList(BarcodeFormat.QR_CODE, BarcodeFormat.CODE_39);
        scanner.getBarcodeView().setDecoderFactory(new DefaultDecoderFactory(formats));
        scanner.initializeFromIntent(getIntent());
        scanner.decodeContinuous(scanCallback);
        ImageView closeImage = findViewById(R.id.ivQrcodeX);
        closeImage.setOnClickListener(this);

        generateLayout = findViewById(R.id.rlGenerateQrcode);
        generateImage = findViewById(R.id.ivGenerateQrcode);
        showImage = findViewById(R.id.ivShowImage);
        wordingText = findViewById(R.id.tvShowWording);
        frameImage = findViewById(R.id.ivFrame);
        // The frame view's layout passes are reported to a QrCodeLayoutListener that receives this
        // activity.
        frameImage.getViewTreeObserver().addOnGlobalLayoutListener(new QrCodeLayoutListener(this));

        addFriendLayout = findViewById(R.id.llAddFriend);
        friendPhoto = findViewById(R.id.ivFriendPhoto);
        friendMail = findViewById(R.id.tvFriendMail);
        buttonQrcodeLayout = findViewById(R.id.llButtonQrcode);
        buttonQrcodeLayout.setOnClickListener(this);
        inviteButton = findViewById(R.id.btnInvite);
        inviteButton.setOnClickListener(this);

        scanner.resume();
        beepManager = new BeepManager(this);
    }

    public BarcodeCallback scanCallback = new BarcodeCallback() {

        @Override
        public void barcodeResult(BarcodeResult result) {
            // The decoder fires repeatedly while a code stays in view; null text and a repeat of
            // the previous text return before any beep or decryption.
            if (result.getText() == null || result.getText().equals(lastScannedText)) {
                return;
            }

            lastScannedText = result.getText();
            scanner.setStatusText(lastScannedText);

            beepManager.playBeepSoundAndVibrate();

            //deciphering
            String encrypt = lastScannedText;
            String deciphered = null;
            try {
                // Key and IV are the UTF-8 bytes of fixed strings; AES-CBC needs a 16-byte IV and
                // a 16, 24 or 32 byte key, otherwise init throws and the inner catch yields null.
                String KEY = "REPLACE_WITH_32_BYTE_AES_KEY____";
                String IV = "2891863628918636";
                byte[] keyBytes = KEY.getBytes("UTF-8");
                byte[] iv = IV.getBytes("UTF-8");
                // Base64.decode throws IllegalArgumentException on malformed text, and the outer
                // catch then leaves deciphered null.
                byte[] encryptedBytes = Base64.decode(encrypt.getBytes("UTF-8"), Base64.DEFAULT);

                byte[] decryptedBytes = null;

                try {
                    IvParameterSpec ivParameterSpec = new IvParameterSpec(iv);
                    SecretKeySpec skeySpec = new SecretKeySpec(keyBytes, "AES");

                    Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                    cipher.init(Cipher.DECRYPT_MODE, skeySpec, ivParameterSpec);
                    decryptedBytes = cipher.doFinal(encryptedBytes);
                } catch (Exception ex) {
                    // A wrong key, corrupt data or bad padding ends up here.
                    decryptedBytes = null;
                }

                // When decryptedBytes is null, this constructor throws NullPointerException, so
                // the outer catch leaves deciphered null and the fail dialog follows.
                deciphered = new String(decryptedBytes, "UTF-8");

            } catch (Exception e) {
                e.printStackTrace();
            }

            if (deciphered == null) {
                showFinishDialog(getString(R.string.monitor_scan_fail));
                return;
            }
            // Expected payload: "<friend id>@@<friend mail>"
            String[] friendInfo = deciphered.split("@@");
            if (friendInfo.length != 2) {
                showFinishDialog(getString(R.string.monitor_scan_fail));
                return;
            }

            friendId = friendInfo[0];
            // For friend id 42 this yields AppConfig.photoUrl followed by user/42.jpeg; no
            // separator is inserted, so the base must supply any trailing slash.
            String photoUrl = String.format(Locale.getDefault(), "%suser/%s.jpeg", AppConfig.photoUrl, friendId);
            ImageLoader.getInstance().displayImage(photoUrl, friendPhoto);
            friendMail.setText(friendInfo[1]);

            // Pausing the barcode view stops further callbacks while the add-friend panel is
            // shown; scanning stays true.
            scanner.getBarcodeView().pause();
            addFriendLayout.setVisibility(View.VISIBLE);
            frameImage.setVisibility(View.INVISIBLE);
            buttonQrcodeLayout.setVisibility(View.INVISIBLE);
        }

        @Override
        public void possibleResultPoints(List<ResultPoint> resultPoints) {
        }
    };

    @Override
    public void onPause() {
        super.onPause();
        // The null check covers the case where permission was never granted and initViews never
        // ran.
        if (scanning && scanner != null) {
            scanner.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (scanning && scanner != null) {
            scanner.resume();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivQrcodeX:
                finish();
                break;
            // Toggles between scanning and the generated-code panel, switching the icon and
            // wording to offer the other mode.
            case R.id.llButtonQrcode:
                if (!scanning) {
                    scanning = true;
                    showImage.setImageResource(R.drawable.ic_qr_code);
                    wordingText.setText(getString(R.string.monitor_scan_show_qr));
                    scanner.resume();

                    frameImage.setVisibility(View.VISIBLE);
                    generateLayout.setVisibility(View.INVISIBLE);
                } else {
                    scanning = false;
                    showImage.setImageResource(R.drawable.ic_qr_scan);
                    wordingText.setText(getString(R.string.monitor_scan_scan_qr));
                    scanner.pause();

                    frameImage.setVisibility(View.INVISIBLE);
                    generateLayout.setVisibility(View.VISIBLE);
                }
                break;
            // Returns from the add-friend panel to live scanning; lastScannedText is kept, so the
            // same code is ignored until a different one is read.
            case R.id.btnLeft:
                scanner.resume();
                addFriendLayout.setVisibility(View.INVISIBLE);
                frameImage.setVisibility(View.VISIBLE);
                buttonQrcodeLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.btnInvite:
                // A substring test on the raw list string: if the id appears anywhere in it, the
                // button is hidden and no request is sent.
                if (friendList.contains(friendId)) {
                    inviteButton.setVisibility(View.GONE);
                } else {
                    String url = buildUrl("/v1/remote/add");

                    String id = userInfo.getUserId();
                    String sessionToken = userInfo.getToken();
                    String friendId = this.friendId;

                    // The body carries the user id, the scanned friend id and the session token.
                    JSONObject jsonData = new JSONObject();

                    try {
                        jsonData.put("id", id);
                        jsonData.put("friend_id", friendId);
                        jsonData.put("token", sessionToken);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    showProgress();
                    // The tag matches the one handleResponse checks, which routes the reply back
                    // to the success path below.
                    sendRequest("/v1/remote/add", url, jsonData, true);
                }
                break;
            default:
                super.onClick(v);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_qrcode);
        // The "list" extra supplies friendList for the invite check; with no extras it stays null.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            friendList = bundle.getString("list");
        }

        boolean isCameraPermissionGranted = ContextCompat.checkSelfPermission(this,
                Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
        if (isCameraPermissionGranted) {
            initViews();
        } else {
            // 8001 is the request code for this permission request; the result arrives through
            // onPermissionGranted or onPermissionDenied.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA},
                    8001);
        }
    }



    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key events go to the scanner view first, and only keys it leaves unhandled reach the
        // base class.
        return scanner.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean handleResponse(NotificationRequest notification) {
        // The base class screens the reply first, and a false result there stops handling.
        if (!super.handleResponse(notification)) {
            return false;
        }

        try {
            JSONObject data = notification.data;
            // Called only for its exception: a reply without RtCode throws JSONException, which is
            // caught below and returns false.
            data.getString("RtCode");
            // optString returns an empty string when status is absent, which fails the "0000"
            // success test and shows an error code.
            String status = data.optString("status");

            // Only the add-friend tag is acted on; replies with other tags fall through and return
            // true.
            if (notification.tag.equalsIgnoreCase("/v1/remote/add")) {
                if (!status.equals("0000")) {
                    showErrorCode(status);
                    return false;
                }
                showToast(getString(R.string.search_add_friend_success), true);
                finish();
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.debugLog(String.format(Locale.getDefault(),"%s onDataRecovery error", SScanQrcodeActivity.class.getSimpleName()));
            return false;
        }
    }

    @Override
    public void onPermissionGranted() {
        // The check guards initViews, which starts the camera, so views are built only when the
        // grant is actually present.
        boolean isCameraPermissionGranted = ContextCompat.checkSelfPermission(this,
                Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
        if (isCameraPermissionGranted) {
            initViews();
        }
    }

    @Override
    public void onPermissionDenied() {
        // The screen cannot scan without the camera, so the user is sent to app settings and this
        // activity closes.
        openAppSettings();
        finish();
    }

}
