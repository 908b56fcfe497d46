/*
 * Looks up resources by name in the calling app's package and turns failures into default values
 * rather than exceptions.
 */
package com.talriria.sdk.oversea.core.utils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;

public class ResourceUtils {

  public static final String TYPE_DRAWABLE = "drawable";
  public static final String TYPE_ID = "id";
  public static final String TYPE_LAYOUT = "layout";

  /**
   * Returns 0 when the name is unknown, since getIdentifier reports a missing resource as 0, and
   * also when the lookup throws.
   */
  public static int getResourcesIdByName(String name, String type, Context context){
    int id = 0;
    try {
      id = context.getResources().getIdentifier(name, type,
          context.getPackageName());
    }catch (Exception e){
      e.printStackTrace();
      LogUtils.e("OverSea----->"," type:"+ type +",name:"+ name +" NOT FOUND!");
    }
    return id;
  }

  public static String getStringByName(String name,Context context){
    String str = "";
    try {
      int id = context.getResources().getIdentifier(name,"string",context.getPackageName());
      // For an unknown name id is 0, getString throws, and the catch leaves the empty string as
      // the result.
      str = context.getResources().getString(id);
    }catch (Exception e){
      e.printStackTrace();
      LogUtils.e("OverSea----->"," type:string,name:"+ name +" NOT FOUND!");
    }
    return str;
  }

  public static boolean isScreenLandscape(Context context){
    return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
  }

  public static ColorStateList getColorByName(String name, Context context){
    try{
      int id = context.getResources().getIdentifier(name,"color",context.getPackageName());
      // A missing colour name likewise throws here, and the caller gets null.
      return context.getResources().getColorStateList(id);
    }catch (Exception e){
      e.printStackTrace();
      LogUtils.e("OverSea----->"," type:color,name:"+ name +" NOT FOUND!");
      return null;
    }
  }
}
