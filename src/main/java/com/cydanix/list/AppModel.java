package com.cydanix.list;

import android.graphics.drawable.Drawable;

/**
 * One launcher entry in the list. UninstallActivity stores the package name as appName and the
 * label as appPackageName; isCheck is the row's tick.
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
