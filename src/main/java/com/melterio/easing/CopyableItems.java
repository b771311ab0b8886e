/*
 * Gives subclasses a copy operation that duplicates the object through Object.clone and then gives
 * the copy its own items list. Adding or removing items on either object then leaves the other's
 * list alone, while the elements themselves stay shared. A null list stays null in the copy.
 */
package com.melterio.easing;

import java.util.ArrayList;

public abstract class CopyableItems implements Cloneable {
    ArrayList items = null;
    
    public CopyableItems copy() {
        try {
            CopyableItems copy = (CopyableItems) super.clone();
            if(items !=null) {
                ArrayList _items = items;
                copy.items = new ArrayList();
                int nums = _items.size();
                for(int i = 0; i < nums; i++)
                {                   
                    copy.items.add(_items.get(i));

                }
            }
            return copy;
        } catch(CloneNotSupportedException e) {
            throw new AssertionError();
        }
    }
    
    public void onChanged() { }
    
    public Object clone() {
        return this.copy();
    }
}
