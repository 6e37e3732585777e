package com.mj.tv.appstore.activity.usercenter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;
import com.mj.sdk.api.ApiClient;
import com.mj.tv.appstore.R;
import com.mj.tv.appstore.activity.ChangeGradeActivity;
import com.mj.tv.appstore.util.CodeCountDownTimer;
import com.mj.tv.appstore.util.DeviceUtils;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * User center screen. It shows the phone binding dialog with register, login and forgot-password
 * tabs. Network calls run on worker threads, and each result is posted to handler under its own
 * message code.
 */
public class UserCenterFragment extends BaseFragment implements View.OnClickListener, com.f.a.a.d.d_2 {

    private Dialog mDialog;

    private AlertDialog alertDialog;

    private Timer codeTimer;
    private TimerTask codeTimerTask;

    /**
     * When days is above 0 and boundPhone is empty, the bind dialog offers only the register tab.
     */
    private Integer days = 0;
    private String boundPhone = "";

    /**
     * Tab currently chosen in the bind dialog: 0 none, 1 register, 2 login, 3 forgot password. The
     * confirm and get-code handlers branch on this value.
     */
    private int selectedGrade = 0;

    /**
     * Set back to true when the dialog is closed with the back button and when a bind result has
     * been handled.
     */
    private boolean canScan = true;

    /**
     * Only read in handleBindResult, where it decides whether a successful result leads to the
     * login tab or to ChangeGradeActivity. It is cleared only when ChangeGradeActivity is started.
     */
    private boolean gradeChangePending = false;

    private String userId = "";
    private String apkType;
    private String channelType;

    private String oldObjId;
    private String sessionId;

    // Keeps querying the code callback until pollThread no longer points at this thread
    public class CodePoller implements Runnable {
        /**
         * The loop checks pollThread once per pass, so the request already in flight still
         * finishes and posts its result.
         */
        public void stop() {
            pollThread = null;
        }

        @Override
        public void run() {
            Thread mThread = Thread.currentThread();
            // Identity check: assigning another thread to pollThread also ends this loop. Each
            // response is posted with message code 900.
            while (pollThread == mThread) {
                String rest = ApiClient.queryCodeCallback(codeCallBackId);
                handler.obtainMessage(900, rest).sendToTarget();
            }
        }
    }

    private void showBindDialog(int type) {
        View view = View.inflate(mActivity, R.layout.bind_phone_dialog, null);
        mDialog = new Dialog(mActivity, R.style.user_center_v3_dialog_no_bg);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.getWindow().setGravity(Gravity.CENTER);

        Display defaultDisplay = mActivity.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams attributes = mDialog.getWindow()
                .getAttributes();
        attributes.width = defaultDisplay.getWidth() * 60;
        mDialog.getWindow().setAttributes(attributes);
        mDialog.getWindow().setContentView(view);

        final TextView regTab = (TextView) view.findViewById(R.id.tv_reg);
        final TextView loginTab = (TextView) view.findViewById(R.id.tv_login);
        final TextView forgetTab = (TextView) view.findViewById(R.id.tv_forget_pwd);
        // A user with days left but no bound phone can only register a phone, so login and
        // forgot-password are hidden.
        if (days > 0 && TextUtils.isEmpty(boundPhone)) {
            loginTab.setVisibility(View.GONE);
            forgetTab.setVisibility(View.GONE);
        }

        final RadioButton rbTip = (RadioButton) view.findViewById(R.id.rb_tip);
        rbTip.setVisibility(View.GONE);

        tipBackView = (TextView) view.findViewById(R.id.tv_tip_back);
        tipBackView2 = (TextView) view.findViewById(R.id.tv_tip_back_2);

        final TextView tipsText = (TextView) view.findViewById(R.id.tv_tips);
        final LinearLayout regPwdLayout = (LinearLayout) view.findViewById(R.id.lin_reg_pwd);
        final LinearLayout loginLayout = (LinearLayout) view.findViewById(R.id.lin_login);

        bindPhoneImageView = (ImageView) view.findViewById(R.id.iv_code);
        final Button getCodeButton = (Button) view.findViewById(R.id.btn_get_code);
        final Button confirmButton = (Button) view.findViewById(R.id.btn_confirm);
        final Button backButton = (Button) view.findViewById(R.id.btn_back);

        final EditText phoneEdit = (EditText) view.findViewById(R.id.edt_phone);
        final EditText pwdEdit = (EditText) view.findViewById(R.id.edt_pwd);
        final EditText confirmPwdEdit = (EditText) view.findViewById(R.id.edt_confirm_pwd);
        final EditText codeEdit = (EditText) view.findViewById(R.id.edt_code);

        final EditText loginPhoneEdit = (EditText) view.findViewById(R.id.edt_login_phone);
        final EditText loginPwdEdit = (EditText) view.findViewById(R.id.edt_login_pwd);
        bindPhoneImageViewAlt = (ImageView) view.findViewById(R.id.iv_code_login);

        final TextView forgetText = (TextView) view.findViewById(R.id.tv_forget);

        // Both tabs show the same image from bindPhoneImageUrl.
        loadImage(bindPhoneImageView, bindPhoneImageUrl);
        loadImage(bindPhoneImageViewAlt, bindPhoneImageUrl);

        TextView scanTipText = (TextView) view.findViewById(R.id.tv_saomao);
        TextView scanTipText2 = (TextView) view.findViewById(R.id.tv_saomao2);
        // The scan hints are shown only when there is an image URL.
        if (TextUtils.isEmpty(bindPhoneImageUrl)) {
            scanTipText.setVisibility(View.GONE);
            scanTipText2.setVisibility(View.GONE);
        } else {
            scanTipText.setVisibility(View.VISIBLE);
            scanTipText2.setVisibility(View.VISIBLE);
        }

        // Opens the soft keyboard as soon as an input gains focus, so no tap is needed.
        View.OnFocusChangeListener focusChange = new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null)
                        imm.showSoftInput(v, 0);
                }
            }
        };
        phoneEdit.setOnFocusChangeListener(focusChange);
        pwdEdit.setOnFocusChangeListener(focusChange);
        confirmPwdEdit.setOnFocusChangeListener(focusChange);
        codeEdit.setOnFocusChangeListener(focusChange);
        loginPhoneEdit.setOnFocusChangeListener(focusChange);
        loginPwdEdit.setOnFocusChangeListener(focusChange);
        forgetText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    forgetText.setTextColor(Color.RED);
                } else {
                    forgetText.setTextColor(Color.WHITE);
                }
            }
        });
        forgetText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tipsText.setText("忘记密码");
                regPwdLayout.setVisibility(View.VISIBLE);
                loginLayout.setVisibility(View.GONE);
                regTab.setBackgroundResource(R.drawable.dialog_bind_phone_tab_no_focus_bg);
                loginTab.setBackgroundResource(R.drawable.dialog_bind_phone_tab_no_focus_bg);
                forgetTab.setBackgroundResource(R.drawable.dialog_bind_phone_tab_focus_bg);
                selectedGrade = 3;
            }
        });
        // Click listeners are set only on touch devices. On other devices, tab changes come from
        // the focus listeners below.
        if (DeviceUtils.getDeviceType(mActivity).contains("PAD") || DeviceUtils.getDeviceType(mActivity).contains("PHONE")) {
            regTab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tipsText.setText("请绑定手机以免VIP权限丢失");
                    regPwdLayout.setVisibility(View.VISIBLE);
                    loginLayout.setVisibility(View.GONE);
                    regTab.setBackgroundResource(R.drawable.dialog_bind_phone_tab_focus_bg);
                    loginTab.setBackgroundResource(R.drawable.dialog_bind_phone_tab_no_focus_bg);
                    forgetTab.setBackgroundResource(R.drawable.dialog_bind_phone_tab_no_focus_bg);
                    selectedGrade = 1;
                }
            });
            loginTab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    regPwdLayout.setVisibility(View.GONE);
                    loginLayout.setVisibility(View.VISIBLE);
                    regTab.setBackgroundResource(R.drawable.dialog_bind_phone_tab_no_focus_bg);
                    loginTab.setBackgroundResource(R.drawable.dialog_bind_phone_tab_focus_bg);
                    forgetTab.setBackgroundResource(R.drawable.dialog_bind_phone_tab_no_focus_bg);
                    selectedGrade = 2;
                }
            });
            forgetTab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tipsText.setText("忘记密码");
                    regPwdLayout.setVisibility(View.VISIBLE);
                    loginLayout.setVisibility(View.GONE);
                    regTab.setBackgroundResource(R.drawable.dialog_bind_phone_tab_no_focus_bg);
                    loginTab.setBackgroundResource(R.drawable.dialog_bind_phone_tab_no_focus_bg);
                    forgetTab.setBackgroundResource(R.drawable.dialog_bind_phone_tab_focus_bg);
                    selectedGrade = 3;
                }
            });
        }
        regTab.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    tipsText.setText("请绑定手机以免VIP权限丢失");
                    regPwdLayout.setVisibility(View.VISIBLE);
                    loginLayout.setVisibility(View.GONE);
                    regTab.setBackgroundResource(R.drawable.dialog_bind_phone_tab_focus_bg);
                    loginTab.setBackgroundResource(R.drawable.dialog_bind_phone_tab_no_focus_bg);
                    forgetTab.setBackgroundResource(R.drawable.dialog_bind_phone_tab_no_focus_bg);
                    selectedGrade = 1;
                }
            }
        });
        loginTab.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    regPwdLayout.setVisibility(View.GONE);
                    loginLayout.setVisibility(View.VISIBLE);
                    regTab.setBackgroundResource(R.drawable.dialog_bind_phone_tab_no_focus_bg);
                    loginTab.setBackgroundResource(R.drawable.dialog_bind_phone_tab_focus_bg);
                    forgetTab.setBackgroundResource(R.drawable.dialog_bind_phone_tab_no_focus_bg);
                    selectedGrade = 2;
                }
            }
        });
        forgetTab.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    tipsText.setText("忘记密码");
                    regPwdLayout.setVisibility(View.VISIBLE);
                    loginLayout.setVisibility(View.GONE);
                    regTab.setBackgroundResource(R.drawable.dialog_bind_phone_tab_no_focus_bg);
                    loginTab.setBackgroundResource(R.drawable.dialog_bind_phone_tab_no_focus_bg);
                    forgetTab.setBackgroundResource(R.drawable.dialog_bind_phone_tab_focus_bg);
                    selectedGrade = 3;

                    // Only focusing the forgot-password tab clears the register fields. Clicking
                    // it, or opening the dialog with type 3, keeps what was typed.
                    phoneEdit.setText("");
                    pwdEdit.setText("");
                    confirmPwdEdit.setText("");
                    codeEdit.setText("");
                }
            }
        });
        // Touch devices switch tabs directly; remote-controlled devices move focus instead
        if (DeviceUtils.getDeviceType(mActivity).contains("PAD") || DeviceUtils.getDeviceType(mActivity).contains("PHONE")) {
            // Only on touch devices does type pick the tab directly. Type 4 matches no branch
            // here, so no tab is set up and selectedGrade keeps its previous value.
            if (type == 1) {
                tipsText.setText("请绑定手机以免VIP权限丢失");
                regPwdLayout.setVisibility(View.VISIBLE);
                loginLayout.setVisibility(View.GONE);
                regTab.setBackgroundResource(R.drawable.dialog_bind_phone_tab_focus_bg);
                loginTab.setBackgroundResource(R.drawable.dialog_bind_phone_tab_no_focus_bg);
                forgetTab.setBackgroundResource(R.drawable.dialog_bind_phone_tab_no_focus_bg);
                selectedGrade = 1;
            } else if (type == 2) {
                regPwdLayout.setVisibility(View.GONE);
                loginLayout.setVisibility(View.VISIBLE);
                regTab.setBackgroundResource(R.drawable.dialog_bind_phone_tab_no_focus_bg);
                loginTab.setBackgroundResource(R.drawable.dialog_bind_phone_tab_focus_bg);
                forgetTab.setBackgroundResource(R.drawable.dialog_bind_phone_tab_no_focus_bg);
                selectedGrade = 2;
            } else if (type == 3) {
                tipsText.setText("忘记密码");
                regPwdLayout.setVisibility(View.VISIBLE);
                loginLayout.setVisibility(View.GONE);
                regTab.setBackgroundResource(R.drawable.dialog_bind_phone_tab_no_focus_bg);
                loginTab.setBackgroundResource(R.drawable.dialog_bind_phone_tab_no_focus_bg);
                forgetTab.setBackgroundResource(R.drawable.dialog_bind_phone_tab_focus_bg);
                selectedGrade = 3;
            }
        } else {
            // Type 4 is treated like 1 here: focus moves to the register tab, and its focus
            // listener sets selectedGrade.
            if (type == 4 || type == 1) {
                regTab.requestFocus();
            } else if (type == 2) {
                loginTab.requestFocus();
            } else if (type == 3) {
                forgetTab.requestFocus();
            }
        }

        getCodeButton.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    getCodeButton.setBackgroundResource(R.drawable.dialog_bind_phone_code_focus_bg);
                } else {
                    getCodeButton.setBackgroundResource(R.drawable.dialog_bind_phone_code_bg);
                }
            }
        });

        getCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty phone number shows a toast only. No request is sent and the countdown
                // does not start.
                if (TextUtils.isEmpty(phoneEdit.getText().toString())) {
                    Toast.makeText(mActivity, "请输入手机号码", Toast.LENGTH_SHORT).show();
                } else {
                    codeEdit.requestFocus();

                    // Register sends operate type "0" and forgot password sends "1". For any other
                    // selectedGrade it stays "".
                    String operateTypeCopy = "";
                    if (selectedGrade == 1) {
                        operateTypeCopy = "0";
                    } else if (selectedGrade == 3) {
                        operateTypeCopy = "1";
                    }
                    final String operateType = operateTypeCopy;
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            String rest = ApiClient.sendVerifyCode(userId,
                                    operateType, phoneEdit.getText().toString());
                            handler.obtainMessage(10086, rest).sendToTarget();
                        }
                    }).start();

                    // The 60 s countdown (60000 ms in 1000 ms ticks) starts at once, without
                    // waiting for the send-code response in message 10086.
                    new CodeCountDownTimer(getCodeButton, 60000, 1000).start();
                }
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Register and forgot password share one form. The checks run in order and only
                // the first failure is shown: empty password, empty confirmation, length outside 6
                // to 20 for either field, mismatch, then empty verify code.
                if (selectedGrade == 1 || selectedGrade == 3) {
                    if (TextUtils.isEmpty(pwdEdit.getText().toString())) {
                        Toast.makeText(mActivity, "请输入密码", Toast.LENGTH_SHORT).show();
                    } else if (TextUtils.isEmpty(confirmPwdEdit.getText().toString())) {
                        Toast.makeText(mActivity, "请确认密码", Toast.LENGTH_SHORT).show();
                    } else if (pwdEdit.getText().toString().length() < 6
                            || pwdEdit.getText().toString().length() > 20
                            || confirmPwdEdit.getText().toString().length() < 6
                            || confirmPwdEdit.getText().toString().length() > 20) {
                        Toast.makeText(mActivity, "密码在6位~20位", Toast.LENGTH_SHORT).show();
                    } else if (!confirmPwdEdit.getText().toString().equals(pwdEdit.getText().toString())) {
                        Toast.makeText(mActivity, "密码不一致", Toast.LENGTH_SHORT).show();
                    } else if (TextUtils.isEmpty(codeEdit.getText().toString())) {
                        Toast.makeText(mActivity, "请输入验证码", Toast.LENGTH_SHORT).show();
                    } else {
                        final Map<String, String> params = new HashMap<>();
                        params.put("userId", userId);
                        params.put("mobilephone", phoneEdit.getText().toString());
                        params.put("password", pwdEdit.getText().toString());
                        params.put("verifyCode", codeEdit.getText().toString());
                        // operatetype tells the server whether this is a reset (1) or a new
                        // registration (0). authType is "signup" in both cases.
                        if (selectedGrade == 3) {
                            params.put("operatetype", "1");
                        } else {
                            params.put("operatetype", "0");
                        }
                        params.put("apkType", apkType);
                        params.put("channelType", channelType);
                        params.put("authType", "signup");
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                String rest = ApiClient.phoneAuth(params);
                                handler.obtainMessage(10087, rest).sendToTarget();
                            }
                        }).start();
                    }
                } else if (selectedGrade == 2) {
                    // Login sends no verify code and uses authType "signin". Both paths post the
                    // phoneAuth response as message 10087.
                    if (TextUtils.isEmpty(loginPhoneEdit.getText().toString())) {
                        Toast.makeText(mActivity, "请输入手机号码", Toast.LENGTH_SHORT).show();
                    } else if (TextUtils.isEmpty(loginPwdEdit.getText().toString())) {
                        Toast.makeText(mActivity, "请输入密码", Toast.LENGTH_SHORT).show();
                    } else {
                        final Map<String, String> params = new HashMap<>();
                        params.put("userId", userId);
                        params.put("mobilephone", loginPhoneEdit.getText().toString());
                        params.put("password", loginPwdEdit.getText().toString());
                        params.put("verifyCode", "");
                        params.put("operatetype", "0");
                        params.put("apkType", apkType);
                        params.put("channelType", channelType);
                        params.put("authType", "signin");
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                String rest = ApiClient.phoneAuth(params);
                                handler.obtainMessage(10087, rest).sendToTarget();
                            }
                        }).start();
                    }
                }
            }
        });

        mDialog.show();
        // Closes the dialog and stops the code timer. canScan is restored first, so scanning is
        // allowed again even if no dialog is open.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //后退
                canScan = true;
                if (mDialog != null) {
                    mDialog.dismiss();
                    mDialog = null;
                }
                if (codeTimerTask != null) {
                    codeTimerTask.cancel();
                }
                if (codeTimer != null) {
                    codeTimer.purge();
                    codeTimer.cancel();
                    codeTimer = null;
                }
            }
        });
    }

    /**
     * Fetches user info on a worker thread and posts it as message 10094. If the call throws, the
     * stack trace is printed and nothing is posted.
     */
    private void loadUserInfo() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String rest = ApiClient.getUserInfo(apkType);
                    handler.obtainMessage(10094, rest).sendToTarget();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    private TextView tipBackView;
    private TextView tipBackView2;

    /**
     * Handles a bind or login response. An empty response does nothing. If the JSON cannot be
     * parsed or has no resultMsg, the method stops quietly and the dialogs stay open.
     */
    private void handleBindResult(String rest) {
        try {
            if (!TextUtils.isEmpty(rest)) {
                final JSONObject jsonObject = new JSONObject(rest);
                startUserInfoPolling();
                Toast.makeText(mActivity, jsonObject.getString("resultMsg"), Toast.LENGTH_LONG).show();
                if (selectedGrade == 2) {
                    // The message goes to the tip view of the login tab when that tab is selected,
                    // otherwise to the register/forgot tab's tip view.
                    tipBackView2.setText(jsonObject.getString("resultMsg"));
                } else {
                    tipBackView.setText(jsonObject.getString("resultMsg"));
                }
                startUserInfoPolling();
                // The 1500 ms delay leaves the result message readable before the dialogs close.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        getActivity().runOnUiThread(new Runnable() {
                            public void run() {
                                canScan = true;
                                if (null != alertDialog && alertDialog.isShowing()) {
                                    alertDialog.dismiss();
                                    alertDialog = null;
                                }
                                if (null != mDialog && mDialog.isShowing()) {
                                    mDialog.dismiss();
                                    mDialog = null;
                                }
                                try {
                                    // Success with no tab chosen and a grade change pending
                                    // reopens the dialog on the login tab. The success test is a
                                    // substring match on "成功" in resultMsg.
                                    if (selectedGrade == 0 && gradeChangePending &&
                                            jsonObject.getString("resultMsg").contains("成功")) {
                                        showBindDialog(2);
                                    }
                                    // Order matters: on touch devices, showBindDialog(2) above
                                    // sets selectedGrade to 2 straight away, so this check can
                                    // also pass in the same run.
                                    if (selectedGrade == 2 && gradeChangePending &&
                                            jsonObject.getString("resultMsg").contains("成功")) {
                                        // Cleared before the activity starts, so a later
                                        // successful result does not launch it again.
                                        gradeChangePending = false;

                                        Intent intent = new Intent(mActivity, ChangeGradeActivity.class);

                                        intent.putExtra("apkType", apkType);
                                        intent.putExtra("oldObjId", oldObjId);

                                        // The grade codes and names for grades 1 to 6 are passed
                                        // as separate extras, grade1..grade6 and name1..name6.
                                        intent.putExtra("grade1", getDicCodeByGrade(1));
                                        intent.putExtra("grade2", getDicCodeByGrade(2));
                                        intent.putExtra("grade3", getDicCodeByGrade(3));
                                        intent.putExtra("grade4", getDicCodeByGrade(4));
                                        intent.putExtra("grade5", getDicCodeByGrade(5));
                                        intent.putExtra("grade6", getDicCodeByGrade(6));
                                        intent.putExtra("name1", getSpecialRuleByGrade(1));
                                        intent.putExtra("name2", getSpecialRuleByGrade(2));
                                        intent.putExtra("name3", getSpecialRuleByGrade(3));
                                        intent.putExtra("name4", getSpecialRuleByGrade(4));
                                        intent.putExtra("name5", getSpecialRuleByGrade(5));
                                        intent.putExtra("name6", getSpecialRuleByGrade(6));

                                        intent.putExtra("JSESSIONID", sessionId);
                                        startActivity(intent);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });

                    }
                }, 1500);

            }
        } catch (Exception e) {

        }
    }

    /**
     * Shows resultMsg in a toast and in the tip view of the current tab. Empty input or bad JSON
     * shows nothing.
     */
    private void showResultMessage(String rest) {
        try {
            if (!TextUtils.isEmpty(rest)) {
                JSONObject jsonObject = new JSONObject(rest);
                Toast.makeText(mActivity, jsonObject.getString("resultMsg"), Toast.LENGTH_SHORT).show();
                if (selectedGrade == 2) {
                    tipBackView2.setText(jsonObject.getString("resultMsg"));
                } else {
                    tipBackView.setText(jsonObject.getString("resultMsg"));
                }
            }
        } catch (Exception e) {

        }
    }

    private ImageView bindPhoneImageView;
    private ImageView bindPhoneImageViewAlt;
    private String bindPhoneImageUrl = "";

}
