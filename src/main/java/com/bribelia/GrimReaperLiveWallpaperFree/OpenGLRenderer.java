/*
 * Renders an animated live-wallpaper scene with OpenGL ES 1.0 through GLWallpaperService: a sky
 * clear colour, a moon, scrolling cloud tiles, the reaper with coloured eyes, scrolling fog, and
 * lightning bolts from the eyes to a touch point. onSurfaceCreated and onSurfaceChanged set up a
 * pixel-unit orthographic projection, and onDrawFrame then runs once per frame. Settings are read
 * from SharedPreferences only while prefs_changed is set, by onSurfaceChanged or setLoadTexture,
 * and that same frame reloads every texture and quad for the current orientation and resolution
 * before drawing. doTouchEvent starts a countdown that makes DrawBolts draw freshly randomized
 * bolts on each of the next ten frames. Draw paces frames to about 30 per second by sleeping while
 * the renderer's lock is held.
 */
package com.bribelia.GrimReaperLiveWallpaperFree;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.Random;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import net.rbgrn.android.glwallpaperservice.GLWallpaperService;

public class OpenGLRenderer implements GLWallpaperService.Renderer 
{

	/**
	 * Name of the preferences file the constructor opens in private mode; any code that edits
	 * these settings must write to this same name for GetPreferences to see them.
	 */
	public static final String SHARED_PREFS_NAME = "settings";
	
	/**
	 * Single generator behind every random choice in bolt drawing, reached through random(min,
	 * max).
	 */
	Random random = new Random();	
	
	/**
	 * Set by onSurfaceChanged and setLoadTexture; while true, the next onDrawFrame rereads the
	 * settings and reloads all textures and quads, then clears it.
	 */
	public boolean prefs_changed = false;
    
	//keep track of how long the cycle takes
	long start_time = java.lang.System.currentTimeMillis();
	long end_time = java.lang.System.currentTimeMillis();
	
	/**
	 * Starting widths for main and child bolt segments; GetPreferences sets 4 and 2 in landscape
	 * or 6 and 3 in portrait, and DrawBolts thins each successive segment by one from there.
	 */
	private float main_bolt_line_width = 6;
	private float child_bolt_line_width = 3;	
	
	//Preference variables
	private String eye_effect = "";
	/**
	 * Compared against "On" by Draw and DrawGrim; GetPreferences always sets it back to "On" when
	 * it reloads.
	 */
	private String eye_bolts = "On";
	private float moon_alpha;
	private float sky_alpha;
	private float reaper_alpha;
	private float rotation_angle = 0;
	private String grim_type = "Come With Me";
	/**
	 * Overwritten only when the stored speed is Slow, Medium or Fast (1, 2 or 4); any other stored
	 * string keeps the previous value, which starts at 0.5.
	 */
	private float cloud_speed = 0.5f;
	private float fog_speed = 0.5f;
	private float bolt_alpha;
	
	private String orientation = "portrait";
	/**
	 * Chosen by GetPreferences from the longer surface side: under 1000 pixels selects the lowres
	 * drawables.
	 */
	private boolean low_res = true;
	private boolean clouds_on = false;
	private boolean fog_on = false;
	
	private float scale = 0;
	private int sky_color = Color.BLACK;
	private float sky_red = 0;
	private float sky_green = 0;
	private float sky_blue = 0;	
	private int reaper_color = Color.WHITE;
	private int moon_color = Color.WHITE;
	private int bolt_color = Color.WHITE;
	/**
	 * Frame toggle for the eye colour in DrawGrim: 1 means the next Flash or no-effect frame
	 * paints the eyes black, 0 means it paints them in the bolt colour.
	 */
	private int eye_black = 1;
	
	/**
	 * Current alpha of the Glow eye pass, stepped by SetGlowAlpha; glow_alpha_increase holds the
	 * direction of the ramp.
	 */
	private float glow_alpha = 0;
	private boolean glow_alpha_increase = true;
	
	//storage for images and textures.
	Image grim_reaper = new Image();
	Image eyes = new Image();
	Lines right_lines = new Lines();
	Lines left_lines = new Lines();
	Image moon = new Image();	
	Image clouds_left = new Image();
	Image clouds_right = new Image();	
	Image lightning_ball = new Image();
	Image fog_left = new Image();
	Image fog_right = new Image();
	
	//Eye Co-ords
	boolean left_eye = false;
	/**
	 * Set when a grim type with known eye positions is loaded; DrawBolts only fires bolts from an
	 * eye whose flag is true.
	 */
	boolean right_eye = false;
	
	/**
	 * Bolt start points in screen pixels, worked out from the eye texture size each time the
	 * textures load.
	 */
	float eye_left_x = 0;
	float eye_left_y = 0;	
	float eye_right_x = 0;
	float eye_right_y = 0;
	
	
	/**
	 * Reassigned, not filled, by DrawBolts to the segment list of whichever bolt it is drawing at
	 * the moment.
	 */
	ArrayList<BoltLines> bolt_lines = new ArrayList<BoltLines>();
	Circle circle = new Circle();
	
	//Touch Co-ords x,y
	float touch_x = 0;
	float touch_y = 0;	
	
	/**
	 * doTouchEvent sets touched and a 10-frame countdown; DrawBolts decrements the counter once
	 * per drawn frame and clears touched when it reaches 0.
	 */
	boolean touched = false;
	int touched_counter = 0;
    
	//Graphics objects
    private Context main_context;
	/**
	 * Surface size in pixels, first from the default display and then from onSurfaceChanged; every
	 * quad, eye position and the projection use these as pixel units.
	 */
	private int width;
	private int height;
    WindowManager mWinMgr;
	SharedPreferences sharedPreferences;

	//Constructor
	public OpenGLRenderer(SurfaceHolder surfaceHolder,Context context) 
	{
		main_context = context;
        mWinMgr = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);				
		// onSurfaceCreated builds its first projection from these display values; onSurfaceChanged
		// overwrites them with the real surface size.
		width = mWinMgr.getDefaultDisplay().getWidth();
		height = mWinMgr.getDefaultDisplay().getHeight();
		
		sharedPreferences = context.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);
		
	}
	//Wake any thread waiting on this renderer
	public void stopPainting() 
	{
		
		// notify requires holding the monitor; since onDrawFrame is synchronized, this blocks
		// until any frame in progress, including its sleep, has finished.
		synchronized (this) 
		{
			this.notify();
		}
		
	}
	
	//Called from the surface service when a touch occurs
	public void doTouchEvent(MotionEvent event) 
	{
		
		touch_x = event.getX();
		// The projection puts the origin at the bottom-left while touch y grows downward, so y is
		// flipped: on an 800-pixel-high surface a touch at y=100 becomes 700.
		touch_y = height - event.getY();
        touched = true;
        // Each touch restarts the bolt display for 10 frames, replacing any countdown still
        // running.
        touched_counter = 10;
        
		synchronized (this) 
		{
			this.notify();
		}
	}	
	
	//Check if settings / preferences have been changed
	public void GetPreferences(SharedPreferences sharedPreferences)
	{
		
		//If the prefs have changed reload the values
		if(prefs_changed)
		{
			
			// A square or tall surface is portrait and a wide one landscape, so exactly one of the
			// two tests applies. Example: 720x1280 is portrait and its long side is not under
			// 1000, so low_res is false; 480x800 gives low_res true.
			if(height>=width)
			{
				//Portrait Mode
				orientation = "portrait";
				if(height<1000)
				{
					low_res = true;
				}
				else
				{
					low_res = false;
				}
				
			}

			if(width>height)
			{
				//Landscape Mode
				orientation = "landscape";
				if(width<1000)
				{
					low_res = true;
				}
				else
				{
					low_res = false;
				}				
			}
	  		
			// Landscape bolts are drawn thinner than portrait ones.
			if(orientation.equals("landscape"))
			{
				main_bolt_line_width = 4;
				child_bolt_line_width = 2;
				
			}
			else
			{
				main_bolt_line_width = 6;
				child_bolt_line_width = 3;
			}
			
			
			//Get the Cloud Speed.
			if(sharedPreferences.getString("cloud_speed","Slow").equals("Slow"))
				cloud_speed = 1;
			if(sharedPreferences.getString("cloud_speed","Slow").equals("Medium"))
				cloud_speed = 2;
			if(sharedPreferences.getString("cloud_speed","Slow").equals("Fast"))
				cloud_speed = 4;
			
			
			//Get the Fog Speed.
			if(sharedPreferences.getString("fog_speed","Slow").equals("Slow"))
				fog_speed = 1;
			if(sharedPreferences.getString("fog_speed","Slow").equals("Medium"))
				fog_speed = 2;
			if(sharedPreferences.getString("fog_speed","Slow").equals("Fast"))
				fog_speed = 4;
			
			//Get Grim Type
			grim_type = sharedPreferences.getString("grim_type","You're Next");
			
			//Get Eye Effect
			eye_effect = sharedPreferences.getString("eye_effect","Glow");
		
			//Eye Bolts
			eye_bolts = "On";
			
			//Sky Color
			sky_color = sharedPreferences.getInt("sky_color",Color.DKGRAY);
			// Splits the packed ARGB int into 0..1 floats for glClearColor. For example,
			// Color.DKGRAY gives 0x44/255, about 0.267, for each channel.
			sky_red = Color.red(sky_color)/255f;
			sky_green = Color.green(sky_color)/255f;
			sky_blue = Color.blue(sky_color)/255f;
			// Alpha of the sky, reaper and moon is fixed at fully opaque; only their colours come
			// from the settings.
			sky_alpha = 1.0f;
	
			//Reaper Color
			reaper_color =sharedPreferences.getInt("reaper_color",Color.WHITE);
			reaper_alpha = 1.0f;
	
			//Moon Color
			moon_color = sharedPreferences.getInt("moon_color",Color.WHITE);
		    moon_alpha = 1.0f;
	    
	    	//Bolt Colors
		    bolt_color = sharedPreferences.getInt("bolt_color",Color.RED);
		    
		    //Cloud Effect
		 	clouds_on = true;
		    
	        //Fog Effect
	    	fog_on = true;
	        
		}

	}
	
	/**
	 * Synchronized with setLoadTexture and the notify calls, so a reload and the whole draw,
	 * including Draw's closing sleep, run under the renderer's lock.
	 */
	@Override   
    public synchronized void onDrawFrame(GL10 gl)    
    {   
    	// Called every frame but acts only while prefs_changed is set; it must run before the
    	// reload below, which reads the orientation, low_res and grim_type it fills in.
    	GetPreferences(sharedPreferences);
        
        //Settings or surface have changed: reload the textures and reset the image positions
        if(prefs_changed)
        {	
	        // The landscape and portrait branches differ only in the reaper and eye drawables and
	        // the eye pixel positions.
	        if(orientation.equals("landscape"))
	        {
	            //Landscape Mode
	        	if(grim_reaper!=null&&eyes!=null)
	        	{
		    		// The reaper and eyes get the same quad spanning 0..width by 0..height, so
		    		// both textures are stretched over the same screen area.
		    		grim_reaper.initializeVertices(0, 0,0,0,height,0,width,0,0,width, height,0);
		    		// Source-over alpha blending: each texel is mixed into what is already drawn
		    		// according to its alpha.
		    		grim_reaper.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		    		eyes.initializeVertices(0, 0,0,0,height,0,width,0,0,width, height,0);
		    		eyes.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);

		            // If grim_type matches neither name, no reaper or eye texture is loaded here
		            // and the eye flags and positions keep their earlier values.
		            if(grim_type.equals("Time is Running Out"))
		            {
		            	
		            	left_eye = true;
		            	right_eye = true;
	            	
		            	if(low_res)
		            	{
		        			grim_reaper.loadGLTexture(gl,main_context,R.drawable.wings_landscape_lowres);
		            	}
		            	else
		            	{
		        			grim_reaper.loadGLTexture(gl,main_context,R.drawable.wings_landscape);
		            	}
	    	    		eyes.loadGLTexture(gl,main_context,R.drawable.wings_landscape_eyes);
	    	    		// Scales a point given in the eye image's own pixels to the screen quad
	    	    		// that image is stretched over: screen size divided by image size, times
	    	    		// the image coordinate. These points are where bolts start.
	    	    		eye_right_x = width/eyes.GetImageWidth()*537;
	    	    		eye_right_y = height/eyes.GetImageHeight()*410;

	    	    		eye_left_x = width/eyes.GetImageWidth()*516;
	    	    		eye_left_y = height/eyes.GetImageHeight()*410;
		            }
	    			
	    			if(grim_type.equals("You're Next"))
		            {
	    	        	left_eye = true;
	    	        	right_eye = true;
		            	if(low_res)
		            	{
		        			grim_reaper.loadGLTexture(gl,main_context,R.drawable.your_next_landscape_lowres);
		            	}
		            	else
		            	{
		        			grim_reaper.loadGLTexture(gl,main_context,R.drawable.your_next_landscape);
		            	}
	    	    		eyes.loadGLTexture(gl,main_context,R.drawable.your_next_landscape_eyes);
	    	    		eye_right_x = width/eyes.GetImageWidth()*499;
	    	    		eye_right_y = height/eyes.GetImageHeight()*390;

	    	    		eye_left_x = width/eyes.GetImageWidth()*473;
	    	    		eye_left_y = height/eyes.GetImageHeight()*387;

		            }	   
	        	}
	        	
	        	if(moon!=null)
	        	{
	        		// Uses the other initializeVertices overload; on a 720x1280 surface the two
	        		// position arguments come to 480 and 1024.
	        		moon.initializeVertices(0.75f, width,height,width / 1.5f, height / 1.25f, true);
        			moon.loadGLTexture(gl,main_context,R.drawable.moon);
	    	    }
	    	    
	    	    // The left tile is placed one screen to the left, x from -width to 0, and the
	    	    // right tile covers the screen, giving a strip two screens wide for DrawClouds to
	    	    // scroll.
	    	    if(clouds_left!=null)
	    	    {
		        	//Left Cloud Init;
	        		clouds_left.initializeVertices(0-width,0,0,0-width,height,0,0,0,0,0,height,0);

		    		// The guard means repeated reloads leave the left tile flipped instead of
		    		// calling FlipHorizontal on it again.
		    		if(!clouds_left.getHFlipped())
		    			clouds_left.FlipHorizontal();
		    		
	            	if(low_res)
	            	{        		
	            		clouds_left.loadGLTexture(gl,main_context,R.drawable.clouds_lowres);
	            	}
	            	else
	            	{
	            		clouds_left.loadGLTexture(gl,main_context,R.drawable.clouds);
	            	}
	    	    }   
	    	    
	    	    if(clouds_right!=null)
	    	    {
		        	//Right Cloud Init
	            	clouds_right.initializeVertices(0,0,0,0,height,0,width,0,0,width,height,0);

	            	if(low_res)
	            	{        		
	            		clouds_right.loadGLTexture(gl,main_context,R.drawable.clouds_lowres);
	            	}
	            	else
	            	{
	            		clouds_right.loadGLTexture(gl,main_context,R.drawable.clouds);
	            	}	    	    	    
	    	    }
	   	    
	    	    // Tinted with the bolt colour before loading, and given width/2 and height/2, for
	    	    // example 360 and 640 on 720x1280.
	    	    if(lightning_ball!=null)
	    	    {
		    		//Lightning ball        		
		    		lightning_ball.setColor(bolt_color,1f);
			    	lightning_ball.loadGLTexture(gl,main_context,R.drawable.lightning_ball);        	
		    		lightning_ball.initializeVertices(0.5f, width,height,width / 2f, height / 2f, true);        		         	
	    	    }         
	    	    
	    	    // Fog tiles are set up exactly like the cloud tiles, on their own pair of Images
	    	    // and drawables.
	    	    if(fog_left!=null)
	    	    {
		        	//Left Fog Init;
	        		fog_left.initializeVertices(0-width,0,0,0-width,height,0,0,0,0,0,height,0);

		    		if(!fog_left.getHFlipped())
		    			fog_left.FlipHorizontal();
		    		
	            	if(low_res)
	            	{        		
	            		fog_left.loadGLTexture(gl,main_context,R.drawable.fog_lowres);
	            	}
	            	else
	            	{
	            		fog_left.loadGLTexture(gl,main_context,R.drawable.fog);
	            	}
	    	    }   
	    	    
	    	    if(fog_right!=null)
	    	    {
		        	//Right Fog Init
	            	fog_right.initializeVertices(0,0,0,0,height,0,width,0,0,width,height,0);
	        
	            	if(low_res)
	            	{        		
	            		fog_right.loadGLTexture(gl,main_context,R.drawable.fog_lowres);
	            	}
	            	else
	            	{
	            		fog_right.loadGLTexture(gl,main_context,R.drawable.fog);
	            	}	    	    	    
	            	
	    	    }
	        }
	        else 
	        	if(orientation.equals("portrait"))
	            {
	    	    	//Default portrait if height>width
			        if(grim_reaper!=null&&eyes!=null)
			        {
			        	grim_reaper.initializeVertices(0, 0,0,0,height,0,width,0,0,width, height,0);
			        	grim_reaper.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);    
			        	eyes.initializeVertices(0, 0,0,0,height,0,width,0,0,width, height,0);
			        	eyes.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
			            
			            if(grim_type.equals("Time is Running Out"))
			            {
			            	
			            	left_eye = true;
			            	right_eye = true;
			            	
			            	if(low_res)
			            	{
			        			grim_reaper.loadGLTexture(gl,main_context,R.drawable.wings_portrait_lowres);
			            	}
			            	else
			            	{
			        			grim_reaper.loadGLTexture(gl,main_context,R.drawable.wings_portrait);
			            	}
		    	    		eyes.loadGLTexture(gl,main_context,R.drawable.wings_portrait_eyes);
		    	    		eye_right_x = width/eyes.GetImageWidth()*264;
		    	    		eye_right_y = height/eyes.GetImageHeight()*643;

		    	    		eye_left_x = width/eyes.GetImageWidth()*228;
		    	    		eye_left_y = height/eyes.GetImageHeight()*643;
			            }
		    			
		    			if(grim_type.equals("You're Next"))
			            {
		    	        	left_eye = true;
		    	        	right_eye = true;
			            	if(low_res)
			            	{
			        			grim_reaper.loadGLTexture(gl,main_context,R.drawable.your_next_portrait_lowres);
			            	}
			            	else
			            	{
			        			grim_reaper.loadGLTexture(gl,main_context,R.drawable.your_next_portrait);

			            	}
		    	    		eyes.loadGLTexture(gl,main_context,R.drawable.your_next_portrait_eyes);
		    	    		eye_right_x = width/eyes.GetImageWidth()*243;
		    	    		eye_right_y = height/eyes.GetImageHeight()*686;

		    	    		eye_left_x = width/eyes.GetImageWidth()*206;
		    	    		eye_left_y = height/eyes.GetImageHeight()*680;
			            }            
			            
			        }
	       		
			        
	        		if(moon!=null)
	        		{
	        			moon.initializeVertices(0.75f, width,height,width / 1.5f, height / 1.25f, true);
	        			moon.loadGLTexture(gl,main_context,R.drawable.moon);
	        		}
		    	    
		    	    if(clouds_left!=null)
		    	    {
			        	//Left Cloud Init;
		        			clouds_left.initializeVertices(0-width,0,0,0-width,height,0,0,0,0,0,height,0);

			    		if(!clouds_left.getHFlipped())
			    			clouds_left.FlipHorizontal();
			    		
		            	if(low_res)
		            	{        		
		            		clouds_left.loadGLTexture(gl,main_context,R.drawable.clouds_lowres);
		            	}
		            	else
		            	{
		            		clouds_left.loadGLTexture(gl,main_context,R.drawable.clouds);
		            	}
		    	    }   
		    	    
		    	    if(clouds_right!=null)
		    	    {
		            	//Right Cloud Init
		            	clouds_right.initializeVertices(0,0,0,0,height,0,width,0,0,width,height,0);
		        
		            	if(low_res)
		            	{        		
		            		clouds_right.loadGLTexture(gl,main_context,R.drawable.clouds_lowres);
		            	}
		            	else
		            	{
		            		clouds_right.loadGLTexture(gl,main_context,R.drawable.clouds);
		            	}	    	    	    
		    	    }
		    		
		    	    if(lightning_ball!=null)
		    	    {
			    		//Lightning ball        		
			    		lightning_ball.setColor(bolt_color,1f);
	            		lightning_ball.loadGLTexture(gl,main_context,R.drawable.lightning_ball);        		
			    		lightning_ball.initializeVertices(0.5f, width,height,width / 2f, height / 2f, true);        		         	
		    	    } 
		    	    
		    	    if(fog_left!=null)
		    	    {
			        	//Left Fog Init;
		        		fog_left.initializeVertices(0-width,0,0,0-width,height,0,0,0,0,0,height,0);

			    		if(!fog_left.getHFlipped())
			    			fog_left.FlipHorizontal();
			    		
		            	if(low_res)
		            	{        		
		            		fog_left.loadGLTexture(gl,main_context,R.drawable.fog_lowres);
		            	}
		            	else
		            	{
		            		fog_left.loadGLTexture(gl,main_context,R.drawable.fog);
		            	}
		    	    }   
		    	    
		    	    if(fog_right!=null)
		    	    {
			        	//Right Fog Init
		            	fog_right.initializeVertices(0,0,0,0,height,0,width,0,0,width,height,0);
		        
		            	if(low_res)
		            	{        		
		            		fog_right.loadGLTexture(gl,main_context,R.drawable.fog_lowres);
		            	}
		            	else
		            	{
		            		fog_right.loadGLTexture(gl,main_context,R.drawable.fog);
		            	}	    	    	    
		            	
		    	    }
	            }
	        // Cleared here rather than in GetPreferences so the reload block above still sees it;
	        // setLoadTexture cannot set it in between because both hold the lock.
	        prefs_changed = false;

        }
        try 
        {
				// The only interruptible step in Draw is its final sleep, so an interruption cuts
				// only the frame pacing; the frame is already drawn.
				Draw(gl);
		} 
        catch (InterruptedException e) 
        {
				e.printStackTrace();
		}                        
    }    
	
	/**
	 * Draws one frame back to front: moon, clouds, reaper with eyes, fog, then bolts, moving the
	 * modelview 0.05 further along -z after each layer. Counting the inner translations in
	 * DrawGrim and DrawBolts, the offset reaches at most -0.4, inside the -1..1 depth range given
	 * to glOrthof, and glLoadIdentity resets it each frame.
	 */
	public GL10 Draw(GL10 gl) throws InterruptedException
	{
		        
        //Reset mode and clear screen        
        start_time = java.lang.System.currentTimeMillis();
        gl.glLoadIdentity();   
        // The clear uses the colour set by glClearColor on the previous frame, so a new sky colour
        // appears one frame after the reload that read it.
        gl.glClear(GL10.GL_COLOR_BUFFER_BIT|GL10.GL_DEPTH_BUFFER_BIT);
        
        //Background Clear Color.
        gl.glClearColor(sky_red, sky_green, sky_blue, sky_alpha);	
        
        //Moon
        moon.setColor(moon_color,moon_alpha);
        moon.draw(gl);
        gl.glTranslatef(0,0, -0.05f);        

        //Draw Clouds low down in the order        
        if(clouds_on)
        {
	        DrawClouds(gl);
	        gl.glTranslatef(0,0, -0.05f);        
        }
        
        DrawGrim(gl);
        gl.glTranslatef(0,0, -0.05f);        

        
        if(fog_on)
        {
	        DrawFog(gl);
	        gl.glTranslatef(0,0, -0.05f);        
        }
        
        

        if(eye_bolts.equals("On"))
        {
	        //Bolts
	        DrawBolts(gl);
	        gl.glTranslatef(0,0, -0.05f);
        }

	        
        // diff counts only the drawing work, not the sleep that follows it.
        end_time = java.lang.System.currentTimeMillis();
        
        long diff = end_time - start_time;
        int fps = 0;
        
        // A frame that takes under a millisecond gives diff 0; the guard avoids dividing by zero.
        if(diff==0)
        {
        	fps = 0;       	
        }
        else
        {
            fps = (int) (1000/diff);       	
        }
        		
        //Aim for roughly 30 frames per second
        long sleep_time = 33 - diff;
        
        // Example: a frame drawn in 13 ms sleeps 20 ms, for a 33 ms period or about 30 frames per
        // second; a frame taking 33 ms or more does not sleep at all.
        if(sleep_time>0)
        {        
        	Thread.sleep(sleep_time);      
        }
        
        return gl;		
	}
	
	
	/**
	 * Moves both cloud tiles by cloud_speed through setSpeed and recycles them: once a tile's
	 * first vertex value reaches width it has left the screen, so the pair is reset with one tile
	 * at -width..0 and the other at 0..width.
	 */
	public GL10 DrawClouds(GL10 gl)
	{		
		
        //Clouds
        clouds_left.setSpeed(cloud_speed,width,height);        
        clouds_right.setSpeed(cloud_speed,width,height);
        
        //Wrap a cloud layer back to the left once it has scrolled off screen
        
        if(clouds_left.getVertice(0)>=width)
        {
        	clouds_left.initializeVertices(0-width,0,0,0-width,height,0,0,0,0,0,height,0);
        	clouds_right.initializeVertices(0,0,0,0,height,0,width,0,0,width,height,0);        	
        }

        // The right tile starts on screen, so it triggers first; afterwards the tile placed off to
        // the left is the one that next reaches width, so the two checks alternate.
        if(clouds_right.getVertice(0)>=width)
        {
        	clouds_right.initializeVertices(0-width,0,0,0-width,height,0,0,0,0,0,height,0);
        	clouds_left.initializeVertices(0,0,0,0,height,0,width,0,0,width,height,0);         	
        }
                
        clouds_left.setColor(Color.WHITE,1.0f);
        clouds_right.setColor(Color.WHITE,1.0f);
        
        //Clouds left and right.        
        
        clouds_right.draw(gl);                      
        clouds_left.draw(gl);  
        
        return gl;
	}
	
	
	/**
	 * Same scroll-and-recycle scheme as DrawClouds, using the fog tiles and fog_speed.
	 */
	public GL10 DrawFog(GL10 gl)
	{		
		
        //Fog
        fog_left.setSpeed(fog_speed,width,height);        
        fog_right.setSpeed(fog_speed,width,height);
        
        //Wrap a fog layer back to the left once it has scrolled off screen
        
        if(fog_left.getVertice(0)>=width)
        {
        	fog_left.initializeVertices(0-width,0,0,0-width,height,0,0,0,0,0,height,0);
        	fog_right.initializeVertices(0,0,0,0,height,0,width,0,0,width,height,0);        	
        }

        if(fog_right.getVertice(0)>=width)
        {
        	fog_right.initializeVertices(0-width,0,0,0-width,height,0,0,0,0,0,height,0);
        	fog_left.initializeVertices(0,0,0,0,height,0,width,0,0,width,height,0);         	
        }
                
        fog_left.setColor(Color.WHITE,1.0f);
        fog_right.setColor(Color.WHITE,1.0f);
        
        //fog left and right.        
        
        fog_right.draw(gl);                      
        fog_left.draw(gl);  
        
        return gl;
	}	
	
	/**
	 * On each of the ten frames after a touch, builds a new random bolt from each active eye to
	 * the touch point, draws it segment by segment, then draws the child bolts spawned along it.
	 * Bolts are regenerated every frame, so their shape changes from frame to frame.
	 */
	public GL10 DrawBolts(GL10 gl)
	{
        //------------------------------------------- 
        //LINES / BOLTS / LIGHTNING  
        //Screen Touched? Draw some lines from touch to eye.
        
        if(touched==true)
        {

	        if(touched_counter>0)
	        {
				if(right_eye)
		            {
						// A fresh Lines is built each frame, so the bolt and its children come
						// only from this frame's random draws.
						right_lines = null;
						right_lines = new Lines();						
		            	right_lines.GenerateBolt(this.random(10,200), eye_right_x, eye_right_y, touch_x, touch_y, 20,3);
		            	bolt_lines = right_lines.GetBoltLines();
		            	right_lines.SetColor(bolt_color,1.0f);
		            	// Width drops by one after each segment, so in portrait the segments are
		            	// drawn at 6, 5, 4, 3, 2, 1.
		            	right_lines.SetLineWidth(main_bolt_line_width);            	            	
		            	            	
		            	for(BoltLines b:bolt_lines)
		            	{

			        		// Each segment is loaded into the Lines vertex data and drawn on its
			        		// own; after it, a child bolt starts at the segment's start point
			        		// whenever the random draw exceeds 0.65, about 35% of the time, aimed
			        		// within 50 pixels of the touch on each axis.
			        		right_lines.initializeVertices(b.getX1(), b.getY1(), 0, b.getX2(),b.getY2(), 0);
		            		right_lines.draw(gl);
		            		
		            		//Generate a child bolt at the current bolt start point
		            		if(this.random(0, 1)>0.65f)
		            			right_lines.GenerateChildBolt(this.random(5, 50),b.getX1(), b.getY1(), touch_x + this.random(-50, 50), touch_y + this.random(-50, 50),5, 3);
		            		
		            		right_lines.SetLineWidth(right_lines.GetLineWidth()-1);            		
		            		
		            	}
		            	if(right_lines!=null)
		            	{
		            		// Child bolts restart from child_bolt_line_width and thin by one per
		            		// segment in the same way.
		            		right_lines.SetLineWidth(child_bolt_line_width);
			            	bolt_lines = null;
			            	bolt_lines = right_lines.GetChildBoltLines();
			            	for(BoltLines b:bolt_lines)
			            	{
	
				        		right_lines.initializeVertices(b.getX1(), b.getY1(), 0, b.getX2(),b.getY2(), 0);
			            		right_lines.draw(gl);
			            		right_lines.SetLineWidth(right_lines.GetLineWidth()-1);
			            	}
			            	right_lines = null;
		            	}
					}
				// Same steps as the right eye, starting from the left eye position.
				if(left_eye)
		            {            	
            		    left_lines = new Lines();
		            	left_lines.GenerateBolt(this.random(10,200), eye_left_x, eye_left_y, touch_x, touch_y, 20,3);
		            	bolt_lines = left_lines.GetBoltLines();
		            	
		            	left_lines.SetColor(bolt_color,1.0f);
		            	left_lines.SetLineWidth(main_bolt_line_width);
		            
		            	for(BoltLines b:bolt_lines)
		            	{
			        		left_lines.initializeVertices(b.getX1(), b.getY1(), 0, b.getX2(),b.getY2(), 0);
		            		left_lines.draw(gl);
		            		
		            		
		            		//Generate a child bolt at the current bolt start point
		            		if(this.random(0, 1)>0.65f)
		            			left_lines.GenerateChildBolt(this.random(5, 50),b.getX1(), b.getY1(), touch_x + this.random(-50, 50), touch_y + this.random(-50, 50),5, 3);
		            		
		            		left_lines.SetLineWidth(left_lines.GetLineWidth()-1);
		            		
		            		
		            	}           
		            	if(left_lines!=null)
		            	{
		            		left_lines.SetLineWidth(child_bolt_line_width);
			            	bolt_lines = null;
			            	bolt_lines = left_lines.GetChildBoltLines();
			            	for(BoltLines b:bolt_lines)
			            	{
	
				        		left_lines.initializeVertices(b.getX1(), b.getY1(), 0, b.getX2(),b.getY2(), 0);
			            		left_lines.draw(gl);
			            		left_lines.SetLineWidth(left_lines.GetLineWidth()-1);
			            	}
		            	}            	
		            	            	
					}		        
					// Runs on every counted frame even if neither eye flag is set, so the
					// countdown still ends after ten frames.
					left_lines = null;	        
			        gl.glTranslatef(0, 0, -0.05f);   
	
			        rotation_angle = this.random(0, 45);        
	
					scale = this.random(0.2f,0.4f);
					
					// Uses up one frame of the ten-frame display; at 0 the check below turns bolts
					// off.
					touched_counter--;
	        }
        }
        
        //Stop Drawing Bolts.
        if(touched_counter<=0)
        	touched = false;
        
        //ENDLINES / BOLTS / LIGHTNING
        //-------------------------------------------      
        
        return gl;
	}
	
	
	/**
	 * Sets the eye colour according to eye_effect, draws the eyes, then draws the reaper texture
	 * over the same full-screen quad.
	 */
	public GL10 DrawGrim(GL10 gl)
	{

		//-------------------------------
        //Grim
        //--------------------------------
        
        //Check for Eyes Effect.        
        if(!eye_effect.equals("None"))
        {
        	//Eye Flash
	        if(eye_effect.equals("Flash"))
	        {        	
	        	//    This alternates between the eye bolt colour and black.
	        	if(eye_black==1)
	        	{
	        		eyes.setColor(Color.BLACK,1);
	        		eye_black = 0;
	        	}
	        	else
        		{
	        		eyes.setColor(bolt_color,1);	        			        		
	        		
	        		//Stay lit while bolts are being drawn
	        		if(touched==true&&eye_bolts.equals("On"))
	        			eye_black = 0;
	        		else
	        			eye_black = 1;
        		}
	        }
	        
	        // Glow draws the eyes twice: an opaque black pass here, then, at the shared draw
	        // below, a bolt-coloured pass whose alpha pulses through SetGlowAlpha; during a touch
	        // that pass is fully opaque.
	        if(eye_effect.equals("Glow"))
	        {
	        	eyes.setColor(Color.BLACK,1);
	        	eyes.draw(gl);
	    		gl.glTranslatef(0, 0, -0.05f);
	        	SetGlowAlpha();
	        	eyes.setColor(bolt_color,glow_alpha);
	        	
	    		if(touched==true&&eye_bolts.equals("On"))
	    			eyes.setColor(bolt_color,1f);
	        }
	        
        }
        else
        {
        	//Eyeballs
            eyes.setColor(Color.BLACK,1);
            
    		// No effect: the eyes stay black, except during a touch with bolts on, when they show
    		// black for at most one frame and then the bolt colour; eye_black goes back to 1 once
    		// the touch ends.
    		if(touched==true&&eye_bolts.equals("On"))
    		{
    			if(eye_black==1)
    			{
    				eyes.setColor(Color.BLACK,1);
    				eye_black = 0;
    			}
    			else
        		{
    				eyes.setColor(bolt_color,1);	        			        		
    			
	        		if(touched==false)
	        			eye_black = 1;
        		}
    		}
    		else
    			eye_black = 1;
        }		

        // A single draw for every effect, using whatever colour the branches above left on the
        // eyes.
        eyes.draw(gl);
        
		gl.glTranslatef(0, 0, -0.05f);        
        grim_reaper.setColor(reaper_color,reaper_alpha); 
        grim_reaper.draw(gl);

        return gl;
	}
	
	
	
	/**
	 * Triangle ramp in steps of 0.05: from 0 it climbs to about 1 in 20 calls and then falls back,
	 * a full cycle of about 40 frames, roughly 1.3 seconds at 30 frames per second. Bounds are
	 * tested before each step, so the value can pass slightly beyond 0 or 1 before it turns.
	 */
	public void SetGlowAlpha()
	{
        if(glow_alpha<=0)
        {
        	glow_alpha_increase = true;
        }
        
        if(glow_alpha>=1)
        {
        	glow_alpha_increase = false;
        }
        
        if(glow_alpha_increase)
        {
        	glow_alpha+=0.05f;
        }
        else
        {
        	glow_alpha-=0.05f;
        }		
	}
	
	
	//Rendering surface/view changed...
	
	@Override
    public void onSurfaceChanged(GL10 gl, int w, int h) 
    {    	
    	
    	// Stores the new size and requests a full reload, because the quads, eye positions and
    	// choice of drawables all depend on orientation and resolution.
    	width = w;
    	height = h;

    	prefs_changed = true;
    	
            // The guard changes only the local h used for the projection; the stored height keeps
            // the value received.
            if (h==0) 
            { 	//Prevent A Divide By Zero By
                h=1; 				//Making Height Equal One
            }

            gl.glViewport(0, 0, w, h); 	//Reset The Current Viewport
            
            gl.glMatrixMode(GL10.GL_PROJECTION); 	//Select The Projection Matrix
            gl.glLoadIdentity(); 			//Reset The Projection Matrix
            
            // One unit per pixel with the origin at the bottom-left, which is why all geometry
            // uses pixel coordinates and doTouchEvent flips touch y.
            gl.glOrthof( 0.0f, w, 0.0f, h, -1.0f, 1.0f );
            
            gl.glMatrixMode(GL10.GL_MODELVIEW); 	//Select The Modelview Matrix
            gl.glLoadIdentity(); 			//Reset The Modelview Matrix
            
            gl.glEnable(GL10.GL_TEXTURE_2D);           //Enable Texture Mapping

    }
	

    //Called on creation
    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) 
    {   
            
            // Uses the stored size, from the display or an earlier onSurfaceChanged; unlike
            // onSurfaceChanged, this guard writes the field itself. No reload is requested here;
            // textures are loaded once onSurfaceChanged sets prefs_changed.
            if (height==0) { 								//Prevent A Divide By Zero By
                    height=1; 									//Making Height Equal One
            }

            gl.glViewport(0, 0, width, height); 	//Reset The Current Viewport
            
            gl.glMatrixMode(GL10.GL_PROJECTION); 	//Select The Projection Matrix
            gl.glLoadIdentity(); 						//Reset The Projection Matrix
            
            gl.glOrthof( 0.0f, width, 0.0f, height, -1.0f, 1.0f );
            
            gl.glMatrixMode(GL10.GL_MODELVIEW); 	//Select The Modelview Matrix
            gl.glLoadIdentity(); 						//Reset The Modelview Matrix
            
            gl.glEnable(GL10.GL_TEXTURE_2D);           //Enable Texture Mapping
    	
    }
	
    public void DeleteTextures(GL10 gl)
    {
    	
    }
    
    public void release() 
    {         
        
    }
	
	
    /**
     * Lets the service force a settings and texture reload on the next frame. It waits for a frame
     * in progress, so that the frame's reload cannot clear a request made after it read the settings.
     */
    public synchronized void setLoadTexture(boolean value)
    {
    	prefs_changed = value;
    }
    
    
    /**
     * Returns a value in [min, max) from nextDouble; for example, random(-50, 50) with a draw of
     * 0.25 gives -25.
     */
    public float random(float min,float max)
    {        
    	float random_value = (float) random.nextDouble();
        return min + (max-min) * random_value;    	
    }
    
    
    /**
     * Replaces every Image and Lines with a new, unloaded instance. It does not set prefs_changed,
     * so the new objects get textures and vertices only when a later onSurfaceChanged or
     * setLoadTexture triggers a reload.
     */
    public void ResetVariables()
    {
    	
    	grim_reaper = null;
    	eyes = null;
    	right_lines = null;
    	left_lines = null;
    	moon = null;   	
    	clouds_left  = null;
    	clouds_right = null;	
    	lightning_ball = null;
    	fog_left = null;
    	fog_right = null;
    	
    	grim_reaper = new Image();
    	eyes = new Image();
    	right_lines = new Lines();
    	left_lines = new Lines();
    	moon = new Image();   	
    	clouds_left  = new Image();
    	clouds_right = new Image();	
    	lightning_ball = new Image();
    	fog_left = new Image();
    	fog_right = new Image();    	
    	
    }
    
       
}
