package com.rendato.android.helper;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class StreamHelper {

	private static final int INITIAL_BYTE_ARRAY_BUFFER_SIZE = 10 * 1024; // Initial buffer size of 10k (instead of the 32 bytes that is the default capacity in ByteArrayOutputStream)
	private final static int BYTE_ARRAY_CHUNK_TO_WRITE_SIZE = 4 * 1024;	 // Define how much byte are written (in chunk) to BIS
    public static final int DEFAULT_BYTE_ARRAY_BUFFER_SIZE = 8 * 1024;
    private static final String TAG = "StreamUtility";
    /**
     * Store bytes into a File
     * @param byteArray the datas to write
     * @param dir the directory
     * @param fileName the filename
     * @return true if no problems have occured
     */
    public static boolean writeBytes(byte[] byteArray, File dir, String fileName) {
    	// Returns false on any IOException. The directory is created first so that the
    	// FileOutputStream can open the file.
    	boolean success = false;
    	File file = new File(dir, fileName);
    	FileOutputStream fos = null;
    	dir.mkdirs();
    	
        try {
        	file.createNewFile();
        	fos = new FileOutputStream(file);
            fos.write(byteArray);
            success = true;
        } catch(IOException ioe) {
            ioe.printStackTrace();
        } finally {
        	if(fos != null) {
        		try {
        			fos.close();
        		} catch(IOException ioe) {
        			ioe.printStackTrace();
        		}
        	}
        }
        
        return success;
    }
    
    /**
     * Read a File
     * @param dir the directory
     * @param fileName the filename
     * @return a byte array
     */
    public static byte[] readBytes(File dir, String fileName) {
        File file = new File(dir, fileName);
        return readBytes(file);
    }
    
    /**
     * Returns null when the file is missing or opening it fails. The buffer is sized from
     * available(), and a single read() call may fill less than the whole array.
     */
    public static byte[] readBytes(File file) {
        byte[] byteArray = null;
        FileInputStream fis = null;
        
        if(file.exists()) {
            try {
            	fis = new FileInputStream(file); // creates the InputStream;
            	byteArray = new byte[fis.available()]; // creates the byte that reads the file content
                fis.read(byteArray);
            	
            } catch(FileNotFoundException fnfe) {
                fnfe.printStackTrace();
            } catch(IOException ioe) {
                ioe.printStackTrace();
            } finally {
            	if(fis != null) {
            		try {
            			fis.close();
            		} catch(IOException ioe) {
            			ioe.printStackTrace();
            		}
            	}
            }
        }
        
        return byteArray;
    }

    /**
     * Reads until end of stream in 4 KB chunks into a buffer that starts at 10 KB. The input
     * stream is left open for the caller.
     */
    public static byte[] getBytesFromInputStream(InputStream inputStream) throws IOException {
        BufferedInputStream in = new BufferedInputStream(inputStream, BYTE_ARRAY_CHUNK_TO_WRITE_SIZE);
        ByteArrayOutputStream out = new ByteArrayOutputStream(INITIAL_BYTE_ARRAY_BUFFER_SIZE);
        
        // Try converting the input stream to a byte array
        byte[] chunkToWrite = new byte[BYTE_ARRAY_CHUNK_TO_WRITE_SIZE];
        int readedLenght;
        
        while ((readedLenght = in.read(chunkToWrite)) != -1) {
        	out.write(chunkToWrite, 0, readedLenght);
        }
        
        out.close();
        byte[] raw = out.toByteArray();
        
        return(raw);
    }

    /**
     * Each line, including the last, is terminated by "\n", and original "\r\n" endings are
     * normalized. The default charset is used. The input stream is closed on success but not if
     * readLine throws.
     */
    public static String inputStreamToString(InputStream is) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is), DEFAULT_BYTE_ARRAY_BUFFER_SIZE);
        StringBuilder sb = new StringBuilder();
        String line = null;
        while ((line = reader.readLine()) != null) {
        	sb.append(line + "\n");
        }
        is.close();
        return sb.toString();
    }
  
}
