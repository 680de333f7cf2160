/*
 * Hosts an HTML5 game in an X5 web view and connects it to a channel SDK for login, logout,
 * payment, sharing, phone binding and role reporting. onCreate shows a loading layout and
 * registers the SDK listener, then gameStart builds the web view and loads a channel-specific
 * page. The page calls native methods through the "android" JavaScript object. Native results go
 * back to the page by calling its javaCallBack function with a JSON object whose "func" key names
 * the event. The init flag is set once the page first calls regsuccess; it decides whether later
 * regsuccess calls only resend initSuccess, and whether Back opens the SDK exit flow or finishes
 * directly.
 */
package com.renvefen.h5.stoneage.sqysr.ay;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.gyf.immersionbar.ImmersionBar;
import com.elteza.sdk.MYXChannelListener;
import com.elteza.sdk.MYXChannelSDK;
import com.elteza.sdk.inner.base.LoginResult;
import com.elteza.sdk.inner.platform.MyxBindingListener;
import com.elteza.sdk.inner.platform.MyxExitListener;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.renvefen.h5.stoneage.sqysr.ay.utils.Constants;
import com.renvefen.h5.stoneage.sqysr.ay.utils.SQRes;
import com.renvefen.h5.stoneage.sqysr.ay.utils.SQSpStore;
import com.renvefen.h5.stoneage.sqysr.ay.utils.X5WebView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Activity {
    /**
     * Static reference assigned in onCreate; gameStart uses it as the inflater context for the
     * second loading overlay.
     */
    private static Activity thisObj;
    X5WebView mWebView;
    Context mContext;
    /**
     * Loading overlay stacked above the web view in gameStart; the first regsuccess call hides it.
     */
    private View topView;
    /**
     * Loading overlay added in onCreate before the web view exists; the first regsuccess call
     * hides it together with topView.
     */
    private View btnView;
    private String channelName;

    private SQSpStore sqSpStore;

    private String TAG = "sq_new";
    /**
     * Stays false until initXmw runs. regsuccess reads it on the bridge thread and onKeyDown reads
     * it on the UI thread.
     */
    private boolean init = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assigned before the SQRes.layout lookups below.
        SQRes.conR = this;
        getWindow().getDecorView().setBackgroundColor(Color.BLACK);
        btnView = LayoutInflater.from(this).inflate(SQRes.layout.activity_load, null);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        addContentView(btnView, params);

        mContext = this;
        thisObj = this;
        sqSpStore = new SQSpStore(this);

        //保持常亮屏幕
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // The SDK listener is set and wdInital is called before gameStart creates the web view and
        // loads the page.
        initSDK();

        MYXChannelSDK.getInstance().onActivityCreate(this);

        gameStart();

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        MYXChannelSDK.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);

    }

    /**
     * Creates the web view, exposes the bridge, makes the web view the window content, covers it
     * with a loading overlay and then loads the game URL.
     */
    private void gameStart() {
        Log.d("app", "gameStart");
        mWebView = new X5WebView(mContext, null);
        mWebView.getX5WebViewExtension();

        channelName = Constants.SQ_CHANNEL_NAME;
        Log.d(TAG, "channelName:" + channelName);

        MJavascriptInterface jsInterface = new MJavascriptInterface(mContext);
        // The page reaches each @JavascriptInterface method of the bridge object as
        // android.<methodName>.
        mWebView.addJavascriptInterface(jsInterface, "android");

        //允许加载网络图片
        mWebView.getSettings().setBlockNetworkImage(false);

        //允许加载图片等被动混合内容，不加载HTTP脚本
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        // setContentView replaces the window content with the web view. The overlay added next
        // with addContentView is drawn above it.
        setContentView(mWebView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        topView = LayoutInflater.from(thisObj).inflate(SQRes.layout.activity_load, null);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        addContentView(topView, params); // 默认界面
        ImmersionBar.with(this).init();
        // The word "android" is stripped from the channel name for the page file but kept in the
        // query. For example, channel "androidabc" gives
        // index_android_abc_https.html?os=x5_android&pf=androidabc&td_channelid=androidabc. An
        // empty channel name selects the fixed default segment and leaves pf and td_channelid
        // empty.
        String url = "https://cdn.game.example/stoneage_feeling_release/index_android_" + (TextUtils.isEmpty(channelName) ? "xmwyjdmx" :
                channelName.replace("android", "")) + "_https.html?os=x5_android&pf=" + channelName + "&td_channelid=" + channelName;
        mWebView.loadUrl(url);
    }

    /**
     * Copies the stream in 1024-byte chunks until read returns -1, then closes it. If an
     * IOException occurs, it is printed and the bytes collected so far are returned.
     */
    private byte[] convertIsToByteArray(InputStream inputStream) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

        byte[] buf = new byte[1024];
        int len;

        try {
            while ((len = inputStream.read(buf)) != -1) {
                byteArrayOutputStream.write(buf, 0, len);
            }

            inputStream.close();
            byteArrayOutputStream.flush();

        } catch (IOException e) {
            e.printStackTrace();
        }

        return byteArrayOutputStream.toByteArray();

    }

    /**
     * Calls from the page arrive on a WebView background thread, not the UI thread. That is why
     * view updates and SDK UI calls are posted with runOnUiThread.
     */
    public class MJavascriptInterface {
        private Context context;

        public MJavascriptInterface(Context context) {
            this.context = context;
        }

        @JavascriptInterface
        public void sendToNative() { //无参数调用
            Log.e(TAG, "sendToNative()");
        }

        @JavascriptInterface
        public void sendToNative(String data) { //有参数调用
        }

        /**
         * In both branches the page receives initSuccess. The first call also hides both loading
         * overlays and sets init through initXmw. Later calls only resend the callback.
         */
        @JavascriptInterface
        public void regsuccess() {
            Log.e(TAG, "regsuccess()");
            if (init) {
                final JSONObject objValue = new JSONObject();
                try {
                    objValue.put("func", "initSuccess");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mWebView.loadUrl("javascript:" + "javaCallBack" + "(" + objValue.toString() + ")");
                    }
                });
            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        btnView.setVisibility(View.GONE);
                        topView.setVisibility(View.GONE);
                    }
                });
                initXmw();
            }
        }

        /**
         * Expects JSON with type, url and base64Image. When url is empty, base64Image is sent in
         * its place. For example, {"type":"wx","base64Image":"..."} calls wdShareImage(56, that
         * image string).
         */
        @JavascriptInterface
        public void shareMessage(final String message) {
            Log.e(TAG, "shareMessage():" + message); //有参数调用

            String type = "";
            String url = "";
            String base64Image = "";
            try {
                JSONObject jsonObject = new JSONObject(message);
                type = jsonObject.optString("type");
                url = jsonObject.optString("url");
                base64Image = jsonObject.optString("base64Image");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // If parsing failed, type is still "" and neither branch below runs, so nothing is
            // shared. Any type other than "qq" or "wx" is also ignored.
            url = url.equals("") ? base64Image : url;
            if ("qq".equals(type)) {
                MYXChannelSDK.getInstance().wdShareImage(55, url);
            } else if ("wx".equals(type)) {
                MYXChannelSDK.getInstance().wdShareImage(56, url);
            }
        }

        @JavascriptInterface
        public void loadComplete() {
        }

        @JavascriptInterface
        public void loginout() {
            Log.e(TAG, "loginout()");
            loginoutXmw();
        }

        @JavascriptInterface
        public void login() {
            Log.e(TAG, "login()");
            loginXmw();
        }

        /**
         * The SDK binding screen is opened on the UI thread. The outcome reaches the page as func
         * onBindSuccess or onBindFail.
         */
        @JavascriptInterface
        public void bindingPhone() {
            Log.e(TAG, "bindingPhone()");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    MYXChannelSDK.getInstance().wdShowBindingPhone(new MyxBindingListener() {

                        @Override
                        public void onBindSuccess() {
                            Log.e(TAG, "onBindSuccess");
                            JSONObject objValue = new JSONObject();
                            try {
                                objValue.put("func", "onBindSuccess");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            mWebView.loadUrl("javascript:" + "javaCallBack" + "(" + objValue.toString() + ")");
                        }

                        @Override
                        public void onBindFail() {
                            Log.e(TAG, "onBindFail");
                            JSONObject objValue = new JSONObject();
                            try {
                                objValue.put("func", "onBindFail");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            mWebView.loadUrl("javascript:" + "javaCallBack" + "(" + objValue.toString() + ")");
                        }
                    });
                }
            });
        }

        /**
         * Parses the order JSON on the UI thread and hands it to wdPay. Key names must match
         * exactly, including "sercerId", "roleID" and "notify_url". Missing strings become "" and
         * a missing goodsId becomes 0. Invalid JSON is printed and no payment starts.
         */
        @JavascriptInterface
        public void pay(final String message) {
            Log.e(TAG, "pay():" + message);

            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    try {
                        JSONObject jsonObject = new JSONObject(message);
                        String price = jsonObject.optString("price");
                        String roleLevel = jsonObject.optString("roleLevel");
                        String cpOrder = jsonObject.optString("cpOrder");
                        int goodsId = jsonObject.optInt("goodsId");
                        String sercerId = jsonObject.optString("sercerId");
                        String serverName = jsonObject.optString("serverName");
                        String playerId = jsonObject.optString("roleID");
                        String roleName = jsonObject.optString("roleName");
                        String goodsName = jsonObject.optString("goodsName");
                        String notifyUrl = jsonObject.optString("notify_url");

                        MYXChannelSDK.getInstance().wdPay(price, serverName, sercerId, roleName, playerId, roleLevel, goodsName, goodsId, cpOrder, notifyUrl);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });

        }
        /**
         * Identical parsing and the same wdPay call as pay, so the page may use either entry
         * point.
         */
        @JavascriptInterface
        public void chargeInfo(final String message) {
            Log.e(TAG, "chargeInfo():" + message);

            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    try {
                        JSONObject jsonObject = new JSONObject(message);
                        String price = jsonObject.optString("price");
                        String roleLevel = jsonObject.optString("roleLevel");
                        String cpOrder = jsonObject.optString("cpOrder");
                        int goodsId = jsonObject.optInt("goodsId");
                        String sercerId = jsonObject.optString("sercerId");
                        String serverName = jsonObject.optString("serverName");
                        String playerId = jsonObject.optString("roleID");
                        String roleName = jsonObject.optString("roleName");
                        String goodsName = jsonObject.optString("goodsName");
                        String notifyUrl = jsonObject.optString("notify_url");

                        MYXChannelSDK.getInstance().wdPay(price, serverName, sercerId, roleName, playerId, roleLevel, goodsName, goodsId, cpOrder, notifyUrl);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });

        }


        /**
         * Runs directly on the bridge thread, unlike pay. Missing fields are passed to wdEnterGame
         * as "". The last argument is always the same fixed string.
         */
        @JavascriptInterface
        public void upRole(final String message) {
            Log.e(TAG, "upRole():" + message);
            try {
                JSONObject jsonObject = new JSONObject(message);
                String roleId = jsonObject.optString("roleId");
                String serverId = jsonObject.optString("serverId");
                String serverName = jsonObject.optString("serverName");
                String roleName = jsonObject.optString("roleName");
                String roleLevel = jsonObject.optString("roleLevel");
                String vip = jsonObject.optString("vip");

                MYXChannelSDK.getInstance().wdEnterGame(
                        serverId,
                        serverName,
                        roleId,
                        roleName,
                        roleLevel,
                        vip,
                        "拓展字段");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Registers the listener that turns SDK events into javaCallBack calls, then initialises the
     * SDK with the app ID and key from Constants.
     */
    public void initSDK() {
        MYXChannelSDK.getInstance().wdSetListener(new MYXChannelListener() {
            @Override
            public void onInit() {
            }

            @Override
            public void onLoginResult(LoginResult result) {
                String age = result.getAge();
                String uuid = result.getUuid();
                String username = result.getUsername();
                String sessionId = result.getSessionId();


                final JSONObject objValue = new JSONObject();
                try {
                    objValue.put("func", "loginSuccess");
                    objValue.put("uid", uuid);
                    objValue.put("username", username);
                    objValue.put("session", sessionId);
                    objValue.put("age", age);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mWebView.loadUrl("javascript:" + "javaCallBack" + "(" + objValue.toString() + ")");
                    }
                });

            }

            @Override
            public void onLogout() {
                final JSONObject objValue = new JSONObject();
                try {
                    objValue.put("func", "changeUserSuccess");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        clearWebViewCache();
                        mWebView.loadUrl("javascript:" + "javaCallBack" + "(" + objValue.toString() + ")");
                        sqSpStore.setHasAgreementPrivacy(false);
                        privacyLoginDialog();
                    }
                });

            }

            @Override
            public void onEnterGameResult() {

            }

            // Only func onPayResult is sent; the SDK's message is not forwarded to the page.
            @Override
            public void onPayResult(String message) {

                final JSONObject objValue = new JSONObject();
                try {
                    objValue.put("func", "onPayResult");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                mWebView.loadUrl("javascript:" + "javaCallBack" + "(" + objValue.toString() + ")");
            }

            @Override
            public void onResult(int funcId, String message) {

                switch (funcId) {
                    case -2: {
                        if (!TextUtils.isEmpty(message)) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(MainActivity.this, message, Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                        break;
                    }
                }
            }

            // Sends func IDVerifySuccess with the numeric age. birthDay is only logged.
            @Override
            public void onIDVerification(int age, String birthDay) {
                Log.e("zxy", "age:" + age + " yyyymmdd:" + birthDay);
                final JSONObject objValue = new JSONObject();
                try {
                    objValue.put("func", "IDVerifySuccess");
                    objValue.put("age", age);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.e("MainActivity", "IDVerifyonFinished:");
                        mWebView.loadUrl("javascript:" + "javaCallBack" + "(" + objValue.toString() + ")");
                    }
                });
            }
            @Override
            public void onIDVerification() {
            }
        });
        MYXChannelSDK.getInstance().wdInital(this, Constants.SUPER_APP_ID, Constants.SUPER_APP_KEY);
    }

    public void initXmw() {
        // Set before the callback is posted, so any later regsuccess takes the resend branch.
        init = true;
        final JSONObject objValue = new JSONObject();
        try {
            objValue.put("func", "initSuccess");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mWebView.loadUrl("javascript:" + "javaCallBack" + "(" + objValue.toString() + ")");
            }
        });
    }

    /**
     * Only asks the SDK to log out. The page hears the result later through onLogout.
     */
    public void loginoutXmw() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MYXChannelSDK.getInstance().wdLogout(false);
            }
        });
    }

    /**
     * Web cache and cookies are cleared before the SDK login screen opens. The result comes back
     * through onLoginResult.
     */
    public void loginXmw() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                clearWebViewCache();
                MYXChannelSDK.getInstance().wdLogin();
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mWebView != null) {
            mWebView.onPause();
        }
        MYXChannelSDK.getInstance().onActivityPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (mWebView != null) {
            // Restarts JavaScript timers before resuming the view itself.
            mWebView.resumeTimers();
            mWebView.onResume();
        }

        MYXChannelSDK.getInstance().onActivityResume(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        MYXChannelSDK.getInstance().onActivityStop(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        MYXChannelSDK.getInstance().onActivityRestart(this);
    }

    /**
     * Only the first Back event of a press is handled, because repeats have a count above 0. After
     * init, the SDK exit flow decides whether the activity finishes. Before init, the activity
     * finishes after 300 ms. Back is consumed in both cases; other keys return false.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent msg) {
        if (keyCode == KeyEvent.KEYCODE_BACK && msg.getRepeatCount() == 0) {
            if (init) {
                close();
            } else {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 300);
            }
            return true;
        }
        return false;
    }

    @Override
    protected void onNewIntent(Intent data) {
        super.onNewIntent(data);
        MYXChannelSDK.getInstance().onActivityNewIntent(data);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        MYXChannelSDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Teardown order: detach from the parent, drop child views, load an empty page and stop
        // loading, then remove the clients, clear history and destroy. Nulling the field makes the
        // null checks in onPause, onResume and clearWebViewCache skip the destroyed view.
        if (mWebView != null) {

            ViewGroup parent = (ViewGroup) mWebView.getParent();
            if (parent != null) {
                parent.removeView(mWebView);
            }

            mWebView.removeAllViews();
            mWebView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            mWebView.stopLoading();

            mWebView.setWebChromeClient(null);
            mWebView.setWebViewClient(null);

            mWebView.clearHistory();
            mWebView.destroy();

            mWebView = null;
        }
        MYXChannelSDK.getInstance().onActivityDestroy();
    }

    /**
     * 清理Webview缓存数据
     */
    public void clearWebViewCache() {
        // Does nothing once mWebView is null. clearCache(true) also removes disk-cached files.
        // CookieSyncManager is created before CookieManager removes all cookies.
        if (mWebView != null) {
            mWebView.clearHistory();
            mWebView.clearCache(true);
            CookieSyncManager.createInstance(mContext);
            CookieManager.getInstance().removeAllCookie();
        }
    }

    /**
     * finish runs only when the SDK reports onExitFinish. A cancel leaves the activity open.
     */
    private void close() {
        MYXChannelSDK.getInstance().wdExitSDK(new MyxExitListener() {
            @Override
            public void onExitFinish() {
                finish();
            }

            @Override
            public void onExitCancel() {

            }
        });

    }


    /**
     * Shown after an SDK logout in this class. Agreeing stores the privacy flag as true. Refusing
     * opens privacyExitDialog, which can bring this dialog back, so the user cycles between the
     * two until agreeing or quitting.
     */
    public void privacyLoginDialog() {
        final PrivacyDialog dialog = new PrivacyDialog(this,
                " &nbsp &nbsp &nbsp 在您使用我们（示例网络）服务前，请您务必审慎阅读、充分理解示例网络用户协议、隐私政策的各条款。\n" +
                        "        同时，您应特别注意前述协议中免除或者限制我们责任的条款、对您权利进行限制的条款、约定争议解决方式和司法管辖的条款。\n" +
                        "    <br> &nbsp &nbsp &nbsp 如您已详细阅读并同意示例网络用户协议、隐私政策，请点击”同意“开始使用我们的服务。如您拒绝，将无法进入游戏。\n" +
                        "    点击查看 <a href=\"https://www.publisher.example/user.php\">用户协议</a> 和\n" +
                        "    <a href=\"https://www.publisher.example/privacy.php\">隐私政策</a>。</br>\n" +
                        "    <br> &nbsp &nbsp &nbsp 特向您说明如下:</br>\n" +
                        "    <br>1.为向您提供游戏相关基本功能，我们会收集、使用必要的信息;</br>\n" +
                        "    <br>2.基于您的明示授权下，我们有可能会获取您的存储权限(以记录游戏内的操作日志)、设备号信息(以保障您的账号安全)等信息，您有权拒绝或取消授权;</br>\n" +
                        "    <br>3.我们会采取业界先进的安全措施保护您的信息安全。</br>",
                true);

        dialog.setPositiveButton("同意",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        sqSpStore.setHasAgreementPrivacy(true);
                    }
                });
        dialog.setNegativeButton("拒绝",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        privacyExitDialog();
                    }
                });
        dialog.doCreate().show();
    }

    /**
     * Cannot be dismissed by Back or an outside touch. The return button reopens the privacy
     * dialog. The quit button finishes every activity in the task and then kills the process.
     */
    public void privacyExitDialog() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this,
                AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        dialog.setTitle("温馨提示");
        dialog.setMessage("您确认要拒绝用户协议和隐私政策吗？拒绝后将直接退出游戏客户端");
        dialog.setCancelable(false);
        dialog.setPositiveButton("返回", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                privacyLoginDialog();
            }
        });
        dialog.setNeutralButton("退出游戏", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                finishAffinity();
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        });
        dialog.show();
    }
}
