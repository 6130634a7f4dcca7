/*
 * Lightweight scene element holding a position, a size, an alpha value and a list of PActions that
 * act advances each frame. Layout helpers set the actor's edges or centre against a coordinate,
 * another actor or the parent group's padding. draw renders nothing here; subclasses draw
 * themselves.
 */
package com.cynelia.pool.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.Array;

public class PActor {
	private Array<PAction> actions;
	/**
	 * Package-private, so subclasses such as PButton and PCheckbox read and write them directly.
	 */
	float height, width, x, y;
	private PGroup parent;
	protected Color oldBatchColor;
	/**
	 * PAlphaAction fades this value.
	 */
	public float alpha = 1;

	private boolean visible = true;
	public void act(float delta) {
		if (actions != null) {
			for (int i = 0; i < actions.size; i++) {
				final PAction action = actions.get(i);
				// A finished action is removed and i is stepped back so the next one is not
				// skipped; the size check avoids a bad index if the action emptied the list during
				// its own act.
				if (action.act(delta) && i < actions.size) {
					actions.removeIndex(i);
					i--;
				}
			}
		}
	}

	public void addAction(PAction action) {
		if (actions == null) {
			// Ordered, so actions run and are removed in the order they were added.
			actions = new Array<PAction>(true, 4);
		}
		action.setActor(this);
		actions.add(action);
	}
	public void clearActions() {
		if (actions != null) actions.clear();
	}
	public void bottomOn(float f) {
		y = f;
	}
	
	public void centerHorizontallyOn(float centerx) {
		this.x = centerx - width / 2;
	}
	public void centerVerticallyOn(float centery) {
		this.y = centery - height / 2;
	}
	
	public void draw(SpriteBatch spriteBatch, float parentAlpha) {
		// This early return only leaves the base method, which draws nothing, so each override has
		// to check visibility itself.
		if (!visible) return;
	}
	

	public void centerOn(PActor background) {
		// The other actor's centre is truncated to an int first, e.g. centre y 100.7 and height 20
		// gives y = 100 - 10 = 90.
		y= (int)background.getCenterY() - height / 2;
		x = (int)background.getCenterX() - width / 2;		
	}
	public float getCenterX() {
		return x + width / 2;
	}
	public float getCenterY() {
		return y + height / 2;
	}
	public PActor toLeft() {
		// The parent group has to be set through setParent before any to* method runs, or parent
		// is null and the call throws.
		leftOn(parent.padLeft);
		return this;
	}

	public PActor toRight() {
		rightOn(parent.getGroupRightWithPadding()) ;
		return this;
	}
	
	public PActor toCenterV() {
		y= (int)parent.getCenterY() - height / 2;		
		return this;
	}
	
	public PActor toCenterH() {
		x = (int)parent.getCenterX() - width / 2;
		return this;
	}
	
	public PActor toTop() {
		topOn(parent.getGroupTopWithPadding()) ;
		return this;
	}

	public PActor toBottom() {
		bottomOn(parent.padBottom) ;
		return this;
	}
	
	public float getTop() {
		return y + height;
	}
	public float getRight() {
		return x + width;
	}
	public float getHeight() {
		return height;
	}
	public PGroup getParent() {
		return parent;
	}
	public float getWidth() {
		return width;
	}
	

	public float getX() {
		return x;
	}
	
	public float getY() {
		return y;
	}

	/**
	 * Half-open test: the left and bottom edges count as inside, the right and top edges do not,
	 * e.g. x 10 and width 5 accept 10 up to just under 15.
	 */
	public boolean inBounds (float x, float y) {
		return x >= this.x && x < this.x+width && y >= this.y && y < this.y+height;
	}

	public boolean isVisible() {
		return visible;
	}
	public void leftOn(float f) {
		x = f;
	}

	public void removeAction(PAction action) {
		if (actions != null) {
			actions.removeValue(action, true);
		}
	}

	public void rightOn(float f) {
		// Puts the right edge on f; topOn does the same for the top edge using height.
		x = f - width;
	}

	public void setHeight(float height) {
		this.height = height;
	}
	
	public void setParent(PGroup parent) {
		this.parent = parent;
	}
	
	public void setPosition(float x, float y) {
		this.x = x;
		this.y = y;
	}
	
	public void setSize (float width, float height) {
		this.width = width;
		this.height = height;
	}
	public void setVisible(boolean visible) {
		this.visible = visible;
	}
	
	public void setWidth(float width) {
		this.width = width;
	}
	
	public void setX(float x) {
		this.x = x;
	}
	
	public void setY(float y) {
		this.y = y;
	}

	public void topOn(float f) {
		y = f - height;
	}
	

	public void translate (float x, float y) {
		this.x += x;
		this.y += y;
	}

}
