/*
 * Shows a hidden-by-default full-screen overlay with a stretched backdrop and a centred content
 * box. A title bar sits above the box and a button row below it, each placed relative to the box.
 * Callers fill contentGroup, then call buildWindow to size and centre it, and only then addButtons
 * and setTitle, which read the box's final position. drawChildren paints the backdrop, a dark
 * frame of corner and edge regions spanning from the button row to the title bar, then the
 * children, all at the smaller of the parent and own alpha.
 */
package com.cynelia.pool.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Scaling;
import com.cynelia.pool.CyneliaGame;
import com.cynelia.pool.screens.UIScreen;
import com.cynelia.pool.services.Assets;

import java.util.ArrayList;

public class PWindowNotification extends PGroup {
	
	public float  maxWidth,maxHeight;
	
//graphics
	public TextureRegion cTL,cTR,cBL,cBR,bTop,bBottom,bLeft,bRight;

					public PGroup contentGroup;
					public PGroup titleGroup;
					public PGroup buttonsGroup;
					public PText textTitle;
					public UIScreen screen;
					/**
					 * Size is taken from the screen root at construction, so a later screen resize
					 * is not picked up.
					 */
					public PWindowNotification(UIScreen screen, String title){
						super(0,0,0,0);
						spaceV =0;
						spaceH=0;
						this.maxWidth=screen.pRoot.getWidth();
						this.maxHeight=screen.pRoot.getHeight();
						width = screen.pRoot.getWidth();
						height = screen.pRoot.getHeight();
						cTL = CyneliaGame.assets.cTL;
						cTR = CyneliaGame.assets.cTR;
						cBL = CyneliaGame.assets.cBL;
						cBR = CyneliaGame.assets.cBR;
						bTop = CyneliaGame.assets.bTop;
						bBottom = CyneliaGame.assets.bBottom;
						bLeft = CyneliaGame.assets.bLeft;
						bRight = CyneliaGame.assets.bRight;
						
						// This backdrop covers the whole screen behind the centred box.
						setBackground( CyneliaGame.assets.get("packs/graphics.pack", TextureAtlas.class).findRegion("modalBg"),Scaling.stretch);
						setVisible(false);
						contentGroup = new PGroup(10,20);
						addActor(contentGroup);
						contentGroup.setBackground( CyneliaGame.assets.get("packs/graphics.pack", TextureAtlas.class).findRegion("white"),Scaling.stretch);
						titleGroup = new PGroup(10,10);
						addActor(titleGroup);
						titleGroup.setBackground(CyneliaGame.assets.darkColor);
						buttonsGroup = new PGroup(0,0);
						buttonsGroup.spaceH=2;
						addActor(buttonsGroup);
						
						textTitle = new PText(title,Assets.fontUI,CyneliaGame.assets.clearColor);
						
							titleGroup.addActorUnderAndExpandGroup(textTitle);

							this.screen=screen;
					}
					
					protected void drawChildren(SpriteBatch batch, float parentAlpha) {

						float offsetX = this.x-this.scrollX, offsetY =  this.y + this.scrollY;
					
						if (this.image != null){
							float cx = image.x;
							float cy = image.y;
							this.image.x += this.x;
							this.image.y += this.y;
							image.draw(batch,  Math.min(parentAlpha,this.alpha));
							this.image.x = cx;
							this.image.y = cy;
						}
						// The frame uses black at the fading alpha. Bottom corners sit 10 pixels
						// left of and below the button row, top corners sit on the title bar's
						// top, and the side edges are 10 pixels wide, spanning from the row's
						// bottom to the title's top. The frame lines up only when the title and
						// buttons share the content box's x and width, as setTitle and addButtons
						// arrange.
						batch.setColor(CyneliaGame.assets.blackColor);
						batch.setColor(batch.getColor().r, batch.getColor().g, batch.getColor().b, Math.min(parentAlpha, alpha));
						batch.draw(cBL,buttonsGroup.getX()-10,buttonsGroup.getY()-10);
						batch.draw(cBR,buttonsGroup.getRight(),buttonsGroup.getY()-10);
						batch.draw(cTL,titleGroup.getX()-10,titleGroup.getTop());
						batch.draw(cTR,titleGroup.getRight(),titleGroup.getTop());
						batch.draw(bTop,titleGroup.getX(),titleGroup.getTop(),titleGroup.getWidth(),10);
						batch.draw(bBottom,titleGroup.getX(),buttonsGroup.getY()-10,titleGroup.getWidth(),10);
						batch.draw(bLeft,buttonsGroup.getX()-10,buttonsGroup.getY(),10,titleGroup.getTop()-buttonsGroup.getY());
						batch.draw(bRight,buttonsGroup.getRight(),buttonsGroup.getY(),10,titleGroup.getTop()-buttonsGroup.getY());
						
						// Back to untinted white, keeping the fade, so children draw in their own
						// colours.
						batch.setColor(1, 1, 1, Math.min(parentAlpha, alpha));
						PActor[] actors = children.begin();
						int n = children.size;
						for (int i = 0; i < n; i++) {
							PActor child = actors[i];
							
						
							float cx = child.x, cy = child.y;
							child.x += offsetX;
							child.y += offsetY;
							
							child.draw(batch, Math.min(parentAlpha, alpha));
							child.x = cx;
							child.y = cy;
				
						}
						children.end();
						
						batch.setColor(Color.WHITE);

					
					}
					
					public void buildWindow(){

						// Height is capped and width raised to a minimum: on a 1280x720 root, the
						// content becomes at most 520 tall and at least 880 wide. It is then
						// centred.
						if (contentGroup.getHeight() > getHeight()-200)contentGroup.setHeight(getHeight()-200);
						if (contentGroup.getWidth() < getWidth()-400)contentGroup.setWidth(getWidth()-400);
						contentGroup.centerOn(this);	
						contentGroup.setBackground(CyneliaGame.assets.clearColor);
						// Only direct PText children are recoloured black; text nested deeper
						// keeps its colour.
						for (int i = 0;i<contentGroup.children.size;i++){
							if (contentGroup.children.get(i) instanceof PText){
								((PText)contentGroup.children.get(i)).color=CyneliaGame.assets.blackColor;
							}
						}
						contentGroup.needScrollable();
						
					}
					
					/**
					 * Old buttons are removed first, so calling this again replaces the row. Each
					 * width is the content width minus the gaps, shared out evenly: content 880,
					 * three buttons and spaceH 2 give (880-4)/3 = 292.
					 */
					public void addButtons(ArrayList<PButton> buttons){
						buttonsGroup.clearChildren();
						buttonsGroup.setSize(contentGroup.getWidth(),0);
						float buttonsWidth = (contentGroup.getWidth()-(buttons.size()-1)*buttonsGroup.spaceH)/buttons.size();
						for(PButton b:buttons){
							b.setWidth(buttonsWidth);
							buttonsGroup.addActorONRightOfPrevious(b, false);
						}
						// The row's top meets the content box's bottom, so buildWindow must have
						// placed the box first.
						buttonsGroup.topOn(contentGroup.getY());
						buttonsGroup.leftOn(contentGroup.getX());
						buttonsGroup.setBackground( CyneliaGame.assets.get("packs/graphics.pack", TextureAtlas.class).findRegion("white"),Scaling.stretch);
						// The image exists here because setBackground created it on the line
						// above.
						buttonsGroup.image.color=CyneliaGame.assets.blackColor;		
					    
					}
				
				
    
					/**
					 * Besides changing the text, this resizes and moves the title bar onto the top
					 * of the content box, so it must follow buildWindow.
					 */
					public void setTitle(String title){
						titleGroup.setWidth(contentGroup.getWidth());
						titleGroup.bottomOn(contentGroup.getTop());
						titleGroup.leftOn(contentGroup.getX());
						titleGroup.setBackground(CyneliaGame.assets.blackColor);
						textTitle.setText(title);
						titleGroup.centerChildrenHorizontallyOn();
					}
	


}
