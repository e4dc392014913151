/*
 * Plain holder for one list entry. Three private fields sit behind getters and setters. The tick
 * isCheck is a package-private field with no accessor, so classes in the package, such as the
 * tests, read and write it directly.
 */
package com.cydanix.list;

import android.graphics.drawable.Drawable;

/**
 * One launcher entry in the list: its label (appName), package name, icon and the row's tick
 * (isCheck).
 */
public class AppModel {

    boolean isCheck;
    private String appName;
    private String appPackageName;
    private Drawable drawable;

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAppPackageName() {
        return appPackageName;
    }

    public void setAppPackageName(String appPackageName) {
        this.appPackageName = appPackageName;
    }

    public Drawable getDrawable() {
        return drawable;
    }

    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
    }
}
