/*
 * Saves and loads a single object as a Java-serialized file, deletes the contents of a directory
 * tree, and makes sure a directory exists. The deletion methods call each other: deleteFile first
 * empties the path through deleteDirectoryContents, and deleteDirectoryContents calls deleteFile
 * on each subfolder. Failures are logged through LogUtils or ignored, so callers get no
 * exceptions.
 */
package com.tencent.txccm.appsdk.base.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class FileUtils {

	/**
	 * Returns null both when the file is absent and when opening or deserializing fails, so a null
	 * result does not tell these cases apart.
	 */
	public static Object loadObject(String path) {
		File file = new File(path);
		if (!file.exists()) {
			return null;
		}

		ObjectInputStream ois = null;
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(file);
			ois = new ObjectInputStream(fis);
			Object ret = ois.readObject();
			ois.close();
			return ret;
		} catch (Exception ex) {
			LogUtils.logError("", ex, "loadObjFromFile: ");
		} finally {
			// Closing the ObjectInputStream also closes fis, so fis is closed on its own only when
			// the wrapper could not be built. After a success this closes ois a second time, which
			// has no effect.
			if (ois != null) {
				try {
					ois.close();
				} catch (IOException e) { }
			} else if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) { }
			}
		}
		return null;
	}

	/**
	 * Replaces any existing file at path. Failures are logged but not reported, so the caller
	 * cannot tell whether the write succeeded.
	 */
	public static void saveObject(String path, Object obj) {
		ObjectOutputStream oos = null;
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(path);
			oos = new ObjectOutputStream(fos);
			oos.writeObject(obj);
			oos.close();
		} catch (Exception ex) {
			LogUtils.logError("", ex, "saveObjToFile: ");
			// Streams are closed here only on the failure path, because a successful write already
			// closed them.
			if (oos != null) {
				try {
					oos.close();
				} catch (IOException e) { }
			} else if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) { }
			}
		}
	}

	/**
	 * The contents are emptied first because File.delete removes only an empty directory. The
	 * result of delete is ignored, and any exception is swallowed.
	 */
	public static void deleteFile(String filePath, boolean alsoDeleteRoot) {
		try {
			deleteDirectoryContents(filePath);

			if (alsoDeleteRoot) {
				String filePathString = filePath.toString();
				File myFilePath = new File(filePathString);
				myFilePath.delete();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * A regular file at this path is deleted and replaced by a directory; mkdirs also creates any
	 * missing parent directories.
	 */
	public static void ensureDirectory(String dirPath)
	{
		File dir = new File(dirPath);
		if (dir.exists()) {
			if (dir.isDirectory())
				return; // already exists

			// file is there, delete it
			dir.delete();
		}
		dir.mkdirs();
	}

	/**
	 * 删除路径的下层文件及文件夹
	 *
	 * @param path 文件夹路径
	 * @return 是否删除了子文件夹
	 */
	public static boolean deleteDirectoryContents(String path) {
		File dir = new File(path);
		if (!dir.exists()) {
			return false;
		}
		if (!dir.isDirectory()) {
			return false;
		}
		String[] tempList = dir.list();
		boolean hasDeleted = false;

		for (int i = 0; i < tempList.length; i++) {
			File temp = null;
			// Adds a separator only when path lacks one. For example, "a/" and "x" give "a/x", not
			// "a//x".
			if (path.endsWith(File.separator)) {
				temp = new File(path + tempList[i]);
			} else {
				temp = new File(path + File.separator + tempList[i]);
			}
			if (temp.isFile()) {
				temp.delete();
			} else if (temp.isDirectory()) {
				// The recursive call is followed by deleteFile(..., true), which empties the
				// folder again and then removes it. The result is true only when at least one
				// subfolder was handled. A folder holding only files returns false even though
				// those files were deleted.
				deleteDirectoryContents(path + File.separator
						+ tempList[i]);
				deleteFile(path + File.separator
						+ tempList[i], true);
				hasDeleted = true;
			}
		}

		return hasDeleted;
	}
}
