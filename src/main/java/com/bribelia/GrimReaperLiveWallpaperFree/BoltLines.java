/*
 * Holds one straight segment of a lightning bolt: its two end points and its drawing width.
 * Lines.GenerateBolt splits each segment at a displaced midpoint and creates two of these in its
 * place.
 */
package com.bribelia.GrimReaperLiveWallpaperFree;

public class BoltLines{

	private float _x1;
	private float _y1;
	private float _x2;
	private float _y2;
	private float _line_width;
	
	public BoltLines(float x1, float y1, float x2, float y2, float line_width){
		_x1 = x1;
		_y1 = y1;
		_x2 = x2;
		_y2 = y2;	
		_line_width = line_width;
	}
	
	public float getX1(){
		return _x1;
	}
	
	public float getY1(){
		return _y1;
	}
	
	public float getX2(){
		return _x2;
	}
	
	public float getY2(){
		return _y2;
	}
	
	public float getLineWidth(){
		return _line_width;
	}
	
	public void setX1(float x1){
		_x1 = x1;
	}
	
	public void setY1(float y1){
		_y1 = y1;
	}
	
	public void setX2(float x2){
		_x2 = x2;
	}
	
	public void setY2(float y2){
		_y2 = y2;
	}
	
	public void setLineWidth(float line_width){
		_line_width = line_width;
	}
}
