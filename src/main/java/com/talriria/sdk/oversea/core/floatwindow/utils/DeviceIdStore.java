/*
 * Resolves a persistent device key. getKeyId returns the value cached in the "keyConfig"
 * preferences. Otherwise it falls back to a stored advertising id, then a stored OAID, then an MD5
 * of a freshly generated random id, and caches whichever is chosen so later calls return the same
 * value. Along the way the OAID or the generated value is also written to a file named after the
 * device manufacturer, in a "sampledev" folder on external storage.
 */
package com.talriria.sdk.oversea.core.floatwindow.utils;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import com.talriria.sdk.oversea.core.utils.LogUtils;
import com.talriria.sdk.oversea.core.utils.Md5Utils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class DeviceIdStore {

  private SharedPrefs prefs;
  private Context context;
  private String keyName = "key_id";

  public DeviceIdStore(Context context) {
    this.context = context;
    // Holds mobile_aid and oaid, which this class only reads; getKeyId caches its result in a
    // separate preferences file.
    prefs = new SharedPrefs(context, "tr_sdk_config");
  }

  private File getOrCreateFile(String fileName) {
    if (!TextUtils.isEmpty(fileName)) {
      try {
        // getStorageDir ends in a separator, so the name is appended directly.
        String filePath = getStorageDir() + fileName;
        LogUtils.d("filePath ->" + filePath);
        File file = new File(filePath);
        if (!file.exists()) {
          file.createNewFile();
        }
        return file;
      } catch (Exception e) {
        e.printStackTrace();
        // An empty path is returned on an empty name or on failure; writeFile then fails to open
        // it, and that IOException is caught there.
        return new File("");
      }
    } else {
      return new File("");
    }
  }

  private String getStorageDir() {
    File file = new File(getExternalDir() + File.separator + "sampledev");
    if (!file.exists()) {
      file.mkdirs();
    }

    return getExternalDir() + File.separator + "sampledev" + File.separator;
  }

  private String getManufacturer() {
    String manufacturer = Build.MANUFACTURER;
    return TextUtils.isEmpty(manufacturer) ? "Device" : manufacturer;
  }

  private String getExternalDir() {
    String dirPath;
    // Below API 23 the shared external storage root is used; from API 23 on, the app's own
    // external cache directory is used.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
      dirPath = Environment.getExternalStorageDirectory() + File.separator;
    } else {
      dirPath = context.getExternalCacheDir().getPath() + File.separator;
    }
    File file = new File(dirPath);
    try {
      if ((!file.exists()) || (file.isDirectory())) {
        file.mkdirs();
      }
    } catch (Exception e) {

      e.printStackTrace();
    }
    return file.getAbsolutePath();
  }

  public void writeFile(String fileName, String value) {
    // Writes nothing unless external storage is mounted; when it does write, the file is
    // overwritten, not appended to.
    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
      try {
        File file = getOrCreateFile(fileName);
        try (FileWriter writer = new FileWriter(file.getAbsolutePath(), false)) {
          writer.write(value);
        }
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
  }


  public void writeDeviceFile(String value) {
    writeFile(getManufacturer(), value);
  }

  public String getMobileAid() {
    String mobileAid = prefs.getString("mobile_aid", "");
    if (TextUtils.isEmpty(mobileAid)) {
      // An empty value maps to null, and any other value is lowercased.
      return null;
    } else {
      return mobileAid.toLowerCase();
    }
  }

  public String getOaid() {
    String oaid = prefs.getString("oaid", "");
    if (!TextUtils.isEmpty(oaid)) {
      // Every non-empty read also rewrites the device file.
      writeDeviceFile(oaid);
    }
    return oaid;


  }

  public String getKeyId() {
    SharedPrefs keyPrefs = new SharedPrefs("keyConfig");
    String imei = keyPrefs.getString(keyName, "");
    LogUtils.d("Build.VERSION.SDK_INT " + Build.VERSION.SDK_INT);
    if (TextUtils.isEmpty(imei)) {
      imei = getMobileAid();
      // An all-zero UUID counts as missing, the same as an empty value.
      if (TextUtils.isEmpty(imei) || "00000000-0000-0000-0000-000000000000".equals(imei)) {
        LogUtils.d("获取key_id -->333333333");
        imei = getOaid();
      }
      if (TextUtils.isEmpty(imei) || "00000000-0000-0000-0000-000000000000".equals(imei)) {
        LogUtils.d("获取key_id -->444444444");
        String uid = IdGenerator.generateId();
        imei = Md5Utils.md5HexOfString(uid + "3Uek3uNP").toLowerCase();
        if (!TextUtils.isEmpty(imei)) {
          writeDeviceFile(imei);
        }
      }
      // The value is stored only when the preference was empty, so the fallback chain runs once
      // unless the preference is cleared.
      keyPrefs.putString(keyName, imei);
    }
    LogUtils.d("唯一码imei -->" + imei);
    return imei;
  }
}
