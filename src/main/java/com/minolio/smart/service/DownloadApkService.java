/*
 * Downloads an APK into the public Downloads/ssg folder through DownloadManager and opens the
 * package installer when the download completes, but only if its signing certificates match this
 * app's. onCreate empties that folder first. Each onStartCommand replaces the completion receiver
 * and enqueues a new download, keeping its id in enqueue so the receiver ignores other downloads.
 * The service stops itself after launching the installer or rejecting the file.
 */
package com.minolio.smart.service;

import android.app.DownloadManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.minolio.smart.App;
import com.minolio.smart.R;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

public class DownloadApkService extends Service {

    private static final String APK_NAME = "AmaHome.apk";
    private static final String APK_URL = "http://www.download-host.example/app/download/Amahome.apk";
    private DownloadManager mDownloadManager;
    /**
     * Id returned by DownloadManager.enqueue; completion broadcasts that carry any other id, or no
     * id (read as -1), are ignored.
     */
    private long enqueue;

    @Override
    public void onCreate() {
        super.onCreate();
        RecursionDeleteFile(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)+"/ssg/"));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // Drops the receiver from an earlier start, so repeated starts leave only one receiver
        // registered.
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
        receiver =  new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                if (downloadId != enqueue) {
                    return;
                }
                File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)+"/ssg/"+APK_NAME);
                // A file that cannot be parsed, or whose signer set differs from this app's, is
                // deleted instead of installed.
                if (!isSignedLikeThisApp(file)) {
                    file.delete();
                    stopSelf();
                    return;
                }
                Intent install = new Intent(Intent.ACTION_VIEW);
                install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                install.setDataAndType(Uri.fromFile(file),"application/vnd.android.package-archive");
                startActivity(install);
                stopSelf();
            }
        };
        registerReceiver(receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        startDownload();
        // Asks the system to recreate the service if it is killed while the download is pending.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    private void startDownload() {
        mDownloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(APK_URL));
        request.setDescription(App.sInstance.getString(R.string.tv_download_apk));
        request.setMimeType("application/vnd.android.package-archive");
        // Must match the path the receiver rebuilds from the Downloads directory, "/ssg/" and
        // APK_NAME.
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "ssg/" + APK_NAME);
        enqueue = mDownloadManager.enqueue(request);

    }

    private BroadcastReceiver receiver;

    /**
     * Compares signatures as sets, so order and duplicates don't matter; for example, one matching
     * certificate against two different ones fails. Returns false if the archive can't be read,
     * has no signatures, or this package's own info is not found.
     */
    private boolean isSignedLikeThisApp(File file) {
        PackageManager pm = getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || archive.signatures.length == 0) {
            return false;
        }
        try {
            PackageInfo own = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            return new HashSet<android.content.pm.Signature>(Arrays.asList(own.signatures))
                    .equals(new HashSet<android.content.pm.Signature>(Arrays.asList(archive.signatures)));
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 递归删除文件
     *
     * @param file
     */
    public void RecursionDeleteFile(File file) {
        // Deletes depth-first, because a directory must be empty before it can be removed. A null
        // listing is treated as empty, and a path that doesn't exist matches neither branch and is
        // left alone.
        if (file.isFile()) {
            file.delete();
            return;
        }
        if (file.isDirectory()) {
            File[] childFile = file.listFiles();
            if (childFile == null || childFile.length == 0) {
                file.delete();
                return;
            }
            for (File f : childFile) {
                RecursionDeleteFile(f);
            }
            file.delete();
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
