/*
 * Draws a filled ellipse in flat colour with OpenGL ES 1.0 fixed-function calls. SetCircleData
 * computes the outline points and copies them into a direct float buffer. draw hands that buffer
 * to GL as 2D vertices and renders a triangle fan in the colour set by SetColor.
 */
package com.bribelia.GrimReaperLiveWallpaperFree;

import android.graphics.Color;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.Random;

import javax.microedition.khronos.opengles.GL10;

public class Circle{
  private FloatBuffer vertexBuffer;
  private float _radius = 0;
  private float _x = 0;
  private float _y = 0;
  private float _z = 0;
  private float _red = 1f;
  private float _green = 0f;
  private float _blue = 0f;
  private float _alpha = 0f;
  private int segments;
  private float width;
  private float height;
  private boolean filled = true;
  Random random = new Random();
    
  /** The initial vertex definition */
  float vertices [] = new float[segments * 2];			
      
  /**
   * The vertices field is initialised while segments is still 0, so this buffer is empty and
   * SetCircleData must run before draw shows anything.
   */
  public Circle() {
	  //Set up the vertex buffer for an x,y coordinate
      ByteBuffer vbb = ByteBuffer.allocateDirect(vertices.length * 4);
      vbb.order(ByteOrder.nativeOrder());
      vertexBuffer = vbb.asFloatBuffer();
      vertexBuffer.put(vertices);
      ((Buffer) vertexBuffer).position(0);
  }
  
  /**
   * width and height are the x and y radii, and the shape is centred on the current origin. For
   * example, segments 4, width 10 and height 5 give the points (10,0), (0,5), (-10,0) and (0,-5).
   */
  public void SetCircleData(int _segments, float _width, float _height, boolean _filled){
  	segments = _segments;
  	width = _width;
  	height = _height;
  	filled = _filled;	
  	vertices = new float[segments * 2];
  		
      int count = 0;
      	
      // The loop stops on count rather than on the angle, so exactly segments points are written
      // even if float rounding makes i drift; with segments 0 the array is empty and the body
      // never runs.
      for(float i = 0; count < vertices.length; i += 360f/segments){
      	  vertices[count++] = (float)(Math.cos(DEGREES_TO_RADIANS(i)) * width);
      	  vertices[count++] = (float)(Math.sin(DEGREES_TO_RADIANS(i)) * height);		
      }			
      //Set up the vertex buffer for an x,y coordinate
      ByteBuffer vbb = ByteBuffer.allocateDirect(vertices.length * 4);
      vbb.order(ByteOrder.nativeOrder());
      vertexBuffer = vbb.asFloatBuffer();
      vertexBuffer.put(vertices);
      ((Buffer) vertexBuffer).position(0);
  }
      
  public void draw(GL10 gl) {
      gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_NICEST);
      
      // Texturing is switched off so that a texture left bound by Image.draw does not colour the
      // fan.
      gl.glDisable(GL10.GL_TEXTURE_2D);          
      
      //Enable the vertex buffer
      gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
      //Point out where the vertex buffer is
      gl.glVertexPointer(2, GL10.GL_FLOAT, 0, vertexBuffer);     
      
      gl.glColor4f(_red, _green, _blue, _alpha); 
      gl.glLineWidth(10);
      
      //Draw the vertices as a triangle fan
      gl.glDrawArrays(GL10.GL_TRIANGLE_FAN, 0, segments);	

      //Disable the vertices buffer
      gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
  }
  
  private void SetRadius(float radius){
  	_radius = radius;
  }
  
  public void SetColor(int color, float alpha){
		// Each channel is scaled from 0-255 to 0-1, so a red of 128 becomes about 0.502.
		_red = Color.red(color) / 255f;
		_green = Color.green(color) / 255f;
		_blue = Color.blue(color) / 255f;
		_alpha = alpha;
  }

  private float DEGREES_TO_RADIANS(float x){ 
  	return ((float) Math.PI * x / 180);  
  }

  private float RANDOM_FLOAT_BETWEEN(float min, float max)
  {
       float random_value = (float)random.nextDouble();
       return min + (max - min) * random_value;
  }
  
}
