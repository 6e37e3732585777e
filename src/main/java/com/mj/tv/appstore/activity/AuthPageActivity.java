/*
 * Decides whether a requested video may be played, fetches its playable address and opens one of
 * three player screens. When access is refused it sends the user to payment or login instead.
 * onCreate reads the video, grade and free-play inputs, then runs authRunnable on a worker thread,
 * which picks a direct play, a grade check, a play-info request or an authorization request. Each
 * network call runs on its own thread and posts its reply to handler with what 1 (authorization),
 * 2 (video detail) or 3 (video path list), so the handle methods parse on the main thread. Replies
 * from the player and payment screens come back through onActivityResult, which resumes playback,
 * reports the watched time or closes the activity.
 */
package com.mj.tv.appstore.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.mj.app.util.DateUtil;
import com.mj.app.player.IjkPlayerActivity;
import com.mj.app.player.LiveUI;
import com.mj.app.player.PlayerActivity;
import com.mj.payment.util.JsonUtils;
import com.mj.payment.activity.Payment_V2_Activity;
import com.mj.sdk.api.ApiClient;
import com.mj.sdk.config.RequestCodes;
import com.mj.tv.appstore.R;
import com.mj.tv.appstore.util.ActivityStack;
import com.mj.tv.appstore.util.BackgroundTask;
import com.mj.tv.appstore.util.DeviceUtils;
import com.mj.tv.appstore.manager.core.PreferenceHelper;
import com.mj.tv.appstore.pojo.AititiVideoPathVo;
import com.mj.tv.appstore.pojo.Video;

import java.lang.ref.SoftReference;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthPageActivity extends BaseActivity {
	/**
	 * Index into the video path list when set; handleVideoPathResult parses it with
	 * Integer.parseInt, so it must hold a decimal number.
	 */
	private String number;
	private String videoId;
	private String gradeId;
	private Video video;
	/**
	 * Ends up true when either the stored isFree preference or the IS_FREE extra is true; a stored
	 * true is never overridden by the extra.
	 */
	private boolean isFree = false;
	private String orderFrom;
	/**
	 * Sent with the watched-time report: authRunnable sets it to "0" for free plays and "1"
	 * otherwise.
	 */
	private String playMode = "1";
	private String extraInfo;
	private String power_subject;
	private String power_grade;
	private String power_stage;

	/**
	 * Runs on the worker thread started at the end of onCreate, which is why the change-grade
	 * dialog below has to be posted through runOnUiThread.
	 */
	Runnable authRunnable = new Runnable() {
		@Override
		public void run() {
			if (isFree) {
				playMode = "0";

				// Free plays of apkType gk_zt take their address from the path list (what 3);
				// every other free play goes through startPlayback.
				if (apkType.equals("gk_zt")) {
					requestVideoPath();
				} else {
					startPlayback();
				}
			} else {
				playMode = "1";

				// Uses contains rather than equals, so any apkType holding xx_kb_zs takes the
				// grade check.
				if (apkType.contains("xx_kb_zs")) {

					String grade = (String) PreferenceHelper.get(
							AuthPageActivity.this, "userGrade", "");
					Log.e("aaaaaaaaaa", grade+"==grade");

					// With a stored grade, playback starts only when the gradeCode extra matches
					// it exactly; an empty or different gradeCode shows the change-grade dialog
					// instead.
					if (!TextUtils.isEmpty(grade)) {
						Log.e("aaaaaaaaaaa","!TextUtils.isEmpty(userGrade)");
						if (!TextUtils.isEmpty(power_grade)
								&& power_grade.equals(grade)) {
							Log.e("aaaaaaaaaaa","!TextUtils.isEmpty(power_grade) && power_grade.equals(userGrade)");
							if (apkType.equals("gk_zt")) {
								requestVideoPath();
							} else {
								startPlayback();
							}
						} else {

							try {
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										AlertDialog.Builder builder = new AlertDialog.Builder(
												AuthPageActivity.this);
										View inflate = View
												.inflate(
														AuthPageActivity.this,
														R.layout.dialog_change_grade_tip,
														null);

										TextView tv_name = inflate
												.findViewById(R.id.tv_name);
										tv_name.setText((String) PreferenceHelper
												.get(AuthPageActivity.this,
														"setPriceApkName", ""));
										final TextView tv = inflate
												.findViewById(R.id.tv_confirm);

										tv.setOnFocusChangeListener(new View.OnFocusChangeListener() {
											@Override
											public void onFocusChange(
													View v, boolean hasFocus) {
												if (hasFocus) {
													tv.setBackgroundResource(R.drawable.item_highlight_11);
												} else {
													tv.setBackgroundResource(0);

												}
											}
										});
										tv.requestFocus();
										tv.setOnClickListener(new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												// Confirming closes this activity; the dialog
												// ignores back and outside touches, so this button
												// is the only way out.
												finish();
											}
										});

										final AlertDialog dialog = builder
												.create();
										dialog.setCanceledOnTouchOutside(false);
										dialog.setCancelable(false);
										dialog.show();
										Window window = dialog.getWindow();

										WindowManager.LayoutParams layoutParams = window
												.getAttributes();
										// Sizes are fractions of the screen, so a 1920x1080 screen
										// gives a dialog 1152 wide and 756 high.
										layoutParams.height = (int) (DeviceUtils
												.getScreenHeight(AuthPageActivity.this) * 0.7);
										layoutParams.width = (int) (DeviceUtils
												.getScreenWidth(AuthPageActivity.this) * 0.6);
										window.setAttributes(layoutParams);
										window.setBackgroundDrawableResource(android.R.color.transparent);
										window.setGravity(Gravity.CENTER);
										// Setting the content on the window after show replaces
										// the builder's default layout with the inflated tip view.
										window.setContentView(inflate);
									}
								});

							} catch (Exception e) {
								e.printStackTrace();
							}

						}
					} else {
						Log.e("aaaaaaaaaa","grade is null");
						// Without a stored grade, the server decides access from the stage, grade
						// and subject codes.
						requestPlayInfoFromApk();
					}

				} else {
					requestVideoAuth();
				}
			}
		}
	};

	/**
	 * The checkPlayAuth reply is posted as what 1, so handleAuthResult treats it the same way as a
	 * requestVideoAuth reply.
	 */
	public void requestPlayInfoFromApk() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String apktype = (String)PreferenceHelper.get(getApplication(), "apk_type", "");
				String result = ApiClient.checkPlayAuth(apktype,
						authManager.getAuthority(), "", videoId, power_stage,
						power_grade, power_subject);
				Log.e("aaaaaaaaaaisplayresult=", result);
				handler.sendMessage(handler.obtainMessage(1, result));
			}
		}).start();
	}

	/**
	 * Authorizes by gradeId and the session from authManager; the reply goes to handleAuthResult.
	 */
	public void requestVideoAuth() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String apktype = (String)PreferenceHelper.get(getApplication(), "apk_type", "");
				String result = ApiClient.checkAuth(gradeId, apktype, authManager.getAuthority(), "");
				handler.sendMessage(handler.obtainMessage(1, result));
			}
		}).start();
	}

	public void startPlayback() {
		// An id that already starts with http is treated as a playable address and skips the
		// findVideo lookup.
		if (videoId.startsWith("http")) {
			launchPlayer(videoId);
		} else {
			new Thread(new Runnable() {
				@Override
				public void run() {
					String result = ApiClient.findVideo(videoId,
							authManager.getAuthority());
					handler.sendMessage(handler.obtainMessage(2, result));
				}
			}).start();
		}
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ActivityStack.getInstance().add(
				new SoftReference<>(AuthPageActivity.this));

		number = getIntent().getStringExtra("number");
		videoId = getIntent().getStringExtra("videoid");
		gradeId = getIntent().getStringExtra("gradeid");

		isFree = (boolean) PreferenceHelper.get(this, "isFree", false);
		power_grade = getIntent().getStringExtra("gradeCode");
		power_stage = getIntent().getStringExtra("stageCode");

		if (!isFree) {
			isFree = getIntent().getBooleanExtra("IS_FREE", false);
		}

		orderFrom = getIntent().getStringExtra("orderFrom");
		apkType = (String) PreferenceHelper.get(this, "apk_type", "");
		channelType = (String) PreferenceHelper.get(this, "channel_type", "");
		// An empty stored ID means there is no logged-in user: a background login is started and a
		// help dialog is shown, but the authorization below still runs.
		final String id = (String) PreferenceHelper.get(this, "ID", "");
		Log.e("aaaaaaaaaaaaaaa",id+"==="+PreferenceHelper.get(this, "ID", ""));
		if (TextUtils.isEmpty(id)) {
			final BackgroundTask backgroundTask = new BackgroundTask(this);
			PreferenceHelper.remove(this, "ID");
			new Thread(new Runnable() {

				@Override
				public void run() {
					backgroundTask.login();

				}
			}).start();

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("提示")
					.setMessage(
							"您的支付环境有问题，请尝试以下方法解决：\n1、点击右边按钮【联系客服】，进入后查看是否正常显示：您是NNN位用户。\n2、如果不能正常显示，尝试退出重新进入，再次查看是否能正常显示；\n3、卸载应用，重新安装，再次查看是否能正常显示；\n\n以上方法都无法解决，请联系客服协调解决。")
					.setPositiveButton("确定", null).show();
		}
		// Started only after every field above is set, because authRunnable reads isFree, apkType
		// and the power codes.
		new Thread(authRunnable).start();
	}

	public void launchPlayer(final String playerUrl) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The start time stored here is read back in onActivityResult to work out the
				// watched time; the stored line type then selects the player class.
				long time = System.currentTimeMillis();
				PreferenceHelper.put(getApplication(),
						"play_video_length", time);
				int play_line_type = (int) PreferenceHelper.get(
						AuthPageActivity.this,
						"play_video_line_type", 0);
				Class cls = null;
				if (play_line_type == 0) {
					cls = IjkPlayerActivity.class;
				} else if (play_line_type == 1) {
					cls = PlayerActivity.class;
				} else if (play_line_type == 2) {
					cls = LiveUI.class;
				}
				Intent intent = new Intent(
						getApplicationContext(),
						cls);
				intent.putExtra("playerURL", playerUrl);
				intent.putExtra("gradeid", gradeId);

				// The oppo_ extras are copied unchanged from this activity's own intent.
				intent.putExtra("oppo_album_id", getIntent().getStringExtra("oppo_album_id"));
				intent.putExtra("oppo_album_title", getIntent().getStringExtra("oppo_album_title"));
				intent.putExtra("oppo_poster", getIntent().getStringExtra("oppo_poster"));
				intent.putExtra("oppo_video_title", getIntent().getStringExtra("oppo_video_title"));
				intent.putExtra("oppo_video_id", getIntent().getStringExtra("oppo_video_id"));

				// Using PLAYER_REQUEST lets onActivityResult report the play time when the player
				// returns that same code.
				startActivityForResult(intent,
						RequestCodes.PLAYER_REQUEST);
			}
		}).start();
	}

	public void showPaymentPage() {

		final String id = (String) PreferenceHelper.get(
				getApplicationContext(), "ID", "");
		Log.e("aaaaaaaaaaa",id+"===--"+PreferenceHelper.get(this, "ID", ""));
		// Without a stored ID the payment screen is not opened; a background login starts and the
		// help dialog appears instead.
		if (TextUtils.isEmpty(id)) {
			final BackgroundTask backgroundTask = new BackgroundTask(this.getApplicationContext());
			PreferenceHelper.remove(this, "ID");
			new Thread(new Runnable() {

				@Override
				public void run() {
					backgroundTask.login();

				}
			}).start();

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("提示")
					.setMessage(
							"您的支付环境有问题，请尝试以下方法解决：\n1、点击右边按钮【联系客服】，进入后查看是否正常显示：您是NNN位用户。\n2、如果不能正常显示，尝试退出重新进入，再次查看是否能正常显示；\n3、卸载应用，重新安装，再次查看是否能正常显示；\n\n以上方法都无法解决，请联系客服协调解决。")
					.setPositiveButton("确定", null).show();
			return;
		} else {

			int huaweiFlag = (int) PreferenceHelper.get(
					AuthPageActivity.this, "huaweiloginFlag", 0);

			String phone = (String) PreferenceHelper.get(
					AuthPageActivity.this, "PHONE", "");

			// Only Huawei channels that are logged in, through flag 1 or a stored phone, reach the
			// payment screen; every other case goes to SelectLoginActivity and this activity
			// closes.
			if ((channelType.contains("PHONE_huawei") && huaweiFlag == 1)
					|| (channelType.contains("PHONE_huawei") && !TextUtils
					.isEmpty(phone))) {


				int days = (int) PreferenceHelper.get(
						getApplication(), "days", 0);
				// 如果已经授权，跳转页面支付
				Intent i = new Intent(this, Payment_V2_Activity.class);
				String apkType = (String) PreferenceHelper.get(
						getApplication(), "apk_type", "");
				i.putExtra("apkType", apkType);
				i.putExtra("channelType", channelType);
				i.putExtra("JSESSIONID", jsessionId);

				// The jmgo channels pass number 1 and all others pass 0.
				if (channelType.equals("MJ_jmgo")
						|| channelType.equals("BH_QR_jmgo")) {
					i.putExtra("number", 1);
				} else {
					i.putExtra("number", 0);
				}

				i.putExtra("packageName", (String) PreferenceHelper
						.get(AuthPageActivity.this, "packageName", ""));

				i.putExtra("days", days + "");
				i.putExtra("isOpenPayment", true);
				i.putExtra("orderFrom", "userCenterPage");
				i.putExtra("entityId", "userCenterPageID");
				i.putExtra("power_grade", power_grade);
				i.putExtra("apk_type_product_center", (String) PreferenceHelper
						.get(AuthPageActivity.this,
								"apk_type_product_center", ""));

				// PAYMENT_REQUEST lets onActivityResult resume playback after a completed payment.
				startActivityForResult(i,
						RequestCodes.PAYMENT_REQUEST);
				Log.e("aaaaaaaaaa", apkType + "=" + AuthPageActivity.this.apkType
						+ "=" + channelType);
				return;
			}
			startActivity(new Intent(this, SelectLoginActivity.class));
			finish();
		}
	}

	/**
	 * Handles what 1 replies; an empty reply is ignored, which leaves the activity open with no
	 * dialog.
	 */
	public void handleAuthResult(String result) {
		if (!TextUtils.isEmpty(result)) {
			try {
				JSONObject jsonObject = new JSONObject(result);
				// An unlogined reply starts a fresh login and, on a separate thread, repeats the
				// authorization; the two threads are not ordered, so the retry can run before the
				// login ends.
				if (jsonObject.has("unlogined")) {
					new Thread(new Runnable() {
						@Override
						public void run() {
							new BackgroundTask(AuthPageActivity.this).login();
						}
					}).start();
					new Thread(new Runnable() {
						@Override
						public void run() {
							// This is an exact match on apkType, while authRunnable uses contains.
							if ("xx_kb_zs".equals(apkType)) {
								requestPlayInfoFromApk();
							} else {
								requestVideoAuth();
							}
						}
					}).start();
				} else {
					// Only the exact string false refuses access; any other value goes on to
					// playback. A missing result key throws JSONException and shows the play
					// error.
					if (TextUtils.equals("false", jsonObject.getString("result"))) {
						showPaymentPage();
					} else {
						if (apkType.equals("gk_zt")) {
							requestVideoPath();
						} else {
							startPlayback();
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				showPlayError();
			}
		}
	}

	/**
	 * Handles what 2 replies; the text null is treated like an empty reply.
	 */
	public void handleVideoResult(String result) {
		if (!TextUtils.isEmpty(result) && !TextUtils.equals("null", result)) {
			try {
				JSONObject jsonObject = new JSONObject(result);

				if (jsonObject.has("unlogined")) {
					Log.e("video===", "unlogined");
					final BackgroundTask backgroundTask = new BackgroundTask(
							this);
					// The stored ID is cleared before logging in again, and the retry is the
					// authorization rather than the video lookup.
					PreferenceHelper.remove(this, "ID");
					new Thread(new Runnable() {

						@Override
						public void run() {
							backgroundTask.login();

						}
					}).start();
					requestVideoAuth();
				}

				else {

					video = JsonUtils.fromJson(result, Video.class);
					// url_05 is preferred and url_01 is used only when url_05 is null; for
					// example, url_05 null with url_01 set plays url_01.
					if (video != null
							&& video.getQcloud_video_url_05() != null) {
						launchPlayer(video.getQcloud_video_url_05());
					} else if (video != null
							&& video.getQcloud_video_url_01() != null) {
						launchPlayer(video.getQcloud_video_url_01());
					} else {

						Log.e("video===",
								"video =null or"
										+ (video == null ? null : video.getQcloud_video_url_05()
										+ "=="
										+ video.getQcloud_video_url_01()));
						showPlayError();
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Log.e("video===", "json exception" + e.getMessage());
				showPlayError();
			}
		} else {
			Log.e("video===", "findvideo url = null");
			showPlayError();
		}
	}

	public void requestVideoPath() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result = ApiClient.findAititiVideo(videoId,
						authManager.getAuthority());
				handler.sendMessage(handler.obtainMessage(3, result));
			}
		}).start();
	}

	/**
	 * Handles what 3 replies; unlogined retries the authorization without starting a new login.
	 */
	public void handleVideoPathResult(String result) {
		if (!TextUtils.isEmpty(result)) {
			try {
				JSONObject jsonObject = new JSONObject(result);
				if (jsonObject.has("unlogined")) {
					requestVideoAuth();
				} else {
					AititiVideoPathVo aititiVideoPathVo = JsonUtils
							.fromJson(result, AititiVideoPathVo.class);
					if (aititiVideoPathVo != null) {
						String[] vPath = aititiVideoPathVo.getVideos();
						if (vPath.length <= 0) {
							Log.e("video===", "vPath.length <= 0");
							showPlayError();
						} else {
							// number selects the path, so number 2 plays vPath[2]; without it the
							// first path plays.
							if (number != null) {
								int index = Integer.parseInt(number);
								launchPlayer(vPath[index]);
							} else {
								launchPlayer(vPath[0]);
							}
						}
					} else {
						Log.e("video===", "aititiVideoPathVo = null");
						showPlayError();
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Log.e("video===", "JSONException" + e.getMessage());
				showPlayError();
			}
		} else {
			Log.e("video===", "findAititiVideoUrlBack = null");
			showPlayError();
		}
	}

	/**
	 * All three reply codes arrive here on the main thread and are dispatched by what.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				handleAuthResult((String) msg.obj);
				break;
			case 2:
				handleVideoResult((String) msg.obj);
				break;
			case 3:
				handleVideoPathResult((String) msg.obj);
				break;
			}
		}
	};

	/**
	 * Shown for every parse failure or missing address; confirming closes the activity.
	 */
	public void showPlayError() {
		AlertDialog dialog = new AlertDialog.Builder(this)
				.setTitle(getString(R.string.paly_error))
				.setMessage(getString(R.string.paly_error_msg))
				.setPositiveButton(getString(R.string.yes),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								finish();
								onBackPressed();
							}
						}).create();
		dialog.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == RequestCodes.PAYMENT_REQUEST) {
			// Playback resumes only when the payment screen returns payRequestCode with back set
			// to -1, the paid value of backType; any other outcome closes this activity.
			if (resultCode == payRequestCode.intValue() && data.getIntExtra("back", 0) == -1) {
				startPlayback();
			} else {
				finish();
			}
		} else if (requestCode == RequestCodes.PLAYER_REQUEST) {
			// Only a player that returns PLAYER_REQUEST triggers the time report; other result
			// codes leave this activity open.
			if (resultCode == RequestCodes.PLAYER_REQUEST) {
				finish();
				new Thread(new Runnable() {
					@Override
					public void run() {
						Long value = (Long) PreferenceHelper.get(
								getApplication(),
								"play_video_length", Long.valueOf(0L));
						long time = System.currentTimeMillis();
						// Watched time is now minus the start stored by launchPlayer: a start of
						// 1000 and a return at 61000 pass 60000 ms to formatDuration.
						String times = DateUtil.formatDuration(Integer.parseInt(String
								.valueOf(Long.valueOf(time - value))));

						ApiClient.reportPlayTime(authManager.getUserId(),
								(String) PreferenceHelper.get(getApplication(), "apk_type", ""),
								times, playMode, "player_page", videoId,
								authManager.getAuthority());
					}
				}).start();
			}

		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}
}
