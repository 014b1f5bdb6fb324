package com.pb.common.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

/**
 * Reads settings from a property file. Every value is trimmed, and a missing key throws
 * MissingResourceException.
 */
public class ResourceUtil {

    /**
     * Read a property file into a bundle. A file that cannot be read is an error naming it.
     */
    public static ResourceBundle getPropertyBundle(File propertyFile){
        try{
            // The stream is closed in finally whether or not the bundle loads.
            InputStream in = new FileInputStream(propertyFile);
            try{
                return new PropertyResourceBundle(in);
            }finally{
                in.close();
            }
        }catch(IOException e){
            throw new RuntimeException("Error reading property file "+propertyFile, e);
        }
    }

    public static String getProperty(ResourceBundle rb, String key){
        // Trimming drops blanks around a value. A missing key makes getString throw
        // MissingResourceException.
        return rb.getString(key).trim();
    }

    public static boolean getBooleanProperty(ResourceBundle rb, String key){
        // Only "true", in any letter case, gives true. Any other text, such as "yes" or "1", gives
        // false.
        return Boolean.parseBoolean(getProperty(rb,key));
    }

    public static int getIntegerProperty(ResourceBundle rb, String key){
        // A blank or non-numeric value throws NumberFormatException.
        return Integer.parseInt(getProperty(rb,key));
    }

    public static double getDoubleProperty(ResourceBundle rb, String key){
        return Double.parseDouble(getProperty(rb,key));
    }

    /**
     * The value split on commas, each item trimmed; an empty value gives an empty array.
     */
    public static String[] getArray(ResourceBundle rb, String key){
        String value = getProperty(rb,key);
        // An empty value gives no items, not the single empty item that split would give.
        if(value.length()==0) return new String[0];
        // Items are trimmed after splitting, so "1, 2 ,3" gives "1", "2", "3". An empty item
        // between commas stays empty, and split drops trailing empty items.
        String[] items = value.split(",");
        for(int i=0;i<items.length;++i){
            items[i] = items[i].trim();
        }
        return items;
    }

    public static int[] getIntegerArray(ResourceBundle rb, String key){
        String[] items = getArray(rb,key);
        int[] values = new int[items.length];
        for(int i=0;i<items.length;++i){
            // Every item must parse, so "1,,2" fails on the empty middle item.
            values[i] = Integer.parseInt(items[i]);
        }
        return values;
    }

    public static double[] getDoubleArray(ResourceBundle rb, String key){
        String[] items = getArray(rb,key);
        double[] values = new double[items.length];
        for(int i=0;i<items.length;++i){
            values[i] = Double.parseDouble(items[i]);
        }
        return values;
    }

}
