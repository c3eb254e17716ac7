/*
 * Mutable record for one friend entry: a long id, an int headimg, a name, a relation string and an
 * int isselect, all set in one constructor and changed through plain setters. Unlike HeadImg, the
 * image is stored as an int instead of a Bitmap, and toString prints every field.
 */
package com.belsaren.model;

public class friendinfo {
	 private long id;  
	    private int headimg;  
	    private String name;  
	    private String relation;
	    /**
	     * An int flag with no fixed meaning in this class; callers decide which values count as
	     * selected.
	     */
	    private int isselect;
	     
	  
	    public friendinfo(long id, int headimg, String name,String relation, int isselect) {  
	        super();  
	        this.id = id;  
	        this.headimg = headimg;  
	        this.name = name;
	        this.relation = relation;
	        this.isselect = isselect;
	    }  
	  
	    public long getId() {  
	        return id;  
	    }  
	  
	    public void setId(long id) {  
	        this.id = id;  
	    }  
	  
	    public int getHeadimg() {  
	        return headimg;  
	    }  
	  
	    public void setHeadimg(int headimg) {  
	        this.headimg = headimg;  
	    }  
	  
	    public String getName() {  
	        return name;  
	    }  
	  
	    public void setName(String name) {  
	        this.name = name;  
	    }  
	    public String getRelation() {
			return relation;
		}

		public void setRelation(String relation) {
			this.relation = relation;
		}

		public int getIsselect() {
			return isselect;
		}

		public void setIsselect(int isselect) {
			this.isselect = isselect;
		}
	  
	    @Override  
	    public String toString() {  
	        // Prints all five fields, with null name or relation shown as "null".
	        return "friendinfo [id=" + id + ", headimg=" + headimg + ", name="  
	                + name + ", relation="
	                + relation+", isselect="+isselect+ "]";  
	    }  
}
