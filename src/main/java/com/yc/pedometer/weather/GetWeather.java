/*
 * Background thread that fetches current and next-day weather for one city over HTTPS and parses
 * the JSON reply. It saves the values to the SETTINGS shared preferences and then asks
 * WriteCommandToBLE to sync the weather to the device. run calls requestWeather, which builds a
 * locale-dependent URL, executes a GET through a client from getClient and hands a 200 body to
 * parseWeather. All failures are logged and produce a null result. run ignores the returned list,
 * so the stored preferences and the BLE sync request are the only lasting effects.
 */
package com.yc.pedometer.weather;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.yc.peddemo.sdk.WriteCommandToBLE;
import com.yc.peddemo.utils.GlobalVariable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetWeather extends Thread {
    /**
     * requestWeather replaces this in place with spaces escaped, so a second call works on the
     * already escaped value.
     */
    private String city;
    private Context context;
    private SharedPreferences.Editor editor;
    private SharedPreferences preferences;

    public GetWeather(String cityName, Context mContext) {
        this.city = cityName;
        this.context = mContext;
        // Mode 0 is Context.MODE_PRIVATE. The editor created here is reused by parseWeather for
        // all of its writes.
        this.preferences = mContext.getSharedPreferences(GlobalVariable.SETTINGS, 0);
        this.editor = this.preferences.edit();
    }

    private ArrayList requestWeather() {
        String uriAPI;
        // Only spaces are escaped: "New York" becomes "New%20York", while other characters enter
        // the URL unchanged. A null city is appended as the text "null".
        if (this.city != null) {
            this.city = this.city.replaceAll(" ", "%20");
        }
        String locale = Locale.getDefault().toString();
        // A JVM system property replaces the default server base when it is set; the city is
        // appended directly after the base.
        String server = System.getProperty("goldeasy.weather", "https://www.weather-api.example/ci3/index.php/weather/getweatherforglobal/");
        // Chinese locales for the mainland, Taiwan, Macau and Hong Kong get the bare city path.
        // Every other locale adds "/en", so en_US with "Paris" gives the base plus "Paris/en".
        if ("zh_CN".equals(locale) || locale.equals("zh_TW") || locale.equals("zh_MO") || locale.equals("zh_HK")) {
            uriAPI = server + this.city;
        } else {
            uriAPI = server + this.city + "/en";
        }
        Log.i("sss", "locale =" + locale + ",city=" + this.city + ",uriAPI =" + uriAPI);
        HttpGet request = new HttpGet(uriAPI);
        HttpClient client = getClient();
        try {
            HttpResponse response = client.execute(request);
            int code = response.getStatusLine().getStatusCode();
            Log.i("sss", "code=" + code);
            // A non-200 response is not read and falls through to return null, like the exception
            // paths.
            if (code == 200) {
                String strResult = EntityUtils.toString(response.getEntity());
                Log.i("sss", "strResult=" + strResult);
                return parseWeather(strResult);
            }
        } catch (ClientProtocolException e) {
            Log.i("sss", "e1=" + e);
            e.printStackTrace();
        } catch (IOException e2) {
            Log.i("sss", "e2=" + e2);
            e2.printStackTrace();
        } catch (Exception e3) {
            Log.i("sss", "e3=" + e3);
            e3.printStackTrace();
        } finally {
            // each request has its own connection manager: closing it releases the connection
            client.getConnectionManager().shutdown();
        }
        // Reached on every failure, including a 200 reply whose body parseWeather could not use.
        return null;
    }

    /**
     * Expects an object whose "list" array holds, at index 0, nested "aqi.city", "now" and
     * "daily_forecast" entries; each nested object arrives as a string and is parsed again. A
     * missing key raises JSONException, which is logged and yields null, and an empty list also
     * yields null.
     */
    private ArrayList parseWeather(String json) {
        try {
            String json2 = new JSONObject(json).getString("list");
            Log.i("sss", "json2=" + json2);
            JSONArray jsonArray = new JSONArray(json2);
            if (jsonArray.length() > 0) {
                JSONObject infoObject = jsonArray.getJSONObject(0);
                String aqi = infoObject.getString("aqi");
                Log.i("sss", "aqi=" + aqi);
                String city = new JSONObject(aqi).getString("city");
                Log.i("sss", "city=" + city);
                JSONObject cityObject = new JSONObject(city);
                String today_aqi = cityObject.getString("aqi");
                String today_PM25 = cityObject.getString("pm25");
                Log.i("sss", "aqi_city=" + today_aqi + ",pm25=" + today_PM25);
                String now = infoObject.getString("now");
                JSONObject nowObject = new JSONObject(now);

                String cond = nowObject.getString("cond"); // 天气
                JSONObject condJson = new JSONObject(cond); // 天气
                String weatherNo = condJson.getString("code"); // 天气状态
                String weatherDescribe = condJson.getString("txt"); // 天气描述
                String now_tmp = nowObject.getString("tmp"); // 温度
                Log.i("sss", "weatherDescribe=" + weatherNo + weatherDescribe + "now_tmp=" + now_tmp);

                String daily_forecast = infoObject.getString("daily_forecast");
                JSONArray daPointArray = new JSONArray(daily_forecast);
                String today_tmp_max = null;//今日最高
                String today_tmp_min = null;//今日最低
                String tommorow_tmp_max = null;//明日最高
                String tommorow_tmp_min = null;//明日最低
                String tomorow_weather = null;//明日天气状态描述
                String tomorow_weatherNo = null;//明日天气状态
                // Only forecast entries 0 (today) and 1 (tomorrow) are read, so with a single
                // entry the tomorrow values stay null. Tomorrow uses the daytime code_d and txt_d
                // fields, and txt_d is logged but never stored.
                for (int j = 0; j < daPointArray.length(); j++) {
                    if (j == 0) {
                        JSONObject object = daPointArray.getJSONObject(j);
                        String tmp = object.getString("tmp");
                        JSONObject tmpObject = new JSONObject(tmp);
                        today_tmp_max = tmpObject.getString("max");
                        today_tmp_min = tmpObject.getString("min");
                    }
                    if (j == 1) {
                        JSONObject object = daPointArray.getJSONObject(j);
                        String tmp = object.getString("tmp");
                        JSONObject tmpObject = new JSONObject(tmp);
                        tommorow_tmp_max = tmpObject.getString("max");
                        tommorow_tmp_min = tmpObject.getString("min");

                        String res = object.getString("cond");
                        JSONObject resObject = new JSONObject(res);
                        tomorow_weatherNo = resObject.getString("code_d");
                        tomorow_weather = resObject.getString("txt_d");
                    }
                }
                Log.i("sss", "today_tmp_max=" + today_tmp_max + ",today_tmp_min=" + today_tmp_min);
                Log.i("sss", "tommorow_tmp_max=" + tommorow_tmp_max + ",tommorow_tmp_min=" + tommorow_tmp_min + ",tomorow_weather=" + tomorow_weatherNo + tomorow_weather);
                // Weather is stored as its code, not its text. All nine values are committed
                // synchronously before the BLE sync is requested.
                this.editor.putString("todayWeather", weatherNo);//今日天气
                this.editor.putString("todayCurrentTmp", now_tmp);//今日当前温度
                this.editor.putString("todayTmpMax", today_tmp_max);//今日最高温度
                this.editor.putString("todayTmpMin", today_tmp_min);//今日最低温度
                this.editor.putString("todayPM25", today_PM25);//今日PM25
                this.editor.putString("todayAqi", today_aqi);//今日AQI
                this.editor.putString("tommorrowWeather", tomorow_weatherNo);//明日天气
                this.editor.putString("tommorrowTmpMax", tommorow_tmp_max);//明日最高温度
                this.editor.putString("tommorrowTmpMin", tommorow_tmp_min);//明日最低温度
                this.editor.commit();

                // The list always holds exactly one WeatherInfo that mirrors the values just
                // stored.
                ArrayList<WeatherInfo> weatherList = new ArrayList();
                WeatherInfo weatherInfo = new WeatherInfo();
                weatherInfo.setTodayWeather(weatherNo);//今日天气
                weatherInfo.setTodayCurrentWeather(now_tmp);//今日当前温度
                weatherInfo.setTodayTmpMax(today_tmp_max);//今日最高温度
                weatherInfo.setTodayTmpMin(today_tmp_min);//今日最低温度
                weatherInfo.setTodayPM25(today_PM25);//今日PM25
                weatherInfo.setTodayAqi(today_aqi);//今日AQI
                weatherInfo.setTommorrowWeather(tomorow_weatherNo);//明日天气
                weatherInfo.setTommorrowTmpMax(tommorow_tmp_max);//明日最高温度
                weatherInfo.setTommorrowTmpMin(tommorow_tmp_min);//明日最低温度
                weatherList.add(weatherInfo);
                WriteCommandToBLE.getInstance(this.context).syncWeatherToBLE();
                return weatherList;
            }
        } catch (JSONException e) {
            Log.i("sss", "ee=" + e);
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Builds a fresh client on each call with HTTP/1.1, an ISO-8859-1 content charset and Expect:
     * 100-continue enabled. Only the https scheme on port 443 is registered, through
     * HttpsSocketFactory, so a request for a plain http URL cannot be executed.
     */
    public static HttpClient getClient() {
        BasicHttpParams params = new BasicHttpParams();
        HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
        HttpProtocolParams.setContentCharset(params, "ISO-8859-1");
        HttpProtocolParams.setUseExpectContinue(params, true);
        SchemeRegistry schReg = new SchemeRegistry();
        schReg.register(new Scheme("https", HttpsSocketFactory.getSocketFactory(), 443));
        ThreadSafeClientConnManager conMgr = new ThreadSafeClientConnManager(params, schReg);
        return new DefaultHttpClient(conMgr, params);
    }

    /**
     * The whole request runs on the calling thread, so start() must be used to keep the network
     * call off the main thread. The result list is discarded.
     */
    public void run() {
        requestWeather();
        super.run();
    }
}
