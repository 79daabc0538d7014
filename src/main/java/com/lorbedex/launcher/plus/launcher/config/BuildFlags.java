/*
 * Sets build-variant flags at class load from a flavour string written in the source, so every
 * flag is a constant.
 */
package com.lorbedex.launcher.plus.launcher.config;

public final class BuildFlags {

    public static final boolean isIosApp;
    public static final boolean isOneIosPrefix;
    public static final boolean isIosBuild;
    public static final boolean isOneOrg;
    public static final boolean isProductBuild;

    // Amazon A/B test flag
    public static final boolean isAmazonAbTest;

    static {
        // With this value, isOneIosPrefix is true, isOneOrg and isIosApp are false, and
        // isProductBuild is true through isIosBuild.
        String productFlavor = "oneios";

        isOneIosPrefix = productFlavor.contains("one");

        isIosBuild = true;

        isOneOrg = "oneorg".equals(productFlavor);

        isIosApp = "iosapp".equals(productFlavor);

        isProductBuild = isIosBuild || isOneOrg || isIosApp;

        isAmazonAbTest = "abtest".equals("amazon");
    }

}
