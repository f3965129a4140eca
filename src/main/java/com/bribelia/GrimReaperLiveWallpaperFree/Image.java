/*
 * Draws one bitmap as a textured quad with OpenGL ES 1.0. loadGLTexture uploads the bitmap, and
 * initializeVertices places the four corners, which are copied into a direct buffer that is
 * rebuilt on every geometry change. Flips permute the texture coordinates, and setSpeed moves the
 * quad along x, optionally wrapping it back to the left. loadGLTexture and initializeVertices must
 * both run on the GL thread before draw, which binds the texture, sets blending and an optional
 * tint, and renders a four-vertex triangle strip.
 */
package com.bribelia.GrimReaperLiveWallpaperFree;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.opengl.GLUtils;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

public class Image {
	
  /**
   * Holds the single GL texture name created in loadGLTexture, then read by draw and
   * DeleteTextures.
   */
  private int[] textures = new int[1];
  private FloatBuffer vertexBuffer;
  private ByteBuffer vbb;
  private float[] vertices = null;
  /**
   * Each (s,t) pair goes with the vertex at the same position: the first corner (min x, min y)
   * gets (0,1) and the fourth (max x, max y) gets (1,0).
   */
  private float[] texture = { 	
  	0.0f, 1.0f,
 	0.0f, 0.0f,
 	1.0f, 1.0f,
 	1.0f, 0.0f };
  private FloatBuffer textureBuffer;
  private ByteBuffer tex;
  private float sway_max = 10;
  private float sway = sway_max;
  private float sway_speed;
  private String direction = "left";
  /**
   * Stays false until setColor; while false, draw leaves the current GL colour as the last
   * glColor4f call set it.
   */
  private boolean apply_color = false;
  private float _red = 0f;
  private float _green = 0f;
  private float _blue = 0f;
  private float _alpha = 1f;
  /**
   * Pixel size of the last loaded bitmap, 0 until loadGLTexture runs; it is not the on-screen size
   * of the quad.
   */
  private float image_width = 0;
  private float image_height = 0;
  private boolean h_flipped = false;
  private boolean v_flipped = false;
  /**
   * Default blending is ordinary alpha blending: result = source * sourceAlpha + destination * (1
   * - sourceAlpha).
   */
  int _source_blend = GL10.GL_SRC_ALPHA;
  int _destination_blend = GL10.GL_ONE_MINUS_SRC_ALPHA;
  	
  /**
   * Only the texture-coordinate buffer is built here; vertices stays null until an
   * initializeVertices call, which draw, setSpeed and getVertice all depend on.
   */
  public Image() {
      //Set up the texture coordinate buffer
      ByteBuffer tex = ByteBuffer.allocateDirect(texture.length * 4);
      // GL reads the direct buffer as raw floats, so it must use the device's native byte order.
      tex.order(ByteOrder.nativeOrder());
      textureBuffer = tex.asFloatBuffer();
      textureBuffer.put(texture);
      ((Buffer) textureBuffer).position(0);
  }
  	
  /**
   * Swaps the left pair of corners with the right pair, so each s flips between 0 and 1:
   * (0,1),(0,0),(1,1),(1,0) becomes (1,1),(1,0),(0,1),(0,0). A second call restores the original.
   * The buffer is rebuilt because the old one still holds the previous values.
   */
  public void FlipHorizontal()
  {
  	float t0 = texture[0];
  	float t1 = texture[1];
  	float t2 = texture[2];
  	float t3 = texture[3];
  	float t4 = texture[4];
  	float t5 = texture[5];
  	float t6 = texture[6];
  	float t7 = texture[7];
  		  	
  	texture = new float[] {
    	t4, t5,
        t6, t7,
        t0, t1,
        t2, t3 };
  	
  	
  	//Set up the texture coordinate buffer
      tex = ByteBuffer.allocateDirect(texture.length * 4);
      tex.order(ByteOrder.nativeOrder());
      textureBuffer = tex.asFloatBuffer();
      textureBuffer.put(texture);
      ((Buffer) textureBuffer).position(0);  
      
      h_flipped = !h_flipped;
  }
  
  /**
   * Swaps the two corners on each side, so each t flips: the starting coordinates become
   * (0,0),(0,1),(1,0),(1,1).
   */
  public void FlipVertical()
  {
  	float t0 = texture[0];
  	float t1 = texture[1];
  	float t2 = texture[2];
  	float t3 = texture[3];
  	float t4 = texture[4];
  	float t5 = texture[5];
  	float t6 = texture[6];
  	float t7 = texture[7];
  		  	
  	texture = new float[] {
    	t2, t3,
        t0, t1,
        t6, t7,
        t4, t5 };
  	
  	
  	//Set up the texture coordinate buffer
      tex = ByteBuffer.allocateDirect(texture.length * 4);
      tex.order(ByteOrder.nativeOrder());
      textureBuffer = tex.asFloatBuffer();
      textureBuffer.put(texture);
      ((Buffer) textureBuffer).position(0);  
      
      v_flipped = !v_flipped;
  }
  
  /**
   * The strip draws triangles (p1,p2,p3) and (p2,p3,p4). Because draw culls back faces and treats
   * clockwise as front, corners given in another winding order can make the quad disappear.
   */
  public void initializeVertices(
	float p1_x, float p1_y, float p1_z,
	float p2_x, float p2_y, float p2_z,
	float p3_x, float p3_y, float p3_z,
	float p4_x, float p4_y, float p4_z)
   {
        vertices = new float[] {
        	    p1_x, p1_y, p1_z,
        	    p2_x, p2_y, p2_z,
        	    p3_x, p3_y, p3_z,
        	    p4_x, p4_y, p4_z,
        	};
        
  		//Set up the vertex buffer for an x,y,z coordinate
        vbb = ByteBuffer.allocateDirect(vertices.length * 4);
        vbb.order(ByteOrder.nativeOrder());
        vertexBuffer = vbb.asFloatBuffer();
        vertexBuffer.put(vertices);
        ((Buffer) vertexBuffer).position(0);
  }
  
  /**
   * Example: screen 480x800, scale 0.5 and centre (240,400) give 240x400. With
   * maintain_aspect_ratio both sides become 240, so x runs from 120 to 360 and y from 280 to 520.
   */
  public void initializeVertices(
		  float scale, //fraction of the screen size, 1 = fill screen
		  float screen_width, 
		  float screen_height, 
		  float center_x, 
		  float center_y,
		  boolean maintain_aspect_ratio){	  
	  
      float width = screen_width * scale;
      float height = screen_height * scale;
      
      if(maintain_aspect_ratio)
      {
      	if(height > width)
      		height = width;
      	
      	// Only one of the two clamps can fire, so the quad ends up square on the smaller side.
      	if(width > height)
      		width = height;
      }

      // The corners are built in the order the texture array expects: min x/min y, min x/max y,
      // max x/min y, max x/max y.
      float p1_x = center_x - (width/2);
      float p1_y = center_y - (height/2);
      float p1_z = 0;
      
      float p2_x = center_x - (width/2);
      float p2_y = center_y + (height/2);
      float p2_z = 0;
      
      float p3_x = center_x + (width/2);
      float p3_y = center_y - (height/2);
      float p3_z = 0;
      
      float p4_x = center_x + (width/2);
      float p4_y = center_y + (height/2);
      float p4_z = 0;
      
      vertices = new float[] {
    	    p1_x, p1_y, p1_z,
    	    p2_x, p2_y, p2_z,
    	    p3_x, p3_y, p3_z,
    	    p4_x, p4_y, p4_z,
    	};
      
		//Set up the vertex buffer for an x,y,z coordinate
      vbb = ByteBuffer.allocateDirect(vertices.length * 4);
      vbb.order(ByteOrder.nativeOrder());
      vertexBuffer = vbb.asFloatBuffer();
      vertexBuffer.put(vertices);
      ((Buffer) vertexBuffer).position(0);
   }
      
  /**
   * State is set fresh on every call because Circle.draw switches texturing off.
   */
  public void draw(GL10 gl) {
      gl.glShadeModel(GL10.GL_SMOOTH);
      gl.glFrontFace(GL10.GL_CW);

      gl.glEnable(GL10.GL_CULL_FACE);
      gl.glCullFace(GL10.GL_BACK);
      
      gl.glEnable(GL10.GL_TEXTURE_2D);
                      	
      //Bind our only previously generated texture in this case
      gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[0]);    
             
      // MODULATE multiplies each texel by the current colour, which is how setColor tints the
      // image and fades it through alpha.
      gl.glTexEnvf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_MODULATE);
      
      gl.glEnable(GL10.GL_BLEND);
      gl.glBlendFunc(_source_blend, _destination_blend);
      	      
      //Enabled the vertices buffer for writing and to be used during 
      //rendering.
      gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);	
      //Specifies the location and data format of an array of texture 
      //coordinates to use when rendering.
      gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
      gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer);
      
      if(apply_color)
    	  gl.glColor4f(_red, _green, _blue, _alpha);
            
      gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, textureBuffer);
      
      //Render all the vertices as a triangle strip
      gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, vertices.length/3);
      
      //Disable the client state before leaving
      gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
      // Texturing, blending and culling stay enabled after this returns.
      gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
  } 
  
  public void setBlendFunction(int source_blend, int destination_blend){
	  _source_blend = source_blend;
	  _destination_blend = destination_blend;
  }
  
  /**
   * The earlier texture name is deleted first so that reloading does not leave the old texture in
   * GL memory; on the first call the name is 0, which GL ignores. The bitmap is recycled after
   * texImage2D because GL now holds its own copy of the pixels.
   */
  public void loadGLTexture(GL10 gl, Context context, int drawable_id) {
      //Release any previously loaded texture
	  gl.glDeleteTextures(1, textures, 0);
	  
      Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), drawable_id);
		
	  image_height = bitmap.getHeight();
   	  image_width = bitmap.getWidth();
   	  
      //Generate one texture pointer...
      gl.glGenTextures(1, textures, 0);
      
      //...and bind it to our array
      gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[0]);
      
      //Create Nearest Filtered Texture
      gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_NEAREST);
      gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_NEAREST);
              
      //Use the Android GLUtils to specify a two-dimensional texture image
      //from our bitmap
      GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
      
      //Clean up
      bitmap.recycle();
  }  
  
  /**
   * Rebuilds the quad shifted right by speed (left for a negative speed); for example, speed 2
   * moves x from 100 to 102 on each call.
   */
  public void setSpeed(float speed, int width, int height){
  	initializeVertices(
  		vertices[0] + speed, vertices[1], vertices[2],
  		vertices[3] + speed, vertices[4], vertices[5],
  		vertices[6] + speed, vertices[7], vertices[8],
  		vertices[9] + speed, vertices[10], vertices[11]);
  }
  
  /**
   * Once the left edge passes width, the quad is rebuilt at 0.75 scale, centred at x = -image
   * width, and its y is set 10 above the old top. For example, with a top of 500 on an 800-high
   * screen the new centre y is 510; a value above height falls back to height/2. The shift by
   * speed is then applied in either case.
   */
  public void setSpeed(float speed, int width, int height, boolean is_ufo){

	  if(vertices[0] > width){

    		//reposition the UFO just off the left edge, a bit lower
		  float new_y = vertices[4] + 10;
		  if(new_y > height)
			  new_y = height/2f;
			  		
		  // The wrapped quad's centre is placed off screen by the bitmap's pixel width, not by the
		  // quad's own width.
		  initializeVertices(0.75f, width, height, 0 - GetImageWidth(), new_y, true);
    	}
	  
	  vertices = new float[] {
			  	vertices[0] + speed, vertices[1], vertices[2],
	  		vertices[3] + speed, vertices[4], vertices[5],
	  		vertices[6] + speed, vertices[7], vertices[8],
	  		vertices[9] + speed, vertices[10], vertices[11]
	  };
	  
	  //Set up the vertex buffer for an x,y,z coordinate
      vbb = ByteBuffer.allocateDirect(vertices.length * 4);
      vbb.order(ByteOrder.nativeOrder());
      vertexBuffer = vbb.asFloatBuffer();
      vertexBuffer.put(vertices);
      ((Buffer) vertexBuffer).position(0);
  }
  
  public float GetImageWidth()
  {
  	return image_width;
  }
  
  public float GetImageHeight()
  {
  	return image_height;
  }
  
  /**
   * Returns the current array: 12 floats, one x,y,z triple for each corner in strip order.
   */
  public float[] getVertices()
  {
  		return vertices;
  }
  
  public float getVertice(int index)
  {
  	return vertices[index]; 
  }
  
  public boolean getHFlipped()
  {
	  return h_flipped; 
  }
  
  public boolean getVFlipped()
  {
	  return v_flipped; 
  }
  
  public void setSway(float sway)
  {
  	sway_speed = sway;
  }
  
  /**
   * For example, Color.RED with alpha 0.5 gives (1,0,0,0.5), so the texture draws red-tinted at
   * half opacity. Once called, tinting stays on for every later draw.
   */
  public void setColor(int color, float alpha){
	  apply_color = true;
	  _red = Color.red(color) / 255f;
	  _green = Color.green(color) / 255f;
	  _blue = Color.blue(color) / 255f;
	  _alpha = alpha;
  }
  
  /**
   * The name stays in textures, so a later loadGLTexture deletes it once more before generating a
   * new one.
   */
  public void DeleteTextures(GL10 gl){
	  gl.glDeleteTextures(1, textures, 0);
  }
  	
}
