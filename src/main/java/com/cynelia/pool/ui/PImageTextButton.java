/*
 * Image button with a text label placed below the image or, when horizontal, to its right. The
 * constructor measures the label and sizes the actor to hold both image and label. setScaling then
 * lays out the image and text offsets inside that box. draw tints image and label together
 * according to the disabled, toggle and pressed state.
 */
package com.cynelia.pool.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Scaling;
import com.cynelia.pool.CyneliaGame;
import com.cynelia.pool.services.Assets;

public class PImageTextButton extends PImageButton
{
	private BitmapFont font;
	private String text;
	private boolean horizontal = false;
	private float textWidth, textHeight, textX, textY;
	
	public PImageTextButton(String text, BitmapFont font, TextureRegion t, boolean toogle)
	{
		this(text, font, t, toogle, false);
	}
	
	public PImageTextButton(String text, BitmapFont font, TextureRegion t, boolean toogle, boolean horizontal)
	{
		// The super constructor already dispatches to this class's setScaling while textHeight is
		// 0 and horizontal is false, so the layout is done again below once both are set.
		super(t, toogle);
		this.text = text;
		this.font = font;
		this.horizontal  = horizontal;
		
		// Measured with Assets.fontUI, not with the font passed in.
		BitmapFont.TextBounds b = Assets.fontUI.getBounds(text);
		textHeight = b.height;
		textWidth = b.width;
		
		
		if (horizontal)
		{
			// A 10 pixel gap separates image and text horizontally, and a 4 pixel gap separates
			// them vertically.
			width = image.getRegionWidth() + 10 + textWidth;
			height = Math.max(image.getRegionHeight(), textHeight);
			setScaling(Scaling.none);
		}
		else
		{
			width = Math.max(image.getRegionWidth(), textWidth);
			height = image.getRegionHeight() + 4 + textHeight;
			setScaling(Scaling.none);
		}

	}
	
	/**
	 * Only the drawn string changes; the size and text position stay as measured at construction.
	 */
	public void setText(String text)
	{
		this.text = text;
	}

	public void draw(SpriteBatch spriteBatch, float alpha)
	{
		if (isVisible())
		{
			oldBatchColor = spriteBatch.getColor();
			// Disabled wins over the toggle state, which wins over pressed; a checked toggle or an
			// idle button keeps the current batch colour.
			if (disabled) {
				spriteBatch.setColor(CyneliaGame.assets.colorDisable);
				font.setColor(CyneliaGame.assets.colorDisable);
			}
			
			else if (toggle)
			{ 
				if (!isChecked())
				{
					spriteBatch.setColor(CyneliaGame.assets.colorNotChecked);
					font.setColor(CyneliaGame.assets.colorNotChecked);
				}
			}
			else if (down)
			{
				spriteBatch.setColor(CyneliaGame.assets.darkColor);
				font.setColor(CyneliaGame.assets.darkColor);
			}
			
			// The label alpha follows the batch alpha.
			font.getColor().a = spriteBatch.getColor().a ;
			if (background != null)
				spriteBatch.draw(background, x, y, width, height);
			
			spriteBatch.draw(image, x + imageX, y + imageY, imageWidth, imageHeight);
			font.draw(spriteBatch, text, Math.round(x + textX), Math.round(y + textY));
			spriteBatch.setColor(Color.WHITE);
			font.getColor().a = 1f;
			font.setColor(CyneliaGame.assets.clearColor);
		}
	}
	
	public void setScaling (Scaling scaling) {
		if (scaling == null) throw new IllegalArgumentException("scaling cannot be null.");
		float imageWidth = image.getRegionWidth();
		float imageHeight = image.getRegionHeight();
		float actorWidth = getWidth();
		// In the vertical layout the image gets the area above the text and its 4 pixel gap.
		float actorHeight = getHeight() - (textHeight + 4);
		if (horizontal) actorHeight = getHeight();

		Vector2 size = scaling.apply(imageWidth, imageHeight, actorWidth, actorHeight);
		this.imageWidth = size.x;
		this.imageHeight = size.y;

		if (horizontal)
		{
			imageX = 0;
			imageY = (int)((actorHeight / 2) - (this.imageHeight / 2));
			textX = Math.round(this.imageWidth + 10);
			textY = Math.round(actorHeight / 2 + textHeight/2);
		}
		else
		{
			imageX = (int)((actorWidth / 2) - (this.imageWidth / 2));
			// For example, a 32 by 32 region and a 60 by 12 label give a 60 by 48 actor; none
			// keeps 32 by 32, so imageX is 14, imageY 16, textX 0 and textY 12, since
			// BitmapFont.draw takes y as the top of the text.
			imageY = (int)(textHeight + (actorHeight / 2) - (this.imageHeight / 2)) + 4;
			textX = Math.round((actorWidth - textWidth)/2);
			textY = Math.round(textHeight);
		}
	}

	public void setSize (float width, float height) {
		// Width never drops below the label width; the parent setSize then refits the image with
		// fit through this class's setScaling.
		super.setSize(Math.max(width, textWidth), height);

	}
	
}
