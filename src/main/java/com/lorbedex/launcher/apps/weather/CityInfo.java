package com.lorbedex.launcher.apps.weather;

/**
 * A city that the weather server knows, as the city search lists it.
 */
public final class CityInfo {

    public String name;
    public String province;

    public CityInfo(String name, String province) {
        this.name = name;
        this.province = province;
    }

    @Override
    public String toString() {
        return province.length() == 0 ? name : name + ", " + province;
    }
}
