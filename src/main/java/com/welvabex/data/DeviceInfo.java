/*
 * Reads the SIM operator code and the network country from the telephony service. When the network
 * reports no country, it falls back to the default locale's country. DataStore uses both values to
 * choose the bundled playlists.
 */
package com.welvabex.data;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.util.Locale;

public final class DeviceInfo {

  public final String deviceTag = "DEVICE_INFO";
  private TelephonyManager tm;
  
  private int fallbackCode =10;
  private Context context;
  
  public DeviceInfo(Context ctx){
    context = ctx;
    tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
  }  
  
  public final int getSimMcc() {    
    int code = 0;
    
    String simOp = tm.getSimOperator();      
    try{
      // The first three characters are parsed as a number. For example, "45204" gives 452. Strings
      // with fewer than three characters, or that aren't numeric, leave the result at 0.
      if ( simOp != null && !simOp.equals("") && simOp.length()>2){
        code = Integer.parseInt(simOp.substring(0, 3));
      }
    }catch(Exception e){}
        
    return code;
  }
   
  public final String getCountryCode(){
    String countryCode = tm.getNetworkCountryIso();
    if (countryCode==null || countryCode.equals("")){
      countryCode = Locale.getDefault().getCountry();
    }
    return countryCode;
  }
  
}
