/*
 * Answers storage questions for an Android app: whether shared storage is mounted, how many bytes
 * a volume has free or in total, where the app cache lives, and which removable volumes can be
 * written to. Volume discovery first asks StorageManager through reflection. When that yields
 * nothing, it keeps only mount points listed in both the vold fstab and /proc/mounts. Both routes
 * end in filterValidPaths, so only existing writable directories survive. Size methods wrap StatFs
 * and return ERROR when a path is absent or StatFs fails, so callers must test for -1 before using
 * a value; all methods are static and share no state.
 */
package com.tencent.txccm.appsdk.base.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Scanner;

public class StorageUtils {

	private static final String TAG = "StorageUtil";
	/**
	 * Sentinel returned by every size query on failure; a real byte count can never be -1.
	 */
	public static final int ERROR = -1;

	/**
	 * Bit flags so a volume kind can be tested with AND; TYPE_ALL is 3 and matches both removable
	 * and fixed volumes.
	 */
	private static final int TYPE_INTERN = 1;
	private static final int TYPE_EXTERN = 1 << 1;
	private static final int TYPE_ALL = TYPE_INTERN | TYPE_EXTERN;

	private static final String VOLD_PATH = "/system/etc/vold.fstab";
	private static final String MOUNTS_PATH = "/proc/mounts";
	private static final String EXTERNAL_STORAGE_PERMISSION = "android.permission.WRITE_EXTERNAL_STORAGE";

	public static boolean externalMemoryAvailable() {
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}

	/**
	 * Removes in place every entry of dstList that equals srcStr once one trailing slash is
	 * dropped from each side, so "/mnt/sdcard/" and "/mnt/sdcard" count as the same. A null list
	 * or null srcStr leaves the list unchanged.
	 */
	public static void filterSamePath(List<String> dstList, String srcStr) {
		if (dstList != null && srcStr != null) {
			if (srcStr.endsWith("/")) {
				srcStr = srcStr.substring(0, srcStr.length() - 1);
			}

			Iterator<String> it = dstList.iterator();
			while (it.hasNext()) {
				String str = it.next();
				if (str.endsWith("/")) {
					str = str.substring(0, str.length() - 1);
				}

				if (str.equals(srcStr)) {
					// Removing through the iterator keeps the loop valid; calling dstList.remove
					// here would throw ConcurrentModificationException.
					it.remove();
				}
			}
		}
	}

	private static void filterValidPaths(List<String> paths) {
		filterValidPaths(paths, null);
	}

	/**
	 * Filters the list in place, keeping an entry only if it differs from ignore and names an
	 * existing, writable directory. A null or empty list returns at once.
	 */
	private static void filterValidPaths(List<String> paths, String ignore) {
		if (paths == null || paths.size() < 1) {
			return;
		}

		Iterator<String> it = paths.iterator();
		File path;

		while (it.hasNext()) {
			String pathString = it.next();
			path = new File(pathString);
			if (pathString != null) {
				if ((!pathString.equals(ignore)) && path.exists() && path.isDirectory() && path.canWrite()) {
					continue;
				}
			}

			it.remove();
		}
	}

	/**
	 * For TYPE_INTERN, returns the primary shared-storage path alone, or an empty list if it is
	 * not writable. Otherwise it keeps only volumes named in both the vold file and /proc/mounts,
	 * in vold-file order. For TYPE_EXTERN the primary path is passed as ignore, so it is excluded
	 * from both reads.
	 */
	private static List<String> findByReadFile(int type) {
		String primaryPath = Environment.getExternalStorageDirectory().getPath();
		if (type == TYPE_INTERN) {
			List<String> result = new ArrayList<String>();
			result.add(primaryPath);
			filterValidPaths(result);
			return result;
		}

		String ignoreString = null;
		if (type == TYPE_EXTERN) {
			ignoreString = primaryPath;
		}

		List<String> result = new ArrayList<String>();

		List<String> voldVolumes = readVoldFile(ignoreString);
		List<String> mountVolumes = readMountsFile(ignoreString);
		// If either source is missing or empty, no intersection is possible; the null return is
		// treated by getExternStoragePaths the same as an empty list.
		if (voldVolumes == null || voldVolumes.size() < 1 || mountVolumes == null || mountVolumes.size() < 1) {
			return null;
		}

		for (String volume : voldVolumes) {
			if (mountVolumes.contains(volume)) {
				result.add(volume);
			}
		}

		filterValidPaths(result);

		return result;
	}

	/**
	 * Calls getVolumeList through reflection and keeps the path of each volume whose removable or
	 * fixed kind matches the type mask. Any reflection or runtime failure is logged and yields
	 * null, so the caller falls back to file parsing.
	 */
	@SuppressLint("NewApi")
	private static List<String> findByStorageManager(Context context, int type) {
		if (context == null) {
			return null;
		}

		Log.d(TAG, "StorageManager type: " + type);

		StorageManager storageManager;
		try {
			storageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
			Method method = StorageManager.class.getMethod("getVolumeList");
			StorageVolume[] storageVolumes;
			storageVolumes = (StorageVolume[]) method.invoke(storageManager);
			List<String> volumes = new ArrayList<String>();
			for (StorageVolume volume : storageVolumes) {
			    Log.d(TAG, "StorageManager path: " + volume.getDescription(context) + " isRemovable(): " + volume.isRemovable() + " isEmulated(): " + volume.isEmulated());
			    int volType = volume.isRemovable() ? TYPE_EXTERN : TYPE_INTERN;
			    // Example: a removable card gives volType 2, and 2 & TYPE_EXTERN (2) = 2, so it is
			    // kept; a fixed volume gives 1 & 2 = 0 and is skipped.
			    int resType = volType & type;
			    Log.d(TAG, "StorageManager volType: " + volType + " resType: " + resType);
				if (resType != 0)
					volumes.add((String) StorageVolume.class.getMethod("getPath").invoke(volume));
			}
			filterValidPaths(volumes, null);
			return volumes;
		} catch (Exception e) {
			Log.e(TAG, "Exception : " + e.toString());
		}

		return null;
	}

	/**
	 * Returns free bytes on primary shared storage. It returns ERROR when that storage is not
	 * mounted, or when StatFs rejects both the plain path and the path with a trailing separator.
	 */
	public static long getAvailableExternalStorageSize() {
		if (externalMemoryAvailable()) {
			StatFs stat = null;
			try {
				File path = Environment.getExternalStorageDirectory();
				stat = new StatFs(path.getPath());
			} catch (Exception e) {
				try {
					File path = Environment.getExternalStorageDirectory();
					// Second attempt with the absolute path plus a trailing separator, before
					// giving up with ERROR.
					stat = new StatFs(path.getAbsolutePath() + File.separator);
				} catch (Exception ee) {
					return ERROR;
				}
			}
			long blockSize = stat.getBlockSize();
			long availableBlocks = stat.getAvailableBlocks();
			// Both factors are long, so large volumes do not overflow int: 4096-byte blocks ×
			// 1,000,000 free blocks = 4,096,000,000 bytes.
			return availableBlocks * blockSize;
		} else {
			return ERROR;
		}
	}

	/**
	 * Same as the external version but for the data partition, with no mount check.
	 */
	public static long getAvailablePhoneStorageSize() {
		StatFs stat = null;
		try {
			stat = new StatFs(Environment.getDataDirectory().getPath());
		} catch (Exception e) {
			try {
				File path = Environment.getDataDirectory();
				stat = new StatFs(path.getAbsolutePath() + File.separator);
			} catch (Exception ee) {
				return ERROR;
			}
		}
		long blockSize = stat.getBlockSize();
		long availableBlocks = stat.getAvailableBlocks();

		return availableBlocks * blockSize;
	}

	/**
	 * Free bytes on the filesystem that holds path; path must not be null. Returns ERROR if the
	 * path does not exist or StatFs throws IllegalArgumentException.
	 */
	public static long getAvailaleSize(File path) {
		long blockSize = 0;
		long availableBlocks = 0;
		if (!path.exists()) {
			return ERROR;
		}
		try {
			StatFs stat = new StatFs(path.getPath());
			blockSize = stat.getBlockSize();
			availableBlocks = stat.getAvailableBlocks();
		} catch (IllegalArgumentException e) {
			return ERROR;
		}
		return availableBlocks * blockSize;
	}

	/**
	 * String form of the same check; the string is wrapped in a File first.
	 */
	public static long getAvailaleSize(String pathString) {
		long blockSize = 0;
		long availableBlocks = 0;
		File path = new File(pathString);
		if (!path.exists()) {
			return ERROR;
		}
		try {
			StatFs stat = new StatFs(path.getPath());
			blockSize = stat.getBlockSize();
			availableBlocks = stat.getAvailableBlocks();
		} catch (IllegalArgumentException e) {
			return ERROR;
		}
		return availableBlocks * blockSize;
	}

	public static File getCacheDirectory(Context context) {
		return getCacheDirectory(context, true);
	}

	/**
	 * Chooses a cache directory in this order: the fixed external directory, used only when
	 * preferExternal is set, storage is mounted and write permission is held; then
	 * context.getCacheDir(); then a path built from the package name. The last File is not created
	 * here.
	 */
	public static File getCacheDirectory(Context context, boolean preferExternal) {
		File appCacheDir = null;
		String externalStorageState;
		try {
			externalStorageState = Environment.getExternalStorageState();
		} catch (NullPointerException e) {
			// A NullPointerException here is treated as unmounted: the empty state fails the
			// MEDIA_MOUNTED test below.
			externalStorageState = "";
		}
		if (preferExternal && Environment.MEDIA_MOUNTED.equals(externalStorageState) && hasExternalStoragePermission(context)) {
			appCacheDir = getExternalCacheDir(context);
		}
		if (appCacheDir == null) {
			appCacheDir = context.getCacheDir();
		}
		if (appCacheDir == null) {
			appCacheDir = new File("/data/data/" + context.getPackageName() + "/cache/");
		}
		return appCacheDir;
	}

	public static String[] getExternStoragePaths(Context context) {
		return getExternStoragePaths(context, null);
	}

	/**
	 * Finds removable volume paths, from StorageManager on GINGERBREAD and later. If that finds
	 * nothing, or the device is older, it parses the mount files instead. Entries equal to ignore
	 * are then dropped, ignoring a trailing slash. Returns null rather than an empty array when
	 * nothing remains.
	 */
	public static String[] getExternStoragePaths(Context context, String ignore) {
		List<String> volumes = null;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			volumes = findByStorageManager(context, TYPE_EXTERN);
		}

		if (volumes == null || volumes.size() < 1) {
			volumes = findByReadFile(TYPE_EXTERN);
		}

		if (volumes == null || volumes.size() <= 0) {
			return null;
		}

		filterSamePath(volumes, ignore);

		if (volumes.size() <= 0) {
			return null;
		}

		String[] result = new String[volumes.size()];
		volumes.toArray(result);
		return result;
	}

	// 获取外部存储卡缓存目录currently it is sdcard/Android/data/com.txccm.sdk/cache
	private static File getExternalCacheDir(Context context) {
		File dataDir = new File(new File(Environment.getExternalStorageDirectory(), "Android"), "data");
		File appCacheDir = new File(new File(dataDir, "com.txccm.sdk"), "cache");
		if (!appCacheDir.exists()) {
			// If the directory cannot be made, null tells getCacheDirectory to fall back to the
			// internal cache.
			if (!appCacheDir.mkdirs()) {
				return null;
			}
			// The ".nomedia" file tells media scanners to skip this folder. It is only written
			// when the directory is first created, and a failure to write it is ignored.
			try {
				new File(appCacheDir, ".nomedia").createNewFile();
			} catch (IOException e) {

			}
		}
		return appCacheDir;
	}

	/**
	 * Scans /proc/mounts for lines containing the partition path and returns the first field of
	 * the last match. For the line "/dev/block/dm-0 /data ext4 rw 0 0" and Data it gives
	 * "/dev/block/dm-0". Returns null if the file is missing, nothing matches or reading fails.
	 */
	public static String getMountPoint(Partition partition) {
		String targetString = null;
		File mountsFile = new File(MOUNTS_PATH);
		if (!mountsFile.exists()) {
			return null;
		}

		Scanner scanner = null;
		try {
			scanner = new Scanner(mountsFile);
			while (scanner.hasNext()) {
				String line = scanner.nextLine();
				// contains is a substring test, so Data also matches a line whose mount point is
				// "/data/media".
				if (line.contains(partition.value)) {
					String[] result = line.split(" ");
					if (result.length > 0) {
						targetString = result[0];
					}
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "Exception: " + e.toString());
		} finally {
			if (scanner != null) {
				scanner.close();
			}
		}

		return targetString;
	}

	/**
	 * Two integer divisions truncate: 1,572,864 bytes gives 1.
	 */
	public static int getStorageSizeByMB(long size) {
		int sizeMB = (int) (size / 1024 / 1024);
		return sizeMB;
	}

	/**
	 * Total-size counterpart of getAvailableExternalStorageSize: block count instead of available
	 * blocks, with the same mount check and retry.
	 */
	public static long getTotalExternalStorageSize() {
		if (externalMemoryAvailable()) {
			StatFs stat = null;
			try {
				File path = Environment.getExternalStorageDirectory();
				stat = new StatFs(path.getPath());
			} catch (Exception e) {
				try {
					File path = Environment.getExternalStorageDirectory();
					stat = new StatFs(path.getAbsolutePath() + File.separator);
				} catch (Exception ee) {
					return ERROR;
				}
			}
			long blockSize = stat.getBlockSize();
			long totalBlocks = stat.getBlockCount();
			return totalBlocks * blockSize;
		} else {
			return ERROR;
		}
	}

	/**
	 * Total bytes of the data partition, with the same retry path as the free-space version.
	 */
	public static long getTotalPhoneStorageSize() {
		StatFs stat = null;
		try {
			stat = new StatFs(Environment.getDataDirectory().getPath());
		} catch (Exception e) {
			try {
				File path = Environment.getDataDirectory();
				stat = new StatFs(path.getAbsolutePath() + File.separator);
			} catch (Exception ee) {
				return ERROR;
			}
		}
		long blockSize = stat.getBlockSize();
		long totalBlocks = stat.getBlockCount();

		return totalBlocks * blockSize;
	}

	/**
	 * Total bytes of the filesystem holding path; ERROR when the path is absent or rejected by
	 * StatFs.
	 */
	public static long getTotalSize(File path) {
		long blockSize = 0;
		long totalBlocks = 0;
		if (!path.exists()) {
			return ERROR;
		}
		try {
			StatFs stat = new StatFs(path.getPath());
			blockSize = stat.getBlockSize();
			totalBlocks = stat.getBlockCount();
		} catch (IllegalArgumentException e) {
			return ERROR;
		}
		return totalBlocks * blockSize;
	}

	public static long getTotalSize(String pathString) {
		long blockSize = 0;
		long totalBlocks = 0;
		File path = new File(pathString);
		if (!path.exists()) {
			return ERROR;
		}
		try {
			StatFs stat = new StatFs(path.getPath());
			blockSize = stat.getBlockSize();
			totalBlocks = stat.getBlockCount();
		} catch (IllegalArgumentException e) {
			return ERROR;
		}
		return totalBlocks * blockSize;
	}

	/**
	 * True only when WRITE_EXTERNAL_STORAGE is granted to the calling process or to this app.
	 */
	private static boolean hasExternalStoragePermission(Context context) {
		int perm = context.checkCallingOrSelfPermission(EXTERNAL_STORAGE_PERMISSION);
		return perm == PackageManager.PERMISSION_GRANTED;
	}

	/**
	 * Whole-number percent of the data partition that is free, truncated: 2,000,000,000 free of
	 * 8,000,000,000 gives 25. A total of 0 returns 0 to avoid division by zero.
	 */
	public static int percentFreeStorage() {
		long total = getTotalPhoneStorageSize();
		long available = 0;
		if (total != 0) {
			available = getAvailablePhoneStorageSize();
			return (int) (available * 100 / total);
		} else {
			return 0;
		}
	}

	/**
	 * Collects the second field, the mount point, of each /proc/mounts line whose device starts
	 * with /dev/block/vold/, skipping ignore and duplicates. Returns null if the file is absent;
	 * on a read error it returns whatever was collected so far.
	 */
	private static List<String> readMountsFile(String ignore) {
		File mountFile = new File(MOUNTS_PATH);
		if (!mountFile.exists()) {
			return null;
		}

		Scanner scanner = null;
		List<String> result = null;

		try {
			scanner = new Scanner(mountFile);
			result = new ArrayList<String>();
			while (scanner.hasNext()) {
				String line = scanner.nextLine();
				if (line.startsWith("/dev/block/vold/")) {
					String[] path = line.split(" ");
					if (path.length >= 2) {
						String candidate = path[1];
						if (!candidate.equals(ignore) && !result.contains(candidate)) {
							result.add(candidate);
						}
					}
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "Exception: " + e.toString());
		} finally {
			if (scanner != null) {
				scanner.close();
			}
		}

		return result;
	}

	/**
	 * Reads dev_mount lines from the vold file and takes the third space-separated field as the
	 * mount point. For "dev_mount sdcard /mnt/sdcard:29 auto" that field is "/mnt/sdcard:29", cut
	 * at ':' to "/mnt/sdcard". Paths containing "usb", equal to ignore, or already seen are
	 * skipped.
	 */
	private static List<String> readVoldFile(String ignore) {
		File voldFile = new File(VOLD_PATH);
		if (!voldFile.exists()) {
			return null;
		}

		Scanner scanner = null;
		List<String> result = null;

		try {
			scanner = new Scanner(voldFile);
			result = new ArrayList<String>();
			while (scanner.hasNext()) {
				String line = scanner.nextLine();
				if (line.startsWith("dev_mount")) {
					String[] path = line.split(" ");
					if (path.length >= 3) {
						String candidate = path[2];
						if (candidate.contains(":")) {
							candidate = candidate.substring(0, candidate.indexOf(":"));
						}
						if (candidate.contains("usb")) {
							continue;
						}
						if (candidate.equals(ignore) || result.contains(candidate)) {
							continue;
						}
						result.add(candidate);

					}
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "Exception: " + e.toString());
		} finally {
			if (scanner != null) {
				scanner.close();
			}
		}

		return result;
	}

	/**
	 * Partitions getMountPoint can look up; value is the text searched for in each /proc/mounts
	 * line.
	 */
	public enum Partition {
		System("/system"), Data("/data"), Cache("/cache");

		public String value;

		Partition(String value) {
			this.value = value;
		}
	}
}
