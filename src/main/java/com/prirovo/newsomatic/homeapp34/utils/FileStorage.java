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
     * Fixed once, when the class loads, using the user ID at that moment. getLOCATION recomputes
     * the path on every call.
     */
    private static String LOCATION = Environment.getExternalStorageDirectory().getAbsolutePath()+"/Android/data/com.prirovo.newsomatic.homeapp34/"+ PrefrenceUtils.getUserID();

    public static String getLOCATION() {
    	
    	String file = null;
    	
    	// User "1" stores files directly in the app folder; every other user gets a subfolder
    	// named by the ID.
    	if(PrefrenceUtils.getUserID().equals("1")){
    		file = Environment.getExternalStorageDirectory().getAbsolutePath()+"/Android/data/com.prirovo.newsomatic.homeapp34";
    	}
    	else{
    		file = Environment.getExternalStorageDirectory().getAbsolutePath()+"/Android/data/com.prirovo.newsomatic.homeapp34/"+ PrefrenceUtils.getUserID();
    	}
    	
    	return file;
    }

    /**
     * Builds the path one level at a time because mkdir creates only a single directory. Returns
     * false without creating anything when external storage is not mounted.
     */
    public static boolean createDir() {

        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {

            File sdcard = new File(Environment.getExternalStorageDirectory(), "Android");
            if (!sdcard.exists()) {
                sdcard.mkdir();
            }
            File sdcard1 = new File(Environment.getExternalStorageDirectory() + "/Android", "data");
            if (!sdcard1.exists()) {
                sdcard1.mkdir();
            }
            File sdcard2 = new File(Environment.getExternalStorageDirectory() + "/Android/data", "com.prirovo.newsomatic.homeapp34");
            if (!sdcard2.exists()) {
                sdcard2.mkdir();
            }
            
            File sdcard3 = new File(Environment.getExternalStorageDirectory() + "/Android/data/com.prirovo.newsomatic.homeapp34", "1");
            File sdcard4 = new File(Environment.getExternalStorageDirectory() + "/Android/data/com.prirovo.newsomatic.homeapp34", "2");
            if (!sdcard4.exists()) {
                sdcard4.mkdir();
            }
            
            File sdcard5 = new File(Environment.getExternalStorageDirectory() + "/Android/data/com.prirovo.newsomatic.homeapp34", "3");
            if (!sdcard5.exists()) {
                sdcard5.mkdir();
            }

            return true;
        }
        return false;
    }

    public static void createFileImage(Bitmap image, String name) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Quality 100; the whole JPEG is held in memory before it is written.
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        File file = new File(getLOCATION() + File.separator + name);
        try {
            // createNewFile returns false if the file already exists. FileOutputStream then
            // overwrites it anyway.
            file.createNewFile();
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        FileOutputStream fo = null;
        try {
            // Failures are only logged; the caller gets no signal, and no file is left that was
            // not wholly written.
            fo = new FileOutputStream(file);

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
        // Looks under the current user's location, so the same name resolves to a different file
        // for each user.
        File file = new File(getLOCATION() + File.separator + name);
        if (file.exists()) return true;
        return false;
    }

}
