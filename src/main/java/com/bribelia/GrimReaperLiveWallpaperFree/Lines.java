package com.bribelia.GrimReaperLiveWallpaperFree;

import android.graphics.Color;
import android.util.Log;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.Random;

import javax.microedition.khronos.opengles.GL10;

/**
 * Draws a two-point line strip and builds lightning bolts by midpoint displacement. The bolt
 * segments are returned to callers, not drawn here.
 */
public class Lines{
    private FloatBuffer vertexBuffer;
    private ByteBuffer vbb;
    private float[] vertices = null;
    private boolean apply_color = false;
    private float _red = 1f;
    private float _green = 0f;
    private float _blue = 0f;
    private float _alpha = 1f;
    
    private float _line_width = 5f;
    
    private ArrayList<BoltLines> _bolt_lines = new ArrayList<BoltLines>();
    ArrayList<BoltLines> _new_lines = new ArrayList<BoltLines>();
    private ArrayList<BoltLines> _child_lines = new ArrayList<BoltLines>();
    ArrayList<BoltLines> _new_child_lines = new ArrayList<BoltLines>();
    
    Random random = new Random();
    	
    public Lines() {

        // Starting segment, replaced by TouchCoordinates or initializeVertices.
        vertices = new float[]
        		{
        		100, 700, 0,
        		250, 200, 0
        		};
 		   	
      	//Set up the vertex buffer
        vbb = ByteBuffer.allocateDirect(vertices.length * 4);
        vbb.order(ByteOrder.nativeOrder());
        vertexBuffer = vbb.asFloatBuffer();
        vertexBuffer.put(vertices);
        ((Buffer) vertexBuffer).position(0);
    }
         
    public void draw(GL10 gl) {                        
        
        gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_NICEST);
        
    	
        gl.glDisable(GL10.GL_TEXTURE_2D);          
    	    	
    	//Enable the vertices buffer for writing and to be used during 
        //rendering.
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);          
    	
    	//Point out where the vertex buffer is (size, it are floats, 
    	//the stride, the buffer)
        gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer);   
                
        gl.glColor4f(_red, _green, _blue, _alpha);  
        // GL may clamp this width to the range it supports.
        gl.glLineWidth(_line_width);
                        
        //Draw the vertices as a line strip
        gl.glDrawArrays(GL10.GL_LINE_STRIP, 0, vertices.length/3);
    	
    	//Disable the vertices buffer
    	gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);   	    	
    }
    
    public void TouchCoordinates(float x, float y){
    	// Keeps the line anchored at (100, 700) and runs it to the touch point.
    	vertices = new float[] 
        		{
        		100, 700, 0,
        		x, y, 0
        		};
        		
    		//Set up the vertex buffer
        vbb = ByteBuffer.allocateDirect(vertices.length * 4);
        vbb.order(ByteOrder.nativeOrder());
        vertexBuffer = vbb.asFloatBuffer();
        vertexBuffer.put(vertices);
        ((Buffer) vertexBuffer).position(0);
    }
    
    public void initializeVertices(
		float p1_x, float p1_y, float p1_z,
		float p2_x, float p2_y, float p2_z)
    {
         vertices = new float[] {
         	    p1_x, p1_y, p1_z,
         	    p2_x, p2_y, p2_z
         	};
         
   		//Set up the vertex buffer
        vbb = ByteBuffer.allocateDirect(vertices.length * 4);
        vbb.order(ByteOrder.nativeOrder());
        vertexBuffer = vbb.asFloatBuffer();
        vertexBuffer.put(vertices);
        ((Buffer) vertexBuffer).position(0);
    }
    
    public void SetLineWidth(float line_width){
    	_line_width = line_width;
    }
    
    public float GetLineWidth(){
    	return _line_width;
    }
    
 	public void SetColor(float red, float green, float blue, float alpha){
		_red = red;
		_green = green;
		_blue = blue;
		_alpha = alpha;
    }
    
    public void SetColor(int color, float alpha){
		_red = Color.red(color) / 255f;
		_green = Color.green(color) / 255f;
		_blue = Color.blue(color) / 255f;
		_alpha = alpha;
    }
 	
 	  /**
 	   * Rebuilds the main bolt by splitting every segment loop times, which gives 2^loop segments.
 	   * For example, loop 5 gives 32, and loop 0 leaves one straight line.
 	   */
 	  public void GenerateBolt(float offset, float x1, float y1, float x2, float y2, float line_width, int loop)
 	  {
 		  try
 		  {
 			  _bolt_lines.clear();
 			  _new_lines.clear();
 			  
 			  float result_x = 0;
 			  float result_y = 0;
 			  
 			  float[] perp_line_segment;
 			  
 			  //Create the starting line.
 			  _bolt_lines.add(new BoltLines(x1, y1, x2, y2, line_width));
 			  
 			  //Subdivide.
 			  for (int i=0; i<loop; i++)
 			  {	
 				  	// Reads _bolt_lines while writing only to _new_lines, because adding to the
 				  	// list being iterated would throw ConcurrentModificationException.
 				  	for (BoltLines bolt_line : _bolt_lines) {
 						//Start/end values from the old lines array.
 						
 						float start_x = bolt_line.getX1();
 						float start_y = bolt_line.getY1();
 						float end_x = bolt_line.getX2();
 						float end_y = bolt_line.getY2();
 						
 						//Calculate the midpoint:		
 						result_x = (start_x + end_x) / 2;
 						result_y = (start_y + end_y) / 2;
 						
 						//displace the midpoint at 90 degrees to the line.	
 						if(random(-1,1) > 0){
 							//Get the perpendicular point on ONE side of the line.
 							perp_line_segment = find_perpendicular_point(result_x, result_y, start_x, start_y, offset);
 						}
 						else{
 							//Get the perpendicular point on the OTHER side of the line.
 							perp_line_segment = find_perpendicular_point(result_x, result_y, start_x, start_y, offset * -1);
 						}
 						
 						result_x = perp_line_segment[0];
 						result_y = perp_line_segment[1];
 						
 						//Create 2 lines out of the 1
 						BoltLines bla = new BoltLines(start_x, start_y, result_x, result_y, line_width);
 						_new_lines.add(bla);
 	
 						BoltLines blb = new BoltLines(result_x, result_y, end_x, end_y, line_width);
 						_new_lines.add(blb);
 					}
 				  	
 					//Clear the old lines array.
 					_bolt_lines.clear();
 					
 					//Copy the new lines array to the old lines array
 					for (BoltLines bolt_line : _new_lines) {
 						_bolt_lines.add(bolt_line);
 					}
 					
 					//Clear the new lines array.
 					_new_lines.clear();
 				  	
 										
 					//Reduce the offset by half.
 					offset = offset * 0.5f;
 					
 			  }
 		  }
 		  catch (Exception ex){
 	  		// A failure is only logged, so the lists may be left partly built.
 	  		Log.d("Log", ex.toString()); 	
 	  	  }
 	  }
 	  
 	  /**
 	   * Same subdivision as GenerateBolt, but in separate lists, so a child branch never
 	   * overwrites the main bolt.
 	   */
 	  public void GenerateChildBolt(float offset, float x1, float y1, float x2, float y2, float line_width, int loop)
 	  {
 		  try
 		  {
 			  _child_lines.clear();
 			  _new_child_lines.clear();
 			  
 			  float result_x = 0;
 			  float result_y = 0;
 			  
 			  float[] perp_line_segment;
 			  
 			  //Create the starting line.
 			  _child_lines.add(new BoltLines(x1, y1, x2, y2, line_width));
 			  
 			  //Subdivide.
 			  for (int i=0; i<loop; i++)
 			  {	
 				  	for (BoltLines bolt_line : _child_lines) {
 						//Start/end values from the old lines array.
 						
 						float start_x = bolt_line.getX1();
 						float start_y = bolt_line.getY1();
 						float end_x = bolt_line.getX2();
 						float end_y = bolt_line.getY2();
 						
 						//Calculate the midpoint:		
 						result_x = (start_x + end_x) / 2;
 						result_y = (start_y + end_y) / 2;
 						
 						//displace the midpoint at 90 degrees to the line.	
 						if(random(-1,1) > 0){
 							//Get the perpendicular point on ONE side of the line.
 							perp_line_segment = find_perpendicular_point(result_x, result_y, start_x, start_y, offset);
 						}
 						else{
 							//Get the perpendicular point on the OTHER side of the line.
 							perp_line_segment = find_perpendicular_point(result_x, result_y, start_x, start_y, offset * -1);
 						}
 						
 						result_x = perp_line_segment[0];
 						result_y = perp_line_segment[1];
 						
 						//Create 2 lines out of the 1
 						BoltLines bla = new BoltLines(start_x, start_y, result_x, result_y, line_width);
 						_new_child_lines.add(bla);
 	
 						BoltLines blb = new BoltLines(result_x, result_y, end_x, end_y, line_width);
 						_new_child_lines.add(blb);
 					}
 				  	
 					//Clear the old lines array.
 					_child_lines.clear();
 					
 					//Copy the new lines array to the old lines array
 					for (BoltLines bolt_line : _new_child_lines) {
 						_child_lines.add(bolt_line);
 					}
 					
 					//Clear the new lines array.
 					_new_child_lines.clear();
 				  	
 										
 					//Reduce the offset by half.
 					offset = offset * 0.5f;
 					
 			  }
 		  }
 		  catch (Exception ex){
 	  		Log.d("Log", ex.toString()); 	
 	  	  }
 	  }
 	  
 	  /**
 	   * Returns the point offset/2 from (x1, y1), at right angles to the direction from (x2, y2).
 	   * For example, (0,0), (-10,0) and offset 20 give (0,-10). Coincident points make hyp 0, and
 	   * the result is NaN rather than an exception.
 	   */
 	  private float[] find_perpendicular_point(float x1, float y1, float x2, float y2, float offset){
 		 float dx = x1 - x2;
 		 float dy = y1 - y2;
 		 
 		 float hyp = (float) Math.sqrt(dx * dx + dy * dy);
 		 
 		 dx = dx / hyp;
 		 dy = dy / hyp;
 		 
 		 float x4 = x1 + (offset / 2) * dy;
 		 float y4 = y1 - (offset / 2) * dx;
 		 
 		 return new float[] {x4, y4};
 	 }
 	  
 	 /**
 	  * The result is uniform in [min, max), because nextDouble returns a value in [0, 1).
 	  */
 	 public float random(float min, float max)
	  {
	       float random_value = (float)random.nextDouble();
	       return min + (max - min) * random_value;
	  }
 	  
 	 /**
 	  * Returns the live list, which the next GenerateBolt call clears and refills.
 	  */
 	 public ArrayList<BoltLines> GetBoltLines()
 	  {
 		  return _bolt_lines;
 	  }
 	  
 	 public ArrayList<BoltLines> GetChildBoltLines()
	 {
		  return _child_lines;
	 }
 	  
}
