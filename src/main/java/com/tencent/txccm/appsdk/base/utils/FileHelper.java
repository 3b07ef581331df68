/*
 * Static file-system helpers: making sure a directory exists, deleting directory trees,
 * Java-serializing an object to a file and back, and checking whether a path is a directory and
 * whether it is non-empty. Several of these methods swallow or only log failures instead of
 * throwing.
 */
package com.tencent.txccm.appsdk.base.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class FileHelper {

    /**
     * A plain file at the path is deleted so a directory can take its place; the results of
     * delete() and mkdirs() are not checked.
     */
    public static void checkDir(String dirPath) {
        File file = new File(dirPath);
        if(file.exists()){
            if(!file.isDirectory()){
                file.delete();
            }else{
                return;
            }
        }
        file.mkdirs();
    }
    /**
     * Returns true when the path already exists or mkdirs() created it; an exception leaves false.
     */
    public static boolean createDir(String dirPath){
        boolean isCreateDirSuc = false;
        try {

            File dirFile = new File(dirPath);

            if(!dirFile.exists()){
                isCreateDirSuc =  dirFile.mkdirs();
                if(!isCreateDirSuc){
                    LogUtil.d("", "dir create failed, path = " + dirPath);
                }
            }else{
                isCreateDirSuc = true;
            }
        } catch (Exception e) {
        }

        return isCreateDirSuc;
    }

    /**
     * Deletes everything inside path but not path itself. Returns true only if at least one
     * subdirectory was found, so a directory holding only files, an empty one, a missing path or a
     * plain file all give false.
     */
    public static boolean delAllFiles(String path) {
        boolean flag = false;
        File file = new File(path);
        if (!file.exists()) {
            return flag;
        }
        if (!file.isDirectory()) {
            return flag;
        }
        String[] tempList = file.list();
        File temp = null;
        for (int i = 0; i < tempList.length; i++) {
            // Avoids a doubled separator when building child paths from path.
            if (path.endsWith(File.separator)) {
                temp = new File(path + tempList[i]);
            } else {
                temp = new File(path + File.separator + tempList[i]);
            }
            if (temp.isFile()) {
                temp.delete();
            }
            if (temp.isDirectory()) {
                // The children must go first because File.delete() fails on a non-empty directory.
                delAllFiles(path + File.separator + tempList[i]);// 先删除文件夹里面的文件
                delDir(path + File.separator + tempList[i], true);// 再删除空文件夹
                flag = true;
            }
        }
        return flag;
    }

    public static void delFile(String filePath){
        try {
            File file = new File(filePath);
            file.delete();
        }catch (Exception e){

        }
    }

    /**
     * With isDelFolder false only the contents are removed; exceptions are dropped silently.
     */
    public static void delDir(String folderPath, boolean isDelFolder) {
        try {
            delAllFiles(folderPath); // 删除完里面所有内容
            if (isDelFolder) {
                File myFilePath = new File(folderPath);
                myFilePath.delete(); // 删除空文件夹
            }
        } catch (Exception e) {
        }
    }

    /**
     * obj must be Serializable, otherwise writeObject throws and the error is only logged; any
     * existing file at rpath is overwritten.
     */
    public static void saveObjToFile(String rpath, Object obj) {
        ObjectOutputStream oos = null;
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(rpath);
            oos = new ObjectOutputStream(fos);
            oos.writeObject(obj);
            oos.close();

        } catch (Exception e) {
            LogUtil.e("", e, "saveObjToFile: ");
        }finally{
            // If constructing the ObjectOutputStream failed, only fos exists and is closed here.
            // Otherwise closing oos also closes fos, and a second close has no further effect.
            if (oos == null && fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                }
            }
            if(oos != null){
                try {
                    oos.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * Returns null for a missing file and for any read failure, such as a corrupt stream or a
     * class not on the classpath; callers must cast the result.
     */
    public static Object loadObjFromFile(String rpath) {
        File fpath = new File(rpath);
        if (!fpath.exists()) {
            return null;
        }
        ObjectInputStream ois = null;
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(fpath);
            ois = new ObjectInputStream(fis);
            Object obj = ois.readObject();
            ois.close();
            return obj;
        } catch (Exception e) {

            LogUtil.e("", e, "loadObjFromFile: ");
        } finally {
            if (ois == null && fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                }
            }
            if (ois != null) {
                try {
                    ois.close();
                } catch (IOException e) {

                }
            }
        }
        return null;
    }

    public static boolean isValidDir(String dirPath){
        File file = new File(dirPath);
        if(file.exists() && file.isDirectory()){
            return true;
        }else{
            return false;
        }
    }

    public static boolean isNotEmptyDir(String dirPath){
        File file = new File(dirPath);
        if(file.exists() && file.isDirectory()){
            File[] fileList = file.listFiles();
            // listFiles() returns null on an I/O error, which is treated the same as an empty
            // directory.
            if(fileList == null || fileList.length == 0){
                return false;
            }else{
                return true;
            }
        }else{
            return false;
        }
    }
}
