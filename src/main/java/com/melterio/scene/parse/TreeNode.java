/*
 * Holds a named node with an ordered list of child nodes, and renders the whole subtree as
 * indented text for toString. Children are attached only from inside this package, but the name
 * and the child list can be read from anywhere.
 */
package com.melterio.scene.parse;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class TreeNode
{

   private String name;
   /**
    * Raw list of TreeNode objects; getChildren hands out this same list, so changes made through
    * it show up here.
    */
   private List children = new ArrayList();


   TreeNode(String name)
   {
      this.name = name;
   }


   /**
    * The indent is a string of nSpaces spaces. Each level of children is indented four more
    * spaces.
    */
   private String formatTree(int nSpaces)
   {
      StringBuilder sb = new StringBuilder();
      String SPACES = " ".repeat(nSpaces);
      sb.append(SPACES.substring(0, nSpaces));
      sb.append(name);
      if (children != null) {
         // Every node is printed with braces, even one with no children, so a leaf shows as its
         // name and " {" on one line and "}" on the next.
         sb.append(" {\n");
         for (Iterator i = children.iterator(); i.hasNext(); ) {
            TreeNode child = (TreeNode) i.next();
            // Each level of recursion adds four spaces, so from toString a child starts at column
            // 4 and a grandchild at column 8.
            sb.append(child.formatTree(nSpaces + 4));
            sb.append("\n");
         }
         sb.append(SPACES.substring(0, nSpaces));
         sb.append("}");
      }
      return sb.toString();
   }


   public final String getName()
   {
      return name;
   }


   final void addChild(TreeNode node)
   {
      children.add(node);
   }


   public final List getChildren()
   {
      return children;
   }


   @Override
   public final String toString()
   {
      return formatTree(0);
   }
}
