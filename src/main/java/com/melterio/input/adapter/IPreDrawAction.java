/*
 * Declares an action run through processAction, plus an isLoop query.
 */
package com.melterio.input.adapter;

public interface IPreDrawAction
{
    void processAction();

    boolean isLoop();
}
