/*
 * Image button that shows its checked state through the opacity of its children.
 */
package com.cynelia.pool.utils;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

public class ToggleButton extends ImageButton {

	public ToggleButton(Drawable imageUp) {
		super(imageUp);
	}
	/**
	 * The state is set first, then each direct child gets alpha 0.6 when unchecked or 1 when
	 * checked; deeper descendants keep their own alpha.
	 */
	@Override
	public void setChecked(boolean isChecked) {
		super.setChecked(isChecked);
		// If unchecked, dim the child actors.
		if (!isChecked) {
			for (int i = 0; i < getChildren().size; ++i) {
				Actor a = getChildren().get(i);
				a.getColor().a = 0.6f;
			}
		} else {
			for (int i = 0; i < getChildren().size; ++i) {
				Actor a = getChildren().get(i);
				a.getColor().a = 1f;
			}
		}
	}

}
