/*
 * Toggle button that draws its label followed by a square box showing the checked or empty image.
 * Its size is measured from the label text and the box region when it is built, and draw tints the
 * label and box while disabled.
 */
package com.cynelia.pool.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.BitmapFont.TextBounds;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.cynelia.pool.CyneliaGame;
import com.cynelia.pool.services.AssetsPaths;

public class PCheckbox extends PButton {
	public TextureRegion empty;
	public TextureRegion checked;
	private float textWidth;
	private float textHeight;
	private BitmapFont font;
	private String text;
	
	public PCheckbox(String text, BitmapFont font) {
		this.text = text;
		// As a toggle with the inherited updateAllToggle still set, clicking it unchecks the other
		// toggle siblings in the same parent.
		toggle = true;
		down = false;
		this.font=font;
		TextBounds b = font.getBounds(text);
		textHeight = b.height;
		this.textWidth = b.width;
		TextureAtlas atlas = CyneliaGame.assets.get(AssetsPaths.GRAPHICS_PACK,
				TextureAtlas.class);
		
		empty = atlas.findRegion("checkEmpty");
		checked = atlas.findRegion("checkChecked");
		// Box region width plus a 10 unit gap plus the label width; the height leaves 4 units
		// above and below the text.
		width = empty.getRegionWidth() + 10+ textWidth;
		height = textHeight +8;
	}
	
	public void draw(SpriteBatch spriteBatch, float parentAlpha) {
		if (!isVisible()) return;
		if (disabled) {
			spriteBatch.setColor(CyneliaGame.assets.colorDisable);
			font.setColor(CyneliaGame.assets.colorDisable);
		}
		// y + textHeight + 4 is the top edge minus 4, matching the padding added to height.
		font.draw(spriteBatch, text, Math.round(x), Math.round(y+textHeight + 4));
		if (isChecked()) {
			// The box is drawn textHeight square, to the right of the label after the 10 unit gap.
			spriteBatch.draw(checked, Math.round(x+textWidth + 10), Math.round(y+4),textHeight,textHeight);
		} else{
			spriteBatch.draw(empty, Math.round(x+textWidth + 10), Math.round(y+4),textHeight,textHeight);
		}
		// Both colours are restored to white so the disabled tint does not carry over to later
		// draws.
		spriteBatch.setColor(Color.WHITE);
		font.setColor(Color.WHITE); 
	}
	
	
}
