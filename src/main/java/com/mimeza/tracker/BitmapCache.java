/*
 * Loads images by URL through three tiers: an in-memory LRU cache, files in the app's cache
 * directory, and an HTTP download. One shared instance from getInstance owns the memory cache and
 * the directory. get hashes the URL into a key that names both the memory entry and the disk file.
 * It decodes files at a reduced sample size, scales the result to the exact size asked for, and
 * keeps it in memory. Most failures are caught and come back as a null bitmap rather than an
 * exception.
 */
package com.mimeza.tracker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class BitmapCache {
	private static BitmapCache instance;
	private android.support.v4.util.LruCache memoryCache;
	private File cacheDir;

	private BitmapCache(Context context) {
		try
		{
			cacheDir = getDiskCacheDir(context);
			// The limit is counted in kilobytes because BitmapLruCache.sizeOf reports each bitmap
			// in KB. An exception here is swallowed and leaves memoryCache null; get then fails
			// inside its own try and returns null.
			memoryCache = new BitmapLruCache(10 * 1024); // 10 MB, measured in KB
		}catch (Exception e) {
		}
	}
	
	/**
	 * Returns the bitmap's memory footprint in bytes, using the most precise call the running API
	 * level offers. A null bitmap or any exception gives 0.
	 */
	public static int getBitmapSize(Bitmap bitmap) {
		int val = 0;
		
		if (bitmap == null) {
			return val;
		}
		
		try
		{
			if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) { // Android KitKat (4.4) and higher
				// From KitKat on, a bitmap may sit in a larger reused allocation, so this count
				// can exceed getByteCount.
				val = bitmap.getAllocationByteCount();
			} else if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
				val = bitmap.getByteCount(); // Android Honeycomb (3.1) & higher
			} else {
				// Before API 12 the size is bytes per row times rows, e.g. 400 rows of 1600 bytes
				// give 640000.
				val =  (bitmap.getRowBytes() * bitmap.getHeight());
			}
		}catch (Exception e) {
		}
		
		return val;
	}
	
	/**
	 * Picks a power-of-two downsampling factor from the bounds in options. Example: a 4000x3000
	 * image with a 500x500 request gives halves 2000 and 1500. The loop doubles the factor to 2,
	 * then 4, and stops because 1500 / 4 = 375 is not above 500, so the decode yields 1000x750.
	 */
	private static int calculateInSampleSize(BitmapFactory.Options options, int requestWidth, int requestHeight) {
		int inSampleSize = 1;
		
		try
		{
			final int height = options.outHeight;
			final int width = options.outWidth;
	
			if (height > requestHeight || width > requestWidth) {
				// double the sample size while both halved dimensions stay larger than requested
				final int halfHeight = height / 2;
				final int halfWidth = width / 2;
	
				// The loop ends once either halved side divided by the factor reaches its target
				// or less, so neither decoded side drops below the request; an image no larger
				// than the request keeps factor 1.
				while ((halfHeight / inSampleSize) > requestHeight) {
					if ((halfWidth / inSampleSize) <= requestWidth) {
						break;
					}
					inSampleSize <<= 1; // bit shift multiplication
				}
			}
		}catch (Exception e) {
		}
		
		return inSampleSize;
	}

	/**
	 * Creates the single instance on the first call; later calls return it and ignore their
	 * context argument.
	 */
	public static BitmapCache getInstance(Context context) {
		try
		{
			if (instance == null) {
				instance = new BitmapCache(context);
			}
		}catch (Exception e) {
		}
		return instance;
	}
	
	/**
	 * The key comes from the URL alone, so width and height shape a bitmap only when it is
	 * decoded. A later call for the same URL with other sizes gets the bitmap already held in
	 * memory.
	 */
	public final Bitmap get(String url, int width, int height) {
		Bitmap bitmap = null;
		String key = null;

		try
		{
			key = hashKey(url);
			// A null key means hashing failed, for example for a null url, so nothing is looked up
			// or downloaded.
			if (key == null) {
				return bitmap;
			}
			
			bitmap = (Bitmap)memoryCache.get(key);
			if (bitmap != null) {
				return bitmap;
			}
			
			// The hashed key doubles as the file name, so each URL maps to one file in the cache
			// directory.
			File file = new File(cacheDir, key);
			if (file.exists()) {
				// A file already on disk is decoded again at this call's sizes.
				bitmap = decodeSampledBitmap(file.getAbsolutePath(), width, height);
			} else {
				// not in cache, download it first
				try {
					// downloadTo closes this file stream. A failed download leaves no file, so a
					// later call fetches it again.
					if (downloadTo(url, new FileOutputStream(file))) {
						// then fill bitmap with data from file
						bitmap = decodeSampledBitmap(file.getAbsolutePath(), width, height);
					} else {
						file.delete();
					}
				} catch (FileNotFoundException e) {
					// The cache file could not be opened for writing; bitmap stays null and
					// nothing is cached.
					e.printStackTrace();
				}
			}
			
			if (bitmap != null)
			{
				// Only successful decodes enter memory, so a URL that failed is tried again from
				// disk or network on each call.
				memoryCache.put(key, bitmap);
			}
			
			
		}catch (Exception e) {
		}
		
		return bitmap;
	}
	
	/**
	 * Maps a URL to a key usable as a file name: 32 lowercase hex characters of its MD5 digest. If
	 * MD5 is unavailable, the key is the decimal String.hashCode, which can start with a minus
	 * sign. getBytes uses the platform default charset.
	 */
	private String hashKey(String key) {
		String hash = null;
		
		try
		{
			MessageDigest messageDigest = MessageDigest.getInstance("MD5");
			messageDigest.update(key.getBytes());
			hash = bytesToHex(messageDigest.digest());
		}catch (NoSuchAlgorithmException e) {
			hash = String.valueOf(key.hashCode());
		}catch (Exception e) {
		}
		return hash;
	}
	
	private static String bytesToHex(byte[] bytes) {
		String hex = null;
		
		try
		{
			StringBuilder builder = new StringBuilder();
			for (int i = 0; i < bytes.length; i++ ) {
				// Masking with 0xFF turns negative bytes into 00 to ff instead of sign-extended
				// ints. A one-digit result is padded, e.g. 0x0a gives "a", then "0a", so 16 digest
				// bytes yield 32 characters.
				String hexStr = Integer.toHexString(0xFF & bytes[i]);
				if (hexStr.length() == 1) {
					// pad a 0 in front
					builder.append('0');
				}
				builder.append(hexStr);
			}
			hex = builder.toString();
		}catch (Exception e) {
		}
		
		return hex;
	}
	
	/**
	 * The first pass, with inJustDecodeBounds, only fills outWidth and outHeight without
	 * allocating pixels. Those bounds choose inSampleSize for the second, real decode.
	 */
	private Bitmap decodeSampledBitmap(String pathName, int reqWidth, int reqHeight) {
		Bitmap bitmap = null;
		
		try
		{
		    // First decode with inJustDecodeBounds=true to check dimensions
		    final BitmapFactory.Options options = new BitmapFactory.Options();
		    options.inJustDecodeBounds = true;
		    BitmapFactory.decodeFile(pathName, options);
	
		    // Calculate inSampleSize
		    options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
	
		    // Decode bitmap with inSampleSize set
		    options.inJustDecodeBounds = false;
		    bitmap = BitmapFactory.decodeFile(pathName, options);
		    // Null here means the file content could not be decoded as an image.
		    if (bitmap == null) return null;
		    // The sampled bitmap is stretched to exactly reqWidth by reqHeight without filtering,
		    // so aspect ratio is not kept. A width or height of 0 or less makes createScaledBitmap
		    // throw, and the catch turns that into null.
		    bitmap = Bitmap.createScaledBitmap(bitmap, reqWidth, reqHeight, false);
		}catch (Exception e) {
			bitmap = null;
		}
		
	    return bitmap;
	}
	
	/**
	 * Copies the HTTP response body for url into out and returns true only after reaching end of
	 * stream. Any exception is logged at error priority and yields false.
	 */
	private boolean downloadTo(String url, OutputStream out) {
		try {
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
				// disable keep-alive on SDK levels below 8
				System.setProperty("http.keepAlive", "false");
			}
		}
		catch (Exception e) {
		}
		
		HttpURLConnection conn = null;
		BufferedInputStream in = null;
		BufferedOutputStream bufOut = null;

		try {
			conn = (HttpURLConnection)new URL(url).openConnection();
			in = new BufferedInputStream(conn.getInputStream(), 8 * 1024);
			bufOut = new BufferedOutputStream(out, 8 * 1024);
			// Bytes move one at a time, but both sides have 8 KB buffers, so the network and disk
			// are not hit per byte.
			for (int i = in.read(); i != -1; i = in.read()) {
				bufOut.write(i);
			}

			return true;
		} catch (IOException e) {
			Logger.log(3, "Error in downloadBitmap - " + e);
		} catch (Exception e) {
			Logger.log(3, "Exception: "+e.getMessage());
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
			try {	
				// Closing bufOut flushes it and closes out too. out is closed directly only when
				// the wrapper was never made, so closing is attempted on every path.
				if (bufOut != null) {
					bufOut.close();
				} else {
					out.close();
				}
				if (in != null) {
					in.close();
				}
			} catch (Exception e) {
			}
		}

		return false;
	}
	
	/**
	 * Uses the app's internal cache directory and creates it if absent; a null context or a
	 * throwing call gives null.
	 */
	private static File getDiskCacheDir(Context context) {
		File dir = null;
		
		try
		{
			dir = context.getCacheDir();
			if (!dir.exists()) {
				dir.mkdirs();
			}
		}catch (Exception e) {
		}
		
		return dir;
	}
}
