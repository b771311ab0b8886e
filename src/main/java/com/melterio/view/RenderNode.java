/*
 * Keeps a node's place in a transform tree and turns it into shader uniforms. Each transform call
 * composes onto the local matrix and marks the node dirty, and through ContainerNode its
 * descendants too. getGlobalMatrix then lazily rebuilds the world matrix by walking up through
 * dirty ancestors and reusing clean ones. updateWorldUniformDataValues takes a scene and render
 * state and adopts the scene if it differs. Only when the uniform flag is set does it recompute
 * the world, world-view, normal and world-view-projection matrices into the slots the scene's
 * uniform table lists. Scene, name and visibility come from stub methods that subclasses override.
 */
package com.melterio.view;

import android.opengl.Matrix;

import com.melterio.buffer.SpriteBuffer;
import com.melterio.buffer.TriangleIndexBuffer;
import com.melterio.buffer.Vec2Buffer;
import com.melterio.buffer.Vec3Buffer;
import com.melterio.gl.GlState;
import com.melterio.math.Matrix2;
import com.melterio.input.adapter.NodeTouchDelegate;
import com.melterio.render.MaterialList;
import com.melterio.render.RenderState;
import com.melterio.scene.Scene;
import com.melterio.scene.SceneBase;
import com.melterio.shader.GlobalUniforms;
import com.melterio.shader.UniformType;
import com.melterio.shader.UniformType2;
import com.melterio.shape.Boundary;
import com.melterio.value.PrimitiveMode;
import com.melterio.value.Vector3;

import java.util.ArrayList;

/**
 * uniforms
 * 场景基本矩阵属性基类
 * @Name RenderNode
 */
public class RenderNode {

    private boolean           enabled           = true;
    private PrimitiveMode     renderType        = PrimitiveMode.TRIANGLES;
    private boolean           touchable         = false;
    /**
     * Work arrays in the column-major layout android.opengl.Matrix uses, reused on every uniform
     * update.
     */
    private float[]           worldViewMatrix   = new float[16];
    private float[]           worldViewProjectionMatrix = new float[16];
    private float[]           worldViewInverse  = new float[16];
    private float[]           worldViewInverseTranspose = new float[16];

    /**
     * 3 × 3 normal matrix filled by calNormalMatrix from worldViewInverseTranspose.
     */
    private float[]           normalMatrix      = new float[9];

    private NodeTouchDelegate touchDelegate;
    private RenderNode        parentNode;
    private Boundary          bounds;
    protected SpriteBuffer       _vertices;
    protected TriangleIndexBuffer  _faces;
    protected MaterialList       _textures;

    /**
     * Each transform keeps its own pair: index 0 is built by the Matrix2 setter and used for
     * multiply, and index 1 is the setter's second argument, so repeated calls allocate nothing.
     */
    private Matrix2[]   translateMatrices, rotateXMatrices, rotateYMatrices, rotateZMatrices, scaleMatrices;
    private Matrix2     localMatrix, globalMatrix, globalInverseMatrix;
    /**
     * All start true so the first getter call computes everything; globalMatrixDirty changes only
     * through propagateDirty after construction.
     */
    private boolean     localInverseDirty, globalMatrixDirty, globalInverseDirty;

    public RenderNode() {
        // scene() returns null at this point (always in this class, and in Mesh2 because _scene is
        // not yet assigned), so this only sets the uniform flag.
        initSceneWorldUniform();
        translateMatrices = new Matrix2[]{new Matrix2(), new Matrix2()};
        rotateXMatrices = new Matrix2[]{new Matrix2(), new Matrix2()};
        rotateYMatrices = new Matrix2[]{new Matrix2(), new Matrix2()};
        rotateZMatrices = new Matrix2[]{new Matrix2(), new Matrix2()};
        scaleMatrices = new Matrix2[]{new Matrix2(), new Matrix2()};
        localMatrix = new Matrix2();
        globalMatrix = new Matrix2();
        globalInverseMatrix = new Matrix2();
        localInverseDirty = true;
        globalMatrixDirty = true;
        globalInverseDirty = true;
        glModelMatrix = new float[16];
    }

    /** 递归计算全局矩阵 */
    private RenderNode computeGlobalMatrix(RenderNode node, Matrix2 matrix) {
        // Accumulates ancestor transforms into matrix from the root down. A dirty parent is first
        // rebuilt recursively, then its local matrix is multiplied in and the result stored as its
        // global matrix. A clean parent contributes its cached global matrix and ends the walk.
        // The node's own local matrix is left to the caller.
        RenderNode parent = node.parent();
        if (parent != null) {
            if(parent.isGlobalMatrixDirty()) {
                parent = computeGlobalMatrix(parent, matrix);
                // Skipping an identity local matrix leaves matrix exactly as multiplying by it
                // would.
                if(!parent.getLocalMatrix().isIdentity()){
                    matrix.multiplyBy(parent.getLocalMatrix());
                }
                // Ancestors are cleaned as the recursion unwinds, so a later call from a sibling
                // stops at the first clean one.
                parent.globalMatrix.set(matrix);
                parent.propagateDirty(false);
            } else {
                matrix.multiplyBy(parent.getGlobalMatrix());
            }
        } else { // 已经到根节点
            // A root's global matrix is just its local matrix.
            if(node.isGlobalMatrixDirty()) {
                node.globalMatrix.set(node.getLocalMatrix());
                node.propagateDirty(false);
            }
        }
        return node;
    }

    private void applyLocalMatrix(Matrix2 matrix) {
        localMatrix.set(matrix);
        // Invalidates the global and inverse caches and pushes dirtiness to descendants, so each
        // of them rebuilds its world matrix on its next read.
        setMatricesDirty(true);
        mUniformsDirty = true;
    }

    private void propagateDirty(boolean dirty) {
        // Acts only on a change of state, so a node already dirty is not walked again; clearing
        // touches this node alone, never its children.
        if (globalMatrixDirty != dirty) {
            if (dirty) {
                if (this instanceof ContainerNode) {
                    ArrayList<Mesh2> children = ((ContainerNode) this).children();
                    int childLength = children.size();
                    for (int i = 0; i < childLength; i++) {
                        // setMatricesDirty on each child recurses through propagateDirty, reaching
                        // the whole subtree.
                        children.get(i).setMatricesDirty(dirty);
                    }
                }
                mUniformsDirty = true;
            }
            globalMatrixDirty = dirty;
        }
    }
    
    public boolean checkRender(){
        return true;
    }
    
    public void enable(boolean value){
        enabled = value;
    }
    
    public boolean enable(){
        return enabled;
    }

    public Boundary getBounds() {
        return bounds;
    }

    public Matrix2 getGlobalInverseMatrix() {
        // Rebuilds the global matrix first if needed so the inverse is taken of the current value;
        // globalInverseMatrix is passed as the target of invert.
        if (globalInverseDirty) {
            if (globalMatrixDirty) getGlobalMatrix();
            globalMatrix.invert(globalInverseMatrix);
            globalInverseDirty = false;
        }
        return globalInverseMatrix;
    }

    /** Returns the global world matrix.  */
    public Matrix2 getGlobalMatrix() {
        Matrix2 matrix = globalMatrix;
        if (isGlobalMatrixDirty()) {
            // A new Matrix2 replaces the field, so a reference returned by an earlier call keeps
            // the old values. The ancestor product comes back in matrix and the local matrix is
            // multiplied in last; e.g. a root translated by (5, 0, 0) with a child translated by
            // (0, 3, 0) gives the child a global translation of (5, 3, 0).
            matrix = new Matrix2();
            computeGlobalMatrix(this, matrix);
            matrix.multiplyBy(getLocalMatrix());
            globalMatrix = matrix;
            propagateDirty(false);
        }
        return matrix;
    }

    public Matrix2 getLocalInverseMatrix() {
        if(localInverseDirty) {
            localMatrix.invert(null);
            localInverseDirty = false;
        }
        return null;
    }

    /** Returns the local world matrix. This is not the complete transformation of the mesh. */
    public Matrix2 getLocalMatrix() {
        return localMatrix;
    }
    
    public MaterialList getMaterial(){
        return _textures;
    }

    public boolean hasBounds() {
        return bounds != null;
    }
    
    public RenderNode parent() {
        return parentNode;
    }

    /**
     * Only stores the reference; it does not register this node as a child.
     */
    public void parent(RenderNode value) {
        parentNode = value;
    }

    public String name() {
        return null;
    }

    public Vec3Buffer normals(){
        return _vertices.getNormals();
    }

    public Vec3Buffer points(){
        return _vertices.getPositions();
    }

    public PrimitiveMode renderType() {
        return renderType;
    }

    public void renderType(PrimitiveMode value) {
        renderType = value;
    }

    /**
     * Builds a rotation about the x axis through cen, combines it with the current local matrix
     * through multiply, and installs the result through applyLocalMatrix; rotateY and rotateZ
     * follow the same steps.
     */
    public void rotateX(Vector3 cen , float angle) {
        Matrix2 newMatrix = rotateXMatrices[0];
        Matrix2.setRotationX(newMatrix, rotateXMatrices[1], cen, angle);
        applyLocalMatrix(newMatrix.multiply(getLocalMatrix(), getLocalMatrix()));
    }

    public void rotateY(Vector3 cen , float angle) {
        Matrix2 newMatrix = rotateYMatrices[0];
        Matrix2.setRotationY(newMatrix, rotateYMatrices[1], cen, angle);
        applyLocalMatrix(newMatrix.multiply(getLocalMatrix(), getLocalMatrix()));
    }

    public void rotateZ(Vector3 cen , float angle) {
        Matrix2 newMatrix = rotateZMatrices[0];
        Matrix2.setRotationZ(newMatrix, rotateZMatrices[1], cen, angle);
        applyLocalMatrix(newMatrix.multiply(getLocalMatrix(), getLocalMatrix()));
    }

    public void scale(float scaleX, float scaleY, float scaleZ, Vector3 origin) {
        Matrix2 newMatrix = scaleMatrices[0];
        // Same pattern as the rotations, with a scale about origin combined through multiplyScale.
        Matrix2.setScale(newMatrix, scaleMatrices[1], origin, scaleX, scaleY, scaleZ);
        applyLocalMatrix(newMatrix.multiplyScale(getLocalMatrix(), getLocalMatrix()));
    }

    /**
     * Base stubs that return null and ignore the value; Mesh2 overrides both to store the scene.
     */
    public Scene scene() {
        return null;
    }

    public void scene(Scene value) {
        
    }

    public void setBounds(Boundary value) {
        // The old boundary is cleared before it is dropped; passing null leaves the node without
        // bounds, so hasBounds returns false.
        if(bounds != null) bounds.clear();
        bounds = value;
    }

    public void setLocalMatrix(Matrix2 value) {
        applyLocalMatrix(value);
    }

    public void setMatricesDirty(boolean value) {
        // Marks the global matrix dirty, recursing into children, and marks both inverse caches
        // stale.
        propagateDirty(true);
        globalInverseDirty = true;
        localInverseDirty = true;
    }
    
    public NodeTouchDelegate touchDelegate(){
        return touchDelegate;
    }
    
    public void touchDelegate(NodeTouchDelegate value){
        touchDelegate = value;
    }
    
    /**
     * Switching touch off keeps any existing delegate; switching it on creates one only when none
     * is set.
     */
    public void touchable(boolean value){
        touchable = value;
        /* make sure touch delegate initiated */
        if(touchable && touchDelegate == null)
            touchDelegate = new NodeTouchDelegate(this);
    }
    
    public boolean touchable(){
        return touchable;
    }

    public void translate(Vector3 value) {
        Matrix2 newMatrix = translateMatrices[0];
        Matrix2.setTranslation(newMatrix, translateMatrices[1], value.x, value.y, value.z);
        // Composes a translation by value onto the local matrix; GridPlane.setPosition feeds it
        // the offset to a target point.
        applyLocalMatrix(newMatrix.multiplyTranslate(getLocalMatrix(), getLocalMatrix()));
    }
    
    public Vec2Buffer uvs(){
        return _vertices.getTexCoords();
    }
    
    public SpriteBuffer vertices(){
        return _vertices;
    }

    /** opengl world **/
    private boolean mUniformsDirty;
    /** 本地统一变量数据值 */
    public Object[] mLocalUniformDataValue;
    public float[] glModelMatrix;

    public void initSceneWorldUniform() {
        // Uniform slots are allocated only when a scene is known, but the flag is set either way
        // so the next update recomputes.
        SceneBase sc = scene();
        if(sc != null){
            initUniform();
        }
        mUniformsDirty = true;
    }

    protected void initUniform() {
        SceneBase sc = scene();
        if (sc != null) {
            // Sized to the scene's transform count, so index i lines up with getName(i) and
            // getType(i) in the update loop.
            mLocalUniformDataValue = new Object[sc.getWorldParam().getTransformCount()];
        }
    }

    public void updateWorldUniformDataValues(SceneBase sc, RenderState state) {
        // Brings globalMatrix up to date before its values are read below.
        getGlobalMatrix();

        UniformType paramName;
        UniformType2 paramType;
        // A node drawn under a different scene adopts it and resizes its uniform slots; sc must be
        // a Scene for the cast to succeed.
        if (scene() != sc) {
            scene((Scene)sc);
            initSceneWorldUniform();
        }
        Scene scene = scene();
        GlobalUniforms w = sc.getWorldParam();

        // Nothing is recomputed unless a transform, scene or viewport change has set the flag since
        // the last upload.
        if (mUniformsDirty) {
            int length = w.getTransformCount();
            // World-view = view × world; the next three cases all build on this product.
            Matrix.multiplyMM(worldViewMatrix, 0, scene.camera().getViewMatrix(), 0, globalMatrix.values, 0);
            for(int i = 0; i < length; ++i){
                paramName = w.getName(i);
                paramType = w.getType(i);

                // Table entries with any other name are skipped and keep whatever their slot held.
                switch (paramName) {
                    case WorldMatrix: {
                        GlState.apply(paramType, mLocalUniformDataValue, i, globalMatrix.values);
                        break;
                    }
                    case WorldViewMatrix: {
                        GlState.apply(paramType, mLocalUniformDataValue, i, worldViewMatrix);
                        break;
                    }
                    case NormalMatrix: {
                        // Normals use the inverse transpose of world-view so they stay
                        // perpendicular to surfaces under non-uniform scale.
                        Matrix.invertM(worldViewInverse,0, worldViewMatrix,0);
                        Matrix.transposeM(worldViewInverseTranspose, 0, worldViewInverse, 0);
                        calNormalMatrix();
                        GlState.apply(paramType, mLocalUniformDataValue, i, normalMatrix);
                        break;
                    }
                    case WorldViewProjectionMatrix: {
                        // Projection × world-view gives the clip-space transform.
                        Matrix.multiplyMM(worldViewProjectionMatrix, 0, scene.camera().getProjectionMatrix(), 0, worldViewMatrix, 0);
                        GlState.apply(paramType, mLocalUniformDataValue, i, worldViewProjectionMatrix);
                        break;
                    }
                }
            }
            // Cleared once every slot is filled; the next applyLocalMatrix or propagateDirty(true)
            // sets it again.
            mUniformsDirty = false;
        }
    }

    protected boolean isGlobalMatrixDirty() {
        return globalMatrixDirty;
    }

    public void calNormalMatrix() {
        // Copies the upper-left 3 × 3 of a column-major 4 × 4: indices 0–2, 4–6 and 8–10 are the
        // first three entries of columns 0, 1 and 2, so the result is also column-major.
        normalMatrix[0] = worldViewInverseTranspose[0];
        normalMatrix[1] = worldViewInverseTranspose[1];
        normalMatrix[2] = worldViewInverseTranspose[2];
        normalMatrix[3] = worldViewInverseTranspose[4];
        normalMatrix[4] = worldViewInverseTranspose[5];
        normalMatrix[5] = worldViewInverseTranspose[6];
        normalMatrix[6] = worldViewInverseTranspose[8];
        normalMatrix[7] = worldViewInverseTranspose[9];
        normalMatrix[8] = worldViewInverseTranspose[10];
    }

}
