/*
 * Draws a QR code for the current user into the scan screen once its layout has been measured. On
 * the first global layout it unregisters itself and sizes the scanner's framing rectangle to
 * frameImage. It then builds a "userId@@email" string, encrypts it with AES in CBC mode and
 * Base64-encodes it. Finally it renders the text through ZXing into a black-and-white bitmap shown
 * in generateImage. It reads the activity's public fields frameImage, scanner, userInfo and
 * generateImage, so these must be set before the listener is registered.
 */
package app.history;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Base64;
import android.view.ViewTreeObserver;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.journeyapps.barcodescanner.Size;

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
        // Removing itself first makes the work run only once; otherwise every later layout pass
        // would repeat the encryption and the bitmap build.
        activity.frameImage.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        activity.scanner.getBarcodeView().setFramingRectSize(new Size(activity.frameImage.getWidth(), activity.frameImage.getHeight()));

        // The frame's size is known only after layout, which is why this runs here. The code is
        // drawn 10 pixels narrower than the frame, so a 600-pixel frame asks for a 590 by 590
        // matrix.
        int width = activity.frameImage.getWidth() - 10;

        String userId = activity.userInfo.getUserId();
        activity.userInfo.getUserName();
        String payload = String.format(Locale.getDefault(), "%s@@%s", userId, activity.userInfo.getEmail());

        // AES-CBC encrypt the payload and Base64-encode it for the QR code
        String encryptedValue = "";
        try {
            byte[] ivValue = "2891863628918636".getBytes("UTF-8");
            byte[] keyValue = "REPLACE_WITH_32_BYTE_AES_KEY____".getBytes("UTF-8");
            byte[] stringValue = payload.getBytes("UTF-8");
            byte[] encryptedString = null;

            try {
                IvParameterSpec iv = new IvParameterSpec(ivValue);
                SecretKeySpec key = new SecretKeySpec(keyValue, "AES");

                // PKCS5 padding always adds bytes up to the next 16-byte block, so a 9-byte
                // payload encrypts to 16 bytes and a 16-byte payload to 32.
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                cipher.init(Cipher.ENCRYPT_MODE, key, iv);
                encryptedString = cipher.doFinal(stringValue);
            }
            catch (Exception exception) {
                // encryption errors are ignored
            }
            // Base64.DEFAULT wraps lines at 76 characters and ends with a newline, and those
            // newlines become part of the QR content.
            encryptedValue = Base64.encodeToString(encryptedString, Base64.DEFAULT);

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        try {
            BarcodeFormat format = BarcodeFormat.QR_CODE;
            // The returned matrix can be larger than the requested width, so the loops below use
            // its real dimensions rather than width.
            BitMatrix bitMatrix = (new MultiFormatWriter()).encode(encryptedValue, format, width, width, null);

            int bitMatrixWidth = bitMatrix.getWidth();
            int bitMatrixHeight = bitMatrix.getHeight();
            int[] pixels = new int[bitMatrixWidth * bitMatrixHeight];

            // Fills in row-major order: pixel (x, y) goes to index y * bitMatrixWidth + x,
            // matching the stride given to setPixels. For example, in a 590-wide matrix, (3, 2)
            // lands at 1183.
            for (int y = 0; y < bitMatrixHeight; y++) {
                int offset = y * bitMatrixWidth;

                for (int x = 0; x < bitMatrixWidth; x++) {
                    pixels[offset + x] = bitMatrix.get(x, y) ? Color.BLACK : Color.WHITE;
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
