/*
 * Wraps the com.jakewharton DiskLruCache and passes every call through to it. The only addition is
 * that each Snapshot remembers its key, so getFile can give the file path used for age checks by
 * modification time. Callers must close each Snapshot and either commit or abort each Editor.
 */
package com.taltetro.file.cache;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 磁盘缓存：交给 com.jakewharton.disklrucache.DiskLruCache 去做，
 * 另外让 Snapshot 能给出条目的文件（getFile），以便按文件修改时间判断是否过期。
 */
public final class DiskLruCache implements Closeable {
    private final com.jakewharton.disklrucache.DiskLruCache cache;

    private DiskLruCache(com.jakewharton.disklrucache.DiskLruCache cache) {
        this.cache = cache;
    }

    /**
     * The library discards an existing cache whose stored appVersion differs from this one.
     */
    public static DiskLruCache open(File directory, int appVersion, int valueCount, long maxSize)
            throws IOException {
        return new DiskLruCache(com.jakewharton.disklrucache.DiskLruCache
                .open(directory, appVersion, valueCount, maxSize));
    }

    /** 条目不存在或不可读时返回 null */
    public Snapshot get(String key) throws IOException {
        com.jakewharton.disklrucache.DiskLruCache.Snapshot snapshot = cache.get(key);
        return snapshot == null ? null : new Snapshot(key, snapshot);
    }

    /** 条目正被编辑时返回 null */
    public Editor edit(String key) throws IOException {
        // A null from the library passes through as null, so the caller must check it before
        // writing.
        com.jakewharton.disklrucache.DiskLruCache.Editor editor = cache.edit(key);
        return editor == null ? null : new Editor(editor);
    }

    public boolean remove(String key) throws IOException {
        return cache.remove(key);
    }

    public void flush() throws IOException {
        cache.flush();
    }

    @Override
    public void close() throws IOException {
        cache.close();
    }

    public final class Snapshot implements Closeable {
        /**
         * Kept only so getFile can build the file path.
         */
        private final String key;
        private final com.jakewharton.disklrucache.DiskLruCache.Snapshot snapshot;

        private Snapshot(String key, com.jakewharton.disklrucache.DiskLruCache.Snapshot snapshot) {
            this.key = key;
            this.snapshot = snapshot;
        }

        public InputStream getInputStream(int index) {
            return snapshot.getInputStream(index);
        }

        /** 第 index 个值所在的文件：缓存目录下的 key.index */
        public File getFile(int index) {
            // Builds the path from the key, for example key abc and index 0 give abc.0 in the
            // cache directory; the file's existence is not checked.
            return new File(cache.getDirectory(), key + "." + index);
        }

        @Override
        public void close() {
            // Closing releases the library snapshot's input streams.
            snapshot.close();
        }
    }

    public static final class Editor {
        private final com.jakewharton.disklrucache.DiskLruCache.Editor editor;

        private Editor(com.jakewharton.disklrucache.DiskLruCache.Editor editor) {
            this.editor = editor;
        }

        public OutputStream newOutputStream(int index) throws IOException {
            return editor.newOutputStream(index);
        }

        /**
         * commit publishes the written values, while abort discards them and leaves any older
         * entry as it was.
         */
        public void commit() throws IOException {
            editor.commit();
        }

        public void abort() throws IOException {
            editor.abort();
        }
    }
}
