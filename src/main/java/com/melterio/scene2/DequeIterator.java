/*
 * Walks a RingDeque's slots from its head to the tail seen at creation, reading the array directly
 * and wrapping indices with the power-of-two mask. remove deletes the last returned element
 * through removeAt and then repairs the cursor.
 */
package com.melterio.scene2;

import java.util.Iterator;
import java.util.NoSuchElementException;

final class DequeIterator implements Iterator
{
   private RingDeque deque;
   private int end;
   private int lastReturned;
   private int next;


   private DequeIterator(RingDeque deque)
   {
      this.deque = deque;
      this.next = deque.head;
      this.end = deque.tail;
      this.lastReturned = -1;
   }


   DequeIterator(RingDeque arrayDeque, byte b)
   {
      this(arrayDeque);
   }


   @Override
   public final boolean hasNext()
   {
      return this.next != this.end;
   }


   @Override
   public final Object next()
   {
      if (this.next == this.end) {
         throw new NoSuchElementException();
      }
      Object object = this.deque.elements[this.next];
      this.lastReturned = this.next;
      // With 16 slots the mask is 15, so index 15 advances to 0.
      this.next = this.next + 1 & this.deque.elements.length - 1;
      return object;
   }


   @Override
   public final void remove()
   {
      if (this.lastReturned < 0) {
         throw new IllegalStateException();
      }
      // When removeAt shifted the tail side, the following elements moved down one slot, so next
      // and end step back with them; a head-side shift leaves both indices valid.
      if (this.deque.removeAt(this.lastReturned)) {
         this.next = this.next - 1 & this.deque.elements.length - 1;
         this.end = this.deque.tail;
      }
      this.lastReturned = -1;
   }
}
