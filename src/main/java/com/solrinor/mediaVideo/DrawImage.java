/*
 * Plays one tile of a video wall. A background loop takes decoded frames from a PixelQueue and
 * sends them to one of two places. With OpenGL ES 2.0, they go to a flat GLFrameRenderer or to a
 * FullViewBallRenderer, as the bean's full-view flag picks. Otherwise, RGB pixels are copied into
 * an RGB_565 bitmap and drawn on a SurfaceView canvas. The loop paces frames by timestamp, waits
 * on the activity's render_Lock when the queue is empty, and reports loading, render start, zoom,
 * selection and popup requests through the activity's handler. Touches on the tile layout are
 * split into taps, double taps, drags and two-finger pinches; the pinch scale (1 to 2) bounds
 * panning of the flat OpenGL view. startThread begins the loop, stopThread ends it, and getBitmap
 * snapshots the last OpenGL frame under draw_lock.
 */
package com.solrinor.mediaVideo;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.RelativeLayout;

import com.bubble2.cam.R;
import com.solrinor.activity.camera.MediaActivity;
import com.solrinor.bean.VideoWallBean;
import com.solrinor.mediaVideo.fullView.Constant;
import com.solrinor.mediaVideo.fullView.FullViewBallRenderer;
import com.solrinor.mediaVideo.fullView.FullViewSurfaceView;
import com.solrinor.mediaVideo.fullView.PolygonInterface;
import com.solrinor.utils.ConfigInfo;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Thread is subclassed only for run(); startThread wraps this object in a separate Thread kept in
 * runner, and the loop keeps going only while the current thread is that runner.
 */
@SuppressLint("NewApi")
/**
 * 推流其中一个方块处理类--包括直播视频流的OpenGL渲染和GDI渲染
 */
public class DrawImage extends Thread {

	private final String TAG = DrawImage.class.getSimpleName();
	private long lastShowTime = 0;
	//图片渲染数据存放的队列
	PixelQueue pixelQueue;

	// 图片渲染对象 渲染画面到屏幕
	public Bitmap bitmap;

	private Canvas canvas;

	private float curScale;

	// 视频底层状态和环境参数（主要对象包含底层视频解码对象）
	VideoLib videolib;

	//上下文环境变量
	MediaActivity activity;

	// 转换对象－显示比例矩阵（主要用GDI渲染）
	Matrix matrix;

	// 播放界面方块对象
	RelativeLayout mProcessView_Layout;
	// 视频流渲染对象（opengl版）
	MyGLSurfaceView glSurfaceView;

	// opengl渲染对象
	GLFrameRenderer glFrameRenderer;
	/*
	 * 是否为全景模式
	 */
	private boolean isFullView = true;

	/**
	 * Set only in OpenGL full-view mode; switchMode replaces it, and the render loop uses
	 * whichever instance the field holds when each frame arrives.
	 */
	FullViewBallRenderer fullViewBallRenderer;
	
	FullViewSurfaceView fullViewSurfaceView;
	// 直播流渲染对象（gdi版）
	SurfaceView canvas_surfaceView;

	private SurfaceHolder surfaceHolder;
	//直播流渲染HolderCallBack
	SurfaceCallBack surfaceCallBack;

	/*
	 * 新fulview
	 */
	PolygonInterface mPolygon;

	Constant.PolygonType polygonType = Constant.PolygonType.BALL;

	/**
	 * Makes the first wake-up from the empty-queue wait send video_loading_success once per
	 * instance.
	 */
	private boolean isFirstDraw = true;
	//视频渲染的线程对象
	private volatile Thread runner;
	/**
	 * The frame size given here sizes both the decoder and the bitmap. The bean must report a
	 * non-null full-view flag, because equals is called on it directly.
	 */
	public DrawImage(MediaActivity activity, VideoWallBean videoWallBean, PixelQueue pixelQueue,int width,int height) {

		//方块对象持有
		this.videoWallBean = videoWallBean;
		//    pixelQueue队列
		this.pixelQueue = pixelQueue;
		//标志是否正在回调设备相机功能
		isStartTakePicture = false;
		//视频时间
		videoTime = 0;
		//上一次视频时间戳
		lastVideoTime = 0;
		// 视频引擎对象
		videolib = null;
		//视频帧数据对象
		vFrame_temp = null;
		
		// Only the exact string "1" selects full-view mode; any other value selects the flat or
		// Canvas path.
		if (videoWallBean.getIsFullView().equals("1")) {
			isFullView = true;
		} else {
			isFullView = false;
		}
		
		//activity持有
		this.activity = activity;
		//声明视频原始大小
		this.width = width;
		this.height = height;

		//初始化底层视频引擎对象
		videolib = new VideoLib();
		videolib.InitDecoder(width, height);

		// RGB_565 uses two bytes per pixel, so every buffer copied into this bitmap must hold at
		// least width*height*2 bytes; for 1280x720 that is 1,843,200 bytes.
		bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(activity.Surface_width,
				activity.Surface_height);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		//初始化该对象
		mProcessView_Layout = videoWallBean.getProcess_view_layout();
		mProcessView_Layout.setLayoutParams(params);
		mProcessView_Layout.setOnTouchListener(myListener);

		// Height taken off the tile's layout at the end of the constructor: 205 pixels in
		// full-view mode, 0 in the other modes.
		int m_h = 0;

		if (ConfigInfo.isSupportOpengl20) {
			if (isFullView) {
				fullViewBallRenderer = new FullViewBallRenderer(activity, Constant.PolygonType.BALL);
				// The renderer is given the frame size before its view exists, so it can size its
				// textures before the first update with plane data.
				fullViewBallRenderer.update(width, height);

				fullViewSurfaceView = new FullViewSurfaceView(activity, fullViewBallRenderer);
				fullViewSurfaceView.setFocusable(false);
				
				RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
						RelativeLayout.LayoutParams.MATCH_PARENT);
				param.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				fullViewSurfaceView.setLayoutParams(param);
				fullViewSurfaceView.setEGLContextClientVersion(2);
				fullViewSurfaceView.setRenderer(fullViewBallRenderer);
				
				// Index 0 puts the render surface beneath any other children of the tile;
				// switchMode depends on this, since it removes child 0 to swap views.
				mProcessView_Layout.addView(fullViewSurfaceView, 0);
				m_h = 205;
			} else {
				glSurfaceView = new MyGLSurfaceView(activity);

				RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
						RelativeLayout.LayoutParams.MATCH_PARENT);
				param.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				glSurfaceView.setLayoutParams(param);

				glFrameRenderer = new GLFrameRenderer(glSurfaceView, videoWallBean);
				glFrameRenderer.update(width, height);

				glSurfaceView.setEGLContextClientVersion(2);
				glSurfaceView.setRenderer(glFrameRenderer);

				mProcessView_Layout.addView(glSurfaceView, 0);
			}

		} else {

			// Only the Canvas path sets these here; run() builds its drawing matrix and lock
			// rectangle from them.
			scaled_width = activity.Surface_width;
			scaled_height = activity.Surface_height;

			RelativeLayout.LayoutParams surfaceView_params = new RelativeLayout.LayoutParams(activity.Surface_width,
					activity.Surface_height);
			
			canvas_surfaceView = new SurfaceView(activity);
			canvas_surfaceView.setLayoutParams(surfaceView_params);
			canvas_surfaceView.setFocusable(false);
			surfaceHolder = canvas_surfaceView.getHolder();
			// 创建SurfaceHolder.Callback的对象
			surfaceCallBack = new SurfaceCallBack();
			// 为surfaceView对象的添加Callback的对象
			surfaceHolder.addCallback(surfaceCallBack);

			mProcessView_Layout.addView(canvas_surfaceView, 0);
		}

		// This replaces the full-size layout set above. Example: a 1080x1500 surface in full-view
		// mode gives a 1080x1295 tile.
		params = new RelativeLayout.LayoutParams(activity.Surface_width, activity.Surface_height - m_h);

		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		mProcessView_Layout.setLayoutParams(params);

		scaleGestureDetector = new ScaleGestureDetector(activity, new ScaleGesture());
	}

	private VelocityTracker mVelocityTracker;

	private void initOrResetVelocityTracker() {
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		} else {
			mVelocityTracker.clear();
		}
	}

	private void initVelocityTrackerIfNotExists() {
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
	}

	private void recycleVelocityTracker() {
		if (mVelocityTracker != null) {
			mVelocityTracker.recycle();
			mVelocityTracker = null;
		}
	}

	private long lastEvenTime;

	long lastTime;

	long timeSpace;
	/**
	 *  弹出控制界面的点击计数
	 */
	int downCount = 0;

	/**
	 * 第二个手指抬起时，改用剩下的手指继续跟踪
	 */
	private void onSecondaryPointerUp(MotionEvent ev) {
		// The index of the pointer that went up is stored in the action's upper bits, so it is
		// masked and shifted out.
		final int pointerIndex = (ev.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK)
				>> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
		final int pointerId = ev.getPointerId(pointerIndex);
		if (pointerId == mActivePointerId) {
			// This picks the other of the first two pointers, so tracking goes on with the finger
			// still down; resetting the stored coordinates prevents a jump on the next move.
			final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
			mLastMotionY = (int) ev.getY(newPointerIndex);
			mLastMotionX = (int) ev.getX(newPointerIndex);
			mActivePointerId = ev.getPointerId(newPointerIndex);
			if (mVelocityTracker != null) {
				mVelocityTracker.clear();
			}
		}
	}
	/**
	 * 是否显示弹框
	 */
	private boolean isShowPop = false;

	/**
	 * True from a counted DOWN until UP, CANCEL or a two-finger touch; MOVE pans only while it is
	 * set.
	 */
	private boolean mIsBeingDragged = false;

	/**
	 * -1 means no pointer is being tracked.
	 */
	private int mActivePointerId = -1;

	private int mLastMotionY;

	private int mLastMotionX;

    /**
     * 切换圆柱模式
     */
	public void cylinder() {
		switchMode(Constant.PolygonType.CYLINDER);
	}

	/**
	 * 切换球状模式
	 */
	public void ball() {
		switchMode(Constant.PolygonType.BALL);
	}

	/**
	 * 切换平面模式
	 */
	public void flat() {
		switchMode(Constant.PolygonType.FLAT);
	}

	/**
	 * 切换全景显示模式
	 */
	private void switchMode(Constant.PolygonType type) {
		// Removes the render surface at index 0, so the new surface takes its place at the bottom.
		// A fresh renderer of the chosen shape is built at the current frame size.
		mProcessView_Layout.removeViewAt(0);

		fullViewBallRenderer = new FullViewBallRenderer(activity, type);
		fullViewBallRenderer.update(width, height);

		fullViewSurfaceView = new FullViewSurfaceView(activity, fullViewBallRenderer);

		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		param.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		fullViewSurfaceView.setLayoutParams(param);
		fullViewSurfaceView.setEGLContextClientVersion(2);
		fullViewSurfaceView.setRenderer(fullViewBallRenderer);

		mProcessView_Layout.addView(fullViewSurfaceView, 0);

	}

	View.OnTouchListener myListener = new MyTouchListener();

	private int mLastSelect = 1;

	/*
	 * 定义监听事件
	 */
	class MyTouchListener implements View.OnTouchListener {
		
		@Override
		public boolean onTouch(View v, MotionEvent ev) {
			int pointerCount = ev.getPointerCount();
			// Single-finger input is ignored while a pinch is in progress; the event is still
			// consumed by the return at the end.
			if ((pointerCount == 1 && !isScaling)) {
				Log.e(TAG, "pointerCount == 1!");

				try {
					// A DOWN that starts on a screen edge is consumed without starting a tap or a
					// drag.
					if (ev.getAction() == MotionEvent.ACTION_DOWN && ev.getEdgeFlags() != 0) {
						return true;
					}

					if (mVelocityTracker == null) {
						mVelocityTracker = VelocityTracker.obtain();
					}
					mVelocityTracker.addMovement(ev);

					final int action = ev.getAction();

					switch (action & MotionEvent.ACTION_MASK) {
					case MotionEvent.ACTION_DOWN: {
						Log.i("View", "ACTION_DOWN111111!");

						final float x = ev.getX();
						final float y = ev.getY();
						Log.i("View", "x===" + x + ",y====" + y);

	 					// A DOWN starts both drag tracking and popup eligibility; a large enough
	 					// MOVE later clears the popup flag before the 220 ms timer fires.
	 					mIsBeingDragged = true;

						isShowPop = true;

						Log.i("View", "ACTION_DOWN!");

						/*
						 * 记录屏幕点击次数   主要用于判断弹出框  快速双击的操作
						 */
						downCount++;

						Log.e("View", "downCount=" + downCount);

						// A second DOWN within 200 ms of the previous counted tap counts as a
						// double tap. That selects the block if needed and posts double_click
						// after 500 ms. A third fast tap resets the count. The 220 ms timer from
						// the first tap is cancelled here, so no popup shows, and downCount is
						// reset to 0 as the timer would have done.
						if ((System.currentTimeMillis() - lastEvenTime) < 200) {
							if (downCount == 2) {
								clickTimer.cancel();
								downCount = 0;
								if(!videoWallBean.isSelect()){
									Handler handler = activity.getHandler();
									Message msg = handler.obtainMessage();
									msg.what = R.id.Select_Vedio;
									msg.arg1 = v.getId();

									activity.getHandler().sendMessage(msg);
								}
					
								activity.handler.sendEmptyMessageDelayed(R.id.double_click, 500);
							} else if (downCount > 2) {
								downCount = 0;
								ev.setAction(MotionEvent.ACTION_CANCEL);
							}
							return true;

						}

						Log.e(TAG, "定时去响应单击事件");

						// Each counted single tap gets a new Timer whose task runs once on the
						// timer's own thread and then purges and cancels it. Example: a tap at 0
						// ms, then a DOWN at 150 ms, takes the double-tap branch; a DOWN at 250 ms
						// arrives after the task ran at 220 ms and starts a new single tap.
						clickTimer = new Timer();
						clickTimer.schedule(new TimerTask() {

							@Override
							public void run() {
								if (isShowPop) {
									showControllerPopWindow();
								}
								downCount = 0;
								
								if(!videoWallBean.isSelect()){
									Handler handler = activity.getHandler();
									Message msg = handler.obtainMessage();
									msg.what = R.id.Select_Vedio;
									// The touched view's id identifies this tile to the activity's
									// selection handler.
									msg.arg1 = v.getId();

									activity.getHandler().sendMessage(msg);
								}
									
								clickTimer.purge();
								//计时器销毁
								clickTimer.cancel();
							}
							//延迟220毫秒发送
						}, 220);

						// Set only for taps that schedule a timer, so the 200 ms window is always
						// measured from the first tap of a pair.
						lastEvenTime = System.currentTimeMillis();

						mLastMotionY = (int) y;
						mLastMotionX = (int) x;

						// The pointer id, unlike its index, stays fixed while other fingers come
						// and go, so MOVE can find the same finger again.
						mActivePointerId = ev.getPointerId(0);
						break;
					}
					case MotionEvent.ACTION_MOVE: {
						if (mIsBeingDragged) {
							Log.i("View", "ACTION_MOVE!");

							// If the stored id is not in this event, the index is -1, MotionEvent
							// throws IllegalArgumentException, and the catch below absorbs it.
							final int activePointerIndex = ev.findPointerIndex(mActivePointerId);

							final float y = ev.getY(activePointerIndex);
							//获取移动的y轴偏移量
							int movey = (int) (mLastMotionY - y);
							mLastMotionY = (int) y;

							final float x = ev.getX(activePointerIndex);
							//获取移动的x轴偏移量
							int movex = (int) (mLastMotionX - x);
							mLastMotionX = (int) x;
							Log.i("View", "movex=" + movex + ",movey=" + movey);

							// Only a change over 10 pixels in a single event pans the view and
							// cancels the popup. Smaller steps still update the last position, so
							// they never add up.
							if (Math.abs(movex) > 10 || Math.abs(movey) > 10) {
								/*
								 * 如果点击屏幕移动较为明显  则不弹出控制框 
								 */
								isShowPop = false;

								// preScale, the last clamped pinch scale, sets how far panning may
								// go.
								scrollBy(movex, movey, preScale);

							}
						}
						break;

					}

					case MotionEvent.ACTION_UP:
						/*
						 * 抬起屏幕
						 */
						if (mIsBeingDragged) {

							Log.i("View", "ACTION_UP!");

							mActivePointerId = -1;
							mIsBeingDragged = false;

							if (mVelocityTracker != null) {
								mVelocityTracker.recycle();
								mVelocityTracker = null;

							}

						}

						break;
					case MotionEvent.ACTION_CANCEL:

						if (mIsBeingDragged) {

							Log.i("View", "ACTION_CANCEL!");

							mActivePointerId = -1;
							mIsBeingDragged = false;

							if (mVelocityTracker != null) {
								mVelocityTracker.recycle();
								mVelocityTracker = null;
							}
						}
						break;

					case MotionEvent.ACTION_POINTER_UP:

						Log.i("View", "ACTION_POINTER_UP!");

						onSecondaryPointerUp(ev);
						break;
					}
				} catch (IllegalArgumentException e) {
					Log.e("ImageOriginPager-error", "IllegalArgumentException 错误被活捉了！");
					e.printStackTrace();
				}

			} else if (pointerCount == 2) {
				// Two fingers cancel any pending tap popup, the tap count and the drag; the scale
				// detector's result becomes onTouch's return value. Three or more fingers fall
				// through and are consumed unhandled.
				Log.e(TAG, "pointerCount == 2");
				isShowPop = false;
				downCount = 0;
				mIsBeingDragged = false;

				// The timer is null until the first tap; cancelling a Timer that has already been
				// cancelled has no effect.
				if (clickTimer != null) {
					clickTimer.purge();
					clickTimer.cancel();
				}
				if(scaleGestureDetector != null){
					return scaleGestureDetector.onTouchEvent(ev);
				}
			}
			return true;
		}
	}
	/**
	 * The base for the next pinch step, always clamped to between 1 and 2; screenChanged resets it
	 * to 1.
	 */
	private float preScale = 1.0f;
	/**
	 * 获取比例
	 */
	float scale = 1.0f;
	/**
	 * Set between onScaleBegin and onScaleEnd; it stops single-finger events from acting.
	 */
	boolean isScaling = false;
	boolean isScanlEndAndUp = false;
	ScaleGestureDetector scaleGestureDetector = null;

	class ScaleGesture implements ScaleGestureDetector.OnScaleGestureListener {

		@Override
		public boolean onScale(ScaleGestureDetector detector) {
			if (isScaling) {

				float previousSpan = detector.getPreviousSpan();
				float currentSpan = detector.getCurrentSpan();
				if (currentSpan < previousSpan) {
					// Both branches equal preScale plus (currentSpan - previousSpan)/500, and each
					// step builds on the last. Example: preScale 1.0, span 400 to 450, gives 1.1;
					// span 600 to 550 gives 0.9, which is raised to 1.0 below.
					scale = preScale - ((previousSpan - currentSpan) / 500);
				} else {
					scale = preScale + ((currentSpan - previousSpan) / 500);
				}

				// Below 1 the view returns to unzoomed: stored pan offsets are cleared and the
				// activity's zoom flag is turned off.
				if (scale < 1.0) {
					scale = 1.0f;
					isBig = false;
					_x_tranlate = 0;
					_y_tranlate = 0;
					activity.isZoomIn = isBig;
				} else {
					if (scale > 2.0) {
						scale = 2.0f;
					}

					isBig = true;
					activity.isZoomIn = isBig;
				}

				preScale = scale;
				float x = detector.getFocusX();
				float y = detector.getFocusY();

				Log.e(TAG, "previousSpan=====" + previousSpan + " , currentSpan===" + currentSpan);
				Log.e(TAG, "scale=======" + scale + " , preScale=" + preScale);

				// Panning toward the pinch focus is applied first, then the size is reported.
				// Example: a surface 1080 wide at scale 1.5 passes 1620.
				sendToScroll((int) x, (int) y, scale);
				setScale((int) (activity.Surface_width * scale), (int) (activity.Surface_height * scale), scale);

			}
			return true;
		}

		@Override
		public boolean onScaleBegin(ScaleGestureDetector detector) {
			Log.e(TAG, "onScaleBegin");
			
			isScaling = true;
			return true;
		}

		@Override
		public void onScaleEnd(ScaleGestureDetector detector) {
			Log.e(TAG, "onScaleEnd!scale=" + scale);
			
			isScaling = false;

		}
	}

	/**
	 * Size of the decoded source frames, fixed in the constructor; it also sizes the bitmap and
	 * the scaling matrices.
	 */
	private int width;

	private int height;

	/**
	 * Set once by stopThread and never cleared, so even a restarted loop no longer announces
	 * playback start.
	 */
	private boolean isStopDraw = false;
	/**
	 * 开始运行线程 
	 */
	public void startThread() {// 启动线程
		// A second call while running does nothing. After stopThread clears runner, a call starts
		// a new Thread on this same object.
		if (runner == null) {
			runner = new Thread(this);
			runner.start();
		}
	}

	/**
	 * 获取视频渲染Bitmap （底层）
	 * @return
	 */
	public Bitmap getBitmap() {
		
		// In OpenGL mode the held YUV frame is converted into the shared bitmap, and that bitmap
		// itself is returned; null is returned when no frame is held or the copy fails. In Canvas
		// mode the bitmap the render loop draws into is returned.
		Bitmap bitmap = null;
		
		if (ConfigInfo.isSupportOpengl20) {
			
			// Set under draw_lock before copying, so the render thread, which swaps vFrame_temp
			// only under that lock, leaves it alone during the snapshot. It is reset on every exit
			// path.
			synchronized (draw_lock) {
				isStartTakePicture = true;
			}

			if (vFrame_temp != null) {
				
				try {
					// Sized for 4:2:0 planes and RGB_565 output from the activity's video size.
					// Example: 640x480 gives 614,400 output bytes, 307,200 for Y and 76,800 each
					// for U and V. A plane larger than its array makes arraycopy throw, and the
					// catch returns null.
					byte[] mPixel = new byte[activity.vedio_width * activity.vedio_height * 2];

					byte[] y = new byte[activity.vedio_width * activity.vedio_height];
					byte[] u = new byte[(int) (activity.vedio_width * activity.vedio_height * 0.25f)];
					byte[] v = new byte[(int) (activity.vedio_width * activity.vedio_height * 0.25f)];
					
					System.arraycopy(vFrame_temp.getYdata(), 0, y, 0, vFrame_temp.getYdata().length);
					System.arraycopy(vFrame_temp.getUdata(), 0, u, 0, vFrame_temp.getUdata().length);
					System.arraycopy(vFrame_temp.getVdata(), 0, v, 0, vFrame_temp.getVdata().length);
					//底层YUV转换
					videolib.DisplayYUV(mPixel, y, u, v);
					ByteBuffer buffer = ByteBuffer.wrap(mPixel);
					
					// The bitmap was sized from the constructor's width and height, so the
					// activity's video size must match it for this copy to fill the bitmap.
					this.bitmap.copyPixelsFromBuffer(buffer);

					isStartTakePicture = false;
					
					return this.bitmap;
				} catch (Exception e) {
					e.printStackTrace();
					isStartTakePicture = false;
					//异常 //返回空
					bitmap = null;
				}
			
			} else {
				isStartTakePicture = false;
				
				Log.e(TAG, "vFrame_temp==null");
			}
			

		} else {

			bitmap = this.bitmap;
		}
		
		return bitmap;
	}

	/**
	 * 屏幕大小改变后，按新屏幕大小重设布局、matrix对象和canvas对象
	 * 
	 * */
	public void screenChanged() {
		// In OpenGL mode, scale goes back to 1 and panning to centre. In Canvas mode the surface
		// is resized and the last bitmap is redrawn with a new matrix.
		Log.e(TAG, "Surface_width=" + activity.Surface_width + ",Surface_height=" + activity.Surface_height);

		// 重设布局
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(activity.Surface_width,
				activity.Surface_height);

		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		mProcessView_Layout.setLayoutParams(params);

		mProcessView_Layout.postInvalidate();

		if (ConfigInfo.isSupportOpengl20) {
			

			setScale(activity.Surface_width, activity.Surface_height, 1.0);
			_x_tranlate = 0;
			_y_tranlate = 0;

			preScale = 1.0f;

			// Full-view mode draws through fullViewBallRenderer and has no glFrameRenderer.
			if (glFrameRenderer != null) {
				glFrameRenderer.setTranlate(_x_tranlate, _y_tranlate);
			}
			isBig = false;
			activity.isZoomIn = isBig;

		} else {

			RelativeLayout.LayoutParams surfaceView_params = new RelativeLayout.LayoutParams(activity.Surface_width,
					activity.Surface_height);

			canvas_surfaceView.setLayoutParams(surfaceView_params);

			matrix = new Matrix();
			// Example: 1280-wide video on a 1920-wide surface gives an x factor of 1.5.
			matrix.postScale((float) activity.Surface_width / width, (float) activity.Surface_height / height);
			// canvas stays null until the render loop has locked the surface once, so nothing is
			// redrawn before the first frame.
			if (canvas != null) {
				canvas = surfaceHolder.lockCanvas(new Rect(0, 0, activity.Surface_width, activity.Surface_height));

				if (canvas != null) {
					canvas.drawBitmap(bitmap, matrix, null);
				}

				surfaceHolder.unlockCanvasAndPost(canvas);
			}

		}
	}

	/**
	 * 调用glSurfaceView的onResume方法 回复线程
	 */
	public void OnRes() {
		// Passes the lifecycle call to whichever GL view this tile uses; the Canvas path has
		// nothing to resume or pause.
		if (ConfigInfo.isSupportOpengl20) {
			if (isFullView) {
				if (fullViewSurfaceView != null) {
					fullViewSurfaceView.onResume();
				}
			} else {
				if (glSurfaceView != null) {
					glSurfaceView.onResume();
				}

			}
		}

	}

	/**
	 *  调用glSurfaceView的pause方法 停止线程
	 */
	public void OnPause() {
		if (ConfigInfo.isSupportOpengl20) {
			if (isFullView) {

				if (fullViewSurfaceView != null) {
					fullViewSurfaceView.onPause();
				}
			} else {

				if (glSurfaceView != null) {

					glSurfaceView.onPause();
				}
			}
		}

	}

	/**
	 *  结束线程
	 */
	public void stopThread() {// 停止线程

		// The flag is set first so a frame being drawn does not announce start. notifyAll wakes a
		// loop waiting on render_Lock, and clearing runner makes the loop condition fail. The
		// interrupt also breaks a wait entered after the notify: SystemClock.sleep keeps the
		// interrupt pending until the next wait.
		isStopDraw = true;

		synchronized (activity.render_Lock) {
			activity.render_Lock.notifyAll();
		}

		if (runner != null) {
			Thread moribund = runner;
			runner = null;
			moribund.interrupt();
			Log.i(TAG, "Draw_Image已关闭=======================================================");
		}

		if (!ConfigInfo.isSupportOpengl20) {
			if (surfaceHolder != null) {
				surfaceHolder.removeCallback(surfaceCallBack);
			}
		}

	}

	/**
	 * 声明视频数据帧对象
	 */
	private VideoFrame vFrame_temp = null;

	/**
	 * Guards the swap of vFrame_temp and the renderer update in run(); getBitmap holds it only
	 * while raising isStartTakePicture.
	 */
	private Object draw_lock = new Object();
	/**
	 * 判断是否正在回调设备相机
	 */
	private boolean isStartTakePicture = false;
	/**
	 * 主要用于对象计数 方便计算帧率
	 */
	public int currentRenderFrames = 0;
	/**
	 * 当前视频显示时间;
	 */
	public long videoTime = 0;
	/**
	 * 标志上一次显示时间  判断新的一帧视频数据的时间差
	 */
	public long lastVideoTime = 0;

	@Override
	public void run() {
		// nDrawImgGap is in nanoseconds: the OpenGL path converts it to milliseconds, and the
		// Canvas path feeds it to the averager.
		long nDrawImgGap = 0;
		long nDrawBegin = 0;
		Statistics drawAverger = new Statistics();

		// Used only by the Canvas path; setScale and screenChanged later replace the matrix field,
		// and the loop picks the new one up on the next frame.
		float scaleWidth = ((float) scaled_width) / width;
		float scaleHeight = ((float) scaled_height) / height;

		matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);

		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);

		// Clearing the play flag makes the first frame drawn by this loop post Start_Render_Vedio.
		videoWallBean.setPlay(false);

		while (Thread.currentThread() == runner) {

			/*
			 * 当队列中有像素，渲染显示
			 */
			int size = pixelQueue.size();

			// With an empty queue, the loop waits on render_Lock until another thread calls notify
			// on it, such as stopThread.
			if (size > 0) {
				
				currentRenderFrames ++;

				if (ConfigInfo.isSupportOpengl20) {

					// OpenGL

					nDrawBegin = System.nanoTime();

					VideoFrame vFrame = pixelQueue.getVideoFrame();

					synchronized (draw_lock) {

						/*
						 * 正在截取图片时不替换暂存的视频帧
						 */
						if (!isStartTakePicture) {
							vFrame_temp = vFrame;
						}

						if (vFrame != null) {
							// Only the planes are handed over here; the GL view's own thread draws
							// them.
							if (isFullView) {
								fullViewBallRenderer.update(fullViewSurfaceView, vFrame.getYdata(), vFrame.getUdata(),
										vFrame.getVdata());
							} else {
								glFrameRenderer.update(vFrame.getYdata(), vFrame.getUdata(), vFrame.getVdata());
							}
						}

                        //渲染时间计算
						nDrawImgGap = System.nanoTime() - nDrawBegin;

						/*
						 * 处理一下时间  对不同的视频 ： 实时视频进行处理 （解决实时视频延迟的问题）
						 * 
						 */
						long timeStamp = 0;
						// For type 1, timestamps are absolute and the gap to the previous frame is
						// capped at 70 ms; for other types the timestamp value itself is the
						// delay. Example: 1000 then 1040 gives 40; on the first frame
						// lastVideoTime is 0, so the gap is the whole timestamp, capped to 70.
						if (ConfigInfo.VIDEO_TYPE == 1) {

							videoTime = vFrame.getTimeStamp();
							timeStamp = videoTime - lastVideoTime;
							lastVideoTime = videoTime;

							if (timeStamp > 70) {
								timeStamp = 70;
							}
						} else {
							timeStamp = vFrame.getTimeStamp();
						}

						/*
						 * 睡觉时间处理 需要有效渲染  处理渲染计算时间
						 */
						long sleepTime = (timeStamp - nDrawImgGap / 1000000 - 1);

						// Example: a 40 ms gap and an update of 3.2 ms (3 ms after integer
						// division) sleep 40 - 3 - 1 = 36 ms. This sleep runs while draw_lock is
						// held, so getBitmap can block for that long.
						if (sleepTime > 0) {
							SystemClock.sleep(sleepTime);
						}

						lastShowTime = System.nanoTime();

						// The frame is released only after the renderer has taken its planes and
						// the pacing sleep is over.
						vFrame.clearRes();

					}

				} else {

					VideoFrame vFrame = pixelQueue.getVideoFrame();

					// 当视频文件和实时视频的处理方式不一样
					long timeStamp = 0;
					if (ConfigInfo.VIDEO_TYPE == 1) {
							
						videoTime = vFrame.getTimeStamp();
						timeStamp = videoTime - lastVideoTime;
						lastVideoTime = videoTime;

						if (timeStamp > 70) {
							timeStamp = 70;
						}

					} else {
						timeStamp = vFrame.getTimeStamp();
					}

					/*
					 * 睡觉时间处理
					 */
					long sleepTime = (timeStamp - drawAverger.average());

					// The Canvas path sleeps before drawing, less the average draw time, and
					// always at least 1 ms. Example: 40 ms with a 12 ms average sleeps 28 ms.
					if (sleepTime > 0) {
						SystemClock.sleep(sleepTime);
					} else {
						SystemClock.sleep(1);
					}

					nDrawBegin = System.nanoTime();

					// The frame's pixel data must hold at least the bitmap's byte count,
					// width*height*2.
					ByteBuffer buffer = ByteBuffer.wrap(vFrame.getPixelData());
					bitmap.copyPixelsFromBuffer(buffer);

					try {
						// Any failure to lock or post the surface is swallowed, so that frame is
						// dropped and the loop goes on.
						canvas = surfaceHolder.lockCanvas(new Rect(0, 0, scaled_width, scaled_height));

						if (canvas != null) {
							canvas.drawBitmap(bitmap, matrix, paint);
						}

						surfaceHolder.unlockCanvasAndPost(canvas);

					} catch (Exception e) {

					}

					lastShowTime = System.nanoTime();

					// The previous frame's draw time is pushed before this one is measured, so the
					// average trails by one frame; the first value pushed is 0.
					drawAverger.push((int) nDrawImgGap);

					nDrawImgGap = System.nanoTime() - nDrawBegin;

					vFrame.clearRes();

				}//endelse

				// Runs on the first frame after setPlay(false) unless stopped. sView is static and
				// shared by all tiles: the view it last named is taken out of this layout, then
				// sView is set to this tile's render view and the activity is told rendering
				// started.
				if (!videoWallBean.isPlay()&&!isStopDraw) {

					videoWallBean.setPlay(true);

					try {
						mProcessView_Layout.removeViewInLayout(sView);
					} catch (Exception e) {
						;
					}

					if (ConfigInfo.isSupportOpengl20) {
						if (isFullView) {
							sView = fullViewSurfaceView;
						} else {
							sView = glSurfaceView;
						}

					} else {
						sView = canvas_surfaceView;
					}
					Message mes = new Message();
					mes.obj = videoWallBean;
					mes.what = R.id.Start_Render_Vedio;
					activity.handler.sendMessage(mes);

				}

			} else {

				synchronized (activity.render_Lock) {
					try {

						activity.render_Lock.wait();

						// The loading message is sent once, after the first wake-up, not after the
						// first frame.
						if (isFirstDraw) {
							activity.getHandler().sendEmptyMessage(R.id.video_loading_success);
							isFirstDraw = false;
						}
					} catch (InterruptedException e) {

						e.printStackTrace();
					}
				}

			}//endif

		}//end while
	}
  
	/**
	 * 渲染图像 (分别交由底层时 OPENGL渲染转换 和GDI渲染转换）
	 * @param scaled_width
	 * @param scaled_height
	 * @param scale
	 */
	public void setScale(int scaled_width, int scaled_height, double scale) {
		/*
		 * 以下开始正式缩放 和放大的动作
		 */

		Log.e(TAG, "setScale!!!!!!!!!!!!!!!!!=======" + "width=" + scaled_width + ",height=" + scaled_height);

		/*
		 * scale为0时只发送缩放提示
		 */
		if (scale == 0) {
			activity.getHandler().sendEmptyMessage(R.id.MEDIA_ZOOM_TIP);
		} else {
			/*
			 * 发送缩放比例给MediaActivity
			 */
			int scaleInt = (int) (100 * scale);
			// The scale is sent as a whole percentage. Example: 1.5 gives 150.
			Message mes = activity.getHandler().obtainMessage();
			mes.arg1 = scaleInt;
			mes.what = R.id.MEDIA_ZOOM_IN_OR_OUT;
			activity.getHandler().sendMessage(mes);

			if (ConfigInfo.isSupportOpengl20) {

				/*
				 * 按Surface宽-高进行底层渲染处理 (full-view mode has no glFrameRenderer)
				 */
				if (glFrameRenderer != null) {
					// The x factor includes the aspect ratio. Example: 1920x1080 at scale 1.0
					// gives x about 1.78, and y and z 1.0. The full-view renderer is not scaled
					// here.
					glFrameRenderer.setScale((float) scaled_width / scaled_height * (float) scale,
							(float) scale, (float) scale);
				}

			} else {

				// The Canvas path stores the new size for run()'s lock rectangle, resizes the
				// surface view and rebuilds the matrix; it redraws now only if a canvas was ever
				// obtained.
				this.scaled_width = scaled_width;
				this.scaled_height = scaled_height;

				RelativeLayout.LayoutParams surfaceView_params = new RelativeLayout.LayoutParams(scaled_width,
						scaled_height);

				canvas_surfaceView.setLayoutParams(surfaceView_params);

				matrix = new Matrix();
				matrix.postScale((float) scaled_width / width, (float) scaled_height / height);
				if (canvas != null) {
					canvas = surfaceHolder.lockCanvas(new Rect(0, 0, scaled_width, scaled_height));

					if (canvas != null) {
						canvas.drawBitmap(bitmap, matrix, null);
					}

					surfaceHolder.unlockCanvasAndPost(canvas);
				}
			}			
		}
		
	}

	/**
	 * 是否放大
	 */
	public boolean isBig = false;
	
	/**
	 * 放大后的平移量
	 */
	private float _x_tranlate = 0.0f;

	private float _y_tranlate = 0.0f;

	/**
	 * Holds the most recent single-tap timer; a double tap or a two-finger touch cancels it before
	 * it fires.
	 */
	Timer clickTimer = null;

	/**
	 * Serialises pan changes from sendToScroll and scrollBy, which read and write the stored
	 * offsets.
	 */
	Object scaleLock = new Object();
	/**
	 * 按缩放焦点平移画面
	 * @param x
	 * @param y
	 * @param scale
	 */
	public void sendToScroll(int x, int y, float scale) {

		// Only the plain OpenGL view pans; full-view and Canvas drawing have no glFrameRenderer.
		if (glFrameRenderer == null) {
			return;
		}

		synchronized (scaleLock) {

			if (isBig) {
				float xTran;
				float yTran;

				// Offsets are in renderer units, and x is negated while y is not. Example: surface
				// 1080 wide, focus x 810, scale 2: (810 - 540)/540 * (1 - 1/2) = 0.25, so xTran =
				// -0.25.
				xTran = -((float) (x - (float) activity.Surface_width / 2)
						/ ((float) activity.Surface_width / 2) * ((1f - 1f / scale)));
				yTran = ((float) (y - (float) activity.Surface_height / 2)
						/ ((float) activity.Surface_height / 2) * ((1f - 1f / scale)));

				Log.e(TAG, "xTran====" + xTran + ",y====" + yTran);

				float tmp_x_tranlate = _x_tranlate + xTran;

				float tmp_y_tranlate = _y_tranlate + yTran;

				// The pan limit grows with zoom: 0 at scale 1, 0.333 at 1.5, 0.5 at 2. The clamped
				// result goes to the renderer but is not stored back into _x_tranlate or
				// _y_tranlate.
				float myBorder = (1f - 1f / scale);

				if (tmp_x_tranlate > myBorder) {
					tmp_x_tranlate = myBorder;
				}
				if (tmp_x_tranlate < -myBorder) {
					tmp_x_tranlate = -myBorder;
				}

				if (tmp_y_tranlate > myBorder) {
					tmp_y_tranlate = myBorder;
				}
				if (tmp_y_tranlate < -myBorder) {
					tmp_y_tranlate = -myBorder;
				}

				glFrameRenderer.setTranlate(tmp_x_tranlate, tmp_y_tranlate);

			} else {

				// When not zoomed, the view is centred.
				glFrameRenderer.setTranlate(0, 0);

			}
		}

	}

	/**
	 *  滚动效果
	 * @param x
	 * @param y
	 * @param scale
	 */
	public void scrollBy(int x, int y, float scale) {

		// As in sendToScroll, only the plain OpenGL view pans.
		if (isBig && glFrameRenderer != null) {

			synchronized (scaleLock) {

				float xTran;
				float yTran;

				// Pixel deltas become fractions of the surface. Example: movex 54 on a 1080-wide
				// surface gives -0.05, added to the stored offset and clamped to the limit below.
				xTran = -((float) x / activity.Surface_width);
				yTran = ((float) y / activity.Surface_height);

				_x_tranlate += xTran;
				_y_tranlate += yTran;

				float myBorder = (1f - 1f / scale);

				if (_x_tranlate > myBorder) {
					_x_tranlate = myBorder;
				}
				if (_x_tranlate < -myBorder) {
					_x_tranlate = -myBorder;
				}

				if (_y_tranlate > myBorder) {
					_y_tranlate = myBorder;
				}
				if (_y_tranlate < -myBorder) {
					_y_tranlate = -myBorder;
				}

				glFrameRenderer.setTranlate(_x_tranlate, _y_tranlate);
			}

		}
	}

	/**
	 *  缩放后的播放界面大小
	 */
	private int scaled_width;

	private int scaled_height;

	/**
	 *  播放界面方块对象
	 */
	VideoWallBean videoWallBean;
	/**
	 * 弹出框
	 * 
	 */
	public void showControllerPopWindow() {
		Log.e(TAG, "showControllerPopWindow");

		// Posting through the handler hands the popup from the timer thread to the thread that
		// owns the handler.
		activity.getHandler().sendEmptyMessage(R.id.show_controller_popwindow);

	}

	/*
	 * SurfaceView变化时触发事件回调函数
	 */
	class SurfaceCallBack implements SurfaceHolder.Callback {
		/**
		 * All three callbacks are empty; drawing depends only on lockCanvas returning a canvas.
		 */
		@Override
		public void surfaceCreated(SurfaceHolder holder) {
		}

		@Override // SurfaceView尺寸改变是触发事件
		public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		}

		// SurfaceView销毁时触发事件
		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {

		}

	}

	/**
	 *  当前播放界面对象  分全屏界面  分屏设置界面等
	 */
	public static View sView;
	
	/**
	 * 统计对象
	 *
	 */
	private class Statistics {
		/**
		 * Keeps the last 30 durations in nanoseconds; times counts up to 30 and then stays there,
		 * since each add past 30 removes the oldest entry.
		 */
		public final int COUNT = 30;
		private int times = 0;
		private int sum = 0;

		ArrayList<Integer> arrayList = new ArrayList<Integer>();

		public void push(int duration) {
			arrayList.add(duration);
			sum += duration;
			if (arrayList.size() > COUNT) {
				long temp = arrayList.remove(0);
				sum -= temp;
			} else {
				times++;
			}
		}

		public int average() {
			// Returns 0 when empty; otherwise the mean in whole milliseconds. Example: 30 values
			// of 12,000,000 give 360,000,000 / 30 / 1,000,000 = 12.
			return times == 0 ? 0 : sum / times / 1000000;
		}
	}


}
