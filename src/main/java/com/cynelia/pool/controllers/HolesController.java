/*
 * Creates a static body holding the pocket circles from the selected table's JSON file, copies
 * each circle's position and radius into the game model's hole models, and tracks balls dropping
 * into pockets. preSolve moves a ball from sunk, when its centre enters a pocket, to fully in,
 * when the whole ball fits inside; that step records the sink, judges the shot and plays the hole
 * sound. onEndContact then retires a fully sunk ball or clears a partial sink.
 */
package com.cynelia.pool.controllers;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.World;
import com.cynelia.pool.CyneliaGame;
import com.cynelia.pool.models.GameModel;
import com.cynelia.pool.models.data.GameLogicModel;
import com.cynelia.pool.services.AudioManager;
import com.cynelia.pool.utils.BodyEditorLoader;

public class HolesController extends IContactItem {

    private World mPhysicsWorld;
    public Body bodyHoles;

    public final GameModel mGameModel;
    public GameController mGameController;

    private BodyEditorLoader loader;

    public HolesController(GameModel gameModel, World world, GameController gameController) {
        mPhysicsWorld = world;
        this.mGameModel = gameModel;
        this.mGameController = gameController;

        loader = new BodyEditorLoader(Gdx.files.internal(
                GameLogicModel.get().mtable.extension + ".json"));
        // A default BodyDef puts the body at the origin with no rotation, so each circle's local
        // position equals its world position, which the distance test in preSolve relies on.
        BodyDef bodyDefHole = new BodyDef();
        bodyHoles = mPhysicsWorld.createBody(bodyDefHole);

        FixtureDef fixtureDefHole = new FixtureDef();
        fixtureDefHole.friction = 0f;
        fixtureDefHole.restitution = 0f;

        loader.attachFixture(bodyHoles, "holes", fixtureDefHole, 2.66f, false);
        bodyHoles.setUserData(this);

        // Fixture i feeds hole model i, so mHolesModels needs at least as many entries as the
        // loader attaches; each fixture's Vector2 user data and circle radius are copied.
        for (int i = 0; i < bodyHoles.getFixtureList().size; i++) {
            mGameModel.mHolesModels.get(i)
                .hole
                .set((Vector2) bodyHoles.getFixtureList().get(i).getUserData(),
                        bodyHoles.getFixtureList().get(i).getShape().getRadius());
        }
    }

    public void reset() {

        loader = new BodyEditorLoader(Gdx.files.internal(
                GameLogicModel.get().mtable.extension + ".json"));
        // The world is read from GameController when reset is called, not the one given to the
        // constructor.
        mPhysicsWorld = mGameController.mWorld;
        BodyDef bodyDefHole = new BodyDef();
        bodyHoles = mPhysicsWorld.createBody(bodyDefHole);

        FixtureDef fixtureDefHole = new FixtureDef();
        fixtureDefHole.friction = 0f;
        fixtureDefHole.restitution = 0f;

        loader.attachFixture(bodyHoles, "holes", fixtureDefHole, GameModel.mapWidth, false);
        bodyHoles.setUserData(this);

        for (int i = 0; i < bodyHoles.getFixtureList().size; i++) {
            mGameModel.mHolesModels.get(i)
                .hole
                .set((Vector2) bodyHoles.getFixtureList().get(i).getUserData(),
                        bodyHoles.getFixtureList().get(i).getShape().getRadius());
        }
    }

    @Override
    public void update(float delta) {

    }

    @Override
    public void updateModel() {

    }

    @Override
    public void onBeginContact(IContactItem other, Contact c) {

    }

    /**
     * A fully sunk ball is marked dead and stopped, after which TableController disables its rail
     * contacts; otherwise the ball left before dropping in, so its sink state is cleared and (0,0)
     * marks no pocket.
     */
    @Override
    public void onEndContact(IContactItem other, Contact c) {

        if (other instanceof BallController) {

            if (((BallController) other).mBallModel.sunkAndFullyIn) {
                other.alive = false;
                ((BallController) other).mBallBody.setLinearVelocity(0, 0);
            } else {
                ((BallController) other).mBallModel.sunk = false;
                ((BallController) other).holePositionSunk.set(0, 0);
            }
        }
    }

    Fixture tempFixture;

    @Override
    public void preSolve(IContactItem other, Contact contact) {
        // Disabled by default so pockets never push balls and only act as detection zones; while
        // mMovigBall is set they become solid with no bounce or friction and no sinking is
        // checked.
        contact.setEnabled(false);

        if (other instanceof BallController) {

            if (mGameModel.mMovigBall) {

                contact.setEnabled(true);
                contact.setRestitution(0f);
                contact.setFriction(0f);
            } else {

                if (contact.getFixtureA().getBody().getUserData() == this) {
                    tempFixture = contact.getFixtureA();
                } else {
                    tempFixture = contact.getFixtureB();
                }

                CircleShape c = (CircleShape) tempFixture.getShape();

                // The pocket position from fixture user data is stored here for the called-shot
                // check.
                if (!((BallController) other).mBallModel.sunk) {
                    if (tempFixture.testPoint(
                            ((BallController) other).mBallBody.getWorldCenter())) {
                        ((BallController) other).mBallModel.sunk = true;
                        ((BallController) other).holePositionSunk.set((Vector2) tempFixture
                                .getUserData());
                    }
                } else {
                    // Fully in when the centre is closer to the pocket centre than pocket radius
                    // minus ball radius. Example: radius 0.5 and ball radius 0.2 give 0.3, so a
                    // centre 0.25 away counts and 0.35 does not.
                    if (!((BallController) other).mBallModel.sunkAndFullyIn) {
                        if (c.getPosition().dst(
                                ((BallController) other).mBallBody.getWorldCenter()) < c
                                .getRadius() - GameModel.ballRadius) {

                            ((BallController) other).mBallModel.sunkAndFullyIn = true;
                            // While sunkAndFullyIn stays set this branch is skipped, so the number
                            // is not added again.
                            mGameModel.mBallsSunk.add(((BallController) other).mBallModel.number);

                            // With called shots only the selected ball in the selected pocket
                            // counts; Vector2.equals needs an exact match with the stored
                            // position.
                            if (GameLogicModel.get().calledShots) {
                                if (mGameModel.selectedBall == ((BallController) other).mBallModel.number
                                        && ((BallController) other).holePositionSunk
                                        .equals(mGameModel.selectedHolePosition)) {
                                    mGameModel.mRightBallSunk = true;
                                }
                            } else {
                                // Otherwise any ball still in the current player's list counts,
                                // compared by equals.
                                if (mGameModel.getCurrentPlayer().mBallsLeft
                                        .contains(((BallController) other).mBallModel.number,
                                                false)) {
                                    mGameModel.mRightBallSunk = true;
                                }
                            }

                            CyneliaGame.audioManager
                                .playGameSound(AudioManager.holeSound);
                        } else {
                            // The centre is back outside the pocket, so the sink is undone and
                            // rails bounce the ball again.
                            if (!tempFixture.testPoint(((BallController) other).mBallBody
                                    .getWorldCenter())) {
                                ((BallController) other).mBallModel.sunk = false;
                                ((BallController) other).holePositionSunk.set(0, 0);
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    protected void postSolve(IContactItem other, ContactImpulse impulse) {

    }

}
