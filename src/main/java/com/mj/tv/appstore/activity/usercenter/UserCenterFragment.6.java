package com.mj.tv.appstore.activity.usercenter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.mj.payment.util.JsonUtils;
import com.mj.sdk.api.ApiClient;
import com.mj.tv.appstore.R;
import com.mj.tv.appstore.activity.ChangeCodeActivity;
import com.mj.tv.appstore.manager.prefs.PreferenceHelper;
import com.mj.tv.appstore.pojo.DictionaryRes;
import com.mj.tv.appstore.util.CodecUtils;
import com.mj.tv.appstore.util.DeviceUtils;
import com.mj.tv.appstore.util.PermissionUtils;
import com.shared.base.core.callback.Callback;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * User center fragment that builds the customer service, activity and safety dialogs. Network
 * lookups run on plain worker threads and hand their results to the handler as messages 400, 900
 * and 10093.
 */
public class UserCenterFragment extends BaseFragment implements View.OnClickListener, Callback {


    private Bitmap bitmap;
    private String apkType;
    private String channelType;
    private Integer pollCount = 0;
    private String userIdLabel = "";
    private String boundPhone = "";
    private String expireDate = "";
    private String productName = "";
    private String bindPhoneImageUrl = "";
    private TimerTask codeTimerTask;
    private Timer codeTimer;


    private LinearLayout buttonLayout;

    /**
     * Repeats the code query for as long as pollThread still points at the running thread. Each
     * response is posted to the handler as message 900.
     */
    public class CodePoller implements Runnable {
        /**
         * Clearing pollThread ends the loop once the query in progress returns. The thread is not
         * interrupted.
         */
        public void stop() {
            pollThread = null;
        }

        public void run() {
            Thread thisThread = Thread.currentThread();
            // Comparing against the current thread means a newly assigned poll thread also stops
            // an older one.
            while (pollThread == thisThread) {
                String res = ApiClient.queryCodeCallback(codeCallBackId);
                handler.obtainMessage(900, res).sendToTarget();
            }
        }
    }

    public void loadKefuQq() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String kfQq = "";
                // Apk types containing "Le" use the lookup keyed by apk and channel type. All
                // others use the plain dictionary key.
                if (apkType.contains("Le")) {
                    kfQq = ApiClient.getDictionaryForApk("kf_qq_v2", apkType, channelType);
                } else {
                    kfQq = ApiClient.getDictionary("kf_qq_v2");
                }
                handler.obtainMessage(400, kfQq).sendToTarget();
            }
        }).start();
    }

    ImageView focusedImage = null;


    public void showKefuPics(String data) {
        if (!TextUtils.isEmpty(data)) {
            try {
                DictionaryRes dictionaryres = (DictionaryRes) JsonUtils.fromJson(data, DictionaryRes.class);
                // The array is sized to every result so index i stays aligned with its result.
                // Slots for entries of another apk type stay null.
                ImageView[] arrayImv = new ImageView[dictionaryres.getResult().size()];
                // The layout is shown when any result exists, even if no entry matches this apk
                // type.
                if (dictionaryres.getResult().size() > 0) {
                    buttonLayout.setVisibility(View.VISIBLE);
                }
                for (int i = 0; i < dictionaryres.getResult().size(); i++) {
                    // Only entries whose apk type equals this fragment's apkType get an image. A
                    // null apk type is skipped.
                    if (dictionaryres.getResult().get(i).getApk_type() != null && dictionaryres.getResult().get(i).getApk_type().equals(apkType)) {
                        arrayImv[i] = new ImageView(mActivity);
                        arrayImv[i].setScaleType(ImageView.ScaleType.FIT_XY);
                        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams((int) getResources()
                                .getDimension(R.dimen.w_250), (int) getResources().getDimension(R.dimen.h_270));
                        arrayImv[i].setLayoutParams(lp);
                        arrayImv[i].setPadding((int) getResources().getDimension(R.dimen.w_20), 0, 0, 0);
                        arrayImv[i].setFocusable(false);
                        arrayImv[i].setClickable(false);
                        arrayImv[i].setFocusableInTouchMode(false);
                        // For "jmgo" channels the specialrule path is appended to a fixed image
                        // host. Other channels load the icon value as given.
                        if (channelType.contains("jmgo")) {
                            Glide.with(getActivity()).asDrawable().load("http://images.example" + dictionaryres.getResult().get(i).getSpecialrule()).diskCacheStrategy(
                                    DiskCacheStrategy.RESOURCE).skipMemoryCache(true).into(arrayImv[i]);
                        } else {
                            Glide.with(getActivity()).asDrawable().load(dictionaryres.getResult().get(i).getIcon()).diskCacheStrategy(
                                    DiskCacheStrategy.RESOURCE).skipMemoryCache(true).into(arrayImv[i]);
                        }
                        buttonLayout.addView(arrayImv[i]);
                        // Final copy so the long-press listener reads this image and not whatever
                        // the array slot holds later.
                        final ImageView picView = arrayImv[i];
                        //给图片添加长按监听事件
                        if ("PHONE".equals(DeviceUtils.getDeviceType(getActivity()))) {
                            arrayImv[i].setOnLongClickListener(new View.OnLongClickListener() {
                                @Override
                                public boolean onLongClick(View v) {
                                    // The drawable is read at long-press time, so the image
                                    // currently shown is the one kept. The shared field holds only
                                    // the latest long-pressed image.
                                    bitmap = ((BitmapDrawable) picView.getDrawable()).getBitmap();
                                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                                    builder.setItems(saveMenuItems, new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Index 0 is the only entry in saveMenuItems, "保存图片".
                                            if (which == 0) {
                                                if (Build.VERSION.SDK_INT >= 23) {
                                                    if (PermissionUtils.lacksPermissions(getActivity(), storagePermissions)) {// 缺少存储权限时先申请
                                                        // Request code 100 identifies this permission
                                                        // request. The save is not repeated from here after
                                                        // permission is granted.
                                                        requestPermissions(storagePermissions, 100);
                                                    } else {
                                                        if (bitmap != null) {
                                                            saveBitmapToGallery(getActivity(), bitmap);
                                                        } else {
                                                            Log.e("Tag", "bitmap为空");
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    });
                                    builder.show();
                                    return true;
                                }
                            });
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // An empty or null response hides the picture row.
            buttonLayout.setVisibility(View.GONE);
        }
    }

    public void loadPriceGrade() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String dictionary = ApiClient.getDictionary("setprice_apk_grade");
                handler.obtainMessage(10093, dictionary).sendToTarget();
            }
        }).start();
    }

    final String[] saveMenuItems = {"保存图片"};
    private String[] storagePermissions = new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Writes the bitmap as a JPEG into a folder named after the app at the external storage root.
     * It then registers the file with MediaStore and broadcasts a media scan for it.
     */
    public void saveBitmapToGallery(Context context, Bitmap bmp) {
        File appDir = new File(Environment.getExternalStorageDirectory(), getString(R.string.app_name));
        if (!appDir.exists()) {
            // mkdir creates just this one level, since the storage root already exists.
            appDir.mkdir();
        }
        // Example: app name plus 1700000000000 gives "<app_name>1700000000000.jpg". The
        // millisecond suffix keeps repeated saves from overwriting each other.
        String fileName = getString(R.string.app_name) + System.currentTimeMillis() + ".jpg";
        File file = new File(appDir, fileName);
        try {
            FileOutputStream fos = new FileOutputStream(file);
            // Quality 100 is the highest JPEG setting.
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (Exception e) {
            Log.e("111", e.getMessage());
            e.printStackTrace();
        }
        String absolutePath = file.getAbsolutePath();
        try {
            MediaStore.Images.Media.insertImage(context.getContentResolver(), absolutePath, fileName, null);
        } catch (FileNotFoundException e) {
            Log.e("333", e.getMessage());
            e.printStackTrace();
        }
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri = Uri.fromFile(file);
        intent.setData(uri);
        context.sendBroadcast(intent);
        Toast.makeText(context, "保存成功", Toast.LENGTH_LONG).show();
    }

    public void showKefuDialog(View view, AlertDialog.Builder builder) {
        View contentView = View.inflate(mActivity, R.layout.user_center_v3_kf_dialog, null);
        final Dialog builderBack = new Dialog(mActivity, R.style.user_center_v3_dialog_no_bg);
        builderBack.requestWindowFeature(Window.FEATURE_NO_TITLE);
        builderBack.getWindow().setGravity(Gravity.CENTER);
        Display d = mActivity.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = builderBack.getWindow().getAttributes();
        p.width = d.getWidth() * 60;
        builderBack.getWindow().setAttributes(p);
        builderBack.getWindow().setContentView(contentView);
        // buttonLayout is rebound each time this dialog opens, so pictures from loadKefuQq go into
        // the newest dialog. loadKefuQq is therefore called only at the end.
        buttonLayout = (LinearLayout) contentView.findViewById(R.id.user_center_kf_dialog_v3_llayout_kf_pic);
        TextView tv_user = (TextView) contentView.findViewById(R.id.user_center_kf_dialog_v3_tv_user);
        TextView tv_bind_phone = (TextView) contentView.findViewById(R.id.user_center_kf_dialog_v3_tv_bind_phone);
        TextView tv_productName = contentView.findViewById(R.id.user_center_kf_dialog_v3_tv_productName);
        TextView tv_myTime = contentView.findViewById(R.id.user_center_kf_dialog_v3_tv_mytime);
        TextView tv_msg = (TextView) contentView.findViewById(R.id.user_center_kf_dialog_v3_tv_msg);
        ImageView content_dialog_tv_back = (ImageView) contentView.findViewById(R.id.user_center_v3_kf_dialog_tv_back);
        TextView tv_kf_phone_tip = contentView.findViewById(R.id.tv_kf_phone_tip);
        if ("PHONE".equals(DeviceUtils.getDeviceType(getActivity()))) {
            tv_kf_phone_tip.setVisibility(View.VISIBLE);
        }
        tv_user.setText(Html.fromHtml(userIdLabel));
        if (!TextUtils.isEmpty(boundPhone)) {
            tv_bind_phone.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(boundPhone)) {
                boundPhone = (String) PreferenceHelper.get(getActivity(), "PHONE", "");
            }
            // Keeps the first three and last four digits, e.g. "13812345678" becomes
            // "138****5678".
            if (boundPhone.length() > 3 && boundPhone.length() <= 11) {
                boundPhone = boundPhone.substring(0, 3) + "****" + boundPhone.substring(7, 11);
                tv_bind_phone.setText("手机号：" + boundPhone);
            } else {
                tv_bind_phone.setText("");
                tv_bind_phone.setVisibility(View.GONE);
            }
        }
        // expireDate is overwritten with its date-only form. On a later open the full-format parse
        // fails, the exception is printed, and the stored date-only value is shown as is.
        if (!TextUtils.isEmpty(expireDate)) {
            try {
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date date = simpleDateFormat.parse(expireDate);
                simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                expireDate = simpleDateFormat.format(date);
            } catch (Exception e) {
                e.printStackTrace();
            }
            tv_productName.setVisibility(View.VISIBLE);
            tv_myTime.setVisibility(View.VISIBLE);
            tv_productName.setText(getString(R.string.user_center_productName_tv) + productName);
            tv_myTime.setText(getString(R.string.user_center_mytime_tv_name) + expireDate);
        } else {
            tv_productName.setVisibility(View.GONE);
            tv_myTime.setVisibility(View.GONE);
        }
        // The device ID path hashes the ID with MD5. The other path uses the IMEI, or the stored
        // timestamp when READ_PHONE_STATE is missing. In both of those cases the same value fills
        // both fields.
        boolean useDeviceId = DeviceUtils.shouldUseDeviceId(getActivity());
        String channel = (String) PreferenceHelper.get(getActivity(), "channel_type", "");
        String appVersionCode;
        String cpuSeriaInfo;
        if (!useDeviceId) {
            if (PermissionUtils.lacksPermission(mActivity, android.Manifest.permission.READ_PHONE_STATE)) {
                //没有权限
                cpuSeriaInfo = (String) PreferenceHelper.get(mActivity, "timestamp", "");// 时间戳
            } else {
                cpuSeriaInfo = DeviceUtils.getIMEI(mActivity);
            }
            appVersionCode = cpuSeriaInfo;
        } else {
            if (channel.contains("Le")) {
                cpuSeriaInfo = DeviceUtils.getDeviceId(getActivity());
                appVersionCode = CodecUtils.md5(cpuSeriaInfo);
            } else {
                cpuSeriaInfo = DeviceUtils.getDeviceId(getActivity());
                appVersionCode = CodecUtils.md5(cpuSeriaInfo);
            }
            // When the digest equals this fixed value, the stored timestamp replaces both the
            // identifier and the digest.
            if (appVersionCode.equals("5bf960a0a31cdf577d7e2fafe46ed455")) {
                cpuSeriaInfo = (String) PreferenceHelper.get(getActivity(), "timestamp", "");// 时间戳
                appVersionCode = cpuSeriaInfo;
            }
        }
        // Slash-joined line: app name, channel, version name, OS version, model, identifier and
        // digest.
        String str = getString(R.string.app_name) + "/" + channelType + "/" + DeviceUtils.getAppVersionName(mActivity) + "/" + DeviceUtils.getOsVersion() + "/"
                + DeviceUtils.getDeviceModel() + "/" + cpuSeriaInfo + "/" + appVersionCode;
        // These oppo channels show a shorter line without channel, model or raw identifier.
        if (channelType.contains("MJ_oppo") || channelType.contains("BH_QR_oppo")) {
            str = getString(R.string.app_name) + "/" + DeviceUtils
                    .getAppVersionName(mActivity) + "/" + DeviceUtils.getOsVersion() + "/" + appVersionCode;
        }
        tv_msg.setText("系统信息：" + str);
        builderBack.show();
        content_dialog_tv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builderBack.dismiss();
            }
        });
        loadKefuQq();
    }

    public void showActivityDialog(View view, AlertDialog.Builder builder) {
        View contentView = View.inflate(mActivity, R.layout.user_center_v3_activity_dialog, null);
        final Dialog builderBack = new Dialog(mActivity, R.style.user_center_v3_dialog_no_bg);
        builderBack.requestWindowFeature(Window.FEATURE_NO_TITLE);
        builderBack.getWindow().setGravity(Gravity.CENTER);
        Display d = mActivity.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = builderBack.getWindow().getAttributes();
        p.width = d.getWidth() * 60;
        builderBack.getWindow().setAttributes(p);
        builderBack.getWindow().setContentView(contentView);
        RadioGroup rg_activity = (RadioGroup) contentView.findViewById(R.id.user_center_v3_dialog_activity_rg);
        RadioButton rBtn01 = (RadioButton) contentView.findViewById(R.id.user_center_v3_dialog_activity_rBtn_01);
        RadioButton rBtn02 = (RadioButton) contentView.findViewById(R.id.user_center_v3_dialog_activity_rBtn_02);
        Button back = (Button) contentView.findViewById(R.id.user_center_v3_dialog_activity_tv_back);
        focusedImage = (ImageView) contentView.findViewById(R.id.iv_wechat_code);
        back.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
            }
        });
        rBtn01.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
            }
        });
        rBtn02.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
            }
        });
        rBtn01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mActivity, ChangeCodeActivity.class));
            }
        });
        rBtn02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestUserInfo();
            }
        });
        // Focus goes to the back button before showing, so remote navigation starts there.
        back.requestFocus();
        builderBack.show();
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builderBack.dismiss();
            }
        });
    }

    public void showSafetyDialog(View v, AlertDialog.Builder builder) {
        ImageView bindPhoneIev = v.findViewById(R.id.user_center_v3_dialog_safety_bind_phone_iv);
        ImageButton ib_safety_back = v.findViewById(R.id.user_center_v3_safety_dialog_tv_back);
        // The QR image loads when no phone is bound or the view has no image yet. Caching is off,
        // so each load fetches fresh content.
        if (TextUtils.isEmpty(boundPhone) || bindPhoneIev.getDrawable() == null) {
            Glide.with(getActivity()).load(bindPhoneImageUrl).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(bindPhoneIev);
        }
        ib_safety_back.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    v.setBackgroundResource(R.drawable.item_highlight_11);
                } else {
                    v.setBackgroundResource(0);
                }
            }
        });
        // Back gets initial focus so a single remote press can close the dialog.
        ib_safety_back.requestFocus();
        AlertDialog alert = builder.create();
        alert.setView(v);
        alert.show();
        ib_safety_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing stops the code timer and resets pollCount, so the next open starts
                // counting from zero.
                if (codeTimerTask != null)
                    codeTimerTask.cancel();
                if (codeTimer != null) {
                    codeTimer.purge();
                    codeTimer.cancel();
                    // Cleared because a cancelled Timer cannot schedule again, and a new one must
                    // be created.
                    codeTimer = null;
                }
                pollCount = 0;
                alert.dismiss();
            }
        });
    }

}
