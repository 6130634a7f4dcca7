/*
 * Holds one hole's mouth corners, their midpoint and a circle, plus selection flags whose
 * sizeSelection value animates between 0 and 1.
 */
package com.cynelia.pool.models;

import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;

public class HoleModel {
	public Vector2 left = new Vector2();
	public Vector2 right = new Vector2();
	public Vector2 center = new Vector2();
	public Circle hole = new Circle();
	
	public boolean selected = false;
	public boolean beingSelected = false;
	public boolean beingDeselected = false;

	public boolean manuallySelected = false;

	public float sizeSelection = 0;
	
	/**
	 * Keeps the given vectors themselves rather than copies, but center is computed only once; l
	 * (0,0) and r (4,2) give center (2,1).
	 */
	public void init(Vector2 l, Vector2 r) {
		left = l;
		right = r;
		center.set(left.x + (right.x - left.x)/2, left.y + (right.y - left.y)/2);
	}
	
	public void updateSelection(float delta) {
		// With no selection activity, the value shrinks by 2 per unit of delta, and on reaching
		// zero manuallySelected is cleared.
		if (!selected && !beingSelected && !beingDeselected) {
			sizeSelection -= 2 * delta;
			if (sizeSelection < 0) {
				sizeSelection = 0;
				manuallySelected = false;
			}
		} else {
			// Capped at 1 before growing; the final clamp keeps the value in 0 to 1.
			if (sizeSelection>1) {sizeSelection = 1;}
			sizeSelection += 2 * delta;
		}
		sizeSelection = MathUtils.clamp(sizeSelection, 0, 1);
	}
		
}
