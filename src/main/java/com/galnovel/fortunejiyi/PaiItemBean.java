/*
 * Holds one card's state: id, face status, image type and grid position.
 */
package com.galnovel.fortunejiyi;

public class PaiItemBean {
	public int beanId;
	public int status=0;
	public int type=-1;
	public int postion;
	
	public PaiItemBean(int beanId){
		this.beanId=beanId;
	}
		
	public void reset(){
		status=Utils.PAI_BACK;
		type=-1;
	}
}
