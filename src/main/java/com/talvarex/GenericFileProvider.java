/*
 * Subclasses FileProvider without changes, giving the app its own provider class.
 */
package com.talvarex;

import android.support.v4.content.FileProvider;

public class GenericFileProvider extends FileProvider {}
