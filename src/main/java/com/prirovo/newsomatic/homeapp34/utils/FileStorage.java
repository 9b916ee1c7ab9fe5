/*
 * Keeps JPEG images in per-user folders under Android/data on external storage. getLOCATION picks
 * the folder from the current user ID on every call, and createDir builds the folder tree when
 * storage is mounted. createFileImage and checkFileExist both resolve names against getLOCATION,
 * so they must run under the same user to see the same file.
 */
package com.prirovo.newsomatic.homeapp34.utils;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileStorage {

    /**
     * Fixed once, at class load, with the user ID of that moment; getLOCATION instead reads the ID
     * on every call.
     */
    private static String LOCATION = Environment.getExternalStorageDirectory().getAbsolutePath()+"/Android/data/com.prirovo.newsomatic.homeapp34/"+ PrefrenceUtils.getUserID();

    public static String getLOCATION() {
    	
    	String file = null;
    	
    	// User "1" uses the app folder itself; any other ID, such as "2", gets a subfolder with
    	// that name.
    	if(PrefrenceUtils.getUserID().equals("1")){
    		file = Environment.getExternalStorageDirectory().getAbsolutePath()+"/Android/data/com.prirovo.newsomatic.homeapp34";
    	}
    	else{
    		file = Environment.getExternalStorageDirectory().getAbsolutePath()+"/Android/data/com.prirovo.newsomatic.homeapp34/"+ PrefrenceUtils.getUserID();
    	}
    	
    	return file;
    }

    public static boolean createDir() {

        // Nothing is created unless external storage is mounted. The result reports only that, not
        // whether each mkdir worked.
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {

            // mkdir makes one level at a time, so each parent is made in turn.
            File androidDir = new File(Environment.getExternalStorageDirectory(), "Android");
            if (!androidDir.exists()) {
                androidDir.mkdir();
            }
            File dataDir = new File(Environment.getExternalStorageDirectory() + "/Android", "data");
            if (!dataDir.exists()) {
                dataDir.mkdir();
            }
            File appDir = new File(Environment.getExternalStorageDirectory() + "/Android/data", "com.prirovo.newsomatic.homeapp34");
            if (!appDir.exists()) {
                appDir.mkdir();
            }
            
            // Folder 1 is only named, never made, since getLOCATION puts user 1 in the app folder
            // itself.
            File user1Dir = new File(Environment.getExternalStorageDirectory() + "/Android/data/com.prirovo.newsomatic.homeapp34", "1");
            File user2Dir = new File(Environment.getExternalStorageDirectory() + "/Android/data/com.prirovo.newsomatic.homeapp34", "2");
            if (!user2Dir.exists()) {
                user2Dir.mkdir();
            }
            
            File user3Dir = new File(Environment.getExternalStorageDirectory() + "/Android/data/com.prirovo.newsomatic.homeapp34", "3");
            if (!user3Dir.exists()) {
                user3Dir.mkdir();
            }

            return true;
        }
        return false;
    }

    public static void createFileImage(Bitmap image, String name) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // The whole image is encoded at JPEG quality 100 in memory before the file is opened.
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        File file = new File(getLOCATION() + File.separator + name);
        try {
            file.createNewFile();
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        FileOutputStream fo = null;
        try {
            // Failures are only logged; the caller gets no signal, and no file is left that was
            // not wholly written.
            fo = new FileOutputStream(file);

            // FileOutputStream truncates any existing file of this name, so the new image replaces
            // it.
            fo.write(baos.toByteArray());
            fo.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            file.delete();
        } catch (IOException e) {
            e.printStackTrace();
            try {
                fo.close();
            } catch (IOException e2) {
            }
            file.delete();
        }

    }

    public static boolean checkFileExist(String name) {
        File file = new File(getLOCATION() + File.separator + name);
        if (file.exists()) return true;
        return false;
    }

}
