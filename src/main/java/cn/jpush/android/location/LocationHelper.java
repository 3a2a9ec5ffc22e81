package cn.jpush.android.location;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;

import cn.jpush.android.util.Logger;

public final class LocationHelper {
    private static final String[] keys = {decode(""), decode(""), decode("")};
    private Location lastLocation;
    private LocationManager locationManager;
    public double longitude;
    private Context context;
    private String locationText;
    private long lastFixTime;
    public double latitude;
    private final LocationListener listener = new LocationListenerImpl(this);

    public LocationHelper(Context context) {
        this.context = context;
        this.locationManager = (LocationManager) this.context.getSystemService(keys[0]);
    }

    /** Reverses the XOR cipher applied to the embedded string constants. */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        int index = 0;
        do {
            int key;
            switch (index % 5) {
                case 0:
                    key = 90;
                    break;
                case 1:
                    key = 78;
                    break;
                case 2:
                    key = 93;
                    break;
                case 3:
                    key = 70;
                    break;
                default:
                    key = 57;
                    break;
            }
            chars[index] = (char) (key ^ chars[index]);
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    final void updateLocation(Location location) {
        if (location != null) {
            try {
                this.latitude = location.getLatitude();
                this.longitude = location.getLongitude();
                this.lastFixTime = System.currentTimeMillis();
                Object[] args = {Double.valueOf(this.latitude), Double.valueOf(this.longitude), Double.valueOf(location.getAltitude()), Float.valueOf(location.getBearing()), Float.valueOf(location.getAccuracy())};
                this.locationText = String.format(keys[1], args);
                return;
            } catch (Exception e) {
                e.getMessage();
                Logger.warn();
            }
        }
        this.locationText = "";
    }

    public final boolean isEnabled() {
        return this.locationManager.isProviderEnabled(keys[2]);
    }

    public final void startUpdates() {
        Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_FINE);
        criteria.setAltitudeRequired(false);
        criteria.setBearingRequired(false);
        criteria.setCostAllowed(true);
        criteria.setPowerRequirement(Criteria.POWER_LOW);
        String provider = this.locationManager.getBestProvider(criteria, true);
        if (provider == null) {
            return;
        }
        this.lastLocation = this.locationManager.getLastKnownLocation(provider);
        if (this.lastLocation != null) {
            updateLocation(this.lastLocation);
        }
        this.locationManager.requestLocationUpdates(provider, 2000L, 10.0f, this.listener);
    }

    public final void stopUpdates() {
        this.locationManager.removeUpdates(this.listener);
    }

    public final String getLocationText() {
        return this.locationText;
    }

    public final long getLastFixTime() {
        return this.lastFixTime;
    }
}
