/*
 * Builds a flat grid of columns × rows cells, each cell drawn as a quad of two triangles, then
 * places and sizes it as a touchable node. The constructor lays the (columns + 1) × (rows + 1)
 * corner vertices out row by row from the origin and indexes each cell. resize and updateUVs later
 * rewrite positions or texture coordinates in place in that same row-major order, so vertex index
 * r × (columns + 1) + c names grid point (c, r) throughout. The shorter constructors pass UV
 * arguments 0, 0, 1, 1, origin placement and opaque red.
 */
package com.melterio.view;

import com.melterio.buffer.SpriteBuffer;
import com.melterio.context.XContext;
import com.melterio.gl.GlState;
import com.melterio.input.adapter.NodeTouchDelegate;
import com.melterio.shape.RectangleBoundary;
import com.melterio.value.PrimitiveMode;
import com.melterio.value.ShortColor;
import com.melterio.value.Vector3;

/**
 * 网格平面
 * @Name GridPlane
 */

public class GridPlane extends ContainerNode {
    /**
     * Cell counts, set only in the constructor; resize and updateUVs use them to revisit every
     * vertex in construction order.
     */
    private int columns, rows;
    private float width, height;
    
    public GridPlane(XContext xContext, float x, float y, float width, float height, int columns, int rows, float uMin, float vMin, float uMax, float vMax, ShortColor color){
        super(xContext, columns * 4 * rows, columns * 2 * rows);
        this.columns = columns;
        this.rows = rows;
        float xGap = width / columns;
        float yGap = height / rows;
        this.width = width;
        this.height = height;
        // Every vertex gets the same depth, the mean of width and height; e.g. a 200 × 100 plane
        // puts all vertices at 150.
        final float depth = (width + height) / 2.0F;
        for(int r = 0; r <= rows; ++r){
            for(int c = 0; c <= columns; ++c){
                // Row r = 0 sits at y = 0 but takes its v from rows − r, so v decreases as y
                // grows.
                vertices().addSprite(c * xGap, r * yGap, c * uMax + uMin, (rows - r) * vMax + vMin, depth, color.red, color.green, color.blue, color.alpha);
            }
        }

        // two triangles per grid cell
        int b,c;
        int cols = columns+1;
        for(int r = 1 ; r <= rows; r++){
            for(int l = 1; l <= columns; l++){
                // b is vertex (l, r) and c the vertex directly below it in row r − 1; e.g. with 2
                // columns (cols = 3), r = 1 and l = 1 give b = 4, c = 1 and the quad 0, 1, 4, 3.
                b = r * cols + l;
                c = b - cols;
                GlState.addQuadFaces(this, c-1,c,b,b-1);
            }
        }
        // Placement goes into the local matrix after the vertices are built, so vertex positions
        // stay relative to the node's origin.
        translate(new Vector3(x, y));
        touchDelegate(new NodeTouchDelegate(this));
        touchable(true);
        renderType(PrimitiveMode.TRIANGLE_STRIP);
        setBounds(new RectangleBoundary(width, height));
    }
    
    public GridPlane(XContext xContext, float x, float y, float width, float height, int columns, int rows, ShortColor color){
        this(xContext, x, y, width, height, columns, rows, 0.0f, 0.0f, 1.0f, 1.0f, color);
    }

    public GridPlane(XContext xContext, float width, float height, int columns, int rows, ShortColor color){
        this(xContext, 0.0f, 0.0f, width, height, columns, rows, color);
    }

    public GridPlane(XContext xContext, float width, float height, int columns, int rows){
        this(xContext, width, height, columns, rows, new ShortColor(255,0,0,255));
    }
    
    public float getHeightLocal(){
        return height;
    }

    /**
     * Takes the vertex that getVertex returns from the position buffer and maps it through the
     * local matrix only, giving a point in the parent's space.
     */
    public Vector3 getPosition(){
        Vector3 result = vertices().getPositions().getVertex();
        result.accept(getLocalMatrix());
        return result;
    }

    public float getWidthLocal(){
        return width;
    }

    protected void onSizeChange(float width, float height){}
    
    /**
     * Moves only the x and y of existing vertices; depth, UVs and colours keep their values, and
     * onSizeChange runs before the new bounds replace the old ones.
     */
    public void resize(float width, float height){
        float xGap = width / columns;
        float yGap = height / rows;
        this.width = width;
        this.height = height;
        SpriteBuffer sprite = vertices();
        int point = 0;
        for(int r = 0; r <= rows; ++r){
            for(int c = 0; c <= columns; ++c){
                sprite.setPosition(point, c * xGap, r * yGap);
                ++point;
            }
        }
        onSizeChange(this.width, this.height);
        setBounds(new RectangleBoundary(width, height));
    }

    public void setPosition(Vector3 value){
        // Translates by the difference between value and the current getPosition result.
        translate(value.minus(getPosition()));
    }

    public void updateUVs(float uMin, float vMin, float uMax, float vMax){
        SpriteBuffer sprite = vertices();
        int point = 0;
        for(int r = 0; r <= rows; ++r){
            for(int c = 0; c <= columns; ++c){
                sprite.getTexCoords().set(point, c * uMax + uMin, (rows - r) * vMax + vMin);
                ++point;
            }
        }
    }

    public void updateUVs(float[] uvs){
        // Arrays that are null or shorter than four are ignored; entries are read as uMin, vMin,
        // uMax, vMax.
        if (uvs != null && uvs.length >= 4) updateUVs(uvs[0], uvs[1], uvs[2], uvs[3]);
    }
}
