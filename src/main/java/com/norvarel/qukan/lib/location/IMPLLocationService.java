/*
 * A bound Android service that answers location requests with one AMap fix, converted to a
 * MapLocationModel and given to every waiting callback. A client binds, gets a LocationBinder and
 * calls registerCallback. addCallback queues the callback and reports whether a request is already
 * running, so only the first caller of a round creates, configures and starts an
 * AMapLocationClient. When AMap reports, the listener converts or discards the result, and
 * notifyCallbacks drains the shared list so the next registration starts a new round. Each method
 * defers to its class's static trampoline when the settings have skipCheck true and async false.
 */
package com.norvarel.qukan.lib.location;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.annotation.Nullable;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.norvarel.framework.core.log.AppLogger;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

import java.util.ArrayList;
import java.util.List;

/**
 * Title:  高德地图LocationService实现
 */
public class IMPLLocationService extends Service {

    public static MethodTrampoline sMethodTrampoline;

    /**
     * 回调队列列表
     */
    private List<LocationCallback> callbacks = new ArrayList<>();

    /**
     * 声明定位客户端对象
     */
    public AMapLocationClient locationClient = null;
    /**
     * 声明mLocationOption对象
     */
    public AMapLocationClientOption clientOption = null;
    /**
     * 声明定位回调监听器
     */
    public AMapLocationListener locationListener = new AMapLocationListener() {
        public static MethodTrampoline sMethodTrampoline;

        @Override
        public void onLocationChanged(AMapLocation amapLocation) {
            MethodTrampoline trampoline = sMethodTrampoline;
            if (trampoline != null) {
                final PatchSettings settings = trampoline.invoke(1, 11000, this, new Object[]{amapLocation}, void.class);
                if (settings.skipCheck && !settings.async) {
                    return;
                }
            }
            // A null location and a nonzero error code end the round the same way: every waiting
            // callback receives null, so callers must treat null as failure. Only error code 0
            // leads to conversion, and only the error case is logged.
            if (amapLocation == null) {
                notifyCallbacks(null);
                return;
            }
            if (amapLocation.getErrorCode() == 0) {
                MapLocationModel model = toModel(amapLocation);
                notifyCallbacks(model);
            } else {
                notifyCallbacks(null);
                AppLogger.error("AmapError", "location Error, ErrCode:"
                        + amapLocation.getErrorCode() + ", errInfo:"
                        + amapLocation.getErrorInfo());
            }
        }
    };

    /**
     * 通知结果
     */
    private void notifyCallbacks(MapLocationModel model) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            final PatchSettings settings = trampoline.invoke(2, 10996, this, new Object[]{model}, void.class);
            if (settings.skipCheck && !settings.async) {
                return;
            }
        }
        // Each callback is removed before it is invoked, so every caller is notified at most once.
        // After the loop the list is empty, and the next locate() call starts a fresh request.
        // The list is taken and cleared under the same lock as addCallback.
        List<LocationCallback> pending;
        synchronized (this) {
            pending = new ArrayList<>(callbacks);
            callbacks.clear();
        }
        // The loop runs outside the lock. A registration arriving meanwhile lands in the emptied
        // list and starts a new request instead of being lost. A RemoteException from one callback
        // is printed and the loop goes on, so the remaining callbacks are still notified.
        for (LocationCallback callback : pending) {
            try {
                callback.onLocationChanged(model);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Copies position, motion, indoor and address fields one by one into the builder. The integer
     * location type becomes its decimal string, so a type of 5 turns into "5".
     */
    private MapLocationModel toModel(AMapLocation amapLocation) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            final PatchSettings settings = trampoline.invoke(2, 10997, this, new Object[]{amapLocation}, MapLocationModel.class);
            if (settings.skipCheck && !settings.async) {
                return (MapLocationModel) settings.payload;
            }
        }
        return MapLocationModel.builder().withLongitude(amapLocation.getLongitude())
                .withLatitude(amapLocation.getLatitude())
                .withAccuracy(amapLocation.getAccuracy())
                .withAltitude(amapLocation.getAltitude())
                .withSpeed(amapLocation.getSpeed())
                .withBearing(amapLocation.getBearing())
                .withBuildingId(amapLocation.getBuildingId())
                .withFloor(amapLocation.getFloor())
                .withAddress(amapLocation.getAddress())
                .withCountry(amapLocation.getCountry())
                .withProvince(amapLocation.getProvince())
                .withCity(amapLocation.getCity())
                .withDistrict(amapLocation.getDistrict())
                .withStreet(amapLocation.getStreet())
                .withStreetNum(amapLocation.getStreetNum())
                .withCityCode(amapLocation.getCityCode())
                .withAdCode(amapLocation.getAdCode())
                .withPoiName(amapLocation.getPoiName())
                .withAoiName(amapLocation.getAoiName())
                .withLocationType("" + amapLocation.getLocationType())
                .withLocationDetail(amapLocation.getLocationDetail())
                .build();
    }

    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            final PatchSettings settings = trampoline.invoke(1, 10998, this, new Object[]{intent}, IBinder.class);
            if (settings.skipCheck && !settings.async) {
                return (IBinder) settings.payload;
            }
        }
        // Each bind gets a new binder, but all binders of one service instance share its callbacks
        // list and client fields.
        return new LocationBinder();
    }

    class LocationBinder extends LocationService.LocationServiceStub {
        public static MethodTrampoline sMethodTrampoline;

        @Override
        public void registerCallback(LocationCallback callback) throws RemoteException {
            MethodTrampoline trampoline = sMethodTrampoline;
            if (trampoline != null) {
                final PatchSettings settings = trampoline.invoke(1, 11001, this, new Object[]{callback}, void.class);
                if (settings.skipCheck && !settings.async) {
                    return;
                }
            }
            Log.d("locationed", "locate() called with: callback = [" + callback + "]");

            // 已在定位中时只排队等待结果
            if (addCallback(callback)) {
                return;
            }

            // Reached only by the first registration of a round, when the list was empty before
            // this callback was added. A new client replaces the field each round, and the
            // listener set next drains the queue.
            locationClient = new AMapLocationClient(getApplicationContext());
            // 设置定位监听
            locationClient.setLocationListener(locationListener);
            // 设置定位参数
            clientOption = new AMapLocationClientOption();
            clientOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);//高精度模式
            clientOption.setNeedAddress(true);
            // Once-location mode makes the client deliver a single result, which fits
            // notifyCallbacks clearing the queue after one report. Mock locations are disallowed,
            // and the network timeout is 20000 ms, or 20 seconds.
            clientOption.setOnceLocation(true);
            clientOption.setOnceLocationLatest(true);
            clientOption.setMockEnable(false);
            clientOption.setHttpTimeOut(20000L);
            locationClient.setLocationOption(clientOption);

            // 启动定位
            locationClient.startLocation();
        }
    }

    private synchronized boolean addCallback(LocationCallback callback) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            final PatchSettings settings = trampoline.invoke(34, 10999, this, new Object[]{callback}, boolean.class);
            if (settings.skipCheck && !settings.async) {
                return (Boolean) settings.payload;
            }
        }
        // The size is read before the add, under the same monitor notifyCallbacks uses. With an
        // empty list the first caller gets false and starts the request. A second caller before
        // the result sees size 1, gets true and only waits.
        boolean isLocating = callbacks.size() != 0;
        callbacks.add(callback);
        return isLocating;
    }
}
