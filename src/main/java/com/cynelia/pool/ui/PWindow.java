/*
 * Builds a window with a title band, a scrollable content group and either a close icon beside the
 * title or a cancel/OK row at the bottom, picked once by the buttons flag. The constructor creates
 * and stacks the children. Callers then fill windowContent and call buildWindow, which sizes the
 * window within maxWidth and maxHeight, places every child and makes the content scrollable.
 * drawChildren paints the coloured title band and then the children, shifted by position and
 * scroll. close fires whichever button action stands for dismissing the window.
 */
package com.cynelia.pool.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Scaling;
import com.cynelia.pool.CyneliaGame;
import com.cynelia.pool.services.Assets;

public class PWindow extends PGroup{

	//graphics
	boolean buttons;
	public TextureRegion cTL,cTR,cBL,cBR,bTop,bBottom,bLeft,bRight;
	public float maxWidth,maxHeight;
	public PImageButton closeButton;
	public  PText textTitle;
	public PGroup windowContent;
	public PTextButton cancelButton;
	public PTextButton okButton;
	private PGroup buttonsGroup;
	
	public PWindow(String title, float maxWidth,float maxHeight){
		this(title,maxWidth,maxHeight,true);
	}
	
	/**
	 * With buttons true, the cancel/OK row sits under the content and the close icon is never
	 * added. With false, the close icon sits right of the title and there is no button row.
	 */
	public PWindow(String title, float maxWidth,float maxHeight,boolean buttons){
		super(10,0,0,0);
		this.buttons=buttons;
		cTL = CyneliaGame.assets.cTL;
		cTR = CyneliaGame.assets.cTR;
		cBL = CyneliaGame.assets.cBL;
		cBR = CyneliaGame.assets.cBR;
		bTop = CyneliaGame.assets.bTop;
		bBottom = CyneliaGame.assets.bBottom;
		bLeft = CyneliaGame.assets.bLeft;
		bRight = CyneliaGame.assets.bRight;
		// The outer window uses no gaps between children; only windowContent spaces its own
		// children by 10.
		spaceV=0;
		spaceH=0;
		this.maxWidth=maxWidth;
		this.maxHeight=maxHeight;
		width = maxWidth;
		closeButton = new PImageButton(CyneliaGame.assets.close, false);
		textTitle = new PText(title,Assets.fontUI, CyneliaGame.assets.clearColor);
		addActorUnderAndExpandGroup(textTitle);

		if (!buttons){
			addActorONRightAndExpandGroup(closeButton);}

		windowContent = new PGroup(10,10);
		windowContent.spaceV = 10;
		windowContent.spaceH = 10;
		addActorUnderAndExpandGroup(windowContent);
		
		cancelButton = new PTextButton("CANCEL",Assets.fontUI,10,false,true);
		cancelButton.setHeight(Assets.menuSize);
		okButton = new PTextButton("OK",Assets.fontUI,10,false,true);
		okButton.setHeight(Assets.menuSize);
		buttonsGroup = new PGroup(0,0);
		buttonsGroup.spaceH=2;
		
		if (buttons){
			buttonsGroup.addActorUnderAndExpandGroup(cancelButton);
			buttonsGroup.addActorONRightAndExpandGroup(okButton);
			addActorUnderAndExpandGroup(buttonsGroup);				
		}
	}
	public void buildWindow(){
		if (buttons){
			// Width is the wider of title and content plus horizontal padding, capped at maxWidth:
			// title 120, content 300, pads 10 each gives 320 when maxWidth is 400. Height adds
			// padding, title, content, two spaceV gaps and the button row, capped at maxHeight.
			setSize(Math.min(Math.max(textTitle.width, windowContent.width)+padLeft+padRight,maxWidth),Math.min(padBottom+padTop+textTitle.getHeight()+spaceV+windowContent.getHeight()+spaceV+buttonsGroup.getHeight(),maxHeight));	
			textTitle.centerVerticallyOn(height-Assets.menuSize/2);
			buttonsGroup.setWidth(getGroupWidthWithPadding());
			buttonsGroup.bottomOn(padBottom);
			buttonsGroup.setBackground(CyneliaGame.assets.blackColor);
			// A visible cancel splits the row into two halves around a 2-pixel gap, matching
			// buttonsGroup.spaceH: a row width of 302 gives 150 each. Otherwise OK alone takes the
			// full padded width.
			if (cancelButton.isVisible()){
				okButton.setWidth((buttonsGroup.getWidth()-2)/2);
				cancelButton.setWidth((buttonsGroup.getWidth()-2)/2);
			}else{
				okButton.setWidth(buttonsGroup.getGroupWidthWithPadding());
			}
			okButton.rightOn(buttonsGroup.getGroupRightWithPadding());
			// Content fills the space between the title band and the button row. This reads
			// positions set just above, so it must follow setSize and bottomOn.
			windowContent.setHeight(getHeight()-Assets.menuSize - (buttonsGroup.getTop()+spaceV));
			windowContent.topOn(getHeight()-Assets.menuSize);
			windowContent.needScrollable();
		}else{
			// The close icon is first placed just after the title so that its right edge feeds the
			// width on the next line; afterwards it is moved to the window's right padding edge.
			closeButton.leftOn(textTitle.getRight()+spaceH);
			setSize(Math.min(Math.max(closeButton.getRight()+spaceH, windowContent.width)+padLeft+padRight,maxWidth),Math.min(padBottom+padTop+textTitle.getHeight()+spaceV+windowContent.getHeight(),maxHeight));	
			textTitle.centerVerticallyOn(height-Assets.menuSize/2);
			closeButton.centerVerticallyOn(textTitle.getCenterY());
			closeButton.rightOn(getGroupRightWithPadding());
			// With no button row, content runs from one gap below the title down to the bottom
			// padding.
			windowContent.setHeight(textTitle.getY() - spaceV  - padBottom);
			windowContent.topOn(textTitle.getY() - spaceV);
			windowContent.needScrollable();
		}
		textTitle.centerHorizontallyOn(getCenterX());
		setBackground(CyneliaGame.assets.blackColor);
		windowContent.setBackground(CyneliaGame.assets.get("packs/graphics.pack", TextureAtlas.class).findRegion("modalBg"),Scaling.stretch);
	}

	/**
	 * Does nothing; sizing happens only in buildWindow.
	 */
	public void pack() {
		
	}
	

	/**
	 * Paints only the top band, menuSize tall, with a stretched white region tinted c, not the
	 * whole window. It reads the current width and height, so it must run after setSize, as
	 * buildWindow does.
	 */
	public void setBackground(Color c) {
		this.image = new PImage(CyneliaGame.assets.get("packs/graphics.pack", TextureAtlas.class).findRegion("white"));
		this.image.setPosition(0,  height-Assets.menuSize);
		this.image.setSize(width-0, Assets.menuSize);
		this.image.setScaling(Scaling.stretch);
		this.image.color = c;
	}

	public void setTitle(String title) {
		textTitle.setText(title);
		textTitle.centerHorizontallyOn(width/2);
	}

	protected void drawChildren(SpriteBatch batch, float parentAlpha) {

		// Children are shifted by the window position, minus scrollX and plus scrollY, only while
		// drawing. Stored coordinates are restored afterwards, so layout stays relative to the
		// window.
		float offsetX = this.x- this.scrollX, offsetY =  this.y + this.scrollY;
	
		if (this.image != null){
			float cx = image.x;
			float cy = image.y;
			this.image.x += this.x;
			this.image.y += this.y;
			image.draw(batch,  parentAlpha);
			this.image.x = cx;
			this.image.y = cy;
		}
		// Resetting to white keeps a tint left by the band from colouring the children.
		batch.setColor(Color.WHITE);
		
		PActor[] actors = children.begin();
		int n = children.size;
		for (int i = 0; i < n; i++) {
			PActor child = actors[i];
			
			float cx = child.x, cy = child.y;
			child.x+= offsetX;
			child.y+= offsetY;

			child.draw(batch, parentAlpha);
			child.x = cx;
			child.y = cy;

		}
		children.end();

		batch.setColor(Color.WHITE);
	
	}
	
	/**
	 * Without buttons, this fires the close icon's action. With buttons, cancel is preferred when
	 * it is visible, enabled and has an action; OK is used only if cancel fails one of those
	 * checks.
	 */
	public void close(){
		if (!buttons){
			if (closeButton.action != null)closeButton.action.released();
		}else{
			if (cancelButton.isVisible() && !cancelButton.disabled && cancelButton.action != null)cancelButton.action.released();
			else if (okButton.isVisible() && !okButton.disabled && okButton.action != null)okButton.action.released();
		}
	}
	
	/**
	 * Empty hook for callers to override when the window appears.
	 */
	public void onShow(){
		
	}

}
