/*
 * Pairs an integer id with a title string, exposed both as public fields and through getters and
 * setters.
 */
package com.galnovel.fortunetarot.entity;

public class TitleEntity extends BaseEntity{
	public int id;
    public String title;

    public int getId() {
		return id;
	}
    
    public String getTitle() {
		return title;
	}
    
    public void setId(int id) {
		this.id = id;
	}
    
    public void setTitle(String title) {
		this.title = title;
	}
}
