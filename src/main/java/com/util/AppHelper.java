/*
 * Combines a fixed-capacity object pool with static helpers used across the app. The pool keeps
 * released instances in an array used as a stack: release pushes onto the top after an identity
 * check for duplicates, and acquire pops the most recent one, so instances come back last in,
 * first out. The static helpers share no state with the pool. They build dialogs that report
 * button taps to a DialogCallback, convert date strings between orders, map screen density to a
 * bucket name, write a bitmap to external storage, and build a readable device name.
 */
package com.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * Helper class , provides methods for frequently used changes
 */
public class AppHelper<T> {
	/**
	 * Slots 0 to size-1 hold pooled instances and every slot above them is null. The array length
	 * is the capacity fixed at construction.
	 */
	private final Object[] pool;
    private int size;

    /**
     * Rejects a capacity of zero or below with IllegalArgumentException. The pool starts empty.
     */
    public AppHelper(int maxSize) {
        if (maxSize <= 0) {
            throw new IllegalArgumentException("The max pool size must be > 0");
        }
        this.pool = new Object[maxSize];
    }
	
	/**
	 * Display confirmation dialog
	 */
	
	public static AlertDialog showConfirmDialog(Activity act, String title, String message,
    		final DialogCallback callback) {

		// The dialog is only created, not shown, so the caller must call show() on it. Because it
		// is not cancelable, back or an outside tap cannot close it, which leaves the two buttons
		// as the only ways out.
		AlertDialog dialog = new AlertDialog.Builder(act)
        .setTitle(title)
        .setMessage(message)
        .setCancelable(false)
        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
        	@Override
            public void onClick(DialogInterface dialog, int whichButton) {
            	// Each button dismisses the dialog before calling the callback, so the callback
            	// runs after the dialog has started closing.
            	dialog.dismiss();
                callback.onConfirm();
            }
        })
        .setNegativeButton("Later", new DialogInterface.OnClickListener() {
        	@Override
            public void onClick(DialogInterface dialog, int whichButton) {
            	dialog.dismiss();
            	callback.onCancel();
            }
        })
        .create();

		return dialog;
    }
	
	/**
	 * Display update dialog
	 */
	public static AlertDialog showUpdateDialog(Activity act, String title, String message,
    		final DialogCallback callback) {

		// Only a positive button is offered and the dialog is not cancelable, so it closes only
		// through onConfirm. onCancel is never called from this dialog.
		AlertDialog dialog = new AlertDialog.Builder(act)
        .setTitle(title)
        .setMessage(message)
        .setCancelable(false)
        .setPositiveButton("Update", new DialogInterface.OnClickListener() {
        	@Override
            public void onClick(DialogInterface dialog, int whichButton) {
            	dialog.dismiss();
                callback.onConfirm();
            }
        })
        .create();

		return dialog;
    }

	/**
	 * Convert eu date(dd-mm-yy) to iso date(yy-mm-dd)
	 * 
	 * @param String euDate
	 * @return String iso date, or null when euDate does not parse
	 */
	public static String toIsoDate(String euDate) {
		// Parser and formatter both use UTC, so the parsed midnight prints as the same calendar
		// day and dd-MM-yyyy becomes yyyy-MM-dd. The parser is lenient by default, so a day such
		// as 32 rolls into the next month instead of failing.
		SimpleDateFormat euFormat = new SimpleDateFormat("dd-MM-yyyy");
		euFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

		Date date = null;
		try {
			date = euFormat.parse(euDate);
		} catch (ParseException e) {
			// Unparseable input prints a stack trace and returns null instead of throwing.
			e.printStackTrace();
			return null;
		}
		SimpleDateFormat isoFormat = new SimpleDateFormat("yyyy-MM-dd");
		isoFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

		return isoFormat.format(date);
	}

	/**
	 * Convert eu date(dd-mm-yy) to us date(mm-dd-yy)
	 * 
	 * @param String euDate
	 * @return String us date
	 */
	public static String toUsDate(String euDate) {
		// Both formats use the device's default time zone, so the day does not change between
		// parse and format. On a ParseException usDate stays null, and null is returned.
		SimpleDateFormat euFormat = new SimpleDateFormat("dd-MM-yyyy");
		SimpleDateFormat usFormat = new SimpleDateFormat("MM-dd-yyyy");

		String usDate = null;
		try {
			Date date = euFormat.parse(euDate); 
			usDate = usFormat.format(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return usDate;
	}

	/**
	 * Convert us date(mm-dd-yy) to eu date(dd-mm-yy)
	 * 
	 * @param String usDate
	 * @return String euDate
	 */
	public static String toEuDate(String usDate) {
		// Works like toUsDate in reverse: MM-dd-yyyy in, dd-MM-yyyy out, and null when parsing
		// fails.
		SimpleDateFormat usFormat = new SimpleDateFormat("MM-dd-yyyy");
		SimpleDateFormat euFormat = new SimpleDateFormat("dd-MM-yyyy");

		String euDate = null;
		try {
			Date date = usFormat.parse(usDate); 
			euDate = euFormat.format(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return euDate;
	}

	/**
	 * Returns the density bucket based on the screen resolution
	 * @return {@link String}
	 */
	public static String getDensityBucket(Context context) {
	    // Thresholds are checked from the highest down and the first match wins. A density of
	    // 2.625 fails 4.0 and 3.0, passes 2.0 and yields xhdpi. Anything below 1.0, such as 0.75,
	    // falls through to ldpi.
	    final double density = context.getResources().getDisplayMetrics().density;

	    if (density >= 4.0) {
	        return "xxxhdpi";
	    } else if (density >= 3.0) {
	        return "xxhdpi";
	    } else if (density >= 2.0) {
	        return "xhdpi";
	    } else if (density >= 1.5) {
	        return "hdpi";
	    } else if (density >= 1.0) {
	        return "mdpi";
	    }

	    return "ldpi";
	}

	/**
	 * Saves the bitmap in the app folder of the external storage
	 * @return the file path, or null if writing failed
	 */
	public static String saveScreenshot(Bitmap bmp) {
		// The name is prefixed with a second-resolution timestamp, so two saves within the same
		// second target the same file name.
		SimpleDateFormat dateFormat = new SimpleDateFormat(
	            "yyyyMMdd_HHmmss");
		String date = dateFormat.format(new Date());
        String state = Environment.getExternalStorageState();
        File folder = new File(Environment.getExternalStorageDirectory() + "/" + AppConfig.appName + "/");

        if (!folder.exists()) {
            folder.mkdirs();
        }

        File imageFile;
    	FileOutputStream fout = null;
    	String filePath;

    	if (Environment.MEDIA_MOUNTED.equals(state)) {
    		imageFile = new File(folder, date + "screen_shot.jpg");
    	} 

        // The file goes in the app-named folder under the external storage root, and this same
        // path string is returned on success.
        filePath = Environment.getExternalStorageDirectory()
                + File.separator + AppConfig.appName + File.separator + date + "screen_shot.jpg";
        imageFile = new File(filePath);
        try {
	        fout = new FileOutputStream(imageFile);
	        // Flushing before close pushes buffered bytes to the file before the path is returned.
	        bmp.compress(Bitmap.CompressFormat.PNG, 100, fout);
	        fout.flush();
	        fout.close();
	        return filePath;
        } catch (FileNotFoundException e) {
        	// Either failure is logged and falls through to return null, so callers must check for
        	// null.
        	Log.e("GREC", e.getMessage(), e);
        } catch (IOException e) {
        	Log.e("GREC", e.getMessage(), e);
        }

    	return null;
	}

	/**
	 * Returns the user readable device name
	 * @return {@link String}
	 */
	public static String getDeviceName() {
	  String manufacturer = Build.MANUFACTURER;
	  String model = Build.MODEL;
	  // The check is case-sensitive. With manufacturer acme and model acme X1 only the model is
	  // used, giving Acme X1. With manufacturer acme and model Z5 the result is Acme Z5.
	  if (model.startsWith(manufacturer)) {
	    return capitalize(model);
	  } else {
	    return capitalize(manufacturer) + " " + model;
	  }
	}

	private static String capitalize(String s) {
		// Null or empty input yields an empty string. Otherwise only the first character is
		// upper-cased and the rest is kept as is.
		if (s == null || s.length() == 0) {
			return "";
		}
		char first = s.charAt(0);
		if (Character.isUpperCase(first)) {
			return s;
		} else {
			return Character.toUpperCase(first) + s.substring(1);
		}
	}

	/**
	 * Pops from the top of the stack and nulls the freed slot, so the pool keeps no reference to
	 * an instance it has handed out. An empty pool returns null, which the caller must handle.
	 */
	public T acquire() {
        if (size > 0) {
            final int lastIndex = size - 1;
            T instance = (T) pool[lastIndex];
            pool[lastIndex] = null;
            size--;
            return instance;
        }
        return null;
    }

    /**
     * Only occupied slots are scanned, using reference equality. An equal but distinct object is
     * accepted, while releasing the same instance twice throws IllegalStateException. When every
     * slot is full the instance is not stored and false is returned.
     */
    public boolean release(T instance) {
        boolean inPool = false;
        for (int i = 0; i < size; i++) {
            if (pool[i] == instance) {
                inPool = true;
                break;
            }
        }
        if (inPool) {
            throw new IllegalStateException("Already in the pool!");
        }
        if (size < pool.length) {
            pool[size++] = instance;
            return true;
        }
        return false;
    }
}
