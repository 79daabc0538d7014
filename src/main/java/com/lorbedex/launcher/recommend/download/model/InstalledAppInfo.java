/*
 * Holds details of an installed package and its newer version, including local and target MD5 and
 * patch size, as public fields with a debug toString.
 */
package com.lorbedex.launcher.recommend.download.model;

import android.content.pm.PackageInfo;

public final class InstalledAppInfo {
	
	public int id;
	public PackageInfo packageInfo;
	public String packageName;
	public int upgradable;
	public String newVersionName;
	public int newVersionCode;
	public long newAppSize;
	public String newAppSizeString;
	public long newAppPublishDate;
	public String newAppPublishDateString;
	public int smart;
	public String localMd5; // local package md5
	public String targetMd5; // target package md5
	public long patchSize;
	public String patchSizeString;
	public boolean ignored;
	
    /**
     * Sets values Java already gives by default, so id, upgradable and smart start at 0 and
     * ignored at false.
     */
    public InstalledAppInfo() {
    	id = 0;
    	upgradable = 0;
    	smart = 0;
    	ignored = false;
    }
    
    /**
     * The labels use m-prefixed names that differ from the field names, and ignored is left out of
     * the output.
     */
    @Override
	public final String toString() {
		return "Installed [_id=" + id 
			+ ", mPkgInfo=" + packageInfo + ", mPackageName=" + packageName 
			+ ", mUpgradable=" + upgradable + ", mNewVersionName=" + newVersionName 
			+ ", mNewVerionCode=" + newVersionCode + ", mNewAppSize=" + newAppSize 
			+ ", mNewAppSizeString=" + newAppSizeString + ", mNewAppPublishDate=" + newAppPublishDate 
			+ ", mNewAppPublishDateString=" + newAppPublishDateString + ", mIsSmart=" + smart
			+ ", mLmd5=" + localMd5 + ", mTmd5=" + targetMd5 + ", mPatchSize=" + patchSize
			+ ", mPatchSizeString=" + patchSizeString + "]";
	}
}
