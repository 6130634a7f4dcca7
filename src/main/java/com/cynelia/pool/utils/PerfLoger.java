/*
 * Holds the timestamps taken at each stage of one frame plus its delta. toString reports each
 * stage as the gap from the previous stamp, e.g. start 100 and firstSB 130 give firstSB:30. The
 * afterRender-to-end gap appears only inside Total.
 */
package com.cynelia.pool.utils;

public class PerfLoger {
	long start;
	long firstSB;
	long beforeController;
	long afterControler;
	long afterUpdatePose;
	long afterRender;
	long end;
	float delta;
	
	public PerfLoger(long start,
					long firstSB,
					long beforeController,
					long afterControler,
					long afterUpdatePose,
					long afterRender,
					long end,
					float delta
					){
		this.start = start;
		this.firstSB = firstSB;
		this.beforeController = beforeController;
		this.afterControler = afterControler;
		this.afterUpdatePose = afterUpdatePose;
		this.afterRender = afterRender;
		this.end = end;
		this.delta = delta;
	}
	@Override
	public String toString(){
		return "delta:"+delta + " firstSB:" + (firstSB-start) + " beforeController:"+(beforeController-firstSB)+" Controler:"+(afterControler-beforeController)+" UpdatePos:"+(afterUpdatePose-afterControler)+" Render:"+(afterRender-afterUpdatePose)+" Total:"+(end-start);
	}
}
