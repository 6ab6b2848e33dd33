package com.talvarex;

import com.mimeza.tracker2.AppDownloadTracker;

/**
 * Adds no behaviour of its own; all handling comes from AppDownloadTracker.
 */
public class MimezaInstallReceiver extends AppDownloadTracker {
}
