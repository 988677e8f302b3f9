/*
 * Stand-in for the permission service of the other app (package com.lb.rmstools, action
 * com.lb.rmstools.IPermissionService) that PermissionClient binds: it answers from the device's
 * own package data, and keeps the permissions revoked through it.
 */
package peer;

import android.app.Service;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.IBinder;

import com.lb.rmstools.services.AppInfo;
import com.lb.rmstools.services.IPermissionService;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PermissionService extends Service {
    /** Entries "package permission" revoked through the service. */
    private final Set<String> revoked = new HashSet<>();

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    private String packageOf(int uid) {
        String[] packages = getPackageManager().getPackagesForUid(uid);
        return packages == null || packages.length == 0 ? null : packages[0];
    }

    private boolean granted(String permission, String pkg) {
        return pkg != null && !revoked.contains(pkg + " " + permission)
                && getPackageManager().checkPermission(permission, pkg) == PackageManager.PERMISSION_GRANTED;
    }

    private AppInfo describe(PackageInfo info) {
        AppInfo app = new AppInfo();
        app.packageName = info.packageName;
        app.label = String.valueOf(info.applicationInfo.loadLabel(getPackageManager()));
        app.uid = info.applicationInfo.uid;
        app.versionName = info.versionName;
        app.permissions = info.requestedPermissions == null ? new String[0] : info.requestedPermissions;
        app.granted = new boolean[app.permissions.length];
        for (int i = 0; i < app.permissions.length; i++) {
            app.granted[i] = granted(app.permissions[i], info.packageName);
        }
        return app;
    }

    private final IPermissionService.Stub binder = new IPermissionService.Stub() {
        @Override
        public String getPackageNameByUid(int uid) {
            return packageOf(uid);
        }

        @Override
        public String getLabelByUid(int uid) {
            try {
                ApplicationInfo info = getPackageManager().getApplicationInfo(packageOf(uid), 0);
                return String.valueOf(info.loadLabel(getPackageManager()));
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        public boolean checkPermission(String permission, int uid) {
            return granted(permission, packageOf(uid));
        }

        @Override
        public boolean hasPackageAccess(String packageName) {
            try {
                getPackageManager().getPackageInfo(packageName, 0);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }

        @Override
        public String getProcessName(int uid) {
            try {
                return getPackageManager().getApplicationInfo(packageOf(uid), 0).processName;
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        public boolean hasPermissionForCaller(String permission, String callerPackageName) {
            return granted(permission, callerPackageName);
        }

        @Override
        public boolean revokePermission(String permission, int uid) {
            String pkg = packageOf(uid);
            boolean was = granted(permission, pkg);
            if (was) {
                revoked.add(pkg + " " + permission);
            }
            return was;
        }

        @Override
        public String getPolicy(String packageName) {
            StringBuilder policy = new StringBuilder("{\"package\":\"" + packageName + "\",\"revoked\":[");
            String sep = "";
            for (String entry : revoked) {
                if (entry.startsWith(packageName + " ")) {
                    policy.append(sep).append('"').append(entry.substring(packageName.length() + 1)).append('"');
                    sep = ",";
                }
            }
            return policy.append("]}").toString();
        }

        @Override
        public AppInfo queryAppInfo(String packageName, long uniqueId, long runtimeId) {
            try {
                return describe(getPackageManager().getPackageInfo(packageName, PackageManager.GET_PERMISSIONS));
            } catch (PackageManager.NameNotFoundException e) {
                return null;
            }
        }

        /** The installed apps whose package starts with the given text (all for an empty one). */
        @Override
        public List<AppInfo> queryAppInfoList(String packageName, long uniqueId, long runtimeId) {
            List<AppInfo> apps = new ArrayList<>();
            for (PackageInfo info : getPackageManager().getInstalledPackages(PackageManager.GET_PERMISSIONS)) {
                if (packageName == null || info.packageName.startsWith(packageName)) {
                    apps.add(describe(info));
                }
            }
            return apps;
        }
    };
}
