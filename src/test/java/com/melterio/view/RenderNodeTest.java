/*
 * Checks two node behaviours without a context: a child's global matrix follows a parent that
 * moves after it was read, and a cleared mesh takes sprites again from an empty count.
 */
package com.melterio.view;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.melterio.value.Vector3;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RenderNodeTest {

    @Test
    public void childFollowsItsParentMovedAfterAFrame() {
        // The nodes are built with a null context, so these checks need no host.
        ContainerNode root = new ContainerNode(null);
        ContainerNode parent = new ContainerNode(null);
        Mesh2 child = new Mesh2(null, 0, 0);
        root.addChild(parent);
        parent.addChild(child);
        // The child's global matrix is read once before the parent moves, so the next read must
        // reflect the move and not the earlier value.
        child.getGlobalMatrix();

        parent.translate(new Vector3(10f, 0f, 0f));

        // In the column-major 4x4 matrix, element 12 is the x translation, so the parent's move of
        // 10 shows there.
        assertEquals(10f, child.getGlobalMatrix().values[12], 0f);
    }

    @Test
    public void clearedMeshTakesAsManySpritesAgain() {
        Mesh2 mesh = new Mesh2(null, 1, 0);
        mesh.vertices().addSprite(1f, 2f, 0f, 0f, 5f, (short) 255, (short) 0, (short) 0, (short) 255);
        // Clearing empties both the vertex and the colour lists.
        mesh.clear();
        mesh.vertices().addSprite(3f, 4f, 1f, 1f, 5f, (short) 0, (short) 255, (short) 0, (short) 255);

        // After clear one sprite gives a count of 1 for vertices and colours alike, not 2.
        assertEquals(1, mesh.vertices().getCount());
        assertEquals(1, mesh.colors().getCount());
    }
}
