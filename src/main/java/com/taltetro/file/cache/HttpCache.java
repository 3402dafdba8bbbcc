/*
 * Keeps strings in a DiskLruCache on disk. Each string is DES-encrypted and written as a
 * serialized object, then read back and decrypted only while the entry is younger than an age the
 * caller gives. One lazily created instance holds the cache: saveObject replaces any entry for a
 * name, getHttpFileCache reads it, and isExitData checks that it is there. Names become disk keys
 * through hashKeyForDisk from BaseCache. If opening the cache throws, mDiskLruCache stays null.
 */
package com.taltetro.file.cache;

import android.app.Application;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;

public class HttpCache extends BaseCache {
    private static HttpCache httpCache;
    private  DiskLruCache mDiskLruCache;

    private HttpCache(Application context) {
        File cacheDir = getDiskCacheDir(context, "cachefile");
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        // Each entry holds one value, index 0, which newOutputStream(0) and getInputStream(0) rely
        // on. Passing the app version lets DiskLruCache discard old entries when the version
        // changes.
        try {
            // 10 MB disk cache
            mDiskLruCache = DiskLruCache
                    .open(cacheDir, getAppVersion(context), 1, 10 * 1024 * 1024L);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The first call creates the instance with its context; later calls reuse it and ignore their
     * argument.
     */
    public static HttpCache getInstance(final Application context) {
        if (httpCache == null) {
            httpCache = new HttpCache(context);
        }
        return httpCache;
    }
    /**
     * 判断数据是否存在
     *
     * @param  fileName
     */
    public boolean isExitData(String fileName){
        if (mDiskLruCache != null) {
            return isHttpFileCache(fileName,mDiskLruCache);
        }else {
            return false;
        }
    }

    public boolean saveObject(String s,
                              String fileName) {
        DiskLruCache.Editor editor = null;
        OutputStream os = null;
        boolean result = false;

        // Any existing entry for this name is deleted before edit is asked for a fresh one.
        if (isHttpFileCache(fileName,mDiskLruCache)) {
            deleteCacheFile(fileName, mDiskLruCache);
        }

        String key = hashKeyForDisk(fileName);
        try {
            editor = mDiskLruCache.edit(key);
            if (editor != null) {
                os = editor.newOutputStream(0);

                // The entry is committed only if the whole write succeeded; abort drops a partial
                // value so readers never see it.
                if (writeToStream(s, os)) {
                    editor.commit();
                    result = true;
                } else {
                    editor.abort();
                }

                // Flushing persists the cache journal after either a commit or an abort.
                mDiskLruCache.flush();
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return result;
    }

    private boolean writeToStream(String text,
                                        OutputStream outputStream) {
        BufferedOutputStream out = null;
        ObjectOutputStream oos = null;
        try {
            try {
                // If encryption throws, the exception is printed and the unencrypted text is
                // written instead.
                text = DES.encrypt(text);
            } catch (Exception e) {
                e.printStackTrace();
            }

            out = new BufferedOutputStream(outputStream);
            oos = new ObjectOutputStream(out);
            oos.writeObject(text);
            oos.flush();
            // Closing the buffered stream also closes the editor stream. The closes in finally run
            // again and ignore any exception.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                oos.close();
            } catch (Exception e) {
            }
            try {
                out.close();
            } catch (Exception e) {
            }
        }
    }


    /**
     * failureTime is a maximum age in milliseconds. A missing entry, an expired one or a failed
     * read all return null; an expired entry is not removed.
     */
    public String getHttpFileCache(String fileName, long failureTime) {
        if (!isHttpFileCache(fileName,mDiskLruCache)) {
            return null;
        }

        String jsonString = null;
        String urlKey = hashKeyForDisk(fileName);
        DiskLruCache.Snapshot snapShot = null;
        FileInputStream fis = null;
        ObjectInputStream ois = null;
        try {
            snapShot = mDiskLruCache.get(urlKey);
            if (snapShot == null) {
                return null;
            } else {
                // The cast assumes the snapshot stream for index 0 is a FileInputStream.
                fis = (FileInputStream) snapShot.getInputStream(0);
                File file = snapShot.getFile(0);
                if (file != null && file.exists()) {
                    long lastModifyCacheTime = System.currentTimeMillis()
                            - file.lastModified();

                    // Worked example: a file modified 300000 ms ago is decrypted when failureTime
                    // is 600000 but gives null when it is 60000. A modification time in the future
                    // gives an age of 0 or less, which also gives null.
                    if (lastModifyCacheTime > 0
                            && lastModifyCacheTime < failureTime) {
                        ois = new ObjectInputStream(fis);
                        try {
                            String encrypted = (String) ois.readObject();
                            jsonString = DES.decrypt(encrypted);
                        } catch (Exception e) {
                            e.printStackTrace();

                            // An InvalidClassException means the stored object no longer
                            // deserializes, so the entry is deleted rather than failing again on
                            // every read.
                            if (e instanceof InvalidClassException) {
                                deleteCacheFile(fileName,mDiskLruCache);
                            }
                        }
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (ois != null) {
                try {
                    ois.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return jsonString;
    }
}
