/*
 * Computes MD5 digests as 32-character lowercase hex for strings, single files and directory
 * trees. str2MD5Up is the uppercase form of str2MD5. Failures give "" for strings and null for
 * files or non-directories.
 */
package com.welmelor.common.util;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

public class MD5Utils {

	public static String str2MD5Up(String msg) {
		// Empty or failed input gives "", so the uppercase result is "" as well.
		return str2MD5(msg).toUpperCase();
	}
			

     /**
      * 将字符串转换为MD5十六进制表示
      * @param msg 输入字符串
      * @return 返回转换后小写MD5字符串
      */
    public static String str2MD5(String msg) {
    	if(TextUtils.isEmpty(msg)){
    		return "";
    	}
		MessageDigest messageDigest;
    	try {
			messageDigest = MessageDigest.getInstance("MD5");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        // Each char is cast to a byte, which keeps only its low 8 bits before hashing.
        char[] newmessage =  msg.toCharArray();
        byte[] by =new byte[newmessage.length];
        for(int i = 0;i <newmessage.length;i++){
            by[i] =(byte)newmessage[i];
        }
        byte[] md = messageDigest.digest(by);
        StringBuffer buf = new StringBuffer();
        for (int i = 0; i < md.length; i++) {
            int val =md[i] &0xFF;
            // Pads values below 16 to two hex digits, so the 16-byte digest always yields 32
            // characters.
            if(val<16){buf.append("0");}
            buf.append(Integer.toHexString(val));
        }
        return buf.toString();
    }  
   
    /** 
     * 获取文件的md5值 
     * @return 文件md5 
     */  
    public static String getFileMD5(File file) {  
        // Directories and missing paths return null without opening anything.
        if (!file.isFile()) {  
            return null;  
        }  
        MessageDigest digest = null;  
        FileInputStream in = null;  
        byte buffer[] = new byte[1024];  
        int len;  
        try {  
            digest = MessageDigest.getInstance("MD5");  
            in = new FileInputStream(file);  
            // Reads 1024-byte chunks into the digest, so large files are never held whole in
            // memory.
            while ((len = in.read(buffer, 0, 1024)) != -1) {  
                digest.update(buffer, 0, len);  
            }  
            in.close();  
        } catch (Exception e) {  
            e.printStackTrace();  
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
            return null;  
        }  
        // BigInteger drops leading zero digits; a shorter result is padded back to 32.
        BigInteger bigInt = new BigInteger(1, digest.digest());  
        String md5 = bigInt.toString(16);
        while(md5.length() < 32) {
        	md5 = "0"+md5;
        }        
        return md5;  
    }  
	
	/** 
	 * 获取文件夹中文件的MD5值 
	 * @param listChild ;true递归子目录中的文件 
	 */  
	public static Map<String,String> getDirMD5(File file,boolean listChild) {  
	    // Keys are f.getPath() and values are the file digests.
	    if(!file.isDirectory()){  
	        return null;  
	    }  
	    // <filepath,md5>  
	    Map<String,String> map = new HashMap<String,String>();  
	    String md5;  
	    File files[] = file.listFiles();  
	    // listFiles returns null on an I/O error, and that case gives an empty map.
	    if(files == null){
	        return map;
	    }
	    for(int i=0;i<files.length;i++){  
	        File f = files[i];  
	        // When listChild is false, subdirectories fall to getFileMD5. It returns null for
	        // them, so they are left out of the map.
	        if(f.isDirectory()&&listChild){  
	            map.putAll(getDirMD5(f,listChild));  
	        }else{  
	            md5 = getFileMD5(f);  
	            if(md5 != null){  
	                map.put(f.getPath(), md5);  
	            }  
	        }  
	    }  
	    return map;  
	} 
}
