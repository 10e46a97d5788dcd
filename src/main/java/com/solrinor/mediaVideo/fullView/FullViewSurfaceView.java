/*
 * Turns finger drags on this GL surface into rotation of the renderer's current shape, passing the
 * pixel change since the previous event to changeAngle. Parent views are told not to intercept
 * touches on dispatch and during moves, and are allowed to again on lift.
 */
package com.solrinor.mediaVideo.fullView;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;

import com.solrinor.utils.ConfigInfo;

/**
 * GlSuface渲染视图
 */
public class FullViewSurfaceView extends GLSurfaceView {
	private static String TAG = FullViewSurfaceView.class.getSimpleName();
	final FullViewBallRenderer fullViewBallRenderer;	
	private float mPreviousY;//上次的触控位置Y坐标
    private float mPreviousX;//上次的触控位置X坐标
	
    public FullViewSurfaceView(Context context, FullViewBallRenderer render) {
        super(context);
        fullViewBallRenderer=render;
    }
    
    @Override  
    public boolean dispatchTouchEvent(MotionEvent event) {  
        getParent().requestDisallowInterceptTouchEvent(true); // 如果父控件需要的话，请去掉该行  
        return super.dispatchTouchEvent(event);  
    } 
	
	@Override
    public boolean onTouchEvent(MotionEvent e)
    {
        //获取触控事件到该方法
        float y = e.getY();
        float x = e.getX();
        switch (e.getAction())
        {
            case MotionEvent.ACTION_MOVE:
                float dy = y - mPreviousY;//计算触控笔Y位移
                float dx = x - mPreviousX;//计算触控笔X位移

                if(fullViewBallRenderer.getPolygon()!=null){
                	fullViewBallRenderer.getPolygon().changeAngle(dy, dx);
                }
                
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_UP:
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
        }
        // Recorded for every action, including ACTION_DOWN, so the first move measures from where
        // the finger landed.
        mPreviousY = y;//记录触控笔位置
        mPreviousX = x;//记录触控笔位置

        // Returning false for ACTION_DOWN tells Android that this view does not want the gesture,
        // so the moves that follow are not delivered here.
        if(ConfigInfo.isVideoWall){
        	return false;
        }
        return true;
    }
	
}
