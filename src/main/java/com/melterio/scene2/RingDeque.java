/*
 * Implements a FIFO queue on a circular array whose length is always a power of two, so indices
 * wrap by masking with length - 1. head is the first occupied slot and tail the next free one, and
 * addLast doubles the array once tail catches head. Nulls are rejected, so a null slot marks where
 * the contents end. DequeIterator reads these fields directly.
 */
package com.melterio.scene2;

import java.io.Serializable;
import java.lang.reflect.Array;
import java.util.AbstractCollection;
import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.NoSuchElementException;

public class RingDeque extends AbstractCollection implements ElementQueue, Serializable, Cloneable
{
   /**
    * Slots from head up to, but not including, tail hold the elements in queue order; every other
    * slot is null.
    */
   transient Object			elements[];
   transient int			head;
   transient int			tail;


   public RingDeque()
   {
      this.elements = new Object[16];
   }


   public RingDeque(byte b)
   {
      this.elements = new Object[32];
   }


   // Removes the element at the given slot by shifting the shorter side; returns true if the tail side was shifted.
   boolean removeAt(int index)
   {
      int back, front, oldTail, oldHead, mask;
      Object[] elems;
      boolean shiftedTail = false;
      assert this.elements[this.tail] == null;
      assert this.head == this.tail ? this.elements[this.head] == null
            : this.elements[this.head] != null && this.elements[this.tail - 1 & this.elements.length - 1] != null;
      assert this.elements[this.head - 1 & this.elements.length - 1] == null;
      mask = (elems = this.elements).length - 1;
      oldHead = this.head;
      oldTail = this.tail;
      // front counts the elements before index and back the slots from index to tail. With 16
      // slots, head 14, tail 3 and index 1, front is 3 and back is 2, so the tail side is shifted.
      front = index - oldHead & mask;
      back = oldTail - index & mask;
      if (front >= (oldTail - oldHead & mask)) {
         throw new ConcurrentModificationException();
      }

      if (front < back) {
         if (oldHead <= index) {
            System.arraycopy(elems, oldHead, elems, oldHead + 1, front);
         } else {
            // The front side wraps: slots 0 to index-1 move up, the last array slot carries into
            // slot 0, then head to the array end moves up.
            System.arraycopy(elems, 0, elems, 1, index);
            elems[0] = elems[mask];
            System.arraycopy(elems, oldHead, elems, oldHead + 1, mask - oldHead);
         }
         elems[oldHead] = null;
         this.head = oldHead + 1 & mask;
      } else {
         if (index < oldTail) {
            // back includes the null tail slot, so the copy also clears the slot that the last
            // element left.
            System.arraycopy(elems, index + 1, elems, index, back);
            this.tail = oldTail - 1;
         } else {
            // Index lies above a wrapped tail, so the code shifts down to the array end, carries
            // slot 0 into the last slot, then shifts the low part; a tail of 0 wraps to the last
            // slot.
            System.arraycopy(elems, index + 1, elems, index, mask - index);
            elems[mask] = elems[0];
            System.arraycopy(elems, 1, elems, 0, oldTail);
            this.tail = oldTail - 1 & mask;
         }
         // true tells DequeIterator that the later elements moved down one slot.
         shiftedTail = true;
      }
      return shiftedTail;
   }


   private Object[] copyElements(Object[] dest)
   {
      // Contiguous contents copy in one step; wrapped contents copy from head to the array end and
      // then from 0 to tail; when head equals tail nothing is copied.
      if (this.head < this.tail) {
         System.arraycopy(this.elements, this.head, dest, 0, this.size());
      } else if (this.head > this.tail) {
         int firstPart = this.elements.length - this.head;
         System.arraycopy(this.elements, this.head, dest, 0, firstPart);
         System.arraycopy(this.elements, 0, dest, firstPart, this.tail);
      }
      return dest;
   }


   private RingDeque copyDeque()
   {
      try {
         RingDeque copy = (RingDeque) super.clone();
         // super.clone copies fields shallowly, so the array is cloned to give the copy its own
         // slots while the elements stay shared.
         copy.elements = this.elements.clone();
         return copy;
      }
      catch (CloneNotSupportedException e) {
         throw new AssertionError();
      }
   }


   public final Object pollHead()
   {
      Object result = null;
      int oldHead = this.head;
      Object first = this.elements[oldHead];
      if (first != null) {
         this.elements[oldHead] = null;
         this.head = oldHead + 1 & this.elements.length - 1;
         result = first;
      }
      return result;
   }


   public final void addLast(Object element)
   {
      if (element == null) {
         throw new NullPointerException();
      }
      // The tail slot is always free, so the element is stored before tail advances.
      this.elements[this.tail] = element;
      // tail reaching head means the array is full, so it is doubled: 16 slots with head 5 copy 11
      // then 5 elements, leaving head 0 and tail 16.
      if ((this.tail = this.tail + 1 & this.elements.length - 1) == this.head) {
         assert this.head == this.tail;
         int oldHead = this.head;
         int oldLength = this.elements.length;
         int elementsRight = oldLength - oldHead;
         int newLength = oldLength << 1;
         // Doubling a length of 2^30 overflows to a negative int, which is rejected here.
         if (newLength < 0) {
            throw new IllegalStateException("Sorry, deque too big");
         }
         Object[] grown = new Object[newLength];
         System.arraycopy(this.elements, oldHead, grown, 0, elementsRight);
         System.arraycopy(this.elements, 0, grown, elementsRight, oldHead);
         this.elements = grown;
         this.head = 0;
         this.tail = oldLength;
      }
   }


   @Override
   public boolean add(Object object)
   {
      this.addLast(object);
      return true;
   }


   @Override
   public void clear()
   {
      if (this.head != this.tail) {
         int index = this.head;
         int end = this.tail;
         // head and tail are reset first, and the loop uses the saved copies to null only the
         // occupied slots.
         this.tail = 0;
         this.head = 0;
         int mask = this.elements.length - 1;
         do {
            this.elements[index] = null;
         } while ((index = index + 1 & mask) != end);
      }
   }


   @Override
   public Object clone()
   {
      return this.copyDeque();
   }


   @Override
   public boolean contains(Object object)
   {
      // Null is never stored, so null yields false; the scan stops at the first null slot, which
      // is tail.
      if (object != null) {
         int mask = this.elements.length - 1;
         int index = this.head;
         Object candidate;
         while ((candidate = this.elements[index]) != null) {
            if (object.equals(candidate)) {
               return true;
            }
            index = index + 1 & mask;
         }
      }
      return false;
   }


   @Override
   public Object element()
   {
      Object object = this.elements[this.head];
      if (object == null) {
         throw new NoSuchElementException();
      }
      return object;
   }


   @Override
   public boolean isEmpty()
   {
      return this.head == this.tail;
   }


   @Override
   public Iterator iterator()
   {
      return new DequeIterator(this, (byte) 0);
   }


   @Override
   public boolean offer(Object object)
   {
      this.addLast(object);
      return true;
   }


   @Override
   public Object peek()
   {
      return this.elements[this.head];
   }


   @Override
   public Object poll()
   {
      return this.pollHead();
   }


   @Override
   public Object remove()
   {
      Object object = this.pollHead();
      if (object == null) {
         throw new NoSuchElementException();
      }
      return object;
   }


   @Override
   public boolean remove(Object object)
   {
      if (object != null) {
         int mask = this.elements.length - 1;
         int index = this.head;
         Object candidate;
         while ((candidate = this.elements[index]) != null) {
            if (object.equals(candidate)) {
               this.removeAt(index);
               return true;
            }
            index = index + 1 & mask;
         }
      }
      return false;
   }


   @Override
   public int size()
   {
      // The mask handles wrap: 16 slots with head 14 and tail 3 give (3 - 14) & 15 = 5.
      return this.tail - this.head & this.elements.length - 1;
   }


   @Override
   public Object[] toArray()
   {
      return this.copyElements(new Object[this.size()]);
   }


   @Override
   public Object[] toArray(Object[] array)
   {
      int size = this.size();
      // A too-small array is replaced by a new one of the same component type; a larger one gets a
      // null right after the last element.
      Object[] target = array.length < size ? (Object[]) Array.newInstance(array.getClass().getComponentType(), size) : array;
      this.copyElements(target);
      if (target.length > size) {
         target[size] = null;
      }
      return target;
   }

}
