/*
 * Holds a renderable mesh made of a vertex buffer, a triangle index buffer and a material list,
 * plus render settings such as lighting, texturing, shading, point size and line width. Apart from
 * visibility, which also drives checkRender, these settings are only stored and read back through
 * paired getter and setter methods. Transform work is inherited from RenderNode, and the
 * coordinate helpers here map points through its local or global matrix. Setting the scene also
 * sizes the per-node uniform slots through initUniform. camera() falls back to the scene's camera
 * when none is set on the mesh.
 */
package com.melterio.view;

import com.melterio.buffer.QuadFloatBuffer;
import com.melterio.buffer.SpriteBuffer;
import com.melterio.buffer.TriangleIndexBuffer;
import com.melterio.camera.Camera;
import com.melterio.context.XContext;
import com.melterio.render.MaterialList;
import com.melterio.scene.Scene;
import com.melterio.value.ShadeMode;
import com.melterio.value.ShortColor;
import com.melterio.value.Vector3;

import javax.microedition.khronos.opengles.GL10;

/**
 * 控件类的基类,,
 * @Name Mesh2
 */
/**
 * GL10基础参数
 * 
 *
 */
public class Mesh2 extends RenderNode {
    private String                 name;
    /**
     * Read by checkRender, so a hidden mesh reports that it should not be drawn.
     */
    private boolean                visibleFlag = true;
    private boolean                vertexColorsFlag = true;
    private boolean                doubleSidedFlag = false;//双面绘制
    private boolean                texturesFlag = true;//Texture
    private boolean                normalsFlag = true;
    private boolean                ignoreFacesFlag = false;//忽略绘制
    private boolean                colorMaterialFlag = false;
    private boolean                lightingFlag = true;
    /**
     * Mutable vectors handed out directly by position(), rotation() and scale(); callers edit
     * their components in place, and neither this class nor RenderNode folds them into the local
     * matrix.
     */
    private Vector3                positionVector = new Vector3(0.0F, 0.0F, 0.0F);
    private Vector3                rotationVector = new Vector3(0.0F, 0.0F, 0.0F);
    private Vector3                scaleVector = new Vector3(1.0F, 1.0F, 1.0F);
    /**
     * Optional per-mesh camera; when null, camera() uses the scene's.
     */
    private Camera                 camera;
    private ShortColor defaultColorValue = new ShortColor();
    private ShadeMode     shadeModelValue = ShadeMode.SMOOTH;
    private float                  pointSizeValue = 3.0f;
    private boolean                pointSmoothingFlag = true;
    private float                  lineWidthValue = 1.0f;
    private boolean                lineSmoothingFlag = false;

    /**
     * Null until scene(Scene) is called, which also runs initUniform.
     */
    protected Scene                _scene;
    protected boolean              _animationEnabled = false;
    /**
     * Context given at construction and passed on by clone.
     */
    public XContext mXContext;

    /**
     * Creates fresh buffers with all three SpriteBuffer options on, the ones the second
     * constructor names uvs, normals and quads.
     */
    public Mesh2(XContext context, int numVertices, int numFaces) {
        super();
        mXContext = context;
        _vertices = new SpriteBuffer(numVertices, true, true, true);
        _faces = new TriangleIndexBuffer(numFaces);
        _textures = new MaterialList();
    }
    
    /**
     * Lets the caller choose which vertex attributes exist; hasUvs, hasNormals and hasVertexColors
     * later report from the buffer created here.
     */
    public Mesh2(XContext context, int numVertices, int numFaces, Boolean uvs, Boolean normals, Boolean quads){
        mXContext = context;
        _vertices = new SpriteBuffer(numVertices, uvs, normals, quads);
        _faces = new TriangleIndexBuffer(numFaces);
        _textures = new MaterialList();
    }
    
    /**
     * Stores the given buffers without copying, so the caller and the mesh share them; clone
     * relies on this, passing copied vertex and index buffers but the same material list.
     */
    public Mesh2( XContext context, SpriteBuffer vertices, TriangleIndexBuffer faces, MaterialList textures){
        mXContext = context;
        _vertices = vertices;
        _faces = faces;
        _textures = textures;
    }

    public void animationEnabled(boolean value){
        _animationEnabled = value;
    }

    public boolean animationEnabled(){
        return _animationEnabled;
    }

    public Camera camera(){
        // If neither a camera nor a scene has been set, dereferencing _scene throws
        // NullPointerException.
        return camera != null ? camera : _scene.camera();
    }
    
    public void camera(Camera value){
        camera = value;
    }
    
    @Override
    public boolean checkRender(){
        return visibleFlag;
    }

    public void clear(){
        // Each attribute buffer may be absent, hence the null checks; only vertex data is cleared,
        // while the index buffer and materials stay, and the mesh is then detached from a
        // ContainerNode parent.
        if(vertices().getPositions() != null) vertices().getPositions().clear();
        if(vertices().getTexCoords() != null) vertices().getTexCoords().clear();
        if(vertices().getNormals() != null) vertices().getNormals().clear();
        if(vertices().getTangents() != null) vertices().getTangents().clear();
        if(vertices().getColors() != null) vertices().getColors().clear();
        RenderNode parent = parent();
        if(parent != null && parent instanceof ContainerNode) ((ContainerNode)parent).removeChild(this); // remove parent reference
    }

    @Override
    public Mesh2 clone(){
        SpriteBuffer vertices = _vertices.copy();
        TriangleIndexBuffer faces = _faces.copy();
        Mesh2 mesh = new Mesh2(mXContext, vertices, faces, _textures);
        mesh.position().x = this.position().x;
        mesh.position().y = this.position().y;
        mesh.position().z = this.position().z;
        mesh.rotation().x = this.rotation().x;
        mesh.rotation().y = this.rotation().y;
        mesh.rotation().z = this.rotation().z;
        mesh.scale().x = this.scale().x;
        mesh.scale().y = this.scale().y;
        mesh.scale().z = this.scale().z;
        return mesh;
    }

    public void colorMaterialEnabled(boolean value){
        colorMaterialFlag = value;
    }

    public boolean colorMaterialEnabled(){
        return colorMaterialFlag;
    }
    
    public QuadFloatBuffer colors(){
        return _vertices.getColors();
    }
    
    /**
     * Returns false here; a subclass can override it to do its own drawing with the given GL10.
     */
    public Boolean customRenderer(GL10 gl){
        return false;
    }

    public ShortColor defaultColor(){
        return defaultColorValue;
    }

    public void defaultColor(ShortColor value){
        defaultColorValue = value;
    }

    public void doubleSidedEnabled(boolean value){
        doubleSidedFlag = value;
    }

    public boolean doubleSidedEnabled(){
        return doubleSidedFlag;
    }
    
    public TriangleIndexBuffer faces(){
        return _faces;
    }
    
    /**
     * Works on a copy so the argument is untouched, and inverts the global matrix on each call
     * instead of using RenderNode's cached inverse.
     */
    public Vector3 globalToLocal(Vector3 vec){
        Vector3 out = vec.copy();
        out.accept(getGlobalMatrix().inverse());
        return out;
    }

    public boolean hasNormals(){
        return _vertices.hasNormals();
    }

    public boolean hasUvs(){
        return  _vertices.hasTexCoords();
    }

    public boolean hasVertexColors(){
        return _vertices.hasColors();
    }

    public void ignoreFaces(boolean flag){
        ignoreFacesFlag = flag;
    }

    public boolean ignoreFaces(){
        return ignoreFacesFlag;
    }

    /**
     * A null Boolean throws NullPointerException when it is unboxed into the flag; texturesEnabled
     * and vertexColorsEnabled behave the same.
     */
    public void isVisible(Boolean value){
        visibleFlag = value;
    }

    public boolean isVisible(){
        return visibleFlag;
    }

    public void lightingEnabled(boolean value){
        lightingFlag = value;
    }

    public boolean lightingEnabled(){
        return lightingFlag;
    }

    public void lineSmoothing(boolean value){
        lineSmoothingFlag = value;
    }

    public boolean lineSmoothing(){
        return lineSmoothingFlag;
    }

    public float lineWidth(){
        return lineWidthValue;
    }

    public void lineWidth(float value){
        lineWidthValue = value;
    }

    /**
     * Maps a copy of vec from this node's space to world space through the global matrix.
     */
    public Vector3 localToGlobal(Vector3 vec){
        Vector3 out = vec.copy();
        out.accept(getGlobalMatrix());
        return out;
    }

    /**
     * Uses only the local matrix, so the result is in the parent's space; parentToLocal is its
     * inverse.
     */
    public Vector3 localToParent(Vector3 vec){
        Vector3 out = vec.copy();
        out.accept(getLocalMatrix());
        return out;
    }
    
    public MaterialList materials(){
        return _textures;
    }

    @Override
    public String name(){
        return name;
    }

    public void name(String value){
        name = value;
    }

    public void normalsEnabled(boolean flag){
        normalsFlag = flag;
    }

    public boolean normalsEnabled(){
        return normalsFlag;
    }

    public Vector3 parentToLocal(Vector3 vec){
        Vector3 out = vec.copy();
        out.accept(getLocalMatrix().inverse());
        return out;
    }
    
    public float pointSize(){
        return pointSizeValue;
    }

    public void pointSize(float value){
        pointSizeValue = value;
    }

    public void pointSmoothing(boolean flag){
        pointSmoothingFlag = flag;
    }

    public boolean pointSmoothing(){
        return pointSmoothingFlag;
    }

    public Vector3 position(){
        return positionVector;
    }

    public Vector3 rotation(){
        return rotationVector;
    }

    public Vector3 scale(){
        return scaleVector;
    }

    @Override
    public Scene scene(){
        return _scene;
    }

    @Override
    public void scene(Scene value){
        // The scene must be stored first, because initUniform reads it back through scene() to
        // size mLocalUniformDataValue.
        _scene = value;
        initUniform();
    }

    public ShadeMode shadeModel(){
        return shadeModelValue;
    }

    public void shadeModel(ShadeMode value){
        shadeModelValue = value;
    }

    public void texturesEnabled(Boolean flag){
        texturesFlag = flag;
    }

    public boolean texturesEnabled(){
        return texturesFlag;
    }

    public void vertexColorsEnabled(Boolean flag){
        vertexColorsFlag = flag;
    }

    public boolean vertexColorsEnabled(){
        return vertexColorsFlag;
    }

}
