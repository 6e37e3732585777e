package com.mj.tv.appstore.activity.usercenter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;
import com.huawei.hmf.tasks.OnCompleteListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.support.account.AccountAuthManager;
import com.huawei.hms.support.account.request.AccountAuthParams;
import com.huawei.hms.support.account.request.AccountAuthParamsHelper;
import com.media.player.core.view.PlayerCallback;
import com.media.player.core.view.PlayerView;
import com.mj.payment.activity.Payment_V2_Activity;
import com.mj.payment.utils.JsonUtils;
import com.mj.sdk.api.ApiClient;
import com.mj.sdk.config.RequestCodes;
import com.mj.tv.appstore.R;
import com.mj.tv.appstore.activity.MainActivity;
import com.mj.tv.appstore.activity.SelectLoginActivity;
import com.mj.tv.appstore.activity.TurnActivity;
import com.mj.tv.appstore.utils.DeviceUtils;
import com.mj.tv.appstore.utils.BackgroundTask;
import com.mj.tv.appstore.manager.prefs.PreferenceHelper;
import com.mj.tv.appstore.pojo.ActivityDataBean;
import java.util.Timer;
import java.util.TimerTask;

/**
 * User center screen. It holds the settings dialog, payment entry, permission handling for saving
 * a bitmap, and background pollers. The pollers share one static pollThread.
 */
public class UserCenterFragment extends BaseFragment  implements OnClickListener, PlayerCallback {
	private static Thread pollThread;//轮询线程
	private String channelType,apkType,sessionId;
	private PlayerView videoPlayer =null;

    private Timer codeTimer;
    private TimerTask codeTimerTask;
    private Bitmap bitmap;

    private Integer days=0;
    private Integer pollCount = 0;

    public void showSettingDialog(View view, AlertDialog.Builder builder) {
        View dialog_view_s = View.inflate(mActivity, R.layout.user_center_v3_setting_dialog, null);

        final android.app.Dialog dialog = new android.app.Dialog(mActivity,R.style.user_center_v3_dialog_no_bg);
        dialog.requestWindowFeature(dialog.getWindow().FEATURE_NO_TITLE);
        //设置显示位置
        dialog.getWindow().setGravity(Gravity.CENTER);
        Display d = mActivity.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p2 = dialog.getWindow().getAttributes();  // 获取对话框当前的参数值
        p2.width = d.getWidth() * 60;
        dialog.getWindow().setAttributes(p2); // 设置生效

        dialog.getWindow().setContentView(dialog_view_s);

        //视频回显ID
        final RadioGroup rg = (RadioGroup)dialog_view_s.findViewById(R.id.user_center_v3_dialog_setting_rg);
        final RadioButton rBtn01 = (RadioButton)dialog_view_s.findViewById(R.id.user_center_v3_dialog_setting_rBtn_01);
        final RadioButton rBtn02 = (RadioButton)dialog_view_s.findViewById(R.id.user_center_v3_dialog_setting_rBtn_02);
        final RadioButton rBtn03 = (RadioButton)dialog_view_s.findViewById(R.id.user_center_v3_dialog_setting_rBtn_03);
        final TextView tView01= (TextView)dialog_view_s.findViewById(R.id.tv_1);
        final TextView tView02= (TextView)dialog_view_s.findViewById(R.id.tv_2);
        final TextView tView03= (TextView)dialog_view_s.findViewById(R.id.tv_3);

        final Button btn_huawei_exit = (Button)dialog_view_s.findViewById(R.id.btn_huawei_exit);
        final int huaweiloginFlag = (Integer) PreferenceHelper.get(getActivity(), "huaweiloginFlag", 0);
        final String phone_number = (String) PreferenceHelper.get(getActivity(), "PHONE", "");
        // Shown for Huawei channels when either the login flag is 1 or a phone number is stored.
        // This matches the payment condition in startPayment.
        if (channelType.contains("PHONE_huawei")&&huaweiloginFlag==1 ) {//0:未登录或退出登录；1：当前为登录状态
            btn_huawei_exit.setVisibility(View.VISIBLE);
        } else if (channelType.contains("PHONE_huawei")&&!TextUtils.isEmpty(phone_number)) {
            btn_huawei_exit.setVisibility(View.VISIBLE);
        }else{
            btn_huawei_exit.setVisibility(View.GONE);
        }
        btn_huawei_exit.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                //退出
                AccountAuthParams authParams = new AccountAuthParamsHelper(AccountAuthParams.DEFAULT_AUTH_REQUEST_PARAM).setAuthorizationCode().createParams();
                Task<Void> task = AccountAuthManager.getService(getActivity(),authParams, 2).signOut();

                task.addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        Log.i("aaaaaaa", "signOut complete");
                        PreferenceHelper.put(getActivity(), "huaweiloginFlag", 0);// 0:未登录或退出登录；1：当前为登录状态
                    }
                });
                // PHONE is cleared and the button hidden at once. huaweiloginFlag is reset only
                // when the sign-out task completes, so startPayment can still see flag 1 until
                // then.
                PreferenceHelper.put(getActivity(), "PHONE","");
                Toast.makeText(getActivity(), "退出成功", Toast.LENGTH_SHORT).show();
                btn_huawei_exit.setVisibility(View.GONE);
            }
        });

        //返回
        final Button btnBack = (Button)dialog_view_s.findViewById(R.id.user_center_v3_setting_dialog_tv_back);

        final TextView privacyPolicy= (TextView)dialog_view_s.findViewById(R.id.tv_privacy_policy);
        final TextView userAgreement= (TextView)dialog_view_s.findViewById(R.id.tv_user_agreement);

        final Button btn_change_grade=(Button)dialog_view_s.findViewById(R.id.btn_change_grade);
        // The grade button is shown only for this apkType with days above 0 and a stored
        // userGrade. When the outer test fails, visibility stays as the layout sets it.
        if(apkType.contains("xx_kb_zs")&&days>0){
            btn_change_grade.setVisibility(View.VISIBLE);
            String userGrade=(String) PreferenceHelper.get(mActivity,"userGrade","");
            if(TextUtils.isEmpty(userGrade)){
                btn_change_grade.setVisibility(View.GONE);
            }
        }
        String deviceName=DeviceUtils.getDeviceName(getActivity());
        // On devices whose name lacks "TV", touch does not give focus, so a tap acts as a click
        // straight away.
        if(!deviceName.contains("TV")){
            btn_change_grade.setFocusableInTouchMode(false);
        }
        btn_change_grade.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    btn_change_grade.setBackgroundResource(R.drawable.item_highlight_11);
                } else {
                    btn_change_grade.setBackgroundResource(R.color.qr_pay_yellow);
                }
            }
        });
        btn_change_grade.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both branches set gradeChangePending. Only the bind dialog mode differs: 1 with
                // no stored phone, 2 otherwise.
                String phone=(String) PreferenceHelper.get(mActivity,"PHONE","");//获取手机,判断是否登录了
                if(TextUtils.isEmpty(phone)){
                    //未登录,提示先登录
                    gradeChangePending=true;
                    Toast.makeText(mActivity,"请先注册登录，然后切换年级",Toast.LENGTH_SHORT).show();
                    showBindPhoneDialog(1);
                }else{
                    Toast.makeText(mActivity,"请先登录，然后切换年级",Toast.LENGTH_SHORT).show();
                    gradeChangePending=true;
                    showBindPhoneDialog(2);
                }

            }
        });
        final Button btnExit = (Button)dialog_view_s.findViewById(R.id.btn_exit);
        // The exit button exists only for the exact channel BH_PHONE_DLS. It turns off auto-login
        // and restarts MainActivity with the current channel and apk type.
        if (channelType.equals("BH_PHONE_DLS")) {
            btnExit.setVisibility(View.VISIBLE);
            btnExit.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    PreferenceHelper.put(getActivity(), "autoLogin", false);//自动登录
                    Intent intent = new Intent(getActivity(),MainActivity.class);
                    intent.putExtra("channelType", channelType);
                    intent.putExtra("apkType", apkType);
                    intent.putExtra("isFree", false);
                    intent.putExtra("packageName", getActivity().getPackageName());
                    getActivity().startActivity(intent);
                    getActivity().finish();
                }
            });
        }else{
            btnExit.setVisibility(View.GONE);
        }

        // Line types 0, 1 and 2 map to tView01..03 and rBtn01..03. Any other stored value leaves
        // all three labels as the layout sets them.
        int lineType = (Integer) PreferenceHelper.get(mActivity, "play_video_line_type", 0);
        if(lineType==0){
            tView01.setVisibility(View.VISIBLE);
            tView02.setVisibility(View.GONE);
            tView03.setVisibility(View.GONE);

            tView01.setTextColor(Color.YELLOW);
        }else if(lineType==1){
            tView02.setVisibility(View.VISIBLE);
            tView01.setVisibility(View.GONE);
            tView03.setVisibility(View.GONE);

            tView02.setTextColor(Color.YELLOW);
        }else if(lineType==2){
            tView03.setVisibility(View.VISIBLE);
            tView01.setVisibility(View.GONE);
            tView02.setVisibility(View.GONE);

            tView03.setTextColor(Color.YELLOW);
        }

        privacyPolicy.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    v.setBackgroundResource(R.drawable.item_highlight_11);
                } else {
                    v.setBackgroundResource(0);
                }
            }
        });

        userAgreement.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    v.setBackgroundResource(R.drawable.item_highlight_11);
                } else {
                    v.setBackgroundResource(0);
                }
            }
        });

        privacyPolicy.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Privacy policy and user agreement share one layout and differ only by sourceId,
                // 5 here and 6 below.
                Integer sourceId = 5;
                int layout_id = R.layout.user_center_v3_privacy_prolicy_dialog;
                showUserCenterDialog(sourceId, layout_id);
            }
        });
        userAgreement.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Integer sourceId = 6;
                int layout_id = R.layout.user_center_v3_privacy_prolicy_dialog;
                showUserCenterDialog(sourceId, layout_id);
            }
        });

        btnBack.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
            }
        });
        rBtn01.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    v.setBackgroundResource(R.drawable.item_highlight_11);
                } else {
                    v.setBackgroundResource(0);
                }
            }
        });

        rBtn02.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    v.setBackgroundResource(R.drawable.item_highlight_11);
                } else {
                    v.setBackgroundResource(0);
                }
            }
        });
        rBtn03.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    v.setBackgroundResource(R.drawable.item_highlight_11);
                } else {
                    v.setBackgroundResource(0);
                }
            }
        });

        // The group listener and the per-button click listeners below both write
        // play_video_line_type. Keep their 0/1/2 mapping the same in both places.
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            //当前选择状态改变时触发的监听器
            @Override
            public void onCheckedChanged(RadioGroup group, int CheckedId){
                String msg = "";
                if(CheckedId==rBtn01.getId()){
                    msg = "播放器一";
                    PreferenceHelper.put(mActivity, "play_video_line_type", 0);
                }else if(CheckedId==rBtn02.getId()){
                    msg = "播放器二";
                    PreferenceHelper.put(mActivity, "play_video_line_type", 1);
                }else if(CheckedId==rBtn03.getId()){
                    msg = "播放器三";
                    PreferenceHelper.put(mActivity, "play_video_line_type", 2);
                }
                Toast.makeText(mActivity, "提醒！已切换为："+msg , Toast.LENGTH_LONG).show();

            }
        });

        btnBack.requestFocus();
        dialog.show();
        final Dialog dialogRef = dialog;
        // The back listener is attached after show(). dialogRef lets the anonymous class close
        // this dialog.
        btnBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogRef.dismiss();
            }
        });

        rBtn01.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                PreferenceHelper.put(mActivity, "play_video_line_type", 0);
                tView01.setVisibility(View.VISIBLE);
                tView02.setVisibility(View.GONE);
                tView03.setVisibility(View.GONE);
                tView01.setTextColor(Color.YELLOW);

                rBtn01.setBackgroundResource(R.drawable.item_highlight_11);
                rBtn02.setBackgroundResource(0);
                rBtn03.setBackgroundResource(0);
                Toast.makeText(mActivity, "提醒！已切换为："+"播放器一", Toast.LENGTH_LONG).show();
            }
        });

        rBtn02.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                PreferenceHelper.put(mActivity, "play_video_line_type", 1);
                tView01.setVisibility(View.GONE);
                tView03.setVisibility(View.GONE);

                tView02.setVisibility(View.VISIBLE);
                tView02.setTextColor(Color.YELLOW);

                rBtn02.setBackgroundResource(R.drawable.item_highlight_11);
                rBtn01.setBackgroundResource(0);
                rBtn03.setBackgroundResource(0);
                Toast.makeText(mActivity, "提醒！已切换为："+"播放器二", Toast.LENGTH_LONG).show();
            }
        });

        rBtn03.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                PreferenceHelper.put(mActivity, "play_video_line_type", 2);
                tView01.setVisibility(View.GONE);
                tView02.setVisibility(View.GONE);

                tView03.setVisibility(View.VISIBLE);
                tView03.setTextColor(Color.YELLOW);

                rBtn03.setBackgroundResource(R.drawable.item_highlight_11);
                rBtn01.setBackgroundResource(0);
                rBtn02.setBackgroundResource(0);
                Toast.makeText(mActivity, "提醒！已切换为："+"播放器三", Toast.LENGTH_LONG).show();
            }
        });
    }

    private boolean gradeChangePending=false;
    public void startPayment(final Integer number){
        final int huaweiloginFlag = (Integer) PreferenceHelper.get(getActivity(), "huaweiloginFlag", 0);
        final String phone_number = (String) PreferenceHelper.get(getActivity(), "PHONE", "");
        // && binds tighter than ||. This reads as a Huawei channel plus either the login flag
        // equal to 1 or a non-empty stored phone. It is the same test that decides whether the
        // sign-out button shows.
        if (channelType.contains("PHONE_huawei")&&huaweiloginFlag==1 || channelType.contains("PHONE_huawei")&&!TextUtils.isEmpty(phone_number)) {//0:未登录或退出登录；1：当前为登录状态
            //华为支付
            String uid= (String) PreferenceHelper.get(getActivity(), "ID", "");
            // With no stored user ID, payment is not started. The ID key is removed,
            // BackgroundTask runs on a fresh thread and the user gets the help dialog.
            if(TextUtils.isEmpty(uid)){
                BackgroundTask mBackgroundTask = new BackgroundTask(getActivity());
                PreferenceHelper.remove(getActivity(), "ID");
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        mBackgroundTask.execute();
                    }
                }).start();

                AlertDialog.Builder alBuilder = new AlertDialog.Builder(getActivity());
                alBuilder.setTitle("提示").setMessage("您的支付环境有问题，请尝试以下方法解决：\n1、点击右边按钮【联系客服】，进入后查看是否正常显示：您是NNN位用户。\n2、如果不能正常显示，尝试退出重新进入，再次查看是否能正常显示；\n3、卸载应用，重新安装，再次查看是否能正常显示；\n\n以上方法都无法解决，请联系客服协调解决。")
                        .setPositiveButton("确定", null).show();
                return;
            }
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Intent intent=new Intent(getActivity(), Payment_V2_Activity.class);
                    intent.putExtra("apkType", apkType);
                    intent.putExtra("channelType", channelType);
                    intent.putExtra("JSESSIONID", sessionId);
                    intent.putExtra("number", number);
                    intent.putExtra("packageName", (String) PreferenceHelper.get(getActivity(),
                            "packageName",""));
                    // days is sent as a string extra, so the receiver must read it with
                    // getStringExtra.
                    intent.putExtra("days", ""+(days));
                    intent.putExtra("isOpenPayment", true);
                    intent.putExtra("orderFrom", "userCenterPage");//订单来源
                    intent.putExtra("entityId", "userCenterPageID");
                    intent.putExtra("power_stage", power_stage);
                    intent.putExtra("power_grade", power_grade);
                    intent.putExtra("power_subject", power_subject);
                    startActivityForResult(intent,RequestCodes.PAYMENT_REQUEST_CODE);
                    // The SDK string is parsed as an integer. The slide transition is applied only
                    // above level 5.
                    if(Integer.valueOf(android.os.Build.VERSION.SDK)>5){
                        mActivity.overridePendingTransition(R.anim.push_left_in,
                                R.anim.push_left_out);
                    }
                }
            }).start();
        }else{
            // Callers on a non-Huawei channel, or not logged in, always go to login instead of
            // payment.
            Intent intent = new Intent(getActivity(),SelectLoginActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Operator precedence groups this as (payment request with result 1866) or any result for
        // request 1000. Either one leads to the same "back" handling.
        if ((requestCode == RequestCodes.PAYMENT_REQUEST_CODE && resultCode == 1866) || requestCode == 1000) {
            if (intent == null) {
                return;
            }
            Bundle bundle = intent.getExtras();
            if (bundle == null) {
                return;
            }
            // getInt yields 0 when "back" is absent, so a bundle without it falls through and does
            // nothing.
            Integer flag = bundle.getInt("back");
            Log.i("TAG", "back:" + flag);
            if (flag == -1) {
                // The order is cancel the task, purge, cancel the timer, then null it. The null
                // field is what lets later code treat the timer as stopped.
                if(codeTimerTask!=null)codeTimerTask.cancel();
                if(codeTimer!=null){
                    codeTimer.purge();
                    codeTimer.cancel();
                    codeTimer = null;
                }
                Log.i("TAG", "onActivityResult");

                // Polling restarts only after the pending code timer is torn down, so the two
                // never run together from this path.
                startUserInfoPolling();

            }
            return;
        }
    }

	@Override
	public void onPause() {
		super.onPause();
        if(codeTimerTask!=null)codeTimerTask.cancel();
        if(codeTimer!=null){
            codeTimer.purge();
            codeTimer.cancel();
            codeTimer = null;
        }
        // pollCount is sent by ResultPoller on every request. Resetting it here means the next
        // polling run counts from 0.
        pollCount = 0;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Dropping queued messages stops results with what 9999, 900 or 200 from being handled
		// after the fragment is destroyed.
		handler.removeCallbacksAndMessages(null);
        if(codeTimerTask!=null)codeTimerTask.cancel();
        if(codeTimer!=null){
            codeTimer.purge();
            codeTimer.cancel();
            codeTimer = null;
        }
        if(bitmap!=null){
            bitmap=null;
        }
        pollCount = 0;
	}

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Nothing happens below API level M. From M on, the bitmap is saved if the permission was
        // granted or system-settings writing is allowed.
        if (requestCode == 100) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                //先判断有没有权限
                if ((grantResults[0] != PackageManager.PERMISSION_GRANTED)
                        && !Settings.System.canWrite(getActivity())) {
                    Toast.makeText(getActivity(), "您取消了授权！！！", Toast.LENGTH_SHORT).show();
                } else {
                    //这个是有权限时执行的代码
                    if(bitmap!=null){
                        saveBitmapToGallery(getActivity(),bitmap);
                    }else{
                        Log.e("Tag","bitmap为空");
                    }
                }
            }
        }
    }

    @SuppressLint("WrongConstant")
    public static void openWeChat(Context context) {
        try {
            // getLaunchIntentForPackage returns null when the package is not installed. The
            // following putExtra then throws, and the catch shows the not-installed toast.
            Intent intent = context.getPackageManager().getLaunchIntentForPackage("com.tencent.mm");
            intent.putExtra("LauncherUI.From.Scaner.Shortcut", true);
            context.startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(context, "没有安装微信", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onDestroyView() {
        // The player's listeners are removed and the player detached before the view hierarchy
        // goes away.
        if (videoPlayer!=null) {
            videoPlayer.removeAllListeners();
            videoPlayer.detach();
        }
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        // Polling restarts on every resume, and onPause tears the code timer down. Each foreground
        // period therefore gets a fresh run.
        startUserInfoPolling();
        super.onResume();
    }

    private String loginFlag = "false";
    private String power_stage="";
    private String power_grade="";
    private String power_subject="";

    /**
     * Fetches user info on a worker thread and hands the raw response to handler as message 9999.
     * Parsing happens on the handler side.
     */
    public void requestUserInfo(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                String info= ApiClient.getUserInfo(apkType,channelType, loginFlag,sessionId);
                android.os.Message msg=handler.obtainMessage(9999,info);
                handler.sendMessage(msg);
            }
        }).start();
    }

	  public void handleActivityData(String xml)
	    {
	        // An empty or null response is ignored without any toast.
	        if(TextUtils.isEmpty(xml)) return;
	        try
	        {
	            ActivityDataBean activityDataBean =(ActivityDataBean) JsonUtils.fromJson(xml, ActivityDataBean.class);
	            if (activityDataBean != null) {
	                // Results 0001 to 0005 each show a message. Any other result, including an
	                // unknown code, opens TurnActivity. A null result throws and the catch
	                // swallows it.
	                if(activityDataBean.getResult().equals("0001")||activityDataBean.getResult().equals("0002"))
	                {
	                    Toast.makeText(mActivity, "暂时无相关活动",  Toast.LENGTH_SHORT).show();
	                }else if(activityDataBean.getResult().equals("0003"))
	                {
	                    Toast.makeText(mActivity, "活动暂未发布",  Toast.LENGTH_SHORT).show();
	                }else if(activityDataBean.getResult().equals("0004"))
	                {
	                    Toast.makeText(mActivity, "活动暂未开始",  Toast.LENGTH_SHORT).show();
	                }else if(activityDataBean.getResult().equals("0005"))
	                {
	                    Toast.makeText(mActivity, "活动已结束",  Toast.LENGTH_SHORT).show();
	                }else
	                {
	                    Intent intent =new Intent(mActivity,TurnActivity.class);
	                    startActivity(intent);
	                }
	            }
	        }catch (Exception e)
	        {
	            e.printStackTrace();
	        }
	    }

	// 轮询回调结果，直到 pollThread 不再指向当前线程
	public class CodePoller implements Runnable {
		/**
		 * pollThread is static, so stop() here, or starting another poller, ends whichever loop is
		 * running, across all instances.
		 */
		public void stop() {
			pollThread = null;
		}
		@Override
		public void run() {
			Thread thisThread = Thread.currentThread();
			// The loop runs only while the shared pollThread still points at this thread.
			// Reassigning or clearing the field is the only way to end it.
			while (pollThread == thisThread) {
				String info = ApiClient.queryCodeCallback(codeCallBackId);
				// Each poll result goes to handler as message 900, so the handler sees one message
				// per request.
				handler.obtainMessage(900, info).sendToTarget();
			}
		}
	}

	private String codeCallBackId;

	@Override
	public void onEmptyCallback() {
	}


	/**
	 * Same stop rule as CodePoller: the loop lives only while pollThread is this thread. Results
	 * arrive as message 200.
	 */
	public class ResultPoller implements Runnable {
		public void stop() {
			pollThread = null;
		}
		@Override
		public void run() {
			Thread thisThread = Thread.currentThread();
			while (pollThread == thisThread) {
				String info = ApiClient.queryUserInfo(apkType,channelType,
						""+String.valueOf(pollCount),sessionId);
				handler.obtainMessage(200, info).sendToTarget();
			}
		}
	}
}
