/* Stand-in for the WeChat app's part in WeChat Pay (the WeChat app and its pay service can't be had
   here). install() puts it on the Robolectric device as the package the WeChat SDK hands pay requests
   to; its pay screen answers every request UNPAID (the user cancelled), except that a test's own call
   to payNextRequest() makes it answer the next valid request paid. */
package wechat;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/** The WeChat app on the test device, as far as WeChat Pay needs it. */
public final class WeChatApp {
    /** The WeChat app's package, to which the SDK sends its requests. */
    public static final String PACKAGE = "com.tencent.mm";
    /** Meta-data key under which the WeChat app names the screen that takes pay requests. */
    private static final String PAY_ENTRY_KEY = "com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME";

    private static boolean payNext;

    private WeChatApp() {
    }

    /** Installs the WeChat app: its package, the certificate the SDK checks it by, its pay screen. */
    public static void install() {
        PackageInfo info = new PackageInfo();
        info.packageName = PACKAGE;
        info.signatures = new Signature[] {new Signature(sdkCertificate())};
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = PACKAGE;
        info.applicationInfo.metaData = new Bundle();
        info.applicationInfo.metaData.putString(PAY_ENTRY_KEY, PayEntry.class.getName());
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        payNext = false;
    }

    /** Makes the next valid pay request be answered paid. Only a test calls this. */
    public static void payNextRequest() {
        payNext = true;
    }

    /** The WeChat app's signing certificate as the SDK knows it. */
    private static String sdkCertificate() {
        try {
            Field field = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm")
                    .getDeclaredField("WX_APP_SIGNATURE");
            field.setAccessible(true);
            return (String) field.get(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The WeChat app's pay screen: reads the pay request an app sent and answers it through the
     * SDK's channel to the app's wxapi.WXPayEntryActivity, as WeChat does; an incomplete request
     * is answered with an error.
     */
    public static class PayEntry extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The request is answered at once in onCreate with no screen shown, whereas WeChat
            // shows its payment screen and waits for the user. The answer is cancelled unless
            // payNextRequest() was called since install().
            PayReq req = new PayReq();
            req.fromBundle(getIntent().getExtras());
            PayResp resp = new PayResp();
            resp.prepayId = req.prepayId;
            resp.extData = req.extData;
            if (!req.checkArgs()) {
                resp.errCode = BaseResp.ErrCode.ERR_COMM;
                resp.errStr = "invalid pay request";
            } else if (payNext) {
                payNext = false;
                resp.errCode = BaseResp.ErrCode.ERR_OK;
            } else {
                resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
            }
            Bundle answer = new Bundle();
            resp.toBundle(answer);
            answer.putString("wx_token_key", "com.tencent.mm.openapi.token");
            MMessageActV2.Args args = new MMessageActV2.Args();
            args.targetPkgName = getIntent().getStringExtra("_mmessage_appPackage");
            args.targetClassName = args.targetPkgName + ".wxapi.WXPayEntryActivity";
            args.bundle = answer;
            MMessageActV2.send(this, args);
            finish();
        }
    }
}
