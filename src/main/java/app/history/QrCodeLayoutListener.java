package app.history;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Base64;
import android.view.ViewTreeObserver;

import c.e.d.l;
import c.e.d.y.b_2;
import c.h.a.w;

import com.ixmeria.temppal3.ui.monitor.SScanQrcodeActivity;

import java.io.UnsupportedEncodingException;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class QrCodeLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    public final SScanQrcodeActivity activity;

    public QrCodeLayoutListener(SScanQrcodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGlobalLayout() {
        activity.frameImage.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        activity.scanner.getBarcodeView().setFramingRectSize(new w(activity.frameImage.getWidth(), activity.frameImage.getHeight()));

        int width = activity.frameImage.getWidth() - 10;

        String userId = activity.userInfo.getUserId();
        activity.userInfo.getUserName();
        String str = String.format(Locale.getDefault(), "%s@@%s", userId, activity.userInfo.getUserEmail());

        // AES-CBC encrypt the payload and Base64-encode it for the QR code
        String encryptedValue = "";
        try {
            byte[] ivValue = "REPLACE_16B_IV__".getBytes("UTF-8");
            byte[] keyValue = "REPLACE_WITH_32_BYTE_AES_KEY____".getBytes("UTF-8");
            byte[] stringValue = str.getBytes("UTF-8");
            byte[] encryptedString = null;

            try {
                IvParameterSpec iv = new IvParameterSpec(ivValue);
                SecretKeySpec key = new SecretKeySpec(keyValue, "AES");

                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                cipher.init(Cipher.ENCRYPT_MODE, key, iv);
                encryptedString = cipher.doFinal(stringValue);
            }
            catch (Exception exception) {
                // encryption errors are ignored
            }
            encryptedValue = Base64.encodeToString(encryptedString, Base64.DEFAULT);

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        try {
            c.e.d.a_2 format = c.e.d.a_2.QR_CODE;
            b_2 bitMatrix = (new l()).a(encryptedValue, format, width, width, null);

            int bitMatrixWidth = bitMatrix.b;
            int bitMatrixHeight = bitMatrix.c;
            int[] pixels = new int[bitMatrixWidth * bitMatrixHeight];

            for (int y = 0; y < bitMatrixHeight; y++) {
                int offset = y * bitMatrixWidth;

                for (int x = 0; x < bitMatrixWidth; x++) {
                    pixels[offset + x] = bitMatrix.b(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(bitMatrixWidth, bitMatrixHeight, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(
                    pixels, 0, bitMatrixWidth, 0, 0, bitMatrixWidth, bitMatrixHeight
            );
            activity.generateImage.setImageBitmap(bitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
