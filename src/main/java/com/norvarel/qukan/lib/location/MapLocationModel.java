/*
 * Holds one location fix, its coordinates, accuracy, altitude, speed and bearing plus the
 * building, floor and address parts, and moves it between components as an Android Parcelable.
 * Every public method except the constructors first checks a static MethodTrampoline field; when
 * one is set, the call is handed to it with a method-specific integer, the receiver and the boxed
 * arguments, and the returned PatchSettings either replaces the normal body or lets it run. A
 * nested Builder collects values through chained calls, and build() copies them into a new model
 * through the model's own setters. writeToParcel and the Parcel constructor must handle the fields
 * in the same order, and CREATOR joins them.
 */
package com.norvarel.qukan.lib.location;


import com.norvarel.qukan.patch.PatchSettings;
import android.os.Parcel;
import android.os.Parcelable;

import com.norvarel.qukan.patch.MethodTrampoline;

/**
 * 地图数据信息
 */

public class MapLocationModel implements Parcelable {

    /**
     * Shared by every instance of this class but not by Builder or CREATOR, which each declare
     * their own field; while it is null every method here runs its plain body.
     */
    public static MethodTrampoline sMethodTrampoline;

    // 纬度
    private double latitude;
    // 经度
    private double longitude;
    // 精度
    private float accuracy;
    // 海拔
    private double altitude;
    // 速度
    private float speed;
    // 角度信息
    private float bearing;
    // 建筑物id
    private String buildingId;
    // 楼层信息
    private String floor;
    // 地址
    private String address;
    // 国家
    private String country;
    // 省份/直辖市
    private String province;
    // 城市
    private String city;
    // 区县
    private String district;
    // 街道
    private String street;
    // 街道编号
    private String streetNum;
    // 城市编码
    private String cityCode;
    // 地区（区/县）编码
    private String adCode;
    // 标志性建筑
    private String poiName;
    // AOI 名称
    private String aoiName;
    // GPS 状态
    private String gpsStatus;
    // 定位结果来源
    private String locationType;
    // 定位详情
    private String locationDetail;

    /**
     * Each setter follows the same shape: hand the call to the trampoline if one is set, return
     * early if the result says so, otherwise store the value. Nothing is validated, so any double,
     * including NaN or values outside the usual latitude range, is stored as given.
     */
    public void setLatitude(double latitude) {
        if (sMethodTrampoline != null) {
            // The primitive is boxed into a one-element Object array because invoke takes
            // arguments generically; Void.TYPE tells the trampoline that no return value is
            // expected.
            PatchSettings result = sMethodTrampoline.invoke(1, 11011, this, new Object[]{new Double(latitude)}, Void.TYPE);
            // The body is skipped only when skipCheck is true and async is false; with async true
            // the assignment below still runs even though the trampoline was called.
            if (result.skipCheck && !result.async) {
                return;
            }
        }
        // Reached when there is no trampoline or its result did not claim the call, so the field
        // ends up with exactly the argument.
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        if (sMethodTrampoline != null) {
            PatchSettings result = sMethodTrampoline.invoke(1, 11013, this, new Object[]{new Double(longitude)}, Void.TYPE);
            if (result.skipCheck && !result.async) {
                return;
            }
        }
        this.longitude = longitude;
    }

    /**
     * Float-typed fields are boxed as Float rather than Double, so a handler receives the same
     * wrapper type as the parameter.
     */
    public void setAccuracy(float accuracy) {
        if (sMethodTrampoline != null) {
            PatchSettings result = sMethodTrampoline.invoke(1, 11015, this, new Object[]{new Float(accuracy)}, Void.TYPE);
            if (result.skipCheck && !result.async) {
                return;
            }
        }
        this.accuracy = accuracy;
    }

    public void setAltitude(double altitude) {
        if (sMethodTrampoline != null) {
            PatchSettings result = sMethodTrampoline.invoke(1, 11017, this, new Object[]{new Double(altitude)}, Void.TYPE);
            if (result.skipCheck && !result.async) {
                return;
            }
        }
        this.altitude = altitude;
    }

    public void setSpeed(float speed) {
        if (sMethodTrampoline != null) {
            PatchSettings result = sMethodTrampoline.invoke(1, 11019, this, new Object[]{new Float(speed)}, Void.TYPE);
            if (result.skipCheck && !result.async) {
                return;
            }
        }
        this.speed = speed;
    }

    public void setBearing(float bearing) {
        if (sMethodTrampoline != null) {
            PatchSettings result = sMethodTrampoline.invoke(1, 11021, this, new Object[]{new Float(bearing)}, Void.TYPE);
            if (result.skipCheck && !result.async) {
                return;
            }
        }
        this.bearing = bearing;
    }

    /**
     * String arguments are put into the array as they are, so a null value reaches the trampoline
     * as a null element and, if not intercepted, is stored as null.
     */
    public void setBuildingId(String buildingId) {
        if (sMethodTrampoline != null) {
            PatchSettings result = sMethodTrampoline.invoke(1, 11023, this, new Object[]{buildingId}, Void.TYPE);
            if (result.skipCheck && !result.async) {
                return;
            }
        }
        this.buildingId = buildingId;
    }

    public void setFloor(String floor) {
        if (sMethodTrampoline != null) {
            PatchSettings result = sMethodTrampoline.invoke(1, 11025, this, new Object[]{floor}, Void.TYPE);
            if (result.skipCheck && !result.async) {
                return;
            }
        }
        this.floor = floor;
    }

    public void setAddress(String address) {
        if (sMethodTrampoline != null) {
            PatchSettings result = sMethodTrampoline.invoke(1, 11027, this, new Object[]{address}, Void.TYPE);
            if (result.skipCheck && !result.async) {
                return;
            }
        }
        this.address = address;
    }

    public void setCountry(String country) {
        if (sMethodTrampoline != null) {
            PatchSettings result = sMethodTrampoline.invoke(1, 11029, this, new Object[]{country}, Void.TYPE);
            if (result.skipCheck && !result.async) {
                return;
            }
        }
        this.country = country;
    }

    public void setProvince(String province) {
        if (sMethodTrampoline != null) {
            PatchSettings result = sMethodTrampoline.invoke(1, 11031, this, new Object[]{province}, Void.TYPE);
            if (result.skipCheck && !result.async) {
                return;
            }
        }
        this.province = province;
    }

    public void setCity(String city) {
        if (sMethodTrampoline != null) {
            PatchSettings result = sMethodTrampoline.invoke(1, 11033, this, new Object[]{city}, Void.TYPE);
            if (result.skipCheck && !result.async) {
                return;
            }
        }
        this.city = city;
    }

    public void setDistrict(String district) {
        if (sMethodTrampoline != null) {
            PatchSettings result = sMethodTrampoline.invoke(1, 11035, this, new Object[]{district}, Void.TYPE);
            if (result.skipCheck && !result.async) {
                return;
            }
        }
        this.district = district;
    }

    public void setStreet(String street) {
        if (sMethodTrampoline != null) {
            PatchSettings result = sMethodTrampoline.invoke(1, 11037, this, new Object[]{street}, Void.TYPE);
            if (result.skipCheck && !result.async) {
                return;
            }
        }
        this.street = street;
    }

    public void setStreetNum(String streetNum) {
        if (sMethodTrampoline != null) {
            PatchSettings result = sMethodTrampoline.invoke(1, 11039, this, new Object[]{streetNum}, Void.TYPE);
            if (result.skipCheck && !result.async) {
                return;
            }
        }
        this.streetNum = streetNum;
    }

    public void setCityCode(String cityCode) {
        if (sMethodTrampoline != null) {
            PatchSettings result = sMethodTrampoline.invoke(1, 11041, this, new Object[]{cityCode}, Void.TYPE);
            if (result.skipCheck && !result.async) {
                return;
            }
        }
        this.cityCode = cityCode;
    }

    public void setAdCode(String adCode) {
        if (sMethodTrampoline != null) {
            PatchSettings result = sMethodTrampoline.invoke(1, 11043, this, new Object[]{adCode}, Void.TYPE);
            if (result.skipCheck && !result.async) {
                return;
            }
        }
        this.adCode = adCode;
    }

    public void setPoiName(String poiName) {
        if (sMethodTrampoline != null) {
            PatchSettings result = sMethodTrampoline.invoke(1, 11045, this, new Object[]{poiName}, Void.TYPE);
            if (result.skipCheck && !result.async) {
                return;
            }
        }
        this.poiName = poiName;
    }

    public void setAoiName(String aoiName) {
        if (sMethodTrampoline != null) {
            PatchSettings result = sMethodTrampoline.invoke(1, 11047, this, new Object[]{aoiName}, Void.TYPE);
            if (result.skipCheck && !result.async) {
                return;
            }
        }
        this.aoiName = aoiName;
    }

    /**
     * Build calls this setter too and always passes the Builder's gpsStatus field, so the value
     * stored here after build() is whatever that field holds when build runs.
     */
    public void setGpsStatus(String gpsStatus) {
        if (sMethodTrampoline != null) {
            PatchSettings result = sMethodTrampoline.invoke(1, 11049, this, new Object[]{gpsStatus}, Void.TYPE);
            if (result.skipCheck && !result.async) {
                return;
            }
        }
        this.gpsStatus = gpsStatus;
    }

    public void setLocationType(String locationType) {
        if (sMethodTrampoline != null) {
            PatchSettings result = sMethodTrampoline.invoke(1, 11051, this, new Object[]{locationType}, Void.TYPE);
            if (result.skipCheck && !result.async) {
                return;
            }
        }
        this.locationType = locationType;
    }

    public void setLocationDetail(String locationDetail) {
        if (sMethodTrampoline != null) {
            PatchSettings result = sMethodTrampoline.invoke(1, 11053, this, new Object[]{locationDetail}, Void.TYPE);
            if (result.skipCheck && !result.async) {
                return;
            }
        }
        this.locationDetail = locationDetail;
    }

    /**
     * A String payload from the trampoline is returned in place of the generated text; the cast
     * passes a null payload through unchanged.
     */
    @Override
    public String toString() {
        if (sMethodTrampoline != null) {
            PatchSettings result = sMethodTrampoline.invoke(1, 11054, this, new Object[0], String.class);
            if (result.skipCheck && !result.async) {
                return (String) result.payload;
            }
        }
        // String concatenation turns null fields into the text null, so a model with latitude 30.5
        // and no building id prints latitude=30.5 followed by buildingId='null'. Primitive fields
        // that were never set print as 0.0.
        return "MapLocationModel{" +
                "latitude=" + latitude +
                ", longitude=" + longitude +
                ", accuracy=" + accuracy +
                ", altitude=" + altitude +
                ", speed=" + speed +
                ", bearing=" + bearing +
                ", buildingId='" + buildingId + '\'' +
                ", floor='" + floor + '\'' +
                ", address='" + address + '\'' +
                ", country='" + country + '\'' +
                ", province='" + province + '\'' +
                ", city='" + city + '\'' +
                ", district='" + district + '\'' +
                ", street='" + street + '\'' +
                ", streetNum='" + streetNum + '\'' +
                ", cityCode='" + cityCode + '\'' +
                ", adCode='" + adCode + '\'' +
                ", poiName='" + poiName + '\'' +
                ", aoiName='" + aoiName + '\'' +
                ", gpsStatus='" + gpsStatus + '\'' +
                ", locationType='" + locationType + '\'' +
                ", locationDetail='" + locationDetail + '\'' +
                '}';
    }

    /**
     * Static factory, so there is no receiver and null is passed in its place; a claimed call may
     * return any Builder the trampoline supplies instead of a new one.
     */
    public static Builder builder() {
        if (sMethodTrampoline != null) {
            PatchSettings result = sMethodTrampoline.invoke(9, 11055, null, new Object[0], Builder.class);
            if (result.skipCheck && !result.async) {
                return (Builder) result.payload;
            }
        }
        // Each call yields a separate Builder, so values set on one never leak into another.
        return new Builder();
    }

    /**
     * Mutable collector for model values; it keeps no link to a model until build copies its
     * fields into a fresh instance.
     */
    public static class Builder {
        /**
         * Separate from the outer class's field, so enabling interception on the model leaves
         * Builder methods running their plain bodies unless this one is set as well.
         */
        public static MethodTrampoline sMethodTrampoline;
        /**
         * Fields not set through a with method keep Java defaults, 0.0 for the numbers and null
         * for the strings, and build passes those defaults on.
         */
        private double latitude;
        private double longitude;
        private float accuracy;
        private double altitude;
        private float speed;
        private float bearing;
        private String buildingId;
        private String floor;
        private String address;
        private String country;
        private String province;
        private String city;
        private String district;
        private String street;
        private String streetNum;
        private String cityCode;
        private String adCode;
        private String poiName;
        private String aoiName;
        private String gpsStatus;
        private String locationType;
        private String locationDetail;

        /**
         * Public, so a Builder can also be created directly without going through builder() and
         * its interception.
         */
        public Builder() {
        }

        /**
         * Returns this so calls can be chained; a claimed call returns the trampoline's payload
         * instead, and later calls in the chain then act on that object rather than on this
         * Builder.
         */
        public Builder withLatitude(double latitude) {
            if (sMethodTrampoline != null) {
                PatchSettings result = sMethodTrampoline.invoke(1, 11060, this, new Object[]{new Double(latitude)}, Builder.class);
                if (result.skipCheck && !result.async) {
                    return (Builder) result.payload;
                }
            }
            // Later calls overwrite earlier ones, so calling withLatitude twice keeps only the
            // second value.
            this.latitude = latitude;
            // Returning the same instance is what lets a chain such as
            // builder().withLatitude(1.0).withLongitude(2.0) accumulate both values on one object.
            return this;
        }

        public Builder withLongitude(double longitude) {
            if (sMethodTrampoline != null) {
                PatchSettings result = sMethodTrampoline.invoke(1, 11061, this, new Object[]{new Double(longitude)}, Builder.class);
                if (result.skipCheck && !result.async) {
                    return (Builder) result.payload;
                }
            }
            this.longitude = longitude;
            return this;
        }

        public Builder withAccuracy(float accuracy) {
            if (sMethodTrampoline != null) {
                PatchSettings result = sMethodTrampoline.invoke(1, 11062, this, new Object[]{new Float(accuracy)}, Builder.class);
                if (result.skipCheck && !result.async) {
                    return (Builder) result.payload;
                }
            }
            this.accuracy = accuracy;
            return this;
        }

        public Builder withAltitude(double altitude) {
            if (sMethodTrampoline != null) {
                PatchSettings result = sMethodTrampoline.invoke(1, 11063, this, new Object[]{new Double(altitude)}, Builder.class);
                if (result.skipCheck && !result.async) {
                    return (Builder) result.payload;
                }
            }
            this.altitude = altitude;
            return this;
        }

        public Builder withSpeed(float speed) {
            if (sMethodTrampoline != null) {
                PatchSettings result = sMethodTrampoline.invoke(1, 11064, this, new Object[]{new Float(speed)}, Builder.class);
                if (result.skipCheck && !result.async) {
                    return (Builder) result.payload;
                }
            }
            this.speed = speed;
            return this;
        }

        public Builder withBearing(float bearing) {
            if (sMethodTrampoline != null) {
                PatchSettings result = sMethodTrampoline.invoke(1, 11065, this, new Object[]{new Float(bearing)}, Builder.class);
                if (result.skipCheck && !result.async) {
                    return (Builder) result.payload;
                }
            }
            this.bearing = bearing;
            return this;
        }

        public Builder withBuildingId(String buildingId) {
            if (sMethodTrampoline != null) {
                PatchSettings result = sMethodTrampoline.invoke(1, 11066, this, new Object[]{buildingId}, Builder.class);
                if (result.skipCheck && !result.async) {
                    return (Builder) result.payload;
                }
            }
            this.buildingId = buildingId;
            return this;
        }

        public Builder withFloor(String floor) {
            if (sMethodTrampoline != null) {
                PatchSettings result = sMethodTrampoline.invoke(1, 11067, this, new Object[]{floor}, Builder.class);
                if (result.skipCheck && !result.async) {
                    return (Builder) result.payload;
                }
            }
            this.floor = floor;
            return this;
        }

        public Builder withAddress(String address) {
            if (sMethodTrampoline != null) {
                PatchSettings result = sMethodTrampoline.invoke(1, 11068, this, new Object[]{address}, Builder.class);
                if (result.skipCheck && !result.async) {
                    return (Builder) result.payload;
                }
            }
            this.address = address;
            return this;
        }

        public Builder withCountry(String country) {
            if (sMethodTrampoline != null) {
                PatchSettings result = sMethodTrampoline.invoke(1, 11069, this, new Object[]{country}, Builder.class);
                if (result.skipCheck && !result.async) {
                    return (Builder) result.payload;
                }
            }
            this.country = country;
            return this;
        }

        public Builder withProvince(String province) {
            if (sMethodTrampoline != null) {
                PatchSettings result = sMethodTrampoline.invoke(1, 11070, this, new Object[]{province}, Builder.class);
                if (result.skipCheck && !result.async) {
                    return (Builder) result.payload;
                }
            }
            this.province = province;
            return this;
        }

        public Builder withCity(String city) {
            if (sMethodTrampoline != null) {
                PatchSettings result = sMethodTrampoline.invoke(1, 11071, this, new Object[]{city}, Builder.class);
                if (result.skipCheck && !result.async) {
                    return (Builder) result.payload;
                }
            }
            this.city = city;
            return this;
        }

        public Builder withDistrict(String district) {
            if (sMethodTrampoline != null) {
                PatchSettings result = sMethodTrampoline.invoke(1, 11072, this, new Object[]{district}, Builder.class);
                if (result.skipCheck && !result.async) {
                    return (Builder) result.payload;
                }
            }
            this.district = district;
            return this;
        }

        public Builder withStreet(String street) {
            if (sMethodTrampoline != null) {
                PatchSettings result = sMethodTrampoline.invoke(1, 11073, this, new Object[]{street}, Builder.class);
                if (result.skipCheck && !result.async) {
                    return (Builder) result.payload;
                }
            }
            this.street = street;
            return this;
        }

        public Builder withStreetNum(String streetNum) {
            if (sMethodTrampoline != null) {
                PatchSettings result = sMethodTrampoline.invoke(1, 11074, this, new Object[]{streetNum}, Builder.class);
                if (result.skipCheck && !result.async) {
                    return (Builder) result.payload;
                }
            }
            this.streetNum = streetNum;
            return this;
        }

        public Builder withCityCode(String cityCode) {
            if (sMethodTrampoline != null) {
                PatchSettings result = sMethodTrampoline.invoke(1, 11075, this, new Object[]{cityCode}, Builder.class);
                if (result.skipCheck && !result.async) {
                    return (Builder) result.payload;
                }
            }
            this.cityCode = cityCode;
            return this;
        }

        public Builder withAdCode(String adCode) {
            if (sMethodTrampoline != null) {
                PatchSettings result = sMethodTrampoline.invoke(1, 11076, this, new Object[]{adCode}, Builder.class);
                if (result.skipCheck && !result.async) {
                    return (Builder) result.payload;
                }
            }
            this.adCode = adCode;
            return this;
        }

        public Builder withPoiName(String poiName) {
            if (sMethodTrampoline != null) {
                PatchSettings result = sMethodTrampoline.invoke(1, 11077, this, new Object[]{poiName}, Builder.class);
                if (result.skipCheck && !result.async) {
                    return (Builder) result.payload;
                }
            }
            this.poiName = poiName;
            return this;
        }

        public Builder withAoiName(String aoiName) {
            if (sMethodTrampoline != null) {
                PatchSettings result = sMethodTrampoline.invoke(1, 11078, this, new Object[]{aoiName}, Builder.class);
                if (result.skipCheck && !result.async) {
                    return (Builder) result.payload;
                }
            }
            this.aoiName = aoiName;
            return this;
        }

        public Builder withLocationType(String locationType) {
            if (sMethodTrampoline != null) {
                PatchSettings result = sMethodTrampoline.invoke(1, 11080, this, new Object[]{locationType}, Builder.class);
                if (result.skipCheck && !result.async) {
                    return (Builder) result.payload;
                }
            }
            this.locationType = locationType;
            return this;
        }

        public Builder withLocationDetail(String locationDetail) {
            if (sMethodTrampoline != null) {
                PatchSettings result = sMethodTrampoline.invoke(1, 11081, this, new Object[]{locationDetail}, Builder.class);
                if (result.skipCheck && !result.async) {
                    return (Builder) result.payload;
                }
            }
            this.locationDetail = locationDetail;
            return this;
        }

        /**
         * Can be called more than once; each call creates a new model with the current values, and
         * later with calls do not change models already built.
         */
        public MapLocationModel build() {
            if (sMethodTrampoline != null) {
                PatchSettings result = sMethodTrampoline.invoke(1, 11082, this, new Object[0], MapLocationModel.class);
                if (result.skipCheck && !result.async) {
                    return (MapLocationModel) result.payload;
                }
            }
            // Uses the public no-argument constructor, so every field starts at its default before
            // the setters below run.
            MapLocationModel locationModel = new MapLocationModel();
            // Going through setters instead of writing the fields directly means each copy is
            // offered to the outer model's trampoline, so a claimed setter can leave that field at
            // its default in the result.
            locationModel.setLatitude(latitude);
            locationModel.setLongitude(longitude);
            locationModel.setAccuracy(accuracy);
            locationModel.setAltitude(altitude);
            locationModel.setSpeed(speed);
            locationModel.setBearing(bearing);
            locationModel.setBuildingId(buildingId);
            locationModel.setFloor(floor);
            locationModel.setAddress(address);
            locationModel.setCountry(country);
            locationModel.setProvince(province);
            locationModel.setCity(city);
            locationModel.setDistrict(district);
            locationModel.setStreet(street);
            locationModel.setStreetNum(streetNum);
            locationModel.setCityCode(cityCode);
            locationModel.setAdCode(adCode);
            locationModel.setPoiName(poiName);
            locationModel.setAoiName(aoiName);
            // The gpsStatus value here comes only from the Builder's field, because the chainable
            // methods shown never assign it.
            locationModel.setGpsStatus(gpsStatus);
            locationModel.setLocationType(locationType);
            locationModel.setLocationDetail(locationDetail);
            // The model is returned after all twenty-two setters have run in field order; the
            // Builder keeps its own values and can be reused.
            return locationModel;
        }
    }

    /**
     * Returns 0 when not intercepted, meaning no special objects such as file descriptors are
     * reported in the flattened data.
     */
    @Override
    public int describeContents() {
        if (sMethodTrampoline != null) {
            PatchSettings result = sMethodTrampoline.invoke(1, 11056, this, new Object[0], Integer.TYPE);
            if (result.skipCheck && !result.async) {
                // The payload is cast to Integer and unboxed, so a null payload from a claimed
                // call throws NullPointerException here.
                return (Integer) result.payload;
            }
        }
        return 0;
    }

    /**
     * Writes the fields in declaration order; the Parcel constructor reads them back in exactly
     * this order, so both must change together.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (sMethodTrampoline != null) {
            // Both the destination Parcel and the boxed flags are passed on, so a handler that
            // claims the call is responsible for writing everything the reading side will expect.
            PatchSettings result = sMethodTrampoline.invoke(1, 11057, this, new Object[]{dest, new Integer(flags)}, Void.TYPE);
            if (result.skipCheck && !result.async) {
                return;
            }
        }
        // Parcel keeps no field names, only a sequence of values; swapping any two writes here
        // without matching the reader would make every later field be read from the wrong
        // position.
        dest.writeDouble(this.latitude);
        dest.writeDouble(this.longitude);
        // Accuracy, speed and bearing are written as floats and the other three numbers as
        // doubles; reading a float where a double was written would misalign every value after it.
        dest.writeFloat(this.accuracy);
        dest.writeDouble(this.altitude);
        dest.writeFloat(this.speed);
        dest.writeFloat(this.bearing);
        // writeString accepts null and the matching readString returns null, so unset string
        // fields survive the round trip as null.
        dest.writeString(this.buildingId);
        dest.writeString(this.floor);
        dest.writeString(this.address);
        dest.writeString(this.country);
        dest.writeString(this.province);
        dest.writeString(this.city);
        dest.writeString(this.district);
        dest.writeString(this.street);
        dest.writeString(this.streetNum);
        dest.writeString(this.cityCode);
        dest.writeString(this.adCode);
        dest.writeString(this.poiName);
        dest.writeString(this.aoiName);
        dest.writeString(this.gpsStatus);
        dest.writeString(this.locationType);
        dest.writeString(this.locationDetail);
    }

    /**
     * Leaves every field at its default; Builder.build relies on it before copying values in
     * through the setters.
     */
    public MapLocationModel() {
    }

    /**
     * Protected and not intercepted, so parceling in always assigns fields directly even when the
     * outer trampoline is set. CREATOR is the shown caller.
     */
    protected MapLocationModel(Parcel in) {
        // Must mirror writeToParcel: three doubles and three floats in the order latitude,
        // longitude, accuracy, altitude, speed, bearing, followed by the sixteen strings.
        this.latitude = in.readDouble();
        this.longitude = in.readDouble();
        this.accuracy = in.readFloat();
        this.altitude = in.readDouble();
        this.speed = in.readFloat();
        this.bearing = in.readFloat();
        // The strings are read back in the same sequence they were written, from buildingId to
        // locationDetail; a new field has to be added at the same place on both sides.
        this.buildingId = in.readString();
        this.floor = in.readString();
        this.address = in.readString();
        this.country = in.readString();
        this.province = in.readString();
        this.city = in.readString();
        this.district = in.readString();
        this.street = in.readString();
        this.streetNum = in.readString();
        this.cityCode = in.readString();
        this.adCode = in.readString();
        this.poiName = in.readString();
        this.aoiName = in.readString();
        this.gpsStatus = in.readString();
        this.locationType = in.readString();
        this.locationDetail = in.readString();
    }

    /**
     * Android's Parcelable contract looks up this static CREATOR field to rebuild instances from a
     * Parcel and to allocate typed arrays.
     */
    public static final Parcelable.Creator<MapLocationModel> CREATOR = new Parcelable.Creator<MapLocationModel>() {
        // Belongs to this anonymous Creator alone, so neither the outer field nor the Builder's
        // field affects the two methods below.
        public static MethodTrampoline sMethodTrampoline;

        @Override
        public MapLocationModel createFromParcel(Parcel source) {
            // A claimed call may return any model or null as the result of unparceling, and then
            // the Parcel constructor is not run.
            if (sMethodTrampoline != null) {
                PatchSettings result = sMethodTrampoline.invoke(1, 11058, this, new Object[]{source}, MapLocationModel.class);
                if (result.skipCheck && !result.async) {
                    return (MapLocationModel) result.payload;
                }
            }
            // Reads fields from the Parcel's current position, so the Parcel must be positioned at
            // the start of data produced by writeToParcel.
            return new MapLocationModel(source);
        }

        @Override
        public MapLocationModel[] newArray(int size) {
            if (sMethodTrampoline != null) {
                PatchSettings result = sMethodTrampoline.invoke(1, 11059, this, new Object[]{new Integer(size)}, MapLocationModel[].class);
                if (result.skipCheck && !result.async) {
                    return (MapLocationModel[]) result.payload;
                }
            }
            // Every element starts as null; a negative size throws NegativeArraySizeException.
            return new MapLocationModel[size];
        }
    };
}
