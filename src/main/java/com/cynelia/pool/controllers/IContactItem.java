/*
 * Base for objects placed as body user data, getting per-frame calls and contact callbacks that
 * name the other participant.
 */
package com.cynelia.pool.controllers;

import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;

public abstract class IContactItem {

    /**
     * Once false, TableController disables contacts with this item.
     */
    public boolean alive = true;
    public boolean sideA = true;

    protected abstract void update(float delta);

    protected abstract void updateModel();

    protected abstract void preSolve(IContactItem other, Contact contact);

    protected abstract void postSolve(IContactItem other, ContactImpulse impulse);

    protected abstract void onBeginContact(IContactItem other, Contact c);

    protected abstract void onEndContact(IContactItem other, Contact c);

}
