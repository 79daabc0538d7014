/*
 * Serializable data holder for one theme in the store. It is filled either from the remote JSON
 * list by ThemeLoader's load methods or from an installed theme package by defaultThemes. Remote
 * entries get preview URLs, a version and a size. Installed ones get a thumbnail name and preview
 * resource names instead.
 */
package com.lorbedex.launcher.themestore.bean;

public class Theme extends Base {
    private static final long serialVersionUID = 1L;
	/**
	 * Stays false unless set; the loaders set it only when the JSON "is_pro" text is exactly
	 * "true".
	 */
	private boolean pro = false;
	private String themePkgName;
	private String title;
	private String downloadUrl;
	private String themeVersion;
	private String themeSize;
	private String description;
	private String thumbnailUrl;
	/**
	 * Filled from the JSON "images" array for remote themes; the getter and setter pass this array
	 * itself, not a copy.
	 */
	private String[] themePreviews;
	/**
	 * Holds the preview names after the first one for installed themes, and stays null when a
	 * theme has just one preview name.
	 */
	private String[] themePreviewsNames;
	private String thumbnailName;
	private String previewModePre;

	public String getPreviewModePre() {
		return previewModePre;
	}

	public void setPreviewModePre(String previewModePre) {
		this.previewModePre = previewModePre;
	}

	public String[] getThemePreviewsNames() {
		return this.themePreviewsNames;
	}

	public void setThemePreviewsNames(String[] themePreviewsNames) {
		this.themePreviewsNames = themePreviewsNames;
	}

	public String getThumbnailName() {
		return this.thumbnailName;
	}

	public void setThumbnailName(String thumbnailName) {
		this.thumbnailName = thumbnailName;
	}

	public boolean isPro() {
		return this.pro;
	}

	public void setPro(boolean pro) {
		this.pro = pro;
	}


	public String getThemePkgName() {
		return themePkgName;
	}

	public void setThemePkgName(String themePkgName) {
		this.themePkgName = themePkgName;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public String getThemeVersion() {
		return themeVersion;
	}

	public void setThemeVersion(String themeVersion) {
		this.themeVersion = themeVersion;
	}

	public String getThemeSize() {
		return themeSize;
	}

	public void setThemeSize(String themeSize) {
		this.themeSize = themeSize;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getThumbnailUrl() {
		return thumbnailUrl;
	}

	public void setThumbnailUrl(String thumbnailUrl) {
		this.thumbnailUrl = thumbnailUrl;
	}

	public String[] getThemePreviews() {
		return themePreviews;
	}

	public void setThemePreviews(String[] themePreviews) {
		this.themePreviews = themePreviews;
	}
}
