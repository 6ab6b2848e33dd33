package com.talvarex;

import com.mimeza.tracker2.a_2;

/**
 * Adds no behaviour of its own; all handling comes from a_2.
 */
public class MimezaInstallReceiver extends a_2 {
}
