/*
 * Runs one in-app purchase through the Huawei IAP client and reports its result back to the
 * launching screen. onCreate reads the order from the intent, picks a verification key, checks
 * that the environment is ready and opens the payment page with request code 6666. Results come
 * back through onActivityResult. Signed purchase data is verified, posted to the backend by a
 * worker thread, and then handed to the handler on the main thread, which consumes the purchase.
 * Every exit goes through onBackPressed, which returns the field resultCode to the caller. The
 * field purchaseData is shared by the callbacks, the worker threads and the handler.
 */
package com.mj.payment.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hms.iap.Iap;
import com.huawei.hms.iap.IapApiException;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseReq;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseResult;
import com.huawei.hms.iap.entity.InAppPurchaseData;
import com.huawei.hms.iap.entity.IsEnvReadyResult;
import com.huawei.hms.iap.entity.OwnedPurchasesReq;
import com.huawei.hms.iap.entity.OwnedPurchasesResult;
import com.huawei.hms.iap.entity.PurchaseIntentReq;
import com.huawei.hms.iap.entity.PurchaseIntentResult;
import com.huawei.hms.iap.entity.PurchaseResultInfo;
import com.huawei.hms.iap.util.IapClientHelper;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.log.common.Base64;
import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo;
import com.huawei.updatesdk.service.otaupdate.CheckUpdateCallBack;
import com.mj.tv.appstore.util.DialogUtils;
import com.mj.sdk.api.ApiClient;
import com.mj.tv.appstore.activity.BaseActivity;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public class HuaweiPaymentActivity extends BaseActivity {

    private final static String TAG = "HuaweiPaymentActivity";

    /**
     * Order details read once from the launching intent in onCreate and used later by the async
     * callbacks. apkType selects the verification key, and orderCode becomes the developer
     * payload.
     */
    private String apkType;
    private String productName;
    private String orderPrice;
    private String orderCode;
    private String productId;

    private Context context;
    private Dialog loadingDialog;

    /**
     * Outcome passed back to the caller under the "back" extra. Failure and cancel paths set it to
     * 0, and a successful consume sets it to -1.
     */
    private Integer resultCode = payResultCode;

    /**
     * Default Base64 X.509 RSA verification key. onCreate replaces it with one of the keys below
     * when apkType matches, and every verifySignature call in this class reads this field.
     */
    String publicKey = "MIIBojANBgkqhkiG9w0BAQEFAAOCAY8AMIIBigKCAYEA8ki8qOf9CWzpuw0Ql+wPu5Docn11cNLmXat5C6SOCaskBXND4haoeJXqCrbpcRyqXqUxefwWvREVecjy+4JYPoMySK7pI+LeEiThfiBdz2TBuswplA2FDgQUPpGZJKmuDrP+bOfoqklPDE0UVCbE99PKD+TAlKfegrxSIqyC5PkVj4LHRu+6XvIhecVeCHc3TOfr/HDIvO/Sibp//n2yZJNo8mlKYV0G9jaMeEA4ruZ3Gymj2lY6A2r9eSZHTGSZYRfuPPcnNafnEQIj4NTJM1yNDjBEj/GbeaQCtvC79QWCMZoJYDrUwwzBKvjeqEnMjpCug+TaB7GCPqzcC505SdUmpPaQPP6JwRB/hyB5JRYPupWoM4mPD5Nj3GFHcM80T+H+tO9wknMmOa3hmC15Qh9Ob9OfmR1fr4Q59LNCKxRu8NHJ8QENS+mdmHI3IRttUhDMdM35llINXa4XWD+63CRVTh/3REwqZvpLyyWIAIU46684unqKdCanCtZ7Xax7AgMBAAE=";
    String publicKeyYy = "MIIBojANBgkqhkiG9w0BAQEFAAOCAY8AMIIBigKCAYEAsipBCAe5Pv1lX7YpGTKEpUN7cA0SsdAwFZK9joI4zsmgJhCT9M/CqrIh1etOT3EZFzHlcsDGA1vemk47lcxA+VJ41jh23mOo/KMca/IoBhO9euYTnrpoFe9BHOIcnX4Xhbn5RzjFDdzv9gJqQCsS34FRZPBP2hMUs8VJrhbA2+uaLH9KRAgwTRgDm4MBH/GMd72UQtoJG2ylng+a1FrpxI9I/I7yqkIy2WcMh3U2vtxI135g+LuGIAmG3M3RFVPDB2xud+LK5o61s9+prw4zvobxm2oSZQ0YctYrAjpb0rWmv5TFyiGpo6pJaso6+/x1qR/fHUjGEyCvGPDFhLKSLwwn222p1Mp7FHwh2QlssgZ2VaIwwkqj9LBXJlu6b1e8mMDjJ9a9q0rpdfF5fOKTeeyjrNKOnLirQQ/OeMu80yeZflvFfgztwpBPc3aAVQiNA1uLpbVDu/Owy7uVEI6QI1A6FmjTfYlHXqA9dn4osm1iduNKJR1YKPIhW9Qkfh6bAgMBAAE=";
    String publicKeySw = "MIIBojANBgkqhkiG9w0BAQEFAAOCAY8AMIIBigKCAYEAuHaK18KMO+lNHmwbyjESURbOqLPPnZkMfVLiKDvck6c0iIrIQT3/4xAn+jMSKoujJug5VwCqlHDw4MlcSq3RIPZ2TRy4e2W4wPT2KWZnqtpgPugSZoRvelLXNJkxy3dCQaOAzC8rbCEsYUyESkCV0vOqFsCMvf62J813NrpbwwT5astlzXPujuCOMZs9TMSFWBSgqPUGw3Mp76lVQcAJq1FNCtHBRjS3LU2z1lZa0gLSQQ7/MOIswqMD1AIYox4hyEHfYjYinjFMk3UGXjMP2Y3LTO8Xkg7jFZAUwoiY7prfxAF5OlvYebVy2cA0+zT832+jHudOLsEwPqqmtVbx/71Je+J2Cw+pBInBa/F97bW0uyh70e2LAg481VD2NQZMgvGpA2fFxY88XtbByNOCbC2EQ5lr82xQ5T1a6/BsiRLxMcdF0HLH52uyjw7udZSf06t73UUQFy8ANxGBNsG8ep4OxgSePDO4Lqp5kcnvwfkLyqFjPkm+y0VlvFqCqrMfAgMBAAE=";
    String publicKeyTb = "MIIBojANBgkqhkiG9w0BAQEFAAOCAY8AMIIBigKCAYEAh0cF+m9w4JpPjjCd+v7cQgvWVFUnIDtoow+jvFLCzYTvcvMlo7zmdMcT93/OkiL6PuKhEl7hAqrxYgFOqD/nEt42QWR5BQ2slm0tMauuH/9djxdPZEBAt2U7BOk+quNGfTx6+9oT0WC9H1LJeOaUVwK0o/+8ti8pO6uLM0Y6ZXWH5JVJblxU7UcX8Ua+z2kocctDCd/Ycpr6wrFEkHeIRQ+9gwupGrpj3VZZNGIDDpdntqv/eEdRRvteJEpbmmHlJxPeuplRsSREYiYhHEitokirZgm4epygRQ7Br3estaawEyYjLJ8v94qZlJn5cU8qOW2sTNyZNR7An921cf4DnKCFwa0yJwgexAs5NBwYcuHTS5tzCC2MJjqHVI9c/qoS5//KdGTPozBWVNxq8f7oiLuhzBx7ZEbdbModQzPB9QEBUisXPPTAQf2nE58ZoELGc1KUwUAvd11jMncP1PJsayP6Ala44u5nQa0czUkdCKkhaM/XsBVhw8G6COsqqizbAgMBAAE=";
    String publicKeyZs = "MIIBojANBgkqhkiG9w0BAQEFAAOCAY8AMIIBigKCAYEAyNYFUIjWZPoDSLy1B2Uq68mX0895KNs7Z0W1SaL6vtD7dXeZ2Tl2TdsDQVhwctUOcdv5i29CEVba0ED8Kco0V5ACaIiL3v5isRNd2hWvsq8XcF2DudlA86qUH9LFN4/hIkM0kPMsuuxaekGa9q9jvoSjiMWsBBIhdglz8u9mBxnA+KtAvs2A1w4ZSeah/QVqZ9msenILYLdR6YgtnwICJn1GMobBPf4bBmaY+tDxD2QU3Ijfqp//s66+ItBwk7f/4VjjQaJe7t0XyKEXXrrQ4GdCto3pmkQ1reRjgIi3H+AmNf7YWPucntohXJ40reBRuZh4RU+ElpRd/bzK7MadloGoU7oX99AvYrMvl/gEKySHurjeY6F4Lgsa6++kPJSJCCKYKI5nANk4gFmDQG0hR9dPhrvGhIbW8zqmqzKr1xpvXex0jv4cmOFitKjuy7F2fcHlK6/G4AhaaFq0IZaqAFdclG0HlsNeSFLpQl5dZ5ufaPNlMo66DLcKgcTGX543AgMBAAE=";
    /**
     * The purchase parsed most recently. The worker threads and the handler read this field when
     * they run rather than taking a copy, so whatever was parsed last is what they report and
     * consume.
     */
    private InAppPurchaseData purchaseData;

    /**
     * Starts the purchase flow. Each IAP call is asynchronous, so onCreate returns quickly, and
     * the flow continues in listeners and in onActivityResult.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        apkType = getIntent().getStringExtra("apkType");
        productName = getIntent().getStringExtra("productName");
        orderPrice = getIntent().getStringExtra("orderPrice");
        // Normalises the price to two decimals, so "9.9" becomes "9.90". A missing or non-numeric
        // extra makes parseDouble throw here, before any payment work starts.
        orderPrice = String.format("%.2f", Double.parseDouble(orderPrice));
        orderCode = getIntent().getStringExtra("orderCode");
        productId = getIntent().getStringExtra("productId");
        getIntent().getStringExtra("channelType");

        // apkType must be present, because equals is called on it. Any value not listed keeps the
        // default key in publicKey.
        if (apkType.equals("yey_yy")) {
            publicKey = publicKeyYy;
        } else if (apkType.equals("xx_sw_as")) {
            publicKey = publicKeySw;
        } else if (apkType.equals("xx_tb_zw")) {
            publicKey = publicKeyTb;
        } else if (apkType.equals("cz_kb_zs")) {
            publicKey = publicKeyZs;
        }

        // The loading dialog stays up until the payment page returns with request code 6666 or the
        // activity is destroyed.
        loadingDialog = DialogUtils.createLoadingDialog(this, "正在加载中", true);
        if (loadingDialog != null) {
            loadingDialog.show();
        }

        // Payment is attempted only after isEnvReady succeeds. If it fails, the failure listener
        // below handles the case.
        Iap.getIapClient(this).isEnvReady().addOnSuccessListener(new OnSuccessListener<IsEnvReadyResult>() {
            @Override
            public void onSuccess(IsEnvReadyResult result) {
                handleEnvReady(result);
            }

            public void handleEnvReady(IsEnvReadyResult result) {
                // The developer payload carries orderCode. A purchase restored later can therefore
                // be matched to its order through getDeveloperPayload.
                PurchaseIntentReq req = new PurchaseIntentReq();
                req.setProductId(productId);
                req.setPriceType(0);
                req.setDeveloperPayload(orderCode);
                Iap.getIapClient(HuaweiPaymentActivity.this).createPurchaseIntent(req).addOnSuccessListener(new OnSuccessListener<PurchaseIntentResult>() {
                    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
                    @Override
                    public void onSuccess(PurchaseIntentResult result) {
                        // 调起支付页面。
                        handlePurchaseIntent(result);
                    }

                    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
                    public void handlePurchaseIntent(PurchaseIntentResult result) {
                        Status status = result.getStatus();
                        // The payment page is started only when the status carries a resolution.
                        // Otherwise nothing further happens and the loading dialog stays shown.
                        if (status.hasResolution()) {
                            try {
                                // 6666为自定义的整数常量
                                status.startResolutionForResult(HuaweiPaymentActivity.this, 6666);
                            } catch (IntentSender.SendIntentException exp) {

                            }
                        }
                    }
                }).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        // Only IapApiException is examined, and any other exception is ignored.
                        // The status code chooses between restoring owned purchases and starting a
                        // resolution with request code 8888.
                        if (e instanceof IapApiException) {
                            IapApiException apiException = (IapApiException) e;
                            int returnCode = apiException.getStatusCode();
                            Status status = apiException.getStatus();
                            Log.e("aaaaaaaaaaa", apiException.getStatusMessage());
                            switch (returnCode) {
                                case -1:
                                case 60051:
                                    // For -1 and 60051, this branch asks for owned purchases and
                                    // delivers each one that verifies and has purchase state 0,
                                    // instead of opening a new payment page.
                                    OwnedPurchasesReq req = new OwnedPurchasesReq();
                                    req.setPriceType(0);
                                    Iap.getIapClient(HuaweiPaymentActivity.this).obtainOwnedPurchases(req).addOnSuccessListener(new OnSuccessListener<OwnedPurchasesResult>() {
                                        @RequiresApi(api = Build.VERSION_CODES.KITKAT)
                                        @Override
                                        public void onSuccess(OwnedPurchasesResult result) {
                                            handleOwnedPurchases(result);
                                        }

                                        @RequiresApi(api = Build.VERSION_CODES.KITKAT)
                                        public void handleOwnedPurchases(OwnedPurchasesResult result) {
                                            // getInAppPurchaseDataList and getInAppSignature are
                                            // read as parallel lists. Index i of one is checked
                                            // against index i of the other.
                                            if (result != null && result.getInAppPurchaseDataList() != null) {
                                                for (int i = 0; i < result.getInAppPurchaseDataList().size(); i++) {
                                                    String inAppPurchaseData = result.getInAppPurchaseDataList().get(i);
                                                    String signature = result.getInAppSignature().get(i);
                                                    // 验签成功后,使用purchaseToken进行发货
                                                    if (verifySignature(inAppPurchaseData, signature, publicKey)) {
                                                        try {
                                                            // Parsing can throw JSONException. When it does,
                                                            // that entry is skipped and the loop goes on to the
                                                            // next purchase.
                                                            purchaseData = new InAppPurchaseData(inAppPurchaseData);
                                                            int purchaseState = purchaseData.getPurchaseState();
                                                            if (purchaseState == 0) {
                                                                Log.e("aaaaaaaaaa", purchaseData.getPrice() + "=====");
                                                                if (purchaseState == 0) {
                                                                    new Thread(new Runnable() {
                                                                        @Override
                                                                        public void run() {
                                                                            // The network call runs off the main thread. Its
                                                                            // reply goes back through handler with what 200 so
                                                                            // that consumption and finishing happen on the main
                                                                            // thread.
                                                                            Map<String, String> paramPays = new HashMap<>();
                                                                            // The order id comes from the purchase's developer
                                                                            // payload, so a restored purchase is reported
                                                                            // against the order it was made for, not the current
                                                                            // orderCode.
                                                                            paramPays.put("orderId", purchaseData.getDeveloperPayload());
                                                                            paramPays.put("transid", purchaseData.getPayOrderId());
                                                                            // The price is divided by 100 before it is sent. For
                                                                            // example, a getPrice of 600 is sent as fee "6".
                                                                            paramPays.put("fee", (purchaseData.getPrice() / 100) + "");
                                                                            String network = ApiClient.notifyPayment(paramPays);
                                                                            handler.obtainMessage(200, network).sendToTarget();
                                                                        }
                                                                    }).start();

                                                                }
                                                            }

                                                        } catch (JSONException e) {
                                                        }

                                                    }
                                                }
                                            }
                                        }
                                    }).addOnFailureListener(new OnFailureListener() {
                                        @Override
                                        public void onFailure(Exception exp) {
                                            if (exp instanceof IapApiException) {
                                                IapApiException iapApiException = (IapApiException) exp;
                                                int returnCode = iapApiException.getStatusCode();
                                            }
                                        }
                                    });
                                    break;
                                // For 60050 and 60055, the resolution is started with 8888.
                                // onActivityResult then creates the purchase intent again if the
                                // returned code is 0.
                                case 60050:
                                case 60055:
                                    if (status.hasResolution()) {
                                        try {
                                            status.startResolutionForResult(HuaweiPaymentActivity.this, 8888);
                                        } catch (IntentSender.SendIntentException exp) {
                                        }
                                    }
                                    break;
                                default:
                                    break;
                            }

                        }
                    }
                });
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                // When isEnvReady fails with 60050, the resolution is started with 6666. Its
                // result therefore arrives in the same branch of onActivityResult that parses
                // payment results.
                if (e instanceof IapApiException) {
                    Status status = ((IapApiException) e).getStatus();
                    int returnCode = status.getStatusCode();
                    if (returnCode == 60050) {
                        if (status.hasResolution()) {
                            try {
                                // 6666为自定义的整数常量
                                status.startResolutionForResult(HuaweiPaymentActivity.this, 6666);
                            } catch (IntentSender.SendIntentException exp) {
                            }
                        }
                    }
                }

                // The failure is only logged. The activity stays open with the loading dialog
                // still shown.
                String message = e.getMessage();
                if (e instanceof IapApiException) {
                    IapApiException exception = ((IapApiException) e);
                    Log.e("aaaaaaaaaaa", message + " " + exception.getStatus().getErrorString() + " " + exception.getStatus().getStatusMessage() + " " + exception.getStatus().getStatusCode());
                } else {
                    Log.e("aaaaaaaaaaa", "" + message);
                }
            }
        });
    }

    /**
     * Delivers owned purchases using the given context. The context is stored in the field
     * context, so the handler later uses it for the consume call and the toast in place of this
     * activity.
     */
    public void restoreOwnedPurchases(Context cModel) {
        context = cModel;
        OwnedPurchasesReq req = new OwnedPurchasesReq();
        req.setPriceType(0);
        Iap.getIapClient(cModel).obtainOwnedPurchases(req).addOnSuccessListener(new OnSuccessListener<OwnedPurchasesResult>() {
            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
            @Override
            public void onSuccess(OwnedPurchasesResult result) {
                handleOwnedPurchases(result);
            }

            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
            public void handleOwnedPurchases(final OwnedPurchasesResult result) {
                if (result != null && result.getInAppPurchaseDataList() != null) {
                    // Each entry is checked against its signature at the same index. Only verified
                    // entries with purchase state 0 start a worker thread.
                    for (int i = 0; i < result.getInAppPurchaseDataList().size(); i++) {
                        String inAppPurchaseData = result.getInAppPurchaseDataList().get(i);
                        String signature = result.getInAppSignature().get(i);
                        if (verifySignature(inAppPurchaseData, signature, publicKey)) {
                            try {
                                purchaseData = new InAppPurchaseData(inAppPurchaseData);
                                int purchaseState = purchaseData.getPurchaseState();
                                if (purchaseState == 0) {
                                    if (purchaseState == 0) {
                                        new Thread(new Runnable() {
                                            @Override
                                            public void run() {
                                                Map<String, String> paramPays = new HashMap<>();
                                                // Reports the purchase against its stored developer
                                                // payload, the same way as the restore path in
                                                // onCreate.
                                                paramPays.put("orderId", purchaseData.getDeveloperPayload());
                                                paramPays.put("transid", purchaseData.getPayOrderId());
                                                paramPays.put("fee", (purchaseData.getPrice() / 100) + "");
                                                String network = ApiClient.notifyPayment(paramPays);
                                                handler.obtainMessage(200, network).sendToTarget();
                                            }
                                        }).start();

                                    }
                                }
                            } catch (JSONException e) {
                            }
                        }
                    }
                }

            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception exp) {
                if (exp instanceof IapApiException) {
                    IapApiException iapApiException = (IapApiException) exp;
                    int returnCode = iapApiException.getStatusCode();
                }
            }
        });
    }

    /**
     * Handles the two request codes used in this class: 6666 for the payment page and 8888 for the
     * resolution started from the 60050/60055 branch.
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The dialog is dismissed first, so it is gone even when the result is unusable.
        if (requestCode == 6666) {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }

            // With no data, this branch returns without calling onBackPressed, so the activity
            // stays open.
            if (data == null) {
                Log.e("onActivityResult", "data is null");
                return;
            }
            // 调用parsePurchaseResultInfoFromIntent 接口解析支付结果。
            PurchaseResultInfo purchaseResultInfo = Iap.getIapClient(this).parsePurchaseResultInfoFromIntent(data);
            // 60000, which is logged as a user cancel, returns 0 to the caller. 0 delivers the
            // purchase. -1 and 60051 also return 0. Any other code leaves the activity open.
            switch (purchaseResultInfo.getReturnCode()) {
                case 60000:
                    Log.e(TAG, "User cancel payment");
                    Toast.makeText(HuaweiPaymentActivity.this, "取消支付", Toast.LENGTH_SHORT).show();
                    this.resultCode = 0;
                    onBackPressed();
                    break;
                case 0:
                    Log.e("aaaa", "success");
                    // Delivery needs non-empty data, a non-empty signature and a passing
                    // verifySignature. If any of these fails, the case ends without finishing the
                    // activity.
                    String inAppPurchaseData = purchaseResultInfo.getInAppPurchaseData();
                    String inAppPurchaseDataSignature = purchaseResultInfo.getInAppDataSignature();

                    // 使用您的RSA公钥对inAppPurchaseData和inAppPurchaseDataSignature进行验签。
                    if (inAppPurchaseData != null && !"".equals(inAppPurchaseData) && inAppPurchaseDataSignature != null && !"".equals(inAppPurchaseDataSignature) && verifySignature(inAppPurchaseData, inAppPurchaseDataSignature, publicKey)) {
                        try {
                            // Only purchase state 0 is posted to the backend. Any other state ends
                            // the case without a result.
                            purchaseData = new InAppPurchaseData(inAppPurchaseData);
                            int purchaseState = purchaseData.getPurchaseState();
                            if (purchaseState == 0) {
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Map<String, String> paramPays = new HashMap<>();
                                        // This path uses the current orderCode rather than the
                                        // payload, because the purchase was just created for this
                                        // order.
                                        paramPays.put("orderId", orderCode);
                                        paramPays.put("transid", purchaseData.getPayOrderId());
                                        paramPays.put("fee", (purchaseData.getPrice() / 100) + "");
                                        String network = ApiClient.notifyPayment(paramPays);
                                        handler.obtainMessage(200, network).sendToTarget();
                                    }
                                }).start();

                            }
                        } catch (JSONException e) {
                            // Unparseable purchase data ends the flow and returns 0 to the caller.
                            this.resultCode = 0;
                            onBackPressed();
                        }
                        Log.e(TAG, inAppPurchaseDataSignature);
                    }
                    break;
                case -1:
                case 60051:
                    Log.e(TAG, "to check if there exists undelivered products");
                    this.resultCode = 0;
                    onBackPressed();
                    break;
                default:
                    break;
            }
        } else if (requestCode == 8888) {
            // A returned code of 0 means the resolution succeeded, so the same purchase intent as
            // in onCreate is created again.
            int returnCode = IapClientHelper.parseRespCodeFromIntent(data);
            if (returnCode == 0) {
                Log.e(TAG, "The request was successful, and then you need to make another createPurchaseIntentWithPrice request");
                PurchaseIntentReq req = new PurchaseIntentReq();
                req.setProductId(productId);
                req.setPriceType(0);
                req.setDeveloperPayload(orderCode);
                Iap.getIapClient(this).createPurchaseIntent(req).addOnSuccessListener(new OnSuccessListener<PurchaseIntentResult>() {
                    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
                    @Override
                    public void onSuccess(PurchaseIntentResult result) {
                        // Pull up the payment page
                        handlePurchaseIntent(result);
                    }

                    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
                    public void handlePurchaseIntent(PurchaseIntentResult result) {
                        // 调用verifySignature进行验签，验签成功后方可调用startResolutionForResult发起支付
                        if (verifySignature(result.getPaymentData(), result.getPaymentSignature(), publicKey)) {
                            // Unlike onCreate, this retry verifies the payment data's signature
                            // before it opens the payment page with 6666.
                            Status status = result.getStatus();
                            if (status.hasResolution()) {
                                try {
                                    status.startResolutionForResult(HuaweiPaymentActivity.this, 6666);
                                } catch (IntentSender.SendIntentException exp) {
                                }
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Created during field initialisation on the thread that builds the activity, normally the
     * main thread. The worker threads post their backend replies here.
     */
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (msg.what == 200) {
                String network = (String) msg.obj;
                if (!TextUtils.isEmpty(network)) {
                    // A reply counts as successful when it contains the text "200" anywhere. An
                    // empty reply, or any other text, returns 0 to the caller.
                    if (network.contains("200")) {
                        //消耗此消耗品，以便用户可以再次购买该消耗品
                        ConsumeOwnedPurchaseReq req = new ConsumeOwnedPurchaseReq();
                        // The purchase token is read from purchaseData when the message is
                        // handled, so the consume call uses the most recently parsed purchase.
                        req.setPurchaseToken(purchaseData.getPurchaseToken());
                        (context == null
                                ? Iap.getIapClient(HuaweiPaymentActivity.this).consumeOwnedPurchase(req)
                                : Iap.getIapClient(context).consumeOwnedPurchase(req)).addOnSuccessListener(new OnSuccessListener<ConsumeOwnedPurchaseResult>() {
                            @Override
                            public void onSuccess(ConsumeOwnedPurchaseResult result) {
                                handleConsumeResult(result);
                            }

                            // After the consume succeeds, a toast is shown on the stored context
                            // if there is one, and -1 is returned to the caller.
                            public void handleConsumeResult(ConsumeOwnedPurchaseResult result) {
                                if (context != null) {
                                    Toast.makeText(context, "成功", Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(HuaweiPaymentActivity.this, "成功", Toast.LENGTH_SHORT).show();
                                }
                                resultCode = -1;
                                onBackPressed();
                            }
                        }).addOnFailureListener(new OnFailureListener() {
                            @Override
                            public void onFailure(Exception exp) {
                                // A failed consume still finishes the activity, but returns 0.
                                resultCode = 0;
                                onBackPressed();
                                Log.e("aaaaaaaaaaaa", "consume fail" + exp.getMessage());
                            }
                        });
                    } else {
                        resultCode = 0;
                        onBackPressed();
                    }
                } else {
                    resultCode = 0;
                    onBackPressed();
                }
            }
        }
    };

    /**
     * 验签
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public static boolean verifySignature(String orderStr, String signature, String publicKey) {
        // Returns false for a missing signature or key. orderStr must be non-null, because its
        // bytes are read without a check.
        if (signature == null) {
            return false;
        }

        if (publicKey == null) {
            return false;
        } else {
            try {
                // base64 编码的公钥
                KeyFactory keyFactory = KeyFactory.getInstance("RSA");
                // The key is Base64 text holding an X.509 SubjectPublicKeyInfo structure. The
                // signature is checked as SHA256withRSA over the UTF-8 bytes of orderStr.
                byte[] decodedKey = Base64.decode(publicKey);
                PublicKey key = keyFactory.generatePublic(new X509EncodedKeySpec(decodedKey));
                Signature signatureCheck = Signature.getInstance("SHA256WithRSA");
                signatureCheck.initVerify(key);
                signatureCheck.update(orderStr.getBytes(StandardCharsets.UTF_8));
                return signatureCheck.verify(Base64.decode(signature));
            } catch (RuntimeException e) {
                throw e;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Every exit goes through here. The outcome travels in the "back" extra, while the
        // activity result code is always payResultCode.
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putInt("back", this.resultCode);
        intent.putExtras(bundle);
        this.setResult(payResultCode.intValue(), intent);
        finish();
    }

    public void onPaymentPrepared(Context context) {

    }

    public void onPaymentCompleted(Context context) {

    }

    public void onPaymentCanceled(Context context) {

    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps the dialog's window from outliving the activity if it was still
        // shown.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }


    /**
     * Handles update-check callbacks. It only logs what the returned intent carries.
     */
    private static class UpdateCallback implements CheckUpdateCallBack {

        private Context updateContext;

        private UpdateCallback(Context context) {
            this.updateContext = context;
        }

        @Override
        public void onUpdateInfo(Intent intent) {
            if (intent != null) {
                // A missing extra reads as 404. So 404 for status or rtnCode can mean either "not
                // supplied" or a real 404.
                int status = intent.getIntExtra("status", 404);
                int rtnCode = intent.getIntExtra("failcause", 404);
                String rtnMessage = intent.getStringExtra("failreason");
                // An update is reported only when the extra holds an ApkUpgradeInfo. The summary
                // line below is logged in every case.
                if (intent.getSerializableExtra("updatesdk_update_info") instanceof ApkUpgradeInfo) {
                    Log.e("aaaaaaaaa", "There is a new update");
                    Log.i(TAG, "checkUpdatePop success");
                }
                Log.e("aaaaaaaa", "onUpdateInfo status: " + status + ", rtnCode: " + rtnCode + ", rtnMessage: " + rtnMessage);
            }
        }

        /**
         * Market install results are logged the same way as update info.
         */
        @Override
        public void onMarketInstallInfo(Intent intent) {
            onUpdateInfo(intent);
        }

        @Override
        public void onMarketStoreError(int responseCode) {
        }

        @Override
        public void onUpdateStoreError(int responseCode) {
        }
    }
}
