/*
 * Sets up a channel platform whose account provider checks a login from the channel's own SDK and
 * whose pay provider fetches an order. Initialize installs one account provider and one pay
 * provider, then runs the base set-up. Login sends ChannelUID and ChannelSession to
 * StartVerifyAccount_HYSG and turns the reply into a LoginResultInfo. Pay fetches an order through
 * StartGetOrder and always reports Failed, with the order id in InfoStr. Bind, register and
 * password screens are empty, and their GuiAvailable flags say so.
 */
package channel;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.garreren.gsdk.PlatformLib.IPlatform;
import com.garreren.gsdk.PlatformLib.PlatformBase;
import com.garreren.gsdk.PlatformLib.account.AccountProviderBase;
import com.garreren.gsdk.PlatformLib.account.login.LoginResultInfo;
import com.garreren.gsdk.PlatformLib.account.verifyAccount.EVerifyAccountStatus;
import com.garreren.gsdk.PlatformLib.account.verifyAccount.IVerifyAccountHandler;
import com.garreren.gsdk.PlatformLib.account.verifyAccount.VerifyAccountInfo;
import com.garreren.gsdk.PlatformLib.pay.EPayResultStatus;
import com.garreren.gsdk.PlatformLib.pay.IPayProvider;
import com.garreren.gsdk.PlatformLib.pay.PayInfo;
import com.garreren.gsdk.PlatformLib.pay.PayProviderBase;
import com.garreren.gsdk.PlatformLib.pay.PayResultInfo;
import com.garreren.gsdk.PlatformLib.pay.getOrder.EGetOrderStatus;
import com.garreren.gsdk.PlatformLib.pay.getOrder.GetOrderInfo;
import com.garreren.gsdk.PlatformLib.pay.getOrder.IGetOrderHandler;
import com.garreren.gsdk.core.account.bind.IBindHandler;
import com.garreren.gsdk.core.account.changePass.IChangePassHandler;
import com.garreren.gsdk.core.account.login.ELoginResultStatus;
import com.garreren.gsdk.core.account.login.ILoginHandler;
import com.garreren.gsdk.core.account.regist.IRegistHandler;
import com.garreren.gsdk.core.account.restorePass.IRestorePassHandler;
import com.garreren.gsdk.core.pay.IPayHandler;
import com.garreren.gsdk.core.pay.checkOrder.ICheckOrderHandler;

import org.json.JSONException;

/**
 * Example: a channel platform on PlatformLib. Its account provider checks the channel's login
 * with the game server (StartVerifyAccount_HYSG); its pay provider maps the PayID from
 * assets/GSDK_PayIDMap.json and gets the order from the pay gateway (StartGetOrder).
 */
public class ChannelPlatform extends PlatformBase {
    @Override
    public void Initialize(Activity activity, View gameView) {
        // Both providers are assigned before super.Initialize runs, so the fields are set whenever
        // the base set-up reads them. Each provider's own Initialize is called only after the base
        // set-up.
        AccountProvider = new ChannelAccountProvider(this);
        PayProvider = new ChannelPayProvider(this);
        super.Initialize(activity, gameView);
        AccountProvider.Initialize();
        PayProvider.Initialize();
    }

    @Override
    public boolean SupportPlatformAccount() {
        return true;
    }

    @Override
    public String GetAccountProviderName() {
        // The provider name is the inherited GSDK_ChannelName value, so this platform has no name
        // of its own.
        return GSDK_ChannelName;
    }

    @Override
    public IPayProvider GetPayProvider(PayInfo payInfo) {
        // One pay provider serves every pay; payInfo does not choose between providers.
        return PayProvider;
    }

    @Override
    public boolean CreateQrPng(String uri, int widthPix, int heightPix, String filePath, String fileName) {
        // No QR image is written, so callers always get false.
        return false;
    }

    @Override
    public void OnAppExiting() {
        // Exiting finishes the inherited MainActivity.
        MainActivity.finish();
    }

    @Override
    public void OnActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void OnNewIntent(Intent newIntent) {
    }

    @Override
    public void OnResume() {
    }

    @Override
    public void OnPause() {
    }

    @Override
    public void OnDestroy() {
    }

    /** Login only: the user id and session that the channel SDK's own login gave, checked by the game server. */
    public static class ChannelAccountProvider extends AccountProviderBase {
        /**
         * Both fields must be set before StartLoginWithGUI, as ChannelExample does; they are sent
         * to the check as they stand.
         */
        public String ChannelUID;
        public String ChannelSession;

        public ChannelAccountProvider(IPlatform platform) {
            super(platform);
        }

        @Override
        public void Initialize() {
        }

        @Override
        public void StartLoginWithGUI(final ILoginHandler handler) {
            StartVerifyAccount_HYSG(ChannelUID, ChannelSession, new IVerifyAccountHandler() {
                @Override
                public void Callback(VerifyAccountInfo verifyAccountInfo) {
                    LoginResultInfo result = new LoginResultInfo();
                    if (verifyAccountInfo.Status == EVerifyAccountStatus.Succeed) {
                        // The channel user id is passed both as the first and the third argument.
                        SetToLoggedinState(ChannelUID, null, ChannelUID, true);
                        // The account's ExtraJson is replaced by the object from the check, which
                        // per VerifyAccountInfo carries ServerTime. Token is then added to that
                        // same object.
                        AccountInfo.ExtraJson = verifyAccountInfo.ExtraJson;
                        try {
                            AccountInfo.ExtraJson.put("Token", verifyAccountInfo.Token);
                        } catch (JSONException e) {
                            // If Token cannot be added, the error is logged and login still
                            // succeeds without it.
                            Log.e(TAG, "Token", e);
                        }
                        result.Status = ELoginResultStatus.Succeed;
                        result.AccountInfo = AccountInfo;
                    } else {
                        result.Status = ELoginResultStatus.Failed;
                        // On PHPError or JSONError the check's error code and message go to the
                        // caller unchanged.
                        result.InternalErrorCode = verifyAccountInfo.InternalErrorCode;
                        result.ErrorMsg = verifyAccountInfo.ErrorMsg;
                    }
                    // The handler is called once per check result, on success and on failure
                    // alike.
                    handler.Callback(result);
                }
            });
        }

        // the channel offers no bind, register or password screens
        @Override
        public void StartBindWithGUI(IBindHandler handler) {
        }

        @Override
        public void StartRegistWithGUI(IRegistHandler handler) {
        }

        @Override
        public void StartRestorePassWithGUI(IRestorePassHandler handler) {
        }

        @Override
        public void StartChangePassWithGUI(IChangePassHandler handler) {
        }

        /**
         * Only login has a screen; the four flags below match the empty Start methods above.
         */
        @Override
        public boolean GuiAvailableLogin() {
            return true;
        }

        @Override
        public boolean GuiAvailableBind() {
            return false;
        }

        @Override
        public boolean GuiAvailableRegist() {
            return false;
        }

        @Override
        public boolean GuiAvailableChangePass() {
            return false;
        }

        @Override
        public boolean GuiAvailableRestorePass() {
            return false;
        }
    }

    /**
     * Gets the order for the channel's pay SDK, which would charge it under the mapped PayID. This
     * build has no channel pay SDK, so every pay ends unpaid (Failed, the order in InfoStr).
     */
    public static class ChannelPayProvider extends PayProviderBase {
        public ChannelPayProvider(IPlatform platform) {
            super(platform);
        }

        @Override
        public void StartPayWithGUI(PayInfo payInfo, final IPayHandler payResultHandler) {
            // The base pay start runs first, and only after it is the order fetched; the second
            // StartGetOrder argument is null.
            super.StartPayWithGUI(payInfo, payResultHandler);
            StartGetOrder(payInfo, null, new IGetOrderHandler() {
                @Override
                public void Callback(GetOrderInfo getOrderInfo) {
                    PayResultInfo result = new PayResultInfo();
                    // No pay is ever charged here, so even a fetched order ends as Failed.
                    result.Status = EPayResultStatus.Failed;
                    // The order id is passed on even though the pay failed.
                    result.InfoStr = getOrderInfo.Order;
                    result.InternalErrorCode = getOrderInfo.InternalErrorCode;
                    // A fetched order gives the fixed text shown. Otherwise the status and message
                    // are joined, so ServerError with message "timeout" gives "ServerError
                    // timeout".
                    result.InternalErrorStr = getOrderInfo.Status == EGetOrderStatus.Succeed
                            ? "unpaid: no channel pay SDK" : getOrderInfo.Status + " " + getOrderInfo.ErrorMsg;
                    payResultHandler.Callback(result);
                }
            });
        }

        @Override
        public void StartCheckOrder(String orderID, ICheckOrderHandler handler) {
            // Every order is reported as unpaid: the status is 0 and the order id comes back
            // unchanged.
            handler.Callback(0, orderID); // unpaid
        }

        @Override
        public float GetExchangeRate() {
            // A fixed rate of 10, paired with the exchange name below.
            return 10;
        }

        @Override
        public String GetExchangeName() {
            return "元宝";
        }
    }
}
