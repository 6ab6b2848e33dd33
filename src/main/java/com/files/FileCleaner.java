/*
 * Deletes the contents of a directory tree depth-first and keeps the root directory itself.
 */
package com.files;

import java.io.File;

/**
 * Deletes everything inside a directory, sub-directories included, and leaves the directory itself.
 */
public final class FileCleaner {

    private final File directory;

    public FileCleaner(File directory) {
        this.directory = directory;
    }

    public void clean() {
        clean(directory);
    }

    private static void clean(File dir) {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                clean(child);
            }
            // Runs after the recursive call because File.delete fails on a directory that still
            // has entries. Its false result is ignored.
            child.delete();
        }
    }
}
