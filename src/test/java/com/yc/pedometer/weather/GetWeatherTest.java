/*
 * Runs GetWeather for one city against a weather server given a set forecast, with a bracelet
 * linked through ModelConfig, BLEServiceOperate and HardSdk. It then checks that today's and
 * tomorrow's figures land in the SETTINGS preferences and that the bracelet got the same nine
 * entries. The link must be up before the thread starts, so the test waits for the service to be
 * ready and for MyApplication.connected.
 */
package com.yc.pedometer.weather;

import android.app.Application;
import android.content.SharedPreferences;

import com.rennotec.goldeasy.Host;
import com.rennotec.goldeasy.ProductList.HardSdk;
import com.rennotec.goldeasy.ProductList.ModelConfig;
import com.rennotec.goldeasy.activity.MyApplication;
import com.yc.peddemo.sdk.BLEServiceOperate;
import com.yc.peddemo.utils.GlobalVariable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import standin.Bracelet;
import standin.WeatherServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class GetWeatherTest {

    @Test
    public void theCitysWeatherIsStoredAndPushedToTheLinkedBracelet() throws Exception {
        Application app = Host.freshPhone();
        WeatherServer.Forecast forecast = new WeatherServer.Forecast();
        // Each field gets a distinct value, so every stored preference can be matched to the field
        // it came from.
        forecast.aqi = "42";
        forecast.pm25 = "18";
        forecast.code = "101";
        forecast.text = "Cloudy";
        forecast.tmp = "23";
        forecast.max = "26";
        forecast.min = "19";
        forecast.tomorrowCode = "305";
        forecast.tomorrowText = "Light rain";
        forecast.tomorrowMax = "24";
        forecast.tomorrowMin = "18";
        Host.weather().setForecast("Hong Kong", forecast);

        Bracelet bracelet = new Bracelet("MH08", "C0:AA:BB:CC:DD:01");
        Bracelet.comeIntoRange(bracelet);
        // The YCY configuration is loaded, and the BLE service must report ready before initDevice
        // and connect. Connect must then set MyApplication.connected before the weather thread
        // runs.
        ModelConfig.getInstance().loadConfig(app, "YCY");
        assertTrue(Host.waitFor(BLEServiceOperate.getInstance(app)::isServiceReady));
        HardSdk.getInstance().initDevice("YCY", bracelet.getName(), bracelet.getAddress(), app);
        HardSdk.getInstance().connect(bracelet.getAddress());
        assertTrue(Host.waitFor(() -> MyApplication.connected));

        GetWeather getWeather = new GetWeather("Hong Kong", app);
        getWeather.start();
        // join waits at most 20 seconds; if the thread is still running, the checks below fail
        // instead of hanging.
        getWeather.join(20000);

        SharedPreferences settings = app.getSharedPreferences(GlobalVariable.SETTINGS, 0);
        assertEquals("101", settings.getString("todayWeather", null));
        assertEquals("23", settings.getString("todayCurrentTmp", null));
        assertEquals("19", settings.getString("todayTmpMin", null));
        assertEquals("42", settings.getString("todayAqi", null));
        assertEquals("305", settings.getString("tommorrowWeather", null));
        assertEquals("24", settings.getString("tommorrowTmpMax", null));
        Map<String, String> shown = bracelet.getWeather();
        // The bracelet must get exactly nine entries, equal key by key to the whole preferences
        // file, so the file holds only the pushed weather.
        assertEquals(9, shown.size());
        assertEquals(settings.getAll(), shown);
    }
}
