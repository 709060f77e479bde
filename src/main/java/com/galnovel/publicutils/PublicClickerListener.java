package com.galnovel.publicutils;

/********************************************************
 * 定义的Listener

 *********************************************************/
public interface PublicClickerListener {
	/**
	 * 进行动作
	 * @param id    
	 */
	public void action(int id) ;
}
