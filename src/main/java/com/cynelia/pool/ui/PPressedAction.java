/*
 * Click action with pressed and released hooks whose bodies here are empty.
 */
package com.cynelia.pool.ui;

public class PPressedAction extends PClickAction {
	
	public void pressed()
	{
		
	}

	public void released()
	{
		
	}
	
}
