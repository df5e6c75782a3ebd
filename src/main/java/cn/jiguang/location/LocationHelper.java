package cn.jiguang.location;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.HandlerThread;

import apkmanager.stringen.v1.StringDecoder;

import common.util.text.helper.StringHelper;
import cn.jiguang.event.EventReporter;
import cn.jiguang.filelog.Logger2;
import cn.jiguang.session2.ServerTimeSync;
import cn.jiguang.wifi.model.LocationInfo;

@SuppressLint({"MissingPermission"})
class LocationHelper {
    private static LocationHelper instance;
    private static final Object lock = new Object();
    protected Handler handler;
    private LocationInfo location;
    LocationListener locationListener = new LocationUpdateListener(this);
    LocationManager locationManager;
    private long lastQueryTime = 0;
    private boolean stopped;
    String provider;
    private Context context;

    private LocationHelper(Context context) {
        this.context = context;
        locationManager = (LocationManager) context.getSystemService(StringDecoder._se_v1("").intern());
    }

    void saveLocation(Location location) {
        if (location != null) {
            StringBuilder sb = StringHelper.newBuilder(StringDecoder._se_v1("").intern());
            sb.append(location.getTime());
            Logger2.debug(StringDecoder._se_v1("").intern(), sb.toString());
            if (this.location == null) {
                this.location = new LocationInfo();
            }
            this.location.timestamp = ServerTimeSync.getElapsedSeconds(context, location.getTime());
            this.location.provider = location.getProvider();
            this.location.latitude = location.getLatitude();
            this.location.longitude = location.getLongitude();
            this.location.altitude = location.getBearing();
            this.location.speed = location.getAccuracy();
            return;
        }
        this.location = null;
    }

    private boolean isBetterLocation(Location location, Location location2) {
        boolean z = true;
        if (location == null) {
            return false;
        }
        if (location2 == null) {
            return true;
        }
        // Fixes more than two minutes apart are judged by age alone
        long time = location.getTime() - location2.getTime();
        boolean z2 = time > 120000;
        boolean z3 = time < -120000;
        boolean z4 = time > 0;
        if (z2) {
            return true;
        }
        if (z3) {
            return false;
        }
        int accuracy = (int) (location.getAccuracy() - location2.getAccuracy());
        boolean z5 = accuracy > 0;
        boolean z6 = accuracy < 0;
        boolean z7 = accuracy > 200;
        boolean isSameProvider = isSameProvider(location.getProvider(), location2.getProvider());
        if (!z6) {
            if ((!z4 || z5) && (!z4 || z7 || !isSameProvider)) {
                z = false;
            }
            return z;
        }
        return true;
    }

    private boolean isSameProvider(String str, String str2) {
        if (str == null) {
            return str2 == null;
        } else {
            return str.equals(str2);
        }
    }

    private void ensureHandler() {
        try {
            if (handler == null) {
                HandlerThread handlerThread = new HandlerThread(StringDecoder._se_v1("").intern());
                handlerThread.start();
                this.handler = new LocationHandler(this, handlerThread.getLooper());
            }
        } catch (Throwable th) {
            String intern = StringDecoder._se_v1("").intern();
            StringHelper.logFailure(intern, th, StringDecoder._se_v1("").intern());
        }
    }

    final void removeUpdates() {
        String intern = StringDecoder._se_v1("").intern();
        try {
            if (this.locationListener == null) {
                Logger2.warn(intern, StringDecoder._se_v1("").intern());
            } else if (this.locationManager == null) {
                Logger2.warn(intern, StringDecoder._se_v1("").intern());
            } else {
                this.locationManager.removeUpdates(this.locationListener);
            }
        } catch (Throwable th) {
            StringHelper.logException(th, StringHelper.newBuilder(StringDecoder._se_v1("").intern()), intern);
        }
    }

    final synchronized void stop() {
        Logger2.debug(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        this.stopped = true;
        removeUpdates();
        if (this.handler != null) {
            try {
                if (this.handler.hasMessages(1004)) {
                    this.handler.removeMessages(1004);
                }
                if (this.handler.hasMessages(1003)) {
                    this.handler.removeMessages(1003);
                }
                if (this.handler.hasMessages(1001)) {
                    this.handler.removeMessages(1001);
                }
                if (this.handler.hasMessages(1005)) {
                    this.handler.removeMessages(1005);
                }
                this.handler.getLooper().quit();
            } catch (Throwable th) {
                try {
                    String intern = StringDecoder._se_v1("").intern();
                    StringBuilder sb = new StringBuilder();
                    sb.append(StringDecoder._se_v1("").intern());
                    sb.append(th.getMessage());
                    Logger2.error(intern, sb.toString());
                } catch (Throwable th2) {
                    this.handler = null;
                    throw th2;
                }
            }
            this.handler = null;
        } else {
            Logger2.warnQuiet(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        }
    }

    LocationInfo getLocation() {
        return this.location;
    }

    boolean isStopped() {
        return this.stopped;
    }

    void start() {
        this.stopped = false;
        this.location = null;
        LocationManager locationManager = this.locationManager;
        String intern = StringDecoder._se_v1("").intern();
        if (locationManager == null) {
            Logger2.warn(intern, StringDecoder._se_v1("").intern());
            EventReporter.getInstance().logObject(Integer.valueOf(2050));
            this.stopped = true;
            return;
        }
        ensureHandler();
        if (this.handler == null) {
            Logger2.warn(intern, StringDecoder._se_v1("").intern());
            this.stopped = true;
            EventReporter.getInstance().logObject(Integer.valueOf(2051));
        } else if (this.locationManager.isProviderEnabled(StringDecoder._se_v1("").intern())) {
            this.provider = StringDecoder._se_v1("").intern();
            this.handler.sendEmptyMessage(1003);
        } else if (this.locationManager.isProviderEnabled(StringDecoder._se_v1("").intern())) {
            this.provider = StringDecoder._se_v1("").intern();
            this.handler.sendEmptyMessage(1003);
        } else {
            this.provider = StringDecoder._se_v1("").intern();
            this.handler.sendEmptyMessage(1004);
        }
    }

    public static LocationHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new LocationHelper(context);
                }
            }
        }
        return instance;
    }

    public LocationInfo getLastKnownLocation() {
        boolean z = false;
        String intern = StringDecoder._se_v1("").intern();
        try {
            if (this.lastQueryTime > 0 && System.currentTimeMillis() - this.lastQueryTime >= 30000) {
                z = true;
            }
            if (!z) {
                this.lastQueryTime = System.currentTimeMillis();
                Location lastKnownLocation = this.locationManager.getLastKnownLocation(StringDecoder._se_v1("").intern());
                Location lastKnownLocation2 = this.locationManager.getLastKnownLocation(StringDecoder._se_v1("").intern());
                Location lastKnownLocation3 = this.locationManager.getLastKnownLocation(StringDecoder._se_v1("").intern());
                Location location2;
                if (isBetterLocation(lastKnownLocation, lastKnownLocation2)) {
                    if (isBetterLocation(lastKnownLocation, lastKnownLocation3)) {
                        location2 = lastKnownLocation;
                    } else {
                        location2 = lastKnownLocation3;
                    }
                } else if (isBetterLocation(lastKnownLocation2, lastKnownLocation3)) {
                    location2 = lastKnownLocation2;
                } else {
                    location2 = lastKnownLocation3;
                }
                // Only fixes younger than 30 seconds are used
                if (location2 != null && System.currentTimeMillis() - location2.getTime() < 30000) {
                    saveLocation(location2);
                    StringBuilder sb = new StringBuilder();
                    sb.append(StringDecoder._se_v1("").intern());
                    sb.append(this.location);
                    sb.append(StringDecoder._se_v1("").intern());
                    sb.append(System.currentTimeMillis());
                    Logger2.debug(intern, sb.toString());
                    return this.location;
                }
            } else {
                StringBuilder sb2 = new StringBuilder();
                sb2.append(StringDecoder._se_v1("").intern());
                sb2.append(System.currentTimeMillis() - this.lastQueryTime);
                Logger2.debug(intern, sb2.toString());
            }
        } catch (Throwable th) {
            StringHelper.logException(th, StringHelper.newBuilder(StringDecoder._se_v1("").intern()), intern);
        }
        return null;
    }

    public boolean isAnyProviderEnabled() {
        String intern = StringDecoder._se_v1("").intern();
        try {
            if (this.locationManager == null) {
                return false;
            }
            if (this.locationManager.isProviderEnabled(StringDecoder._se_v1("").intern()) || this.locationManager.isProviderEnabled(StringDecoder._se_v1("").intern()) || this.locationManager.isProviderEnabled(StringDecoder._se_v1("").intern())) {
                return true;
            }
            return false;
        } catch (SecurityException e) {
            Logger2.warn(intern, StringDecoder._se_v1("").intern());
            return false;
        } catch (IllegalArgumentException e) {
            Logger2.warn(intern, StringDecoder._se_v1("").intern());
            return false;
        } catch (Exception e) {
            Logger2.warn(intern, StringDecoder._se_v1("").intern());
            return false;
        }
    }
}
