/*
 * Keeps two lazily loaded Properties sets in a process-wide singleton: a raw-resource set that
 * initProperties must load before it can be read or changed, and an asset set loaded on the first
 * lookup. The static loaders open a stream, load it and close it, returning null when no source is
 * named and an empty or partial set when reading fails.
 */
package com.drateno.sdk.kit;

import android.content.Context;
import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Loads two property sets: one from the raw resource "drateno_games_config", one from a named asset.
 */
@Deprecated
public class Yodo1PropertiesUtils {

    /**
     * Null until initProperties finds the resource; getBasicConfigValue and putBasicConfigValue
     * refuse to work while it is null.
     */
    private Properties rawProperties;
    /**
     * Filled by the first getBasicConfigValueFromAssets call that names an asset.
     */
    private Properties assetProperties;

    private static Yodo1PropertiesUtils instance;

    private Yodo1PropertiesUtils(){}

    public static Yodo1PropertiesUtils getInstance(){
        if(instance == null){
            instance = new Yodo1PropertiesUtils();
        }
        return instance;
    }

    /**
     * 读取Raw中文件
     */
    public void initProperties(Context context){

        // Loads at most once; if the resource is absent the field stays null and a later call
        // tries again.
        if(rawProperties == null){
            int res = RR.raw(context, "drateno_games_config");
            // Only a positive resource id is loaded; zero or below just logs.
            if(res > 0) {
                rawProperties = getPropertiesFromRaw(context, res);
            }else{
                YLog.d("yodo1properties file is not find, filename : "+"drateno_games_config");
            }
        }
    }

    /**
     * get value
     * @param key
     * @return
     */
    public String getBasicConfigValue(String key){

        if(rawProperties == null){
            YLog.d("get error, yodo1properties is not init ...");
            return null;
        }

        String property = rawProperties.getProperty(key);
        // A missing key is logged and returned as null; an empty value is logged too but returned
        // as "".
        if(TextUtils.isEmpty(property)){
            YLog.d("yodo1properties, property not found : "+key);
        }

        return property;
    }

    /**
     * save values to yodo1properties, just only single
     * @param key
     * @param value
     * @return
     */
    public boolean putBasicConfigValue(String key, String value){

        if(rawProperties == null){
            YLog.d("put error, yodo1properties is not init ...");
            return false;
        }

        // Changes only the in-memory set; nothing here writes it back to the resource.
        rawProperties.put(key, value);

        return true;
    }

    /**
     * get config value
     * @param context
     * @param assetName
     * @param key
     * @return
     */
    public String getBasicConfigValueFromAssets(Context context, String assetName, String key){
        // Cached after the first load, so the assetName of later calls is ignored: reading
        // "a.properties" first and then asking with "b.properties" still answers from the first
        // file.
        if(assetProperties == null){
            assetProperties = getPropertiesFromAssets(context, assetName);
        }

        // Null when assetName is empty, so the key is then not found.
        String property = assetProperties == null ? null : assetProperties.getProperty(key);
        if(TextUtils.isEmpty(property)){
            YLog.d("yodo1properties, property not found : "+key);
        }

        return property;
    }

    /**
     * 从assets读取properties
     * @return properties
     */
    public static Properties getPropertiesFromAssets(Context context, String filePath){

        InputStream inputStream = null;
        Properties properties = null;
        try {
            if (!TextUtils.isEmpty(filePath)) {
                properties = new Properties();
                // The Properties object exists before open, so a missing asset leaves an empty set
                // rather than null, and the caller caches that empty set.
                inputStream = context.getAssets().open(filePath);
                properties.load(inputStream);
            } else {
                YLog.d("filePath is null : ");
                return properties;
            }
        } catch (Exception e) {
            YLog.d("getProperties failed : " + filePath);
        } finally {
            if(inputStream != null){
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return properties;
    }

    /**
     * 读取Properties
     * @param context
     * @param resId
     * @return
     */
    public static Properties getPropertiesFromRaw(Context context, int resId) {

        InputStream inputStream = null;
        Properties properties = null;

        try {
            // A non-positive id returns null without touching resources.
            if (resId > 0) {
                properties = new Properties();
                // A failed open or load after this point leaves the empty or partly filled set
                // created above as the result.
                inputStream = context.getResources().openRawResource(resId);
                properties.load(inputStream);
            } else {
                YLog.d("res not found : "+resId);
                return properties;
            }
        } catch (IOException e) {
            e.printStackTrace();
            YLog.d("getPropertiesFromRaw failed");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if(inputStream != null){
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return properties;
    }
}
