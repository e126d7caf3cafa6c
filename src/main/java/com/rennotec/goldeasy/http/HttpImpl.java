/*
 * Sends user-account requests to the server through one Retrofit client and reports results over
 * the default EventBus. Each method creates the service from HttpInterface, enqueues its call
 * asynchronously and posts the parsed body. When the body is missing or the call fails, it posts a
 * result of the same class with code "-1" and failureMessage, so a subscriber gets one event per
 * request either way. updateAvatar and updateUserInfo post no event.
 */
package com.rennotec.goldeasy.http;

import com.rennotec.goldeasy.entity.LoginUser;
import com.rennotec.goldeasy.entity.UserBean;
import com.rennotec.goldeasy.entity.ValideCode;
import com.rennotec.goldeasy.eventbus.CommonEmailCodeResult;
import com.rennotec.goldeasy.eventbus.CommonRegisterResult;
import com.rennotec.goldeasy.eventbus.CommonResetPwdResult;
import com.rennotec.goldeasy.eventbus.CommonValideEmailCodeResult;
import com.rennotec.goldeasy.eventbus.CommonloginResult;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class HttpImpl {

    /**
     * Created eagerly when the class loads, so every caller shares the same Retrofit instance.
     */
    private static HttpImpl instance = new HttpImpl();

    private Retrofit retrofit;

    /**
     * The one text put into every "-1" result, whether the server returned no body or the
     * connection failed.
     */
    private String failureMessage = "连接超时";

    private HttpImpl() {
        // Connecting and reading each give up after 20 seconds, which ends in onFailure.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(20L, TimeUnit.SECONDS)
                .readTimeout(20L, TimeUnit.SECONDS)
                .build();
        // The goldeasy.server system property can override the base URL. Retrofit needs it to end
        // with a slash so relative paths such as user/login resolve beneath it, and Gson turns
        // JSON bodies into the result classes.
        retrofit = new Retrofit.Builder().baseUrl(System.getProperty("goldeasy.server", "http://api.server.example:9000/"))
                .client(client)
                .addConverterFactory(GsonConverterFactory.create()).build();
    }

    public static HttpImpl getInstance() {
        return instance;
    }

    public void login(LoginUser user) {
        HttpInterface.IHttpUserBiz iHttpUserBiz = retrofit.create(HttpInterface.IHttpUserBiz.class);
        Call<CommonloginResult> login = iHttpUserBiz.login(user);
        // On Android, Retrofit runs enqueue callbacks on the main thread, so the events are posted
        // from there.
        login.enqueue(new Callback<CommonloginResult>() {
            @Override
            public void onResponse(Call<CommonloginResult> call, Response<CommonloginResult> response) {
                // Retrofit leaves body() null for non-success status codes, so a server error also
                // becomes the "-1" result.
                if (response != null && response.body() != null) {
                    EventBus.getDefault().post(response.body());
                } else EventBus.getDefault().post(new CommonloginResult("-1", failureMessage));
            }

            @Override
            public void onFailure(Call<CommonloginResult> call, Throwable t) {
                EventBus.getDefault().post(new CommonloginResult("-1", failureMessage));
            }
        });
    }

    public void register(UserBean user) {
        HttpInterface.IHttpUserBiz iHttpUserBiz = retrofit.create(HttpInterface.IHttpUserBiz.class);

        Call<CommonRegisterResult> register = iHttpUserBiz.register(user);
        register.enqueue(
               new Callback<CommonRegisterResult>() {
                   @Override
                   public void onResponse(Call<CommonRegisterResult> call, Response<CommonRegisterResult> response) {
                       if (response != null && response.body() != null) {
                           EventBus.getDefault().post(response.body());
                       } else EventBus.getDefault().post(new CommonRegisterResult("-1", failureMessage));
                   }

                   @Override
                   public void onFailure(Call<CommonRegisterResult> call, Throwable t) {
                       EventBus.getDefault().post(new CommonRegisterResult("-1", failureMessage));
                   }
               }
        );
    }

    public void validateCode(ValideCode valideCode) {
        HttpInterface.IHttpUserBiz iHttpUserBiz = retrofit.create(HttpInterface.IHttpUserBiz.class);

        iHttpUserBiz.validateCode(valideCode)
                .enqueue(new Callback<CommonValideEmailCodeResult>() {
                    @Override
                    public void onResponse(Call<CommonValideEmailCodeResult> call, Response<CommonValideEmailCodeResult> response) {
                        if (response != null && response.body() != null)
                            EventBus.getDefault().post(response.body());
                        else EventBus.getDefault().post(new CommonValideEmailCodeResult("-1", failureMessage));
                    }

                    @Override
                    public void onFailure(Call<CommonValideEmailCodeResult> call, Throwable t) {
                        EventBus.getDefault().post(new CommonValideEmailCodeResult("-1", failureMessage));
                    }
                });
    }

    /**
     * The email goes in the query string of a GET, as declared in HttpInterface.
     */
    public void sendEmailCode(String email) {
        HttpInterface.IHttpUserBiz iHttpUserBiz = retrofit.create(HttpInterface.IHttpUserBiz.class);
        iHttpUserBiz.sendEmailCode(email)
                .enqueue(new Callback<CommonEmailCodeResult>() {
                    @Override
                    public void onResponse(Call<CommonEmailCodeResult> call, Response<CommonEmailCodeResult> response) {
                        if (response != null && response.body() != null)
                            EventBus.getDefault().post(response.body());
                        else EventBus.getDefault().post(new CommonEmailCodeResult("-1", failureMessage));
                    }

                    @Override
                    public void onFailure(Call<CommonEmailCodeResult> call, Throwable t) {
                        EventBus.getDefault().post(new CommonEmailCodeResult("-1", failureMessage));
                    }
                });

    }

    public void updateAvatar(String token, File file) {
        HttpInterface.IHttpUserBiz iHttpUserBiz = retrofit.create(HttpInterface.IHttpUserBiz.class);

        // The image is sent as a multipart part named "file", with a fixed file name and type
        // image/jpg.
        MultipartBody.Part body = MultipartBody.Part.createFormData("file", "touxiang.jpg", RequestBody.create(MediaType.parse("image/jpg"), file));

        // The token travels as its own form part named "token", beside the image.
        iHttpUserBiz.updateAvatar(RequestBody.create(MediaType.parse("multipart/form-data"), token), body).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // The body is read and dropped, and onFailure is empty, so callers get no result
                // event from this request.
                if(response!=null){
                    response.body();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }
        });

    }

    /**
     * Same pattern as login but sent as a PUT; the outcome arrives as a CommonResetPwdResult
     * event.
     */
    public void resetPassword  (LoginUser loginUser){
        HttpInterface.IHttpUserBiz iHttpUserBiz = retrofit.create(HttpInterface.IHttpUserBiz.class);
        iHttpUserBiz.resetPassword(loginUser)
                .enqueue(new Callback<CommonResetPwdResult>() {
                    @Override
                    public void onResponse(Call<CommonResetPwdResult> call, Response<CommonResetPwdResult> response) {
                        if (response != null && response.body() != null)
                            EventBus.getDefault().post(response.body());
                        else EventBus.getDefault().post(new CommonResetPwdResult("-1", failureMessage));
                    }

                    @Override
                    public void onFailure(Call<CommonResetPwdResult> call, Throwable t) {
                        EventBus.getDefault().post(new CommonResetPwdResult("-1", failureMessage));
                    }
                });
    }

    /**
     * Like updateAvatar, this sends the data but posts nothing back, whatever the outcome.
     */
    public void updateUserInfo(UserBean userBean){
        HttpInterface.IHttpUserBiz iHttpUserBiz = retrofit.create(HttpInterface.IHttpUserBiz.class);
        iHttpUserBiz.updateUserInfo(userBean).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if(response!=null){
                    response.body();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }
        });
    }
}
