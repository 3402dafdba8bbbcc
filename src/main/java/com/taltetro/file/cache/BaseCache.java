/*
 * Helpers shared by users of DiskLruCache: choosing the cache directory, the app version passed to
 * open, turning file names into keys, and checking or removing an entry. Both lookups hash the
 * file name with hashKeyForDisk, so callers pass plain file names.
 */
package com.taltetro.file.cache;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 磁盘缓存的公共部分：缓存目录、版本号、文件名到缓存键的转换、查询与删除
 */
public class BaseCache {

    /** 外部存储可用时用外部缓存目录，否则用内部缓存目录 */
    public File getDiskCacheDir(Context context, String uniqueName) {
        File cacheDir = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            // getExternalCacheDir may still return null, and the null check below then falls back
            // to the internal cache directory.
            cacheDir = context.getExternalCacheDir();
        }
        if (cacheDir == null) {
            cacheDir = context.getCacheDir();
        }
        return new File(cacheDir, uniqueName);
    }

    /** 版本号变了，旧缓存整个作废 */
    public int getAppVersion(Context context) {
        // A changed versionCode passed to DiskLruCache.open makes the library drop the old
        // entries.
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Reached only when the package lookup fails, so the version is then 1.
        return 1;
    }

    /** 缓存键只能是小写字母数字，取文件名的 MD5 */
    public String hashKeyForDisk(String key) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // The digest is 16 bytes, giving a 32-character lowercase hex key.
            byte[] bytes = digest.digest(key.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                // Masking with 0xff keeps negative bytes at two hex digits: byte -1 becomes 255,
                // which is written as ff.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
            // Masking clears the sign bit, so the fallback key is a decimal number with no minus
            // sign.
            return String.valueOf(key.hashCode() & 0x7fffffff);
        }
    }

    /** 该文件名是否已有缓存 */
    public boolean isHttpFileCache(String fileName, DiskLruCache diskLruCache) {
        if (diskLruCache == null) {
            return false;
        }
        try {
            DiskLruCache.Snapshot snapshot = diskLruCache.get(hashKeyForDisk(fileName));
            if (snapshot != null) {
                // The snapshot is closed at once because only whether the entry exists matters
                // here.
                snapshot.close();
                return true;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean deleteCacheFile(String fileName, DiskLruCache diskLruCache) {
        if (diskLruCache == null) {
            return false;
        }
        try {
            // The library's result is returned, and an IOException also gives false.
            return diskLruCache.remove(hashKeyForDisk(fileName));
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
