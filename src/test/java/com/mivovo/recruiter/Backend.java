package com.mivovo.recruiter;

import android.app.Application;
import android.os.Looper;

import com.mivovo.recruiter.utils.SharedPreferencesHelper;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.function.BooleanSupplier;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the stub back end (stubs/backend/server.py) once per test sandbox and points the app at
 * it. Retrofit posts its callbacks to the main looper only on the Dalvik VM, as on a device.
 */
public final class Backend {
    private static String url;

    public static synchronized String url() {
        if (url == null) {
            try {
                System.setProperty("java.vm.name", "Dalvik");
                Process process = new ProcessBuilder("python3", "stubs/backend/server.py", "--port", "0")
                        .redirectError(ProcessBuilder.Redirect.DISCARD).start();
                Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
                String line = new BufferedReader(new InputStreamReader(process.getInputStream())).readLine();
                url = line.substring(line.indexOf("http")).trim();
                System.setProperty("recruiter.baseUrl", url + "Recruitment/");
                System.setProperty("recruiter.domainUrl", url);
            } catch (Exception e) {
                throw new IllegalStateException("stub back end did not start", e);
            }
        }
        return url;
    }

    /** Runs the main looper until done holds, while the back end answers on OkHttp's threads. */
    public static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Sends a JSON body to a back end path and returns its parsed answer. */
    public static JSONObject post(String path, JSONObject body) throws Exception {
        Request request = new Request.Builder().url(url() + path)
                .post(RequestBody.create(MediaType.parse("application/json"), body.toString())).build();
        return new JSONObject(new OkHttpClient().newCall(request).execute().body().string());
    }

    /** Logs in against the back end and stores the session as LoginActivity.onLogin does. */
    public static JSONObject login(String userId, String password) throws Exception {
        JSONObject data = post("Recruitment/FieldRecruiterLogin/", new JSONObject().put("userId", userId)
                .put("password", password).put("domain", "mivovo-hire")).getJSONObject("Response").getJSONObject("Data");
        Application app = RuntimeEnvironment.getApplication();
        Constants c = Constants.INSTANCE;
        SharedPreferencesHelper.INSTANCE.addPref(app, c.getSP_TOKEN(), data.getString("AuthToken"));
        SharedPreferencesHelper.INSTANCE.addPref(app, c.getSP_USERID(), data.getInt("UserId"));
        SharedPreferencesHelper.INSTANCE.addPref(app, c.getSP_USERNAME(), data.getString("EmployeeName"));
        SharedPreferencesHelper.INSTANCE.addPref(app, c.getSP_EMP_CODE(), data.getString("EmployeeCode"));
        return data;
    }

    /**
     * Points the app's GET and POST clients at a one-off server that answers every request with
     * this status and body after delay ms, as a failing, slow or unusual back end would; stop()
     * goes back to the stub.
     */
    public static com.sun.net.httpserver.HttpServer answering(int status, String body, long delay) throws Exception {
        com.sun.net.httpserver.HttpServer server = com.sun.net.httpserver.HttpServer.create(new java.net.InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] bytes = body.getBytes(java.nio.charset.StandardCharsets.UTF_8);
            exchange.getRequestBody().readAllBytes();
            try {
                Thread.sleep(delay);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
        server.start();
        retrofit2.Retrofit retrofit = new retrofit2.Retrofit.Builder()
                .baseUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/Recruitment/")
                .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create()).build();
        client("getApi", retrofit.create(com.mivovo.recruiter.retrofit.GetAPI.class));
        client("postApi", retrofit.create(com.mivovo.recruiter.retrofit.PostAPI.class));
        return server;
    }

    public static void stop(com.sun.net.httpserver.HttpServer server) throws Exception {
        server.stop(0);
        client("getApi", null);
        client("postApi", null);
    }

    private static void client(String field, Object api) throws Exception {
        java.lang.reflect.Field f = com.mivovo.recruiter.retrofit.RetrofitClient.class.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, api);
    }

    public static JSONObject login() throws Exception {
        return login("ravi.kumar", "Ravi@123");
    }

    private Backend() {
    }
}
