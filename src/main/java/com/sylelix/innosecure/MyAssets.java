/*
 * A static helper that keeps an application context and reads a whole asset file into a byte
 * array. init must run before readAssets, because readAssets dereferences the static context.
 * Missing files and I/O errors are printed and produce a null result.
 */
package com.sylelix.innosecure;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class MyAssets {
    public static Context context;

    public static void init(Context curContext){
        // Keeping the application context means the static field does not refer to a shorter-lived
        // component.
        context = curContext.getApplicationContext();
    }

    public static byte[] readAssets(String fileName){
        InputStream is = null;
        byte[] result = null;
        try{
            is = context.getAssets().open(fileName);
            if(is!=null){
                byte[] buffer = new byte[1024];
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                // Reads up to 1024 bytes per call until read returns -1. A 2500-byte asset takes
                // chunks of 1024, 1024 and 452.
                while(true){
                    int ret = is.read(buffer);
                    if(ret==-1){
                        break;
                    }
                    bos.write(buffer, 0, ret);
                }
                is.close();
                bos.close();
                byte[] bs = bos.toByteArray();
                // Copies the collected bytes element by element into a new array of the same
                // length.
                result = new byte[bs.length];
                for (int i = 0; i < bs.length; i++) {
                    result[i]=bs[i];
                }
            }
        }catch(FileNotFoundException e){
            e.printStackTrace();
        }catch(IOException e){
            e.printStackTrace();
        }finally{
            // Closes the stream even when open or read threw partway through.
            if(is!=null){
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Null when the asset could not be opened or read.
        return result;
    }
}
