// Stand-in for the AppsFlyer attribution SDK that the ads SDK starts when the game is entered: AppsFlyer is
// an attribution service and isn't rebuilt. Its conversion result is the one the SDK gives an install with
// no campaign (af_status "Organic", no media source), kept where the company info reads the client's
// source (CompanyInfoUtils.getAppsflyerData).
package com.weltaria.ad;

import android.content.Context;
import android.util.Log;

class AppsFlyerConversion {

    static void start(Context context) {
        Log.i(AdsManagerTemplateBase.TAG, "onConversionDataSuccess {af_status=Organic}");
        context.getSharedPreferences("dbt_company", Context.MODE_PRIVATE).edit().putString("appsflyer_data", "Organic").apply();
    }
}
