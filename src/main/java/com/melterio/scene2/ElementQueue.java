/*
 * Marker interface that adds no members to Queue; RingDeque implements it.
 */
package com.melterio.scene2;

import java.util.Queue;

public interface ElementQueue extends Queue
{

}
