/*
 * Builds and draws the side of a textured cylinder in OpenGL ES 2.0, mapping each one-degree strip
 * of the side to a ring-shaped region of a planar YUV video frame. The constructor fills the
 * vertex and texture-coordinate buffers and then loads and links the shader program, so it needs a
 * current GL context. For each frame, buildTextures uploads the Y, U and V planes into three
 * luminance textures, and drawSelf applies the rotation angles, binds those textures to units 0 to
 * 2 and draws the triangle list. changeAngle, fed by touch drags, sets the angles that the next
 * drawSelf reads.
 */
package com.solrinor.mediaVideo.fullView;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.opengl.GLES20;
import android.util.Log;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.ArrayList;

/**
 * 绘制圆柱
 */
@SuppressLint("NewApi")
public class Cylinder3 implements PolygonInterface{
	 /**
	  * A cylinder of radius 1 and height 1.6 centred on the origin. Its side is
	  * textured from an annulus in the video frame, and the frame is uploaded as three planes, Y,
	  * U and V.
	  */
	 private String TAG = this.getClass().getSimpleName();
	 /**
	  * Sampler uniform locations for tex_u, tex_v and tex_y, looked up in initShader; drawSelf
	  * points each one at its texture unit.
	  */
	 private int _uhandle;
	 private int _vhandle;
	 private int _yhandle;
	 /**
	  * Texture object ids for the V, U and Y planes. They start at 0, and buildTextures generates
	  * real ones the first time the stored video size changes.
	  */
	 private int _vtid;
	 private int _utid;
	 private int _ytid;
	 /**
	  * Units 0, 1 and 2 receive the Y, U and V textures. The plain indices below must stay in step
	  * with them, because a sampler uniform takes the unit number, not the GL_TEXTUREn constant.
	  */
	 private int _textureI = GLES20.GL_TEXTURE0;
	 private int _textureII = GLES20.GL_TEXTURE1;
	 private int _textureIII = GLES20.GL_TEXTURE2;
	 private int _tIindex = 0;
	 private int _tIIindex = 1;
	 private int _tIIIindex = 2;
	 /**
	  * Number of vertices that initVertexData emits and drawSelf draws: 360 steps times 6 gives
	  * 2160.
	  */
	 int vCount=0;
	 int indexCount=0;
	 int tCount = 0;
	 /**
	  * Rotation in degrees about the y, x and z axes that drawSelf applies each frame; only
	  * changeAngle writes them.
	  */
	 float yAngle=0.0f;
	 float xAngle=0.0f;
	 float zAngle=0.0f;
	 /**
	  * Read only by initVertexData, so changing them later leaves the already filled buffers as
	  * they are.
	  */
	 private float height = 1.6f;
	 private float radius = 1f;
	 
	 private int _video_width;  //视频宽
	 private int _video_height; //视频高

	 /**
	  * This is 0.5625 degrees per pixel, so a 320-pixel drag turns the shape 180 degrees.
	  */
	 private final float TOUCH_SCALE_FACTOR = 180.0f / 320;//角度缩放比例
	 
	/**
	 * Running totals of drag rotation; zTmpAngle is never changed here and stays 0.
	 */
	float yTmpAngle = 0f;
	float xTmpAngle = 0f;
	float zTmpAngle = 0f;
	     
	IntBuffer   indexBuf;   //顶点索引数据缓冲
	/**
	 * Both buffers are direct and in native byte order because GL reads them straight from native
	 * memory when drawSelf passes them to glVertexAttribPointer.
	 */
	FloatBuffer mVertexBuffer;//顶点坐标数据缓冲   
    FloatBuffer mTexCoordinateBuffer;//顶点纹理数据缓冲     
    int mProgram;//自定义渲染管线程序id
    int muMVPMatrixHandle;//总变换矩阵引用id
    int maPositionHandle; //顶点位置属性引用id  
    int maTexCoordHandle; //顶点纹理坐标属性引用id   
    String mVertexShader;//顶点着色脚本
    String mFragmentShader;//片元着色脚本	
    Context mContext;
    /**
     * 初始化顶点数据和着色器
     * @param context
     */
    public Cylinder3(Context context){
    	// initVertexData makes no GL calls, but initShader compiles the program and queries it,
    	// which needs a current GL context on the calling thread.
    	mContext = context;
    	initVertexData();//初始化顶点数据
		initShader();//初始化着色器
    }
   
    @Override
	public void changeAngle(float dy, float dx) {
    	// Horizontal drags turn the shape around the y axis without limit, while vertical drags
    	// turn it around the x axis, clamped to plus or minus 70 degrees.
    	yTmpAngle += dx * TOUCH_SCALE_FACTOR;
        // For example, at 60 with dy = 40 the sum 60 + 22.5 = 82.5 is cut to 70. Once the value is
        // at 70, a positive dy is ignored, while a negative dy still passes the second block and
        // lowers it.
        if(xTmpAngle<70){
        	if(dy > 0){//在y轴正方向
            	xTmpAngle += dy*TOUCH_SCALE_FACTOR;
            	if(xTmpAngle>70){
            		xTmpAngle = 70;
            	}
            }
        }
        if(xTmpAngle>-70){//在y轴负方向
        	if(dy <0){
            	xTmpAngle += dy*TOUCH_SCALE_FACTOR;
            	if(xTmpAngle<-70){
            		xTmpAngle = -70;
            	}
            }
        }
        
        xAngle = xTmpAngle;
        yAngle = yTmpAngle;
        zAngle = zTmpAngle;
	}
    
    @Override
	public void initVertexData() {
    	// Each one-degree step adds the quad between angle and angle+1 as two triangles: top(a),
    	// bottom(a), top(a+1), then top(a+1), bottom(a), bottom(a+1).
    	ArrayList<Float> alVertix = new ArrayList<Float>();
		ArrayList<Float> alTexCoord = new ArrayList<Float>();
		float degree = 1.0f;
		// angle rises by whole floats, which are exact, so the loop runs exactly 360 times and the
		// last quad closes the seam where 360 meets 0 degrees.
		for (float angle = 0; angle < 360; angle = angle + degree) 
		{
			float pointX = (float) (radius * 1.0f * Math.cos(Math.toRadians(angle)));
			float pointY = -height / 2;
			float pointZ = (float) (radius * 1.0f * Math.sin(Math.toRadians(angle)));

			float pointX1 = (float) (radius * 1.0f * Math.cos(Math.toRadians(angle)));
			float pointY1 = height / 2;
			float pointZ1 = (float) (radius * 1.0f * Math.sin(Math.toRadians(angle)));

			float pointX2 = (float) (radius * 1.0f * Math.cos(Math.toRadians(angle + degree)));
			float pointY2 = -height / 2;
			float pointZ2 = (float) (radius * 1.0f * Math.sin(Math.toRadians(angle + degree)));

			float pointX3 = (float) (radius * 1.0f * Math.cos(Math.toRadians(angle + degree)));
			float pointY3 = height / 2;
			float pointZ3 = (float) (radius * 1.0f * Math.sin(Math.toRadians(angle + degree)));

			alVertix.add(pointX1);
			alVertix.add(pointY1);
			alVertix.add(pointZ1);

			alVertix.add(pointX);
			alVertix.add(pointY);
			alVertix.add(pointZ);

			alVertix.add(pointX3);
			alVertix.add(pointY3);
			alVertix.add(pointZ3);

			alVertix.add(pointX3);
			alVertix.add(pointY3);
			alVertix.add(pointZ3);

			alVertix.add(pointX);
			alVertix.add(pointY);
			alVertix.add(pointZ);

			alVertix.add(pointX2);
			alVertix.add(pointY2);
			alVertix.add(pointZ2);

			// 纹理上的外圈半径（对应圆柱底边）
			float sRadius = 0.3609f;
			// s and t use different radii, so each edge of the ring is an ellipse in texture space
			// rather than a circle.
			float tRadius = 0.48125f;
			// 纹理上的内圈半径（对应圆柱顶边）
			float sRadius1 = 0.08f;
			float tRadius1 = 0.106f;
			// 纹理上圆环的中心
			float sOffsetI = 0.5742f;
			// At 0 degrees the bottom edge maps to (0.9351, 0.51875) and the top edge to (0.6542,
			// 0.51875). At 90 degrees the bottom lands at t = 0.0375, and at 270 degrees at t =
			// 1.0.
			float tOffsetI = 0.51875f;
			
			float spointX = (float) (sRadius * 1.0f * Math.cos(Math.toRadians(angle)));
			float spointY = (float) (tRadius * 1.0F * Math.sin(Math.toRadians(angle)));

			float spointX1 = (float) (sRadius1 * 1.0F * Math.cos(Math.toRadians(angle)));
			float spointY1 = (float) (tRadius1 * 1.0F * Math.sin(Math.toRadians(angle)));

			float spointX2 = (float) (sRadius * 1.0F * Math.cos(Math.toRadians(angle + degree)));
			float spointY2 = (float) (tRadius * 1.0F * Math.sin(Math.toRadians(angle + degree)));
			/*落到纹理上*/
			float spointX3 = (float) (sRadius1 * 1.0F * Math.cos(Math.toRadians(angle + degree)));
			float spointY3 = (float) (tRadius1 * 1.0f * Math.sin(Math.toRadians(angle + degree)));

			// t is the offset minus the sine term, so angles from 0 to 180 move toward t = 0. The
			// six pairs follow the same order as the six vertices above, so each vertex gets its
			// own coordinate.
			alTexCoord.add(spointX1 + sOffsetI);
			alTexCoord.add(tOffsetI - spointY1);
			alTexCoord.add(spointX + sOffsetI);
			alTexCoord.add(tOffsetI - spointY);
			alTexCoord.add(spointX3 + sOffsetI);
			alTexCoord.add(tOffsetI - spointY3);
			alTexCoord.add(spointX3 + sOffsetI);
			alTexCoord.add(tOffsetI - spointY3);
			alTexCoord.add(spointX + sOffsetI);
			alTexCoord.add(tOffsetI - spointY);
			alTexCoord.add(spointX2 + sOffsetI);
			alTexCoord.add(tOffsetI - spointY2);
		}
    	
		// 6 vertices per step times 360 steps gives vCount = 2160, and vertices holds 6480 floats.
		vCount = alVertix.size() / 3;
		//将alVertix中的坐标值转存到float[]中
		float vertices[] = new float[vCount * 3];
		for (int i = 0; i < alVertix.size(); i++) 
		{
			vertices[i] = alVertix.get(i);
		}
		//创建顶点坐标数据缓冲vertexBuffer
		//vertices.length*4是因为一个float四个字节
		ByteBuffer vbb = ByteBuffer.allocateDirect(vertices.length * 4);		
		vbb.order(ByteOrder.nativeOrder());// 设置字节顺序
		mVertexBuffer = vbb.asFloatBuffer();// 转换为float型缓冲
		mVertexBuffer.put(vertices);// 向缓冲区中放入顶点坐标数据
		// put leaves the position at the end of the data; without this rewind GL would start
		// reading past it.
		mVertexBuffer.position(0);// 设置缓冲区起始位置


		//设置纹理buffer
		tCount = alTexCoord.size() / 2;
		//将alTexCoord中的坐标值转存到float[]中
		float alTexs[] = new float[tCount * 2];
		// tCount ends equal to vCount, 2160, since each vertex got exactly one s,t pair; drawSelf
		// reads vCount entries from both buffers.
		for (int i = 0; i < alTexCoord.size(); i++) 
		{
			alTexs[i] = alTexCoord.get(i);
		}
		//创建纹理坐标数据缓冲
		//alTexs.length*4是因为一个float四个字节
		ByteBuffer texbb = ByteBuffer.allocateDirect(alTexs.length * 4);		
		texbb.order(ByteOrder.nativeOrder());// 设置字节顺序
		mTexCoordinateBuffer = texbb.asFloatBuffer();// 转换为float型缓冲
		mTexCoordinateBuffer.put(alTexs);// 向缓冲区中放入纹理坐标数据
		mTexCoordinateBuffer.position(0);// 设置缓冲区起始位置
	}
   
    @Override
	public void initShader() {
		// 动态加载顶点着色器脚本
		mVertexShader = ShaderUtil.loadFromAssetsFile("vertex.sh",mContext.getResources());
		// 动态加载片元着色器脚本
		mFragmentShader = ShaderUtil.loadFromAssetsFile("frag.sh",mContext.getResources());
		//编译链接着色器程序并返回程序id
		mProgram = ShaderUtil.createProgram(mVertexShader, mFragmentShader);
		
		maPositionHandle = GLES20.glGetAttribLocation(mProgram, "aPosition");
		maTexCoordHandle = GLES20.glGetAttribLocation(mProgram, "aTexCoord");
		//获取程序中总变换矩阵引用
		muMVPMatrixHandle = GLES20.glGetUniformLocation(mProgram, "uMVPMatrix");
		
		//Get the locations of our uniforms, so we can set some values later. 
		_yhandle = GLES20.glGetUniformLocation(mProgram, "tex_y");//纹理句柄
		// glGetUniformLocation returns -1 for a name that is not an active uniform in the linked
		// program, and that case throws here and stops construction.
		Log.d(TAG,"_yhandle = "+_yhandle);
		if (_yhandle == -1) 
		{
			throw new RuntimeException("Could not get uniform location for tex_y");
		}
		_uhandle = GLES20.glGetUniformLocation(mProgram, "tex_u");//纹理句柄
		Log.d(TAG, "_uhandle = "+_uhandle);
		if (_uhandle == -1) 
		{
			throw new RuntimeException("Could not get uniform location for tex_u");
		}
		_vhandle = GLES20.glGetUniformLocation(mProgram, "tex_v");//纹理句柄
		Log.d(TAG, "_vhandle = "+_vhandle);
		if (_vhandle == -1) 
		{
			throw new RuntimeException("Could not get uniform location for tex_v");
		}
	}
	
	/**
	 * yuv获取纹理
	 */
	@Override
	public void buildTextures(Buffer mY, Buffer mU,Buffer mV, int width, int height) {
		// The stored size starts at 0, so the first call with a nonzero size counts as a change. A
		// change forces all three textures to be deleted and recreated at the new size.
		boolean videoSizeChanged = (width != _video_width || height != _video_height);
		if (videoSizeChanged) 
		{
			_video_width = width;
			_video_height = height;
			Log.d(TAG, "buildTextures videoSizeChanged: w=" + _video_width+ " h=" + _video_height);
		}

		// building texture for Y data
		if (_ytid < 0 || videoSizeChanged) 
		{
			// When no texture exists yet the id is still 0, and GL ignores deleting 0, so the
			// first pass needs no special case.
			if (_ytid >= 0) 
			{
				Log.d(TAG, "glDeleteTextures Y");
				GLES20.glDeleteTextures(1, new int[] { _ytid }, 0);
			}
			int[] textures = new int[1];
			GLES20.glGenTextures(1, textures, 0);
			_ytid = textures[0];
			Log.i(TAG, "glGenTextures Y = " + _ytid);
		}
		Log.i(TAG, "1111");
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, _ytid);
		Log.i(TAG, "2222");
		GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE, _video_width, _video_height, 0,GLES20.GL_LUMINANCE, GLES20.GL_UNSIGNED_BYTE, mY);//要确保该纹理格式GLES20.GL_LUMINANCE和YUV数据的格式一致
		Log.i(TAG, "3333");
		// In ES 2.0 a texture whose sides are not powers of two is complete only with
		// CLAMP_TO_EDGE wrapping and a minification filter that uses no mipmaps, and these
		// settings meet both.
		GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST);
		GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S,GLES20.GL_CLAMP_TO_EDGE);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T,GLES20.GL_CLAMP_TO_EDGE);
		
		// building texture for U data
		if (_utid < 0 || videoSizeChanged) 
		{
			if (_utid >= 0) 
			{
				Log.d(TAG, "glDeleteTextures U");
				GLES20.glDeleteTextures(1, new int[] { _utid }, 0);
			}
			int[] textures = new int[1];
			GLES20.glGenTextures(1, textures, 0);
			_utid = textures[0];
			Log.d(TAG, "glGenTextures U = " + _utid);
		}
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, _utid);
		// The chroma planes are half width and half height: a 640x480 frame gives 320x240 U and V
		// textures, and integer division drops the odd column of a 641-wide frame.
		GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE, _video_width / 2,_video_height / 2, 0, GLES20.GL_LUMINANCE, GLES20.GL_UNSIGNED_BYTE, mU);
		GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST);
		GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S,GLES20.GL_CLAMP_TO_EDGE);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T,GLES20.GL_CLAMP_TO_EDGE);
		
		// building texture for V data
		if (_vtid < 0 || videoSizeChanged) {
			if (_vtid >= 0) {
				Log.d(TAG, "glDeleteTextures V");
				GLES20.glDeleteTextures(1, new int[] { _vtid }, 0);
			}
			int[] textures = new int[1];
			GLES20.glGenTextures(1, textures, 0);
			_vtid = textures[0];
			Log.d(TAG, "glGenTextures V = " + _vtid);
		}
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, _vtid);
		GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE, _video_width / 2,_video_height / 2, 0, GLES20.GL_LUMINANCE, GLES20.GL_UNSIGNED_BYTE, mV);
		GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST);
		GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S,GLES20.GL_CLAMP_TO_EDGE);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T,GLES20.GL_CLAMP_TO_EDGE);
	}
		    
	/**
	 * The rotations are applied in x, y, z order before the final matrix is read, so they are part
	 * of what reaches uMVPMatrix. glUseProgram comes before the glUniform calls because uniforms
	 * are set on the program in use. Each sampler gets its unit number, and the strip is drawn as
	 * 2160 vertices, which is 720 triangles.
	 */
	@SuppressLint("NewApi")
	@TargetApi(8)
	@Override
	public void drawSelf()
	{
		//按当前角度旋转
	    MatrixState.rotate(xAngle, 1, 0, 0);
	    MatrixState.rotate(yAngle, 0, 1, 0);
	    MatrixState.rotate(zAngle, 0, 0, 1);
	    //制定使用某套shader程序
		GLES20.glUseProgram(mProgram);
		//将最终变换矩阵传入shader程序
        GLES20.glUniformMatrix4fv(muMVPMatrixHandle, 1, false, MatrixState.getFinalMatrix(), 0);
        /*
         * 顶点索引
         *  public abstract void glVertexAttribPointer(
             int index,         指定要修改的顶点属性的索引值
             int size,          指定每个顶点属性的组件数量。必须为1、2、3或者4。初始值为4。（如position是由3个（x,y,z）组成，而颜色是4个（r,g,b,a））
             int type,          指定数据的类型。ES 2.0接受GL_BYTE,GL_SHORT,GL_FIXED或GL_FLOAT
             boolean normalized,指明当被访问时，固定点数据值是否应该被归一化，或者直接转换为定点数据
             int stride,        指定连续顶点属性之间的偏移量
             Buffer ptr)        顶点数据缓存
         */
        //为画笔指定顶点位置数据(最后一个参数是Buffer)
        GLES20.glVertexAttribPointer
        (  
         maPositionHandle,   
         3, 								//每个顶点有3数值即x、y、z决定意义
         GLES20.GL_FLOAT, 				//每个组成数据的类型为float
         false,
         3*4,   						//顶点位置数据步幅3个坐标乘以4个字节
         mVertexBuffer					//顶点坐标数据
        );   
        //为画笔指定纹理坐标数据(最后一个参数是Buffer)
        GLES20.glVertexAttribPointer  
        (  
         maTexCoordHandle,
         2, 
         GLES20.GL_FLOAT, 
         false,
         2*4,					        //顶点纹理坐标数据步幅2个坐标乘以4个字节
         mTexCoordinateBuffer			//顶点纹理坐标数据缓冲
        );
        //允许顶点位置数据数组
        GLES20.glEnableVertexAttribArray(maPositionHandle);//顶点位置
        //允许顶点纹理坐标数据数组
        GLES20.glEnableVertexAttribArray(maTexCoordHandle);//顶点纹理坐标

		//Set the active texture unit to texture unit 0.
	    GLES20.glActiveTexture(_textureI);
		//Bind the texture to this unit.
	    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, _ytid);
		//Tell the texture uniform sampler to use this texture in the shader by binding to texture unit(匹配片元着色器通道).
	    GLES20.glUniform1i(_yhandle, _tIindex);
	    
	    //Set the active texture unit to texture unit 1.
	    GLES20.glActiveTexture(_textureII);
		//Bind the texture to this unit.
	    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, _utid);
		//Tell the texture uniform sampler to use this texture in the shader by binding to texture unit(匹配片元着色器通道).
	    GLES20.glUniform1i(_uhandle, _tIIindex);
	    
	    //Set the active texture unit to texture unit 2.
	    GLES20.glActiveTexture(_textureIII);
		//Bind the texture to this unit.
	    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, _vtid);
		//Tell the texture uniform sampler to use this texture in the shader by binding to texture unit(匹配片元着色器通道).
	    GLES20.glUniform1i(_vhandle, _tIIIindex);       
         
        
        //绘制图形
        GLES20.glDrawArrays
        (
        		GLES20.GL_TRIANGLES, 
                0,
                vCount
        );
	}
}
