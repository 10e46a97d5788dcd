package com.solrinor.mediaVideo.fullView;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.util.Log;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.Arrays;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * 画球渲染
 */
public class FullViewBallRenderer implements GLSurfaceView.Renderer {
	/**
	 * Frames arrive through update() on the caller's thread and are drawn in
	 * onDrawFrame on the GL thread. Both paths lock on this renderer.
	 */
	private final String TAG = FullViewBallRenderer.class.getSimpleName();
    private int mVideoWidth = -1;
    private int mVideoHeight = -1;
    private ByteBuffer y = null;
    private ByteBuffer u = null;
    private ByteBuffer v = null;
    /**
     * Static, so every renderer instance shares the last polygon created in onSurfaceCreated.
     */
    public static PolygonInterface mPolygon;
    Context mContext;	
    Constant.PolygonType mType = Constant.PolygonType.BALL; 
    FullViewSurfaceView surfaceView;
    
    public FullViewBallRenderer(Context context, Constant.PolygonType type) {
    	this.mContext = context;
    	this.mType = type;
    }
    
	@Override
	public void onDrawFrame(GL10 gl) {
    	synchronized (this) {
    		// Nothing is drawn until update(w, h) has allocated the planes and onSurfaceCreated
    		// has built a polygon. The positions are rewound because put() leaves them at the end.
    		if(y != null && mPolygon != null){
    			((Buffer) y).position(0);
    			((Buffer) u).position(0);
    			((Buffer) v).position(0);
    			mPolygon.buildTextures(y, u,v, mVideoWidth, mVideoHeight);
    			
    			GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT); 
    		    // The two pushes are matched by the two pops. This undoes drawSelf's rotations so
    		    // every frame starts from the same matrix.
    		    MatrixState.pushMatrix();//保护现场
    		    MatrixState.pushMatrix();//保护现场
	    		
	    		mPolygon.drawSelf();
	    		
        	    MatrixState.popMatrix();//回复现场
        	    MatrixState.popMatrix();//回复现场
    		}
        }
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
    	GLES20.glViewport(0, 0, width, height);//使用屏幕宽高设置openGL渲染区域 
        Constant.ratio=(float) width/height;//计算长宽比
       //调用此方法计算产生透视觉投影矩阵
        MatrixState.setProjectFrustum(-Constant.ratio, Constant.ratio, -1, 1, 20, 200);//左右下上近远
        //调用此方法产生摄像机定位矩阵
        MatrixState.setCamera
        (
                0,//人眼位置的X
                0.5f,//人眼位置的Y
                30,//人眼位置的Z
                0f,//人眼球看的点X
                0f,//人眼球看的点Y
                0f,//人眼球看的点Z
                0f,//人眼球上方向的X
                1f,//人眼球上方向的Y
                0f//人眼球上方向的Z
        );
        MatrixState.setInitStack();//调用此方法设置初始化状态矩阵
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		//设置屏幕背景色RGBA
        GLES20.glClearColor(0.0f,0.0f,0.0f,1.0f);  
        //创建实类
        if(mType == Constant.PolygonType.BALL){
        	mPolygon = new Ball3(mContext);
        }else if(mType == Constant.PolygonType.CYLINDER){
        	mPolygon = new Cylinder3(mContext);
        }else if(mType == Constant.PolygonType.FLAT){
        	mPolygon = new Flat(mContext);
        }
        GLES20.glEnable(GLES20.GL_DEPTH_TEST);//打开深度检测
	}
	
    public PolygonInterface getPolygon() {
		return mPolygon;
	}
    
    /**
     * @param w  视频宽
     * @param h  视频高
     */
    public void update(int w, int h)
	{	
		Log.e(TAG, "INIT E");
		if (w > 0 && h > 0) 
		{					
			// The planes are reallocated when the width or the height differs from the stored
			// one. The size changes under the same lock as the planes, so onDrawFrame never pairs
			// a new size with the old planes.
			if (w != mVideoWidth || h != mVideoHeight) 
			{	
				synchronized (this) 
				{
					mVideoWidth = w;
					mVideoHeight = h;
					
					int yarraySize = w * h;
					// 4:2:0 sizes: 640x480 gives 307200 Y bytes and 76800 each for U and V.
					int uvarraySize = yarraySize / 4;
					Log.e(TAG, "初始化 y u v!");
					y = ByteBuffer.allocate(yarraySize);
					u = ByteBuffer.allocate(uvarraySize);
					v = ByteBuffer.allocate(uvarraySize);
					
					((Buffer) y).clear();
					((Buffer) u).clear();
					((Buffer) v).clear();
					byte[] tempU = new byte[uvarraySize];
					// 0x80 is neutral chroma, so a frame with only Y filled shows as grey.
					Arrays.fill(tempU, 0, uvarraySize, (byte) 0x80);
					u.put(tempU, 0, tempU.length);
					v.put(tempU, 0, tempU.length);
				}
			}
		}
		Log.e(TAG, "INIT X");
	}	
	/**
	 * Put a new frame data. Those data will be rendered by OpenGL.
	 * 
	 * @param ydata
	 * @param udata
	 * @param vdata
	 */
	public void update(FullViewSurfaceView fullViewSurfaceView, byte[] ydata, byte[] udata, byte[] vdata) 
	{
		if (ydata != null) 
		{
			synchronized (this) 
			{
				if (y != null)
				{
					((Buffer) y).clear();
					// Each array must fit the capacity set by update(w, h). udata and vdata must
					// be non-null whenever ydata is.
					y.put(ydata, 0, ydata.length);
				}
				if (u != null)
				{
					((Buffer) u).clear();
					u.put(udata, 0, udata.length);
				}
				if (v != null)
				{
					((Buffer) v).clear();
					v.put(vdata, 0, vdata.length);
				}
			}
			
			// Runs outside the lock, so the GL thread can take it to draw.
			fullViewSurfaceView.requestRender();//请求渲染
		} 
		else 
		{
			Log.i(TAG, "ydata==null");
		}
	}	
	
}
