/*
 * Touch-driven button whose colour eases toward a target colour each frame. update takes input
 * events, remembers the pointer that pressed it, and calls the PClickAction's clicked on press and
 * released on lift inside the bounds. While held, a pressable button calls pressed again and again
 * from act. A toggle button flips its checked state on release and, when updateAllToggle is set,
 * first unchecks every toggle sibling, so the group behaves like radio buttons.
 */
package com.cynelia.pool.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.cynelia.pool.CyneliaGame;
import com.cynelia.pool.ui.PClickAction.Type;

public class PButton extends PActor {
	public TextureRegion background;
	public Color colorToGo;
	public boolean updateAllToggle = true;
	
	public PButton () {
		// Field initialisers run before this body, so r, g, b and a are already 1 and both colours
		// start white.
		colorToGo = new Color(r, g, b, a);
		currentColor = new Color(r, g, b, a);
	}
	public float r = 1, g = 1, b = 1, a = 1;
	protected boolean disabled;
	protected boolean down;
	protected PClickAction action;
	public boolean toggle;
	public boolean isChecked;
	public Color currentColor;
	public int padLeft = 0, padTop = 0, padRight = 0, padBottom = 0, spaceH = 0, spaceV = 0;

	/**
	 * -1 means no pointer is holding the button.
	 */
	protected int mPointer = -1;
	
	protected boolean pressable = false;

	float pressedTime = 0.05f;

	/**
	 * Starting at pressedTime makes pressed fire on the first frame of a hold; after that it fires
	 * once more than 0.05 s has built up, e.g. about every fourth frame at 0.016 s each.
	 */
	float time = pressedTime;

	public void act(float delta) {
		super.act(delta);
		if (!currentColor.equals(colorToGo)){
			// Moves a fraction delta/0.15 of the way each frame, about 0.11 at 60 frames per
			// second, so the change fades in over several frames.
			currentColor.lerp(colorToGo, delta/0.15f);
		}
		// The colour still eases while disabled; only press handling stops.
		if (disabled) return;
		if (down) {
			if (mPointer == -1) {
				down = false;
			}
			if (pressable) {
				time += delta;
				if (action != null && time > pressedTime) {
					action.pressed();
					time = 0;
				}
			}
		}
	}

	

	public boolean isChecked () {
		return isChecked;
	}

	
	public boolean isDisabled () {
		return disabled;
	}

	public void toggle () {
		setChecked(!isChecked);
	}
	
	public boolean isPressable() {
		return pressable;
	}
	
	public void setAction(PClickAction action) {
		this.action = action;
	}
	
	public void setBackground(TextureRegion t) {
		this.background = t;
	}
	
	public void setChecked (boolean isChecked) {
		this.isChecked = isChecked;
		// Sets only the target, so the colour fades; initChecked also snaps currentColor to it at
		// once.
		colorToGo = isChecked ? CyneliaGame.assets.darkColor : CyneliaGame.assets.colorNotChecked;
	}
	public void initChecked(boolean isChecked) {
		this.isChecked = isChecked;
		colorToGo = isChecked ? CyneliaGame.assets.darkColor : CyneliaGame.assets.colorNotChecked;
		currentColor.set(colorToGo);
	}

	public void setDisabled (boolean disabled) {
		// Any press in progress is cancelled and the colour snaps without fading.
		this.down = false;
		time = pressedTime;
		this.disabled = disabled;
		if (disabled) {
			colorToGo = CyneliaGame.assets.darkColor;
		} else {
			colorToGo = CyneliaGame.assets.yellowColor;
		}
		currentColor.set(colorToGo);
	}
	
	public void setPressable(boolean b) {
		pressable = b;		
	}
	
	/**
	 * Returns true only when this button takes a touch-down or touch-up inside its bounds; every
	 * other case returns false.
	 */
	public boolean update(Type event, float x, float y, int pointer) {
		if (disabled) return false;
		if (!isVisible()) return false;
		
		if (inBounds(x, y)) {
			if (event == Type.touchDown) {
					down = true;
					if (!toggle)colorToGo = CyneliaGame.assets.middleColor;
					this.mPointer = pointer;
					if (action != null) action.clicked();
					return true;
			} else if (mPointer == pointer && event == Type.touchUp) {
				this.mPointer = -1;
				down = false;
				if (!toggle) {
					colorToGo = CyneliaGame.assets.clearColor;
				} else {
					if (updateAllToggle) {
						// Unchecks every toggle sibling in the parent, this button included, so
						// the toggle() below always leaves this one checked; the parent must not
						// be null.
						for (PActor a : getParent().children) {
							if (a instanceof PButton && ((PButton)a).toggle) {
								((PButton)a).setChecked(false);
							}
						}
						
					}
					toggle();
				}
				time = pressedTime;
				if (action != null) action.released();
				return true;
			} else if (this.mPointer == pointer && event == Type.touchDragged) {
				// A drag inside by the holding pointer changes nothing.
				return false;
			}
		} else {
			// A lift or drag outside by the holding pointer cancels the press without calling
			// released.
			if (event == Type.touchUp || event == Type.touchDragged) {
				if (mPointer == pointer) {
					mPointer = -1;
					down = false;
					time = pressedTime;
					if (!toggle)colorToGo = CyneliaGame.assets.clearColor;
				}
			}
		}
		return false;
	}

}
