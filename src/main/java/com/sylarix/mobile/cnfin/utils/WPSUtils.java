/*
 * Detects whether any of six office app packages listed in Define is installed and opens a
 * document in it read-only. isWPSInstall and openURI both probe the packages through checkPackage
 * in the same fixed order and use the first one found. openFileUrl and openFile only validate
 * their input and turn it into a Uri before handing it to openURI. IsWPSFile decides from the file
 * extension alone whether a file is a handled type.
 */
package com.sylarix.mobile.cnfin.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.URLUtil;

import java.io.File;

public class WPSUtils {

    /**
     * Package names, the launch activity class and string keys for extras and actions; this class
     * reads only the package names, CLASSNAME, OPEN_MODE and READ_ONLY.
     */
    public interface Define {
        public static String CHECK_PACKAGE_NAME = "CheckPackageName";
        /**
         * Launch activity class, used unchanged with whichever package variant openURI finds.
         */
        public static String CLASSNAME = "cn.wps.moffice.documentmanager.PreStartActivity2";
        public static String KEY = "PackageName";
        public static String PACKAGENAME = "cn.wps.moffice";

        public static String PACKAGENAME_KING_ENT = "com.kingsoft.moffice_ent";
        public static String PACKAGENAME_KING_PRO = "com.kingsoft.moffice_pro";
        public static String PACKAGENAME_KING_PRO_HW = "com.kingsoft.moffice_pro_hw";
        public static String PACKAGENAME_ENT = "cn.wps.moffice_ent";
        public static String PACKAGENAME_ENG = "cn.wps.moffice_eng";
        public final static String AUTO_JUMP = "AutoJump";
        public static String CACHE_FILE_INVISIBLE = "CacheFileInvisible";
        public static String VIEW_PROGRESS = "ViewProgress";
        public final static String READ_MODE = "ReadMode";
        public final static String READ_ONLY = "ReadOnly";
        public final static String ENTER_REVISE_MODE = "EnterReviseMode";
        public final static String OPEN_MODE = "OpenMode";
        // 动作名
        public final static String AT_PATH = "at_path";
        public final static String AT_SAVE = "AT_SAVE";
        public final static String AT_MULTIDOCCHANGE = "AT_MULTIDOCCHANGE";
        public final static String AT_PRINT = "AT_PRINT";
        public final static String AT_SHARE = "AT_SHARE";
        public final static String AT_SAVEAS = "AT_SAVEAS";
        public final static String AT_COPY = "AT_COPY";
        public final static String AT_CUT = "AT_CUT";
        public final static String AT_PASTE = "AT_PASTE";
        public final static String AT_EDIT_TEXT = "AT_EDIT_TEXT";
        public final static String AT_EDIT_SHAPE = "AT_EDIT_SHAPE";
        public final static String AT_EDIT_PICTURE = "AT_EDIT_PICTURE";
        public final static String AT_EDIT_CHART = "AT_EDIT_CHART";
        public final static String AT_SPELLCHECK = "AT_SPELLCHECK";
        public final static String AT_EDIT_REVISION = "AT_EDIT_REVISION";
        public final static String AT_QUICK_CLOSE_REVISEMODE = "AT_QUICK_CLOSE_REVISEMODE";

        public static final String OFFICE_SERVICE_ACTION = "cn.wps.moffice.service.OfficeService";
        public static final String PRO_OFFICE_SERVICE_ACTION = "cn.wps.moffice.service.ProOfficeService";

        public static final String PREFS_NAME = "MyPrefsFile";
        public static final String SEND_SAVE_BROAD = "SendSaveBroad";
        public static final String SEND_CLOSE_BROAD = "SendCloseBroad";
        public static final String VIEW_SCALE = "ViewScale";
        public static final String VIEW_SCROLL_X = "ViewScrollX";
        public static final String VIEW_SCROLL_Y = "ViewScrollY";
        public static final String CLEAR_BUFFER = "ClearBuffer";
        public static final String HOME_KEY_DOWN = "HomeKeyDown";
        public static final String BACK_KEY_DOWN = "BackKeyDown";
        public static final String SAVE_ONLY = "SaveOnly";
        public static final String NORMAL = "Normal";
        public static final String SAVE_PATH = "SavePath";
        public static final String FAIR_COPY = "FairCopy";
        public static final String USER_NAME = "UserName";
        public static final String IS_CLEAR_BUFFER = "IsClearBuffer";
        public static final String CLEAR_FILE = "ClearFile";
        public static final String CLEAR_TRACE = "ClearTrace";
        public static final String IS_CLEAR_FILE = "IsClearFile";
        public static final String IS_CLEAR_TRACE = "IsClearTrace";
        public static final String FAIR_COPY_PW = "FairCopyPw";
        public static final String CLOSE_FILE = "CloseFile";
        public static final String IS_SHOW_VIEW = "IsShowView";
        public static final String OPEN_FILE = "OpenFile";
        public static final String JSON_DATA = "JsonData";
        public static final String IS_VIEW_SCALE = "IsViewScale";
        public static final String WPS_OPEN_AIDL = "AIDL";
        public static final String WPS_OPEN_THIRD = "THIRD";
        public static final String WPS_OPEN_MODE = "WPSOPENMODE";
        public static final String THIRD_PACKAGE = "ThirdPackage";

        public static final int INVALID_EDITPARAM = -1;
    }

    /**
     * 检查WPS存在情况
     */
    public static boolean isWPSInstall(Context ctx) {
        // Returns true on the first installed package; the order matches openURI, so both agree on
        // which package is used.
        if (checkPackage(ctx, Define.PACKAGENAME_ENT)) {
            return true;
        } else if (checkPackage(ctx, Define.PACKAGENAME)) {
            return true;
        } else if (checkPackage(ctx, Define.PACKAGENAME_ENG)) {
            return true;
        } else if (checkPackage(ctx, Define.PACKAGENAME_KING_ENT)) {
            return true;
        } else if (checkPackage(ctx, Define.PACKAGENAME_KING_PRO)) {
            return true;
        } else if (checkPackage(ctx, Define.PACKAGENAME_KING_PRO_HW)) {
            return true;
        }
        return false;
    }

    /**
     * WPS格式文件
     */
    public static boolean IsWPSFile(File file) {
        // Takes the text after the last dot and lowercases it, so "Report.DOCX" gives "docx"; with
        // no dot, lastIndexOf returns -1 and the whole name is compared, so a file named just
        // "pdf" counts.
        String extend = file.getName().substring(
                file.getName().lastIndexOf(".") + 1,
                file.getName().length()).toLowerCase();
        // A name ending in a dot gives an empty extension and falls through to false.
        if (extend.equals("doc") || extend.equals("docx")
                || extend.equals("wps") || extend.equals("dot")
                || extend.equals("wpt") || extend.equals("xls")
                || extend.equals("xlsx") || extend.equals("et")
                || extend.equals("ppt") || extend.equals("pptx")
                || extend.equals("dps") || extend.equals("txt")
                || extend.equals("pdf")) {
            return true;
        }

        return false;
    }

    /**
     * 打开WPS指定的URI
     *
     * @return true打开，false没打开
     */
    public static boolean openURI(Context ctx, Uri uri) {
        // FLAG_ACTIVITY_NEW_TASK allows starting the viewer from a Context that is not an
        // Activity; the read grant lets it open a local file's content Uri.
        Intent intent = null;
        intent = new Intent("android.intent.action.VIEW", uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);

        // Setting an explicit package and class makes only the first installed variant receive the
        // intent, with no chooser; when none is installed nothing starts and the result is false.
        if (checkPackage(ctx, Define.PACKAGENAME_ENT)) {
            intent.setClassName(Define.PACKAGENAME_ENT,
                    Define.CLASSNAME);
        } else if (checkPackage(ctx, Define.PACKAGENAME)) {
            intent.setClassName(Define.PACKAGENAME,
                    Define.CLASSNAME);
        } else if (checkPackage(ctx, Define.PACKAGENAME_ENG)) {
            intent.setClassName(Define.PACKAGENAME_ENG,
                    Define.CLASSNAME);
        } else if (checkPackage(ctx, Define.PACKAGENAME_KING_ENT)) {
            intent.setClassName(Define.PACKAGENAME_KING_ENT,
                    Define.CLASSNAME);
        } else if (checkPackage(ctx, Define.PACKAGENAME_KING_PRO)) {
            intent.setClassName(Define.PACKAGENAME_KING_PRO,
                    Define.CLASSNAME);
        } else if (checkPackage(ctx, Define.PACKAGENAME_KING_PRO_HW)) {
            intent.setClassName(Define.PACKAGENAME_KING_PRO_HW,
                    Define.CLASSNAME);
        } else {
            return false;
        }
        Bundle bundle = new Bundle();
        // 设置打开模式
        bundle.putString(Define.OPEN_MODE, Define.READ_ONLY);
        // Passes this app's package name under "ThirdPackage", the same text as
        // Define.THIRD_PACKAGE.
        bundle.putString("ThirdPackage", ctx.getPackageName());

        intent.putExtras(bundle);
        // The package was found installed, but the start can still fail; ActivityNotFoundException
        // is caught and reported as false.
        try {
            ctx.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * 打开URL
     */
    public static boolean openFileUrl(Context ctx, String url) {
        if (URLUtil.isNetworkUrl(url) == false) {
            return false;
        }

        Uri uri = Uri.parse(url);
        return openURI(ctx, uri);
    }

    /**
     * 打开本地文件
     */
    public static boolean openFile(Context ctx, String path) {
        File file = new File(path);
        // A missing path returns false before any Uri is built; the Uri comes from
        // FileUtils.file2Uri, and openURI adds the read grant.
        if (file.exists() == false) {
            return false;
        }

        Uri uri = FileUtils.file2Uri(ctx, file);
        return openURI(ctx, uri);
    }

    /**
     * 检查包名
     */
    static public boolean checkPackage(Context ctx, String packageName) {
        // Null and empty names are rejected without querying the PackageManager.
        if (packageName == null || "".equals(packageName))
            return false;
        try {
            // Only packages that are currently installed are reported.
            ctx.getPackageManager().getApplicationInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
