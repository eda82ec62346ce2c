/*
 * Runnable that holds a public text field; its run and flush methods do nothing.
 */
package com.gl.app;

public class NamedTask implements Runnable{
	public String text;
	
	public NamedTask(){}
	
	public NamedTask(String text){
		this.text = text;
	}
	
	@Override
	public void run() {
	
		
	}

	public synchronized void flush()
	{
		
	}
	
}
