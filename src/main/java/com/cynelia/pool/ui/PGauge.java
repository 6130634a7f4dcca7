/*
 * Bar of ten square slots drawn from one texture region, with the first level slots in one colour
 * and the rest in a darker one.
 */
package com.cynelia.pool.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.cynelia.pool.CyneliaGame;
import com.cynelia.pool.services.AssetsPaths;

public class PGauge extends PActor {
	public int level = 5;
	TextureRegion square;
	public int widthAndSpace = 0;
	public PGauge() {
		square = CyneliaGame.assets.get(AssetsPaths.GRAPHICS_PACK,
				TextureAtlas.class).findRegion("gaugeSquare");
		// Slot pitch is the square's width plus a quarter of it in integer division, e.g. width 20
		// gives 25, and the gauge is ten pitches wide.
		widthAndSpace = square.getRegionWidth()+ square.getRegionWidth()/4;
		width = widthAndSpace * 10;
		height = square.getRegionHeight();
	}
	
	public void draw(SpriteBatch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);
		if (!isVisible()) return;
		// The batch colour tints every square drawn after it and is set back to white at the end.
		batch.setColor(CyneliaGame.assets.clearColor);
		int i;
		// For a level from 0 to 10, the two loops together draw exactly ten squares, those above
		// the level in the dark color.
		for (i=0; i < level;i++) {
			batch.draw(square,x+ widthAndSpace*i,y);
		}
		batch.setColor(CyneliaGame.assets.darkColor);
		for (i=level; i < 10;i++) {
			batch.draw(square,x+ widthAndSpace*i,y);
		}
		batch.setColor(Color.WHITE);
	}
	
}
