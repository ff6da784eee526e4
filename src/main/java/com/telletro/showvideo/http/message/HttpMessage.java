package com.telletro.showvideo.http.message;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;

import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Posts a request's public fields as a form to the server's base address plus the request's name,
 * on a background thread. The reply is read into the class named like the request with Rs for Rq
 * and handed to the handler as "result" in a Message with the given what; a failed request hands
 * no "result".
 */
public class HttpMessage {
    /** The app server's base address, by default the stand-in server (stubs/) on this machine. */
    public static String sBaseUrl = "http://localhost:8765/";

    public HttpMessage(final Handler handler, final int what, final Object request) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bundle data = new Bundle();
                Parcelable reply = post(request);
                if (reply != null) {
                    data.putParcelable("result", reply);
                }
                Message msg = handler.obtainMessage(what);
                msg.setData(data);
                handler.sendMessage(msg);
            }
        }).start();
    }

    private static Parcelable post(Object request) {
        try {
            StringBuilder form = new StringBuilder();
            for (Field field : request.getClass().getFields()) {
                Object value = field.get(request);
                if (value != null) {
                    form.append(form.length() > 0 ? "&" : "").append(URLEncoder.encode(field.getName(), "UTF-8"))
                            .append('=').append(URLEncoder.encode(value.toString(), "UTF-8"));
                }
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(sBaseUrl + request.getClass().getSimpleName()).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.toString().getBytes("UTF-8"));
            }
            Class<?> replyClass = Class.forName(request.getClass().getName().replaceAll("Rq$", "Rs"));
            try (Reader reader = new InputStreamReader(connection.getInputStream(), "UTF-8")) {
                return (Parcelable) new Gson().fromJson(reader, replyClass);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
