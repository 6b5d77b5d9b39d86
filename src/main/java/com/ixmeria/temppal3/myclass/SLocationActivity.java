/*
 * Screen that asks for location permission and reads the last known position from GPS or, when GPS
 * is off, from the network provider. It turns that position into a city name with a Geocoder and
 * shows the coordinates and city in a text view. It also subscribes to location updates, which
 * later overwrite the text with the newest coordinates alone. When no position is available it
 * shows a dialog and falls back to a fixed city. Updates are registered in onCreate and removed in
 * onDestroy.
 */
package com.ixmeria.temppal3.myclass;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import androidx.appcompat.app.AlertDialog;

import com.ixmeria.tpbroadcast.R;

import java.util.List;
import java.util.Locale;

public class SLocationActivity extends AppCompatActivity implements LocationListener {
    public static final int LOCATION_REQUEST_CODE = 11;
    /**
     * Set by geocoding or by defaultToTaipei; only the geocoded value reaches the text view.
     */
    public String city = "";

    public TextView textView;
    /**
     * Most recent fix delivered by onLocationChanged; it stays null until the first update.
     */
    public Location lastLocation = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_temppal_device);

        textView = findViewById(R.id.tvNameNormal);

        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // Addresses come back in Traditional Chinese, so admin-area names are in that locale.
        Geocoder geocoder = new Geocoder(SLocationActivity.this, Locale.TRADITIONAL_CHINESE);
        // 未取得權限時請求權限，並以AlertDialog提示，按下後結束頁面
        if (ContextCompat.checkSelfPermission(SLocationActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(SLocationActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(SLocationActivity.this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, LOCATION_REQUEST_CODE);
            AlertDialog.Builder dialog = new AlertDialog.Builder(this);
            dialog.setTitle("提醒");
            dialog.setMessage("啟用權限後APP會自動關閉，請重新開啟APP");
            dialog.setCancelable(false);
            dialog.setPositiveButton("我知道了", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    finish();
                }
            });
            dialog.show();
        } else {
            ActivityCompat.requestPermissions(SLocationActivity.this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, LOCATION_REQUEST_CODE);
        }

        // Any exception from the location or geocoding calls, including a SecurityException when
        // permission is not yet granted, is caught below and only printed, leaving the text view
        // with its layout text.
        try {
            String showString = "";
            // GPS is preferred. The network provider is tried only when GPS is disabled, not when
            // GPS is on but has no fix.
            if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                //每5秒或5公尺更新位置
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 5000, 5f, this);
                //取得最後已知位置
                Location gpsLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                if (gpsLocation != null) {
                    Double latitude = gpsLocation.getLatitude();  //latitude = 緯度
                    Double longitude = gpsLocation.getLongitude();

                    city = GPS2City(geocoder, latitude, longitude);
                    // The shown text is "latitude : longitude" followed by the city on a new line.
                    String msg = latitude.toString() + " : " + longitude.toString();
                    String finalMsg = msg + "\n" + city;
                    showString = finalMsg ;
                } else {
                    defaultToTaipei("GPS開啟但無法取得GPS最新位置，將以台北市為預設值");
                }
            } else if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 5000, 5f, this);
                Location networkLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                // As with GPS, there may be no fix yet: city then defaults to "臺北市", and the
                // dialog asks for GPS, which is off here.
                if (networkLocation == null) {
                    defaultToTaipei("無法取得GPS位置，將以台北市為預設值，請確認GPS功能是否開啟");
                } else {
                    Double latitude = networkLocation.getLatitude();  //latitude = 緯度
                    Double longitude = networkLocation.getLongitude();

                    city = GPS2City(geocoder, latitude, longitude);

                    String msg = latitude.toString() + " : " + longitude.toString();
                    String finalMsg = msg + "\n" + city;
                    showString = finalMsg;
                }
            } else {
                defaultToTaipei("無法取得GPS位置，將以台北市為預設值，請確認GPS功能是否開啟");
            }
            // On the fallback paths showString stays empty, so only the prefix is shown; the
            // fallback city is stored but not displayed.
            textView.setText("經緯度與城市資訊: " + showString);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Tells the user that the city falls back to "臺北市", and sets it. */
    private void defaultToTaipei(String message) {
        // The dialog's button only dismisses it. The city is assigned as soon as the dialog is
        // shown, without waiting for the user.
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle("提醒");
        dialog.setMessage(message);
        dialog.setCancelable(false);
        dialog.setPositiveButton("我知道了", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {}
        });
        dialog.show();
        city = "臺北市";
    }

    public static String GPS2City(Geocoder geocoder, double latitude, double longitude) {
        String city = ""; //市
        try {
            // At most one result is requested. An empty list makes get(0) throw, and the catch
            // turns that into an empty city.
            List<Address> listAddresses = geocoder.getFromLocation(latitude, longitude, 1);
            String addressLine = listAddresses.get(0).getAddressLine(0); //取得完整地址
            // getAdminArea can return null, and that null is returned unchanged.
            city = listAddresses.get(0).getAdminArea();
            System.out.println("GPS2City: " + listAddresses.get(0).getAdminArea());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return city;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the updates requested in onCreate, which would otherwise keep reaching this
        // closed screen.
        ((LocationManager) getSystemService(Context.LOCATION_SERVICE)).removeUpdates(this);
    }

    @Override
    public void onLocationChanged(Location location) {
        lastLocation=location;
        // Unlike onCreate, this shows only the two coordinates, separated by three spaces, with no
        // city.
        textView.setText(new StringBuilder("經緯度與城市資訊: ").append(lastLocation.getLatitude()).append("   ").append(lastLocation.getLongitude()).toString());
    }

    /**
     * The remaining listener callbacks are empty, so provider status changes are ignored.
     */
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
