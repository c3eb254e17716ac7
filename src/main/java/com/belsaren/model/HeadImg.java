/*
 * Mutable holder pairing a long id with a Bitmap and an int selection value, set together in the
 * constructor and changed through setters.
 */
package com.belsaren.model;

import android.graphics.Bitmap;

public class HeadImg {
	
	 private long id;  
	 private Bitmap headimg; 
	 /**
	  * An int, not a boolean; no value is given a meaning here.
	  */
	 private int seleceed;    
	     
		  
		public HeadImg(long id, Bitmap headimg , int seleceed) {  
		    super();  
		    this.id = id;  
		    this.headimg = headimg;  
		    this.seleceed = seleceed;
		}
		
		public long getId() {  
		    return id;  
		}  
	  
		public void setId(long id) {  
		    this.id = id;  
		}  
	  
		public Bitmap getHeadimg() {  
		    return headimg;  
		}  
	  
		public void setHeadimg(Bitmap headimg) {  
		    this.headimg = headimg;  
		}
		public int getSeleceed() {
			return seleceed;
		}
		public void setSeleceed(int seleceed) {
			this.seleceed = seleceed;
		}
		
		@Override
		  
		  public String toString() {  
		      
		      // The bitmap appears through its own toString, not its pixels.
		      return "HeadImg [id=" + id + ", headimg="  
		          + headimg+", seleceed="+seleceed+"]";  
		  } 
	}
