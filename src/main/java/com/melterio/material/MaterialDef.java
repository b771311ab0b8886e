/*
 * Parses the TreeParser tree of a .j3md file into a definition, then creates materials from it.
 * read walks the root's children. It stores parameter declarations in materialParams and hands
 * each Technique node to readTechnique, which fills in the shader paths, world uniforms and define
 * map. create later passes this definition to a new ShaderProgram, which reads those fields
 * through the getters.
 */
package com.melterio.material;

import com.melterio.asset.AssetManager;
import com.melterio.render.Material;
import com.melterio.scene.parse.TreeNode;
import com.melterio.shader.GlobalUniforms;
import com.melterio.shader.ShaderDefines;
import com.melterio.shader.ShaderProgram;
import com.melterio.shader.UniformType;
import com.melterio.shader.UniformType2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A material definition read from a .j3md file: its parameters, shader paths, world uniforms and
 * the defines that map parameters to define names. It is its own material factory.
 *
 * <pre>
 * MaterialDef Name {
 *     MaterialParameters {
 *         Float CoverAlpha : 0.8          (type, name, optional Float default)
 *     }
 *     Technique {
 *         VertexShader path
 *         FragmentShader path
 *         WorldParameters { WorldViewProjectionMatrix }
 *         Defines { COVERALPHA : CoverAlpha }   (only these parameters become uniforms m_Name)
 *     }
 * }
 * </pre>
 */
public class MaterialDef {

    private String name;
    private String vertexShaderPath;
    private String fragmentShaderPath;
    private final MaterialParams materialParams = new MaterialParams();
    private final HashMap<String, String> defineMap = new HashMap<String, String>();
    private final ArrayList<UniformType> globalUniforms = new ArrayList<UniformType>();

    /**
     * Builds a definition from the nodes TreeParser returns for a .j3md file.
     */
    public static MaterialDef read(List nodes) {
        MaterialDef def = new MaterialDef();
        // Only the first node is read; an empty list throws IndexOutOfBoundsException.
        TreeNode root = (TreeNode) nodes.get(0);
        // rest drops the first word, so "MaterialDef Name" gives "Name".
        def.name = rest(root.getName());
        for (Object o : root.getChildren()) {
            TreeNode node = (TreeNode) o;
            // Section names must match the whole node name, whereas technique entries match on
            // their first word only.
            if (node.getName().equals("MaterialParameters")) {
                for (Object p : node.getChildren()) {
                    // A parameter with a repeated name replaces the earlier one in materialParams.
                    def.materialParams.add(readParam(((TreeNode) p).getName()));
                }
            } else if (node.getName().equals("Technique")) {
                // Every Technique section writes into the same fields, so a later one overwrites
                // the shader paths of an earlier one.
                def.readTechnique(node);
            }
        }
        return def;
    }

    private void readTechnique(TreeNode technique) {
        for (Object o : technique.getChildren()) {
            TreeNode node = (TreeNode) o;
            String key = first(node.getName());
            if (key.equals("VertexShader")) {
                vertexShaderPath = rest(node.getName());
            } else if (key.equals("FragmentShader")) {
                fragmentShaderPath = rest(node.getName());
            } else if (key.equals("WorldParameters")) {
                for (Object w : node.getChildren()) {
                    // World parameters are kept in file order.
                    globalUniforms.add(UniformType.valueOf(((TreeNode) w).getName()));
                }
            } else if (key.equals("Defines")) {
                for (Object d : node.getChildren()) {
                    // "COVERALPHA : CoverAlpha" splits into define COVERALPHA and parameter
                    // CoverAlpha and is stored as CoverAlpha to COVERALPHA; a line without a colon
                    // throws ArrayIndexOutOfBoundsException.
                    String[] pair = ((TreeNode) d).getName().split(":");
                    defineMap.put(pair[1].trim(), pair[0].trim());
                }
            }
        }
    }

    /**
     * "Type Name" or "Type Name : default"; a default is a Float.
     */
    private static MaterialParam readParam(String line) {
        // The limit of 2 keeps any later colons in the default; "Float CoverAlpha : 0.8" gives
        // decl "Float CoverAlpha", type from "Float", name "CoverAlpha" and value 0.8f, and a
        // non-numeric default throws NumberFormatException.
        String[] parts = line.split(":", 2);
        String decl = parts[0].trim();
        Object value = parts.length > 1 ? Float.valueOf(parts[1].trim()) : null;
        return new MaterialParam(UniformType2.valueOf(first(decl)), rest(decl), value);
    }

    private static String first(String line) {
        // The first word after trimming, so "VertexShader shaders/a.vert" gives "VertexShader".
        return line.trim().split("\\s+", 2)[0];
    }

    private static String rest(String line) {
        // Everything after the first run of whitespace, trimmed; a one-word line gives an empty
        // string.
        String[] parts = line.trim().split("\\s+", 2);
        return parts.length > 1 ? parts[1].trim() : "";
    }

    /**
     * Returns the definition itself, which builds its materials directly.
     */
    public MaterialDef getMaterialFactory() {
        return this;
    }

    /**
     * A new material on its own shader program, which loads the shader sources through am.
     */
    public Material create(AssetManager am, GlobalUniforms gu) {
        // Each call builds and initialises a separate program, so two materials never share one.
        ShaderProgram program = new ShaderProgram();
        program.init(this, am, gu);
        Material material = new Material(null);
        material.setProgram(program);
        return material;
    }

    public MaterialParams getMaterialParams() {
        return materialParams;
    }

    /**
     * Parameter name to define name.
     */
    public HashMap getDefineMap() {
        return defineMap;
    }

    public ArrayList getGlobalUniforms() {
        return globalUniforms;
    }

    /**
     * A .j3md carries no defines of its own beyond the parameter ones.
     */
    public ShaderDefines getDefines() {
        return null;
    }

    public String getName() {
        return name;
    }

    public String getVertexShaderPath() {
        return vertexShaderPath;
    }

    public String getFragmentShaderPath() {
        return fragmentShaderPath;
    }
}
