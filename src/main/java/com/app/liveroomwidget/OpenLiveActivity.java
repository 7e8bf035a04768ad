/*
 * Runs the screen where a user sets up and starts a live room: it previews the local camera
 * through the shared Agora RtcEngine, lets the user pick video or voice mode and a room type, and
 * creates the room on the server. onCreate finishes at once without a CreateRoomForm param, then
 * waits for camera and microphone permission before initAfterPermission builds the views, binds
 * listeners, starts the local video and selects video mode, in that order. A successful createRoom
 * saves the title, posts an OpenLiveMsgEvent, disables the start button and runs a short countdown
 * that opens the room activity and finishes this one. The finishedLive flag decides whether
 * onDestroy still has to switch off beauty and stop the preview.
 */
package com.app.liveroomwidget;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.app.activity.BaseActivity;
import com.app.activity.CoreActivity;
import com.app.agoralib.AgoraHelper;
import com.app.controller.BaseControllerFactory;
import com.app.controller.RequestDataCallback;
import com.app.controller.impl.UserControllerImpl;
import com.app.form.LiveRoomForm;
import com.app.liveroomwidget.adapter.OpenRoomListAdapter;
import com.app.liveroomwidget.form.CreateRoomForm;
import com.app.liveroomwidget.model.LiveRoomInfoP;
import com.app.liveroomwidget.model.bean.CreateRoomTypeB;
import com.app.liveroomwidget.userController.LiveController;
import com.app.model.event.OpenLiveMsgEvent;
import com.app.model.protocol.UserSimpleP;
import com.app.util.MLog;
import com.app.util.SPManager;
import com.app.utils.BaseUtils;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.VideoCanvas;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class OpenLiveActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * View references are all looked up in initViews, so they stay null until permission has been
	 * granted and initAfterPermission has run.
	 */
	private RadioButton videoRadio, audioRadio;
	private View liveButton, videoSettingLayout, videoViewLayout, voiceLayout;
	private ImageView beautyButton, switchCameraButton, audioBgView;
	private TextView liveOrmosiaNumText, urlText, countDownText;
	private RadioGroup modeGroup;
	private EditText titleEdit;
	private FrameLayout localViewFrame;
	private UserSimpleP userInfo;
	private CountDownTimer countDownTimer;
	SurfaceView localSurface;
	private RecyclerView videoRecycler, voiceRecycler;
	private OpenRoomListAdapter videoAdapter, voiceAdapter;
	private Animation countDownAnimation;
	/**
	 * Becomes true after the first onResume, so onResume restarts the preview only when returning
	 * from a pause and not on first display.
	 */
	private boolean started = false;

	/**
	 * Room type code; set from the selected video bean at start and overwritten in onClick with
	 * the value sent to the server, where 1 is used for audio mode.
	 */
	private int liveType;

	private LinearLayout countDownLayout;

	/**
	 * Holds the same bean objects as the video list given to the video adapter, so
	 * getSelectedLiveType reads whatever is_selected flags those beans carry at click time.
	 */
	private List<CreateRoomTypeB> roomTypes = new ArrayList<>();

	/**
	 * SPManager key under which the last successfully used room title is stored and from which
	 * initViews restores it.
	 */
	private String titleKey = "room_title";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window flags are added before super.onCreate and setContentView so the screen stays on
		// and full screen from the first frame.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_openlive);

		if (getParam() == null) {
			finish();
			return;
		}

		// Runtime permission checks exist only from API 23, which is what greater than
		// LOLLIPOP_MR1 selects; older devices go straight to initialisation.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
			if (checkSelfPermission(Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED
					&& checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
				initAfterPermission();
			} else {
				setOnRequestPermissionInterface(new CoreActivity.onRequestPermissionsResult() {
					@Override
					public void storageAccepted() {
						initAfterPermission();
					}

					@Override
					public void storageRefuse() {

					}
				});
				// Asks for camera and microphone together under request code 200; initialisation
				// only proceeds once the storageAccepted callback reports acceptance.
				requestPermissions(new String[] { Manifest.permission.CAMERA,
						Manifest.permission.RECORD_AUDIO }, 200);
			}
		} else {
			initAfterPermission();
		}

	}

	void initAfterPermission() {
		// Only the video list seeds roomTypes and the initial liveType; the first bean flagged as
		// selected wins, and liveType stays 0 when none is flagged or the list is empty.
		this.createRoomForm = (CreateRoomForm) getParam();
		if (this.createRoomForm.getCreateRoomListP().getVideo() != null
				&& this.createRoomForm.getCreateRoomListP().getVideo().size() > 0) {
			roomTypes.addAll(this.createRoomForm.getCreateRoomListP()
					.getVideo());
			for (CreateRoomTypeB createRoomTypeB : roomTypes) {
				if (createRoomTypeB.isIs_selected()) {
					liveType = createRoomTypeB.getType();
					break;
				}
			}
		}
		initViews();
		bindClickListeners();
		startLocalVideo();
		switchLiveMode(false);
	}

	void startLocalVideo() {
		if (getRtcEngine() != null) {
			// Puts the engine in broadcaster role with video on, then binds a new renderer view as
			// the local canvas with uid 0 and hidden render mode, which scales the picture to fill
			// the view and crops the overflow.
			getRtcEngine().enableVideo();
			getRtcEngine().setClientRole(
					IRtcEngineEventHandler.ClientRole.CLIENT_ROLE_BROADCASTER);
			localSurface = RtcEngine.CreateRendererView(getBaseContext());
			getRtcEngine()
					.setupLocalVideo(
							new VideoCanvas(
									localSurface,
									VideoCanvas.RENDER_MODE_HIDDEN,
									0));
			// Lets the camera surface draw as a media overlay; the beauty button starts selected
			// in initViews to match the beauty filter turned on below.
			localSurface.setZOrderMediaOverlay(true);
			// 默认开启美颜
			AgoraHelper.getInstance().setBeautyEnabled(true);
		}
	}

	private CreateRoomForm createRoomForm;

	private RtcEngine getRtcEngine() {
		return AgoraHelper.getInstance().getRtcEngine();
	}

	/**
	 * Looks up all widgets and configures them from the CreateRoomForm; it must run before
	 * bindClickListeners and switchLiveMode, which use these fields.
	 */
	void initViews() {
		if (null == userInfo) {
			userInfo = UserControllerImpl.getInstance().getCurrentLocalUser();
		}
		countDownAnimation = AnimationUtils.loadAnimation(OpenLiveActivity.this,
				R.anim.scale_count_down);
		findViewById(R.id.img_close_page).setOnClickListener(this);
		countDownLayout = (LinearLayout) findViewById(R.id.layout_count_down);
		countDownText = (TextView) countDownLayout.getChildAt(0);
		videoRadio = (RadioButton) this.findViewById(R.id.rb_video);
		audioRadio = (RadioButton) this.findViewById(R.id.rb_audio);
		modeGroup = (RadioGroup) this.findViewById(R.id.group);
		liveButton = this.findViewById(R.id.ll_open_live);
		urlText = (TextView) this.findViewById(R.id.txt_url);
		videoSettingLayout = this.findViewById(R.id.layout_video_setting);
		switchCameraButton = (ImageView) this.findViewById(R.id.img_switch_camera);
		beautyButton = (ImageView) this.findViewById(R.id.img_beautiful);
		beautyButton.setSelected(true);
		audioBgView = (ImageView) this.findViewById(R.id.img_audio_bg);
		localViewFrame = (FrameLayout) this.findViewById(R.id.frame_local_view);
		titleEdit = (EditText) this.findViewById(R.id.edit_room_title);
		liveOrmosiaNumText = (TextView) this.findViewById(R.id.txt_live_ormosia_num);
		videoViewLayout = findViewById(R.id.layout_video_view);
		voiceLayout = findViewById(R.id.layout_voice);
		videoRecycler = (RecyclerView) this.findViewById(R.id.recy_video);
		voiceRecycler = (RecyclerView) this.findViewById(R.id.recy_voice);

		// The video/voice switch is shown only when both lists are non-null and non-empty; with
		// only one kind of room there is nothing to switch.
		if ((this.createRoomForm.getCreateRoomListP().getVideo() != null && this.createRoomForm
				.getCreateRoomListP().getVideo().size() > 0)
				&& (this.createRoomForm.getCreateRoomListP().getVoice() != null && this.createRoomForm
						.getCreateRoomListP().getVoice().size() > 0)) {
			modeGroup.setVisibility(View.VISIBLE);
		}else{
			modeGroup.setVisibility(View.INVISIBLE);
		}
		if ((this.createRoomForm.getCreateRoomListP().getVideo() != null && this.createRoomForm
				.getCreateRoomListP().getVideo().size() > 0)) {
			videoViewLayout.setVisibility(View.VISIBLE);
			voiceLayout.setVisibility(View.GONE);
			List<CreateRoomTypeB> list = this.createRoomForm
					.getCreateRoomListP().getVideo();
			videoAdapter = new OpenRoomListAdapter(this, list, "video");
			// Span count equals the number of video types, so all of them fit in one grid row;
			// three types give three columns.
			GridLayoutManager layoutManager = new GridLayoutManager(this,
					this.createRoomForm.getCreateRoomListP().getVideo().size());
			videoRecycler.setLayoutManager(layoutManager);
			videoRecycler.setAdapter(videoAdapter);

		}
		// A null voice list hides the voice section; an empty one leaves it as is and creates no
		// voice adapter.
		if (this.createRoomForm.getCreateRoomListP().getVoice() == null) {
			voiceLayout.setVisibility(View.GONE);
		} else if (this.createRoomForm.getCreateRoomListP().getVoice().size() > 0) {
			List<CreateRoomTypeB> list = this.createRoomForm
					.getCreateRoomListP().getVoice();
			// Marks the first bean that is not yet selected and stops; with [selected, unselected]
			// the second becomes selected too, and with all unselected only the first does.
			for (CreateRoomTypeB beans : list) {
				if(!beans.isIs_selected()){
					beans.setIs_selected(true);
					break;
				}
			}
			voiceAdapter = new OpenRoomListAdapter(this, list, "voice");
			LinearLayoutManager layoutManager = new LinearLayoutManager(this);
			layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
			voiceRecycler.setLayoutManager(layoutManager);
			voiceRecycler.setAdapter(voiceAdapter);
		}

		// Colours the agreement text from the first 《 to its end; text without that character
		// keeps the layout's plain style.
		String urlString = getResString(R.string.agree_live_protocol);
		if (urlString.indexOf("\u300a") > -1) {
			int start = urlString
					.indexOf("\u300a");
			// 创建一个 SpannableString对象
			SpannableString sp = new SpannableString(urlString);
			// 设置高亮样式
			sp.setSpan(new ForegroundColorSpan(Color.parseColor("#FF7458")),
					start, sp.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			urlText.setText(sp);
		}

		String roomTitle = SPManager.getInstance().getString(titleKey);
		if (!TextUtils.isEmpty(roomTitle)) {
			titleEdit.setText(roomTitle);
		}
	}

	void bindClickListeners() {
		liveButton.setOnClickListener(this);
		urlText.setOnClickListener(this);
		switchCameraButton.setOnClickListener(this);
		beautyButton.setOnClickListener(this);
		localViewFrame.setOnClickListener(this);
		audioBgView.setOnClickListener(this);
		videoViewLayout.setOnClickListener(this);

		// Selecting the audio button switches to audio mode; any other checked id switches to
		// video mode.
		modeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				boolean isAudio = checkedId == R.id.rb_audio;
				switchLiveMode(isAudio);
			}
		});
	}

	/**
	 * Toggles the camera preview, voice list and video list for the chosen mode; audio mode only
	 * hides the preview frame and leaves the camera preview running.
	 */
	void switchLiveMode(boolean isAudio) {
		// 音频模式
		if (isAudio) {
			audioRadio.setChecked(true);
			localViewFrame.setVisibility(View.GONE);
			audioBgView.setVisibility(View.VISIBLE);
			videoSettingLayout.setVisibility(View.GONE);
			voiceLayout.setVisibility(View.VISIBLE);
			videoViewLayout.setVisibility(View.GONE);
			videoSettingLayout.setVisibility(View.GONE);
		}
		// 视频模式
		else {
			videoRadio.setChecked(true);
			videoSettingLayout.setVisibility(View.VISIBLE);
			voiceLayout.setVisibility(View.GONE);
			videoViewLayout.setVisibility(View.VISIBLE);
			localViewFrame.setVisibility(View.VISIBLE);

			// The child-count check adds the renderer view (MATCH_PARENT in both directions) and
			// starts the preview only once, so repeated calls, including the one fired by
			// setChecked through the group listener, do not add the surface twice.
			if (localViewFrame.getChildCount() == 0) {
				localViewFrame.addView(localSurface, -1, -1);
				getRtcEngine().startPreview();
			}
			videoSettingLayout.setVisibility(View.VISIBLE);
			audioBgView.setVisibility(View.GONE);
		}
	}

	/**
	 * Returns the type of the first selected bean in roomTypes, or -1 when none is selected or the
	 * video list was empty.
	 */
	public int getSelectedLiveType() {
		for (
		Iterator<CreateRoomTypeB> iterator = roomTypes.iterator(); iterator
				.hasNext();) {
			CreateRoomTypeB type = iterator.next();
			if (type.isIs_selected()) {
				return type.getType();
			}
		}
		return -1;
	}

	/**
	 * Runs on the UI thread because it is called from the createRoom callback; the timer lasts
	 * 4000 ms with a tick every 1000 ms and enters the room when it finishes.
	 */
	private void startCountDown2(final LiveRoomInfoP liveRoomInfoP) {

		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				countDownTimer = new CountDownTimer(4000, 1000) {
					@Override
					public void onTick(long millisUntilFinished) {
						MLog.log("startCountDown()", "onTick:"
								+ millisUntilFinished);
						if (countDownLayout.getVisibility() == View.GONE) {
							countDownLayout.setVisibility(View.VISIBLE);
							countDownLayout.setFocusable(true);
						}
						// Integer division turns remaining milliseconds into whole seconds: 2999
						// gives 2. A tick at exactly 4000 would give 4, which is shown as 3 so the
						// display never starts above 3; a value of 0 hides the layout.
						long time = millisUntilFinished / 1000;
						if (time == 4) {
							countDownText.setText("3");
						} else {
							countDownText.setText("" + time);
							String countDownTextString = countDownText.getText()
									.toString();
							try {
								if (Integer.parseInt(countDownTextString) == 0) {
									countDownLayout.setVisibility(View.GONE);
								}
							} catch (NumberFormatException exception) {

							}
						}
						countDownAnimation
								.setAnimationListener(new Animation.AnimationListener() {
									@Override
									public void onAnimationStart(Animation animation) {

									}

									@Override
									public void onAnimationEnd(Animation animation) {

										// After the animation for the tick in the 1000 to 1999 ms
										// range, time 1, the text is cleared and the layout
										// shrinks to half size, fades out and is hidden.
										if (millisUntilFinished / 1000 == 1) {
											countDownText.setText("");
											if (countDownLayout
													.getAnimation() != null) {
												countDownLayout
														.clearAnimation();
											}
											countDownLayout.animate()
													.scaleY(0.5f).scaleX(0.5f)
													.alpha(0.0f).start();
											countDownLayout
													.setVisibility(View.GONE);
										}
									}

									@Override
									public void onAnimationRepeat(
											Animation animation) {

									}
								});
						countDownText.startAnimation(countDownAnimation);
					}

					@Override
					public void onFinish() {
						// For types above 1 the camera preview is torn down here and finishedLive
						// is set so onDestroy does not repeat it; for type 1 or below onDestroy
						// does the teardown instead.
						if (liveType > 1) {
							finishedLive = true;
							// 关闭美颜
							AgoraHelper.getInstance().setBeautyEnabled(false);
							// 重置本地预览摄像窗口
							getRtcEngine().setupLocalVideo(null);
							getRtcEngine().stopPreview();
						}

						LiveController.getInstance2().goToRoomActivity(
								OpenLiveActivity.this, liveRoomInfoP);
						OpenLiveActivity.this.finish();
					}
				}.start();

			}

		});
	}

	/**
	 * Set only in the countdown's onFinish; when it is false onDestroy turns off beauty and
	 * releases the local preview itself.
	 */
	private boolean finishedLive = false;


	@Override
	public void onClick(View view) {

		int id = view.getId();
		if (id == R.id.img_close_page) {
			this.finish();
		} else if (id == R.id.ll_open_live) {

			final LiveRoomForm form = new LiveRoomForm();
			final String title = titleEdit.getText().toString();
			// A title is sent only when non-empty; otherwise room_title stays unset on the form.
			if (!TextUtils.isEmpty(title) && !title.equals("")) {
					form.room_title = title;
			}
			// Audio mode counts only when the mode switch is visible and the audio button is
			// checked; it then sends type 1, otherwise the selected video type, which is -1 if
			// none is selected.
			if (modeGroup.getVisibility() == View.VISIBLE) {
				if (audioRadio.isChecked()) {
					form.live_type = 1;
				} else {
					form.live_type = getSelectedLiveType();
				}
			} else {
				form.live_type = getSelectedLiveType();
			}
			liveType = form.live_type;
			// A label is attached only for type 5 and only when the video adapter reports a
			// positive selected label value.
			if (liveType == 5 && videoAdapter.getSelectedLabelValue() > 0) {
				form.label = videoAdapter.getSelectedLabelValue();
			}
			LiveController.getInstance2().createRoom(form, new RequestDataCallback<LiveRoomInfoP>() {
						@Override
						public void dataCallback(LiveRoomInfoP object) {
							if (object.isErrorNone()) {
								// The title is saved for next time only after the server reports
								// no error, so a failed creation leaves the stored title
								// unchanged.
								if (!TextUtils.isEmpty(title)) {
									SPManager.getInstance().putString(titleKey,
											title);
								}
								OpenLiveMsgEvent e = new OpenLiveMsgEvent();
								e.setLive_type(form.live_type);
								EventBus.getDefault().post(e);
								// Disabling the button after success prevents a second createRoom
								// during the countdown. On an error response nothing changes and
								// the button stays usable. A page closed while the request ran
								// starts no countdown.
								if (!isFinishing()) {
									liveButton.setClickable(false);
									startCountDown2(object);
								}
							}
						}
					});
		} else if (id == R.id.txt_url) {
			// Opens the live agreement page through the Weex controller at a fixed route.
			BaseControllerFactory
					.getInstance()
					.getWeexController()
					.openWeex(
							"url://m/product_channels/live_agreement");
		} else if (id == R.id.img_switch_camera) {
			AgoraHelper.getInstance().switchCamera();
		} else if (id == R.id.img_beautiful) {
			// 获取当前美颜状态
			boolean beautyEnabled = AgoraHelper.getInstance()
					.isBeautyEnabled();
			// 设置相反的状态
			AgoraHelper.getInstance().setBeautyEnabled(
					!beautyEnabled);
			// 更新按钮状态
			beautyButton.setSelected(!beautyEnabled);
		} else if (id == R.id.frame_local_view || id == R.id.img_audio_bg) {
			BaseUtils.hideKeyboard(this);
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (null != countDownTimer) {
			countDownTimer.cancel();
			countDownTimer = null;
		}
		if (null != countDownAnimation) {
			countDownAnimation.cancel();
			countDownAnimation = null;
		}

		// Skipped after a countdown that already released the camera for types above 1; otherwise
		// beauty is switched off and the local canvas is cleared before stopping the preview.
		if(!finishedLive){
			AgoraHelper.getInstance().setBeautyEnabled(false);
			// 重置本地预览摄像窗口
			getRtcEngine().setupLocalVideo(null);
			getRtcEngine().stopPreview();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stops the camera only when the preview frame is showing, that is in video mode; onResume
		// restarts it on return unless liveType is 1.
		if(localViewFrame!=null && localViewFrame.getVisibility()==View.VISIBLE){
			getRtcEngine().stopPreview();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if(started && liveType!=1){
			getRtcEngine().startPreview();
		}
		started = true;
	}
}
